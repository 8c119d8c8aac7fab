/*
 * Collects a device's host, port, ID, password and optional name, logs into the device over the
 * network, and stores it and its channels in the local database under the group chosen when the
 * screen was opened. Pressing save validates the input, picks a name or checks it against existing
 * entries, and starts a background task. That task connects, logs in, reconnects to request
 * service and device information, fetches channel names, and returns a status code. A handler on
 * the UI thread stores each reply in shared fields and clears a volatile flag that the task polls.
 * The result either shows an error dialog or writes the site and channel rows and pops the
 * fragment off the back stack.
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
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.EXEditText;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;

/**
 * Screen fragment that is its own click listener for the three buttons and its own touch listener
 * for the five text fields.
 */
public class AddUnit extends Fragment implements View.OnClickListener, View.OnTouchListener
{
	private final String TAG = "AddUnit";

	private NetworkClass m_NetworkAddUnit = null;
	
	/**
	 * True while the background task waits for a reply. The handler, the cancel path and
	 * NetworkClose set it false, and volatile makes that write visible to the polling worker
	 * thread.
	 */
	private volatile boolean		m_bLoginFlag = true;
	private String		m_strAddress;
	private int			m_iPort;
	private String		m_strId;
	private String		m_strPassword;
	private String		m_strAlias;
	/**
	 * Session bytes from the accepted login reply, sent with the service-info and device-info
	 * requests.
	 */
	private byte[] 		m_bySid;
	/**
	 * Outcome of the exchange: 0 means login accepted, 1 to 4 are set by handler replies, and 5
	 * means polling ran out of time. doInBackground returns it.
	 */
	private int 		m_iLoginFlag;
	/**
	 * Number of 10 ms polls allowed, about ten seconds. The counter is not reset between the three
	 * waits, so they share this budget.
	 */
	private int 		TIMEOUT = 1000;
	
	private DataBaseAdapter m_DataBaseAdapter;
	private Cursor m_Cursor;
	
	private Button		m_btn_Save;
	private Button		m_btn_Cancel;
	private Button		m_btn_x;
	private EXEditText	m_edt_Alias;
	private EXEditText 	m_edt_Ip;
	private EXEditText	m_edt_Id;
	private EXEditText	m_edt_Port;
	private EXEditText	m_edt_Pwd;
	
   /**
    * Handed to each NetworkClass and cleared before each connection. Its size after the run
    * decides how many channel rows onPostExecute writes.
    */
   private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
   
   /**
    * Group row the new site is filed under. m_iSlistIndex is the new site's own index, read back
    * after insertion.
    */
   private int m_iGListIndex;
   private int m_iSlistIndex;
   /**
    * Keeps the group index in the arguments bundle so it survives the system recreating the
    * fragment.
    */
   public static AddUnit newInstance(int iGListIndex)
	{
		AddUnit f = new AddUnit();
		Bundle args = new Bundle();
		args.putInt("glist_index", iGListIndex);
		f.setArguments(args);
		return f;
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Without arguments the site goes to group 0.
		m_iGListIndex = getArguments() != null ? getArguments().getInt("glist_index") : 0;
		LOG.d(TAG,"Add Unit GList Index:"+m_iGListIndex);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState)
	{
		View v = inflater.inflate(R.layout.navigation_site_list_addunit, container, false);
		initialized(v);

		return v;
	}

	private void initialized(View v)
	{
		m_btn_Save = (Button)v.findViewById(R.id.btn_addunit_save);
		m_btn_Cancel = (Button)v.findViewById(R.id.btn_addunit_cancel);
		m_btn_x = (Button)v.findViewById(R.id.btn_addunit_dvrpwx);
		
		m_edt_Alias = (EXEditText)v.findViewById(R.id.edt_addunit_dvralias);
		m_edt_Ip = (EXEditText)v.findViewById(R.id.edt_addunit_dvraddress);
		m_edt_Id = (EXEditText)v.findViewById(R.id.edt_addunit_dvrid);
		m_edt_Port = (EXEditText)v.findViewById(R.id.edt_addunit_dvrport);
		m_edt_Pwd = (EXEditText)v.findViewById(R.id.edt_addunit_dvrpassword);

		m_btn_x.setOnClickListener(this);
		m_btn_Save.setOnClickListener(this);
		m_btn_Cancel.setOnClickListener(this);
		
		m_edt_Alias.setOnTouchListener(this);
		m_edt_Ip.setOnTouchListener(this);
		m_edt_Id.setOnTouchListener(this);
		m_edt_Port.setOnTouchListener(this);
		m_edt_Pwd.setOnTouchListener(this);
		
		m_edt_Port.setOnFocusChangeListener(new View.OnFocusChangeListener()
		{            
			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
			     // Fills in the default port whenever the port field gains or loses focus while
			     // empty.
			     if(v.getId() == R.id.edt_addunit_dvrport && m_edt_Port.getText().toString().equals(""))
			     {
			            
			            m_edt_Port.setText("7000");
			     }
			}
		});
		
