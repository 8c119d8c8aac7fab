/*
 * Carries a 12-byte request of three big-endian ints, cmd, fileSize and exception, and converts it
 * to and from bytes with getByte and setValueAll.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_req_config {
	int 	cmd;
	int 	fileSize;
	int 	exception;
	
	public void reset() {
		cmd = 0;
		fileSize = 0;
		exception = 0;
	}
	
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
	
	public void setCmd(int num) {
		cmd = num;
	}
	
	public void setFileSize(int num) {
		fileSize = num;
	}
	
	public void setException(int num) {
		exception = num;
	}
	
	/**
	 * Reads 12 bytes starting at offset size; buff needs at least size+12 bytes, or arraycopy
	 * throws.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size, temp, 0, 4);
		cmd = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		fileSize = byte2Int(temp);
		size = size + 4;
		
		// size is not advanced after the last field, because nothing follows it.
		System.arraycopy(buff, size, temp, 0, 4);
		exception = byte2Int(temp);
	}
	
	/**
	 * Fields go to offsets 0, 4 and 8.
	 */
	public byte[] getByte() {
		// The buffer length comes from getSize, so the two values always agree.
		byte[] temp = new byte[getSize()];
		int	size = 0;
		
		System.arraycopy(intToByteArray(cmd), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(fileSize), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(exception), 0, temp, size, 4);
		
		return temp;
	}
	
	public int getSize() {
		return (4*3);
	}
	
	/**
	 * Getters let callers read a decoded record after setValueAll has run.
	 */
	public int getCmd() { return cmd; }
	public int getFileSize() { return fileSize; }
	public int getException() { return exception; }
}
