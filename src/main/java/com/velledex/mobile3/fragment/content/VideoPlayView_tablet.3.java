package com.velledex.mobile3.fragment.content;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.FavoriteAddDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.network.PlaybackAudioOSDListener;
import com.velledex.mobile3.quickaction.ActionItem;
import com.velledex.mobile3.quickaction.QuickAction;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.thread.PlayBackThread;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

/**
 * Tablet video playback fragment.
 */
public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener, android.view.GestureDetector.OnGestureListener{

	private PlaybackAudioOSDListener m_OsdListener;

	private View MinButtonLayout;
	private View SlideLayout;

	private RelativeLayout mChannelChangeBody;
	private Button mBtnChannelSwipeLeft , mBtnChannelSwipeRight;

	private Button m_BtnAudio;
	private Button m_btnHideAudio;

	private FrameLayout m_FrameLayout_Main;
	private ImageView m_OSD_1x1_ImgLoss;

	private QuickAction m_quickAction;
	private ArrayList<Integer> m_arrChannel;
	private ArrayList<Integer> m_arrMJPEGChannel;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private int m_iChannelIndex;
	private int m_iMultiViewMode;

	private boolean m_bFourChannel;
	private boolean m_bNineChannel;
	private boolean m_bAudioFlag;
	private boolean m_bPTZFlag;

	private Handler m_handler , m_handler3;

	private BroadcastReceiver screenoff;

	private Display_MJPEGView m_MJPEGView;
	private Display_H264Rederer m_GLRenderer;

	private ImageView m_ImgViewLoading;
	private Bitmap m_BMP_LOADING = null;

	private Audio_Thread m_AudioThread;

	private boolean [] m_bPTZList;

	private GestureDetector m_GestureScanner;
	private int m_iDeviceType;
	private int [] m_iDeviceTypeArray;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LOG.d("VideoPlayView_tablet", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.d("VideoPlayView_tablet", "onCreate");
		super.onCreate(savedInstanceState);
		// Keeps the display awake during playback. The flag is set on the activity window, so it
		// covers the whole activity, not only this fragment.
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		// Saved state takes priority over the arguments, so a recreated fragment keeps its layout
		// mode, channel index and the audio and PTZ flags.
		if ( savedInstanceState != null ) {
			m_arrChannel = savedInstanceState.getIntegerArrayList("ChannelArray");
			NetworkLive.g_iPlayMode = savedInstanceState.getInt( "PlayMode" );
			m_iChannelIndex = savedInstanceState.getInt( "ChannelIndex" );
			m_iMultiViewMode = savedInstanceState.getInt("ViewMode");
			m_bFourChannel = savedInstanceState.getBoolean("FourChannel");
			m_bNineChannel = savedInstanceState.getBoolean("EightChannel");
			m_bAudioFlag = savedInstanceState.getBoolean("AudioFlag");
			m_bPTZFlag = savedInstanceState.getBoolean("PTZFlag");
			LOG.d("VideoPlayView_tablet", "savedInstanceState");
		} else {
			// Without arguments the play mode becomes -1, which ends the view through finish(3).
			NetworkLive.g_iPlayMode = (getArguments() != null) ? getArguments().getInt("playmode") : -1;
			m_arrChannel = (getArguments() != null) ? getArguments().getIntegerArrayList("ChannelArray") : null ;

			if ( NetworkLive.g_iPlayMode == -1 ){
				finish(3);
			}
		}

		// The MJPEG channel list starts as a copy of the channel list.
		if ( m_arrChannel != null ) m_arrMJPEGChannel.addAll(m_arrChannel);

		QuickMoreMenuSetting();
		getActivity().registerReceiver(screenoff, offfilter);

		// The loss image goes into the activity content view rather than this fragment's layout.
		// It stays hidden until showVideoLoss places it.
		m_imgVLoss = new ImageView(getActivity());
		m_imgVLoss.setImageResource(R.drawable.loss);
		m_imgVLoss.setVisibility(View.INVISIBLE);
		getActivity().addContentView(m_imgVLoss, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 21.0F));
		m_imgVLoss.setVisibility(View.INVISIBLE);
		m_handler3 = new Handler();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("VideoPlayView_tablet", "onCreateView");
		final View v = inflater.inflate(R.layout.videoview, container, false);

		// Both overlays are added to the activity content view, so they cover the whole window
		// rather than just this fragment's container.
		SlideLayout = getActivity().getLayoutInflater().inflate(R.layout.slide_menu, null);
		MinButtonLayout = getActivity().getLayoutInflater().inflate(R.layout.video_framework_minscreen_button, null);

		getActivity().addContentView(SlideLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 21.0F));
		getActivity().addContentView(MinButtonLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		initialized(v);

		mChannelChangeBody = (RelativeLayout) v.findViewById(R.id.video_channel_swipe_include);
		mBtnChannelSwipeLeft = (Button) mChannelChangeBody.findViewById(R.id.btn_channel_swipe_left);
		mBtnChannelSwipeRight = (Button) mChannelChangeBody.findViewById(R.id.btn_channel_swipe_right);

		mBtnChannelSwipeLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipe(0);
				disablePTZ_DZOOM();
				setController(3);
			}
		});
		mBtnChannelSwipeRight.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				swipe(1);
				disablePTZ_DZOOM();
				setController(3);
			}
		});

		// The loading bitmap is decoded only once per fragment instance and reused when the view
		// is created again.
		if ( m_BMP_LOADING == null ) m_BMP_LOADING = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		m_ImgViewLoading = new ImageView(getActivity());
		m_ImgViewLoading.setImageBitmap(m_BMP_LOADING);
		m_ImgViewLoading.setScaleType(ImageView.ScaleType.FIT_XY);

		if ( NetworkLive.g_LiveSocket != null ) {
			NetworkLive.g_LiveSocket.changeHandler(m_handler);

			// Mode 0 means no layout has been chosen yet. Here the thresholds are at least 16
			// channels for mode 4, at least 8 for mode 3 and at least 4 for mode 2. For example,
			// 10 channels gives mode 3 with the nine-channel flag set.
			if ( m_iMultiViewMode == 0 ) {
				if ( m_arrChannel.size() >= 16 ) {
					m_iMultiViewMode = 4;
					setMultiChannelView(4,0);
				} else if ( m_arrChannel.size() >= 8 ) {
					m_bNineChannel = true;
					m_iMultiViewMode = 3;
					setMultiChannelView(3,0);
				} else if ( m_arrChannel.size() >= 4 ) {
					m_bFourChannel = true;
					m_iMultiViewMode = 2;
					setMultiChannelView(2,0);
				} else {
					setMultiChannelView(1,0);
				}

				LOG.v("VideoPlayView_tablet", "setMultiChannelView - 6");

			} else {
				// A mode that was already chosen or restored is reused, together with the current
				// channel index.
				setMultiChannelView(m_iMultiViewMode,m_iChannelIndex);
				LOG.v("VideoPlayView_tablet", "setMultiChannelView - 7");
			}
		}

		// Controller 6 goes with the single view (mode 1), and controller 5 with every other mode.
		if ( m_iMultiViewMode == 1 ) {
			setController(6);
		} else {
			setController(5);
		}

		setNavigationSelected(NetworkLive.g_iPlayMode);

		m_btnHideAudio.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);

		// The MJPEG view is added last, so it draws above the earlier children of the main frame.
		m_MJPEGView = new Display_MJPEGView(getActivity(), m_handler, m_bPTZList, 4, m_arrChannel.size(), m_arrMJPEGChannel, false, null);
		m_FrameLayout_Main.addView(m_MJPEGView);

		return v;
	}

	private void QuickMoreMenuSetting(){
		final ActionItem item_Favorite = new ActionItem(1, "Favorite", null);
		final ActionItem item_AppConfig = new ActionItem(2, "App Config", null);
		final ActionItem item_SetupMenu = new ActionItem(3, "Setup Menu", null);

		m_quickAction = new QuickAction(getActivity(), 1);

		// This reads m_iMultiViewMode while onCreate runs. On a fresh start the mode is still 0,
		// so Favorite is added only after a restore into single view.
		if ( m_iMultiViewMode == 1 && NetworkLive.g_iPlayMode != 3)
			m_quickAction.addActionItem(item_Favorite);

		// App Config is always added. Setup Menu is left out only for a multi view in play mode 3.
		if ( m_iMultiViewMode != 1 && NetworkLive.g_iPlayMode == 3)
			m_quickAction.addActionItem(item_AppConfig);
		else {
			m_quickAction.addActionItem(item_AppConfig);
			m_quickAction.addActionItem(item_SetupMenu);
		}

		//setup the action item click listener
		m_quickAction.setOnActionItemClickListener(new QuickAction.OnActionItemClickListener() {
			@Override
			public void onItemClick(QuickAction source, int pos,int actionId) {
				switch (actionId) {
					case 1:
						// The channel index picks the entry from the global channel list index
						// table.
						FavoriteAddDialog dialog = new FavoriteAddDialog(getActivity(), NetworkLive.g_iCHListIndex[m_iChannelIndex], getFragmentManager());
						dialog.show();
						break;
					case 2:
						// Every known sub-fragment is removed in one transaction. One back-stack
						// entry is popped for each fragment found. Settings is then placed in
						// fragment_main through a second transaction.
						FragmentTransaction ft = getFragmentManager().beginTransaction();

						if ( getFragmentManager().findFragmentByTag("AddUnit") != null ) {
							ft.remove(getFragmentManager().findFragmentByTag("AddUnit"));
							if ( getFragmentManager().getBackStackEntryCount() != 0 ) {
								getFragmentManager().popBackStack();
							}
						}
						if ( getFragmentManager().findFragmentByTag("EditUnit") != null ) {
							ft.remove(getFragmentManager().findFragmentByTag("EditUnit"));
							if ( getFragmentManager().getBackStackEntryCount() != 0 ) {
								getFragmentManager().popBackStack();
							}
						}
						if ( getFragmentManager().findFragmentByTag("ChannelList") != null ) {
							ft.remove(getFragmentManager().findFragmentByTag("ChannelList"));
							if ( getFragmentManager().getBackStackEntryCount() != 0 ) {
								getFragmentManager().popBackStack();
							}
						}
						if ( getFragmentManager().findFragmentByTag("PlaybackTimeSet") != null ) {
							ft.remove(getFragmentManager().findFragmentByTag("PlaybackTimeSet"));
							if ( getFragmentManager().getBackStackEntryCount() != 0 ) {
								getFragmentManager().popBackStack();
							}
						}
						if ( getFragmentManager().findFragmentByTag("Settings") != null ) {
							ft.remove(getFragmentManager().findFragmentByTag("Settings"));
							if ( getFragmentManager().getBackStackEntryCount() != 0 ) {
								getFragmentManager().popBackStack();
							}
						}
						if ( getFragmentManager().findFragmentByTag("SelectSite") != null ) {
							ft.remove(getFragmentManager().findFragmentByTag("SelectSite"));
							if ( getFragmentManager().getBackStackEntryCount() != 0 ) {
								getFragmentManager().popBackStack();
							}
						}
						ft.commit();

						Fragment newFragment = new Settings();
						FragmentTransaction ft2 = getFragmentManager().beginTransaction();
						ft2.replace(R.id.fragment_main, newFragment, "Settings");
						ft2.commit();

						FragmentMain.m_Frm_Fragment_Sub.setVisibility(View.GONE);

						FragmentMain.m_Btn_Navi_SiteList.setSelected(false);
						FragmentMain.m_Btn_Navi_Search.setSelected(false);
						FragmentMain.m_Btn_Navi_Settings.setSelected(true);
						FragmentMain.m_Btn_Navi_Favorite.setSelected(false);
						break;
					case 3:
						// Play mode 3 takes the address and port of the device that owns the
						// selected favorite channel, via its socket index. Other modes use the
						// global address and port. Either way an http URI is opened.
						if ( NetworkLive.g_iPlayMode == 3 ) {
							UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
							startActivity(new Intent ( Intent.ACTION_VIEW,
									Uri.parse("http://"+NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getDeviceAddress()+":"+NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getDevicePort())));
						} else {
							startActivity(new Intent ( Intent.ACTION_VIEW,
									Uri.parse("http://"+NetworkLive.g_strAddress+":"+NetworkLive.g_iPort)));
						}

						finish(2);
						break;
				}
			}
		});

		m_quickAction.setOnDismissListener(new QuickAction.OnDismissListener() {
			@Override
			public void onDismiss() {
			}
		});
	}

	private ImageView m_imgVLoss;

	/**
	 * The channel lists are appended to, not replaced, so each call adds the given channels again.
	 */
	public void setVideoPlayView( int mode , ArrayList<Integer> m_arr , int ch , boolean [] PTZLIST , int deviceType ) {
		m_iChannelIndex = ch;
		m_arrChannel.addAll(m_arr);
		m_bPTZList = PTZLIST;
		m_iDeviceType = deviceType;
		NetworkLive.g_iPlayMode = mode;

		m_arrMJPEGChannel.addAll(m_arrChannel);
		setController(3);
		setNavigationSelected(NetworkLive.g_iPlayMode);

		if ( NetworkLive.g_LiveSocket != null ) NetworkLive.g_LiveSocket.changeHandler(m_handler);

		if ( NetworkLive.g_PlayBackSocket != null ) {
			NetworkLive.g_PlayBackSocket.changeHandler(m_handler);
			NetworkLive.g_PlayBackSocket.setAudioOSDListener(m_OsdListener);
		}

		// Play mode 34 uses its own thresholds: more than 9 channels gives mode 4, more than 4
		// gives mode 3, and anything else gives mode 2. For example, 6 channels gives mode 3.
		// Playback starts through PlayBackThread instead of setMultiChannelView.
		if ( NetworkLive.g_iPlayMode == 34 ) {
			if ( m_arrChannel.size() > 9 ) {
				m_iMultiViewMode = 4;
				m_bNineChannel = false;
				m_bFourChannel = false;
			} else if( m_arrChannel.size() > 4 ) {
				m_iMultiViewMode = 3;
				m_bNineChannel = true;
			} else {
				m_iMultiViewMode = 2;
				m_bFourChannel = true;
			}

			PlayBackThread mPlayBackThread = new PlayBackThread(getActivity(), m_handler, m_arrChannel, 34);
			mPlayBackThread.execute();
		} else {
			// This branch only runs if no mode has been chosen yet, and it never selects the
			// single view.
			if ( m_iMultiViewMode == 0 ){
				if ( m_arrChannel.size() > 9 ) {
					m_iMultiViewMode = 4;
					setMultiChannelView(4,0);
				} else if ( m_arrChannel.size() > 4 ) {
					m_bNineChannel = true;
					m_iMultiViewMode = 3;
					setMultiChannelView(3,0);
				} else {
					m_bFourChannel = true;
					m_iMultiViewMode = 2;
					setMultiChannelView(2,0);
				}

				LOG.v("VideoPlayView_tablet", "setMultiChannelView - 5");
			}

			if ( m_iMultiViewMode == 1 ) {
				setNavigationSelected(NetworkLive.g_iPlayMode);
				setController(6);
			} else {
				setNavigationSelected(NetworkLive.g_iPlayMode);
				setController(5);

			}
		}

		m_btnHideAudio.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);

		// Audio starts only if the audio flag was restored as true.
		if ( m_bAudioFlag ) {
			m_AudioThread = new Audio_Thread(m_iChannelIndex);
			m_AudioThread.start();
			m_btnHideAudio.setSelected(m_bAudioFlag);
			m_BtnAudio.setSelected(m_bAudioFlag);
		}

		m_GestureScanner = new GestureDetector(this);

		((FragmentMain)getActivity()).registerMyOnTouchListener(new FragmentMain.MyOnTouchListener() {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if ( m_GLRenderer != null ) m_GLRenderer.setTouchEvent(ev);
				return m_GestureScanner !=null? m_GestureScanner.onTouchEvent(ev) : false;
			}
		});
	}

	/**
	 * Places the loss image over the 1x1 placeholder. The placeholder's global position is shifted
	 * by the top of the visible frame. For example, a placeholder top of 300 with the frame
	 * starting at 50 gives a top margin of 250. Left is used unchanged.
	 */
	public void showVideoLoss() {
		Rect m_Rect = new Rect();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		m_OSD_1x1_ImgLoss.getGlobalVisibleRect(m_Rect);

		params.gravity = Gravity.NO_GRAVITY;

		// These are read before m_Rect is overwritten with the window frame below.
		int top = m_Rect.top;
		int left = m_Rect.left;

		Window window = getActivity().getWindow();
		View view = window.getDecorView();
		view.getWindowVisibleDisplayFrame(m_Rect);

		params.setMargins(left, top - m_Rect.top, 0, 0);

		LOG.e("VideoPlayView_tablet", "setMargins1:"+m_Rect.left+"/"+m_Rect.top);

		m_imgVLoss.setLayoutParams(params);
		m_imgVLoss.setVisibility(View.VISIBLE);
	}

	public void hideVideoLoss() {
		m_imgVLoss.setVisibility(View.INVISIBLE);

	}

	/**
	 * Variant for favorite channels, where each entry carries its own socket index.
	 */
	public void setVideoFPlayView( int mode , ArrayList<FavoriteChannelInfo> m_arr , int ch , boolean [] PTZLIST , int [] deviceType) {
		m_iChannelIndex = ch;
		m_arrChannelInfo = m_arr;
		m_bPTZList = PTZLIST;
		m_iDeviceTypeArray = deviceType;

		m_arrMJPEGChannel.clear();

		// Fills the MJPEG list with positions from the selected channel to the end. For example,
		// ch 2 with 5 entries gives 2, 3, 4.
		for ( int i = m_iChannelIndex ; i < m_arrChannelInfo.size() ; i++ ) {
			m_arrMJPEGChannel.add(i);
		}

		NetworkLive.g_iPlayMode = mode;
		setController(3);
		setNavigationSelected(NetworkLive.g_iPlayMode);


		try {
			if ( NetworkLive.g_FLiveSocket != null ) {
				// Socket i is paired with device info i. Only sockets of connected devices get the
				// handler.
				for ( int i = 0 ; i < NetworkLive.g_FLiveSocket.length ; i++ ) {
					if ( NetworkLive.g_ArrDeviceInfo.get(i).getDeviceConnectState() ) {
						NetworkLive.g_FLiveSocket[i].changeHandler(m_handler);
					}
				}
			}else {
				// Neither finish call returns early, so the layout setup below still runs
				// afterwards.
				finish(5);
			}
		} catch ( Exception e ) {
			LOG.e("VideoPlayView_tablet", "ERROR Handler:"+e.toString());
			finish(6);
		}

		if ( m_iMultiViewMode == 0 ) {
			if ( m_arrChannelInfo.size() > 9 ) {
				m_iMultiViewMode = 4;
				setMultiChannelView(4,0);
			} else if ( m_arrChannelInfo.size() > 4 ) {
				m_bNineChannel = true;
				m_iMultiViewMode = 3;
				setMultiChannelView(3,0);
			} else {
				m_bFourChannel = true;
				m_iMultiViewMode = 2;
				setMultiChannelView(2,0);
			}

			LOG.v("VideoPlayView_tablet", "setMultiChannelView - 5");

			if ( m_iMultiViewMode == 1 ) {
				setNavigationSelected(NetworkLive.g_iPlayMode);
				setController(6);
			} else {
				setNavigationSelected(NetworkLive.g_iPlayMode);
				setController(5);
			}
		}

		m_btnHideAudio.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);

		if ( m_bAudioFlag ) {
			// Sample size and rate come from the device behind the selected favorite channel.
			m_AudioThread = new Audio_Thread(
					m_iChannelIndex,NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getSampleSize(),NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getSampleRate());
			m_AudioThread.start();
			m_btnHideAudio.setSelected(m_bAudioFlag);
			m_BtnAudio.setSelected(m_bAudioFlag);
		}

		m_GestureScanner = new GestureDetector(this);

		((FragmentMain)getActivity()).registerMyOnTouchListener(new FragmentMain.MyOnTouchListener() {
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				LOG.d("VideoPlayView_tablet", "ON TOUCH");
				return m_GestureScanner !=null? m_GestureScanner.onTouchEvent(ev) : false;
			}
		});
	}

}
