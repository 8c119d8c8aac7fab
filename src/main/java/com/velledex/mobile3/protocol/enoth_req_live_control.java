/*
 * Converts a 20-byte live-control request, a channel count followed by four reserved ints, to and
 * from big-endian bytes. Both fields are public, so callers can fill them directly before calling
 * getByte.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_req_live_control {
	public int channelCount;
	public int[] reserved = new int[4];

	/**
	 * Clears the count and all four reserved ints.
	 */
	public void reset() {
		channelCount = 0;
		Arrays.fill(reserved, 0);
	}
	
	private int byte2Int(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
		
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	private byte[] intToByteArray(int type) {
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(type);
	    buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	}
	
	/**
	 * Reads five ints starting at offset size; buff needs at least size+20 bytes.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size, temp, 0, 4);
		channelCount = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[0] = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[1] = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[2] = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[3] = byte2Int(temp);
	}
	
	/**
	 * Writes channelCount at offset 0 and reserved[0] to reserved[3] at offsets 4 to 16; reserved
	 * must have at least 4 entries.
	 */
	public byte[] getByte() {
		byte[] temp = new byte[20];
		int size = 0;
		
		System.arraycopy(intToByteArray(channelCount), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(reserved[0]), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[1]), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[2]), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[3]), 0, temp, size, 4);
		
		return temp;
	}
	
	/**
	 * Five 4-byte ints make 20, the same length getByte allocates.
	 */
	public int getSize() {
		return 5*4;
	}
}
