/*
 * Holds the data behind one child row of a favorite list: two list indices, a name, a channel name
 * and number, a thumbnail bitmap, a PTZ flag, a state code, a type code and an edit flag. Values
 * are read and written only through plain getters and setters with no checks or side effects, so a
 * null or out-of-range value is kept exactly as given.
 */
package com.velledex.mobile3.exclistview;

import android.graphics.Bitmap;
import android.widget.ImageView;

public class Favorite_Device_Ex_Child {
	private int m_iFlistIndex;
	private int m_iCHlistIndex;
	private String m_ChildName;
	private boolean m_bEditFlag;
	private String m_ChildChannelName;
	private int m_ChildChannelNo;
	private Bitmap m_bmpThumbnail;
	private boolean m_bPTZ;
	/**
	 * Not set by the constructor, so it stays null until setimgState is called.
	 */
	private ImageView m_imgState;
	private int m_iState;
	private int m_iType;
	public Favorite_Device_Ex_Child(int findex, int chindex,String ChildName,String ChildChannelName,int chNo, Bitmap bmp,boolean ptz, int state,int type) {
		m_iFlistIndex = findex;
		m_iCHlistIndex = chindex;
		m_ChildName = ChildName;
		m_ChildChannelName = ChildChannelName;
		m_ChildChannelNo=chNo;
		m_bmpThumbnail = bmp;
		m_bPTZ=ptz;
		m_iState = state;
		m_iType = type;
		// Every new child starts outside edit mode until setEditMode changes it.
		m_bEditFlag = false;
	}
	
	public int getDeviceType() {
		return m_iType;
	}
	
	public int getCHListIndex() {
		return m_iCHlistIndex;
	}
	
	public int getState() {
		return m_iState;
	}
	
	public boolean getPTZ() {
		return m_bPTZ;
	}
	
	public void setPTZ(boolean ptz) {
		m_bPTZ = ptz;
	}
	
	public int getFListIndex(){
		return m_iFlistIndex;
	}
	
	public Bitmap getThumbnail() {
		return m_bmpThumbnail;
	}
	
	public void setThumbnail(Bitmap bmp) {
		m_bmpThumbnail = bmp;
	}

	public int getChannelNo() {
		return m_ChildChannelNo;
	}
	
	public void setChannelNo(int no) {
		 m_ChildChannelNo = no;
	}
	public boolean isEditMode() {
		return m_bEditFlag;
	}
	
	public void setEditMode(boolean flag) {
		m_bEditFlag = flag;
	}
	public void setChildName(String name) {
		m_ChildName = name;
	}

	public String getChildName() {
		return m_ChildName;
	}
	public void setChannelName(String add) {
		m_ChildChannelName = add;
	}
	public String getChannelName() {
		return m_ChildChannelName;
	}
	
	public ImageView getimgState() {
		return m_imgState;
	}
	
	public void setimgState(ImageView state) {
		m_imgState = state;
	}
}
