/*
 * Shows the video of a list of channels, either as one full-size H.264 view or as a 2x2, 3x3 or
 * 4x4 MJPEG grid, in live, favorite (channels from several devices), instant playback or search
 * playback mode. Much of the state is shared through static fields of NetworkLive: the play mode,
 * the live, playback and favorite sockets, and the g_bChannelChange flag that stops a layout
 * change from starting while another is still loading. Socket callbacks post messages to
 * m_handler, which updates the on-screen display, switches between live and playback, and shows
 * dialogs; taps, buttons and swipes arrive through onClick, onTouch and onSingleTapUp. Every
 * layout change goes through setMultiChannelView, which removes the old display, builds the new
 * one and starts a SendLiveThread that asks the device for the matching streams. finish stops
 * every thread, saves gallery thumbnails and closes all sockets on a background thread.
 */
package com.velledex.mobile3.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velledex.mobile3.dialog.FavoriteAddDialog;
import com.velledex.mobile3.dialog.MoreDialog;
import com.velledex.mobile3.dialog.PTZDialog;
import com.velledex.mobile3.dialog.RelayControlDialog;
import com.velledex.mobile3.dialog.SearchDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_H264View;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.content.FavoriteChannelInfo;
import com.velledex.mobile3.gallery.GalleryAdapter;
import com.velledex.mobile3.gallery.GalleryBitmap;
import com.velledex.mobile3.gallery.GalleryRefreshThread;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.network.PlaybackAudioOSDListener;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.thread.H264Decode_Thread;
import com.velledex.mobile3.thread.H264View_Thread;
import com.velledex.mobile3.thread.LiveThread;
import com.velledex.mobile3.thread.PTZThread;
import com.velledex.mobile3.thread.PlayBackThread;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.TransparentPanel;
import com.velledex.mobile3.utils.UTILS;
import com.velledex.mobile3.utils.WrappingSlidingDrawer;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public class VideoPlayView extends Activity implements View.OnClickListener,
		GestureDetector.OnGestureListener, View.OnTouchListener {
	private final String TAG = "VideoPlayView";
	/**
	 * Registered for ACTION_SCREEN_OFF in onCreate and unregistered in onDestroy. When the screen
	 * goes off it stores return code 2 in UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE and calls the
	 * overridden finish, which also closes all network connections.
	 */
	private BroadcastReceiver screenoff = new BroadcastReceiver() {
		@Override
		public void onReceive(Context arg0, Intent arg1) {
			LOG.e(TAG, "Screen Off:Network Connect Close(VideoPlayView)");
			UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 2;
			finish();
		}
	};

	private Handler m_handler2 = new Handler() {

		@Override
		public void handleMessage(Message msg) {

		}

	};
	/**
	 * Play mode codes stored in NetworkLive.g_iPlayMode. Only PLAYMODE_FAVORITE takes its channels
	 * from m_arrChannelInfo, where each entry carries a device socket index and a channel number;
	 * every other mode uses the plain channel numbers in m_arrChannel.
	 */
	public static final int PLAYMODE_LIVE = 0;
	public static final int PLAYMODE_FAVORITE = 3;
	public static final int PLAYMODE_INSTANT_PLAYBACK = 17;
	public static final int PLAYMODE_SEARCH_PLAYBACK = 34;

	private FrameLayout m_FrameLayout_Main;

	/**
	 * Last tap position, checked against the bounds of m_FrameLayout_Main that setChannelXY stores
	 * in the four m_iGlobal fields.
	 */
	private int m_iX;
	private int m_iY;
	private int m_iGlobalLeft;
	private int m_iGlobalRight;
	private int m_iGlobalTop;
	private int m_iGlobalBottom;

	private static int StatusBarHeight = 0;
	private Rect m_Rect = new Rect();

	private static final int SWIPE_MIN_DISTANCE = 150;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 250;
	/**
	 * Direction codes for swipe(): SWIPE_RIGTH steps back to the previous channel or page and
	 * comes from the left on-screen button; SWIPE_LEFT steps forward and comes from the right
	 * button.
	 */
	private static final int SWIPE_RIGTH = 0;
	private static final int SWIPE_LEFT = 1;

	/**
	 * Codes for setController. setController has no case for CONTROLLER_DZOOM, so passing it
	 * changes nothing.
	 */
	private static final int CONTROLLER_PTZ = 0;
	private static final int CONTROLLER_DZOOM = 1;
	private static final int CONTROLLER_PLAYBACK = 2;
	private static final int CONTROLLER_NONE = 3;
	private static final int CONTROLLER_MULTIVIEW = 5;
	private static final int CONTROLLER_SINGLEVIEW = 6;

	/**
	 * 1 when created in portrait, 2 in landscape; setController(CONTROLLER_MULTIVIEW) uses it to
	 * decide whether the slide menu stays visible.
	 */
	private int m_iDisplayMode;

	/**
	 * Set in onCreate from the channel count: m_bFourChannel for at most 4 channels,
	 * m_bNineChannel for 5 to 9, both false above 9. onClick uses them to refuse the 3x3 layout
	 * when m_bFourChannel is set and the 4x4 layout when either is set.
	 */
	private boolean m_bFourChannel;
	private boolean m_bNineChannel;
	private boolean m_bAudioFlag;
	private boolean m_bPTZFlag;

	/**
	 * 0 before the first layout is built, 1 for the single H.264 view, and 2, 3 or 4 for a grid
	 * with that many cells per side. It is also the divisor for cell sizes in setChannelXY.
	 */
	private int m_iMultiViewMode;
	private int m_iDeviceType;
	private int[] m_iDeviceTypeArray;

	/**
	 * Cell width and height per grid mode, indexed by mode minus one and filled by setChannelXY
	 * before each tap is resolved.
	 */
	private int[] m_iChannelX = new int[4];
	private int[] m_iChannelY = new int[4];

	private Intent m_Intent;

	private ImageView m_ImgViewLoading;

	private PTZThread m_PTZThread;
	/**
	 * Speed byte passed to every PTZThread. The turbo button sets it to 6 or 1, and
	 * setController(CONTROLLER_PTZ) resets it to 0 together with the turbo flag.
	 */
	private byte m_iPTZSpeed;
	private boolean m_bTurbo;

	/**
	 * m_arrChannel holds the channel numbers of one device; m_arrChannelInfo holds favorite
	 * entries, each naming a device socket index and a channel number. Both come from the intent
	 * or the saved bundle.
	 */
	private ArrayList<Integer> m_arrChannel;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private H264View_Thread m_GLThread;
	private H264Decode_Thread m_DecodeThread;
	private Display_MJPEGView m_MJPEGView;
	private Display_H264Rederer m_GLRenderer;
	private GLSurfaceView m_GLSurfaceView;
	private SendLiveThread m_SendThread;
	private Audio_Thread m_AudioThread;

	/**
	 * m_iChannelIndex indexes the active channel list: the channel shown in single view, or the
	 * first cell of the current grid page. m_iPlayBackState holds PLAYBACK_FORWARD or
	 * PLAYBACK_BACKWARD and decides whether ff or rew doubles the speed.
	 */
	private int m_iPlayBackState;
	private int m_iFirstStartChannel;
	private int m_iChannelIndex;

	/**
	 * Set while the disconnect dialog is open so that repeated disconnect messages do not stack
	 * more dialogs; finish clears it.
	 */
	private boolean m_bNetworkDisconnectDialogOn;

	/**
	 * Message sink on the UI thread for the sockets, the renderer, the MJPEG view and the Live and
	 * PlayBack threads, all of which are given this handler. msg.what picks the action, and arg1,
	 * arg2 and obj carry its data.
	 */
	private Handler m_handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			// arg1 is the channel and arg2 a bit mask of on-screen display flags; the floating
			// loss image is hidden after the icons are updated.
			case 0:
				setOSDCallBackImage(msg.arg1, msg.arg2);
				hideVideoLoss();
				break;

			// arg2 is the frame rate and obj a Long time in milliseconds. setOSDCallBackText reads
			// only those two values, so the mode and channel passed here have no effect.
			case 1:
				try {
					setOSDCallBackText(m_iMultiViewMode, msg.arg1,
							msg.arg2, (Long) msg.obj);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Cases 5 to 8 switch the digital zoom in and zoom out buttons on or off.
			case 5:
				m_DZController_ZOOM.setEnabled(true);
				break;
			case 6:
				m_DZController_ZOOM.setEnabled(false);
				break;

			case 7:
				m_DZController_OUT.setEnabled(true);
				break;
			case 8:
				m_DZController_OUT.setEnabled(false);
				break;

			// Removes the loading image from the single view and calls setLoading(true) on the
			// renderer if one exists.
			case 2:
				try {

					LOG.e(TAG, "H264 Loading RENDERER_LOADING_OFF");
					if (m_GLRenderer != null) {
						m_GLRenderer.setLoading(true);
					}
					m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);

				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// obj is an Integer. In single view 0 shows the loading image and any other value
			// removes it; the image is removed before it is added, because adding a view that
			// already has a parent throws. In grid modes the flag goes to every cell as obj != 0.
			case NetworkDefine.NETWORK_LOADING:
				LOG.e(TAG, "H264 Loading NETWORK_LOADING");

				if (m_iMultiViewMode == 1) {
					if ((Integer) msg.obj == 0) {
						m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
						m_OSD_1x1_VideoView.addView(m_ImgViewLoading);
					} else {
						m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
					}
				} else {
					if (m_MJPEGView != null) {
						// In favorite mode the cells are addressed by position 0..n-1; in other
						// modes by the channel numbers held in m_arrChannel.
						if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {

							int length = m_arrChannelInfo.size();
							for (int i = 0; i < length; i++) {
								m_MJPEGView.setLoading(i,
										(Integer) msg.obj != 0);
							}
						} else {
							int length = m_arrChannel.size();
							for (int i = 0; i < length; i++) {
								m_MJPEGView.setLoading(m_arrChannel.get(i),
										(Integer) msg.obj != 0);
							}
						}
					}
				}
				break;

			// Reopens the layout change gate, shows the floating loss image and drops the loading
			// image.
			case NetworkDefine.NETWORK_LOADING_OFF:
				try {
					NetworkLive.g_bChannelChange = true;
					showVideoLoss();
					m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

			// Returns from playback to live. The navigation mode is set before setMultiChannelView
			// because the SendLiveThread it starts reads NetworkLive.g_iPlayMode to pick the
			// socket. The playback socket is stopped, detached, closed and cleared, then the live
			// socket is pointed back at this handler.
			case 290:
				disablePTZ_DZOOM();
				setNavigationSelected(PLAYMODE_LIVE);
				setController(CONTROLLER_NONE);
				NetworkLive.g_bPlayBackAvailable = false;
				if (NetworkLive.g_PlayBackSocket != null) {
					NetworkLive.g_PlayBackSocket.sendPlayBackStop();
					NetworkLive.g_PlayBackSocket.changeHandler(null);
					NetworkLive.g_PlayBackSocket.close();
					NetworkLive.g_PlayBackSocket = null;
				}
				NetworkLive.g_LiveSocket.changeHandler(m_handler);
				
				setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
				NetworkLive.removeAllQueue(5);
				break;

			// Opens SearchDialog; arg1 is kept as tempValue to choose between opening a fresh
			// playback socket (1) and reusing the existing one. On confirm the live socket is
			// stopped and closed first. On cancel the navigation and controllers go back to live
			// only when the mode is still live or favorite.
			case 34: {
				final int tempValue = msg.arg1;
				new SearchDialog(VideoPlayView.this,
						new SearchDialog.SearchDialogListener() {
							public void SearchDialogReturnValue(int value,
									final int time) {
								LOG.d(TAG, "SearchDlg return value:"
										+ value);
								if (value == 1) {
									if (NetworkLive.g_LiveSocket != null) {
										NetworkLive.g_LiveSocket
												.sendLiveStop();
										NetworkLive.g_LiveSocket
												.changeHandler(null);
										NetworkLive.g_LiveSocket.close();
										NetworkLive.g_LiveSocket = null;
									}
									if (tempValue == 1) {
										LOG.d(TAG, "SearchPlayback 1");
										// Any old playback socket gets the stop request while it
										// still has this handler, then the handler is cleared
										// before the socket is closed and dropped.
										if (NetworkLive.g_PlayBackSocket != null) {
											NetworkLive.g_PlayBackSocket
													.changeHandler(m_handler);
											NetworkLive.g_PlayBackSocket
													.sendPlayBackStop();
											NetworkLive.g_PlayBackSocket
													.changeHandler(null);
											NetworkLive.g_PlayBackSocket
													.close();
											NetworkLive.g_PlayBackSocket = null;
										}
										// Connecting and requesting the record events run on a new
										// thread to keep network I/O off the UI thread. Failures
										// are only logged, and sendRecEvent is still tried after a
										// failed connect. Playback itself starts later, in the
										// ENOTH_RES_RECEVENT case.
										new Thread(new Runnable() {
											public void run() {
												NetworkLive.g_PlayBackSocket = new NetworkClass(
														m_handler,
														m_arrChannel);
												LOG.d(TAG,
														"IP:"
																+ NetworkLive.g_strAddress
																+ " :"
																+ NetworkLive.g_iPort);
												if (NetworkLive.g_PlayBackSocket
														.connect(
																NetworkLive.g_strAddress,
																NetworkLive.g_iPort) < 0) {
													LOG.d(TAG,
															"CONNECT FAILE");
												}
												if (NetworkLive.g_PlayBackSocket
														.sendRecEvent(true) == false) {
													LOG.d(TAG,
															"sendRecEvent true FAILE");
												}
											}
										}).start();
										// Stored for the ENOTH_RES_RECEVENT case, which starts
										// playback at this time once the new socket answers.
										NetworkLive.g_iTime = time;
									} else {
										LOG.d(TAG, "SearchPlayback 2");
										NetworkLive.g_PlayBackSocket
												.changeHandler(m_handler);
										NetworkLive.g_PlayBackSocket
												.setAudioOSDListener(m_OsdListener);
										NetworkLive.g_PlayBackSocket
												.sendPlayBackStart(3, time);
										// Each playback start resets the speed to 1 forward, so
										// the label reads ">> x1".
										m_iPlayBackSpeed = 1;
										m_PBController_SPEED
												.setText(">> x"
														+ m_iPlayBackSpeed);
										m_iPlayBackState = PLAYBACK_FORWARD;
										setNavigationSelected(PLAYMODE_SEARCH_PLAYBACK);
										setController(CONTROLLER_PLAYBACK);
										setMultiChannelView(
												m_iMultiViewMode,
												m_iChannelIndex);
										LOG.v(TAG,
													"setMultiChannelView - 4");
									}
								} else {
									if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE
											|| NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
										setNavigationSelected(PLAYMODE_LIVE);
										setController(CONTROLLER_NONE);
									}
								}
							}
						}).show();
				break;
			}
			// Second half of the fresh-socket search path: starts playback at NetworkLive.g_iTime,
			// attaches the audio listener and switches the screen to search playback. If the
			// playback socket is null nothing happens, and any exception is ignored.
			case NetworkDefine.ENOTH_RES_RECEVENT:
				try {
					if (NetworkLive.g_PlayBackSocket != null) {
						NetworkLive.g_PlayBackSocket
								.setAudioOSDListener(m_OsdListener);
						NetworkLive.g_PlayBackSocket.sendPlayBackStart(
								3, NetworkLive.g_iTime);
						m_iPlayBackSpeed = 1;
						m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
						m_iPlayBackState = PLAYBACK_FORWARD;
						setNavigationSelected(PLAYMODE_SEARCH_PLAYBACK);
						setController(CONTROLLER_PLAYBACK);
						setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
						LOG.v(TAG, "setMultiChannelView - 44");
					}
				} catch (Exception e) {
				}
				break;

			// Instant playback: the live socket is stopped and closed, and the playback socket,
			// which must already exist here, takes over this handler and starts at g_iEndTime -
			// 60. For example, g_iEndTime 1000 starts playback at 940.
			case 17:
				if (NetworkLive.g_LiveSocket != null) {
					NetworkLive.g_LiveSocket.sendLiveStop();
					NetworkLive.g_LiveSocket.changeHandler(null);
					NetworkLive.g_LiveSocket.close();
					NetworkLive.g_LiveSocket = null;
				}

				NetworkLive.g_PlayBackSocket.changeHandler(m_handler);

				NetworkLive.g_PlayBackSocket.setAudioOSDListener(m_OsdListener);
				NetworkLive.g_PlayBackSocket.sendPlayBackStart(
						3, NetworkLive.g_iEndTime - 60);
				m_iPlayBackSpeed = 1;
				m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
				m_iPlayBackState = PLAYBACK_FORWARD;
				setNavigationSelected(PLAYMODE_INSTANT_PLAYBACK);
				setController(CONTROLLER_PLAYBACK);
				setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
				break;

			// A successful snapshot: obj is the captured bitmap shown in the toast, and a new
			// MediaPlayer plays the capture sound at 70% volume on both channels, replacing the
			// field each time.
			case 3:
				UTILS.CustomToast(VideoPlayView.this, (Bitmap) msg.obj,
						"Snapshot successful!");
				m_MediaPlayer = MediaPlayer
						.create(getApplicationContext(),
								R.raw.capture_sound);
				m_MediaPlayer.setVolume(0.7f, 0.7f);
				m_MediaPlayer.start();
				break;

			case 4:
				UTILS.CustomToast(VideoPlayView.this, null,
						"Snapshot failed!");
				break;

			// The dialog cannot be cancelled, so the only way out is Ok, which closes the activity
			// through the overridden finish.
			case NetworkDefine.NETWORK_ERROR_DISCONNECT:
				if (m_bNetworkDisconnectDialogOn == false) {
					try {
						m_bNetworkDisconnectDialogOn = true;
						new AlertDialog.Builder(VideoPlayView.this)
								.setCancelable(false)
								.setMessage(
										"Error while connecting to Device. Please verify network settings and try again.")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener() {

											public void onClick(
													DialogInterface dialog,
													int which) {
												if (dialog != null) {
													try {
														dialog.dismiss();
													} catch (Exception e) {
													}
												}
												finish();
											}
										}).show();
					} catch (Exception e) {
					}

				}
				break;
			// Goes back to live navigation and shows an alert that the recorded video could not be
			// read.
			case 32:
				setNavigationSelected(PLAYMODE_LIVE);
				setController(CONTROLLER_NONE);
				UTILS.AlertDialog(VideoPlayView.this,
						"Cannot access video data.  Please check your record settings.",
						false);
				break;

			}
		}

	};

	private TextView m_txtTitle;
	private TextView m_txtTitleMode;

	private ImageView m_imgVLoss;
	/**
	 * SlideLayout is the whole slide_menu view inflated in onCreate; m_SlideLayout is the drawer
	 * inside it whose visibility setController changes.
	 */
	private View SlideLayout;
	private WrappingSlidingDrawer m_SlideLayout;

	private GestureDetector m_GestureScanner;

	private Button m_btnLive;
	private Button m_btnInstantPlayback;
	private Button m_btnSearch;
	private Button m_btnMore;

	/**
	 * Hidden-menu buttons inside the TransparentPanel; each shares an onClick case with its title
	 * bar counterpart.
	 */
	private Button m_btnHidePTZ;
	private ImageButton m_btnHideRelay;
	private Button m_btnHideCapture;
	private Button m_btnHideAudio;
	private Button m_btnHide1x1;
	private Button m_btnHide2x2;
	private Button m_btnHide3x3;
	private Button m_btnHide4x4;
	private Button m_btnHideLive;
	private Button m_btnHideInstantPB;
	private Button m_btnHideSearch;
	private Button m_btnHideMore;
	private TransparentPanel m_linHideLayout;

	private Button m_Button_1x1;
	private Button m_Button_2x2;
	private Button m_Button_3x3;
	private Button m_Button_4x4;

	/**
	 * Receives audio on-screen events from the playback socket and moves them to the UI thread;
	 * built in onCreate before any socket is given it.
	 */
	private PlaybackAudioOSDListener m_OsdListener;

	/**
	 * Single-view container holding the video frame, the on-screen texts and icons, the playback
	 * bar, and the PTZ and digital zoom layers. createH264Thread adds it to m_FrameLayout_Main and
	 * deleteMJPEGView removes it.
	 */
	private RelativeLayout m_OSD_1x1; // View
	private RelativeLayout m_FrmPTZ;
	private RelativeLayout m_FrmDZOOM;
	private FrameLayout m_OSD_1x1_VideoView;
	private TextView m_OSD_1x1_TxtChannelNumber;
	private TextView m_OSD_1x1_TxtPps;
	private TextView m_OSD_1x1_TxtDay;
	private TextView m_OSD_1x1_TxtTime;
	private ImageView m_OSD_1x1_ImgPTZ;
	private ImageView m_OSD_1x1_ImgRecordAudio;
	private ImageView m_OSD_1x1_ImgRecordMotion;
	private ImageView m_OSD_1x1_ImgRecordVideo;
	private ImageView m_OSD_1x1_ImgNoRecord;
	private ImageView m_OSD_1x1_ImgAlarm;
	private ImageView m_OSD_1x1_ImgLoss;

	/**
	 * Overlay with the previous and next buttons; it is added to the main frame again after each
	 * view is created, because deleteMJPEGView removes all children of that frame.
	 */
	private RelativeLayout mChannelChangeBody;
	private Button mBtnChannelSwipeLeft;
	private Button mBtnChannelSwipeRight;

	private LinearLayout m_LinPlayback;
	private Button m_PBController_REW;
	private Button m_PBController_PAUSE;
	private Button m_PBController_PLAY;
	private Button m_PBController_PLAY2;
	private Button m_PBController_FF;
	private TextView m_PBController_SPEED;

	private MediaPlayer m_MediaPlayer;

	private Button m_PTZController_UP;
	private Button m_PTZController_DOWN;
	private Button m_PTZController_LEFT;
	private Button m_PTZController_RIGHT;
	private Button m_PTZController_ZOOM;
	private Button m_PTZController_OUT;
	private Button m_PTZController_FAR;
	private Button m_PTZController_NEAR;
	private Button m_PTZController_RF;
	private Button m_PTZController_COMMAND;
	private Button m_PTZController_TURBO;
	private Button m_PTZController_EMPTY;

	private Button m_DZController_UP;
	private Button m_DZController_DOWN;
	private Button m_DZController_LEFT;
	private Button m_DZController_RIGHT;
	private Button m_DZController_ZOOM;
	private Button m_DZController_OUT;
	private Button m_DZController_EMPTY;

	/**
	 * Per channel index, whether the PTZ menu button is shown for that channel.
	 */
	private boolean[] m_bPTZList;

	private GalleryRefreshThread m_GalleryThread;
	private Gallery m_Video_1x1_Gallery;

	/**
	 * Created on the UI thread in onCreate; gallery item clicks post the channel switch to it.
	 */
	private Handler m_handler3;

	/* Thread that sends the stream change and pause requests for the current view */
	class SendLiveThread extends Thread {
		/**
		 * m_iChannel is the first index to show; m_iLength is the size of the active channel list,
		 * read in the constructor on the UI thread before the thread starts.
		 */
		private int m_iChannel;
		private int m_iLength;
		ArrayList<Integer> m_arr_change = new ArrayList<Integer>();
		ArrayList<Integer> m_arr_pause = new ArrayList<Integer>();

		private int m_iMode;

		/*
		 * Constructor Thread
		 */
		public SendLiveThread(int ch, int mode) {

			m_iChannel = ch;
			m_iMode = mode;
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				m_iLength = m_arrChannelInfo.size();
			} else {
				m_iLength = m_arrChannel.size();
			}
		}

		/*
		 * Override Function Thread run
		 */
		public void run() {
			// Splits the active list into indices to show (m_arr_change) and to pause
			// (m_arr_pause). In mode 1 only m_iChannel is shown; a grid shows m_iChannel up to
			// m_iChannel + 4, 9 or 16. Example: mode 2, channel 4, 10 entries gives change 4..7
			// and pause 0..3, 8, 9.
			try {
				m_arr_change.clear();
				m_arr_pause.clear();
				switch (m_iMode) {
				case 1:
					m_arr_change.add(m_iChannel);
					for (int i = 0; i < m_iLength; i++) {
						if (i != m_iChannel) {
							m_arr_pause.add(i);
						}
					}
					break;
				case 2:

					for (int i = 0; i < m_iLength; i++) {

						if (i >= m_iChannel && i < m_iChannel + 4) {
							m_arr_change.add(i);
						} else {
							m_arr_pause.add(i);
						}
					}
					break;
				case 3:
					
					for (int i = 0; i < m_iLength; i++) {
						if (i >= m_iChannel && i < m_iChannel + 9) {
							m_arr_change.add(i);
						} else {
							m_arr_pause.add(i);
						}
					}
					break;

				case 4:
					
					for (int i = 0; i < m_iLength; i++) {
						if (i >= m_iChannel && i < m_iChannel + 16) {
							m_arr_change.add(i);
						} else {
							m_arr_pause.add(i);
						}
					}
					break;
				}

				// Live mode. Single view opens a separate H.264 socket to the same address and
				// port as the live socket and starts the chosen channel with the live socket's
				// SID; a grid sends pause and code 2 stream changes on the live socket and closes
				// any H.264 socket.
				if (NetworkLive.g_iPlayMode == 0) {
					if (m_iMode == 1) {
						if (NetworkLive.g_LiveH264Socket != null) {
							NetworkLive.g_LiveH264Socket.close();
							NetworkLive.g_LiveH264Socket = null;
						}
						// Any previous H.264 socket is closed first, so at most one stays open.
						NetworkLive.g_LiveH264Socket = new NetworkClass(null,
								m_arrChannel);
						NetworkLive.g_LiveH264Socket.connect(NetworkLive.g_LiveSocket.getAddress(), NetworkLive.g_LiveSocket.getPort());
						NetworkLive.g_LiveH264Socket.sendLiveH264Start(
								m_iChannel, NetworkLive.g_LiveSocket.getSID());
						LOG.v(TAG, "LIVE - SEND1:SChange PH264:" + m_iChannel);
						// In single view the whole m_arrChannel list, not just m_arr_pause, goes
						// to the live socket with code 3.
						if (m_arrChannel.size() > 0) {
							NetworkLive.g_LiveSocket.sendLiveStreamChange(
									m_arrChannel, 3);
							LOG.v(TAG, "LIVE - SEND:PAUSE");
						}
					} else {
						if (m_arr_pause.size() > 0) {
							NetworkLive.g_LiveSocket.sendLivePause(m_arr_pause);
							LOG.v(TAG, "LIVE - SEND:PAUSE");
						}

						if (m_arr_change.size() > 0) {
							NetworkLive.g_LiveSocket.sendLiveStreamChange(
									m_arr_change, 2);
							LOG.v(TAG, "LIVE - SEND2:SChange MJPEG2");
						}
						if (NetworkLive.g_LiveH264Socket != null) {
							NetworkLive.g_LiveH264Socket.close();
							NetworkLive.g_LiveH264Socket = null;
						}
					}
				} else if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					// Favorite mode groups the requests by device. Each favorite index is mapped
					// to its socket index and device channel number; for example, favorites
					// [socket 0 ch 2, socket 1 ch 0, socket 0 ch 5] with pause indices {1, 2} give
					// pause[0] = {5} and pause[1] = {0}.
					@SuppressWarnings("unchecked")
					ArrayList<Integer>[] pause = new ArrayList[NetworkLive.g_ArrDeviceInfo
							.size()];
					@SuppressWarnings("unchecked")
					ArrayList<Integer>[] change = new ArrayList[NetworkLive.g_ArrDeviceInfo
							.size()];

					for (int i = 0; i < NetworkLive.g_ArrDeviceInfo.size(); i++) {
						pause[i] = new ArrayList<Integer>();
						change[i] = new ArrayList<Integer>();
					}

					for (int i = 0; i < m_arr_pause.size(); i++) {
						pause[m_arrChannelInfo
								.get(m_arr_pause.get(i).intValue())
								.getSocketIndex()].add(Integer
								.valueOf(m_arrChannelInfo.get(
										m_arr_pause.get(i).intValue())
										.getChannelNumber()));
					}

					for (int i = 0; i < m_arr_change.size(); i++) {
						change[m_arrChannelInfo.get(
								m_arr_change.get(i).intValue())
								.getSocketIndex()].add(Integer
								.valueOf(m_arrChannelInfo.get(
										m_arr_change.get(i).intValue())
										.getChannelNumber()));
					}

					// Single favorite view: every device gets both its pause and change lists with
					// code 3, then a new NetworkClass2 H.264 socket connects to the device of the
					// favorite at m_iChannelIndex, sets its queue and starts that channel with the
					// device socket's SID before requesting device info and live events.
					if (m_iMode == 1) {
						for (int i = 0; i < NetworkLive.g_ArrDeviceInfo.size(); i++) {
							if (pause[i].size() > 0) {
								NetworkLive.g_FLiveSocket[i]
										.sendLiveStreamChange(pause[i], 3);
							}

							if (change[i].size() > 0) {
								NetworkLive.g_FLiveSocket[i]
										.sendLiveStreamChange(change[i], 3);
								LOG.d(TAG, "PAUSE2:" + change[i].size());
							}

						}
						if (NetworkLive.g_FLiveH264Socket != null) {
							NetworkLive.g_FLiveH264Socket.close();
							NetworkLive.g_FLiveH264Socket = null;
						}
						NetworkLive.g_FLiveH264Socket = new NetworkClass2(
								null,
								0,
								NetworkLive.g_ArrDeviceInfo
										.get(m_arrChannelInfo.get(m_iChannelIndex)
												.getSocketIndex())
										.getDeviceChannelNumber());
						
						NetworkLive.g_FLiveH264Socket.connect(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getAddress(),NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getPort());
						NetworkLive.g_FLiveH264Socket.setQueue();
						NetworkLive.g_FLiveH264Socket
								.sendLiveH264Start(
										m_arrChannelInfo.get(m_iChannelIndex)
												.getChannelNumber(),
										NetworkLive.g_FLiveSocket[m_arrChannelInfo
												.get(m_iChannelIndex)
												.getSocketIndex()].getSID());
						NetworkLive.g_FLiveH264Socket.sendDevInfo();
						NetworkLive.g_FLiveH264Socket.sendLiveEvent();
					} else {

						// Grid favorite view: the H.264 socket is closed first, then each device
						// socket gets its pause list and a code 2 stream change for its shown
						// channels.
						if (NetworkLive.g_FLiveH264Socket != null) {
							NetworkLive.g_FLiveH264Socket.close();
							NetworkLive.g_FLiveH264Socket = null;
						}

						for (int i = 0; i < NetworkLive.g_ArrDeviceInfo.size(); i++) {

							if (pause[i].size() > 0) {
								NetworkLive.g_FLiveSocket[i].sendLivePause(pause[i]);
							}

							if (change[i].size() > 0) {
								NetworkLive.g_FLiveSocket[i]
										.sendLiveStreamChange(change[i], 2);
								LOG.d(TAG, "PAUSE2:" + change[i].size());
							}

						}
					}

				} else {
					// Playback modes: any live H.264 socket is closed, and the pause list goes to
					// the playback socket as a stream change with -1. In single view the shown
					// channel uses 1 when g_bHD_Display is set and 3 otherwise; grids always use
					// 3.
					if (NetworkLive.g_LiveH264Socket != null) {
						NetworkLive.g_LiveH264Socket.close();
						NetworkLive.g_LiveH264Socket = null;
					}
					if (m_iMode == 1) {
						if (m_arr_pause.size() > 0) {
							NetworkLive.g_PlayBackSocket
									.sendPlayBackStreamChange(m_arr_pause, -1);
							LOG.v(TAG, "PB - SEND:PAUSE");
						}
						if (m_arr_change.size() > 0) {
							if (NetworkLive.g_bHD_Display)
								NetworkLive.g_PlayBackSocket
										.sendPlayBackStreamChange(m_arr_change,
												1);
							else
								NetworkLive.g_PlayBackSocket
										.sendPlayBackStreamChange(m_arr_change,
												3);

							LOG.v(TAG,
									"PB - SEND1:SChange PH264:"
											+ String.valueOf(m_arr_change.get(0)));
						}

					} else {
						if (m_arr_pause.size() > 0) {
							NetworkLive.g_PlayBackSocket
									.sendPlayBackStreamChange(m_arr_pause, -1);
							LOG.v(TAG, "PB - SEND:PAUSE");
						}

						if (m_arr_change.size() > 0) {
							NetworkLive.g_PlayBackSocket
									.sendPlayBackStreamChange(m_arr_change, 3);
							LOG.v(TAG, "PB - SEND2:SChange MJPEG2");
						}
					}
				}
				// Grid views tell the MJPEG view which indices are now shown; single view has no
				// MJPEG view to update.
				if (m_iMode != 1 && m_MJPEGView != null) {
					m_MJPEGView.setMode(m_iMode, m_arr_change);
				}

			} catch (Exception e) {
				LOG.e(TAG, "VideoPlay Socket error:" + e.getMessage());

				e.printStackTrace();
			}
		}

		/**
		 * Only interrupts. run checks no interrupt flag, so an interrupt does not cut a request
		 * sequence short.
		 */
		public void threadStop() {
			this.interrupt();
		}

	}

	/*
	 * Override Function onDown when TOUCH_DOWN EventAction
	 */
	public boolean onDown(MotionEvent arg0) {

		return false;
	}

	/*
	 * Override Function onFling when Gesture Event Action
	 */
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		// Flings are consumed while the renderer is in digital zoom mode and passed on otherwise;
		// channel changes come from the swipe buttons, not from flings.
		if (m_GLRenderer != null && m_GLRenderer.isDZoomMode() == true) {
			LOG.e(TAG, "D ZOOM MODE");
			return true;
		}

		return false;
	}

	/*
	 * Override Function onLongPress when Long TOUCH Event Action
	 */
	public void onLongPress(MotionEvent arg0) {
	}

	/*
	 * Override Function onScroll when Scroll Event Action
	 */
	public boolean onScroll(MotionEvent arg0, MotionEvent arg1, float arg2,
			float arg3) {
		return false;
	}

	/*
	 * Override Function onShowPress
	 */
	public void onShowPress(MotionEvent e) {

	}

	/*
	 * Override Function onSingleTapUp When TOUCH Event UP
	 */
	public boolean onSingleTapUp(MotionEvent e) {
		// Bounds and cell sizes are refreshed first because the layout or mode may have changed
		// since the last tap. Taps outside the main frame are ignored.
		setChannelXY();

		int iTempIndex = 0;
		m_iX = (int) e.getX();
		m_iY = (int) e.getY();

		if (m_iX < m_iGlobalLeft || m_iX > m_iGlobalRight
				|| m_iY < m_iGlobalTop || m_iY > m_iGlobalBottom) {
			return false;
		}
		switch (m_iMultiViewMode) {
		// Single view only toggles the channel gallery with a fade, and only in live or favorite
		// mode.
		case 1:// single channel: toggle the gallery
			try {
				if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE
						|| NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					if (m_Video_1x1_Gallery.getVisibility() == View.INVISIBLE) {
						Animation alphaAnim = AnimationUtils.loadAnimation(
								this, R.anim.alpha_in);
						m_Video_1x1_Gallery.setAnimation(alphaAnim);
						m_Video_1x1_Gallery.setVisibility(View.VISIBLE);
					} else {
						Animation alphaAnim = AnimationUtils.loadAnimation(
								this, R.anim.alpha_out);
						m_Video_1x1_Gallery.setAnimation(alphaAnim);
						m_Video_1x1_Gallery.setVisibility(View.INVISIBLE);
					}
				}
			} catch (Exception e1) {
				e1.printStackTrace();
			}
			return false;
		// The row is found from the Y cells and the column from the X cells, then index = row * n
		// + column. Example: 2x2 frame at top 100, 800x600: cells are 400x300, and a tap at (500,
		// 450) falls in row 1 and column 1, giving 3 before the offset.
		case 2:// 2X2
			for (int i = 0; i < 2; i++) {
				if (m_iY >= m_iChannelY[1] * i + m_iGlobalTop
						&& m_iY <= (i + 1) * m_iChannelY[1] + m_iGlobalTop) {
					iTempIndex = i * 2;
					break;
				}
			}
			for (int i = 0; i < 2; i++) {
				if (m_iX >= m_iChannelX[1] * i + m_iGlobalLeft
						&& m_iX <= (i + 1) * m_iChannelX[1] + m_iGlobalLeft) {
					iTempIndex = iTempIndex + i;
					break;
				}
			}
			// Adds the first entry of m_arrMJPEGChannel: in favorite mode the first shown favorite
			// index, in other modes the first shown channel number.
			iTempIndex += m_arrMJPEGChannel.get(0).intValue();
			break;
		case 3:// 3X3
			for (int i = 0; i < 3; i++) {

				if (m_iY >= m_iChannelY[2] * i + m_iGlobalTop
						&& m_iY <= (i + 1) * m_iChannelY[2] + m_iGlobalTop) {
					iTempIndex = i * 3;
					break;
				}
			}
			for (int i = 0; i < 3; i++) {
				if (m_iX >= m_iChannelX[2] * i + m_iGlobalLeft
						&& m_iX <= (i + 1) * m_iChannelX[2] + m_iGlobalLeft) {
					iTempIndex = iTempIndex + i;
					break;
				}
			}
			iTempIndex += m_arrMJPEGChannel.get(0).intValue();
			break;
		case 4:// 4X4
			for (int i = 0; i < 4; i++) {
				if (m_iY >= m_iChannelY[3] * i + m_iGlobalTop
						&& m_iY <= (i + 1) * m_iChannelY[3] + m_iGlobalTop) {
					iTempIndex = i * 4;
					break;
				}
			}
			for (int i = 0; i < 4; i++) {
				if (m_iX >= m_iChannelX[3] * i + m_iGlobalLeft
						&& m_iX <= (i + 1) * m_iChannelX[3] + m_iGlobalLeft) {
					iTempIndex = iTempIndex + i;
					break;
				}
			}
			iTempIndex += m_arrMJPEGChannel.get(0).intValue();
			break;
		}
		// Only indices inside the active list switch to single view on the tapped cell; taps on
		// empty cells past the end of the list do nothing.
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			if (iTempIndex < m_arrChannelInfo.size()) {
				m_iChannelIndex = iTempIndex;
				setMultiChannelView(1, m_iChannelIndex);
			}
		} else {
			if (iTempIndex < m_arrChannel.size()) {
				m_iChannelIndex = iTempIndex;
				setMultiChannelView(1, m_iChannelIndex);
			}
		}

		return false;
	}

	/**
	 * Requires m_iMultiViewMode of at least 1, since it indexes the cell arrays with mode minus
	 * one.
	 */
	private void setChannelXY() {
		m_FrameLayout_Main.getGlobalVisibleRect(m_Rect);
		m_iGlobalLeft = m_Rect.left;
		m_iGlobalRight = m_Rect.right;
		m_iGlobalTop = m_Rect.top;
		m_iGlobalBottom = m_Rect.bottom;

		// cell size of the current view mode, e.g. m_iChannelX[1] is the cell width in 2x2 mode
		m_iChannelX[m_iMultiViewMode - 1] = m_FrameLayout_Main.getWidth()
				/ m_iMultiViewMode;
		m_iChannelY[m_iMultiViewMode - 1] = m_FrameLayout_Main.getHeight()
				/ m_iMultiViewMode;
	}

	/*
	 * Override Function onTouchEvent when Press Event Action
	 */
	public boolean onTouchEvent(MotionEvent event) {

		// The renderer sees every touch before the gesture detector does.
		if (m_GLRenderer != null)
			m_GLRenderer.setTouchEvent(event);

		return m_GestureScanner.onTouchEvent(event);
	}

	/**
	 * Entries handed to the MJPEG view, filled from m_iChannelIndex to the end of the list before
	 * a grid is built: favorite indices in favorite mode, channel numbers otherwise.
	 */
	private ArrayList<Integer> m_arrMJPEGChannel = new ArrayList<Integer>();

	/**
	 * Acts only for the channel at m_iChannelIndex and swallows any exception. In favorite mode, a
	 * device that is not connected gets its icons cleared and shows only its number, with the
	 * date, rate and time hidden.
	 */
	private void setOSDCallBackImage(int channel, int errorCode) {
		try {
			if (m_iChannelIndex == channel) {
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					if (NetworkLive.g_ArrDeviceInfo.get(
							m_arrChannelInfo.get(channel).getSocketIndex())
							.getDeviceConnectState()) {
						if (NetworkLive.g_bOSDFlag_TITLE)
						{
							m_OSD_1x1_TxtChannelNumber
									.setText((channel + 1)
											+ " "
											+ NetworkLive.g_ArrDeviceInfo
													.get(m_arrChannelInfo.get(
															channel)
															.getSocketIndex())
													.getDeviceChannelName(
															m_arrChannelInfo
																	.get(channel)
																	.getChannelNumber()));
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.INVISIBLE);
						}
					} else {
						setOSDCallBackImageClear();
						m_OSD_1x1_TxtChannelNumber
						.setText((channel + 1) + "");

						m_OSD_1x1_TxtChannelNumber
								.setVisibility(View.VISIBLE);
						m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
						m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
						m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
					}
				} else {
					// Outside favorite mode the title is changed only when a name exists for the
					// channel.
					if (NetworkLive.g_strChannelName != null&& NetworkLive.g_strChannelName[channel] != null) {
						if (NetworkLive.g_bOSDFlag_TITLE)
						{

							m_OSD_1x1_TxtChannelNumber
									.setText((channel + 1)
											+ " "
											+ NetworkLive.g_strChannelName[channel]);
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.INVISIBLE);
						}
					}

				}
				// These flags only ever make the time and rate texts visible here; hiding them is
				// left to deleteH264View and the disconnected-device branch.
				if(NetworkLive.g_bOSDFlag_TIME){
					m_OSD_1x1_TxtDay.setVisibility(View.VISIBLE);
					m_OSD_1x1_TxtTime.setVisibility(View.VISIBLE);
				}
				if(NetworkLive.g_bOSDFlag_RATE){
					m_OSD_1x1_TxtPps.setVisibility(View.VISIBLE);
				}
				// In live modes, errorCode 0 clears every icon. Otherwise bits are tested in
				// order, so a later bit wins: 0x0030 first shows the video record icon for 0x0010,
				// then 0x0020 hides it again and shows the no-record icon.
				if(NetworkLive.g_bOSDFlag_EVENT){
					if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE
							|| NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
						if (errorCode == 0) {
							setOSDCallBackImageClear();

						} else {
							m_OSD_1x1_ImgPTZ
									.setVisibility(m_bPTZList[channel] ? View.VISIBLE
											: View.INVISIBLE);

							// 0x1000 shows the audio icon and button and 0x2000 hides them; when
							// both bits are set, the hide wins.
							if ((errorCode & 0x1000) != 0) {
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.VISIBLE);
								m_btnHideAudio.setVisibility(View.VISIBLE);
							}
							if ((errorCode & 0x2000) != 0) {
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_btnHideAudio.setVisibility(View.GONE);
							}

							if ((errorCode & 0x0001) != 0) {
								m_OSD_1x1_ImgRecordMotion.setVisibility(View.VISIBLE);
							}
							if ((errorCode & 0x0002) != 0) {
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
							}

							if ((errorCode & 0x0004) != 0) {
								m_OSD_1x1_ImgAlarm.setVisibility(View.VISIBLE);
							}
							if ((errorCode & 0x0008) != 0) {
								m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
							}

							if ((errorCode & 0x0010) != 0) {
								m_OSD_1x1_ImgNoRecord
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordVideo.setVisibility(View.VISIBLE);
							} else {
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
							}
							if ((errorCode & 0x0020) != 0) {
								m_OSD_1x1_ImgNoRecord.setVisibility(View.VISIBLE);
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgAlarm
										.setVisibility(View.INVISIBLE);
							}

						
							if ((errorCode & 0x08000000) != 0) {

								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgAlarm
										.setVisibility(View.INVISIBLE);
							}
							if ((errorCode & 0x0080) != 0) {
								m_OSD_1x1_ImgLoss.setVisibility(View.VISIBLE);
							}
							if ((errorCode & 0x0100) != 0) {
								m_OSD_1x1_ImgLoss
										.setVisibility(View.INVISIBLE);
							}

						}
					} else {
						// playback: events are shown as states
						m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);
						// In playback each bit sets its icon directly to visible or invisible, and
						// the record and no-record icons are always hidden.
						if ((errorCode & 0x0001) != 0) {
							m_OSD_1x1_ImgRecordMotion.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_ImgRecordMotion.setVisibility(View.INVISIBLE);
						}
						if ((errorCode & 0x0004) != 0) {
							m_OSD_1x1_ImgAlarm.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
						}
						m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
						m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);
						if ((errorCode & 0x0080) != 0) {
							m_OSD_1x1_ImgLoss.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
						}
					}
				} else {
					setOSDCallBackImageClear();
				}
				
								
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Hides all seven status icons but leaves the texts untouched.
	 */
	private void setOSDCallBackImageClear() {
		m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordAudio.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordMotion.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
		LOG.d(TAG, "OSD Clear");
	}

	/**
	 * The rate shown is capped, so a reported 45 shows as "30 PPS". The layout change gate reopens
	 * here even when formatting fails, so the layout buttons are not left locked.
	 */
	private void setOSDCallBackText(int displayMode, int cahnnel, int fps,
			long time) {
		try {
			if (fps > 30)
				fps = 30; // the shown rate is capped at 30
			m_OSD_1x1_TxtPps.setText(fps + " PPS");
			m_OSD_1x1_TxtDay.setText(getTimeString(time, 0));
			m_OSD_1x1_TxtTime.setText(getTimeString(time, 1));

			NetworkLive.g_bChannelChange = true;

		} catch (Exception e) {
			e.printStackTrace();

			NetworkLive.g_bChannelChange = true;
		}
	}

	/**
	 * Reads the time in GMT so the millisecond value is shown as given, with no local time zone
	 * shift. Type 0 gives " HH:MM:SS" plus the DST label (per device in favorite mode); any other
	 * type gives "MM/DD/YYYY". For example 0 gives " 00:00:00 …" and "01/01/1970".
	 */
	private String getTimeString(long time, int type) {
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));
		c.setTimeInMillis(time);

		if (type == 0) {
			int hour = c.get(Calendar.HOUR_OF_DAY);
			int minute = c.get(Calendar.MINUTE);
			int second = c.get(Calendar.SECOND);

			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				return String.format(" %02d:%02d:%02d %s", hour, minute,
						second, NetworkLive.FDST[m_arrChannelInfo.get(
								m_iChannelIndex).getSocketIndex()]);
			} else {
				return String.format(" %02d:%02d:%02d %s", hour, minute,
						second, NetworkLive.DST);
			}
		} else {

			int year = c.get(Calendar.YEAR);
			int month = c.get(Calendar.MONTH) + 1;
			int day = c.get(Calendar.DAY_OF_MONTH);

			return String.format("%02d/%02d/%04d", month, day, year);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_videoview_live:
		case R.id.hidemenu_live:
			// Ignored in favorite mode and when live is already selected; otherwise LiveThread
			// runs with this handler and the channel list.
			if (NetworkLive.g_iPlayMode != PLAYMODE_FAVORITE) {
				if (m_btnLive.isSelected() == false) {

					new LiveThread(this, m_handler, m_arrChannel,
							PLAYMODE_INSTANT_PLAYBACK).execute();
				}
			}
			break;
		case R.id.btn_videoview_instantplayback:
		case R.id.hidemenu_instant:
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				UTILS.AlertDialog(this, "Cannot use this in Favorite.", false);

			} else {
				// Refused in favorite mode and for accounts without g_bAdminAccount; does nothing
				// when instant playback is already selected.
				if (m_btnInstantPlayback.isSelected() == false) {
					if (NetworkLive.g_bAdminAccount == false) {
						UTILS.AlertDialog(this,
								"You do not have Playback privileges.", false);
					} else {
						new PlayBackThread(this, m_handler, m_arrChannel,
								PLAYMODE_INSTANT_PLAYBACK).execute();
					}
				}
			}
			break;
		case R.id.btn_videoview_search:
		case R.id.hidemenu_search:
			// Unlike instant playback there is no selected check, so pressing search again while
			// already in search playback starts a new PlayBackThread.
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				UTILS.AlertDialog(this, "Cannot use this in Favorite.", false);

			} else {
				if (NetworkLive.g_bAdminAccount == false) {
					UTILS.AlertDialog(this,
							"You do not have Playback privileges.", false);
				} else {
					new PlayBackThread(this, m_handler, m_arrChannel,
							PLAYMODE_SEARCH_PLAYBACK).execute();
				}

			}

			break;
		case R.id.btn_videoview_more:
		case R.id.hidemenu_more:
			MoreDialog dialog = new MoreDialog(this,
					new MoreDialog.MoreDialogListener() {
						public void MoreDialogReturnValue(int value) {
							switch (value) {
							case 0:
								FavoriteAddDialog dlg = new FavoriteAddDialog(
										VideoPlayView.this,
										NetworkLive.g_iCHListIndex[m_iChannelIndex],
										null);
								dlg.show();
								break;
							case 1:
								UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 3;
								finish();
								break;
							case 2:
								UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
								if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
									Intent moveAction = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://"
													+ NetworkLive.g_ArrDeviceInfo
															.get(m_arrChannelInfo
																	.get(m_iChannelIndex)
																	.getSocketIndex())
															.getDeviceAddress()
													+ ":"
													+ NetworkLive.g_ArrDeviceInfo
															.get(m_arrChannelInfo
																	.get(m_iChannelIndex)
																	.getSocketIndex())
															.getDevicePort()));
									startActivity(moveAction);
								} else {
									Intent moveAction = new Intent(
											Intent.ACTION_VIEW,
											Uri.parse("http://"
													+ NetworkLive.g_strAddress
													+ ":"
													+ NetworkLive.g_iPort));
									startActivity(moveAction);
								}
								finish();
								break;
							}

						}
					},
					(m_iMultiViewMode == 1)
							&& (NetworkLive.g_iPlayMode != PLAYMODE_FAVORITE),
					(m_iMultiViewMode == 1)
							|| (NetworkLive.g_iPlayMode != PLAYMODE_FAVORITE));
			dialog.show();
			break;

		case R.id.hidemenu_audio:
			// A new Audio_Thread is created only when none is running; favorite mode passes the
			// device's sample size and rate. Turning audio off closes and drops the thread.
			m_bAudioFlag = m_bAudioFlag == false ? true : false;
			m_btnHideAudio.setSelected(m_bAudioFlag);

			if (m_bAudioFlag == true) {
				if (m_AudioThread == null) {
					if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
						m_AudioThread = new Audio_Thread(m_iChannelIndex,
								NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getSampleSize(),
								NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getSampleRate());
					} else {
						LOG.i(TAG, "AUDIO:" + m_iChannelIndex);
						m_AudioThread = new Audio_Thread(m_iChannelIndex);
					}
					m_AudioThread.start();
				}
			} else {
				if (m_AudioThread != null) {
					m_AudioThread.close();
					m_AudioThread = null;
					m_bAudioFlag = false;
				}
			}
			break;

		case R.id.hidemenu_ptz:
			// The flag is toggled first, because setController(CONTROLLER_PTZ) shows or hides the
			// PTZ layer from its new value.
			m_bPTZFlag = m_bPTZFlag == false ? true : false;

			m_btnHidePTZ.setSelected(m_bPTZFlag);
			setController(CONTROLLER_PTZ);

			break;

		case R.id.hidemenu_relay:
			// Live mode uses the live socket, favorite mode the favorite H.264 socket (a
			// NetworkClass2), and every other mode the playback socket. In favorite mode with no
			// H.264 socket, the NetworkClass overload gets null.
			NetworkClass networkclass = null;
			NetworkClass2 networkclass2 = null;
			if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE) {
				networkclass = NetworkLive.g_LiveSocket;
			} else if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				networkclass2 = NetworkLive.g_FLiveH264Socket;
			} else {
				networkclass = NetworkLive.g_PlayBackSocket;
			}
			if(networkclass2 == null)
			{
			RelayControlDialog mRelayControlDialog = new RelayControlDialog(this, networkclass);
			mRelayControlDialog.show();
			}
			else
			{
				RelayControlDialog mRelayControlDialog = new RelayControlDialog(this, networkclass2);
				mRelayControlDialog.show();
			}
			break;

		case R.id.hidemenu_capture:
			if (m_GLRenderer != null) {
				m_GLRenderer.ScreenShot();
			}
			break;

		case R.id.hidemenu_1x1:
		case R.id.btn_videoview_1x1:
			// Layout changes are gated by g_bChannelChange: it is cleared here and set again by
			// the rate and time message, the loading-off message, or the early exits below, so a
			// second press is ignored until the new view reports in. In single view this button
			// steps to the next channel, wrapping 3 to 0 with 4 channels.
			if (NetworkLive.g_bChannelChange == true) {
				NetworkLive.g_bChannelChange = false;
			} else {
				return;
			}

			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				if (m_iMultiViewMode == 1) {
					m_iChannelIndex++;
					if (m_iChannelIndex >= m_arrChannelInfo.size()) {
						m_iChannelIndex = 0;
					}
				}

			} else {
				if (m_iMultiViewMode == 1) {
					m_iChannelIndex++;
					if (m_iChannelIndex >= m_arrChannel.size()) {
						m_iChannelIndex = 0;
					}
				}

			}
			disablePTZ_DZOOM();
			setMultiChannelView(1, m_iChannelIndex);
			break;
		// A second 2x2 press pages by 4 when there are more than 4 channels. With 10 channels the
		// pages go 0, 4, 6, 0: from 4 the step gives 8, BlankChannelCheck finds only 2 entries
		// left, so the page is pulled back to 10 - 4 = 6. Coming from another layout, setRealIndex
		// aligns the start instead.
		case R.id.hidemenu_2x2:
		case R.id.btn_videoview_2x2:
			if (NetworkLive.g_bChannelChange == true) {
				NetworkLive.g_bChannelChange = false;
			} else {
				return;
			}
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				if (m_iMultiViewMode == 2) {
					if (m_arrChannelInfo.size() <= 4) {
						NetworkLive.g_bChannelChange = true;
						return;
					}
					m_iChannelIndex += 4;
					if (m_iChannelIndex >= m_arrChannelInfo.size()) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 2)) {
						m_iChannelIndex = m_arrChannelInfo.size() - 4;
					}
				} else {
					m_iChannelIndex = setRealIndex(2, m_iChannelIndex);
				}
				// The grid list is rebuilt from the new start to the end of the active list.
				m_arrMJPEGChannel.clear();
				int length = m_arrChannelInfo.size();
				for (int i = m_iChannelIndex; i < length; i++) {
					m_arrMJPEGChannel.add(i);
				}
			} else {
				if (m_iMultiViewMode == 2) {
					if (m_arrChannel.size() <= 4) {
						NetworkLive.g_bChannelChange = true;
						return;
					}
					m_iChannelIndex += 4;
					if (m_iChannelIndex >= m_arrChannel.size()) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 2)) {
						m_iChannelIndex = m_arrChannel.size() - 4;
					}

				} else {
					m_iChannelIndex = setRealIndex(2, m_iChannelIndex);
				}
				m_arrMJPEGChannel.clear();
				int length = m_arrChannel.size();
				for (int i = m_iChannelIndex; i < length; i++) {
					m_arrMJPEGChannel.add(m_arrChannel.get(i));
				}
			}
			disablePTZ_DZOOM();
			setMultiChannelView(2, m_iChannelIndex);
			break;
		case R.id.hidemenu_3x3:
		case R.id.btn_videoview_3x3:
			// 3x3 is refused when there are 4 channels or fewer; break gives the same exit as
			// return here. Paging works as in 2x2, with steps of 9.
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				if (m_bFourChannel == true)
					break;
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;
				} else {
					break;
				}
				if (m_iMultiViewMode == 3) {
					if (m_arrChannelInfo.size() <= 9) {
						NetworkLive.g_bChannelChange = true;
						break;
					}
					m_iChannelIndex += 9;
					if (m_iChannelIndex >= m_arrChannelInfo.size()) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 3)) {
						m_iChannelIndex = m_arrChannelInfo.size() - 9;
					}
				} else {
					m_iChannelIndex = setRealIndex(3, m_iChannelIndex);
				}
				m_arrMJPEGChannel.clear();
				int length = m_arrChannelInfo.size();
				for (int i = m_iChannelIndex; i < length; i++) {
					m_arrMJPEGChannel.add(i);
				}
				disablePTZ_DZOOM();
				setMultiChannelView(3, m_iChannelIndex);
			} else {
				if (m_bFourChannel == true)
					break;
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;
				} else {
					break;
				}

				if (m_iMultiViewMode == 3) {
					if (m_arrChannel.size() <= 9) {
						NetworkLive.g_bChannelChange = true;
						break;
					}
					m_iChannelIndex += 9;
					if (m_iChannelIndex >= m_arrChannel.size()) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 3)) {
						m_iChannelIndex = m_arrChannel.size() - 9;
					}
				} else {
					m_iChannelIndex = setRealIndex(3, m_iChannelIndex);
				}
				m_arrMJPEGChannel.clear();
				int length = m_arrChannel.size();
				for (int i = m_iChannelIndex; i < length; i++) {
					m_arrMJPEGChannel.add(m_arrChannel.get(i));
				}
				disablePTZ_DZOOM();
				setMultiChannelView(3, m_iChannelIndex);
			}
			break;
		case R.id.hidemenu_4x4:
		case R.id.btn_videoview_4x4:
			// 4x4 is refused for 9 channels or fewer; paging uses steps of 16.
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				if (m_bFourChannel == true || m_bNineChannel == true)
					break;
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;
				} else {
					break;
				}
				if (m_iMultiViewMode == 4) {
					if (m_arrChannelInfo.size() <= 16) {
						NetworkLive.g_bChannelChange = true;
						break;
					}
					m_iChannelIndex += 16;
					if (m_iChannelIndex >= m_arrChannelInfo.size()) {
						m_iChannelIndex = 0;

					} else if (BlankChannelCheck(m_iChannelIndex, 4)) {
						m_iChannelIndex = m_arrChannelInfo.size() - 16;
					}
				} else {
					m_iChannelIndex = setRealIndex(4, m_iChannelIndex);
				}
				m_arrMJPEGChannel.clear();
				int length = m_arrChannelInfo.size();
				for (int i = m_iChannelIndex; i < length; i++) {
					m_arrMJPEGChannel.add(i);
				}
				disablePTZ_DZOOM();
				setMultiChannelView(4, m_iChannelIndex);
			} else {
				if (m_bFourChannel == true || m_bNineChannel == true)
					break;
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;
				} else {
					break;
				}
				if (m_iMultiViewMode == 4) {
					if (m_arrChannel.size() <= 16) {
						NetworkLive.g_bChannelChange = true;
						break;
					}
					m_iChannelIndex += 16;
					if (m_iChannelIndex >= m_arrChannel.size()) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 4)) {
						m_iChannelIndex = m_arrChannel.size() - 16;
					}
				} else {
					m_iChannelIndex = setRealIndex(4, m_iChannelIndex);
				}
				m_arrMJPEGChannel.clear();
				int length = m_arrChannel.size();
				for (int i = m_iChannelIndex; i < length; i++) {
					m_arrMJPEGChannel.add(m_arrChannel.get(i));
				}
				disablePTZ_DZOOM();
				setMultiChannelView(4, m_iChannelIndex);
			}
			break;

		// Reverse play at x1. Each playback command is sent on a new thread so the socket write
		// stays off the UI thread.
		case R.id.btn_playback_control_play2: // reverse play at normal speed
			m_iPlayBackSpeed = 1;
			new Thread(new Runnable() {
				public void run() {
					NetworkLive.g_PlayBackSocket
							.sendPlayBackBackward(m_iPlayBackSpeed);
				}
			}).start();
			m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
			m_iPlayBackState = PLAYBACK_BACKWARD;
			break;
		// The speed doubles only when already going backwards and is capped at 64. From forward
		// x4, the first press plays backwards at x4 and the next at x8.
		case R.id.btn_playback_control_rew:
			if (m_iPlayBackState == PLAYBACK_BACKWARD) {
				m_iPlayBackSpeed = m_iPlayBackSpeed * 2;
			}

			if (m_iPlayBackSpeed >= 64) {
				m_iPlayBackSpeed = 64;
			}
			new Thread(new Runnable() {
				public void run() {
					NetworkLive.g_PlayBackSocket
							.sendPlayBackBackward(m_iPlayBackSpeed);
				}
			}).start();
			m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
			m_iPlayBackState = PLAYBACK_BACKWARD;
			break;
		// Pause changes only the label; the speed and direction are kept, so the next ff or rew
		// continues from them.
		case R.id.btn_playback_control_pause:
			new Thread(new Runnable() {
				public void run() {
					NetworkLive.g_PlayBackSocket.sendPlayBackPause();
				}
			}).start();
			m_PBController_SPEED.setText("PAUSE");
			break;
		case R.id.btn_playback_control_play:
			m_iPlayBackSpeed = 1;
			new Thread(new Runnable() {
				public void run() {
					NetworkLive.g_PlayBackSocket
							.sendPlayBackForward(m_iPlayBackSpeed);
				}
			}).start();
			m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
			m_iPlayBackState = PLAYBACK_FORWARD;
			break;
		// Mirror of rew: doubles only while going forward, capped at 64, so x32 then x64 then
		// stays at 64.
		case R.id.btn_playback_control_ff:
			if (m_iPlayBackState == PLAYBACK_FORWARD) {
				m_iPlayBackSpeed = m_iPlayBackSpeed * 2;
			}

			if (m_iPlayBackSpeed >= 64) {
				m_iPlayBackSpeed = 64;
			}
			new Thread(new Runnable() {
				public void run() {
					NetworkLive.g_PlayBackSocket
							.sendPlayBackForward(m_iPlayBackSpeed);
				}
			}).start();
			m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
			m_iPlayBackState = PLAYBACK_FORWARD;
			break;

		// PTZ Control
		case R.id.btn_ptz_rf:
			// Favorite mode sends to the device socket with the device channel number; other modes
			// send to the live socket with the list index.
			new Thread(new Runnable() {
				public void run() {
					if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
						NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
								m_iChannelIndex).getSocketIndex()]
								.sendPTZRF(m_arrChannelInfo.get(m_iChannelIndex)
										.getChannelNumber());
					} else {
						NetworkLive.g_LiveSocket.sendPTZRF(m_iChannelIndex);
						LOG.e(TAG, "m_iChannelIndex:" + m_iChannelIndex);
					}
				}
			}).start();

			break;

		// DZOOM Control
		case R.id.btn_dzoom_up:
			if (m_GLRenderer != null)
			m_GLRenderer.DigitalMove(0.2f, 0.2f, 0);
			break;
		case R.id.btn_dzoom_down:
			if (m_GLRenderer != null)
			m_GLRenderer.DigitalMove(0.2f, 0.2f, 1);
			break;
		case R.id.btn_dzoom_left:
			if (m_GLRenderer != null)
			m_GLRenderer.DigitalMove(0.2f, 0.2f, 3);
			break;
		case R.id.btn_dzoom_right:
			if (m_GLRenderer != null)
			m_GLRenderer.DigitalMove(0.2f, 0.2f, 2);
			break;
		case R.id.btn_dzoom_plus:
			if (m_GLRenderer != null)
				m_GLRenderer.DigitalZoom(true);
			break;
		case R.id.btn_dzoom_minus:
			if (m_GLRenderer != null)
				m_GLRenderer.DigitalZoom(false);
			break;

		}
	}

	/**
	 * PTZ buttons act while held: ACTION_DOWN starts a PTZThread for the pressed control at
	 * m_iPTZSpeed, and up, outside or cancel closes it and starts a PTZThread built with only the
	 * socket and channel. The command and turbo buttons act on down. Returning false lets the
	 * buttons keep their normal touch handling.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		LOG.i(TAG, "onTouch");

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			switch (v.getId()) {
			case R.id.btn_ptz_up:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 2, (byte) 1, 1,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 2, (byte) 1, 1, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_down:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 2, (byte) -128, 1,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 2, (byte) -128, 1, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_left:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 2, (byte) -128, 0,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 2, (byte) -128, 0, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_right:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 2, (byte) 1, 0,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 2, (byte) 1, 0, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_command:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					new PTZDialog(
							this,
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(),
							m_iDeviceTypeArray[m_iChannelIndex]).show();
				} else {
					new PTZDialog(this, NetworkLive.g_LiveSocket,
							m_iChannelIndex, m_iDeviceType).show();
				}
				break;
			case R.id.btn_ptz_turbo:
				// Turbo toggles the speed between 6 and 1 for the next move.
				m_bTurbo = !m_bTurbo;
				if (m_bTurbo)
					m_iPTZSpeed = (byte) 6;// 6x
				else
					m_iPTZSpeed = (byte) 1;// 1x

				m_PTZController_TURBO.setSelected(m_bTurbo);
				break;
			case R.id.btn_ptz_plus:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 3, (byte) 1, 2,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 3, (byte) 1, 2, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_minus:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 4, (byte) 1, 2,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 4, (byte) 1, 2, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_near:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 6, (byte) 1, 6,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 6, (byte) 1, 6, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			case R.id.btn_ptz_far:
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					m_PTZThread = new PTZThread(
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
									m_iChannelIndex).getSocketIndex()],
							m_arrChannelInfo.get(m_iChannelIndex)
									.getChannelNumber(), 5, (byte) 1, 5,
							m_iPTZSpeed);
				} else {
					m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket,
							m_iChannelIndex, 5, (byte) 1, 5, m_iPTZSpeed);
				}
				m_PTZThread.start();
				break;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_OUTSIDE:
		case MotionEvent.ACTION_CANCEL:
			// The release branch does not check which view was touched, so lifting off the command
			// or turbo button also starts the socket-and-channel PTZThread.
			if (m_PTZThread != null) {
				m_PTZThread.close();
				m_PTZThread = null;
			}
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(
						m_iChannelIndex).getSocketIndex()], m_arrChannelInfo
						.get(m_iChannelIndex).getChannelNumber()).start();
			} else {
				new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex)
						.start();
			}
			break;
		default:
			break;

		}
		return false;
	}

	/**
	 * Playback speed and direction codes; the direction values 1 and 2 are also what the intent
	 * and saved bundle carry in "PlaybackState".
	 */
	private int m_iPlayBackSpeed = 1;
	private int PLAYBACK_BACKWARD = 1;
	private int PLAYBACK_FORWARD = 2;

	/**
	 * Removes every child of the main frame, including m_OSD_1x1 and the swipe overlay, not just
	 * the MJPEG view.
	 */
	private void deleteMJPEGView() {
		if (m_MJPEGView != null) {
			m_MJPEGView.stopPlay();
			m_MJPEGView = null;
		}
		m_FrameLayout_Main.removeAllViews();
	}

	/**
	 * Does nothing while an MJPEG view exists. Adding the views is wrapped in try because addView
	 * throws if a child still has a parent.
	 */
	private void createMJPEGView(int mode) {
		if (m_MJPEGView == null) {
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				m_MJPEGView = new Display_MJPEGView(this, m_handler, m_bPTZList,
						mode, m_arrChannelInfo.size(), m_arrMJPEGChannel, true,
						m_arrChannelInfo);
			} else {
				m_MJPEGView = new Display_MJPEGView(this, m_handler, m_bPTZList,
						mode, m_arrChannel.size(), m_arrMJPEGChannel, false,null);
			}
			m_MJPEGView.startPlay();
			try {
				m_FrameLayout_Main.addView(m_MJPEGView);
				m_FrameLayout_Main.addView(mChannelChangeBody);
			} catch (Exception e) {

			}

		}
	}

	/**
	 * The decode and draw threads are stopped before the surface is paused, and the last frame is
	 * saved while the renderer is still set. The gallery is unbound, the on-screen texts and icons
	 * are hidden, and the video frame loses its surface and loading image.
	 */
	private void deleteH264View() {
		if (m_DecodeThread != null) {
			m_DecodeThread.threadStop();
			m_DecodeThread = null;
		}
		if (m_GLThread != null) {
			m_GLThread.threadStop();
			m_GLThread = null;
		}

		if (m_GLSurfaceView != null) {
			m_GLRenderer.saveLastFrame();
			m_GLSurfaceView.onPause();
			m_GLRenderer = null;

			m_GLSurfaceView = null;
		}

		if (m_GalleryThread != null) {
			m_GalleryThread.close();
			m_GalleryThread = null;
		}

		if (m_Video_1x1_Gallery != null) {
			m_Video_1x1_Gallery.setAdapter(null);
			m_Video_1x1_Gallery = null;
		}
		m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
		m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
		m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordAudio.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordMotion.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
		m_OSD_1x1_VideoView.removeAllViews();
		hideVideoLoss();
	}

	/**
	 * Each call builds a fresh surface and renderer that draw only when asked, with the loading
	 * image on top (in favorite mode only if the device is connected), then starts the draw and
	 * decode threads for the channel. Live and favorite modes also get a gallery of channels with
	 * its refresh thread. Any running audio is stopped, and the new surface is published in
	 * NetworkLive.g_GLSurfaceView.
	 */
	private void createH264Thread(final int channel) {

		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			m_GLSurfaceView = new Display_H264View(getApplicationContext());
			m_GLRenderer = new Display_H264Rederer(getApplicationContext(), m_handler,
					channel,
					NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(channel).getSocketIndex()).getDeviceName(),
					m_arrChannelInfo);
			m_GLSurfaceView.setRenderer(m_GLRenderer);
			m_GLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			m_OSD_1x1_VideoView.addView(m_GLSurfaceView);
			if (NetworkLive.g_ArrDeviceInfo.get(
					m_arrChannelInfo.get(channel).getSocketIndex())
					.getDeviceConnectState())
				m_OSD_1x1_VideoView.addView(m_ImgViewLoading);

			m_GLThread = new H264View_Thread(m_GLSurfaceView, this, m_handler,
					channel);
			m_DecodeThread = new H264Decode_Thread(m_arrChannelInfo, channel);
		} else {
			m_GLSurfaceView = new Display_H264View(getApplicationContext());
			m_GLRenderer = new Display_H264Rederer(getApplicationContext(),
					m_handler, channel, NetworkLive.g_strCurrentDeviceUnitName , null);
			m_GLSurfaceView.setRenderer(m_GLRenderer);
			m_GLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			m_OSD_1x1_VideoView.addView(m_GLSurfaceView);
			m_OSD_1x1_VideoView.addView(m_ImgViewLoading);

			m_GLThread = new H264View_Thread(m_GLSurfaceView, this, m_handler,
					channel);
			m_DecodeThread = new H264Decode_Thread(channel);
		}

		m_GLThread.start();
		m_DecodeThread.start();

		LOG.i(TAG, "GALLERY 1 ");
		m_Video_1x1_Gallery = (Gallery) m_OSD_1x1
				.findViewById(R.id.video_1x1_gallery);
		LOG.i(TAG, "GALLERY 2 ");

		if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE
				|| NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			if (NetworkLive.g_iPlayMode != PLAYMODE_FAVORITE) {
				m_Video_1x1_Gallery.setAdapter(new GalleryAdapter(this,
						channel, m_arrChannel.size(), null));
				m_GalleryThread = new GalleryRefreshThread(
						(GalleryAdapter) m_Video_1x1_Gallery.getAdapter(),
						channel, m_arrChannel.size(), null);
			} else {
				m_Video_1x1_Gallery.setAdapter(new GalleryAdapter(this,
						channel, m_arrChannelInfo.size(), m_arrChannelInfo));
				m_GalleryThread = new GalleryRefreshThread(
						(GalleryAdapter) m_Video_1x1_Gallery.getAdapter(),
						channel, m_arrChannelInfo.size(), m_arrChannelInfo);
			}
			m_Video_1x1_Gallery.setSpacing(5);
			m_Video_1x1_Gallery.setOnTouchListener(new View.OnTouchListener() {

				public boolean onTouch(View v, MotionEvent event) {
					switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						// The refresh thread is told when the user starts and stops scrolling the
						// gallery.
						m_GalleryThread.isScroll(true);
						LOG.d(TAG, "ACTION_DOWN");
						break;
					case MotionEvent.ACTION_CANCEL:
					case MotionEvent.ACTION_UP:
						m_GalleryThread.isScroll(false);
						LOG.d(TAG, "ACTION_UP");
						break;
					}
					return false;
				}
			});
			m_Video_1x1_Gallery
					.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						public void onItemClick(AdapterView<?> arg0, View arg1,
								final int pos, long arg3) {
							// The switch is posted at the front of the UI queue so it runs before
							// other pending messages, and only when the picked channel differs
							// from the current one.
							m_handler3.postAtFrontOfQueue(new Runnable() {

								public void run() {
									int iTemp = ((GalleryBitmap) m_Video_1x1_Gallery
											.getItemAtPosition(pos)).getIndex();
									if (m_iChannelIndex != iTemp) {
										m_iChannelIndex = iTemp;
										disablePTZ_DZOOM();
										setController(CONTROLLER_NONE);
										setMultiChannelView(1, m_iChannelIndex);
									}
								}
							});
						}
					});
			try {

			// If the channel is past the gallery's item count, the item before it is selected
			// instead; selection errors are only logged.
			if (channel >= m_Video_1x1_Gallery.getCount()) {
				m_Video_1x1_Gallery.setSelection(channel - 1);
				LOG.e(TAG, "setSelection1:" + (channel - 1));
			} else {
				m_Video_1x1_Gallery.setSelection(channel);
				LOG.e(TAG, "setSelection2:" + channel);
			}
			} catch (Exception e) {
				LOG.e(TAG, "setSelection3:" + channel);
				e.printStackTrace();
			}
			m_GalleryThread.start();
			m_Video_1x1_Gallery.setVisibility(View.VISIBLE);
		} else {
			LOG.i(TAG, "GALLERY 3 ");
			m_Video_1x1_Gallery.setVisibility(View.GONE);
			LOG.i(TAG, "GALLERY 4 ");
		}

		try {
			m_FrameLayout_Main.addView(m_OSD_1x1);
			m_FrameLayout_Main.addView(mChannelChangeBody);
		} catch (Exception e) {

		}

		// Audio follows the previous channel, so it is stopped and its button deselected whenever
		// a new single view is built.
		if (m_AudioThread != null) {
			m_AudioThread.close();
			m_AudioThread = null;
			m_bAudioFlag = false;
			m_btnHideAudio.setSelected(m_bAudioFlag);
		}
		NetworkLive.g_GLSurfaceView = m_GLSurfaceView;
		LOG.d(TAG, "DATABASE Surface Change");
	}

	/**
	 * Scales to a fixed 100x100 with filtering; the aspect ratio is not kept.
	 */
	public Bitmap imgResize(Bitmap bitmap) {
		Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, 100, 100,
				true);
		return resizedBitmap;
	}

	/**
	 * Called from finish while the gallery adapter is still bound: each channel's gallery bitmap
	 * is shrunk and stored under its g_iCHListIndex entry. On an exception the database is still
	 * closed.
	 */
	public void ThumbnailSave() {
		DataBaseAdapter m_DataBaseAdapter = null;
		try {
			m_DataBaseAdapter = new DataBaseAdapter(this);

			m_DataBaseAdapter.open();

			if (m_arrChannel != null) {
				for (int i = 0; i < m_arrChannel.size(); i++) {
					Bitmap bmp = ((GalleryAdapter) m_Video_1x1_Gallery
							.getAdapter()).getItem(i).getBitmap();
					if (bmp != null && NetworkLive.g_iCHListIndex != null) {
						m_DataBaseAdapter.updateChannelListThumb(
								NetworkLive.g_iCHListIndex[i], imgResize(bmp));
						LOG.d(TAG, "CHLIST:" + NetworkLive.g_iCHListIndex[i]
								+ " Size:" + NetworkLive.g_iCHListIndex.length);
					} else {
						LOG.d(TAG, "CHLIST:NULL");
					}
				}
			} else {
				for (int i = 0; i < m_arrChannelInfo.size(); i++) {
					Bitmap bmp = ((GalleryAdapter) m_Video_1x1_Gallery
							.getAdapter()).getItem(i).getBitmap();
					if (bmp != null && NetworkLive.g_iCHListIndex != null) {
						m_DataBaseAdapter.updateChannelListThumb(
								NetworkLive.g_iCHListIndex[i], imgResize(bmp));
						LOG.d(TAG, "CHLIST:" + NetworkLive.g_iCHListIndex[i]
								+ " Size:" + NetworkLive.g_iCHListIndex.length);
					} else {
						LOG.d(TAG, "CHLIST:NULL");
					}
				}
			}
			m_DataBaseAdapter.close();
		} catch (Exception e) {
			e.printStackTrace();
			m_DataBaseAdapter.close();
		}

	}

	/**
	 * Publishes the mode in NetworkLive.g_iPlayMultiMode first. Single view saves the last frame,
	 * starts the stream requests, removes both displays and builds a new H.264 view, then sets the
	 * channel title.
	 */
	private void setMultiChannelView(int mode, int channel) {
		try {
			NetworkLive.g_iPlayMultiMode = mode;
			switch (mode) {
			case 1:
				m_iMultiViewMode = 1;
				if (m_GLRenderer != null) {
					m_GLRenderer.saveLastFrame();
				}
				createSocketThread(channel, m_iMultiViewMode);
				deleteMJPEGView();
				deleteH264View();
				createH264Thread(channel);
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					if(NetworkLive.g_ArrDeviceInfo != null)
					{
						if (NetworkLive.g_ArrDeviceInfo.get(
							m_arrChannelInfo.get(channel).getSocketIndex())
							.getDeviceConnectState()) {
						if (NetworkLive.g_bOSDFlag_TITLE)
						{

							m_OSD_1x1_TxtChannelNumber
									.setText((channel + 1)
											+ " "
											+ NetworkLive.g_ArrDeviceInfo
													.get(m_arrChannelInfo.get(
															channel)
															.getSocketIndex())
													.getDeviceChannelName(
															m_arrChannelInfo
																	.get(channel)
																	.getChannelNumber()));
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
						}else
						{
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.INVISIBLE);
						}
					} else {
						setOSDCallBackImageClear();
						m_OSD_1x1_TxtChannelNumber.setText((channel + 1) + " "
								+ NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(channel).getSocketIndex()).getDeviceChannelName(m_arrChannelInfo.get(channel).getChannelNumber()));
						m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
						m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
						m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
						m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
					}
					}
				} else {
					if (NetworkLive.g_strChannelName != null && NetworkLive.g_strChannelName[channel] != null) {
						if (NetworkLive.g_bOSDFlag_TITLE)
						{
							m_OSD_1x1_TxtChannelNumber.setText((channel + 1)+ " "+ NetworkLive.g_strChannelName[channel]);
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_TxtChannelNumber.setVisibility(View.INVISIBLE);
						}
					}
					
				}

				// CONTROLLER_NONE resets the PTZ and relay state before CONTROLLER_SINGLEVIEW
				// shows the slide menu and capture button.
				setController(CONTROLLER_NONE);
				setController(CONTROLLER_SINGLEVIEW);
				break;
			// Leaving single view tears down the H.264 view and builds a mode 2 MJPEG view, which
			// the next line removes again, so the grid shown is always the one created for the new
			// mode. The stream requests start only after the grid exists.
			case 2:
				if (m_iMultiViewMode == 1) {
					deleteH264View();
					createMJPEGView(2);
				}
				deleteMJPEGView();
				m_iMultiViewMode = 2;
				if (m_MJPEGView == null) {
					createMJPEGView(m_iMultiViewMode);
				}

				createSocketThread(channel, m_iMultiViewMode);

				setController(CONTROLLER_NONE);
				setController(CONTROLLER_MULTIVIEW);
				break;
			case 3:
				if (m_iMultiViewMode == 1) {
					deleteH264View();
					createMJPEGView(2);
				}
				deleteMJPEGView();
				m_iMultiViewMode = 3;
				if (m_MJPEGView == null) {
					createMJPEGView(m_iMultiViewMode);
				}
				createSocketThread(channel, m_iMultiViewMode);
				setController(CONTROLLER_NONE);
				setController(CONTROLLER_MULTIVIEW);
				break;
			case 4:
				if (m_iMultiViewMode == 1) {
					deleteH264View();
					createMJPEGView(2);
				}
				deleteMJPEGView();
				m_iMultiViewMode = 4;
				if (m_MJPEGView == null) {
					createMJPEGView(m_iMultiViewMode);
				}
				createSocketThread(channel, m_iMultiViewMode);
				setController(CONTROLLER_NONE);
				setController(CONTROLLER_MULTIVIEW);
				break;
			}
		} catch (Exception e) {

			e.printStackTrace();
		}

	}

	/**
	 * The previous send thread is interrupted and replaced; the new one starts at once.
	 */
	private void createSocketThread(int channel, int mode) {
		if (m_SendThread != null) {
			m_SendThread.threadStop();
			m_SendThread = null;
		}
		m_SendThread = new SendLiveThread(channel, mode);
		m_SendThread.start();
	}

	/**
	 * Single view steps one channel with wrap-around. Grids step one page: going back from 0 wraps
	 * to length - page, a negative start becomes 0, and an unaligned start is fixed by
	 * setRealIndex. Example: 10 channels in 2x2 at 6, back gives 2, not a multiple of 4, so
	 * setRealIndex(2, 6) returns 4. When there are no more channels than one page only the gate is
	 * reopened.
	 */
	private void swipe(int direction) {

		int length = 0;
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			length = m_arrChannelInfo.size();
		} else {
			length = m_arrChannel.size();
		}
		switch (m_iMultiViewMode) {
		case 1:
			if (direction == SWIPE_RIGTH) {
				m_iChannelIndex--;
				if (m_iChannelIndex < 0) {
					m_iChannelIndex = length - 1;
				}
			} else {
				m_iChannelIndex++;
				if (m_iChannelIndex >= length) {
					m_iChannelIndex = 0;
				}
			}

			setMultiChannelView(1, m_iChannelIndex);
			break;
		case 2:
			if (length > 4) {
				if (direction == SWIPE_RIGTH) {
					m_iChannelIndex -= 4;
					if (m_iChannelIndex == -4) {
						m_iChannelIndex = length - 4;
					} else if (m_iChannelIndex < 0) {
						m_iChannelIndex = 0;
					} else if (m_iChannelIndex % 4 != 0) {
						m_iChannelIndex = setRealIndex(2, m_iChannelIndex + 4);
					}
				} else {
					m_iChannelIndex += 4;
					if (m_iChannelIndex >= length) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 2)) {
						m_iChannelIndex = length - 4;
					}
				}

				m_arrMJPEGChannel.clear();
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					for (int i = m_iChannelIndex; i < length; i++) {
						m_arrMJPEGChannel.add(i);
					}
				} else {
					for (int i = m_iChannelIndex; i < length; i++) {
						m_arrMJPEGChannel.add(m_arrChannel.get(i));
					}
				}
				setMultiChannelView(2, m_iChannelIndex);
			} else {
				NetworkLive.g_bChannelChange = true;
			}
			break;
		case 3:
			if (length > 9) {
				if (direction == SWIPE_RIGTH) {
					m_iChannelIndex -= 9;
					if (m_iChannelIndex == -9) {
						m_iChannelIndex = length - 9;
					} else if (m_iChannelIndex < 0) {
						m_iChannelIndex = 0;
					} else if (m_iChannelIndex % 9 != 0) {
						m_iChannelIndex = setRealIndex(3, m_iChannelIndex + 9);
					}
				} else {
					m_iChannelIndex += 9;
					if (m_iChannelIndex >= length) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 3)) {
						m_iChannelIndex = length - 9;
					}
				}

				m_arrMJPEGChannel.clear();
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					for (int i = m_iChannelIndex; i < length; i++) {
						m_arrMJPEGChannel.add(i);
					}
				} else {
					for (int i = m_iChannelIndex; i < length; i++) {
						m_arrMJPEGChannel.add(m_arrChannel.get(i));
					}
				}
				setMultiChannelView(3, m_iChannelIndex);
			} else {
				NetworkLive.g_bChannelChange = true;
			}
			break;
		case 4:
			if (length > 16) {
				if (direction == SWIPE_RIGTH) {
					m_iChannelIndex -= 16;
					if (m_iChannelIndex == -16) {
						m_iChannelIndex = length - 16;
					} else if (m_iChannelIndex < 0) {
						m_iChannelIndex = 0;
					} else if (m_iChannelIndex % 16 != 0) {
						m_iChannelIndex = setRealIndex(4, m_iChannelIndex + 16);
					}

				} else {
					m_iChannelIndex += 16;
					if (m_iChannelIndex >= length) {
						m_iChannelIndex = 0;
					} else if (BlankChannelCheck(m_iChannelIndex, 4)) {
						m_iChannelIndex = length - 16;
					}
				}

				m_arrMJPEGChannel.clear();
				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					for (int i = m_iChannelIndex; i < length; i++) {
						m_arrMJPEGChannel.add(i);
					}
				} else {
					for (int i = m_iChannelIndex; i < length; i++) {
						m_arrMJPEGChannel.add(m_arrChannel.get(i));
					}
				}
				setMultiChannelView(4, m_iChannelIndex);
			} else {
				NetworkLive.g_bChannelChange = true;
			}
			break;
		}

	}

	/**
	 * True when fewer than mode squared entries remain from channel to the end of the list.
	 * Example: mode 3, channel 9, 14 entries leaves 5, so im ends at 4 and the result is true.
	 */
	private boolean BlankChannelCheck(int channel, int mode) {
		int length = 0;
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			length = m_arrChannelInfo.size();
		} else {
			length = m_arrChannel.size();
		}
		int im = mode * mode;
		for (int i = channel; i < length; i++)
			im--;

		if (im > 0)
			return true;
		else
			return false;
	}

	/**
	 * The first page always starts at 0. Otherwise, if fewer than a page of entries remain, the
	 * page is pulled back to length - page; else the start is rounded down to a page multiple.
	 * Example with page 9 and 20 entries: channel 11 gives 9, channel 14 gives 20 - 9 = 11.
	 */
	private int setRealIndex(int mode, int channel) {
		int length = 0;
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			length = m_arrChannelInfo.size();
		} else {
			length = m_arrChannel.size();
		}

		switch (mode) {
		case 2:
			if (channel / 4 == 0) {
				channel = 0;
			} else {
				mode = 0;
				for (int i = channel; i < length; i++) {
					mode++;
				}
				if (mode < 4) {
					channel = length - 4;
				} else {
					channel = channel / 4 * 4;
				}
			}
			break;
		case 3:
			if (channel / 9 == 0) {
				channel = 0;
			} else {
				mode = 0;
				for (int i = channel; i < length; i++) {
					mode++;
				}
				if (mode < 9) {
					channel = length - 9;
				} else {
					channel = channel / 9 * 9;
				}
			}
			break;
		case 4:
			if (channel / 16 == 0) {
				channel = 0;
			} else {
				mode = 0;
				for (int i = channel; i < length; i++) {
					mode++;
				}
				if (mode < 16) {
					channel = length - 16;
				} else {
					channel = channel / 16 * 16;
				}
			}
			break;
		}
		return channel;
	}

	/**
	 * The audio listener and m_handler3 are made before any socket or view can use them.
	 * requestWindowFeature must come before setContentView. Portrait padding is densityDpi / 160 *
	 * 60 with integer division, so 480 dpi gives 180 and 240 dpi gives 60.
	 */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		m_OsdListener  = new PlaybackAudioOSDListener() {
			@Override
			public void PlaybackAudioOSDEvent(final int channel,final int flag) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if(m_MJPEGView == null){
							if(channel == m_iChannelIndex){
								if(flag == 1){
									m_OSD_1x1_ImgRecordAudio.setVisibility(View.VISIBLE);
									m_btnHideAudio.setVisibility(View.VISIBLE);
								}else{
									m_OSD_1x1_ImgRecordAudio.setVisibility(View.INVISIBLE);
									m_btnHideAudio.setVisibility(View.GONE);
								}
							}
						}else{
							m_MJPEGView.setAudioOSD(channel, flag);	
						}
					}
				});
			}
		};
		m_handler3 = new Handler();
		// keep the screen on while playing
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
		registerReceiver(screenoff, offfilter);

		int delt = 0;
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
			m_iDisplayMode = 1;
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			delt = getApplicationContext().getResources()
					.getDisplayMetrics().densityDpi / 160 * 60;

		} else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
			m_iDisplayMode = 2;
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// A saved bundle wins over the intent. The key "EightChannel" holds m_bNineChannel. A
		// missing play mode (-1) closes all sockets and calls finish, but the rest of onCreate
		// still runs.
		if (savedInstanceState != null) {
			m_arrChannel = savedInstanceState
					.getIntegerArrayList("ChannelArray");
			m_arrChannelInfo = savedInstanceState
					.getParcelableArrayList("ChannelInfoArray");
			NetworkLive.g_iPlayMode = savedInstanceState
					.getInt("PlayMode");
			m_iChannelIndex = savedInstanceState
					.getInt("ChannelIndex");
			m_iMultiViewMode = savedInstanceState
					.getInt("ViewMode");
			m_bFourChannel = savedInstanceState
					.getBoolean("FourChannel");
			m_bNineChannel = savedInstanceState
					.getBoolean("EightChannel");
			m_bAudioFlag = savedInstanceState
					.getBoolean("AudioFlag");
			m_bPTZFlag = savedInstanceState.getBoolean("PTZFlag");
			m_iPlayBackSpeed = savedInstanceState
					.getInt("PlaybackSpeed");
			m_iPlayBackState = savedInstanceState
					.getInt("PlaybackState");
			m_bPTZList = savedInstanceState
					.getBooleanArray("PTZList");
			m_iDeviceType = savedInstanceState
					.getInt("DeviceType");
			m_iDeviceTypeArray = savedInstanceState
					.getIntArray("DeviceTypeArray");
		} else {
			m_Intent = getIntent();
			m_iFirstStartChannel = m_Intent.getIntExtra("FirstStartChannel", 0);

			NetworkLive.g_iPlayMode = m_Intent.getIntExtra(
					"PlayMode", -1);

			m_arrChannel = m_Intent
					.getIntegerArrayListExtra("ChannelArray");
			m_arrChannelInfo = m_Intent
					.getParcelableArrayListExtra("ChannelInfoArray");
			m_iPlayBackSpeed = m_Intent.getIntExtra(
					"PlaybackSpeed", 1);
			m_iPlayBackState = m_Intent.getIntExtra(
					"PlaybackState", 0);
			m_bPTZList = m_Intent.getBooleanArrayExtra("PTZList");
			m_iDeviceType = m_Intent.getIntExtra("DeviceType", 0);
			m_iDeviceTypeArray = m_Intent
					.getIntArrayExtra("DeviceTypeArray");

			if (NetworkLive.g_iPlayMode == -1) {
				NetworkLive.NetworkCloseALL networkCloseAll = new NetworkLive.NetworkCloseALL();
				networkCloseAll.start();
				finish();
			}
		}

		// The first grid list: favorite indices from m_iChannelIndex onward, or every channel
		// number of the device.
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			m_arrMJPEGChannel.clear();
			int length = m_arrChannelInfo.size();
			for (int i = m_iChannelIndex; i < length; i++) {
				m_arrMJPEGChannel.add(i);
			}
		} else {
			m_arrMJPEGChannel.clear();
			m_arrMJPEGChannel.addAll(m_arrChannel);
		}

		setContentView(R.layout.videoview);

		// The loss image is added as an extra content view over the layout and positioned later by
		// showVideoLoss.
		m_imgVLoss = new ImageView(getBaseContext());
		m_imgVLoss.setImageResource(R.drawable.loss);
		m_imgVLoss.setVisibility(View.INVISIBLE);
		addContentView(m_imgVLoss, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.WRAP_CONTENT,
				LinearLayout.LayoutParams.WRAP_CONTENT, 21.0f)); // 21.0f is the weight of this layout
		m_imgVLoss.setVisibility(View.INVISIBLE);
		SlideLayout = (View) getLayoutInflater().inflate(R.layout.slide_menu,
				null);
		SlideLayout.setPadding(0, delt, 0, 0);
		addContentView(SlideLayout, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT, 21.0f));

		// Must run before anything below, which uses the views it binds.
		initialized();

		mChannelChangeBody = (RelativeLayout) findViewById(R.id.video_channel_swipe_include);
		mBtnChannelSwipeLeft = (Button) mChannelChangeBody.findViewById(R.id.btn_channel_swipe_left);
		mBtnChannelSwipeRight = (Button) mChannelChangeBody.findViewById(R.id.btn_channel_swipe_right);
		mBtnChannelSwipeLeft.setOnClickListener(new View.OnClickListener() {		
			@Override
			public void onClick(View v) {
				swipe(SWIPE_RIGTH);
				disablePTZ_DZOOM();				
				setController(CONTROLLER_NONE);				
			}
		});
		mBtnChannelSwipeRight.setOnClickListener(new View.OnClickListener() {			
			@Override
			public void onClick(View v) {
				swipe(SWIPE_LEFT);
				disablePTZ_DZOOM();				
				setController(CONTROLLER_NONE);
			}
		});
		
		// The activity itself is the gesture listener.
		m_GestureScanner = new GestureDetector(this);

		Bitmap bmp = BitmapFactory.decodeResource(getResources(),
				R.drawable.loading);
		m_ImgViewLoading = new ImageView(getBaseContext());
		m_ImgViewLoading.setImageBitmap(bmp);

		// Favorite mode points every connected device socket at m_handler and finishes if there is
		// no socket array. Otherwise the live socket, or failing that the playback socket with the
		// audio listener, gets the handler, and with neither the activity finishes.
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			try {
				if (NetworkLive.g_FLiveSocket != null) {
					for (int i = 0; i < NetworkLive.g_FLiveSocket.length; i++) {
						if (NetworkLive.g_ArrDeviceInfo.get(i)
								.getDeviceConnectState()) {
							NetworkLive.g_FLiveSocket[i].changeHandler(m_handler);
						}
					}
				} else {
					finish();
				}
			} catch (Exception e) {
				LOG.e(TAG, "ERROR Handler:" + e.toString());
				finish();
			}
		} else if (NetworkLive.g_LiveSocket != null) {
			NetworkLive.g_LiveSocket.changeHandler(m_handler);
		} else if (NetworkLive.g_PlayBackSocket != null) {
			NetworkLive.g_PlayBackSocket.changeHandler(m_handler);
			NetworkLive.g_PlayBackSocket.setAudioOSDListener(m_OsdListener);
		} else {
			finish();
		}

		// Example: 7 favorites set m_bNineChannel, 3 set m_bFourChannel, and 12 clear both.
		if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
			int length = m_arrChannelInfo.size();
			if (length > 9) {
				m_bNineChannel = false;
				m_bFourChannel = false;
			} else if (length > 4) {
				m_bNineChannel = true;
			} else {
				m_bFourChannel = true;
			}
		} else {
			int length = m_arrChannel.size();
			if (length > 9) {
				m_bNineChannel = false;
				m_bFourChannel = false;
			} else if (length > 4) {
				m_bNineChannel = true;
			} else {
				m_bFourChannel = true;
			}
		}

		// On first start (mode 0) the single view opens on the channel from the intent; after a
		// restore the saved layout and index are rebuilt.
		if (m_iMultiViewMode == 0) {
			m_iChannelIndex = m_iFirstStartChannel;
			setMultiChannelView(1, m_iChannelIndex);
		} else {
			setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
		}

		if (m_iMultiViewMode == 1) {
			setNavigationSelected(NetworkLive.g_iPlayMode);
			setController(CONTROLLER_SINGLEVIEW);
		} else {
			setNavigationSelected(NetworkLive.g_iPlayMode);
			setController(CONTROLLER_MULTIVIEW);
		}

		// The audio button stays hidden until an on-screen event bit shows it; a restored audio
		// flag restarts audio for the current channel.
		m_btnHideAudio.setVisibility(View.GONE);
		if (m_bAudioFlag == true) {
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				m_AudioThread = new Audio_Thread(m_iChannelIndex,NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getSampleSize(),NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getSampleRate());
			} else {
				m_AudioThread = new Audio_Thread(m_iChannelIndex);
			}
			m_AudioThread.start();
			m_btnHideAudio.setSelected(m_bAudioFlag);
		}
		if (NetworkLive.g_iPlayMode != PLAYMODE_FAVORITE) {
			if (m_iPlayBackState == PLAYBACK_BACKWARD) {
				m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
			} else if (m_iPlayBackState == PLAYBACK_FORWARD) {
				m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
			}
		}

		// The RF button is shown only for a non-zero device type, and hidden if the type cannot be
		// read.
		try {
			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				if (m_iDeviceTypeArray[m_iChannelIndex] != 0) {
					m_PTZController_RF.setVisibility(View.VISIBLE);
				} else {
					m_PTZController_RF.setVisibility(View.GONE);
				}
			} else {
				if (m_iDeviceType != 0) {
					m_PTZController_RF.setVisibility(View.VISIBLE);
				} else {
					m_PTZController_RF.setVisibility(View.GONE);
				}
			}

		} catch (Exception e) {

			e.printStackTrace();
			m_PTZController_RF.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds the views and listeners. PTZ moves use touch listeners so they act while held; RF uses
	 * a click listener. The playback bar, PTZ and zoom layers and slide menu start hidden.
	 */
	private void initialized() {
		// Buttons - Title
		m_txtTitle = (TextView) findViewById(R.id.txt_videoview_title);
		m_txtTitleMode = (TextView) findViewById(R.id.txt_videoview_mode);
		m_btnLive = (Button) findViewById(R.id.btn_videoview_live);
		m_btnInstantPlayback = (Button) findViewById(R.id.btn_videoview_instantplayback);
		m_btnSearch = (Button) findViewById(R.id.btn_videoview_search);
		m_btnMore = (Button) findViewById(R.id.btn_videoview_more);

		m_btnLive.setOnClickListener(this);
		m_btnInstantPlayback.setOnClickListener(this);
		m_btnSearch.setOnClickListener(this);
		m_btnMore.setOnClickListener(this);
		m_SlideLayout = (WrappingSlidingDrawer) findViewById(R.id.slide);
		m_linHideLayout = (TransparentPanel) findViewById(R.id.hidelayout);

		m_btnHidePTZ = (Button) m_linHideLayout.findViewById(R.id.hidemenu_ptz);
		m_btnHideRelay = (ImageButton) m_linHideLayout
				.findViewById(R.id.hidemenu_relay);
		m_btnHideCapture = (Button) m_linHideLayout
				.findViewById(R.id.hidemenu_capture);
		m_btnHideAudio = (Button) m_linHideLayout
				.findViewById(R.id.hidemenu_audio);
		m_btnHide1x1 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_1x1);
		m_btnHide2x2 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_2x2);
		m_btnHide3x3 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_3x3);
		m_btnHide4x4 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_4x4);
		m_btnHideLive = (Button) m_linHideLayout
				.findViewById(R.id.hidemenu_live);
		m_btnHideInstantPB = (Button) m_linHideLayout
				.findViewById(R.id.hidemenu_instant);
		m_btnHideSearch = (Button) m_linHideLayout
				.findViewById(R.id.hidemenu_search);
		m_btnHideMore = (Button) m_linHideLayout.findViewById(R.id.hidemenu_more);

		m_btnHidePTZ.setOnClickListener(this);
		m_btnHideRelay.setOnClickListener(this);
		m_btnHideCapture.setOnClickListener(this);
		m_btnHideAudio.setOnClickListener(this);
		m_btnHide1x1.setOnClickListener(this);
		m_btnHide2x2.setOnClickListener(this);
		m_btnHide3x3.setOnClickListener(this);
		m_btnHide4x4.setOnClickListener(this);
		m_btnHideLive.setOnClickListener(this);
		m_btnHideInstantPB.setOnClickListener(this);
		m_btnHideSearch.setOnClickListener(this);
		m_btnHideMore.setOnClickListener(this);

		m_FrameLayout_Main = (FrameLayout) findViewById(R.id.frame_main);
		m_OSD_1x1 = (RelativeLayout) findViewById(R.id.video_1x1);
		m_OSD_1x1_VideoView = (FrameLayout) m_OSD_1x1
				.findViewById(R.id.frame_osd_videoview);
		m_OSD_1x1_TxtChannelNumber = (TextView) m_OSD_1x1
				.findViewById(R.id.txt_osd_number);
		m_OSD_1x1_TxtDay = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_date);
		m_OSD_1x1_TxtTime = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_time);
		m_OSD_1x1_TxtPps = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_pps);
		m_OSD_1x1_ImgPTZ = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_ptz);
		m_OSD_1x1_ImgRecordAudio = (ImageView) m_OSD_1x1
				.findViewById(R.id.img_osd_recaudio);
		m_OSD_1x1_ImgNoRecord = (ImageView) m_OSD_1x1
				.findViewById(R.id.img_osd_norec);
		m_OSD_1x1_ImgRecordMotion = (ImageView) m_OSD_1x1
				.findViewById(R.id.img_osd_motion);
		m_OSD_1x1_ImgRecordVideo = (ImageView) m_OSD_1x1
				.findViewById(R.id.img_osd_recon);
		m_OSD_1x1_ImgLoss = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_loss);
		m_OSD_1x1_ImgAlarm = (ImageView) m_OSD_1x1
				.findViewById(R.id.img_osd_alarm);
		m_LinPlayback = (LinearLayout) m_OSD_1x1
				.findViewById(R.id.lin_playback_controller);
		m_PBController_REW = (Button) m_OSD_1x1
				.findViewById(R.id.btn_playback_control_rew);
		m_PBController_PAUSE = (Button) m_OSD_1x1
				.findViewById(R.id.btn_playback_control_pause);
		m_PBController_PLAY = (Button) m_OSD_1x1
				.findViewById(R.id.btn_playback_control_play);
		m_PBController_PLAY2 = (Button) m_OSD_1x1
				.findViewById(R.id.btn_playback_control_play2);
		m_PBController_FF = (Button) m_OSD_1x1
				.findViewById(R.id.btn_playback_control_ff);
		m_PBController_SPEED = (TextView) m_OSD_1x1
				.findViewById(R.id.txt_playback_control_speed);

		m_FrmPTZ = (RelativeLayout) m_OSD_1x1.findViewById(R.id.frm_ptz_layer);
		m_PTZController_UP = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_up);
		m_PTZController_DOWN = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_down);
		m_PTZController_LEFT = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_left);
		m_PTZController_RIGHT = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_right);
		m_PTZController_ZOOM = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_plus);
		m_PTZController_OUT = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_minus);
		m_PTZController_FAR = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_far);
		m_PTZController_NEAR = (Button) m_OSD_1x1
				.findViewById(R.id.btn_ptz_near);
		m_PTZController_RF = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_rf);
		m_PTZController_COMMAND = (Button) m_OSD_1x1
				.findViewById(R.id.btn_ptz_command);
		m_PTZController_TURBO = (Button) m_OSD_1x1
				.findViewById(R.id.btn_ptz_turbo);

		m_FrmDZOOM = (RelativeLayout) m_OSD_1x1
				.findViewById(R.id.frm_dzoom_layer);
		m_DZController_UP = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_up);
		m_DZController_DOWN = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_down);
		m_DZController_LEFT = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_left);
		m_DZController_RIGHT = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_right);
		m_DZController_ZOOM = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_plus);
		m_DZController_OUT = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_minus);
		m_DZController_EMPTY = (Button) m_OSD_1x1
				.findViewById(R.id.btn_dzoom_empty);
		m_PTZController_EMPTY = (Button) m_OSD_1x1
				.findViewById(R.id.btn_ptz_empty);

		m_Button_1x1 = (Button) findViewById(R.id.btn_videoview_1x1);
		m_Button_2x2 = (Button) findViewById(R.id.btn_videoview_2x2);
		m_Button_3x3 = (Button) findViewById(R.id.btn_videoview_3x3);
		m_Button_4x4 = (Button) findViewById(R.id.btn_videoview_4x4);

		m_Button_1x1.setOnClickListener(this);
		m_Button_2x2.setOnClickListener(this);
		m_Button_3x3.setOnClickListener(this);
		m_Button_4x4.setOnClickListener(this);

		m_PBController_REW.setOnClickListener(this);
		m_PBController_PAUSE.setOnClickListener(this);
		m_PBController_PLAY.setOnClickListener(this);
		m_PBController_PLAY2.setOnClickListener(this);
		m_PBController_FF.setOnClickListener(this);

		m_DZController_UP.setOnClickListener(this);
		m_DZController_DOWN.setOnClickListener(this);
		m_DZController_LEFT.setOnClickListener(this);
		m_DZController_RIGHT.setOnClickListener(this);
		m_DZController_ZOOM.setOnClickListener(this);
		m_DZController_OUT.setOnClickListener(this);

		m_PTZController_UP.setOnTouchListener(this);
		m_PTZController_DOWN.setOnTouchListener(this);
		m_PTZController_LEFT.setOnTouchListener(this);
		m_PTZController_RIGHT.setOnTouchListener(this);
		m_PTZController_ZOOM.setOnTouchListener(this);
		m_PTZController_OUT.setOnTouchListener(this);
		m_PTZController_FAR.setOnTouchListener(this);
		m_PTZController_NEAR.setOnTouchListener(this);
		m_PTZController_RF.setOnClickListener(this);
		m_PTZController_COMMAND.setOnTouchListener(this);
		m_PTZController_TURBO.setOnTouchListener(this);

		m_SlideLayout.setVisibility(View.INVISIBLE);
		m_LinPlayback.setVisibility(View.INVISIBLE);
		m_FrmPTZ.setVisibility(View.INVISIBLE);
		m_FrmDZOOM.setVisibility(View.INVISIBLE);
		m_DZController_EMPTY.setVisibility(View.GONE);
		m_PTZController_EMPTY.setVisibility(View.GONE);
		


	}

	/**
	 * navigation button selected status update. The mode is also stored in NetworkLive.g_iPlayMode,
	 * which setController and SendLiveThread read right after these calls.
	 */
	private void setNavigationSelected(int mode) {
		m_btnLive.setSelected(false);
		m_btnInstantPlayback.setSelected(false);
		m_btnSearch.setSelected(false);
		m_btnMore.setSelected(false);

		m_btnHideLive.setSelected(false);
		m_btnHideInstantPB.setSelected(false);
		m_btnHideSearch.setSelected(false);
		m_btnHideMore.setSelected(false);

		NetworkLive.g_iPlayMode = mode;

		switch (mode) {
		case PLAYMODE_LIVE:
			m_btnLive.setSelected(true);
			m_btnHideLive.setSelected(true);
			m_txtTitle.setText("Live View");
			m_txtTitleMode.setText("Live ");
			break;
		case PLAYMODE_INSTANT_PLAYBACK:
			m_btnInstantPlayback.setSelected(true);
			m_btnHideInstantPB.setSelected(true);
			m_txtTitle.setText("Playback");
			m_txtTitleMode.setText("InstantPlayback ");
			break;
		case PLAYMODE_SEARCH_PLAYBACK:
			m_btnSearch.setSelected(true);
			m_btnHideSearch.setSelected(true);
			m_txtTitle.setText("Playback");
			m_txtTitleMode.setText("SearchPlayback ");
			break;
		// Favorite mode selects the same Live buttons as live mode.
		case PLAYMODE_FAVORITE:
			m_btnLive.setSelected(true);
			m_btnHideLive.setSelected(true);
			m_txtTitle.setText("Live View(Favorite)");
			m_txtTitleMode.setText("Live ");
			break;
		}
	}

	private void setController(int mode) {
		switch (mode) {
		// Showing PTZ hides the zoom layer and swipe overlay and sends DigitalMove code 4 to the
		// renderer; either way turbo is switched off and the speed reset.
		case CONTROLLER_PTZ:
			// ptz dzoom -> ptz

			if (m_bPTZFlag) {
				m_FrmDZOOM.setVisibility(View.INVISIBLE);
				m_FrmPTZ.setVisibility(View.VISIBLE);
				mChannelChangeBody.setVisibility(View.INVISIBLE);
				if (m_GLRenderer != null)
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 4);
			} else {
				m_FrmPTZ.setVisibility(View.INVISIBLE);
				mChannelChangeBody.setVisibility(View.VISIBLE);
			}

			m_bTurbo = false;
			m_iPTZSpeed = 0;
			m_PTZController_TURBO.setSelected(m_bTurbo);

			break;

		// Playback shows its bar, turns PTZ and audio off, stops any audio thread, and hides the
		// PTZ and relay buttons.
		case CONTROLLER_PLAYBACK:
			m_LinPlayback.setVisibility(View.VISIBLE);
			m_FrmPTZ.setVisibility(View.INVISIBLE);
			m_FrmDZOOM.setVisibility(View.INVISIBLE);
			mChannelChangeBody.setVisibility(View.VISIBLE);
			m_btnHidePTZ.setVisibility(View.GONE);

			m_bPTZFlag = false;
			m_bAudioFlag = false;
			m_btnHidePTZ.setSelected(m_bPTZFlag);
			m_btnHideAudio.setSelected(m_bAudioFlag);

			if (m_AudioThread != null) {
				m_AudioThread.close();
				m_AudioThread = null;
				m_bAudioFlag = false;
			}

			m_btnHideRelay.setVisibility(View.GONE);

			break;

		// When PTZ is off, its layer hides and the swipe overlay returns. In live or favorite mode
		// the PTZ button follows m_bPTZList for the current index and relay shows, except in
		// favorite grids; in playback the bar shows instead. The audio button is always hidden
		// here.
		case CONTROLLER_NONE:
			m_btnHidePTZ.setSelected(m_bPTZFlag);

			if (m_bPTZFlag == false)

			{
				m_FrmPTZ.setVisibility(View.INVISIBLE);
				mChannelChangeBody.setVisibility(View.VISIBLE);
			}
			if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE
					|| NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				m_LinPlayback.setVisibility(View.INVISIBLE);
				LOG.e(TAG, "m_bPTZList:" + m_bPTZList.length + " :"
						+ m_iChannelIndex);
				if (m_bPTZList[m_iChannelIndex] == false) {
					m_btnHidePTZ.setVisibility(View.GONE);
				} else {
					m_btnHidePTZ.setVisibility(View.VISIBLE);
				}
				m_btnHideRelay.setVisibility(View.VISIBLE);

				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					if (m_iMultiViewMode != 1) {
						m_btnHideRelay.setVisibility(View.GONE);
					}
				}
			} else {
				m_LinPlayback.setVisibility(View.VISIBLE);
				m_btnHidePTZ.setVisibility(View.GONE);
				m_btnHideRelay.setVisibility(View.GONE);
			}
			m_btnHideAudio.setVisibility(View.GONE);
			break;
		// In portrait the slide menu hides for favorite and playback grids; in landscape it stays.
		// PTZ, audio and capture buttons are hidden in every grid.
		case CONTROLLER_MULTIVIEW:
			if (m_iDisplayMode == 1) {
				m_SlideLayout.setVisibility(View.VISIBLE);
				m_btnHidePTZ.setVisibility(View.GONE);
				m_btnHideAudio.setVisibility(View.GONE);
				m_btnHideCapture.setVisibility(View.GONE);

				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE
						|| NetworkLive.g_iPlayMode == PLAYMODE_INSTANT_PLAYBACK
						|| NetworkLive.g_iPlayMode == PLAYMODE_SEARCH_PLAYBACK) {
					m_SlideLayout.setVisibility(View.GONE);
				}
			} else if (m_iDisplayMode == 2) {
				m_SlideLayout.setVisibility(View.VISIBLE);
				m_btnHidePTZ.setVisibility(View.GONE);
				m_btnHideAudio.setVisibility(View.GONE);
				m_btnHideCapture.setVisibility(View.GONE);
			}

			if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				m_btnHideRelay.setVisibility(View.GONE);
			}
			break;
		// Same live and playback split as CONTROLLER_NONE, plus the capture button; a PTZ flag
		// that is still set reopens the PTZ layer through a recursive call.
		case CONTROLLER_SINGLEVIEW:
			m_SlideLayout.setVisibility(View.VISIBLE);
			m_btnHideCapture.setVisibility(View.VISIBLE);
			if (NetworkLive.g_iPlayMode == PLAYMODE_LIVE
					|| NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
				m_LinPlayback.setVisibility(View.INVISIBLE);
				if (m_bPTZList[m_iChannelIndex] == false) {
					m_btnHidePTZ.setVisibility(View.GONE);
				} else {
					m_btnHidePTZ.setVisibility(View.VISIBLE);
				}
				m_btnHideRelay.setVisibility(View.VISIBLE);

				if (NetworkLive.g_iPlayMode == PLAYMODE_FAVORITE) {
					if (m_iMultiViewMode != 1) {
						m_btnHideRelay.setVisibility(View.GONE);
					}
				}
			} else {
				m_LinPlayback.setVisibility(View.VISIBLE);
				m_btnHidePTZ.setVisibility(View.GONE);
				m_btnHideRelay.setVisibility(View.GONE);
			}
			m_btnHidePTZ.setSelected(m_bPTZFlag);
			if (m_bPTZFlag)
				setController(CONTROLLER_PTZ);

			break;
		}
	}

	/**
	 * Only clears the flag; the PTZ layer changes at the next setController call.
	 */
	private void disablePTZ_DZOOM() {
		m_bPTZFlag = false;
	}

	/**
	 * Teardown order: MJPEG playback, decoding, drawing, last frame, audio and gallery threads;
	 * thumbnails are saved while the gallery is still bound; then views and state are cleared, and
	 * after a 10 ms sleep every socket is closed on a background thread before the activity
	 * finishes.
	 */
	public void finish() {
		LOG.d(TAG, "finish");
		m_bNetworkDisconnectDialogOn = false;
		if (m_MJPEGView != null) {
			m_MJPEGView.stopPlay();
			m_MJPEGView.interruptPlayback();
			m_MJPEGView = null;
		}
		if (m_DecodeThread != null) {
			m_DecodeThread.threadStop();
			m_DecodeThread = null;
		}
		if (m_GLThread != null) {
			m_GLThread.threadStop();
			m_GLThread = null;
		}
		if (m_GLRenderer != null) {
			m_GLRenderer.saveLastFrame();
			m_GLRenderer = null;
		}
		if (m_GLSurfaceView != null) {
			m_GLSurfaceView.onPause();
			m_GLSurfaceView = null;
		}
		if (m_AudioThread != null) {
			m_AudioThread.close();
			m_AudioThread = null;
			m_bAudioFlag = false;

		}
		if (m_GalleryThread != null) {
			m_GalleryThread.close();
			m_GalleryThread = null;
		}
		if (m_Video_1x1_Gallery != null) {
			ThumbnailSave();
			m_Video_1x1_Gallery.setAdapter(null);
			m_Video_1x1_Gallery = null;
		}
		if (m_FrameLayout_Main != null) {
			m_FrameLayout_Main.removeAllViews();
		}
		ClearViewSettings();
		UTILS.SLEEP(10);
		NetworkLive.NetworkCloseALL networkCloseAll = new NetworkLive.NetworkCloseALL();
		networkCloseAll.start();

		System.gc();
		super.finish();

	}

	/**
	 * CONTROLLER_NONE runs before the index is reset to 0, because it reads m_bPTZList at the
	 * current index.
	 */
	private void ClearViewSettings() {
		disablePTZ_DZOOM();
		setController(CONTROLLER_NONE);
		m_btnHideRelay.setVisibility(View.GONE);
		m_iChannelIndex = 0;
		m_iMultiViewMode = 0;
		m_bFourChannel = false;
		m_bNineChannel = false;
		m_GestureScanner = null;

		if (m_arrChannel != null) {
			m_arrChannel.clear();
		}
		if (m_arrMJPEGChannel != null) {
			m_arrMJPEGChannel.clear();
		}
		if (m_arrChannelInfo != null) {
			m_arrChannelInfo.clear();
		}
		m_bAudioFlag = false;
		m_btnHideAudio.setVisibility(View.GONE);
		mChannelChangeBody.setVisibility(View.INVISIBLE);
	}

	/**
	 * Releases whatever finish did not already release. Exceptions are swallowed so
	 * super.onDestroy always runs.
	 */
	public void onDestroy() {
		LOG.e(TAG, "onDestroy:VideoPlayView");
		try {

			unregisterReceiver(screenoff);
			
			
			if (m_MJPEGView != null) {
				m_MJPEGView.stopPlay();
				m_MJPEGView = null;
			}

			if (m_DecodeThread != null) {
				m_DecodeThread.threadStop();
				m_DecodeThread = null;
			}
			if (m_GLThread != null) {
				m_GLThread.threadStop();
				m_GLThread = null;
			}
			if (m_GLRenderer != null) {
				m_GLRenderer.saveLastFrame();
				m_GLRenderer = null;
			}
			if (m_GLSurfaceView != null) {
				m_GLSurfaceView.onPause();
				m_GLSurfaceView = null;
			}
			if (m_AudioThread != null) {
				m_AudioThread.close();
				m_AudioThread = null;
			}
			if (m_GalleryThread != null) {
				m_GalleryThread.close();
				m_GalleryThread = null;
			}

			m_handler = null;
			
			System.gc();
		} catch (Exception e) {
		}

		super.onDestroy();

	}

	/**
	 * Keys must match the ones read in onCreate; "EightChannel" carries m_bNineChannel.
	 */
	protected void onSaveInstanceState(Bundle outState) {
		LOG.e(TAG, "onDestroy:onSaveInstanceState");
		outState.putInt("ChannelIndex", m_iChannelIndex);
		outState.putInt("PlayMode", NetworkLive.g_iPlayMode);
		outState.putInt("ViewMode", m_iMultiViewMode);
		outState.putInt("PlaybackSpeed", m_iPlayBackSpeed);
		outState.putInt("PlaybackState", m_iPlayBackState);
		outState.putIntegerArrayList("ChannelArray", m_arrChannel);
		outState.putParcelableArrayList("ChannelInfoArray",
				m_arrChannelInfo);
		outState.putBoolean("EightChannel", m_bNineChannel);
		outState.putBoolean("FourChannel", m_bFourChannel);
		outState.putBoolean("AudioFlag", m_bAudioFlag);
		outState.putBoolean("PTZFlag", m_bPTZFlag);
		outState.putBooleanArray("PTZList", m_bPTZList);
		outState.putInt("DeviceType", m_iDeviceType);
		outState.putIntArray("DeviceTypeArray", m_iDeviceTypeArray);

		super.onSaveInstanceState(outState);
	}

	/**
	 * Leaving by the Home key closes everything and stores return code 4.
	 */
	protected void onUserLeaveHint(){
		LOG.e(TAG, "Home Key:Network Connect close(VideoPlayView)");
		finish();
		UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 4;
		super.onUserLeaveHint();
	}

	/**
	 * Places the floating loss image over the loss icon: left holds the icon's screen top and
	 * right its screen left, and the top margin subtracts the visible frame's top. Example: icon
	 * at left 20, top 150 and frame top 50 gives margins 20 and 100.
	 */
	public void showVideoLoss() {
		Rect rect = new Rect();
		FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		m_OSD_1x1_ImgLoss.getGlobalVisibleRect(rect);
		layoutParams.gravity = 0;
		int left = rect.top;
		int right = rect.left;

		Window window = getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);

		layoutParams.setMargins(right, left - rect.top, 0, 0);
		LOG.e(TAG, "setMargins1:" + rect.left + "/" + rect.top);

		m_imgVLoss.setLayoutParams(layoutParams);
		m_imgVLoss.setVisibility(View.VISIBLE);
	}

	public void hideVideoLoss() {
		m_imgVLoss.setVisibility(View.INVISIBLE);
	}
}
