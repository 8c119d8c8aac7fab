/*
 * Holds one fixed-layout calendar query record and converts it to and from a big-endian byte
 * array. Callers either fill the fields through the setters and call getByte to produce the wire
 * bytes, or pass a received buffer to setValueAll, which decodes it into the same fields. Both
 * directions walk the fields in one fixed order: three ints, 128 video shorts, 128 audio shorts,
 * two disk ids, four single bytes, then two ints. Because the two methods share that order, a
 * change to one must be mirrored in the other.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_req_calendar {
	private int timeunit;
	private int local_start;
	private int local_end;
	/**
	 * Each of these arrays holds 128 16-bit entries, which take 256 bytes on the wire.
	 */
	private short[] video  = new short[128];
	private short[] audio = new short[128];
	private int diskID0;
	private int diskID1;
	private byte afterDST;
	private byte cReserved[] = new byte[3];
	private int reserved[] = new int[2];
	
	/**
	 * Zeroes every field except timeunit, which keeps its current value.
	 */
	public void reset() {
		local_start = 0;
		local_end = 0;
		diskID0 = 0;
		diskID1 = 0;
		afterDST = (byte)0;
		Arrays.fill(video, (short)0);
		Arrays.fill(audio, (short)0);
		Arrays.fill(cReserved, (byte)0);
		Arrays.fill(reserved, 0);
	}
	
	/**
	 * Reads four bytes big-endian, most significant first; masking with 0xFF stops sign extension,
	 * so bytes 00 00 01 02 give 258 and FF FF FF FE give -2.
	 */
	private int byte2Int(byte[] src) {
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
		
		return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	
	/**
	 * The first byte is the high byte and the second is masked, so 0x01,0x02 gives 258 and
	 * 0xFF,0xFE gives -2 after the cast.
	 */
	private short byteToShort(byte[] bytes) {
        return (short)(bytes[0] << 8 | (bytes[1] & 0xff));
    }
	
	/**
	 * Writes the high byte first, so -2 becomes FF FE, which matches what byteToShort reads back.
	 */
	private byte[] shortToByteArray(short value) {
	    return new byte[] {(byte)((value & 0xFF00)>>8), (byte)(value & 0xFF)};
	}
	
	/**
	 * A new ByteBuffer is big-endian by default, so 258 becomes 00 00 01 02, the same order
	 * byte2Int reads.
	 */
	private byte[] intToByteArray(int value) {
	    ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE / 8);
	    buff.putInt(value);
	    buff.order(ByteOrder.BIG_ENDIAN);
	    return buff.array();
	}
	
	public void setTimeunit(int tu){
		timeunit = tu;
	}
	public void setLocalStart(int ls){
		local_start = ls;
	}
	public void setLocalEnd(int le){
		local_end = le;
	}
	
	/**
	 * index must be between 0 and 127, or the array store throws.
	 */
	public void setVideo(int index, short video){
		this.video[index] = video;
	}
	
	/**
	 * Keeps the caller's array itself, so later changes made by the caller appear in getByte;
	 * getByte reads indices 0 to 127, so the array needs at least 128 entries.
	 */
	public void setAudio(short[] audio){
		this.audio = audio;
	}
	
	public void setDiskID0(int id0){
		diskID0 = id0;
	}
	public void setDiskID1(int id1){
		diskID1 = id1;
	}
	public void setAfterDST(byte dst){
		afterDST = dst;
	}
	
	/**
	 * size is the start offset in buff, and 544 bytes are read from there in the order getByte
	 * writes them. If buff is too short, arraycopy throws and the fields already decoded keep
	 * their new values. The 4-byte temp is reused for every read, so the 2-byte and 1-byte reads
	 * overwrite only its leading bytes.
	 */
	public void setValueAll(byte[] buff, int size) {
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size, temp, 0, 4);
		timeunit = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		local_start = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		local_end = byte2Int(temp);
		size = size + 4;
		
		// With a start of 0, video occupies offsets 12 to 267 and audio occupies 268 to 523.
		for(int ii = 0; ii < 128; ii++) {
			System.arraycopy(buff, size, temp, 0, 2);
			video[ii] = byteToShort(temp); 
			size = size + 2;
		}
		
		for(int ii = 0; ii < 128; ii++) {
			System.arraycopy(buff, size, temp, 0, 2);
			audio[ii] = byteToShort(temp); 
			size = size + 2;
		}
		
		System.arraycopy(buff, size, temp, 0, 4);
		diskID0 = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 4);
		diskID1 = byte2Int(temp);
		size = size + 4;
		
		System.arraycopy(buff, size, temp, 0, 1);
		afterDST = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 1);
		cReserved[0] = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 1);
		cReserved[1] = temp[0];
		size = size + 1;
		
		System.arraycopy(buff, size, temp, 0, 1);
		cReserved[2] = temp[0];
		size = size + 1;
		
		for(int ii = 0; ii < 2; ii++){
			System.arraycopy(buff, size, temp, 0, 4);
			reserved[ii] = byte2Int(temp);
			size = size + 4;
		}
	}
	
	public byte[] getByte() {
		// The fields end at offset 544, so the last 12 bytes of this 556-byte buffer stay zero
		// from allocation.
		byte[] temp = new byte[556];
		int size = 0;
		
		System.arraycopy(intToByteArray(timeunit), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(local_start), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(local_end), 0, temp, size, 4);
		size = size + 4;
		
		for(int ii = 0; ii < 128; ii++){
			System.arraycopy(shortToByteArray(video[ii]), 0, temp, size, 2);
			size = size + 2;
		}
		
		for(int ii = 0; ii < 128; ii++){
			System.arraycopy(shortToByteArray(audio[ii]), 0, temp, size, 2);
			size = size + 2;
		}
		
		System.arraycopy(intToByteArray(diskID0), 0, temp, size, 4);
		size = size + 4;
		
		System.arraycopy(intToByteArray(diskID1), 0, temp, size, 4);
		size = size + 4;
		
		temp[size] = afterDST;
		size = size + 1;
		
		temp[size] = cReserved[0];
		size = size + 1;
		
		temp[size] = cReserved[1];
		size = size + 1;
		
		temp[size] = cReserved[2];
		size = size + 1;
		
		for(int ii = 0; ii < 2; ii++){
			System.arraycopy(intToByteArray(reserved[ii]), 0, temp, size, 4);
			size = size + 4;
		}
		
		return temp;
	}
	
	/**
	 * Matches the length of the array that getByte allocates.
	 */
	public int getSize() {
		return 556;
	}
}
/*
struct   enoth_calendar_query_t {
		int timeunit;
		int local_start;
		int local_end;
		word video[ MAX_MEDIAITEM ];
		word audio[ MAX_MEDIAITEM ];
		int diskID[2];
		byte afterDST;
		byte cReserved[3];
		int reserved[ 2 ];
};
*/
