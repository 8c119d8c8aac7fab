/*
 * Stand-in for the kankan wheel-picker library (kankan.wheel.widget), which no registry serves:
 * written from this app's callers (SearchDialog, PlaybackTimeSet) only.
 */
package kankan.wheel.widget;

/**
 * Told of every change of a WheelView's current item, from scrolling or from code.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
