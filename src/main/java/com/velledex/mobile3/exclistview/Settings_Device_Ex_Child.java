/*
 * Plain model for one settings row: a label, a checked flag, a display mode taken from the three
 * constants, and the CheckBox view last bound to it by the adapter.
 */
package com.velledex.mobile3.exclistview;

import android.widget.CheckBox;

public class Settings_Device_Ex_Child {
	private String m_strItemName = "";
	private boolean m_bChkFlag = false;
	/**
	 * No validation is done. A mode outside 0 to 2 makes the adapter hide both button and check
	 * box but keep the frame visible.
	 */
	private int m_bMode = 0;	// 0 = Normal Item, 1 = Check Box Item, 2 = Button Item
	private CheckBox m_Checkbox;
	public static final int NORMAL_ITEM = 0;
	public static final int CHECKBOX_ITEM = 1;
	public static final int BUTTON_ITEM = 2;
	
	public Settings_Device_Ex_Child(String ItemName,boolean b,int mode) {
		m_strItemName = ItemName;
		m_bChkFlag = b;
		m_bMode = mode;
	}
	
	public void setItempName(String name)
	{
		m_strItemName = name;
	}

	public String getItempName()
	{
		return m_strItemName;
	}
	
	public boolean isCheck()
	{
		return m_bChkFlag;
	}
	
	public void setCheck(boolean state)
	{
		m_bChkFlag = state;
	}
	
	public int getChkMode()
	{
		return m_bMode;
	}
	
	public void setChkMode(int state)
	{
		m_bMode = state;
	}
	public CheckBox getChechBox()
	{
		return m_Checkbox;
	}
	public void setChechBox(CheckBox v)
	{
		m_Checkbox = v;
	}

}
