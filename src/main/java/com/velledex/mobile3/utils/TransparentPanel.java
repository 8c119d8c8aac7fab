/*
 * Draws a rounded rectangle in the TransparentGrey color over the whole panel before the children
 * draw, so the children sit on top of it.
 */
package com.velledex.mobile3.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velledex.mobile3.activity.R;

/**
 * LinearLayout drawn on a translucent rounded background (the hidden menu over the video).
 */
public class TransparentPanel extends LinearLayout {

	private Paint m_InnerPaint;
	private RectF m_Rect = new RectF();
	private float m_fRadius;

	public TransparentPanel(Context context) {
		super(context);
		init();
	}

	public TransparentPanel(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		m_InnerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_InnerPaint.setColor(getResources().getColor(R.color.TransparentGrey));
		// A 5 dp corner radius in pixels; at density 2 it is 10 px.
		m_fRadius = 5 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		m_Rect.set(0, 0, getMeasuredWidth(), getMeasuredHeight());
		// Painted before super.dispatchDraw, so it lies under the children and is sized to the
		// current measured bounds each time.
		canvas.drawRoundRect(m_Rect, m_fRadius, m_fRadius, m_InnerPaint);
		super.dispatchDraw(canvas);
	}
}
