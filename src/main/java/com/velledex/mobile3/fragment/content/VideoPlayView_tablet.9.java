package com.velledex.mobile3.fragment.content;

import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.PTZDialog;
import com.velledex.mobile3.dialog.SearchDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.gallery.GalleryRefreshThread;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.thread.H264Decode_Thread;
import com.velledex.mobile3.thread.H264View_Thread;
import com.velledex.mobile3.thread.PTZThread;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;
import com.velledex.mobile3.utils.WrappingSlidingDrawer;

import java.util.ArrayList;

/**
 * Tablet fragment that shows live or playback video, switches navigation modes, drives PTZ from
 * press and release on the control buttons, and tears everything down in finish.
 */
public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener,
        GestureDetector.OnGestureListener {
	
	// main layout
	private FrameLayout m_FrameLayout_Main;
	private Display_MJPEGView m_MJPEGView;
	private Display_H264Rederer m_GLRenderer;
	private GLSurfaceView m_GLSurfaceView;
	private Audio_Thread m_AudioThread;
	private H264Decode_Thread m_DecodeThread;
	private H264View_Thread m_GLThread;
	
	private RelativeLayout mChannelChangeBody;
	private Button m_BtnCapture;
	private ImageButton m_BtnRelay;
	private Button m_BtnPTZ;	
	private Button m_BtnAudio;
	
	private Button m_Button_1x1;
	private Button m_Button_2x2;
	private Button m_Button_3x3;
	private Button m_Button_4x4;
	
	private Button m_btnFullDisplay; 
		
	//PTZ, D-ZOOM
    private PTZThread m_PTZThread;
    private Button m_PTZController_TURBO;
    
	//Gallery
	private GalleryRefreshThread m_GalleryThread;
	
	private Gallery m_Video_1x1_Gallery;
	
	private GestureDetector m_GestureScanner;
	
	private ArrayList<Integer> m_arrChannel;
	private ArrayList<Integer> m_arrMJPEGChannel;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	
	private TextView m_txtTitle;
	private TextView m_txtTitleMode;
	
	//Navigation Bar
	private WrappingSlidingDrawer m_SlideLayout;
	
	private Button m_btnLive;
	private Button m_btnInstantPlayback;
	private Button m_btnSearch;
	private Button m_btnMore;
	
	//Navigation Bar Hide
	private Button m_btnHideLive;
	private Button m_btnHideInstantPB;
	private Button m_btnHideSearch;
	private Button m_btnHideMore;
	
	private Button m_btnHideAudio;
	private ImageButton m_btnHideRelay;
	
	//setting
	private boolean m_bTurbo;
	private int[] m_iDeviceTypeArray;
	private byte m_iPTZSpeed;			
	private boolean m_bAudioFlag;
	private int m_iMultiViewMode;
	private boolean m_bFourChannel;
	private boolean m_bNineChannel;
	private int m_iDeviceType;
	private int m_iChannelIndex; 
	
	private boolean m_bNetworkDisconnectDialogOn;
	
	//navigation
	private FavoriteList m_Fragment_FavoriteList;
	private SearchList m_Fragment_SearchList;
	private SearchDialog mSearchDialog;
	
	/**
	 * navigation button selected status update
	 */
	private void setNavigationSelected(int mode){
		
		m_btnLive.setSelected(false);			 	
    	m_btnInstantPlayback.setSelected(false);
    	m_btnSearch.setSelected(false);	   	
    	m_btnMore.setSelected(false);
    	
    	m_btnHideLive.setSelected(false);			 	
    	m_btnHideInstantPB.setSelected(false);
    	m_btnHideSearch.setSelected(false);	   	
    	m_btnHideMore.setSelected(false);
    	
    	// Listeners are reattached on every call because mode 4 below detaches them. Any later
    	// mode restores clicks on the navigation, layout and full-display buttons.
    	m_btnLive.setOnClickListener(this);			 	
    	m_btnInstantPlayback.setOnClickListener(this);
    	m_btnSearch.setOnClickListener(this);	   	
    	m_btnMore.setOnClickListener(this);
    	m_Button_1x1.setOnClickListener(this);
    	m_Button_2x2.setOnClickListener(this);
    	m_Button_3x3.setOnClickListener(this);
    	m_Button_4x4.setOnClickListener(this);
    	m_btnFullDisplay.setOnClickListener(this); 
    	
	    // onTouch reads this global. Mode 3 routes PTZ through the favorite sockets and every
	    // other mode through g_LiveSocket, so the mode 4 set by ClearViewSettings sends later PTZ
	    // touches down the g_LiveSocket branch.
	    NetworkLive.g_iPlayMode = mode;
		
		switch(mode){
		
			case 0 :
				
				m_btnLive.setSelected(true);
				m_btnHideLive.setSelected(true); 
				m_txtTitle.setText("Live View");
				m_txtTitleMode.setText("Live ");
				break;
				
			case 17 :
				m_btnInstantPlayback.setSelected(true);
				m_btnHideInstantPB.setSelected(true); 
				
				m_txtTitle.setText("Playback");
				m_txtTitleMode.setText("InstantPlayback ");
				
				break;
			case 34 :
				m_btnSearch.setSelected(true);
				m_btnHideSearch.setSelected(true); 
				m_txtTitle.setText("Playback");
				m_txtTitleMode.setText("SearchPlayback ");
				break;
			case 3 :
				m_btnLive.setSelected(true);
				m_btnHideLive.setSelected(true); 
				m_txtTitle.setText("Live View(Favorite)");
				m_txtTitleMode.setText("Live ");			
				break;
			case 4:
				// Disconnected state: the drawer is hidden and every listener attached above is
				// removed again.
				m_SlideLayout.setVisibility(View.INVISIBLE); //disconnect시 UI 안보이게 처리
				m_txtTitle.setText("Live View");
				m_txtTitleMode.setText("disconnected ");
				m_btnLive.setOnClickListener(null);			 	
		    	m_btnInstantPlayback.setOnClickListener(null);
		    	m_btnSearch.setOnClickListener(null);	   	
		    	m_btnMore.setOnClickListener(null);
		    	m_Button_1x1.setOnClickListener(null);
		    	m_Button_2x2.setOnClickListener(null);
		    	m_Button_3x3.setOnClickListener(null);
		    	m_Button_4x4.setOnClickListener(null);
		    	m_btnFullDisplay.setOnClickListener(null); 			
				break;
		};
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{				
        switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:  // 처음 누를때
				switch (v.getId()) 
				{
				case R.id.btn_ptz_up:
					
					if( NetworkLive.g_iPlayMode == 3 )
					{
						// In mode 3 the socket and channel number come from the favorite entry at
						// m_iChannelIndex, so m_arrChannelInfo must hold that index or get()
						// throws. In other modes m_iChannelIndex itself is passed as the channel.
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 2, (byte)1, 1, m_iPTZSpeed);
					}
					else
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 2, (byte)1, 1, m_iPTZSpeed);
					}
					
					m_PTZThread.start();
					break;

				// Same arguments as up except byte 0x80 instead of 1. Left and right likewise
				// share the value 0 and differ only in that byte.
				case R.id.btn_ptz_down:
					
					if( NetworkLive.g_iPlayMode == 3 )
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 2, (byte)0x80, 1, m_iPTZSpeed);
					}
					else
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 2, (byte)0x80, 1, m_iPTZSpeed);
					}
					
					m_PTZThread.start();
					break;

				case R.id.btn_ptz_left:
					if(NetworkLive.g_iPlayMode == 3)
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 2, (byte)0x80, 0, m_iPTZSpeed);
					}
					else 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 2, (byte)0x80, 0, m_iPTZSpeed);
					}						
					m_PTZThread.start();
					break;

				case R.id.btn_ptz_right:
					
					if(NetworkLive.g_iPlayMode == 3)
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 2, (byte)1, 0, m_iPTZSpeed);
					}
					else
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 2, (byte)1, 0, m_iPTZSpeed);
					}						
					m_PTZThread.start();
					break;

				case R.id.btn_ptz_command:

					if(NetworkLive.g_iPlayMode == 3)
					{
						// Favorites look up the device type per channel, so m_iDeviceTypeArray
						// must be at least m_iChannelIndex + 1 long. The live branch uses the
						// single m_iDeviceType.
						new PTZDialog(getActivity(), NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), m_iDeviceTypeArray[m_iChannelIndex]).show();
					}
					else
					{
						new PTZDialog(getActivity(), NetworkLive.g_LiveSocket, m_iChannelIndex, m_iDeviceType).show();
					}						
					
					break;
					
				case R.id.btn_ptz_turbo:
					
					// Speed is copied into each PTZThread when it is built, so toggling turbo only
					// affects moves started afterwards: 6 when on, 1 when off.
					m_bTurbo = !m_bTurbo;	
					
					if (m_bTurbo == true) 
						m_iPTZSpeed = 6;
					else
						m_iPTZSpeed = 1;
					
					m_PTZController_TURBO.setSelected(m_bTurbo);					
					break;
					
				case R.id.btn_ptz_plus:
					if (NetworkLive.g_iPlayMode == 3) 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 3, (byte) 1, 2, m_iPTZSpeed);
					} 
					else 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 3, (byte) 1, 2, m_iPTZSpeed);
					}
					m_PTZThread.start();
					break;

				case R.id.btn_ptz_far:
					if (NetworkLive.g_iPlayMode == 3) 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 5, (byte) 1, 5, m_iPTZSpeed);
					} 
					else 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 5, (byte) 1, 5, m_iPTZSpeed);
					}
					m_PTZThread.start();
					break;

				case R.id.btn_ptz_minus:
					if (NetworkLive.g_iPlayMode == 3) 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 4, (byte) 1, 2, m_iPTZSpeed);
					} 
					else 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 4, (byte) 1, 2, m_iPTZSpeed);
					}
					m_PTZThread.start();
					break;

				case R.id.btn_ptz_near:
					if (NetworkLive.g_iPlayMode == 3) 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 6, (byte) 1, 6, m_iPTZSpeed);
					} 
					else 
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 6, (byte) 1, 6, m_iPTZSpeed);
					}
					m_PTZThread.start();
					break;
				}
			break;

        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE: 
        case MotionEvent.ACTION_CANCEL:
			// Release, drag outside or cancel first closes the thread started on press, then
			// always sends a separate stop command built with the two-argument constructor. The
			// stop goes out even when no move thread is running.
			if (m_PTZThread != null) {
				m_PTZThread.close();
				m_PTZThread = null;
			}

			// send the stop command
			if (NetworkLive.g_iPlayMode == 3) 
			{
				new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber()).start();
			} 
			else 
			{
				new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex).start();
			}
        	
        	break;
       
        }
        // Returning false leaves the event unconsumed, so the button's own touch handling still
        // runs.
        return false;
	}
	
	/**
	 * Tears down playback in order: video sources, audio, gallery, dialogs, view state, then all
	 * network connections on a separate thread after a 10 ms pause. Every member is null-checked
	 * and then nulled, so a second call skips whatever is already released.
	 */
	public void finish(int NetworkState) {
		LOG.d("VideoPlayView_tablet", "finish:"+NetworkState);
		
		m_bNetworkDisconnectDialogOn = false;
		
		if(m_MJPEGView != null) {
			m_MJPEGView.stopPlay();
			m_MJPEGView.interruptPlayback();
			m_MJPEGView = null;
		} 
		
		if(m_DecodeThread != null){
			m_DecodeThread.threadStop();
			m_DecodeThread = null;			
		} 
		if (m_GLThread != null){
			m_GLThread.threadStop();
			m_GLThread = null;
		}
		if (m_GLRenderer != null){
			// The last frame is saved while the renderer is still referenced, before it is
			// dropped.
			m_GLRenderer.saveLastFrame();
	    	m_GLRenderer = null;
		}
		if(m_GLSurfaceView != null) {
			m_GLSurfaceView.onPause();
			m_GLSurfaceView = null;
		} 
		
		if (m_AudioThread != null) {
			m_AudioThread.close();
			m_AudioThread = null;
			
			m_bAudioFlag = false;
		}

		if (m_GalleryThread != null ) 
    	{
    		m_GalleryThread.close();
    		m_GalleryThread = null;
    	}	
    	
		// ThumbnailSave runs before the adapter is cleared and the gallery reference dropped.
		if (m_Video_1x1_Gallery != null) {
			ThumbnailSave();
			m_Video_1x1_Gallery.setAdapter(null);
			m_Video_1x1_Gallery = null;
		}		
		
		if (m_FrameLayout_Main != null) {
			m_FrameLayout_Main.removeAllViews();
		}
		
		if (mSearchDialog != null){
			if(mSearchDialog.isShowing()){
				mSearchDialog.dismiss();
			} 
			mSearchDialog = null;
		}
	
		// ClearViewSettings sets mode 4, which hides the navigation drawer and detaches button
		// listeners before the connections are closed.
		saveThumbnail();
		ClearViewSettings();
		
		// short pause before closing all connections
		UTILS.SLEEP(10L);
		
    	(new NetworkLive.NetworkCloseALL()).start();
		System.gc();
	}
	
	/**
	 * Puts the view into the disconnected state. Channel lists are cleared in place rather than
	 * replaced, so the same list objects stay referenced.
	 */
	private void ClearViewSettings() {
		
		disablePTZ_DZOOM();
		setController(3);
		setNavigationSelected(4);
		
		m_BtnRelay.setVisibility(View.GONE);
		m_btnHideRelay.setVisibility(View.GONE);
		
		m_iChannelIndex = 0;
		m_iMultiViewMode = 0;
		
		m_bFourChannel = false;
		m_bNineChannel = false;
		
		m_GestureScanner = null;
				
		if (m_arrChannel != null)
		{
			m_arrChannel.clear();
		}
		if (m_arrMJPEGChannel != null)
		{
			m_arrMJPEGChannel.clear();
		}
		if (m_arrChannelInfo != null)
		{
			m_arrChannelInfo.clear();
		}
		
		m_bAudioFlag = false;
		m_BtnCapture.setVisibility(View.GONE);
		m_BtnPTZ.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);
		m_btnHideAudio.setVisibility(View.GONE);
		
		mChannelChangeBody.setVisibility(View.INVISIBLE);
						
		try {
			m_Fragment_FavoriteList = null;
			// fragment_main holds either a FavoriteList or a SearchList. A failed cast is caught,
			// and since the field was set to null first it stays null, which sends control to the
			// SearchList branch below.
			m_Fragment_FavoriteList = (FavoriteList) getFragmentManager().findFragmentById(R.id.fragment_main);
			
			if(m_Fragment_FavoriteList != null) {
				
				m_Fragment_FavoriteList.setFavoriteClear();
			}
			
			LOG.d("m_Fragment_FavoriteList", "setFavoriteClear()");
		} catch (Exception e) {
			LOG.e("VideoPlayView_tablet", "m_Fragment_ChannelList:" + e.toString());
		}
		
		if (m_Fragment_FavoriteList == null) {
			try {

				m_Fragment_SearchList = null;
				m_Fragment_SearchList = (SearchList) getFragmentManager().findFragmentById(R.id.fragment_main);
				
				if(m_Fragment_SearchList != null) {
					m_Fragment_SearchList.SearchListRefresh(false);
				}
				
				LOG.d("m_Fragment_SearchList", "setFavoriteClear()");
			} catch (Exception e) {
				LOG.e("VideoPlayView_tablet", "m_Fragment_SearchList:" + e.toString());
			}
		}
	}
}
