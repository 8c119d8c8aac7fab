/*
 * Holds a request that carries a channel, a command code and a single preset number, and packs it
 * into an 88-byte message through getByte. The first nine bytes are channel and cmd as big-endian
 * ints followed by preset_number. Everything after them comes from reserved arrays that no method
 * writes, so it is all zeros. getSize reports the length of the array getByte returns.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ptz_preset
{
	private int		channel;
	private int		cmd;

	private byte	preset_number;

	/**
	 * Java zero-fills these and no method writes them, so they only pad the message.
	 */
	private byte[]	reserved	= new byte[63];
	private int[]	reserved2		= new int[4];
	
	private int byte2Int(byte[] b)
	{
		int s1 = b[0] & 0xFF;
		int s2 = b[1] & 0xFF;
		int s3 = b[2] & 0xFF;
		int s4 = b[3] & 0xFF;
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	/**
	 * Splits value into four bytes, most significant first, the same way the other message classes
	 * do: 258 becomes {0,0,1,2}.
	 */
	private byte[] intToByteArray(int value) 
	{
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(value);
		buff.order(ByteOrder.BIG_ENDIAN);
		return buff.array();
	}

	public void setChannel(int c)
	{
		channel = c;
	}
	
	public void setCMD(int c)
	{
		cmd = c;
	}

	public void setPresetNumber(byte n)
	{
		preset_number = n;
	}
	
	public int getChannel()
	{
		return channel;
	}
	
	public int getCMD()
	{
		return cmd;
	}

	public byte getPresetNumber()
	{
		return preset_number;
	}
	
	/**
	 * Allocates a new array on each call; channel fills bytes 0..3, cmd fills 4..7 and
	 * preset_number is byte 8.
	 */
	public byte[] getByte()
	{
		byte[] temp = new byte[88];
		int size = 0;
		System.arraycopy(this.intToByteArray(this.channel), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.cmd), 0, temp, size, 4);
		size += 4;
		temp[size++] = this.preset_number;
		System.arraycopy(this.reserved, 0, temp, size, 63);
		size += 54;
		System.arraycopy(this.intToByteArray(this.reserved2[0]), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.reserved2[1]), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.reserved2[2]), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.reserved2[3]), 0, temp, size, 4);
		return temp;
	}
	
	public int getSize()
	{
		return 88;
	}
}
