package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.utils.LOG;

import java.util.ArrayList;

/**
 * Shows a list of relays with on/off toggles for whichever network object it was built with, and
 * sends a relay command when a toggle is tapped. It registers mListner with that network object,
 * so later relay count and state updates refresh the list. initialized reads the current count and
 * state, and both startup and later updates go through mUIHandler, whose handler rebuilds
 * mContent. dismiss clears and drops the handler, so updates that arrive after closing post
 * nothing.
 */
public class RelayControlDialog extends Dialog implements View.OnClickListener {
	private final String TAG = "RelayControlDialog";
	
	private Context m_Context;
	private NetworkClass2 mNetworkClass2;
	private NetworkClass mNetworkClass;
	private ListView mListView;
	private Button mBtnOK;
	private ArrayList<RelayControlItem> mContent;
	private int mRelayCount;
	private byte[] mRelayState;
	private RelayControlAdapter mAdapter;
	private Handler mUIHandler;
	
	/**
	 * Keeps the latest count and state, then posts message 0 so the list is rebuilt on the
	 * handler's thread rather than the caller's.
	 */
	private NetworkClass.onRelayListener mListner = new NetworkClass.onRelayListener() {
		@Override
		public void changeRelayState(int relay_count, byte[] state) {
			mRelayCount = relay_count;
			mRelayState = state;
			if(mRelayState != null && mUIHandler != null)
				mUIHandler.sendEmptyMessage(0);
		}
	};
	
	public RelayControlDialog(Context context,NetworkClass networkclass) {
		super(context);
		m_Context = context;
		mNetworkClass = networkclass;
		initialized();
	}
	
	public RelayControlDialog(Context context,NetworkClass2 networkclass) {
		super(context);
		m_Context = context;
		mNetworkClass2 = networkclass;
		initialized();
	}
	
	private void initialized(){
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_relay_control);
		
		// Created with the default constructor, so it delivers on the looper of the thread running
		// the constructor.
		mUIHandler = new Handler()
		{
			@Override
			public void handleMessage(Message msg) {
				setAdapterData();
			}
		};
		
		mListView = (ListView)findViewById(R.id.list_relay);
		mBtnOK = (Button)findViewById(R.id.btn_relay_ok);
		mBtnOK.setOnClickListener(this);
		
		mContent = new ArrayList<RelayControlItem>();
		if(mNetworkClass != null)
		{
			mNetworkClass.setRelayListener(mListner);
			mRelayCount = mNetworkClass.getRelayCount();
			mRelayState = mNetworkClass.getRelaystate();
		}
		else if(mNetworkClass2 != null)
		{
			mNetworkClass2.setRelayListener(mListner);
			mRelayCount = mNetworkClass2.getRelayCount();
			mRelayState = mNetworkClass2.getRelaystate();
		}
		else
			LOG.e(TAG, "relay:null");
		
		LOG.d(TAG, "relay mRelayCount:" + mRelayCount);
		mAdapter = new RelayControlAdapter(m_Context, R.layout.custom_relay_control_item, mContent);
		mListView.setAdapter(mAdapter);
		// Builds the first list from the state read above, if one was available.
		if(mRelayState != null && mUIHandler != null)
			mUIHandler.sendEmptyMessage(0);
		
		mAdapter.setRelayClickListener(new RelayControlAdapter.onRelayClickListener() {
			
			@Override
			public void onRelayClick(int relay_id, boolean relay_state) {
				LOG.i(TAG, "relay relay_id:" + relay_id + ":" + relay_state);
				sendRelay(relay_id, relay_state);
			}
		});
	}
	
	/**
	 * Rebuilds every row from mRelayCount and mRelayState, treating a byte of 1 as on and anything
	 * else as off. Example: count 2 with state {1, 0} gives rows "Relay - 1" on and "Relay - 2"
	 * off. The state array must hold at least mRelayCount entries.
	 */
	private void setAdapterData(){
		LOG.i(TAG, "relay mRelayCount:" + mRelayCount);
		mContent.clear();
		for(int i = 0; i < mRelayCount; i++)
		{
			LOG.i(TAG, "relay:" +(mRelayState[i] == 1));
			mContent.add(new RelayControlItem(i, (mRelayState[i] == 1) ? true : false));
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void dismiss() {
		if(mUIHandler != null)
			mUIHandler.removeMessages(0);
		// A null handler makes the check in mListner skip posting after the dialog is closed.
		mUIHandler = null;
		super.dismiss();
	}
	
	/**
	 * The only click listener set here is on the OK button, which closes the dialog.
	 */
	@Override
	public void onClick(View v) {
		dismiss();
	}
	
	private void sendRelay(int id, boolean state){
		LOG.i(TAG, "sendRelay id:" + id + " state:"+  state);
		// Like initialization, this prefers NetworkClass when both are non-null.
		if(mNetworkClass != null)
			mNetworkClass.sendRelay(id, state);
		else if(mNetworkClass2 != null)
			mNetworkClass2.sendRelay(id, state);
		
	}

}
