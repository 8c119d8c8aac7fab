/*
 * Holds one selectable channel row for the site-selection list: its index, name, channel number,
 * thumbnail, PTZ flag and selected flag, plus references to a CheckBox and an ImageView.
 * SelectSite_Device_ExAdapter binds the selected flag to the row's checkbox and reads it in
 * isLimit to count devices.
 */
package com.velledex.mobile3.exclistview;

import android.graphics.Bitmap;
import android.widget.CheckBox;
import android.widget.ImageView;

public class SelectSite_Device_Ex_Child {
	private int m_iCHListIndex;
	private String m_ChildName;
	/**
	 * Selection state that outlives view recycling; the checkbox only mirrors it.
	 */
	private boolean m_Check;
	private Bitmap m_Thumb;
	/**
	 * Reassigned by the adapter on every bind, so it points to the checkbox that last showed this
	 * child.
	 */
	private CheckBox m_chkbox;
	private ImageView m_imgThumb;
	private boolean m_bPtz;
	private int m_ChNo;
	public void setPTZ(boolean ptz) {
		 m_bPtz = ptz;
	}
	
	public boolean getPTZ() {
		return m_bPtz;
	}

	public SelectSite_Device_Ex_Child(int index, String ChildName,int ChNo, Bitmap bmp,boolean ptz, boolean check) {
		m_iCHListIndex = index;
		m_ChildName=ChildName;
		m_ChNo = ChNo;
		m_Thumb = bmp;
		m_bPtz=ptz;
		m_Check=check;
	}
	
	public int getCHListIndex() {
		return m_iCHListIndex;
	}
	
	public int getChNo() {
		return m_ChNo;
	}
	
	public void setChildName(String name) {
		m_ChildName = name;
	}

	public Bitmap getThumbnail(){
		return m_Thumb;
	}
	public void setThumbnail(Bitmap b) {
		m_Thumb =b;
	}
	public String getChildName() {
		return m_ChildName;
	}
	public void setSelected(boolean c) {
		m_Check =c;
	}
	public boolean isSelected(){
		return m_Check;
	}
	
	public ImageView getimgThumb() {
		return m_imgThumb;
	}
	
	public void setimgThumb(ImageView state) {
		m_imgThumb = state;
	}
	
	public CheckBox getCheckBox() {
		return m_chkbox;
	}

	public void setCheckBox(CheckBox state) {
		m_chkbox = state;
	}
}
