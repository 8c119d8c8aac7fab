/*
 * Backs a gallery of channel thumbnails, one GalleryBitmap per channel from 0 to max-1. Each label
 * is the 1-based number plus a channel name. In play mode 3 the name comes from device info via
 * the favorite channel list; otherwise it comes from the global name table. setItem replaces a
 * cell's bitmap and label, and getView draws it. getView reuses row views through a ViewHolder,
 * borders the current channel's cell and shows a placeholder until a bitmap arrives.
 */
package com.velledex.mobile3.gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.FavoriteChannelInfo;
import com.velledex.mobile3.network.NetworkLive;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {

	private Context m_Context;
	/**
	 * Overwritten on every getView call, so it only holds the current row's views for the length
	 * of that call.
	 */
	private ViewHolder m_ViewHolder;
	private ArrayList<GalleryBitmap> m_arrMJPEG;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private int m_iCurrentChannel, m_iMaxChannel;

	public GalleryAdapter(Context c, int currentch, int max, ArrayList<FavoriteChannelInfo> arrChannelInfo) {
		
		this.m_Context = c;
		this.m_iCurrentChannel = currentch;
		this.m_iMaxChannel = max;
		this.m_arrChannelInfo = arrChannelInfo;
		this.m_arrMJPEG = new ArrayList<GalleryBitmap>();
		
		for (int i = 0; i < m_iMaxChannel; i++) {
			
			// In mode 3, entry i of arrChannelInfo picks the device by socket index and the name
			// by channel number, so that list needs at least max entries. For example, channel 0
			// is labelled "1. " followed by its name.
			if (NetworkLive.g_iPlayMode != 3) {
				
				m_arrMJPEG.add(new GalleryBitmap(i, (i+1) + ". " + NetworkLive.g_strChannelName[i]));
				
			} else {
				
				m_arrMJPEG.add(new GalleryBitmap(i, (i+1) + ". " + NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(i).getSocketIndex()).getDeviceChannelName(m_arrChannelInfo.get(i).getChannelNumber())));
				
			}
			
		}
		
	}

	/**
	 * index must lie in 0..max-1, or ArrayList.get throws IndexOutOfBoundsException.
	 */
	public void setItem(int index, Bitmap bitmap, String channel) {

		m_arrMJPEG.get(index).setBitmap(bitmap, channel);

	}

	@Override
	public int getCount() {

		return m_arrMJPEG.size();

	}

	@Override
	public GalleryBitmap getItem(int position) {

		return m_arrMJPEG.get(position);

	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		View view = convertView;

		// A new row view is inflated only when no recycled view is passed in; otherwise its holder
		// is read back from the tag.
		if (view == null) {

			m_ViewHolder = new ViewHolder();

			view = ((LayoutInflater) m_Context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
					.inflate(R.layout.custom_galleryview, parent, false);

			m_ViewHolder.txt_Channel = (TextView) view.findViewById(R.id.txt_gallery);
			m_ViewHolder.img_View = (ImageView) view.findViewById(R.id.img_gallery);

			view.setTag(m_ViewHolder);

		} else {

			m_ViewHolder = (ViewHolder) view.getTag();

		}

		GalleryBitmap f = getItem(position);

		m_ViewHolder.txt_Channel.setText(f.getChannel());
		m_ViewHolder.txt_Channel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10.0F);

		// Compares the cell's stored channel index, not the list position, with the current
		// channel.
		if (f.getIndex() == m_iCurrentChannel) {

			view.setBackgroundResource(R.drawable.border_image);

		} else {

			// Recycled views may still carry the border, so every other cell is reset to black
			// explicitly.
			view.setBackgroundColor(Color.parseColor("#000000"));
			
		}

		// If no frame has arrived yet, the image view shows the placeholder again.
		if (f.getBitmap() != null) {

			m_ViewHolder.img_View.setImageBitmap(m_arrMJPEG.get(position).getBitmap());

		} else {

			m_ViewHolder.img_View.setImageResource(R.drawable.no_thumbnail);

		}

		return view;
	}

	class ViewHolder {

		public ImageView img_View;
		public TextView txt_Channel;

	}

}
