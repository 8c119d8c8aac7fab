/*
 * Shows the channels of one stored site as a list. A tap logs in to the device and opens live
 * video starting at the tapped channel. In edit mode, a long press renames a channel on the device
 * and in the database. Rows come from DataBaseAdapter in onCreateView, and the outer Handler
 * reloads them from the same table half a second after each onResume. LoginThread and
 * ChannelNameEditThread run a blocking socket sequence in the background, while NetworkClass posts
 * replies to each task's own Handler, which stores a result code in m_iLoginFlag and clears
 * m_bLoginFlag to end the current wait loop. The tasks share the credentials, channel list, login
 * socket and both flags as fragment fields, and LoginThread also fills static NetworkLive fields
 * that SendLive then reads.
 */
package com.velledex.mobile3.fragment.content;

import android.app.Dialog;
import android.app.ProgressDialog;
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
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.activity.VideoPlayView;
import com.velledex.mobile3.clistview.SiteList_Channel;
import com.velledex.mobile3.clistview.SiteList_Channel_Adapter;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkDiscovery;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;

public class ChannelList extends Fragment implements View.OnClickListener{
	
	private final String TAG = ChannelList.class.getSimpleName();
	
	private DataBaseAdapter m_DataBaseAdapter;
	private Cursor m_Cursor;
	private Intent m_Intent;
	
	/**
	 * PTZ flags per channel position, taken from the service info reply in LoginThread; index i
	 * matches list row i when names are saved and when the array is sent to VideoPlayView.
	 */
	private boolean[] PTZList;
	private Dialog m_ChannelEditDialog;
	private String m_strDeviceName;
	private TextView m_txtTitle;
	private ListView m_ChannelListView;
	private SiteList_Channel_Adapter m_Adapter;
	private ArrayList<SiteList_Channel> m_Content;
	private Button m_btnEdit;
	/**
	 * While true, taps are ignored and long presses open the rename dialog.
	 */
	private boolean m_bEditFlag;
	
	//Thread & Network
	private int m_iSlistIndex = -1;
	/**
	 * Polled by the background wait loops: set true before each wait and cleared by a Handler
	 * reply, a cancel or NetworkClose. Volatile because the main thread writes it while a worker
	 * thread reads it.
	 */
	private volatile boolean m_bLoginFlag = true;
	/**
	 * Result code of the running sequence: 0 on success, 1 to 4 from Handler replies, 5 when a
	 * wait runs out of ticks.
	 */
	private int m_iLoginFlag;
	
	private String m_strId, m_strPassword;
	private String m_strAddress;
	private int m_iPort;
	/**
	 * Count of 10 ms sleeps allowed; because m_iTimeOut is never reset inside one task, all waits
	 * of a task share about ten seconds in total.
	 */
	private int TIMEOUT = 1000;
	private NetworkClass m_LoginSocket;		//for TCP Login
	/**
	 * Handed to every NetworkClass created here, cleared between connections, and later sent to
	 * VideoPlayView as ChannelArray.
	 */
	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	/**
	 * List position that was tapped, passed on as FirstStartChannel.
	 */
	private int m_iFirstStartChannel;
	/**
	 * Stored MAC and firmware and hardware versions, each followed by a space; compared with the
	 * device info reply to decide whether the site row is rewritten.
	 */
	private String m_strDeviceInfo = "";
	
