/*
 * Holds a fixed action id, title and optional icon that QuickAction.addActionItem turns into one
 * clickable popup row.
 */
package com.velledex.mobile3.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup. The id is what OnActionItemClickListener reports; the icon may
 * be null.
 */
public class ActionItem {

	private int m_iActionId;
	private String m_strTitle;
	private Drawable m_Icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		m_iActionId = actionId;
		m_strTitle = title;
		m_Icon = icon;
	}

	public int getActionId() {
		return m_iActionId;
	}

	public String getTitle() {
		return m_strTitle;
	}

	public Drawable getIcon() {
		return m_Icon;
	}
}
