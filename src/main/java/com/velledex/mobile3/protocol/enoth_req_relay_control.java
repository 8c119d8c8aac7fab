/*
 * Packs a relay id and an on/off flag (1 or 0) into a 4-byte request record. The two trailing
 * reserved bytes are never assigned, so they go out as zero.
 */
package com.velledex.mobile3.protocol;

public class enoth_req_relay_control {
    private byte relay_id;
    private byte on;
    private byte[] Reserved = new byte[2];

    public void setRelayID(byte ch)
    {
        this.relay_id = ch;
    }
    public void setRelayOn(boolean relay) {
        if(relay == true)
            this.on = 1;
        else
            this.on = 0 ;
        }

    public byte[] getByte()
    {
        byte[] temp = new byte[4];
        temp[0] = this.relay_id;
        temp[1] = this.on;
        temp[2] = this.Reserved[0];
        temp[3] = this.Reserved[1];
        return temp;
    }
    public int getSize() {
        return 4;
    }
}
