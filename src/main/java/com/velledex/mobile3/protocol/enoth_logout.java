/*
 * Builds the fixed 32-byte logout body: the four reserved ints, never set and so zero, fill the
 * first 16 bytes, and the last 16 stay zero from allocation, so the result is all zero bytes.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_logout {
	public enoth_logout() {
	}
	private int []     reserved = new int[4];

	private byte[] intToByteArray(int type) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(type);
		buff.order(ByteOrder.BIG_ENDIAN);
		
	    return buff.array();
	}
	public byte[] getByte(){
		int size=0;
		byte[] temp = new byte[32];
		
		System.arraycopy(intToByteArray(reserved[0]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[1]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[2]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[3]),0, temp, size, 4);
		return temp;
	}
	public int getSize(){
		return 4*8;
	}
}
