/*
 * Describes one video stream as a 64-byte record that mixes single bytes, big-endian ints and a
 * raw 32-byte name. setValueAll decodes the record from a byte array at an offset into private
 * fields, which are read through getters. getByte writes the fields back at the same positions.
 * reset zeroes every field, including the name and the reserved bytes.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_video_stream_info {
	private int hsize;
	private int vsize;
	private int streamType;
	/**
	 * Single-byte fields are signed in Java, so a wire value of 200 reads back as -56; mask with
	 * 0xFF to get 0..255.
	 */
	private byte active;
    private byte comp_type;
    private byte iframe_mode;
    private byte frate;
    private byte streamNumber;
    private byte[] reservc = new byte[3];
    /**
     * Raw name bytes, copied as they are with no character decoding. getStreamName returns this
     * array itself, so callers share it with the object.
     */
    private byte[] streamName = new byte[32];
    private int[] reserved = new int[3];
    
    public int getHsize()
    {
    	return hsize;
    }
    
    public int getVsize()
    {
    	return vsize;
    }
    
    public int getStreamType()
    {
    	return streamType;
    }
    
    public byte getActive()
    {
    	return active;
    }
    
    public byte getCompType()
    {
    	return comp_type;
    }
    
    public byte getIframeMode()
    {
    	return iframe_mode;
    }
    
    public byte getFrate()
    {
    	return frate;
    }
    
    public byte getStreamNumber()
    {
    	return streamNumber;
    }
    
    public byte[] getStreamName()
    {
    	return streamName;
    }
    
    public void reset()
    {
    	active = 0;
        comp_type = 0;
        iframe_mode = 0;
        frate = 0;
        hsize = 0;
        vsize = 0;
        streamNumber = 0;
        Arrays.fill(reservc, (byte) 0);
        streamType = 0;
        Arrays.fill(streamName, (byte) 0);
        Arrays.fill(reserved, 0);
    }
    
    private int byte2Int(byte[] src) {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;
        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }
    
    private byte[] intToByteArray(int k)
    {
    	ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
        buff.putInt(k);
        buff.order(ByteOrder.BIG_ENDIAN);
        
        return buff.array();
    }
    
    /**
     * Layout from offset: four single bytes at +0..+3, hsize at +4, vsize at +8, streamNumber at
     * +12, three reserved bytes at +13..+15, streamType at +16, the name at +20..+51, and three
     * reserved ints at +52, +56 and +60. This puts every int on a multiple of 4. buff needs offset
     * + 64 bytes.
     */
    public void setValueAll(byte[] buff, int offset)
    {
    	byte[] temp = new byte[4];
    	
    	int start = offset;
    	// Single bytes pass through temp[0] only; the other three bytes of temp keep stale data
    	// but are never read for these fields.
    	System.arraycopy(buff, start, temp, 0, 1);
    	start += 1;
    	active = temp[0];
    	
    	System.arraycopy(buff, start, temp, 0, 1);
    	start += 1;
    	comp_type = temp[0];
    	
    	System.arraycopy(buff, start, temp, 0, 1);
    	start += 1;
    	iframe_mode = temp[0];
    	
    	System.arraycopy(buff, start, temp, 0, 1);
    	start += 1;
    	frate = temp[0];
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	hsize = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	vsize = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 1);
    	start += 1;
    	streamNumber = temp[0];
    	
    	// The reserved bytes and the name are copied straight into their own arrays, not through
    	// temp.
    	System.arraycopy(buff, start, reservc, 0, 3);
    	start += 3;
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	streamType = byte2Int(temp);
    	
    	System.arraycopy(buff, start, streamName, 0, 32);
    	start += 32;
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[0] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[1] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	reserved[2] = byte2Int(temp);
    }
    
    public byte[] getByte()
    {
    	byte[] temp = new byte[this.getSize()];
    	int offset = 0;
    	// Single bytes are stored directly. The ints go through intToByteArray, so they land
    	// big-endian at the same offsets setValueAll reads.
    	temp[offset] = active;
    	offset += 1;
    	
    	temp[offset] = comp_type;
    	offset += 1;
    	
    	temp[offset] = iframe_mode;
    	offset += 1;
    	
    	temp[offset] = frate;
    	offset += 1;
    	
    	System.arraycopy(intToByteArray(hsize), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(vsize), 0, temp, offset, 4);
    	offset += 4;
    	
    	temp[offset] = streamNumber;
    	offset += 1;
    	
    	System.arraycopy(reservc, 0, temp, offset, 3);
    	offset += 3;
    	
    	System.arraycopy(intToByteArray(streamType), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(streamName, 0, temp, offset, 32);
    	offset += 32;

    	System.arraycopy(intToByteArray(reserved[0]), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(reserved[1]), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(reserved[2]), 0, temp, offset, 4);
    	
    	
    	return temp;
    }
    
    /**
     * 6 * 4 + 8 + 32 = 64 bytes, which matches the last reserved int ending at offset + 63.
     */
    public int getSize()
    {
        // 6 ints, 8 single bytes (incl. reservc) and the 32-byte stream name
        return (Integer.SIZE / 8) * (6) + (Byte.SIZE / 8) * (5 + 3) + 32;
    }
}
