/*
 * Maps a fixed 64-byte big-endian frame header to fields and back: setValueAll decodes it from a
 * buffer at a given offset, getByte encodes the same layout, and getSize reports its length. The
 * layout is eleven 4-byte ints at offsets 0 to 40, two single bytes at 44 and 45, two raw reserved
 * bytes at 46, then four reserved ints at 48 to 60. Decoding and encoding use the same offsets, so
 * a decoded header re-encodes to the same 64 bytes.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_frame_header {

	private int seq;    
	private int channel;   
	private int stream_type;  
	private int frame_type;  
	private int frame_hsize;   
	private int frame_vsize;   
	private int frame_size;   
	private int frame_sec;   
	private int frame_ms; 
	private int eventType; 
	private int metaDataSize;  
	/**
	 * Copied as one raw byte at offset 44, with no byte-order conversion, both when decoding and
	 * encoding.
	 */
	private byte wordEndian;   
	private byte dstTime;
	private byte []cReserved = new byte[2];  
	private int [] reserved=new int[4]; 
	
	public void reset(){
		seq = 0;
		channel =0;
		stream_type =0;
		frame_type =0;
		frame_hsize =0;
		frame_vsize =0;
		frame_size =0;
		frame_sec =0;
		frame_ms =0;
		eventType = 0;
		metaDataSize = 0;
		wordEndian = 0;
		dstTime = 0;
		Arrays.fill(reserved, 0);
	}
	
	/**
	 * Reads src[0..3] as a big-endian int: 00 00 01 02 gives 258, and FF FF FF FE wraps through
	 * the sign bit to -2; masking with 0xFF keeps a negative byte from sign-extending into the
	 * higher bits.
	 */
	private int byte2Int(byte[] src){
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
			    
	    return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	/**
	 * Returns the int most significant byte first, because a new ByteBuffer writes big-endian by
	 * default, so 258 becomes 00 00 01 02.
	 */
	private byte[] intToByteArray(int ver) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(ver);
		buff.order(ByteOrder.BIG_ENDIAN);
		
	    return buff.array();
	}
	
	/**
	 * Needs buff to hold at least size + 64 bytes, otherwise System.arraycopy throws
	 * IndexOutOfBoundsException partway and the fields read before that point stay updated; one
	 * 4-byte scratch array is reused for every int.
	 */
	public void setValueAll(byte[]buff , int size){
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size + 0, temp, 0, 4);
		seq				= byte2Int(temp);
		
		System.arraycopy(buff, size + 4, temp, 0, 4);
		channel			= byte2Int(temp);
		
		System.arraycopy(buff, size + 8, temp, 0, 4);
		stream_type 	= byte2Int(temp);
		
		System.arraycopy(buff, size + 12, temp, 0, 4);
		frame_type 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 16, temp, 0, 4);
		frame_hsize 	= byte2Int(temp);

		System.arraycopy(buff, size + 20, temp, 0, 4);
		frame_vsize 	= byte2Int(temp);
		
		System.arraycopy(buff, size + 24, temp, 0, 4);
		frame_size 		= byte2Int(temp);
				
		System.arraycopy(buff, size + 28, temp, 0, 4);
		frame_sec 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 32, temp, 0, 4);
		frame_ms 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 36, temp, 0, 4);
		eventType 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 40 , temp, 0, 4);
		metaDataSize 	= byte2Int(temp);
		
		wordEndian		= buff[size + 44];
		dstTime			= buff[size + 45];
		
		System.arraycopy(buff, size + 46, cReserved, 0, 2);
		
		System.arraycopy(buff, size + 48, temp, 0, 4);
		reserved[0]		= byte2Int(temp);

		System.arraycopy(buff, size + 52, temp, 0, 4);
		reserved[1]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 56, temp, 0, 4);
		reserved[2]		= byte2Int(temp);
		
		System.arraycopy(buff, size + 60, temp, 0, 4);
		reserved[3]		= byte2Int(temp);
	}

	public byte[] getByte(){
		int i=0;
		int size=0;
		byte[] temp = new byte[64];
		
		System.arraycopy(intToByteArray(seq),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(channel),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(stream_type),0, temp, size, 4); 
		size += 4;
				
		System.arraycopy(intToByteArray(frame_type),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(frame_hsize),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(frame_vsize),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(frame_size),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(frame_sec),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(frame_ms),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(eventType),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(metaDataSize),0, temp, size, 4); 
		size += 4;
		
		// After the eleven ints size is 44, so the two single bytes land at 44 and 45 and
		// cReserved at 46 and 47.
		temp[size] = wordEndian;size++;
		temp[size] = dstTime;size++;
		System.arraycopy(cReserved, 0, temp, size, 2); size +=2;
		
		// Starts at offset 48 and ends with size at 64, filling the array exactly.
		for( i=0; i < 4;i++) {
			System.arraycopy(intToByteArray(reserved[i]),0, temp, size, 4);
			size += 4;
		}
				
		return temp;
	}
	public int getSeq() {return seq;}
	public int getChannel() {return channel;}
	public int getStreamType() {return stream_type;}
	public int getFrameType() {return frame_type;}
	public int getFrameHsize() {return frame_hsize;}
	public int getFrameVsize() {return frame_vsize;}
	public int getFrameSize() {return frame_size;}
	public int getFrameSec() {return frame_sec;}
	public int getFrameMs() {return frame_ms;}
	public int getEventType() {return eventType;}
	public byte getWordEndian() {return wordEndian;}
	public byte getDstTime() {return dstTime;}
	public int getMetaDataSize() {return metaDataSize;}
	/**
	 * Fixed at 64, the byte count getByte produces and setValueAll consumes.
	 */
	public int getSize(){
		return 64 ;
	}
}
