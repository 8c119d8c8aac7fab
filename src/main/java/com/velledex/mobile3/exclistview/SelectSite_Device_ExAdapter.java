/*
 * Feeds an ExpandableListView with devices as group headers and their channels as checkable rows,
 * taken from two parallel lists whose outer indices match. Rows are inflated once and reused
 * through a holder kept in the view tag. Each checkbox click copies its state into the child and
 * updates a static count of checked channels. The click is undone if more than 16 channels are
 * checked, or if channels are now checked in 5 or more devices. Selection lives in the child
 * objects, so rebinding restores each checkbox from isSelected.
 */
package com.velledex.mobile3.exclistview;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class SelectSite_Device_ExAdapter extends BaseExpandableListAdapter {
	private ArrayList<SelectSite_Device_Ex_Group> m_GroupList = null;
	private ArrayList<ArrayList<SelectSite_Device_Ex_Child>> m_ChildList = null;
	private LayoutInflater inflater = null;
	private ViewHolder_Group group_viewHolder = null;
	private ViewHolder_Child child_viewHolder = null;
	private Context m_Context;
	private FragmentManager m_FragmentManager;
	private final String TAG = "SelectSite_Device_ExAdapter";
	/**
	 * Static, so the count is shared by every instance of this adapter, and the constructor does
	 * not reset it.
	 */
	public static int m_iCheckCount=0;
	private Cursor m_Cursor;
	private DataBaseAdapter m_DataBaseAdapter;
	
	class ViewHolder_Group {
		public TextView txt_groupName;
		public TextView txt_groupAddress;
		public ImageView img_updown;
		public ImageView img_state;
	};

	class ViewHolder_Child {
		public ImageView img_thumb;
		public TextView txt_childName;
		public TextView txt_childPTZ;
		public CheckBox chk_edit;

	};

	public SelectSite_Device_ExAdapter(Context c,
			ArrayList<SelectSite_Device_Ex_Group> groupList,
			ArrayList<ArrayList<SelectSite_Device_Ex_Child>> childList, FragmentManager fm) {
		m_Context=c;
		inflater = LayoutInflater.from(c);
		m_GroupList = groupList;
		m_ChildList = childList;
		m_FragmentManager = fm;
	}

	@Override
	public SelectSite_Device_Ex_Group getGroup(int groupPosition) {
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
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		View v = convertView;
		final SelectSite_Device_Ex_Group f = getGroup(groupPosition);

		if (v == null) {
			group_viewHolder = new ViewHolder_Group();
			v = inflater.inflate(R.layout.custom_selectsite_group, parent,
					false);
			group_viewHolder.txt_groupName = (TextView) v
					.findViewById(R.id.txt_selectsite_group_name);
			group_viewHolder.txt_groupAddress = (TextView) v
					.findViewById(R.id.txt_selectsite_group_address);
			group_viewHolder.img_updown = (ImageView) v
					.findViewById(R.id.img_selectsite_group_updown);
			group_viewHolder.img_state = (ImageView) v
					.findViewById(R.id.img_selectsite_group_state);
			v.setTag(group_viewHolder);
		} else {
			group_viewHolder = (ViewHolder_Group) v.getTag();
		}
		if (isExpanded) {
			group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_next_holo_light);
		} else {
			group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_previous_holo_light);
		}
		// The state flag is used directly as a drawable resource id.
		group_viewHolder.img_state.setImageResource(f.getStateFlag());
		group_viewHolder.txt_groupName.setText(f.getGroupName());
		group_viewHolder.txt_groupAddress.setText(f.getGroupAddress());
		group_viewHolder.txt_groupName.setSelected(true);
		
		return v;
	}

	@Override
	public SelectSite_Device_Ex_Child getChild(int groupPosition, int childPosition) {
		return m_ChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count = 0;
		try {
			count = m_ChildList.get(groupPosition).size();
		} catch (Exception e) {}
		return count;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		final SelectSite_Device_Ex_Child f = getChild(groupPosition, childPosition);

		if (v == null) {
			child_viewHolder = new ViewHolder_Child();
			v = inflater.inflate(R.layout.custom_selectsite_child, null);
			child_viewHolder.txt_childName = (TextView) v
					.findViewById(R.id.txt_selectsite_child_name);
			child_viewHolder.txt_childPTZ = (TextView) v
					.findViewById(R.id.txt_selectsite_child_ptz);
			child_viewHolder.img_thumb = (ImageView) v
					.findViewById(R.id.img_selectsite_child_thum);
			child_viewHolder.chk_edit = (CheckBox) v
					.findViewById(R.id.chk_selectsite_child_check);
			v.setTag(child_viewHolder);
		} else {
			child_viewHolder = (ViewHolder_Child) v.getTag();
		}
		// Stores in the child the checkbox this row now uses; the click handler reads the check
		// state back through f.getCheckBox().
		f.setCheckBox(child_viewHolder.chk_edit);
		child_viewHolder.img_thumb.setImageBitmap(f.getThumbnail());
		child_viewHolder.txt_childName.setText(f.getChildName());
		child_viewHolder.txt_childPTZ.setText(f.getPTZ() ? "PTZ" : "");

		// setChecked does not fire the OnClickListener, so restoring the state here leaves
		// m_iCheckCount unchanged.
		child_viewHolder.chk_edit.setChecked(f.isSelected());
		child_viewHolder.chk_edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The model is updated before the limit checks because isLimit reads isSelected
				// from every child.
				f.setSelected(f.getCheckBox().isChecked());
				if(f.isSelected()) {
					m_iCheckCount++;	
				} else {
					m_iCheckCount--;
				}
				// For example, with 16 channels checked, checking a 17th raises the count to 17,
				// so that check is undone and the count returns to 16.
				if(m_iCheckCount > 16) {
					UTILS.AlertDialog(m_Context, "Maximum number of cameras are being displayed.", false);
					f.setSelected(false);
					f.getCheckBox().setChecked(false);
					m_iCheckCount--;
				}
				// For example, with channels checked in four devices, checking one in a fifth
				// makes isLimit count 5, so the new check is undone.
				if(isLimit()) {
					UTILS.AlertDialog(m_Context, "You have exceeded maximum number of devices that can be added. The limit is 4 devices per Favorite Group.", false);
					f.setSelected(false);
					f.getCheckBox().setChecked(false);
					m_iCheckCount--;				
				}
				
				// Children built with check=true start selected while the count starts at 0, so
				// unchecking one would otherwise drive the count below zero.
				if(m_iCheckCount < 0)	{
					m_iCheckCount = 0;
				}
				
				LOG.e(TAG, "m_Adapter.m_iCheckCount:" + m_iCheckCount);
			}
		});

		return v;
	}
	// Counts the devices (groups) having at least one selected channel.
	public boolean isLimit(){ 
		int i= 0,j=0,count=0;
		try{
			
			// The break counts each device once, however many of its channels are selected. An
			// exception, such as m_ChildList being shorter than m_GroupList, is caught, and the
			// method then returns false.
			for(i=0;i < m_GroupList.size(); i++){
				for(j=0;j < m_ChildList.get(i).size();j++){
					if(m_ChildList.get(i).get(j).isSelected()){
						count++;
						break;
					}
				}
			}
			LOG.e(TAG, "Device Count:"+count);
				// Five or more devices is over the limit, so up to 4 devices may have checked
				// channels.
				if(count >= 5) {
					return true;
				}
		   	} catch(Exception e) { e.printStackTrace();
			
			}
		return false;
   	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

}
