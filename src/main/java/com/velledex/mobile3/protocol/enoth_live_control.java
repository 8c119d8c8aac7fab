package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * 실시간 영상을 얻기 위해 사용하는 Request
 * 
 * @see req Request Type
 * @see channel Request Channel
 * @see audio Audio Request
 * @see control Control Index
 * @see comp_type Video Compression Type
 * @see hsize Horizontal Image Size
 * @see vsize Vertical Image Size
 * @see frate Frame rate
 */
public class enoth_live_control {

	/**
	 * Live Video Request
	 */
	public enoth_live_control() {
		
	}
	
	/**
	 * Wire order of the 44-byte request is these nine ints, then the two reserved ints, each 4
	 * bytes big-endian. So req is at offset 0, nstream at 32 and reserved at 36 and 40.
	 */
	private int req;
	private int channel;
	private int audio;
	private int control;
	private int comp_type;
	private int hsize;
	private int vsize;
	private int frate;
	private int nstream;
	private int[] reserved = new int[2];
	
	public int getReq(){
		return req;
	}
	public int getChannel() {
		return channel;
	}
	public int getAudio() {
		return audio;
	}
	public int getControl() {
		return control;
	}
	public int getCompType() {
		return comp_type;
	}
	public int getHSize() {
		return hsize;
	}
	public int getVSize() {
		return vsize;
	}
	public int getFRate() {
		return frate;
	}
	public int getNStream() {
		return nstream;
	}
	public void setReq(int req) {
		this.req = req;
	}
	public void setChannel(int channel) {
		this.channel = channel;
	}
	public void setAudio(int audio) {
		this.audio = audio;
	}
	public void setControl(int control) {
		this.control = control;
	}
	public void setCompType(int comp_type) {
		this.comp_type = comp_type;
	}
	public void setHSize(int hsize) {
		this.hsize = hsize;
	}
	public void setVSize(int vsize) {
		this.vsize = vsize;
	}
	public void setFRate(int frate) {
		this.frate = frate;
	}
	public void setNStream(int nstream) {
		this.nstream = nstream;
	}
	
	/**
	 * 기본 값은 모두 0 이다
	 */
	public void reset() {
		req = 0;
		channel = 0;
		audio = 0;
		control = 0;
		comp_type = 0;
		hsize = 0;
		vsize = 0;
		frate = 0;
		nstream = 0;
		Arrays.fill(reserved, 0);
	}
	
	/**
	 * Big-endian decode. The 0xFF masks keep bytes above 0x7F from turning negative, so 00 00 00
	 * 80 gives 128.
	 */
	private int byte2Int(byte[] src){
		int s1 = src[0] & 0xFF;
		int s2 = src[1] & 0xFF;
		int s3 = src[2] & 0xFF;
		int s4 = src[3] & 0xFF;
			    
	    return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
	}
	/**
	 * Writes the most significant byte first, the default ByteBuffer order, so values round-trip
	 * through byte2Int.
	 */
	private byte[] intToByteArray(int type) {
		ByteBuffer buff = ByteBuffer.allocate(4);
		buff.putInt(type);
		buff.order(ByteOrder.BIG_ENDIAN);
		
	    return buff.array();
	}
	/**
	 * 바이트 값으로 된 파라미터를 이 클래스에 대입합니다.
	 * 
	 * @param buff 패킷에서 얻어낸 파라미터 바이트
	 * @param size buff 안의 시작 오프셋
	 */
	public void setValueAll(byte[]buff , int size){
		// buff needs size + 44 bytes from the offset size. A shorter buffer throws
		// IndexOutOfBoundsException partway through, leaving the fields before the failing one
		// already updated.
		byte[] temp = new byte[4];
		
		System.arraycopy(buff, size + 0, temp, 0, 4);
		req				= byte2Int(temp);
		
		System.arraycopy(buff, size + 4, temp, 0, 4);
		channel			= byte2Int(temp);
		
		System.arraycopy(buff, size + 8, temp, 0, 4);
		audio 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 12, temp, 0, 4);
		control 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 16, temp, 0, 4);
		comp_type 	= byte2Int(temp);

		System.arraycopy(buff, size + 20, temp, 0, 4);
		hsize 	= byte2Int(temp);
		
		System.arraycopy(buff, size + 24, temp, 0, 4);
		vsize 		= byte2Int(temp);
				
		System.arraycopy(buff, size + 28, temp, 0, 4);
		frate 		= byte2Int(temp);
		
		System.arraycopy(buff, size + 32, temp, 0, 4);
		nstream 		= byte2Int(temp);
		
		// Reserved values are read back too, so getByte reproduces them unchanged.
		System.arraycopy(buff, size + 36, temp, 0, 4);
		reserved[0] 		= byte2Int(temp);
		System.arraycopy(buff, size + 40, temp, 0, 4);
		reserved[1] 		= byte2Int(temp);
	}

	/**
	 * 이 클래스를 바이트 배열로 리턴합니다
	 * 
	 * @return 파라미터의 바이트 표현
	 */
	public byte[] getByte(){
		int size=0;
		// Eleven ints of 4 bytes each, so this must match getSize().
		byte[] temp = new byte[44];
		
		System.arraycopy(intToByteArray(req),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(channel),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(audio),0, temp, size, 4); 
		size += 4;
				
		System.arraycopy(intToByteArray(control),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(comp_type),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(hsize),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(vsize),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(frate),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(nstream),0, temp, size, 4); 
		size += 4;
		System.arraycopy(intToByteArray(reserved[0]),0, temp, size, 4); 
		size += 4;
		// Last field, at offset 40. size is not advanced because nothing follows.
		System.arraycopy(intToByteArray(reserved[1]),0, temp, size, 4); 
		
		return temp;
	}
	/**
	 * 이 클래스의 전체 사이즈를 리턴합니다
	 * 
	 * @return 이 클래스 사이즈
	 */
	public int getSize(){
		return 4 * 11;
	}
}
