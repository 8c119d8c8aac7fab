/*
 * Lets the user pick a playback start time inside a device's recorded range and then launches
 * video playback. onCreate reads back the arguments that newInstance stored. onCreateView builds
 * the wheels from NetworkLive's recording start and end times, read in GMT. Every wheel change
 * rebuilds the chosen time, checks it against that range and updates m_bFlag and m_iPlayBackTime.
 * Pressing play runs PlayBackThread with m_handler; its message 34 opens VideoPlayView and sends
 * the chosen time over NetworkLive's playback socket, sometimes after a cellular data warning,
 * while failures close that socket.
 */
package com.velledex.mobile3.fragment.content;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.activity.VideoPlayView;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.thread.PlayBackThread;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class PlaybackTimeSet extends Fragment implements View.OnClickListener {
	private final String TAG = "PlaybackTimeSet";
	/**
	 * Passed through unchanged to VideoPlayView under "PTZList".
	 */
	private boolean[] m_bPTZList;

	private TextView m_txtTitle;
	private TextView m_txtStartTime;
	private TextView m_txtEndTime;

	private Button m_btnBack;
	private Button m_btnPlay;

	private int m_iYear;
	private int m_iMonth;
	private int m_iHour;
	private int m_iMin;
	private int m_iDay;
	/**
	 * Days per month, indexed by month minus one; filled in onCreateView, with February's entry
	 * rewritten by setWheelDayAdapter for the selected year.
	 */
	private	int[] m_arriDay = new int[12];
	
	//AddTimeSetWheelView
	private WheelView m_wheelYear;
	private WheelView m_wheelMonth;
	private WheelView m_wheelDay;
	private WheelView m_wheelHour;
	private WheelView m_wheelMin;
	
	/**
	 * Recording start split into GMT fields; m_iRecStartYear is also the offset that maps
	 * year-wheel items to years.
	 */
	private int m_iRecStartYear;
	private int m_iRecStartMonth;
	private int m_iRecStartDay;
	private int m_iRecStartHour;
	private int m_iRecStartMin;
	
	private String m_strDeviceName;
	private Intent m_Intent;
	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	private int m_iChannelNumber;
	/**
	 * True while the wheel selection lies strictly inside the recording range; starts true so the
	 * default time can be played without touching any wheel.
	 */
	private boolean m_bFlag = true;
	private long m_lRecStartTime;
	private long m_lRecEndTime;
	
	/**
	 * Chosen start time in seconds since the epoch, whereas m_lRecStartTime and m_lRecEndTime are
	 * in milliseconds.
	 */
	private int m_iPlayBackTime;
	
	private int m_iDeviceType;
	
	/**
	 * Packs the arguments into a Bundle so they survive fragment re-creation; onCreate reads them
	 * back under the same keys.
	 */
	public static PlaybackTimeSet newInstance(String Device,int channel,ArrayList<Integer> arr,boolean[] ptz,int type) {
		PlaybackTimeSet f = new PlaybackTimeSet();
		
		Bundle args = new Bundle();
		args.putString("devicename", Device);
		args.putInt("channelnumber", channel);
		args.putIntegerArrayList("channelarray", arr);
		args.putBooleanArray("PTZList", ptz);
		args.putInt("DeviceType", type);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each field falls back to null or 0 when no arguments were set.
		m_strDeviceName = getArguments() != null ? getArguments().getString(
				"devicename") : null;
		
		m_iChannelNumber = getArguments() != null ? getArguments().getInt(
				"channelnumber") : 0;
		m_arrChannel = getArguments()!=null ? getArguments().getIntegerArrayList(
				"channelarray") : null;
		m_bPTZList = getArguments()!=null ? getArguments().getBooleanArray(
				"PTZList") : null;
		m_iDeviceType = getArguments()!=null ? getArguments().getInt(
				"DeviceType") : 0;
		
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		final View v = inflater.inflate(R.layout.navigation_search_list_playbacktimeset,
				container, false);
		// February starts at 28 and is only corrected for leap years once setWheelDayAdapter runs.
		m_arriDay[0] = 31;
		m_arriDay[1] = 28;
		m_arriDay[2] = 31;
		m_arriDay[3] = 30;
		m_arriDay[4] = 31;
		m_arriDay[5] = 30;
		m_arriDay[6] = 31;
		m_arriDay[7] = 31;
		m_arriDay[8] = 30;
		m_arriDay[9] = 31;
		m_arriDay[10] = 30;
		m_arriDay[11] = 31;
		
		
		initialized(v);
		return v;
	}

	private void initialized(View v) {
		m_txtTitle = (TextView) v
				.findViewById(R.id.txt_playbacktimeset_title);
		m_txtStartTime = (TextView) v
				.findViewById(R.id.txt_playbacktimeset_start);
		m_txtEndTime = (TextView) v
				.findViewById(R.id.txt_playbacktimeset_end);
		
		
		
		m_btnBack = (Button) v.findViewById(R.id.btn_playbacktimeset_back);
		m_btnPlay = (Button) v.findViewById(R.id.btn_playbacktimeset_next);
		
		m_wheelYear = (WheelView) v.findViewById(R.id.wheel_year);
		m_wheelMonth = (WheelView) v.findViewById(R.id.wheel_month);
		m_wheelDay = (WheelView) v.findViewById(R.id.wheel_day);
		m_wheelHour = (WheelView) v.findViewById(R.id.wheel_hour);
		m_wheelMin = (WheelView) v.findViewById(R.id.wheel_min);

		m_txtTitle.setText("Playback : " + m_strDeviceName);
		m_txtTitle.setSelected(true);
		m_btnBack.setOnClickListener(this);
		m_btnPlay.setOnClickListener(this);
		
		// NetworkLive holds the bounds in seconds; multiplying as long avoids int overflow, since
		// for example 2,000,000,000 s times 1000 exceeds the int range.
		m_lRecStartTime = ((long)NetworkLive.g_iStartTime*(long)1000);
		m_lRecEndTime = ((long)NetworkLive.g_iEndTime*(long)1000);
		
		// default playback starts one minute before the end of the recording
		m_iPlayBackTime = (int) (m_lRecEndTime/1000)-60;
		
		m_txtStartTime.setText(UTILS.getTimeStringUTC(m_lRecStartTime));
		m_txtEndTime.setText(UTILS.getTimeStringUTC(m_lRecEndTime));
		
		Calendar c = Calendar.getInstance();
		// All fields are read in GMT, matching the getTimeStringUTC texts above and the GMT
		// calendar used in wheelListener.
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		
		c.setTimeInMillis(m_lRecStartTime);
		
		m_iRecStartYear = c.get(Calendar.YEAR);
		m_iRecStartMonth = c.get(Calendar.MONTH)+1;
		m_iRecStartDay = c.get(Calendar.DAY_OF_MONTH);
		m_iRecStartHour = c.get(Calendar.HOUR_OF_DAY);
		m_iRecStartMin = c.get(Calendar.MINUTE);
		
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(m_lRecEndTime);
		
		// The year wheel spans only the years from recording start to recording end, with item 0
		// being m_iRecStartYear.
		m_wheelYear.setViewAdapter(new NumericWheelAdapter(getActivity(), m_iRecStartYear, c.get(Calendar.YEAR)));
		m_wheelMonth.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 12));
		m_wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, 31));
		m_wheelHour.setViewAdapter(new NumericWheelAdapter(getActivity(), 00, 23));
		m_wheelMin.setViewAdapter(new NumericWheelAdapter(getActivity(), 00, 59));
		
		m_iYear = c.get(Calendar.YEAR);
		m_iMonth = c.get(Calendar.MONTH)+1;
		m_iDay = c.get(Calendar.DAY_OF_MONTH);
		m_iHour = c.get(Calendar.HOUR_OF_DAY);
		m_iMin = c.get(Calendar.MINUTE);
		
		
		// Wheel items are offsets: year minus start year, zero-based month, day minus one, and
		// hour and minute unchanged; so a start year Y and end year Y+1 put the year wheel on item
		// 1.
		m_wheelYear.setCurrentItem(c.get(Calendar.YEAR)-m_iRecStartYear);
		m_wheelMonth.setCurrentItem(c.get(Calendar.MONTH));
		m_wheelDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH)-1);
		m_wheelHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		m_wheelMin.setCurrentItem(c.get(Calendar.MINUTE));

		// Listeners are added only after positioning, so the initial setCurrentItem calls do not
		// run the range check.
		m_wheelYear.addChangingListener(wheelListener);
		m_wheelMonth.addChangingListener(wheelListener);
		m_wheelDay.addChangingListener(wheelListener);
		m_wheelHour.addChangingListener(wheelListener);
		m_wheelMin.addChangingListener(wheelListener);
		
		// The year wheel stays non-cyclic so it cannot wrap past the recorded years; the other
		// wheels wrap around.
		m_wheelDay.setCyclic(true);
		m_wheelMonth.setCyclic(true);
		m_wheelHour.setCyclic(true);
		m_wheelMin.setCyclic(true);	
		
		// shrink the texts while the end time does not fit on one line, at most twice
		m_wheelMin.post(new Runnable() {
		public void run() { 
			int count=0;
			while (true) {
				LOG.i(TAG,"WheelView:"+m_txtEndTime.getLineCount());
				
				// Each pass with the end text still on more than one line shrinks one step; after
				// two steps count is 2 and the loop stops whatever the line count.
				if(m_txtEndTime.getLineCount()>1 && count!=2){
					switch (count) {
					case 0:
						m_txtStartTime.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
						m_txtStartTime.setTypeface(null,Typeface.BOLD);
						m_txtEndTime.setTextAppearance(getActivity(), android.R.style.TextAppearance_Medium);
						m_txtEndTime.setTypeface(null,Typeface.BOLD);
						setTextSize(24);//wheel main text size
						break;
		             case 1:
		            	m_txtStartTime.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
						m_txtStartTime.setTypeface(null,Typeface.BOLD);
						m_txtEndTime.setTextAppearance(getActivity(), android.R.style.TextAppearance_Small);
						m_txtEndTime.setTypeface(null,Typeface.BOLD);
						setTextSize(20);//wheel main text size
						break;
					}
					count++;
				}
				else
					break;
	            UTILS.SLEEP(10);
	         } 
			}
		});
	}
	
    
    /**
     * Applies the size to every wheel's current adapter; each must be an AbstractWheelTextAdapter
     * for the cast to succeed.
     */
    private void setTextSize(int size){
    	AbstractWheelTextAdapter wheevidw;
    	wheevidw=(AbstractWheelTextAdapter)m_wheelYear.getViewAdapter();
    	wheevidw.setTextSize(size);
    	wheevidw=(AbstractWheelTextAdapter)m_wheelDay.getViewAdapter();
    	wheevidw.setTextSize(size);
    	wheevidw=(AbstractWheelTextAdapter)m_wheelMonth.getViewAdapter();
    	wheevidw.setTextSize(size);
    	wheevidw=(AbstractWheelTextAdapter)m_wheelHour.getViewAdapter();
    	wheevidw.setTextSize(size);
    	wheevidw=(AbstractWheelTextAdapter)m_wheelMin.getViewAdapter();
    	wheevidw.setTextSize(size);
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_playbacktimeset_next:
			// A request starts only when the selection is inside the range; 34 is the code
			// m_handler treats as success.
			if(m_bFlag){
				new PlayBackThread(getActivity(), m_handler, m_arrChannel, 34).execute();
			}
			else{
				UTILS.AlertDialog(getActivity(),"Invalid date/time for playback.",false);
			}
			break;
		case R.id.btn_playbacktimeset_back:
			getFragmentManager().popBackStack();
			break;
		default:
			break;
		}
	}
	
	/**
	 * Reacts to code 34 by starting playback and to code 32 by reporting missing video data; other
	 * codes are ignored.
	 */
	private Handler m_handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
				case 34:
					// State 3 starts playback at once, any other state except -1 goes through the
					// optional cellular warning, and -1 shows an error and closes the socket.
					if(NetworkLive.g_iNetworkState == 3){
			    		m_Intent = new Intent(getActivity(), VideoPlayView.class);
			    		m_Intent.putExtra("PlayMode", 34);
						m_Intent.putExtra("FirstStartChannel", m_iChannelNumber);
			 			m_Intent.putExtra("ChannelArray", m_arrChannel);
			 			m_Intent.putExtra("PlaybackSpeed", 1);
			 			m_Intent.putExtra("PlaybackState", 2);
			 			m_Intent.putExtra("PTZList", m_bPTZList);
						m_Intent.putExtra("DeviceType", m_iDeviceType);
						
						getActivity().startActivity(m_Intent);
						
						// The playback activity is started before the start command carrying
						// m_iPlayBackTime is sent on the shared socket.
						NetworkLive.g_PlayBackSocket.sendPlayBackStart(0,m_iPlayBackTime);						

						break;
					}
					else if( NetworkLive.g_iNetworkState != -1 ){
				        // With the warning flag set, the user must press OK before the same intent
				        // and start command are sent; Cancel closes the playback socket instead.
				        if(NetworkLive.g_bNetworkWarning){
				        	final Dialog mDialog = new Dialog(getActivity());
				        	mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
				        	mDialog.setContentView(R.layout.dialog_utils_alert);
				        	
				        	Button btn_ok = (Button)mDialog.findViewById(R.id.dlg_btn_utils_alert_ok);
				        	Button btn_cancel = (Button)mDialog.findViewById(R.id.dlg_btn_utils_alert_cancel);
				        	
				        	TextView txt_message = (TextView)mDialog.findViewById(R.id.dlg_txt_utils_alert_msg);
				        	txt_message.setText("Connecting via 3G/4G LTE celluar network. You may incur added data charges from your carrier.");
				        	
				     	   	btn_ok.setOnClickListener(new android.view.View.OnClickListener(){

				     	   		@Override
				     	   		public void onClick(View v) {
				     	   			mDialog.dismiss();
				     	   		
				     	   			m_Intent = new Intent(getActivity(), VideoPlayView.class);
				     	    		m_Intent.putExtra("PlayMode", 34);
				     				m_Intent.putExtra("FirstStartChannel", m_iChannelNumber);
				     	 			m_Intent.putExtra("ChannelArray", m_arrChannel);
				     	 			m_Intent.putExtra("PlaybackSpeed", 1);
				     	 			m_Intent.putExtra("PlaybackState", 2);
				     	 			m_Intent.putExtra("PTZList", m_bPTZList);
				     				m_Intent.putExtra("DeviceType", m_iDeviceType);
				     				
				     				getActivity().startActivity(m_Intent);
				     				
				     				NetworkLive.g_PlayBackSocket.sendPlayBackStart(0,m_iPlayBackTime);
				     	   		}
				            	
				            });
				     	   	
			            	btn_cancel.setOnClickListener(new android.view.View.OnClickListener(){
			
			            		@Override
			            		public void onClick(View v) {
			            			mDialog.dismiss();
			            			
			            			NetworkClose();
			            		}
			                	
			                });
			            	
			            	mDialog.show();
				        
				        }
	     	   			else{
	     	   	    		m_Intent = new Intent(getActivity(), VideoPlayView.class);
	     	   	    		m_Intent.putExtra("PlayMode", 34);
			     			m_Intent.putExtra("FirstStartChannel", m_iChannelNumber);
			     	 		m_Intent.putExtra("ChannelArray", m_arrChannel);
			     	 		m_Intent.putExtra("PlaybackSpeed", 1);
			     	 		m_Intent.putExtra("PlaybackState", 2);
			     	 		m_Intent.putExtra("PTZList", m_bPTZList);
			     	 		m_Intent.putExtra("DeviceType", m_iDeviceType);
			     	 		
			     	 		getActivity().startActivity(m_Intent);
			     	 		
			     	 		NetworkLive.g_PlayBackSocket.sendPlayBackStart(0,m_iPlayBackTime);
	     	   			}

					}
					else{
						UTILS.AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
						NetworkClose();
					}
				break;
				case 32:
					// Reports that no video data could be read and releases the playback socket.
					UTILS.AlertDialog(getActivity(), "Cannot access video data.  Please check your record settings.", false);
					NetworkClose();
					break;
			}
		}
	};

	
	/**
	 * Updates only the field of the wheel that moved, then rebuilds the full date in GMT and
	 * revalidates it.
	 */
	private OnWheelChangedListener wheelListener = new OnWheelChangedListener() {
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) {
			if(wheel==m_wheelYear){
				// The day range is rebuilt from the wheels' positions before m_iYear or m_iMonth
				// is updated, which is why setWheelDayAdapter reads the wheels directly.
				setWheelDayAdapter();
				m_iYear = m_wheelYear.getCurrentItem()+m_iRecStartYear;
				
				LOG.d(TAG, "m_wheelYear:"+m_iYear);
			}
			else if(wheel==m_wheelMonth){
				setWheelDayAdapter();
				m_iMonth = m_wheelMonth.getCurrentItem()+1;
				// Clamps the day when the new month is shorter; for example day 31 moved to April
				// becomes 30 and the day wheel goes to item 29.
				if(m_iDay > m_arriDay[m_iMonth-1]){
					m_iDay = m_arriDay[m_iMonth-1];
					m_wheelDay.setCurrentItem(m_iDay-1);
				}
				
				LOG.d(TAG, "m_wheelMonth:"+m_iMonth);
			}
			else if(wheel==m_wheelDay){
				
				m_iDay = m_wheelDay.getCurrentItem()+1;
				
				LOG.d(TAG, "m_wheelDay:"+m_iDay);
			}
			else if(wheel==m_wheelHour){
				m_iHour = m_wheelHour.getCurrentItem();
				
				LOG.d(TAG, "Hour:"+m_iHour);
			}
			else if(wheel==m_wheelMin){
				m_iMin = m_wheelMin.getCurrentItem();
				
				LOG.d(TAG, "m_wheelMin:"+m_iMin);
			}
			
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getTimeZone("GMT"));
			
			// Calendar months are zero-based, hence m_iMonth-1; seconds are forced to 0.
			c.set(m_iYear, m_iMonth-1, m_iDay, m_iHour, m_iMin, 0);
			
			// Both bounds are strict, so a time exactly at the start or end is rejected; on
			// rejection m_iPlayBackTime keeps its last value.
			if (!(m_lRecStartTime<c.getTimeInMillis()&&m_lRecEndTime>c.getTimeInMillis())) {
				m_bFlag = false;
			}
			else{
				m_bFlag = true;
				m_iPlayBackTime = (int) (c.getTimeInMillis()/1000);
				
				LOG.d(TAG, "TIME:"+UTILS.getTimeStringUTC(m_iPlayBackTime*1000L));
				LOG.d(TAG, "TIME1:"+m_iPlayBackTime);
				LOG.d(TAG, "TIME2:"+NetworkLive.g_iEndTime);
				
			}
		}
	};

	/**
	 * Rebuilds the day wheel's range for the month on the month wheel, taking February's length
	 * from the year on the year wheel.
	 */
	private void setWheelDayAdapter(){
		int temp;
		if(m_wheelMonth.getCurrentItem()==1){
			temp = m_wheelYear.getCurrentItem()+m_iRecStartYear;
			m_arriDay[1] = setFebruaryDay(temp);
			m_wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, m_arriDay[1]));
		}
		else
			m_wheelDay.setViewAdapter(new NumericWheelAdapter(getActivity(), 1, m_arriDay[m_wheelMonth.getCurrentItem()]));
	}
	
	/**
	 * Gregorian leap rule: year 8 gives 29, year 100 gives 28 and year 400 gives 29.
	 */
	private int setFebruaryDay(int year){
		if ((year % 4 == 0) && (year % 100 != 0) || (year % 400 == 0)){
			return 29;
		}
		else
			return 28;
	}
	
	/**
	 * Closes the shared playback socket and clears the reference so other users of NetworkLive see
	 * null; a second call finds null and only logs.
	 */
	private void NetworkClose(){
		if(NetworkLive.g_PlayBackSocket != null){
			NetworkLive.g_PlayBackSocket.close();
			NetworkLive.g_PlayBackSocket = null;			
		}
		LOG.e(TAG, "Network Socket Close");
	}
	
	@Override
	public void onDestroy() {
		LOG.e(TAG, "Destroy");
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		LOG.e(TAG, "onPause");
		// Pausing also pops the fragment back stack, so returning to this screen is not expected
		// after the app is paused.
		getFragmentManager().popBackStack();
		super.onDestroyView();
	}

}
