/*
 * Decodes and encodes a 24-byte channel-info block: five single-byte fields, three reserved bytes,
 * then four big-endian reserved ints. setValueAll reads from startIndex and getByte writes in the
 * same order. reset zeroes every field while keeping both reserved arrays. Getters return the
 * single bytes as signed values.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_channel_info{
    private byte channel_number;
    private byte video;
    private byte ptz_support;
    private byte total_stream;
    private byte audio;
    private byte reserved[];
    private int  reserved2[];

    public enoth_channel_info(){
        reserved = new byte[3];
        reserved2 = new int[4];
    }

    public void reset(){
        channel_number = 0;
        video = 0;
        ptz_support = 0;
        total_stream = 0;
        audio = 0;
        Arrays.fill( reserved, (byte)0);
        Arrays.fill( reserved2, 0);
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
     * buf must hold at least startIndex+24 bytes. A shorter buffer throws partway, with earlier
     * fields already overwritten.
     */
    public void setValueAll( byte[] buf, int startIndex ){

        byte []value = new byte[4];

        int startIdx = startIndex;

        System.arraycopy( buf, startIdx, value, 0, 1 ); channel_number = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); video = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); ptz_support = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); total_stream = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); audio = value[0]; startIdx += 1;
        // Reserved bytes at offsets 5-7 are copied raw, so the four ints start at offset 8.
        System.arraycopy( buf, startIdx, reserved, 0, 3 ); startIdx += 3;
        // The reserved ints sit at +8, +12, +16 and +20, each read most significant byte first.
        System.arraycopy( buf, startIdx, value, 0, 4 ); reserved2[0] = byte2Int(value);
        startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); reserved2[1] = byte2Int(value);
        startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); reserved2[2] = byte2Int(value);
        startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); reserved2[3] = byte2Int(value);
        startIdx += 4;

    }
    public byte getChannelNumber(){
        return channel_number;
    }

    public byte getVideo(){
        return video;
    }
    public byte getPtzSupport(){
        return ptz_support;
    }
    public byte getTotalStream(){
        return total_stream;
    }
    public byte getAudio(){
        return audio;
    }

    public byte[] getByte()
    {
        // 24 = 5 single bytes + 3 reserved bytes + 4*4.
        byte []temp = new byte[24];
        int size = 0;

        temp[size] = channel_number;
        size++;
        temp[size] = video;
        size++;
        temp[size] = ptz_support;
        size++;
        temp[size] = total_stream;
        size++;
        temp[size] = audio;
        size++;
        System.arraycopy( reserved, 0 , temp, size, 3);
        size +=3;
        System.arraycopy( intToByteArray(reserved2[0]), 0, temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(reserved2[1]), 0 , temp, size, 4);
        size +=4;
        System.arraycopy( intToByteArray(reserved2[2]), 0, temp, size, 4);
        size +=4;
        // The last int fills bytes 20-23, so no further advance is needed.
        System.arraycopy( intToByteArray(reserved2[3]), 0 , temp, size, 4);


        return temp;

    }

    public int getSize(){
        return 24;
    }

}
