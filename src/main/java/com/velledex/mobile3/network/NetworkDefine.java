/*
 * Shared numeric codes for the device protocol and the app: message codes, network types, PTZ byte
 * values, request and response command codes, stream and playback control flags, event, record,
 * frame-type and permission bit masks, and renderer message codes. All are compile-time constants
 * except STREAM, a mutable static that any class can read or change. Many groups reuse the same
 * small numbers, so a value only has meaning together with the group or field it came from.
 */
package com.velledex.mobile3.network;

public class NetworkDefine {
	public static final int P_H264 = 0;
	public static final int S_H264 = 1;

	/** Whether control stream or not, and in the case of Stream */
	public static int STREAM = P_H264;
	/**
	 * Consecutive codes 4659 to 4663; no other constant in this class uses a value in that range.
	 */
	public static final int NETWORK_STATE = 4659;
	public static final int NETWORK_ERROR_DISCONNECT = 4660;
	public static final int NETWORK_LOADING = 4661;
	public static final int NETWORK_CONNECT_ERROR = 4662;
	public static final int NETWORK_LOADING_OFF = 4663;

	/**
	 * NOT_USE is -1 and the connection types count up from 1, so 0 matches none of them.
	 */
	public static final int NETWORK_NOT_USE = -1;
	public static final int NETWORK_3G = 1;
	public static final int NETWORK_LTE = 2;
	public static final int NETWORK_WIFI = 3;

	/**
	 * Pan and tilt both use the byte values 1 and -128 (bit pattern 0x80), but -128 means left for
	 * pan and down for tilt, so a direction byte can only be read together with its axis.
	 */
	public static final byte PTZ_PAN_LEFT = -128;
	public static final byte PTZ_PAN_RIGHT = 1;

	public static final byte PTZ_TILT_UP = 1;
	public static final byte PTZ_TILT_DOWN = -128;

	public static final byte PTZ_ZOOM_DEFAULT = 1;
	public static final byte PTZ_ZOOM_IN = 3;
	public static final byte PTZ_ZOOM_OUT = 4;

	public static final byte PTZ_STOP = 1;
	public static final byte PTZ_MOVE = 2; // = PTZ_SPEED1(0x01)<<1

	public static final byte PTZ_TURBO = 6;

	public static final byte PTZ_SPEED5 = 5;
	public static final byte PTZ_SPEED4 = 4;
	public static final byte PTZ_SPEED3 = 3;
	public static final byte PTZ_SPEED2 = 2;
	public static final byte PTZ_SPEED1 = 1;

	/**
	 * Each mode value equals the grid's side length, so mode m holds m * m views; for example,
	 * MULTIVIEW_MODE_3X3 gives 9.
	 */
	public static final int MULTIVIEW_MODE_1X1 = 1;
	public static final int MULTIVIEW_MODE_2X2 = 2;
	public static final int MULTIVIEW_MODE_3X3 = 3;
	public static final int MULTIVIEW_MODE_4X4 = 4;

	public static final int PTZ_PAN = 0;
	public static final int PTZ_TILT = 1;
	public static final int PTZ_ZOOM = 2;

	// --------- Error Handling ----------
	public static final int ENOTH_LOGIN_OK = 0;
	/**
	 * Every listed failure code is nonzero, counting up from ENOTH_LOGIN_OK (0).
	 */
	public static final int ENOTH_LOGIN_PWD_FAIL = 1;
	public static final int ENOTH_LOGIN_PERMISSION = 2;
	public static final int ENOTH_LOGIN_USER_COUNT = 3;
	public static final int ENOTH_LOGIN_FAIL = 4;
	public static final int ENOTH_LOGIN_TIMEOUT = 5;
	// ---------- etc -------------------
	public static final int ENOTH_KEEPALIVE = 3;

