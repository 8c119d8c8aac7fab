/*
 * Measures a sliding drawer from its own children instead of from its parent. The constructors
 * read android:orientation once into m_bVertical, and onMeasure then measures the handle first and
 * gives the content only the space left along that axis.
 */
package com.velledex.mobile3.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.SlidingDrawer;

/**
 * SlidingDrawer that takes the size of its handle and content instead of its parent's, so it can
 * be wrap_content and does not cover the whole video. android:topOffset is not taken into account.
 */
public class WrappingSlidingDrawer extends SlidingDrawer {

	private boolean m_bVertical;

	public WrappingSlidingDrawer(Context context, AttributeSet attrs) {
		// attrs must not be null. If the XML has no android:orientation, the drawer counts as
		// vertical.
		super(context, attrs);
		m_bVertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
				"orientation", ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
	}

	public WrappingSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_bVertical = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android",
				"orientation", ORIENTATION_VERTICAL) == ORIENTATION_VERTICAL;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// super.onMeasure is never called, so this method alone sets the measured size.
		final View handle = getHandle();
		final View content = getContent();
		measureChild(handle, widthMeasureSpec, heightMeasureSpec);

		// The content gets what the handle leaves along the sliding direction.
		if (m_bVertical) {
			// The content spec keeps the parent's mode, and Math.max stops it going negative when
			// the handle is larger than the space. For example, a 500 px AT_MOST height with a 40
			// px handle leaves the content 460 px AT_MOST, and the drawer is then 40 px plus the
			// content's height tall.
			int height = MeasureSpec.getSize(heightMeasureSpec) - handle.getMeasuredHeight();
			measureChild(content, widthMeasureSpec,
					MeasureSpec.makeMeasureSpec(Math.max(height, 0), MeasureSpec.getMode(heightMeasureSpec)));
			setMeasuredDimension(Math.max(handle.getMeasuredWidth(), content.getMeasuredWidth()),
					handle.getMeasuredHeight() + content.getMeasuredHeight());
		} else {
			// The same rule applies horizontally: widths along the axis add up, and the height is
			// the larger of the two children.
			int width = MeasureSpec.getSize(widthMeasureSpec) - handle.getMeasuredWidth();
			measureChild(content, MeasureSpec.makeMeasureSpec(Math.max(width, 0), MeasureSpec.getMode(widthMeasureSpec)),
					heightMeasureSpec);
			setMeasuredDimension(handle.getMeasuredWidth() + content.getMeasuredWidth(),
					Math.max(handle.getMeasuredHeight(), content.getMeasuredHeight()));
		}
	}
}
