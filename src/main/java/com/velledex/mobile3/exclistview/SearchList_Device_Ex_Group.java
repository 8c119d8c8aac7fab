/*
 * Holds one device group for the search list: its list index, name, address, a state value, a
 * connection flag and an ImageView reference. SearchList_Device_ExAdapter passes the state value
 * to setImageResource for the header icon and shows the disconnect button only while getConnect
 * returns true.
 */
package com.velledex.mobile3.exclistview;

import android.widget.ImageView;

public class SearchList_Device_Ex_Group {
	private int m_iSListIndex;
	private String m_GroupName;
	private String m_GroupAddress;
	private ImageView m_imgState;
	private int m_iStateFlag;
	/**
	 * Starts false because the constructor leaves it unset.
	 */
	private boolean m_bConnect;
	
	public SearchList_Device_Ex_Group(int SList_index, String ChildName,String ChildAddress,int state)  {
		m_iSListIndex = SList_index;
		m_GroupName=ChildName;
		m_GroupAddress=ChildAddress;
		m_iStateFlag = state;
		
	}	
	
	public boolean getConnect() {
		return m_bConnect;
	}
	
	public void setConnect(boolean connect) {
		m_bConnect = connect;
	}
	
	public void setSlistIndex(int slist_indeX) {
		m_iSListIndex = slist_indeX;
	}
	
	public int getSlistIndeX() {
		return m_iSListIndex;
	}

	public void setStateFlag(int flag) {
		m_iStateFlag = flag;
	}
	public int getStateFlag() {
		return m_iStateFlag;
	}
	
	public void setGroupName(String name) {
		m_GroupName = name;
	}

	public String getGroupName() {
		return m_GroupName;
	}
	public void setGroupAddress(String add) {
		m_GroupAddress = add;
	}
	public String getGroupAddress() {
		return m_GroupAddress;
	}
	
	public ImageView getimgState() {
		return m_imgState;
	}
	
	public void setimgState(ImageView state) {
		m_imgState = state;
	}
}
