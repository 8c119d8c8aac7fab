/*
 * Edits a saved unit entry. The stored connection settings for the named unit are read from the
 * database into the fields, and Save checks them against the device before writing them back.
 * LoginThread does the network work on a background thread: it logs in, then asks for service info
 * and device info over a second connection. Each reply reaches m_Handler on the main thread, which
 * stores a result code in m_iLoginFlag and clears the volatile m_bLoginFlag to end the background
 * polling wait. The session bytes from the login reply (m_bySid) are needed by the later requests,
 * and onPostExecute turns the final code into a database update or an alert.
 */
package com.velledex.mobile3.fragment.content;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkDiscovery;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.EXEditText;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

public class EditUnit extends Fragment implements View.OnClickListener, View.OnTouchListener
{
	private final String TAG = "EditUnit";
	
	private TextView m_txt_DeviceInfo, m_txt_DeviceVersion;
	private EXEditText m_edt_Ip, m_edt_Id, m_edt_Port, m_edt_Pwd;
	private Button m_btn_x, m_btn_Save, m_btn_Cancel;
	private Cursor m_Cursor;
	private DataBaseAdapter m_DataBaseAdapter;
	private String m_strAddress, m_strId, m_strPassword, m_strDeviceName;
	/**
	 * m_iSlistIndex is the site row that onPostExecute updates and rebuilds channel rows for.
	 */
	private int m_iPort, m_iSlistIndex;
	private NetworkClass m_NetworkAddUnit;
	/**
	 * Result code written by the handler: 0 means login accepted, 1 to 4 are handler error codes,
	 * and 5 is set by the background loops on timeout.
	 */
	private int m_iLoginFlag;
	
	/**
	 * Handshake flag: it is true while the background thread waits, and the handler or onCancel
	 * sets it false to end the wait.
	 */
	private volatile boolean m_bLoginFlag = true;
	/**
	 * This counts 10 ms sleeps, so 1000 gives roughly 10 seconds.
	 */
	private int TIMEOUT = 1000;
	
	/**
	 * The same list is handed to each NetworkClass, and its size decides how many channel rows are
	 * written on success.
	 */
	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	/**
	 * Session bytes taken from the login reply and sent with the service-info and device-info
	 * requests.
	 */
	private byte[] m_bySid;

	/**
	 * The alias travels in the arguments bundle so onCreate can read it back after the fragment is
	 * recreated.
	 */
	public static EditUnit newInstance(String devicename)
	{
		EditUnit f = new EditUnit();
		Bundle args = new Bundle();
		args.putString("devicename", devicename);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		m_strDeviceName = getArguments() != null ? getArguments().getString("devicename") : null;
		LOG.d(TAG, "DeviceName:" + m_strDeviceName + " length:" + m_strDeviceName.length());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.navigation_site_list_editunit, container, false);
		initialized(v);
		
