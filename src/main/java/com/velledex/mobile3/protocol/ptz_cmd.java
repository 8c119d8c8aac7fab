/*
 * Holds one control request made of a channel, a command code and ten single-byte values, and
 * packs it into a fixed 88-byte message. Callers set the fields through the setters and then call
 * getByte for the wire form. getSize reports the same 88, so a buffer can be sized before packing.
 * The two ints are written big-endian, and the reserved areas always go out as zeros because no
 * method writes them.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class ptz_cmd
{
	private int		channel;
	private int		cmd;

	private byte	pan;
	private byte	tilt;
	private byte	zoom;
	private byte	focus;
	private byte	iris;
	private byte	pan_speed;
	private byte	tilt_speed;
	private byte	zoom_speed;
	private byte	focus_speed;
	private byte	iris_speed;
	
	/**
	 * Java zero-fills these and no method writes them, so they go out as 54 zero bytes and four
	 * zero ints that pad the message to 88 bytes.
	 */
	private byte[]	reserved	= new byte[54];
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
	 * Returns the four bytes of value, most significant first: 0x00000102 gives {0,0,1,2}.
	 * ByteBuffer is big-endian by default, so the bytes are already in that order when putInt
	 * runs.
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
	
	public void setPan(byte p)
	{
		pan = p;
	}
	
	public void setTilt(byte t)
	{
		tilt = t;
	}
	
	public void setZoom(byte z)
	{
		zoom = z;
	}
	
	public void setIris(byte i)
	{
		iris = i;
	}
	
	public void setFocus(byte f)
	{
		focus = f;
	}
	
	public void setPanSpeed(byte p)
	{
		pan_speed = p;
	}
	
	public void setTiltSpeed(byte t)
	{
		tilt_speed = t;
	}
	
	public void setZoomSpeed(byte z)
	{
		zoom_speed = z;
	}
	
	public void setIrisSpeed(byte i)
	{
		iris_speed = i;
	}
	
	public void setFocusSpeed(byte f)
	{
		focus_speed = f;
	}
	
	public int getChannel()
	{
		return channel;
	}
	
	public int getCMD()
	{
		return cmd;
	}

	public byte getPan()
	{
		return pan;
	}
	
	public byte getTilt()
	{
		return tilt;
	}
	
	public byte getZoom()
	{
		return zoom;
	}
	
	public byte getIris()
	{
		return iris;
	}
	
	public byte getFocus()
	{
		return focus;
	}
	
	public byte getPanSpeed()
	{
		return pan_speed;
	}
	
	public byte getTiltSpeed()
	{
		return tilt_speed;
	}
	
	public byte getZoomSpeed()
	{
		return zoom_speed;
	}
	
	public byte getIrisSpeed()
	{
		return iris_speed;
	}
	
	public byte getFocusSpeed()
	{
		return focus_speed;
	}
	
	/**
	 * Builds a new 88-byte array on each call: channel at 0..3, cmd at 4..7, the ten single bytes
	 * at 8..17, reserved at 18..71 and the four reserved2 ints at 72..87.
	 */
	public byte[] getByte()
	{
		byte[] temp = new byte[88];
		int size = 0;
		System.arraycopy(this.intToByteArray(this.channel), 0, temp, size, 4);
		size += 4;
		System.arraycopy(this.intToByteArray(this.cmd), 0, temp, size, 4);
		size += 4;
		// The wire order is pan, tilt, zoom, focus, iris, then the speeds in the same order. Focus
		// comes before iris here even though the setters list iris first, so keep this order when
		// adding fields.
		temp[size++] = this.pan;
		temp[size++] = this.tilt;
		temp[size++] = this.zoom;
		temp[size++] = this.focus;
		temp[size++] = this.iris;
		temp[size++] = this.pan_speed;
		temp[size++] = this.tilt_speed;
		temp[size++] = this.zoom_speed;
		temp[size++] = this.focus_speed;
		temp[size++] = this.iris_speed;
		System.arraycopy(this.reserved, 0, temp, size, 54);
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
	
	/**
	 * Must stay equal to the length of the array getByte builds, so change both together if the
	 * layout grows.
	 */
	public int getSize()
	{
		return 88;
	}
}
