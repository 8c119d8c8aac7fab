/*
 * Maps a fixed 108-byte big-endian record of 27 ints to public int fields and back. setValueAll
 * decodes the record from a byte array at a given offset. getByte encodes the current field values
 * into a new array of getSize bytes. Both walk the same field order, so a record that is decoded
 * and then encoded gives back the same bytes. reset zeroes the fields so one instance can be
 * reused.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_res_dvrinfo {
    public int total_video;
    public int total_audio;
    public int total_sensor;
    public int total_relay;
    public int pb_start;
    public int pb_end;
    public int rec_start;
    public int rec_end;
    public int total_sizem;
    public int total_usedm;
    public int maxStreamPerChannel;
    /**
     * Fifteen ints that fill the tail of the record; decode and encode carry them through
     * unchanged.
     */
    public int[] reserved = new int[15];
    public int support_event;
    
    public void reset()
    {
    	total_video = 0;
        total_audio = 0;
        total_sensor = 0;
        total_relay = 0;
        pb_start = 0;
        pb_end = 0;
        rec_start = 0;
        rec_end = 0;
        total_sizem = 0;
        total_usedm = 0;
        maxStreamPerChannel = 0;
        Arrays.fill(reserved, 0);
    }
    
    private byte[] intToByteArray(int k)
    {
    	// ByteBuffer writes big-endian by default, so putInt stores the most significant byte
    	// first, which is the order byte2Int expects.
    	ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
        buff.putInt(k);
        buff.order(ByteOrder.BIG_ENDIAN);
        
        return buff.array();
    }
    
    /**
     * Reads src[0..3] as a big-endian int, and the 0xFF masks stop sign extension of each byte.
     * Example: 00 00 01 2C gives 300, and FF FF FF FF gives -1 because the top byte shifted by 24
     * sets the sign bit.
     */
    private int byte2Int(byte[] src) {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;
        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }
    
    /**
     * buff must hold at least offset + 108 bytes; otherwise System.arraycopy throws an index
     * exception, and any fields decoded before that point have already been overwritten. The
     * 4-byte temp buffer is reused for every word.
     */
    public void setValueAll(byte[] buff, int offset)
    {
    	byte[] temp = new byte[4];
    	int roffset = offset;
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	total_video = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	total_audio = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	total_sensor = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	total_relay = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	// On the wire support_event is the fifth word (offset + 16), ahead of pb_start, even
    	// though it is declared last; getByte writes it at that same position.
    	support_event = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	pb_start = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	pb_end = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	rec_start = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	rec_end = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	total_sizem = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	total_usedm = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	maxStreamPerChannel = byte2Int(temp);
    	
    	// The fifteen reserved words take up offset + 48 through offset + 107.
    	for(int i = 0; i < 15; i++)
    	{
    		System.arraycopy(buff, roffset, temp, 0, 4);
        	roffset += 4;
        	reserved[i] = byte2Int(temp);
    	}
    }
    
    public byte[] getByte()
    {
    	byte[] temp = new byte[this.getSize()];
    	
    	int offset = 0;
    	System.arraycopy(intToByteArray(total_video), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(total_audio), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(total_sensor), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(total_relay), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(support_event), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(pb_start), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(pb_end), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(rec_start), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(rec_end), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(total_sizem), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(total_usedm), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(maxStreamPerChannel), 0, temp, offset, 4);
    	offset += 4;
    	
    	for(int i = 0; i < 15; i++)
    	{
    		System.arraycopy(intToByteArray(reserved[i]), 0, temp, offset, 4);
        	offset += 4;
    	}
    	return temp;
    }
    
    /**
     * 12 named ints plus 15 reserved ints, at 4 bytes each: 27 * 4 = 108.
     */
    public int getSize()
    {
        return (Integer.SIZE / 8) * (27);
    }
    
}
