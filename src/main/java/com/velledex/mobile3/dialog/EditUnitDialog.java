/*
 * Lets the user edit a saved unit's connection settings. It fills the fields from the site-list
 * row stored under the given alias. On save it checks the fields and runs LoginThread, which logs
 * in and closes that link. It then reconnects with the returned session id to ask for service
 * info, fetches channel names, and requests device info. The handler and the worker share
 * m_bLoginFlag: the worker polls it, and each reply clears it to end the current wait. A
 * successful result rewrites the row and its channel list, then updates the list adapter entry.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.TextView;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.SiteList_Device_ExAdapter;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkDiscovery;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.EXEditText;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class EditUnitDialog extends Dialog implements View.OnClickListener{
	
	private NetworkClass m_NetworkAddUnit;
	private DataBaseAdapter m_DataBaseAdapter;
	private Context m_Context;
	private Cursor m_Cursor;
	private SiteList_Device_ExAdapter m_Adapter;
    private final String TAG					= "EditUnitDialog";

	/**
	 * Session id from the login reply (msg.obj in case 0); the service-info and device-info
	 * requests both send it.
	 */
	private byte[] m_bySid						= null;
	
	private String m_strAddress; 
	private int    m_iPort; 
	private String m_strId; 
	private String m_strPassword; 
	private String m_strDeviceName; 
	
	/**
	 * slist_index of the row being rewritten; onPostExecute takes it from the row found by MAC or
	 * by alias.
	 */
	private int m_iSlistIndex;
	
	/**
	 * Group and child positions in m_Adapter of the entry whose address is replaced after a
	 * successful save.
	 */
	private int m_iGPos;
	private int m_iCPos;
	
	private Button m_btn_Save;
	private Button m_btn_Cancel;
	private Button m_btn_x;

	private TextView m_txt_DeviceInfo;
	private TextView m_txt_DeviceVersion;

	private EXEditText m_edt_Ip;
	private EXEditText m_edt_Id;
	private EXEditText m_edt_Port;
	private EXEditText m_edt_Pwd;
	
	/**
	 * Result code shared with onPostExecute: 0 login ok, 1 bad credentials, 2 to 4 connect
	 * failure, and 5 when the worker's wait ran out.
	 */
	private int m_iLoginFlag;
	/**
	 * True while the worker polls for a reply. The handler and the cancel listener set it false on
	 * the main thread, which is why it is volatile.
	 */
	private volatile boolean m_bLoginFlag = true;
	
	/**
	 * Counted in 10 ms sleeps, so 1000 is about 10 seconds. TimeOut is never reset between the
	 * three waits, so the budget covers all of them together.
	 */
	private int TIMEOUT = 1000;
	
	/**
	 * Handed to each NetworkClass instance; onPostExecute inserts one channel row per element it
	 * holds.
	 */
	private ArrayList<Integer> m_arrChannel= new ArrayList<Integer>();	
	
	
	/**
	 * name is the unit alias used both as the database lookup key and in the header text.
	 */
	public EditUnitDialog(Context context, SiteList_Device_ExAdapter adapter, String name, int ParentPos, int ChildPos) {
		super(context);
		m_Context = context;
		m_Adapter = adapter;
		m_strDeviceName = name;
		m_iGPos = ParentPos;
		m_iCPos = ChildPos;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.navigation_site_list_editunit);
		initialized();
	}
	
	private void initialized(){
		m_btn_Save = (Button) findViewById(R.id.btn_editunit_save);
		m_btn_Cancel = (Button) findViewById(R.id.btn_editunit_cancel);
		m_btn_x = (Button) findViewById(R.id.btn_editunit_dvrpwx);

		m_txt_DeviceInfo = (TextView) findViewById(R.id.txt_editunit_deviceinfo);
		m_txt_DeviceVersion = (TextView) findViewById(R.id.txt_editunit_deviceversion);
		
		m_edt_Ip = (EXEditText) findViewById(R.id.edt_editunit_dvraddress);
		m_edt_Id = (EXEditText) findViewById(R.id.edt_editunit_dvrid);
		m_edt_Port = (EXEditText) findViewById(R.id.edt_editunit_dvrport);
		m_edt_Pwd = (EXEditText) findViewById(R.id.edt_editunit_dvrpassword);
		
		m_btn_x.setOnClickListener(this);
		m_btn_Save.setOnClickListener(this);
		m_btn_Cancel.setOnClickListener(this);
		
		// 4 is View.INVISIBLE; the clear button stays hidden until the password field has text.
		m_btn_x.setVisibility(4);

		// Any focus change on an empty port field puts in 7000, so the save check for an empty
		// port rarely fires.
		m_edt_Port.setOnFocusChangeListener(new View.OnFocusChangeListener(){
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (v.getId() == R.id.edt_editunit_dvrport){
					if (m_edt_Port.getText().toString().equals(""))
					m_edt_Port.setText("7000");
				}
			}
		});
		
		m_txt_DeviceInfo.setText("Unit Alias : "+m_strDeviceName);

		m_DataBaseAdapter = new DataBaseAdapter(m_Context);
		m_DataBaseAdapter.open();
		
		// Stored values are Base64 encoded and decoded for display. If several rows match, each
		// overwrites the fields, so the last one shows.
		m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_strDeviceName);
		
		if (m_Cursor.getCount() > 0){
			while (m_Cursor.moveToNext()){
				m_edt_Ip.setText(BASE64.getBase64decodeS( m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address"))));
				m_edt_Id.setText(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id"))));
				m_edt_Port.setText(""+m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port")));
				m_edt_Pwd.setText(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password"))));
				m_txt_DeviceVersion.setText("F/W "+BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_version_fw")))
						+"  H/W "+BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_version_hw"))));
			}	
		}
		
		// Closed right away; onPostExecute opens its own adapter for the update.
		m_Cursor.close();
		m_DataBaseAdapter.close();
		
		// Shows the clear button only while the password has at least one character.
		TextWatcher LoginWatcher = new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if(s.length()>0)
					m_btn_x.setVisibility(View.VISIBLE);
				else
					m_btn_x.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			
			@Override
			public void afterTextChanged(Editable s) {}
		};
		
		m_edt_Pwd.addTextChangedListener(LoginWatcher);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_editunit_save:
			// Fields are checked in order and only the first empty one is reported; nothing is
			// sent until all four have text.
			if (m_edt_Ip.getText().toString().equals("")){
				Toast.makeText(m_Context, "Enter Hostname or IP", Toast.LENGTH_SHORT).show();
			}else if (m_edt_Port.getText().toString().equals("")){
				Toast.makeText(m_Context, "Enter Port", Toast.LENGTH_SHORT).show();
			}else if (m_edt_Id.getText().toString().equals("")){
				Toast.makeText(m_Context, "Enter ID", Toast.LENGTH_SHORT).show();
			}else if (m_edt_Pwd.getText().toString().equals("")){
				Toast.makeText(m_Context, "Enter Password", Toast.LENGTH_SHORT).show();
			}else {
				m_strAddress = m_edt_Ip.getText().toString();
				m_iPort = Integer.parseInt(m_edt_Port.getText().toString());
				m_strId = m_edt_Id.getText().toString();
				m_strPassword = m_edt_Pwd.getText().toString();
				// The typed address is replaced by UTILS.setRealAddress before it is stored in
				// m_strAddress and used to connect.
				m_strAddress = UTILS.setRealAddress(m_strAddress);
				new LoginThread().execute();
			}
			break;
		case R.id.btn_editunit_cancel:
			dismiss();
			break;
		case R.id.btn_editunit_dvrpwx:
			m_edt_Pwd.setText("");
			break;
		default:
			break;
		}
	}
	
	/**
	 * Drops the connection and re-arms m_bLoginFlag so the next wait starts blocked. It does
	 * nothing when no connection is open, so calling it twice is harmless.
	 */
	private void NetworkClose()
	{
		if(m_NetworkAddUnit!=null){
			m_NetworkAddUnit.close();
			m_NetworkAddUnit = null;
			m_bLoginFlag = true;
			LOG.e(TAG, "Network Socket Close");
		}
	}
	
	private class LoginThread extends AsyncTask<Void, Void, Integer>{

		private ProgressDialog mLoagindDialog;
		private String m_strDevMessage;
		private String m_stCGIMessage = "";
		private int    m_iMaxChannel;
		private int m_iDeviceType;
		private int TimeOut = 0;

	    /**
	     * Created with the task in onClick on the main thread, so replies run there. Each handled
	     * reply clears m_bLoginFlag to end the worker's current wait.
	     */
	    private Handler m_Handler = new Handler() {
	        public void handleMessage(Message msg) {
	        	switch (msg.what) {
				case 0: // ENOTH_LOGIN_OK
					m_iLoginFlag = 0;
					m_bySid = (byte[]) msg.obj;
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
				// arg1 is the channel count, and one query term is appended per channel. For
				// example, 2 gives "&cam.ch0.name&cam.ch1.name"; zero or less marks the attempt as
				// code 4.
				case NetworkDefine.ENOTH_RES_SVCINFO: // ENOTH_RES_SVCINFO
					m_iMaxChannel = msg.arg1;
					if( msg.arg1 > 0){
						for(int ch =0; ch < msg.arg1; ch ++){
							m_stCGIMessage += "&cam.ch" + ch + ".name";
						}
					}else
						m_iLoginFlag = 4;
					LOG.i(TAG, "ENOTH_RES_SVCINFO:"+m_stCGIMessage);
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_DEVINFO: // device info
					m_strDevMessage = (String) msg.obj;
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_CGICALL:
					m_stCGIMessage = (String) msg.obj;
					m_bLoginFlag = false;
					break;
				default:
					break;
				}
	        }
	    };

		@Override
		protected void onPreExecute() {
			// Cancelable. Cancelling closes the network, releases any wait in progress and cancels
			// the task.
			mLoagindDialog = ProgressDialog.show(m_Context, null, "Loading...", true, true);
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
				@Override
				public void onCancel(DialogInterface dialog) {
					NetworkClose();
					mLoagindDialog.dismiss();
					LOG.e(TAG, "NetworkThread Cancelled");
					m_bLoginFlag = false;
					LoginThread.this.cancel(true);
				}
			});
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(Void... voids) {
			int iResult = 0;
			m_bLoginFlag = true;
			// Cleared so channels from an earlier attempt are not counted again.
			m_arrChannel.clear();
			
			// The device type is read before connecting and later saved with the row.
			NetworkDiscovery httpNetworkDiscovery = new NetworkDiscovery(m_strAddress, m_iPort);
			m_iDeviceType = httpNetworkDiscovery.getDeviceType();
			
			m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
			
			//connect Network
			iResult = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
			// Negative connect results pass straight through; onPostExecute treats -1 as unknown
			// host and -2 or -3 as connect failure.
			if (iResult < 0){
				return iResult;
			}

			if (m_NetworkAddUnit.sendLogin(m_strId, m_strPassword)){
				// Busy-waits in 10 ms steps until the handler reports a login reply or the shared
				// timeout sets code 5.
				while (m_bLoginFlag) {
					try {
						Thread.sleep(10);
						TimeOut ++;
						if(TimeOut>TIMEOUT){
							m_iLoginFlag = 5;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}else{
				return -1;
			}
			
			m_arrChannel.clear();
			
			m_bLoginFlag = true;
			// The cancel listener may have nulled the connection from the main thread while this
			// thread was waiting.
			if(m_NetworkAddUnit == null)
				return -1;
			m_NetworkAddUnit.close();

			// A second connection is opened only after a good login, and it reuses the session id.
			if(m_iLoginFlag == 0 && !isCancelled()){
			
				m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
				
				//connect Network
				iResult = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
				if (iResult < 0){
					return iResult;
				}
				
				if (!m_NetworkAddUnit.sendSvcInfo(m_bySid)){
					return -1;
				}
				
				while (m_bLoginFlag) {
					try {
						Thread.sleep(10);
						TimeOut ++;
						if(TimeOut>TIMEOUT){
							m_iLoginFlag = 5;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			
				// Channel names are fetched with the query built from the service-info reply. The
				// result replaces m_stCGIMessage, which onPostExecute splits on spaces.
				NetworkGetChannelName gcn = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId, m_strPassword, m_stCGIMessage, m_iMaxChannel);
				m_stCGIMessage = gcn.getChannelName(null);
				
				m_bLoginFlag = true;
				
				if(m_NetworkAddUnit == null)
					return -1;
				if (!m_NetworkAddUnit.sendDevInfo(m_bySid)){
					return -1;
				}
				
				while (m_bLoginFlag) {
					try {
						Thread.sleep(10);
						TimeOut ++;
						if(TimeOut>TIMEOUT){
							m_iLoginFlag = 5;
							break;
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				
				// Returns 0 only if no wait timed out; otherwise the last code set (5 on timeout).
				return m_iLoginFlag;
			}
			
			return m_iLoginFlag;
		}
		
		@Override
		protected void onPostExecute(Integer result) {
			switch(result){
			case 0://login ok
				
				String []arrSvcInfo;
				String []arrDevInfo;
				int	idwFwver1, idwFwver2, idwFwver3;
				
				// Field 0 of the device info is the MAC key, and field 1 is a dotted hexadecimal
				// version. Field 2 is passed to the row update.
				arrSvcInfo = m_stCGIMessage.split(" ");
				arrDevInfo = m_strDevMessage.split(" ");
				
				String []tem_arr = arrDevInfo[1].split("\\.");
				
				// Each part is read as hexadecimal, so "1.0A.3" logs as 1.10.3.
				idwFwver1 = Integer.parseInt(tem_arr[0], 16);
				idwFwver2 = Integer.parseInt(tem_arr[1], 16);
				idwFwver3 = Integer.parseInt(tem_arr[2], 16);
				
				LOG.d(TAG, idwFwver1+"."+idwFwver2+"."+idwFwver3);
				
				m_DataBaseAdapter = new DataBaseAdapter(m_Context);
				m_DataBaseAdapter.open();
				// A MAC already stored is accepted only when its row belongs to this alias.
				// Otherwise an alert is shown and nothing is saved.
				m_Cursor = m_DataBaseAdapter.selectSiteListMac(arrDevInfo[0]);
				if (m_Cursor.getCount() > 0){
					m_Cursor.moveToNext();
					if (m_strDeviceName.equals(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name"))))){
						m_iSlistIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
						// Old channel rows are deleted so the fresh list can be inserted without
						// duplicates.
						m_DataBaseAdapter.deleteChannelList(m_iSlistIndex);
					}else{
						UTILS.AlertDialog(m_Context, "Unit already registed.", false);
						m_Cursor.close();
						m_DataBaseAdapter.close();
						break;
					}
				}else{
					// When the MAC is new, the row is found by alias instead. If none exists,
					// nothing is saved.
					m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_strDeviceName);
					if (m_Cursor.getCount() > 0){
						m_Cursor.moveToNext();

						m_iSlistIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
						m_DataBaseAdapter.deleteChannelList(m_iSlistIndex);
					}else{
						m_Cursor.close();
						m_DataBaseAdapter.close();
						break;
					}
				}
				
				try {			
					m_DataBaseAdapter.updateSiteListEditUnit(m_iSlistIndex, arrDevInfo[0], m_strAddress, m_iPort, m_strId, 
							m_strPassword, arrDevInfo[1], arrDevInfo[2], m_iDeviceType);

					Bitmap bitmap_thumb;
					bitmap_thumb = BitmapFactory.decodeResource(m_Context.getResources(), R.drawable.no_thumbnail);

					// One row per channel: the name is URL-decoded, PTZ is stored as 1 or 0, and
					// every row shares the placeholder thumbnail.
					for (int i=0; i<m_arrChannel.size(); i++){
						arrSvcInfo[i] =	URLDecoder.decode(arrSvcInfo[i], "UTF-8");
						m_DataBaseAdapter.insertChannelList(m_iSlistIndex, i, arrSvcInfo[i], bitmap_thumb ,m_NetworkAddUnit.getPTZ()[i]?1:0);
					}
					
					// Recycled only after every insert has used it.
					bitmap_thumb.recycle();
					
					m_Cursor.close();
					m_DataBaseAdapter.close();
					
					// The list entry now carries the device MAC as its address, and the list is
					// redrawn.
					m_Adapter.getChild(m_iGPos, m_iCPos).setChildAddress(arrDevInfo[0]);
					m_Adapter.notifyDataSetChanged();

					dismiss();
				} catch (UnsupportedEncodingException e) {
					m_Cursor.close();
					m_DataBaseAdapter.close();
					e.printStackTrace();
				}
				
				break;
			case -1: // Unknown Host
				UTILS.AlertDialog(m_Context, "Unknown Host", false);
				break;
			// Connect errors, the timeout (5) and codes 2 to 4 all give the same connection
			// message.
			case -2:
			case -3:
			case 5:
			case 4:
			case 3:
			case 2:
				// Connect failed
				UTILS.AlertDialog(m_Context, "Cannot connect to device. Please check the network connection and try again.", false);
				break;
			case 1:
				UTILS.AlertDialog(m_Context, "The user name or password is incorrect.", false);
				break;
			default:
				break;
			}
			// Runs for every result, including the early breaks, so the socket and progress dialog
			// never outlive the task.
			NetworkClose();
			mLoagindDialog.dismiss();
		}

	}
}
