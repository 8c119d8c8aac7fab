/*
 * Asks a device over HTTP for its unit type. getDeviceType sends one GET to discover.cgi, reads
 * key=value lines, and returns 0 for a unittype of DVR and 1 for any other value.
 */
package com.velledex.mobile3.network;

import com.velledex.mobile3.utils.LOG;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkDiscovery {

	private String m_strAddress;
	private int m_iPort;

	public NetworkDiscovery(String strAddr, int iPort) {
		this.m_strAddress = strAddr;
		this.m_iPort = iPort;
	}

	public int getDeviceType() {
		HttpURLConnection conn;
		String[] val;
		// Stays 0 if the request fails or no unittype line arrives, since every exception is
		// caught and ignored.
		int nRet = 0;
		String strURL = String.format("http://%s:%d/discover.cgi?ENOTH",
				m_strAddress, m_iPort);

		URL url = null;

		try {
			url = new URL(strURL);
			conn = (HttpURLConnection) url.openConnection();
			if (conn != null) {
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout(3000);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.connect();

				conn.getOutputStream().flush();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String strLine;
				while ((strLine = in.readLine()) != null) {
					val = strLine.split("=");

					// A later unittype line overrides an earlier one. A unittype line with no '='
					// throws on val[1], so the method returns the value held so far.
					if (val[0].compareTo("unittype") == 0) {
						if (val[1].equals("DVR")) {
							nRet = 0;
						} else {
							nRet = 1;
						}
					}
				}
				LOG.e("Enoth", "Done");
				conn.disconnect();
			}
		} catch (Exception e) {
		}
		return nRet;
	}
}
