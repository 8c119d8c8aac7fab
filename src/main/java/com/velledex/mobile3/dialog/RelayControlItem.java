package com.velledex.mobile3.dialog;

/**
 * Holds one relay's zero-based id and its on/off state for one list row.
 */
public class RelayControlItem {
	private int mRelayID;
	private boolean mRelayState;
	
	public RelayControlItem(int id,boolean state){
		mRelayID = id;
		mRelayState = state;
	}
	
	public int getRelayID(){
		return mRelayID;
	}
	
	public boolean getRelayState(){
		return mRelayState;
	}

}
