/*
 * Adds a favorite group or renames one from an expandable list, keeping the database and the
 * caller's in-memory group and child lists in step. The mode is fixed by the constructor, which
 * sets the title, pre-fills the name when renaming, and chooses which views are shown. On OK, the
 * name is checked for duplicates, written to the database through DataBaseAdapter, and applied to
 * the lists passed in. The adapter is then notified and the dialog closes. DIALOG_CHILD_RENAME
 * configures no views and does nothing on OK.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.Favorite_Device_ExAdapter;
import com.velledex.mobile3.exclistview.Favorite_Device_Ex_Child;
import com.velledex.mobile3.exclistview.Favorite_Device_Ex_Group;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class FavoriteItemAddNEditDialog extends Dialog implements View.OnClickListener {
    /**
     * Mode values the caller passes as the mode argument; they decide both the setup in the
     * constructor and the branch taken on OK.
     */
    public static final int DIALOG_GROUP_ADD        = 0;
    public static final int DIALOG_GROUP_RENAME     = 1;
    public static final int DIALOG_CHILD_RENAME     = 2;
    
    private Context m_Context;
    private Favorite_Device_ExAdapter m_Adapter;
    /**
     * These are the caller's lists and are changed in place. Group add appends to both, and group
     * rename edits an entry here.
     */
    private ArrayList<Favorite_Device_Ex_Group> m_GroupList = null;
    private ArrayList<ArrayList<Favorite_Device_Ex_Child>> m_ChildList = null;
    private DataBaseAdapter m_DataBaseAdapter;
    
    private int     m_iMode;
    /**
     * Result of getSameGroupName; -1 means no other group already uses the entered name.
     */
    private int     m_iGroupIndex;
    /**
     * Position of the group being renamed. It is used both for m_Adapter.getGroup and for
     * m_GroupList.get, so those two are expected to line up.
     */
    private int     m_iGroupPos;
    
    private TextView    m_txtTitle;
    private TextView    m_txtMsg;
    private EditText    m_edtName;
    
    private LinearLayout m_linBottom;
    private LinearLayout m_linStyle;
    
    private Button  m_btnRename;
    private Button  m_btnEditUnit;
    private Button  m_btnOk;
    private Button  m_btnCancel;
    
    public FavoriteItemAddNEditDialog(Context context, Favorite_Device_ExAdapter adapter, ArrayList<Favorite_Device_Ex_Group> GroupList,
            ArrayList<ArrayList<Favorite_Device_Ex_Child>> ChildList, String title, int mode, int gpos, int cpos) {
        super(context);
        m_Context = context;
        m_Adapter = adapter;
        m_GroupList = GroupList;
        m_ChildList = ChildList;
        m_iGroupPos = gpos;
        
        m_iMode = mode;
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_add_n_rename);
        
        m_linBottom     = (LinearLayout)findViewById(R.id.dlg_layout_bottom);
        m_linStyle      = (LinearLayout)findViewById(R.id.dlg_txt_addnrename_style);
        m_txtTitle      = (TextView)findViewById(R.id.dlg_txt_addnrename_title);
        m_txtMsg        = (TextView)findViewById(R.id.dlg_txt_addnrename_msg);
        m_edtName       = (EditText)findViewById(R.id.dlg_edt_addnrename_name);
        
        m_btnRename     = (Button)findViewById(R.id.dlg_btn_addnrename_rename);
        m_btnEditUnit   = (Button)findViewById(R.id.dlg_btn_addnrename_editunit);
        m_btnOk         = (Button)findViewById(R.id.dlg_btn_addnrename_ok);
        m_btnCancel     = (Button)findViewById(R.id.dlg_btn_addnrename_cancel);
        
        // The caller's title is shown as the message text above the name field.
        m_txtMsg.setText(title + "");
        
        m_btnEditUnit.setOnClickListener(this);
        m_btnRename.setOnClickListener(this);
        m_btnOk.setOnClickListener(this);
        m_btnCancel.setOnClickListener(this);

        switch(m_iMode) {
        case DIALOG_GROUP_ADD:
            m_txtTitle.setText("Add Favorite Group");
            
            m_linBottom.setVisibility(View.VISIBLE);
            m_linStyle.setVisibility(View.VISIBLE);
            m_txtMsg.setVisibility(View.VISIBLE);
            m_edtName.setVisibility(View.VISIBLE);
            m_btnRename.setVisibility(View.GONE);
            m_btnEditUnit.setVisibility(View.GONE);
            
            break;
        case DIALOG_GROUP_RENAME:
            // Rename pre-fills the field with the current name of the group at gpos, so submitting
            // it unchanged is reported as a duplicate if getSameGroupName matches that group
            // itself.
            m_edtName.setText(m_Adapter.getGroup(m_iGroupPos).getGroupName() + "");
            
            m_linBottom.setVisibility(View.VISIBLE);
            m_linStyle.setVisibility(View.VISIBLE);
            m_txtMsg.setVisibility(View.VISIBLE);
            m_edtName.setVisibility(View.VISIBLE);
            m_btnRename.setVisibility(View.GONE);
            m_btnEditUnit.setVisibility(View.GONE);
            break;
            
        case DIALOG_CHILD_RENAME:
            break;
        }
    }
    
    @Override
    public void onClick(View v) {
        switch(v.getId()) {
        // Reveals the name field and the OK/cancel bar in place of the rename and edit-unit
        // choices.
        case R.id.dlg_btn_addnrename_rename:
            m_btnRename.setVisibility(View.GONE);
            m_btnEditUnit.setVisibility(View.GONE);
            m_txtMsg.setVisibility(View.VISIBLE);
            m_edtName.setVisibility(View.VISIBLE);
            m_linBottom.setVisibility(View.VISIBLE);
            m_linStyle.setVisibility(View.VISIBLE);
            break;
            
        case R.id.dlg_btn_addnrename_ok:
            // The empty-name check applies to every mode before the switch; a name made of spaces
            // passes.
            if(m_edtName.getText().toString().equals("")) {
                UTILS.AlertDialog(m_Context, "Enter Name", false);
            } else {
                switch(m_iMode) {
                case DIALOG_GROUP_ADD:

                    m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                    m_DataBaseAdapter.open();
                    // The duplicate check compares the Base64-encoded name and the encoded
                    // "Favorite" location, the same way the stored rows are written.
                    String selectQuery = "select * from db_grouplist" +
                            " where dvr_group='" + BASE64.getBase64encodeS(m_edtName.getText().toString()) +  "'"+
                            " and dvr_group_location='" + BASE64.getBase64encodeS("Favorite") + "'";
                    Cursor cursor_group = m_DataBaseAdapter.rawQuery(selectQuery);
                    if(cursor_group.getCount() > 0) {
                        // The field is cleared so the user starts over after the alert. The break
                        // leaves only the inner switch, so the dialog stays open.
                        m_edtName.setText("");
                        UTILS.AlertDialog(m_Context, "Caution: Duplicated Group Name exists.  Please re-enter Group Name.", false);
                        m_DataBaseAdapter.close();
                        break;
                    }
                    
                    m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                    m_DataBaseAdapter.open();
                    m_DataBaseAdapter.insertGroupList(m_edtName.getText().toString(), "Favorite");
                    
                    // The row is read back by name to get its generated glist_index. The lookup is
                    // unique because the duplicate check above just passed.
                    Cursor cursor = m_DataBaseAdapter.selectGroupListAll(m_edtName.getText().toString(), "Favorite");
                    cursor.moveToNext();
                    m_GroupList.add(new Favorite_Device_Ex_Group(cursor.getInt(cursor.getColumnIndex("glist_index")), m_edtName.getText().toString()));
                    // An empty child list is appended so that m_ChildList stays indexed in
                    // parallel with m_GroupList.
                    m_ChildList.add(new ArrayList<Favorite_Device_Ex_Child>());

                    m_DataBaseAdapter.close();
                    
                    m_Adapter.notifyDataSetChanged();
                    dismiss();
                    break;
                case DIALOG_GROUP_RENAME:
                    // Rename checks for duplicates against the adapter's in-memory names, not the
                    // database.
                    m_iGroupIndex = m_Adapter.getSameGroupName(m_edtName.getText().toString());
                    if(m_iGroupIndex != -1) {
                        m_edtName.setText("");
                        UTILS.AlertDialog(m_Context, "Caution: Duplicated Group Name exists.  Please re-enter Group Name.", false);
                    } else {
                        // The in-memory name is updated first, then the database row is updated by
                        // that group's glist_index.
                        m_GroupList.get(m_iGroupPos).setGroupName(m_edtName.getText().toString());
                        m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                        m_DataBaseAdapter.open();
                        m_DataBaseAdapter.updateFavoriteGroupName(m_GroupList.get(m_iGroupPos).getGListIndex(), m_edtName.getText().toString());
                        m_DataBaseAdapter.close();
                        
                        m_Adapter.notifyDataSetChanged();
                        dismiss();
                    }
                    break;
                case DIALOG_CHILD_RENAME:
                    break;
                }
            }
            
            break;
        case R.id.dlg_btn_addnrename_cancel:
            // Cancel discards the input with no database or list change.
            dismiss();
            break;
        }
    }
}
