/*
 * Converts a 92-byte display-control record in both directions. setValueAll decodes a record from
 * a byte buffer at a given offset. getByte encodes the current fields into a new 92-byte array in
 * the same field order. Ints are big-endian both ways, and the two 32-byte lists are copied raw.
 * The fields are public, so callers may also fill them directly, and reset zeroes them all in
 * place before reuse.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class ui_req_dispcontrol
{
	public int						monitor;
	public int						multi;
	/**
	 * Fixed at 32 bytes. setValueAll copies into these existing arrays and getByte reads exactly
	 * 32 bytes from them, so a shorter replacement array makes both methods throw.
	 */
	public byte[]					modelist	= new byte[32];
	public byte[]					chanlist	= new byte[32];
	public int						pbtime;
	public int						diskID0;
	public int						diskID1;
	/**
	 * Package-private, unlike the other fields, but still read and written as the last two ints of
	 * the record.
	 */
	int[]							reserved	= new int[2];
	
	/**
	 * Clears the arrays in place rather than allocating new ones, so any caller holding modelist
	 * or chanlist sees the zeros too.
	 */
	public void reset()
	{
		monitor = 0;
		multi = 0;
		pbtime = 0;
		diskID0 = 0;
		diskID1 = 0;
		Arrays.fill(modelist, (byte) 0);
		Arrays.fill(chanlist, (byte) 0);
		Arrays.fill(reserved, 0);
	}
	
	/**
	 * Combines four bytes into an int, most significant first. Masking with 0xFF stops sign
	 * extension, so {0,0,1,(byte)0xFF} gives 511 rather than a negative value.
	 */
	private int byte2Int(byte[] b)
	{
		int s1 = b[0] & 0xFF;
		int s2 = b[1] & 0xFF;
		int s3 = b[2] & 0xFF;
		int s4 = b[3] & 0xFF;
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	private byte[] intToByteArray(int value) 
	{
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(value);
		buff.order(ByteOrder.BIG_ENDIAN);
		return buff.array();
	}
	
	/***********************************************************
	* Function: setValueAll
	* Description: Set value to all fields
	* Input data:
	* byte[] buff: the buffer which is used to store the data
	* int offset: the position in buff where the data starts
	* Output data: none
	* Return: none
	***********************************************************/
	public void setValueAll(byte[] buff, int offset)
	{
		// Reads 92 bytes starting at offset, so buff must hold at least offset+92 bytes. If it
		// does not, System.arraycopy throws partway and the fields already read keep their new
		// values.
		int pos = 0;
		// One four-byte scratch array is reused for every int field, because byte2Int reads it
		// right after each copy.
		byte[] temp = new byte[4];
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.monitor = byte2Int(temp);
		pos += 4;
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.multi = byte2Int(temp);
		pos += 4;
		System.arraycopy(buff, (pos+offset), this.modelist, 0, 32);
		pos += 32;
		System.arraycopy(buff, (pos+offset), this.chanlist, 0, 32);
		pos += 32;
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.pbtime = byte2Int(temp);
		pos += 4;
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.diskID0 = byte2Int(temp);
		pos += 4;
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.diskID1 = byte2Int(temp);
		pos += 4;
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.reserved[0] = byte2Int(temp);
		pos += 4;
		System.arraycopy(buff, (pos+offset), temp, 0, 4);
		this.reserved[1] = byte2Int(temp);
	}

	/**
	 * Writes the fields in exactly the order setValueAll reads them, so decoding the result at
	 * offset 0 restores the same values.
	 */
	public byte[] getByte()
	{
		byte[] temp = new byte[92];
		int size = 0;
		System.arraycopy(this.intToByteArray(this.monitor), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.multi), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.modelist, 0, temp, size, 32);
		size += 32;
		System.arraycopy(this.chanlist, 0, temp, size, 32);
		size += 32;
		System.arraycopy(this.intToByteArray(this.pbtime), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.diskID0), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.diskID1), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.reserved[0]), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.reserved[1]), 0, temp, size, 4);
		return temp;
	}
	
	/**
	 * Matches both the array length getByte returns and the number of bytes setValueAll consumes.
	 */
	public int getSize()
	{
		return 92;
	}
}
