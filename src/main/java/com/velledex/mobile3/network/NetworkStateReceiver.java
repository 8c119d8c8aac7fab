/*
 * Records the active connection type in NetworkLive.g_iNetworkState whenever a connectivity-change
 * broadcast arrives. If UTILS.DEVICE_UNIT_STATE_CHECK is set and the type differs from the stored
 * one, the flag is cleared first. When reading the network fails, the state becomes -1 and the
 * flag is set.
 */
package com.velledex.mobile3.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.velledex.mobile3.utils.UTILS;

public class NetworkStateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
			ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);				

			NetworkInfo netInfo = cm.getActiveNetworkInfo();

			try {
				// With no active network getActiveNetworkInfo returns null, so getType throws and
				// the catch records -1. Types other than the three listed leave the state
				// unchanged.
				switch( netInfo.getType() ) {
				case ConnectivityManager.TYPE_MOBILE:
					// Example: the flag is set and Wi-Fi switches to mobile, so the stored 3
					// differs from 1, the flag becomes false and the state becomes 1. A repeated
					// mobile broadcast leaves the flag alone.
					if(UTILS.DEVICE_UNIT_STATE_CHECK) {
						if(NetworkLive.g_iNetworkState != 1)
							UTILS.DEVICE_UNIT_STATE_CHECK = false; 
					}
					NetworkLive.g_iNetworkState = 1;
					break;
				case ConnectivityManager.TYPE_WIFI:
					if(UTILS.DEVICE_UNIT_STATE_CHECK) {
						if(NetworkLive.g_iNetworkState != 3)
							UTILS.DEVICE_UNIT_STATE_CHECK = false; 
					}
					NetworkLive.g_iNetworkState = 3;
					break;
				case ConnectivityManager.TYPE_WIMAX :
					if(UTILS.DEVICE_UNIT_STATE_CHECK) {
						if(NetworkLive.g_iNetworkState != 2)
							UTILS.DEVICE_UNIT_STATE_CHECK = false; 
					}
					NetworkLive.g_iNetworkState = 2;
					break;
				}				
			}
			catch(Exception e) {
				NetworkLive.g_iNetworkState = -1;
				UTILS.DEVICE_UNIT_STATE_CHECK = true;
			}
		}
	}
}
