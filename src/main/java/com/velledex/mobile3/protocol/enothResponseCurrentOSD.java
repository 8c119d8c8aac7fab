/*
 * Decodes and encodes a 24-byte big-endian block of six ints: zip, x, y, width, height and size,
 * in that order. setValueAll reads them from startIndex, getByte writes them back, and getSize
 * reports the 24 bytes. The fields are public and can be set directly.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enothResponseCurrentOSD {

    public int zip;
    public int x;
    public int y;
    public int width;
    public int height;
    public int size;

    public void reset(){
        zip = 0;
        x = 0;
        y = 0;
        width = 0;
        height = 0;
        size = 0;
    }

    private int byte2Int(byte[] buf)
    {
        int i0 = (int)(buf[0]&0xff);
        int i1 = (int)(buf[1]&0xff);
        int i2 = (int)(buf[2]&0xff);
        int i3 = (int)(buf[3]&0xff);

        return (i0<<24)+(i1<<16)+(i2<<8)+(i3<<0);
    }

    private byte [] intToByteArray(int value)
    {
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE/8);
        buff.putInt(value);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    /**
     * buf needs at least startIndex+24 bytes, or arraycopy throws with the earlier fields already
     * changed.
     */
    public void setValueAll( byte[] buf, int startIndex )
    {
        byte []value = new byte[4];

        int startIdx = startIndex;

        System.arraycopy( buf, startIdx, value, 0, 4 ); zip = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); x = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); y = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); width = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); height = byte2Int(value); startIdx += 4;
        // size is the last field, at startIndex+20, so the index is not advanced.
        System.arraycopy( buf, startIdx, value, 0, 4 ); size = byte2Int(value);

    }

    public byte[] getByte()
    {
        byte []temp = new byte[24];
        // This local size is the write offset and hides the field of the same name, which is why
        // the last copy reads this.size.
        int size = 0;

        System.arraycopy( intToByteArray(zip), 0 , temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(x), 0, temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(y), 0, temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(width), 0, temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(height), 0, temp, size, 4);
        size +=4;
        // Without this., the local offset (20 here) would be encoded instead of the field.
        System.arraycopy( intToByteArray(this.size), 0, temp, size, 4);
        size +=4;

        return temp;

    }

    public int getSize(){
        return 24;
    }

}
