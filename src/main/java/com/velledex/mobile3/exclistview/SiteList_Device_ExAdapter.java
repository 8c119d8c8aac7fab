/*
 * Drives an expandable list of site groups whose children are devices. The group and child lists
 * are kept by reference, not copied, and are changed in place by drag moves, deletes and the
 * add-unit dialog. Each change that must persist opens a DataBaseAdapter, makes one call and
 * closes it, then notifyDataSetChanged redraws. A per-item edit mode swaps rows between their
 * normal controls and delete buttons. Adding a device is refused once all groups together hold
 * 128.
 */
package com.velledex.mobile3.exclistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.AddUnitDialog;
import com.velledex.mobile3.fragment.content.AddUnit;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class SiteList_Device_ExAdapter extends BaseExpandableListAdapter {
	
	private final String TAG = SiteList_Device_ExAdapter.class.getSimpleName();
	/**
	 * Recreated for each database write and opened and closed around that single call, so no
	 * connection stays open between events.
	 */
	private DataBaseAdapter m_DataBaseAdapter;
	
	private ArrayList<SiteList_Device_Ex_Group> m_GroupList = null;
	private ArrayList<ArrayList<SiteList_Device_Ex_Child>> m_ChildList = null;
	/**
	 * Modes passed to DialogDelete to choose between deleting a whole group and deleting one
	 * device.
	 */
	private final int GROUP_DELETE_MODE = 0;
	private final int CHILD_DELETE_MODE = 1;
	
	private LayoutInflater inflater = null;
	private ViewHolder_Group group_viewHolder = null;
	private ViewHolder_Child child_viewHolder = null;
	
	private Context m_Context;
	private FragmentManager m_FragmentManager;

	public SiteList_Device_ExAdapter(Context c, 
										ArrayList<SiteList_Device_Ex_Group> al,
										ArrayList<ArrayList<SiteList_Device_Ex_Child>> alm, FragmentManager fm)
	{
		m_Context = c;
		inflater = LayoutInflater.from(c);
		this.m_GroupList = al;
		this.m_ChildList = alm;
		this.m_FragmentManager = fm;
	}
	
	/**
	 * from and to are {group, child} positions. Indices and names are read first because moving
	 * the item shifts positions.
	 */
	public void onDrop(int[] from, int[] to) {

		int slist_index = m_ChildList.get(from[0]).get(from[1]).getSListIndex();
		int glist_index = m_GroupList.get(to[0]).getGListIndex();
		String strOldGroup = m_GroupList.get(from[0]).getGroupName();	
		String strGroup = m_GroupList.get(to[0]).getGroupName();
		String strChild = m_ChildList.get(from[0]).get(from[1]).getChildName();
		
		// Moving up within a group inserts first, so the original moves one place down and is
		// removed at from[1]+1. Example: A B C D E with D from 3 to 1 gives A D B C D E, then
		// removing 4 gives A D B C E.
		if (to[0] == from[0] && from[1] > to[1]) {
			m_ChildList.get(to[0]).add(to[1], m_ChildList.get(from[0]).get(from[1]));
			m_ChildList.get(from[0]).remove(from[1]+1);
		} else if (to[0] == from[0] && from[1] < to[1]) {
			m_ChildList.get(to[0]).add(to[1]+1, m_ChildList.get(from[0]).get(from[1]));
			m_ChildList.get(from[0]).remove(from[1]);
		} else {
			// Between different groups the lists are separate, so inserting does not shift the
			// source index.
			m_ChildList.get(to[0]).add(to[1], m_ChildList.get(from[0]).get(from[1]));
			m_ChildList.get(from[0]).remove(from[1]);
		}

		// Only moves between groups with different names are written to the database; reordering
		// inside a group stays in memory.
		if (!strOldGroup.equals(strGroup)){
			 
			int totalCount= 0;

			for (int i = 0; i < m_ChildList.size(); i++) {
				totalCount += m_ChildList.get(i).size();
			}
			
			m_DataBaseAdapter = new DataBaseAdapter(m_Context);
			m_DataBaseAdapter.open();
			m_DataBaseAdapter.updateSiteListGroupMove(slist_index,glist_index);
			m_DataBaseAdapter.close();
			}

		notifyDataSetChanged();
	}

	@Override
	public SiteList_Device_Ex_Group getGroup(int groupPosition) {
		return m_GroupList.get(groupPosition);
	}
	/**
	 * Returns the index of the first group whose name matches exactly, or -1 when none does.
	 */
	public int getSameGroupName(String strData)
	{
		for(int i=0; i < getGroupCount(); i++)
		{
			if(m_GroupList.get(i).getGroupName().equals(strData))
			{
				return i;
			}
		}
		return -1;
	}
	/**
	 * Returns 0, not a position, if any device in any group has this name, and -1 otherwise.
	 */
	public int getSameChildName(String strData)
	{
		for(int i=0; i < getGroupCount(); i++)
		{
			for(int j=0; j < getChildrenCount(i); j++)
			{
				if(getChild(i, j).getChildName().equals(strData))
				{
					return 0;
				}
			}
		}
		return -1;
		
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
		final SiteList_Device_Ex_Group f = getGroup(groupPosition);
		if(v == null) {
			
			group_viewHolder = new ViewHolder_Group();
			v = inflater.inflate(R.layout.custom_sitelist_group, parent, false);
			group_viewHolder.txt_groupName = (TextView) v.findViewById(R.id.txt_sitelist_group_name);
			group_viewHolder.img_updown = (ImageView) v.findViewById(R.id.img_sitelist_group_updown);
			group_viewHolder.btn_add = (Button) v.findViewById(R.id.btn_sitelist_group_add);
			group_viewHolder.btn_delete = (Button) v.findViewById(R.id.btn_sitelist_group_delete);
			v.setTag(group_viewHolder);
			
		}
		
		else{
			group_viewHolder = (ViewHolder_Group)v.getTag();
		}
		
		// The arrow icon follows the expanded state and is set on every bind because group rows
		// are recycled.
		if(isExpanded)
			group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_next_holo_light);
		else
			group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_previous_holo_light);
		
		// The group model keeps its current row views so other code can reach them.
		f.setbtnAdd(group_viewHolder.btn_add);
		f.setbtnDelete(group_viewHolder.btn_delete);
		f.setTxtGroupName(group_viewHolder.txt_groupName);
		
		// In edit mode only delete is shown and name visibility is left as it is; normal mode
		// forces the name visible.
		if(f.isEditMode()){
			group_viewHolder.btn_add.setVisibility(View.INVISIBLE);
			group_viewHolder.btn_delete.setVisibility(View.VISIBLE);
		}
		else{
			group_viewHolder.btn_add.setVisibility(View.VISIBLE);
			group_viewHolder.btn_delete.setVisibility(View.INVISIBLE);
			group_viewHolder.txt_groupName.setVisibility(View.VISIBLE);
		}
		
		group_viewHolder.txt_groupName.setText(f.getGroupName());
		group_viewHolder.txt_groupName.setSelected(true);

		group_viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) 
			{
				// Sums device counts over all groups. Example: groups of 50, 50 and 28 give 128,
				// which reaches the limit and shows an alert; 127 proceeds.
				int limitDevice = 0;
				int limitMaxDevice = 128;
				LOG.d(TAG, "group count:"+m_GroupList.size());
				for(int i=0; i < m_GroupList.size(); i++)
				{
					LOG.d(TAG, "child count:"+m_ChildList.get(i).size());
					limitDevice = limitDevice + m_ChildList.get(i).size();
				}	
				LOG.d(TAG, "limitDevice count:"+limitDevice);
				if( limitDevice >= limitMaxDevice)
					UTILS.AlertDialog(m_Context, "You have exceeded maximum number of devices that can be added. The limit is "+limitMaxDevice+" devices.", false);
				else{
					if(UTILS.DISPLAY_MODE == 1){
						
						// The dialog receives this adapter and the shared child list, so it can
						// add to the same list this adapter displays.
						new AddUnitDialog(m_Context, getGroup(groupPosition).getGListIndex(), groupPosition, SiteList_Device_ExAdapter.this, m_ChildList).show();
						
					}else{
						
						// In non-dialog mode the AddUnit fragment, given the group's database
						// index, replaces fragment_main and is pushed on the back stack.
						Fragment newFragment = AddUnit.newInstance(getGroup(groupPosition).getGListIndex());
						
						FragmentTransaction ft = m_FragmentManager.beginTransaction();
						// Replace whatever is in the fragment_container view with this fragment,
						// and add the transaction to the back stack so the user can navigate back
						
						ft.replace(R.id.fragment_main, newFragment, "AddUnit");
						ft.addToBackStack(null);
						// Commit the transaction
						ft.commit();
					}
				}
			}
		});
		
		group_viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			
			
			@Override
			public void onClick(View v) {
				// The child position argument is unused in group mode, so 0 is passed.
				DialogDelete("[" + m_GroupList.get(groupPosition).getGroupName() + "] Are you sure you want to delete?",GROUP_DELETE_MODE,groupPosition,0);
			}
		});
		
		return v;
	}

	@Override
	public SiteList_Device_Ex_Child getChild(int groupPosition, int childPosition) {
		return m_ChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {

		int childbyGroupCount = 0;

		try {
			// As in the settings adapter, a missing inner list counts as zero children.
			childbyGroupCount = m_ChildList.get(groupPosition).size();
		} 
		catch (Exception e) {
		
		}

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
		final SiteList_Device_Ex_Child f = getChild(groupPosition, childPosition);
		if(v == null){
			child_viewHolder = new ViewHolder_Child();
			v = inflater.inflate(R.layout.custom_sitelist_child,null);
			child_viewHolder.txt_childName = (TextView)v.findViewById(R.id.txt_sitelist_child_name);
			child_viewHolder.txt_childAddress = (TextView)v.findViewById(R.id.txt_sitelist_child_address);
			child_viewHolder.img_state = (ImageView)v.findViewById(R.id.img_sitelist_child_state);
			child_viewHolder.btn_delete = (Button)v.findViewById(R.id.btn_sitelist_child_delete);
			v.setTag(child_viewHolder);
		}
		else{
				child_viewHolder = (ViewHolder_Child)v.getTag();
		}
		f.setbtnDelete(child_viewHolder.btn_delete);
		f.setimgState(child_viewHolder.img_state);
		f.setTxtChildName(child_viewHolder.txt_childName);
		
		// Edit mode shows the move icon and delete button; otherwise getStateFlag is used directly
		// as a drawable resource id for the state icon.
		if(f.isEditMode()){
			child_viewHolder.img_state.setImageResource(R.drawable.childmove);
			child_viewHolder.btn_delete.setVisibility(View.VISIBLE);
		}
		else{
			child_viewHolder.img_state.setImageResource(f.getStateFlag());
			child_viewHolder.btn_delete.setVisibility(View.INVISIBLE);
			child_viewHolder.txt_childName.setVisibility(View.VISIBLE);
		}
		child_viewHolder.m_bCheck = f.getCheck();
		child_viewHolder.txt_childName.setText(f.getChildName());
		child_viewHolder.txt_childAddress.setText(f.getChildAddress());
		child_viewHolder.txt_childName.setSelected(true);
		child_viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The name is looked up when clicked, using the positions captured at bind time.
				DialogDelete("[" + m_ChildList.get(groupPosition).get(childPosition).getChildName() + "] Are you sure you want to delete?", CHILD_DELETE_MODE,groupPosition,childPosition);
			}
		});
		// The background is set in both branches because a recycled row keeps the last child's
		// highlight.
		if (child_viewHolder.m_bCheck)
		{
			v.setBackgroundResource(R.color.bluesky);
			LOG.d(TAG, "Check!!:" + f.getChildName());
		}else
		{
			
			v.setBackgroundResource(R.drawable.selector_list_item);
			LOG.d(TAG, "unCheck!!:" + f.getChildName());
		}
		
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

	class ViewHolder_Group {
		public TextView txt_groupName;
		public ImageView img_updown;
		public Button btn_add;
		public Button btn_delete;
		public boolean m_bEnable;
	}

	class ViewHolder_Child {
		public TextView txt_childName;
		public TextView txt_childAddress;
		public ImageView img_state;
		public Button btn_delete;
		public boolean m_bCheck;
	}	
	
	/**
	 * Asks for confirmation; only Ok changes data, and Cancel just dismisses. The database index
	 * is read before the in-memory item is removed, because removal loses it.
	 */
	private void DialogDelete(String msg, final int mode, final int gpos, final int cpos)
	{
		new AlertDialog.Builder(m_Context)
						.setTitle("Warning!") 
						.setMessage(msg) 
						.setPositiveButton("Ok", new DialogInterface.OnClickListener() 
						{ 
							
							@Override 
							public void onClick(DialogInterface dialog, int which) 
							{ 
								switch(mode){
								case GROUP_DELETE_MODE:
									// Group Delete										
									m_DataBaseAdapter = new DataBaseAdapter(m_Context);
									m_DataBaseAdapter.open();	
									m_DataBaseAdapter.deleteSiteListGroup(m_GroupList.get(gpos).getGListIndex());
									m_DataBaseAdapter.close();
									// The child list at the same index is removed to keep group
									// and child positions aligned; a missing entry is ignored.
									m_GroupList.remove(gpos);
									try
									{
										m_ChildList.remove(gpos);
									}catch(Exception e)
									{}
									break;
								case CHILD_DELETE_MODE:
									// Child Delete
									m_DataBaseAdapter = new DataBaseAdapter(m_Context);
									m_DataBaseAdapter.open();
									m_DataBaseAdapter.deleteSiteList(m_ChildList.get(gpos).get(cpos).getSListIndex());
									m_DataBaseAdapter.close();
									m_ChildList.get(gpos).remove(cpos);
									break;
								}
								// Runs after either branch so the list redraws with the shortened
								// data.
								notifyDataSetChanged();
							} 
						}) 
						.setNegativeButton("Cancel", new DialogInterface.OnClickListener() 
						{ 
							
							@Override 
							public void onClick(DialogInterface dialog, int which) 
							{ 
								dialog.dismiss(); 

							} 
						}).show();	

	}

}
