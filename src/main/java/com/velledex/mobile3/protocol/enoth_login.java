/*
 * Holds a login request and converts it to and from a 100-byte big-endian body: a 4-byte login
 * type, a 32-byte id, a 32-byte password and eight 4-byte reserved ints. setId and setPw fill the
 * byte fields from strings, getByte lays everything out at fixed offsets and setValueAll reads the
 * same offsets back. The fields are public and the byte arrays are written in place, so reset is
 * what clears earlier content before new values are set.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_login {
	public int login_type;
	public byte[]  id = new byte [32];
	public byte[]  pwd = new byte [32];
	public int[] reserved= new int[8];
	
	public void reset() {
		login_type = 0;
		Arrays.fill(pwd, (byte)0 );
		Arrays.fill(id, (byte)0 );
		Arrays.fill(reserved, 0);
	}
	
	
	/**
	 * Big-endian decode of four bytes, for example 00 00 00 01 gives 1.
	 */
	private int byte2Int(byte[] src){
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
			    
	    return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	private byte[] intToByteArray(int type) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(type);
		buff.order(ByteOrder.BIG_ENDIAN);
		
	    return buff.array();
	}
	
	/**
	 * Overwrites only the leading bytes of id, so the rest keeps its old content; call reset()
	 * before setting a shorter value. A string whose encoded form is longer than 32 bytes makes arraycopy throw.
	 */
	public void setId(String _id){
		byte[] idBytes = _id.getBytes();
		System.arraycopy(idBytes, 0, id, 0, idBytes.length);
	}
	/**
	 * Encodes with the platform default charset, as setId does, into the front of the fixed
	 * 32-byte pwd field.
	 */
	public void setPw(String _pw){
		byte[] pwBytes = _pw.getBytes();
		System.arraycopy(pwBytes, 0, pwd, 0, pwBytes.length);
	}
	public void setLoginType(int _type){
		login_type = _type;
	}
	
	/**
	 * Needs size + 100 bytes in buff; id and pwd are copied raw at offsets 4 and 36, and the
	 * reserved ints start at 68.
	 */
	public void setValueAll(byte[]buff , int size){
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size + 0, temp, 0, 4);
		login_type	= byte2Int(temp);
		System.arraycopy(buff, size + 4, id, 0, 32);
		System.arraycopy(buff, size + 36, pwd, 0, 32);
			
		System.arraycopy(buff, size + 68, temp, 0, 4);
		reserved[0]		= byte2Int(temp);
		System.arraycopy(buff, size + 72, temp, 0, 4);
		reserved[1]		= byte2Int(temp);
		System.arraycopy(buff, size + 76, temp, 0, 4);
		reserved[2]		= byte2Int(temp);
		System.arraycopy(buff, size + 80, temp, 0, 4);
		reserved[3]		= byte2Int(temp);
		System.arraycopy(buff, size + 84, temp, 0, 4);
		reserved[4]		= byte2Int(temp);
		System.arraycopy(buff, size + 88, temp, 0, 4);
		reserved[5]		= byte2Int(temp);
		System.arraycopy(buff, size + 92, temp, 0, 4);
		reserved[6]		= byte2Int(temp);
		System.arraycopy(buff, size + 96, temp, 0, 4);
		reserved[7]		= byte2Int(temp);
	}

	public byte[] getByte(){
		int size=0;
		byte[] temp = new byte[100];
		
		System.arraycopy(intToByteArray(login_type),0, temp, size, 4); 
		size += 4;
		
		System.arraycopy(id, 0, temp, size, 32); size += 32;
		System.arraycopy(pwd, 0, temp, size, 32); size += 32;
		
		System.arraycopy(intToByteArray(reserved[0]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[1]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[2]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[3]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[4]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[5]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[6]),0, temp, size, 4); size += 4;
		System.arraycopy(intToByteArray(reserved[7]),0, temp, size, 4);
		
		return temp;
	}
	/**
	 * 4 + 32 + 32 + 32 = 100, where the last 32 is the eight reserved ints, matching the array
	 * getByte returns.
	 */
	public int getSize(){
		return 4+32+32+32;
	}
}
