/*
 * Holds the data for one device row of an expandable site list: its index, name, address, a check
 * flag, an edit-mode flag and an integer state. It also keeps references to the row's name text,
 * name edit text, state image and delete button, so the code that owns the row can reach those
 * widgets later. Every member is a plain getter or setter. The constructor sets index, name,
 * address and state, and turns edit mode off.
 */
package com.velledex.mobile3.exclistview;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 디바이스 List Data 
 *
 */
public class SiteList_Device_Ex_Child 
{
	/**
	 * The constructor does not set this flag, so it stays false until setCheck is called.
	 */
	private boolean m_bCheck;
	private int m_iIndex;
	private String m_ChildName;
	private String m_ChildAddress;
	private boolean m_bEditFlag;
	
	/**
	 * Holds whatever integer the caller passes to the constructor or to setStateFlag; this class
	 * does not check or interpret the value.
	 */
	private int m_iStateFlag;
	
	/**
	 * The four widget references stay null until their setters are called; this object only stores
	 * them and never creates or inflates views.
	 */
	private TextView m_txtChildName;
	private TextView m_txtChildNameEdit;
	private ImageView m_imgState;
	private Button m_btnDelete;
	
	public SiteList_Device_Ex_Child(int index, String ChildName, String ChildAddress, int state)
	{
		this.m_iIndex = index;
		m_ChildName = ChildName;
		m_ChildAddress = ChildAddress;
		m_bEditFlag = false;
		
		m_iStateFlag = state;
	}
	
	public boolean getCheck ()
	{
		return m_bCheck;
	}
	
	public void setCheck (boolean chk)
	{
		m_bCheck = chk;
	}
	
	public void setIndex (int index)
	{
		m_iIndex = index;
	}
	
	/**
	 * Returns the index given to the constructor, or the last value passed to setIndex.
	 */
	public int getSListIndex ()
	{
		return m_iIndex;
	}

	public int getStateFlag()
	{
		return m_iStateFlag;
	}
	
	public void setStateFlag(int flag)
	{
		m_iStateFlag = flag;
	}
	
	public boolean isEditMode()
	{
		return m_bEditFlag;
	}
	
	public void setEditMode(boolean flag)
	{
		m_bEditFlag = flag;
	}
	
	public void setChildName (String name)
	{
		m_ChildName = name;
	}
	
	public String getChildName ()
	{
		return m_ChildName;
	}
	
	public void setChildAddress (String add)
	{
		m_ChildAddress = add;
	}
	
	public String getChildAddress ()
	{
		return m_ChildAddress;
	}

	public TextView getTxtChildName()
	{
		return m_txtChildName;
	}
	
	public void setTxtChildName (TextView name)
	{
		m_txtChildName = name;
	}
	
	public TextView getTxtChildNameEdit()
	{
		return m_txtChildNameEdit;
	}
	
	public void setTxtChildNameEdit ( TextView name)
	{
		m_txtChildNameEdit = name;
	}
	
	public ImageView getimgState ()
	{
		return m_imgState;
	}
	
	public void setimgState (ImageView state)
	{
		m_imgState = state;
	}
	
	public Button getbtnDelete ()
	{
		return m_btnDelete;
	}
	
	public void setbtnDelete (Button de)
	{
		m_btnDelete= de;
	}
}
