/*
 * Holds a 176-byte device information record that mixes big-endian integers with fixed-length raw
 * byte fields, and converts it both ways. setValueAll copies from a byte array at a given offset
 * into the public fields, and getByte builds a new 176-byte array in the same order. The
 * byte-array fields are filled in place, so their declared lengths fix the layout; reset zeroes
 * every field.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_res_devinfo {
    public int sw_version;
    public int hw_version;
    /**
     * Record offsets: the versions are at 0 and 4, model_name 8, mac 40, reserved 46, net_type 48,
     * ip 52, service_port 60, local_time 64, tz_hour 68, tz_min 72, dst_min 76, tz_name 80, and
     * reserved2 runs from 144 through 175.
     */
    public byte[] model_name = new byte[32];
    /**
     * mac, reserved, ip and reserved2 are copied using their own lengths. Replacing one of these
     * public arrays with one of a different size shifts every later field, and the total no longer
     * matches 176.
     */
    public byte[] mac      = new byte[6];
    public byte[] reserved = new byte[2];
    public int  net_type;
    public byte[] ip = new byte[8];
    public int service_port;
    public int local_time;
    public int tz_hour;
    public int tz_min;
    public int dst_min;
    public byte[] tz_name = new byte[64];
    public byte[] reserved2 = new byte[32];

    /**
     * out : None
     * in : reset to init
     * desc :
     */
    public void reset()
    {
        sw_version      = 0;
        hw_version      = 0;
        Arrays.fill(model_name, (byte) 0);
        Arrays.fill(mac,(byte)0);
        Arrays.fill(reserved,(byte)0);
        net_type        = 0;
        Arrays.fill(ip,(byte)0);
        service_port    = 0;
        local_time      = 0;
        tz_hour         = 0;
        tz_min          = 0;
        dst_min         = 0;
        Arrays.fill(tz_name,(byte)0);
        Arrays.fill(reserved2,(byte)0);
    }

    /**
     * out : value
     * in : byte[]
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

        // size is the start offset into buff. The record needs size + 176 bytes, and a short array
        // makes arraycopy throw after the earlier fields have already been replaced.
        System.arraycopy(buff,size,temp,i,4);
        sw_version = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,temp,0,4);
        hw_version = byte2Int(temp);
        // model_name and tz_name are copied with fixed counts of 32 and 64, so these arrays must
        // stay at least that long.
        i = i + 4;                  System.arraycopy(buff,size+i,model_name,0,32);
        i = i + 32;                 System.arraycopy(buff,size+i,mac,0,mac.length);
        i = i + mac.length;         System.arraycopy(buff,size+i,reserved,0,reserved.length);
        i = i + reserved.length;    System.arraycopy(buff,size+i,temp,0,4);
        net_type = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,ip,0,ip.length);
        i = i + ip.length;          System.arraycopy(buff,size+i,temp,0,4);
        service_port = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,temp,0,4);
        local_time = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,temp,0,4);
        tz_hour = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,temp,0,4);
        tz_min = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,temp,0,4);
        dst_min = byte2Int(temp);
        i = i + 4;                  System.arraycopy(buff,size+i,tz_name,0,64);
        i = i + 64;                 System.arraycopy(buff,size+i,reserved2,0,reserved2.length);
    }

    public byte[] getByte()
    {//176
        // The widths 4+4+32+6+2+4+8+4+4+4+4+4+64+32 add up to 176, matching getSize.
        byte[] temp = new byte[176];
        int i = 0;

        System.arraycopy(intToByteArray(sw_version),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(hw_version),0,temp,i,4);
        i = i + 4;      System.arraycopy(model_name,0,temp,i,32);
        i = i + 32;     System.arraycopy(mac,0,temp,i,mac.length);
        i = i + mac.length; System.arraycopy(reserved,0,temp,i,reserved.length);
        i = i + reserved.length;    System.arraycopy(intToByteArray(net_type),0,temp,i,4);
        i = i + 4;      System.arraycopy(ip,0,temp,i,ip.length);
        i = i + ip.length;  System.arraycopy(intToByteArray(service_port),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(local_time),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(tz_hour),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(tz_min),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(dst_min),0,temp,i,4);
        i = i + 4;      System.arraycopy(tz_name,0,temp,i,64);
        i = i + 64;     System.arraycopy(reserved2,0,temp,i,reserved2.length);

        return  temp;
    }

    public int getSize()
    {
        return 176; //구비된 bite수
    }

}
