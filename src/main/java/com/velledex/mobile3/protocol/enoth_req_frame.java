/*
 * Builds and parses a 36-byte frame request made of nine big-endian ints in a fixed order. Callers
 * set the channel count, time range and rtspMode through setters before calling getByte. The disk
 * ids, filePlayback and reserved fields have no setters, so they are zero unless setValueAll has
 * decoded them. reset returns every field to zero.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_req_frame {
	private int channel_count;
	private int start_time;
	private int end_time;
	private int	diskID0;
	private int diskID1;
	private int filePlayback;
	private int rtspMode;
	private int reserved[] = new int[2];
	
	/**
	 * Zeroes every field, including the two reserved ints.
	 */
	public void reset() {
		channel_count = 0;
		start_time = 0;
		end_time = 0;
		diskID0 = 0;
		diskID1 = 0;
		filePlayback = 0;
		rtspMode = 0;
		Arrays.fill(reserved, 0);
	}
	private int byte2Int(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
		
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	/**
	 * ByteBuffer starts big-endian, so 258 becomes 00 00 01 02.
	 */
	private byte[] intToByteArray( int value ) {
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(value);
	    buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	}
	
	public void setCh_cnt(int cnt) {
		channel_count = cnt;
	}
	
	public void setrtspMode(int md) {
		rtspMode = md;
	}
	
	public void setStartTime(int time) {
		start_time = time;
	}
	
	public void setEndTime(int time) {
		end_time = time;
	}
		
	/**
	 * Reads nine ints from offset size, in the order channel_count, start_time, end_time, diskID0,
	 * diskID1, filePlayback, rtspMode and the two reserved ints. buff needs size+36 bytes, or
	 * arraycopy throws partway through.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size, temp, 0, 4);
		channel_count = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		start_time = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		end_time = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		diskID0 = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		diskID1 = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		filePlayback = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		rtspMode = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[0] = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[1] = byte2Int(temp);
	}
	
	/**
	 * Writes the nine ints at offsets 0, 4, up to 32, in the same order setValueAll reads them.
	 */
	public byte[] getByte() {
		byte[] temp = new byte[36];
		int size = 0;
		
		System.arraycopy(intToByteArray(channel_count), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(start_time), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(end_time), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(diskID0), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(diskID1), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(filePlayback), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(rtspMode), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[0]), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[1]), 0, temp, size, 4);
		
		return temp;
	}
	
	/**
	 * 9 ints of 4 bytes each make 36, the length getByte allocates.
	 */
	public int getSize() {
		return (9*4);
	}
}
