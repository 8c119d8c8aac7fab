/*
 * Holds eight integers as a 32-byte record and converts them both ways: setValueAll reads them
 * big-endian from a byte array at a given offset, and getByte writes them back in the same index
 * order into a new 32-byte array. reset zeroes all eight.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_req_svc_info {
    /**
     * Index n occupies bytes 4n to 4n+3 of the record, so reserved[7] sits at offset 28.
     */
    public int[] reserved = new int[8];

    /**
     * out : None
     * in : reset to init
     * desc :
     */
    public void reset() {
        Arrays.fill(reserved,0);
    }

    /**
     * out : value
     * in : byte array
     * desc : Byte[] -> int,size:4byte to 1 integer
     */
    private int byte2Int(byte[] src)
    {
        // Each byte is masked to 0..255 before shifting, so a negative byte does not spread its
        // sign into the higher bits. 00 00 00 FF gives 255, not -1.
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

        // size is the start offset in buff. The method reads 32 bytes from buff[size] and throws
        // if fewer remain, leaving the earlier entries already updated.
        System.arraycopy(buff,size,temp,i,4);
        reserved[0]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[1]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[2]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[3]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[4]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[5]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[6]   = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        reserved[7]   = byte2Int(temp);
    }

    public byte[] getByte()
    {//32
        byte[] temp = new byte[32]; //32
        int i = 0;

        System.arraycopy(intToByteArray(reserved[0]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[1]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[2]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[3]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[4]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[5]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[6]),0,temp,i,4);
        i = i + 4;  System.arraycopy(intToByteArray(reserved[7]),0,temp,i,4);

        return  temp;
    }

    public int getSize()
    {
        return 32; //具备的字节数
    }
}
