/*
 * Decodes and encodes a 148-byte big-endian record-state block. setValueAll walks the buffer from
 * startIndex: four single bytes, 64 two-byte disk usage values, two two-byte GB sizes, then three
 * four-byte ints. getByte writes the fields back in the same order, and getSize reports that
 * length. reset zeroes every field but keeps the same disk usage array.
 */
package com.velledex.mobile3.protocol;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

public class enothResRecordState{

    private byte recordState;
    private byte totalDiskSlot;
    private byte currentRecordSlot;
    private byte totalInternalSlot;
    /**
     * Holds 64 entries, one per two-byte slot at offsets 4 through 131 of the block.
     */
    private short diskUsedPercent[];
    private short totalGB;
    private short usedGB;
    private int recStartTime;
    private int recEndTime;
    private int   fileSystemState;

    public enothResRecordState(){
        diskUsedPercent = new short[64];
    }

    public byte getRecordState(){
        return recordState;
    }
    public byte getTotalDiskSlot(){
        return totalDiskSlot;
    }
    public byte getCurrentRecordSlot(){
        return currentRecordSlot;
    }
    public byte getTotalInternalSlot(){
        return totalInternalSlot;
    }
    /**
     * Returns the live array, so caller writes change what getByte emits, and reset clears what
     * the caller holds.
     */
    public short[] getDiskUsedPercent(){
        return diskUsedPercent;
    }
    public short getTotalGB(){
        return totalGB;
    }
    public short getUsedGB(){
        return usedGB;
    }
    public int getRecStartTime(){
        return recStartTime;
    }

    public int getRecEndTime(){
        return recEndTime;
    }
    public int getFileSystemState(){
        return fileSystemState;
    }

    public void reset(){
        recordState = 0;
        totalDiskSlot = 0;
        currentRecordSlot = 0;
        totalInternalSlot = 0;
        Arrays.fill( diskUsedPercent, (short)0 );
        totalGB = 0;
        usedGB = 0;
        recStartTime = 0;
        recEndTime = 0;
        fileSystemState = 0;
    }

    private int byte2Int(byte[] buf)
    {
        int i0 = (int)(buf[0]&0xff);
        int i1 = (int)(buf[1]&0xff);
        int i2 = (int)(buf[2]&0xff);
        int i3 = (int)(buf[3]&0xff);

        // Each byte is masked with 0xff so a negative byte counts as 0..255, most significant
        // first. For example, 00 00 01 2C gives 300, and a leading 0x80 gives a negative int.
        return (i0<<24)+(i1<<16)+(i2<<8)+(i3<<0);
    }

    private byte [] intToByteArray(int value)
    {
        // A new ByteBuffer is big-endian, so the array comes out most significant byte first,
        // matching byte2Int.
        ByteBuffer buff = ByteBuffer.allocate(Integer.SIZE/8);
        buff.putInt(value);
        buff.order(ByteOrder.BIG_ENDIAN);

        return buff.array();
    }

    private short byteToShort(byte[] array)
    {
        // The first byte's sign reaches the high half, while the second is masked. For example,
        // 0x01,0x2C gives 300 and 0xFF,0xFF gives -1.
        return (short) ((array[0] << 8 )| array[1] & 0xff );
    }

    /*ICS_U16 -> BIG_ENDIAN*/
    private byte [] shortToByteArray(short value)
    {
        byte [] array = new byte[2];
        // Splits the value into high byte then low byte, the inverse of byteToShort.
        array[0] = (byte) (((value) & 0xFF00 ) >> 8);
        array[1] = (byte) ((value ) & 0x00FF);
        return array;
    }



    /**
     * buf must hold at least startIndex+148 bytes. Otherwise arraycopy throws
     * IndexOutOfBoundsException partway, with earlier fields already overwritten. Single-byte
     * fields are kept signed (-128..127).
     */
    public void setValueAll( byte[] buf, int startIndex )
    {
        byte []value = new byte[4];

        int startIdx = startIndex;

        System.arraycopy( buf, startIdx, value, 0, 1 ); recordState = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); totalDiskSlot = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); currentRecordSlot = value[0]; startIdx += 1;
        System.arraycopy( buf, startIdx, value, 0, 1 ); totalInternalSlot = value[0]; startIdx += 1;

        for( int i = 0; i < 64; i++ ){
            System.arraycopy( buf, startIdx, value, 0, 2 ); diskUsedPercent[i] = byteToShort(value);
            startIdx += 2;
        }
        // totalGB is at startIndex+132, usedGB at +134, recStartTime at +136, recEndTime at +140
        // and fileSystemState at +144, ending at +148.
        System.arraycopy( buf, startIdx, value, 0, 2 ); totalGB = byteToShort(value);
        startIdx += 2;
        System.arraycopy( buf, startIdx, value, 0, 2 ); usedGB= byteToShort(value);
        startIdx += 2;
        System.arraycopy( buf, startIdx, value, 0, 4 ); recStartTime = byte2Int(value);
        startIdx += 4;
        System.arraycopy( buf, startIdx, value, 0, 4 ); recEndTime  = byte2Int(value);
        startIdx += 4;

        System.arraycopy( buf, startIdx, value, 0, 4 ); fileSystemState = byte2Int(value);
        startIdx += 4;
    }

    public byte[] getByte()
    {
        // 148 = 4 one-byte fields + 64*2 + 2*2 + 3*4.
        byte []temp = new byte[148];
        int size = 0;

        temp[size] = recordState;

        size++;
        temp[size] = totalDiskSlot;
        size++;
        temp[size] = currentRecordSlot;
        size++;
        temp[size] = totalInternalSlot;
        size++;

        for(int i = 0 ; i < 64; i++){

            System.arraycopy( shortToByteArray(diskUsedPercent[i]), 0 , temp, size, 2);

            size +=2;
        }
        System.arraycopy( shortToByteArray(totalGB), 0 , temp, size, 2);

        size+=2;
        System.arraycopy( shortToByteArray(usedGB), 0 , temp, size, 2);

        size +=2;
        System.arraycopy( intToByteArray(recStartTime), 0, temp, size, 4);

        size +=4;
        System.arraycopy( intToByteArray(recEndTime), 0 , temp, size, 4);

        size +=4;
        // Fills the final bytes 144-147, so no further advance is needed.
        System.arraycopy( intToByteArray(fileSystemState), 0 , temp, size, 4);

        return temp;

    }

    public int getSize(){
        return 148;
    }

}
