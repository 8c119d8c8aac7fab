/*
 * Holds a 284-byte playback-control record and converts it both ways: setValueAll decodes it from
 * a byte array starting at a given offset, and getByte encodes the current fields into a new array
 * in the same order. Seven big-endian 4-byte integers come first, then two 128-byte lists copied
 * as raw bytes. Setters or setValueAll fill the fields, and reset zeroes them.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enoth_req_pb_control {
    private int control;
    private int playbackMode;
    private int direction;
    private int speed;
    private int div;
    private int changeTime;
    private int audioPlay;
    /**
     * Both lists are copied byte for byte, the video list at record offset 28 and the audio list
     * at 156. Each array must stay at least 128 bytes long, or the copies throw.
     */
    public byte[] boolVideoList = new byte[128];
    public byte[] boolAudioList = new byte[128];

    /**
     * out : None
     * in : reset to init
     * desc :
     */
    public void reset()
    {
        control         =0;
        playbackMode    =0;
        direction       =0;
        speed           =0;
        div             =0;
        changeTime      =0;
        audioPlay       =0;
        Arrays.fill(boolVideoList,(byte)0);
        Arrays.fill(boolAudioList,(byte)0);
    }

    /**
     * out : None
     * in : change int value
     * desc : set type list
     */
    public void setControl(int control)
    {
        this.control = control;
    }
    public void setPlaybackMode(int playbackMode)
    {
        this.playbackMode = playbackMode;
    }
    public void setDirection(int direction)
    {
        this.direction = direction;
    }
    public void setSpeed(int speed)
    {
        this.speed = speed;
    }
    public void setDiv(int div)
    {
        this.div = div;
    }
    public void setChangeTime(int changeTime)
    {
        this.changeTime = changeTime;
    }
    public void setAudioPlay(int audioPlay) {this.audioPlay = audioPlay;}

    public int getControl() {
        return control;
    }
    public int getPlaybackMode() {
        return playbackMode;
    }
    public int getDirection()
    {
        return direction;
    }
    public int getSpeed()
    {
        return speed;
    }
    public int getDiv()
    {
        return div;
    }
    public int getChangeTime() {
        return changeTime;
    }
    public int getAudioPlay() {
        return audioPlay;
    }

    /**
     * out : None
     * in : byte array
     * desc : byte[] -> int,size:4byte to 1 integer
     */
    private int byte2Int(byte[] src)
    {
        // Masking with 0xFF turns each signed byte into 0..255 before shifting. Bytes 00 00 01 2C
        // give 0x12C = 300, and a leading 0xFF byte gives a negative int.
        int s1 = src[0] & 0xFF;
        int s2 = src[1] & 0xFF;
        int s3 = src[2] & 0xFF;
        int s4 = src[3] & 0xFF;

        return ((s1 << 24) + (s2 << 16) + (s3 << 8) + (s4 << 0));
    }
    private byte[] intToByteArray(int ver)
    {
        // A new ByteBuffer is big-endian by default, so putInt already stores the most significant
        // byte first, which is the order byte2Int reads back.
        ByteBuffer buff = ByteBuffer.allocate(4);
        buff.putInt(ver);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    public void setValueAll(byte[] buff, int size)
    {
        int i = 0;
        byte[] temp = new byte[4];

        // The second argument is the start offset in buff, not a length: each field is read from
        // buff[size + i], with i advancing by the width just read. buff must hold size + 284
        // bytes, otherwise arraycopy throws after the earlier fields have already been replaced.
        System.arraycopy(buff,size,temp,i,4);
        control         = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        playbackMode    = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        direction       = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        speed           = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        div             = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        changeTime      = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,temp,0,4);
        audioPlay       = byte2Int(temp);
        i = i + 4;      System.arraycopy(buff,size+i,boolVideoList,0,128);
        i = i + 128;    System.arraycopy(buff,size+i,boolAudioList,0,128);
    }

    public byte[] getByte()
    {//284
        // The size is 7 × 4 + 128 + 128 = 284, the value getSize reports. The write order must
        // match setValueAll for a round trip to give back the same values.
        byte[] temp = new byte[284];
        int i = 0;

        System.arraycopy(intToByteArray(control),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(playbackMode),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(direction),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(speed),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(div),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(changeTime),0,temp,i,4);
        i = i + 4;      System.arraycopy(intToByteArray(audioPlay),0,temp,i,4);
        i = i + 4;      System.arraycopy(boolVideoList,0,temp,i,128);
        i = i + 128;    System.arraycopy(boolAudioList,0,temp,i,128);

        return  temp;
    }

    public int getSize()
    {
        return 284; //具备的字节数
    }
}
