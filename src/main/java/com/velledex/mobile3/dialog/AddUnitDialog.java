/*
 * Collects a recorder's address, port, credentials and optional name in a dialog, logs in to the
 * device, and on success stores the device and its channels in the local database and adds it to
 * the shown device list. Save validates the fields and checks the name for duplicates, then runs
 * LoginThread. LoginThread does its network work off the UI thread and polls a volatile flag that
 * a Handler on the UI thread clears as each reply arrives. The background step logs in for a
 * session id, reconnects to get the channel count, fetches channel names through
 * NetworkGetChannelName and then requests device info. onPostExecute turns the resulting code into
 * either the database writes or an alert.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.SiteList_Device_ExAdapter;
import com.velledex.mobile3.exclistview.SiteList_Device_Ex_Child;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkDiscovery;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.EXEditText;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class AddUnitDialog extends Dialog implements View.OnClickListener{
	
	private final String TAG = "AddUnitDialog";
	
	private Context m_Context = null;
	
	private Button m_btn_Save = null;
	private Button m_btn_Cancel = null;
	private Button m_btn_x = null;
	
	private EXEditText m_edt_Ip = null;
	private EXEditText m_edt_Port = null;
	private EXEditText m_edt_Id = null;
	private EXEditText m_edt_Pwd = null;
	private EXEditText m_edt_Alias = null;
	
	/**
	 * Connection values copied from the edit fields on Save and read by LoginThread on its
	 * background thread; m_strAddress holds the result of UTILS.setRealAddress, not the raw text.
	 */
	private String m_strAddress = "";
	private int m_iPort = 0;
	private String m_strId = "";
	private String m_strPassword = "";
	private String m_strAlias = "";
	
	/**
	 * Session id delivered with the login-OK message and sent again with the later service-info
	 * and device-info requests.
	 */
	private byte[] m_bySid = null;
	
	//Device ListView
	private SiteList_Device_ExAdapter m_Adapter = null;
	/**
	 * Device rows per group; onPostExecute appends the new unit to the list at m_iGroupIndex
	 * before refreshing m_Adapter.
	 */
	private ArrayList<ArrayList<SiteList_Device_Ex_Child>> m_ChildList = null; 
	
	/**
	 * m_iGListIndex is stored with the new site row, m_iGroupIndex picks the child list to extend,
	 * and m_iSlistIndex is read back from the database after the insert.
	 */
	private int m_iGListIndex = 0;
	private int m_iGroupIndex = 0;
	private int m_iSlistIndex = 0;
	
	private NetworkClass m_NetworkAddUnit = null;
	/**
	 * Wait flag, set true before a request and cleared by the handler on a reply, by NetworkClose,
	 * or by cancelling; volatile because it is written on the UI thread and polled on the
	 * background thread.
	 */
	private volatile boolean m_bLoginFlag = true;
	/**
	 * List handed to each NetworkClass; its size after the exchanges decides how many channel rows
	 * are inserted.
	 */
	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	/**
	 * Result code: 0 login OK, 1 bad credentials, 2 to 4 other device replies or no channels, 5
	 * timeout.
	 */
	private int m_iLoginFlag = 0;
	/**
	 * Number of 10 ms polls allowed; the task's counter is not reset between its three waits, so
	 * the whole exchange shares about 10 seconds.
	 */
	private int TIMEOUT = 1000; 
	
	private DataBaseAdapter m_DataBaseAdapter = null;
	private Cursor m_Cursor = null;
	
	private Intent m_Intent = null;
	
	/**
	 * The adapter's backing list is passed in so a successful add can update it in place; the
	 * layout must be set before initialized() looks up its views.
	 */
	public AddUnitDialog(Context context, int glist_index, int group_index, SiteList_Device_ExAdapter adapter, ArrayList<ArrayList<SiteList_Device_Ex_Child>> childList) {
		super(context);
		
		this.m_Context = context;
		this.m_iGListIndex = glist_index;
		this.m_iGroupIndex = group_index;
		this.m_Adapter = adapter;
		this.m_ChildList = childList;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
	    setContentView(R.layout.navigation_site_list_addunit);
		
	    initialized();
	}

	/*********************************************************************
	 * Method
	*********************************************************************/
	private void initialized()
	{
		m_btn_Save = (Button)findViewById(R.id.btn_addunit_save);
		m_btn_Cancel = (Button)findViewById(R.id.btn_addunit_cancel);
		m_btn_x = (Button)findViewById(R.id.btn_addunit_dvrpwx);
		
		m_edt_Alias = (EXEditText)findViewById(R.id.edt_addunit_dvralias);
		m_edt_Ip = (EXEditText)findViewById(R.id.edt_addunit_dvraddress);
		m_edt_Id = (EXEditText)findViewById(R.id.edt_addunit_dvrid);
		m_edt_Port = (EXEditText)findViewById(R.id.edt_addunit_dvrport);
		m_edt_Pwd = (EXEditText)findViewById(R.id.edt_addunit_dvrpassword);
		
		// Fills in the default port 7000 whenever the port field gains or loses focus while empty.
		m_edt_Port.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(v.getId() ==  R.id.edt_addunit_dvrport)
				{
					if(m_edt_Port.getText().toString().equals(""))
					{
						m_edt_Port.setText("7000");
					}
				}
			}
		});
		
		
		m_btn_x.setOnClickListener(this);
		m_btn_Save.setOnClickListener(this);
		m_btn_Cancel.setOnClickListener(this);
		
		m_btn_x.setVisibility(View.INVISIBLE);
		
		// Shows the clear button only while the password has text, e.g. it hides again once the
		// last character is deleted.
		TextWatcher fieldValidatorTextWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0)
				{
					m_btn_x.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btn_x.setVisibility(View.INVISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		};
		
		m_edt_Pwd.addTextChangedListener(fieldValidatorTextWatcher);
	}
	
	/**
	 * The null check makes repeated calls do nothing; clearing m_bLoginFlag also ends any wait
	 * loop in LoginThread.
	 */
	private void NetworkClose()
	{
		if(m_NetworkAddUnit != null)
		{
			m_NetworkAddUnit.close();
			m_NetworkAddUnit = null;
			m_bLoginFlag = false;
			LOG.e(TAG, "Network Socket Close");
		}
	}
	
	/*********************************************************************
	 * ClickEvent
	*********************************************************************/
	@Override
	public void onClick(View v) {
		switch(v.getId())
		{
		// Address, id and password are required; an empty port falls back to 7000 before it is
		// parsed.
		case R.id.btn_addunit_save:
			
			if(m_edt_Ip.getText().toString().equals(""))
			{
				Toast.makeText(m_Context, "Enter Hostname or IP", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(m_edt_Port.getText().toString().equals(""))
			{
				m_edt_Port.setText("7000");
			}
			
			if(m_edt_Id.getText().toString().equals(""))
			{
				Toast.makeText(m_Context, "Enter ID", Toast.LENGTH_SHORT).show();
				break;
			}
			
			if(m_edt_Pwd.getText().toString().equals(""))
			{
				Toast.makeText(m_Context, "Enter Password", Toast.LENGTH_SHORT).show();
				break;
			}
			
			// With no name typed, the address becomes the name; if rows with that name exist,
			// their count is appended, e.g. two matches give address_2.
			if(m_edt_Alias.getText().toString().equals(""))
			{
				m_strAlias = "";
				m_strAddress = m_edt_Ip.getText().toString();
				m_strAddress = UTILS.setRealAddress(m_strAddress);
				m_iPort = Integer.parseInt(m_edt_Port.getText().toString());
				m_strId = m_edt_Id.getText().toString();
				m_strPassword = m_edt_Pwd.getText().toString();
				m_strAlias = m_strAddress;
				
				m_DataBaseAdapter = new DataBaseAdapter(m_Context);
				m_DataBaseAdapter.open();
				m_Cursor = m_DataBaseAdapter.selectSiteListName(m_strAddress);
				if(m_Cursor.getCount() > 0)
				{
					m_Cursor.close();
					m_DataBaseAdapter.close();
					m_strAlias = m_strAddress + "_" + m_Cursor.getCount();
				}
				
				new LoginThread().execute();
			}
			else
			{
				//check alias
				m_DataBaseAdapter = new DataBaseAdapter(m_Context);
				// A typed name must not match an existing site name; the dialog stays open so it
				// can be re-entered.
				m_DataBaseAdapter.open();
				m_Cursor = m_DataBaseAdapter.selectSiteListName(m_edt_Alias.getText().toString());
				if(m_Cursor.getCount() > 0)
				{
					UTILS.AlertDialog(m_Context, "Caution: Duplicate name exists.  Please re-enter Device name.", false);
					m_Cursor.close();
					m_DataBaseAdapter.close();
					break;
				}
				
				m_strAlias = m_edt_Alias.getText().toString();
				m_strAddress = m_edt_Ip.getText().toString();
				m_iPort = Integer.parseInt(m_edt_Port.getText().toString());
				m_strId = m_edt_Id.getText().toString();
				m_strPassword = m_edt_Pwd.getText().toString();
				m_Cursor.close();
				m_DataBaseAdapter.close();
				// Only the typed name is checked for duplicates in this branch; the address is
				// resolved afterwards.
				m_strAddress = UTILS.setRealAddress(m_strAddress);
				new LoginThread().execute();
			}
			break;
				
		case R.id.btn_addunit_cancel:
			dismiss();
			break;
		// Clearing the password also hides this button again through the text watcher.
		case R.id.btn_addunit_dvrpwx:
			m_edt_Pwd.setText("");
			break;
		}
	}
	
	/*********************************************************************
	 * Thread
	*********************************************************************/
	private class LoginThread extends AsyncTask<Void, Void, Integer>
	{
		/**
		 * Starts empty and gains one &cam.chN.name query term per channel; after the channel-name
		 * step it holds the returned space-separated names.
		 */
		private String m_stCGIMessage = "";
		/**
		 * Space-separated device info; the first token is the unit's identity for the duplicate
		 * check, and the next two are stored with it.
		 */
		private String m_strDevMessage;
		private int m_iTimeOut = 0;
		private int m_iMaxChannel = 0;
		private ProgressDialog mLoagindDialog= null;
		private int m_iDeviceType = 0;
		
		/*********************************************************************
		 * Handler
		*********************************************************************/
		private Handler m_Handler = new Handler(){
			// Runs on the thread that created LoginThread, the UI thread in onClick; each case
			// records the outcome and clears m_bLoginFlag so the polling loop can go on.
			public void handleMessage(android.os.Message msg) {
				switch(msg.what)
				{
				case 0:		//ENOTH_LOGIN_OK
					m_iLoginFlag =  0;
					m_bySid = (byte[])msg.obj;
					LOG.i(TAG, "ENOTH_LOGIN_OK");
					m_bLoginFlag = false;
					break;
				case 1:		//user name or password incorrect
					m_iLoginFlag =  1;
					m_bLoginFlag = false;
					break;
				case 2:
					m_iLoginFlag =  2;
					m_bLoginFlag = false;
					break;
				case 3:
					m_iLoginFlag =  3;
					m_bLoginFlag = false;
					break;
				case 4:
					m_iLoginFlag =  4;
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_DEVINFO:	//device info response
					m_strDevMessage = (String)msg.obj;
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_SVCINFO:	//ENOTH_RES_SVCINFO
					m_iMaxChannel = msg.arg1;
					// A reply with N channels adds one term each, e.g. 2 gives
					// &cam.ch0.name&cam.ch1.name; zero channels is reported as code 4.
					if(msg.arg1 > 0)
					{
						for(int i=0; i < msg.arg1; i++)
						{
							m_stCGIMessage += "&cam.ch"+i+".name";
						}
					}
					else
					{
						m_iLoginFlag =  4;
					}
					LOG.i(TAG, "ENOTH_RES_SVCINFO:"+m_stCGIMessage);
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_CGICALL:
					m_stCGIMessage = (String)msg.obj;
					m_bLoginFlag = false;
					break;
				}
			};
		};
		
		@Override
		protected void onPreExecute() {
			mLoagindDialog = ProgressDialog.show(m_Context, null, "Loading...", true, true);
			// Cancelling the progress dialog closes the socket and clears the wait flag so
			// doInBackground stops waiting, then cancels the task.
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				
				@Override
				public void onCancel(DialogInterface dialog) {
					NetworkClose();
					
					if(mLoagindDialog != null)
					{
						mLoagindDialog.dismiss();
					}
					LOG.e(TAG, "NetworkThread Cancelled");
					m_bLoginFlag = false;
					LoginThread.this.cancel(true);
				}
			});
			super.onPreExecute();
		}
		
		@Override
		protected Integer doInBackground(Void... params) {
			// The flag and channel list are reset on each run; the device type comes from a
			// separate discovery call before the socket connects.
			m_bLoginFlag = true;
			m_arrChannel.clear();
			//Start Login Action
			NetworkDiscovery httpNetworkDiscovery = new NetworkDiscovery(m_strAddress, m_iPort);
			m_iDeviceType = httpNetworkDiscovery.getDeviceType();
			
			m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
			// Negative connect results are returned unchanged and mapped in onPostExecute: -1 is
			// unknown host, -2 and -3 cannot connect.
			int iResult = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
			if(iResult < 0){
				return iResult;
			}
			boolean bSendLogin = m_NetworkAddUnit.sendLogin(m_strId, m_strPassword);
			if(bSendLogin)
			{
				//Response Check
				while(m_bLoginFlag)
				{
					try {
						Thread.sleep(10);
						
						// Each pass waits 10 ms; once m_iTimeOut reaches TIMEOUT the result
						// becomes 5 and the wait ends.
						if(m_iTimeOut++ < TIMEOUT)
						{
							
						}
						else
						{
							m_iLoginFlag =  5;
							break;
						}
						
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				//Login Check
				m_arrChannel.clear();
				m_bLoginFlag = true;
				// A null connection here means the progress dialog was cancelled during the wait.
				if(m_NetworkAddUnit == null)
					return -1;
				// The login connection is closed; the later requests use a new connection and
				// carry the session id.
				m_NetworkAddUnit.close();
				// Only a login-OK code on a task that was not cancelled continues; any other code,
				// including 5 for a timeout, is returned.
				if(m_iLoginFlag == 0 && !isCancelled())	//LOGIN_OK
				{
				
				}
				else
				{
					return m_iLoginFlag;
				}
			}
			else
			{
				return -1;
			}
			
			//Request service info
			m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
			// Second connection, for service info; its reply sets m_iMaxChannel and the channel
			// query terms.
			iResult = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
			if(iResult < 0){
				return iResult;
			}
			boolean bSendSvcInfo = m_NetworkAddUnit.sendSvcInfo(m_bySid);
			if(bSendSvcInfo)
			{
				//Response Check
				while(m_bLoginFlag)
				{
					try {
						Thread.sleep(10);
						if(m_iTimeOut++ < TIMEOUT)
						{
							
						}
						else
						{
							m_iLoginFlag =  5;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				return -1;
			}
			
			//Start HTTP Get Channel Name
			NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId, m_strPassword, m_stCGIMessage, m_iMaxChannel);
			// The reply replaces the query terms with the channel names that onPostExecute splits
			// on spaces.
			m_stCGIMessage = httpNetworkGetChannelName.getChannelName(null);
			
			// Re-armed before the device-info request on the connection used for service info.
			m_bLoginFlag = true;
			if(m_NetworkAddUnit == null)
				return -1;
			boolean bSendDevInfo = m_NetworkAddUnit.sendDevInfo(m_bySid);
			if(bSendDevInfo)
			{
				while(m_bLoginFlag)
				{
					try {
						Thread.sleep(10);
						if(m_iTimeOut++ < TIMEOUT)
						{
							
						}
						else
						{
							m_iLoginFlag =  5;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
			else
			{
				return -1;
			}
			
			// Returns 0 when every step succeeded; a timeout in the later waits leaves 5.
			return m_iLoginFlag;
			
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			// 0 stores the unit, -1 reports an unknown host, 1 bad credentials, and the other
			// listed codes a generic connection alert; the socket and progress dialog are closed
			// after the switch in every case.
			switch(result)
			{
			case 0:		
				String ChannelName[] = null;
				String DevInfoTemp[] = null;
				ChannelName = m_stCGIMessage.split(" ");
				DevInfoTemp = m_strDevMessage.split(" ");
				
				m_DataBaseAdapter = new DataBaseAdapter(m_Context);
				m_DataBaseAdapter.open();
				// A unit whose first device-info token is already stored is refused, and nothing
				// is written.
				m_Cursor = m_DataBaseAdapter.selectSiteListMac(DevInfoTemp[0]);
				
				if(m_Cursor.getCount() > 0)
				{
					UTILS.AlertDialog(m_Context, "Unit already registed.", false);
					m_Cursor.close();
					m_DataBaseAdapter.close();
					break;
				}
				else
				{
					m_DataBaseAdapter.insertSiteList(
							m_iGListIndex, 
							99,
							m_strAlias, 
							DevInfoTemp[0], 
							m_strAddress, 
							m_iPort, 
							m_strId, 
							m_strPassword,
							DevInfoTemp[1],
							DevInfoTemp[2],
							R.drawable.state_login,
							m_iDeviceType);
					
					//SiteList Index Active
					m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_strAlias);
					// Reads the new row back by name to get its slist_index, which keys the
					// channel rows and the list item.
					m_Cursor.moveToNext();
					m_iSlistIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
					
					Bitmap bitmap_thumb = BitmapFactory.decodeResource(
					m_Context.getResources(), R.drawable.no_thumbnail);
					
					// One channel row per entry in m_arrChannel, with the URL-decoded name, a
					// shared placeholder thumbnail and the PTZ flag for that index.
					for(int i=0; i < m_arrChannel.size(); i++)
					{
						try {
							ChannelName[i] = URLDecoder.decode(ChannelName[i], "UTF-8");
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
							m_Cursor.close();
							m_DataBaseAdapter.close();
							break;
						}
						
						m_DataBaseAdapter.insertChannelList(
								m_iSlistIndex, 
								i, 
								ChannelName[i], 
								bitmap_thumb,
								(m_NetworkAddUnit.getPTZ()[i] == true ? 1 : 0));
					}
					// The placeholder bitmap is recycled once every channel insert has used it.
					bitmap_thumb.recycle();
					
					NetworkClose();
					mLoagindDialog.dismiss();
					
					//Add Device List
					m_ChildList.get(m_iGroupIndex).add(new SiteList_Device_Ex_Child(
									m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index")),
									m_strAlias,
									DevInfoTemp[0],
									R.drawable.state_login));
					// Appending to the shared child list and notifying the adapter shows the new
					// unit without reloading the list.
					m_Adapter.notifyDataSetChanged();
					
					m_Cursor.close();
					m_DataBaseAdapter.close();
					
					// The add dialog closes itself only on success; on any error it stays open for
					// correction.
					dismiss();
				}
				break;
			case -1:
				UTILS.AlertDialog(m_Context, "Unknown Host", false);
				break;
			case 1:
				UTILS.AlertDialog(m_Context, "The user name or password is incorrect.", false);
				break;
			case -3:
			case -2:
			case 2:
			case 3:
			case 4:
			case 5:
				UTILS.AlertDialog(m_Context, "Cannot connect to device. Please check the network connection and try again.", false);
				LOG.e(TAG, "6");
				break;
			default:
				break;
					
			}
			
			// After the success path the connection is already null, so this call does nothing
			// there.
			NetworkClose();
			
			if(mLoagindDialog != null)
			{
				mLoagindDialog.dismiss();
			}
		}
	}
}
