/*
 * Shows a device's channels as a tablet list loaded from the local database. Tapping a row
 * switches the companion video fragment to that channel. In edit mode, a long press opens a rename
 * dialog, which starts a background task. The task logs in over a socket, waits for a handler to
 * clear a shared flag, reconnects with the returned session id and sends the new name through
 * NetworkGetChannelName, and only then updates the database and the list. Separately, a delayed
 * handler message reloads thumbnails into the existing items, and Refresh copies names from
 * NetworkLive's shared array and the given PTZ flags.
 */
package com.velledex.mobile3.fragment.content;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemLongClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.clistview.SiteList_Channel;
import com.velledex.mobile3.clistview.SiteList_Channel_Adapter;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.net.URLEncoder;
import java.util.ArrayList;

/**
 * The fragment also serves as the click listener for its own Edit button.
 */
public class ChannelList_tablet extends Fragment implements OnClickListener {

	private final String TAG = "ChannelList_tablet";

	/**
	 * The rename socket is shared between the task and NetworkChannelNameClose, and is set to null
	 * after each close.
	 */
	private NetworkClass m_LoginSocket;
	private DataBaseAdapter m_DataBaseAdapter;
	private Cursor m_Cursor;

	private SiteList_Channel_Adapter m_Adapter;

	private ListView m_ChannelListView;
	/**
	 * Backing list for the adapter; a list position is also used as the row index of later cursors
	 * and as the index into NetworkLive.g_strChannelName.
	 */
	private ArrayList<SiteList_Channel> m_Content;

	private TextView m_txtTitle; // Device Name
	private Button m_btnEdit; // EditMode

	private Intent m_Intent;
	private VideoPlayView_tablet m_VideoView;

	/**
	 * Long-press rename works only while this flag is true, and tap-to-switch works only while it
	 * is false.
	 */
	private boolean m_bEditFlag;

	// Dialog for Channel Edit
	private Dialog m_ChannelEditDialog;

	// Site List Index
	private int m_iSlistIndex;
	// Device Name
	private String m_strDeviceName;

	// For Channel Name Change
	private String m_strAddress;
	private int m_iPort;
	private String m_strId;
	private String m_strPassword;
	/**
	 * Volatile because the handler writes it on the main thread while doInBackground polls it on a
	 * worker thread.
	 */
	private volatile boolean m_bLoginFlag = true;

	/**
	 * The task's result code; doInBackground returns it and onPostExecute reads it as its
	 * argument.
	 */
	private int m_iLoginFlag;
	// 0 : OK
	// 1 : Not Support ID
	// 2 : ID or PASS Not Match
	// 3 : No Channel
	// 4 : Failed
	// 5 : Timeout

	private int TIMEOUT = 1000;

	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();

	/**
	 * Starts at -1 so the first tap on any row switches the video, while repeated taps on the same
	 * row are ignored.
	 */
	private int m_iOldPos = -1;

	private class ChannelNameEditThread extends AsyncTask<Void, Void, Integer> {
		private int m_iPos;
		private int m_iChlistIndex;
		private int m_iChannelIndex;
		private String m_strChannelNewName;
		private ProgressDialog mLoagindDialog;
		/**
		 * Counts 10 ms sleeps and is never reset between the two waits, so both share one budget
		 * of TIMEOUT = 1000 ticks, about 10 seconds in total.
		 */
		private int m_iTimeOut;

		/**
		 * Session id taken from the login-OK message and sent back in the service-info request.
		 */
		private byte m_bySID[];

		public ChannelNameEditThread(int pos, int chlist_index, int ch_no, String name) {
			m_iPos = pos;
			m_iChlistIndex = chlist_index;
			m_iChannelIndex = ch_no;
			m_strChannelNewName = name;
		}

