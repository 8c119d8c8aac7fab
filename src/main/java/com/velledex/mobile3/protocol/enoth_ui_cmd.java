/*
 * Carries a 16-byte big-endian command record: a command code, a result and two reserved ints. To
 * build the bytes, callers set the public fields and call getByte. For received bytes, they call
 * setValueAll and then read cmd and result. reset clears every field for reuse.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_ui_cmd {
    public int cmd;
    public int result;
    public int[] reserved = new int[2];
    
    public void reset()
    {
    	cmd = 0;
    	result = 0;
    	Arrays.fill(reserved, 0);
    }
    
    private int byte2Int(byte[] src) {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;
        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }
    
    private byte[] intToByteArray(int type)
    {
    	ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
        buff.putInt(type);
        buff.order(ByteOrder.BIG_ENDIAN);
        
        return buff.array();
    	
    }
    
    /**
     * Decodes four consecutive words from buff starting at offset, so buff needs at least offset +
     * 16 bytes. A buffer that is too short makes System.arraycopy throw after any earlier fields
     * have already been set.
     */
    public void setValueAll(byte[] buff, int offset)
    {
    	byte[] temp = new byte[4];
    	
    	int start = offset;
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	
    	cmd = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	result = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[0] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	
    	reserved[1] = byte2Int(temp);
    }
    
    /**
     * Writes cmd, result and the two reserved words at offsets 0, 4, 8 and 12, mirroring
     * setValueAll.
     */
    public byte[] getByte()
    {
    	byte[] temp = new byte[this.getSize()];
    	
    	int offset = 0;
    	System.arraycopy(intToByteArray(cmd), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(result), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[0]), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[1]), 0, temp, offset, 4);
    	
    	return temp;
    }
    
    public int getSize()
    {
        // Four ints of 4 bytes: 16.
        return (Integer.SIZE / 8) * (4);
    }
}
