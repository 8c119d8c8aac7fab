/*
 * Builds an anchored popup menu. The constructor wraps the inflated layout in a focusable,
 * outside-touchable PopupWindow. addActionItem inflates one row per ActionItem into the tracks
 * container, with a click handler that reports the row and dismisses the window. show measures the
 * content, picks the side of the anchor, shrinks the scroller when needed, moves the matching
 * arrow under the anchor's centre and opens the window. Every dismissal reaches OnDismissListener
 * through the window's own listener.
 */
package com.velledex.mobile3.quickaction;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;

/**
 * Popup list of ActionItems shown next to an anchor view, with an arrow pointing at it. It opens
 * below the anchor when there is room there, otherwise above. Picking an item reports it and
 * closes the popup.
 */
public class QuickAction {

	/** Items stacked in a column; the only layout there is (popup_vertical). */
	public static final int VERTICAL = 1;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}

	private Context m_Context;
	private LayoutInflater m_Inflater;
	private PopupWindow m_Window;
	private View m_RootView;
	private ViewGroup m_Tracks;
	private View m_Scroller;
	private ImageView m_ArrowUp;
	private ImageView m_ArrowDown;
	private int m_iItemCount = 0;

	private OnActionItemClickListener m_ItemClickListener;
	private OnDismissListener m_DismissListener;

	/**
	 * orientation: VERTICAL; popup_vertical is the only layout, so it is used for any value.
	 */
	public QuickAction(Context context, int orientation) {
		m_Context = context;
		m_Inflater = LayoutInflater.from(context);

		m_RootView = m_Inflater.inflate(R.layout.popup_vertical, null);
		m_Tracks = (ViewGroup) m_RootView.findViewById(R.id.tracks);
		m_Scroller = m_RootView.findViewById(R.id.scroller);
		m_ArrowUp = (ImageView) m_RootView.findViewById(R.id.arrow_up);
		m_ArrowDown = (ImageView) m_RootView.findViewById(R.id.arrow_down);

		m_Window = new PopupWindow(context);
		m_Window.setContentView(m_RootView);
		m_Window.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		m_Window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// The popup layout draws its own background. A background is still needed so that a
		// touch outside or Back closes the window.
		m_Window.setBackgroundDrawable(new ColorDrawable(0));
		m_Window.setTouchable(true);
		// Focusable, so Back goes to the popup and closes it.
		m_Window.setFocusable(true);
		m_Window.setOutsideTouchable(true);
		m_Window.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// The listener is read at dismiss time, so one set after construction still
				// counts.
				if (m_DismissListener != null) {
					m_DismissListener.onDismiss();
				}
			}
		});
	}

	/**
	 * Adds a row; pos reported on click is the order in which items were added.
	 */
	public void addActionItem(ActionItem action) {
		// Each row keeps its own final pos and id for its click handler.
		final int pos = m_iItemCount++;
		final int actionId = action.getActionId();

		// Inflated with the parent only for its layout params; addView below attaches it.
		View container = m_Inflater.inflate(R.layout.action_item_vertical, m_Tracks, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);

		if (action.getIcon() != null) {
			img.setImageDrawable(action.getIcon());
		} else {
			// GONE, so the title takes the icon's space.
			img.setVisibility(View.GONE);
		}
		text.setText(action.getTitle());

		container.setFocusable(true);
		container.setClickable(true);
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (m_ItemClickListener != null) {
					m_ItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Dismissed after the callback, so any item click closes the popup.
				m_Window.dismiss();
			}
		});

		m_Tracks.addView(container);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		m_ItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		m_DismissListener = listener;
	}

	public void show(View anchor) {
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		DisplayMetrics dm = m_Context.getResources().getDisplayMetrics();

		// Measure with the list at full height; a previous show may have limited it.
		m_Scroller.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
		// UNSPECIFIED gives the natural size with no limit.
		m_RootView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int popupWidth = m_RootView.getMeasuredWidth();
		int popupHeight = m_RootView.getMeasuredHeight();

		int spaceAbove = location[1];
		int spaceBelow = dm.heightPixels - location[1] - anchor.getHeight();
		// Below when the popup fits there or when below has at least as much room. Example: an
		// anchor at y 1000, 100 px tall, on a 1280 px screen with a 400 px popup leaves 180 below
		// and 1000 above, so it opens above.
		boolean below = spaceBelow >= popupHeight || spaceBelow >= spaceAbove;

		// Too tall for the chosen side: the scroller gives up the difference.
		int space = below ? spaceBelow : spaceAbove;
		if (popupHeight > space) {
			// The scroller gives up the overflow: popup 400, space 300 and scroller 350 give 250.
			m_Scroller.getLayoutParams().height = Math.max(m_Scroller.getMeasuredHeight() - (popupHeight - space), 0);
			popupHeight = space;
		}

		int anchorCenterX = location[0] + anchor.getWidth() / 2;
		// Centred on the anchor but kept on screen; a popup wider than the screen starts at 0.
		int x = Math.max(0, Math.min(anchorCenterX - popupWidth / 2, dm.widthPixels - popupWidth));
		// Above, the top is the anchor's top minus the height, which may have been reduced.
		int y = below ? location[1] + anchor.getHeight() : location[1] - popupHeight;

		ImageView arrow = below ? m_ArrowUp : m_ArrowDown;
		(below ? m_ArrowDown : m_ArrowUp).setVisibility(View.INVISIBLE);
		arrow.setVisibility(View.VISIBLE);
		((ViewGroup.MarginLayoutParams) arrow.getLayoutParams()).leftMargin = anchorCenterX - x - arrow.getMeasuredWidth() / 2;

		// NO_GRAVITY makes x and y offsets from the screen's top-left.
		m_Window.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
	}
}