		@Override
		protected void onPreExecute() {
			// A non-cancelable progress dialog covers the UI until onPostExecute dismisses it.
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", false, false);
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... params) {
			// Armed as true so the wait loop below runs until the handler sets it to false.
			m_bLoginFlag = true;
			m_arrChannel.clear();
			m_LoginSocket = new NetworkClass(m_Handler, m_arrChannel);

			int iResult = 0;

			// A negative connect result is returned as is; onPostExecute treats every nonzero
			// value as a failure.
			iResult = m_LoginSocket.connect(m_strAddress, m_iPort);
			if (iResult < 0)
				return iResult;
			else if (!m_LoginSocket.sendLogin(m_strId, m_strPassword))
				return -1;
			else {
				// Polls every 10 ms until a handler message clears the flag or the shared tick
				// count passes TIMEOUT, which sets code 5.
				while (m_bLoginFlag) {
					try {
						Thread.sleep(10);
						m_iTimeOut++;
						if (m_iTimeOut > TIMEOUT) {
							m_iLoginFlag = 5;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				// Re-armed for the second wait.
				m_bLoginFlag = true;

				// The login connection is closed before a second connection is opened for the
				// service-info request.
				m_LoginSocket.close();
				m_arrChannel.clear();
				m_LoginSocket = null;

				// Only code 0 goes on to the rename; codes 1 to 5 are returned directly.
				if (m_iLoginFlag == 0) {
					m_LoginSocket = new NetworkClass(m_Handler, m_arrChannel);

					iResult = m_LoginSocket.connect(m_strAddress, m_iPort);

					if (iResult < 0)
						return iResult;
					else if (!m_LoginSocket.sendSvcInfo(m_bySID))
						return -1;
					else {
						// Waits for the service-info reply. The name request below is sent
						// whatever this wait produced, and only a failed setter overwrites the
						// code, with 4.
						while (m_bLoginFlag) {
							try {
								Thread.sleep(10);
								m_iTimeOut++;
								if (m_iTimeOut > TIMEOUT) {
									m_iLoginFlag = 5;
									break;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}

						// The query is "set&video&cam.ch<n>.name=<encoded>"; for example, channel
						// 3 renamed to "Front Door" gives cam.ch3.name=Front+Door, because
						// URLEncoder turns spaces into '+'.
						NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId,
								m_strPassword, "set&video&cam.ch" + m_iChannelIndex + ".name=" + URLEncoder.encode(m_strChannelNewName), 0);

						if (!httpNetworkGetChannelName.setChannelName()) {
							m_iLoginFlag = 4;
						}
					}
				} else {
					return m_iLoginFlag;
				}
			}
			return m_iLoginFlag;
		}

		@Override
		protected void onPostExecute(Integer result) {
			// Only code 0 updates the database, the list item and the shared name array; any other
			// code shows a single alert.
			switch (result) {
			case 0:
				// Update To DB
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				m_DataBaseAdapter.updateChannelListChannelName(m_iChlistIndex, m_strChannelNewName);
				m_DataBaseAdapter.close();

				// Update To ListView
				m_Adapter.getItem(m_iPos).setChannelName(m_strChannelNewName);
				m_Adapter.notifyDataSetChanged();

				// Close Dialog
				m_ChannelEditDialog.dismiss();

				// The shared array is indexed by list position and is updated here so that a later
				// Refresh keeps the new name.
				if (NetworkLive.g_strChannelName != null)
					NetworkLive.g_strChannelName[m_iPos] = m_strChannelNewName;

				break;
			default:
				UTILS.AlertDialog(getActivity(), "Channel name change has failed. Please check your credential and try again.", false);
				break;
			}

			// Request Close Channel Name Change Socket
			NetworkChannelNameClose();

			mLoagindDialog.dismiss();
		}

		// Login Handler
		private Handler m_Handler = new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0: // Login OK
					m_iLoginFlag = 0;
					m_bySID = (byte[]) msg.obj;
					LOG.i(TAG, "ENOTH_LOGIN_OK");
					m_bLoginFlag = false;
					break;
				case 1: // Not Support ID
					m_iLoginFlag = 1;
					m_bLoginFlag = false;
					break;
				case 2: // ID or PASS Not Match
					m_iLoginFlag = 2;
					m_bLoginFlag = false;
					break;
				case 3: // No Channel
					m_iLoginFlag = 3;
					m_bLoginFlag = false;
					break;
				case 4: // Error
					m_iLoginFlag = 4;
					m_bLoginFlag = false;
					break;

				// A CGI response with a non-null object counts as failure; either way the wait
				// ends.
				case NetworkDefine.ENOTH_RES_CGICALL:

					if (msg.obj != null) {
						String strError = (String) msg.obj;
						m_iLoginFlag = 4;
					}

					LOG.d(TAG, "ENOTH_RES_CGICALL");
					m_bLoginFlag = false;
					break;

				case NetworkDefine.ENOTH_RES_SVCINFO:

					// A non-positive arg1 marks the service-info step as failed.
					if (msg.arg1 <= 0)
						m_iLoginFlag = 4;

					m_bLoginFlag = false;
					break;
				default:
					break;
				}
			}
		};
	}

