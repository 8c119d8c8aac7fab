/*
 * Decodes and encodes a 20-byte big-endian reply made of one status int followed by four reserved
 * ints. setValueAll fills the fields from a byte array at an offset, and getOk exposes the status.
 * getByte writes the same five words back in the same order into a new array of getSize bytes.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class enoth_res_live_control {
	private int ok;
    private int[] reserved = new int[4];

    /**
     * Big-endian decode of src[0..3] with unsigned bytes, so 00 00 00 01 gives 1.
     */
    private int byte2Int(byte[] src) {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;
        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }
    
    public int getOk()
    {
    	return ok;
    }
    
    private byte[] intToByteArray(int k)
    {
    	ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
        buff.putInt(k);
        buff.order(ByteOrder.BIG_ENDIAN);
        
        return buff.array();
    }
    
    /**
     * buff must hold at least offset + 20 bytes. The words go to ok and then to reserved[0]
     * through reserved[3]. The last copy does not advance roffset because nothing follows it.
     */
    public void setValueAll(byte[] buff, int offset)
    {
    	byte[] temp = new byte[4];
    	int roffset = offset;
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	ok = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	reserved[0] = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	reserved[1] = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	roffset += 4;
    	reserved[2] = byte2Int(temp);
    	
    	System.arraycopy(buff, roffset, temp, 0, 4);
    	reserved[3] = byte2Int(temp);
    }
    
    public byte[] getByte()
    {
    	byte[] temp = new byte[this.getSize()];
    	
    	int offset = 0;
    	System.arraycopy(intToByteArray(ok), 0, temp, offset, 4);
    	offset += 4;
    	
    	for(int i = 0; i < 4; i++)
    	{
    		System.arraycopy(intToByteArray(reserved[i]), 0, temp, offset, 4);
        	offset += 4;
    	}
    	return temp;
    }
    
    public int getSize()
    {
        // Five 4-byte ints: 5 * 4 = 20.
        return (Integer.SIZE / 8) * (5);
    }
}
