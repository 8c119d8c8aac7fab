/*
 * Shows SiteList_Channel items as rows from the custom_channellist layout, each with a thumbnail,
 * a name and a support label. getView inflates a row only when no recycled view is passed in, and
 * caches its widgets in a ViewHolder stored as the view tag. It then refreshes every widget from
 * the item at that position.
 */
package com.velledex.mobile3.clistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;

import java.util.List;

public class SiteList_Channel_Adapter extends ArrayAdapter<SiteList_Channel> 
{
	private final String TAG = "SiteList_Channel_Adapter";
		
	private ViewHolder m_ViewHolder;
	private List<SiteList_Channel> m_List;
	private Context m_Context;
	
	public SiteList_Channel_Adapter(Context context, int textViewResourceId, List<SiteList_Channel> list) 
	{
        super(context, textViewResourceId, list);
        m_Context = context;
        m_List = list;
    }
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) 
	{
		View v = convertView;
		
		if (v == null) 
		{
			m_ViewHolder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.custom_channellist, parent, false);
			m_ViewHolder.txt_channel_name = (TextView) v.findViewById(R.id.txt_channellist_name);
			m_ViewHolder.txt_support_event = (TextView) v.findViewById(R.id.txt_channellist_support);
			m_ViewHolder.img_thumbnail = (ImageView) v.findViewById(R.id.img_channellist_thumbnail);			
			v.setTag(m_ViewHolder);
		}
		else
		{
			m_ViewHolder = (ViewHolder) v.getTag();
		}

		final SiteList_Channel f = getItem(position);
		// The row's ImageView is handed to the item so other code can reach it. The bitmap is set
		// on every bind, so a recycled row does not keep the previous channel's image.
		f.setThumbnailV(m_ViewHolder.img_thumbnail);	
		m_ViewHolder.img_thumbnail.setImageBitmap(f.getThumbnail());
		m_ViewHolder.txt_channel_name.setText(""+f.getChannelName());
		// INVISIBLE rather than GONE keeps the label's space, so rows stay aligned whether or not
		// the channel supports PTZ.
		m_ViewHolder.txt_support_event.setVisibility(f.getPTZSupport() ? View.VISIBLE : View.INVISIBLE);
		return v;
	}
	
	class ViewHolder
	{
		public TextView txt_channel_name;		
		public TextView txt_support_event;
		public ImageView img_thumbnail;
	}
}