	// ---------- PTZ -------------------
	public static final int ENOTH_REQ_PTZ = 32;
	public static final int ENOTH_PTZ_HOME = 102;
	public static final int ENOTH_PTZ_PRESET_MOVE = 104;
	public static final int ENOTH_PTZ_EASYFOCUS = 1011;

	// ---------- Display ---------------
	public static final int ENOTH_FOCUS_NEAR = 5;
	public static final int ENOTH_FOCUS_FAR = 6;

	public static final int ENOTH_OSD_ENTER = 1002;
	public static final int ENOTH_OSD_ESC = 1003;

	public static final int ENOTH_REQ_LOGIN = 1;
	public static final int ENOTH_REQ_LOGOUT = 2;

	public static final int ENOTH_REQ_CALENDAR = 260;
	public static final int ENOTH_REQ_EVENT = 4096;

	public static final int ENOTH_REQ_SVCINFO = 16;
	public static final int ENOTH_REQ_DEVINFO = 17;

	public static final int ENOTH_REQ_FRAME = 4112;
	public static final int ENOTH_PTZ_SAVE = 0x10000000;
	/**
	 * Each response code is its request code with the top bit 0x80000000 set. For example,
	 * ENOTH_REQ_LOGIN 1 pairs with 0x80000001, and ENOTH_REQ_CALENDAR 260 (0x104) pairs with
	 * 0x80000104. As Java ints these values are negative, because the top bit is the sign bit.
	 */
	public static final int ENOTH_RES_LOGIN = 0x80000001;
	public static final int ENOTH_RES_LOGOUT = 0x80000002;

	public static final int ENOTH_RES_CALENDAR = 0x80000104;
	public static final int ENOTH_RES_LIVE_CONTROL = 0x80000030;
	public static final int ENOTH_RES_PB_CONTROL = 0x80000033;
	public static final int ENOTH_RES_SVCINFO = 0x80000010;
	public static final int ENOTH_RES_DEVINFO = 0x80000011;

	/**
	 * Same pattern: ENOTH_REQ_EVENT 4096 is 0x1000, which gives 0x80001000.
	 */
	public static final int ENOTH_RES_EVENT = 0x80001000;

	/**
	 * The CGI pair follows it too: 0x0f000003 with the top bit set is 0x8f000003.
	 */
	public static final int ENOTH_REQ_CGICALL = 0x0f000003;
	public static final int ENOTH_RES_CGICALL = 0x8f000003;

	/**
	 * Requests 48 (0x30) and 51 (0x33) match the responses 0x80000030 and 0x80000033 above.
	 */
	public static final int ENOTH_REQ_LIVE_CONTROL = 48;
	public static final int ENOTH_REQ_PB_CONTROL = 51;

	/**
	 * ENOTH_REQ_FRAME 4112 is 0x1010, matching ENOTH_RES_FRAME_LIVE 0x80001010. The sub-type
	 * values 0, 1 and 2 line up with the low digit of the frame responses: 0x80001010 + 1 is
	 * ENOTH_RES_FRAME_PB, and + 2 is ENOTH_RES_FRAME_BACKUP.
	 */
	public static final int ENOTH_REQ_FRAME_LIVE = 0;
	public static final int ENOTH_REQ_FRAME_PB = 1;
	public static final int ENOTH_REQ_FRAME_BACKUP = 2;
	public static final int ENOTH_RES_FRAME_LIVE = 0x80001010;
	public static final int ENOTH_RES_FRAME_PB = 0x80001011;
	public static final int ENOTH_RES_FRAME_BACKUP = 0x80001012;
	public static final int ENOTH_RES_FRAME_SVCINFO = 0x80001014;

	/**
	 * Stream control values are distinct single bits from 1 to 64, so several can be combined with
	 * | and tested with &.
	 */
	public static final int ENOTH_STREAM_CONTROL_STOP = 1;
	public static final int ENOTH_STREAM_CONTROL_PAUSE = 2;
	public static final int ENOTH_STREAM_CONTROL_RESTART = 4;
	public static final int ENOTH_STREAM_CONTROL_IFRAME = 8;
	public static final int ENOTH_STREAM_CONTROL_ALL = 16;
	public static final int ENOTH_STREAM_CONTROL_FRAME = 32;

