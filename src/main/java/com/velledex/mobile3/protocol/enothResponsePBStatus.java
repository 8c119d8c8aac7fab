/*
 * Parses a 1160-byte big-endian block into nine ints, 32 two-byte event values, 32 fixed 32-byte
 * name fields, a text length and 32 audio bytes. Getters expose the ints and index into the
 * arrays. reset zeroes the ints and swaps in new zero-filled arrays.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enothResponsePBStatus {

    private int state;
    private int ctime;
    private int tzOffset;
    private int dstOffset;
    private int tzDiff;
    private int timeOffset;
    private int direction;
    private int speed;
    private int div;
    private short evtlist[];
    /**
     * 32 rows of 32 raw bytes each, kept exactly as received with no charset decoding or
     * terminator handling.
     */
    private byte chName[][];
    private int textLength;
    private byte audio[];

    public enothResponsePBStatus()
    {
        evtlist  = new short[32];
        chName   = new byte[32][32];
        audio    = new byte[32];
    }

    public void reset(){
        state = 0;
        ctime = 0;
        tzOffset = 0;
        dstOffset = 0;
        tzDiff = 0;
        timeOffset = 0;
        direction = 0;
        speed = 0;
        div = 0;
        // Arrays handed out earlier by getChName or getAudio keep their old contents and are no
        // longer updated by later setValueAll calls.
        evtlist = null;
        chName = null;
        textLength = 0;
        audio = null;

        evtlist  = new short[32];
        chName   = new byte[32][32];
        audio    = new byte[32];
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

    /**
     * buf must hold at least startIndex+1160 bytes, or arraycopy or the audio loop throws partway.
     */
    public void setValueAll( byte[] buf, int startIndex )
    {
        byte []value = new byte[4];

        int startIdx = startIndex;

        System.arraycopy( buf, startIdx, value, 0, 4); state= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); ctime= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); tzOffset= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); dstOffset= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); tzDiff= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); timeOffset= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); direction= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); speed= byte2Int(value); startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4); div= byte2Int(value); startIdx += 4;

        // evtlist starts at startIndex+36, after the nine 4-byte ints.
        for( int i = 0; i < 32; i++) {
            System.arraycopy( buf, startIdx, value, 0, 2); evtlist[i] = byteToShort(value);
            startIdx += 2;
        }

        // Name rows occupy +100 through +1123 and are copied straight into the existing row
        // arrays.
        for( int i = 0; i < 32; i++)
        {
            System.arraycopy( buf, startIdx, chName[i], 0, 32 );
            startIdx += 32;
        }

        // textLength is at +1124. The audio bytes follow at +1128 through +1159.
        System.arraycopy( buf, startIdx, value, 0, 4); textLength = byte2Int(value); startIdx += 4;

        for( int i = 0; i < 32; i++) {
            audio[i] = buf[startIdx];
            startIdx++;
        }
    }

    public int getState( ){
        return state;
    }
    public int getCtime(){
        return ctime;
    }
    public int getTzOffset(){
        return tzOffset;
    }
    public int getDstOffset(){
        return dstOffset;
    }
    public int getTzDiff(){
        return tzDiff;
    }
    public int getTimeOffset(){
        return timeOffset;
    }
    public int getDirection( ){
        return direction;
    }
    public int getSpeed(){
        return speed;
    }
    public int getDiv(){
        return div;
    }
    public int getTextLength(){
        return textLength;
    }
    /**
     * i must be 0..31, or the array access throws ArrayIndexOutOfBoundsException.
     */
    public short getEvtList( int i ){
        return evtlist[i];
    }
    /**
     * Returns the row itself, not a copy.
     */
    public byte[] getChName( int i ){
        return chName[i];
    }
    public byte getAudio( int i ){
        return audio[i];
    }
    public byte[] getAudio(  ){
        return audio;
    }

    public int getSize(){
        // 1160 = 9*4 + 32*2 + 32*32 + 4 + 32.
        return 1160;
    }
}
