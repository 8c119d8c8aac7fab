/*
 * Logs in to a device's CGI interface over HTTP and reads or writes its camera names.
 * getChannelName and setChannelName both call login.cgi with Base64-encoded credentials and keep
 * the token from the GRANT line in m_strSid. Each then makes one config.cgi request with it:
 * reqChannelName reads the names, and reqChangeName sends m_strCamNameQuery as a setting. When
 * reading fails, placeholder names of the form CAMn are returned instead.
 */
package com.velledex.mobile3.network;

import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.LOG;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class NetworkGetChannelName {

	/**
	 * Only assigned on success; the failure path appends to it, so it keeps text from earlier
	 * calls on this instance.
	 */
	private String strChannelName = "";
	private String m_strAddress;
	private int m_iPort;
	private String m_strID;
	private String m_strPW;
	private String m_strSid;

	/**
	 * The read side puts get in front of it as the key to fetch; the write side sends it
	 * unchanged.
	 */
	private String m_strCamNameQuery;
	private boolean m_bPlaybackPermission;

	/**
	 * A reply is accepted only if it has exactly this many name/value pairs. It also sets how many
	 * placeholders appear when no channel list is given.
	 */
	private int m_iMaxChannel;
	private ArrayList<Integer> m_arrChannel;

	public NetworkGetChannelName(String a_strAddress, int a_iPort,
			String a_strID, String a_strPW, String a_strCamNameQuery,
			int a_iMaxChannel) {
		this.m_strAddress = a_strAddress;
		this.m_iPort = a_iPort;
		this.m_strID = a_strID;
		this.m_strPW = a_strPW;
		this.m_strCamNameQuery = a_strCamNameQuery;
		this.m_iMaxChannel = a_iMaxChannel;
	}

	public String getChannelName(ArrayList<Integer> arrChannelID) {
		HttpURLConnection conn;
		String[] val;
		this.m_arrChannel = arrChannelID;

		String strLoginStmp = String.format(
				"http://%s:%d/login.cgi?username=%s&password=%s",
				m_strAddress, m_iPort,
				BASE64.getBase64encodeS(this.m_strID).trim(),
				BASE64.getBase64encodeS(this.m_strPW).trim());

		URL url = null;
		try {
			url = new URL(strLoginStmp);

			if ((conn = (HttpURLConnection) url.openConnection()) != null) {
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
					val = strLine.split("&");
					if (val[0].compareTo("GRANT") == 0) {
						m_strSid = val[1];

						// The third '&' field is parsed as a decimal number, and bit 0x1000 grants
						// playback; a non-numeric field throws and takes the placeholder path. A
						// later login without the bit does not clear the flag.
						if (val.length > 2 && val[2] != null && (Long.parseLong(val[2]) & 0x1000) != 0) {
							m_bPlaybackPermission = true;
						}
					}
				}
				conn.disconnect();
			}
			// Runs even when no GRANT line arrived; m_strSid then still holds null or a token from
			// an earlier call, and String.format writes it into the URL as is.
			strChannelName = reqChannelName();
		} catch (Exception e) {
			e.printStackTrace();
			m_bPlaybackPermission = false;

			if (m_arrChannel != null) {
				// With channels [2, 5] this gives "CAM2 CAM5 "; with a null list and m_iMaxChannel
				// 3 it gives "CAM1 CAM2 CAM3 ", each name followed by a space.
				for ( int i = 0; i < m_arrChannel.size(); i ++ ) {
					strChannelName += "CAM" + m_arrChannel.get(i) + " ";
				}
			} else {
				for (int i = 0; i < m_iMaxChannel; i++) {
					strChannelName += "CAM" + (i + 1) + " ";
				}
			}
		}
		return strChannelName;
	}

	public String reqChannelName() {

		HttpURLConnection conn;
		String strResponse;
		String strCamName = "";

		String strLoginStmp = String.format(
				"http://%s:%d/config.cgi?%s&get%s", m_strAddress, m_iPort,
				m_strSid, m_strCamNameQuery);

		URL url = null;
		try {
			strResponse = "";
			url = new URL(strLoginStmp);

			if ((conn = (HttpURLConnection) url.openConnection()) != null) {
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout(3000);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.connect();

				conn.getOutputStream().flush();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String ret;
				while ((ret = in.readLine()) != null) {
					strResponse += ret + "\n";
				}
				conn.disconnect();
			}
		} catch (Exception e) {
			m_bPlaybackPermission = false;
			if (m_arrChannel != null) {
				for ( int i = 0; i < m_arrChannel.size(); i ++ ) {
					strCamName += "CAM" + m_arrChannel.get(i)  + " ";
				}
			} else {
				for (int i = 0; i < m_iMaxChannel; i++) {
					strCamName += "CAM" + (i + 1) + " ";
				}
			}
			e.printStackTrace();
			return strCamName;
		}

		// For example, the reply "cam.ch0.name=Front\ncam.ch1.name=Back\n" splits on '.' to a
		// first token "cam". On whitespace or '=' it splits to [cam.ch0.name, Front, cam.ch1.name,
		// Back]; 4 / 2 = 2 must equal m_iMaxChannel, and the result is "Front Back ". A name
		// containing a space or '=' adds tokens, breaks the count and yields placeholders.
		String delimiter = "\\.";
		String[] temp = strResponse.split(delimiter);
		String delimiterCamName = "\\s+|\\=";
		String[] temp2 = strResponse.split(delimiterCamName);

		strCamName = "";
		if (temp[0].equals("cam")
				&& (temp2.length / 2) == m_iMaxChannel) {
			for (int i = 0; i < temp2.length; i++) {
				// i / 2 is the channel of the pair at index i, so a key is skipped only when
				// channels arrive in order from 0; an out-of-order key is appended like a name.
				if (temp2[i].equals("cam.ch" + i / 2 + ".name") == false) {
					strCamName += temp2[i];
					strCamName += " ";
				}
			}
			LOG.d("NetworkGetChannelName",
					"NetworkGetChannelName:" + strCamName);
		} else {
			strCamName = "";
			if (m_arrChannel != null) {
				for ( int i = 0; i < m_arrChannel.size(); i ++ ) {
					strCamName += "CAM" + m_arrChannel.get(i)  + " ";
				}
			} else {
				for (int i = 0; i < m_iMaxChannel; i++) {
					strCamName += "CAM" + (i + 1) + " ";
				}
			}
		}

		return strCamName;
	}

	/**
	 * Reports the flag that only getChannelName's login can set; setChannelName's login does not
	 * read the permission field.
	 */
	public boolean getAdmin() {
		return m_bPlaybackPermission;
	}

	/**
	 * True only when the config.cgi reply has a line exactly equal to SUCCESS. A GRANT line
	 * without '&' or any other exception gives false.
	 */
	public boolean setChannelName() {
		HttpURLConnection conn;
		String[] val;

		boolean bRet = false;

		String loginCommand = String.format(
				"http://%s:%d/login.cgi?username=%s&password=%s", m_strAddress,
				m_iPort, BASE64.getBase64encodeS(this.m_strID).trim(),
				BASE64.getBase64encodeS(this.m_strPW).trim());

		URL url = null;
		try {
			url = new URL(loginCommand);

			if ((conn = (HttpURLConnection) url.openConnection()) != null) {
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
					val = strLine.split("&");

					if (val[0].compareTo("GRANT") == 0) {
						m_strSid = val[1];
					}
				}
				conn.disconnect();
			}

			bRet = reqChangeName();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return bRet;
	}

	private boolean reqChangeName() {
		HttpURLConnection conn;

		boolean bRet = true;
		String loginCommand = String.format(
				"http://%s:%d/config.cgi?%s&%s", m_strAddress, m_iPort, m_strSid,
				m_strCamNameQuery);

		URL url = null;
		try {
			url = new URL(loginCommand);

			if ((conn = (HttpURLConnection) url.openConnection()) != null) {
				conn.setDoInput(true);
				conn.setDoOutput(true);
				conn.setConnectTimeout(3000);
				conn.setUseCaches(false);
				conn.setRequestMethod("GET");
				conn.connect();

				conn.getOutputStream().flush();

				BufferedReader in = new BufferedReader(new InputStreamReader(
						conn.getInputStream()));
				String strMsg;
				while ((strMsg = in.readLine()) != null) {
					if (strMsg.equals("SUCCESS") == true) {
						return bRet;
					}
				}
				conn.disconnect();
			}
			bRet = false;
		} catch (Exception e) {
			bRet = false;
		}
		return bRet;
	}
}
