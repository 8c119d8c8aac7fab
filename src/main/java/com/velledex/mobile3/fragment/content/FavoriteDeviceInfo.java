/*
 * Holds one saved device's connection details, its channel numbers and names, and an audio info
 * string from which sample size and rate are derived. The constructor copies the given lists into
 * its own lists. Channel names are merged in later through setDeviceChannelName. setAudioInfo must
 * be called before either audio getter.
 */
package com.velledex.mobile3.fragment.content;

import java.util.ArrayList;
import java.util.HashMap;

public class FavoriteDeviceInfo {
	
	private ArrayList<Integer> FList_Index = new ArrayList<Integer>();;
	
	private String DeviceName;
	private String DeviceAddress;
	private int DevicePort;
	private String DeviceID;
	private String DevicePassword;
	private ArrayList<Integer> ChannelNumber = new ArrayList<Integer>();
	private int ChannelCount;
	
	private HashMap<Integer, String> ChannelName = new HashMap<Integer, String>();
	
	private String DeviceAudioInfo;
	
	private boolean DeviceConnectState;
	
	public FavoriteDeviceInfo(ArrayList<Integer> flist_index, String DeviceName, String DeviceAddress, int DevicePort
			, String DeviceID, String DevicePassword, ArrayList<Integer> ChannelNumber, boolean DeviceConnectState){
		
		this.FList_Index.addAll(flist_index);
		
		this.DeviceName = DeviceName;
		this.DeviceAddress = DeviceAddress;
		this.DevicePort = DevicePort;
		this.DeviceID = DeviceID;
		this.DevicePassword = DevicePassword;
		this.ChannelNumber.addAll(ChannelNumber);
		this.DeviceConnectState = DeviceConnectState;	
		
		// ChannelCount is fixed here from the list's size and does not follow later changes made
		// through the list returned by getDeviceChannelNumber().
		this.ChannelCount = ChannelNumber.size();
	}
	
	public void setAudioInfo(String audioinfo){
		this.DeviceAudioInfo = audioinfo;
	}
	/**
	 * Reads the last two characters as the sample size, so "4416" gives 16; a string shorter than
	 * two characters or not numeric makes substring or parseInt throw.
	 */
	public int getSampleSize(){
		return Integer.parseInt(DeviceAudioInfo.substring(DeviceAudioInfo.length()-2, DeviceAudioInfo.length()));
	}
	/**
	 * Subtracts that two-digit tail from the whole value, so "4416" gives 4416 - 16 = 4400.
	 */
	public int getSampleRate(){
		return Integer.parseInt(DeviceAudioInfo) - Integer.parseInt(DeviceAudioInfo.substring(DeviceAudioInfo.length()-2, DeviceAudioInfo.length()));
	}
	
	public int getFListIndex(int index){
		return FList_Index.get(index);
	}
	
	public int getChannelCount(){
		return ChannelCount;
	}
	
	public String getDeviceChannelName(int index){
		return ChannelName.get(index);		
	}
	public void setDeviceChannelName(HashMap<Integer, String> channelname){
		this.ChannelName.putAll(channelname);
	}
	public ArrayList<Integer> getDeviceChannelNumber(){
		return ChannelNumber;
	}
	public int getDeviceChannelNumber(int index){
		return ChannelNumber.get(index);
	}
	public boolean getDeviceConnectState(){
		return DeviceConnectState;
	}
	public String getDeviceName(){
		return DeviceName;
	}
	public String getDeviceAddress(){
		return DeviceAddress;
	}
	public String getDeviceID(){
		return 	DeviceID;
	}
	public String getDevicePassword(){
		return DevicePassword;
	}
	public int getDevicePort(){
		return DevicePort;
	}

}
