/*
 * Stand-in for the kankan wheel-picker library (kankan.wheel.widget), which no registry serves:
 * written from this app's callers (SearchDialog, PlaybackTimeSet) only.
 */
package kankan.wheel.widget.adapters;

import android.database.DataSetObserver;

/**
 * Items of a WheelView. The wheel registers an observer to redraw when the items' look changes.
 */
public interface WheelViewAdapter {
	/**
	 * No getItem returning a View, unlike the library.
	 */
	int getItemsCount();

	CharSequence getItemText(int index);

	void registerDataSetObserver(DataSetObserver observer);

	void unregisterDataSetObserver(DataSetObserver observer);
}
