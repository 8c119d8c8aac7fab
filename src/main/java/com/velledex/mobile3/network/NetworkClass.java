/*
 * Runs one TCP session with a recorder-style device: connect opens the socket and starts a
 * receiver thread, and the req* methods write binary requests while the thread reads
 * length-prefixed responses and dispatches them by payload type. Every method that fills the
 * shared m_bySendBuffer is synchronized on this instance, so requests from different threads never
 * interleave. m_byReceiveBuffer belongs to the receiver thread, which passes it to the res*
 * handlers. The usual order is connect, then login; the service-info response triggers a
 * device-info request, whose response in turn triggers a live-event request. Results reach the UI
 * through CallbackMessage, and decoded media goes to NetworkLive queues or the native audio
 * decoder.
 */
package com.velledex.mobile3.network;

import android.os.Handler;
import android.os.Message;

import com.velledex.mobile3.jni.NativeFunction;
import com.velledex.mobile3.protocol.connect_header;
import com.velledex.mobile3.protocol.enothResRecordState;
import com.velledex.mobile3.protocol.enothResponsePBStatus;
import com.velledex.mobile3.protocol.enoth_channel_info;
import com.velledex.mobile3.protocol.enoth_frame_header;
import com.velledex.mobile3.protocol.enoth_live_control;
import com.velledex.mobile3.protocol.enoth_login;
import com.velledex.mobile3.protocol.enoth_login_result;
import com.velledex.mobile3.protocol.enoth_req_calendar;
import com.velledex.mobile3.protocol.enoth_req_channel;
import com.velledex.mobile3.protocol.enoth_req_config;
import com.velledex.mobile3.protocol.enoth_req_devinfo;
import com.velledex.mobile3.protocol.enoth_req_event;
import com.velledex.mobile3.protocol.enoth_req_frame;
import com.velledex.mobile3.protocol.enoth_req_live_control;
import com.velledex.mobile3.protocol.enoth_req_pb_control;
import com.velledex.mobile3.protocol.enoth_req_relay_control;
import com.velledex.mobile3.protocol.enoth_req_svc_info;
import com.velledex.mobile3.protocol.enoth_res_calendar;
import com.velledex.mobile3.protocol.enoth_res_ch_event;
import com.velledex.mobile3.protocol.enoth_res_config;
import com.velledex.mobile3.protocol.enoth_res_devinfo;
import com.velledex.mobile3.protocol.enoth_res_dvrinfo;
import com.velledex.mobile3.protocol.enoth_res_relay_control;
import com.velledex.mobile3.protocol.enoth_res_svc_info;
import com.velledex.mobile3.protocol.enoth_video_stream_info;
import com.velledex.mobile3.protocol.packet_header;
import com.velledex.mobile3.protocol.ptz_cmd;
import com.velledex.mobile3.protocol.ptz_preset;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;

public class NetworkClass {
	// Member fields
	private final String TAG = "NetworkClass";

	/**
	 * Connection target recorded by connect before the socket is opened, so getAddress and getPort
	 * return it even when the connect fails.
	 */
	private String m_strIpAddress;
	private int		m_iPort;
	/**
	 * Credentials stored by sendLogin and read by reqLogin when it builds the login body.
	 */
	private String m_strId;
	private String m_strPassword;

	/**
	 * Session id, taken from the login response by resLogin or stored by sendSvcInfo and
	 * sendDevInfo; returned by getSID and posted with a successful login when a channel list is
	 * present.
	 */
	private byte[] m_bySid;

	/**
	 * The socket and both buffered streams are created together in connect; every request method
	 * writes through m_BufferedWriter and therefore needs a successful connect first.
	 */
	private Socket m_Socket;
	private Handler m_Handler;
	private BufferedInputStream m_BufferedReader;
	private BufferedOutputStream m_BufferedWriter;
	
	private int	 TIMEOUT = 10;
	/**
	 * Serves two purposes: the receiver thread sleeps this many milliseconds when a read returns
	 * 0, and CallbackMessage posts each message with the same delay.
	 */
	private static final int RECEIVE_SLEEP = 10;

	/**
	 * Staging area for every outgoing request: it is zeroed, the header and body are copied in,
	 * and one write sends the prefix. A request larger than 8192 bytes makes System.arraycopy
	 * throw before anything is written.
	 */
	private byte[] m_bySendBuffer = new byte[8192];
	/**
	 * Holds one incoming packet at a time. The 32-byte header is read first and then overwritten
	 * by the payload from offset 0, so every res* parser reads its record from offset 0. A header
	 * size must be positive and smaller than this buffer's length to be accepted.
	 */
	private byte[] m_byReceiveBuffer = new byte[NetworkDefine.MAX_RECEIVE_BUFFER];
	private PlaybackAudioOSDListener m_OsdListener;
	private ReceiverThread m_ReceiverThread;

	/**
	 * Channel count from the service-info response, reduced to 0 when it cannot fit; resCGICall
	 * uses it to build default names.
	 */
	private int m_iMaxChannel;
	/**
	 * One flag per channel, set when the service-info response marks the channel as supporting
	 * PTZ.
	 */
	private boolean[] m_bPTZ;
	/**
	 * Channel numbers the request builders iterate over. It stays null with the group/child
	 * constructor, so reqLive, reqLiveEvent, reqCalendar, resSvcInfo and the playback-status
	 * branch need the list constructor.
	 */
	private ArrayList<Integer>	m_arrChannel;

	/**
	 * Relay count from the device-info response; it is passed to the relay listeners together with
	 * each state array.
	 */
	private int mRelayCount = 0;
	/**
	 * State array from the most recent relay-control response, as returned by getRelaystate.
	 */
	private byte[] mRelayState;
	private ArrayList<onRelayListener> mRelayListenerList = new ArrayList<onRelayListener>();
	
	/**
	 * Set by reqRecEvent and cleared at the end of resRecEvent, so only a response that follows a
	 * request is posted to the handler.
	 */
	private boolean	requestRecordEvent = false;

	/**
	 * Start of the current one-second window used by FRAME_H264 to measure frames per second; 0
	 * means no window has started yet.
	 */
	private long	m_iH264Time;

	/**
	 * Frames counted in the current window; the count is published to NetworkLive.g_iChannelFPS
	 * when the window closes and then reset to 1.
	 */
	int pps_count = 1;

	long oldtime = 0;
	/**
	 * Frame second of the first audio frame handled. Later audio timestamps are passed on as their
	 * absolute distance from it.
	 */
	private int	m_iAudioTime;
	/**
	 * Passed as arg1 and arg2 in connect-error and login-result messages so the receiver of the
	 * message can tell which entry the session belongs to.
	 */
	private int m_iGroupPos;
	private int m_iChildPos;
	
	/**
	 * Callback invoked on the receiver thread, not the handler's thread, each time a relay-control
	 * response arrives.
	 */
	public interface onRelayListener {
		public void changeRelayState(int relayCount , byte[] relayState);
	}
	
	/**
	 * The same listener can be added more than once, and it is then called once for each time it
	 * was added.
	 */
	public void setRelayListener(onRelayListener listener) {
		if(mRelayListenerList != null)
			mRelayListenerList.add(listener);
	}
	
	/**
	 * ArrayList.remove(Object) drops only the first matching entry, and any exception is
	 * swallowed.
	 */
	public void removeRelayListener(onRelayListener listener)
	{
		try
		{
			if(mRelayListenerList != null)
				mRelayListenerList.remove(listener);
		}
		catch(Exception e){};
	}
	
	public int getRelayCount() {
		return mRelayCount;
	}
	
	/**
	 * Returns the stored array itself, so changes made by a caller are visible to later readers;
	 * it is null until the first relay response.
	 */
	public byte[] getRelaystate() {
		return mRelayState;
	}

	/**
	 * Stores the new state before notifying, so getRelaystate already returns the new array inside
	 * a listener. With a null state nothing is called, but the field is still set to null.
	 */
	private void sendChangeRelayState(byte[] mState)
	{
		mRelayState = mState;
		if(mRelayListenerList != null) {
			int size = mRelayListenerList.size();
			for(int in = 0; in < size; in++)
			{
				if(mRelayState != null)
					mRelayListenerList.get(in).changeRelayState(mRelayCount,mRelayState);
			}
		}
	}
	
	/**
	 * Used when the session is tied to a group and child position; m_arrChannel stays null, so the
	 * successful login message carries those positions.
	 */
	public NetworkClass(Handler handler, int iGroupPos, int iChildPos) {
		m_Handler = handler;
		m_iGroupPos= iGroupPos;
		m_iChildPos = iChildPos;
	}

	/**
	 * Used when the session works on a channel list; the list is kept by reference and resSvcInfo
	 * appends channel indices to it.
	 */
	public NetworkClass(Handler handler, ArrayList<Integer> arrChannel) {
		m_Handler = handler;
		m_arrChannel = arrChannel;
	}

	public void setAudioOSDListener(PlaybackAudioOSDListener l) {
		m_OsdListener = l;
	}
	
	/**
	 * The only way to resume callbacks after CallbackMessage has dropped the handler following a
	 * disconnect.
	 */
	public void changeHandler(Handler handler) {
		m_Handler = handler;
	}

	/**
	 * Get Server Address
	 * @return m_strIpAddress (String)
	 */
	public String getAddress() {
		return m_strIpAddress;
	}

	/**
	 * Get Server Port
	 * @return m_iPort (int)
	 */
	public int getPort() {
		return m_iPort;
	}

