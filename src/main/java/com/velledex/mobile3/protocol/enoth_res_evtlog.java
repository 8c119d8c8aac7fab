/*
 * Plain holder of two int fields and two reserved ints, with no byte encoding.
 */
package com.velledex.mobile3.protocol;

public class enoth_res_evtlog {
    public int state;
    public int c_count;
    public int[] reserved = new int[2];
}
