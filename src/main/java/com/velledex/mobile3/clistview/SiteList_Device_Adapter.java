/*
 * Lists SiteList_Device items in custom_sitelist rows. Each row's delete button removes its item,
 * and its edit button swaps the main fragment container to an EditUnit screen for that device.
 * getView recycles rows through a ViewHolder kept as the view tag, passes the row's widgets to the
 * item, fills in the texts and attaches both click listeners. The FragmentManager given to the
 * constructor performs the navigation, so it must belong to the host that owns the fragment_main
 * container.
 */
package com.velledex.mobile3.clistview;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.fragment.content.EditUnit;

import java.util.List;

public class SiteList_Device_Adapter extends ArrayAdapter<SiteList_Device>
{
	private final String TAG = "SiteList_Device_Adapter";

	private List<SiteList_Device> m_List;
	private FragmentManager m_FragmentManager;
	/**
	 * Reassigned on every getView call, so it describes only the row most recently bound.
	 */
	private ViewHolder m_ViewHolder;
	private Context m_Context;
	
	public SiteList_Device_Adapter(Context context, int textViewResourceId, List<SiteList_Device> list, FragmentManager fm) 
	{
        super(context, textViewResourceId, list);
        m_Context = context;
        m_FragmentManager = fm;
        m_List = list;
    }
	
	@Override
	public  View getView(final int position, View convertView, ViewGroup parent) 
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
			// Hidden only at inflation. Recycled rows keep any visibility later set through the
			// item's getTxtDeviceNameEdit reference.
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
		//Add Button
		f.setBtnEditUnit(m_ViewHolder.btn_Editunit);

		// Empty-string concatenation renders a null name or address as "null".
		m_ViewHolder.txt_DeviceName.setText(""+f.getDeviceName());
		m_ViewHolder.txt_DeviceName_edit.setText(""+f.getDeviceName());
		m_ViewHolder.txt_DeviceAddress.setText(""+f.getDeviceAddress());	
		// Both listeners are replaced on each bind and capture f. A recycled row therefore acts on
		// the device it currently shows, not the one it was created for.
		m_ViewHolder.btn_Delete.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				SiteList_Device_Adapter.this.remove(f);
				notifyDataSetChanged();
			}
		});
		
		//Add Button
		m_ViewHolder.btn_Editunit.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				//replace to Edit Unit Fragment
				Fragment newFragment = EditUnit.newInstance(f.getDeviceName());
				// The transaction replaces the fragment_main content, tags it "EditUnit" and adds
				// it to the back stack, so Back returns to this list. commit schedules the change
				// to run asynchronously.
				FragmentTransaction ft = m_FragmentManager.beginTransaction();
				ft.replace(R.id.fragment_main, newFragment, "EditUnit");
				ft.addToBackStack(null);
				ft.commit();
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
