/*
 * Holds one gallery cell: a channel index fixed at construction, plus a label and a thumbnail that
 * setBitmap replaces together. The bitmap stays null until the first setBitmap call, and the
 * adapter treats null as no frame yet.
 */
package com.velledex.mobile3.gallery;

import android.graphics.Bitmap;

public class GalleryBitmap {

	private String m_strChannel;
	private Bitmap m_Bitmap;
	private int m_iRealIndex;
	
	public GalleryBitmap(int index, String name) {

		this.m_iRealIndex = index;
		this.m_strChannel = name;

	}

	public String getChannel() {

		return m_strChannel;

	}

	public Bitmap getBitmap() {

		return m_Bitmap;

	}

	public int getIndex() {
		
		return m_iRealIndex;

	}

	public void setBitmap(Bitmap bitmap, String name) {
		
		this.m_Bitmap = bitmap;
		this.m_strChannel = name;
		
	}	
}
