/*
 * Runs one playback request: the background step opens or reuses the shared playback socket kept
 * in NetworkLive, sends the record-event request, then polls a flag until the local handler
 * reports a result or the wait runs out. The handler stores the reported time range, or clears it
 * and closes the socket, and forwards a message to the parent handler. Socket, address, port, time
 * range and availability are static state shared through NetworkLive. A progress dialog covers the
 * whole run, with an alert on failure.
 */
package com.velledex.mobile3.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class PlayBackThread extends AsyncTask<Void, Void, Integer> {
	private static final String TAG = "PlayBackThread";
/**
 *
 * FIELDS
 *
 */
	private Context m_Context = null;
	private ArrayList<Integer> m_arrChannel = null;
	private int m_iPlayMode;
	private Handler m_ParentHandler = null;
	/**
	 * Stays true until the handler reports a result, and doInBackground polls it to end its wait.
	 */
	private boolean m_bPlaybackThread = false;
	private int m_iTimeOut;
	/**
	 * Set only when mode 34 reused an existing socket, and passed to the parent as arg1.
	 */
	private boolean m_bSearchPlaybackFlag = false;
	private ProgressDialog mLoagindDialog = null;

/**
 *
 * CONSTRUCTOR
 *
 */
	public PlayBackThread(Context context, Handler handler, ArrayList<Integer> arrChannel, int iPlayMode) {
		// Copies the caller's channels into a new list, so later edits to the caller's list do not
		// reach this task.
		m_arrChannel = new ArrayList<Integer>();
		m_Context = context;
		m_ParentHandler = handler;
		m_arrChannel.addAll(arrChannel);
		m_iPlayMode = iPlayMode;
		m_bPlaybackThread = true;
		m_bSearchPlaybackFlag = false;
	}

/**
 *
 * EVENT LISTENER
 *
 */
	private Handler m_Handler = new Handler() {
		public void handleMessage(Message message) {
			switch (message.what) {
				// arg1 and arg2 carry the range start and end. The parent gets the play mode as
				// what, with arg1 set to 1 for a reused socket and 0 otherwise.
				case NetworkDefine.ENOTH_RES_RECEVENT:	// Playback time range received
					m_bPlaybackThread = false;
					NetworkLive.g_bPlayBackAvailable = true;
					NetworkLive.g_iStartTime = message.arg1;
					NetworkLive.g_iEndTime = message.arg2;
					if (m_bSearchPlaybackFlag) {
						LOG.d(TAG, "SearchPlayback :1");
						CallbackMessage(Message.obtain(m_ParentHandler, m_iPlayMode, 1, 0));
					}
					else {
						LOG.d(TAG, "SearchPlayback :0");
						CallbackMessage(Message.obtain(m_ParentHandler, m_iPlayMode, 0, 0));
					}
					break;
				// Clears the range and drops the shared socket before the parent receives code 32.
				case 32:	// Playback not available, close the socket
					NetworkLive.g_iStartTime = 0;
					NetworkLive.g_iEndTime = 0;
					NetworkLive.g_bPlayBackAvailable = false;
					m_bPlaybackThread = false;
					if (NetworkLive.g_PlayBackSocket != null) {
						NetworkLive.g_PlayBackSocket.changeHandler(null);
						NetworkLive.g_PlayBackSocket.close();
						NetworkLive.g_PlayBackSocket = null;
					}
					CallbackMessage(Message.obtain(m_ParentHandler, 32));
					break;
			}
		}
	};

/**
 *
 * FUNCTION
 *
 */
	public void CallbackMessage(Message m) {
		if (m_ParentHandler != null)
			m_ParentHandler.sendMessage(m);
	}

	@Override
	protected void onPreExecute() {
		mLoagindDialog = ProgressDialog.show(m_Context, null, "Loading..", false, false);
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		int iReturn = 0;
		// Mode 34 keeps a live socket and re-sends the request with false. Any other mode stops
		// and closes the old socket and always connects a new one.
		if(m_iPlayMode == 34)	// search playback: reuse the existing socket if any
		{
			if(NetworkLive.g_PlayBackSocket != null)
			{
				NetworkLive.g_PlayBackSocket.changeHandler(m_Handler);
				if (!NetworkLive.g_PlayBackSocket.sendRecEvent(false)) {
					LOG.d(TAG, "sendRecEvent true FAILE");
					return -1;
				}
				m_bSearchPlaybackFlag = true;
				LOG.i(TAG, "NetworkLive.g_PlayBackSocket != null");
			}
			else
			{
				NetworkLive.g_PlayBackSocket = new NetworkClass(m_Handler, m_arrChannel);
				LOG.d(TAG, "IP:"+NetworkLive.g_strAddress+" :"+ NetworkLive.g_iPort);
				if (NetworkLive.g_PlayBackSocket.connect(NetworkLive.g_strAddress, NetworkLive.g_iPort) < 0) {
					LOG.d(TAG, "CONNECT FAILE");
					return -1;
				}
				if (!NetworkLive.g_PlayBackSocket.sendRecEvent(true)) {
					LOG.d(TAG, "sendRecEvent true FAILE");
					return -1;
				}
				LOG.i(TAG, "NetworkLive.g_PlayBackSocket == null");
			}
		}
		else
		{
			if(NetworkLive.g_PlayBackSocket != null)
			{
				NetworkLive.g_PlayBackSocket.sendPlayBackStop();
				NetworkLive.g_PlayBackSocket.changeHandler(null);
				NetworkLive.g_PlayBackSocket.close();
				NetworkLive.g_PlayBackSocket = null;
			}
			NetworkLive.g_PlayBackSocket = new NetworkClass(m_Handler, m_arrChannel);
			LOG.d(TAG, "IP:"+NetworkLive.g_strAddress+" :"+ NetworkLive.g_iPort);
			if (NetworkLive.g_PlayBackSocket.connect(NetworkLive.g_strAddress,NetworkLive.g_iPort) < 0) {
				LOG.d(TAG, "CONNECT FAILE");
				return -1;
			}
			if (!NetworkLive.g_PlayBackSocket.sendRecEvent(true)) {
				LOG.d(TAG, "sendRecEvent true FAILE");
				return -1;
			}
		}

		// Wait for the handler to report the playback result, up to about 10 seconds
		while(m_bPlaybackThread) {
			UTILS.SLEEP(10);
			if(m_iTimeOut++ >= 1000) {
				NetworkLive.g_iStartTime = 0;
				NetworkLive.g_iEndTime = 0;
				NetworkLive.g_bPlayBackAvailable = false;
				iReturn = -1;
				break;
			}
		}
		return iReturn;
	}

	@Override
	protected void onPostExecute(Integer result) {
		if (result != 0) {
			UTILS.AlertDialog(m_Context, "Cannot access playback video data.", false);
			// Tests the global play mode in NetworkLive, not this task's mode, before closing the
			// socket.
			if (NetworkLive.g_iPlayMode == 0 && NetworkLive.g_PlayBackSocket != null) {
				NetworkLive.g_PlayBackSocket.changeHandler(null);
				NetworkLive.g_PlayBackSocket.close();
				NetworkLive.g_PlayBackSocket = null;
				}
		}
		if (mLoagindDialog != null && mLoagindDialog.isShowing()) {
			mLoagindDialog.dismiss();
		}
	}
}