	public static final int ENOTH_STREAM_CONTROL_STREAM = 64;

	/**
	 * Playback control flags are distinct single bits from 1 to 1024, listed out of numeric order,
	 * so they also combine with | and test with &.
	 */
	public static final int ENOTH_PB_CONTROL_AUDIO = 1;
	public static final int ENOTH_PB_CONTROL_DIRECTION = 4;
	public static final int ENOTH_PB_CONTROL_DIRECTION_FORWARD = 0;
	public static final int ENOTH_PB_CONTROL_DIRECTION_BACKWARD = 1;

	public static final int ENOTH_PB_CONTROL_FRAMEMODE = 2;
	public static final int ENOTH_PB_CONTROL_TIMECHANGE = 128;
	/**
	 * Channel-list kinds are plain values, not bits: MJPEG 3 equals PRIMARY | SECONDARY.
	 */
	public static final int ENOTH_PB_CONTROL_CHANLIST_PRIMARY = 1;
	public static final int ENOTH_PB_CONTROL_CHANLIST_SECONDARY = 2;
	public static final int ENOTH_PB_CONTROL_CHANLIST_MJPEG = 3;

	public static final int ENOTH_PB_CONTROL_SPEED = 8;
	public static final int ENOTH_PB_CONTROL_STOP = 32;
	public static final int ENOTH_PB_CONTROL_PAUSE = 16;
	public static final int ENOTH_PB_CONTROL_RESTART = 64;
	public static final int ENOTH_PB_CONTROL_CHANLIST = 256;
	public static final int ENOTH_PB_CONTROL_ONEFRAME = 512;

	public static final int ENOTH_PB_CONTROL_CHANLIST_NOTPLAY = -1;
	public static final int ENOTH_PB_AUDIO_OFF = 0x80000000;

	public static final int ENOTH_PB_CONTROL_TIMEREVERSE = 1024;
	public static final int ENOTH_RES_PBSTATUS = 0x80001021;

	/**
	 * Relay control 50 (0x32) pairs with response 0x80000032; RELAY_ON 9 and RELAY_OFF 10 are
	 * plain values.
	 */
	public static final int ENOTH_REQ_RELAY_CONTROL = 50;
	public static final int ENOTH_RES_RELAY_CONTROL = 0x80000032;
	public static final int ENOTH_RELAY_ON = 9;
	public static final int ENOTH_RELAY_OFF = 10;

	public static final int MAX_RECEIVE_BUFFER = 1000000;

	public static final int ENOTH_LIVE_START = 290;

	/**
	 * Video codec values use bits 16 and 17 (MPEG4 leaves both clear), while I_FRAME 0x100 and
	 * AUDIO 0x2 are low single bits, so one word can carry a codec and these flags at once. The
	 * audio codec values reuse the same positions (H264 and PCM are both 0x00010000), so the codec
	 * bits alone do not tell video from audio.
	 */
	public static final int ENOTH_FRAME_TYPE_VIDEO_MPEG4 = 0x00000000;
	public static final int ENOTH_FRAME_TYPE_VIDEO_H264 = 0x00010000;
	public static final int ENOTH_FRAME_TYPE_VIDEO_MJPEG = 0x00020000;
	public static final int ENOTH_FRAME_TYPE_VIDEO_I_FRAME = 0x00000100;

	public static final int MJPEG1 = 3;
	public static final int MJPEG2 = 2;

	public static final int ENOTH_FRAME_TYPE_AUDIO = 0x00000002;
	public static final int ENOTH_FRAME_TYPE_AUDIO_PCM = 0x00010000;
	public static final int ENOTH_FRAME_TYPE_AUDIO_ADPCM = 0x00020000;
	public static final int ENOTH_FRAME_TYPE_AUDIO_G723 = 0x00040000;

