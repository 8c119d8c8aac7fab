/*
 * Holds a 12-byte config response of three big-endian integers: command, result and file size, in
 * that wire order. setValueAll decodes them from a byte array at a given offset, setters or reset
 * can overwrite them, and getByte encodes them again.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_res_config {
    /**
     * These fields have package access, so other classes in this package can read or change them
     * without going through the setters.
     */
    int cmd;
    int result;
    int fileSize;

    /**
     * out : None
     * in : reset to init
     * desc :
     */
    public void reset()
    {
        cmd = 0;
        fileSize = 0;
        result = 0;
    }

    /**
     * out : value
     * in : byte array
     * desc : Byte[] -> int,size:4byte to 1 integer
     */
    private int byte2Int(byte[] src)
    {
        // Big-endian decode: 00 00 10 00 becomes 4096.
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

    public void setCmd(int num) {
        cmd = num;
    }
    public void setFileSize(int num) {
        fileSize = num;
    }
    public void setResult(int num) {
        result = num;
    }

    public void setValueAll(byte[] buff, int size)
    {
        int i = 0;
        byte[] temp = new byte[4];

        // size is the start offset into buff, so buff must hold size + 12 bytes, or arraycopy
        // throws after the earlier fields are set.
        System.arraycopy(buff,size,temp,i,4);
        cmd          = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        result       = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        fileSize     = byte2Int(temp);
    }

    public int getSize()
    {
        return 12;
    }

    public int getCmd() {
        return cmd;
    }
    public int getFileSize() {
        return fileSize;
    }
    public int getResult() {
        return result;
    }

    public byte[] getByte()
    {
        // The fields fill the 12 bytes in setValueAll's order.
        byte[] temp = new byte[getSize()];
        int i = 0;

        System.arraycopy(intToByteArray(cmd),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(result),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(fileSize),0,temp,i,4);

        return  temp;
    }
}
