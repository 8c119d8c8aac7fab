package com.velledex.mobile3.protocol;

/**
 * Raw 16-byte relay state, one byte per slot.
 */
public class enoth_res_relay_control {
	public byte[] state = new byte[16];
	
	public void setValueAll(byte[] buff, int offset)
	{
		// Copies from buff starting at offset; stops quietly when fewer than 16 bytes remain
		try
		{
			for(int i = 0; i < 16; i++)
			{
				state[i] = buff[offset + i];
			}
		}
		catch(Exception e){
			
		}
	}
	
	
	/**
	 * index must be 0-15 or the array access throws.
	 */
	public byte getState(int index)
	{
		return state[index];
	}
	
	/**
	 * Returns the internal array itself, so writes by the caller change this object.
	 */
	public byte[] getState()
	{
		return state;
	}
	/**
	 * 16 one-byte entries = 16 bytes.
	 */
	public int getSize()
	{
		return (Byte.SIZE / 8) * 16;
	}
}
