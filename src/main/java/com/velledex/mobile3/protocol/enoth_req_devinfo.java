/*
 * Packs two big-endian ints, info_level and then reserved, into an 8-byte request and parses them
 * back out.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_req_devinfo {
	public int info_level;
	public int reserved;

	private int byte2Int(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
		
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	private byte[] intToByteArray(int ver) {
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(ver);
	    buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	}
	
	/**
	 * Reads info_level at size and reserved at size+4, using fixed offsets instead of advancing
	 * size.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size, temp, 0, 4);
		info_level = byte2Int(temp);
		
		System.arraycopy(buff, size+4, temp, 0, 4);
		reserved = byte2Int(temp);
	}
	
	/**
	 * The result is always 8 bytes: info_level at 0 and reserved at 4.
	 */
	public byte[] getByte() {
		byte[] temp = new byte[8];
		int size = 0;
		
		System.arraycopy( intToByteArray(info_level), 0, temp, size, 4 );
		size = size + 4;
		
		System.arraycopy( intToByteArray(reserved), 0, temp, size, 4 );
		return temp;
	}
	
	public int getSize() {
		return 2*4;
	}
}