		m_edt_Pwd.setOnEditorActionListener(new android.widget.TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				// Returns false so the field's normal editor action still runs after the keyboard
				// is hidden.
				UTILS.ShowNavigationBar(true);
				//키보드 내려가게 하기
				InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(m_edt_Alias.getWindowToken(), 0);
				
				return false;
			}
		});
		
		// The clear button starts hidden. The watcher below shows it only while the password has
		// text.
		m_btn_x.setVisibility(View.INVISIBLE);
		
		TextWatcher textwatcher = new TextWatcher() 
		{

			@Override
			public void afterTextChanged(Editable s)
			{

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after)
			{

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count)
			{
				//EditText 문자가 설정대로 입력이 된 다음에 알림(실시간 감지)
				if(s.length()>0)
				{
					m_btn_x.setVisibility(View.VISIBLE);
				}
				else
				{
					m_btn_x.setVisibility(View.INVISIBLE);
				}
			}
		};

		m_edt_Pwd.addTextChangedListener(textwatcher);

	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId())
		{
		case R.id.btn_addunit_save:
			// Save checks the fields in order: host, port, ID, password. An empty port is filled
			// with 7000, and the same checks then continue in the nested branch, which mirrors the
			// outer one.
			if(m_edt_Ip.getText().toString().equals(""))
			{
				toastMsg("Enter Hostname or IP");
			}
			else if(m_edt_Port.getText().toString().equals(""))
			{
				m_edt_Port.setText("7000");
				if(m_edt_Id.getText().toString().equals(""))
				{
					toastMsg("Enter ID");
				}
				else if(m_edt_Pwd.getText().toString().equals(""))
				{
					toastMsg("Enter Password");
				}
				else if(m_edt_Alias.getText().toString().equals("") == true)
				{
					m_strAlias = "";
					m_strAddress = m_edt_Ip.getText().toString();
					m_strAddress = UTILS.setRealAddress(m_strAddress);
					m_iPort = Integer.parseInt((m_edt_Port.getText().toString()));
					m_strId = m_edt_Id.getText().toString();
					m_strPassword = m_edt_Pwd.getText().toString();		
					m_strAlias = m_strAddress;
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					m_DataBaseAdapter.open();
					m_Cursor = m_DataBaseAdapter.selectSiteListName(m_strAddress);
					if(m_Cursor.getCount() > 0)
					{
						m_strAlias = m_strAddress + "_" + m_Cursor.getCount();
						m_Cursor.close();
						m_DataBaseAdapter.close();
					}
					NetworkThread networkLoginThread = new NetworkThread();
					networkLoginThread.execute();
				} 
				else
				{
					//중복체크
					m_DataBaseAdapter = new DataBaseAdapter(getActivity());
					// A name the user typed must not match an existing site. A match shows a
					// warning and nothing is sent.
					m_DataBaseAdapter.open();
					m_Cursor = m_DataBaseAdapter.selectSiteListName(m_edt_Alias.getText().toString());
					if(m_Cursor.getCount() > 0)
					{
						UTILS.AlertDialog(getActivity(), "Caution: Duplicate name exists.  Please re-enter Device name.", false);
						m_Cursor.close();
						m_DataBaseAdapter.close();
					}
					else 
					{
						m_strAlias = m_edt_Alias.getText().toString();
						m_strAddress = m_edt_Ip.getText().toString();
						m_iPort = Integer.parseInt((m_edt_Port.getText().toString()));
						m_strId = m_edt_Id.getText().toString();
						m_strPassword = m_edt_Pwd.getText().toString();		
						
						m_Cursor.close();
						m_DataBaseAdapter.close();
						m_strAddress = UTILS.setRealAddress(m_strAddress);
						NetworkThread networkLoginThread = new NetworkThread();
						networkLoginThread.execute();
					}
				}
			}
			else if(m_edt_Id.getText().toString().equals(""))
			{
				toastMsg("Enter ID");
			}
			else if(m_edt_Pwd.getText().toString().equals(""))
			{
				toastMsg("Enter Password");
			}
			else if(m_edt_Alias.getText().toString().equals("") == true)
			{
				// Same naming rule as the nested branch, used when the port was already filled in.
				m_strAlias = "";
				m_strAddress = m_edt_Ip.getText().toString();
				m_strAddress = UTILS.setRealAddress(m_strAddress);
				m_iPort = Integer.parseInt((m_edt_Port.getText().toString()));
				m_strId = m_edt_Id.getText().toString();
				m_strPassword = m_edt_Pwd.getText().toString();		
				
				m_strAlias = m_strAddress;
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				m_Cursor = m_DataBaseAdapter.selectSiteListName(m_strAddress);
				if(m_Cursor.getCount() > 0)
				{
					m_strAlias = m_strAddress + "_" + m_Cursor.getCount();
					m_Cursor.close();
					m_DataBaseAdapter.close();
				}
				NetworkThread networkLoginThread = new NetworkThread();
				networkLoginThread.execute();
			}
			else
			{
				//중복체크

				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				m_Cursor = m_DataBaseAdapter.selectSiteListName(m_edt_Alias.getText().toString());
				if(m_Cursor.getCount() > 0)
				{
					UTILS.AlertDialog(getActivity(), "Caution: Duplicate name exists.  Please re-enter Device name.", false);
					m_Cursor.close();
					m_DataBaseAdapter.close();
				}
				else 
				{
					m_strAlias = m_edt_Alias.getText().toString();
					m_strAddress = m_edt_Ip.getText().toString();
					m_iPort = Integer.parseInt((m_edt_Port.getText().toString()));
					m_strId = m_edt_Id.getText().toString();
					m_strPassword = m_edt_Pwd.getText().toString();		
					
					m_Cursor.close();
					m_DataBaseAdapter.close();
					m_strAddress = UTILS.setRealAddress(m_strAddress);
					NetworkThread networkLoginThread = new NetworkThread();
					networkLoginThread.execute();
				}
				
			}
			
		
		break;
		case R.id.btn_addunit_cancel:
			//키보드 내려가게 하기
			InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
			mgr.hideSoftInputFromWindow(m_edt_Alias.getWindowToken(), 0);
			// Cancel hides the keyboard and returns to the previous screen without saving
			// anything.
			getFragmentManager().popBackStack();
			break;

		case R.id.btn_addunit_dvrpwx:
			// Clearing the password also hides this button, through the text watcher.
			m_edt_Pwd.setText("");
			break;
			
		default:
			break;
		}
		
	}
	
	
	/**
	 * Runs the login exchange off the UI thread and turns its integer status into either a dialog
	 * or saved rows.
	 */
	private class NetworkThread extends AsyncTask<Void, Void, Integer>
	{
		private ProgressDialog mLoagindDialog;
		private String m_stCGIMessage = "";
		private String m_strDevMessage;
		private int m_iDeviceType;
		private int m_iMaxChannel;
		private int m_iTimeOut;
		
		/**
		 * Created when the task object is built in onClick on the UI thread, so replies are
		 * handled there. Each case stores its data and clears m_bLoginFlag to end the current
		 * wait.
		 */
		private Handler m_Handler = new Handler()
		{
			@Override
			public void handleMessage(Message msg)
			{
				switch(msg.what)
				{
				case 0:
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
				case NetworkDefine.ENOTH_RES_SVCINFO:
					m_iMaxChannel = msg.arg1;
					// For N channels, builds one query fragment per channel, so 2 gives
					// "&cam.ch0.name&cam.ch1.name". A count of zero or less marks the run as code
					// 4.
					if(msg.arg1 > 0)
						for(int i=0; i < msg.arg1; i++)
							m_stCGIMessage += "&cam.ch"+i+".name";
					else
						m_iLoginFlag = 4;
					LOG.i(TAG, "ENOTH_RES_SVCINFO:"+m_stCGIMessage);
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_DEVINFO:
					m_strDevMessage = (String) msg.obj;
					m_bLoginFlag = false;
					break;
				case NetworkDefine.ENOTH_RES_CGICALL:
					m_stCGIMessage = (String) msg.obj;
					m_bLoginFlag = false;
					break;
				}
			}
		};
		
		@Override
		protected void onPreExecute()
		{
			mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
			// Cancelling the dialog closes the socket and clears the wait flag so the worker
			// leaves its loop. isCancelled then skips the second phase, and AsyncTask calls
			// onCancelled instead of onPostExecute.
			mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
			{
				@Override
				public void onCancel(DialogInterface dialog)
				{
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
			// Re-armed here because an earlier run or the handler may have left it false.
			m_bLoginFlag = true;
			m_arrChannel.clear();
			// The device type is queried before the socket connection and is later stored with the
			// site.
			NetworkDiscovery httpNetworkDiscovery = new NetworkDiscovery(m_strAddress, m_iPort);
			m_iDeviceType = httpNetworkDiscovery.getDeviceType();
			int iResult;
			m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
			iResult = m_NetworkAddUnit.connect(m_strAddress, m_iPort);

			// A negative connect result is returned as is. onPostExecute maps -2 and -3 to the
			// network error and -1 to "Unknown Host".
			if(iResult < 0)
				return iResult;

			if(m_NetworkAddUnit.sendLogin(m_strId, m_strPassword))
			{
				// Polls every 10 ms until the handler answers. Reaching the shared limit sets code
				// 5 and leaves the loop.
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
					} catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			else
			{
				return -1;
			}
			
			m_arrChannel.clear();
			m_bLoginFlag = true;
			
			// NetworkClose may have nulled the connection during cancellation.
			if(m_NetworkAddUnit == null)
				return -1;
			m_NetworkAddUnit.close();
			
			// Only an accepted, uncancelled login opens a second connection, which uses the
			// session bytes for service and device information.
			if(m_iLoginFlag == 0 && !isCancelled())
			{
				m_NetworkAddUnit = new NetworkClass(m_Handler, m_arrChannel);
				iResult = m_NetworkAddUnit.connect(m_strAddress, m_iPort);
				
				if(iResult < 0)
					return iResult;
				
				if(!m_NetworkAddUnit.sendSvcInfo(m_bySid))
				{
					return -1;
				}
				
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
					} catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}

				// Turns the per-channel query built by the handler into a space-separated list of
				// names. The same object also reports whether the account is an administrator.
				NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(m_strAddress, m_iPort, m_strId, m_strPassword, m_stCGIMessage, m_iMaxChannel);
				m_stCGIMessage = httpNetworkGetChannelName.getChannelName(null);
				NetworkLive.g_bAdminAccount = httpNetworkGetChannelName.getAdmin();
				// Re-armed before the device-info wait so the next reply ends it.
				m_bLoginFlag = true;
				
				if(m_NetworkAddUnit == null)
					return -1;
				if( !m_NetworkAddUnit.sendDevInfo(m_bySid) )
				{
					return -1;
				}
				while( m_bLoginFlag )
				{
					try
					{
						Thread.sleep(10);
						if(m_iTimeOut++ >= TIMEOUT)
						{
							m_iLoginFlag = 5;
							break;	
						}
					} catch(InterruptedException e)
					{
						e.printStackTrace();
					}
				}
			}
			
			// Stays 0 unless a later reply or a timeout changed it, for example to 4 from a zero
			// channel count or to 5 after polling ran out.
			return m_iLoginFlag;
		}

		@Override
		protected void onPostExecute(Integer result)
		{
			String[] ChannelName;
			String[] DevInfoTemp;
			Bitmap bitmap_thumb;
			// -3, -2 and 2 to 5 all show the same connection error.
			switch(result)
			{
			case -3:
			case -2:
			case 2:
			case 3:
			case 4:
			case 5:
				UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
				break;
			case 1:
				UTILS.AlertDialog(getActivity(), "The user name or password is incorrect.", false);
				break;
			case -1:
				UTILS.AlertDialog(getActivity(), "Unknown Host", false);
				break;
			case 0:
				// Channel names and device info are space-separated. Device field 0 looks up
				// existing sites so the same unit is not stored twice, and fields 1 and 2 are
				// stored with the new row.
				ChannelName = m_stCGIMessage.split(" ");
				DevInfoTemp = m_strDevMessage.split(" ");
				
				m_DataBaseAdapter = new DataBaseAdapter(getActivity());
				m_DataBaseAdapter.open();
				m_Cursor = m_DataBaseAdapter.selectSiteListMac(DevInfoTemp[0]); 

				if(m_Cursor.getCount() > 0)
				{
					UTILS.AlertDialog(getActivity(), "Unit already registed.", false);
					m_Cursor.close();
					m_DataBaseAdapter.close();
				}
				else
				{		
				
						if(m_strAlias.equals(""))
						{
							m_strAlias = m_strAddress;
						}
					
						m_DataBaseAdapter.insertSiteList(m_iGListIndex, 99, m_strAlias, DevInfoTemp[0], m_strAddress, m_iPort, m_strId, m_strPassword, DevInfoTemp[1], DevInfoTemp[2], R.drawable.state_login, m_iDeviceType);
						// The new row is read back by its name to get its slist_index, which keys
						// the channel rows.
						m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_strAlias);
						m_Cursor.moveToNext();
						m_iSlistIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
					
						bitmap_thumb = BitmapFactory.decodeResource(getResources(), R.drawable.no_thumbnail);
						// Writes one row per channel the connection reported, each with the shared
						// placeholder thumbnail and a PTZ flag of 1 or 0. Names arrive URL-encoded
						// and are decoded as UTF-8.
						for(int i=0; i<m_arrChannel.size(); i++)
						{
							try { ChannelName[i] = URLDecoder.decode(ChannelName[i], "UTF-8"); }
							catch (UnsupportedEncodingException e) { e.printStackTrace();
							m_Cursor.close();
							m_DataBaseAdapter.close();
								break; }
							m_DataBaseAdapter.insertChannelList(m_iSlistIndex, i, ChannelName[i], bitmap_thumb, (m_NetworkAddUnit.getPTZ()[i])?1:0);						
						}

						// The placeholder bitmap is recycled only after all channel rows have been
						// written with it.
						bitmap_thumb.recycle();
						
					m_Cursor.close();
					m_DataBaseAdapter.close();

					//키보드 내려가게 하기
					InputMethodManager mgr = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(m_edt_Alias.getWindowToken(), 0);
					getFragmentManager().popBackStack();
				}
				break;
			default:
				break;
			}
			// Runs for every result, so the socket and the progress dialog are released on error
			// paths as well as success.
			NetworkClose();
			mLoagindDialog.dismiss();
		}
	}
	

	private void NetworkClose()
	{
		// A second call does nothing because the field is nulled. Clearing m_bLoginFlag also
		// releases a worker that is still waiting.
		if(m_NetworkAddUnit != null)
		{
			m_NetworkAddUnit.close();
			m_NetworkAddUnit = null;
			m_bLoginFlag = false;
			LOG.e(TAG,"Network Socket Close");
		}
	}


	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// When the finger lifts over a field, hides the navigation bar and switches the soft
		// keyboard layout. Returning false lets the field still take focus and place the cursor.
		switch(event.getAction())
		{
		case MotionEvent.ACTION_UP:
			UTILS.ShowNavigationBar(false);
			UTILS.setSoftKeyboardLayout(getActivity(), true);
			break;
		}
		return false;
	}

	@Override
	public void onDestroy()
	{
		LOG.e(TAG,"onDestroy:"+TAG);
		// Undoes the keyboard layout and navigation bar changes that onTouch made while the fields
		// were used.
		UTILS.setSoftKeyboardLayout(getActivity(), false);
		UTILS.ShowNavigationBar(true);
		super.onDestroy();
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
	
	private void toastMsg(String msg)
	{
		// Short toast for the missing-field messages raised by save.
		Toast toast = Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT);
		toast.show();
	}
	
}
