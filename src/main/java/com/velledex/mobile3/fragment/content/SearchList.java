/*
 * Builds an expandable list of saved sites and their channels from the local database, and starts
 * a playback session for a channel the user taps. onCreateView fills parallel group and child
 * lists from the db_sitelist table and its channel rows, and a delayed Handler later reloads
 * thumbnails for the current site. A child tap either switches the running video view to that
 * channel or loads the site's stored credentials and runs PlayBackStateCheckThread. That task logs
 * in, reconnects with the returned session id, reads service info and admin rights, and waits for
 * record-event replies, with a main-thread Handler moving callback results into shared fields.
 * onPostExecute turns the result code into an error alert, or writes the session values into
 * NetworkLive's static fields and opens playback through a SearchDialog or a PlaybackTimeSet
 * fragment.
 */
package com.velledex.mobile3.fragment.content;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.clistview.SiteList_Channel;
import com.velledex.mobile3.dialog.SearchDialog;
import com.velledex.mobile3.exclistview.SearchList_Device_ExAdapter;
import com.velledex.mobile3.exclistview.SearchList_Device_Ex_Group;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class SearchList extends Fragment
{
	private final String TAG = "SearchList";
	
	/*************************** login ******************************/
	final private int NOTADMIN = -4;

	/**
	 * Groups and their channel lists are kept index-aligned: entry i of m_ChildList holds the
	 * channels of group i, and m_iGroupPos indexes both lists.
	 */
	private ArrayList<SearchList_Device_Ex_Group> m_GroupList = null;
	private ArrayList<ArrayList<SiteList_Channel>> m_ChildList = null;
	/**
	 * Per-channel PTZ flags from the ENOTH_RES_SVCINFO reply, passed on to the video view or the
	 * PlaybackTimeSet fragment.
	 */
	private boolean[] PTZList;
	
	private ExpandableListView m_SearchListView_Ex;
	private SearchList_Device_ExAdapter m_Adapter;
	
	private DataBaseAdapter m_DataBaseAdapter;
	private Cursor m_Cursor, m_Cursor_ChannelList;
	/**
	 * Found by fragment id in onActivityCreated, so child clicks and the playback dialog must not
	 * run before that lifecycle step.
	 */
	private VideoPlayView_tablet m_VideoView;
	
	private String m_strAddress;
	private String m_strID;
	private String m_strPWD;
	private int m_iPort;
	private int m_iDeviceType;
	private int m_iMaxChannel;
	/**
	 * Session id delivered by the login callback (message 0); it is sent back in sendSvcInfo and
	 * later published as NetworkLive.g_bySid.
	 */
	private byte[] m_bySid;
	/**
	 * Position of the tapped group and child, recorded before the check task runs so onPostExecute
	 * can find the same rows.
	 */
	private int m_iGroupPos, m_iChildPos;
	
	/************************ Server Check Thread ************************/
	private	volatile boolean				m_bLoginFlag = true;
	/**
	 * Connection used only by the check task; NetworkClose nulls it, and doInBackground treats a
	 * null after a wait as cancellation.
	 */
	private NetworkClass 		m_NetworkSerach;	
	/**
	 * Measured in 10 ms sleep ticks, so one wait budget is about 10 seconds.
	 */
	private int					TIMEOUT = 1000;
	/**
	 * Filled through NetworkClass, which receives this list; it is cleared before each new
	 * connection, so callers copy it before starting playback.
	 */
	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	/**
	 * Separate copy handed to the video view, so clearing m_arrChannel on a later check does not
	 * change the list the view holds.
	 */
	private ArrayList<Integer> m_arrChannel2 = new ArrayList<Integer>();
	/**
	 * Set from NetworkGetChannelName.getAdmin() and possibly overwritten by an ENOTH_RES_CGICALL
	 * callback while the task waits.
	 */
	private boolean m_bAdminAccount;
	
	/*************************** login ******************************/


	public void setThumbnail(){
		// Schedules a thumbnail reload after 500 ms through m_Handler; the message is ignored
		// until a current site is known.
		if(m_Handler != null)
		{
			m_Handler.sendEmptyMessageDelayed(0, 500);
		}	
	}

	/*************************** Thumbnail ******************************/
	private int m_iSlistIndex = 0;
	/**
	 * Reloads thumbnails for the current site from the database and redraws the list; it runs on
	 * the thread that created the fragment.
	 */
	private Handler m_Handler = new Handler(){		
		@Override
		public void handleMessage(Message msg){
			try{
				// m_iSlistIndex stays 0 until onCreateView matches the current device or a
				// playback session starts, so nothing is reloaded before then.
				if(m_Adapter != null && m_iSlistIndex > 0){
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();
					
					LOG.d(TAG, "Adapter m_iSlistIndex:"+m_iSlistIndex);

					m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
					
					
					if(m_Cursor.getCount() > 0){
						
						// The cursor position is used as the child index, which relies on the
						// channel rows coming back in the same order as when onCreateView built
						// the list.
						while(m_Cursor.moveToNext()){
							// thumbnail 
							m_ChildList.get(m_iGroupPos).get(m_Cursor.getPosition()).setThumbnail(
									UTILS.byteArrayToBitmap(m_Cursor.getBlob(m_Cursor.getColumnIndex("dvr_thumbnail"))));
						}
					}
					m_DataBaseAdapter.close();
					LOG.d(TAG, "Adapter Refresh:"+m_iSlistIndex+":"+m_iGroupPos);
					m_Adapter.notifyDataSetChanged();
				}	
			}
			catch(Exception e){
				// Any failure, such as a child index past the list's end, is logged with the group
				// position, and the database is closed.
				LOG.e(TAG, e.toString() +m_iGroupPos);
				m_DataBaseAdapter.close();
			}
		}
	};
	/*************************** Thumbnail ******************************/

	
	
	
	/*************************** SREACHLIST ******************************/
	
	public void SearchListRefresh(boolean bConn){
		// Syncs the list with the playback state: only tablet mode (DISPLAY_MODE 1) with a live
		// playback socket expands the current group and marks it connected; every other case
		// collapses it and marks it disconnected.
		try{
			if(bConn && UTILS.DISPLAY_MODE == 1)
			{
				if(NetworkLive.g_PlayBackSocket != null)
				{
					if(NetworkLive.g_iGroupPos >= 0 && m_SearchListView_Ex.getChildCount() >= 0){
						m_SearchListView_Ex.expandGroup(NetworkLive.g_iGroupPos);
						m_Adapter.getGroup(NetworkLive.g_iGroupPos).setConnect(true);
					}
				}
				else
				{
					if(NetworkLive.g_iGroupPos >= 0 && m_SearchListView_Ex.getChildCount() >= 0){
						m_SearchListView_Ex.collapseGroup(NetworkLive.g_iGroupPos);
						m_Adapter.getGroup(NetworkLive.g_iGroupPos).setConnect(false);
					}
				}
			}
			else
			{
				if(NetworkLive.g_iGroupPos >= 0 && m_SearchListView_Ex.getChildCount() >= 0){
					m_SearchListView_Ex.collapseGroup(NetworkLive.g_iGroupPos);
					m_Adapter.getGroup(NetworkLive.g_iGroupPos).setConnect(false);
				}
			}
			
			// Redraws after any change; exceptions, including a group position outside the
			// adapter, are printed and ignored.
			m_Adapter.notifyDataSetChanged();
		}
		catch(Exception e){
			e.printStackTrace();
		}		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LOG.d(TAG, "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
		
		// Runs after onCreateView, so the adapter already exists when SearchListRefresh(true)
		// reflects the current playback state.
		m_VideoView = (VideoPlayView_tablet) getFragmentManager().findFragmentById(R.id.fragment_view);
		
		SearchListRefresh(true);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Builds the list from the database each time the view is created.
		View v = inflater.inflate(R.layout.navigation_search_list, container, false);		
		initialized(v);
		
		m_GroupList = new ArrayList<SearchList_Device_Ex_Group>();
		m_ChildList = new ArrayList<ArrayList<SiteList_Channel>>();
		// The adapter is given the same list objects that the loop below fills.
		m_Adapter = new SearchList_Device_ExAdapter(this.getActivity(), m_GroupList, m_ChildList, getFragmentManager());
		m_SearchListView_Ex.setAdapter(m_Adapter);

		
		m_DataBaseAdapter = new DataBaseAdapter(this.getActivity());
		m_DataBaseAdapter.open();
		
		m_Cursor = m_DataBaseAdapter.getAllColumns("db_sitelist");

		// Counts sites read so far, so it equals the new group's position in both lists.
		int index = 0;
		if(m_Cursor.getCount() > 0){
			while(m_Cursor.moveToNext()){
				final int SListIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
				// Name and MAC are stored Base64-encoded and decoded before display; the decoded
				// name is also the key used to look the site up again on a child click.
				final String dvrName = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name")));
				final String dvrMac = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_mac")));
				final int NetworkState = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_connect"));
				
				/* Group Add */
				m_GroupList.add(new SearchList_Device_Ex_Group(SListIndex,dvrName,dvrMac,NetworkState));
				// An empty child list is added even for a site without channels, keeping group and
				// child indexes aligned.
				m_ChildList.add(new ArrayList<SiteList_Channel>());
				
				m_Cursor_ChannelList = m_DataBaseAdapter.selectChannelListAll(SListIndex);
				
				if(m_Cursor_ChannelList.getCount() > 0){
					while(m_Cursor_ChannelList.moveToNext()){
						m_ChildList.get(index).add(new SiteList_Channel(m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("chlist_index")),
																		BASE64.getBase64decodeS(m_Cursor_ChannelList.getString(m_Cursor_ChannelList.getColumnIndex("dvr_channel_name"))),
																		m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("dvr_channel")),
																		UTILS.byteArrayToBitmap(m_Cursor_ChannelList.getBlob(m_Cursor_ChannelList.getColumnIndex("dvr_thumbnail"))),
																		m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("dvr_ptz"))==0 ? false : true
																		));
						// Marks the site that is already playing, matched by its decoded name, so
						// thumbnails and the group position refer to it.
						if(NetworkLive.g_strCurrentDeviceUnitName != null && NetworkLive.g_strCurrentDeviceUnitName.equals(dvrName)){
							m_iSlistIndex = SListIndex;
							m_iGroupPos = index;
							NetworkLive.g_iGroupPos = m_Cursor.getPosition();
							// This runs for every channel of the matching site, so the child
							// position ends at the last row; a site with 4 channels leaves
							// g_iChildPos at 3.
							NetworkLive.g_iChildPos = m_Cursor_ChannelList.getPosition();
						}
					}
				}	
				index++;
			}
		}
		m_DataBaseAdapter.close();
		
		
		// Returning true consumes the click, so groups not in the state_login state never expand
		// or collapse.
		m_SearchListView_Ex.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener(){
			@Override
			public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) 
			{
				if(m_Adapter.getGroup(groupPosition).getStateFlag() == R.drawable.state_login)// only logged-in groups react to a click
					return false;
				else 
					return true;
			}	
		});
		
		m_SearchListView_Ex.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
             @Override
             public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) 
             {
            	 // When the tapped group is already in playback, only the shown channel changes;
            	 // no new login is made.
            	 if(NetworkLive.g_iGroupPos == groupPosition && NetworkLive.g_PlayBackSocket != null)
            	 {
            		 m_VideoView.setMultiChannelView(1, childPosition);
            	 }
            	 else
            	 {
					m_iGroupPos = groupPosition;
            		m_iChildPos = childPosition;
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();
					// Loads the site's connection details by group name; when no row matches, no
					// task starts.
					m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_Adapter.getGroup(groupPosition).getGroupName());
								
					if(m_Cursor.getCount() > 0){
						m_Cursor.moveToNext();
						m_strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
						m_iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
						m_strID = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
						m_strPWD = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
						m_iDeviceType = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_type"));
						
						m_DataBaseAdapter.close();
		                
						// The task reads the address, port, credentials and type from the fields
						// just set, so those fields must be filled before execute.
						new PlayBackStateCheckThread().execute();
					}
            	 }
                  
                  // Returning false leaves the list's default child handling in place.
                  return false;
             }
        });
		
		return v;		
	}
	
	private void initialized(View v){
		m_SearchListView_Ex = (ExpandableListView) v.findViewById(R.id.list_searchlist);
	}
	
	private void NetworkClose(){
		// Closing and nulling the connection also clears m_bLoginFlag, which ends any wait loop in
		// doInBackground at its next check.
		if (m_NetworkSerach != null) {
			m_NetworkSerach.close();
			m_NetworkSerach = null;
			m_bLoginFlag = false;
			LOG.e(TAG, "Network Socket Close");
		}
	}
	
	@Override
	public void onDestroy() {
		LOG.e(TAG, "onDestroy");
		System.gc();
		super.onDestroy();		
	}

	@Override
	public void onResume() {

		LOG.e(TAG, "onResume");
		// VIDEO_PLAY_VIEW_RETURN_VALUE carries a request from the video screen: 1 only logs, 2
		// closes all live connections, 3 opens Settings, 4 ends the process.
		switch(UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE)
		{
			case 1:
				LOG.e(TAG, "onResume:"+TAG+"(SCREEN_ON)");
				break;
			case 2:
				LOG.e(TAG, "onResume:"+TAG+"(SCREEN_OFF)");
				
				// The close runs on its own thread, so onResume does not wait for it.
				NetworkLive.NetworkCloseALL NetworkCloseALL =  new NetworkLive.NetworkCloseALL();
				NetworkCloseALL.start();
				break;
				
			case 3:
				// The current entry is popped before Settings replaces the main container, and the
				// navigation buttons are updated to show Settings as selected.
				getFragmentManager().popBackStack(); 
				
				Fragment newFragment = new Settings();
            	FragmentTransaction ft = getFragmentManager().beginTransaction();
            	ft.replace(R.id.fragment_main, newFragment, "Settings");
            	ft.commit();
            	
            	FragmentMain.m_Btn_Navi_SiteList.setSelected(false);
				FragmentMain.m_Btn_Navi_Search.setSelected(false);
				FragmentMain.m_Btn_Navi_Settings.setSelected(true);
				FragmentMain.m_Btn_Navi_Favorite.setSelected(false);
				
				LOG.e(TAG, "onResume:"+TAG+"(GOTO_SETTINGS)");
				break;
				
			case 4:
				LOG.e(TAG, "onResume:"+TAG+"(HOME_KEY)");
				
				android.os.Process.killProcess(android.os.Process.myPid()); 
				break;
		}
		
		// Reset so the same request is not handled again on the next resume.
		UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
		
		// The thumbnail reload is scheduled again on each resume.
		if(m_Handler != null)
		{
			m_Handler.sendEmptyMessageDelayed(0, 500);
			LOG.d(TAG, "Adapter SendMessage");
		}
		
		super.onResume();
	}
	
	/*************************** --RealSearchList Login --******************************/

	
	/*============================ Progress Thread Start =============================*/

	private class PlayBackStartThread extends AsyncTask<Void, Void, Integer>{

		private int m_iTimeOut;
		private ProgressDialog mLoagindDialog;
		
		@Override
		protected void onPreExecute(){
			
			// Shows a cancellable progress dialog; cancelling it closes the network and clears the
			// wait flag before cancelling the task.
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					NetworkClose();
					mLoagindDialog.dismiss();
					LOG.e(TAG, "NetworkThread Cancelled");
					
					m_bLoginFlag = false;
					cancel(true);
				}
			});	

			super.onPreExecute();

		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			
			return null;
		}
		
		@Override
		protected void onPostExecute(Integer result) 
		{ 
			
		}
	
		private Handler m_NetworkCallback = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{
				switch(msg.what)
				{
					// A record-event reply stores the playback start and end times in NetworkLive
					// and ends the wait; code 32 ends the wait and shows the record-settings
					// alert.
					case NetworkDefine.ENOTH_RES_RECEVENT:
						NetworkLive.g_iStartTime = msg.arg1;
						NetworkLive.g_iEndTime = msg.arg2;
						m_bLoginFlag = false;
						break;
					case 32:
						m_bLoginFlag = false;
						UTILS.AlertDialog(getActivity(), "Cannot access video data.  Please check your record settings.", false);
						break;
				}
			}
		};

	};

	private class PlayBackStateCheckThread extends AsyncTask<Void, Void, Integer>{

		
		/**
		 * Result code returned to onPostExecute: 0 success, 1 to 4 from the login callback, 5
		 * timeout, NOTADMIN when rights are missing, and 32 or NETWORK_CONNECT_ERROR from other
		 * callbacks.
		 */
		private int m_iLoginFlag = 0;
		private int m_iTimeOut;
		private ProgressDialog mLoagindDialog;
		
		@Override
		protected void onPreExecute(){
			// Cancelling the dialog closes the connection, which ends the current wait loop in
			// doInBackground.
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog) {
					NetworkClose();
					mLoagindDialog.dismiss();
					LOG.e(TAG, "NetworkThread Cancelled");
					
					m_bLoginFlag = false;
					cancel(true);
				}
			});	

			super.onPreExecute();

		}
		
		@Override
		protected Integer doInBackground(Void... arg0) {
			int iRet;

			// The flag is raised before each request and cleared by the callback Handler when a
			// reply arrives.
			m_bLoginFlag = true;
			m_arrChannel.clear();
			m_NetworkSerach = new NetworkClass(m_NetworkCallback, m_arrChannel);
			iRet = m_NetworkSerach.connect(m_strAddress, m_iPort);
			if(iRet < 0)
				return iRet;
			
			if(m_NetworkSerach.sendLogin(m_strID, m_strPWD))
			{
				// Busy-waits in 10 ms steps until the callback clears the flag or the tick budget
				// runs out.
				while(m_bLoginFlag)
				{
					UTILS.SLEEP(10);
					// Post-increment compares first, so the loop ends on the 1001st check;
					// m_iTimeOut is not reset here, so the login, service-info and first
					// record-event waits share one budget.
					if(m_iTimeOut++ >= TIMEOUT)
					{
						m_iLoginFlag = 5;
						LOG.e(TAG, "sendLogin timeout");
						break;
					}
				}

				// The login connection is closed before the service request; a null connection
				// here means the user cancelled, and -1 is returned.
				m_arrChannel.clear();
				m_bLoginFlag = true;
				if(m_NetworkSerach == null)
					return -1;
				m_NetworkSerach.close();
				
				// Any login error or timeout code ends the task here.
				if(m_iLoginFlag != 0)
					return m_iLoginFlag;
				
				// A new connection is opened, and the session id from the login reply is sent with
				// it.
				m_NetworkSerach = new NetworkClass(m_NetworkCallback, m_arrChannel);
				iRet = m_NetworkSerach.connect(m_strAddress, m_iPort);
				if(iRet < 0)
					return iRet;
				
				if(m_NetworkSerach.sendSvcInfo(m_bySid))
				{
					while(m_bLoginFlag)
					{
						UTILS.SLEEP(10);
						if(m_iTimeOut++ >= TIMEOUT)
						{
							m_iLoginFlag = 5;
							LOG.e(TAG, "sendSvcInfo timeout");
							break;
						}
					}
					
					if(m_NetworkSerach == null)
						return -1;
					
					// m_iMaxChannel comes from the service-info reply received just before; this
					// call also reports whether the account has admin rights.
					NetworkGetChannelName mNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strID, m_strPWD, "&cam.ch0.name", m_iMaxChannel);
					mNetworkGetChannelName.getChannelName(null);
					m_bAdminAccount = mNetworkGetChannelName.getAdmin();
					
					// A timeout code 5 stored during the service-info wait is not cleared; it is
					// returned at the end unless the admin check replaces it with NOTADMIN.
					if(m_bAdminAccount)
					{
						m_bLoginFlag = true;
						
						if(!m_NetworkSerach.sendRecEvent(false))
							return -1;	
						LOG.i(TAG, "sendRecEvent(false)");
						while(m_bLoginFlag)
						{
							UTILS.SLEEP(10);
							if(m_iTimeOut++ >= TIMEOUT)
							{
								LOG.e(TAG, "sendRecEvent timeout");
								break;
							}
						}
						// Checked again because an ENOTH_RES_CGICALL callback may have changed the
						// flag during the first wait.
						if(m_bAdminAccount)
						{
							m_bLoginFlag = true;
							if(m_NetworkSerach == null)
								return -1;
							if(!m_NetworkSerach.sendRecEvent(false))
								return -1;
							LOG.i(TAG, "sendRecEvent(false)");
							// The counter is reset for the second record-event wait, and only this
							// wait stores 5 on timeout.
							m_iTimeOut = 0;
							while(m_bLoginFlag)
							{
								UTILS.SLEEP(10);
								if(m_iTimeOut++ >= TIMEOUT)
								{
									m_iLoginFlag = 5;
									LOG.e(TAG, "sendRecEvent timeout");
									break;
								}
							}
						}
					}
					else
						m_iLoginFlag = NOTADMIN;
					
					// 0 here means every reply arrived in time and the account has admin rights.
					return m_iLoginFlag;
				}
				else
					return -1;
			}
			else
				return -1;
		}
	
		/**
		 * Created in the task's field initializer on the main thread, so replies are handled on
		 * the main looper while doInBackground sleeps.
		 */
		private Handler m_NetworkCallback = new Handler() {
			@Override
			public void handleMessage(Message msg) 
			{

				switch (msg.what) {				
				// Successful login: the reply object is the session id.
				case 0:
					m_bySid = (byte [])msg.obj;
					m_iLoginFlag = 0;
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
				case NetworkDefine.NETWORK_CONNECT_ERROR:
					m_iLoginFlag = NetworkDefine.NETWORK_CONNECT_ERROR;
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_CGICALL:
					// account privilege
					m_bAdminAccount = (msg.arg1 == 1 ? true : false);
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_RECEVENT:
					NetworkLive.g_iStartTime = msg.arg1;
					NetworkLive.g_iEndTime = msg.arg2;
					m_bLoginFlag = false;
					break;
					
				// Code 32 stores its result and shows its alert here, so onPostExecute has nothing
				// more to show for it.
				case 32:
					m_iLoginFlag = 32;
					m_bLoginFlag = false;
					UTILS.AlertDialog(getActivity(), "Cannot access video data.  Please check your record settings.", false);
					break;
					
				case NetworkDefine.ENOTH_RES_SVCINFO:
					// channel count and PTZ list
					// arg1 is the channel count and obj the per-channel PTZ flags. A count of zero
					// or less is stored as 4, which onPostExecute shows as a connection failure.
					if(msg.arg1 > 0)
					{
						m_iMaxChannel = msg.arg1;
						PTZList = (boolean[]) msg.obj;
					}
					else
					{
						m_iLoginFlag = 4;
					}
					m_bLoginFlag = false;
					break;
				}			
			}
		};

		@Override
		protected void onPostExecute(Integer result) 
		{ 
			// Results reach here only if the task was not cancelled; every path ends by closing
			// the check connection and dismissing the progress dialog.
			switch(result)
			{
				case 0:
					// In tablet mode a SearchDialog chooses the playback time; other modes open
					// PlaybackTimeSet in the main container.
					if(UTILS.DISPLAY_MODE == 1){
						SearchDialog mSearchDialog = new SearchDialog(getActivity(), new SearchDialog.SearchDialogListener() 
				 		{
							@Override
							public void SearchDialogReturnValue(int value, int time) {
								if(value == 1){
									// The new session is stored only after the old one is closed.
									try {
										m_VideoView.finish(221).join();
									} catch (InterruptedException e) {
									}
									
									// Channel names are copied up to the smaller of m_iMaxChannel
									// and the stored child count; with 8 channels and 4 stored
									// children, entries 4 to 7 stay null.
									int Count = 0;
									String [] ChannelName = new String[m_iMaxChannel];
									while(Count < m_iMaxChannel && Count < m_ChildList.get(m_iGroupPos).size()){
										ChannelName[Count] = m_ChildList.get(m_iGroupPos).get(Count).getChannelName();
										Count++;
									}
									
									// These static fields are the only session values that outlast
									// this task, because its connection is closed at the end of
									// onPostExecute.
									NetworkLive.setQueue(m_iMaxChannel);
									NetworkLive.g_bAdminAccount = true;
									NetworkLive.g_bySid = m_bySid;
									NetworkLive.g_iMaxChannel = m_iMaxChannel;
									NetworkLive.g_strChannelName = ChannelName;
									NetworkLive.g_strAddress = m_strAddress;
									NetworkLive.g_iPort = m_iPort;
									NetworkLive.g_iTime = time;
									
									// Network state 3 starts playback at once, -1 reports a failed
									// connection, and otherwise the cellular warning, if set, asks
									// first.
									if (NetworkLive.g_iNetworkState == 3) {
										// Channels are copied so the view keeps its own list.
										m_arrChannel2.clear();
										m_arrChannel2.addAll(m_arrChannel);
										
										m_VideoView.setVideoPlayView(34, m_arrChannel2, 0, PTZList, m_iDeviceType);
										m_Adapter.getGroup(m_iGroupPos).setConnect(true);
										m_Adapter.notifyDataSetChanged();
										
										NetworkLive.g_strCurrentDeviceUnitName = m_Adapter.getGroup(m_iGroupPos).getGroupName();
										NetworkLive.g_iGroupPos = m_iGroupPos;
										m_iSlistIndex = m_Adapter.getGroup(m_iGroupPos).getSlistIndeX();
										
										m_DataBaseAdapter = new DataBaseAdapter(getActivity());
										m_DataBaseAdapter.open();

										m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
										if(m_Cursor.getCount() > 0){
											// Maps each channel position to its chlist_index,
											// using at most m_iMaxChannel rows.
											NetworkLive.g_iCHListIndex = null;
											NetworkLive.g_iCHListIndex = new int[m_iMaxChannel];
											
											while(m_Cursor.moveToNext() && m_Cursor.getPosition() < m_iMaxChannel){
												NetworkLive.g_iCHListIndex[m_Cursor.getPosition()] = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
											}
										}
										m_DataBaseAdapter.close();
									}
										
					                else if (NetworkLive.g_iNetworkState == -1) 
					                {
					                	// The check connection is closed as well, since no
					                	// playback starts.
					                	UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
					                	NetworkClose();
					                } 
					                else if(NetworkLive.g_bNetworkWarning)// cellular data warning
					                {
					               	 	// Playback starts only after the user confirms the
					               	 	// possible cellular data cost; OK runs the same steps as
					               	 	// the direct branch.
					               	 	final Dialog mDialog = new Dialog(getActivity());

										mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);	
										mDialog.setContentView(R.layout.dialog_utils_alert);
										
										Button btn_ok = (Button)mDialog.findViewById(R.id.dlg_btn_utils_alert_ok);	
										Button btn_cancel = (Button)mDialog.findViewById(R.id.dlg_btn_utils_alert_cancel);	
										TextView msg = (TextView)mDialog.findViewById(R.id.dlg_txt_utils_alert_msg);
										msg.setText("Connecting via 3G/4G LTE celluar network. You may incur added data charges from your carrier.");
										
										btn_ok.setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												mDialog.dismiss();

												m_arrChannel2.clear();
												m_arrChannel2.addAll(m_arrChannel);
												
												m_VideoView.setVideoPlayView(34, m_arrChannel2, 0, PTZList, m_iDeviceType);
												m_Adapter.getGroup(m_iGroupPos).setConnect(true);
												m_Adapter.notifyDataSetChanged();
												
												NetworkLive.g_strCurrentDeviceUnitName = m_Adapter.getGroup(m_iGroupPos).getGroupName();
												NetworkLive.g_iGroupPos = m_iGroupPos;
												m_iSlistIndex = m_Adapter.getGroup(m_iGroupPos).getSlistIndeX();
												
												m_DataBaseAdapter = new DataBaseAdapter(getActivity());
												m_DataBaseAdapter.open();

												m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
												if(m_Cursor.getCount() > 0){
													NetworkLive.g_iCHListIndex = null;
													NetworkLive.g_iCHListIndex = new int[m_iMaxChannel];
													
													while(m_Cursor.moveToNext() && m_Cursor.getPosition() < m_iMaxChannel){
														NetworkLive.g_iCHListIndex[m_Cursor.getPosition()] = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
													}
												}
												m_DataBaseAdapter.close();
											}
										});
										
										// Declining closes the check connection without starting
										// playback.
										btn_cancel.setOnClickListener(new View.OnClickListener(){
											@Override
											public void onClick(View v) {
												mDialog.dismiss();	
												NetworkClose();
											}
										});
										
										mDialog.show();
					                }
									else 
									{      
										// With no warning set, playback starts the same way as in
										// state 3.
										m_arrChannel2.clear();
										m_arrChannel2.addAll(m_arrChannel);
										
										m_VideoView.setVideoPlayView(34, m_arrChannel2, 0, PTZList, m_iDeviceType);
										m_Adapter.getGroup(m_iGroupPos).setConnect(true);
										m_Adapter.notifyDataSetChanged();
										
										NetworkLive.g_strCurrentDeviceUnitName = m_Adapter.getGroup(m_iGroupPos).getGroupName();
										NetworkLive.g_iGroupPos = m_iGroupPos;
										m_iSlistIndex = m_Adapter.getGroup(m_iGroupPos).getSlistIndeX();
										
										m_DataBaseAdapter = new DataBaseAdapter(getActivity());
										m_DataBaseAdapter.open();

										m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
										if(m_Cursor.getCount() > 0){
											NetworkLive.g_iCHListIndex = null;
											NetworkLive.g_iCHListIndex = new int[m_iMaxChannel];
											
											while(m_Cursor.moveToNext() && m_Cursor.getPosition() < m_iMaxChannel){
												NetworkLive.g_iCHListIndex[m_Cursor.getPosition()] = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
											}
										}
										m_DataBaseAdapter.close();
									}
								}	
							}
				 		}); 
				 		mSearchDialog.show();
					}
					else
					{
						// The title joins group and channel names with a colon; the fragment is
						// added to the back stack so Back returns to this list.
						Fragment newFragment = PlaybackTimeSet.newInstance(m_Adapter.getGroup(m_iGroupPos).getGroupName()+":"+m_Adapter.getChild(m_iGroupPos, m_iChildPos).getChannelName(), m_Adapter.getChild(m_iGroupPos, m_iChildPos).getChannelNo(), m_arrChannel, PTZList, m_iDeviceType);
		            	FragmentTransaction ft = getFragmentManager().beginTransaction();
		            	ft.replace(R.id.fragment_main, newFragment, "PlaybackTimeSet");
		            	ft.addToBackStack(null);
		            	ft.commit();
		            	
		            	m_DataBaseAdapter = new DataBaseAdapter(getActivity());
						m_DataBaseAdapter.open();
	            	
						m_iSlistIndex = m_Adapter.getGroup(m_iGroupPos).getSlistIndeX();

						m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSlistIndex);
						if(m_Cursor.getCount() > 0){
							NetworkLive.g_iCHListIndex = null;
							NetworkLive.g_iCHListIndex = new int[m_iMaxChannel];
							
							while(m_Cursor.moveToNext() && m_Cursor.getPosition() < m_iMaxChannel){
								NetworkLive.g_iCHListIndex[m_Cursor.getPosition()] = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
							}
						}
						m_DataBaseAdapter.close();
					
	            		int Count = 0;
						String [] ChannelName = new String[m_iMaxChannel];
						while(Count < m_iMaxChannel && Count < m_ChildList.get(m_iGroupPos).size()){
							ChannelName[Count] = m_ChildList.get(m_iGroupPos).get(Count).getChannelName();
							Count++;
						}
						
						// The same session fields as in tablet mode, except g_iTime.
						NetworkLive.setQueue(m_iMaxChannel);
						NetworkLive.g_bAdminAccount = true;
						NetworkLive.g_bySid = m_bySid;
						NetworkLive.g_iMaxChannel = m_iMaxChannel;
						NetworkLive.g_strChannelName = ChannelName;
						NetworkLive.g_strAddress = m_strAddress;
						NetworkLive.g_iPort = m_iPort;
					}
					break;
				
				// Login reply code 1.
				case 1:
					UTILS.AlertDialog(getActivity(), "The user name or password is incorrect.", false);
					break;
		
				// Negative connect codes, login replies 2 to 4, and timeout 5 all give the same
				// connection message.
				case -3:
				case -2:
				case 2:
				case 3:
				case 4:
				case 5:
					UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
					break;
				// Also returned when the connection was closed during a wait or a send failed.
				case -1:
					UTILS.AlertDialog(getActivity(), "Unknown Host", false);
					break;
					
				// Returned when the channel-name request reports no admin rights.
				case NOTADMIN:
					UTILS.AlertDialog(getActivity(), "You do not have Playback privileges.", false);
					break;
					
				// Other codes, including 32 and any code not listed above, show nothing here.
				default:
					
					break;					
			}
			
			// Closes the check connection and clears the wait flag whatever the result; a
			// SearchDialog shown above can still finish later, because it uses the saved fields
			// and the NetworkLive values.
			NetworkClose();
			mLoagindDialog.dismiss();
			
		} 
	};
	/************************* --RealSearchList Login --******************************/
	
}
