/*
 * Callback that takes an int mode and returns an int result.
 */
package com.velledex.mobile3.listener;

public interface FragmentToActivityListener
{
    public int FragmentToActivityReturnValue(int mode);
}
