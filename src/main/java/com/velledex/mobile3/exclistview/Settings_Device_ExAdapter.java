/*
 * Feeds an expandable settings list: group titles come from a string list, and each group's rows
 * come from the child list at the same index. Each row shows a label and, depending on the child's
 * mode, an edit button, a check box or neither. Check box clicks flip the flag stored in the child
 * model. The edit button opens a password screen, as a dialog or as an activity depending on
 * UTILS.DISPLAY_MODE. The "App Auto Login" check box is disabled while shared preferences hold no
 * "app_password" string.
 */
package com.velledex.mobile3.exclistview;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.velledex.mobile3.activity.AppPassword;
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.AppPasswordDialog;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class Settings_Device_ExAdapter extends BaseExpandableListAdapter {

	private final String TAG = Settings_Device_ExAdapter.class.getSimpleName();
	private ArrayList<String> m_GroupList = null;
	/**
	 * Outer index matches the group position in m_GroupList; each inner list holds that group's
	 * rows in display order.
	 */
	private ArrayList<ArrayList<Settings_Device_Ex_Child>> m_ChildList = null;
	private LayoutInflater inflater = null;
	private SharedPreferences m_sharedPref;
	private SharedPreferences.Editor m_spEditor;
	/**
	 * One holder field shared by all rows; it is reassigned on every getChildView call, so it only
	 * describes the row currently being bound.
	 */
	private ViewHolder_Child child_viewHolder = null;
	private Context m_Context;
	private FragmentManager m_FragmentManager;

	public Settings_Device_ExAdapter(Context c, ArrayList<String> al,
			ArrayList<ArrayList<Settings_Device_Ex_Child>> alm,
			FragmentManager fm) {
		m_Context = c;
		inflater = LayoutInflater.from(c);
		this.m_GroupList = al;
		this.m_ChildList = alm;
		this.m_FragmentManager = fm;
	}

	public void onDrop(int[] from, int[] to) {

	}

	@Override
	public String getGroup(int groupPosition) {
		return m_GroupList.get(groupPosition);
	}
	
	@Override
	public int getGroupCount() {
		return m_GroupList.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		// convertView is not reused here, so every call inflates a new group row.
		View v = inflater.inflate(R.layout.custom_settings_group, parent, false);
		TextView groupname = (TextView) v.findViewById(R.id.txt_settings_group_name);
		groupname.setText(getGroup(groupPosition));
		return v;
	}

	@Override
	public Settings_Device_Ex_Child getChild(int groupPosition, int childPosition) {
		return m_ChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int childbyGroupCount = 0;

		try {
			// A missing inner list, either an index past the end or a null entry, is swallowed and
			// reported as zero children. For example, with 3 groups but only 2 child lists, group
			// 2 shows empty.
			childbyGroupCount = m_ChildList.get(groupPosition).size();
		} 
		catch (Exception e) { }

		return childbyGroupCount;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		final Settings_Device_Ex_Child f = getChild(groupPosition, childPosition);
		// Holder pattern: a new row caches its subviews in its tag, and a recycled row reads them
		// back instead of searching again.
		if(v == null) {
			child_viewHolder = new ViewHolder_Child();
			v = inflater.inflate(R.layout.custom_settings_child, parent, false);
			child_viewHolder.frm_body = (FrameLayout) v.findViewById(R.id.frm_settings_child_body);
			child_viewHolder.txt_item_name = (TextView)v.findViewById(R.id.txt_settings_child_name);
			child_viewHolder.btn_edit = (Button)v.findViewById(R.id.btn_settings_child_edit);
			child_viewHolder.chk_edit = (CheckBox)v.findViewById(R.id.chk_settings_child_edit);
			v.setTag(child_viewHolder);
		}
		else{
			child_viewHolder = (ViewHolder_Child)v.getTag();
		}
		child_viewHolder.txt_item_name.setText(f.getItempName()+ "");
		// BUTTON_ITEM shows only the button and CHECKBOX_ITEM shows only the check box; INVISIBLE
		// keeps their space so labels stay aligned.
		child_viewHolder.btn_edit.setVisibility((f.getChkMode() == Settings_Device_Ex_Child.BUTTON_ITEM) ? View.VISIBLE : View.INVISIBLE);
		child_viewHolder.chk_edit.setVisibility((f.getChkMode() == Settings_Device_Ex_Child.CHECKBOX_ITEM) ? View.VISIBLE : View.INVISIBLE);
		// The checked state is reset from the model on every bind because a recycled row still
		// carries the previous child's state.
		child_viewHolder.chk_edit.setChecked(f.isCheck());
		// NORMAL_ITEM collapses the whole control frame (GONE), leaving a label-only row.
		child_viewHolder.frm_body.setVisibility((f.getChkMode() == Settings_Device_Ex_Child.NORMAL_ITEM) ? View.GONE : View.VISIBLE);
		// The child keeps the check box from its latest bind, so the model can reach its current
		// view.
		f.setChechBox(child_viewHolder.chk_edit);
		
		m_sharedPref = m_Context.getSharedPreferences("nvkr", 0);
		// With no stored password only the auto-login box is disabled and every other box is
		// enabled. With a password only the auto-login box is enabled; other boxes keep whatever
		// enabled state the recycled view had.
		if (m_sharedPref.getString("app_password", null) == null) {
			if( f.getItempName().equals("App Auto Login")) {
				child_viewHolder.chk_edit.setEnabled(false);
			} else {
				child_viewHolder.chk_edit.setEnabled(true);
			}
		} else {
			if( f.getItempName().equals("App Auto Login")) {
				child_viewHolder.chk_edit.setEnabled(true);
			}
		}

		child_viewHolder.btn_edit.setOnClickListener(new View.OnClickListener() 
		{
			public void onClick(View v) 
			{
				m_sharedPref = m_Context.getSharedPreferences("nvkr", 0);
				m_spEditor = m_sharedPref.edit();
				// commit() writes synchronously, so the flag is stored before the password dialog
				// or activity reads preferences.
				m_spEditor.putBoolean("first_start", true);
				m_spEditor.commit();
				
				// DISPLAY_MODE 1 shows the password UI as a dialog through the fragment manager;
				// any other value starts the AppPassword activity.
				if(UTILS.DISPLAY_MODE == 1){
					new AppPasswordDialog(m_Context, m_FragmentManager).show();
				}else{					
					m_Context.startActivity( new Intent( m_Context, AppPassword.class ));
				}
			}
		});
		child_viewHolder.chk_edit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				f.setCheck(!f.isCheck());
				LOG.d(TAG, "Settings Title:" + f.getItempName() + ":" + f.isCheck());
			}
		});
		return v;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}


	class ViewHolder_Child {
		public FrameLayout frm_body;
		public TextView txt_item_name;
		public Button btn_edit;
		public CheckBox chk_edit;
	}	
}
