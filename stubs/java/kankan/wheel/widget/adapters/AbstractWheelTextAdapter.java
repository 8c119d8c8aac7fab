/*
 * Stand-in for the kankan wheel-picker library (kankan.wheel.widget), which no registry serves:
 * written from this app's callers (SearchDialog, PlaybackTimeSet) only.
 */
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.database.DataSetObserver;

import java.util.ArrayList;

/**
 * Adapter whose items are texts, drawn by the wheel at getTextSize() sp.
 */
public abstract class AbstractWheelTextAdapter implements WheelViewAdapter {
	public static final int DEFAULT_TEXT_SIZE = 28;

	protected Context m_Context;
	/**
	 * Keeps only the text size, unlike the library's adapter, which also builds and styles each
	 * item's TextView.
	 */
	private int m_iTextSize = DEFAULT_TEXT_SIZE;
	private ArrayList<DataSetObserver> m_Observers = new ArrayList<DataSetObserver>();

	protected AbstractWheelTextAdapter(Context context) {
		m_Context = context;
	}

	/**
	 * Text size in sp; the wheels showing this adapter are measured and drawn again.
	 */
	public void setTextSize(int size) {
		m_iTextSize = size;
		for (DataSetObserver observer : new ArrayList<DataSetObserver>(m_Observers)) {
			observer.onChanged();
		}
	}

	public int getTextSize() {
		return m_iTextSize;
	}

	public void registerDataSetObserver(DataSetObserver observer) {
		m_Observers.add(observer);
	}

	public void unregisterDataSetObserver(DataSetObserver observer) {
		m_Observers.remove(observer);
	}
}
