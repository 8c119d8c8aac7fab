/*
 * Decodes and encodes a 64-byte big-endian block: copyDataPtr and copyDataSize, then 14 reserved
 * ints. setValueAll reads from startIndex and getByte writes in that same order. The public fields
 * may also be set directly before getByte.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enothResponseCopyData {

    public int copyDataPtr;
    public int copyDataSize;
    /**
     * The fourteen 4-byte slots cover offsets 8 through 63.
     */
    public int reserved[];

    public enothResponseCopyData(){
        reserved = new int[14];
    }

    public void reset(){
        copyDataPtr = 0;
        copyDataSize = 0;
        Arrays.fill( reserved, 0 );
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
     * buf needs at least startIndex+64 bytes, or arraycopy throws partway with the first fields
     * already replaced.
     */
    public void setValueAll( byte[] buf, int startIndex )
    {
        byte []value = new byte[4];

        int startIdx = startIndex;



        System.arraycopy( buf, startIdx, value, 0, 4 ); copyDataPtr = byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); copyDataSize = byte2Int(value); startIdx += 4;



        for( int i = 0; i < 14; i++ ){
            System.arraycopy( buf, startIdx, value, 0, 4 ); reserved[i] = byte2Int(value);
            startIdx += 4;
        }


    }

    public byte[] getByte()
    {
        // 64 = 2*4 + 14*4. Each int is written most significant byte first.
        byte []temp = new byte[64];
        int size = 0;


        System.arraycopy( intToByteArray(copyDataPtr), 0 , temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(copyDataSize), 0, temp, size, 4);
        size +=4;


        for(int i = 0 ; i < 14; i++){

            System.arraycopy( intToByteArray(reserved[i]), 0, temp, size, 4);

            size +=4;
        }


        return temp;

    }

    public int getSize(){
        return 64;
    }

}
