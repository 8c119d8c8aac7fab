/*
 * One dialog adds a site-list group, renames a group or renames a device, chosen by the mode
 * constants. It edits the caller's group and child lists in place, writes the same change to the
 * database and then notifies the adapter. The constructor sets visibility per mode. In
 * device-rename mode it changes none, so the layout decides what shows; the Rename button then
 * reveals the name field, and Edit Unit opens unit editing as a dialog or a fragment. OK rejects
 * an empty name and any name the adapter reports as already present, and dismisses only after a
 * successful save.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.SiteList_Device_ExAdapter;
import com.velledex.mobile3.exclistview.SiteList_Device_Ex_Child;
import com.velledex.mobile3.exclistview.SiteList_Device_Ex_Group;
import com.velledex.mobile3.fragment.content.EditUnit;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class SiteListItemAddNEditDialog extends Dialog
	implements android.view.View.OnClickListener
{
	/**
	 * Values for iMode; each selects constructor setup and the branch OK takes.
	 */
	public static final int DIALOG_GROUP_ADD = 0;
	public static final int DIALOG_GROUP_RENAME = 1;
	public static final int DIALOG_CHILD_RENAME = 2;
	
	/**
	 * Changed in place, in step with the database, before m_Adapter.notifyDataSetChanged(); index
	 * i of m_ChildList holds the devices of group i.
	 */
	private ArrayList<SiteList_Device_Ex_Group> m_GroupList = null;
	private ArrayList<ArrayList<SiteList_Device_Ex_Child>> m_ChildList = null;
	
	// Main
	private Context m_Context;
	/**
	 * A new instance is opened and closed around each individual save.
	 */
	private DataBaseAdapter m_DataBaseAdapter;
	private FragmentManager m_FragmentManager;
	private int m_iMode;
	/**
	 * Positions from the caller; m_iChildPos is used only by device rename and Edit Unit.
	 */
	private int m_iGroupPos;
	private int m_iChildPos;
	/**
	 * Results of the adapter's duplicate-name lookups, where -1 means no match and the save may
	 * proceed.
	 */
	private int m_iGroupIndex;
	private int m_iChildIndex;
	
	// UI
	private SiteList_Device_ExAdapter m_Adapter;
	
	private LinearLayout m_linBottom;
	private LinearLayout m_linStyle;	
	private TextView m_txtTitle, m_txtMsg;
	private EditText m_edtName;
	private Button m_btnRename, m_btnEditUnit, m_btnOk, m_btnCancel;
	
	
	public SiteListItemAddNEditDialog(Context context, FragmentManager _FragmentManager,
			SiteList_Device_ExAdapter _Adapter, ArrayList<SiteList_Device_Ex_Group> _GroupList,
			ArrayList<ArrayList<SiteList_Device_Ex_Child>> _ChildList, String sTitle, int iMode, int iGroupPos, int iChildPos)
	{
		super(context);
		
		m_Context = context;
		m_Adapter = _Adapter;
		m_GroupList = _GroupList;
		m_ChildList = _ChildList;
		m_iGroupPos = iGroupPos;
		m_iChildPos = iChildPos;
		m_iMode = iMode;
		m_FragmentManager = _FragmentManager;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_add_n_rename);
		
		m_linBottom = (LinearLayout)findViewById(R.id.dlg_layout_bottom);
		m_linStyle = (LinearLayout)findViewById(R.id.dlg_txt_addnrename_style);
		m_txtTitle = (TextView) findViewById(R.id.dlg_txt_addnrename_title);
		m_txtMsg = (TextView) findViewById(R.id.dlg_txt_addnrename_msg);
		m_edtName = (EditText)findViewById(R.id.dlg_edt_addnrename_name);
		m_btnRename = (Button)findViewById(R.id.dlg_btn_addnrename_rename);
		m_btnEditUnit = (Button)findViewById(R.id.dlg_btn_addnrename_editunit);
		m_btnOk = (Button)findViewById(R.id.dlg_btn_addnrename_ok);
		m_btnCancel = (Button)findViewById(R.id.dlg_btn_addnrename_cancel);
		
		m_txtMsg.setText(sTitle + "");
		
		m_btnEditUnit.setOnClickListener(this);
		m_btnRename.setOnClickListener(this);
		m_btnOk.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		
		switch (m_iMode) {
		case DIALOG_GROUP_ADD:
			m_txtTitle.setText("Add Group(s)");
			
			m_linBottom.setVisibility(View.VISIBLE);
			m_linStyle.setVisibility(View.VISIBLE);
			
			m_txtMsg.setVisibility(View.VISIBLE);
			m_edtName.setVisibility(View.VISIBLE);
			m_btnRename.setVisibility(View.GONE);
			m_btnEditUnit.setVisibility(View.GONE);
			break;
		case DIALOG_GROUP_RENAME:
			// Prefills the field with the current group name so the user edits it rather than
			// retyping.
			m_edtName.setText(m_Adapter.getGroup(m_iGroupPos).getGroupName()+ "");
			
			m_linBottom.setVisibility(View.VISIBLE);
			m_linStyle.setVisibility(View.VISIBLE);
			
			m_txtMsg.setVisibility(View.VISIBLE);
			m_edtName.setVisibility(View.VISIBLE);
			m_btnRename.setVisibility(View.GONE);
			m_btnEditUnit.setVisibility(View.GONE);
			break;
		// No visibility is changed here, so the first view shows whatever the layout makes
		// visible.
		case DIALOG_CHILD_RENAME:
			m_edtName.setText(m_Adapter.getChild(m_iGroupPos, m_iChildPos).getChildName() + "");		
			break;
		}
	}
	
	public void onClick(View v)
	{
		switch (v.getId())
		{
		// Switches from the choice buttons to the name field and bottom bar for the device-rename
		// flow.
		case R.id.dlg_btn_addnrename_rename:	
			m_btnRename.setVisibility(View.GONE);
			m_btnEditUnit.setVisibility(View.GONE);
			
			m_txtMsg.setVisibility(View.VISIBLE);
			m_edtName.setVisibility(View.VISIBLE);
			
			m_linBottom.setVisibility(View.VISIBLE);
			m_linStyle.setVisibility(View.VISIBLE);
			
			break;
		
		case R.id.dlg_btn_addnrename_editunit:
			// Mode 1 edits in a dialog; other modes replace fragment_main with an EditUnit
			// fragment on the back stack, so Back returns. Both routes pass the field text and
			// dismiss this dialog.
			if(UTILS.DISPLAY_MODE == 1)
			{
				// The dialog updates the list row of the long-pressed device.
				EditUnitDialog dlgEditUnit = new EditUnitDialog(m_Context, m_Adapter, m_edtName.getText().toString(), m_iGroupPos, m_iChildPos);
				dlgEditUnit.show();
			}
			else
			{
				Fragment newFragment = EditUnit.newInstance(m_edtName.getText().toString());

		        FragmentTransaction ft = m_FragmentManager.beginTransaction();
		        ft.replace(R.id.fragment_main, newFragment, "EditUnit");
		        ft.addToBackStack(null);
		        ft.commit();
			}
			dismiss();
			break;
			
		case R.id.dlg_btn_addnrename_ok:
			// Only the exact empty string is rejected here, and the dialog stays open.
			if(m_edtName.getText().toString().equals(""))
			{
				UTILS.AlertDialog(m_Context, "Enter Name", false);
				return;
			}
			
			switch(m_iMode)
			{
			case DIALOG_GROUP_ADD:	
	    		m_iGroupIndex = m_Adapter.getSameGroupName(m_edtName.getText().toString());
	    		if(m_iGroupIndex == -1)
	    		{
	    			m_DataBaseAdapter = new DataBaseAdapter(m_Context);
	    			m_DataBaseAdapter.open();
	    			
	    			// The new row is read back by name to learn the glist_index the database
	    			// assigned; the duplicate check above means the name should be unique.
	    			m_DataBaseAdapter.insertGroupList(m_edtName.getText().toString(), "SiteList");
			    	Cursor _cursor = m_DataBaseAdapter.selectGroupListAll(m_edtName.getText().toString(), "SiteList");
					_cursor.moveToNext();
						
					m_GroupList.add(new SiteList_Device_Ex_Group(_cursor.getInt(_cursor.getColumnIndex("glist_index")), m_edtName.getText().toString()));
					// An empty child list keeps m_ChildList aligned with m_GroupList by index.
					m_ChildList.add(new ArrayList<SiteList_Device_Ex_Child>());
					
					m_Adapter.notifyDataSetChanged();
					m_DataBaseAdapter.close();
					
					dismiss();
	    		}
	    		else
	    		{
	    			// On a duplicate, the field is cleared and the dialog stays open for another
	    			// try.
	    			m_edtName.setText("");
					UTILS.AlertDialog(m_Context, "Caution: Duplicated Group Name exists.  Please re-enter Group Name.", false);
	    		}
	    		
			    break;
	        case DIALOG_GROUP_RENAME:
	        	m_iGroupIndex = m_Adapter.getSameGroupName(m_edtName.getText().toString());
	    		if(m_iGroupIndex == -1)
	    		{
		        	// The in-memory name is set first; the database update uses the group's stored
		        	// glist_index.
		        	m_GroupList.get(m_iGroupPos).setGroupName(m_edtName.getText().toString());
		        		        	
		        	m_DataBaseAdapter = new DataBaseAdapter(m_Context);
		    		m_DataBaseAdapter.open();
		    		m_DataBaseAdapter.updateSiteListGroupName(m_GroupList.get(m_iGroupPos).getGListIndex(), m_edtName.getText().toString());
		    		m_DataBaseAdapter.close();
		    		
		    		m_Adapter.notifyDataSetChanged();
			    	dismiss();
	    		}
		    	else
		    	{
		    		m_edtName.setText("");
					UTILS.AlertDialog(m_Context, "Caution: Duplicated Group Name exists.  Please re-enter Group Name.", false);
		    	}
		    	
			    break;
	        case DIALOG_CHILD_RENAME:
	        	m_iChildIndex = m_Adapter.getSameChildName(m_edtName.getText().toString());
	    		if(m_iChildIndex == -1)
	    		{
	        		// Concatenating "" turns the Editable into a String.
	        		m_ChildList.get(m_iGroupPos).get(m_iChildPos).setChildName(m_edtName.getText() + "");
	        		
	        		
	        		m_DataBaseAdapter = new DataBaseAdapter(m_Context);
	        		m_DataBaseAdapter.open();
	        		m_DataBaseAdapter.updateSiteListName(m_ChildList.get(m_iGroupPos).get(m_iChildPos).getSListIndex(), m_edtName.getText().toString());
	        		m_DataBaseAdapter.close();
	        		
	        		m_Adapter.notifyDataSetChanged();
	                dismiss();
	    		}
	    		else
	    		{
	    			m_edtName.setText("");
					UTILS.AlertDialog(m_Context, "Caution: Duplicate name exists.  Please re-enter Device name.", false);
	    		}
		    	
			    break;
			}
			break;

		case R.id.dlg_btn_addnrename_cancel:
			// Closes without saving anything.
			dismiss();
			break;
			
		}
	}
}
