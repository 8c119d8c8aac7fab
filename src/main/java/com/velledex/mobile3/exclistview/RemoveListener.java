/*
 * Callback with one method, onRemove, that receives an int array named from.
 */
package com.velledex.mobile3.exclistview;

public interface RemoveListener {

	public void onRemove(int[] from);

}
