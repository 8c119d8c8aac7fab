/*
 * Runs the tablet video screen. It tiles channels as one H.264 view with a thumbnail gallery (1x1)
 * or as an M-JPEG grid (2x2, 3x3, 4x4), tells the device which channels to stream or pause, and
 * moves between live, favorite, instant-playback and search-playback modes. Buttons, swipes, taps
 * and gallery picks all end in setMultiChannelView, which tears down the current display, builds
 * the new one and starts a SendLiveThread to send the channel commands. Socket and renderer events
 * arrive as messages on m_handler, which updates the OSD, the loading overlay and playback state.
 * The play mode lives in the shared NetworkLive.g_iPlayMode rather than in this object.
 * setVideoPlayView or setVideoFPlayView must run after the view exists to supply channels and PTZ
 * flags, and finish releases threads and views and then closes every connection.
 */
package com.velledex.mobile3.fragment.content;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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
import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.FavoriteAddDialog;
import com.velledex.mobile3.dialog.MoreDialog;
import com.velledex.mobile3.dialog.PTZDialog;
import com.velledex.mobile3.dialog.RelayControlDialog;
import com.velledex.mobile3.dialog.SearchDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_H264View;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.fragment.sub.expandable.SiteListEX;
import com.velledex.mobile3.gallery.GalleryAdapter;
import com.velledex.mobile3.gallery.GalleryBitmap;
import com.velledex.mobile3.gallery.GalleryRefreshThread;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.network.PlaybackAudioOSDListener;
import com.velledex.mobile3.quickaction.ActionItem;
import com.velledex.mobile3.quickaction.QuickAction;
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

/*
 * Tablet fragment for live, playback and multi-view video.
 */
