/*
 * Stand-in for the kankan wheel-picker library (kankan.wheel.widget), which no registry serves:
 * written from this app's callers (SearchDialog, PlaybackTimeSet) only.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * The numbers min to max, both included; item 0 is min. For example (1, 12) has 12 items and
 * item 4 reads "5".
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {
	private int m_iMin;
	private int m_iMax;

	/**
	 * Unlike the library, there is no format-string constructor; items are always plain
	 * Integer.toString.
	 */
	public NumericWheelAdapter(Context context, int min, int max) {
		super(context);
		m_iMin = min;
		m_iMax = max;
	}

	public int getItemsCount() {
		return m_iMax - m_iMin + 1;
	}

	/**
	 * Null outside the items.
	 */
	public CharSequence getItemText(int index) {
		if (index < 0 || index >= getItemsCount())
			return null;
		return Integer.toString(m_iMin + index);
	}
}
