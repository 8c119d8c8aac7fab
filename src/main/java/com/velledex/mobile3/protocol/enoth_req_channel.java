/*
 * Encodes and decodes a 48-byte channel request record in big-endian order. Setters, or direct
 * writes to the public hsize and vsize fields, fill the record, and getByte lays the fields out.
 * setValueAll parses the same layout from a received buffer. The field order in the two methods
 * must match, because each offset follows from the lengths of the fields before it.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_req_channel {
	/**
	 * These two fields are public, unlike the rest, so callers set them directly; they are written
	 * at offsets 12 and 16.
	 */
	public int	hsize;
	public int	vsize;
	
	private int 	req_type;
	private byte	channel_number;
	private byte	video;
	private byte	audio;
	private byte	frate;
	private int 	video_type;
	private int 	req_event;
	private int 	start_time;
	private int 	end_time;
	private byte 	streamNumber;
	private byte	reservec[] = new byte[3];
	private int 	reserved[] = new int[3];
	
	/**
	 * Clears every field, including the public hsize and vsize.
	 */
	public void reset() {
		req_type = 0;
		channel_number = 0;
		video = 0;
		audio = 0;
		frate = 0;
		video_type = 0;
		hsize	= 0;
		vsize	= 0;
		req_event = 0;
		start_time = 0;
		end_time = 0;
		streamNumber = 0;
		Arrays.fill(reservec, (byte)0);
		Arrays.fill(reserved, 0);		
	}
	
	/**
	 * Big-endian decode: bytes 00 00 01 02 give 258.
	 */
	private int byte2Int(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
		
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	/**
	 * ByteBuffer defaults to big-endian, so the bytes come out in the same order byte2Int reads
	 * them.
	 */
	private byte[] intToByteArray(int value) {
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(value);
	    buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	} 
	
	public void setReqEvent(int event) {
		req_event = event;
	}
	
	public void setFRate(byte rate){
		frate = rate;
	}
	public void setReq_type(int type){
		req_type = type;
	}
	public void setChannel_number(byte num){
		channel_number = num;
	}
	public void setVideo(byte vd){
		video = vd;
	}
	public void setAudio(byte ad){
		audio = ad;
	}
	public void setStreamNumber(byte st){
		streamNumber = st;
	}
	public void setStartTime(int time){
		start_time = time;
	}
	public void setEndTime(int time){
		end_time = time;
	}
	
	/**
	 * Reads 48 bytes starting at offset size. The offsets are req_type 0, four single bytes 4 to
	 * 7, six ints 8 to 31, streamNumber 32, reservec 33 to 35, and reserved 36 to 47. A buffer
	 * shorter than size+48 makes arraycopy throw partway through, leaving the earlier fields
	 * already updated.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size, temp, 0, 4);
		req_type = byte2Int(temp);
		size = size + 4;
		
		// Single-byte fields are stored as signed Java bytes, so a wire value of 0xFF reads as -1.
		System.arraycopy(buff, size, temp, 0, 1);
		channel_number = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 1);
		video = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 1);
		audio = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 1);
		frate = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 4);
		video_type = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		hsize = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		vsize = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		req_event = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		start_time = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		end_time = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 1);
		streamNumber = temp[0];
		size = size + 1;
		
		// reservec is filled directly from buff instead of going through temp.
		System.arraycopy(buff, size, reservec, 0, 3);
		size = size + 3;
		
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[0] = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[1] = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		reserved[2] = byte2Int(temp);
		size = size + 4;
	}
	
	/**
	 * Writes the fields at the same offsets that setValueAll reads, filling all 48 bytes.
	 */
	public byte[] getByte() {
		byte[] temp = new byte[48];
		int	size = 0;
		
		System.arraycopy(intToByteArray(req_type), 	0, temp, size, 4);
		size = size + 4;
		
		temp[size] = channel_number;
		size = size + 1;
		
		temp[size] = video;
		size = size + 1;
		
		temp[size] = audio;
		size = size + 1;
		
		temp[size] = frate;
		size = size + 1;
		
		System.arraycopy(intToByteArray(video_type), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(hsize), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(vsize), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(req_event), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(start_time), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(end_time), 0, temp, size, 4);
		size = size + 4;
		
		temp[size] = streamNumber;
		size = size + 1;
		
		System.arraycopy(reservec, 0, temp, size, 3);
		size = size + 3;
		
		System.arraycopy(intToByteArray(reserved[0]), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(reserved[1]), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(reserved[2]), 0, temp, size, 4);
		size = size + 4;
		
		return temp;
	}
	
	/**
	 * Matches the array length in getByte; change both if the layout changes.
	 */
	public int getSize() {
		return 48;
	}
}
