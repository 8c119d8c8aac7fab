package com.velledex.mobile3.fragment.content;
import android.graphics.Rect;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_H264View;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.gallery.GalleryAdapter;
import com.velledex.mobile3.gallery.GalleryBitmap;
import com.velledex.mobile3.gallery.GalleryRefreshThread;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.thread.H264Decode_Thread;
import com.velledex.mobile3.thread.H264View_Thread;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	private FrameLayout		 					m_FrameLayout_Main;

	private Handler								m_handler;
	private GLSurfaceView						m_GLSurfaceView;
	private Display_H264Rederer					m_GLRenderer;
	private H264View_Thread						m_GLThread;
	private H264Decode_Thread					m_DecodeThread;
	private Audio_Thread						m_AudioThread;
	private	GalleryRefreshThread				m_GalleryThread;
	private Display_MJPEGView 					m_MJPEGView;
	private SendLiveThread		 				m_SendThread;
	private Gallery								m_Video_1x1_Gallery;
	private SearchList							m_Fragment_SearchList;
	private	GestureDetector						m_GestureScanner;
	private Button								m_BtnAudio, m_btnHideAudio;
	private Handler								m_handler3;
	private RelativeLayout 						m_OSD_1x1, mChannelChangeBody;
	private FrameLayout							m_OSD_1x1_VideoView;
	private TextView							m_OSD_1x1_TxtTime, m_OSD_1x1_TxtPps, m_OSD_1x1_TxtDay, m_OSD_1x1_TxtChannelNumber;
	private ImageView 							m_ImgViewLoading;
	private ArrayList<FavoriteChannelInfo>		m_arrChannelInfo;
	private boolean								m_bPTZList[];
	private int									m_iGlobalLeft, m_iGlobalRight, m_iGlobalTop, m_iGlobalBottom;
	private int									m_iMultiViewMode, m_iX, m_iY;
	private int									m_iChannelIndex;
	private ArrayList<Integer>					m_arrChannel;
	private	ArrayList<Integer>					m_arrMJPEGChannel;
	private	boolean								m_bAudioFlag;
	private Rect								m_Rect;
	private int[]								m_iChannelX, m_iChannelY;


	/**
	 * Builds the H.264 surface, renderer, view thread and decode thread for one channel. In play
	 * mode 3 the device comes from m_arrChannelInfo, and the loading image is added only while
	 * that device is connected. In other modes it is always added.
	 */
	private void createH264Thread(int iChannel) {
		if (NetworkLive.g_iPlayMode == 3) {
			m_GLSurfaceView 	= new Display_H264View(getActivity());
			m_GLRenderer 		= new Display_H264Rederer(getActivity(), m_handler, iChannel, NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(iChannel).getSocketIndex()).getDeviceName(), m_arrChannelInfo);
			m_GLSurfaceView.setRenderer(m_GLRenderer);
			m_GLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			m_OSD_1x1_VideoView.addView(m_GLSurfaceView);
			if(NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(iChannel).getSocketIndex()).getDeviceConnectState()) {
			    m_OSD_1x1_VideoView.addView(m_ImgViewLoading);
			}
			m_GLThread 			= new H264View_Thread(m_GLSurfaceView, getActivity(), m_handler, iChannel);
			m_DecodeThread 		= new H264Decode_Thread(m_arrChannelInfo, iChannel);
		} else {
			m_GLSurfaceView 	= new Display_H264View(getActivity());
			m_GLRenderer 		= new Display_H264Rederer(getActivity(), m_handler, iChannel, NetworkLive.g_strCurrentDeviceUnitName, null);
			m_GLSurfaceView.setRenderer(m_GLRenderer);
			m_GLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			m_OSD_1x1_VideoView.addView(m_GLSurfaceView);
		    m_OSD_1x1_VideoView.addView(m_ImgViewLoading);
			m_GLThread			= new H264View_Thread(m_GLSurfaceView, getActivity(), m_handler, iChannel);
			m_DecodeThread 		= new H264Decode_Thread(iChannel);
		}

		m_GLThread.start();
		m_DecodeThread.start();

		// addView throws if the view already has a parent, so repeated calls leave the existing
		// layout as it is.
		try {
			m_FrameLayout_Main.addView(m_OSD_1x1);
			m_FrameLayout_Main.addView(mChannelChangeBody);
		} catch (Exception e) {}

		// Any running audio thread is closed and both audio buttons are deselected, so audio is
		// always off after a channel change.
		if(m_AudioThread != null) {
			 m_AudioThread.close();
			 m_AudioThread = null;
			 m_bAudioFlag = false;
			 m_btnHideAudio.setSelected(m_bAudioFlag);
			 m_BtnAudio.setSelected(m_bAudioFlag);
		 }

		// Publishes the current surface so other code reaches the new view, not the one just
		// deleted.
		NetworkLive.g_GLSurfaceView = m_GLSurfaceView;

		m_Video_1x1_Gallery = null;
		m_Video_1x1_Gallery = (Gallery) m_OSD_1x1.findViewById(R.id.video_1x1_gallery);

		// The thumbnail gallery exists only in play modes 0 and 3. Mode 3 sizes it from
		// m_arrChannelInfo, the others from m_arrChannel.
		if (NetworkLive.g_iPlayMode == 0 || NetworkLive.g_iPlayMode == 3) {
			if (NetworkLive.g_iPlayMode != 3) {
				m_Video_1x1_Gallery.setAdapter(new GalleryAdapter(getActivity(), iChannel, m_arrChannel.size(), null));
				m_GalleryThread	= new GalleryRefreshThread((GalleryAdapter) m_Video_1x1_Gallery.getAdapter(), iChannel, m_arrChannel.size(), null);
			} else {
				m_Video_1x1_Gallery.setAdapter(new GalleryAdapter(getActivity(), iChannel, m_arrChannelInfo.size(), m_arrChannelInfo));
				m_GalleryThread	= new GalleryRefreshThread((GalleryAdapter) m_Video_1x1_Gallery.getAdapter(), iChannel, m_arrChannelInfo.size(), m_arrChannelInfo);
			}
			m_Video_1x1_Gallery.setSpacing(5);

			// Tells the refresh thread while the user drags. Returning false lets the Gallery
			// still handle the touch itself.
			m_Video_1x1_Gallery.setOnTouchListener(new View.OnTouchListener() {

				@Override
				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						m_GalleryThread.isScroll(true);
						break;
					case MotionEvent.ACTION_UP:
					case MotionEvent.ACTION_CANCEL:
						m_GalleryThread.isScroll(false);
						break;
					}
					return false;
				}
			});

			m_Video_1x1_Gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, final int pos, long arg3) {
					// Posted at the front of the queue so the channel switch runs ahead of other
					// pending work on m_handler3. Tapping the channel already shown does nothing.
					m_handler3.postAtFrontOfQueue(new Runnable() {
						@Override
						public void run() {
							int iChannel = ((GalleryBitmap) m_Video_1x1_Gallery.getItemAtPosition(pos)).getIndex();
							if (m_iChannelIndex != iChannel) {
								m_iChannelIndex = iChannel;
								disablePTZ_DZOOM();
								setController(3);
								setMultiChannelView(1, m_iChannelIndex);
							}
						}
					});
				}
			});
			try {
				// An index at or past the gallery count selects the item one before it. For
				// example, with 4 items and iChannel 4, item 3 is selected. It only steps back by
				// one.
				if (iChannel >= m_Video_1x1_Gallery.getCount()) {
					m_Video_1x1_Gallery.setSelection(iChannel - 1);
					LOG.e("VideoPlayView_tablet", "setSelection1:" + (iChannel - 1));
				}else{
					m_Video_1x1_Gallery.setSelection(iChannel);
					LOG.e("VideoPlayView_tablet", "setSelection2:" + iChannel);
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			m_GalleryThread.start();
			m_Video_1x1_Gallery.setVisibility(View.VISIBLE);
		} else {
			m_Video_1x1_Gallery.setVisibility(View.GONE);
		}

	}

	public void H264Pause() {
		if(m_GLSurfaceView != null){
			m_GLSurfaceView.onPause();
			UTILS.SLEEP(30L);
			m_GLSurfaceView.onResume();
		}
	}

	/**
	 * Does nothing when a view already exists, so callers must delete the old view first to get a
	 * new mode.
	 */
	private void createMJPEGView(int iViewMode) {
		if (m_MJPEGView == null) {
			if (NetworkLive.g_iPlayMode == 3) {
				m_MJPEGView = new Display_MJPEGView(getActivity(), m_handler, m_bPTZList, iViewMode, m_arrChannelInfo.size(), m_arrMJPEGChannel, true, m_arrChannelInfo);
				LOG.d("VideoPlayView_tablet", "====:" + m_arrMJPEGChannel.size());
			} else {
				m_MJPEGView = new Display_MJPEGView(getActivity(), m_handler, m_bPTZList, iViewMode, m_arrChannel.size(), m_arrMJPEGChannel, false, null);
			}
			m_MJPEGView.startPlay();
			try {
				m_FrameLayout_Main.addView(m_MJPEGView);
				m_FrameLayout_Main.addView(mChannelChangeBody);
			} catch (Exception e) {}
		}
	}

	/**
	 * Stops the previous send thread before starting the next, so only one runs at a time.
	 */
	private void createSocketThread(int iChannelIndex, int iViewMode) {
		if (m_SendThread != null) {
			m_SendThread.threadStop();
			m_SendThread = null;
		}
		m_SendThread = new SendLiveThread(iChannelIndex, iViewMode);
		m_SendThread.start();
	}

	/**
	 * The global multi mode is set first. View modes other than 1 to 4 only update that global and
	 * the search list. Exceptions are printed and the layout may be left part built.
	 */
	public void setMultiChannelView(int iViewMode, int iChannelIndex) {

		NetworkLive.g_iPlayMultiMode = iViewMode;

		try {
			m_Fragment_SearchList = null;
			m_Fragment_SearchList = (SearchList) getFragmentManager().findFragmentById(R.id.fragment_main);
			if (m_Fragment_SearchList != null) {
				m_Fragment_SearchList.SearchListRefresh(true);
			}
			LOG.d("m_Fragment_SearchList","setThumbnail()");

		} catch (Exception e) {
			LOG.e("VideoPlayView_tablet", "m_Fragment_SearchList:"	+ e.toString());
		}

		try {
			m_iChannelIndex = iChannelIndex;
			switch(iViewMode) {

			case 1:
				m_iMultiViewMode = 1;

				// The last frame is saved before the H.264 view is torn down.
				if (m_GLRenderer != null) {
					m_GLRenderer.saveLastFrame();
				}

				createSocketThread(iChannelIndex, m_iMultiViewMode);

				deleteMJPEGView();
				deleteH264View();
				createH264Thread(iChannelIndex);

				if(NetworkLive.g_iPlayMode == 3) {
					if (NetworkLive.g_ArrDeviceInfo != null) {
						if(NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(iChannelIndex).getSocketIndex()).getDeviceConnectState()){
							if(NetworkLive.g_bOSDFlag_TITLE){
								m_OSD_1x1_TxtChannelNumber.setText((iChannelIndex+1) +" " + NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(iChannelIndex).getSocketIndex()).getDeviceChannelName(m_arrChannelInfo.get(iChannelIndex).getChannelNumber()));
								m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
							}else{
								m_OSD_1x1_TxtChannelNumber.setVisibility(View.INVISIBLE);
							}
						}else {
							setOSDCallBackImageClear();
							m_OSD_1x1_TxtChannelNumber.setText((iChannelIndex+1) +" " + NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(iChannelIndex).getSocketIndex()).getDeviceChannelName(m_arrChannelInfo.get(iChannelIndex).getChannelNumber()));
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
							m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
							m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
							m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					if(NetworkLive.g_strChannelName[iChannelIndex] != null){
						if(NetworkLive.g_bOSDFlag_TITLE){
							m_OSD_1x1_TxtChannelNumber.setText((iChannelIndex+1) +" " + NetworkLive.g_strChannelName[iChannelIndex]);
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
						}else{
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.INVISIBLE);
						}
					}
				}
				setController(3);
				setController(6);
				break;
			case 2:
			case 3:
			case 4:
				if (m_iMultiViewMode == 1) {
					deleteH264View();
					createMJPEGView(2);
				}

				deleteMJPEGView();

				m_iMultiViewMode = iViewMode;

				if (m_MJPEGView == null) createMJPEGView(m_iMultiViewMode);

				createSocketThread(iChannelIndex, m_iMultiViewMode);
            	setController(3);
            	setController(5);
				break;
			}

		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Returns true when the grid has empty cells, i.e. it holds more cells than there are channels
	 * from iChannelIndex to the end. For example, view mode 2 has 4 cells, so with 10 channels and
	 * index 8 the result is 4 - 2 = 2, which is true. Any other view mode starts at 0 cells and
	 * returns false.
	 */
	private boolean BlankChannelCheck(int iChannelIndex ,int iViewMode) {
		int iMaxChannel = 0;
		switch(iViewMode) {
		case 2:	iMaxChannel = 4;	break;
		case 3:	iMaxChannel = 9;	break;
		case 4:	iMaxChannel = 16;	break;
		}

		if(NetworkLive.g_iPlayMode == 3) {
			for (int i=iChannelIndex ; i < m_arrChannelInfo.size(); i++) {
				iMaxChannel--;
			}
		} else {
			for (int i=iChannelIndex ; i < m_arrChannel.size(); i++) {
				iMaxChannel--;
			}
		}
		return (iMaxChannel > 0) ? true : false;
	}


	/**
	 * Stores the cell size for the current mode at index mode - 1, using integer division. For
	 * example, a 1200x800 frame in mode 3 gives cells of 400x266.
	 */
	private void setChannelXY() {

		m_FrameLayout_Main.getGlobalVisibleRect(m_Rect);

		m_iGlobalLeft 	 = m_Rect.left;
		m_iGlobalRight 	 = m_Rect.right;
		m_iGlobalTop 	 = m_Rect.top;
		m_iGlobalBottom	 = m_Rect.bottom;

		switch(m_iMultiViewMode) {
		case 1:
			m_iChannelX[0] 	= m_FrameLayout_Main.getWidth();
			m_iChannelY[0] 	= m_FrameLayout_Main.getHeight();
			break;
		case 2:
			m_iChannelX[1] 	= m_FrameLayout_Main.getWidth()/2;
			m_iChannelY[1] 	= m_FrameLayout_Main.getHeight()/2;
			break;
		case 3:
			m_iChannelX[2] 	= m_FrameLayout_Main.getWidth()/3;
			m_iChannelY[2] 	= m_FrameLayout_Main.getHeight()/3;
			break;
		case 4:
			m_iChannelX[3] 	= m_FrameLayout_Main.getWidth()/4;
			m_iChannelY[3] 	= m_FrameLayout_Main.getHeight()/4;
			break;
		}
	}

	/**
	 * All touches go through the gesture detector, which calls onSingleTapUp and the other
	 * callbacks below.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return m_GestureScanner.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	@Override
	public boolean onSingleTapUp(MotionEvent ev) {

		setChannelXY();
		int iChannel = 0;
		m_iX = (int) ev.getX();
		m_iY = (int) ev.getY();

    	 if ((m_iX >= m_iGlobalLeft && m_iX <= m_iGlobalRight) && (m_iY >= m_iGlobalTop && m_iY <= m_iGlobalBottom)) {

    		 switch(m_iMultiViewMode) {
         	case 1:
				try {
					if(NetworkLive.g_iPlayMode == 0 || NetworkLive.g_iPlayMode == 3) {
					Animation aAction;
						// In single view a tap toggles the gallery with a fade. It returns false
						// so the tap is not treated as consumed.
						if (m_Video_1x1_Gallery.getVisibility() == View.GONE) {
							aAction = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_in);
							m_Video_1x1_Gallery.setAnimation(aAction);
							m_Video_1x1_Gallery.setVisibility(View.VISIBLE);
						} else {
							aAction = AnimationUtils.loadAnimation(getActivity(), R.anim.alpha_out);
							m_Video_1x1_Gallery.setAnimation(aAction);
							m_Video_1x1_Gallery.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) { e.printStackTrace(); }
         		return false;

         	case 2:
         		// Rows are scanned before columns, and a pixel on a shared edge matches the
         		// earlier cell because of the break. If no row or column matches, that part stays
         		// 0.
         		for (int y=0; y<2; y++) {
        			if (m_iY >= m_iChannelY[1]*y + m_iGlobalTop && m_iY <= m_iChannelY[1]*(y+1) + m_iGlobalTop) {
        				iChannel = 2*y;
        				break;
        			}
        		}
         		for (int x=0; x<2; x++) {
         			if (m_iX >= m_iChannelX[1]*x + m_iGlobalLeft && m_iX <= m_iChannelX[1]*(x+1) + m_iGlobalLeft) {
         				iChannel += x;
         				break;
         			}
         		}
         		// Cell index is row times grid width plus column, offset by the first channel
         		// shown in the grid. For example, in the 3x3 grid a tap in row 1, column 2 gives 3
         		// + 2 = 5, and with the grid starting at channel 9 this becomes channel 14.
         		iChannel += m_arrMJPEGChannel.get(0);
         		break;

         	case 3:

         		for (int y=0; y<3; y++) {
            		if (m_iY >= m_iChannelY[2]*y + m_iGlobalTop && m_iY <= m_iChannelY[2]*(y+1) + m_iGlobalTop) {
            			iChannel = 3*y;
            			break;
            		}
            	}
            	for (int x=0; x<3; x++) {
            		if (m_iX >= m_iChannelX[2]*x + m_iGlobalLeft && m_iX <= m_iChannelX[2]*(x+1) + m_iGlobalLeft) {
            			iChannel += x;
            			break;
            		}
            	}

         		iChannel += m_arrMJPEGChannel.get(0);
         		break;

         	case 4:

         		for (int y=0; y<4; y++) {
         			if (m_iY >= m_iChannelY[3]*y + m_iGlobalTop && m_iY <= m_iChannelY[3]*(y+1) + m_iGlobalTop) {
         				iChannel = 4*y;
         				break;
         			}
         		}
         		for (int x=0; x<4; x++) {
         			if (m_iX >= m_iChannelX[3]*x + m_iGlobalLeft && m_iX <= m_iChannelX[3]*(x+1) + m_iGlobalLeft) {
         				iChannel += x;
         				break;
         			}
         		}
         		iChannel += m_arrMJPEGChannel.get(0);
         		break;
         	}

    		// Only switches to single view when the computed index is a real channel, so taps on
    		// blank grid cells are ignored.
    		if(NetworkLive.g_iPlayMode == 3) {
    			if (iChannel < m_arrChannelInfo.size()) {
                	m_iChannelIndex = iChannel;
    				setMultiChannelView(1, m_iChannelIndex);
                	LOG.v("VideoPlayView_tablet", "setMultiChannelView - 12");
    			}
    		}else {
    			if (iChannel < m_arrChannel.size()) {
                	m_iChannelIndex = iChannel;
    				setMultiChannelView(1, m_iChannelIndex);
                	LOG.v("VideoPlayView_tablet", "setMultiChannelView - 12");
    			}
    		}
		}

		return false;
	}


	@Override
	public void onLongPress(MotionEvent e) {
	}

}