	/**
	 * 4128 is 0x1020, matching ENOTH_RES_RECEVENT 0x80001020.
	 */
	public static final int ENOTH_REQ_RECEVENT = 4128;

	public static final int ENOTH_RES_RECEVENT = 0x80001020;
	public static final int ENOTH_RES_FRAME_EVENT = 0x80001013;

	/**
	 * 0xFFFFFFFF is -1 as a Java int, with every event bit set.
	 */
	public static final int ENOTH_EVENT_ALL = 0xFFFFFFFF;

	/**
	 * 0x3CF is 0x1 + 0x2 + 0x4 + 0x8 + 0x40 + 0x80 + 0x100 + 0x200, the OR of MD_ON, MD_OFF,
	 * SS_ON, SS_OFF, TEXT_IN, VLOSS, VLOSS_OFF and NOVIDEO. REC_ON 0x10 and REC_OFF 0x20 are left
	 * out.
	 */
	public static final int ENOTH_EVENT_VIDEO_ALL = 0x3CF;

	/**
	 * Each event is one bit, from 0x1 up to 0x08000000, so a set of events fits in one int and
	 * each event is tested with &.
	 */
	public static final int ENOTH_EVENT_MD_ON = 0x00000001;
	public static final int ENOTH_EVENT_MD_OFF = 0x00000002;

	public static final int ENOTH_EVENT_SS_ON = 0x00000004;
	public static final int ENOTH_EVENT_SS_OFF = 0x00000008;

	public static final int ENOTH_EVENT_REC_ON = 0x00000010;
	public static final int ENOTH_EVENT_REC_OFF = 0x00000020;

	public static final int ENOTH_EVENT_TEXT_IN = 0x00000040;

	public static final int ENOTH_EVENT_VLOSS = 0x00000080;

	public static final int ENOTH_EVENT_VLOSS_OFF = 0x00000100;
	public static final int ENOTH_EVENT_NOVIDEO = 0x00000200;

	public static final int ENOTH_EVENT_PANIC_ON = 0x00000400;
	public static final int ENOTH_EVENT_PANIC_OFF = 0x00000800;

	public static final int ENOTH_EVENT_AUDIO_REC_ON = 0x00001000;
	public static final int ENOTH_EVENT_AUDIO_REC_OFF = 0x00002000;

	public static final int ENOTH_EVENT_DISK_BAD = 0x00004000;

	public static final int ENOTH_EVENT_DISK_READY = 0x00008000;
	public static final int ENOTH_EVENT_DISK_FULL = 0x00010000;

	public static final int ENOTH_EVENT_DISK_AFULL = 0x00020000;
	public static final int ENOTH_EVENT_DISK_NORMAL = 0x00040000;

	public static final int ENOTH_EVENT_DISK_TEMP_OVER = 0x00080000;
	public static final int ENOTH_EVENT_DISK_TEMP_NORMAL = 0x00100000;

	public static final int ENOTH_EVENT_DISK_SMART_FAIL = 0x00200000;
	public static final int ENOTH_EVENT_DISK_SMART_NORMAL = 0x00400000;

	public static final int ENOTH_EVENT_DISK_FAN_FAIL = 0x00800000;
	public static final int ENOTH_EVENT_DISK_FAN_NORMAL = 0x01000000;

	public static final int ENOTH_EVENT_LOGIN = 0x02000000;
	public static final int ENOTH_EVENT_LOGOUT = 0x04000000;

	public static final int ENOTH_EVENT_REC_PREALARM = 0x08000000;

	/** Record Mode */
	public static final int ENOTH_RECORD_NONE = 0x00000000;

