/*
 * Tablet login screen, chosen by Logo when UTILS.DISPLAY_MODE is 1. It inflates the app_login
 * layout, hides the window title, and checks the typed password against app_password from the
 * "nvkr" preferences after BASE64.getBase64decodeS. onCreate restores the save-password and
 * auto-login checkboxes and prefills the field when saving is on. A correct entry in onClick saves
 * both flags and moves to FragmentMain, while a wrong one clears the field.
 */
package com.velledex.mobile3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.EditText;
import android.widget.Toast;

import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.utils.BASE64;

public class AppLogin_tablet extends Activity implements OnClickListener{
	private final String TAG = "AppLogin_tablet";
	
	private Button m_BtnPwdX, m_BtnLogin;
	private EditText m_EdtPassword;
	private CheckBox m_ChkSavePassword, m_ChkAutoLogin;
	
	private SharedPreferences m_sharedPref;
	private SharedPreferences.Editor m_spEditor;
	
	private String m_strPwd;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// requestWindowFeature must run before setContentView, or Android throws. It removes the
		// title bar for this screen.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.app_login);
		
		m_EdtPassword  = (EditText) findViewById(R.id.edt_app_login_pwd);
		m_ChkSavePassword = (CheckBox) findViewById(R.id.chk_app_login_save);
		m_ChkAutoLogin = (CheckBox) findViewById(R.id.chk_app_login_auto);
		m_BtnPwdX = (Button) findViewById(R.id.btn_app_login_pwd_x);
		m_BtnLogin = (Button) findViewById(R.id.btn_app_login_login);
		
		m_BtnPwdX.setOnClickListener(this);
		m_BtnLogin.setOnClickListener(this);
			
		// This is the same "nvkr" preference file that Logo and AppPassword use, so the flags
		// saved here drive Logo's choice of screen on the next launch.
		m_sharedPref = getSharedPreferences("nvkr", Context.MODE_PRIVATE);
		m_spEditor = m_sharedPref.edit();
		
		m_ChkSavePassword.setChecked(m_sharedPref.getBoolean("save_password", false));
		m_ChkAutoLogin.setChecked(m_sharedPref.getBoolean("auto_login", false));
		
		// get password
		if(m_ChkSavePassword.isChecked()) m_EdtPassword.setText(BASE64.getBase64decodeS(m_sharedPref.getString("app_password", "0")));
		
		// auto login requires a saved password
		m_ChkAutoLogin.setOnCheckedChangeListener(new OnCheckedChangeListener(){

			// Attached after the restore above, so only user taps reach it. Ticking auto-login
			// also ticks save-password, but unticking does nothing to it.
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked)
					m_ChkSavePassword.setChecked(true);
			}
			
		});
		
		// Hidden at start even if a password was prefilled, since the watcher below is added after
		// the prefill.
		m_BtnPwdX.setVisibility(View.INVISIBLE);
		
		TextWatcher tw = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Shows the clear button for any non-empty text and hides it when the field is
				// emptied.
				if(s.length() > 0)
					m_BtnPwdX.setVisibility(View.VISIBLE);
				else
					m_BtnPwdX.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) { }
		};
		m_EdtPassword.addTextChangedListener(tw);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_app_login_pwd_x:
			m_EdtPassword.setText("");
			m_EdtPassword.requestFocus();
			break;
		case R.id.btn_app_login_login:
			// An empty entry only shows a toast and never reaches the comparison.
			if(m_EdtPassword.getText().toString().equals("")){
				Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
			}else{
				m_strPwd = "" + m_EdtPassword.getText();
				// Exact match against the decoded stored value. Any difference, including case or
				// spaces, goes to the else branch.
				if(m_strPwd.equals(BASE64.getBase64decodeS(m_sharedPref.getString("app_password", "")))){
					// The flags are persisted only on success, so a failed attempt leaves the
					// stored auto_login and save_password untouched.
					m_spEditor.putBoolean("auto_login", m_ChkAutoLogin.isChecked());
					m_spEditor.putBoolean("save_password", m_ChkSavePassword.isChecked());
					m_spEditor.commit();
				
					// finish is called before startActivity here. The new screen still launches
					// because finish only marks the activity to close. No custom transition is
					// set, so the default animation is used.
					finish();
					startActivity(new Intent(this, FragmentMain.class));
				}else{
					m_EdtPassword.setText("");
					m_EdtPassword.requestFocus();
					Toast.makeText(this, getString(R.string.notmatch_password), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}

}
