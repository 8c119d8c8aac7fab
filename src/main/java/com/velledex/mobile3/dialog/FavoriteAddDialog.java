/*
 * Runs a two-step dialog that adds a favorite group or adds the current channel to a favorite
 * group. The first two buttons only choose the mode: each one swaps the choice buttons for a name
 * field or a group spinner and stores the choice in m_iMode. OK then checks the database through
 * DataBaseAdapter and inserts a row. Group names and the "Favorite" location are compared in
 * Base64-encoded form in the raw queries, and names read back for the spinner are decoded. After a
 * successful insert, the FavoriteList fragment in R.id.fragment_main is asked to redraw, and the
 * dialog closes.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.FavoriteList;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class FavoriteAddDialog extends Dialog implements View.OnClickListener{
    /**
     * Kept for building a DataBaseAdapter on each click and for showing alerts through UTILS.
     */
    private Context m_Context;
    private final String TAG = "FavoriteAddDialog";
    private FragmentManager m_FragmentManager;
    
    /**
     * Values held in m_iMode. Because an int field starts at 0, pressing OK before either choice
     * button is handled as DIALOG_GROUP_ADD.
     */
    private final int DIALOG_GROUP_ADD = 0;
    private final int DIALOG_CHANNEL_ADD = 1;
    
    private int m_iMode;
    /**
     * Index of the channel that the constructor was given. Channel mode passes it to checkFavorite
     * and insertFavoriteList.
     */
    private int m_iChListIndex;
    /**
     * Set only by the spinner listener and read by OK in channel mode, so it holds the plain
     * (decoded) group name.
     */
    private String m_strDvrGroupName;   // Favorite Group Name
    
    private TextView    m_txtTitle;
    private TextView    m_txtMsg;
    private EditText    m_edtName;
    
    private LinearLayout m_linBottom;
    private LinearLayout m_linStyle;
    
    private Button      m_btnGroupAdd;
    private Button      m_btnChannelAdd;
    private Button      m_btnOk;
    private Button      m_btnCancel;
    private Spinner     m_Spinner;
    
    private DataBaseAdapter         m_DataBaseAdapter;
    /**
     * Decoded favorite group names that back m_Adapter. They are filled when the channel button is
     * pressed.
     */
    private ArrayList<String>       favoriteGroupList;
    private ArrayAdapter<String>    m_Adapter;
    
    /**
     * The layout decides which sections are visible at first. Nothing is loaded from the database
     * until a button is pressed.
     */
    public FavoriteAddDialog(Context context, int chlist_index, FragmentManager FragmentManager) {
        super(context);
        m_Context       = context;
        m_iChListIndex     = chlist_index;
        this.m_FragmentManager = FragmentManager;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_favorite);
        
        m_linBottom     = (LinearLayout)findViewById(R.id.dlg_lin_addfavorite_bottom);
        m_linStyle      = (LinearLayout)findViewById(R.id.dlg_lin_addfavorite_style);
        m_txtTitle      = (TextView)findViewById(R.id.dlg_txt_addfavorite_title);
        m_txtMsg        = (TextView)findViewById(R.id.dlg_txt_addfavorite_msg);
        m_edtName       = (EditText)findViewById(R.id.dlg_edt_addfavorite_name);
        
        m_btnGroupAdd   = (Button)findViewById(R.id.dlg_btn_addfavorite_group);
        m_btnChannelAdd = (Button)findViewById(R.id.dlg_btn_addfavorite_channel);
        m_btnOk         = (Button)findViewById(R.id.dlg_btn_addfavorite_ok);
        m_btnCancel     = (Button)findViewById(R.id.dlg_btn_addfavorite_cancel);
        m_Spinner       = (Spinner)findViewById(R.id.dlg_spn_addfavorite_spinner);
        
        m_btnGroupAdd.setOnClickListener(this);
        m_btnChannelAdd.setOnClickListener(this);
        m_btnOk.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);
        
        m_Spinner.setPrompt("GROUP SELECT");
        
        favoriteGroupList = new ArrayList<String>();

        // The spinner also reports its initial position once an adapter is set, so the first group
        // is stored without the user touching it.
        m_Spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                LOG.d(TAG, "Spinner:"+parent.getItemAtPosition(pos).toString());
                m_strDvrGroupName = parent.getItemAtPosition(pos).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
            
        });
        
    }
    
    @Override
    public void onClick(View v) {
        // Buttons are told apart by view id. The cancel branch and the outer OK branch both fall
        // through to break.
        switch(v.getId()) {
        case R.id.dlg_btn_addfavorite_group:
            // Group mode needs no database work yet; it only reveals the name field and the
            // OK/cancel bar.
            m_btnGroupAdd.setVisibility(View.GONE);
            m_btnChannelAdd.setVisibility(View.GONE);
            m_txtMsg.setVisibility(View.VISIBLE);
            m_edtName.setVisibility(View.VISIBLE);
            m_linBottom.setVisibility(View.VISIBLE);
            m_linStyle.setVisibility(View.VISIBLE);
            
            m_txtTitle.setText("Add Favorite Group");
            
            m_iMode = DIALOG_GROUP_ADD;
            
            m_txtMsg.setText("Enter a name for your Favorite Group.");
            break;
            
        case R.id.dlg_btn_addfavorite_channel:
            // Channel mode loads the favorite groups first. If there are none, it alerts and
            // breaks before any view changes, so the choice buttons stay available.
            m_DataBaseAdapter = new DataBaseAdapter(m_Context);
            m_DataBaseAdapter.open();
            // The dvr_group_location column holds the Base64 form of "Favorite", so the literal is
            // encoded before it is compared.
            String Query1 = "select * from db_grouplist" + 
                    " where dvr_group_location='" + BASE64.getBase64encodeS("Favorite") + "'";
            Cursor cursor = m_DataBaseAdapter.rawQuery(Query1);
            if(cursor.getCount() <= 0) {
                UTILS.AlertDialog(m_Context, "Please create a Favorite Group first, then try again.", false);
                m_DataBaseAdapter.close();
                break;
            }
            
            while(cursor.moveToNext()) {
                // Each stored dvr_group is decoded so the spinner shows plain names, and those
                // same strings reach m_strDvrGroupName.
                favoriteGroupList.add(BASE64.getBase64decodeS(cursor.getString(cursor.getColumnIndex("dvr_group"))));
            }

            m_Adapter = new ArrayAdapter<String>(m_Context, android.R.layout.simple_spinner_item, favoriteGroupList);
            m_Adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            m_Spinner.setAdapter(m_Adapter);
            
            m_DataBaseAdapter.close();
            
            // The name field stays hidden in this mode; the spinner takes its place.
            m_btnGroupAdd.setVisibility(View.GONE);
            m_btnChannelAdd.setVisibility(View.GONE);
            m_edtName.setVisibility(View.GONE);
            m_Spinner.setVisibility(View.VISIBLE);
            m_txtMsg.setVisibility(View.VISIBLE);
            m_linBottom.setVisibility(View.VISIBLE);
            m_linStyle.setVisibility(View.VISIBLE);
            
            m_txtTitle.setText("Add Favorite Channel");
            
            m_iMode = DIALOG_CHANNEL_ADD;
            
            m_txtMsg.setText("Select Favorite Group.");
            break;
            
        case R.id.dlg_btn_addfavorite_ok:
            // OK acts on the mode chosen earlier. Each path dismisses only after a successful
            // insert and otherwise leaves the dialog open for another try.
            switch(m_iMode) {
            case DIALOG_GROUP_ADD:
                // Only an exactly empty field is rejected; a name made of spaces passes.
                if(m_edtName.getText().toString().equals("")) {
                    UTILS.AlertDialog(m_Context, "Enter Group Name", false);
                } else {
                    m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                    m_DataBaseAdapter.open();
                    // A duplicate is a row with the same encoded name and the "Favorite" location.
                    // For example, "Home" under another location does not block "Home" here.
                    String selectQuery = "select * from db_grouplist" +
                            " where dvr_group='" + BASE64.getBase64encodeS(m_edtName.getText().toString()) +  "'"+
                            " and dvr_group_location='" + BASE64.getBase64encodeS("Favorite") + "'";
                    Cursor cursor_group = m_DataBaseAdapter.rawQuery(selectQuery);
                    if(cursor_group.getCount() > 0) {
                        UTILS.AlertDialog(m_Context, "Caution: Duplicated Group Name exists.  Please re-enter Group Name.", false);
                        m_DataBaseAdapter.close();
                        // This break leaves the inner switch, which returns to the outer one, so
                        // the dialog stays open with the entered text.
                        break;
                    }
                    
                    m_DataBaseAdapter.insertGroupList(m_edtName.getText().toString(), "Favorite");
                    m_DataBaseAdapter.close();
                    
                    // The fragment in fragment_main is cast to FavoriteList. If the cast or the
                    // refresh throws, the stack trace is printed and the dismiss below still runs.
                    try {
                        if(m_FragmentManager != null) {
                            FavoriteList favorite = (FavoriteList) m_FragmentManager.findFragmentById(R.id.fragment_main);
                            favorite.setFavoriteView();
                        }
                    } catch(Exception e) {
                        e.printStackTrace();
                    }
                    dismiss();
                }
                break;
            case DIALOG_CHANNEL_ADD:
                // Channel add needs the group's glist_index. The group is looked up by name and
                // "Favorite", and the first row supplies the index.
                if(!m_strDvrGroupName.equals("")) {
                    m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                    m_DataBaseAdapter.open();
                    
                    Cursor cursor_group = m_DataBaseAdapter.selectGroupListAll(m_strDvrGroupName, "Favorite");
                    int glist_index;
                    // If no group row matches, nothing is written and the dialog stays open.
                    if(cursor_group.getCount() > 0) {
                        cursor_group.moveToNext();
                        glist_index = cursor_group.getInt(cursor_group.getColumnIndex("glist_index"));
                        
                        // checkFavorite looks for an existing (channel, group) pair, so the same
                        // channel is never added twice to one group.
                        Cursor cursor_channel = m_DataBaseAdapter.checkFavorite(m_iChListIndex, glist_index);
                        if(cursor_channel.getCount() > 0) {
                            UTILS.AlertDialog(m_Context, "This Channel has already been added.", false);
                            m_DataBaseAdapter.close();
                        } else {
                            m_DataBaseAdapter.insertFavoriteList(m_iChListIndex, glist_index);
                            m_DataBaseAdapter.close();
                            
                            try {
                                if(m_FragmentManager != null) {
                                    FavoriteList favorite = (FavoriteList) m_FragmentManager.findFragmentById(R.id.fragment_main);
                                    favorite.setFavoriteView();
                                }
                            } catch(Exception e) {
                                e.printStackTrace();
                            }
                            dismiss();
                        }
                    }
                }
                break;
            default:
                break;
            }
            break;
            
        case R.id.dlg_btn_addfavorite_cancel:
            // Cancel closes without any database work.
            dismiss();
            break;
        }
    }

}
