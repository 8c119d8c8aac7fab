/*
 * Main activity that hosts the app's fragments. It sets orientation from UTILS.DISPLAY_MODE,
 * inflates the layout and binds the navigation bar into static fields that other classes can use.
 * On a fresh start it adds the site list fragment, and in display mode 1 also a video fragment. A
 * tap on a navigation button selects that button, drops any known detail fragments and replaces
 * the main fragment with the one named by the button's tag. The back key must be pressed twice
 * within two seconds to close; mFlag and mHandler share that state. When the user leaves or the
 * activity is destroyed, network connections and native resources are closed and the process is
 * killed.
 */
package com.velledex.mobile3.fragment;

import android.content.BroadcastReceiver;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.FavoriteList;
import com.velledex.mobile3.fragment.content.SearchList;
import com.velledex.mobile3.fragment.content.Settings;
import com.velledex.mobile3.fragment.content.VideoPlayView_tablet;
import com.velledex.mobile3.fragment.sub.expandable.SiteListEX;
import com.velledex.mobile3.jni.NativeFunction;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.network.NetworkStateReceiver;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class FragmentMain extends FragmentActivity implements View.OnClickListener{

	private final String TAG = FragmentMain.class.getSimpleName();
	
	/**
	 * These static views are assigned in initialized(), so they are null until onCreate has run in
	 * some instance.
	 */
	public static Button m_Btn_Navi_SiteList;
	public static Button m_Btn_Navi_Search;
	public static Button m_Btn_Navi_Settings;
	public static Button m_Btn_Navi_Favorite;
	public static LinearLayout m_Lin_Fragment;
	public static FrameLayout m_Frm_Fragment_Sub;
	public static FrameLayout m_Frm_Fragment_View;
	public static LinearLayout m_Lin_Navi_Controller;
	
	/**
	 * Passed to VideoPlayView_tablet.newInstance; on each fresh start in mode 1 a 0 is appended to
	 * it first.
	 */
	private ArrayList<Integer> m_arr = new ArrayList<Integer>();
	
	/**
	 * Created lazily in onResume so it is registered only once across resumes; unregistered in
	 * onDestroy.
	 */
	private BroadcastReceiver m_rNetworkState;
	private static final String CONNECTIVITY_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
	
	private VideoPlayView_tablet m_VideoView;
	
	/**
	 * True during the two seconds after the first back press; mHandler sets it back to false.
	 */
	private boolean mFlag = false;
    private Handler mHandler;
    
	/* navigation controller visible */
	public static int setNavigationVisible(boolean b)
	{
		// Requires m_Lin_Navi_Controller to be bound, that is, initialized() must have run. GONE
		// also removes the bar's space from the layout.
		if(b)
		{
			m_Lin_Navi_Controller.setVisibility(View.VISIBLE);
		}
		else
		{
			m_Lin_Navi_Controller.setVisibility(View.GONE);
		}
		
		// getHeight reports the size from the last layout pass, so right after this visibility
		// change it still gives the earlier height.
		return m_Lin_Navi_Controller.getHeight();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{		
		super.onCreate(savedInstanceState);
		
		// application title hidden
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		// designated device display type (1 = tablet)
		if(UTILS.DISPLAY_MODE == 1)
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
		
        // requestWindowFeature above must run before setContentView, and initialized() below needs
        // the inflated views, so these three steps must stay in this order.
        setContentView(R.layout.fragment_main);

        initialized();
        
        // On re-creation the fragment manager restores the earlier fragments itself; adding them
        // again here would stack duplicates.
        if (savedInstanceState == null)
        {
        	LOG.d(TAG, "savedInstanceState1");
        	
        	UTILS.DEVICE_UNIT_STATE_CHECK = false;
            
        	Fragment newFragment = new SiteListEX();
        	FragmentTransaction ft = getSupportFragmentManager().beginTransaction();

        	// tablet display check
			if(UTILS.DISPLAY_MODE == 1)
			{	
				ft.add(R.id.fragment_main, newFragment);

	        	m_arr.add(0);
	        	
	        	// Places the video fragment in the side pane while the site list fills
	        	// fragment_main.
	        	Fragment newFragment2 = VideoPlayView_tablet.newInstance(4, 0, m_arr);
	            ft.replace(R.id.fragment_view, newFragment2);	
			}
			else
			{
				ft.add(R.id.fragment_main, newFragment);
			}
            ft.commit();
        }
        else
		{
        	LOG.d(TAG, "savedInstanceState2");
		}
        
        /* when you pressed twice consecutively, will terminate the app. handler */
        mHandler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                if(msg.what == 0) {
                    mFlag = false;
                } 
            }
        };
    }

	private void initialized()
	{
		m_Lin_Fragment = (LinearLayout)findViewById(R.id.fragment_layout);
		m_Frm_Fragment_Sub = (FrameLayout)findViewById(R.id.fragment_sub);
		m_Frm_Fragment_View = (FrameLayout)findViewById(R.id.fragment_view);
		
		/* navigation controller */
		m_Lin_Navi_Controller = (LinearLayout)findViewById(R.id.fragment_navi_controller);
		m_Btn_Navi_SiteList = (Button) m_Lin_Navi_Controller.findViewById(R.id.btn_sitelist);
		m_Btn_Navi_Search = (Button) m_Lin_Navi_Controller.findViewById(R.id.btn_search);
		m_Btn_Navi_Settings = (Button) m_Lin_Navi_Controller.findViewById(R.id.btn_settings);
		m_Btn_Navi_Favorite = (Button) m_Lin_Navi_Controller.findViewById(R.id.btn_favorite);
		
		m_Btn_Navi_SiteList.setOnClickListener(this);
		m_Btn_Navi_Search.setOnClickListener(this);
		m_Btn_Navi_Settings.setOnClickListener(this);
		m_Btn_Navi_Favorite.setOnClickListener(this);
		
		// Matches the site list fragment added on first creation; onClick ignores taps on a button
		// that is already selected.
		m_Btn_Navi_SiteList.setSelected(true);
		
		//make directory
		UTILS.makeDirectory("EasyNetTouch");
	}

	/*
	* Create a fragment and put it on the screen.
	*/
	private void addFragmentToStack(String menu) {

		Fragment newFragment = null;
		
		/* remove fragment */
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		
		// For each tagged detail fragment that is found, the fragment is removed and one
		// back-stack entry is popped if any exist. With both AddUnit and ChannelList present and
		// two entries, two pops are requested.
		if(getSupportFragmentManager().findFragmentByTag("AddUnit") != null)
		{
			ft.remove(getSupportFragmentManager().findFragmentByTag("AddUnit"));
			if(getSupportFragmentManager().getBackStackEntryCount() != 0)
			{
				getSupportFragmentManager().popBackStack();
			}
		}
		if(getSupportFragmentManager().findFragmentByTag("EditUnit") != null)
		{
			ft.remove(getSupportFragmentManager().findFragmentByTag("EditUnit"));
			if(getSupportFragmentManager().getBackStackEntryCount() != 0)
			{
				getSupportFragmentManager().popBackStack();
			}
		}
		if(getSupportFragmentManager().findFragmentByTag("ChannelList") != null)
		{
			ft.remove(getSupportFragmentManager().findFragmentByTag("ChannelList"));
			if(getSupportFragmentManager().getBackStackEntryCount() != 0)
			{
				getSupportFragmentManager().popBackStack();
			}
		}
		if(getSupportFragmentManager().findFragmentByTag("PlaybackTimeSet") != null)
		{
			ft.remove(getSupportFragmentManager().findFragmentByTag("PlaybackTimeSet"));
			if(getSupportFragmentManager().getBackStackEntryCount() != 0)
			{
				getSupportFragmentManager().popBackStack();
			}
		}
		if(getSupportFragmentManager().findFragmentByTag("SelectSite") != null)
		{
			ft.remove(getSupportFragmentManager().findFragmentByTag("SelectSite"));
			if(getSupportFragmentManager().getBackStackEntryCount() != 0)
			{
				getSupportFragmentManager().popBackStack();
			}
		}

		// The removals are committed as their own transaction; a new transaction is then started
		// for the replacement.
		ft.commit();
		
        /* add fragment */
        ft = getSupportFragmentManager().beginTransaction();

    	// Any tag other than these three names, including a missing match, opens FavoriteList.
    	if(menu.equals("SiteList"))
    	{
    		newFragment = new SiteListEX();
    	}
    	else if(menu.equals("Search"))
    	{
    		newFragment = new SearchList();
    	}
    	else if(menu.equals("Settings"))
    	{
    		newFragment = new Settings();
    	}
    	else
    	{
    		newFragment = new FavoriteList();
    	}
    	// The menu string becomes the fragment's tag, so the fragment can be found later by that
    	// name.
    	ft.replace(R.id.fragment_main, newFragment, menu);
        ft.commit();
        
        // In mode 1 the sub frame is shown only with the site list; in other modes it always stays
        // visible.
        if(UTILS.DISPLAY_MODE == 1)
		{
        	if(menu.equals("SiteList"))
        	{
        		m_Frm_Fragment_Sub.setVisibility(View.VISIBLE);
        	}
        	else
        	{
        		m_Frm_Fragment_Sub.setVisibility(View.GONE);
        	}
		}
        else
		{
        	m_Frm_Fragment_Sub.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		// Taps on the already selected button do nothing, so the current fragment is not rebuilt.
		if (!v.isSelected()) {
			switch (v.getId()) {
			case R.id.btn_sitelist:
				m_Btn_Navi_SiteList.setSelected(true);
				m_Btn_Navi_Search.setSelected(false);
				m_Btn_Navi_Settings.setSelected(false);
				m_Btn_Navi_Favorite.setSelected(false);
				break;
			case R.id.btn_search:
				m_Btn_Navi_SiteList.setSelected(false);
				m_Btn_Navi_Search.setSelected(true);
				m_Btn_Navi_Settings.setSelected(false);
				m_Btn_Navi_Favorite.setSelected(false);
				break;
			case R.id.btn_settings:
				m_Btn_Navi_SiteList.setSelected(false);
				m_Btn_Navi_Search.setSelected(false);
				m_Btn_Navi_Settings.setSelected(true);
				m_Btn_Navi_Favorite.setSelected(false);
				break;
			case R.id.btn_favorite:
				m_Btn_Navi_SiteList.setSelected(false);
				m_Btn_Navi_Search.setSelected(false);
				m_Btn_Navi_Settings.setSelected(false);
				m_Btn_Navi_Favorite.setSelected(true);
				break;			

			}

			// Each navigation button must carry a tag in the layout; a null tag would throw a
			// NullPointerException here.
			addFragmentToStack(v.getTag().toString());
		}
	}

	@Override
	public void onBackPressed() 
	{
		LOG.e(TAG, "onBackPressed");
		
		super.onBackPressed();		
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent e) 
	{
		if (keyCode == KeyEvent.KEYCODE_BACK) 
		{
			// With entries on the back stack, the key falls through to super, which pops the top
			// entry instead.
			if( getSupportFragmentManager().getBackStackEntryCount() == 0)
			{
		        /* Back Key event Check */
	            if(!mFlag){ //the first time you push the key
	                Toast.makeText(getApplicationContext(), "Pressing \"Back\" button again will terminate the app.", Toast.LENGTH_SHORT).show();
	                mFlag = true;
	                // Returning without calling super keeps this first press from closing the
	                // activity.
	                mHandler.sendEmptyMessageDelayed(0, 2000);
	                return false;
	            }else{ //push key twice
	                // Second press within the window: finish, then fall through to super.
	                finish();
	            }
			}
		}
		
		return super.onKeyDown(keyCode, e);
	}

	@Override
	public void onSaveInstanceState(Bundle outState) 
	{
	    super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onUserLeaveHint()
	{
		// In mode 1 the video fragment is told to finish and the process is always killed. In
		// other modes the process is killed only when all three NetworkLive sockets are null.
		if(UTILS.DISPLAY_MODE == 1)
		{
			m_VideoView = (VideoPlayView_tablet)getSupportFragmentManager().findFragmentById(R.id.fragment_view);
			if(m_VideoView != null)
			{
				m_VideoView.finish(12);
				LOG.e(TAG, "Home Key:Network Connect close");
			}
			android.os.Process.killProcess(android.os.Process.myPid());
			
		}
		else
		{
			if(NetworkLive.g_LiveSocket == null
			&& NetworkLive.g_PlayBackSocket == null
			&& NetworkLive.g_FLiveSocket == null
			)
			{
				android.os.Process.killProcess(android.os.Process.myPid());
			}
		}

		LOG.e(TAG, "Home Key");
		
		super.onUserLeaveHint();
	}

	@Override
	public void onResume() 
	{
		LOG.e(TAG, "onResume");
		
		if(m_rNetworkState == null)
		{
			IntentFilter m_Filter = new IntentFilter(CONNECTIVITY_CHANGE);
			m_Filter.addAction("android.net.wifi.STATE_CHANGE");      // WiFi connect state change, WiFi connect, disconnect and network established.
			m_Filter.addAction("android.net.wifi.RSSI_CHANGED");      // Value change of signal strength.
			
			m_rNetworkState = new NetworkStateReceiver();
			registerReceiver(m_rNetworkState, m_Filter);
			LOG.e(TAG, "registerReceiver");
		}
		super.onResume();
	}

	@Override
	public void onPause()
	{
		LOG.e(TAG, "onPause");

		super.onPause();
	}
	
	@Override
	public void onDestroy() 
	{
		LOG.e(TAG, "onDestroy");
		
		try
		{	
			// This shares one try with the closes below, so if unregistering throws, the network
			// and native closes are skipped and only the log line runs.
			unregisterReceiver(m_rNetworkState);
			
			// Runs the close-all on its own thread, so this method does not wait for it.
			NetworkLive.NetworkCloseALL close = new NetworkLive.NetworkCloseALL();
			close.start();
			
			if(UTILS.DISPLAY_MODE == 1)
			{
				try 
		        {
					//AVCodec close
					NativeFunction.closeFFMPEG();
			        NativeFunction.closeAudio();
				} catch (UnsatisfiedLinkError e) 
				{
					LOG.e(TAG, e.toString());
				}
			}
		}
		catch(Exception e)
		{
			LOG.e(TAG, e.toString());
		}
		
		android.os.Process.killProcess(android.os.Process.myPid());
		
		super.onDestroy();
	}

	/**
	 * Lets one outside object see the touch events that reach this activity; registering a new
	 * listener replaces the previous one.
	 */
	public interface MyOnTouchListener{
		public boolean onTouchEvent(MotionEvent ev);
	}

	private MyOnTouchListener onTouchListener;

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if(onTouchListener != null){
			// The listener's return value is ignored; super.onTouchEvent always decides the
			// result.
			onTouchListener.onTouchEvent(ev);
		}

		return super.onTouchEvent(ev);
	}

	public void registerMyOnTouchListener(MyOnTouchListener onTouchListener){
		this.onTouchListener = onTouchListener;
	}

}
