/*
 * Decodes and encodes a 32-byte big-endian block of three ints, copyStartTime, copyEndTime and
 * dataSize, followed by five reserved ints. setValueAll and getByte use the same field order from
 * the block's start. reset zeroes everything while keeping the reserved array.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enothResponseCopyDataSize {

    public int copyStartTime;
    public int copyEndTime;
    public int dataSize;
    public int reserved[];

    public enothResponseCopyDataSize(){
        reserved = new int[5];
    }

    public void reset(){
        copyStartTime = 0;
        copyEndTime = 0;
        dataSize = 0;
        Arrays.fill( reserved, 0 );
    }

    private int byte2Int(byte[] buf)
    {
        // Masking with 0xff keeps negative bytes from sign-extending. For example, 00 00 10 00
        // gives 4096.
        int i0 = (buf[0]&0xff);
        int i1 = (buf[1]&0xff);
        int i2 = (buf[2]&0xff);
        int i3 = (buf[3]&0xff);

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
     * buf needs at least startIndex+32 bytes. dataSize sits at +8 and the reserved ints at +12
     * through +31.
     */
    public void setValueAll( byte[] buf, int startIndex )
    {
        byte []value = new byte[4];

        int startIdx = startIndex;

        System.arraycopy( buf, startIdx, value, 0, 4 ); copyStartTime = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); copyEndTime = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); dataSize = byte2Int(value); startIdx += 4;

        for( int i = 0; i < 5; i++ ){
            System.arraycopy( buf, startIdx, value, 0, 4 ); reserved[i] = byte2Int(value);
            startIdx += 4;
        }


    }

    public byte[] getByte()
    {
        // 32 = 3*4 + 5*4.
        byte []temp = new byte[32];
        int size = 0;


        System.arraycopy( intToByteArray(copyStartTime), 0 , temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(copyEndTime), 0, temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(dataSize), 0 , temp, size, 4);
        size +=4;


        for(int i = 0 ; i < 5; i++){

            System.arraycopy( intToByteArray(reserved[i]), 0, temp, size, 4);

            size +=4;
        }


        return temp;

    }

    public int getSize(){
        return 32;
    }
}
