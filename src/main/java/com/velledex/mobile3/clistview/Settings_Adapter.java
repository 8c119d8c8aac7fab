/*
 * Binds SiteList_Device items into rows built from the custom_sitelist layout, and removes an item
 * when its row's delete button is pressed. getView reuses recycled rows through a ViewHolder
 * stored as the view tag. It then hands that row's widgets to the item, so the item's widget
 * references point at whatever row last displayed it. The m_ViewHolder field is overwritten on
 * every getView call and describes only the most recent row.
 */
package com.velledex.mobile3.clistview;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;

import java.util.List;

public class Settings_Adapter extends ArrayAdapter<SiteList_Device>
{
	private final String TAG = "Settings_Adapter";
	private List<SiteList_Device> m_List;
	
	private ViewHolder m_ViewHolder;
	
	public Settings_Adapter(Context context, int textViewResourceId, List<SiteList_Device> list, FragmentManager fm) 
	{
        super(context, textViewResourceId, list);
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
			v = vi.inflate(R.layout.custom_sitelist, parent, false);
			m_ViewHolder.txt_DeviceName = (TextView) v.findViewById(R.id.txt_sitelist_name);
			m_ViewHolder.txt_DeviceName_edit = (TextView) v.findViewById(R.id.txt_sitelist_name2);		
			m_ViewHolder.txt_DeviceAddress = (TextView) v.findViewById(R.id.txt_sitelist_address);
			m_ViewHolder.img_State = (ImageView) v.findViewById(R.id.img_sitelist_device);
			m_ViewHolder.btn_Delete = (Button) v.findViewById(R.id.btn_sitelist_delete);
			//Add Button
			m_ViewHolder.btn_Editunit = (Button) v.findViewById(R.id.btn_sitelist_edit);
			// The second name field is hidden only when a row is first inflated, so a recycled row
			// keeps whatever visibility it had.
			m_ViewHolder.txt_DeviceName_edit.setVisibility(View.INVISIBLE);
			v.setTag(m_ViewHolder);
		}
		else
		{
			m_ViewHolder = (ViewHolder) v.getTag();
		}

		final SiteList_Device f = getItem(position);		  
		f.setTxtDeviceName(m_ViewHolder.txt_DeviceName);
		f.setTxtDeviceNameEdit(m_ViewHolder.txt_DeviceName_edit);
		f.setBtnDelete(m_ViewHolder.btn_Delete);
		f.setBtnEditUnit(m_ViewHolder.btn_Editunit);

		// Concatenating with an empty string turns a null name or address into the text "null"
		// rather than throwing.
		m_ViewHolder.txt_DeviceName.setText(""+f.getDeviceName());
		m_ViewHolder.txt_DeviceName_edit.setText(""+f.getDeviceName());
		m_ViewHolder.txt_DeviceAddress.setText(""+f.getDeviceAddress());	
		// The listener is replaced on every bind, so a recycled row deletes the item it now shows.
		// remove drops f from the adapter's list and the list redraws.
		m_ViewHolder.btn_Delete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				Settings_Adapter.this.remove(f);
				notifyDataSetChanged();
			}
		});
		
		return v;
	}
	
	class ViewHolder
	{
		public TextView txt_DeviceName;
		public TextView txt_DeviceName_edit;		
		public TextView txt_DeviceAddress;
		public ImageView img_State;
		public Button btn_Delete;
		//Add Button
		public Button btn_Editunit;
	}
}