public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private final String TAG = VideoPlayView_tablet.class.getSimpleName();

	/**
	 * Values stored in NetworkLive.g_iPlayMode. The rest of the class compares against the raw
	 * numbers 0, 3, 4, 17 and 34 rather than these names, so any change here must be made at each
	 * literal too. The handler's message codes 17 and 34 use the same numbers as the two playback
	 * modes.
	 */
	public static final int PLAYMODE_LIVE = 0;
	public static final int PLAYMODE_FAVORITE = 3;
	public static final int PLAYMODE_DISCONNECT = 4;
	public static final int PLAYMODE_INSTANT_PLAYBACK = 17;
	public static final int PLAYMODE_SEARCH_PLAYBACK = 34;

	/**
	 * Match the action ids given to the QuickAction items in QuickMoreMenuSetting, whose click
	 * listener switches on the literals 1, 2 and 3.
	 */
	private static final int MENU_FAVORITE = 1;
	private static final int MENU_APPCONFIG = 2;
	private static final int MENU_SETUP = 3;

	/**
	 * Modes for setController, which switches on the literal values. There is no case for 1, so
	 * passing it changes nothing.
	 */
	private static final int CONTROLLER_PTZ = 0;
	private static final int CONTROLLER_DZOOM = 1;
	private static final int CONTROLLER_PLAYBACK = 2;
	private static final int CONTROLLER_NONE = 3;
	private static final int CONTROLLER_FULLSCREEN = 4;
	private static final int CONTROLLER_MULTIVIEW = 5;
	private static final int CONTROLLER_SINGLEVIEW = 6;
	private static final int CONTROLLER_MINSCREEN = 7;

	// Swipe gesture
	private static final int SWIPE_RIGTH = 0;
	/**
	 * Same values as the flag passed to swipe: 0 moves to the previous page and 1 to the next.
	 */
	private static final int SWIPE_LEFT = 1;
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// PTZ Controller
	private RelativeLayout m_FrmPTZ;
	private RelativeLayout m_FrmDZOOM;

	/**
	 * Whether the PTZ overlay is toggled on. The PTZ buttons flip it, it is saved across
	 * recreation, and disablePTZ_DZOOM clears it on every channel or layout change.
	 */
	private boolean m_bPTZFlag = false;
	/**
	 * Per-position flags telling whether a channel supports PTZ. setVideoPlayView or
	 * setVideoFPlayView supplies them, and they decide whether the PTZ button and the PTZ OSD icon
	 * show.
	 */
	private boolean[] m_bPTZList;
	/**
	 * Speed passed to each new PTZThread. It is reset to 0 whenever the PTZ controller is redrawn,
	 * then set to 6 or 1 as turbo toggles.
	 */
	private byte m_iPTZSpeed;

	private Button m_PTZController_COMMAND;
	private Button m_PTZController_DOWN;
	private Button m_PTZController_EMPTY;
	private Button m_PTZController_FAR;
	private Button m_PTZController_LEFT;
	private Button m_PTZController_NEAR;
	private Button m_PTZController_OUT;
	private Button m_PTZController_RF;
	private Button m_PTZController_RIGHT;
	private Button m_PTZController_TURBO;
	private Button m_PTZController_UP;
	private Button m_PTZController_ZOOM;

	// Digital zoom controller
	private Button m_DZController_DOWN;
	private Button m_DZController_EMPTY;
	private Button m_DZController_LEFT;
	private Button m_DZController_OUT;
	private Button m_DZController_RIGHT;
	private Button m_DZController_UP;
	private Button m_DZController_ZOOM; // 디지털 줌 관련(확대,복귀,축소)

	// Playback controller
	private LinearLayout m_LinPlayback;
	private Button m_PBController_FF;
	private Button m_PBController_PAUSE;
	private Button m_PBController_PLAY;
	private Button m_PBController_PLAY2;
	private Button m_PBController_REW;
	private TextView m_PBController_SPEED;

	private static int StatusBarHeight;

	// Listener
	private PlaybackAudioOSDListener m_OsdListener = new PlaybackAudioOSDListener()
	{
		@Override
		public void PlaybackAudioOSDEvent(final int channel, final int flag)
		{
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (m_MJPEGView == null)
					{
						if (channel == m_iChannelIndex)
						{
							if (flag == 1)
							{
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.VISIBLE);
								m_btnHideAudio.setVisibility(View.VISIBLE);
								m_BtnAudio.setVisibility(View.VISIBLE);
							}
							else
							{
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_btnHideAudio.setVisibility(View.GONE);
								m_BtnAudio.setVisibility(View.GONE);
							}
						}
					}
					else
						m_MJPEGView.setAudioOSD(channel, flag);
				}
			});
		}
	};

	// H.264
	private GLSurfaceView m_GLSurfaceView;
	/**
	 * Renderer of the 1x1 H.264 view. It exists only while a single channel is shown, so code that
	 * uses it checks it for null first.
	 */
	private Display_H264Rederer m_GLRenderer;

	/**
	 * Favorite-mode channel entries; each one gives the socket index of its device and that
	 * device's channel number. Only setVideoFPlayView sets it, and favorite mode reads it wherever
	 * other modes read m_arrChannel.
	 */
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	/**
	 * Channel list for the non-favorite modes, in display order. Positions in this list are the
	 * channel indexes used by paging, taps and SendLiveThread.
	 */
	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	/**
	 * Channels handed to the M-JPEG view. It starts at the first tile of the current page and runs
	 * to the end of the list, and is rebuilt before each page change so element 0 is the top-left
	 * tile. Favorite mode stores positions here; other modes store channel numbers.
	 */
	private ArrayList<Integer> m_arrMJPEGChannel = new ArrayList<Integer>();

	// M-JPEG Video
	private Display_MJPEGView m_MJPEGView;

	/**
	 * Render and decode threads of the 1x1 H.264 view. createH264Thread creates both together, and
	 * deleteH264View and finish stop both together.
	 */
	private H264View_Thread m_GLThread;

	private H264Decode_Thread m_DecodeThread;

	// Audio Thread
	private Audio_Thread m_AudioThread;
	/**
	 * Speaker toggle. It is true while m_AudioThread is meant to run, and it is cleared whenever
	 * the 1x1 view is rebuilt or the playback controller takes over.
	 */
	private boolean m_bAudioFlag = false;
	private boolean m_bPlaybackThread;
	/**
	 * Plays the capture sound; a new player is created for each successful snapshot message.
	 */
	private MediaPlayer m_MediaPlayer;

	// PTZ Thread
	private PTZThread m_PTZThread;
	/**
	 * Latest channel-command thread. createSocketThread interrupts the previous one before
	 * starting its replacement.
	 */
	private SendLiveThread m_SendThread;

	// Loading ImageView
	private ImageView m_ImgViewLoading;
	/**
	 * Video-loss image added straight to the activity's content view, outside this fragment's
	 * layout. showVideoLoss places it over the OSD loss icon.
	 */
	private ImageView m_imgVLoss;

	/**
	 * Stops disconnect alerts from stacking when several disconnect messages arrive; finish resets
	 * it.
	 */
	private boolean m_bNetworkDisconnectDialogOn;

	private int m_iDisplayMode;
	/**
	 * True while the full-display layout is active. setController modes 5 and 6 read it to decide
	 * whether the slide-out button panel stays visible.
	 */
	private boolean m_bFullScreenMode;

	// Slide Layout Control

	private WrappingSlidingDrawer m_SlideLayout;
	/**
	 * Inflated in onCreateView and added to the activity's content view so they float above the
	 * fragment. The slide layout holds the full-screen copies of the control buttons, and
	 * MinButtonLayout holds the button that leaves full screen.
	 */
	private View SlideLayout, MinButtonLayout;

	// Loading bitmap

	private Bitmap m_BMP_LOADING = null;

	/**
	 * Handler created in onCreate, bound to the looper of the thread that runs onCreate. Gallery
	 * item clicks are posted to the front of its queue.
	 */
	private Handler m_handler3;
	/**
	 * Last playback direction sent: 1 backward, 2 forward. Pressing the same direction again
	 * doubles the speed.
	 */
	private int m_iPlayBackState;
	private final int PLAYBACK_BACKWARD = 1;
	private final int PLAYBACK_FORWARD = 2;
	/**
	 * Playback speed multiplier from 1 to 64. Repeated rewind or fast-forward presses double it,
	 * it is capped at 64, and play and each playback start reset it to 1.
	 */
	private int m_iPlayBackSpeed = 1;
	
	/**
	 * 0 means no layout has been chosen yet, so the first setup picks one from the channel count.
	 */
	private int m_iMultiViewMode;		// 1 = 1x1, 2 = 2x2, ...
	/**
	 * In 1x1, the channel shown; in tiled layouts, the position of the first tile on the page. It
	 * is a position in m_arrChannel or m_arrChannelInfo, not a device channel number.
	 */
	private int m_iChannelIndex = 0;
	/**
	 * Tile width and height per layout, filled by setChannelXY: slot 0 for 1x1, 1 for 2x2, 2 for
	 * 3x3 and 3 for 4x4.
	 */
	private int m_iChannelX[] = new int[4];
	private int m_iChannelY[] = new int[4];
	/**
	 * Set when the channel count only justifies 2x2, in which case onClick ignores the 3x3 and 4x4
	 * buttons. m_bNineChannel likewise blocks only 4x4.
	 */
	private boolean m_bFourChannel = false;
	private boolean m_bNineChannel = false;
	/**
	 * Scratch rectangle reused by setChannelXY for the main frame's screen bounds.
	 */
	private Rect m_Rect = new Rect();

	/**
	 * Turbo toggle of the PTZ controller. Each redraw of the PTZ controller clears it.
	 */
	private boolean m_bTurbo = false;
	
	/**
	 * Screen bounds of the main frame, refreshed by setChannelXY on each tap. onSingleTapUp
	 * compares the tap position directly against them.
	 */
	private int m_iGlobalTop;
	private int m_iGlobalBottom;
	private int m_iGlobalLeft;
	private int m_iGlobalRight;

	private int m_iX;
	private int m_iY;

	/**
	 * Created in setVideoPlayView or setVideoFPlayView and fed by the activity-level touch
	 * listener. ClearViewSettings nulls it, after which that listener returns false.
	 */
	private GestureDetector m_GestureScanner;

	// Single view OSD
	private RelativeLayout m_OSD_1x1;
	private ImageView m_OSD_1x1_ImgAlarm;
	private ImageView m_OSD_1x1_ImgLoss;
	private ImageView m_OSD_1x1_ImgNoRecord;
	private ImageView m_OSD_1x1_ImgPTZ;
	private ImageView m_OSD_1x1_ImgRecordAudio;
	private ImageView m_OSD_1x1_ImgRecordMotion;
	private ImageView m_OSD_1x1_ImgRecordVideo;
	private TextView m_OSD_1x1_TxtChannelNumber;
	private TextView m_OSD_1x1_TxtDay;
	private TextView m_OSD_1x1_TxtPps;
	private TextView m_OSD_1x1_TxtTime;
	private FrameLayout m_OSD_1x1_VideoView;
	/**
	 * Thumbnail strip under the 1x1 view in live and favorite modes. createH264Thread looks it up
	 * again each time, because deleteH264View and finish null this field.
	 */
	private Gallery m_Video_1x1_Gallery;

	/**
	 * Holds either the M-JPEG grid or, in 1x1, the OSD layout; in both cases the channel swipe
	 * buttons are added as well.
	 */
	private FrameLayout m_FrameLayout_Main; // for MJPEG

	// Channel change
	private RelativeLayout mChannelChangeBody;
	private Button mBtnChannelSwipeLeft;
	private Button mBtnChannelSwipeRight;
	
	// NetworkChannelFragment
	private SiteListEX m_Fragment_SiteListEX;
	private ChannelList_tablet m_Fragment_ChannelList;
	private SearchList m_Fragment_SearchList;
	private FavoriteList m_Fragment_FavoriteList;
	/**
	 * Per-position device types in favorite mode. A non-zero entry shows the PTZ RF button, and
	 * the value is passed to the PTZ dialog.
	 */
	private int[] m_iDeviceTypeArray;

	// Gallery Refresh Thread
	private GalleryRefreshThread m_GalleryThread;

	// Search Dialog
	private SearchDialog mSearchDialog;
	private Button m_btnHideSearch;
	// Main Title
	private FrameLayout m_frmTitle;
	private TextView m_txtTitle;
	private TextView m_txtTitleMode;
	private Button m_btnHide1x1, m_btnHide2x2, m_btnHide3x3, m_btnHide4x4, m_btnHideInstantPB;

	/**
	 * Device type used in the non-favorite modes, the same way favorite mode uses
	 * m_iDeviceTypeArray.
	 */
	private int m_iDeviceType;

	private Button m_btnFullDisplay;
	private Button m_btnMinDisplay;

	// Top menu
	private LinearLayout m_linTopMenu;
	private Button m_btnLive;
	private Button m_btnInstantPlayback;
	private Button m_btnSearch;
	private Button m_btnMore;

	// Control buttons
	private Button m_BtnAudio;
	private Button m_BtnCapture;
	private Button m_BtnPTZ;
	private ImageButton m_BtnRelay;
	private Button m_Button_1x1;
	private Button m_Button_2x2;
	private Button m_Button_3x3;
	private Button m_Button_4x4;

	// Hide Button Linear_Layout
	private TransparentPanel m_linHideLayout;
	/**
	 * Copies of the main buttons inside the slide-out panel. onClick handles each pair under one
	 * case, and state changes update both copies.
	 */
	private Button m_btnHideAudio, m_btnHideLive, m_btnHideMore, m_btnHideCapture, m_btnHidePTZ;
	private ImageButton m_btnHideRelay;

	/**
	 * Menu behind the More button. QuickMoreMenuSetting rebuilds it on every layout change,
	 * because its items depend on the layout and the play mode.
	 */
	private QuickAction m_quickAction;

	// Broadcast
	private BroadcastReceiver screenoff = new BroadcastReceiver()
	{
		// Runs when the screen turns off. It removes the site list's channel list and dismisses
		// any search dialog. A failed fragment lookup is only logged and does not stop the call to
		// finish.
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 화면이 꺼지면 Network Connection 을 끊어 준다
			LOG.e(TAG, "Screen Off:Network Connect close");
			try
			{
				// Cleared before the lookup, so if the lookup or cast throws, no fragment from an
				// earlier lookup is left in the field.
				m_Fragment_SiteListEX = null;
				m_Fragment_SiteListEX = (SiteListEX) getFragmentManager()
						.findFragmentById(R.id.fragment_main);
				if (m_Fragment_SiteListEX != null)
					m_Fragment_SiteListEX.ChannelListDelete();
				LOG.d("m_Fragment_SiteListEX", "ChannelListDelete()");

				if (mSearchDialog != null)
				{
					if (mSearchDialog.isShowing())
						mSearchDialog.dismiss();
					mSearchDialog = null;
				}
			}
			catch (Exception e)
			{
				LOG.e(TAG, "m_Fragment_SiteListEX:" + e.toString());
			}
			// Placed outside the try, so the teardown happens even when the fragment work throws.
			finish(99);
		}
	};

	/**
	 * Message sink handed to the renderer, the sockets and tasks such as LiveThread and
	 * PlayBackThread. msg.what selects the event: small codes come from the renderer, 17 and 34
	 * share the playback mode numbers, and the NetworkDefine codes cover disconnect, record events
	 * and loading state.
	 */
	private Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{ // Receive message from Renderer
			// OSD text: arg1 is the channel, arg2 the frame rate and obj the timestamp as a Long.
			// Any failure, such as another obj type, is only logged.
			case 1:
			{
				try
				{
					setOSDCallBackText(m_iMultiViewMode, msg.arg1, msg.arg2,
							(Long) msg.obj);
				}
				catch (Exception e)
				{
					LOG.e(TAG, "Error3:" + e.toString());
				}
				break;
			}
			// Passes true to the renderer's setLoading and removes the loading image. A null view
			// or any other error is swallowed.
			case 2:
			{
				try
				{
					if (m_GLRenderer != null)
						m_GLRenderer.setLoading(true);
					m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
					LOG.d(TAG, "RENDERER_LOADING_OFF");
				}
				catch (Exception e)
				{
				}
				break;
			}
			// OSD icons: arg1 is the channel and arg2 the event bit mask described above
			// setOSDCallBackImage. The floating loss image is hidden before the icons are applied.
			case 0:
			{
				hideVideoLoss();
				setOSDCallBackImage(msg.arg1, msg.arg2);
				break;
			}
			// obj carries the captured bitmap, which is shown in a toast before the capture sound
			// plays at 0.7 volume on both sides.
			case 3:
			{
				UTILS.CustomToast(getActivity(), (Bitmap) msg.obj, "Snapshot successful!");
				m_MediaPlayer = MediaPlayer.create(getActivity(), R.raw.capture_sound);
				m_MediaPlayer.setVolume(0.7f, 0.7f);
				m_MediaPlayer.start();
				break;
			}
			case 4:
			{
				UTILS.CustomToast(getActivity(), null, "Snapshot failed!");
				break;
			}
			// Cases 5 to 8 enable or disable the digital zoom buttons: 5 and 6 for zoom in, 7 and
			// 8 for zoom out.
			case 5:
			{
				m_DZController_ZOOM.setEnabled(true);
				break;
			}
			case 6:
			{
				m_DZController_ZOOM.setEnabled(false);
				break;
			}
			case 7:
			{
				m_DZController_OUT.setEnabled(true);
				break;
			}
			case 8:
			{
				m_DZController_OUT.setEnabled(false);
				break;
			}
			// Live is stopped, unhooked and closed before playback starts, so only the playback
			// socket reports to this handler. If no playback socket exists, nothing else in this
			// case runs.
			case 17:
			{
				if (NetworkLive.g_LiveSocket != null)
				{
					NetworkLive.g_LiveSocket.sendLiveStop();
					NetworkLive.g_LiveSocket.changeHandler(null);
					NetworkLive.g_LiveSocket.close();
					NetworkLive.g_LiveSocket = null;
				}

				if (NetworkLive.g_PlayBackSocket != null)
				{
					NetworkLive.g_PlayBackSocket
							.changeHandler(m_handler);
					NetworkLive.g_PlayBackSocket.setAudioOSDListener(m_OsdListener);
					// Start playback one minute before the end time
					NetworkLive.g_PlayBackSocket.sendPlayBackStart(
							PLAYBACK_FORWARD, NetworkLive.g_iEndTime - 60);

					// Each playback start resets the state to x1 forward, so the speed label and
					// the next rewind or fast-forward doubling begin from a known state.
					m_iPlayBackSpeed = 1;
					m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
					m_iPlayBackState = PLAYBACK_FORWARD;

					// Marks instant playback in the navigation, which also sets g_iPlayMode to 17.
					// It then shows the playback bar and rebuilds the layout, so SendLiveThread
					// addresses the playback socket.
					setNavigationSelected(17);
					setController(2);
					setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
					LOG.v(TAG, "setMultiChannelView - 2");
				}
				break;
			}
			// Back to live: the controls reset, the playback socket is stopped and closed, the
			// live socket takes over this handler again, and the layout is rebuilt so stream
			// commands go to live.
			case 290:
			{
				// DISABLE CONTROLLER
				disablePTZ_DZOOM();

				setNavigationSelected(0);
				setController(3);
				NetworkLive.g_bPlayBackAvailable = false;
				if (NetworkLive.g_PlayBackSocket != null)
				{
					NetworkLive.g_PlayBackSocket.sendPlayBackStop();
					NetworkLive.g_PlayBackSocket.changeHandler(null);
					NetworkLive.g_PlayBackSocket.close();
					NetworkLive.g_PlayBackSocket = null;
				}

				NetworkLive.g_LiveSocket.changeHandler(m_handler);

				setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
				LOG.v(TAG, "setMultiChannelView - 1");
				break;
			}
			// Search playback. When the mode is already 34, a playback socket exists and arg1 is
			// 0, playback starts from g_iTime at once and the case ends. Every other combination
			// opens the search dialog to choose a time.
			case 34:
			{
				// Copied into a local because the dialog callback runs later, after handleMessage
				// returns and the Message may have been recycled.
				int tempValue = msg.arg1;

				if (NetworkLive.g_iPlayMode == 34)
				{
					if (NetworkLive.g_PlayBackSocket != null)
					{
						if (msg.arg1 == 0)
						{
							NetworkLive.g_PlayBackSocket
									.changeHandler(m_handler);
							NetworkLive.g_PlayBackSocket
									.setAudioOSDListener(m_OsdListener);
							NetworkLive.g_PlayBackSocket.sendPlayBackStart(
									PLAYBACK_FORWARD, NetworkLive.g_iTime);

							m_iPlayBackSpeed = 1;
							m_PBController_SPEED.setText(">> x"
									+ m_iPlayBackSpeed);
							m_iPlayBackState = PLAYBACK_FORWARD;

							setNavigationSelected(34);
							setController(2);
							setMultiChannelView(m_iMultiViewMode,
									m_iChannelIndex);
							LOG.v(TAG, "setMultiChannelView - 3");
							break;
						}
					}
				}

				LOG.d(TAG, "SearchPlayback -" + msg.arg1);

				// Callback value 1 starts playback at the chosen time. Any other value drops the
				// playback socket and restores the live controls, but only when the mode is live
				// or favorite.
				mSearchDialog = new SearchDialog(getActivity(),
						new SearchDialog.SearchDialogListener()
						{
							@Override
							public void SearchDialogReturnValue(int value,
									int time)
							{
								LOG.d(TAG, "SearchDlg return value:" + value);
								if (value == 1)
								{
									// Live streaming stops before either playback branch below
									// runs.
									if (NetworkLive.g_LiveSocket != null)
									{
										NetworkLive.g_LiveSocket.sendLiveStop();
										NetworkLive.g_LiveSocket
												.changeHandler(null);
										NetworkLive.g_LiveSocket.close();
										NetworkLive.g_LiveSocket = null;
									}

									// arg1 of 1 asks for a fresh connection: the old playback
									// socket is stopped and closed, and a new one connects and
									// requests record events. The ENOTH_RES_RECEVENT case starts
									// playback from g_iTime, which is set here to the chosen time.
									if (tempValue == 1)
									{
										// 새로 Playback 시작됨
										LOG.d(TAG, "SearchPlayback 1");
										if (NetworkLive.g_PlayBackSocket != null)
										{
											// StopSend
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

										// Dialog 에서 선택한 시간으로 Playback 새로 시작
										new Thread(new Runnable()
										{
											@Override
											public void run()
											{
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
																NetworkLive.g_iPort) < 0)
												{
													LOG.d(TAG, "CONNECT FAILE");
												}
												if (!NetworkLive.g_PlayBackSocket
														.sendRecEvent(true))
												{
													LOG.d(TAG,
															"sendRecEvent true FAILE");
												}
											}
										}).start();
										// Set right after the thread starts, before the connection
										// completes; the record-event case reads it later.
										NetworkLive.g_iTime = time;
									}
									else
									{
										// Dialog 에서 선택한 시간으로 Playback
										LOG.d(TAG, "SearchPlayback 2");
										NetworkLive.g_PlayBackSocket
												.changeHandler(m_handler);
										NetworkLive.g_PlayBackSocket
												.setAudioOSDListener(m_OsdListener);
										NetworkLive.g_PlayBackSocket
												.sendPlayBackStart(
														PLAYBACK_FORWARD, time);

										m_iPlayBackSpeed = 1;
										m_PBController_SPEED.setText(">> x"
												+ m_iPlayBackSpeed);
										m_iPlayBackState = PLAYBACK_FORWARD;

										setNavigationSelected(34);
										setController(2);
										setMultiChannelView(m_iMultiViewMode,
												m_iChannelIndex);
										LOG.v(TAG, "setMultiChannelView - 4");
									}
								}
								else
								{
									// In live or favorite mode, any playback socket is closed and
									// the controls return to live; other modes are left as they
									// are.
									if (NetworkLive.g_iPlayMode == 0
											|| NetworkLive.g_iPlayMode == 3)
									{
										if (NetworkLive.g_PlayBackSocket != null)
										{
											NetworkLive.g_PlayBackSocket
													.changeHandler(null);
											NetworkLive.g_PlayBackSocket
													.close();
											NetworkLive.g_PlayBackSocket = null;
										}
										setNavigationSelected(0);
										setController(3);
									}
								}
							}
						});
				mSearchDialog.show();
				break;
			}
			// Shows at most one alert; its OK button clears the current device selection and runs
			// finish. The site list's channel list is cleared straight away, whether or not the
			// alert was already showing.
			case NetworkDefine.NETWORK_ERROR_DISCONNECT:
			{
				// Network Disconnected
				if (!m_bNetworkDisconnectDialogOn)
				{
					try
					{
						m_bNetworkDisconnectDialogOn = true;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity())
								.setCancelable(false)
								.setMessage(
										"Error while connecting to Device. Please verify network settings and try again.")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{

												if (dialog != null)
												{
													try
													{
														dialog.dismiss();
													}
													catch (Exception ee)
													{
													}
												}
												NetworkLive.g_iCurrentPlayDeviceUnitSListIndex = -1;
												NetworkLive.g_strCurrentDeviceUnitName = "";
												finish(4);
											}
										});
						builder.show();
					}
					catch (Exception e)
					{
						LOG.e(TAG, e.toString());
					}
				}

				// Runs whether or not the alert was shown this time, so every disconnect message
				// empties the site list's channels.
				try
				{
					m_Fragment_SiteListEX = null;
					m_Fragment_SiteListEX = (SiteListEX) getFragmentManager()
							.findFragmentById(R.id.fragment_main);
					if (m_Fragment_SiteListEX != null)
						m_Fragment_SiteListEX.ChannelListDelete();
					LOG.d("m_Fragment_SiteListEX", "ChannelListDelete()");
				}
				catch (Exception e)
				{
					LOG.e(TAG, "m_Fragment_SiteListEX:" + e.toString());
				}

				break;
			}
			// Returns the navigation to live, which sets g_iPlayMode to 0, shows the plain
			// controller and tells the user that recorded video cannot be read.
			case 32:
			{
				setNavigationSelected(0);
				setController(3);
				UTILS.AlertDialog(getActivity(),
						"Cannot access video data.  Please check your record settings.",
						false);
				break;
			}
			// Starts forward playback from g_iTime on the playback socket and switches the
			// controls to search playback. A null socket or any other error is swallowed, leaving
			// the controls as they were.
			case NetworkDefine.ENOTH_RES_RECEVENT:
			{
				try
				{
					NetworkLive.g_PlayBackSocket
							.setAudioOSDListener(m_OsdListener);
					NetworkLive.g_PlayBackSocket.sendPlayBackStart(
							PLAYBACK_FORWARD, NetworkLive.g_iTime);

					m_iPlayBackSpeed = 1;
					m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
					m_iPlayBackState = PLAYBACK_FORWARD;

					setNavigationSelected(34);
					setController(2);
					setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
				}
				catch (Exception e)
				{
				}
				LOG.v(TAG, "setMultiChannelView - 44");
				break;
			}
			// Loading was switched off: layout changes are allowed again, the floating loss image
			// is placed and shown, and the loading overlay is removed.
			case NetworkDefine.NETWORK_LOADING_OFF:
			{
				try
				{
					NetworkLive.g_bChannelChange = true;
					showVideoLoss();
					m_OSD_1x1_VideoView.removeView(m_ImgViewLoading); // "Loading..."
																		// 화면을 지운다
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			// obj 0 adds the loading image in 1x1, or passes false to each tile's setLoading in
			// tiled views; any other value removes the image or passes true. Favorite mode
			// addresses tiles by position and other modes by channel number.
			case NetworkDefine.NETWORK_LOADING:
			{
				if (m_iMultiViewMode != 1)
				{
					if (m_MJPEGView != null)
					{
						if (NetworkLive.g_iPlayMode == 3)
						{
							for (int i = 0; i < m_arrChannelInfo.size(); i++)
								m_MJPEGView.setLoading(i,
										(Integer) msg.obj == 0 ? false : true);
						}
						else
						{
							for (int i = 0; i < m_arrChannel.size(); i++)
								m_MJPEGView.setLoading(
										m_arrChannel.get(i),
										(Integer) msg.obj == 0 ? false : true);
						}
					}
				}
				else
				{
					// Removed before it is added again: a view can have only one parent, so a
					// second addView of the same image would throw.
					if ((Integer) msg.obj == 0)
					{
						m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
						m_OSD_1x1_VideoView.addView(m_ImgViewLoading);
					}
					else
					{
						m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	/**
	 * Fragments need a public no-argument constructor so the system can recreate them.
	 * Configuration arrives through newInstance arguments and later setVideoPlayView calls.
	 */
	public VideoPlayView_tablet()
	{
		// Fields are set up by their initializers.
	}

	/**
	 * Packs mode, first channel and channel list into the fragment arguments, which survive
	 * recreation. When there is no saved state, onCreate reads back playmode and ChannelArray.
	 */
	public static VideoPlayView_tablet newInstance(int mode, int first_ch,
			ArrayList<Integer> m_arr)
	{
		VideoPlayView_tablet f = new VideoPlayView_tablet();
		Bundle args = new Bundle();
		args.putInt("playmode", mode);
		args.putInt("FirstStartChannel", first_ch);
		args.putIntegerArrayList("ChannelArray", m_arr);
		f.setArguments(args);
		return f;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		LOG.d("VideoPlayView_tablet", "onActivityCreated");
		super.onActivityCreated(savedInstanceState);
	}

	/**
	 * Restores saved state or reads the arguments, then builds the More menu, registers the
	 * screen-off receiver and adds the floating video-loss image. Keeps the window's screen on.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		LOG.d("VideoPlayView_tablet", "onCreate");
		super.onCreate(savedInstanceState);
		getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		IntentFilter offfilter = new IntentFilter(Intent.ACTION_SCREEN_OFF);

		// Saved state takes precedence over arguments. It also restores the page, layout and
		// toggles, and overwrites the shared play mode; the key names match onSaveInstanceState.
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
			NetworkLive.g_iPlayMode = (getArguments() != null) ? getArguments().getInt("playmode") : -1;
			m_arrChannel = (getArguments() != null) ? getArguments().getIntegerArrayList("ChannelArray") : null ;

			// With no arguments the play mode defaults to -1, and finish(3) releases threads and
			// connections.
			if ( NetworkLive.g_iPlayMode == -1 ){
				finish(3);
			}
		}

		// The M-JPEG list starts as the whole channel list, so the first tiled page begins at the
		// first channel.
		if ( m_arrChannel != null ) m_arrMJPEGChannel.addAll(m_arrChannel);

		QuickMoreMenuSetting();
		getActivity().registerReceiver(screenoff, offfilter);

		// Created invisible; showVideoLoss positions it and makes it visible.
		m_imgVLoss = new ImageView(getActivity());
		m_imgVLoss.setImageResource(R.drawable.loss);
		m_imgVLoss.setVisibility(View.INVISIBLE);
		getActivity().addContentView(m_imgVLoss, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 21.0F));
		m_imgVLoss.setVisibility(View.INVISIBLE);
		m_handler3 = new Handler();
	}

	/**
	 * Inflates the video layout, adds the slide panel and the exit-full-screen button to the
	 * activity, finds every view, and picks an initial layout when a live socket already exists.
	 * If no M-JPEG view exists, one is created with view mode 4 and added to the main frame.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LOG.d("VideoPlayView_tablet", "onCreateView");
		final View v = inflater.inflate(R.layout.videoview, container, false);

		// Both are inflated before initialized, which looks up buttons inside them.
		SlideLayout = getActivity().getLayoutInflater().inflate(R.layout.slide_menu, null);
		MinButtonLayout = getActivity().getLayoutInflater().inflate(R.layout.video_framework_minscreen_button, null);

		getActivity().addContentView(SlideLayout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT, 21.0F));
		getActivity().addContentView(MinButtonLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// Must run after SlideLayout and MinButtonLayout exist and before anything touches the
		// buttons.
		initialized(v);

		mChannelChangeBody = (RelativeLayout) v.findViewById(R.id.video_channel_swipe_include);
		mBtnChannelSwipeLeft = (Button) mChannelChangeBody.findViewById(R.id.btn_channel_swipe_left);
		mBtnChannelSwipeRight = (Button) mChannelChangeBody.findViewById(R.id.btn_channel_swipe_right);

		// Swipe buttons page back or forward, then turn PTZ off and reset the controller to the
		// plain state.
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

		// The loading bitmap is decoded once and kept; onDestroy recycles it.
		if ( m_BMP_LOADING == null ) m_BMP_LOADING = BitmapFactory.decodeResource(getResources(), R.drawable.loading);
		m_ImgViewLoading = new ImageView(getActivity());
		m_ImgViewLoading.setImageBitmap(m_BMP_LOADING);
		m_ImgViewLoading.setScaleType(ImageView.ScaleType.FIT_XY);

		// With an existing live connection, this fragment takes over the handler. If no layout was
		// restored, the channel count picks it: 16 or more gives 4x4, 8 or more 3x3, 4 or more
		// 2x2, fewer 1x1. For example, 10 channels gives 3x3 and sets m_bNineChannel, which blocks
		// 4x4. setVideoPlayView uses different cut-offs.
		if ( NetworkLive.g_LiveSocket != null ) {
			NetworkLive.g_LiveSocket.changeHandler(m_handler);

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
				setMultiChannelView(m_iMultiViewMode,m_iChannelIndex);
				LOG.v("VideoPlayView_tablet", "setMultiChannelView - 7");
			}
		}

		// Chooses the single-view or the multi-view button set.
		if ( m_iMultiViewMode == 1 ) {
			setController(6);
		} else {
			setController(5);
		}

		setNavigationSelected(NetworkLive.g_iPlayMode);

		// Speaker buttons start hidden until an audio OSD event shows them.
		m_btnHideAudio.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);

		// Only built if none exists, so it uses the channel list as it stands at this point.
		if ( m_MJPEGView == null ) {
			m_MJPEGView = new Display_MJPEGView(getActivity(), m_handler, m_bPTZList, 4, m_arrChannel.size(), m_arrMJPEGChannel, false, null);
			m_FrameLayout_Main.addView(m_MJPEGView);
		}

		return v;
	}

	/**
	 * Rebuilds the More menu. Favorite is offered only in 1x1 outside favorite mode. Tiled
	 * favorite mode gets App Config alone; every other case gets App Config and Setup Menu.
	 */
	private void QuickMoreMenuSetting(){
		final ActionItem item_Favorite = new ActionItem(1, "Favorite", null);
		final ActionItem item_AppConfig = new ActionItem(2, "App Config", null);
		final ActionItem item_SetupMenu = new ActionItem(3, "Setup Menu", null);

		m_quickAction = new QuickAction(getActivity(), 1);

		if ( m_iMultiViewMode == 1 && NetworkLive.g_iPlayMode != 3)
			m_quickAction.addActionItem(item_Favorite);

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
				// Action ids 1, 2 and 3 match the items created above.
				switch (actionId) {
					case 1:
						// Adds the current channel to favorites through its entry in
						// g_iCHListIndex.
						FavoriteAddDialog dialog = new FavoriteAddDialog(getActivity(), NetworkLive.g_iCHListIndex[m_iChannelIndex], getFragmentManager());
						dialog.show();
						break;
					case 2:
						// Removes each known side fragment by tag, popping one back-stack entry
						// per fragment found, and commits. A second transaction then replaces the
						// main area with a new Settings fragment.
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

						// Updates FragmentMain's static navigation views so Settings shows as
						// selected and the sub panel is hidden.
						FragmentMain.m_Frm_Fragment_Sub.setVisibility(View.GONE);

						FragmentMain.m_Btn_Navi_SiteList.setSelected(false);
						FragmentMain.m_Btn_Navi_Search.setSelected(false);
						FragmentMain.m_Btn_Navi_Settings.setSelected(true);
						FragmentMain.m_Btn_Navi_Favorite.setSelected(false);
						break;
					case 3:
						// Favorite mode reads the address and port from the device that owns the
						// current channel; other modes use the single connected device's address
						// and port.
						if ( NetworkLive.g_iPlayMode == 3 ) {
							UTILS.VIDEO_PLAY_VIEW_RETURN_VALUE = 0;
							startActivity(new Intent ( Intent.ACTION_VIEW,
									Uri.parse("http://"+NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getDeviceAddress()+":"+NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getDevicePort())));
						} else {
							startActivity(new Intent ( Intent.ACTION_VIEW,
									Uri.parse("http://"+NetworkLive.g_strAddress+":"+NetworkLive.g_iPort)));
						}

						// Once the browser intent is started, everything is torn down and all
						// connections are closed.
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

	/**
	 * Sets up a single-device session. It appends the channels, stores the PTZ flags and device
	 * type, sets the play mode, routes both sockets to this handler, then chooses a layout. It
	 * also reattaches audio if it was on and registers a touch listener with the activity.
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

		// Routes whichever sockets exist to this fragment's handler, and adds the audio listener
		// for playback.
		if ( NetworkLive.g_LiveSocket != null ) NetworkLive.g_LiveSocket.changeHandler(m_handler);

		if ( NetworkLive.g_PlayBackSocket != null ) {
			NetworkLive.g_PlayBackSocket.changeHandler(m_handler);
			NetworkLive.g_PlayBackSocket.setAudioOSDListener(m_OsdListener);
		}

		// Search playback: more than 9 channels gives 4x4, more than 4 gives 3x3, otherwise 2x2.
		// For example, 6 channels gives 3x3 with 4x4 blocked. Only the layout is recorded here;
		// setMultiChannelView runs from the handler's search-playback case.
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

			// The task is given this handler and 34, the search-playback mode number.
			PlayBackThread mPlayBackThread = new PlayBackThread(getActivity(), m_handler, m_arrChannel, 34);
			mPlayBackThread.execute();
		} else {
			// Runs only when no layout was restored. Here the cut-offs are more than 9 and more
			// than 4 channels, and even a single channel starts in 2x2.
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

		// A speaker that was on, for example after a restore, gets a new audio thread for the
		// current channel.
		if ( m_bAudioFlag ) {
			m_AudioThread = new Audio_Thread(m_iChannelIndex);
			m_AudioThread.start();
			m_btnHideAudio.setSelected(m_bAudioFlag);
			m_BtnAudio.setSelected(m_bAudioFlag);
		}

		// The tap and fling callbacks further down come from this detector.
		m_GestureScanner = new GestureDetector(this);

		((FragmentMain)getActivity()).registerMyOnTouchListener(new FragmentMain.MyOnTouchListener() {
			// Each touch goes to the renderer first, then to the gesture detector. Once finish has
			// nulled the detector, the listener returns false.
			@Override
			public boolean onTouchEvent(MotionEvent ev) {
				if ( m_GLRenderer != null ) m_GLRenderer.setTouchEvent(ev);
				return m_GestureScanner !=null? m_GestureScanner.onTouchEvent(ev) : false;
			}
		});
	}

	/**
	 * Places the floating loss image over the OSD loss icon. It takes the icon's screen rectangle
	 * and subtracts the top of the window's visible frame. For example, an icon top of 300 with a
	 * frame top of 50 gives a top margin of 250.
	 */
	public void showVideoLoss() {
		Rect m_Rect = new Rect();
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

		m_OSD_1x1_ImgLoss.getGlobalVisibleRect(m_Rect);

		params.gravity = Gravity.NO_GRAVITY;

		int top = m_Rect.top;
		int left = m_Rect.left;

		Window window = getActivity().getWindow();
		View view = window.getDecorView();
		// The same rectangle is reused for the visible frame, which is why the icon's left and top
		// were copied out first.
		view.getWindowVisibleDisplayFrame(m_Rect);

		// Only the top margin is corrected; the left margin uses the icon's screen left unchanged.
		params.setMargins(left, top - m_Rect.top, 0, 0);

		LOG.e("VideoPlayView_tablet", "setMargins1:"+m_Rect.left+"/"+m_Rect.top);

		m_imgVLoss.setLayoutParams(params);
		m_imgVLoss.setVisibility(View.VISIBLE);
	}

	public void hideVideoLoss() {
		m_imgVLoss.setVisibility(View.INVISIBLE);

	}

	/**
	 * Favorite-mode counterpart of setVideoPlayView. Channels arrive as FavoriteChannelInfo
	 * entries spread over several devices, and each connected device's socket is routed to this
	 * handler. A missing socket array, or any error while routing, calls finish. The audio thread
	 * takes the owning device's sample size and rate.
	 */
	public void setVideoFPlayView( int mode , ArrayList<FavoriteChannelInfo> m_arr , int ch , boolean [] PTZLIST , int [] deviceType) {
		m_iChannelIndex = ch;
		m_arrChannelInfo = m_arr;
		m_bPTZList = PTZLIST;
		m_iDeviceTypeArray = deviceType;

		// The M-JPEG list holds positions from the first shown channel to the end, not channel
		// numbers.
		m_arrMJPEGChannel.clear();

		for ( int i = m_iChannelIndex ; i < m_arrChannelInfo.size() ; i++ ) {
			m_arrMJPEGChannel.add(i);
		}

		NetworkLive.g_iPlayMode = mode;
		setController(3);
		setNavigationSelected(NetworkLive.g_iPlayMode);


		try {
			// Index i of g_FLiveSocket pairs with index i of g_ArrDeviceInfo; only connected
			// devices get the handler.
			if ( NetworkLive.g_FLiveSocket != null ) {
				for ( int i = 0 ; i < NetworkLive.g_FLiveSocket.length ; i++ ) {
					if ( NetworkLive.g_ArrDeviceInfo.get(i).getDeviceConnectState() ) {
						NetworkLive.g_FLiveSocket[i].changeHandler(m_handler);
					}
				}
			}else {
				finish(5);
			}
		} catch ( Exception e ) {
			LOG.e("VideoPlayView_tablet", "ERROR Handler:"+e.toString());
			finish(6);
		}

		// Cut-offs match setVideoPlayView, but controller buttons are chosen here only when the
		// layout is first picked, and that choice is always the multi-view set.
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

		// The sample size and rate come from the device that owns the current channel.
		if ( m_bAudioFlag ) {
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

	/**
	 * Looks up every view and wires click or touch listeners. The controllers, the slide panel and
	 * the single-view buttons stay hidden until a layout is chosen.
	 */
	private void initialized(View v) {
		m_frmTitle = (FrameLayout) v.findViewById(R.id.frm_videoview_title);
		
		m_linTopMenu = (LinearLayout) v.findViewById(R.id.lin_videoview_top_menu);
		m_txtTitle = (TextView) v.findViewById(R.id.txt_videoview_title);
		m_txtTitleMode = (TextView) v.findViewById(R.id.txt_videoview_mode);
		m_Button_1x1 = (Button) v.findViewById(R.id.btn_videoview_1x1);
		m_Button_2x2 = (Button) v.findViewById(R.id.btn_videoview_2x2);
		m_Button_3x3 = (Button) v.findViewById(R.id.btn_videoview_3x3);		
		m_Button_4x4 = (Button) v.findViewById(R.id.btn_videoview_4x4);
		m_BtnRelay = (ImageButton) v.findViewById(R.id.btn_videoview_relay);
		m_BtnPTZ = (Button) v.findViewById(R.id.btn_videoview_ptz);
		m_BtnCapture = (Button) v.findViewById(R.id.btn_videoview_capture);
		m_BtnAudio = (Button) v.findViewById(R.id.btn_videoview_audio);

		m_btnFullDisplay = (Button) v.findViewById(R.id.btn_videoview_fulldisplay);

		m_btnLive = (Button) v.findViewById(R.id.btn_videoview_live);
		m_btnInstantPlayback = (Button) v.findViewById(R.id.btn_videoview_instantplayback);
		m_btnSearch = (Button) v.findViewById(R.id.btn_videoview_search);
		m_btnMore = (Button) v.findViewById(R.id.btn_videoview_more);

		m_FrameLayout_Main = (FrameLayout) v.findViewById(R.id.frame_main);

		m_OSD_1x1 = (RelativeLayout) v.findViewById(R.id.video_1x1);

		// Comes from MinButtonLayout, so that layout must be inflated before this runs.
		m_btnMinDisplay = (Button) MinButtonLayout.findViewById(R.id.btn_screen_min);

		m_DZController_EMPTY = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_empty);

		m_PTZController_EMPTY = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_empty);

		// Hidden at first; the full-display button shows the exit button.
		m_btnMinDisplay.setVisibility(View.GONE);
		m_DZController_EMPTY.setVisibility(View.GONE);
		m_PTZController_EMPTY.setVisibility(View.GONE);

		m_btnMinDisplay.setOnClickListener(this);

		m_SlideLayout = (WrappingSlidingDrawer) SlideLayout.findViewById(R.id.slide);
		m_linHideLayout = (TransparentPanel) SlideLayout.findViewById(R.id.hidelayout);

		m_btnHidePTZ = (Button) m_linHideLayout.findViewById(R.id.hidemenu_ptz);
		m_btnHideRelay = (ImageButton) m_linHideLayout.findViewById(R.id.hidemenu_relay);
		m_btnHideCapture = (Button) m_linHideLayout.findViewById(R.id.hidemenu_capture);
		m_btnHideAudio = (Button) m_linHideLayout.findViewById(R.id.hidemenu_audio);
		m_btnHide1x1 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_1x1);
		m_btnHide2x2 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_2x2);
		m_btnHide3x3 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_3x3);
		m_btnHide4x4 = (Button) m_linHideLayout.findViewById(R.id.hidemenu_4x4);
		m_btnHideLive = (Button) m_linHideLayout.findViewById(R.id.hidemenu_live);

		m_btnHideInstantPB = (Button) m_linHideLayout.findViewById(R.id.hidemenu_instant);
		m_btnHideSearch = (Button) m_linHideLayout.findViewById(R.id.hidemenu_search);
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

		m_OSD_1x1 = (RelativeLayout) v.findViewById(R.id.video_1x1);
		m_OSD_1x1_VideoView = (FrameLayout) m_OSD_1x1.findViewById(R.id.frame_osd_videoview);
		m_OSD_1x1_TxtChannelNumber = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_number);
		m_OSD_1x1_TxtDay = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_date);
		m_OSD_1x1_TxtTime = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_time);
		m_OSD_1x1_TxtPps = (TextView) m_OSD_1x1.findViewById(R.id.txt_osd_pps);
		m_OSD_1x1_ImgPTZ = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_ptz);
		m_OSD_1x1_ImgRecordAudio = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_recaudio);
		m_OSD_1x1_ImgNoRecord = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_norec);
		m_OSD_1x1_ImgRecordMotion = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_motion);
		m_OSD_1x1_ImgRecordVideo = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_recon);
		m_OSD_1x1_ImgLoss = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_loss);
		m_OSD_1x1_ImgAlarm = (ImageView) m_OSD_1x1.findViewById(R.id.img_osd_alarm);
		m_LinPlayback = (LinearLayout) m_OSD_1x1.findViewById(R.id.lin_playback_controller);
		m_PBController_REW = (Button) m_OSD_1x1.findViewById(R.id.btn_playback_control_rew);
		m_PBController_PAUSE = (Button) m_OSD_1x1.findViewById(R.id.btn_playback_control_pause);
        m_PBController_PLAY = (Button) m_OSD_1x1.findViewById(R.id.btn_playback_control_play);
		m_PBController_PLAY2 = (Button) m_OSD_1x1.findViewById(R.id.btn_playback_control_play2);
		m_PBController_FF = (Button) m_OSD_1x1.findViewById(R.id.btn_playback_control_ff);
        m_PBController_SPEED = (TextView) m_OSD_1x1.findViewById(R.id.txt_playback_control_speed);

		m_FrmPTZ = (RelativeLayout) m_OSD_1x1.findViewById(R.id.frm_ptz_layer);
		m_PTZController_UP = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_up);
		m_PTZController_DOWN = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_down);
		m_PTZController_LEFT = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_left);
		m_PTZController_RIGHT = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_right);
		m_PTZController_ZOOM = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_plus);
		m_PTZController_OUT = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_minus);
		m_PTZController_FAR = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_far);
		m_PTZController_NEAR = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_near);
		m_PTZController_RF = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_rf);
		m_PTZController_COMMAND = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_command);
		m_PTZController_TURBO = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_turbo);

		m_FrmDZOOM = (RelativeLayout) m_OSD_1x1.findViewById(R.id.frm_dzoom_layer);
		m_DZController_UP = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_up);
		m_DZController_DOWN = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_down);
		m_DZController_LEFT = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_left);
		m_DZController_RIGHT = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_right);
		m_DZController_ZOOM = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_plus);
		m_DZController_OUT = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_minus);

        // Hidden until createH264Thread sets up a gallery for live or favorite 1x1.
        m_Video_1x1_Gallery = (Gallery) m_OSD_1x1.findViewById(R.id.video_1x1_gallery);
        m_Video_1x1_Gallery.setVisibility(View.GONE);

		m_Button_1x1.setOnClickListener(this);
		m_Button_2x2.setOnClickListener(this);
		m_Button_3x3.setOnClickListener(this);
		m_Button_4x4.setOnClickListener(this);

		m_BtnRelay.setOnClickListener(this);
		m_BtnPTZ.setOnClickListener(this);
		m_BtnCapture.setOnClickListener(this);
		m_BtnAudio.setOnClickListener(this);
		m_btnFullDisplay.setOnClickListener(this);

		m_btnLive.setOnClickListener(this);
		m_btnInstantPlayback.setOnClickListener(this);
		m_btnSearch.setOnClickListener(this);
		m_btnMore.setOnClickListener(this);

        m_PBController_REW.setOnClickListener(this);
        m_PBController_PAUSE.setOnClickListener(this);
        m_PBController_PLAY.setOnClickListener(this);
		m_PBController_PLAY2.setOnClickListener(this);
		m_PBController_FF.setOnClickListener(this);
        m_PBController_SPEED.setOnClickListener(this);
        m_DZController_UP.setOnClickListener(this);
        m_DZController_DOWN.setOnClickListener(this);
        m_DZController_LEFT.setOnClickListener(this);
        m_DZController_RIGHT.setOnClickListener(this);
        m_DZController_ZOOM.setOnClickListener(this);
        m_DZController_OUT.setOnClickListener(this);

		// PTZ movement buttons react to press and release, not to clicks
		m_PTZController_UP.setOnTouchListener(this);
		m_PTZController_DOWN.setOnTouchListener(this);
		m_PTZController_LEFT.setOnTouchListener(this);
		m_PTZController_RIGHT.setOnTouchListener(this);
		m_PTZController_ZOOM.setOnTouchListener(this);
		m_PTZController_OUT.setOnTouchListener(this);
		m_PTZController_FAR.setOnTouchListener(this);
		m_PTZController_NEAR.setOnTouchListener(this);
		// RF is the one PTZ control that uses a click, sending a single command instead of a
		// press-and-release pair.
		m_PTZController_RF.setOnClickListener(this);
		m_PTZController_COMMAND.setOnTouchListener(this);
		m_PTZController_TURBO.setOnTouchListener(this);

		// Hides the slide panel, the playback bar and the PTZ and digital zoom overlays.
		m_SlideLayout.setVisibility(View.INVISIBLE);
        m_LinPlayback.setVisibility(View.INVISIBLE);
		m_FrmPTZ.setVisibility(View.INVISIBLE);
		m_FrmDZOOM.setVisibility(View.INVISIBLE);

		m_BtnPTZ.setVisibility(View.GONE);
		m_BtnRelay.setVisibility(View.GONE);
		m_BtnCapture.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);
	}

	/**
	 * Handles clicks on the main buttons and their slide-panel copies. Layout buttons act only
	 * while NetworkLive.g_bChannelChange is true, and they clear it at once. setOSDCallBackText or
	 * the loading-off message sets it again, so rapid taps are ignored until the new view reports.
	 */
	@Override
	public void onClick(View v) {
		int i = 0;
		int iStartPos = 0;

		switch (v.getId()) {
			case R.id.btn_videoview_1x1:
			case R.id.hidemenu_1x1:
				// Pressing 1x1 while already in 1x1 steps to the next channel and wraps to 0 past
				// the end. For example, position 7 of 8 channels goes to 0.
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;

					if (m_iMultiViewMode == 1) {
						m_iChannelIndex++;

						if(NetworkLive.g_iPlayMode == 3){
							if (m_iChannelIndex >= m_arrChannelInfo.size()) {
								m_iChannelIndex = 0;
							}
						}else{
							if (m_iChannelIndex >= m_arrChannel.size()) {
								m_iChannelIndex = 0;
							}
						}
					}
					disablePTZ_DZOOM();
					setMultiChannelView(1, m_iChannelIndex);

					LOG.v("VideoPlayView_tablet", "setMultiChannelView - 8");
				}
				break;
			case R.id.btn_videoview_2x2:
			case R.id.hidemenu_2x2:
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;

					// In 2x2 the button pages forward by 4, wrapping to 0 past the end. A page
					// that would have blank tiles is pulled back to the last full page: with 10
					// channels, 4 becomes 8, which then becomes 6, showing 6 to 9. From another
					// layout, setRealIndex aligns to a 2x2 page.
					if (NetworkLive.g_iPlayMode == 3) {
						if (m_iMultiViewMode == 2) {
							// channel count check
							if (m_arrChannelInfo.size() > 4) {
								m_iChannelIndex = m_iChannelIndex + 4;

								if (m_iChannelIndex >= m_arrChannelInfo.size()) {
									m_iChannelIndex = 0;
								} else {
									Boolean bCheck = BlankChannelCheck(
											m_iChannelIndex, 2);

									if (bCheck) {
										iStartPos = m_arrChannelInfo.size() - 4;
										m_iChannelIndex = iStartPos;
									}
								}
							} else {
								// Too few channels to page, so the guard is reopened and later
								// taps still respond.
								NetworkLive.g_bChannelChange = true;
								break;
							}
						} else {
							m_iChannelIndex = setRealIndex(2, m_iChannelIndex);
						}
						// Favorite mode lists positions; the other branch below lists channel
						// numbers.
						m_arrMJPEGChannel.clear();
						for (i = m_iChannelIndex;i < m_arrChannelInfo.size(); i++) {
							m_arrMJPEGChannel.add(i);
						}
					} else {
						if (m_iMultiViewMode == 2) {
							// channel count check
							if (m_arrChannel.size() > 4) {
								m_iChannelIndex = m_iChannelIndex + 4;

								if (m_iChannelIndex >= m_arrChannel.size()) {
									m_iChannelIndex = 0;
								} else {
									Boolean bCheck = BlankChannelCheck(
											m_iChannelIndex, 2);

									if (bCheck) {
										iStartPos = m_arrChannel.size() - 4;
										m_iChannelIndex = iStartPos;
									}
								}
							} else {
								NetworkLive.g_bChannelChange = true;
								break;
							}
						} else {
							m_iChannelIndex = setRealIndex(2, m_iChannelIndex);
						}

						m_arrMJPEGChannel.clear();
						for (i = m_iChannelIndex;i < m_arrChannel.size(); i++) {
							m_arrMJPEGChannel.add(m_arrChannel.get(i));
						}
					}
					disablePTZ_DZOOM();
					setMultiChannelView(2, m_iChannelIndex);

					LOG.v("VideoPlayView_tablet", "setMultiChannelView - 9");
				}
				break;
			case R.id.btn_videoview_3x3:
			case R.id.hidemenu_3x3:
				// 3x3 pages by 9 in the same way, and does nothing while only 2x2 is allowed.
				if (NetworkLive.g_iPlayMode == 3) {
					if (m_bFourChannel == false) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 3) {
								// channel count check
								if (m_arrChannelInfo.size() > 9) {
									m_iChannelIndex = m_iChannelIndex + 9;

									if (m_iChannelIndex >= m_arrChannelInfo
											.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 3);

										if (bCheck) {
											iStartPos = m_arrChannelInfo.size() - 9;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(3, m_iChannelIndex);
							}

							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannelInfo.size(); i++) {
								m_arrMJPEGChannel.add(i);
							}
							disablePTZ_DZOOM();
							setMultiChannelView(3, m_iChannelIndex);

							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 10");
						}
					}
				} else {
					if (m_bFourChannel == false) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 3) {
								// channel count check
								if (m_arrChannel.size() > 9) {
									m_iChannelIndex = m_iChannelIndex + 9;

									if (m_iChannelIndex >= m_arrChannel.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 3);

										if (bCheck) {
											iStartPos = m_arrChannel.size() - 9;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(3, m_iChannelIndex);
							}

							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannel.size(); i++) {
								m_arrMJPEGChannel.add(m_arrChannel.get(i));
							}
							disablePTZ_DZOOM();
							setMultiChannelView(3, m_iChannelIndex);

							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 10");
						}
					}
				}
				break;
			case R.id.btn_videoview_4x4:
			case R.id.hidemenu_4x4:
				// 4x4 pages by 16, and does nothing while either the 2x2-only or the 3x3-only flag
				// is set.
				if (NetworkLive.g_iPlayMode == 3) {
					if ((m_bFourChannel == false) && (m_bNineChannel == false)) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 4) {
								// channel count check
								if (m_arrChannelInfo.size() > 16) {
									m_iChannelIndex = m_iChannelIndex + 16;
									if (m_iChannelIndex >= m_arrChannelInfo
											.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 4);

										if (bCheck) {
											iStartPos = m_arrChannelInfo.size() - 16;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(4, m_iChannelIndex);
							}

							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannelInfo.size(); i++) {
								m_arrMJPEGChannel.add(i);
							}
							disablePTZ_DZOOM();
							setMultiChannelView(4, m_iChannelIndex);
							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 11");
						}
					}
				} else {
					if (m_bFourChannel == false && m_bNineChannel == false) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 4) {
								// channel count check
								if (m_arrChannel.size() > 16) {
									m_iChannelIndex = m_iChannelIndex + 16;

									if (m_iChannelIndex >= m_arrChannel.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 4);

										if (bCheck) {
											iStartPos = m_arrChannel.size() - 16;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(4, m_iChannelIndex);
							}
							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannel.size(); i++) {
								m_arrMJPEGChannel.add(m_arrChannel.get(i));
							}
							disablePTZ_DZOOM();
							setMultiChannelView(4, m_iChannelIndex);

							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 11");
						}
					}
				}
				break;
			case R.id.btn_videoview_live:
			case R.id.hidemenu_live:
				// Outside favorite mode, Live starts a LiveThread that reports to m_handler,
				// unless Live is already selected.
				if (NetworkLive.g_iPlayMode != 3) {
					if (!m_btnLive.isSelected()) {
						new LiveThread(getActivity(), m_handler, m_arrChannel,
								17).execute();
					}
				}
				break;
			case R.id.btn_videoview_instantplayback:
			case R.id.hidemenu_instant:
				if (NetworkLive.g_iPlayMode == 3) {
					UTILS.AlertDialog(getActivity(), "Cannot use this in Favorite.", false);
				} else {
					// Instant playback requires an admin account and is skipped when already
					// selected. Search only checks the account, so it can be reopened to choose a
					// new time.
					if (!m_btnInstantPlayback.isSelected()) {
						if (NetworkLive.g_bAdminAccount == false) {
							UTILS.AlertDialog(getActivity(),
									"You do not have Playback privileges.", false);
						} else {
							new PlayBackThread(getActivity(), m_handler,
									m_arrChannel, 17).execute();
						}
					}
				}
				break;
			case R.id.btn_videoview_search:
			case R.id.hidemenu_search:
				if (NetworkLive.g_iPlayMode == 3) {
					UTILS.AlertDialog(getActivity(), "Cannot use this in Favorite.", false);
				} else {
					if (NetworkLive.g_bAdminAccount == false) {
						UTILS.AlertDialog(getActivity(),
								"You do not have Playback privileges.", false);
					} else {
						new PlayBackThread(getActivity(), m_handler, m_arrChannel,
								34).execute();
					}
				}
				break;
			case R.id.hidemenu_more:
				// The two trailing booleans follow QuickMoreMenuSetting. The first is true only in
				// 1x1 outside favorite mode; the second is false only in tiled favorite mode.
				MoreDialog dialog ;
				dialog = new MoreDialog(
						getActivity(),
						new MoreDialog.MoreDialogListener() {
							@Override
							public void MoreDialogReturnValue(int value) {
								FragmentManager fm;
								FragmentTransaction ft;
								Intent webIntent;
								int SocketIndex;
								switch (value){
									case 0: //favorite
										FavoriteAddDialog dlg = new FavoriteAddDialog(getActivity(),
												NetworkLive.g_iCHListIndex[m_iChannelIndex],
												getFragmentManager());
										dlg.show();
										break;
									// Same Settings switch as the quick-action menu, with the same
									// per-tag removal and back-stack pops.
									case 1: //settings
										fm = getFragmentManager();
										ft = fm.beginTransaction();

										if (fm.findFragmentByTag("AddUnit") != null){
											ft.remove(fm.findFragmentByTag("AddUnit"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("EditUnit") != null){
											ft.remove(fm.findFragmentByTag("EditUnit"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("ChannelList") != null){
											ft.remove(fm.findFragmentByTag("ChannelList"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("PlaybackTimeSet") != null){
											ft.remove(fm.findFragmentByTag("PlaybackTimeSet"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("Settings") != null){
											ft.remove(fm.findFragmentByTag("Settings"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("SelectSite") != null){
											ft.remove(fm.findFragmentByTag("SelectSite"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										ft.commit();

										Fragment newFragment = new Settings();
										ft = getFragmentManager().beginTransaction();
										ft.replace(R.id.fragment_main, newFragment, "Settings");
										ft.commit();

										//menu setting
										FragmentMain.m_Frm_Fragment_Sub.setVisibility(View.GONE);
										FragmentMain.m_Btn_Navi_SiteList.setSelected(false);
										FragmentMain.m_Btn_Navi_Search.setSelected(false);
										FragmentMain.m_Btn_Navi_Settings.setSelected(true);
										FragmentMain.m_Btn_Navi_Favorite.setSelected(false);
										// Also leaves full screen by running the exit button's
										// click.
										m_btnMinDisplay.performClick();
										break;
									case 2: //web conf
										// Favorite mode opens the owning device's address and
										// port, other modes the connected device's. After
										// launching the browser, the view leaves full screen and
										// runs finish.
										if(NetworkLive.g_iPlayMode == 3){
											SocketIndex = m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex();
											webIntent = new Intent(Intent.ACTION_VIEW,
													Uri.parse("http://" +
															NetworkLive.g_ArrDeviceInfo.get(SocketIndex).getDeviceAddress() +
															":" + NetworkLive.g_ArrDeviceInfo.get(SocketIndex).getDevicePort()));
										}else{
											webIntent = new Intent(Intent.ACTION_VIEW,
													Uri.parse("http://" + NetworkLive.g_strAddress + ":" + NetworkLive.g_iPort));
										}
										startActivity(webIntent);

										m_btnMinDisplay.performClick();
										finish(1);
										break;
								}
							}
						}, (m_iMultiViewMode != 1 || NetworkLive.g_iPlayMode == 3)
						   ? false : true,
						   (m_iMultiViewMode != 1 && NetworkLive.g_iPlayMode == 3)
						   ? false : true
				);
				dialog.show();
				break;
			case R.id.btn_videoview_capture:
			case R.id.hidemenu_capture:
				// Needs the H.264 renderer, so it does nothing in tiled views.
				if (m_GLRenderer != null) {
					m_GLRenderer.ScreenShot();
				}
				break;
			case R.id.btn_videoview_relay:
			case R.id.hidemenu_relay:
				// The relay dialog gets the live socket in live mode, the favorite H.264 socket in
				// favorite mode and the playback socket otherwise. The NetworkClass2 overload is
				// used only when that favorite socket is non-null.
				NetworkClass networkclass = null;
				NetworkClass2 networkclass2 = null;
				if (NetworkLive.g_iPlayMode == 0) {
					networkclass = NetworkLive.g_LiveSocket;
				} else if (NetworkLive.g_iPlayMode == 3) {
					networkclass2 = NetworkLive.g_FLiveH264Socket;
				} else {
					networkclass = NetworkLive.g_PlayBackSocket;
				}

				if (networkclass2 == null) {
					RelayControlDialog mRelayControlDialog = new RelayControlDialog(getActivity(),networkclass);
					mRelayControlDialog.show();
				} else {
					RelayControlDialog mRelayControlDialog = new RelayControlDialog(getActivity(),networkclass2);
					mRelayControlDialog.show();
				}

				break;
			case R.id.btn_videoview_ptz:
			case R.id.hidemenu_ptz:
				// Toggles PTZ and redraws the PTZ controller through setController(0). RF shows
				// only for a non-zero device type, and any lookup error hides it.
				m_bPTZFlag = !m_bPTZFlag;
				m_btnHidePTZ.setSelected(m_bPTZFlag);
				m_BtnPTZ.setSelected(m_bPTZFlag);
				setController(0);

				try {
					if (NetworkLive.g_iPlayMode == 3) {
						if (m_iDeviceTypeArray[m_iChannelIndex] != 0) {
							m_PTZController_RF.setVisibility(View.VISIBLE);
						} else {
							m_PTZController_RF.setVisibility(View.GONE);
						}
					} else {
						if (m_iDeviceType != 0){
							m_PTZController_RF.setVisibility(View.VISIBLE);
						} else {
							m_PTZController_RF.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					m_PTZController_RF.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_videoview_audio:
			case R.id.hidemenu_audio:
				// Turning the speaker on starts an audio thread for the current channel unless one
				// exists; turning it off closes the thread. Favorite mode takes the sample size
				// and rate from the channel's device.
				m_bAudioFlag = !m_bAudioFlag;
				m_btnHideAudio.setSelected(m_bAudioFlag);
				m_BtnAudio.setSelected(m_bAudioFlag);

				if (m_bAudioFlag) {
					if (NetworkLive.g_iPlayMode == 3) {
						if (m_AudioThread == null) {
							m_AudioThread = new Audio_Thread(m_iChannelIndex,
									NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex)
													.getSocketIndex()).getSampleSize(),
											NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex)
													.getSocketIndex()).getSampleRate());
							m_AudioThread.start();
						}
					} else {
						if (m_AudioThread == null) {
							m_AudioThread = new Audio_Thread(m_iChannelIndex);
							m_AudioThread.start();
						}
					}
				} else {
					if (m_AudioThread != null) {
						m_AudioThread.close();
						m_AudioThread = null;
						m_bAudioFlag = false;
					}
				}
				break;
			case R.id.btn_playback_control_rew:
				// A repeated rewind while already rewinding doubles the speed, capped at 64.
				// Switching from forward keeps the speed and only reverses direction: x4 forward
				// then rewind gives << x4, and a second rewind gives << x8.
				if (m_iPlayBackState == 1) {
					m_iPlayBackSpeed = m_iPlayBackSpeed * 2;
				}

				if (m_iPlayBackSpeed >= 64) {
					m_iPlayBackSpeed = 64;
				}

				// Each socket command goes out on a new thread, while the label and state update
				// at once on the calling thread.
				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackBackward(m_iPlayBackSpeed);
					}
				}).start();

				m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
				m_iPlayBackState = 1;
				break;
			// Reverse play resets the speed to x1 backward.
			case R.id.btn_playback_control_play2:
				m_iPlayBackSpeed = 1;

				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackBackward(m_iPlayBackSpeed);
					}
				}).start();
				m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
				m_iPlayBackState = 1;
				break;
			// Pause only changes the label and keeps state and speed, so the next press in the
			// same direction doubles the speed from before the pause.
			case R.id.btn_playback_control_pause:
				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackPause();
					}
				}).start();
				m_PBController_SPEED.setText("PAUSE");
				break;
			case R.id.btn_playback_control_play:
				m_iPlayBackSpeed = 1;

				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackForward(m_iPlayBackSpeed);
					}
				}).start();
				m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
				m_iPlayBackState = 2;
				break;
			// Mirror of rewind: doubling applies only while already playing forward, with the same
			// 64 cap.
			case R.id.btn_playback_control_ff:
				if (m_iPlayBackState == 2) {
					m_iPlayBackSpeed = m_iPlayBackSpeed * 2;
				}

				if (m_iPlayBackSpeed >= 64) {
					m_iPlayBackSpeed = 64;
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackForward(m_iPlayBackSpeed);
					}
				}).start();
				m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
				m_iPlayBackState = 2;
				break;

			// Favorite mode addresses the owning device's socket with that device's channel
			// number; other modes pass the position as the channel.
			case R.id.btn_ptz_rf:
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (NetworkLive.g_iPlayMode == 3) {
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex)
									.getSocketIndex()].sendPTZRF(m_arrChannelInfo
									.get(m_iChannelIndex).getChannelNumber());
						} else {
							NetworkLive.g_LiveSocket.sendPTZRF(m_iChannelIndex);
							LOG.e("VideoPlayView_tablet",
									"m_iChannelIndex:" + m_iChannelIndex);
						}
					}
				}).start();
				break;

			// The last DigitalMove argument selects the direction as wired here: 0 up, 1 down, 2
			// right, 3 left.
			case R.id.btn_dzoom_right:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 2);
				}
				break;
			case R.id.btn_dzoom_up:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 0);
				}
				break;
			case R.id.btn_dzoom_left:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 3);
				}
				break;
			case R.id.btn_dzoom_down:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 1);
				}
				break;
			case R.id.btn_dzoom_plus:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalZoom(true);
				}
				break;
			case R.id.btn_dzoom_minus:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalZoom(false);
				}
				break;

			// Leaving full screen: the M-JPEG view is stopped and detached before the layout
			// changes, then restarted and re-added with the swipe buttons. addView errors, such as
			// a child that still has a parent, are ignored.
			case R.id.btn_screen_min:
				if (m_MJPEGView != null) {
					m_MJPEGView.stopPlay();
					m_FrameLayout_Main.removeAllViews();
				}

				m_btnMinDisplay.setVisibility(View.GONE);
				m_DZController_EMPTY.setVisibility(View.GONE);
				m_PTZController_EMPTY.setVisibility(View.GONE);

				m_frmTitle.setVisibility(View.VISIBLE);
				m_linTopMenu.setVisibility(View.VISIBLE);
				FragmentMain.m_Lin_Fragment.setVisibility(View.VISIBLE);

				if (m_MJPEGView != null) {
					m_MJPEGView.restart();
					try {
						m_FrameLayout_Main.addView(m_MJPEGView);
						m_FrameLayout_Main.addView(mChannelChangeBody);
					} catch (Exception e) {
					}
				}
				setController(7);
				break;
			// Entering full screen hides the title, the top menu and FragmentMain's fragment
			// column, shows the exit button, and uses the same stop, detach and re-add sequence.
			case R.id.btn_videoview_fulldisplay:
				if (m_MJPEGView != null) {
					m_MJPEGView.stopPlay();
					m_FrameLayout_Main.removeAllViews();
				}

				m_btnMinDisplay.setVisibility(View.VISIBLE);
				m_frmTitle.setVisibility(View.GONE);
				m_linTopMenu.setVisibility(View.GONE);
				FragmentMain.m_Lin_Fragment.setVisibility(View.GONE);

				if (m_MJPEGView != null) {
					m_MJPEGView.restart();
					try {
						m_FrameLayout_Main.addView(m_MJPEGView);
						m_FrameLayout_Main.addView(mChannelChangeBody);
					} catch (Exception e) {
					}
				}
				setController(4);
				break;

			// The quick-action menu is anchored to the More button.
			case R.id.btn_videoview_more:
				m_quickAction.show(v);
				break;
		}
	}

	// -----------------------------------------------
	// OSD Image Clear
	// -----------------------------------------------
	private void setOSDCallBackImageClear() {
		// Hides every event icon but leaves the channel, date, time and rate texts alone.
		m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordAudio.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordMotion.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);

		LOG.d("VideoPlayView_tablet", "OSD Clear");
	}// end-of-setOSDCallBackImageClear()

	// -------------------------------------------------------------------------------------------------------------------------
	// OSD Icon CallBack
	// bChannel -> 채널번호
	// bEventType -> 아이콘 이벤트 타입 비트
	// OSD_IMG_MOTION = 0x00000001,
	// OSD_IMG_MOTION_CLEAR = 0x00000002,
	// OSD_IMG_ALARM = 0x00000004,
	// OSD_IMG_ALARM_CLEAR = 0x00000008,
	// OSD_IMG_RECORD = 0x00000010
	// OSD_IMG_RECORD_CLEAR = 0x00000020
	// OSD_IMG_LOSS = 0x00000080,
	// OSD_IMG_LOSS_CLEAR = 0x00000100
	// OSD_IMG_AUDIO = 0x00001000,
	// OSD_IMG_AUDIO_CLEAR = 0x00002000,
	// OSD_IMG_CLEAR(모든 이벤트 클리어)= 0x08000000
	// -------------------------------------------------------------------------------------------------------------------------
	private void setOSDCallBackImage(int bChannel, int bEventType) {
		// Applies only events for the channel shown in 1x1. Playback modes show motion, alarm and
		// loss straight from the mask and hide both record icons. Live and favorite treat set bits
		// and clear bits separately. Any exception is only printed.
		try {
			if (m_iChannelIndex == bChannel) {
				// OSD.TITLE
				m_OSD_1x1_TxtPps.setVisibility(View.VISIBLE);

				// Favorite titles come from the owning device. A disconnected device shows only
				// the number and hides date, rate and time.
				if (NetworkLive.g_iPlayMode == 3) {
					// 채널 설정
					if (NetworkLive.g_ArrDeviceInfo != null) {
						if (NetworkLive.g_ArrDeviceInfo
								.get(m_arrChannelInfo.get(bChannel)
										.getSocketIndex()).getDeviceConnectState()) {
							// 채널의 명칭 적용
							if (NetworkLive.g_bOSDFlag_TITLE == true) {
								// The number shown is the position plus one, so position 0 reads
								// as 1 followed by the channel name.
								m_OSD_1x1_TxtChannelNumber
										.setText((bChannel + 1)
												+ " "
												+ NetworkLive.g_ArrDeviceInfo
														.get(m_arrChannelInfo
																.get(bChannel)
																.getSocketIndex())
														.getDeviceChannelName(
																m_arrChannelInfo
																		.get(bChannel)
																		.getChannelNumber()));
								m_OSD_1x1_TxtChannelNumber
										.setVisibility(View.VISIBLE);
							} else {
								m_OSD_1x1_TxtChannelNumber
										.setVisibility(View.INVISIBLE);
							}
						}// end-of-if
						else {
							setOSDCallBackImageClear();
							// 채널 번호만 표시
							m_OSD_1x1_TxtChannelNumber.setText((bChannel + 1)
									+ "");
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.VISIBLE);

							m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
							m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
							m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
						}
					}// end-of-outter-if
				}// end-of-if
				else {
					// Other modes take g_strChannelName by position; a null name leaves the title
					// as it was.
					if (NetworkLive.g_strChannelName[bChannel] != null) {
						// 채널의 명칭 적용
						if (NetworkLive.g_bOSDFlag_TITLE == true) {
							m_OSD_1x1_TxtChannelNumber.setText((bChannel + 1)
									+ " "
									+ NetworkLive.g_strChannelName[bChannel]);
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.INVISIBLE);
						}
					}
				}// end-of-else

				// OSD.TEXT
				if (NetworkLive.g_bOSDFlag_TIME == true) {
					m_OSD_1x1_TxtDay.setVisibility(View.VISIBLE);
					m_OSD_1x1_TxtTime.setVisibility(View.VISIBLE);
				} else {
					m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
					m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
				}
				if (NetworkLive.g_bOSDFlag_RATE == true) {
					m_OSD_1x1_TxtPps.setVisibility(View.VISIBLE);
				} else {
					m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
				}

				if (NetworkLive.g_bOSDFlag_EVENT == true) {
					// Playback modes, meaning every mode other than live and favorite.
					if (NetworkLive.g_iPlayMode != 0
							&& NetworkLive.g_iPlayMode != 3) {
						m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);

						if ((bEventType & 0X00000001) != 0) {
							m_OSD_1x1_ImgRecordMotion
									.setVisibility(View.VISIBLE); // 모션 검출 (파란색)
						} else {
							m_OSD_1x1_ImgRecordMotion
									.setVisibility(View.INVISIBLE); // 모션 검출(파란색)
																	// 삭제
						}

						if ((bEventType & 0X00000004) != 0) {
							m_OSD_1x1_ImgAlarm.setVisibility(View.VISIBLE); // 알림
																			// 신호(빨간색)
						} else {
							m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE); // 알림
																				// 신호(빨간색)
																				// 삭제
						}

						m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
						m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);

						if ((bEventType & 0X00000080) != 0) {
							m_OSD_1x1_ImgLoss.setVisibility(View.VISIBLE);
						}// end-of-if
						else {
							m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
						}
					}// end-of-if
					else {
						// A mask of 0 clears all icons. Otherwise each set bit shows and its clear
						// bit hides, and a clear bit checked later wins over a set bit in the same
						// mask. The record icon differs: it is hidden whenever 0x10 is absent.
						if (bEventType == 0x00) {
							setOSDCallBackImageClear();
						} else if (bEventType != 0) {
							if (m_bPTZList[bChannel]) {
								m_OSD_1x1_ImgPTZ.setVisibility(View.VISIBLE);
							}// end-of-if
							else
								m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);

							// The audio bits also show or hide both speaker buttons, which is how
							// the speaker control appears only for channels that report audio.
							if ((bEventType & 0X00001000) != 0) { // 음성
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.VISIBLE);
								m_btnHideAudio.setVisibility(View.VISIBLE); // 음성
																			// OSD
								m_BtnAudio.setVisibility(View.VISIBLE); // 음성 OSD
							}

							if ((bEventType & 0X00002000) != 0) { // 음성 해제
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_btnHideAudio.setVisibility(View.GONE); // 음성
																			// OSD
								m_BtnAudio.setVisibility(View.GONE); // 음성 OSD
							}

							if ((bEventType & 0X00000001) != 0) { // 녹화검출
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.VISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000002) != 0) { // 녹화검출
																	// 해제
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000004) != 0) { // 입력 알람
								m_OSD_1x1_ImgAlarm.setVisibility(View.VISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000008) != 0) { // 알람
																	// 해제
								m_OSD_1x1_ImgAlarm
										.setVisibility(View.INVISIBLE);
							}// end-of-if

							// Example: with a mask of 0x11 in live mode, the record and motion
							// icons show; the same mask in playback mode shows only motion.
							if ((bEventType & 0X00000010) != 0) { // 녹화 시작
								m_OSD_1x1_ImgNoRecord
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.VISIBLE);
							}// end-of-if
							else {
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
							}// end-of-else

							if ((bEventType & 0X00000020) != 0) { // 녹화 중지
								m_OSD_1x1_ImgNoRecord
										.setVisibility(View.VISIBLE);
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE); // 녹화
																		// 시작 이미지
																		// 삭제

								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
							}// end-of-if

							if ((bEventType & 0X08000000) != 0) { // 이벤트 클리어
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000080) != 0) { // 화면 loss 표시
								m_OSD_1x1_ImgLoss.setVisibility(View.VISIBLE);
							}

							if ((bEventType & 0X00000100) != 0) { // 화면 loss 표시
																	// 클리어
								m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
							}
						}// end-of-else-if
					}// end-of-else
				}// end-of-if
				else {
					// 모든 OSD 이벤트 아이콘 삭제
					setOSDCallBackImageClear();
				}
			}// end-of-if
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end-of-setOSDCallBackImage()

	// -----------------------------------------------
	// OSD
	// bChannel -> 채널 번호
	// ucFps -> 프레임 레이트
	// -----------------------------------------------
	private void setOSDCallBackText(int iPlayMode, int bChannel, int ucFps,
			long iTimeStamp) {
		// Caps the shown rate at 30, so 45 reads as 30 PPS, and fills date and time from the
		// timestamp. The layout guard is reopened both after success and after failure.
		try {
			if (ucFps > 30)
				ucFps = 30;
			m_OSD_1x1_TxtPps.setText(ucFps + " " + "PPS");
			m_OSD_1x1_TxtDay.setText(getTimeString(iTimeStamp, 0));
			m_OSD_1x1_TxtTime.setText(getTimeString(iTimeStamp, 1));

			NetworkLive.g_bChannelChange = true;
		} catch (Exception e) {
			e.printStackTrace();
			NetworkLive.g_bChannelChange = true;
		}
	}// end-of-setOSDCallBackText()

	// iMode 0 -> time of day, otherwise -> date
	private String getTimeString(long iTimeStamp, int iMode) {
		// The timestamp is read as milliseconds and formatted in GMT, so any offset must already
		// be in the value. The time of day gets the DST marker of the device, which in favorite
		// mode is the current channel's device.
		Calendar c = Calendar.getInstance();
		c.setTimeZone(TimeZone.getTimeZone("GMT"));

		c.setTimeInMillis(iTimeStamp);

		String sResult = "";
		if (iMode == 0) {
			if (NetworkLive.g_iPlayMode == 3) {
				sResult = String.format(" %02d:%02d:%02d %s",
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND),
						NetworkLive.FDST[m_arrChannelInfo.get(m_iChannelIndex)
								.getSocketIndex()]);
			} else {
				sResult = String.format(" %02d:%02d:%02d %s",
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND), NetworkLive.DST);
			}
		} else {
			// Date is month, day and four-digit year, zero-padded and separated by slashes.
			sResult = String.format("%02d/%02d/%04d", c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR));
		}// end-of-else
		return sResult;
	}

	/**
	 * Aligns a position to a page start for layout 2, 3 or 4 (4, 9 or 16 tiles). The first page
	 * gives 0. If less than a page remains from the position, it uses the last full page start;
	 * otherwise it rounds down. With 2x2 and 10 channels, 5 gives 4 and 7 gives 6. Layout 1
	 * returns the position unchanged.
	 */
	private int setRealIndex(int _iDivisionMode, int _iSettingIndex) {
		int iResult = _iSettingIndex;
		int count = 0;
		switch (_iDivisionMode) {
		case 1:

			break;
		case 2:
			if (NetworkLive.g_iPlayMode == 3) {
				count = 0;
				if (_iSettingIndex / 4 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					// Counts the channels from the position to the end, which equals size minus
					// position.
					for (int i = _iSettingIndex; i < m_arrChannelInfo.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 4) {
						iResult = m_arrChannelInfo.size() - 4;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 4) * 4;
					}// end-of-else
				}// end-of-else
			}// end-of-if
			else {
				count = 0;
				if (_iSettingIndex / 4 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannel.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 4) {
						iResult = m_arrChannel.size() - 4;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 4) * 4;
					}// end-of-else
				}// end-of-else
			}
			break;
		case 3:
			if (NetworkLive.g_iPlayMode == 3) {
				count = 0;
				if (_iSettingIndex / 9 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannelInfo.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 9) {
						iResult = m_arrChannelInfo.size() - 9;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 9) * 9;
					}// end-of-else
				}// end-of-else
			}// end-of-if
			else {
				count = 0;
				if (_iSettingIndex / 9 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannel.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 9) {
						iResult = m_arrChannel.size() - 9;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 9) * 9;
					}// end-of-else
				}// end-of-else
			}
			break;
		case 4:
			if (NetworkLive.g_iPlayMode == 3) {
				count = 0;
				if (_iSettingIndex / 16 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannelInfo.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 16) {
						iResult = m_arrChannelInfo.size() - 16;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 16) * 16;
					}// end-of-else
				}// end-of-else
			}// end-of-if
			else {
				count = 0;
				if (_iSettingIndex / 16 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannel.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 16) {
						iResult = m_arrChannel.size() - 16;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 16) * 16;
					}// end-of-else
				}// end-of-else
			}
			break;
		}

		return iResult;
	}

	// Refresh the thumbnails of the list fragment currently shown
	private void saveThumbnail() {
		// Favorite mode refreshes the favorite list in the main area. Other modes try the channel
		// list in the sub area and, only when it is absent, the search list in the main area. A
		// fragment of another type makes the cast throw, which is logged.
		if (NetworkLive.g_iPlayMode == 3) {

			try {
				m_Fragment_FavoriteList = null;
				m_Fragment_FavoriteList = (FavoriteList) getFragmentManager().findFragmentById(R.id.fragment_main);

				if (m_Fragment_FavoriteList != null) {
					m_Fragment_FavoriteList.setThumbnail();
				}
			} catch (Exception e) {
				LOG.e("VideoPlayView_tablet", "m_Fragment_ChannelList:" + e.toString());
			}

		} 
		else {
			try {
				m_Fragment_ChannelList = null;
				m_Fragment_ChannelList = (ChannelList_tablet) getFragmentManager()
						.findFragmentById(R.id.fragment_sub);

				if (m_Fragment_ChannelList != null) {
					m_Fragment_ChannelList.setThumbnail();
				}
				LOG.d("m_Fragment_ChannelList", "setThumbnail()");
			} catch (Exception e) {
				LOG.e("VideoPlayView_tablet", "m_Fragment_ChannelList:" + e.toString());
			}

			// Reached when the channel-list lookup found nothing or threw, since the field is
			// nulled first.
			if (m_Fragment_ChannelList == null) {
				try {
					m_Fragment_SearchList = null;
					m_Fragment_SearchList = (SearchList) getFragmentManager()
							.findFragmentById(R.id.fragment_main);

					if (m_Fragment_SearchList != null) {
						m_Fragment_SearchList.setThumbnail();
					}
					LOG.d("m_Fragment_SearchList", "setThumbnail()");
				} catch (Exception e) {
					LOG.e("VideoPlayView_tablet", "m_Fragment_SearchList:" + e.toString());
				}
			}
		}

	}

	/**
	 * Video View 삭제: stops the H264 threads and removes all views in the video FrameLayout
	 */
	public void deleteH264View() {
		// VideoView Decoding Thread Destroy
		if (m_DecodeThread != null) {
			// 쓰레드 종료
			m_DecodeThread.threadStop();
			m_DecodeThread = null;
		}

		// VideoView Rendering Thread Destroy
		if (m_GLThread != null) {
			// 쓰레드 종료
			m_GLThread.threadStop();
			m_GLThread = null;
		}

		// H264 Display Instance Destroy
		if (m_GLSurfaceView != null) {
			// The renderer saves the frame shown last before the surface pauses, and both
			// references are dropped.
			m_GLRenderer.saveLastFrame();
			m_GLSurfaceView.onPause();
			m_GLRenderer = null;
			m_GLSurfaceView = null;
		}

		// Gallery Thread Destroy
		if (m_GalleryThread != null) {
			// 여기서 쓰레드 종료

			m_GalleryThread.close();
			m_GalleryThread = null;
		}

		// Gallery Destroy
		if (m_Video_1x1_Gallery != null) {
			// Clear adapter first

			m_Video_1x1_Gallery.setAdapter(null);
			// Nulling the field makes createH264Thread look the gallery up again.
			m_Video_1x1_Gallery = null;
		}

		// OSD Information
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

		// Video View Clear
		m_OSD_1x1_VideoView.removeAllViews();

		// 마지막 프레임 저장
		saveThumbnail();

		hideVideoLoss();

	}// end-of-deleteH264View()

	// 썸네일 크기로 축소
	public Bitmap imgResize(Bitmap _bitmap) {
		// Scales to a fixed 100 by 100 with filtering, whatever the input's aspect ratio.
		Bitmap scaledBitmap = null;
		scaledBitmap = Bitmap.createScaledBitmap(_bitmap, 100, 100, true);
		return scaledBitmap;
	}// end-of-imgResize()

	// Gallery의 Bitmap을 채널 리스트 썸네일로 DB에 저장
	public void ThumbnailSave() {
		// Writes each gallery bitmap to the database as the thumbnail of g_iCHListIndex[i],
		// pairing gallery item i with index entry i. Null bitmaps and a null index array are
		// skipped. Any error prints and closes the adapter.
		DataBaseAdapter m_DataBaseAdapter = null;

		try {
			m_DataBaseAdapter = new DataBaseAdapter(getActivity());
			m_DataBaseAdapter.open();
			// Non-favorite lists are used when present; otherwise the favorite entries are walked.
			if (m_arrChannel != null) {

				for (int i = 0; i < m_arrChannel.size(); i++) {
					// 획득한 값을 DB에 넣어준다.
					Bitmap bitmap = ((GalleryAdapter) m_Video_1x1_Gallery
							.getAdapter()).getItem(i).getBitmap();

					// NULL값일때 처리
					if (bitmap == null
							|| NetworkLive.g_iCHListIndex == null) {
						LOG.d("VideoPlayView_tablet", "CHLIST:NULL");
					} else {
						m_DataBaseAdapter.updateChannelListThumb(
								NetworkLive.g_iCHListIndex[i],
								bitmap);
						LOG.d("VideoPlayView_tablet", "CHLIST:"
								+ NetworkLive.g_iCHListIndex[i] + " Size:"
								+ NetworkLive.g_iCHListIndex.length);
					}
				}// end-of-for
			}// end-of-if
			else {
				for (int i = 0; i < m_arrChannelInfo.size(); i++) {
					// 획득한 값을 DB에 넣어준다.
					Bitmap bitmap = ((GalleryAdapter) m_Video_1x1_Gallery
							.getAdapter()).getItem(i).getBitmap();

					// NULL값일때 처리
					if (bitmap == null
							|| NetworkLive.g_iCHListIndex == null) {
						LOG.d("VideoPlayView_tablet", "CHLIST:NULL");
					} else {
						m_DataBaseAdapter.updateChannelListThumb(
								NetworkLive.g_iCHListIndex[i],
								bitmap);
						LOG.d("VideoPlayView_tablet", "CHLIST:"
								+ NetworkLive.g_iCHListIndex[i] + " Size:"
								+ NetworkLive.g_iCHListIndex.length);
					}
				}
			}
			m_DataBaseAdapter.close();
		} catch (Exception e) {
			e.printStackTrace();
			m_DataBaseAdapter.close();
		}

	}// end-of-ThumbnailSave()

	/**
	 * Stops and drops the M-JPEG view, and saves thumbnails only if a view existed. It always
	 * empties the main frame, which also detaches the OSD layout and the swipe buttons.
	 */
	private void deleteMJPEGView() {
		if (m_MJPEGView != null) {
			m_MJPEGView.stopPlay();
			m_MJPEGView.interruptPlayback();
			m_MJPEGView = null;

			// 마지막 프레임 저장
			saveThumbnail();
		}// end-of-if

		m_FrameLayout_Main.removeAllViews();
	}// end-of-deleteMJPEGView()

	/**
	 * Builds the 1x1 H.264 pipeline for one position: a GL surface and renderer that redraw on
	 * request, a render thread and a decode thread, then the OSD layout and swipe buttons in the
	 * main frame. Any running audio thread is closed. Live and favorite modes also get the
	 * thumbnail gallery with its refresh thread; playback modes hide the gallery.
	 */
	private void createH264Thread(int iChannel) {
		if (NetworkLive.g_iPlayMode == 3) {
			m_GLSurfaceView 	= new Display_H264View(getActivity());
			m_GLRenderer 		= new Display_H264Rederer(getActivity(), m_handler, iChannel, NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(iChannel).getSocketIndex()).getDeviceName(), m_arrChannelInfo);
			m_GLSurfaceView.setRenderer(m_GLRenderer);
			m_GLSurfaceView.setRenderMode(GLSurfaceView.RENDERMODE_WHEN_DIRTY);
			m_OSD_1x1_VideoView.addView(m_GLSurfaceView);
			// Favorite mode shows the loading image only for a connected device; other modes
			// always show it.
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

		// addView throws if these views still have a parent; the exception is ignored, so a repeat
		// call leaves them where they are.
		try {
			m_FrameLayout_Main.addView(m_OSD_1x1);
			m_FrameLayout_Main.addView(mChannelChangeBody);
		} catch (Exception e) {}

		if(m_AudioThread != null) {
			 m_AudioThread.close();
			 m_AudioThread = null;
			 m_bAudioFlag = false;
			 m_btnHideAudio.setSelected(m_bAudioFlag);
			 m_BtnAudio.setSelected(m_bAudioFlag);
		 }

		// Shared through NetworkLive for code outside this class.
		NetworkLive.g_GLSurfaceView = m_GLSurfaceView;

		m_Video_1x1_Gallery = null;
		m_Video_1x1_Gallery = (Gallery) m_OSD_1x1.findViewById(R.id.video_1x1_gallery);

		// Only live and favorite modes get a gallery; favorite mode passes the channel entries,
		// the others a null list.
		if (NetworkLive.g_iPlayMode == 0 || NetworkLive.g_iPlayMode == 3) {
			if (NetworkLive.g_iPlayMode != 3) {
				m_Video_1x1_Gallery.setAdapter(new GalleryAdapter(getActivity(), iChannel, m_arrChannel.size(), null));
				m_GalleryThread	= new GalleryRefreshThread((GalleryAdapter) m_Video_1x1_Gallery.getAdapter(), iChannel, m_arrChannel.size(), null);
			} else {
				m_Video_1x1_Gallery.setAdapter(new GalleryAdapter(getActivity(), iChannel, m_arrChannelInfo.size(), m_arrChannelInfo));
				m_GalleryThread	= new GalleryRefreshThread((GalleryAdapter) m_Video_1x1_Gallery.getAdapter(), iChannel, m_arrChannelInfo.size(), m_arrChannelInfo);
			}
			m_Video_1x1_Gallery.setSpacing(5);

			// Reports a finger down as scrolling and up or cancel as not. Returning false lets the
			// gallery handle the touch as usual.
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
					// Posted to the front of the main queue, so the switch runs ahead of other
					// pending work. A tap on the current channel does nothing.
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
			// A channel at or beyond the gallery count selects the item before it; for example,
			// channel 8 with 8 items selects 7.
			try {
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

	/**
	 * Pauses and then resumes the GL surface with a short sleep between, on the calling thread.
	 */
	public void H264Pause() {
		if(m_GLSurfaceView != null){
			m_GLSurfaceView.onPause();
			UTILS.SLEEP(30L);
			m_GLSurfaceView.onResume();
		}
	}

	/**
	 * Creates a view only when none exists. It is built for the given layout with the channel
	 * count and the current M-JPEG list, started, and added with the swipe buttons. Favorite mode
	 * passes true and the channel entries.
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
	 * The old thread is only interrupted, then the new one starts at once.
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
	 * Switches to layout iViewMode starting at position iChannelIndex. It refreshes the search
	 * list and records the layout in NetworkLive. Layout 1 rebuilds the H.264 view; layouts 2 to 4
	 * rebuild the M-JPEG view; both start a SendLiveThread. Any exception is printed and the
	 * remaining steps are skipped.
	 */
	public void setMultiChannelView(int iViewMode, int iChannelIndex) {

		// Recorded before anything else, so other code sees the new layout even if a later step
		// throws.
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

				// Keeps the frame currently shown before the old view is torn down.
				if (m_GLRenderer != null) {
					m_GLRenderer.saveLastFrame();
				}

				// Channel commands start before the old views are deleted and run alongside the
				// rebuild.
				createSocketThread(iChannelIndex, m_iMultiViewMode);

				// M-JPEG is removed first, then any previous H.264 view, so the new H.264 view is
				// the only video the OSD frame holds.
				deleteMJPEGView();
				deleteH264View();
				createH264Thread(iChannelIndex);

				// Sets the channel title straight away rather than waiting for the first OSD
				// message, using the same rules as setOSDCallBackImage.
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
				// Resets to the plain state first, so the single-view buttons start from known
				// visibilities.
				setController(3);
				setController(6);
				break;
			case 2:
			case 3:
			case 4:
				// Coming from 1x1, the H.264 view is removed and an M-JPEG view created.
				// deleteMJPEGView then discards that view, and the one that stays is built below
				// with the requested layout.
				if (m_iMultiViewMode == 1) {
					deleteH264View();
					createMJPEGView(2);
				}

				deleteMJPEGView();

				m_iMultiViewMode = iViewMode;

				if (m_MJPEGView == null) createMJPEGView(m_iMultiViewMode);

				// Commands are sent after the view exists, so SendLiveThread can pass the
				// streaming channels to it through setMode.
				createSocketThread(iChannelIndex, m_iMultiViewMode);
            	setController(3);
            	setController(5);
				break;
			}

		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Tells whether the page starting at the position would leave blank tiles. It starts from the
	 * tile count (4, 9 or 16) and subtracts one per remaining channel; a positive result means
	 * fewer channels than tiles. For 3x3 at position 9 of 12 channels, 9 - 3 = 6, so true. Other
	 * layouts start from 0 and return false.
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
	 * Records the main frame's screen bounds and the tile size for the current layout only. For
	 * example, a 1200 by 800 frame in 3x3 gives tiles of 400 by 266.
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
	 * Not a Fragment callback; it forwards to the gesture detector, which must already exist.
	 */
	public boolean onTouchEvent(MotionEvent event) {
		return m_GestureScanner.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent arg0) {
		return false;
	}

	/**
	 * Turns a tap into a channel. In 1x1 live or favorite mode it toggles the gallery with a fade.
	 * In tiled views it finds row and column from the tile size and adds the page's first entry;
	 * if the result is in range, the view switches to 1x1 on that channel.
	 */
	@Override
	public boolean onSingleTapUp(MotionEvent ev) {

		setChannelXY();
		int iChannel = 0;
		m_iX = (int) ev.getX();
		m_iY = (int) ev.getY();

    	 // Taps outside the main frame's bounds are ignored.
    	 if ((m_iX >= m_iGlobalLeft && m_iX <= m_iGlobalRight) && (m_iY >= m_iGlobalTop && m_iY <= m_iGlobalBottom)) {

    		 switch(m_iMultiViewMode) {
         	case 1:
				try {
					if(NetworkLive.g_iPlayMode == 0 || NetworkLive.g_iPlayMode == 3) {
					Animation aAction;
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
         		// Returns here, so a tap in 1x1 never switches channels.
         		return false;

         	case 2:
         		// Bounds are inclusive and the loops stop at the first match, so a tap on a
         		// dividing line goes to the upper or left tile.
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
         		// Example: 2x2 tiles of 400 by 300 at origin 0,0; a tap at 500,350 gives row 1 (2)
         		// plus column 1, which is tile 3. If the page starts at 4, the channel is 7.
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

    		// Out-of-range results, such as a blank tile on a short page, leave the view
    		// unchanged.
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

	/**
	 * In 1x1 it steps one channel and wraps at both ends. Tiled layouts with more than one page
	 * move by 4, 9 or 16: back from the first page wraps to the last full page, uneven positions
	 * are realigned by setRealIndex, and forward past the end wraps to 0. With a single page, only
	 * g_bChannelChange is reopened.
	 */
	private void swipe(int flag) { // 0 : previous page , 1 : next page

		switch(m_iMultiViewMode) {
			case 1 :
				if(NetworkLive.g_iPlayMode == 3) {

					if(flag == 0) {
						m_iChannelIndex--;
						if (m_iChannelIndex < 0)
							m_iChannelIndex = m_arrChannelInfo.size() - 1;
					} else {
						m_iChannelIndex++;
						if (m_iChannelIndex >= m_arrChannelInfo.size())
							m_iChannelIndex = 0;
					}
				} else {
					if(flag == 0) {
						m_iChannelIndex--;
						if (m_iChannelIndex < 0)
							m_iChannelIndex = m_arrChannel.size() - 1;
					} else {
						m_iChannelIndex++;
						if (m_iChannelIndex >= m_arrChannel.size())
							m_iChannelIndex = 0;
					}
				}

				setMultiChannelView(1,
						m_iChannelIndex);
				LOG.v("VideoPlayView_tablet", "setMultiChannelView - 13");
				break;

			case 2 :
				if(NetworkLive.g_iPlayMode == 3) {

					if(m_arrChannelInfo.size() > 4) {
						if(flag == 0) {
							m_iChannelIndex -= 4;
							// -4 means the step began at 0, so it wraps to the last full page; any
							// other negative value clamps to 0. For 2x2 with 10 channels at 6,
							// back gives 2, which setRealIndex(2, 6) realigns to 4.
							if(m_iChannelIndex == -4)
								m_iChannelIndex = m_arrChannelInfo.size() - 4;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 4 != 0) {
									m_iChannelIndex = setRealIndex(2, m_iChannelIndex + 4);
								}
							}
						} else {
							// Forward past the end wraps to 0, and a short page is pulled back:
							// from 4 with 10 channels, 8 becomes 6.
							m_iChannelIndex += 4;
							if (m_iChannelIndex >= m_arrChannelInfo.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 2))
									m_iChannelIndex = m_arrChannelInfo.size() - 4;
							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannelInfo.size(); i++) {
							m_arrMJPEGChannel.add(i);
						}

						setMultiChannelView(2,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 14");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				} else {
					if(m_arrChannel.size() > 4) {
						if(flag == 0) {
							m_iChannelIndex -= 4;
							if(m_iChannelIndex == -4)
								m_iChannelIndex = m_arrChannel.size() - 4;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 4 != 0) {
									m_iChannelIndex = setRealIndex(2, m_iChannelIndex + 4);
								}
							}
						} else {
							m_iChannelIndex += 4;
							if (m_iChannelIndex >= m_arrChannel.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 2))
									m_iChannelIndex = m_arrChannel.size() - 4;

							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannel.size(); i++) {
							m_arrMJPEGChannel.add(m_arrChannel.get(i));
						}

						setMultiChannelView(2,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 14");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				}

				break;

			case 3 :
				if(NetworkLive.g_iPlayMode == 3) {

					if(m_arrChannelInfo.size() > 9) {
						if (flag == 0) {
							m_iChannelIndex -= 9;
							if (m_iChannelIndex == -9)
								m_iChannelIndex = m_arrChannelInfo.size() - 9;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 9 != 0) {
									m_iChannelIndex = setRealIndex(3, m_iChannelIndex + 9);
								}
							}
						} else {
							m_iChannelIndex += 9;
							if (m_iChannelIndex >= m_arrChannelInfo.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 3))
									m_iChannelIndex = m_arrChannelInfo.size() - 9;
							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannelInfo.size(); i++) {
							m_arrMJPEGChannel.add(i);
						}

						setMultiChannelView(3,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 15");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				} else {

					if(m_arrChannel.size() > 9) {
						if (flag == 0) {
							m_iChannelIndex -= 9;
							if (m_iChannelIndex == -9)
								m_iChannelIndex = m_arrChannel.size() - 9;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 9 != 0) {
									m_iChannelIndex = setRealIndex(3, m_iChannelIndex + 9);
								}
							}
						} else {
							m_iChannelIndex += 9;
							if (m_iChannelIndex >= m_arrChannel.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 3))
									m_iChannelIndex = m_arrChannel.size() - 9;

							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannel.size(); i++) {
							m_arrMJPEGChannel.add(m_arrChannel.get(i));
						}

						setMultiChannelView(3,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 15");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				}
				break;

				case 4 :
					if(NetworkLive.g_iPlayMode == 3) {
						if(m_arrChannelInfo.size() > 16) {
							if (flag == 0) {
								m_iChannelIndex -= 16;
								if (m_iChannelIndex == -16)
									m_iChannelIndex = m_arrChannelInfo.size() - 16;
								else if (m_iChannelIndex < 0)
									m_iChannelIndex = 0;
								else {
									if(m_iChannelIndex % 16 != 0) {
										m_iChannelIndex = setRealIndex(4, m_iChannelIndex + 16);
									}
								}
							} else {
								m_iChannelIndex += 16;
								if (m_iChannelIndex >= m_arrChannelInfo.size())
									m_iChannelIndex = 0;
								else {

									if(BlankChannelCheck(m_iChannelIndex, 4))
										m_iChannelIndex = m_arrChannelInfo.size() - 16;
								}
							}

							m_arrMJPEGChannel.clear();
							for (int i = m_iChannelIndex; i < m_arrChannelInfo.size(); i++) {
								m_arrMJPEGChannel.add(i);
							}

							setMultiChannelView(4,
									m_iChannelIndex);
							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 16");
						} else {
							NetworkLive.g_bChannelChange = true;
						}
					} else {

						if(m_arrChannel.size() > 16) {
							if (flag == 0) {
								m_iChannelIndex -= 16;
								if (m_iChannelIndex == -16)
									m_iChannelIndex = m_arrChannel.size() - 16;
								else if (m_iChannelIndex < 0)
									m_iChannelIndex = 0;
								else {
									if(m_iChannelIndex % 16 != 0) {
										m_iChannelIndex = setRealIndex(4, m_iChannelIndex + 16);
									}
								}
							} else {
								m_iChannelIndex += 16;
								if (m_iChannelIndex >= m_arrChannel.size())
									m_iChannelIndex = 0;
								else {

									if(BlankChannelCheck(m_iChannelIndex, 4))
										m_iChannelIndex = m_arrChannel.size() - 16;

								}
							}

							m_arrMJPEGChannel.clear();
							for (int i = m_iChannelIndex; i < m_arrChannel.size(); i++) {
								m_arrMJPEGChannel.add(m_arrChannel.get(i));
							}

							setMultiChannelView(4,
									m_iChannelIndex);
							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 16");
						} else {
							NetworkLive.g_bChannelChange = true;
						}
					}
				break;
		}
	}

	/**
	 * Consumes flings only while the renderer is in digital zoom mode; otherwise they are reported
	 * as unhandled.
	 */
	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		if(m_GLRenderer != null && m_GLRenderer.isDZoomMode()) {
			LOG.e("VideoPlayView_tablet", "D ZOOM MODE");
			return true;
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		return false;
	}

	/**
	 * Saves page, layout, channel list and toggles. The shared play mode is saved too, because
	 * onCreate restores it into NetworkLive. m_bNineChannel is stored under EightChannel, the key
	 * onCreate reads.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		LOG.e("VideoPlayView_tablet", "onSaveInstanceState");

		outState.putInt("ChannelIndex", m_iChannelIndex);
		outState.putInt("PlayMode", NetworkLive.g_iPlayMode);
		outState.putInt("ViewMode", m_iMultiViewMode);
		outState.putIntegerArrayList("ChannelArray", m_arrChannel);
		outState.putBoolean("EightChannel", m_bNineChannel);
		outState.putBoolean("FourChannel", m_bFourChannel);

		/** IP Speaker Control Value */
		outState.putBoolean("AudioFlag", m_bAudioFlag);

		/** PTZ Control Value */
		outState.putBoolean("PTZFlag", m_bPTZFlag);

		super.onSaveInstanceState(outState);

	}

	/**
	 * Asks the device, on a new thread, to switch the current channel to stream iStreamIndex. Live
	 * uses the H.264 live socket, and favorite uses the favorite H.264 socket with the device's
	 * channel number. Playback ignores iStreamIndex and in 1x1 sends 1 or 3 depending on
	 * g_bHD_Display. Errors are printed.
	 */
	public void setHDStreamChange(final int iStreamIndex) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<Integer> m_arr_change = new ArrayList<Integer>();
					m_arr_change.add(m_iChannelIndex);
					if (NetworkLive.g_iPlayMode == 0) {
						NetworkLive.g_LiveH264Socket.sendLiveStreamChange(
								m_arr_change, iStreamIndex);
					} else {
						if (NetworkLive.g_iPlayMode == 3) {
							// Groups the channel list by owning device. With one channel, only
							// that device's list is sent.
							ArrayList<Integer>[] change = new ArrayList[NetworkLive.g_ArrDeviceInfo
									.size()];

							for (int i = 0; i < NetworkLive.g_ArrDeviceInfo.size(); i++) {
								change[i] = new ArrayList<Integer>();
							}

							// group the channels by the socket of their device
							for (int i = 0; i < m_arr_change.size(); i++) {
								change[m_arrChannelInfo.get(m_arr_change.get(i))
										.getSocketIndex()]
										.add(m_arrChannelInfo.get(
												m_arr_change.get(i))
												.getChannelNumber());
							}

							NetworkLive.g_FLiveH264Socket
									.sendLiveStreamChange(change[m_arrChannelInfo.get(m_arr_change.get(0)).getSocketIndex()],
											iStreamIndex);
						} else {
							if (m_iMultiViewMode == 1) {
								if (NetworkLive.g_bHD_Display)
									NetworkLive.g_PlayBackSocket
											.sendPlayBackStreamChange(
													m_arr_change,
													1);
								else
									NetworkLive.g_PlayBackSocket
											.sendPlayBackStreamChange(
													m_arr_change,
													3);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Unregisters the screen-off receiver, runs finish and recycles the loading bitmap. A failure
	 * skips the rest of the try, but super.onDestroy still runs.
	 */
	@Override
	public void onDestroy() {
		LOG.e("VideoPlayView_tablet", "onDestroy");
		try {

			getActivity().unregisterReceiver(screenoff);
			finish(0);

			if (m_BMP_LOADING != null) {
				m_BMP_LOADING.recycle();
				m_BMP_LOADING = null;
			}

		} catch (Exception e) {

		}
		System.gc();
		super.onDestroy();
	}

	/**
	 * Only clears the flag; the controller views change on the next setController call.
	 */
	public void disablePTZ_DZOOM() {
		m_bPTZFlag = false;
	}

	/**
	 * Applies one controller state: 0 PTZ overlay, 2 playback bar, 3 plain state, 4 and 7 enter
	 * and leave full screen, 5 multi-view buttons, 6 single-view buttons. Callers often call 3
	 * before 5 or 6, because 3 resets the overlays. Exceptions are printed and leave the state
	 * partly applied.
	 */
	private void setController(int mode) { // 0 : PTZ
		try {
			switch (mode) {

				case 0:
					// Showing PTZ hides the digital zoom overlay and the swipe buttons, and passes
					// direction 4 to the renderer's DigitalMove. Turbo then resets either way.
					if (m_bPTZFlag) {
						m_FrmDZOOM.setVisibility(View.INVISIBLE);
						m_FrmPTZ.setVisibility(View.VISIBLE);
						mChannelChangeBody.setVisibility(View.INVISIBLE);
						if (m_GLRenderer != null) {
							m_GLRenderer.DigitalMove(0.2f, 0.2f, 4);
						}
					} else {
						m_FrmPTZ.setVisibility(View.INVISIBLE);
						mChannelChangeBody.setVisibility(View.VISIBLE);
					}

					m_bTurbo = false;
					m_iPTZSpeed = 0;
					m_PTZController_TURBO.setSelected(m_bTurbo);

					break;

				// Playback turns off PTZ and the speaker, closes the audio thread and hides the
				// relay buttons.
				case 2:
					m_LinPlayback.setVisibility(View.VISIBLE);
					m_FrmPTZ.setVisibility(View.INVISIBLE);
					mChannelChangeBody.setVisibility(View.VISIBLE);
					m_FrmDZOOM.setVisibility(View.INVISIBLE);

					m_btnHidePTZ.setVisibility(View.GONE);
					m_bPTZFlag = false;
					m_bAudioFlag = false;

					m_btnHidePTZ.setSelected(m_bPTZFlag);
					m_btnHideAudio.setSelected(m_bAudioFlag);
					m_BtnAudio.setSelected(m_bAudioFlag);

					/** Stop Speaker */
					if(m_AudioThread != null) {
						m_AudioThread.close();
						m_AudioThread = null;
						m_bAudioFlag = false;
					}
					m_BtnRelay.setVisibility(View.GONE);
					m_btnHideRelay.setVisibility(View.GONE);
					break;

				// Plain state: overlays are hidden and the swipe buttons shown. Live and favorite
				// show PTZ for a capable channel and the relay, except in tiled favorite views;
				// playback modes show the playback bar instead. The speaker buttons stay hidden
				// until an audio event.
				case 3:

					m_btnHidePTZ.setSelected(m_bPTZFlag);
					m_BtnPTZ.setSelected(m_bPTZFlag);

					m_FrmDZOOM.setVisibility(View.INVISIBLE);
					m_FrmPTZ.setVisibility(View.INVISIBLE);
					mChannelChangeBody.setVisibility(View.VISIBLE);

					if(NetworkLive.g_iPlayMode == 0 ||
							NetworkLive.g_iPlayMode == 3) {

						m_LinPlayback.setVisibility(View.INVISIBLE);

						if (!m_bPTZList[m_iChannelIndex]) {
							m_btnHidePTZ.setVisibility(View.GONE);
						} else {
							m_btnHidePTZ.setVisibility(View.VISIBLE);
						}
						m_BtnRelay.setVisibility(View.VISIBLE);
						m_btnHideRelay.setVisibility(View.VISIBLE);

						if(NetworkLive.g_iPlayMode == 3) {
							if(m_iMultiViewMode != 1) {
								/** Not Support Cross Relay View */
								m_BtnRelay.setVisibility(View.GONE);
								m_btnHideRelay.setVisibility(View.GONE);
							}
						}
					} else {

						m_LinPlayback.setVisibility(View.VISIBLE);

						m_btnHidePTZ.setVisibility(View.GONE);
						m_BtnRelay.setVisibility(View.GONE);
						m_btnHideRelay.setVisibility(View.GONE);
					}

					// Hide IP Speaker Button
					m_btnHideAudio.setVisibility(View.GONE);
					m_BtnAudio.setVisibility(View.GONE);
					break;

				case 4:

					m_SlideLayout.setVisibility(View.VISIBLE);
					m_bFullScreenMode = true;
					break;

				case 7:
					m_SlideLayout.setVisibility(View.INVISIBLE);
					m_bFullScreenMode = false;
					break;

				// Multi-view rebuilds the More menu for the new layout and hides the per-channel
				// buttons: PTZ, speaker and capture.
				case 5:

					QuickMoreMenuSetting();

					if(m_bFullScreenMode) {
						m_SlideLayout.setVisibility(View.VISIBLE);
					} else {
						m_SlideLayout.setVisibility(View.INVISIBLE);
					}

					m_btnHidePTZ.setVisibility(View.GONE);
					m_btnHideAudio.setVisibility(View.GONE);
					m_btnHideCapture.setVisibility(View.GONE);
					m_BtnPTZ.setVisibility(View.GONE);
					m_BtnCapture.setVisibility(View.GONE);
					m_BtnAudio.setVisibility(View.GONE);

					if(NetworkLive.g_iPlayMode == 3) {
						/** Not Support Cross Relay View */
						m_BtnRelay.setVisibility(View.GONE);
						m_btnHideRelay.setVisibility(View.GONE);
					}
					break;

				// Single view offers capture. Live and favorite show PTZ when the channel supports
				// it and reopen the PTZ overlay if it was on.
				case 6:

					QuickMoreMenuSetting();

					if(m_bFullScreenMode) {
						m_SlideLayout.setVisibility(View.VISIBLE);
					} else {
						m_SlideLayout.setVisibility(View.INVISIBLE);
					}

					m_btnHideCapture.setVisibility(View.VISIBLE);
					m_BtnCapture.setVisibility(View.VISIBLE);

					if(NetworkLive.g_iPlayMode == 0 ||
							NetworkLive.g_iPlayMode == 3) {

						m_LinPlayback.setVisibility(View.INVISIBLE);

						if (!m_bPTZList[m_iChannelIndex]) {
							m_btnHidePTZ.setVisibility(View.GONE);
							m_BtnPTZ.setVisibility(View.GONE);
						} else {
							m_btnHidePTZ.setVisibility(View.VISIBLE);
							m_BtnPTZ.setVisibility(View.VISIBLE);
						}

						m_BtnRelay.setVisibility(View.VISIBLE);
						m_btnHideRelay.setVisibility(View.VISIBLE);

						if(NetworkLive.g_iPlayMode == 3) {
							if(m_iMultiViewMode != 1) {
								/** Not Support Cross Relay View */
								m_BtnRelay.setVisibility(View.GONE);
								m_btnHideRelay.setVisibility(View.GONE);
							}
						}
					} else {

						m_LinPlayback.setVisibility(View.VISIBLE);

						m_btnHidePTZ.setVisibility(View.GONE);
						m_BtnPTZ.setVisibility(View.GONE);

						m_BtnRelay.setVisibility(View.GONE);
						m_btnHideRelay.setVisibility(View.GONE);
					}

					m_btnHidePTZ.setSelected(m_bPTZFlag);
					m_BtnPTZ.setSelected(m_bPTZFlag);

					/** Show the PTZ controller and hide digital zoom */
					if (m_bPTZFlag) {
						setController(0);
					}

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * navigation button selected status update
	 */
	private void setNavigationSelected(int mode){
		
		// Also sets NetworkLive.g_iPlayMode, so most mode changes are recorded here. All
		// selections are cleared and the click listeners reattached first, because mode 4 removes
		// them. An unknown mode leaves nothing selected.
		m_btnLive.setSelected(false);			 	
    	m_btnInstantPlayback.setSelected(false);
    	m_btnSearch.setSelected(false);	   	
    	m_btnMore.setSelected(false);
    	
    	m_btnHideLive.setSelected(false);			 	
    	m_btnHideInstantPB.setSelected(false);
    	m_btnHideSearch.setSelected(false);	   	
    	m_btnHideMore.setSelected(false);
    	
    	m_btnLive.setOnClickListener(this);			 	
    	m_btnInstantPlayback.setOnClickListener(this);
    	m_btnSearch.setOnClickListener(this);	   	
    	m_btnMore.setOnClickListener(this);
    	m_Button_1x1.setOnClickListener(this);
    	m_Button_2x2.setOnClickListener(this);
    	m_Button_3x3.setOnClickListener(this);
    	m_Button_4x4.setOnClickListener(this);
    	m_btnFullDisplay.setOnClickListener(this); 
    	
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
			// Disconnected: the slide panel hides, and the top and layout buttons stop responding
			// until another mode reattaches their listeners.
			case 4:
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
	
	/**
	 * PTZ buttons act on press and release. A press starts a PTZThread with the command for that
	 * button; release, cancel or outside closes it and sends a stop through the two-argument
	 * PTZThread. Command opens the PTZ dialog, and turbo toggles speed 6 or 1. Returning false
	 * lets normal view handling continue.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event)
	{				
        switch (event.getAction()) 
		{
			case MotionEvent.ACTION_DOWN:  // 처음 누를때
				switch (v.getId()) 
				{
				case R.id.btn_ptz_up:
					
					// Favorite mode targets the owning device's socket and channel number; other
					// modes pass the live socket and the position.
					if( NetworkLive.g_iPlayMode == 3 )
					{
						m_PTZThread = new PTZThread(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 2, (byte)1, 1, m_iPTZSpeed);
					}
					else
					{
						m_PTZThread = new PTZThread(NetworkLive.g_LiveSocket, m_iChannelIndex, 2, (byte)1, 1, m_iPTZSpeed);
					}
					
					m_PTZThread.start();
					break;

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
						new PTZDialog(getActivity(), NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()], m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), m_iDeviceTypeArray[m_iChannelIndex]).show();
					}
					else
					{
						new PTZDialog(getActivity(), NetworkLive.g_LiveSocket, m_iChannelIndex, m_iDeviceType).show();
					}						
					
					break;
					
				case R.id.btn_ptz_turbo:
					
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

        // Every release also sends a stop, including for command and turbo, which start no thread.
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_OUTSIDE: 
        case MotionEvent.ACTION_CANCEL:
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
        return false;
	}
	
	/**
	 * Tears down playback in order: video sources, audio, gallery, dialogs, view state, then all
	 * network connections on a separate thread after a 10 ms pause. Every member is null-checked
	 * and then nulled, so a second call skips whatever is already released. Returns the thread
	 * that closes the connections.
	 */
	public Thread finish(int NetworkState) {
		// The argument is only written to the log.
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
    	
		// Thumbnails are written before the adapter is dropped, because ThumbnailSave reads
		// bitmaps through that adapter.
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
	
		// Runs after the views are gone; ClearViewSettings then moves layout, lists and navigation
		// to the disconnected state.
		saveThumbnail();
		ClearViewSettings();
		
		// short pause before closing all connections
		UTILS.SLEEP(10L);
		
    	// Closing runs on its own thread; callers can join the returned thread to wait for it.
    	Thread close = new NetworkLive.NetworkCloseALL();
    	close.start();
		System.gc();
		return close;
	}
	
	/**
	 * Resets to an empty, disconnected state: PTZ off, plain controller, navigation mode 4 (which
	 * sets g_iPlayMode to 4), first channel, no layout, cleared lists and no gesture detector. It
	 * then tells the favorite list, or failing that the search list, to refresh.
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
		
		// Without a detector, the activity-level touch listener returns false for every event.
		m_GestureScanner = null;
				
		if (m_arrChannel != null)
		{
			m_arrChannel.clear();
		}
		if (m_arrMJPEGChannel != null)
		{
			m_arrMJPEGChannel.clear();
		}
		// Cleared in place; this is the same list object passed to setVideoFPlayView, so the
		// caller's list empties too.
		if (m_arrChannelInfo != null)
		{
			m_arrChannelInfo.clear();
		}
		
		m_bAudioFlag = false;
		m_BtnCapture.setVisibility(View.GONE);
		m_BtnPTZ.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);
		m_btnHideAudio.setVisibility(View.GONE);
		
		// The swipe buttons hide until a plain-state controller call shows them again.
		mChannelChangeBody.setVisibility(View.INVISIBLE);
						
		try {
			m_Fragment_FavoriteList = null;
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

	/*
	 * Works out which channels to start streaming and which to pause, then sends the
	 * live or playback socket commands for the current play mode and updates the MJPEG view.
	 */
	class SendLiveThread extends Thread
	{
		/**
		 * m_arr_change collects the positions to stream and m_arr_pause every other position. Both
		 * hold list positions; only favorite mode converts them to device channel numbers.
		 */
		ArrayList<Integer> m_arr_change = new ArrayList<Integer>();
		ArrayList<Integer> m_arr_pause= new ArrayList<Integer>();
		private int	m_iMode;
		private int	m_iChannel;
		/**
		 * Takes the first position and the layout; the play mode is read when run executes, not
		 * here.
		 */
		public SendLiveThread(int ch, int mode)
		{
			m_iChannel = ch;
			m_iMode = mode;
			LOG.v("VideoPlayView_tablet","SendLiveThread"+NetworkLive.g_iPlayMode);
		}
		/**
		 * Splits the positions into change and pause lists for the layout, then sends the commands
		 * for the play mode. Layout 1 opens a separate H.264 connection for the channel, and tiled
		 * layouts close it. Any exception is logged and the thread ends.
		 */
		public void run() 
		{
			try
			{
				m_arr_change.clear();
				m_arr_pause.clear();
				switch(m_iMode)
	    		{
					// 1x1: only the chosen position streams; every other position pauses.
					case 1:
						m_arr_change.add(m_iChannel);
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i!=m_iChannel)
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i!=m_iChannel)
									m_arr_pause.add(i);
							}
						}
						break;
					// Tiles: positions from m_iChannel up to one page (4, 9 or 16) stream and the
					// rest pause. For example, 2x2 at 4 with 10 channels streams 4 to 7 and pauses
					// 0 to 3 and 8 to 9.
					case 2:
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+4)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+4)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						break;
					case 3:
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+9)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+9)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						break;
					case 4:
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+16)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+16)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						break;
				}
				// Live 1x1: a fresh H.264 socket connects to the live socket's address and port
				// and starts the channel with the live session id, then the whole list gets stream
				// change 3 on the main socket. Tiled: pause first, then change 2 for the page,
				// then the H.264 socket closes.
				if (NetworkLive.g_iPlayMode == 0)
				{
					if(m_iMode==1)
					{
						if (NetworkLive.g_LiveH264Socket != null)
						{
							NetworkLive.g_LiveH264Socket.close();
							NetworkLive.g_LiveH264Socket = null;
						}
						NetworkLive.g_LiveH264Socket = new NetworkClass(null, m_arrChannel);
						NetworkLive.g_LiveH264Socket.connect(NetworkLive.g_LiveSocket.getAddress(), NetworkLive.g_LiveSocket.getPort());
						NetworkLive.g_LiveH264Socket.sendLiveH264Start(m_iChannel, NetworkLive.g_LiveSocket.getSID());
						LOG.v("VideoPlayView_tablet","LIVE - SEND1:SChange PH264:" + m_iChannel);
						if(m_arrChannel.size()>0)
						{
							NetworkLive.g_LiveSocket.sendLiveStreamChange(m_arrChannel, 3);
							LOG.v("VideoPlayView_tablet","LIVE - SEND:PAUSE");
						}
					}
					else
					{
						if(m_arr_pause.size()>0)
						{
							NetworkLive.g_LiveSocket.sendLivePause(m_arr_pause);
							LOG.v("VideoPlayView_tablet","LIVE - SEND:PAUSE");
						}
						if(m_arr_change.size()>0)
						{
							NetworkLive.g_LiveSocket.sendLiveStreamChange(m_arr_change, 2);
							LOG.v("VideoPlayView_tablet","LIVE - SEND2:SChange MJPEG2");
						}
						if (NetworkLive.g_LiveH264Socket != null)
						{
							NetworkLive.g_LiveH264Socket.close();
							NetworkLive.g_LiveH264Socket = null;
						}
					}
				}
				else if (NetworkLive.g_iPlayMode == 3)
		    	{
					// Favorite: positions are regrouped per device socket, indexed as in
					// g_FLiveSocket, with each device's own channel numbers. Positions spread over
					// two devices therefore become two lists sent on two sockets.
					ArrayList<Integer>[] pause = new ArrayList[NetworkLive.g_ArrDeviceInfo.size()];
					ArrayList<Integer>[] change = new ArrayList[NetworkLive.g_ArrDeviceInfo.size()];
					for(int i=0;i<NetworkLive.g_ArrDeviceInfo.size();i++)
					{
						pause[i] = new ArrayList<Integer>();
						change[i] = new ArrayList<Integer>();
					}
					for(int i=0;i<m_arr_pause.size();i++)
					{
						pause[m_arrChannelInfo.get(m_arr_pause.get(i)).getSocketIndex()].add(m_arrChannelInfo.get(m_arr_pause.get(i)).getChannelNumber());
					}
					for(int i=0;i<m_arr_change.size();i++)
					{
						change[m_arrChannelInfo.get(m_arr_change.get(i)).getSocketIndex()].add(m_arrChannelInfo.get(m_arr_change.get(i)).getChannelNumber());
					}
					// 1x1: both lists get stream change 3 on their device. A new H.264 socket then
					// connects to the current channel's device, starts that channel with the
					// device's session id, and requests device info and live events. It reads the
					// fragment's m_iChannelIndex, which setMultiChannelView set to this position
					// before starting the thread.
					if(m_iMode==1)
					{
						for(int i=0;i<NetworkLive.g_ArrDeviceInfo.size();i++)
						{
							if(pause[i].size()>0)                                           
								NetworkLive.g_FLiveSocket[i].sendLiveStreamChange(pause[i], 3);
							if(change[i].size()>0)                                           
							{
								NetworkLive.g_FLiveSocket[i].sendLiveStreamChange(change[i], 3);
								LOG.d("VideoPlayView_tablet", "PAUSE2:"+change[i].size());
							}
						}
			   			if (NetworkLive.g_FLiveH264Socket != null)
			   			{
			   				NetworkLive.g_FLiveH264Socket.close();
			   				NetworkLive.g_FLiveH264Socket = null;
			   			}
			   			
	   				 	//H.264시작
	   					NetworkLive.g_FLiveH264Socket = new NetworkClass2(null, 0, NetworkLive.g_ArrDeviceInfo.get(
	   							m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getDeviceChannelNumber());
	   					NetworkLive.g_FLiveH264Socket.connect(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getAddress(),
	   							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getPort());
	   					NetworkLive.g_FLiveH264Socket.setQueue();
	   					NetworkLive.g_FLiveH264Socket.sendLiveH264Start(m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 
	   							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getSID());
	   					NetworkLive.g_FLiveH264Socket.sendDevInfo();
	   					NetworkLive.g_FLiveH264Socket.sendLiveEvent();
	   					//H.264끝
					}
					else
					{
						// Tiles: the H.264 socket closes first, then each device gets its pause
						// list and stream change 2 for its shown channels.
						if (NetworkLive.g_FLiveH264Socket != null)
						{
							NetworkLive.g_FLiveH264Socket.close();
							NetworkLive.g_FLiveH264Socket = null;
						}
						for(int i=0;i<NetworkLive.g_ArrDeviceInfo.size();i++)
						{
							if(pause[i].size()>0)                                           
								NetworkLive.g_FLiveSocket[i].sendLivePause(pause[i]);
							if(change[i].size()>0)                                           
							{
								NetworkLive.g_FLiveSocket[i].sendLiveStreamChange(change[i], 2);
								LOG.d("VideoPlayView_tablet", "PAUSE2:"+change[i].size());
							}
						}
					}
		    	}
		    	else
		    	{
		    		// Playback modes: the live H.264 socket closes, paused positions get stream
		    		// change -1, and shown ones get 1 or 3 in 1x1 depending on g_bHD_Display, or 3
		    		// in tiles.
		    		if (NetworkLive.g_LiveH264Socket != null)
					{
						NetworkLive.g_LiveH264Socket.close();
						NetworkLive.g_LiveH264Socket = null;
					}
		    		if(m_iMode==1)
		    		{
		    			if(m_arr_pause.size()>0)
		    			{
		    				NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_pause, -1);
		    				LOG.v("VideoPlayView_tablet",  "PB - SEND:PAUSE");
		    			}
		    			if(m_arr_change.size()>0)
		    			{
		    				if(NetworkLive.g_bHD_Display)
		    				{
		    					NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_change, 1);
		    					LOG.v("VideoPlayView_tablet",  "PB - SEND1:ENOTH_PB_CONTROL_CHANLIST_PRIMARY:"+String.valueOf(m_arr_change.get(0)));
		    				}
		    				else
		    				{
		    					NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_change, 3);
		    					LOG.v("VideoPlayView_tablet",  "PB - SEND1:ENOTH_PB_CONTROL_CHANLIST_MJPEG:"+String.valueOf(m_arr_change.get(0)));
		    				}
		    			}
		    		}
		    		else
		    		{
		    			if(m_arr_pause.size()>0)
		    			{
		    				NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_pause, -1);
		    				LOG.v("VideoPlayView_tablet",  "PB - SEND:PAUSE");
		    			}
		   				if(m_arr_change.size()>0)
		   				{
		   					NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_change, 3);
		   					LOG.v("VideoPlayView_tablet",  "PB - SEND2:SChange MJPEG2");
		   				}
		    		}
		    	}
				// Tiled layouts hand the streaming positions to the M-JPEG view. The view is the
				// fragment's current field, checked for null here.
				if(m_iMode!=1)
				{
					if(m_MJPEGView!=null)
						m_MJPEGView.setMode(m_iMode, m_arr_change);
				}
			}
			catch (Exception e)
			{
				LOG.e("VideoPlayView_tablet", "VideoPlay Socket error:" + e.getMessage());
			}
		}
		/**
		 * Only sets the interrupt flag; run itself never tests it.
		 */
		public void threadStop() {
			interrupt();
		}
	}
}// end-of-VideoPlayView_tablet
