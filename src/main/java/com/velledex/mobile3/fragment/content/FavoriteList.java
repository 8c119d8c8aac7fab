/*
 * Shows the favorite groups of DVR channels stored in the local database as a drag-and-drop
 * expandable list, and starts live view of a whole group when one of its channels is tapped.
 * onCreateView loads the groups and their children. A child click groups that group's channels by
 * site name, fills NetworkLive.g_ArrDeviceInfo with one entry per distinct site and runs
 * LoginThread. LoginThread logs in to each site, opens the shared live sockets, fetches channel
 * names, and then either feeds the embedded video fragment or starts VideoPlayView before sending
 * live-start. Three handlers reload list data from the database, and the Edit button toggles
 * rename and reorder mode only while no live socket exists.
 */
package com.velledex.mobile3.fragment.content;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.activity.VideoPlayView;
import com.velledex.mobile3.dialog.FavoriteItemAddNEditDialog;
import com.velledex.mobile3.exclistview.DragListener;
import com.velledex.mobile3.exclistview.DragNDropListView;
import com.velledex.mobile3.exclistview.DropListener;
import com.velledex.mobile3.exclistview.Favorite_Device_ExAdapter;
import com.velledex.mobile3.exclistview.Favorite_Device_Ex_Child;
import com.velledex.mobile3.exclistview.Favorite_Device_Ex_Group;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "ShowToast", "HandlerLeak" })
public class FavoriteList extends Fragment implements View.OnClickListener {

	private final String TAG = "FavoriteList";

	private Intent m_Intent;
	private VideoPlayView_tablet m_VideoView;
	
	private Button m_btn_Add;
	private Button m_btn_Edit;

	private DragNDropListView m_FavoriteListView_EX;

	private boolean m_bEditFlag;
	
	private Favorite_Device_ExAdapter m_Adapter;
	private ArrayList<Favorite_Device_Ex_Group> m_GroupList = null;
	private ArrayList<ArrayList<Favorite_Device_Ex_Child>> m_ChildList = null;
	
	// One entry per child of the clicked group, in child order, pairing the site's index in
	// SiteBuffer (which is also its index in g_ArrDeviceInfo) with the channel number; it is
	// handed to the video view.
	private ArrayList<FavoriteChannelInfo> m_ArrChannelIndex = new ArrayList<FavoriteChannelInfo>();

	private DataBaseAdapter m_DataBaseAdapter;
	// Shared by every database routine in this class; each routine reassigns them before use.
	private Cursor m_Cursor,m_CHCursor;
	
	// Set by any drag; when still true as edit mode ends, onClick writes the new order through
	// setIndexing.
	private boolean m_bMove;
	// m_iGroupPos is the group whose child was last clicked and is read later by LoginThread and
	// by m_UIChangeHandler; m_iFirstStartChannel is the clicked child position passed to
	// VideoPlayView.
	private int m_iGroupPos, m_iFirstStartChannel;

	// chlist_index of each child of the clicked group, in child order; copied into
	// NetworkLive.g_iCHListIndex.
	private int[] m_iCHList;
	
	// Both arrays are filled in onPostExecute and indexed by child position within the clicked
	// group.
	private int[] m_iDeviceType;
	private boolean[] PTZList;
	
	// m_iSocketCnt is the number of distinct site names in the clicked group, equal to the size of
	// g_ArrDeviceInfo; m_iDisconnectCnt counts the sites whose connect state is false, so each
	// handler phase waits for m_iSocketCnt - m_iDisconnectCnt replies.
	private int m_iSocketCnt;
	private int m_iDisconnectCnt;
	
	public FavoriteList() {
		
	}
	
	// Runs the connection in phases: login sockets send ID and password and collect a byte array
	// per site (m_bySid); live sockets send that array with sendSvcInfo and receive PTZ flags;
	// channel names are then fetched per site. The inner m_Handler moves each phase on by counting
	// replies. The result is 0 on success, -1 when a connect call fails, 1 to 4 when the handler
	// reports those codes, and 5 on timeout.
	private class LoginThread extends AsyncTask<Void, Void, Integer> {
		private ProgressDialog mLoagindDialog;

		/**
		 * One per site, used only for the login phase; NetworkClose shuts them before the live
		 * sockets are opened.
		 */
		private NetworkClass2[] m_LoginSocket;

		private int index;

		/**
		 * Per-site arrays indexed by msg.arg1 in the handler, so they must be allocated before the
		 * first login request is sent.
		 */
		private boolean[][] m_bPTZ;
		private byte[][] m_bySid;
		private String[] m_strCGIMessage;
		
		/**
		 * Written by m_Handler on the main thread and polled by doInBackground on the worker
		 * thread, hence volatile.
		 */
		private volatile boolean m_bLoginFlag;

		/**
		 * m_iLoginCount counts replies in the current phase and returns to 0 when the phase
		 * completes; m_iLoginFlag starts at 0 and holds the outcome code.
		 */
		private int m_iLoginCount;
		private int m_iLoginFlag;

		private int m_iTimeOut;
		/**
		 * 1500 polls with UTILS.SLEEP(10) between them give a budget of roughly 15 seconds.
		 */
		private final int TIMEOUT = 1500;

		@Override
		protected void onPreExecute() {
			// The last argument makes the dialog cancelable, so the back key reaches the cancel
			// listener below.
			mLoagindDialog = ProgressDialog
					.show(getActivity(), null, "Loading...", true, true);
			mLoagindDialog
					.setOnCancelListener(new DialogInterface.OnCancelListener() {
						@Override
						public void onCancel(DialogInterface dialog) {
							// Clearing m_bLoginFlag lets the polling loop in doInBackground stop
							// early. The sockets are closed in onCancelled, once it has returned.
							mLoagindDialog.dismiss();
							LOG.e(TAG,"NetworkThread Cancelled");
							m_bLoginFlag = false;
							cancel(true);
						}
					});

			super.onPreExecute();
		}

		@Override
		protected void onCancelled() {
			NetworkClose();
		}

