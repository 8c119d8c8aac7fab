/*
 * Holds a request time and a 12 by 31 by 24 by 128 byte table, allocated as about 1.1 MB in every
 * constructor call. getSize counts that table plus the 4-byte int.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_calendar_year {
    private int reqTime;
    private byte month[][][][];

    public enoth_calendar_year()
    {
        month = new byte[12][31][24][128];
    }

    /**
     * Clears only reqTime; the month table keeps its contents.
     */
    public void reset(){
        reqTime = 0;
    }

    private int byte2Int(byte[] buf)
    {
        int i0 = (int)(buf[0]&0xff);
        int i1 = (int)(buf[1]&0xff);
        int i2 = (int)(buf[2]&0xff);
        int i3 = (int)(buf[3]&0xff);

        return (i0<<24)+(i1<<16)+(i2<<8)+(i3<<0);
    }

    private short byteToShort(byte[] array)
    {
        return (short) ((array[0] << 8 )| array[1] & 0xff );
    }

    /*ICS_U16 -> BIG_ENDIAN*/
    private byte [] shortToByteArray(short value)
    {
        byte [] array = new byte[2];
        array[0] = (byte) (((value) & 0xFF00 ) >> 8);
        array[1] = (byte) ((value ) & 0x00FF);
        return array;
    }

    private byte [] intToByteArray(int value)
    {
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE/8);
        buff.putInt(value);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    public void setReqTime(int data)
    {
        reqTime = data;
    }

    public int getReqTime(int data)
    {
        return reqTime;
    }
    public void setValueAll( byte[] buf, int startIndex ){}

    public byte[] getByte()
    {
        byte []temp = new byte[getSize()];

        return temp;

    }

    public int getSize(){
        // 1142788 = 4 + 12*31*24*128, that is 4 plus 1142784.
        return 1142788;
    }

}
