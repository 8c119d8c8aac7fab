/*
 * Splash screen that sets process-wide display and stream settings, then routes to the next
 * screen. onCreate records whether the device is a tablet in UTILS.DISPLAY_MODE and copies the OSD
 * and network-warning flags from the "nvkr" preferences into NetworkLive statics. It then picks
 * the target: FragmentMain when auto-login applies, otherwise the phone or tablet login screen.
 * After a one-second delayed message, the handler applies the stored hd_display choice, or asks
 * for it once in a dialog, then starts the target and finishes.
 */
package com.velledex.mobile3.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;

import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

public class Logo extends Activity {
	private final String TAG = "Logo";
	
	private SharedPreferences m_sharedPref;
	private SharedPreferences.Editor m_spEditor;
	
	private Intent intent;
	private boolean m_bLoginChecked;
	private Handler mHandler;
	
	/**
	 * Static guard shared by every Logo instance in the process. The handler acts only while it is
	 * 0 and then increments it, so a repeat message or another Logo does nothing until onDestroy
	 * resets it.
	 */
	private static int m_bDuplicate = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.logo);
		UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
		if(!UTILS.isTablet(getApplicationContext())){
			LOG.i(TAG, "MOBILE!!");
			// Mode 2 marks a phone. Mode 1 marks a tablet, which is also locked to landscape
			// below.
			UTILS.DISPLAY_MODE = 2;
		}
		else{
			UTILS.DISPLAY_MODE = 1;
			LOG.i(TAG, "TABLET!!");
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		
		m_sharedPref = getSharedPreferences("nvkr", Context.MODE_PRIVATE);
		m_spEditor = m_sharedPref.edit();
		
		// When auto_login was never saved, the default depends on app_password. With no stored
		// password the default is true and the login screen is skipped; with one stored it is
		// false. A saved auto_login value always takes precedence.
		m_bLoginChecked = m_sharedPref.getBoolean("auto_login", m_sharedPref.getString("app_password", "").equals(""));
		
		NetworkLive.g_bOSDFlag_TITLE = m_sharedPref.getBoolean("osd_title", true);
		NetworkLive.g_bOSDFlag_TIME = m_sharedPref.getBoolean("osd_time", true);
		NetworkLive.g_bOSDFlag_EVENT = m_sharedPref.getBoolean("osd_event", true);
		NetworkLive.g_bOSDFlag_RATE = m_sharedPref.getBoolean("osd_pps", true);
		
		NetworkLive.g_bNetworkWarning = m_sharedPref.getBoolean("3g/lte", false);
				
		if(m_bLoginChecked){
			intent = new Intent(this, FragmentMain.class);
			// CLEAR_TOP together with SINGLE_TOP reuses a FragmentMain already in the task instead
			// of stacking a second one.
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_NEW_TASK);
		}else{
			// Tablets (mode 1) get AppLogin_tablet, and every other mode gets AppLogin.
			if(UTILS.DISPLAY_MODE == 1)
				intent = new Intent(this, AppLogin_tablet.class);
			else
				intent = new Intent(this, AppLogin.class);
		}
		
		// show the splash for a second, then ask for the HD setting once or move on
		mHandler = new Handler(){

			@Override
			public void handleMessage(Message msg) {
				if(m_bDuplicate == 0){
					m_bDuplicate++;
					// A value of -1 means no choice was ever stored. Both dialog buttons store 0
					// or 2, so after either one the dialog is not shown again.
					int hd_display = m_sharedPref.getInt("hd_display", -1);
					if(hd_display == -1){
						final Dialog mDialog = new Dialog(Logo.this);
						mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
						mDialog.setContentView(R.layout.dialog_hd_display);
						// The dialog cannot be cancelled, so the only way forward is one of the
						// two buttons, and both start the target.
						mDialog.setCancelable(false);
						Button btn_ok = (Button)mDialog.findViewById(R.id.dlg_btn_hd_display_ok);
						Button btn_cancel = (Button)mDialog.findViewById(R.id.dlg_btn_hd_display_cancel);
						final CheckBox chk_box = (CheckBox)mDialog.findViewById(R.id.dlg_chk_hd_diplay);
						btn_ok.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								// A checked box stores 0 and turns HD on. An unchecked box stores
								// 2, the same result as cancel.
								m_spEditor.putInt("hd_display", chk_box.isChecked()?0:2);
								m_spEditor.commit();
								NetworkDefine.STREAM = chk_box.isChecked()?0:2;
								NetworkLive.g_bHD_Display = chk_box.isChecked();
								mDialog.cancel();
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.left_in, R.anim.left_out);
							}
						});
						btn_cancel.setOnClickListener(new OnClickListener() {
							public void onClick(View view) {
								m_spEditor.putInt("hd_display", 2);
								m_spEditor.commit();
								NetworkDefine.STREAM = 2;
								NetworkLive.g_bHD_Display = false;
								mDialog.cancel();
								startActivity(intent);
								finish();
								overridePendingTransition(R.anim.left_in, R.anim.left_out);
							}
						});
						mDialog.show();
					}
					else{
						// The stored value goes straight into NetworkDefine.STREAM, and HD is on
						// only for 0. For example, a stored 2 gives STREAM 2 with HD off.
						NetworkLive.g_bHD_Display = hd_display==0?true:false;
						NetworkDefine.STREAM = hd_display;
						startActivity(intent);
						finish();
						overridePendingTransition(R.anim.left_in, R.anim.left_out);
					}
				}
			}	
		};
		// The message id 0 is never read. The delay alone gives the one-second splash.
		mHandler.sendEmptyMessageDelayed(0, 1000);
	}
	
	/**
	 * The empty override keeps back from leaving the splash before it routes.
	 */
	@Override
	public void onBackPressed() {
	};
	
	@Override
	public void onDestroy() {
		// Dropping pending messages keeps a destroyed Logo from launching the next screen.
		// Resetting the guard lets a later Logo run its handler.
		if(mHandler != null)
			mHandler.removeCallbacksAndMessages(null);
		m_bDuplicate = 0;
		super.onDestroy();
	}
		
}
