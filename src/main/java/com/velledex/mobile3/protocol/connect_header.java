/*
 * Holds a 48-byte connect header: an 8-byte magic field followed by a 40-byte sid field. Parse it
 * with setValueAll, or fill it with the setters, then pack it with getByte.
 */
package com.velledex.mobile3.protocol;

import java.util.Arrays;

public class connect_header{

    private byte [] magic;
    private byte [] sid;
    /**
     * 생성자이다.
     */
    public connect_header()
    {
        magic = new byte[8];
        sid = new byte[40];
    }

    public void setMagic(String val)
    {

        // Copies val.length() bytes of the default-charset encoding. A string longer than 8 makes
        // arraycopy throw, and bytes past the string keep their old contents unless reset ran
        // first.
        System.arraycopy(val.getBytes(), 0 , magic, 0, val.length() );
    }

    public void setSid(byte[] val)
    {
        // Stores the caller's array itself, so later changes by the caller show through; getByte
        // reads 40 bytes from it.
        sid = val;
    }
    public void setSid(String val)
    {
        System.arraycopy(val.getBytes(), 0 , sid, 0, val.length() );
    }

    public void setValueAll(byte[] val, int i)
    {

        System.arraycopy(val, i, magic, 0, 8 );
        System.arraycopy(val, i+8, sid, 0, 40 );
    }

    public String getSid(){
        // Decodes all 40 bytes, so trailing zero bytes stay in the string.
        return new String(sid);
    }

    public byte[]   getByte()
    {
        byte []temp = new byte[48];

        System.arraycopy( magic, 0, temp, 0, 8 );
        System.arraycopy( sid, 0, temp, 8, 40 );

        return temp;
    }

    public void reset(){
        Arrays.fill( magic, (byte)0 );
        Arrays.fill( sid, (byte)0 );
    }

    public int getSize(){
        return 48;
    }

}