	/**
	 * NONE is 0, so it can only be tested by equality. The other modes are single bits, with 0x20
	 * not assigned between EMERGENCY and HOLIDAY.
	 */
	public static final int ENOTH_RECORD_SCHEDULE = 0x00000001;
	public static final int ENOTH_RECORD_MANUAL = 0x00000002;

	public static final int ENOTH_RECORD_MOTION = 0x00000004;
	public static final int ENOTH_RECORD_EVENT = 0x00000008;

	public static final int ENOTH_RECORD_EMERGENCY = 0x00000010;
	public static final int ENOTH_RECORD_HOLIDAY = 0x00000040;

	public static final int ENOTH_FS_STATE_PBREADY = 0x2;
	public static final int ENOTH_FS_STATE_NOTREADY = 0x20;

	public static final int ENOTH_CALENDAR_TIMEUNIT_HOUR = 2;

	public static final int ENOTH_CALENDAR_TIMEUNIT_MINUTE = 3;
	public static final int ENOTH_CALENDAR_TIMEUNIT_MINUTE_OF_HOUR = 4;

	/** User permission bits */
	public static final int PERMISSION_UPGRADE = 0x00000001;
	/**
	 * Each permission is one bit, from 0x1 to 0x00100000. NETWORK_PB 0x1000 is the same bit that
	 * the channel-name login tests to grant playback.
	 */
	public static final int PERMISSION_ACCOUNT = 0x00000002;
	public static final int PERMISSION_DISKFORMAT = 0x00000004;
	public static final int PERMISSION_RECORD_SETUP = 0x00000008;
	public static final int PERMISSION_NETWORK_SETUP = 0x00000010;
	public static final int PERMISSION_UNIT_SETUP = 0x00000020;
	public static final int PERMISSION_DEVICE_SETUP = 0x00000040;
	public static final int PERMISSION_DISPLAY_SETUP = 0x00000080;
	public static final int PERMISSION_EVENT_SETUP = 0x00000100;
	public static final int PERMISSION_BACKUP = 0x00000200;
	public static final int PERMISSION_TIME = 0x00000400;
	public static final int PERMISSION_SEARCH_PB = 0x00000800;
	public static final int PERMISSION_NETWORK_PB = 0x00001000;
	public static final int PERMISSION_PTZ = 0x00002000;
	public static final int PERMISSION_COVERTVIEW = 0x00004000;
	public static final int PERMISSION_DISPLAY_CONTROL = 0x00008000;
	/**
	 * PREVENT_NETWORK 0x00010000 and PREVENT_LOCAL 0x00080000 together make 0x00090000, and
	 * 0xFFFFFFFF minus that is PERMISSION_ALL's 0xFFF6FFFF. Bits above 0x00100000 are also set in
	 * it.
	 */
	public static final int PERMISSION_PREVENT_NETWORK = 0x00010000;
	public static final int PERMISSION_AUDIO_CONTROL = 0x00020000;
	public static final int PERMISSION_RELAY_CONTROL = 0x00040000;
	public static final int PERMISSION_PREVENT_LOCAL = 0x00080000;
	public static final int PERMISSION_PTCAMMENU_SETUP = 0x00100000;

	// every bit except the two PREVENT flags
	public static final int PERMISSION_ALL = 0xFFF6FFFF;

	/** Renderer messages */
	public static final int RENDERER_EVENT = 0;
	/**
	 * Renderer codes run from 0 to 8 and overlap many values above, so they only identify renderer
	 * messages.
	 */
	public static final int RENDERER_MESSAGE = 1;
	public static final int RENDERER_LOADING_OFF = 2;
	public static final int RENDERER_TOAST_SUCCESS_MSG = 3;
	public static final int RENDERER_TOAST_FAILE_MSG = 4;
	public static final int RENDERER_ZOOM_ENABLE = 5;
	public static final int RENDERER_ZOOM_DISABLE = 6;
	public static final int RENDERER_OUT_ENABLE = 7;
	public static final int RENDERER_OUT_DISABLE = 8;

}