	/**
	 * Get Server Session ID
	 * @return m_bySid (byte[])
	 */
	public byte[] getSID() {
		return m_bySid;
	}

//######################################## All Public Method Setion #############################################
	/**
	 * Socket Connnect<br>
	 * Create the InputStream, OutputStream, Receiver Thread.
	 * @param strIpAddress
	 * @param iPort
	 * @return 0 on success, -2 on an I/O error, -1 on any other error
	 */
	public int connect(String strIpAddress, int iPort) {
		int iResult = -1;
		
		m_strIpAddress = strIpAddress;
		m_iPort = iPort;

		try {
			// The connect waits at most 10,000 ms. Every failure also posts NETWORK_CONNECT_ERROR with the group
			// and child positions.
			m_Socket = new Socket();
			m_Socket.connect(new InetSocketAddress(InetAddress.getByName(m_strIpAddress), m_iPort), 10000);

			m_BufferedReader = new BufferedInputStream(m_Socket.getInputStream());
			m_BufferedWriter = new BufferedOutputStream(m_Socket.getOutputStream());

			// The thread starts only after both streams exist, because its first action is to read
			// from m_BufferedReader.
			m_ReceiverThread = new ReceiverThread();
			m_ReceiverThread.start();

			iResult = 0;
		} catch (UnknownHostException e) {
			// UnknownHostException extends IOException, so it has to be caught first; that
			// ordering is what makes an unresolved host return -1 instead of -2.
			LOG.i(TAG, "VideoPlayView 1:" + e.toString());
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_CONNECT_ERROR,
					m_iGroupPos, m_iChildPos));
		} catch (IOException e) {
			LOG.i(TAG, "VideoPlayView 2:" + e.toString());
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_CONNECT_ERROR,
					m_iGroupPos, m_iChildPos));
			// Only the I/O branch changes the result, so -2 means the connect or stream setup
			// failed and -1 means any other error, such as an unknown host.
			iResult = -2;
		} catch (Exception e) {
			LOG.i(TAG, "VideoPlayView 3:" + e.toString());
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_CONNECT_ERROR,
					m_iGroupPos, m_iChildPos));
		}
		return iResult;
	}

	/**
	 * Send KeepAlive Packet
	 */
	public synchronized void sendKeepAlive() {
		// A keep-alive is a packet header with size 0 and no body, so only the header's own bytes
		// are written.
		packet_header pk = new packet_header();
		
		pk.setVersion(0);
		pk.setSize(0);
		pk.setPayload(NetworkDefine.ENOTH_KEEPALIVE);

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			System.arraycopy(pk.getByte(), 0, m_bySendBuffer, 0, pk.getSize());
			m_BufferedWriter.write(m_bySendBuffer, 0, pk.getSize());
			m_BufferedWriter.flush();
			LOG.d(TAG, "sendKeepAlive:"+m_strIpAddress);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Send Login Packet<br>
	 * @param strId (String)
	 * @param strPassword (String)
	 * @return false if the write failed
	 */
	public boolean sendLogin(String strId, String strPassword) {
		// The credentials are kept in fields because reqLogin reads them from there rather than
		// taking parameters.
		m_strId = strId;
		m_strPassword = strPassword;
		
		return reqLogin();
	}

	/**
	 * Send ServiceInfo Packet
	 * @param sid
	 * @return if success true, if error fanlse
	 */
	public boolean sendSvcInfo(byte[] sid) {
		// The session id is stored before the request is sent and is also put into that request's
		// connect header.
		m_bySid = sid;
		
		return reqSvcInfo(sid);
	}

	/**
	 * The id is only stored; the device-info request carries no connect header and does not use
	 * it.
	 */
	public boolean sendDevInfo(byte[] sid) {
		m_bySid = sid;
		
		return reqDevInfo();
	}
	
	public boolean sendLiveEvent() {
		return reqLiveEvent();
	}

	/**
	 * With first set to true, a connect header carrying NetworkLive.g_bySid is put in front of the
	 * request.
	 */
	public boolean sendRecEvent(boolean first) {
		return reqRecEvent(first);
	}

	/**
	 * Send LiveStart Packet
	 * @param streamType
	 * @return true if the request was written
	 */
	public boolean sendLiveStart(int streamType) {
		// Requests live video for every channel in m_arrChannel, with the given stream number and
		// audio off.
		return reqLive(0, streamType, 0);
	}

	/**
	 * The result is discarded; a write failure is reported only as NETWORK_ERROR_DISCONNECT.
	 */
	public void sendLiveH264Start(int iChannel, byte[] sid) {
		reqHVideoStream(iChannel, sid);
	}
	
	/**
	 * Send LiveRestart Packet
	 * @return false if the write failed
	 */
	public boolean sendLiveRestart(ArrayList<Integer> arrChannel) {
		// The control codes sent by reqLiveControl are 1 for stop, 2 for pause, 4 for restart and
		// 64 for a stream change.
		return reqLiveControl(arrChannel, 4, -1);
	}

	/**
	 * Send LivePause Packet
	 * @return false if the write failed
	 */
	public boolean sendLivePause(ArrayList<Integer> arrChannel) {
		return reqLiveControl(arrChannel, 2, -1);
	}


	/**
	 * nStream goes into each channel record, and values 0 and 1 also turn audio on.
	 */
	public boolean sendLiveStreamChange(ArrayList<Integer> arrChannel, int nStream) {
		return reqLiveControl(arrChannel, 64,  nStream);
	}

	/**
	 * Send LiveStop Packet
	 * @return false if the write failed
	 */
	public boolean sendLiveStop() {
		// Unlike pause and restart, stop always applies to the session's own m_arrChannel rather
		// than to a list passed in.
		return reqLiveControl(m_arrChannel, 1, -1);
	}

	/**
	 * Send Playback Start Packet
	 * @param streamType
	 * @param time
	 * @return true if the request was written
	 */
	public boolean sendPlayBackStart(int streamType, int time) {
		// time is written as the frame request's start time, and the channel records are the same
		// as for live.
		return reqLive(1, streamType, time);
	}

	/**
	 * Send Playback Stop Packet
	 * @return always true
	 */
	public boolean sendPlayBackStop() {
		// Stop, pause and restart send only a control code, so no channel list is needed and null
		// is passed.
		return reqPlayBackControl(null, 32, 0, 0);
	}
	
	/**
	 * Send Playback Pause Packet
	 * @return always true
	 */
	public boolean sendPlayBackPause() {
		return reqPlayBackControl(null, 16, 0, 0);
	}
	
	/**
	 * Send Playback Restart Packet
	 * @return always true
	 */
	public boolean sendPlayBackRestart() {
		return reqPlayBackControl(null, 64, 0, 0);
	}
	
	/**
	 * Send Playback Backward Packet
	 * @return always true
	 */
	public boolean sendPlayBackBackward(int speed) {
		// Backward and forward share control 4 and differ only in the direction value, 1 or 0.
		return reqPlayBackControl(null, 4, 1,speed);
	}

	/**
	 * Send Playback Forward Packet
	 * @return always true
	 */
	public boolean sendPlayBackForward(int speed) {
		return reqPlayBackControl(null, 4, 0,speed);
	}

	/**
	 * Send Playback Stream Change Packet
	 * @param channel
	 * @param stream
	 * @return always true
	 */
	public boolean sendPlayBackStreamChange(ArrayList<Integer> channel,int stream) {
		return reqPlayBackControl(channel, 256, stream,0);
	}
	
	/**
	 * Send Playback Time Change Packet
	 * @param time
	 * @return always true
	 */
	public boolean sendPlayBackTimeChange(ArrayList<Integer> channel,int time) {
		return reqPlayBackControl(channel, 128, time,0);
	}
	
	/**
	 * Send Playback Audio On Packet
	 * @param channel
	 * @param stream
	 * @return always true
	 */
	public boolean sendPlayBackAudioOn(ArrayList<Integer> channel,int stream) {
		// The channel list is ignored for audio; stream is sent as the audio channel, and the last
		// argument, 1 or 0, selects on or off.
		return reqPlayBackControl(channel, 1, stream,1);
	}

	/**
	 * Send Playback Audio Off Packet
	 * @param channel
	 * @param stream
	 * @return always true
	 */
	public boolean sendPlayBackAudioOff(ArrayList<Integer> channel,int stream) {
		return reqPlayBackControl(channel, 1, stream, 0);
	}

	public boolean sendCGICall2(String message) {
		return reqCGICall(message);
	}
	
	/**
	 * flag selects which axis the pan and PanSpeed bytes are written to; see PTZController.
	 */
	public void sendPTZController(int Channel, int cmd, byte pan, byte PanSpeed,int flag) {
		PTZController(Channel, cmd, pan, PanSpeed,flag);
	}
	
	public void sendPTZStop(int Channel)
	{
		PTZStop(Channel);
	}
	
	
	public void sendPTZPreset(int Channel, int presetNumber, boolean isSave) {
		PTZPreset(Channel, presetNumber, isSave);
	}
	
	public void sendPTZEsc(int Channel) {
		PTZESC(Channel);
	}
										
	public void sendPTZEnter(int Channel) {
		PTZEnter(Channel);
	}
	
	public void sendPTZHome(int Channel) {
		PTZHome(Channel);
	}
	
	public void sendPTZRF(int Channel) {
		PTZRF(Channel);
	}

	/**
	 * The device's answer comes back as a relay-control response, which updates mRelayState and
	 * notifies the listeners.
	 */
	public void sendRelay(int RelayID, boolean RelayOn) {
		relay(RelayID, RelayOn);
	}
	
	/**
	 * Returns the same array that was posted with ENOTH_RES_SVCINFO; it is null before the
	 * service-info response.
	 */
	public boolean[] getPTZ() {
		return m_bPTZ;
	}

	/**
	 * Socket Close
	 */
	public void close() {
		// The stop flag is set before the socket is closed, so the read that fails when the socket
		// closes ends the loop instead of being retried.
		if (m_ReceiverThread != null) {
			m_ReceiverThread.ReceiverThreadStop();
			m_ReceiverThread = null;
		}
		try {
			if (m_Socket != null)
			{
				// Closing the socket also closes its input and output streams.
				m_Socket.close();
				m_Socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

//######################################## All Private Method Setion #############################################
	/**
	 * Send Login Packet<br>
	 * Returns false if the write failed
	 * @return
	 */
	private synchronized boolean reqLogin() {
		// Returns false only when the write or flush throws IOException; the login result itself
		// arrives later through the receiver thread.
		boolean bResult = true;
		connect_header m_ConnectHeader = new connect_header();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);
		enoth_login m_EnothLogin = new enoth_login();

		m_ConnectHeader.setMagic("ENOTH");
		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothLogin.getSize());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_LOGIN);

		m_EnothLogin.setLoginType(0);
		m_EnothLogin.setId(m_strId);
		m_EnothLogin.setPw(m_strPassword);

		LOG.d(TAG, "Login ADDRESS:"+m_strIpAddress);
		LOG.d(TAG, "Login PORT:"+m_iPort);
		LOG.d(TAG, "Login ID:"+m_strId);
		
		// Layout is connect header, then packet header, then login body, each placed at the sum of
		// the sizes before it; the packet header's size field counts only the login body.
		System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0, m_ConnectHeader.getSize());
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());
		System.arraycopy(m_EnothLogin.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize()+m_PacketHeader.getSize(), m_EnothLogin.getSize());

		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize()+m_PacketHeader.getSize()+m_EnothLogin.getSize());
			m_BufferedWriter.flush();
		} catch (IOException e) {
			bResult = false;
			e.printStackTrace();
		}

		return bResult;
	}

	/**
	 * Login Result Auth Log<br>
	 * Return login result
	 * @param reBuffer
	 * @return
	 */
	private int resLogin(byte[] reBuffer) {
		// Returns the device's login code, which the receiver thread turns into a message whose
		// code equals that value.
		int iResult = 0;

		enoth_login_result m_EnothLoginResult = new enoth_login_result();

		// The payload sits at offset 0 because the receiver reads it over the header it read
		// earlier.
		m_EnothLoginResult.setValueAll(reBuffer, 0);
		m_bySid = m_EnothLoginResult.getSid();
		iResult = m_EnothLoginResult.getLoginResult();

		LOG.d(TAG, "sid("+m_bySid.length+")");
		LOG.d(TAG, "login_type : "+m_EnothLoginResult.getLoginType());

		LOG.d(TAG, "login_result : "+iResult);

		return iResult;
	}

	private synchronized boolean reqCGICall(String message)
	{
		boolean bResult = false;

		enoth_req_config EnothReqConfig = new enoth_req_config();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);
		m_PacketHeader.setVersion(0);

		// The declared size covers the config record plus the message text that follows it, and
		// setFileSize tells the device how long that text is.
		m_PacketHeader.setSize(EnothReqConfig.getSize()+message.length());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_CGICALL);

		EnothReqConfig.setCmd(3);
		EnothReqConfig.setFileSize(message.length());

		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(EnothReqConfig.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), EnothReqConfig.getSize());
		System.arraycopy(message.getBytes(), 0, m_bySendBuffer, m_PacketHeader.getSize()+EnothReqConfig.getSize(), message.length());

		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+EnothReqConfig.getSize()+message.length());
			m_BufferedWriter.flush();
			bResult = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Parses a CGI reply of the form "key=value" pairs and posts ENOTH_RES_CGICALL with arg1 set
	 * to 1 for success or 0 for failure, attaching channel names when the reply is about cameras.
	 */
	private void resCGICall(byte[] reBuffer) {
		byte[] temp;
		String cgi = "";
		String strChannelName = "";

		enoth_res_config EnothResConfig = new enoth_res_config();
		EnothResConfig.setValueAll(reBuffer,0);

		try {
			// Failed or empty result: report failure with default channel names
			if(EnothResConfig.getResult() != 1 || EnothResConfig.getFileSize() <= 0
					|| EnothResConfig.getFileSize() > reBuffer.length - EnothResConfig.getSize())
			{
				for(int i=0;i<m_iMaxChannel;i++)
				{
					strChannelName += "CAM";
					strChannelName += (i+1);
					strChannelName += " ";
				}
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, 0,
						0, strChannelName));
				return;
			}

			// Only the declared number of bytes is taken, so the trailing zeros in the cleared
			// buffer do not reach the string.
			temp = new byte[EnothResConfig.getFileSize()];
			System.arraycopy(reBuffer, EnothResConfig.getSize(), temp, 0, EnothResConfig.getFileSize());

			cgi = new String(temp, 0, EnothResConfig.getFileSize()).trim();
			String delim = "\\.";

			// The first split only tests whether the text starts with a "cam." key. The second
			// splits on whitespace or "=" into alternating keys and values; for example
			// "cam.ch0.name=Front cam.ch1.name=Back" gives four tokens.
			String[] aTest = cgi.split(delim);
			String[] aChannelName = cgi.split("\\s+|\\=");

			if(aTest[0].equals("cam")) {
				// Each channel gives exactly one key and one value, so the token count must be
				// twice m_iMaxChannel; a name that contains a space adds tokens and falls back to
				// the default names.
				if((aChannelName.length / 2) == m_iMaxChannel)
				{
					for(int i=0;i<aChannelName.length;i++)
					{
						// Even token i is expected to be the key "cam.ch"+(i/2)+".name" and is
						// skipped, so in the example tokens 0 and 2 are dropped and the result is
						// "Front Back ".
						if(aChannelName[i].equals("cam.ch"+(i/2)+".name"))
							continue;

						strChannelName += aChannelName[i];
						strChannelName += " ";
					}

					LOG.e(TAG, "Channel:"+aChannelName.length);
					LOG.d(TAG, strChannelName);

					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, 1,
							0, strChannelName));
				} else { // 만약 실제 채널수와 요청한 채널수가 일치하지 않으면 그냥 기본이름으로 채널명을 만들어준다.
					// With m_iMaxChannel at 3 the default list is "CAM1 CAM2 CAM3 ", numbered from
					// 1 and separated by spaces.
					for(int i=0;i<m_iMaxChannel;i++)
					{
						strChannelName += "CAM";
						strChannelName += (i+1);
						strChannelName += " ";
					}
					
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, 1,
							0, strChannelName));
				}
			}
			else // 채널명을 요청하여 수신한 결과가 아니라면 정상처리되어 돌아온걸로 간주.
			{
				// not cam 
				if(cgi.equals("SUCCESS")) {
					// A reply that is neither a camera listing nor exactly "SUCCESS" posts
					// nothing.
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, 1,
							0));
				}
			}
		} catch (Exception e) { // 예외처리가 되었을 경우 기본이름으로 채널이름을 만들어준다.
			// The string is reset first, because the exception may occur after part of a name list
			// was already appended.
			strChannelName = "";
			for(int i=0;i<m_iMaxChannel;i++)
			{
				strChannelName += "CAM";
				strChannelName += (i+1);
				strChannelName += " ";
			}
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, 0,
					0, strChannelName));
			LOG.e(TAG, "CGICALL Error:"+e.getMessage());
		}
		
		
	}
	
	/**
	 * Send ServiceInfo Packet
	 * @param sid
	 * @return if success true, if error fanlse
	 */
	private synchronized boolean reqSvcInfo(byte[] sid) {
		// Sends a connect header carrying sid, then a packet header whose size field equals the
		// service-info record size.
		boolean bResult = false;
		
		connect_header m_ConnectHeader = new connect_header();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);
		enoth_req_svc_info m_EnothReqSvcInfo = new enoth_req_svc_info();

		m_ConnectHeader.setMagic("ENOTH");
		m_ConnectHeader.setSid(sid);
		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqSvcInfo.getSize());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_SVCINFO);

		System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0, m_ConnectHeader.getSize());
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());

		try {
			// The body is never copied, so the bytes written after the headers are getSize() zeros
			// left by the Arrays.fill above.
			m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize()+m_PacketHeader.getSize()+m_EnothReqSvcInfo.getSize());
			m_BufferedWriter.flush();
			bResult = true;
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bResult;
	}

	/**
	 * Receive ServiceInfo Packet<br>
	 * This method notify the GUI the number of channel of connected device<br>
	 * And then requests the device info
	 * @param reBuffer
	 */
	private void resSvcInfo(byte[] reBuffer) {
		// Parses the service-info response, stores the audio format in NetworkLive, builds the
		// per-channel PTZ flags, appends each channel index to m_arrChannel, posts
		// ENOTH_RES_SVCINFO and then requests device information.
		enoth_res_svc_info m_EnothResSvcInfo = new enoth_res_svc_info();
		enoth_channel_info m_EnothChannelInfo = new enoth_channel_info();
		enoth_video_stream_info m_EnothVideoStreamInfo = new enoth_video_stream_info();

		m_EnothResSvcInfo.setValueAll(reBuffer,0);
		LOG.d(TAG, "video_channel : "+m_EnothResSvcInfo.getTotalVideo());
		LOG.d(TAG, "total_audio : "+m_EnothResSvcInfo.getTotalAudio());
		LOG.d(TAG, "SampleSize : "+m_EnothResSvcInfo.getSampleSize());
		LOG.d(TAG, "SampleRate : "+m_EnothResSvcInfo.getSampleRate());

		// These are static fields, so the audio sample format is shared by every session in the
		// process.
		NetworkLive.g_iSampleSize = m_EnothResSvcInfo.getSampleSize();
		NetworkLive.g_iSampleRate = m_EnothResSvcInfo.getSampleRate();

		int ptr = m_EnothResSvcInfo.getSize();
		
		m_iMaxChannel = m_EnothResSvcInfo.getTotalVideo();
		// The count is limited to the number of fixed channel records that fit after the header. A
		// buffer with room for 10 records and a reported 12 gives 0 channels, not 10.
		if(m_iMaxChannel < 0 || m_iMaxChannel > (reBuffer.length - ptr) / m_EnothChannelInfo.getSize())
			m_iMaxChannel = 0;
		m_bPTZ = new boolean[m_iMaxChannel];
		
		for(int i = 0; i<m_iMaxChannel; i++) {
			// Channel records are followed by a variable number of stream records, so the position
			// is checked again before each record is parsed.
			if(ptr > reBuffer.length - m_EnothChannelInfo.getSize())
				break;

			m_EnothChannelInfo.setValueAll(reBuffer, ptr);
			ptr += m_EnothChannelInfo.getSize();

			// The stream records of a channel come straight after its channel record and are
			// skipped by size; the loop stops early if the next one would run past the buffer.
			for(int j = 0; j < m_EnothChannelInfo.getTotalStream(); j++) {
				if(ptr > reBuffer.length - m_EnothVideoStreamInfo.getSize())
					break;
				m_EnothVideoStreamInfo.setValueAll(reBuffer, ptr);

				LOG.d(TAG, "ch"+i+"["+j+"] "+(new String(m_EnothVideoStreamInfo.getStreamName(),0,5)) +
						" iframe : "+(int)m_EnothVideoStreamInfo.getIframeMode()+" activity : "+(int)m_EnothVideoStreamInfo.getActive() +
						" type : "+Integer.toHexString(m_EnothVideoStreamInfo.getStreamType()) + " comp : "+(int)m_EnothVideoStreamInfo.getCompType() +
						" hsize : "+m_EnothVideoStreamInfo.getHsize()+" vsize : "+m_EnothVideoStreamInfo.getVsize() +
						" rate : "+(int)m_EnothVideoStreamInfo.getFrate()+" ptz_support :"+(int)m_EnothChannelInfo.getPtzSupport()+
						" StreamNumber : "+(int)m_EnothVideoStreamInfo.getStreamNumber());

				// The flag is set inside the stream loop, so a channel that reports no stream
				// records keeps false even if it supports PTZ.
				if(m_EnothChannelInfo.getPtzSupport() == 1)
					m_bPTZ[i] = true;
				
				m_EnothVideoStreamInfo.getStreamNumber();

				ptr += m_EnothVideoStreamInfo.getSize();
			}
			
			// The list is appended to, not replaced, so the same indices are added again each time
			// a service-info response is handled.
			m_arrChannel.add(i);
		}

		// arg1 carries the channel count and obj carries the PTZ flag array.
		CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_SVCINFO, m_iMaxChannel, 0, m_bPTZ));

		// The second step of the login chain: the device-info response handler then requests live
		// events.
		reqDevInfo();
	}

	private synchronized boolean reqDevInfo()
	{
		// Returns false when the write throws IOException; nothing is logged or posted in that
		// case.
		boolean bResult = false;
		enoth_req_devinfo req = new enoth_req_devinfo();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);
		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(req.getSize());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_DEVINFO);

		req.info_level = 2;

		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();

			bResult = true;
		} catch (IOException e) {
		}

		return bResult;
	}

	private void resDevInfo(byte[] reBuffer)
	{
		// Builds a "mac swversion hwversion " string from the device-info response, reads the
		// relay count from the DVR record that follows it, posts ENOTH_RES_DEVINFO and then
		// requests live events.
		String DeviceInfo = "";
		enoth_res_devinfo res = new enoth_res_devinfo();
		enoth_res_dvrinfo dvr = new enoth_res_dvrinfo();

		res.setValueAll(reBuffer, 0);

		System.out.println("");
		System.out.printf("model %s, ver(%x:%x)\n",(new String(res.model_name, 0, res.model_name.length)).trim(),res.sw_version,res.hw_version);
		System.out.printf("mac[%d] ",res.net_type);

		LOG.e(TAG, "DEVINFO tzname:"+(new String(res.tz_name)).trim());
		LOG.e(TAG, "DEVINFO DST:"+res.dst_min);

		// Produces "aa:bb:cc:dd:ee:ff " from the six MAC bytes; the mask with 0xFF stops negative
		// bytes from printing as sign-extended values.
		for(int i=0;i<6;i++) {
			System.out.printf("%02x:",(res.mac[i] & 0xFF));
			DeviceInfo += String.format("%02x", (res.mac[i] & 0xFF));
			if(i==5)
				DeviceInfo += " ";
			else
				DeviceInfo += ":";
		}

		try {
			// The version is read from its hex digits as 1, 2, 2 and 2 characters: 0x1020304 gives
			// "1020304" and so 1.2.3.4. Fewer than seven hex digits makes substring throw, which
			// sends control to the catch.
			String tmpSwVersion = String.format("%x", res.sw_version);
			String tmpHwVersion = String.format("%x", res.hw_version);

			LOG.i(TAG, "Model:"+Integer.parseInt(tmpSwVersion.substring(0, 1),16)+"."+
					Integer.parseInt(tmpSwVersion.substring(1, 3),16)+"."+
					Integer.parseInt(tmpSwVersion.substring(3, 5),16)+"."+
					Integer.parseInt(tmpSwVersion.substring(5, 7),16));

			DeviceInfo += Integer.parseInt(tmpSwVersion.substring(0, 1),16)+"."+
					Integer.parseInt(tmpSwVersion.substring(1, 3),16)+"."+
					Integer.parseInt(tmpSwVersion.substring(3, 5),16);

			// A zero fourth part is left out, so 0x1020300 appears as 1.2.3.
			if(Integer.parseInt(tmpSwVersion.substring(5, 7),16) > 0) {
				DeviceInfo += "."+
						Integer.parseInt(tmpSwVersion.substring(5, 7),16);
			}

			DeviceInfo += " ";

			DeviceInfo += Integer.parseInt(tmpHwVersion.substring(0, 1),16)+"."+
					Integer.parseInt(tmpHwVersion.substring(1, 3),16)+"."+
					Integer.parseInt(tmpHwVersion.substring(3, 5),16);
			if(Integer.parseInt(tmpHwVersion.substring(5, 7),16) > 0) {
				DeviceInfo +="."+
						Integer.parseInt(tmpHwVersion.substring(5, 7),16);
			}

			DeviceInfo += " ";
		} catch(Exception e) {
			// Any parse failure appends two "1.0.0 " fields after whatever had already been
			// appended to DeviceInfo.
			DeviceInfo += "1.0.0 ";
			DeviceInfo += "1.0.0 ";
		}
		
		LOG.d(TAG, DeviceInfo);

		//DVR 정보 불러오기
		dvr.setValueAll(reBuffer, res.getSize());

		LOG.d(TAG,"total_video "+dvr.total_video);
		LOG.d(TAG,"total_audio "+dvr.total_audio);
		LOG.d(TAG,"total_sensor "+dvr.total_sensor);
		LOG.d(TAG,"total_relay "+dvr.total_relay);

		// The relay count is stored here and later handed to listeners with each relay state.
		mRelayCount = dvr.total_relay;
		
		CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_DEVINFO, DeviceInfo));
		// The last automatic step after login: device info leads to a live-event request.
		reqLiveEvent();
	}

	private synchronized boolean reqRecEvent(boolean first)
	{
		boolean bResult = false;
		// The flag is set before the write, so even a failed write leaves resRecEvent ready to
		// post the next record-state response.
		requestRecordEvent = true;
		try {
			connect_header connectHeader = new connect_header();
			connectHeader.setMagic("ENOTH");

			connectHeader.setSid(NetworkLive.g_bySid);

			packet_header m_PacketHeader = new packet_header();

			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(0);
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_RECEVENT);

			// The first request carries a connect header with the global session id, and later
			// requests carry only the packet header, which has no body.
			if(first == true)
			{
				System.arraycopy(connectHeader.getByte(), 0, m_bySendBuffer, 0,connectHeader.getSize());
				System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, connectHeader.getSize(), m_PacketHeader.getSize());

				try {
					m_BufferedWriter.write(m_bySendBuffer,0,connectHeader.getSize()+m_PacketHeader.getSize());
					m_BufferedWriter.flush();
				} catch (Exception e) {
					LOG.e(TAG, "Socket Error 2 "+e.getMessage());
					return bResult;
				}
			} else {
				System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());

				try {
					m_BufferedWriter.write(m_bySendBuffer,0,m_PacketHeader.getSize());
					m_BufferedWriter.flush();
					LOG.i(TAG, "Socket reqRecEvent write flush");
				} catch (Exception e) {
					LOG.e(TAG, "Socket Error 2-1 "+e.getMessage());
					return bResult;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached after a successful write, and also when a non-write exception is caught by the
		// outer handler.
		return true;
	}

	private void resRecEvent(byte[] reBuffer)
	{
		// Parses the record-state response, logs disk details and, only when reqRecEvent asked for
		// it, posts the recorded time range or a fallback message.
		enothResRecordState res = new enothResRecordState();
		res.setValueAll(reBuffer, 0);
		
		
		LOG.i(TAG, "recordState:"+(int)res.getRecordState());
		LOG.i(TAG, "totalDiskSlot:"+(int)res.getTotalDiskSlot());
		LOG.i(TAG, "currentRecordSlot:"+(int)res.getCurrentRecordSlot());
		LOG.i(TAG, "totalInternalSlot:"+(int)res.getTotalInternalSlot());
		LOG.i(TAG, "totalGB:"+(int)res.getTotalGB());
		LOG.i(TAG, "usedGB:"+(int)res.getUsedGB());
		// The times are seconds and are multiplied by 1000 as a long, because
		// UTILS.getTimeStringUTC receives milliseconds here.
		LOG.i(TAG, "recStartTime:"+UTILS.getTimeStringUTC(res.getRecStartTime() * (long)1000)+" :"+res.getRecStartTime());
		LOG.i(TAG, "recEndTime:"+UTILS.getTimeStringUTC(res.getRecEndTime() *(long)1000)+" :"+res.getRecEndTime());
		LOG.i(TAG, "fileSystemState:"+res.getFileSystemState());
		short diskusedPercent[] = res.getDiskUsedPercent();
		// The loop is bounded by both the reported slot count and the array length, so an inflated
		// slot count cannot index past the array.
		for(int dint = 0; dint < res.getTotalDiskSlot() && dint < diskusedPercent.length; dint++)
		{
			LOG.i(TAG, "diskUsedPercent["+dint+"]:"+(int)diskusedPercent[dint]);
		}
		
		if(requestRecordEvent == true)
		{
			// With bit 0x0002 of the file-system state set, the start and end times are posted as
			// arg1 and arg2.
			if((res.getFileSystemState()&0x0002) != 0)
			{
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_RECEVENT, res.getRecStartTime(),
						res.getRecEndTime()));
			} else {
				// Otherwise message code 32 is posted with both arguments at 0.
				CallbackMessage(Message.obtain(m_Handler, 32, 0, 0));
			}
		}
		
		// Cleared on every response, so an unrequested record-state response after this is logged
		// but not posted.
		requestRecordEvent = false;
	}
	
	/**
	 * Send LiveEvent Packet
	 * @return true if the request was written
	 */
	private synchronized boolean reqLiveEvent() {
		// Sets every requested channel's event mask to -1, meaning all bits set, and sends the
		// event request without a connect header.
		LOG.i(TAG, "reqLiveEvent");
		boolean bResult = false;
		enoth_req_event m_EnothReqEvent = new enoth_req_event();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);
		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqEvent.getSize());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_EVENT);

		// Each channel number indexes req_event directly, so the numbers in m_arrChannel must be
		// within that array's length.
		for(int i=0;i<m_arrChannel.size();i++)
			m_EnothReqEvent.req_event[m_arrChannel.get(i)] = -1;
		
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(m_EnothReqEvent.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqEvent.getSize());

		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+m_EnothReqEvent.getSize());
			m_BufferedWriter.flush();
			bResult = true;
		} catch (IOException e) {
			LOG.e(TAG, "Socket Error 2"+e.getMessage());
		}
		return bResult;
	}

	/**
	 * Receive LiveEvent Packet
	 * @param reBuffer
	 */
	private void resLiveEvent(byte[] reBuffer) {
		// Events are only logged; no message is posted to the handler.
		enoth_res_ch_event EnothResChEvent = new enoth_res_ch_event();
		EnothResChEvent.setValueAll(reBuffer, 0);
		LOG.d(TAG, "CH"+EnothResChEvent.getChannel()+"] - evt_type : 0x"+Integer.toHexString(EnothResChEvent.getEventType()));

		// The optional text follows the fixed event record, and its declared size must fit in the
		// rest of the buffer before it is read.
		if(EnothResChEvent.getAttachedStringSize()>0
				&& EnothResChEvent.getAttachedStringSize() <= reBuffer.length - EnothResChEvent.getSize()) {
			String tmp = (new String(reBuffer, EnothResChEvent.getSize(), EnothResChEvent.getAttachedStringSize())).trim();
			LOG.d(TAG, "CH"+EnothResChEvent.getChannel()+"] - Add Data:" + tmp);
		}
	}

	/**
	 * Send a live H.264 stream request for one channel
	 * @param iChannel
	 * @param sid if not null, a connect header with this session id is sent first
	 * @return true if the request was written
	 */
	private synchronized boolean reqHVideoStream(int iChannel, byte[] sid) {
		// Requests one channel with video and audio on and stream NetworkDefine.STREAM. Returns
		// false after posting NETWORK_ERROR_DISCONNECT when the write fails, and true otherwise.
		boolean bResult = false;

		enoth_req_frame EnothReqFrame = new enoth_req_frame();
		enoth_req_channel EnothReqChannel = new enoth_req_channel();

		packet_header m_PacketHeader = new packet_header();

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(EnothReqFrame.getSize()+EnothReqChannel.getSize());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_FRAME);

		EnothReqFrame.setCh_cnt(1);
		EnothReqFrame.setrtspMode(0);

		EnothReqChannel.setReq_type(0);
		EnothReqChannel.setChannel_number((byte) iChannel);
		EnothReqChannel.setVideo((byte)1);
		EnothReqChannel.setAudio((byte)1);
		EnothReqChannel.setStreamNumber((byte) NetworkDefine.STREAM);

			Arrays.fill(m_bySendBuffer, (byte)0);
			// When a session id is given, the connect header goes in front and every later offset
			// moves by its size.
			if(sid != null)
			{
				connect_header m_ConnectHeader = new connect_header();
				m_ConnectHeader.setMagic("ENOTH");
				m_ConnectHeader.setSid(sid);

				System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0,m_ConnectHeader.getSize());
				System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());
				System.arraycopy(EnothReqFrame.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize()+m_PacketHeader.getSize(), EnothReqFrame.getSize());
				System.arraycopy(EnothReqChannel.getByte(), 0, m_bySendBuffer,
						m_ConnectHeader.getSize()+m_PacketHeader.getSize()+EnothReqFrame.getSize(), EnothReqChannel.getSize());

				try {
					m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize()+m_PacketHeader.getSize()+EnothReqFrame.getSize()+EnothReqChannel.getSize());
					m_BufferedWriter.flush();
				} catch (IOException e) {
					LOG.e(TAG, "Live 요청 실패 ");
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
					return bResult;
				}
			} else {
				System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
				System.arraycopy(EnothReqFrame.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), EnothReqFrame.getSize());
				System.arraycopy(EnothReqChannel.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize()+EnothReqFrame.getSize(), EnothReqChannel.getSize());

				try {
					m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+EnothReqFrame.getSize()+EnothReqChannel.getSize());
					m_BufferedWriter.flush();
				} catch (IOException e) {
					LOG.e(TAG, "Live 요청 실패 ");
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
					return bResult;
				}
			}
		return true;
	}

	/**
	 * Send LiveStart or PlaybackStart Packet
	 * @param reqtype 0 for live, 1 for playback
	 * @param streamType
	 * @param time playback start time
	 * @return true if the request was written
	 */
	private synchronized boolean reqLive(int reqtype, int streamType, int time) {
		// Builds one frame request with one channel record per entry in m_arrChannel. Audio is off
		// in every record, and a failed write posts NETWORK_ERROR_DISCONNECT and returns false.
		boolean bResult = false;

		enoth_req_frame EnothReqFrame = new enoth_req_frame();
		enoth_req_channel[] EnothReqChannel = new enoth_req_channel[m_arrChannel.size()];
		for(int i=0;i<m_arrChannel.size();i++)
			EnothReqChannel[i] = new enoth_req_channel();

		packet_header m_PacketHeader = new packet_header();


		m_PacketHeader.setVersion(0);
		// The body is the frame record plus one channel record per channel; with 4 channels of
		// size s it is frame size + 4s. An empty list fails here, because record 0 does not exist.
		m_PacketHeader.setSize(EnothReqFrame.getSize()+EnothReqChannel[0].getSize()*m_arrChannel.size());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_FRAME);

		EnothReqFrame.setCh_cnt(m_arrChannel.size());
		EnothReqFrame.setrtspMode(0);

		switch(reqtype) {
		case 0:
			{
				for(int i=0;i<m_arrChannel.size();i++)
				{
					EnothReqChannel[i].setReq_type(reqtype);
					EnothReqChannel[i].setChannel_number((byte) (int)m_arrChannel.get(i));
					EnothReqChannel[i].setVideo((byte)1);
					EnothReqChannel[i].setAudio((byte)0);
					EnothReqChannel[i].setStreamNumber((byte) streamType);
				}

				break;	
			}
		case 1:
			{
				// Only playback sets a start time; for live the frame record keeps its default
				// start time.
				EnothReqFrame.setStartTime(time);
				
				for(int i=0;i<m_arrChannel.size();i++)
				{
					EnothReqChannel[i].setReq_type(reqtype);
					EnothReqChannel[i].setChannel_number((byte) (int)m_arrChannel.get(i));
					EnothReqChannel[i].setVideo((byte)1);
					EnothReqChannel[i].setAudio((byte)0);
					EnothReqChannel[i].setStreamNumber((byte) streamType);
				}

				break;
			}
		}

		Arrays.fill(m_bySendBuffer, (byte)0);

		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(EnothReqFrame.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), EnothReqFrame.getSize());

		// Channel record i is placed at header + frame record + i × record size, directly after
		// record i-1.
		for(int i=0;i<m_arrChannel.size();i++)
			System.arraycopy(EnothReqChannel[i].getByte(), 0, m_bySendBuffer,
					m_PacketHeader.getSize()+EnothReqFrame.getSize()+(EnothReqChannel[i].getSize()*i), EnothReqChannel[i].getSize());

		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+EnothReqFrame.getSize()+(EnothReqChannel[0].getSize()*m_arrChannel.size()));
			m_BufferedWriter.flush();
			bResult = true;
		} catch (IOException e) {
			LOG.e(TAG, "Live 요청 실패 ");
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
			return bResult;
		}

		return bResult;
	}

	/**
	 * LiveStop, LivePause, LiveRestart, Live stream change Packet<br>
	 * @param arrChannel
	 * @param mode
	 * @param m_bForceRegister stream number for a stream change, -1 otherwise
	 * @return false if the write failed
	 */
	private synchronized boolean reqLiveControl(ArrayList<Integer> arrChannel, int mode, int m_bForceRegister) {
		// Sends one control record per channel in arrChannel with the given mode. A failed write
		// posts NETWORK_ERROR_DISCONNECT and returns false; arrChannel must not be empty, because
		// its record 0 supplies the size.
		enoth_req_live_control EnothReqLiveControl = new enoth_req_live_control();
		enoth_live_control[] EnothLiveControl = new enoth_live_control[arrChannel.size()];

		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		for(int i=0;i<arrChannel.size();i++)
			EnothLiveControl[i] = new enoth_live_control();

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(EnothReqLiveControl.getSize()+(EnothLiveControl[0].getSize()*arrChannel.size()));
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_LIVE_CONTROL);

		// The channel count goes into the fixed control header so the device knows how many
		// records follow.
		EnothReqLiveControl.channelCount = arrChannel.size();

		// Modes other than 1, 2, 4 and 64 still send the header and records, but the records keep
		// their default values.
		switch(mode) {
		case 1:
			{
				for(int i=0;i<arrChannel.size();i++) {
					EnothLiveControl[i].setReq(1);
					EnothLiveControl[i].setControl(mode);
					EnothLiveControl[i].setChannel(arrChannel.get(i));
				}

				break;
			}
		case 2:
			{
				for(int i=0;i<arrChannel.size();i++) {
					EnothLiveControl[i].setReq(1);
					EnothLiveControl[i].setControl(mode);
					EnothLiveControl[i].setChannel(arrChannel.get(i));
				}

				break;
			}
		case 4:
			{
				for(int i=0;i<arrChannel.size();i++) {
					EnothLiveControl[i].setReq(1);
					EnothLiveControl[i].setControl(mode);
					EnothLiveControl[i].setChannel(arrChannel.get(i));
				}

				break;
			}
		case 64:
			{
				for(int i=0;i<arrChannel.size();i++) {
					EnothLiveControl[i].setReq(1);
					// A stream change sends control 68, which is 64 with bit 4 added, together
					// with the stream number.
					EnothLiveControl[i].setControl(mode|4);
					EnothLiveControl[i].setChannel(arrChannel.get(i));
					EnothLiveControl[i].setNStream(m_bForceRegister);
					// Audio is turned on only for stream numbers 0 and 1; any other value,
					// including -1, leaves it at its default.
					if(m_bForceRegister == 1 || m_bForceRegister == 0) {
						EnothLiveControl[i].setAudio(1);
					}
				}

				break;
			}
		}

		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(EnothReqLiveControl.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), EnothReqLiveControl.getSize());

		for(int i=0;i<arrChannel.size();i++)
			System.arraycopy(EnothLiveControl[i].getByte(), 0, m_bySendBuffer,
					m_PacketHeader.getSize()+EnothReqLiveControl.getSize()+(EnothLiveControl[i].getSize()*i), EnothLiveControl[i].getSize());

		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+EnothReqLiveControl.getSize()+(EnothLiveControl[0].getSize()*arrChannel.size()));
			m_BufferedWriter.flush();
		} catch (Exception e) {
			LOG.e(TAG, "Socket Error 1"+e.getMessage());
			for(int i=0;i<arrChannel.size();i++)
				EnothLiveControl[i] = null;

			// A failed write is reported as NETWORK_ERROR_DISCONNECT, which also drops the handler.
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));

			return false;
		}

		// The records are released on both paths after the write, because their bytes were already
		// copied into the send buffer.
		for(int i=0;i<arrChannel.size();i++)
			EnothLiveControl[i] = null;

		return true;
	}

	/**
	 * Send Playback Control Packet
	 * @param channel
	 * @param control
	 * @param modeORstreamORtime
	 * @param speed
	 * @return always true
	 */
	private synchronized boolean reqPlayBackControl(ArrayList<Integer> channel,int control,int modeORstreamORtime,int speed) {
		// A failed write is reported only through a NETWORK_ERROR_DISCONNECT message.
		enoth_req_pb_control req = new enoth_req_pb_control();
		// The control value selects which fields of the single playback record are filled; a
		// control outside the switch sends the record with only its defaults.
		packet_header m_PacketHeader = new packet_header();

		try {
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PB_CONTROL);

			switch(control) {
			case 128:
				req.setControl(control);
				req.setChangeTime(modeORstreamORtime);
				break;

			case 1:
				// For control 1, speed is the on/off switch: 1 turns audio on for channel
				// modeORstreamORtime.
				if(speed == 1)
				{
					LOG.d(TAG, "PlayBack Audio On:"+modeORstreamORtime);
					req.setControl(control);
					req.setAudioPlay(modeORstreamORtime);
				}
				else
				{
					LOG.d(TAG, "PlayBack Audio Off:"+modeORstreamORtime);
					// Audio off is sent as control 5, that is 1 with bit 4 added, with the audio
					// channel set to Integer.MIN_VALUE instead of a channel number.
					req.setControl(control|4);
					req.setAudioPlay(Integer.MIN_VALUE);
				}
				break;

			case 4:
				// Forward and backward use control 12, that is 4 with bit 8 added;
				// modeORstreamORtime is the direction (0 forward, 1 backward) and speed the rate.
				req.setControl(control|8);
				req.setDirection(modeORstreamORtime);
				req.setSpeed(speed);
				break;

			case 32:
				// Stop and stream change post NETWORK_LOADING to the handler before the request is written.
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_LOADING, 0));
				req.setControl(control);
				break;

			case 16:
				req.setControl(control);
				break;

			case 64:
				req.setControl(control);
				break;
				
			case 256:
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_LOADING, 0));
					req.setControl(control);
					for(int i=0;i<channel.size();i++) {
						// Each listed channel number indexes boolVideoList and receives the stream
						// number, so channel must be non-null and the numbers within the list's
						// length.
						req.boolVideoList[channel.get(i)] = (byte)modeORstreamORtime;
						LOG.i(TAG, channel.get(i)+" PlayBack StreamChange:"+modeORstreamORtime);
					}
				break;

			}

			Arrays.fill(m_bySendBuffer, (byte)0);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			LOG.e(TAG, "Socket Error 3"+e.getMessage());
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
		}
		return true;
	}

	private synchronized void PTZController(int channel, int cmd, byte pan, byte PanSpeed,int flag) {
		// Fills one PTZ command record for one axis and writes it. No result is returned and any
		// exception is swallowed, so a failure is silent.
		ptz_cmd req = new ptz_cmd();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			// Flag 0 writes pan, 1 tilt, 2 and 6 zoom, and 5 focus; any other flag leaves even
			// channel and command unset.
			switch(flag)
			{
			case 0:
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setPan(pan);
				req.setPanSpeed(PanSpeed);
				break;
			case 1:
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setTilt(pan);
				req.setTiltSpeed(PanSpeed);
				break;
			case 2:
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setZoom(pan);
				req.setZoomSpeed(PanSpeed);
				break;
			case 5:
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setFocus(pan);
				// Focus uses the zoom speed field for its speed.
				req.setZoomSpeed(PanSpeed);
				break;
			case 6:
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setZoom(pan);
				req.setZoomSpeed(PanSpeed);
				break;

			}

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}
	
	private synchronized void PTZStop(int channel) {
		// Sends command 1 for the channel with all movement fields left at their defaults;
		// exceptions are swallowed.
		ptz_cmd req = new ptz_cmd();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}

	
	private synchronized void PTZPreset(int channel,int presetnumber,boolean isSave) {
		// Sends a preset record for one channel; the preset number is cut to a byte, so 300 is
		// sent as 44.
		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setPresetNumber((byte)presetnumber);

			// The save command differs from the recall command 104 only by bit 0x10000000.
			if(isSave)
				req.setCMD(268435560);
			else
				req.setCMD(104);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}

	private synchronized void PTZESC(int channel)
	{
		// ESC, Enter, Home and RF each send the same preset record with a fixed command and no
		// preset number; exceptions are swallowed.
		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1003);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}

	private synchronized void PTZEnter(int channel)
	{
		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1002);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}
	private synchronized void PTZHome(int channel)
	{
		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(102);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}
	private synchronized void PTZRF(int channel)
	{
		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1011);

			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}
	
	private synchronized void relay(int realyid, boolean option) {
		// The relay id is cut to a byte; the reply arrives as a relay-control response handled by
		// the receiver thread.
		enoth_req_relay_control req = new enoth_req_relay_control();
		packet_header m_PacketHeader = new packet_header();

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize());
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_RELAY_CONTROL);

			req.setRelayID((byte)realyid);
			req.setRelayOn(option);
			
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {

		}
	}

	/**
	 * Receiver Thread<br>
	 * Reads a 32 byte packet header, then its payload, and dispatches it by payload type.
	 * Stops on a read error or an invalid packet size.
	 */
	private class ReceiverThread extends Thread{
		/**
		 * Cleared by ReceiverThreadStop and checked at the top of each loop pass; a read already
		 * in progress is not interrupted by it.
		 */
		private boolean m_bRunning = true;
		/**
		 * Ensures ENOTH_RES_FRAME_LIVE is posted only for the first frame received by this thread.
		 */
		private boolean m_bLive = false;
		/**
		 * One header object is reused for every packet and reset before each parse.
		 */
		private packet_header m_PacketHeader = new packet_header();

		public ReceiverThread() {
		}

		@Override
		public void run() {
			LOG.i(TAG, "ReceiverThread Run !!");
			// state 0 collects the 32-byte header and state 1 collects the payload; ReceiveCount
			// is the number of bytes received so far for the current part.
			int p_count = 0;
			int ReceiveCount = 0;
			int readCount = 0;
			int packet_size = 0;
			int state = 0;
			int payload = 0;

			while(m_bRunning) {
				try {
					if(state == 0) {
						// A read can return fewer bytes than asked for, so each call asks only for
						// what remains of the 32: after 20 bytes the next read asks for 12 at
						// offset 20.
						p_count = m_BufferedReader.read(m_byReceiveBuffer, ReceiveCount, 32-ReceiveCount);
						if(p_count > 0) {
							ReceiveCount += p_count;

							if(ReceiveCount == 32) {
								m_PacketHeader.reset();
								m_PacketHeader.setValueAll(m_byReceiveBuffer, 0);
								payload = m_PacketHeader.getPayload();
								packet_size = m_PacketHeader.getNextSize();

								// Sizes of 0 or less, and sizes that would not fit the receive
								// buffer, end the session, because the payload is read into that
								// buffer.
								if(packet_size < m_byReceiveBuffer.length && packet_size > 0) {
									ReceiveCount = 0;
									state = 1;
								} else {
									LOG.e(TAG, "NVKRNetworkClass Error - packet size : "+packet_size);
									CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
									break;
								}
							}
						} else if(p_count < 0) {
							// A negative count means the stream reached its end, so the peer
							// closed the connection.
							LOG.e(TAG, p_count+" :packet_size-1: "+packet_size+" payload : "+Integer.toHexString(payload));
							CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
							break;
						} else {
							// A zero-byte read is retried after a short sleep instead of spinning.
							Thread.sleep(RECEIVE_SLEEP);
						}
					} else if(state == 1) {
						// Asks only for the bytes still missing: with a 100-byte payload, reads of
						// 40 and then 60 bytes bring ReceiveCount to 100 and trigger dispatch.
						readCount = packet_size-ReceiveCount;

						p_count = m_BufferedReader.read(m_byReceiveBuffer, ReceiveCount, readCount);

						if(p_count < 0) {
							LOG.e(TAG, p_count+" :packet_size-2: "+packet_size+" payload : "+Integer.toHexString(payload));
							CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
							break;
						} else if(p_count == 0) {
							Thread.sleep(RECEIVE_SLEEP);
						} else {
							ReceiveCount += p_count;

							if(ReceiveCount >= packet_size) {
								// Counters are reset before dispatch, so the next loop pass starts
								// reading a new header whatever the handler does.
								ReceiveCount = 0;
								state = 0;
								
								switch(payload)
								{
								case NetworkDefine.ENOTH_RES_LOGIN:
										// Result 0 posts code 0, with the group and child
										// positions when there is no channel list and with the
										// session id otherwise; results 1 to 4 post their own
										// value as the code, and any other value posts nothing.
										switch(resLogin(m_byReceiveBuffer)) {
										case 0:
											if(m_arrChannel == null)
												CallbackMessage(Message.obtain(m_Handler, 0, m_iGroupPos, m_iChildPos));
											else
												CallbackMessage(Message.obtain(m_Handler, 0, m_bySid));
										break;
									case 1:
										CallbackMessage(Message.obtain(m_Handler, 1, m_iGroupPos, m_iChildPos));
										break;
									case 2:
										CallbackMessage(Message.obtain(m_Handler, 2, m_iGroupPos, m_iChildPos));
										break;
									case 3:
										CallbackMessage(Message.obtain(m_Handler, 3, m_iGroupPos, m_iChildPos));
										break;
									case 4:
										CallbackMessage(Message.obtain(m_Handler, 4, m_iGroupPos, m_iChildPos));
										break;
									}
									
									// Each handled payload clears the buffer afterwards, so a
									// shorter later packet never shows bytes left over from a
									// longer one.
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_SVCINFO:
									resSvcInfo(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_LIVE_CONTROL:
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_RELAY_CONTROL:
									{
										enoth_res_relay_control res = new enoth_res_relay_control();
										res.setValueAll(m_byReceiveBuffer, 0);
										
										// Listeners are called directly on this thread with the
										// new state array.
										sendChangeRelayState(res.getState());
										LOG.d(TAG, "ENOTH_RES_RELAY_CONTROL:"+((int)res.getState(0))+":"+((int)res.getState(1))+":"+((int)res.getState(2))+":"+((int)res.getState(3))+"  total:"+mRelayCount);

										Arrays.fill(m_byReceiveBuffer, (byte)0);
										break;
									}
								case NetworkDefine.ENOTH_RES_CALENDAR:
									LOG.e(TAG, "Calendar Size:"+packet_size);
									resCalendar(packet_size, m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_RECEVENT:
									resRecEvent(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_FRAME_LIVE:
								case NetworkDefine.ENOTH_RES_FRAME_PB:
									{
										enoth_frame_header frame = new enoth_frame_header();
										
										frame.setValueAll(m_byReceiveBuffer, 0);
											 

										// The audio bit is tested first because audio frames also
										// carry the 0x10000 or 0x20000 codec bits; an ADPCM frame
										// typed 0x20002 would otherwise be taken for MJPEG.
										if((frame.getFrameType() & 2) != 0) {
											FRAME_AUDIO(frame, m_byReceiveBuffer);
										} else if((frame.getFrameType() & 0x20000) != 0) {
											FRAME_MJPEG(frame, m_byReceiveBuffer);
										} else if((frame.getFrameType() & 0x10000)!= 0) {
											FRAME_H264(frame, m_byReceiveBuffer);
										}

										if(m_bLive == false) {
											m_bLive = true;
											CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_FRAME_LIVE));
										}
										Arrays.fill(m_byReceiveBuffer, (byte)0);
		
										break;
									}
								case NetworkDefine.ENOTH_RES_EVENT:
									resLiveEvent(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_DEVINFO:
									resDevInfo(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_PBSTATUS:
									enothResponsePBStatus m_enothResponsePBStatus = new enothResponsePBStatus();
									m_enothResponsePBStatus.setValueAll(m_byReceiveBuffer, 0);

									// Each channel's audio state is looked up by channel number
									// and passed to the OSD listener, if one is set.
									for(int i=0;i<m_arrChannel.size();i++)
									{
										if(m_OsdListener != null)
											m_OsdListener.PlaybackAudioOSDEvent(m_arrChannel.get(i),m_enothResponsePBStatus.getAudio(m_arrChannel.get(i)));
									}
									
									Arrays.fill(m_byReceiveBuffer, (byte)0);
									break;
								case NetworkDefine.ENOTH_RES_CGICALL:
								{
									resCGICall(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte)0);
								}
									break;
								default:
									// Unknown payloads are logged and skipped; the buffer is not
									// cleared in this case.
									LOG.i(TAG, "payload:"+payload);
									break;
								}
							}
						}
					}
				} catch(InterruptedException e) {
					// An interrupt during the sleep only ends the current pass; the loop then
					// checks m_bRunning, so ReceiverThreadStop still ends it.
					e.printStackTrace();
				} catch (IOException e) {
					// The loop is stopped before reporting, and the disconnect message is posted
					// only while a handler is still set.
					ReceiverThreadStop();
					LOG.e(TAG, e.toString());
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
				}
			}

			return;
		}

		public void ReceiverThreadStop() {
			m_bRunning = false;
			// An interrupt does not unblock a socket read. close() also closes the socket, which
			// makes a blocked read fail with an IOException; that failure is reported as NETWORK_ERROR_DISCONNECT if a
			// handler is still set.
			ReceiverThread.this.interrupt();
		}
	}

	/**
	 * Checks that the frame header and its declared data both fit in the buffer. The subtraction
	 * form avoids int overflow for huge sizes: with a 1000-byte buffer and a 40-byte header, 960
	 * passes and 961 fails.
	 */
	private static boolean isFrameInBuffer(enoth_frame_header frame, byte[] buffer) {
		int frameSize = frame.getFrameSize();
		return frameSize >= 0 && frame.getSize() <= buffer.length
				&& frameSize <= buffer.length - frame.getSize();
	}

	private void FRAME_AUDIO(enoth_frame_header frame, byte[] buffer) {
		if(!isFrameInBuffer(frame, buffer))
			return;
		// Audio frames are dropped entirely unless NetworkLive.g_bAudioPlay is set.
		if(NetworkLive.g_bAudioPlay == true) {
			// The first frame fixes the base second; a base of 0 counts as unset, so a frame whose
			// second is 0 does not fix it.
			if(m_iAudioTime == 0)
				m_iAudioTime = frame.getFrameSec();
			
			if((frame.getFrameType() & 0x10000) != 0) {
				LOG.d(TAG, "AUDIO PCM ch : "+frame.getChannel()+" - frame size : "+frame.getFrameSize()+" sec : "+Math.abs(m_iAudioTime-frame.getFrameSec())+ frame.getStreamType()+"   :"+frame.getFrameSec());
				byte[] temp = new byte[frame.getFrameSize()];
				System.arraycopy(buffer, frame.getSize(), temp, 0, frame.getFrameSize());
				
				// PCM data is queued with its distance from the base: base 1000 and frame second
				// 1003 give 3, and so does frame second 997, because the absolute value is taken.
				NetworkLive.putAudioQueue(temp, Math.abs(m_iAudioTime-frame.getFrameSec()));
			} else if((frame.getFrameType() & 0x20000) != 0) {
				byte[] temp = new byte[frame.getFrameSize()];
				System.arraycopy(buffer, frame.getSize(), temp, 0, frame.getFrameSize());
				
				// ADPCM is handed to the native decoder with the same relative second instead of
				// being queued.
				NativeFunction.audioDecoding(temp, frame.getFrameSize(), Math.abs(m_iAudioTime-frame.getFrameSec()));
				LOG.d(TAG, "AUDIO ADPCM ch : "+frame.getChannel()+" - frame size : "+frame.getFrameSize()+" sec : "+Math.abs(m_iAudioTime-frame.getFrameSec())+" seq: "+frame.getSeq());
			}else if((frame.getFrameType() & 0x40000) != 0) {
				LOG.d(TAG, "AUDIO G723 ch : "+frame.getChannel()+" - frame size : "+frame.getFrameSize()+" sec : "+Math.abs(m_iAudioTime-frame.getFrameSec())+ frame.getStreamType()+"   :"+frame.getFrameSec());
				byte[] temp = new byte[frame.getFrameSize()];
				System.arraycopy(buffer, frame.getSize(), temp, 0, frame.getFrameSize());
			}
		}
	}

	private void FRAME_MJPEG(enoth_frame_header frame, byte[] buffer) {
		byte[] temp;
		// The long cast keeps seconds × 1000 from overflowing int; second 5 with 250 ms gives
		// 5250.
		long time = (frame.getFrameSec()*(long)1000)+frame.getFrameMs();

		if(!isFrameInBuffer(frame, buffer))
			return;
		temp = new byte[frame.getFrameSize()];
		System.arraycopy(buffer, frame.getSize(), temp, 0, frame.getFrameSize());
		
		
		// The frame's DST flag sets the shared NetworkLive.DST label, so the last frame handled
		// decides it.
		if(frame.getDstTime()==1) {
			NetworkLive.DST = "DST";
		}else {
			NetworkLive.DST = "";
		}
		
		if(m_Handler != null) {
			
			// The frame goes to the general queue unless the play mode is 34 or 17, HD display is
			// off and multi mode is 1; in that case it goes to the H.264 queue with the FPS fixed
			// at 2.
			if((NetworkLive.g_iPlayMode != 34 && NetworkLive.g_iPlayMode != 17) ||
					NetworkLive.g_bHD_Display == true || NetworkLive.g_iPlayMultiMode != 1) {
				NetworkLive.putQueue(temp, 131072, frame.getChannel(),
						frame.getFrameHsize(), frame.getFrameVsize(),
						frame.getEventType(), time, false);
				}else {
				NetworkLive.g_iChannelFPS = 2;
				NetworkLive.putFrameH264Queue(temp, 131072, frame.getChannel(),
						frame.getFrameHsize(), frame.getFrameVsize(),
						frame.getEventType(), time, false);
			}
		}else {
			// Without a handler, MJPEG frames always take the H.264 queue path with the FPS fixed
			// at 2.
			NetworkLive.g_iChannelFPS = 2;
			NetworkLive.putFrameH264Queue(temp, 131072, frame.getChannel(),
					frame.getFrameHsize(), frame.getFrameVsize(),
					frame.getEventType(), time, false);
		}

	}
	

	
	private void FRAME_H264(enoth_frame_header frame, byte[] buffer) {
		byte[] temp;

		// The first H.264 frame starts the one-second measuring window.
		if(m_iH264Time == 0)
			m_iH264Time = System.currentTimeMillis();
		
		// When at least 1000 ms have passed, the accumulated count becomes the published FPS and a
		// new window starts with the count at 1.
		if(System.currentTimeMillis()-m_iH264Time>=1000)
		{
			NetworkLive.g_iChannelFPS = pps_count;
			LOG.d(TAG, "PPS:"+pps_count+":("+(System.currentTimeMillis()-m_iH264Time)+")");
			m_iH264Time = System.currentTimeMillis();
			pps_count = 1;
		}
		else
			pps_count+=1;
		

		// The frame is counted before the size check, so a frame rejected by isFrameInBuffer still
		// adds to the FPS count.
		int tempPayLoadSize = frame.getFrameSize();
		if(!isFrameInBuffer(frame, buffer))
			return;

		long time = (frame.getFrameSec()*(long)1000)+frame.getFrameMs();
		
		temp = new byte[tempPayLoadSize];

		System.arraycopy(buffer, frame.getSize(), temp, 0, tempPayLoadSize);

		if(frame.getDstTime()==1)
			NetworkLive.DST = "DST";
		else
			NetworkLive.DST = "";

		// bit 0x0100 marks a key frame
		if((0x0100 & frame.getFrameType())!=0) {
			NetworkLive.putFrameH264Queue(temp, 65536, frame.getChannel(), 
					frame.getFrameHsize(), frame.getFrameVsize(), 
					frame.getEventType(), time, true);
		} else {
			NetworkLive.putFrameH264Queue(temp, 65536, frame.getChannel(), 
					frame.getFrameHsize(), frame.getFrameVsize(), 
					frame.getEventType(), time, false);
		}
	}
	
	/**
	 * Messages are posted 10 ms late. After a NETWORK_ERROR_DISCONNECT (connection error) message the handler is
	 * dropped, so every later callback, including further errors, is discarded until changeHandler
	 * sets a new one.
	 */
	public void CallbackMessage(Message message) {
		if(m_Handler != null) {
			m_Handler.sendMessageDelayed(message, RECEIVE_SLEEP);
			if(message.what == NetworkDefine.NETWORK_ERROR_DISCONNECT) {
				m_Handler = null;
			}
		}
	}
	
	/**
	 * Sends a calendar request with fixed local start and end values 86,400 seconds apart, a time
	 * unit of 3, and every video entry set to -1.
	 */
	public synchronized void reqCalendar(){
		new enoth_res_devinfo();
		new enoth_res_dvrinfo();
		packet_header hdr = new packet_header();
		enoth_req_calendar req = new enoth_req_calendar();

		hdr.setVersion(0);
		hdr.setSize(req.getSize());
		hdr.setPayload(NetworkDefine.ENOTH_REQ_CALENDAR);

		req.setLocalStart(1367342622);
		req.setLocalEnd(1367429022);
		req.setTimeunit(3);

		// Entries are set by list position 0 to n-1, not by the channel numbers stored in
		// m_arrChannel.
		for(int i=0;i<m_arrChannel.size();i++) {
			req.setVideo(i, (short) -1);
		}

		try {
			Arrays.fill(m_bySendBuffer, (byte)0);
			System.arraycopy(hdr.getByte(), 0, m_bySendBuffer, 0, hdr.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, hdr.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, hdr.getSize()+req.getSize());
			m_BufferedWriter.flush();
			
			LOG.v(TAG, "Calendar send:"+m_arrChannel.size());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
	
	/**
	 * Logs the calendar response: the fixed record is parsed from offset 0 and the per-channel
	 * data is taken from byte 32 onward.
	 */
	public void resCalendar(int PacketSize, byte[] buffer) {
		enoth_res_calendar res = new enoth_res_calendar();
		// A packet shorter than 32 bytes gives an empty data array instead of a negative length.
		byte[] rcv = new byte[Math.max(PacketSize-32, 0)];
		System.arraycopy(buffer, 32, rcv, 0, rcv.length);
		
		res.setValueAll(buffer, 0);
		
		int totalChannel = res.getTotalChannel();
		
		LOG.e(TAG, "Calendar Result:"+res.getResult());
		LOG.e(TAG, "Calendar Timeunit:"+res.getTimeunit());
		LOG.e(TAG, "Calendar TotalCh:"+totalChannel);
		LOG.e(TAG, "Calendar ReqTime:"+res.getReqTime());
		
		int k = 0;
		// Walks one hour of 60 minutes with one byte per channel per minute, so byte k is minute
		// j, channel l, with k = j × totalChannel + l; with 4 channels at most 240 bytes are read,
		// and fewer if the data is shorter.
		for(int i=0;i<1;i++)
		{
			for(int j=0;j<60;j++)
			{
				for(int l=0;l<totalChannel && k<rcv.length;l++)
				{
					LOG.e(TAG, "Calendar-"+l+"- H:"+i+"M:"+j+" DATA:"+(int)rcv[k]);
					k++;
				}
			}
		}
		
		// Only a completion notice is posted; the calendar data itself is logged but not passed to
		// the handler.
		CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CALENDAR));
	}
}
