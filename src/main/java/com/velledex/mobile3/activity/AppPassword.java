/*
 * Sets or changes the app password kept under app_password in the "nvkr" preferences. onCreate
 * shows the current-password row only when a password is already stored. It also gives each of the
 * three fields a clear button that is visible only while that field has text. onClick requires a
 * non-empty new and confirm entry and verifies the current password when its row is shown. On a
 * matching pair it stores the new password through BASE64.getBase64encodeS, clears first_start and
 * closes the screen.
 */
package com.velledex.mobile3.activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velledex.mobile3.utils.BASE64;

public class AppPassword extends Activity implements OnClickListener{
	private final String TAG = "AppPassword";
	
	/**
	 * Row holding the current-password field. Its visibility also tells onClick whether the old
	 * password must be checked.
	 */
	private LinearLayout m_linNewPassword;
	private Button m_BtnFPwdX, m_BtnPwdX, m_BtnRCPwdX, m_BtnRegister;
	private EditText m_EdtFPassword, m_EdtPassword, m_EdtCPassword;
	
	private SharedPreferences m_sharedPref;
	private SharedPreferences.Editor m_spEditor;
	
	private String m_strPwd, m_strCPwd;
	private int m_iCount=0;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.app_password);
		
		m_linNewPassword = (LinearLayout) findViewById(R.id.lin_app_pwd_newpwd);
		m_EdtFPassword = (EditText) findViewById(R.id.edt_app_pwd_fpwd);
		m_EdtPassword  = (EditText) findViewById(R.id.edt_app_pwd_pwd);
		m_EdtCPassword = (EditText) findViewById(R.id.edt_app_pwd_cpwd);
		m_BtnFPwdX = (Button) findViewById(R.id.btn_app_pwd_fpwd_x);
		m_BtnPwdX = (Button) findViewById(R.id.btn_app_pwd_pwd_x);
		m_BtnRCPwdX = (Button) findViewById(R.id.btn_app_pwd_cpwd_x);
		m_BtnRegister = (Button) findViewById(R.id.btn_app_pwd_reg);
		
		m_BtnFPwdX.setOnClickListener(this);
		m_BtnPwdX.setOnClickListener(this);
		m_BtnRCPwdX.setOnClickListener(this);
		m_BtnRegister.setOnClickListener(this);
		
		// All three clear buttons start hidden because the fields start empty. Each watcher below
		// toggles only its own button.
		m_BtnFPwdX.setVisibility(View.INVISIBLE);
		m_BtnPwdX.setVisibility(View.INVISIBLE);
		m_BtnRCPwdX.setVisibility(View.INVISIBLE);
			
		m_sharedPref = getSharedPreferences("nvkr", Context.MODE_PRIVATE);
		m_spEditor = m_sharedPref.edit();
		
		// the current password field is only shown when a password already exists
		if(m_sharedPref.getString("app_password", "").equals("")){
			// With no stored password this is the first-time setup, so there is no old password to
			// ask for.
			m_linNewPassword.setVisibility(View.GONE);
		}else{
			m_linNewPassword.setVisibility(View.VISIBLE);
		}
		
		TextWatcher fpasswordtw = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Visible for one or more characters, hidden again once the current-password field
				// is empty.
				if(s.length() > 0)
					m_BtnFPwdX.setVisibility(View.VISIBLE);
				else
					m_BtnFPwdX.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) { }
		};
		TextWatcher passwordtw = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The same rule as above, applied to the new-password field's button.
				if(s.length() > 0)
					m_BtnPwdX.setVisibility(View.VISIBLE);
				else
					m_BtnPwdX.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) { }
		};
		TextWatcher cpasswordtw = new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The same rule as above, applied to the confirm field's button.
				if(s.length() > 0)
					m_BtnRCPwdX.setVisibility(View.VISIBLE);
				else
					m_BtnRCPwdX.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void afterTextChanged(Editable s) { }
		};
		
		m_EdtFPassword.addTextChangedListener(fpasswordtw);
		m_EdtPassword.addTextChangedListener(passwordtw);
		m_EdtCPassword.addTextChangedListener(cpasswordtw);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.btn_app_pwd_fpwd_x:
			m_EdtFPassword.setText("");
			m_EdtFPassword.requestFocus();
			break;
		case R.id.btn_app_pwd_pwd_x:
			m_EdtPassword.setText("");
			m_EdtPassword.requestFocus();
			break;
		case R.id.btn_app_pwd_cpwd_x:
			m_EdtCPassword.setText("");
			m_EdtCPassword.requestFocus();
			break;
		case R.id.btn_app_pwd_reg:
			// Checks run in this order: new password, confirmation, current password, then the
			// match of new and confirm. The first failure shows a toast and stops.
			if(m_EdtPassword.getText().toString().equals("")){
				Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
			}else{
				m_strPwd = "" + m_EdtPassword.getText();
				
				if(m_EdtCPassword.getText().toString().equals("")){
					// An empty confirm field reuses the enter_password message.
					Toast.makeText(this, getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
				}else{
					m_strCPwd = "" + m_EdtCPassword.getText();

					// isShown is true only while the row and all its ancestors are visible in an
					// attached window. The GONE set in onCreate for first setup therefore skips
					// the old-password check.
					if(m_linNewPassword.isShown()){
						// A wrong current password clears only that field and returns, so the new
						// and confirm entries stay filled for the retry.
						if(!BASE64.getBase64decodeS(m_sharedPref.getString("app_password", "")).equals(m_EdtFPassword.getText().toString())){
							Toast.makeText(this, getString(R.string.notmatch_password), Toast.LENGTH_SHORT).show();
							m_EdtFPassword.setText("");
							m_EdtFPassword.requestFocus();
							return;
						}
					}
					
					// Exact comparison, so for example "abc1" against "abc1 " fails because the
					// trailing space is kept.
					if(m_strPwd.equals(m_strCPwd)){
						// first_start is written in the same commit as the new password, so both
						// changes are stored together.
						m_spEditor.putBoolean("first_start", false);
						m_spEditor.putString("app_password", BASE64.getBase64encodeS(m_strPwd));
						m_spEditor.commit();
						
						// finish returns to the screen that started this one and passes nothing
						// back.
						finish();
					}else{
						// On a mismatch both new-password fields are cleared, but the
						// current-password field keeps its text.
						m_EdtPassword.setText("");
						m_EdtCPassword.setText("");
						Toast.makeText(this, getString(R.string.notmatch_password), Toast.LENGTH_SHORT).show();
					}
				}	
			}
			break;
		}
	}

}
