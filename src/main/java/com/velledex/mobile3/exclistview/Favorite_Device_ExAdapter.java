/*
 * Backs an expandable list of favorite groups, each holding device channel entries, and mirrors
 * edits into the database. Groups and children are kept as two parallel lists indexed by group
 * position. Group rows offer an add or disconnect button and a delete button; child rows show a
 * thumbnail, names, a PTZ flag and a red disconnected state. Deletes go through a confirm dialog
 * that removes the database row before the in-memory entry. onDrop reorders or moves a child and
 * records its new group only when the group changes; each change ends with notifyDataSetChanged.
 */
package com.velledex.mobile3.exclistview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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
import com.velledex.mobile3.fragment.content.SelectSite;
import com.velledex.mobile3.fragment.content.VideoPlayView_tablet;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class Favorite_Device_ExAdapter extends BaseExpandableListAdapter {

    private final String TAG = "Favorite_Device_ExAdapter";
    /**
     * Selects what DialogDelete removes: a whole group or one child.
     */
    private final int GROUP_DELETE_MODE = 0;
    private final int CHILD_DELETE_MODE = 1;
    
	/**
	 * The children of group i are at index i of m_ChildList; both lists are the caller's own
	 * references, not copies.
	 */
	private ArrayList<Favorite_Device_Ex_Group> m_GroupList = null;
	private ArrayList<ArrayList<Favorite_Device_Ex_Child>> m_ChildList = null;

	private LayoutInflater inflater = null;
	/**
	 * Holders for the row currently being bound; reassigned on every getGroupView and getChildView
	 * call.
	 */
	private ViewHolder_Group group_viewHolder = null;
	private ViewHolder_Child child_viewHolder = null;

	private Context m_Context = null;
	/**
	 * Used by the group buttons to swap fragments.
	 */
	private FragmentManager m_FragmentManager = null;
	private DataBaseAdapter m_DataBaseAdapter;

	/**
	 * Widget references cached on a group row through setTag, so recycled rows skip findViewById.
	 */
	class ViewHolder_Group {
		public TextView txt_groupName;
		public ImageView img_updown;
		public boolean m_bEnable;
		public Button btn_add;
		public Button btn_delete;
	}

	class ViewHolder_Child {
		public TextView txt_childName;
		public TextView txt_childCName;
        public TextView txt_childPTZ;
		public ImageView img_state;
		public ImageView img_thumb;
		public Button btn_delete;
	}

	public Favorite_Device_ExAdapter(Context c,
			ArrayList<Favorite_Device_Ex_Group> groupList,ArrayList<ArrayList<Favorite_Device_Ex_Child>> childList, FragmentManager fm) {
		m_Context = c;
		inflater = LayoutInflater.from(c);
		m_GroupList = groupList;
		m_ChildList = childList;
		m_FragmentManager = fm;
	}

	/**
	 * Moves the child at from (group, child) to the position given by to. A move into a different
	 * group is refused with an alert when that group already holds an entry with the same device
	 * name and channel number.
	 */
	public void onDrop(int[] from, int[] to) {
        // Indices and names are read before the lists change, because the moves below shift
        // positions.
        int flist_index = m_ChildList.get(from[0]).get(from[1]).getFListIndex();
        int glist_index = m_GroupList.get(to[0]).getGListIndex();
        String strOldGroup = m_GroupList.get(from[0]).getGroupName();
        String strGroup = m_GroupList.get(to[0]).getGroupName();
        String strOldDvrName = m_ChildList.get(from[0]).get(from[1]).getChildName();
        int strOldDvrChno = m_ChildList.get(from[0]).get(from[1]).getChannelNo();

        // Groups are compared by name, not by position, both here and for the database update
        // below.
        if (!strGroup.equals(strOldGroup)) {
            for (int i=0; i<m_ChildList.get(to[0]).size(); i++) {
                String strDvrName = m_ChildList.get(to[0]).get(i).getChildName();
                int strDvrChno = m_ChildList.get(to[0]).get(i).getChannelNo();
                if (strOldDvrName.equals(strDvrName) && strOldDvrChno == strDvrChno) {
                    UTILS.AlertDialog(m_Context,"This Channel has already been added.",false);
                    return;
                }
            }
        }

        // Moving up within a group: inserting at to[1] pushes the original down one slot, so it is
        // removed at from[1]+1. For example, [A,B,C,D] from 3 to 1 gives [A,D,B,C,D], and removing
        // index 4 leaves [A,D,B,C].
        if (to[0] == from[0] && from[1] > to[1]) {
            m_ChildList.get(to[0]).add(to[1], m_ChildList.get(from[0]).get(from[1]));
            m_ChildList.get(from[0]).remove(from[1]+1);
        }
        else if (to[0] == from[0] && from[1] < to[1]) {
            m_ChildList.get(to[0]).add(to[1]+1, m_ChildList.get(from[0]).get(from[1]));
            m_ChildList.get(from[0]).remove(from[1]);
        }
        else {
            m_ChildList.get(to[0]).add(to[1], m_ChildList.get(from[0]).get(from[1]));
            m_ChildList.get(from[0]).remove(from[1]);
        }
        notifyDataSetChanged();
        
        // Only a group change is written; reordering within a group is not stored in the database
        // here.
        if (!strOldGroup.equals(strGroup)) {
            // A new DataBaseAdapter is opened and closed around each write.
            m_DataBaseAdapter = new DataBaseAdapter(m_Context);
            m_DataBaseAdapter.open();
            m_DataBaseAdapter.updateFavoriteListItem(flist_index, glist_index);
            m_DataBaseAdapter.close();
        }
	}

	@Override
	public Favorite_Device_Ex_Group getGroup(int groupPosition) {
		return m_GroupList.get(groupPosition);
	}

	/**
	 * Returns the position of the first group with exactly this name, or -1.
	 */
	public int getSameGroupName(String name) {
        for(int i=0;i<getGroupCount();i++) {
            if(m_GroupList.get(i).getGroupName().equals(name))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * Returns 0 when any child in any group has this name and -1 otherwise; the position of the
     * match is not reported.
     */
    public int getSameChildName(String name) {
        for(int i=0;i<getGroupCount();i++) {
            for(int j=0;j<getChildrenCount(i);j++) {
                if(getChild(i,j).getChildName().equals(name)) {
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

	/**
	 * Binds a group row, inflating it and creating its holder only when no recycled view is
	 * supplied. The arrow icon follows the expanded state, and edit mode swaps the add button for
	 * delete. A connected group turns the add button into a red Disconnect.
	 */
	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		final Favorite_Device_Ex_Group f = getGroup(groupPosition);

		View v = convertView;

		if (v == null)/* LayoutInflater 초기화 */
		{
			group_viewHolder = new ViewHolder_Group();
			v = inflater.inflate(R.layout.custom_sitelist_group, parent,
					false);
			group_viewHolder.txt_groupName = (TextView) v
					.findViewById(R.id.txt_sitelist_group_name);
			group_viewHolder.img_updown = (ImageView) v
					.findViewById(R.id.img_sitelist_group_updown);
			group_viewHolder.btn_add = (Button) v
					.findViewById(R.id.btn_sitelist_group_add);
			group_viewHolder.btn_delete = (Button) v
					.findViewById(R.id.btn_sitelist_group_delete);
			
			v.setTag(group_viewHolder);
		} else
			group_viewHolder = (ViewHolder_Group) v.getTag();

		if (isExpanded)
		{
            group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_next_holo_light);
		}
		else
		{
            group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_previous_holo_light);
		}

        // Hands this row's current widgets to the group object; with recycling, these are the
        // widgets the row was most recently bound to.
        f.setbtnAdd(group_viewHolder.btn_add);
        f.setbtnDelete(group_viewHolder.btn_delete);
        f.setTxtGroupName(group_viewHolder.txt_groupName);

		if (f.isEditMode()) {
			group_viewHolder.btn_add.setVisibility(View.INVISIBLE);
			group_viewHolder.btn_delete.setVisibility(View.VISIBLE);
		} else {
			group_viewHolder.btn_add.setVisibility(View.VISIBLE);
			group_viewHolder.btn_delete.setVisibility(View.INVISIBLE);
			
			group_viewHolder.txt_groupName.setVisibility(View.VISIBLE);
			
		}

		if (f.getConnect()) {
			group_viewHolder.btn_add.setText("Disconnect");
			group_viewHolder.btn_add.setBackgroundResource(R.drawable.selector_style_redbutton);
		} else {
			group_viewHolder.btn_add.setText("Add");
			group_viewHolder.btn_add.setBackgroundResource(R.drawable.selector_style_bluebutton3);
		}

		group_viewHolder.txt_groupName.setText(f.getGroupName());
		group_viewHolder.txt_groupName.setSelected(true);

		// Listeners are reattached on each bind so that a recycled row acts on the group it now
		// shows.
		group_viewHolder.btn_add.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// When connected, this finishes the video fragment if one is in fragment_view and
				// marks the group disconnected. Otherwise it opens SelectSite for this group's
				// list index in fragment_main, on the back stack so that Back returns here.
				if (f.getConnect()) {
					VideoPlayView_tablet m_VideoView = (VideoPlayView_tablet) m_FragmentManager.findFragmentById(R.id.fragment_view);
					if (m_VideoView!=null) m_VideoView.finish(23);
					f.setConnect(false);
					notifyDataSetChanged();
				} else {
					Fragment newFragment = SelectSite.newInstance(getGroup(groupPosition).getGListIndex());
					FragmentTransaction ft = m_FragmentManager.beginTransaction();
					ft.replace(R.id.fragment_main, newFragment, "SelectSite");
					ft.addToBackStack(null);
					ft.commit();
				}

			}
		});

		group_viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogDelete("["+m_GroupList.get(groupPosition).getGroupName()+"] Are you sure you want to delete?", GROUP_DELETE_MODE, groupPosition, 0);
				
			}
		});

		return v;
	}

	@Override
	public Favorite_Device_Ex_Child getChild(int groupPosition, int childPosition) {
		return m_ChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int i = 0;
		try {
			i = m_ChildList.get(groupPosition).size();
		} catch (Exception e) {

		}
		return i;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	/**
	 * Binds a channel row, reusing the recycled view and holder when one is supplied.
	 */
	@Override
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		final Favorite_Device_Ex_Child f = getChild(groupPosition, childPosition);
		View v = convertView;

		if(v==null) {
			child_viewHolder = new ViewHolder_Child();

			v = inflater.inflate(R.layout.custom_favorite_child,null);
			child_viewHolder.txt_childName = (TextView) v.findViewById(R.id.txt_favorite_child_name);
			child_viewHolder.txt_childCName = (TextView) v.findViewById(R.id.txt_favorite_child_cname);
            child_viewHolder.txt_childPTZ = (TextView) v.findViewById(R.id.txt_favorite_child_ptz);
			child_viewHolder.img_state = (ImageView) v.findViewById(R.id.img_favorite_child_state);
			child_viewHolder.img_thumb = (ImageView) v.findViewById(R.id.img_favorite_child_thum);
			child_viewHolder.btn_delete = (Button) v.findViewById(R.id.btn_favorite_child_delete);
			v.setTag(child_viewHolder);
		}
		else
			child_viewHolder = (ViewHolder_Child) v.getTag();

		// In normal mode the delete button is GONE so it takes no space, while the state icon is
		// only hidden.
		if(f.isEditMode()) {
			child_viewHolder.img_state.setVisibility(View.VISIBLE);
			child_viewHolder.btn_delete.setVisibility(View.VISIBLE);
		}
		else {
			child_viewHolder.img_state.setVisibility(View.INVISIBLE);
			child_viewHolder.btn_delete.setVisibility(View.GONE);
			
			child_viewHolder.txt_childName.setVisibility(View.VISIBLE);
		}
		child_viewHolder.img_thumb.setImageBitmap(f.getThumbnail());
		child_viewHolder.txt_childName.setText(f.getChildName());
		child_viewHolder.txt_childCName.setText(f.getChannelName());
        child_viewHolder.txt_childPTZ.setText(f.getPTZ()?"PTZ":"");
		// Any state other than state_login appends (Disconnect) and paints the texts red;
		// otherwise they are set back to black, which a recycled row needs.
		if(f.getState()!=R.drawable.state_login) {
			child_viewHolder.txt_childCName.setText(f.getChannelName() + "(Disconnect)");
			child_viewHolder.txt_childName.setTextColor(Color.RED);
			child_viewHolder.txt_childCName.setTextColor(Color.RED);
            child_viewHolder.txt_childPTZ.setTextColor(Color.RED);
		}
		else {
			child_viewHolder.txt_childName.setTextColor(Color.BLACK);
			child_viewHolder.txt_childCName.setTextColor(Color.BLACK);
            child_viewHolder.txt_childPTZ.setTextColor(Color.BLACK);
		}

		child_viewHolder.txt_childName.setSelected(true);
		child_viewHolder.txt_childCName.setSelected(true);


		// The dialog text and delete target use the positions captured when this row was bound.
		child_viewHolder.btn_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DialogDelete("["+m_ChildList.get(groupPosition).get(childPosition).getChildName()+":"+m_ChildList.get(groupPosition).get(childPosition).getChannelName()+"] Are you sure you want to delete?", CHILD_DELETE_MODE, groupPosition, childPosition);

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
	
	/**
	 * Confirms a delete. On Ok, it removes the database record first, then the in-memory entry at
	 * gpos (and cpos for a child), then refreshes the list. Cancel only dismisses the dialog.
	 */
	private void DialogDelete(String msg, final int mode, final int gpos,final int cpos) {
		new AlertDialog.Builder(m_Context)
		.setTitle("Warning!")
		.setMessage(msg)
		.setPositiveButton(
				"Ok",
			new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog,
						int which) {
					switch (mode) {
					case GROUP_DELETE_MODE:
                        m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                        m_DataBaseAdapter.open();
                        m_DataBaseAdapter.deleteFavoriteListGroup(m_GroupList.get(gpos).getGListIndex());
                        m_DataBaseAdapter.close();

						m_GroupList.remove(gpos);

						// If this group has no child list entry, the remove throws; the exception
						// is ignored so the group removal still stands.
						try {
							m_ChildList.remove(gpos);
						} catch (Exception e) {
						}
						
						break;
					case CHILD_DELETE_MODE:
                        m_DataBaseAdapter = new DataBaseAdapter(m_Context);
                        m_DataBaseAdapter.open();
                        m_DataBaseAdapter.deleteFavoriteList(m_ChildList.get(gpos).get(cpos).getFListIndex());
                        m_DataBaseAdapter.close();
						
						m_ChildList.get(gpos).remove(cpos);
						break;
					default:
						break;
					}
					notifyDataSetChanged();
				}
			})
		.setNegativeButton("Cancel",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog,
							int which) {
						dialog.dismiss();
					}
				}).show();
	}
}
