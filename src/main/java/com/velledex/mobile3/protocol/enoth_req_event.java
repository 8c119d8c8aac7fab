/*
 * Serializes a 524-byte event request: 128 big-endian ints, then reqJpegClip, then two reserved
 * ints. setValueAll and getByte walk the same order, so the offsets stay in step.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_req_event {
	public int[] req_event = new int[128];
	public int reqJpegClip;
	public int[] reserved = new int[2];

	private int byte2Int(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
		
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	private byte[] intToByteArray(int value) {
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(value);
	    buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	}
	
	/**
	 * Reads 524 bytes from offset size; the loop fills req_event from offsets 0 to 511 relative to
	 * size.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		for(int ii = 0; ii < 128; ii++) {
			System.arraycopy(buff, size, temp, 0, 4);
			req_event[ii] = byte2Int(temp);
			size = size + 4;
		}
		
		// reqJpegClip sits at relative offset 512 and the reserved ints at 516 and 520.
		System.arraycopy(buff, size, temp, 0, 4);
		reqJpegClip = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[0] = byte2Int(temp);
		size = size + 4;
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[1] = byte2Int(temp);
	}
	
	/**
	 * Mirrors setValueAll and writes all 524 bytes; req_event needs at least 128 entries, because
	 * it is public and could be replaced.
	 */
	public byte[] getByte() {
		byte[] temp = new byte[524];
		int size = 0;
		
		for(int ii = 0; ii < 128; ii++){
			System.arraycopy(intToByteArray(req_event[ii]), 0, temp, size, 4);
			size = size + 4;
		}
		
		System.arraycopy(intToByteArray(reqJpegClip), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[0]), 0, temp, size, 4);
		size = size + 4;
		System.arraycopy(intToByteArray(reserved[1]), 0, temp, size, 4);
		return temp;
	}
	
	/**
	 * 128*4 + 4 + 8 = 524, the same length that getByte allocates.
	 */
	public int getSize() {
		return (128*4 + 4 + 4*2);
	}
}
