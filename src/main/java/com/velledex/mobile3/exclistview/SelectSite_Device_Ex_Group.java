/*
 * Holds one device group for the site-selection list: its index, name, address and a state value,
 * which SelectSite_Device_ExAdapter passes to setImageResource for the header icon.
 */
package com.velledex.mobile3.exclistview;

public class SelectSite_Device_Ex_Group {
	/**
	 * Set only in the constructor, since there is no setter.
	 */
	private int m_iSListIndex;
	private String m_GroupName;
	private String m_GroupAddress;
	private int m_iStateFlag;
	public SelectSite_Device_Ex_Group(int index, String GroupName, String GroupAddress,int state)  {
		m_iSListIndex = index;
		m_GroupName=GroupName;
		m_GroupAddress=GroupAddress;
		m_iStateFlag = state;
	}
	
	public void setStateFlag(int flag) {
		m_iStateFlag = flag;
	}
	public int getStateFlag() {
		return m_iStateFlag;
	}
	
	public int getSListIndex() {
		return m_iSListIndex;
	}
	public String getGroupName() {
		return m_GroupName;
	}
	public void setGroupName(String name) {
		m_GroupName = name;
	}
	public String getGroupAddress() {
		return m_GroupAddress;
	}
	public void setGroupAddress(String add) {
		m_GroupAddress = add;
	}
}
