/*
 * Holds a 40-byte big-endian record, exposed through getters: a video total, an audio total, an
 * audio sample size and rate, and six reserved ints. setValueAll fills the fields from a byte
 * array starting at an offset. getByte writes them back in the same order into a new array of
 * getSize bytes.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_res_svc_info {
    private int total_video;
	private int total_audio;
    private int audioSamplesize;
    private int audioSamplerate;
    private int[] reserved = new int[6];
    
    public int getTotalVideo()
    {
    	return total_video;
    }
    
    public int getTotalAudio()
    {
    	return total_audio;
    }
    
    public int getSampleSize()
    {
    	return audioSamplesize;
    }
    
    public int getSampleRate()
    {
    	return audioSamplerate;
    }
    
    public void reset()
    {
    	total_video = 0;
        total_audio = 0;
        Arrays.fill(reserved, 0);
    }
    
    /**
     * Big-endian decode of src[0..3]. The 0xFF masks keep each byte unsigned before shifting, so
     * 00 00 AC 44 gives 44100.
     */
    private int byte2Int(byte[] src) {
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;
        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }
    
    private byte[] intToByteArray(int k)
    {
    	ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
        buff.putInt(k);
        buff.order(ByteOrder.BIG_ENDIAN);
        
        return buff.array();
    }
    
    /**
     * The four named fields are read at offset, +4, +8 and +12, then the six reserved words from
     * offset + 16 to offset + 39. buff must hold at least offset + 40 bytes or System.arraycopy
     * throws.
     */
    public void setValueAll(byte[] buff, int offset)
    {
    	byte[] temp = new byte[4];
    	int start = offset;
    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
    	total_video = byte2Int(temp);

    	System.arraycopy(buff, start, temp, 0, 4);
    	start += 4;
        total_audio = byte2Int(temp);
        
        System.arraycopy(buff, start, temp, 0, 4);
        start += 4;
        audioSamplesize = byte2Int(temp);
        
        System.arraycopy(buff, start, temp, 0, 4);
        start += 4;
        audioSamplerate = byte2Int(temp);
    	
    	for(int i = 0; i < 6; i++)
    	{
    		System.arraycopy(buff, start, temp, 0, 4);
    		start += 4;
    		reserved[i] = byte2Int(temp);
    	}
    }
    
    /**
     * Encodes the fields at the same offsets setValueAll reads them from; intToByteArray gives
     * each int most significant byte first.
     */
    public byte[] getByte()
    {
    	byte[] temp = new byte[this.getSize()];
    	
    	int offset = 0;
    	System.arraycopy(intToByteArray(total_video), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(total_audio), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(audioSamplesize), 0, temp, offset, 4);
    	offset += 4;
    	
    	System.arraycopy(intToByteArray(audioSamplerate), 0, temp, offset, 4);
    	offset += 4;
    	
    	for(int i = 0; i < 6; i++)
    	{
    		System.arraycopy(intToByteArray(reserved[i]), 0, temp, offset, 4);
        	offset += 4;
    	}
    	return temp;
    }
    
    public int getSize()
    {
        // Four named ints plus six reserved ints at 4 bytes each: 10 * 4 = 40.
        return (Integer.SIZE / 8) * (10) ;
    }
}
