/*
 * Holds a login reply as an 80-byte big-endian body: a 40-byte sid, then login type, login result
 * and eight reserved ints. setValueAll decodes those offsets from a buffer, getByte encodes them
 * in the same order and getSize gives 80. The sid array is shared rather than copied by
 * setSid(byte[]) and getSid, so writes through either side show up in the other.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_login_result {
	private byte[]sid = new byte[40];
	private int		 login_type;  
	private int		 login_result;   
	private int[]     reserved=new int[8];
	
	public void reset() {
		login_type = 0;
		login_result = 0;
		Arrays.fill(sid, (byte) 0);
		Arrays.fill(reserved, 0);
	}

	private int byte2Int(byte[] src){
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
			    
	    return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	private byte[] intToByteArray(int ver) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(ver);
		buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	}
	/**
	 * Keeps the caller's array; getByte copies 40 bytes from it, so a shorter array makes getByte
	 * throw.
	 */
	public void setSid(byte[] _sid){
		sid = _sid;
	}
	/**
	 * Copies as many encoded bytes as the string has characters into the front of sid, leaving
	 * later bytes unchanged; more than 40 makes arraycopy throw.
	 */
	public void setSid(String _sid){
		System.arraycopy(_sid.getBytes(), 0, sid, 0, _sid.length());
	}
	public void setLoginResult(int _r){
		login_result = _r;
	}
	public void setLoginType(int _l){
		login_type = _l;
	}
	
	/**
	 * Needs size + 80 bytes in buff; sid is overwritten in place at offset 0, so an array handed
	 * to setSid(byte[]) is changed too.
	 */
	public void setValueAll(byte[]buff , int size){
		byte[] temp = new byte[4];
		System.arraycopy(buff, size + 0, sid, 0, 40);
		
		System.arraycopy(buff, size + 40, temp, 0, 4);
		login_type		= byte2Int(temp);
		
		System.arraycopy(buff, size + 44, temp, 0, 4);
		login_result	= byte2Int(temp);
		
		System.arraycopy(buff, size + 48, temp, 0, 4);
		reserved[0]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 52, temp, 0, 4);
		reserved[1]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 56, temp, 0, 4);
		reserved[2]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 60, temp, 0, 4);
		reserved[3]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 64, temp, 0, 4);
		reserved[4]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 68, temp, 0, 4);
		reserved[5]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 72, temp, 0, 4);
		reserved[6]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 76, temp, 0, 4);
		reserved[7]		= byte2Int(temp);
	}
	public byte[] getSid(){
		return sid;
	}

	public byte[] getByte(){
		int size=0;
		byte[] temp = new byte[80];
		
		System.arraycopy(sid, 0, temp, size, 40); size += 40;
		System.arraycopy(intToByteArray(login_type),0, temp, size, 4); 		size += 4;
		System.arraycopy(intToByteArray(login_result),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[0]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[1]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[2]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[3]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[4]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[5]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[6]),0, temp, size, 4); 	size += 4;
		System.arraycopy(intToByteArray(reserved[7]),0, temp, size, 4);

		return temp;
	}
	public int getLoginType(){
		return login_type;
	}
	public int getLoginResult(){
		return login_result;
	}
	/**
	 * 40 sid bytes plus ten 4-byte ints gives 80.
	 */
	public int getSize(){
		return 40 + 10*4;
	}
}