	/**
	 * Puts the site row key and display name in the arguments bundle, which Android keeps across
	 * fragment re-creation; onCreate reads them back.
	 */
	public static ChannelList newInstance(int index, String devicename) {
		ChannelList f = new ChannelList();
		
        Bundle args = new Bundle();
        args.putInt("slist_index", index);
        args.putString("devicename", devicename);
        f.setArguments(args);

        return f;
    }
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the fragment falls back to site 0 and the name unknown.
        m_iSlistIndex = getArguments() != null ? getArguments().getInt("slist_index") : 0;
        m_strDeviceName = getArguments() !=null ? getArguments().getString("devicename") : "unknown";
    }
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navigation_site_list_channellist, container, false);
        
        // Needs m_strDeviceName for the title, which onCreate has already set by the time
        // onCreateView runs.
        initialized(v);
        
        //Custom Adapter Binding
        m_Content = new ArrayList<SiteList_Channel>();
		// The adapter wraps m_Content itself, so changes to that list show after
		// notifyDataSetChanged.
		m_Adapter = new SiteList_Channel_Adapter(getActivity(), R.layout.custom_channellist, m_Content);
		m_ChannelListView.setAdapter(m_Adapter);
		
		//Database Connect
    	m_DataBaseAdapter = new DataBaseAdapter(getActivity());
    	m_DataBaseAdapter.open();
        // Each row becomes a list item: the name is Base64-decoded, the thumbnail blob becomes a
        // bitmap, and a nonzero dvr_ptz means PTZ support. List positions follow cursor order,
        // which the refresh handler and LoginThread rely on.
        m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
        if(m_Cursor.getCount() > 0)
		{
			while(m_Cursor.moveToNext()) {
				m_Content.add(new SiteList_Channel(
    					m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index")),
    					BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_channel_name"))),
    					m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_channel")),
    					UTILS.byteArrayToBitmap(m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))),
    					(m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_ptz"))!=0)?true:false));
			}
		}
		m_DataBaseAdapter.close();
		
		m_ChannelListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Live sessions start only outside edit mode.
				if(!m_bEditFlag)
				{
					try {
						// Sized to the stored row count here; the service info handler resizes it
						// to the device's channel count.
						NetworkLive.g_iCHListIndex = new int[m_Content.size()];
						m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				    	m_DataBaseAdapter.open();
						// Only the first site row is used; address, ID and password are stored
						// Base64-encoded.
						m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_iSlistIndex);
						if(m_Cursor.getCount() > 0)
				    	{
							m_Cursor.moveToNext();
							m_strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
							m_iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
				    		m_strId = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
				    		m_strPassword = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
				    		m_strDeviceInfo += BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_mac"))) + " ";
				    		m_strDeviceInfo += BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_version_fw"))) + " ";
				    		m_strDeviceInfo += BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_version_hw"))) + " ";
				    		m_iFirstStartChannel = pos;
				    		LOG.d(TAG,m_strAddress+":"+m_iPort+" ("+m_strId+")");
				    		// Runs only when the site row exists; otherwise the tap does nothing.
				    		new LoginThread().execute();
				    	}
						m_DataBaseAdapter.close();
					} catch(Exception e) {
						LOG.e(TAG,e.toString());
						UTILS.AlertDialog(getActivity(), "ERROR!!!", false);
					}
				}
			}
		});
		
		m_ChannelListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
				// Renaming is offered only in edit mode.
				if(m_bEditFlag)
				{
					m_ChannelEditDialog = new Dialog(getActivity());
					m_ChannelEditDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
					m_ChannelEditDialog.setContentView(R.layout.dialog_channel_rename);
					Button btn_ok = (Button) m_ChannelEditDialog.findViewById(R.id.dlg_btn_channel_ok);
					Button btn_cancel = (Button) m_ChannelEditDialog.findViewById(R.id.dlg_btn_channel_cancel);
					final EditText et = (EditText)m_ChannelEditDialog.findViewById(R.id.dlg_edt_channel_name);
					et.setText(m_Adapter.getItem(pos).getChannelName());
					btn_ok.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// An empty name only shows a toast, and an unchanged name closes the
							// dialog without any network work.
							if(et.getText().toString().equals(""))
								Toast.makeText(getActivity(), "Enter Alias", Toast.LENGTH_SHORT).show();
							else if(et.getText().toString().equals(m_Adapter.getItem(pos).getChannelName())) {
								m_ChannelEditDialog.dismiss();
							}
							else {
								//Database Connect
								m_DataBaseAdapter = new DataBaseAdapter(getActivity());
								m_DataBaseAdapter.open();
								m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_iSlistIndex);
								if(m_Cursor.getCount() > 0)
								{
									m_Cursor.moveToNext();
									m_strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
									m_iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
									m_strId = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
									m_strPassword = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
								}
								m_DataBaseAdapter.close();
								// The dialog stays open until the task reports success, so a
								// failed rename can be retried from it.
								new ChannelNameEditThread(pos, m_Adapter.getItem(pos).getCHListIndeX(), m_Adapter.getItem(pos).getChannelNo(),et.getText().toString()).execute();
							}
						}
					});
					btn_cancel.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							m_ChannelEditDialog.dismiss();
						}
					});
					m_ChannelEditDialog.show();
				}
				// Returning false leaves the long press unconsumed; onItemClick does nothing while
				// edit mode is on.
				return false;
			}
		});
        return v;
    }
	private void initialized(View v) {
		//widget
		m_txtTitle = (TextView)v.findViewById(R.id.txt_channellist_title);
		m_ChannelListView = (ListView)v.findViewById(R.id.list_channellist);
		m_btnEdit = (Button)v.findViewById(R.id.btn_channellist_edit);
		
		//Button Listener
		m_btnEdit.setOnClickListener(this);
		
		//Title Setting
		m_txtTitle.setText("Channel List "+m_strDeviceName);
		m_txtTitle.setSelected(true);
	}
	/**
	 * Renames one channel by logging in to get a session ID, opening a second connection with a
	 * service info request under that ID, and then sending the new name as an HTTP CGI set call.
	 * Only on success does it update the database row and the list item.
	 */
	private class ChannelNameEditThread extends AsyncTask<Void,Void,Integer> {
		
		private ProgressDialog mLoagindDialog;
		private int m_iPos, m_iTimeOut, m_iChannelIndex, m_iChlistIndex;
		private byte[] m_bySID;
		private String m_strChannelNewName;
		/**
		 * pos is the list row, chlist_index the database key, and ch_no the device channel number
		 * used in the CGI key.
		 */
		public ChannelNameEditThread(int pos, int chlist_index, int ch_no, String name){
			m_iPos = pos;
			m_iChlistIndex = chlist_index;
			m_iChannelIndex = ch_no;
			m_strChannelNewName = name;
		}
		
		@Override
		protected void onPreExecute() {
			// Unlike LoginThread's dialog, this one cannot be cancelled by the user.
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", false, false);
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				m_bLoginFlag = true;
				m_arrChannel.clear();
		    	//--------------- Login Operation ---------------//
		    	m_LoginSocket = new NetworkClass(m_Handler, m_arrChannel);
		    	// A negative connect result is returned unchanged and ends in the failure alert.
		    	int result = m_LoginSocket.connect(m_strAddress, m_iPort);
		        if(result < 0)
		        	return result;
		        if(!m_LoginSocket.sendLogin(m_strId, m_strPassword))
		        	return -1;
		        // Busy wait for the login reply: the Handler clears m_bLoginFlag, and after
		        // TIMEOUT ticks the result becomes 5.
		        while(m_bLoginFlag) {
		        	try {
		                Thread.sleep(10);
		                if(m_iTimeOut++ >= TIMEOUT) {m_iLoginFlag = 5; break;}
		            } catch (InterruptedException e) {e.printStackTrace();}
		        }
		        // The login socket is closed before the result is checked; only the session ID in
		        // m_bySID carries over to the next connection.
		        m_bLoginFlag = true;
		        m_LoginSocket.close();
		        m_arrChannel.clear();
		        m_LoginSocket = null;
		        if(m_iLoginFlag!=0){
		        	return m_iLoginFlag;
		        }
		        
		        m_LoginSocket = new NetworkClass(m_Handler, m_arrChannel);
		    	result = m_LoginSocket.connect(m_strAddress, m_iPort);
		        if(result < 0)
		        	return result;
		        // Sends the session ID taken from the login OK reply.
		        if(!m_LoginSocket.sendSvcInfo(m_bySID))
		        	return -1;
		        while(m_bLoginFlag) {
		        	try {
		                Thread.sleep(10);
		                if(m_iTimeOut++ >= TIMEOUT) {m_iLoginFlag = 5; break;}
		            } catch (InterruptedException e) {e.printStackTrace();}
		        }
		        m_bLoginFlag = true;
		        //--------------- Set CH Name ---------------//
		        NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId, m_strPassword, "set&video&cam.ch"+m_iChannelIndex+".name="+URLEncoder.encode(m_strChannelNewName), 0);
		        // A failed HTTP set overrides the earlier result with 4; otherwise the code left
		        // by the waits is returned.
		        if(!httpNetworkGetChannelName.setChannelName())
		        	m_iLoginFlag = 4;
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception is reported as 5, the same code as a timeout.
				return 5;
			}
			return m_iLoginFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Only code 0 commits the name locally; every other code keeps the old name and leaves
			// the rename dialog open.
			switch (result) {
			case 0:
		        //--------------- Set CH in Database ---------------//
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
		    	m_DataBaseAdapter.open();
		    	m_DataBaseAdapter.updateChannelListChannelName(m_iChlistIndex, m_strChannelNewName);
		    	m_DataBaseAdapter.close();
		    	m_Adapter.getItem(m_iPos).setChannelName(m_strChannelNewName);
		    	m_Adapter.notifyDataSetChanged();
		    	m_ChannelEditDialog.dismiss();
				break;
			default:
				UTILS.AlertDialog(getActivity(), "Channel name change has failed. Please check your credential and try again.", false);
				break;
			}
			// Closes the second connection, which doInBackground leaves open.
			NetworkChannelNameClose();
			mLoagindDialog.dismiss();
		}
		private void NetworkChannelNameClose() {
			if(m_LoginSocket!=null)
			{
				m_LoginSocket.close();
				m_LoginSocket=null;
			}
		}
		//--------------- Receive Handler ---------------//
		private Handler m_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:		//Login OK
					m_iLoginFlag = 0;
					// The session ID is kept on the task for the second connection instead of in
					// NetworkLive.
					m_bySID = (byte[])msg.obj;
					LOG.i(TAG, "ENOTH_LOGIN_OK");
					m_bLoginFlag = false;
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
				// A non-null CGI reply body counts as failure code 4 in this task.
				case NetworkDefine.ENOTH_RES_CGICALL:		//CGI call response
					if((String)msg.obj!=null)
						m_iLoginFlag = 4;
					LOG.d(TAG, "ENOTH_RES_CGICALL");
					m_bLoginFlag = false;
					break;
				// A channel count of zero or less marks failure.
				case NetworkDefine.ENOTH_RES_SVCINFO:		//Service info response
					if(msg.arg1<=0)
						m_iLoginFlag = 4;
					m_bLoginFlag = false;
					break;
				}
			}
		};
	}
	/**
	 * Logs in, opens the live connection, and reads channel names, admin rights and device info.
	 * It then saves them and opens VideoPlayView with the tapped channel first.
	 */
	private class LoginThread extends AsyncTask<Void,Void,Integer> {
		
		private ProgressDialog mLoagindDialog;
		private int m_iTimeOut, m_iDeviceType;
		private String m_stCGIMessage="",m_strDevMessage;
		@Override
		protected void onPreExecute() {
			// Cancelling closes the sockets and clears m_bLoginFlag so the background wait exits;
			// cancel(true) then keeps onPostExecute from running.
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NetworkClose();						//Disconnect
					mLoagindDialog.dismiss();			//Loading Dialog Close
					LOG.e(TAG, "NetworkThread Cancelled");
					m_bLoginFlag = false;				//Boolean Flag Change to STOP
					cancel(true);						//Async Task Cancel
				}
			});
			super.onPreExecute();
		}
		@Override
		protected Integer doInBackground(Void... params) {
			try {
				m_bLoginFlag = true;
				m_arrChannel.clear();
		    	//--------------- Login Operation ---------------//
				//---------- Device type Check ---------- //
				NetworkDiscovery httpNetworkDiscovery = new NetworkDiscovery(m_strAddress, m_iPort);
				// The device type is fetched over HTTP before login; it is later stored with the
				// site and passed to VideoPlayView.
				m_iDeviceType = httpNetworkDiscovery.getDeviceType();
				//---------- Live Login ---------- //
		    	m_LoginSocket = new NetworkClass(m_Handler, m_arrChannel);
		    	int result = m_LoginSocket.connect(m_strAddress, m_iPort);	//Socket Connection(TCP)
		        if(result < 0)
		        	return result;
		        if(m_LoginSocket.sendLogin(m_strId, m_strPassword))			//Login Request
		        {
		        	while(m_bLoginFlag)										//Login Response Wait
		        	{
		        		UTILS.SLEEP(10);
		        		if(m_iTimeOut++ >= TIMEOUT) {m_iLoginFlag = 5; break;}
		        	}
			        // Re-armed for the next wait; the session ID from the OK reply now sits in
			        // NetworkLive.g_bySid.
			        m_bLoginFlag = true;
			        m_LoginSocket.close();
			        m_arrChannel.clear();
			        m_LoginSocket = null;
			        if(m_iLoginFlag!=0)										//If Login Response != success, this function will be over.
			        {
			        	return m_iLoginFlag;
			        }
			        //---------- Live Start ---------- //
			        NetworkLive.g_LiveSocket = new NetworkClass(m_Handler, m_arrChannel);	//Live Start >>> Socket Connection(TCP)
			    	result = NetworkLive.g_LiveSocket.connect(m_strAddress, m_iPort);
			        if(result < 0)
			        	return result;
			        if(!NetworkLive.g_LiveSocket.sendSvcInfo(NetworkLive.g_bySid))	//SvcInfo Request
			        	return -1;
			        // The service info reply appends one name key per channel to m_stCGIMessage
			        // and sets g_iMaxChannel, both used by the next call. A timeout here sets 5,
			        // but the sequence still continues.
			        while(m_bLoginFlag)										//SvcInfo Response Wait
			        {
			        	UTILS.SLEEP(10);
			        	if(m_iTimeOut++ >= TIMEOUT) {m_iLoginFlag = 5; break;}
			        }
			        //--------------- Get Channel Name Operation ---------------//
			        //---------- Channel Name CGI Send & Receive ---------- //
			        NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId, m_strPassword, m_stCGIMessage, NetworkLive.g_iMaxChannel);
			        // The returned string replaces the request keys; onPostExecute splits it on
			        // spaces into one name per channel.
			        m_stCGIMessage = httpNetworkGetChannelName.getChannelName(null);	//Channel Name CGI request
			        NetworkLive.g_bAdminAccount = httpNetworkGetChannelName.getAdmin();	//HTTP Admin or Viewer get.
			        // Re-armed before the device info request, whose reply fills m_strDevMessage.
			        m_bLoginFlag = true;
			        if(!NetworkLive.g_LiveSocket.sendDevInfo(NetworkLive.g_bySid)) 	//Device Info Request
			        	return -1;
			        while(m_bLoginFlag)											//Device Info Response Wait
			        {
			        	UTILS.SLEEP(10);
			        	if(m_iTimeOut++ >= TIMEOUT) {m_iLoginFlag = 5; break;}
			        }
		        }
		        else
		        	return -1;
			} catch (Exception e) {
				e.printStackTrace();
				NetworkClose();
				return 5;
			}
			// Returns what the waits left in m_iLoginFlag; a timeout in either of the last two
			// waits gives 5.
			return m_iLoginFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// Code 0 continues to the live screen; 1 reports wrong credentials, -1 an unknown
			// host, and the other handled codes a connection failure. Each failure also closes the
			// connections.
			switch (result) {
			case 0:		//Success
				try {
					// Splitting happens before URL decoding, so encoded spaces inside a name do
					// not split it.
					String[] ChannelName = m_stCGIMessage.split(" ");
					String[] DevInfoTemp = m_strDevMessage.split(" ");
					// The site row is rewritten only when the reported device info text differs
					// from the stored one; its first three space-separated tokens go into the
					// update along with the current address, port, credentials and device type.
					if(!m_strDeviceInfo.equals(m_strDevMessage))
					{
						m_DataBaseAdapter = new DataBaseAdapter(getActivity());
						m_DataBaseAdapter.open();
						m_DataBaseAdapter.updateSiteListEditUnit(m_iSlistIndex, DevInfoTemp[0], m_strAddress, m_iPort, m_strId, m_strPassword, DevInfoTemp[1],DevInfoTemp[2],m_iDeviceType);
						m_DataBaseAdapter.close();
					}
					for(int i=0;i<ChannelName.length;i++)
						ChannelName[i] = URLDecoder.decode(ChannelName[i]);
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();
					// Row i, name i and PTZ flag i are matched by position; fewer names or flags
					// than rows throws into the catch, which closes the connections.
					for(int i=0;i<m_Content.size();i++)
					{
						m_DataBaseAdapter.updateChannelList(m_Adapter.getItem(i).getCHListIndeX(), ChannelName[i], PTZList[i]?1:0);
					}
					m_DataBaseAdapter.close();
					NetworkLive.g_strChannelName = ChannelName;
					NetworkLive.g_strAddress = m_strAddress;
					NetworkLive.g_iPort = m_iPort;
					// g_iNetworkState picks the path: 3 starts playback directly, -1 shows an
					// error, and any other value asks first when g_bNetworkWarning is set.
					if(NetworkLive.g_iNetworkState==3) {
						m_Intent = new Intent(getActivity(), VideoPlayView.class);
				        m_Intent.putExtra("PlayMode", 0);
				        m_Intent.putExtra("FirstStartChannel", m_iFirstStartChannel);
				        m_Intent.putExtra("ChannelArray", m_arrChannel);
				        m_Intent.putExtra("PTZList", PTZList);
				        m_Intent.putExtra("DeviceType", m_iDeviceType);
				        getActivity().startActivity(m_Intent);
				        SendLive();
					} else if(NetworkLive.g_iNetworkState==-1) {
						UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
						NetworkClose();
					} else {
						if(NetworkLive.g_bNetworkWarning) {
							final Dialog mDialog = new Dialog(getActivity());
							mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
							mDialog.setContentView(R.layout.dialog_utils_alert);
					        Button btn_ok = (Button) mDialog.findViewById(R.id.dlg_btn_utils_alert_ok);
					        Button btn_cancel = (Button) mDialog.findViewById(R.id.dlg_btn_utils_alert_cancel);
					        TextView txt_msg = (TextView) mDialog.findViewById(R.id.dlg_txt_utils_alert_msg);
					        txt_msg.setText("Connecting via 3G/4G LTE celluar network. You may incur added data charges from your carrier.");
					        btn_ok.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									m_Intent = new Intent(getActivity(), VideoPlayView.class);
							        m_Intent.putExtra("PlayMode", 0);
							        m_Intent.putExtra("FirstStartChannel", m_iFirstStartChannel);
							        m_Intent.putExtra("ChannelArray", m_arrChannel);
							        m_Intent.putExtra("PTZList", PTZList);
							        m_Intent.putExtra("DeviceType", m_iDeviceType);
							        getActivity().startActivity(m_Intent);
							        SendLive();
								}
							});
					        btn_cancel.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									mDialog.dismiss();
									// Declining closes both sockets so no session stays open.
									NetworkClose();
								}
							});
					        mDialog.show();
						} else {
							m_Intent = new Intent(getActivity(), VideoPlayView.class);
					        m_Intent.putExtra("PlayMode", 0);
					        m_Intent.putExtra("FirstStartChannel", m_iFirstStartChannel);
					        m_Intent.putExtra("ChannelArray", m_arrChannel);
					        m_Intent.putExtra("PTZList", PTZList);
					        m_Intent.putExtra("DeviceType", m_iDeviceType);
					        getActivity().startActivity(m_Intent);
					        SendLive();
						}
					}
				} catch (Exception e) {
					LOG.e(TAG,e.toString());
					NetworkClose();
				}
				break;
			case -1:
				UTILS.AlertDialog(getActivity(), "Unknown Host", false);
				NetworkClose();
				break;
			case 1:		//Login Error
				UTILS.AlertDialog(getActivity(), "The user name or password is incorrect.", false);
				NetworkClose();
				break;
			case 2:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				NetworkClose();
				break;
			case 3:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				NetworkClose();
				break;
			case 4:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				NetworkClose();
				break;
			case 5:		//Timeout or Thread Error
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				NetworkClose();
				break;
			case -2:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				NetworkClose();
				break;
			case -3:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				NetworkClose();
				break;
			}
			mLoagindDialog.dismiss();
		}
		
		//--------------- Receive Handler ---------------//
		private Handler m_Handler = new Handler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 0:		//Login OK
					m_iLoginFlag = 0;
					// The session ID goes to NetworkLive.g_bySid, where the live socket requests
					// read it.
					NetworkLive.g_bySid = (byte[])msg.obj;
					LOG.i(TAG, "ENOTH_LOGIN_OK");
					m_bLoginFlag = false;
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
				case NetworkDefine.ENOTH_RES_CGICALL:		//CGI call response
					m_stCGIMessage = (String)msg.obj;
					// An arg1 of 1 marks an admin account.
					if(msg.arg1==1)
						NetworkLive.g_bAdminAccount = true;
					else
						NetworkLive.g_bAdminAccount = false;
					LOG.d(TAG, m_stCGIMessage);
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_SVCINFO:		//Service info response
					if(msg.arg1>0)
					{
						// Builds the name query: for 3 channels it appends
						// &cam.ch0.name&cam.ch1.name&cam.ch2.name to the current text.
						for(int i=0;i<msg.arg1;i++)
							m_stCGIMessage += "&cam.ch"+i+".name";
						NetworkLive.g_iMaxChannel = msg.arg1;
						m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				    	m_DataBaseAdapter.open();
				    	m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
				        if(m_Cursor.getCount() > 0)
						{
				        	// g_iCHListIndex was sized to the row count on click. Here it is
				        	// resized to the device's channel count, and it is filled by cursor
				        	// position; stored rows beyond the channel count are skipped.
				        	if(NetworkLive.g_iCHListIndex.length!=NetworkLive.g_iMaxChannel)
		        			{
		        				NetworkLive.g_iCHListIndex = null;
		        				NetworkLive.g_iCHListIndex = new int[NetworkLive.g_iMaxChannel];
		        			}
							// moveToNext runs before the position check, so rows at positions
							// beyond the channel count are skipped.
							while(m_Cursor.moveToNext() && m_Cursor.getPosition() < NetworkLive.g_iMaxChannel) {
								NetworkLive.g_iCHListIndex[m_Cursor.getPosition()] = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
							}
						}
				        m_DataBaseAdapter.close();
				        // When the count is positive, msg.obj carries the per-channel PTZ flags.
				        PTZList = (boolean[])msg.obj;
					}
					else
						m_iLoginFlag = 4;
					LOG.i(TAG, "ENOTH_RES_SVCINFO:"+m_stCGIMessage);
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_DEVINFO:		//Device info response
					// onPostExecute compares this text with m_strDeviceInfo and splits it on
					// spaces.
					m_strDevMessage = (String)msg.obj;
					m_bLoginFlag = false;
					break;
				// A disconnect is only logged and does not clear m_bLoginFlag, so a pending wait
				// runs until its tick budget is used up.
				case NetworkDefine.NETWORK_ERROR_DISCONNECT:
					LOG.e(TAG, "NETWORK_ERROR_DISCONNECT");
					break;
				}
			}
		};
	}
	/**
	 * Calls NetworkLive.setQueue with the channel count and sends the live start request on the
	 * kept live socket. It then sleeps 500 ms on the calling main thread.
	 */
	private void SendLive() {	//All Channel Live Start
		NetworkLive.setQueue(NetworkLive.g_iMaxChannel);
		NetworkLive.g_LiveSocket.sendLiveStart(3);	//Send Live Start
		NetworkLive.g_strCurrentDeviceUnitName = m_strDeviceName;
		UTILS.SLEEP(500);
	}
	/**
	 * Each close has a null check, so repeated calls do no extra work; clearing m_bLoginFlag also
	 * ends any running wait loop.
	 */
	private void NetworkClose() {
		if(m_LoginSocket!=null)
		{
			m_LoginSocket.close();
			m_LoginSocket=null;
		}
		if(NetworkLive.g_LiveSocket!=null)
		{
			NetworkLive.g_LiveSocket.close();
			NetworkLive.g_LiveSocket = null;
		}
		if(m_arrChannel!=null)
			m_arrChannel.clear();
		m_bLoginFlag = false;
		LOG.e(TAG, "Network Socket Close");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_channellist_edit:
			// Toggles edit mode; the button's text and background follow the new state.
			m_bEditFlag = !m_bEditFlag;
			setEditMode();
			break;
		}
	}
	private void setEditMode() {
		
		if(m_bEditFlag==true) {
			m_btnEdit.setText("Done");
		} else {
			m_btnEdit.setText("Edit");
		}
		m_btnEdit.setBackgroundResource(m_bEditFlag?R.drawable.selector_style_bluebutton2:R.drawable.selector_style_bluebutton);
	}
	@Override
	public void onResume() {
		LOG.e(TAG, "onResume");
		// The shared static is read once here and reset to 0 below, so each value acts on one
		// resume only. Value 2 closes all connections on a new thread, 3 swaps in Settings and
		// updates the navigation buttons, and 4 ends the process.
		switch (UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE) {
		case 1:
			LOG.e(TAG, "onResume:ChannelList(SCREEN_ON)");
			break;
		case 2:
			LOG.e(TAG, "onResume:ChannelList(SCREEN_OFF)");
			new NetworkLive.NetworkCloseALL().start();
			break;
		case 3:
			getFragmentManager().popBackStack();
			Fragment newFragment = new Settings();
	        FragmentTransaction ft = getFragmentManager().beginTransaction();
	        ft.replace(R.id.fragment_main, newFragment, "Settings");
	        ft.commit();
	        FragmentMain.m_Btn_Navi_SiteList	.setSelected(false);
			FragmentMain.m_Btn_Navi_Search		.setSelected(false);
			FragmentMain.m_Btn_Navi_Settings	.setSelected(true);
			FragmentMain.m_Btn_Navi_Favorite	.setSelected(false);
			LOG.e(TAG, "onResume:ChannelList(GOTO_SETTINGS)");
			break;
		case 4:
			LOG.e(TAG, "onResume:ChannelList(HOME_KEY)");
			android.os.Process.killProcess(android.os.Process.myPid());
			break;
		}
		UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
		if(m_Handler!=null)
			m_Handler.sendEmptyMessageDelayed(0, 500);
		super.onResume();
	}
	@Override
	public void onDestroy() {
		LOG.e(TAG, "ChannelList Destroy");
		super.onDestroy();
	}
	/**
	 * Copies thumbnail, name and PTZ flag from each stored row onto the list item at the same
	 * position; errors such as more rows than items are only logged.
	 */
	private Handler m_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				if(m_Adapter!=null) {
					//------- Refresh Adapter -------//
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();
					m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
					if(m_Cursor.getCount() > 0) {
						while(m_Cursor.moveToNext()) {
							m_Content.get(m_Cursor.getPosition()).setThumbnail(UTILS.byteArrayToBitmap(m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))));
							m_Content.get(m_Cursor.getPosition()).setChannelName(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_channel_name"))));
							m_Content.get(m_Cursor.getPosition()).setPTZSupport(m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_ptz"))==0?false:true);
						}
					}
					m_Adapter.notifyDataSetChanged();
					m_DataBaseAdapter.close();
					LOG.d(TAG, "Adapter Refresh:"+m_iSlistIndex);
				}
			} catch(Exception e) {
				LOG.e(TAG,e.toString());
			}
		}
	};
}