	/**
	 * Does nothing when the socket is already null, so a second call has no effect.
	 */
	private void NetworkChannelNameClose() {
		if (m_LoginSocket != null) {
			m_LoginSocket.close();
			m_LoginSocket = null;
		}
	}// End of NetworkChannelNameClose()

	/**
	 * Any message reloads thumbnails; posting a Runnable back to this handler defers the work by
	 * one more message-loop pass.
	 */
	private Handler m_Handler = new Handler() {

		public void handleMessage(Message msg) {

			m_Handler.post(new Runnable() {
				public void run() {

					try {

						if (m_Adapter != null) {
							m_DataBaseAdapter = new DataBaseAdapter(getActivity());
							m_DataBaseAdapter.open();
							m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);

							// Rows are matched to m_Content by cursor position, so the order and
							// count must match the load in onCreateView. Extra rows throw an
							// exception, which is caught and logged below.
							if (m_Cursor.getCount() > 0) {
								while (m_Cursor.moveToNext()) {
									m_Content.get(m_Cursor.getPosition()).setThumbnail(
											UTILS.byteArrayToBitmap(m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))));

								}
							}

							m_Adapter.notifyDataSetChanged();
							m_DataBaseAdapter.close();
							LOG.d(TAG, "Adapter Refresh");
						}
					} catch (Exception e) {
						LOG.e(TAG, e.toString());
					}
				}
			});
		}
	};

	/**
	 * The arguments stored here are read back in onCreate.
	 */
	public static ChannelList_tablet newInstance(int index, String devicename) {
		ChannelList_tablet f = new ChannelList_tablet();

		Bundle args = new Bundle();
		args.putInt("slist_index", index);
		args.putString("devicename", devicename);
		f.setArguments(args);

		return f;
	}

	/**
	 * The message reaches the handler after 500 ms; its what value of 0 is not inspected.
	 */
	public void setThumbnail() {
		if (m_Handler != null) {
			m_Handler.sendEmptyMessageDelayed(0, 500);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Falls back to index 0 and "unknown" when the fragment was created without arguments.
		m_iSlistIndex = getArguments() != null ? getArguments().getInt("slist_index") : 0;
		m_strDeviceName = getArguments() != null ? getArguments().getString("devicename") : "unknown";
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LOG.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		// The video fragment is looked up by id and may be null; the tap handler checks for this.
		m_VideoView =  (VideoPlayView_tablet)getFragmentManager().findFragmentById(R.id.fragment_view);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.navigation_site_list_channellist, container, false);

		// Relies on m_strDeviceName, which onCreate has already set, for the title.
		initialized(v);

		m_Content = new ArrayList<SiteList_Channel>();
		m_Adapter = new SiteList_Channel_Adapter(getActivity(), R.layout.custom_channellist, m_Content);
		m_ChannelListView.setAdapter(m_Adapter);

		m_DataBaseAdapter = new DataBaseAdapter(getActivity());
		m_DataBaseAdapter.open();
		m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);

		if (m_Cursor.getCount() > 0) {
			while (m_Cursor.moveToNext()) {
				// Channel names are stored in base64 and decoded here; a dvr_ptz value of 0 maps
				// to false and any other value to true.
				m_Content.add(new SiteList_Channel(m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index")), BASE64.getBase64decodeS(m_Cursor
						.getString(m_Cursor.getColumnIndex("dvr_channel_name"))), m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_channel")), UTILS
						.byteArrayToBitmap(m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))), m_Cursor.getInt(m_Cursor
						.getColumnIndex("dvr_ptz")) == 0 ? false : true));
			}
		}

		m_DataBaseAdapter.close();

		m_ChannelListView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Not in edit mode
				if (!m_bEditFlag) {

					// Switching only happens while a live or playback socket exists and the tapped
					// row differs from the previous tap.
					if (NetworkLive.g_LiveSocket != null || NetworkLive.g_PlayBackSocket != null) {
						if (m_VideoView != null) {
                            if( m_iOldPos != pos ) {
    							m_VideoView.disablePTZ_DZOOM();
    							m_VideoView.setMultiChannelView(1, pos);
								m_iOldPos = pos;
                            }
						}
					}

				}
			}// End of onItemClick()
		}); // End of m_ChannellListView.setOnItemClickListener()

		m_ChannelListView.setOnItemLongClickListener(new OnItemLongClickListener() {
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
				// Long presses outside edit mode are ignored.
				if (m_bEditFlag) {
					// Create Channel Edit Dialog
					m_ChannelEditDialog = new Dialog(getActivity());
					m_ChannelEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); // remove Title
					m_ChannelEditDialog.setContentView(R.layout.dialog_channel_rename);

					Button btn_ok = (Button) m_ChannelEditDialog.findViewById(R.id.dlg_btn_channel_ok);
					Button btn_cancel = (Button) m_ChannelEditDialog.findViewById(R.id.dlg_btn_channel_cancel);
					final EditText et = (EditText) m_ChannelEditDialog.findViewById(R.id.dlg_edt_channel_name);

					// Channel Name Edit
					et.setText(m_Adapter.getItem(pos).getChannelName());

					// OK Button Clicked
					btn_ok.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {

							// An empty name shows a toast, an unchanged name just closes the
							// dialog, and anything else loads login data and starts the rename.
							if (et.getText().toString().equals("")) // Empty name
								Toast.makeText(getActivity(), "Enter Alias", Toast.LENGTH_SHORT).show();
							else if (et.getText().toString().equals(m_Adapter.getItem(pos).getChannelName())) // Not Change
								m_ChannelEditDialog.dismiss();

							else {

								m_DataBaseAdapter = new DataBaseAdapter(getActivity());
								m_DataBaseAdapter.open();
								// Only the first site row supplies the login data; if there are no
								// rows, the previously stored address and credentials are reused.
								m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_iSlistIndex);

								if (m_Cursor.getCount() > 0) {
									m_Cursor.moveToNext();

									// Get DVR login information
									m_strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
									m_iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
									m_strId = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
									m_strPassword = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
								}

								m_DataBaseAdapter.close();

								ChannelNameEditThread channelEditThread = new ChannelNameEditThread(pos, m_Adapter.getItem(pos).getCHListIndeX(),
										m_Adapter.getItem(pos).getChannelNo()
										, et.getText().toString());
								// The dialog stays open and is dismissed only when the task
								// succeeds.
								channelEditThread.execute();
							}
						}
					});

					// Cancel Button Clicked
					btn_cancel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							m_ChannelEditDialog.dismiss();
						}
					});

					m_ChannelEditDialog.show();

				}

				return false;
			}
		});
		return v;
	}

	private void initialized(View v) {
		m_txtTitle = (TextView) v.findViewById(R.id.txt_channellist_title);

		m_ChannelListView = (ListView) v.findViewById(R.id.list_channellist);

		m_btnEdit = (Button) v.findViewById(R.id.btn_channellist_edit);
		m_btnEdit.setOnClickListener(this);

		// Setting Title Text
		m_txtTitle.setText("Channel List " + m_strDeviceName);
		m_txtTitle.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_channellist_edit:
			// Toggles the mode and then restyles the button to match.
			m_bEditFlag = !m_bEditFlag;
			setEditMode();
			break;
		}
	}

	private void setEditMode() {
		// Change Name
		if (m_bEditFlag)
			m_btnEdit.setText("Done");
		else
			m_btnEdit.setText("Edit");

		// Change Button Color
		m_btnEdit.setBackgroundResource(m_bEditFlag ? R.drawable.selector_style_bluebutton2 : R.drawable.selector_style_bluebutton);

	}

	/**
	 * PTZList and NetworkLive.g_strChannelName must each have at least m_Content.size() entries,
	 * or the loop throws.
	 */
	public void Refresh(boolean[] PTZList) {
		if (m_Adapter != null) {
			if (m_Content != null) {
				for (int i = 0; i < m_Content.size(); i++) {
					m_Content.get(i).setChannelName(NetworkLive.g_strChannelName[i]);
					m_Content.get(i).setPTZSupport(PTZList[i]);
				}
			}
			LOG.d(TAG, "REFRESH");
			m_Adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		LOG.e(TAG, "onResume");

		super.onResume();
	}

	@Override
	public void onDestroy() {
		LOG.e(TAG, "ChannelList Destroy");

		super.onDestroy();
	}

}
