/*
 * Holds a single big-endian int, msgLength, packed as a 4-byte block. setValueAll reads it from
 * startIndex and getByte writes it back.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enothResponseKmsg {

    public int msgLength;

    public void reset(){
        msgLength = 0;
    }

    private int byte2Int(byte[] buf)
    {
        int i0 = (int)(buf[0]&0xff);
        int i1 = (int)(buf[1]&0xff);
        int i2 = (int)(buf[2]&0xff);
        int i3 = (int)(buf[3]&0xff);

        return (i0<<24)+(i1<<16)+(i2<<8)+(i3<<0);
    }

    private static byte [] intToByteArray(int value)
    {
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE/8);
        buff.putInt(value);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    public void setValueAll( byte[] buf, int startIndex )
    {
        byte []value = new byte[4];

        int startIdx = startIndex;

        // Reads bytes startIndex..startIndex+3, most significant first. For example, 00 00 00 40
        // gives 64.
        System.arraycopy( buf, startIdx, value, 0, 4 ); msgLength = byte2Int(value);

    }

    public byte[] getByte()
    {
        byte []temp = new byte[4];

        System.arraycopy( intToByteArray(msgLength), 0 , temp, 0, 4);

        return temp;

    }

    public int getSize(){
        return 4;
    }

}
