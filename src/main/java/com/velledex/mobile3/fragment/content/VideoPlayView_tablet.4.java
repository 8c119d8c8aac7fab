package com.velledex.mobile3.fragment.content;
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

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.utils.TransparentPanel;
import com.velledex.mobile3.utils.WrappingSlidingDrawer;

/**
 * Tablet fragment for the video view. It is its own click, touch and gesture listener, so every
 * control wired in initialized() reports back to this one object.
 */
public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {

	private Gallery m_Video_1x1_Gallery;
	private FrameLayout m_OSD_1x1_VideoView;
	private TextView m_OSD_1x1_TxtChannelNumber;
	private TextView m_OSD_1x1_TxtDay;
	private TextView m_OSD_1x1_TxtTime;
	private TextView m_OSD_1x1_TxtPps;
	private ImageView m_OSD_1x1_ImgPTZ;
	private ImageView m_OSD_1x1_ImgRecordAudio;
	private ImageView m_OSD_1x1_ImgNoRecord;
	private ImageView m_OSD_1x1_ImgRecordMotion;
	private ImageView m_OSD_1x1_ImgRecordVideo;
	private ImageView m_OSD_1x1_ImgLoss;
	private ImageView m_OSD_1x1_ImgAlarm;

	/**
	 * Container that all overlay, playback, PTZ and digital zoom controls are looked up in. Each
	 * lookup depends on it being assigned first.
	 */
	private RelativeLayout m_OSD_1x1;
	private LinearLayout m_LinPlayback;
	private RelativeLayout m_FrmPTZ;
	private RelativeLayout m_FrmDZOOM;

	private Button m_PBController_REW;
	private Button m_PBController_PAUSE;
	private Button m_PBController_PLAY;
	private Button m_PBController_PLAY2;
    private Button m_PBController_FF;
    private TextView m_PBController_SPEED;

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

	private Button m_btnFullDisplay;
	private Button m_btnMinDisplay;

	private LinearLayout m_linTopMenu;

	private Button m_BtnPTZ;
	private Button m_Button_1x1;
	private Button m_Button_2x2;
	private Button m_Button_3x3;
	private Button m_Button_4x4;
	private ImageButton m_BtnRelay;
	private Button m_BtnCapture;
	private Button m_BtnAudio;

	private Button m_btnLive;
	private Button m_btnInstantPlayback;
	private Button m_btnSearch;
	private Button m_btnMore;
	private FrameLayout m_FrameLayout_Main;
	private FrameLayout m_frmTitle;

	private TextView m_txtTitle;
	private TextView m_txtTitleMode;

	private WrappingSlidingDrawer m_SlideLayout;
	private TransparentPanel m_linHideLayout;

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

	/**
	 * Separate roots, apart from the fragment view. Both must be set before initialized() runs, or
	 * the lookups on them throw NullPointerException.
	 */
	private View MinButtonLayout;
	private View SlideLayout;

	/**
	 * Binds widgets from the given root view, wires their listeners and sets the starting
	 * visibility. Every cast assumes the layout declares that widget type; a different type throws
	 * ClassCastException. An id the layout lacks gives null, and the first call on it throws.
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

		// Looked up in MinButtonLayout, not v, so this button must live in that layout.
		m_btnMinDisplay = (Button) MinButtonLayout.findViewById(R.id.btn_screen_min);

		// Scoped to the overlay container, so this has to stay after the overlay lookup above.
		m_DZController_EMPTY = (Button) m_OSD_1x1.findViewById(R.id.btn_dzoom_empty);

		m_PTZController_EMPTY = (Button) m_OSD_1x1.findViewById(R.id.btn_ptz_empty);

		// GONE rather than INVISIBLE, so these take no layout space at all.
		m_btnMinDisplay.setVisibility(View.GONE);
		m_DZController_EMPTY.setVisibility(View.GONE);
		m_PTZController_EMPTY.setVisibility(View.GONE);

		m_btnMinDisplay.setOnClickListener(this);

		// Drawer and panel come from SlideLayout; the hide-menu buttons below are searched only
		// inside that panel.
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

		// Drawer buttons share this fragment as listener with the top-bar buttons. onClick
		// receives the clicked View and must tell each pair apart by it.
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

        m_Video_1x1_Gallery = (Gallery) m_OSD_1x1.findViewById(R.id.video_1x1_gallery);
        // Starts collapsed, so the single-channel view shows without it until something makes it
        // visible again.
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
        // A click listener also makes this text view clickable, so the speed label responds to
        // taps.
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
		// This one is wired for clicks, so it goes through onClick instead of the press and
		// release path.
		m_PTZController_RF.setOnClickListener(this);
		m_PTZController_COMMAND.setOnTouchListener(this);
		m_PTZController_TURBO.setOnTouchListener(this);

		// INVISIBLE keeps each panel's space in the layout. Showing one later then does not shift
		// the surrounding views.
		m_SlideLayout.setVisibility(View.INVISIBLE);
        m_LinPlayback.setVisibility(View.INVISIBLE);
		m_FrmPTZ.setVisibility(View.INVISIBLE);
		m_FrmDZOOM.setVisibility(View.INVISIBLE);

		// GONE collapses these top-bar buttons. Their drawer counterparts are left as they are
		// here.
		m_BtnPTZ.setVisibility(View.GONE);
		m_BtnRelay.setVisibility(View.GONE);
		m_BtnCapture.setVisibility(View.GONE);
		m_BtnAudio.setVisibility(View.GONE);
	}
}
