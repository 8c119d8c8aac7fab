/*
 * Stand-in for the kankan wheel-picker library (kankan.wheel.widget), which no registry serves:
 * written from this app's callers (SearchDialog, PlaybackTimeSet) only.
 */
package kankan.wheel.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;

import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.WheelViewAdapter;

/**
 * Vertical picker: the current item in a highlighted band in the middle, its neighbours above and
 * below. A drag moves the items with the finger, a fling keeps them running, and the wheel then
 * settles on the item nearest the band. A cyclic wheel wraps from the last item to the first;
 * another stops at both ends. Every change of the current item, by scrolling, by setCurrentItem or
 * by a new adapter with fewer items, is told to the changing listeners.
 */
public class WheelView extends View {
	/**
	 * Fixed at five rows here; the library's WheelView starts at five but lets setVisibleItems
	 * change how many rows it measures for.
	 */
	private static final int DEFAULT_VISIBLE_ITEMS = 5;
	private static final int ITEM_PADDING_DP = 6;
	private static final int JUSTIFY_DURATION = 300;

	private WheelViewAdapter m_Adapter;
	private int m_iCurrentItem = 0;
	private boolean m_bCyclic = false;
	private ArrayList<OnWheelChangedListener> m_ChangingListeners = new ArrayList<OnWheelChangedListener>();

	// How far the items are moved from their resting place, in pixels; positive is down.
	private int m_iScrollOffset = 0;
	private Scroller m_Scroller;
	private int m_iLastScrollY;
	private boolean m_bJustifying = false;
	private VelocityTracker m_VelocityTracker;
	private float m_fLastTouchY;
	private int m_iMinFlingVelocity;
	private int m_iMaxFlingVelocity;

	private Paint m_ItemPaint;
	private Paint m_ValuePaint;
	private Paint m_BackgroundPaint;
	private Paint m_CenterPaint;
	private Paint m_LinePaint;
	private int m_iItemPadding;

	private DataSetObserver m_AdapterObserver = new DataSetObserver() {
		@Override
		public void onChanged() {
			requestLayout();
			invalidate();
		}
	};

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		m_Scroller = new Scroller(context);
		ViewConfiguration configuration = ViewConfiguration.get(context);
		m_iMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
		m_iMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();

		m_ItemPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_ItemPaint.setTextAlign(Paint.Align.CENTER);
		m_ItemPaint.setColor(0xFF333333);

		m_ValuePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_ValuePaint.setTextAlign(Paint.Align.CENTER);
		m_ValuePaint.setColor(0xFF000000);
		m_ValuePaint.setTypeface(Typeface.DEFAULT_BOLD);

		m_BackgroundPaint = new Paint();
		m_CenterPaint = new Paint();
		m_CenterPaint.setColor(0x4033B5E5);
		m_LinePaint = new Paint();
		m_LinePaint.setColor(0xFF33B5E5);
		m_LinePaint.setStrokeWidth(2);