		@Override
		protected Integer doInBackground(Void... params) {

			m_bPTZ = new boolean[m_iSocketCnt][];
			m_bySid = new byte[m_iSocketCnt][];
			m_strCGIMessage = new String[m_iSocketCnt];

			m_LoginSocket = new NetworkClass2[m_iSocketCnt];

			// Replaced by a fresh array with one slot per site of this run.
			NetworkLive.FDST = null;
			NetworkLive.FDST = new String[m_iSocketCnt];
			
			// Recounted on every run because the clicked group may contain different sites.
			m_iDisconnectCnt = 0;
			
			// Offline sites still get a socket object, which keeps array indexes aligned with
			// g_ArrDeviceInfo, but they are never connected. A failed connect returns -1 at once,
			// and onPostExecute then closes whatever sockets were opened. If every site is offline
			// the reply target is 0, no reply arrives, and the wait ends only by timeout with code
			// 5.
			for (index = 0; index < m_iSocketCnt; index++) {
				m_LoginSocket[index] = new NetworkClass2(m_Handler, index,
						NetworkLive.g_ArrDeviceInfo.get(index).getDeviceChannelNumber());
				if(NetworkLive.g_ArrDeviceInfo.get(index).getDeviceConnectState()) {
					if (m_LoginSocket[index].connect(NetworkLive.g_ArrDeviceInfo
							.get(index).getDeviceAddress(), NetworkLive.g_ArrDeviceInfo
							.get(index).getDevicePort()) != 0) {
						return -1;
					}
					m_LoginSocket[index].sendLogin(NetworkLive.g_ArrDeviceInfo
							.get(index).getDeviceID(), NetworkLive.g_ArrDeviceInfo
							.get(index).getDevicePassword());
				} else {
					m_iDisconnectCnt++;
				}
			}
			m_bLoginFlag = true;
			while (m_bLoginFlag && !isCancelled()) {
				UTILS.SLEEP(10);
				// The wait ends when the handler clears m_bLoginFlag, on a cancel or after 1500
				// polls of UTILS.SLEEP(10). m_iTimeOut is never reset, so this wait and the one
				// after the live connect share that single budget. Code 5 marks a timeout and
				// falls into the default branch of onPostExecute.
				if (m_iTimeOut++ >= TIMEOUT) {
					m_iLoginFlag = 5;
					break;
				}
			}
			// A refused login, a timeout or a cancel ends the task before any live socket opens.
			if (isCancelled() || m_iLoginFlag != 0)
				return m_iLoginFlag;

			// Closes the login sockets (and resets g_iFavoriteConnectGroupPos to -1) before the
			// live sockets are opened; m_bySid stays, since it belongs to the task.
			NetworkClose();

			// The live sockets live in a NetworkLive static so the video views can use them after
			// this task ends; they report to the same m_Handler.
			NetworkLive.g_FLiveSocket = new NetworkClass2[m_iSocketCnt];
			for (int i = 0; i < m_iSocketCnt; i++) {
				NetworkLive.g_FLiveSocket[i] = new NetworkClass2(m_Handler,
						i, NetworkLive.g_ArrDeviceInfo
								.get(i).getDeviceChannelNumber());
				if(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceConnectState()) {
					if (NetworkLive.g_FLiveSocket[i].connect(
							NetworkLive.g_ArrDeviceInfo.get(i).getDeviceAddress(),
							NetworkLive.g_ArrDeviceInfo.get(i).getDevicePort()) != 0) {
						return -1;
					}
					// Only connected sites are sent the array their login reply produced; the
					// ENOTH_RES_SVCINFO reply fills m_bPTZ and the channel-name query.
					NetworkLive.g_FLiveSocket[i].sendSvcInfo(m_bySid[i]);
				}
			}

			// Unlike the first wait, this one ignores isCancelled, so only the handler or the rest
			// of the shared timeout budget ends it.
			m_bLoginFlag = true;
			while (m_bLoginFlag) {
				UTILS.SLEEP(10);
				if (m_iTimeOut++ >= TIMEOUT) {
					m_iLoginFlag = 5;
					break;
				}
			}
			
			// Runs for every site, including offline ones and those after a timeout.
			// m_strCGIMessage[i] holds the query built by the ENOTH_RES_SVCINFO case, or null if
			// that reply never came, and is overwritten with the returned names.
			for (int i = 0; i < m_iSocketCnt; i++) {
				NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(
						NetworkLive.g_ArrDeviceInfo.get(i).getDeviceAddress(), NetworkLive.g_ArrDeviceInfo
								.get(i).getDevicePort(), NetworkLive.g_ArrDeviceInfo
								.get(i).getDeviceID(), NetworkLive.g_ArrDeviceInfo
								.get(i).getDevicePassword(), m_strCGIMessage[i],NetworkLive.g_ArrDeviceInfo.get(i).getChannelCount());
				m_strCGIMessage[i] = httpNetworkGetChannelName.getChannelName(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelNumber());
			}
			// A second-phase timeout returns 5 even though live sockets are open; the default
			// branch of onPostExecute closes them.
			return m_iLoginFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			switch (result) {
			case 0:
				
				// Both arrays are sized by m_ArrChannelIndex, which has one entry per child of the
				// clicked group, so index i matches child position. Children whose state is not
				// state_login get PTZ false and keep device type 0.
				PTZList = new boolean[m_ArrChannelIndex.size()];
				m_iDeviceType = new int[m_ArrChannelIndex.size()];

				for(int i = 0; i < m_ChildList.get(m_iGroupPos).size(); i++) {
					if(m_ChildList.get(m_iGroupPos).get(i).getState() == R.drawable.state_login){
						PTZList[i] = m_ChildList.get(m_iGroupPos).get(i).getPTZ();
						m_iDeviceType[i] = m_ChildList.get(m_iGroupPos).get(i).getDeviceType();
					}else
						PTZList[i] = false;
				}

				// For any channel without a stored name, a name map is built from the list itself:
				// each child whose favorite index matches gets "device name + space + child
				// channel name", for example site "A" with child "Door" gives "A Door". The same
				// map keeps growing across j and is stored again each time.
				for (int i = 0; i < m_iSocketCnt; i++) {
					
					HashMap<Integer, String> arrChannelName = new HashMap<Integer, String>();
					
					for (int j = 0; j < NetworkLive.g_ArrDeviceInfo.get(i).getChannelCount(); j++) {
						if(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelName(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelNumber(j)) == null) {
							for(int m = 0; m < m_Adapter.getGroupCount(); m++) {
								for(int c = 0; c < m_Adapter.getChildrenCount(m); c++) {
									if(m_ChildList.get(m).get(c).getFListIndex() == NetworkLive.g_ArrDeviceInfo.get(i).getFListIndex(j)) {
										arrChannelName.put(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelNumber(j), (NetworkLive.g_ArrDeviceInfo.get(i).getDeviceName() + " " + m_ChildList.get(m).get(c).getChannelName()));
									}
								}
							}
							NetworkLive.g_ArrDeviceInfo.get(i).setDeviceChannelName(arrChannelName);
						} 

						LOG.v(TAG, "   ChannelInfo:" + NetworkLive.g_ArrDeviceInfo.get(i).getDeviceName() + " - " + NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelName(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelNumber(j)) + "(" + NetworkLive.g_ArrDeviceInfo.get(i).getDeviceChannelNumber(j) + ")");
					}
				}

				// g_iNetworkState 3 starts playback directly, -1 shows the failure alert, and any
				// other value starts playback after the cellular warning dialog when
				// g_bNetworkWarning is set. In every success path SendLive runs after the view is
				// set up. DISPLAY_MODE 1 drives the embedded m_VideoView; other modes launch
				// VideoPlayView with the group's channel data as extras.
				if (NetworkLive.g_iNetworkState == 3) {
					if(UTILS.DISPLAY_MODE == 1) {
						// Only this path guards setVideoFPlayView; an exception shows the failure
						// alert and closes all sockets.
						try {
							m_VideoView.setVideoFPlayView(3,
									m_ArrChannelIndex,
									0, PTZList, m_iDeviceType);
						} catch (Exception e) {
							UTILS.AlertDialog(
									getActivity(),
									"Cannot connect to device. Please check the network connection and try again.",
									false);
							NetworkClose();
						}
					} else {
						m_Intent = new Intent(getActivity(),
								VideoPlayView.class);
						m_Intent.putExtra("PlayMode", 3);
						m_Intent.putExtra("FirstStartChannel",
								m_iFirstStartChannel);
						m_Intent.putExtra("ChannelInfoArray",
								m_ArrChannelIndex);
						m_Intent.putExtra("PTZList", PTZList);
						m_Intent.putExtra("DeviceTypeArray", m_iDeviceType);
						getActivity().startActivity(m_Intent);
					}
					SendLive();
				} else {
					if (NetworkLive.g_iNetworkState == -1) {
						UTILS.AlertDialog(
								getActivity(),
								"Cannot connect to device. Please check the network connection and try again.",
								false);
						NetworkClose();
					} else {
						if (NetworkLive.g_bNetworkWarning){


							// OK continues exactly as the direct path does; Cancel closes the
							// sockets, so the group never becomes connected.
							final Dialog mDialog = new Dialog(getActivity());
							mDialog.requestWindowFeature(getActivity().getWindow().FEATURE_NO_TITLE);
							mDialog.setContentView(R.layout.dialog_utils_alert);

							Button btn_ok = (Button) mDialog.findViewById(R.id.dlg_btn_utils_alert_ok);
							Button btn_cancel = (Button) mDialog.findViewById(R.id.dlg_btn_utils_alert_cancel);
							TextView txt_msg = (TextView) mDialog.findViewById(R.id.dlg_txt_utils_alert_msg);

							txt_msg.setText("Connecting via 3G/4G LTE celluar network. You may incur added data charges from your carrier.");

							btn_ok.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									if (UTILS.DISPLAY_MODE == 1) {
										m_VideoView.setVideoFPlayView(3,
												m_ArrChannelIndex,
												0, PTZList, m_iDeviceType);
									} else {
										m_Intent = new Intent(getActivity(),
												VideoPlayView.class);
										m_Intent.putExtra("PlayMode", 3);
										m_Intent.putExtra("FirstStartChannel",
												m_iFirstStartChannel);
										m_Intent.putExtra("ChannelInfoArray",
												m_ArrChannelIndex);
										m_Intent.putExtra("PTZList", PTZList);
										m_Intent.putExtra("DeviceTypeArray", m_iDeviceType);
										getActivity().startActivity(m_Intent);
									}
									SendLive();
								}
							});

							btn_cancel.setOnClickListener(new View.OnClickListener() {

								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									NetworkClose();
								}
							});
							mDialog.show();
						} else {
							if (UTILS.DISPLAY_MODE == 1) {
								m_VideoView.setVideoFPlayView(3,
										m_ArrChannelIndex,
										0, PTZList, m_iDeviceType);
							} else {
								m_Intent = new Intent(getActivity(),
								VideoPlayView.class);
								m_Intent.putExtra("PlayMode", 3);
								m_Intent.putExtra("FirstStartChannel",
								m_iFirstStartChannel);
								m_Intent.putExtra("ChannelInfoArray",
								m_ArrChannelIndex);
								m_Intent.putExtra("PTZList", PTZList);
								m_Intent.putExtra("DeviceTypeArray", m_iDeviceType);
								getActivity().startActivity(m_Intent);
							}
							SendLive();
						}
					}
				}
				break;
			default:
				UTILS.AlertDialog(
						getActivity(),
						"Cannot connect to device. Please check the network connection and try again.",
						false);
				NetworkClose();
				break;
			}
			// Dismissed in every outcome, including the failure branch.
			mLoagindDialog.dismiss();
		}

		/**
		 * Runs on the main thread, and msg.arg1 is always a site index into g_ArrDeviceInfo. Code
		 * 0, ENOTH_RES_SVCINFO and ENOTH_RES_CGICALL each count replies toward m_iSocketCnt -
		 * m_iDisconnectCnt. When the count is reached it resets to 0, so the next phase counts
		 * from zero. Codes 1 to 4 end the wait at once with that code.
		 */
		@SuppressWarnings("deprecation")
		@SuppressLint("HandlerLeak")
		Handler m_Handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// msg.obj is a space-separated list of URL-encoded names, one per favorite channel
				// of the site in the same order as its channel list; for example "Front%20Door
				// Lobby" becomes "Front Door" and "Lobby".
				case NetworkDefine.ENOTH_RES_CGICALL:
					m_strCGIMessage[msg.arg1] = (String) msg.obj;
					String[] ChannelName = m_strCGIMessage[msg.arg1].split(" ");
					
					HashMap<Integer, String> arrChannelName =  new HashMap<Integer, String>();
					
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();

					for(int i=0; i< ChannelName.length; i++) {
						ChannelName[i] = URLDecoder.decode(ChannelName[i]);
						
						arrChannelName.put(NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getDeviceChannelNumber(i), (NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getDeviceName() + " " + ChannelName[i]));
						
						// Each name is saved to the channel row that the favorite row points at
						// (chlist_index), with the PTZ flag read from m_bPTZ by channel number,
						// not by position.
						m_Cursor = m_DataBaseAdapter.selectFavoriteList(NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getFListIndex(i));
						m_Cursor.moveToNext();
						int chlist_index = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
						m_DataBaseAdapter.updateChannelList(chlist_index, ChannelName[i], m_bPTZ[msg.arg1][NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getDeviceChannelNumber(i)]?1:0);
					}
					m_DataBaseAdapter.close();

					NetworkLive.g_ArrDeviceInfo.get(msg.arg1).setDeviceChannelName(arrChannelName);
					
					// When every connected site has reported names, m_UIChangeHandler message 0
					// reloads names and PTZ for the clicked group 500 ms later.
					m_iLoginCount++;
					if ((m_iSocketCnt - m_iDisconnectCnt) == m_iLoginCount) {
						m_iLoginFlag = 0;
						m_bLoginFlag = false;
						m_iLoginCount = 0;

						m_UIChangeHandler.sendEmptyMessageDelayed(0,500);
					}
					break;
				case 0:

					// Kept per site for sendSvcInfo in the live phase.
					m_bySid[msg.arg1] = (byte[]) msg.obj;
					m_iLoginCount++;
					if ((m_iSocketCnt-m_iDisconnectCnt) == m_iLoginCount) {
						m_iLoginFlag = 0;
						m_bLoginFlag = false;
						m_iLoginCount = 0;
					}
					LOG.i(TAG, "ENOTH_LOGIN_OK");
					break;
				case 1:
					m_iLoginFlag = 1;
					m_bLoginFlag = false;
					break;
				case 2:
					m_iLoginFlag = 2;
					m_bLoginFlag = false;
					break;
				case 3:
					m_iLoginFlag = 3;
					m_bLoginFlag = false;
					break;
				case 4:
					m_iLoginFlag = 4;
					m_bLoginFlag = false;
					break;
				// msg.obj holds PTZ flags indexed by channel number. The query asks for each
				// favorite channel's name, for example channels 1 and 4 give
				// "&cam.ch1.name&cam.ch4.name". msg.arg2 is passed to setAudioInfo as a string.
				case NetworkDefine.ENOTH_RES_SVCINFO:
					m_bPTZ[msg.arg1] = (boolean[]) msg.obj;

					m_strCGIMessage[msg.arg1] = "";
					for(int i = 0; i < NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getChannelCount(); i++) {
						m_strCGIMessage[msg.arg1] += "&cam.ch" + NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getDeviceChannelNumber(i) + ".name";
					}

					NetworkLive.g_ArrDeviceInfo.get(msg.arg1).setAudioInfo(""+msg.arg2);
					
					LOG.d("AUDIO", "SAMPLE SIZE:"+NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getSampleSize());
					LOG.d("AUDIO", "SAMPLE RATE:"+NetworkLive.g_ArrDeviceInfo.get(msg.arg1).getSampleRate());
					
					m_iLoginCount++;
					if ((m_iSocketCnt-m_iDisconnectCnt) == m_iLoginCount) {
						m_iLoginFlag = 0;
						m_bLoginFlag = false;
						m_iLoginCount = 0;
					}
			       	break; 
				default:
					break;
				}
			}
		};

		/**
		 * Sends live-start with argument 2 in DISPLAY_MODE 1 and 3 otherwise, then setQueue, to
		 * each non-null socket of a connected site. It then records the clicked group as the
		 * connected one, which later child clicks compare against.
		 */
		private void SendLive() {
			if (NetworkLive.g_FLiveSocket != null) {

				for (int i = 0; i < NetworkLive.g_FLiveSocket.length; i++) {
					if (NetworkLive.g_FLiveSocket[i] != null) {
						if(NetworkLive.g_ArrDeviceInfo.get(i).getDeviceConnectState()) {
							if (UTILS.DISPLAY_MODE == 1) {
								NetworkLive.g_FLiveSocket[i].sendLiveStart(2);
								NetworkLive.g_FLiveSocket[i].setQueue();
							} else {
								NetworkLive.g_FLiveSocket[i].sendLiveStart(3);
								NetworkLive.g_FLiveSocket[i].setQueue();
							}
						}
					}
				}

				NetworkLive.g_iFavoriteConnectGroupPos = m_iGroupPos;
				if (UTILS.DISPLAY_MODE == 1) {
					m_GroupList.get(m_iGroupPos).setConnect(true);
					m_Adapter.notifyDataSetChanged();
				}
				NetworkLive.setQueue();
			}
		}
		
		/**
		 * Closes both socket sets and nulls each entry, so a second call finds nothing left to
		 * close and only resets the globals. Resetting g_iFavoriteConnectGroupPos to -1 makes the
		 * next child click start a new login.
		 */
		private void NetworkClose() {
			
			if (NetworkLive.g_FLiveSocket != null) {
				for (int i = 0; i < NetworkLive.g_FLiveSocket.length; i++) {
					if (NetworkLive.g_FLiveSocket[i] != null) {
						NetworkLive.g_FLiveSocket[i].close();
						NetworkLive.g_FLiveSocket[i] = null;
					}
				}
			}

			if (m_LoginSocket != null) {
				for (int i = 0; i < m_LoginSocket.length; i++) {
					if (m_LoginSocket[i] != null) {
						m_LoginSocket[i].close();
						m_LoginSocket[i] = null;
					}
				}
			}
			m_LoginSocket = null;
			NetworkLive.g_FLiveSocket = null;
			NetworkLive.g_iFavoriteConnectGroupPos = -1;
			LOG.e(TAG, "Network Socket Close");
		}
	}

	// Public entry for a full reload from the database; posts message 1 to m_UIChangeHandler after
	// 100 ms.
	public void setFavoriteView(){
		if(m_UIChangeHandler != null)
			m_UIChangeHandler.sendEmptyMessageDelayed(1, 100);
	}

	// Message 0 refreshes names and PTZ of the children in m_iGroupPos. Any other message reloads
	// the whole list: it adds groups not yet listed (matched by name) and rebuilds every child
	// list. Groups already listed are not removed here.
	@SuppressLint("HandlerLeak")
	private Handler m_UIChangeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0) {
				
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				// The cursor position is used as the child index, so this query must return rows
				// in the same order as the load that built the children.
				m_Cursor = m_DataBaseAdapter.getFavoriteListData(m_GroupList.get(m_iGroupPos).getGListIndex());
				if (m_Cursor.getCount() > 0) {
					while (m_Cursor.moveToNext()) {
						int ch_list = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
						m_CHCursor = m_DataBaseAdapter.selectChannelPTZList(ch_list);
						// Only the first matching channel row is read for the PTZ flag.
						m_CHCursor.moveToNext();

						m_ChildList.get(m_iGroupPos).get(m_Cursor.getPosition()).setChannelName(BASE64.getBase64decodeS(m_Cursor
								.getString(m_Cursor.getColumnIndex("dvr_channel_name"))));
						m_ChildList.get(m_iGroupPos).get(m_Cursor.getPosition()).setPTZ(m_CHCursor.getInt(
								m_CHCursor.getColumnIndex("dvr_ptz"))!=0);
					}
				}
				m_DataBaseAdapter.close();
				m_Adapter.notifyDataSetChanged();
			} else {
				
				LOG.d(TAG, "Favorite Refresh1");
				
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				m_Cursor = m_DataBaseAdapter.getAllColumns("db_grouplist");
				if (m_Cursor.getCount() > 0) {
					while (m_Cursor.moveToNext()) {
						// Only groups whose decoded location is "Favorite" belong in this list;
						// getSameGroupName returning -1 means the name is not listed yet.
						if (BASE64.getBase64decodeS(
								m_Cursor.getString(m_Cursor.getColumnIndex("dvr_group_location")))
								.equals("Favorite")) {
							String strGroupName = BASE64.getBase64decodeS(
									m_Cursor.getString(m_Cursor.getColumnIndex("dvr_group")));

							if (m_Adapter.getSameGroupName(strGroupName) == -1) {
								m_GroupList.add(new Favorite_Device_Ex_Group(m_Cursor.getInt(m_Cursor
										.getColumnIndex("glist_index")), strGroupName));
								m_ChildList.add(new ArrayList<Favorite_Device_Ex_Child>());
							}
						}
					}
				}
				m_Cursor.close();
				// Every child list is cleared before the refill, so repeated reloads do not
				// duplicate children.
				for (int i = 0; i < m_ChildList.size(); i++) {
					m_ChildList.get(i).clear();
				}
				for (int i = 0; i < m_GroupList.size(); i++) {
					m_Cursor = m_DataBaseAdapter.getFavoriteListData(m_GroupList.get(i).getGListIndex());
					if (m_Cursor.getCount() > 0) {
						String strGroupName = m_GroupList.get(i).getGroupName();
						while (m_Cursor.moveToNext()) {
							// The group index is looked up by name; since duplicate names are
							// skipped on load, it equals i.
							int groupIndex = m_Adapter.getSameGroupName(strGroupName);
							if (groupIndex != -1) {
								int ch_list = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
								int state = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_connect"));

								m_ChildList.get(groupIndex).add(
										new Favorite_Device_Ex_Child(
												m_Cursor.getInt(m_Cursor.getColumnIndex("flist_index")),
												ch_list,
												BASE64.getBase64decodeS(
														m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name"))),
												BASE64.getBase64decodeS(
														m_Cursor.getString(m_Cursor.getColumnIndex("dvr_channel_name"))),
												m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_channel")),
												UTILS.byteArrayToBitmap(
														m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))),
												m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_ptz")) != 0,
												state,
												m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_type"))));
							}
						}
					}
				}
				LOG.d(TAG, "Favorite Refresh");

				m_Adapter.notifyDataSetChanged();
				m_DataBaseAdapter.close();
			}
		}
	};

	// Looks up the video fragment by id; if none exists the field is null, which the child click
	// handler checks before tearing down live view.
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_VideoView = (VideoPlayView_tablet) getFragmentManager()
				.findFragmentById(R.id.fragment_view);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.navigation_favorite_list, container, false);
		initialized(v);

		// Fresh lists on every view creation; the adapter holds these same lists, so
		// getSameGroupName sees groups added earlier in the loop below.
		m_GroupList = new ArrayList<Favorite_Device_Ex_Group>();
		m_ChildList = new ArrayList<ArrayList<Favorite_Device_Ex_Child>>();

		m_Adapter = new Favorite_Device_ExAdapter(getActivity(), m_GroupList, m_ChildList, getFragmentManager());
		m_FavoriteListView_EX.setAdapter(m_Adapter);

		
		m_DataBaseAdapter = new DataBaseAdapter(getActivity());
		m_DataBaseAdapter.open();
		m_Cursor = m_DataBaseAdapter.getAllColumns("db_grouplist");
		if (m_Cursor.getCount() > 0) {
			while (m_Cursor.moveToNext()) {
				if (BASE64.getBase64decodeS(
						m_Cursor.getString(m_Cursor.getColumnIndex("dvr_group_location")))
						.equals("Favorite")) {
					String strGroupName = BASE64.getBase64decodeS(
							m_Cursor.getString(m_Cursor.getColumnIndex("dvr_group")));

					if (m_Adapter.getSameGroupName(strGroupName) == -1) {
						m_GroupList.add(new Favorite_Device_Ex_Group(m_Cursor.getInt(m_Cursor
								.getColumnIndex("glist_index")), strGroupName));
						m_ChildList.add(new ArrayList<Favorite_Device_Ex_Child>());
					}
				}
			}
		}
		m_Cursor.close();
		
		// Children are loaded group by group in the order the query returns them, and
		// m_UIChangeHandler later relies on that order.
		for (int i = 0; i < m_GroupList.size(); i++) {
			m_Cursor = m_DataBaseAdapter.getFavoriteListData(m_GroupList.get(i).getGListIndex());
			if (m_Cursor.getCount() > 0) {
				String strGroupName = m_GroupList.get(i).getGroupName();
				while (m_Cursor.moveToNext()) {
					int groupIndex = m_Adapter.getSameGroupName(strGroupName);
					if (groupIndex != -1) {
						int ch_list = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
						int state = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_connect"));

						m_ChildList.get(groupIndex).add(
								new Favorite_Device_Ex_Child(
										m_Cursor.getInt(m_Cursor.getColumnIndex("flist_index")),
										ch_list,
										BASE64.getBase64decodeS(
												m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name"))), 
										BASE64.getBase64decodeS(
												m_Cursor.getString(m_Cursor.getColumnIndex("dvr_channel_name"))),
										m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_channel")), 
										UTILS.byteArrayToBitmap(
												m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))),
										m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_ptz")) != 0,
										state,
										m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_type"))));
					}
				}
			}
			m_Cursor.close();
		}
		m_DataBaseAdapter.close();
		
		// The connected group index lives in a NetworkLive static, so it survives view recreation;
		// the group is marked and expanded again.
		if(NetworkLive.g_iFavoriteConnectGroupPos != -1) {
			m_GroupList.get(NetworkLive.g_iFavoriteConnectGroupPos).setConnect(true);
			m_FavoriteListView_EX.expandGroup(NetworkLive.g_iFavoriteConnectGroupPos);
			m_Adapter.notifyDataSetChanged();
		}
		
		// Only in edit mode and only on group rows does a long click open the rename dialog;
		// returning true consumes the event either way.
		m_FavoriteListView_EX.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int pos, long id) {
				if(m_bEditFlag) {
					int groupPosition = ExpandableListView.getPackedPositionGroup(id);

					if (ExpandableListView.getPackedPositionType(id) != ExpandableListView.PACKED_POSITION_TYPE_CHILD) { 
						showDialog(1,groupPosition,0);
					}
				}
				return true;
			}
		});

		// Children that become visible take on the current edit mode.
		m_FavoriteListView_EX
				.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
					@Override
					public void onGroupExpand(int groupPosition) {
						setChildEdit(groupPosition);
					}
				});

		// Outside edit mode, a click on a group other than the connected one ends the current live
		// view with finish(451), builds device info per site and starts a new LoginThread. A click
		// inside the connected group only asks the video view to show that child via
		// setMultiChannelView. The handler returns false.
		m_FavoriteListView_EX
				.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
					@Override
					public boolean onChildClick(ExpandableListView parent,
							View v, int groupPosition, int childPosition,
							long id) {
						if(!m_bEditFlag) {
							if(NetworkLive.g_iFavoriteConnectGroupPos != groupPosition) {

								LOG.d(TAG,"NetworkLive.g_iFavoriteConnectGroupPos:"+NetworkLive.g_iFavoriteConnectGroupPos);

								if (m_VideoView != null) {
									if(NetworkLive.g_iFavoriteConnectGroupPos > -1) {
										m_GroupList.get(NetworkLive.g_iFavoriteConnectGroupPos).setConnect(false);
										m_Adapter.notifyDataSetChanged();
									}
									if(NetworkLive.g_iCHListIndex != null)
										LOG.d(TAG,"SLEEP Start:"+NetworkLive.g_iCHListIndex.length);
									
									m_VideoView.finish(451);
									
									if(NetworkLive.g_iCHListIndex != null)
										LOG.d(TAG,"SLEEP END:"+NetworkLive.g_iCHListIndex.length);
									
								}

								// Each distinct site name gets one socket. Children (A,ch1),
								// (B,ch2), (A,ch3) give SiteBuffer [A,B], m_iSocketCnt 2 and
								// m_ArrChannelIndex (0,1), (1,2), (0,3).
								m_iSocketCnt = 0;
								m_iGroupPos = groupPosition;
								m_iFirstStartChannel = childPosition;
								m_ArrChannelIndex.clear();
								m_iCHList = null;
								m_iCHList = new int[m_ChildList.get(groupPosition).size()];

								ArrayList<String> SiteBuffer = new ArrayList<String>();

								for(int i = 0; i < m_ChildList.get(groupPosition).size(); i++) {
									if(SiteBuffer.indexOf(m_ChildList.get(groupPosition).get(i).getChildName()) < 0) {
										SiteBuffer.add(m_ChildList.get(groupPosition).get(i).getChildName());
										m_iSocketCnt++;
									}
									m_ArrChannelIndex.add(new FavoriteChannelInfo(SiteBuffer.indexOf(m_ChildList.get(groupPosition).get(i).getChildName()),
											m_ChildList.get(groupPosition).get(i).getChannelNo()));
									m_iCHList[i] = m_ChildList.get(groupPosition).get(i).getCHListIndex();
									LOG.d(TAG, "m_iCHList[" + i + "]:" + m_iCHList[i] + ":" + m_ChildList.get(groupPosition).get(i).getChannelName());
								}

								LOG.v(TAG, "Socket Count:" + m_iSocketCnt);
								
								NetworkLive.g_iCHListIndex = new int[m_iCHList.length];
								System.arraycopy(m_iCHList, 0, NetworkLive.g_iCHListIndex, 0, m_iCHList.length);
								
								m_DataBaseAdapter = new DataBaseAdapter(getActivity());
								m_DataBaseAdapter.open();
								
								if(NetworkLive.g_ArrDeviceInfo == null)
									NetworkLive.g_ArrDeviceInfo = new ArrayList<FavoriteDeviceInfo>();
								
								// Rebuilt in SiteBuffer order, so entry i matches socket i and
								// site index i in m_ArrChannelIndex. The address, port, ID and
								// password are decoded from the first matching site row. State is
								// true only when dvr_connect equals the state_login drawable id,
								// and the index and channel lists follow child order.
								NetworkLive.g_ArrDeviceInfo.clear();
								for(int i = 0; i < m_iSocketCnt; i++) {
									m_Cursor = m_DataBaseAdapter.selectSiteListAll(SiteBuffer.get(i));
									m_Cursor.moveToNext();

									String SiteName = SiteBuffer.get(i);
									String Address = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
									int Port = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
									String ID = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
									String Password = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
									ArrayList<Integer> FListIndex = new ArrayList<Integer>();
									ArrayList<Integer> ChannelNumber = new ArrayList<Integer>();
									boolean State;
									if(m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_connect")) == R.drawable.state_login) {
										State = true;
									} else {
										State = false;
									}
									for(int j = 0; j < m_ChildList.get(groupPosition).size(); j++) {
										if(SiteName.equals(m_ChildList.get(groupPosition).get(j).getChildName())) {
											FListIndex.add(m_ChildList.get(groupPosition).get(j).getFListIndex());
											ChannelNumber.add(m_ChildList.get(groupPosition).get(j).getChannelNo());
										}
									}

									NetworkLive.g_ArrDeviceInfo.add(new FavoriteDeviceInfo(FListIndex,
											SiteName, Address, Port, ID, Password, ChannelNumber, State));
								}
								m_DataBaseAdapter.close();

								// A new task for each click, since an AsyncTask instance can
								// execute only once.
								new LoginThread().execute();
							} else {
								m_VideoView.disablePTZ_DZOOM();
								m_VideoView.setMultiChannelView(1, childPosition);
							}
						}
						return false;
					}
				});

		return v;
	}

	// Binds the buttons and the list, and wires the drag and drop listeners declared below.
	private void initialized(View v) {
		m_btn_Add = (Button) v.findViewById(R.id.btn_favorite_add);
		m_btn_Edit = (Button) v.findViewById(R.id.btn_favorite_edit);
		m_FavoriteListView_EX = (DragNDropListView) v.findViewById(R.id.list_favorite);

		m_btn_Add.setOnClickListener(this);
		m_btn_Edit.setOnClickListener(this);
		
		if (m_FavoriteListView_EX instanceof DragNDropListView) {
			((DragNDropListView) m_FavoriteListView_EX).setDropListener(mDropListener);
            ((DragNDropListView) m_FavoriteListView_EX).setDragListener(mDragListener);
        }
	}

	// Add opens dialog mode 0. Edit toggles edit mode only while no live socket exists. Leaving
	// edit mode after a drag writes the new order through setIndexing.
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_favorite_add:
			showDialog(0,0,0);
			break;
		case R.id.btn_favorite_edit:
			if(NetworkLive.g_FLiveSocket == null) {
				m_bEditFlag = m_bEditFlag ? false : true;
				m_FavoriteListView_EX.setEditMode(m_bEditFlag);
				setGroupEdit();
				if (!m_bEditFlag && m_bMove) {
					setIndexing();
				}
			} else {
				UTILS.AlertDialog(getActivity(),"Editing is prohibited during Live View.",false);
			}
			break;
		default:
			break;
		}
	}

	// Applies the mode to every group and to the children of expanded groups; the soft keyboard is
	// hidden when edit mode ends.
	private void setGroupEdit() {
		m_btn_Edit.setText(m_bEditFlag ? "Done" : "Edit");
		m_btn_Edit.setBackgroundResource(m_bEditFlag ? R.drawable.selector_style_bluebutton2
				: R.drawable.selector_style_bluebutton);
		m_btn_Add.setVisibility(m_bEditFlag ? View.INVISIBLE : View.VISIBLE);

		if(m_GroupList.size() > 0) {
			for (int i = 0; i < m_Adapter.getGroupCount(); i++) {
				m_Adapter.getGroup(i).setEditMode(m_bEditFlag);

				if (!m_bEditFlag) {
					InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(m_btn_Edit.getWindowToken(), 0); 
				}
				setChildEdit(i);
			}
		}
	}

	// Only expanded groups are updated here; collapsed ones receive the flag when expanded through
	// the listener set in onCreateView.
	private void setChildEdit(int groupPos) {
		if (m_FavoriteListView_EX.isGroupExpanded(groupPos)) {
			for (int i = 0; i < m_Adapter.getChildrenCount(groupPos); i++) {
				m_Adapter.getChild(groupPos, i).setEditMode(m_bEditFlag);
			}
		}
		m_Adapter.notifyDataSetChanged();
	}

	// Index 0 asks for a new group name and 1 renames group gpos; the dialog receives the adapter
	// and both lists.
	private void showDialog(int index,int gpos,int cpos) {
		switch(index) {
		case 0:
			FavoriteItemAddNEditDialog dialog = new FavoriteItemAddNEditDialog(getActivity(),m_Adapter,m_GroupList,m_ChildList,"Enter a name for your Favorite Group.",0,gpos,cpos);
			dialog.show();
			break;
		case 1:
			FavoriteItemAddNEditDialog dialog1 = new FavoriteItemAddNEditDialog(getActivity(),m_Adapter,m_GroupList,m_ChildList,"Select Group Name to rename.",1,gpos,cpos);
			dialog1.show();
			break;
		}
	}

	// Delegates the reorder to the adapter, then redraws the rows; the database order is written
	// later by setIndexing.
	private DropListener mDropListener = 
    	new DropListener() {
	        @Override
	        public void onDrop(int[] from, int[] to) {
	        	
	            ExpandableListAdapter adapter = m_FavoriteListView_EX.getExpandableListAdapter();
	            if (adapter instanceof Favorite_Device_ExAdapter) {
	                ((Favorite_Device_ExAdapter)adapter).onDrop(from, to);
	                m_FavoriteListView_EX.invalidateViews();
	            }
	        }
    	};
    
    
    /**
     *  화면이 null일때 이전 위치로 찾아가기 위한 변수
     */
    int pos = 0;
    
    // Any drag movement marks the list as reordered; exceptions while toggling row visibility are
    // ignored.
    private DragListener mDragListener = 
	    new DragListener() {    	
	        @Override
	        public void onDrag(int x, int y, ExpandableListView listView) {
	        	try {
	                // 드래그 시 해당 뷰 숨김
	                for (int i = 0; i < m_FavoriteListView_EX.getChildCount(); ++i)	{
	                	if (m_FavoriteListView_EX.getChildAt(i) == v && listView.getFirstVisiblePosition() == pos) {
	                		m_FavoriteListView_EX.getChildAt(i).setVisibility(View.INVISIBLE);
	                	}else {
	                		m_FavoriteListView_EX.getChildAt(i).setVisibility(View.VISIBLE);
	                	}
	                }
	            } catch (Exception e) {
	            }
	        	m_bMove = true;
	        }
	        
	        @Override
	        public void onStartDrag(View itemView) {
	        	pos = m_FavoriteListView_EX.getFirstVisiblePosition();
	        	// 현재 보이는 화면의 첫번째 항목 정보 가져오기
	            itemView.setVisibility(View.GONE);
	            // Remembered so onDrag can find the dragged row among the visible children.
	            v = itemView;
	        }
	        
	        @Override
	        public void onStopDrag(View itemView) {
	        	// 완료 후 해당 뷰 복구
	            for (int i = 0; i < m_FavoriteListView_EX.getChildCount(); ++i)	{
	            	m_FavoriteListView_EX.getChildAt(i).setVisibility(View.VISIBLE);
	            }
	        }
	    };

    // Writes each child's position in its group as the stored order, for example children with
    // favorite indexes 7 and 3 get 0 and 1. It reopens the DataBaseAdapter field, so that field
    // must already have been created, as onCreateView does.
    private void setIndexing() {
		m_DataBaseAdapter.open();
		for(int i = 0; i < m_GroupList.size(); i++) {
			for(int j = 0; j < m_Adapter.getChildrenCount(i); j++) {
				m_DataBaseAdapter.updateFavoriteListIndex(m_Adapter.getChild(i, j).getFListIndex(), j);
			}
		}
		m_DataBaseAdapter.close();
	}

	// The row currently being dragged, set in onStartDrag.
	View v;
	// A return value of 3 from the video view replaces this screen with Settings and selects its
	// navigation button, and 4 ends the process. The value is reset to 0 so each return is handled
	// once, and thumbnails are reloaded 500 ms later.
	@Override
	public void onResume() {

		LOG.d(TAG, "onResume");

		switch (UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE) {
		case 3:

			getFragmentManager().popBackStack();
			Fragment newFragment = new Settings();
			FragmentTransaction ft = getFragmentManager().beginTransaction();
			ft.replace(R.id.fragment_main, newFragment, "Settings");
			ft.commit();

			FragmentMain.m_Btn_Navi_SiteList.setSelected(false);
			FragmentMain.m_Btn_Navi_Search.setSelected(false);
			FragmentMain.m_Btn_Navi_Settings.setSelected(true);
			FragmentMain.m_Btn_Navi_Favorite.setSelected(false);

			LOG.e(TAG, "onResume:FavoriteList(GOTO_SETTINGS)");
			break;
		case 4:

			LOG.e(TAG, "onResume:FavoriteList(HOME_KEY)");
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		default:
			break;
		}

		UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;

		if(m_Handler != null)
			m_Handler.sendEmptyMessageDelayed(0, 500);

		super.onResume();
	}
	
	// Public entry that triggers the same delayed thumbnail reload.
	public void setThumbnail() {
		if(m_Handler != null) {
			m_Handler.sendEmptyMessageDelayed(0, 500);
		}
	}
	
	// Reloads every child's thumbnail from its channel row, looked up by chlist_index, then
	// notifies the adapter. Any exception is logged and the database close is retried.
	@SuppressLint("HandlerLeak")
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			try {
				if(m_Adapter != null) {
					
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();

					for(int j = 0; j < m_Adapter.getGroupCount(); j++) {
						for(int i = 0; i < m_Adapter.getChildrenCount(j); i++) {
							m_Cursor = m_DataBaseAdapter.selectChannelList(
									m_ChildList.get(j).get(i).getCHListIndex());

							LOG.v(TAG, j + "-m_iCHList2[" + i + "]:" + m_ChildList.get(j).get(i).getCHListIndex() + ":" + m_ChildList.get(j).get(i).getChannelName());

							if (m_Cursor.getCount() > 0) {
								while (m_Cursor.moveToNext()) {
									m_ChildList.get(j).get(i).setThumbnail(
											UTILS.byteArrayToBitmap(
											m_Cursor.getBlob(
													m_Cursor.getColumnIndex("dvr_thumbnail"))));

								}
							}
							m_Cursor.close();
						}
					}
					
					m_Adapter.notifyDataSetChanged();
					LOG.d(TAG, "Adapter Refresh:"+NetworkLive.g_iCHListIndex.length);
					m_DataBaseAdapter.close();
				}
			} catch (Exception e) {
				LOG.e(TAG, e.toString());
				try {
					m_DataBaseAdapter.close();
				} catch (Exception e1) {
				}
			}
		}
	};

	// If the fragment is destroyed while still in edit mode, the order is written whether or not a
	// drag happened.
	@Override
	public void onDestroy() {
		LOG.d(TAG, "onDestroy");
		if (m_bEditFlag) {
			setIndexing();
			m_bEditFlag = false;
		}
		super.onDestroy();
	}

	// Clears the connected marker on every group, for example after live view has ended elsewhere;
	// exceptions are only printed.
	public void setFavoriteClear() {
		try {
			for(int i = 0; i < m_Adapter.getGroupCount(); i++)
				m_GroupList.get(i).setConnect(false);

			m_Adapter.notifyDataSetChanged();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
