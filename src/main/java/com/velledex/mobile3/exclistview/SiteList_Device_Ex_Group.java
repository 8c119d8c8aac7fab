/*
 * Holds the data for one group row of an expandable site list: its index, name and edit-mode flag,
 * plus references to its name text, name edit text, add button and delete button. The constructor
 * sets index and name and turns edit mode off. The index has no setter, so it stays fixed after
 * construction. The widget references stay null until their setters are called.
 */
package com.velledex.mobile3.exclistview;

import android.widget.Button;
import android.widget.TextView;

/**
 * 그룹 List Data 
 *
 */
public class SiteList_Device_Ex_Group 
{	
	/**
	 * The initializer of 0 is always overwritten by the constructor argument.
	 */
	private int m_iGroupIndex = 0;
	private String m_GroupName;
	private boolean m_bEditFlag;
	
	private TextView m_txtGroupName;
	private TextView m_txtGroupNameEdit;
	private Button m_btnAdd;
	private Button m_btnDelete;
	
	public SiteList_Device_Ex_Group(int index, String name)
	{
		m_iGroupIndex = index;
		m_GroupName = name;
		m_bEditFlag = false;
	}
	
	public int getGListIndex ()
	{
		return m_iGroupIndex;
	}
	
	public boolean isEditMode()
	{
		return m_bEditFlag;
	}
	
	public void setEditMode(boolean flag)
	{
		m_bEditFlag = flag;
	}
	
	public String getGroupName ()
	{
		return m_GroupName;
	}
	
	public void setGroupName (String name)
	{
		m_GroupName = name;
	}
	
	public TextView getTxtGroupName()
	{
		return m_txtGroupName;
	}
	
	public void setTxtGroupName (TextView name)
	{
		m_txtGroupName = name;
	}
	
	public TextView getTxtGroupNameEdit()
	{
		return m_txtGroupNameEdit;
	}
	
	public void setTxtGroupNameEdit ( TextView name)
	{
		m_txtGroupNameEdit = name;
	}
	
	public Button getbtnAdd()
	{
		return m_btnAdd;
	}
	
	public void setbtnAdd (Button add)
	{
		m_btnAdd = add;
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