		m_iItemPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ITEM_PADDING_DP,
				getResources().getDisplayMetrics());
		updateTextSize();
	}

	/**
	 * The current item is kept; with fewer items than before it becomes the last one.
	 */
	public void setViewAdapter(WheelViewAdapter adapter) {
		if (m_Adapter != null)
			m_Adapter.unregisterDataSetObserver(m_AdapterObserver);
		m_Adapter = adapter;
		if (m_Adapter != null)
			m_Adapter.registerDataSetObserver(m_AdapterObserver);

		int count = getItemsCount();
		if (count > 0 && m_iCurrentItem >= count)
			changeCurrentItem(count - 1);
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return m_Adapter;
	}

	/**
	 * An index outside the items wraps on a cyclic wheel and is ignored on another.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;
		if (index < 0 || index >= count) {
			if (!m_bCyclic)
				return;
			index = ((index % count) + count) % count;
		}
		m_Scroller.forceFinished(true);
		m_bJustifying = false;
		m_iScrollOffset = 0;
		changeCurrentItem(index);
		invalidate();
	}

	public int getCurrentItem() {
		return m_iCurrentItem;
	}

	public void setCyclic(boolean isCyclic) {
		m_bCyclic = isCyclic;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		m_ChangingListeners.add(listener);
	}

	private void changeCurrentItem(int index) {
		if (index == m_iCurrentItem)
			return;
		int old = m_iCurrentItem;
		m_iCurrentItem = index;
		// Only changing listeners are told anything here; the library's WheelView also tells its
		// scrolling listeners when a scroll starts and when it ends.
		for (OnWheelChangedListener listener : new ArrayList<OnWheelChangedListener>(m_ChangingListeners)) {
			listener.onChanged(this, old, index);
		}
	}

	private int getItemsCount() {
		return m_Adapter != null ? m_Adapter.getItemsCount() : 0;
	}

	private void updateTextSize() {
		int size = AbstractWheelTextAdapter.DEFAULT_TEXT_SIZE;
		if (m_Adapter instanceof AbstractWheelTextAdapter)
			size = ((AbstractWheelTextAdapter) m_Adapter).getTextSize();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, size, getResources().getDisplayMetrics());
		m_ItemPaint.setTextSize(px);
		m_ValuePaint.setTextSize(px);
	}

	private int getItemHeight() {
		Paint.FontMetricsInt fm = m_ValuePaint.getFontMetricsInt();
		return Math.max(1, fm.descent - fm.ascent + m_iItemPadding * 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		updateTextSize();

		int count = getItemsCount();
		float maxWidth = m_ValuePaint.measureText("00");
		for (int i = 0; i < count; i++) {
			// Width comes from the measured item text here; the library's WheelView instead
			// measures the item views its adapter builds.
			CharSequence text = m_Adapter.getItemText(i);
			if (text != null)
				maxWidth = Math.max(maxWidth, m_ValuePaint.measureText(text.toString()));
		}

		int width = (int) maxWidth + m_iItemPadding * 4 + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * DEFAULT_VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// darker towards the top and bottom edges, like a drum
		m_BackgroundPaint.setShader(new LinearGradient(0, 0, 0, h, new int[] { 0xFFAAAAAA, 0xFFFFFFFF, 0xFFAAAAAA },
				null, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		updateTextSize();

		int width = getWidth();
		int height = getHeight();
		int itemHeight = getItemHeight();
		int centerY = height / 2;

		canvas.drawRect(0, 0, width, height, m_BackgroundPaint);
		canvas.drawRect(0, centerY - itemHeight / 2, width, centerY + itemHeight / 2, m_CenterPaint);

		int count = getItemsCount();
		if (count > 0) {
			Paint.FontMetricsInt fm = m_ValuePaint.getFontMetricsInt();
			int half = height / itemHeight / 2 + 1;
			float x = width / 2f;
			for (int k = -half; k <= half; k++) {
				int index = m_iCurrentItem + k;
				if (m_bCyclic)
					index = ((index % count) + count) % count;
				else if (index < 0 || index >= count)
					continue;

				// Items are drawn as plain text with this view's own paints; the library's
				// WheelView lays out and draws the views the adapter returns from getItem.
				CharSequence text = m_Adapter.getItemText(index);
				if (text == null)
					continue;

				int itemCenter = centerY + k * itemHeight + m_iScrollOffset;
				float baseline = itemCenter - (fm.ascent + fm.descent) / 2f;
				int distance = Math.abs(itemCenter - centerY);
				if (distance < itemHeight / 2) {
					canvas.drawText(text.toString(), x, baseline, m_ValuePaint);
				} else {
					// neighbours fade with their distance from the middle
					int alpha = 255 - 255 * distance / (height / 2 + itemHeight);
					m_ItemPaint.setAlpha(Math.max(60, Math.min(255, alpha)));
					canvas.drawText(text.toString(), x, baseline, m_ItemPaint);
				}
			}
		}

		canvas.drawLine(0, centerY - itemHeight / 2, width, centerY - itemHeight / 2, m_LinePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, width, centerY + itemHeight / 2, m_LinePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0)
			return false;

		if (m_VelocityTracker == null)
			m_VelocityTracker = VelocityTracker.obtain();
		m_VelocityTracker.addMovement(event);

		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			m_Scroller.forceFinished(true);
			m_bJustifying = false;
			m_fLastTouchY = event.getY();
			// a wheel inside a scrolling parent keeps its vertical drags
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);
			break;

		case MotionEvent.ACTION_MOVE: {
			int delta = (int) (event.getY() - m_fLastTouchY);
			if (delta != 0) {
				m_fLastTouchY += delta;
				doScroll(delta);
			}
			break;
		}

		// Lifting the finger only flings or settles here; the library's WheelView also tells its
		// clicking listeners when a tap lands on an item.
		case MotionEvent.ACTION_UP: {
			m_VelocityTracker.computeCurrentVelocity(1000, m_iMaxFlingVelocity);
			int velocity = (int) m_VelocityTracker.getYVelocity();
			if (Math.abs(velocity) > m_iMinFlingVelocity) {
				m_iLastScrollY = 0;
				m_bJustifying = false;
				m_Scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
				invalidate();
			} else {
				justify();
			}
			m_VelocityTracker.recycle();
			m_VelocityTracker = null;
			break;
		}

		case MotionEvent.ACTION_CANCEL:
			justify();
			m_VelocityTracker.recycle();
			m_VelocityTracker = null;
			break;
		}
		return true;
	}

	@Override
	public void computeScroll() {
		if (m_Scroller.computeScrollOffset()) {
			int y = m_Scroller.getCurrY();
			int delta = y - m_iLastScrollY;
			m_iLastScrollY = y;
			if (delta != 0)
				doScroll(delta);

			if (m_Scroller.isFinished()) {
				// a finished fling settles on the nearest item; a finished settle is the end
				if (m_bJustifying)
					m_bJustifying = false;
				else
					justify();
			} else {
				invalidate();
			}
		}
	}

	/**
	 * Moves the items by delta pixels. Every whole item height passed changes the current item: down
	 * brings the previous items to the middle, up the next ones. A non-cyclic wheel stops at its
	 * first and last item.
	 */
	private void doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0)
			return;

		int itemHeight = getItemHeight();
		m_iScrollOffset += delta;
		int shift = m_iScrollOffset / itemHeight;
		int pos = m_iCurrentItem - shift;
		m_iScrollOffset -= shift * itemHeight;

		if (m_bCyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0 || (pos == 0 && m_iScrollOffset > 0)) {
			pos = 0;
			m_iScrollOffset = 0;
			m_Scroller.forceFinished(true);
		} else if (pos >= count || (pos == count - 1 && m_iScrollOffset < 0)) {
			pos = count - 1;
			m_iScrollOffset = 0;
			m_Scroller.forceFinished(true);
		}

		changeCurrentItem(pos);
		invalidate();
	}

	/**
	 * Scrolls the items, in a short animation, so that the one nearest the middle rests there.
	 */
	private void justify() {
		if (m_iScrollOffset == 0)
			return;

		int itemHeight = getItemHeight();
		int target;
		if (Math.abs(m_iScrollOffset) > itemHeight / 2)
			target = m_iScrollOffset > 0 ? itemHeight - m_iScrollOffset : -itemHeight - m_iScrollOffset;
		else
			target = -m_iScrollOffset;

		m_iLastScrollY = 0;
		m_bJustifying = true;
		m_Scroller.startScroll(0, 0, 0, target, JUSTIFY_DURATION);
		invalidate();
	}
}
