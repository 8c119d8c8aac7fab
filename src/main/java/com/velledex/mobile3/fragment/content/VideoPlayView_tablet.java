package com.velledex.mobile3.fragment.content;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.velledex.mobile3.dialog.SearchDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.sub.expandable.SiteListEX;
import com.velledex.mobile3.gallery.GalleryRefreshThread;
import com.velledex.mobile3.network.PlaybackAudioOSDListener;
import com.velledex.mobile3.quickaction.QuickAction;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.thread.H264Decode_Thread;
import com.velledex.mobile3.thread.H264View_Thread;
import com.velledex.mobile3.thread.PTZThread;
import com.velledex.mobile3.utils.TransparentPanel;
import com.velledex.mobile3.utils.WrappingSlidingDrawer;

import java.util.ArrayList;

/*
 * Tablet fragment for live, playback and multi-view video.
 */
public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	/**
	 * Blank final, so each constructor must assign it exactly once.
	 */
	final private String TAG;

	/**
	 * These mode values are not contiguous (0, 3, 4, 17, 34), so they cannot serve as array
	 * indexes or be checked as a range; compare against the named constants.
	 */
	public static final int PLAYMODE_LIVE = 0;
	public static final int PLAYMODE_FAVORITE = 3;
	public static final int PLAYMODE_DISCONNECT = 4;
	public static final int PLAYMODE_INSTANT_PLAYBACK = 17;
	public static final int PLAYMODE_SEARCH_PLAYBACK = 34;

	private static final int MENU_FAVORITE = 1;
	private static final int MENU_APPCONFIG = 2;
	private static final int MENU_SETUP = 3;

	/**
	 * Controller ids run from 0 to 7 with no gaps, and each one is distinct.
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
	private static final int SWIPE_LEFT = 1;
	/**
	 * Distances are in pixels, and the velocity is in pixels per second, the units GestureDetector
	 * passes to onFling.
	 */
	private static final int SWIPE_MIN_DISTANCE = 120;
	private static final int SWIPE_MAX_OFF_PATH = 250;
	private static final int SWIPE_THRESHOLD_VELOCITY = 200;

	// PTZ Controller
	private RelativeLayout m_FrmPTZ;
	private RelativeLayout m_FrmDZOOM;

	private boolean m_bPTZFlag;
	private boolean[] m_bPTZList;
	/**
	 * A byte holds only -128 to 127, and arithmetic on it yields an int, so any changed speed
	 * needs a cast back and can wrap if it goes out of range.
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
	private Button m_DZController_ZOOM;

	// Playback controller
	private LinearLayout m_LinPlayback;
	private Button m_PBController_FF;
	private Button m_PBController_PAUSE;
	private Button m_PBController_PLAY;
	private Button m_PBController_PLAY2;
	private Button m_PBController_REW;
	private TextView m_PBController_SPEED;

	/**
	 * Static, so one value is shared by every instance of this fragment and lasts as long as the
	 * class stays loaded.
	 */
	private static int StatusBarHeight;

	// Listener
	private PlaybackAudioOSDListener m_OsdListener;

	// H.264
	private GLSurfaceView m_GLSurfaceView;
	private Display_H264Rederer m_GLRenderer;

	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private ArrayList<Integer> m_arrChannel;
	private ArrayList<Integer> m_arrMJPEGChannel;

	// M-JPEG Video
	private Display_MJPEGView m_MJPEGView;

	private H264View_Thread m_GLThread;

	private H264Decode_Thread m_DecodeThread;

	// Audio Thread
	private Audio_Thread m_AudioThread;
	private boolean m_bAudioFlag;
	private boolean m_bPlaybackThread;
	private MediaPlayer m_MediaPlayer;

	// PTZ Thread
	private PTZThread m_PTZThread;
	private SendLiveThread m_SendThread;

	// Loading ImageView
	private ImageView m_ImgViewLoading;
	private ImageView m_imgVLoss;

	private boolean m_bNetworkDisconnectDialogOn;

	/**
	 * Until it is assigned, this is 0, the same value as PLAYMODE_LIVE.
	 */
	private int m_iDisplayMode;
	private boolean m_bFullScreenMode;

	// Slide Layout Control

	private WrappingSlidingDrawer m_SlideLayout;
	private View SlideLayout, MinButtonLayout;

	// Loading bitmap

	private Bitmap m_BMP_LOADING;

	private Handler m_handler, m_handler3;
	/**
	 * Starts at 0 until it is assigned, which need not equal either playback direction constant.
	 */
	private int m_iPlayBackState;
	/**
	 * Blank finals: every constructor must assign PLAYBACK_FORWARD and PLAYBACK_BACKWARD exactly
	 * once, or the class will not compile.
	 */
	private final int PLAYBACK_FORWARD;
	private final int PLAYBACK_BACKWARD;
	private int m_iPlayBackSpeed;
	
	private int m_iMultiViewMode;
	private int m_iChannelIndex;
	private int[] m_iChannelX;
	private int[] m_iChannelY;
	private boolean m_bFourChannel;
	private boolean m_bNineChannel;
	private Rect m_Rect;

	private boolean m_bTurbo;
	
	private int m_iGlobalTop;
	private int m_iGlobalBottom;
	private int m_iGlobalLeft;
	private int m_iGlobalRight;

	private int m_iX;
	private int m_iY;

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
	private Gallery m_Video_1x1_Gallery;

	private FrameLayout m_FrameLayout_Main;

	// Channel change
	private RelativeLayout mChannelChangeBody;
	private Button mBtnChannelSwipeLeft;
	private Button mBtnChannelSwipeRight;
	
	// NetworkChannelFragment
	private SiteListEX m_Fragment_SiteListEX;
	private ChannelList_tablet m_Fragment_ChannelList;
	private SearchList m_Fragment_SearchList;
	private FavoriteList m_Fragment_FavoriteList;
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
	private Button m_btnHideAudio, m_btnHideLive, m_btnHideMore, m_btnHideCapture, m_btnHidePTZ;
	private ImageButton m_btnHideRelay;

	private QuickAction m_quickAction;

	// Broadcast
	 private BroadcastReceiver screenoff;

}
