/*
 * Shows a small menu whose choices are returned to the caller through MoreDialogListener as one of
 * the DIALOG_MORE_* constants. Constructor flags can hide the favorite and setup-menu buttons, and
 * every click closes the dialog.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.velledex.mobile3.activity.R;

public class MoreDialog extends Dialog implements View.OnClickListener {
    public interface MoreDialogListener {
        /**
         * Receives DIALOG_MORE_FAVORITE, DIALOG_MORE_APPCONFIG or DIALOG_MORE_SETUPMENU, called
         * before the dialog dismisses itself.
         */
        void MoreDialogReturnValue(int index);
    }
    
    public static final int DIALOG_MORE_FAVORITE = 0;
    public static final int DIALOG_MORE_APPCONFIG = 1;
    public static final int DIALOG_MORE_SETUPMENU = 2;
    
    private MoreDialogListener  m_Listener;

    private Button  m_btnFavorite;
    private Button  m_btnAppConfig;
    private Button  m_btnSetupMenu;
    private Button  m_btnCancel;

    /**
     * Passing false for favorite or setup removes that button with GONE. The app-config and cancel
     * buttons are always shown.
     */
    public MoreDialog(Context context, MoreDialogListener listener, boolean favorite, boolean setup) {
        super(context);
        
        m_Listener = listener;
        // The dialog has no title bar; the feature must be requested before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        setContentView(R.layout.dialog_more);
        
        m_btnFavorite = (Button)findViewById(R.id.dlg_btn_more_favorite);
        m_btnAppConfig = (Button)findViewById(R.id.dlg_btn_more_appconfig);
        m_btnSetupMenu = (Button)findViewById(R.id.dlg_btn_more_setupmenu);
        m_btnCancel = (Button)findViewById(R.id.dlg_btn_more_cancel);
        
        m_btnFavorite.setOnClickListener(this);
        m_btnAppConfig.setOnClickListener(this);
        m_btnSetupMenu.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
        
        if(!favorite)
            m_btnFavorite.setVisibility(View.GONE);
        if(!setup)
            m_btnSetupMenu.setVisibility(View.GONE);
    }
    
    @Override
    public void onClick(View v) {
        // Cancel has no case here, so it only reaches the dismiss below without calling the
        // listener.
        switch( v.getId()) {
        case R.id.dlg_btn_more_favorite:
            m_Listener.MoreDialogReturnValue(DIALOG_MORE_FAVORITE);
            break;
        case R.id.dlg_btn_more_appconfig:
            m_Listener.MoreDialogReturnValue(DIALOG_MORE_APPCONFIG);
            break;
        case R.id.dlg_btn_more_setupmenu:
            m_Listener.MoreDialogReturnValue(DIALOG_MORE_SETUPMENU);
            break;
        }
        dismiss();
    }

}
