/*
 * Four private int fields with no methods; nothing shown reads or writes them.
 */
package com.velledex.mobile3.protocol;

public class enoth_evtlog{
    private int evttime;
    private int evttype;
    private int channel;
    private int reserved;
}
