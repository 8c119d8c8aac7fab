/*
 * Holds the data for one group header of a favorite list: its index, its name, connection and edit
 * flags, and references to the widgets that show the name, an editable name, and add and delete
 * buttons. It only stores and returns these values and has no logic of its own.
 */
package com.velledex.mobile3.exclistview;

import android.widget.Button;
import android.widget.TextView;

public class Favorite_Device_Ex_Group {
	private int m_iGListIndex;
	private String m_GroupName;
	private TextView m_txtGroupName;
	private TextView m_txtGroupNameEdit;
	private Button m_btnAdd;
	private Button m_btnDelete;
	/**
	 * Not set by the constructor, so a new group reports false from getConnect until setConnect is
	 * called.
	 */
	private boolean m_bConnect;
	private boolean m_bEditFlag;
	/**
	 * The second argument, named ChildName, is stored as the group name.
	 */
	public Favorite_Device_Ex_Group(int gindex,String ChildName) {
		m_iGListIndex = gindex;
		m_GroupName=ChildName;
		m_bEditFlag = false;
	}
	
	
	public boolean getConnect() {
		return m_bConnect;
	}
	
	public void setConnect(boolean connect) {
		m_bConnect = connect;
	}
	
	public int getGListIndex() {
		return m_iGListIndex;
	}
	
	public boolean isEditMode() {
		return m_bEditFlag;
	}
	
	public void setEditMode(boolean flag) {
		m_bEditFlag = flag;
	}

	public String getGroupName() {
		return m_GroupName;
	}
	
	public void setGroupName(String name) {
		m_GroupName = name;
	}
	
	public TextView getTxtGroupName() {
		return m_txtGroupName;
	}
	
	public void setTxtGroupName(TextView name) {
		m_txtGroupName = name;
	}
	
	public TextView getTxtGroupNameEdit() {
		return m_txtGroupNameEdit;
	}
	
	public void setTxtGroupNameEdit(TextView name) {
		m_txtGroupNameEdit = name;
	}
	public Button getbtnAdd() {
		return m_btnAdd;
	}
	
	public void setbtnAdd(Button add) {
		m_btnAdd = add;
	}
	
	public Button getbtnDelete() {
		return m_btnDelete;		
	}
	
	public void setbtnDelete(Button de) {
		m_btnDelete = de;
	}
}
