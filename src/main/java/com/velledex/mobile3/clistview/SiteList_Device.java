/*
 * Holds a device's name and address, together with references to the widgets of the list row that
 * last displayed it. The adapters set the name field, the hidden edit field and both buttons on
 * each getView call. These references therefore change as rows are recycled, and they are null
 * until the item is first shown.
 */
package com.velledex.mobile3.clistview;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class SiteList_Device 
{
	private String m_strDeviceName;
	private String m_strDeviceAddress;
	private ImageView m_imgState;
	
	private Button m_btnDelete;
	
	private TextView m_txtDeviceName;
	private TextView m_txtDeviceName_edit;
	//EditUnit button
	private Button m_btnEditUnit;
	
	/**
	 * Only the name and address are set here, so every widget reference starts null.
	 */
	public SiteList_Device(String DeviceName, String DeviceAddress)
	{
		m_strDeviceName = DeviceName;
		m_strDeviceAddress = DeviceAddress;
	}
	
	public String getDeviceName() 
	{
		return m_strDeviceName;
	}
	/**
	 * Changes only the stored string. A row already showing the old name keeps it until the
	 * adapter binds that row again.
	 */
	public void setDeviceName(String DeviceName) 
	{
		m_strDeviceName = DeviceName;
	}
	public String getDeviceAddress() 
	{
		return m_strDeviceAddress;
	}
	public void setDeviceAddress(String DeviceAddress) 
	{
		m_strDeviceAddress = DeviceAddress;
	}
	public Button getBtnDelete()
	{
		return m_btnDelete;
	}	
	public void setBtnDelete(Button btnDelete)
	{
		m_btnDelete = btnDelete;
	}	
	public Button getBtnEditUnit()	  
	{
		return m_btnEditUnit;
	}
	public void setBtnEditUnit(Button btnEditUnit)
	{
		m_btnEditUnit = btnEditUnit;
	}	

	public TextView getTxtDeviceName()
	{
		return m_txtDeviceName;
	}	
	public void setTxtDeviceName(TextView txtDeviceName)
	{
		m_txtDeviceName = txtDeviceName;
	}	

	public TextView getTxtDeviceNameEdit()
	{
		return m_txtDeviceName_edit;
	}	
	public void setTxtDeviceNameEdit(TextView txtDeviceName_edit)
	{
		m_txtDeviceName_edit = txtDeviceName_edit;
	}
	
	public ImageView getImgState()
	{
		return m_imgState;
	}
	public void setImgState(ImageView imgState)
	{
		m_imgState = imgState;
	}
}
