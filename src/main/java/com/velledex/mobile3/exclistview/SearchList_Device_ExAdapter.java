/*
 * Feeds an ExpandableListView with device groups as headers and each group's SiteList_Channel
 * entries as rows, taken from two parallel lists whose outer indices match. Rows are inflated once
 * and then reused through a view holder kept in the view tag. A group header shows a disconnect
 * button only while its group is marked connected. Pressing that button finishes the video
 * fragment if one is present, resets the NetworkLive current-device fields, marks the group
 * disconnected and refreshes the list.
 */
package com.velledex.mobile3.exclistview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.clistview.SiteList_Channel;
import com.velledex.mobile3.fragment.content.VideoPlayView_tablet;
import com.velledex.mobile3.network.NetworkLive;

import java.util.ArrayList;

public class SearchList_Device_ExAdapter extends BaseExpandableListAdapter {
	private ArrayList<SearchList_Device_Ex_Group> m_GroupList = null;
	/**
	 * The outer index matches a group position in m_GroupList, and each inner list holds that
	 * group's rows.
	 */
	private ArrayList<ArrayList<SiteList_Channel>> m_ChildList = null;
	private LayoutInflater inflater = null;
	/**
	 * These holder fields are overwritten on every getGroupView or getChildView call and are
	 * meaningful only within that call.
	 */
	private ViewHolder_Group group_viewHolder = null;
	private ViewHolder_Child child_viewHolder = null;
	private FragmentManager m_FragmentManager;
	
	class ViewHolder_Group {
		public TextView txt_groupName;
		public TextView txt_groupAddress;
		public ImageView img_updown;
		public ImageView img_state;
		public Button btn_disconnect;
	};

	class ViewHolder_Child {
		public ImageView img_thumbnail;
		public TextView txt_channel_name;
		public TextView txt_support_event;

	};

	public SearchList_Device_ExAdapter(Context c,
			ArrayList<SearchList_Device_Ex_Group> groupList,
			ArrayList<ArrayList<SiteList_Channel>> childList,
			 FragmentManager fragmentManager) {
		inflater = LayoutInflater.from(c);
		m_GroupList = groupList;
		m_ChildList = childList;
		m_FragmentManager = fragmentManager;
	}

	public void onDrop(int[] from, int[] to) {		
	}

	@Override
	public SearchList_Device_Ex_Group getGroup(int groupPosition) {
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
		final SearchList_Device_Ex_Group f = getGroup(groupPosition);

		// Sub-views are inflated and looked up only for a new row; the holder saved with setTag
		// lets a recycled view skip findViewById.
		if (v == null) {
			group_viewHolder = new ViewHolder_Group();
			v = inflater.inflate(R.layout.custom_searchlist_group, parent,
					false);
			group_viewHolder.txt_groupName = (TextView) v
					.findViewById(R.id.txt_searchlist_group_name);
			group_viewHolder.txt_groupAddress = (TextView) v
					.findViewById(R.id.txt_searchlist_group_address);
			group_viewHolder.img_updown = (ImageView) v
					.findViewById(R.id.img_searchlist_group_updown);
			group_viewHolder.img_state = (ImageView) v
					.findViewById(R.id.img_searchlist_group_state);
			group_viewHolder.btn_disconnect = (Button) v.findViewById(R.id.btn_searchlist_group_disconnect);
			v.setTag(group_viewHolder);
		} else {
			group_viewHolder = (ViewHolder_Group) v.getTag();
		}
		if (isExpanded) {
			group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_next_holo_light);
		} else {
			group_viewHolder.img_updown.setImageResource(R.drawable.ic_find_previous_holo_light);
		}
		// The state flag goes straight to setImageResource, so it must be a drawable resource id.
		group_viewHolder.img_state.setImageResource(f.getStateFlag());
		group_viewHolder.txt_groupName.setText(f.getGroupName());
		group_viewHolder.txt_groupAddress.setText(f.getGroupAddress());
		// Selecting the name view lets it scroll when the layout ellipsizes it as a marquee.
		group_viewHolder.txt_groupName.setSelected(true);
		if (f.getConnect() == true) {
			group_viewHolder.btn_disconnect.setVisibility(View.VISIBLE);
		} else {
			group_viewHolder.btn_disconnect.setVisibility(View.GONE);
		}
		// A new listener is set on every bind so it captures the group at this position, not the
		// group the recycled view showed before.
		group_viewHolder.btn_disconnect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				VideoPlayView_tablet m_VideoView = (VideoPlayView_tablet)m_FragmentManager.findFragmentById(R.id.fragment_view);
				if(m_VideoView != null)
					m_VideoView.finish(23);
								
				// These fields are reached through the class name, so the reset is shared with
				// every other reader of them.
				NetworkLive.g_iCurrentPlayDeviceUnitSListIndex = -1;
				NetworkLive.g_strCurrentDeviceUnitName = "";
				f.setConnect(false);
				// Rebinding after setConnect(false) is what hides the disconnect button, through
				// the visibility check above.
				notifyDataSetChanged();
			}
		});
		return v;
	}

	@Override
	public SiteList_Channel getChild(int groupPosition, int childPosition) {
		return m_ChildList.get(groupPosition).get(childPosition);
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		int count =0;
		// Any exception yields 0 children instead of failing. For example, three groups with only
		// two child lists give group 2 a count of 0, and a null inner list also gives 0.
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
	public View getChildView(final int groupPosition, final int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		View v = convertView;
		final SiteList_Channel f = getChild(groupPosition, childPosition);

		if (v == null) {
			child_viewHolder = new ViewHolder_Child();
			v = inflater.inflate(R.layout.custom_channellist, parent, false);
			child_viewHolder.txt_channel_name = (TextView) v
					.findViewById(R.id.txt_channellist_name);
			child_viewHolder.txt_support_event = (TextView) v
					.findViewById(R.id.txt_channellist_support);
			child_viewHolder.img_thumbnail = (ImageView) v
					.findViewById(R.id.img_channellist_thumbnail);
			v.setTag(child_viewHolder);
		} else {
			child_viewHolder = (ViewHolder_Child) v.getTag();
		}
		// Hands the channel the ImageView this row is now shown in, replacing any view it held
		// from an earlier bind.
		f.setThumbnailV(child_viewHolder.img_thumbnail);
		// The empty-string prefix turns the value into a String, so a null name is shown as
		// "null".
		child_viewHolder.txt_channel_name.setText("" + f.getChannelName());
		child_viewHolder.img_thumbnail.setImageBitmap(f.getThumbnail());
		// INVISIBLE rather than GONE keeps the label's space, so rows line up whether or not PTZ
		// is supported.
		child_viewHolder.txt_support_event.setVisibility(f.getPTZSupport() ? View.VISIBLE
				: View.INVISIBLE);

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

}