		return v;
	}

	private void initialized(View v)
	{
		m_btn_Save = (Button)v.findViewById(R.id.btn_editunit_save);
		m_btn_Cancel = (Button)v.findViewById(R.id.btn_editunit_cancel);
		m_btn_x = (Button)v.findViewById(R.id.btn_editunit_dvrpwx);
		
		m_txt_DeviceInfo = (TextView)v.findViewById(R.id.txt_editunit_deviceinfo);
		m_txt_DeviceVersion = (TextView)v.findViewById(R.id.txt_editunit_deviceversion);
		
		m_edt_Ip = (EXEditText)v.findViewById(R.id.edt_editunit_dvraddress);
		m_edt_Id = (EXEditText)v.findViewById(R.id.edt_editunit_dvrid);
		m_edt_Port = (EXEditText)v.findViewById(R.id.edt_editunit_dvrport);
		m_edt_Pwd = (EXEditText)v.findViewById(R.id.edt_editunit_dvrpassword);
		
		m_btn_x.setOnClickListener(this);
		m_btn_Save.setOnClickListener(this);
		m_btn_Cancel.setOnClickListener(this);
		m_edt_Ip.setOnTouchListener(this);
		m_edt_Id.setOnTouchListener(this);
		m_edt_Port.setOnTouchListener(this);
		m_edt_Pwd.setOnTouchListener(this);
		
		m_edt_Port.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if( v.getId() == R.id.edt_editunit_dvrport )
				{
					// An empty port becomes 7000 whenever the port field gains or loses focus.
					if( m_edt_Port.getText().toString().equals("") )
						m_edt_Port.setText("7000");
				}
			}
		});
		
		m_edt_Pwd.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				UTILS.ShowNavigationBar(true);
				InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(m_edt_Pwd.getWindowToken(), 0);
				
				// Returning false lets the editor's default action run after the keyboard is
				// hidden.
				return false;
			}
		});
		m_txt_DeviceInfo.setText("Unit Alias : " + m_strDeviceName); 	

		m_DataBaseAdapter = new DataBaseAdapter(getActivity());
		m_DataBaseAdapter.open();
		// Rows are matched by alias. If several match, the loop leaves the last row's values in
		// the fields. The port column is an int, and the other columns are Base64 text.
		m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_strDeviceName);
		if( m_Cursor.getCount() > 0 )
		{
			while( m_Cursor.moveToNext() )
			{
				// stored values are Base64 encoded
				m_edt_Ip.setText(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address"))));
				m_edt_Id.setText(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id"))));
				m_edt_Port.setText(m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port")) + "");
				m_edt_Pwd.setText(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password"))));
				
				m_txt_DeviceVersion.setText( "F/W " + BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_version_fw"))) + 
											"  H/W " + BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_version_hw")))); 
			}
		}
		m_Cursor.close();
		m_DataBaseAdapter.close();
		
		m_btn_x.setVisibility(View.INVISIBLE);
		TextWatcher watcher = new TextWatcher()
		{
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				// The clear button shows only while the password field has text.
				if( s.length() > 0)
					m_btn_x.setVisibility(View.VISIBLE);
				else
					m_btn_x.setVisibility(View.INVISIBLE);
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after){}
			
			@Override
			public void afterTextChanged(Editable s){}
		};
		m_edt_Pwd.addTextChangedListener(watcher);
	}
	
	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
			case R.id.btn_editunit_save:
				// The fields are checked in this order, and the first empty one stops the save
				// with a toast before any network call.
				if( m_edt_Ip.getText().toString().equals("") )
				{
					Toast.makeText(getActivity(), "Enter Hostname or IP" , Toast.LENGTH_SHORT).show();
					return;
				}
				else if( m_edt_Port.getText().toString().equals("") )
				{
					Toast.makeText(getActivity(), "Enter Port" , Toast.LENGTH_SHORT).show();
					return;
				}
				else if( m_edt_Id.getText().toString().equals("") )
				{
					Toast.makeText(getActivity(), "Enter ID" , Toast.LENGTH_SHORT).show();
					return;
				}
				else if( m_edt_Pwd.getText().toString().equals("") )
				{
					Toast.makeText(getActivity(), "Enter Password" , Toast.LENGTH_SHORT).show();
					return;
				}
				
				m_strAddress = m_edt_Ip.getText().toString();
				m_iPort = Integer.parseInt(m_edt_Port.getText().toString());
				m_strId = m_edt_Id.getText().toString();
				m_strPassword = m_edt_Pwd.getText().toString();
				
				// The result of setRealAddress is what the login and the later database update
				// both use.
				m_strAddress = UTILS.setRealAddress(m_strAddress);
				
				new LoginThread().execute();
				break;
				
			case R.id.btn_editunit_cancel:
				InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(m_edt_Pwd.getWindowToken(), 0);
				
				getFragmentManager().popBackStack();
				break;
				
			case R.id.btn_editunit_dvrpwx:
				m_edt_Pwd.setText("");
				break;
				
			default:
				break;
		}
	}
	
	/**
	 * Resets m_bLoginFlag to true so a later wait starts blocked. It does nothing when no
	 * connection is open.
	 */
	private void NetworkClose()
	{
		if (m_NetworkAddUnit != null)
		{
			m_NetworkAddUnit.close();
			m_NetworkAddUnit = null;
			m_bLoginFlag = true;
			LOG.e(TAG, "Network Socket Close");
		}
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		switch (event.getAction())
		{
			case MotionEvent.ACTION_UP:
				UTILS.ShowNavigationBar(false);
				UTILS.setSoftKeyboardLayout(getActivity(), true);
				break;
		}
		// Returning false lets the edit field still take focus and place the cursor on touch.
		return false;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
	}
	
	@Override
	public void onDestroy()
	{
		// Undoes the keyboard layout and navigation bar changes made in onTouch.
		UTILS.setSoftKeyboardLayout(getActivity(), false);
		UTILS.ShowNavigationBar(true);
		super.onDestroy();
	}
	
	/**
	 * Returns a code to onPostExecute. Negative values come from connect or a failed send, and 0
	 * to 5 come from m_iLoginFlag.
	 */
	private class LoginThread extends AsyncTask<Void, Void, Integer>
	{
		private ProgressDialog mLoagindDialog;
		private String m_strDevMessage;
		private String m_stCGIMessage = "";
		private int m_iMaxChannel, m_iDeviceType;
		private int m_iTimeOut = 0;
		
		@Override
		protected void onPreExecute()
		{
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
					// The order matters here. Closing the socket and clearing m_bLoginFlag end the
					// polling loop. cancel(true) interrupts the thread. A cancelled task skips
					// onPostExecute, so the dialog is dismissed here.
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
		protected Integer doInBackground(Void... params)
		{
			m_bLoginFlag = true;
			m_arrChannel.clear();
		
			// The device type found here is written to the database on success.
			NetworkDiscovery httpNetworkDiscovery = new NetworkDiscovery(m_strAddress, m_iPort);
			m_iDeviceType = httpNetworkDiscovery.getDeviceType();
			
			m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
			
			int result = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
			
			// Negative connect codes pass through unchanged: -1 shows "Unknown Host", and -2 or -3
			// show the connection alert.
			if(result < 0)
				return result;
			
			if(!(m_NetworkAddUnit.sendLogin(m_strId, m_strPassword)))
				return -1;
			
			// wait for the login response from the handler
			while (m_bLoginFlag)
			{
				// m_iTimeOut is never reset, so all three waits share one budget of 1000 ticks.
				// For example, if the login wait uses 300, the next two waits have 700 left. An
				// interrupt is caught and the loop keeps going, so only the flag or the timeout
				// ends it.
				try
				{
					Thread.sleep(10);
					
					if(m_iTimeOut++ >= TIMEOUT)
					{
						m_iLoginFlag = 5;
						break;
					}
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			m_arrChannel.clear();
			
			// The flag is re-armed before the next request is sent. Re-arming after the send could
			// overwrite a fast reply and leave the wait to time out.
			m_bLoginFlag = true;
			// The connection is null here if onCancel already ran NetworkClose.
			if(m_NetworkAddUnit == null)
				return -1;
			// The login connection is closed, and service info is requested on a new connection
			// using the session bytes.
			m_NetworkAddUnit.close();
			
			// The code goes on only when login returned 0 and the task was not cancelled.
			// Otherwise it returns the handler's code, 1 to 5.
			if(m_iLoginFlag == 0 && !isCancelled())
			{
				m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
				
				result = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
				
				if(result < 0)
					return result;
				
				if(!(m_NetworkAddUnit.sendSvcInfo(m_bySid)))
					return -1;
				
				while (m_bLoginFlag)
				{
					try
					{
						Thread.sleep(10);
						
						if(m_iTimeOut++ >= TIMEOUT)
						{
							m_iLoginFlag = 5;
							break;
						}
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				
				// The query built by the service-info reply and the channel count go in. The
				// result replaces m_stCGIMessage, which onPostExecute splits into channel names.
				NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId, m_strPassword, m_stCGIMessage, m_iMaxChannel);
				m_stCGIMessage = httpNetworkGetChannelName.getChannelName(null);
				NetworkLive.g_bAdminAccount = httpNetworkGetChannelName.getAdmin();
				
				m_bLoginFlag = true;
				
				if(m_NetworkAddUnit == null)
					return -1;
				if(!(m_NetworkAddUnit.sendDevInfo(m_bySid)))
					return -1;
				
				// Waits for the device-info reply, which m_strDevMessage holds for onPostExecute.
				while(m_bLoginFlag)
				{
					try
					{
						Thread.sleep(10);
						
						if(m_iTimeOut++ >= TIMEOUT)
						{
							m_iLoginFlag = 5;
							break;
						}
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
				// The result is 0 only if no handler error and no timeout overwrote the login
				// success code.
				return m_iLoginFlag;
			}
			else
				return m_iLoginFlag;
		}

		/**
		 * The Handler is created when onClick constructs the task on the main thread, so
		 * handleMessage runs there and not on the background thread.
		 */
		private Handler m_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
	                case 0:
	                	// login succeeded
	                	m_iLoginFlag = 0;
	            		m_bySid = (byte[]) msg.obj;
	            		LOG.i(TAG, "ENOTH_LOGIN_OK");
	            		m_bLoginFlag = false;
	            		break;
	            		
	                // Codes 1 to 4 are stored as is. onPostExecute shows 1 as a bad-credentials
	                // alert and 2 to 4 as the connection alert.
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
	            		
	                case NetworkDefine.ENOTH_RES_CGICALL:
	                	m_stCGIMessage = (String)msg.obj;
	                	
	                	m_bLoginFlag = false;
	                	break;
	                	
	                case NetworkDefine.ENOTH_RES_SVCINFO:
	                	// maximum channel count: build the channel name query
	                	m_iMaxChannel = msg.arg1;
	                	// For example, arg1 = 2 appends "&cam.ch0.name&cam.ch1.name". A count of 0
	                	// or less sets code 4, which ends as the connection alert.
	                	if(msg.arg1 > 0)
	                	{
		                	for(int i=0 ; i<msg.arg1 ; i++)
		                		m_stCGIMessage += ("&cam.ch" + i + ".name");
	                	}
	                	else
	                		m_iLoginFlag = 4;
	                	
	                	LOG.i(TAG, "ENOTH_RES_SVCINFO:" + m_stCGIMessage);
	                	
	                	m_bLoginFlag = false;
	                	break;
	                	
	                case NetworkDefine.ENOTH_RES_DEVINFO:
	                	// device information
	                	m_strDevMessage = (String) msg.obj;
	                	LOG.d(TAG, "m_strDevMessage:" + m_strDevMessage);
	                	m_bLoginFlag = false;
	                	break;
	                	
	                // This reply only ends the current wait and sets no result.
	                case NetworkDefine.ENOTH_RES_CALENDAR:
	                	m_bLoginFlag = false;
	                	break;
				}
			}
		};
        
		@Override
		protected void onPostExecute(Integer result)
		{
			// Codes not listed here show no alert, but the connection is still closed below.
			switch (result)
			{
			case 0:
				// Both replies are space-separated. Channel names are indexed by channel number,
				// and device info tokens 0, 1 and 2 are used below.
				String[] ChannelName = m_stCGIMessage.split(" ");
				String[] DevInfoTemp = m_strDevMessage.split(" ");
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				// Device-info token 0 looks for an existing row holding this unit.
				m_Cursor = m_DataBaseAdapter.selectSiteListMac(DevInfoTemp[0]);
				if( m_Cursor.getCount() > 0 )
				{
					m_Cursor.moveToNext();
					// If the row's alias is this one, it is the entry being edited, so its old
					// channel rows are deleted to be rebuilt.
					if( m_strDeviceName.equals(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name")))) )
					{
						m_iSlistIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
						m_DataBaseAdapter.deleteChannelList(m_iSlistIndex);
					}
					else
					{
						// Another alias already holds this unit, so nothing is saved.
						UTILS.AlertDialog(getActivity(), "Unit already registed.", false);
						m_Cursor.close();
						m_DataBaseAdapter.close();
						break;
					}
				}
				else
				{
					// No row matched token 0, so the entry is found by alias instead. If that also
					// fails, nothing is saved.
					m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_strDeviceName);
					if( m_Cursor.getCount() > 0 )
					{
						m_Cursor.moveToNext();
						m_iSlistIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
						m_DataBaseAdapter.deleteChannelList(m_iSlistIndex);
					}
					else
					{
						m_Cursor.close();
						m_DataBaseAdapter.close();
						break;
					}
				}
				try
				{
					m_DataBaseAdapter.updateSiteListEditUnit(m_iSlistIndex, DevInfoTemp[0], m_strAddress, m_iPort, m_strId, 
					m_strPassword, DevInfoTemp[1], DevInfoTemp[2], m_iDeviceType);
					
					Bitmap bitmap_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.no_thumbnail);
					// One row is written per entry in m_arrChannel. ChannelName and getPTZ() are
					// read at the same index, so each needs at least that many entries.
					for( int i = 0 ; i < m_arrChannel.size() ; i++ )
					{
						// Names are URL-decoded as UTF-8. UnsupportedEncodingException skips the
						// rest and only closes the database.
						ChannelName[i] = URLDecoder.decode(ChannelName[i], "UTF-8");
						m_DataBaseAdapter.insertChannelList(m_iSlistIndex, i, ChannelName[i], bitmap_thumb, (m_NetworkAddUnit.getPTZ()[i]) ? 1 : 0);
					}
					// One placeholder bitmap is shared by all channel rows and recycled once they
					// are written.
					bitmap_thumb.recycle();
					m_Cursor.close();
					m_DataBaseAdapter.close();
					
					InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(m_edt_Id.getWindowToken(), 0);
					
					// The screen is left only after a successful save.
					getFragmentManager().popBackStack();
				}
				catch (UnsupportedEncodingException e)
				{
					m_Cursor.close();
					m_DataBaseAdapter.close();
					e.printStackTrace();
				}
				
				break;
				
			case -1:
				UTILS.AlertDialog(getActivity(), "Unknown Host", false);
				break;
				
			case -2:
			case -3:
			case 2:
			case 3:
			case 4:
			case 5:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				break;
				
			case 1:
				UTILS.AlertDialog(getActivity(), "The user name or password is incorrect.", false);
				break;
			}
			// This runs for every result code, including the early breaks above.
			NetworkClose();
			mLoagindDialog.dismiss();
		}
	}
}
