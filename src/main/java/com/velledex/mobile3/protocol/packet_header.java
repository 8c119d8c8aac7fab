/*
 * Builds and parses a 32-byte big-endian header of eight ints: a version, a size word, a payload
 * word and five reserved ints. A sender sets the three named fields through the setters and calls
 * getByte. A receiver calls setValueAll on the incoming bytes, then reads the size word through
 * getNextSize and the payload through getPayload. reset clears every field so one instance can be
 * reused.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class packet_header {
	private int version;
    private int _size;
    private int payload;
    private int[] reserved = new int[5];

    public void reset()
    {
    	version = 0;
        _size = 0;
        payload = 0;
        Arrays.fill(reserved, 0);
    }
    
    /**
     * Big-endian decode with unsigned bytes; for example 00 00 00 20 gives 32.
     */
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
     * Reads version, _size and payload at offset, +4 and +8, then the reserved words at +12
     * through +28, so buff needs offset + 32 bytes. A shorter buffer makes System.arraycopy throw,
     * with the earlier fields already overwritten.
     */
    public void setValueAll(byte[] buff, int offset)
    {
    	byte[] temp = new byte[4];
    	
    	int start = offset;
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	version = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	_size = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	payload = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[0] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[1] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[2] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	reserved[3] = byte2Int(temp);
    	
    	System.arraycopy(buff, start, temp, 0, 4);
    	
    	reserved[4] = byte2Int(temp);
    }
    
    public void setVersion(int ver)
    {
    	version = ver;
    }
    
    public void setSize(int size)
    {
    	_size = size;
    }
    
    public void setPayload(int payload)
    {
    	this.payload = payload;
    }
    
    public int getPayload()
    {
    	return payload;
    }
    
    /**
     * Returns the second word of the header, the one set by setSize or decoded from offset + 4.
     */
    public int getNextSize()
    {
        return _size;
    }
    
    /**
     * Writes the words in the order setValueAll reads them, so getByte on a decoded header gives
     * back its 32 bytes.
     */
    public byte[] getByte()
    {
    	byte[] temp = new byte[this.getSize()];
    	
    	int offset = 0;
    	System.arraycopy(intToByteArray(version), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(_size), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(payload), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[0]), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[1]), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[2]), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[3]), 0, temp, offset, 4);
    	offset += 4;
    	System.arraycopy(intToByteArray(reserved[4]), 0, temp, offset, 4);
    	
    	return temp;
    }
    
    public int getSize()
    {
        // Eight 4-byte ints: 8 * 4 = 32.
        return (Integer.SIZE / 8) * (8);
    }
}
