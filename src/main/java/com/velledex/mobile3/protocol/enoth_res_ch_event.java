/*
 * Holds a 24-byte channel event record of six big-endian integers and converts it both ways.
 * setValueAll reads channel, event type, the two attached sizes, a reserved word and the event
 * time from a byte array at a given offset, and getByte writes them back in that order. Only the
 * first four fields have setters, so reserved and eventTime change only through setValueAll and
 * otherwise encode as zero.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_res_ch_event {
    private int		channel;
    private int		evt_type;
    private int		attachedStringSize;
    private int		attachedClipSize;
    private int		reserved;
    private int     eventTime;

    public int getChannel() {
        return channel;
    }
    public int getEventType() {
        return evt_type;
    }
    public int getEventTime() { return eventTime; }

    public int getAttachedStringSize() { return this.attachedStringSize; }
    public int getAttachedClipSize() { return this.attachedClipSize; }

    public void setChannel(int channel) {
        this.channel = channel;
    }
    public void setEventType(int evt_type) {
        this.evt_type = evt_type;
    }
    public void setAttachedStringSize(int textSize) {
        this.attachedStringSize = textSize;
    }
    public void setAttachedClipSize(int attachedClipSize) {
        this.attachedClipSize = attachedClipSize;
    }

    /**
     * out : value
     * in : byte array
     * desc : Byte[] -> int,size:4byte to 1 integer
     */
    private int byte2Int(byte[] src)
    {
        // Bytes are masked to 0..255, so 00 00 00 80 reads as 128, not -128.
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;

        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }

    private byte[] intToByteArray(int ver)
    {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.putInt(ver);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    public void setValueAll(byte[] buff, int size)
    {
        int i = 0;
        byte[] temp = new byte[4];

        // size is the start offset. The fields sit at offsets 0, 4, 8, 12, 16 and 20 from it, so
        // buff needs size + 24 bytes or arraycopy throws midway.
        System.arraycopy(buff,size,temp,i,4);
        channel = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        evt_type = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        attachedStringSize = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        attachedClipSize = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        eventTime = byte2Int(temp);
    }

    public byte[] getByte()
    {//24
        // Each intToByteArray call yields a fresh big-endian 4-byte array, so a channel of 3
        // becomes 00 00 00 03 at offsets 0 to 3.
        byte[] temp = new byte[24];
        int i = 0;

        System.arraycopy(intToByteArray(channel),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(evt_type),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(attachedStringSize),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(attachedClipSize),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(reserved),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(eventTime),0,temp,i,4);

        return  temp;
    }

    public int getSize() {
        return 24;
    }
}
