/*
 * Shows a dialog for setting or changing the app password kept in the "nvkr" shared preferences.
 * The constructor builds the view and calls initialized(). That method wires the fields, hides the
 * clear buttons, uses the stored "app_password" to decide whether the current-password row
 * appears, and attaches watchers that show each clear button only while its field has text.
 * onClick either clears one field or, for the register button, checks the inputs in order; on
 * success it saves the new password, refreshes a Settings fragment found in the main container,
 * and dismisses.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.Settings;
import com.velledex.mobile3.utils.BASE64;

public class AppPasswordDialog extends Dialog implements View.OnClickListener{

    private final String TAG = AppPasswordDialog.class.getSimpleName();

    /**
     * The context is used for toasts, string lookups and preference access; the fragment manager
     * is used only after a successful save, to find the Settings fragment to refresh.
     */
    private Context m_Context = null;
    private FragmentManager m_FragmentManager = null;

    private SharedPreferences m_sharedPref = null;
    /**
     * The editor is opened once in initialized() and reused for every save; changes reach storage
     * only when commit() runs.
     */
    private SharedPreferences.Editor m_spEditor = null;

    private LinearLayout m_linNewPassword = null;
    private EditText m_EdtFPassword = null, m_EdtPassword = null, m_EdtCPassword = null;   
    private Button m_BtnFPwdX = null, m_BtnPwdX = null, m_BtnRCPwdX = null, m_BtnRegister = null;

    /**
     * These hold copies of the new and confirmation fields taken during a register click; each
     * click overwrites them before they are compared with equals.
     */
    private String m_strPwd = "", m_strCPwd = "";

    public AppPasswordDialog(Context context, FragmentManager fm) {
        super(context);
        m_Context = context;
        m_FragmentManager = fm;

        // This must come before setContentView, because a window feature cannot be requested once
        // content has been added.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.setContentView(R.layout.app_password);

        // The child views can only be found after setContentView, so initialization has to follow
        // it.
        initialized();
    }

    private void initialized() {
        m_linNewPassword = (LinearLayout) findViewById(R.id.lin_app_pwd_newpwd);
        m_EdtFPassword = (EditText) findViewById(R.id.edt_app_pwd_fpwd);
        m_EdtPassword = (EditText) findViewById(R.id.edt_app_pwd_pwd);
        m_EdtCPassword = (EditText) findViewById(R.id.edt_app_pwd_cpwd);
        m_BtnFPwdX = (Button) findViewById(R.id.btn_app_pwd_fpwd_x);
        m_BtnPwdX = (Button) findViewById(R.id.btn_app_pwd_pwd_x);
        m_BtnRCPwdX = (Button) findViewById(R.id.btn_app_pwd_cpwd_x);
        m_BtnRegister = (Button) findViewById(R.id.btn_app_pwd_reg);

        m_BtnFPwdX.setOnClickListener(this);
        m_BtnPwdX.setOnClickListener(this);
        m_BtnRCPwdX.setOnClickListener(this);
        m_BtnRegister.setOnClickListener(this);

        // The buttons start hidden; INVISIBLE rather than GONE keeps their space, so the layout
        // does not shift when text appears.
        m_BtnFPwdX.setVisibility(View.INVISIBLE);
        m_BtnPwdX.setVisibility(View.INVISIBLE);
        m_BtnRCPwdX.setVisibility(View.INVISIBLE);

        // Mode 0 is Context.MODE_PRIVATE.
        m_sharedPref = m_Context.getSharedPreferences("nvkr", 0);
        m_spEditor = m_sharedPref.edit();

        // The current-password row is only shown once a password has been set
        if (m_sharedPref.getString("app_password", "").equals("")) {
            m_linNewPassword.setVisibility(View.GONE);
        } else {
            m_linNewPassword.setVisibility(View.VISIBLE);
        }

        // There are three matching watchers, one per field, and only onTextChanged acts: it sets
        // that field's clear button from the current length, so typing one character shows it and
        // deleting back to empty hides it.
        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                    int before, int count) {
                if (sequence.length() > 0) {
                    m_BtnFPwdX.setVisibility(View.VISIBLE);
                } else {
                    m_BtnFPwdX.setVisibility(View.INVISIBLE);
                }
            }
        };
        TextWatcher textWatcher1 = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                    int before, int count) {
                if (sequence.length() > 0) {
                    m_BtnPwdX.setVisibility(View.VISIBLE);
                } else {
                    m_BtnPwdX.setVisibility(View.INVISIBLE);
                }
            }
        };
        TextWatcher textWatcher2 = new TextWatcher() {

            @Override
            public void afterTextChanged(Editable arg0) {
            }

            @Override
            public void beforeTextChanged(CharSequence sequence, int start,
                    int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence sequence, int start,
                    int before, int count) {
                if (sequence.length() > 0) {
                    m_BtnRCPwdX.setVisibility(View.VISIBLE);
                } else {
                    m_BtnRCPwdX.setVisibility(View.INVISIBLE);
                }
            }
        };

        m_EdtFPassword.addTextChangedListener(textWatcher);
        m_EdtPassword.addTextChangedListener(textWatcher1);
        m_EdtCPassword.addTextChangedListener(textWatcher2);
    }

    @Override
    public void onClick(View View) {
        // Each clear button empties its field and returns focus to it; setting empty text also
        // fires the watcher, which hides the button again.
        switch (View.getId()) {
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
            // The checks run in this order: new password not empty, confirmation not empty,
            // current password (only when its row is shown), then new equals confirmation. The
            // first failure shows a toast and stops.
            if (m_EdtPassword.getText().toString().equals("")) {
                Toast.makeText(m_Context, m_Context.getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
            } else {
                m_strPwd = "" + m_EdtPassword.getText();

                if (m_EdtCPassword.getText().toString().equals("")) {
                    Toast.makeText(m_Context, m_Context.getString(R.string.enter_password), Toast.LENGTH_SHORT).show();
                } else {
                    m_strCPwd =  "" + m_EdtCPassword.getText();

                    // The stored value is decoded with BASE64.getBase64decodeS and compared with
                    // the typed current password; on a mismatch only the current field is cleared
                    // and the new entries stay. With no stored password the row is GONE, isShown()
                    // is false, and this check is skipped.
                    if (m_linNewPassword.isShown() && !BASE64.getBase64decodeS(m_sharedPref.getString("app_password", "")).equals(m_EdtFPassword.getText().toString())) {
                        Toast.makeText(m_Context, m_Context.getString(R.string.notmatch_password), Toast.LENGTH_SHORT).show();
                        m_EdtFPassword.setText("");
                        m_EdtFPassword.requestFocus();
                    } else {
                        if (m_strPwd.equals(m_strCPwd)) {
                            // The flag and the encoded password are written together and saved
                            // synchronously by commit().
                            m_spEditor.putBoolean("first_start", false);
                            m_spEditor.putString("app_password", BASE64.getBase64encodeS(m_strPwd));
                            m_spEditor.commit();

                            try {
                                // The main container may hold another fragment type, so this cast
                                // can throw; the catch stops that from blocking the dismiss below.
                                Settings fragment = (Settings) m_FragmentManager.findFragmentById(R.id.fragment_main);

                                if (null != fragment) {
                                    fragment.refresh();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            dismiss();
                        } else {
                            // On a mismatch both new entries are cleared, so the user types them
                            // again from the start.
                            m_EdtPassword.setText("");
                            m_EdtCPassword.setText("");
                            Toast.makeText(m_Context, m_Context.getString(R.string.notmatch_password), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
            break;
        }
    }

}
