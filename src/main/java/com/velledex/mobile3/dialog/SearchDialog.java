/*
 * Lets the user pick a playback date and minute on five wheels, bounded by the recording range
 * that NetworkLive holds as start and end seconds, with all fields read and built in UTC. The
 * constructor sizes the window from the display, shows the range and then calls initWheelData,
 * which fills the wheels and positions them at the recording end. Every wheel change goes through
 * wheelListener. It updates the cached year, month, day, hour and minute fields, rebuilds a UTC
 * time from them, and sets m_bFlag and m_iPlayBackTime. onClick passes 1 with the chosen seconds,
 * or 0 on cancel, to the listener and then dismisses.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.view.Display;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.Calendar;
import java.util.TimeZone;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.AbstractWheelTextAdapter;
import kankan.wheel.widget.adapters.NumericWheelAdapter;

public class SearchDialog extends Dialog implements android.view.View.OnClickListener
{
	private final String TAG = "SearchDialog";
	
	public interface SearchDialogListener {
		/**
		 * nResult is 1 when OK is pressed with a valid time and 0 on cancel; nPlaybackTime is
		 * epoch seconds in UTC, or 0 on cancel.
		 */
		void SearchDialogReturnValue(int nResult, int nPlaybackTime);
	}
	
	private TextView m_txtStartTime, m_txtEndTime;
	private Button m_btnOk, m_btnCancel;  
	private WheelView m_wheelYear, m_wheelMonth, m_wheelDay, m_wheelHour, m_wheelMin;
	/**
	 * Days per month, indexed from 0 for January; entry 1 is overwritten with 28 or 29 whenever
	 * February is on the month wheel.
	 */
	private int[] m_arriDay = new int[12];
	private Context m_Context;
	/**
	 * Cached selection with a 1-based month; wheelListener combines all five into the playback
	 * time.
	 */
	private int m_iYear, m_iMonth, m_iDay, m_iHour, m_iMin;
	private SearchDialogListener m_Listener;
	/**
	 * Recording bounds in milliseconds; a selection must fall strictly between them.
	 */
	private long m_lRecStartTime, m_lRecEndTime;
	/**
	 * Only the year is read back, as the offset of the year wheel: item 0 is the recording start
	 * year.
	 */
	private int m_iRecStartYear, m_iRecStartMonth, m_iRecStartDay, m_iRecStartHour, m_iRecStartMin;
	/**
	 * Chosen playback time in epoch seconds, which is the value handed to the listener.
	 */
	private int m_iPlayBackTime;
	/**
	 * True while the last wheel selection lay strictly inside the recording range; it starts true
	 * so OK without touching a wheel returns the default time.
	 */
	private boolean m_bFlag = true;
	
	public SearchDialog(Context context, SearchDialogListener _listener)
	{
		super(context);
		m_Context = context;
		m_Listener = _listener;
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_search_playback);
		
		// Mode 2 uses larger ratios with a landscape variant; for example, a 1080 px wide portrait
		// display gives 1080 * 0.9375 = 1012 px width.
		if(UTILS.DISPLAY_MODE == 2)
		{
	        WindowManager.LayoutParams lp = getWindow().getAttributes();
	        Display dp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        
	        float ratio_w = 0.9375f, ratio_h = 0.7291667f;
	        if(UTILS.isLandscape(m_Context) == true)
	        {
	        	ratio_w = 0.78125f;
	        	ratio_h = 0.9583333f;
	        }
	        
	        lp.width = (int) (dp.getWidth() * ratio_w);
	        lp.height = (int) (dp.getHeight() * ratio_h);
	        getWindow().setAttributes(lp);
        }
        else
        {
        	WindowManager.LayoutParams lp = getWindow().getAttributes();
	        Display dp = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
	        
	        float ratio_w = 0.390625f, ratio_h = 0.625f;
	        
	        lp.width = (int) (dp.getWidth() * ratio_w);
	        lp.height = (int) (dp.getHeight() * ratio_h);
	        getWindow().setAttributes(lp);
        }
		
        m_txtStartTime = (TextView)findViewById(R.id.dlg_txt_search_start);
		m_txtEndTime = (TextView)findViewById(R.id.dlg_txt_search_end);
		m_btnOk = (Button)findViewById(R.id.dlg_btn_search_ok);
		m_btnCancel = (Button)findViewById(R.id.dlg_btn_search_cancel);
		m_btnOk.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
				
		// The 1000L operand makes the multiplication long, so second counts past about 2.1 million
		// do not overflow int.
		m_lRecStartTime = NetworkLive.g_iStartTime*1000L;
		m_lRecEndTime = NetworkLive.g_iEndTime*1000L;
		// The default is one minute before the recording end; for example, an end of 1700000000 s
		// gives 1699999940.
		m_iPlayBackTime = (int) (m_lRecEndTime/1000L) - 60;
		
		m_txtStartTime.setText("From : " + UTILS.getTimeStringUTC(m_lRecStartTime));
		m_txtEndTime.setText("To   : " + UTILS.getTimeStringUTC(m_lRecEndTime));		
		
		// Must run after the bounds are set, because initWheelData reads m_lRecStartTime and
		// m_lRecEndTime.
		initWheelData();
	}
	
	private void initWheelData()
	{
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
		
		m_wheelYear = (WheelView)findViewById(R.id.dlg_wheel_year);
		m_wheelMonth = (WheelView) findViewById(R.id.dlg_wheel_month);
		m_wheelDay = (WheelView) findViewById(R.id.dlg_wheel_day);
		m_wheelHour = (WheelView) findViewById(R.id.dlg_wheel_hour);
		m_wheelMin = (WheelView) findViewById(R.id.dlg_wheel_min);	
		
		Calendar c = Calendar.getInstance();
		// GMT keeps the wheel fields consistent with the UTC strings shown in the two text views.
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(m_lRecStartTime);
		
		m_iRecStartYear = c.get(Calendar.YEAR);
		m_iRecStartMonth = c.get(Calendar.MONTH) + 1;
		m_iRecStartDay = c.get(Calendar.DAY_OF_MONTH);
		m_iRecStartHour = c.get(Calendar.HOUR_OF_DAY);
		m_iRecStartMin = c.get(Calendar.MINUTE);
		
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(m_lRecEndTime);
		
		// The year wheel spans the start year to the end year, so an item index equals the year
		// minus m_iRecStartYear.
		m_wheelYear.setViewAdapter(new NumericWheelAdapter(getContext(), m_iRecStartYear, c.get(Calendar.YEAR)));
		m_wheelMonth.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 12));
		m_wheelDay.setViewAdapter(new NumericWheelAdapter(getContext(), 1, 31));
		m_wheelHour.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 23));
		m_wheelMin.setViewAdapter(new NumericWheelAdapter(getContext(), 0, 59));
		
		// The selection starts at the recording end, while m_iPlayBackTime keeps its
		// 60-second-earlier default until a wheel fires.
		m_iYear = c.get(Calendar.YEAR);
		m_iMonth = c.get(Calendar.MONTH) + 1;
		m_iDay = c.get(Calendar.DAY_OF_MONTH);
		m_iHour = c.get(Calendar.HOUR_OF_DAY);
		m_iMin = c.get(Calendar.MINUTE);
		
		m_wheelYear.setCurrentItem(c.get(Calendar.YEAR) - m_iRecStartYear);
		// Calendar.MONTH is already 0-based, so it maps straight to a wheel item; the day needs
		// minus 1.
		m_wheelMonth.setCurrentItem(c.get(Calendar.MONTH));
		m_wheelDay.setCurrentItem(c.get(Calendar.DAY_OF_MONTH) - 1);
		m_wheelHour.setCurrentItem(c.get(Calendar.HOUR_OF_DAY));
		m_wheelMin.setCurrentItem(c.get(Calendar.MINUTE));
		
		m_wheelYear.addChangingListener(wheelListener);
		m_wheelMonth.addChangingListener(wheelListener);
		m_wheelDay.addChangingListener(wheelListener);
		m_wheelHour.addChangingListener(wheelListener);
		m_wheelMin.addChangingListener(wheelListener);
		
		// The year wheel is left non-cyclic so it cannot wrap outside the recorded years.
		m_wheelDay.setCyclic(true);
		m_wheelMonth.setCyclic(true);
		m_wheelHour.setCyclic(true);
		m_wheelMin.setCyclic(true);
		
		// Shrink the texts step by step while the end time does not fit on one line
		m_wheelMin.post(new Runnable()
		{
			public void run()
			{	
				// Runs after layout so getLineCount reflects measured text; at most two shrink
				// steps are tried (medium text with wheel size 24, then small with 20), stopping
				// as soon as the end line fits.
				int count = 0;
				while(true)
				{
					LOG.i(TAG, "WheelView:" + m_txtEndTime.getLineCount());
					if(m_txtEndTime.getLineCount() <= 1 || count == 2)
						return;
					
					switch(count)
					{
					case 0:
						m_txtStartTime.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
						m_txtStartTime.setTypeface(null, Typeface.BOLD);
						
						m_txtEndTime.setTextAppearance(getContext(), android.R.style.TextAppearance_Medium);
						m_txtEndTime.setTypeface(null, Typeface.BOLD);
						
						setTextSize(24);
						break;
									
					case 1:
						m_txtStartTime.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
						m_txtStartTime.setTypeface(null, Typeface.BOLD);
						
						m_txtEndTime.setTextAppearance(getContext(), android.R.style.TextAppearance_Small);
						m_txtEndTime.setTypeface(null, Typeface.BOLD);
						
						setTextSize(20);
						break;
					}
					count++;
					UTILS.SLEEP(10);
				}
			}
		});
	}
	
	/**
	 * Each adapter is cast to AbstractWheelTextAdapter; all five hold the NumericWheelAdapter
	 * instances set in initWheelData.
	 */
	private void setTextSize(int nSize)
	{
		((AbstractWheelTextAdapter)m_wheelYear.getViewAdapter()).setTextSize(nSize);
		((AbstractWheelTextAdapter)m_wheelDay.getViewAdapter()).setTextSize(nSize);
		((AbstractWheelTextAdapter)m_wheelMonth.getViewAdapter()).setTextSize(nSize);
		((AbstractWheelTextAdapter)m_wheelHour.getViewAdapter()).setTextSize(nSize);
		((AbstractWheelTextAdapter)m_wheelMin.getViewAdapter()).setTextSize(nSize);
	}
	
	/**
	 * Rebuilds the day wheel for the month now on the month wheel, and clamps the cached day if it
	 * exceeds that month; for example, day 31 then April (item 3) gives m_iDay 30 and day item 29.
	 */
	private void setWheelDayAdapter()
	{
		int nFebruaryDay;
		
		if(m_wheelMonth.getCurrentItem() == 1)			// February
		{
			// Reads the year from the wheel position rather than m_iYear, because the listener
			// updates m_iYear only after this call.
			nFebruaryDay = setFebruaryDay(m_wheelYear.getCurrentItem() + m_iRecStartYear);
			m_arriDay[1] = nFebruaryDay;
			m_wheelDay.setViewAdapter(new NumericWheelAdapter(getContext(), 1, m_arriDay[1]));  
		}
		else
		{
			m_wheelDay.setViewAdapter(new NumericWheelAdapter(getContext(), 1, m_arriDay[m_wheelMonth.getCurrentItem()]));
		}
		
		// For February this reads the entry just updated for the selected year.
		int nMaxDay = m_arriDay[m_wheelMonth.getCurrentItem()];
		if(m_iDay > nMaxDay)
		{
			m_iDay = nMaxDay;
			m_wheelDay.setCurrentItem(nMaxDay - 1);
		}
	}
	
	/**
	 * Applies the Gregorian leap rule: 2024 gives 29, 1900 gives 28 (divisible by 100), and 2000
	 * gives 29 (divisible by 400).
	 */
	private int setFebruaryDay(int year)
	{
		int nDay = 28;

		if ((year % 4 == 0) && (year % 100 != 0)) 
		{
			nDay = 29;
        } 
		else if (year % 400 == 0) 
		{
            nDay = 29;
        } 
		else 
        {
            nDay = 28;
        }
		
		return nDay;
	}
	
	OnWheelChangedListener wheelListener = new OnWheelChangedListener()
	{
		@Override
		public void onChanged(WheelView wheel, int oldValue, int newValue) 
		{
			if(wheel == m_wheelYear)
			{
				setWheelDayAdapter();
				m_iYear = m_wheelYear.getCurrentItem() + m_iRecStartYear;
				LOG.d(TAG, "m_wheelYear:" + m_iYear);
			}
			else if(wheel == m_wheelMonth)
			{	
				setWheelDayAdapter();
				m_iMonth = m_wheelMonth.getCurrentItem() + 1;
				LOG.d(TAG, "m_wheelMonth:" + m_iMonth);
			}
			else if(wheel == m_wheelDay)
			{
				m_iDay = m_wheelDay.getCurrentItem() + 1;
				LOG.d(TAG, "m_wheelDay:" + m_iDay);
			}
			else if(wheel == m_wheelHour)
			{
				m_iHour = m_wheelHour.getCurrentItem();
				LOG.d(TAG, "Hour:" + m_iHour);
			}
			else if(wheel == m_wheelMin)
			{
				m_iMin = m_wheelMin.getCurrentItem();
				LOG.d(TAG, "m_wheelMin:" + m_iMin);
			}
			
			Calendar c = Calendar.getInstance();
			c.setTimeZone(TimeZone.getTimeZone("GMT"));
			// Converts the month back to 0-based and sets the seconds to 0.
			c.set(m_iYear, m_iMonth - 1, m_iDay, m_iHour, m_iMin, 0);
			
			// Both comparisons are strict, so a selection exactly at the start or end is rejected.
			if(m_lRecStartTime < c.getTimeInMillis() && m_lRecEndTime > c.getTimeInMillis())
			{
				m_bFlag = true;
				// Integer division truncates milliseconds to whole epoch seconds.
				m_iPlayBackTime = (int) (c.getTimeInMillis()/1000L);
				LOG.d(TAG, "TIME:" + UTILS.getTimeStringUTC(m_iPlayBackTime*1000L));
				LOG.d(TAG, "TIME1:" + m_iPlayBackTime);
				LOG.d(TAG, "TIME2:" + NetworkLive.g_iEndTime);
			}
			else
			{
				m_bFlag = false;
			}
		}
	};

	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
		case R.id.dlg_btn_search_ok:
			// When the flag is false, an alert is shown and the method returns before dismiss, so
			// the user can adjust the wheels.
			if(m_bFlag == true)
				m_Listener.SearchDialogReturnValue(1, m_iPlayBackTime);
			else
			{
				UTILS.AlertDialog(m_Context, "Invalid date/time for playback.", false);
				return;
			}
			break;
		
		case R.id.dlg_btn_search_cancel:
			m_Listener.SearchDialogReturnValue(0, 0);
			break;
		}
		
		// Reached after either button has reported to the listener.
		dismiss();
	}
	
}
