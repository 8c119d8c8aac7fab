/*
 * Callback for a drop, given source and target positions as int arrays.
 */
package com.velledex.mobile3.exclistview;

public interface DropListener {

    void onDrop(int[] from, int[] to);
}
