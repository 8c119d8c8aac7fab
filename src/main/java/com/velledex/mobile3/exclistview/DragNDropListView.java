/*
 * Adds drag-and-drop of child rows to an expandable list through a small touch state machine in
 * dispatchTouchEvent. ACTION_DOWN remembers a child row whose handle was hit, a vertical move past
 * the slop cancels the list's own gesture and calls startDrag, later moves edge-scroll and redraw,
 * and UP or CANCEL calls stopDrag. startDrag snapshots the row into a Bitmap that dispatchDraw
 * paints over the children; stopDrag recycles it and reports source and target to DropListener.
 * Edit mode must be on for a drag to begin.
 */
package com.velledex.mobile3.exclistview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ExpandableListView;

import com.velledex.mobile3.activity.R;

/**
 * ExpandableListView whose child rows can be dragged to another place in edit mode. A drag starts
 * when a touch that began on a child row's move handle slides past the touch slop, so a long press
 * still reaches OnItemLongClickListener. While dragging, a copy of the row follows the finger; on
 * release DropListener.onDrop gets {group, child} of the source and of the row under the finger.
 */
public class DragNDropListView extends ExpandableListView {

	private DropListener m_DropListener;
	private DragListener m_DragListener;
	private boolean m_bEditMode = false;

	private int m_iTouchSlop;
	private int m_iDownPos = INVALID_POSITION;	// flat position of a child row touched on its handle
	private int m_iDownY;

	private View m_DragView;					// row being dragged, null when not dragging
	private int[] m_iDragFrom;					// {group, child} of that row
	private Bitmap m_DragBitmap;
	private int m_iDragOffset;					// finger y inside the row
	private int m_iDragY;
	private Paint m_DragPaint = new Paint();

	public DragNDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		m_iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		// Alpha 160 of 255 makes the floating copy translucent.
		m_DragPaint.setAlpha(160);
	}

	public DragNDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		m_iTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		m_DragPaint.setAlpha(160);
	}

	public void setDropListener(DropListener l) {
		m_DropListener = l;
	}

	public void setDragListener(DragListener l) {
		m_DragListener = l;
	}

	public void setEditMode(boolean b) {
		m_bEditMode = b;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		int x = (int) ev.getX();
		int y = (int) ev.getY();

		// While dragging, every event is consumed here, so the list neither scrolls by finger nor
		// clicks.
		if (m_DragView != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_MOVE:
				m_iDragY = y;
				// Near the top or bottom edge the list scrolls, so rows off screen can be reached.
				int edge = getHeight() / 8;
				if (y < edge) {
					smoothScrollBy(-edge / 2, 50);
				} else if (y > getHeight() - edge) {
					smoothScrollBy(edge / 2, 50);
				}
				invalidate();
				if (m_DragListener != null) {
					m_DragListener.onDrag(x, y, this);
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				// CANCEL passes INVALID_POSITION, so nothing is dropped.
				stopDrag(ev.getAction() == MotionEvent.ACTION_UP ? pointToPosition(x, y) : INVALID_POSITION);
				break;
			}
			return true;
		}

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Reset on every down, so a touch off a handle cannot start a drag.
			m_iDownPos = INVALID_POSITION;
			m_iDownY = y;
			if (m_bEditMode) {
				int pos = pointToPosition(x, y);
				if (pos != INVALID_POSITION
						&& getPackedPositionType(getExpandableListPosition(pos)) == PACKED_POSITION_TYPE_CHILD
						&& isOnHandle(getChildAt(pos - getFirstVisiblePosition()), x)) {
					m_iDownPos = pos;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Only vertical distance counts toward starting a drag.
			if (m_iDownPos != INVALID_POSITION && Math.abs(y - m_iDownY) > m_iTouchSlop) {
				// The list's own press, long-press and scroll handling is cancelled before the drag
				// takes over the gesture.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.dispatchTouchEvent(cancel);
				cancel.recycle();
				startDrag(m_iDownPos, y);
				// Cleared so one gesture starts only one drag.
				m_iDownPos = INVALID_POSITION;
				return true;
			}
			break;
		}
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * The handle is the move icon the adapters show in edit mode (site list or favorite row). A row
	 * without one can be dragged from anywhere.
	 */
	private boolean isOnHandle(View row, int x) {
		View handle = row.findViewById(R.id.img_sitelist_child_state);
		if (handle == null) {
			handle = row.findViewById(R.id.img_favorite_child_state);
		}
		if (handle == null) {
			return true;
		}
		int[] rowLoc = new int[2];
		int[] handleLoc = new int[2];
		row.getLocationOnScreen(rowLoc);
		handle.getLocationOnScreen(handleLoc);
		// The handle's screen offset inside the row, plus the row's left edge, gives its x in list
		// coordinates, the same as the touch.
		int left = handleLoc[0] - rowLoc[0] + row.getLeft();
		return x >= left && x < left + handle.getWidth();
	}

	private void startDrag(int flatPos, int y) {
		View row = getChildAt(flatPos - getFirstVisiblePosition());
		long packed = getExpandableListPosition(flatPos);
		// The source is saved as {group, child} for onDrop.
		m_iDragFrom = new int[] { getPackedPositionGroup(packed), getPackedPositionChild(packed) };

		m_DragBitmap = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
		row.draw(new Canvas(m_DragBitmap));
		// The offset keeps the grip point under the finger while the copy moves.
		m_iDragOffset = y - row.getTop();
		m_iDragY = y;
		m_DragView = row;

		if (m_DragListener != null) {
			m_DragListener.onStartDrag(row);
		}
		invalidate();
	}

	/**
	 * Ends the drag and drops on the row at flatPos. A group row means the first place of that
	 * group; no row (outside the items, or a cancel) means no move.
	 */
	private void stopDrag(int flatPos) {
		View row = m_DragView;
		// Cleared first, so dispatchTouchEvent returns to normal handling from the next event.
		m_DragView = null;
		m_DragBitmap.recycle();
		m_DragBitmap = null;
		invalidate();

		if (m_DragListener != null) {
			m_DragListener.onStopDrag(row);
		}
		if (flatPos != INVALID_POSITION && m_DropListener != null) {
			long packed = getExpandableListPosition(flatPos);
			int group = getPackedPositionGroup(packed);
			// A group row maps to child 0 of that group.
			int child = getPackedPositionType(packed) == PACKED_POSITION_TYPE_CHILD ? getPackedPositionChild(packed) : 0;
			m_DropListener.onDrop(m_iDragFrom, new int[] { group, child });
		}
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (m_DragBitmap != null) {
			// Drawn after the children so it is on top, at x 0 with its top at the finger y minus
			// the grip offset.
			canvas.drawBitmap(m_DragBitmap, 0, m_iDragY - m_iDragOffset, m_DragPaint);
		}
	}
}
