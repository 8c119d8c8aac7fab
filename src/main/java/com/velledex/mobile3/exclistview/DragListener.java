/*
 * Callbacks for dragging a list item: start, each move position, and stop.
 */
package com.velledex.mobile3.exclistview;

import android.view.View;
import android.widget.ExpandableListView;

public interface DragListener {

    void onDrag(int x, int y, ExpandableListView eListView);

    void onStartDrag(View itemView);

    void onStopDrag(View itemView);
}
