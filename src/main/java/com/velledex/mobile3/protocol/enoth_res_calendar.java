/*
 * Decodes a 32-byte calendar response record from a byte array at a given offset into private
 * fields that only the getters expose; there is no encoder for it. The wire order differs from the
 * declaration order: the two byte flags and two cReserved bytes sit between result and the
 * reserved integers, and reqTime and totalChannel come last.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_res_calendar {
    private int timeunit;
    private int result;
    private int reqTime;
    private int totalChannel;
    private byte afterDST;
    private byte dstDuplicated;
    private byte[] cReserved  = new byte[2];
    private int[] reserved = new int[3];

    /**
     * out : None
     * in : reset to init
     * desc :
     */
    public void reset()
    {
        timeunit        = 0;
        result          = 0;
        reqTime         = 0;
        totalChannel    = 0;
        afterDST        = 0;
        dstDuplicated   = 0;
        Arrays.fill(cReserved,(byte)0);
        Arrays.fill(reserved,0);
    }

    /**
     * out : value
     * in : byte array
     * desc : Byte[] -> int,size:4byte to 1 integer
     */
    private int byte2Int(byte[] src)
    {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;

        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }

    /**
     * out : short value
     * in : byte array 2개
     * desc : byte[] -> short,size:2byte to 1 short
     */
    private short byteToShort(byte[] bytes)
    {
        // & binds tighter than |, so the low byte is masked and the high byte shifted: 0x01, 0x2C
        // gives 300.
        return (short) (bytes[0] << 8 | bytes[1] & 0xFF);
    }

    /**
     * out : byte
     * in : short value
     * desc :
     */
    private byte[] shortToByteArray(short value)
    {
        byte[] arr = new byte[2];

        // The high byte goes first, matching byteToShort, so 300 becomes 0x01, 0x2C.
        arr[0] = (byte)((value & 0xFF00) >> 8); // MSB
        arr[1] = (byte)((value & 0x00FF) >> 0); // LSB

        return  arr;
    }

    private byte[] intToByteArray(int ver)
    {
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.putInt(ver);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    public int getTimeunit() {
        return timeunit;
    }
    public int getResult() {
        return result;
    }
    public int getReqTime() {
        return reqTime;
    }
    public int getTotalChannel() {
        return totalChannel;
    }
    public byte getAfterDST() {
        return afterDST;
    }
    public byte getDstDuplicated()
    {
        return  dstDuplicated;
    }


    public void setValueAll(byte[] buff, int size)
    {
        int i = 0;
        byte[] temp = new byte[4];

        System.arraycopy(buff,size,temp,i,4);
        timeunit        = byte2Int(temp);
        i = i + 4;          System.arraycopy(buff,size+i,temp,0,4);
        result          = byte2Int(temp);
        // The one-byte fields reuse temp but fill only its first slot. afterDST is at offset 8,
        // dstDuplicated at 9 and the cReserved bytes at 10 and 11, so the next integer starts at
        // offset 12.
        i = i + 4;          System.arraycopy(buff,size+i,temp,0,1);
        afterDST        = temp[0];
        i = i + 1;          System.arraycopy(buff,size+i,temp,0,1);
        dstDuplicated   = temp[0];
        i = i + 1;          System.arraycopy(buff,size+i,temp,0,1);
        cReserved[0]    = temp[0];
        i = i + 1;          System.arraycopy(buff,size+i,temp,0,1);
        cReserved[1]    = temp[0];
        i = i + 1;
        // The three reserved integers fill offsets 12 through 23, so reqTime is read at 24 and
        // totalChannel at 28, ending at byte 32 as getSize reports.
        for(int n=0; n<3; n++) {
            System.arraycopy(buff,size+i,temp,0,4);
            reserved[n]     = byte2Int(temp);
            i = i + 4;
        }

        System.arraycopy(buff,size+i,temp,0,4);
        reqTime         = byte2Int(temp);
        i = i + 4;          System.arraycopy(buff,size+i,temp,0,4);
        totalChannel    = byte2Int(temp);
    }

    public int getSize()
    {//32
        return 32;
    }

}
