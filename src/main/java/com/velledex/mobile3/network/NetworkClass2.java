/*
 * Keeps one TCP connection to a recording device that speaks a framed binary protocol. Request
 * methods build each request in a shared send buffer and write it out, and a background
 * ReceiverThread reads a 32-byte packet header, then the payload it announces, and dispatches on
 * the payload type. Results reach a UI Handler through CallbackMessage, and video frames go into
 * bounded queues that consumers poll. The expected order is connect, sendLogin, then sendSvcInfo
 * with the SID from the login reply; the service-info reply sends reqDevInfo by itself, and the
 * device-info reply sends reqLiveEvent. setQueue must run before frames arrive, and the
 * synchronized request methods keep writers from interleaving in the shared buffer.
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
import com.velledex.mobile3.protocol.enoth_req_channel;
import com.velledex.mobile3.protocol.enoth_req_config;
import com.velledex.mobile3.protocol.enoth_req_devinfo;
import com.velledex.mobile3.protocol.enoth_req_event;
import com.velledex.mobile3.protocol.enoth_req_frame;
import com.velledex.mobile3.protocol.enoth_req_live_control;
import com.velledex.mobile3.protocol.enoth_req_pb_control;
import com.velledex.mobile3.protocol.enoth_req_relay_control;
import com.velledex.mobile3.protocol.enoth_req_svc_info;
import com.velledex.mobile3.protocol.enoth_res_config;
import com.velledex.mobile3.protocol.enoth_res_devinfo;
import com.velledex.mobile3.protocol.enoth_res_dvrinfo;
import com.velledex.mobile3.protocol.enoth_res_relay_control;
import com.velledex.mobile3.protocol.enoth_res_svc_info;
import com.velledex.mobile3.protocol.enoth_video_stream_info;
import com.velledex.mobile3.protocol.packet_header;
import com.velledex.mobile3.protocol.ptz_cmd;
import com.velledex.mobile3.protocol.ptz_preset;
import com.velledex.mobile3.queue.FrameQueue;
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
import java.util.Iterator;
import java.util.concurrent.LinkedBlockingQueue;

public class NetworkClass2{

	private final String TAG = "NetworkClass2";
	/**
	 * The address is set by connect, and the ID and password by sendLogin; reqLogin reads the
	 * stored credentials when it builds the login packet.
	 */
	private String m_strIpAddress, m_strId, m_strPassword;
	private Socket m_Socket;
	/**
	 * m_iMaxChannel is set from the service-info reply's total video count. m_iSocketIndex goes
	 * out as arg1 of most handler messages so one handler can tell connections apart, and it also
	 * indexes NetworkLive.FDST.
	 */
	private int m_iPort, m_iMaxChannel, m_iSocketIndex;
	/**
	 * Holds the SID from the most recent login reply (resLogin) or the one passed to sendSvcInfo,
	 * whichever came last.
	 */
	private byte[] m_bySid;
	/**
	 * Start time in milliseconds of the current one-second H264 frame-rate window; 0 until the
	 * first H264 frame arrives.
	 */
	private long m_iH264Time;
	/**
	 * Per-channel PTZ support, built anew by each service-info reply with one entry per video
	 * channel; null until that reply has been parsed.
	 */
	private boolean  m_bPTZ[];
	
	private int TIMEOUT = 10;
	/**
	 * Second field of the first audio frame played on this connection, 0 while unset; later audio
	 * frames are timed as the absolute difference from it.
	 */
	private int m_iAudioTime;

	/**
	 * Relay states from the latest relay-control reply, handed to listeners as they are; null
	 * until the first such reply.
	 */
	private byte[] mRelayState;
	/**
	 * Number of relays, taken from the device-info reply's total_relay; passed to listeners with
	 * each state change.
	 */
	private int mRelayCount = 0;
	/**
	 * Set by reqRecEvent and cleared at the end of resRecEvent, so only a record-event reply that
	 * follows a request reaches the handler.
	 */
	private boolean requestRecordEvent;
	
	/**
	 * Relay listeners are called on the receiver thread, from sendChangeRelayState. The list is
	 * created here and nothing reassigns it.
	 */
	private ArrayList<NetworkClass.onRelayListener> mRelayListenerList = new ArrayList<NetworkClass.onRelayListener>();
	
	/**
	 * Duplicates are not filtered, so a listener added twice is notified twice per change.
	 */
	public void setRelayListener(NetworkClass.onRelayListener l){
		if(mRelayListenerList != null){	
			mRelayListenerList.add(l);
		}
	}
	
	/**
	 * ArrayList.remove drops only the first matching entry; any exception is swallowed.
	 */
	public void removeRelayListener(NetworkClass.onRelayListener l){
		
		try{
			if(mRelayListenerList != null)
				mRelayListenerList.remove(l);
		}catch(Exception e){
			
		}
	}
	
	public int getRelayCount(){
		return mRelayCount;
	}

	
	/**
	 * Returns the stored array itself, so a caller who changes it also changes what later
	 * getRelaystate calls return.
	 */
	public byte[] getRelaystate(){
		return mRelayState;
	}
	
	/**
	 * Runs on the receiver thread for each relay-control reply. The field is overwritten even when
	 * relay is null, but listeners are notified only for a non-null array, each with mRelayCount
	 * and the new states.
	 */
	private void sendChangeRelayState(byte[] relay){
		mRelayState = relay;
		if(mRelayListenerList != null){	
			int iSize = mRelayListenerList.size();
			for(int i = 0; i < iSize; i++){
				// 메시지 송신(changeRelayState)
				if(mRelayState != null){
					mRelayListenerList.get(i).changeRelayState(mRelayCount,mRelayState);
				}
			}	
		}
	}
	
	/**
	 * Target of every CallbackMessage. It becomes null once a disconnect message has been posted,
	 * and that also moves MJPEG frames from the per-channel queues to the H264 queue.
	 */
	private Handler m_Handler;

	private ReceiverThread m_ReceiverThread;
	private BufferedInputStream m_BufferedReader;
	private BufferedOutputStream m_BufferedWriter;
	
	/**
	 * One 2048-byte buffer serves every outgoing request. Each builder zero-fills it first and is
	 * synchronized, and a request longer than 2048 bytes makes System.arraycopy throw.
	 */
	private byte m_bySendBuffer[] = new byte[2048];
	/**
	 * Holds one payload at a time; the receiver treats an announced payload size larger than this
	 * as a fatal error.
	 */
	private byte m_byReceiveBuffer[] = new byte[NetworkDefine.MAX_RECEIVE_BUFFER];

	/**
	 * One bounded queue per position in m_arrChannel, indexed by position rather than by channel
	 * number.
	 */
	private LinkedBlockingQueue<FrameQueue> m_FrameQueue[];
	/**
	 * A single bounded queue shared by all channels. It receives H264 frames, and MJPEG frames
	 * when no handler is set.
	 */
	private LinkedBlockingQueue<FrameQueue> g_FrameH264Queue;
	/**
	 * The channel numbers this connection serves. The caller's list is kept by reference, and the
	 * request builders and queue lookups read it each time.
	 */
	private ArrayList<Integer> m_arrChannel;

	// SOCKET
	private static final int RECEIVE_SLEEP = 10;

	/**
	 * Also turns callbacks back on after a disconnect has cleared the handler, and sends MJPEG
	 * frames back to the per-channel queues.
	 */
	public void changeHandler(Handler newHandler) {
		m_Handler = newHandler;
	}

	/**
	 * Opens no socket and creates no queues; setQueue and connect must follow.
	 */
	public  NetworkClass2(Handler mainHandler, int socketNum, ArrayList<Integer> arrChannel) {

		m_iSocketIndex = socketNum;
		m_Handler = mainHandler;
		m_arrChannel = arrChannel;
	}

	public String getAddress() {
		return m_strIpAddress;
	}

	public int getPort() {
		return m_iPort;
	}

	public byte[] getSID() {
		return m_bySid;
	}

	/**
	 * Each queue holds up to 30 frames. Calling this again replaces all queues and drops any
	 * queued frames. Before the first call, putQueue prints an exception and drops the frame,
	 * while putFrameH264Queue drops it silently.
	 */
	public void setQueue(){
		m_FrameQueue = new LinkedBlockingQueue[m_arrChannel.size()];

		for ( int i=0; i<m_arrChannel.size(); i ++ ){
			m_FrameQueue[i] = new LinkedBlockingQueue<FrameQueue>(30); 
		}
		g_FrameH264Queue = new LinkedBlockingQueue<FrameQueue>(30); 		
	}

	/**
	 * channel is a position in m_arrChannel, and the stored frame gets the real channel number
	 * through m_arrChannel.get(channel). A position of -1 (channel not served) throws inside the
	 * try, so the frame is dropped and the stack trace printed.
	 */
	public void putQueue(byte data[], int lengh, int channel, int width, int height, int eventType, long time, boolean key){

		try {
			if ( m_FrameQueue[channel] != null ){
				// On a full queue everything is discarded rather than only the oldest frame, so
				// the consumer starts again from the newest frame.
				if ( m_FrameQueue[channel].size() >= 30 ){
					m_FrameQueue[channel].clear();

					LOG.e(TAG, m_iSocketIndex + " - FrameQueue["+channel+"] - FULL... clear...");
				}	

				m_FrameQueue[channel].offer(new FrameQueue(data, lengh, m_arrChannel.get(channel), height, width, eventType, time, key));					
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	/**
	 * channel here is the real channel number. When 30 frames are queued, all non-I-frames are
	 * removed first. If all 30 are I-frames nothing is removed, offer returns false and the new
	 * frame is lost. Example: 30 queued with 2 I-frames leaves 2, and the new frame makes 3.
	 */
	public synchronized void putFrameH264Queue(byte data[], int lengh, int channel, int width, int height, int eventType, long time, boolean key){

		try {
			if ( g_FrameH264Queue != null ){
				if ( g_FrameH264Queue.size() >= 30 ){
					removeFraneH264Queue();
					LOG.e(TAG, "FrameH264Queue["+channel+"] - FULL..." + g_FrameH264Queue.size());				
				}	
				g_FrameH264Queue.offer(new FrameQueue(data, lengh, channel, height, width, eventType, time, key));					
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	/**
	 * Takes a channel number and maps it to a queue position. An unknown channel gives position
	 * -1, and the exception is caught, so the result is null; it is also null for an empty queue,
	 * and the call never blocks.
	 */
	public FrameQueue getQueue(int channel){
		FrameQueue frameQueue = null;
		try {
			int index = m_arrChannel.indexOf(channel);
			frameQueue = m_FrameQueue[index].poll();
		} catch( Exception e ){

		}

		return frameQueue;		
	}

	/**
	 * Non-blocking; null when the queue is empty or setQueue has not run.
	 */
	public FrameQueue getFrameH264Queue(){
		FrameQueue frameQueue = null;
		try {
			frameQueue = g_FrameH264Queue.poll();
		} catch( Exception e ){		}

		return frameQueue;		
	}

	/**
	 * Returns 0 for a channel number not in m_arrChannel or before setQueue.
	 */
	public int getQueueSize(int channel){					
		int size = 0;

		try {
			int index = m_arrChannel.indexOf(channel);
			size = m_FrameQueue[index].size();				
		} catch( Exception e ){		}

		return size;
	}

	public int getFrameH264QueueSize(){					
		int size = 0;
		try {
			size = g_FrameH264Queue.size();				
		} catch( Exception e ){		}
		return size;
	}

	/**
	 * Clears the queues but keeps them. Before setQueue the null array throws at its length, so
	 * the H264 queue is not cleared either.
	 */
	public void removeQueue(){

		try {
			for ( int i=0; i<m_FrameQueue.length; i ++ ){
				m_FrameQueue[i].clear();
			}
			if ( g_FrameH264Queue != null ){
				g_FrameH264Queue.clear();
			}
		} catch (Exception e) {
			e.printStackTrace();			
		}
	}

	
	
	// Drops every queued frame that is not an I-frame
	public void removeFraneH264Queue(){

		// The iterator's remove works while producers and consumers keep using the queue. Only
		// frames flagged as I-frames survive, and frames taken by a concurrent poll may simply be
		// skipped.
		if ( g_FrameH264Queue != null ){
			Iterator<FrameQueue> it = g_FrameH264Queue.iterator();
			while(it.hasNext()){
				FrameQueue object = it.next();	
				boolean bkey = object.getIFrame();
				if(!bkey){
					it.remove();
				}
			}
		}
	}

	/**
	 * Returns 0 on success, -2 on an IOException (including a 10-second connect timeout), and -1
	 * on an unknown host or any other exception. The receiver thread starts at once, so replies
	 * are handled from this point on.
	 */
	public int connect(String strIP, int iPort) {

		int iError = -1;
		m_strIpAddress = strIP;
		m_iPort = iPort;

		try {
			m_Socket = new Socket();
			m_Socket.connect(new InetSocketAddress(InetAddress.getByName(m_strIpAddress), m_iPort), 10000);

			m_BufferedReader = new BufferedInputStream(m_Socket.getInputStream());
			m_BufferedWriter = new BufferedOutputStream(m_Socket.getOutputStream());
			m_ReceiverThread = new ReceiverThread();
			m_ReceiverThread.start();

			iError = 0;
		} catch (UnknownHostException e) {
		} catch (IOException e) {
			iError = -2;
		} catch (Exception e) {
		}

		return iError;
	}
	
	
	/**
	 * A header-only packet with size 0 and no connect header. A write failure is only printed; no
	 * disconnect message is posted.
	 */
	public synchronized void sendKeepAlive() {
		packet_header m_PacketHeader;
		m_PacketHeader = new packet_header();

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(0);					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_KEEPALIVE);		
		try{
			Arrays.fill(m_bySendBuffer, (byte) 0);
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize());
			m_BufferedWriter.flush();			
			LOG.d(TAG,"sendKeepAlive:"+m_strIpAddress);
		} catch (Exception e) {
			e.printStackTrace();
		} 
	}

	/**
	 * The return value only says the bytes were written. The login outcome arrives later as a
	 * handler message whose what is the device's result code.
	 */
	public boolean sendLogin(String strId, String strPassword) {

		m_strId = strId;
		m_strPassword = strPassword;

		return reqLogin();
	}

	/**
	 * The SID is stored for getSID and sent in the connect header that starts the service-info
	 * request.
	 */
	public boolean sendSvcInfo(byte[] bySid) {

		m_bySid = bySid;

		return reqSvcInfo(bySid);
	}

	public boolean sendDevInfo() {	
		return reqDevInfo();
	}

	public boolean sendLiveEvent() {
		return reqLiveEvent();
	}

	public boolean sendRecEvent(boolean request){
		return reqRecEvent(request);
	}
	
	/**
	 * Request type 0 is live. The start time of 0 is ignored, because reqLive sets a start time
	 * only for playback.
	 */
	public boolean sendLiveStart(int streamType) {
		return reqLive(0, streamType, 0);
	}
	
	public void sendLiveH264Start(int channel, byte[] sid) {
		reqHVideoStream(channel,sid );
	}

	public boolean sendLiveRestart(ArrayList<Integer> arrChannel) {	
		return reqLiveControl(arrChannel, 4, -1);
	}

	public boolean sendLivePause(ArrayList<Integer> arrChannel) {	
		return reqLiveControl(arrChannel, 2, -1);
	}

	public boolean sendLiveStreamChange(ArrayList<Integer> arrChannel, int nStream) {	
		return reqLiveControl(arrChannel, 64, nStream);
	}

	public boolean sendLiveStop() {	
		return reqLiveControl(m_arrChannel, 1, -1);
	}

	/**
	 * Request type 1 asks for recorded frames starting at time, which reqLive writes into the
	 * frame request.
	 */
	public boolean sendPlayBackStart(int streamType, int time) {
		return reqLive(1, streamType, time);
	}

	/**
	 * These playback codes never read the channel list, so null is passed.
	 */
	public boolean sendPlayBackStop() {
		return reqPlayBackControl(null, 32, 0, 0);
	}

	public boolean sendPlayBackPause() {
		return reqPlayBackControl(null, 16, 0, 0);
	}

	public boolean sendPlayBackRestart() {
		return reqPlayBackControl(null, 64, 0, 0);
	}

	/**
	 * Backward and forward differ only in the direction value, 1 or 0; reqPlayBackControl sends
	 * the speed with it.
	 */
	public boolean sendPlayBackBackward(int speed) {
		return reqPlayBackControl(null, 4, 1, speed);
	}

	public boolean sendPlayBackForward(int speed) {

		return reqPlayBackControl(null, 4, 0, speed);
	}

	public boolean sendPlayBackStreamChange(ArrayList<Integer> arrChannel, int nStream) {


		return reqPlayBackControl(arrChannel, 256, nStream, 0);
	}

	public boolean sendPlayBackTimeChange(ArrayList<Integer> Channel, int nTime) {

		return reqPlayBackControl(Channel, 128, nTime, 0);
	}

	public boolean sendPlayBackAudioOn(ArrayList<Integer> Channel, int bEnable) {

		return reqPlayBackControl(Channel, 1, bEnable, 0);
	}

	public boolean sendCGICall2(String arg) {
		return reqCGICall(arg);
	}

	public void sendPTZController(int channel, int cmd, byte control, byte nSpeed, int orientation) {
		PTZController(channel, cmd, control, nSpeed, orientation);
	}

	public void sendPTZStop(int channel) {
		PTZStop(channel);		
	}	

	public void sendPTZPreset(int channel, int presetNumber, boolean save) {
		PTZPreset(channel,presetNumber,save);		
	}

	public void sendPTZEsc(int channel) {
		PTZESC(channel);		
	}

	public void sendPTZEnter(int channel) {
		PTZEnter(channel);		
	}
	
	public void sendPTZHome(int channel) {
		PTZHome(channel);		
	}

	public void sendPTZRF(int channel) {
		PTZRF(channel);		
	}

	public void sendPTZFar(int channel) {
		PTZFar(channel);		
	}

	public void sendPTZNear(int channel) {
		PTZNear(channel);		
	}

	public void sendRelay(int id,boolean relayOn) {
		relay(id,relayOn);	
	}
	
	public boolean[] getPTZ(){
		return m_bPTZ;
	}

	/**
	 * Stopping the thread sets its flag and interrupts it, but an interrupt does not end a
	 * blocking socket read; closing the socket makes that read throw. That IOException path can
	 * still post a disconnect message after close. Queues, handler and streams are left as they
	 * are, so later sends fail with IOException.
	 */
	public void close() {
		if ( m_ReceiverThread != null )  {
			m_ReceiverThread.ReceiverThreadStop();
			m_ReceiverThread = null;
		}
		try {
			if ( m_Socket != null ) {
				m_Socket.close();        
				m_Socket = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Packet layout: connect header carrying only the magic, then the packet header, then the
	 * login body. The packet header's size field counts only the body, while the bytes written
	 * include all three parts.
	 */
	private synchronized boolean reqLogin() {

		boolean bResult = false;
		connect_header m_ConnectHeader = new connect_header();
		enoth_login m_EnothLogin = new enoth_login();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		m_ConnectHeader.setMagic("ENOTH");

		m_PacketHeader.setVersion(0);
		// The size field counts only the body that follows the packet header; the receiver reads
		// the same field back with getNextSize.
		m_PacketHeader.setSize(m_EnothLogin.getSize());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_LOGIN);		

		m_EnothLogin.setLoginType(0);
		m_EnothLogin.setId(m_strId);
		m_EnothLogin.setPw(m_strPassword);

		LOG.d("NetworkClass2", "Login ADDRESS:"+m_strIpAddress);
		LOG.d("NetworkClass2", "Login PORT:"+m_iPort);
		LOG.d("NetworkClass2", "Login ID:"+m_strId);

		System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0, m_ConnectHeader.getSize());
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());	
		System.arraycopy(m_EnothLogin.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize() + m_PacketHeader.getSize(), m_EnothLogin.getSize());

		try {

			m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize() + m_PacketHeader.getSize() + m_EnothLogin.getSize());
			m_BufferedWriter.flush();
			bResult = true;

		} catch (IOException e) {
			e.printStackTrace();
			bResult = false;
		}

		return bResult;
	}

	/**
	 * Runs on the receiver thread. It reads the login reply from offset 0 and replaces m_bySid
	 * with the returned SID before the caller posts it with result code 0.
	 */
	private  int resLogin(byte[] byReceiveBuffer) {

		enoth_login_result m_EnothLoginResult = new enoth_login_result();


		m_EnothLoginResult.setValueAll(byReceiveBuffer, 0);
		m_bySid = m_EnothLoginResult.getSid();					
		int result = m_EnothLoginResult.getLoginResult();

		LOG.d("NetworkClass2",
				"sid(" + m_bySid.length + ") : "
						+ new String(m_bySid, 0, m_bySid.length).trim());
		LOG.d("NetworkClass2", "login_type : "
				+ m_EnothLoginResult.getLoginType());
		LOG.d("NetworkClass2", "login_result : "
				+ result);

		return result;
	}

	// Sends a CGI request as a config packet
	private synchronized boolean reqCGICall(String strMessage) {

		boolean bResult = false;		
		enoth_req_config m_EnothReqConfig = new enoth_req_config();		
		packet_header m_PacketHeader = new packet_header();		
		Arrays.fill(m_bySendBuffer, (byte)0);

		m_PacketHeader.setVersion(0);
		// Both size fields use the character count, which equals the encoded byte count only when
		// every character encodes to one byte. The packet also has to fit the 2048-byte send
		// buffer.
		m_PacketHeader.setSize(m_EnothReqConfig.getSize() + strMessage.length());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_CGICALL);
		m_EnothReqConfig.setCmd(3);
		m_EnothReqConfig.setFileSize(strMessage.length());

		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize()); 
		System.arraycopy(m_EnothReqConfig.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqConfig.getSize());
		System.arraycopy(strMessage.getBytes(), 0, m_bySendBuffer, m_PacketHeader.getSize() + m_EnothReqConfig.getSize(), strMessage.length());


		try {	

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + m_EnothReqConfig.getSize() + strMessage.length());
			m_BufferedWriter.flush();	
			bResult = true;

		} catch (IOException e) {
			bResult = false;
			e.printStackTrace();
		}	

		return bResult;
	}

	// Parses the CGI response and reports the channel names
	private void resCGICall(byte[] byReceiveBuffer) {

		enoth_res_config m_ENothResConfig = new enoth_res_config();
		m_ENothResConfig.setValueAll(byReceiveBuffer, 0);
		 String strChannelName = "";

		try {

			// Text is parsed only when the result field is 1 and the file size is positive; any
			// other reply gives the default channel names below.
			if ( m_ENothResConfig.getResult() == 1 && m_ENothResConfig.getFileSize() > 0){

				byte[] byMessage = new byte[m_ENothResConfig.getFileSize()];
				// The receiver has already stripped the packet header, so the text starts right
				// after the config struct.
				System.arraycopy(byReceiveBuffer, m_ENothResConfig.getSize(), byMessage, 0, m_ENothResConfig.getFileSize());

				String strCGIData = new String(byMessage, 0, m_ENothResConfig.getFileSize()).trim();
				String regex = "\\.";
				// temp is split on dots, and its first token tells a camera-name reply from any
				// other. temp2 splits the text into alternating key and value tokens.
				String[] temp = strCGIData.split(regex);
				String[] temp2 = strCGIData.split("\\s+|\\=");
				// Example with channels 1 and 2: "cam.ch1.name=Front cam.ch2.name=Back" gives 4
				// tokens, and 4/2 equals 2 channels. Keys equal to "cam.ch<n>.name" are skipped,
				// leaving "Front Back ".
				if(temp[0].equals("cam") && temp2.length/2 == m_arrChannel.size()){
					
					for ( int i= 0; i<temp2.length ; i ++ ){
						String strCheckName = "cam.ch" + m_arrChannel.get(i/2) + ".name";
						if (!temp2[i].equals(strCheckName)) {
							strChannelName += temp2[i] + " ";
						}
					}
					LOG.e(TAG, "Channel:" + temp2.length);
					LOG.d(TAG, strChannelName);
					
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, m_iSocketIndex, 0, strChannelName));

				}else if(temp[0].equals("cam")){

					for (int i = 0; i < m_arrChannel.size(); i++) {
						strChannelName += "CAM" + m_arrChannel.get(i) + " ";
					}							
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, m_iSocketIndex, 0, strChannelName));

				} else {
					// Only the exact trimmed text SUCCESS posts a message, and it carries no
					// object; other replies are only logged.
					if ( strCGIData.equals("SUCCESS") ){
						CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, m_iSocketIndex, 0));
					}

					LOG.d("NetworkClass2", "CGI:"+strCGIData);
				}

			
			} else{
				// A failed or empty reply still gives the handler one default name per channel.
				for (int i = 0; i < m_arrChannel.size(); i++) {
					strChannelName += "CAM" + m_arrChannel.get(i) + " ";
				}							
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, m_iSocketIndex, 0, strChannelName));
			}

		} catch (Exception e) {
			// Any exception while parsing, such as a file size beyond the receive buffer or an
			// index past the channel list, falls back to default names so the handler still gets a
			// reply.
			strChannelName = "";
			for (int i = 0; i < m_arrChannel.size(); i++) {
				strChannelName += "CAM" + m_arrChannel.get(i) + " ";
			}							
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_CGICALL, m_iSocketIndex, 0, strChannelName));

			LOG.e(TAG, "CGICALL Error:"+e.getMessage());
		}
	}

	private synchronized boolean reqSvcInfo(byte[] arySid) {

		boolean bResult = false;
		connect_header m_ConnectHeader = new connect_header();
		enoth_req_svc_info m_EnothReqSvcInfo = new enoth_req_svc_info();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		m_ConnectHeader.setMagic("ENOTH");
		m_ConnectHeader.setSid(arySid);

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqSvcInfo.getSize());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_SVCINFO);		


		System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0, m_ConnectHeader.getSize());
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());

		try {

			// The service-info body is never filled or copied, yet the written length includes its
			// size, so those bytes go out as the zeros left by Arrays.fill.
			m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize()
					+ m_PacketHeader.getSize() + m_EnothReqSvcInfo.getSize());
			m_BufferedWriter.flush();
			bResult = true;

		} catch (IOException e) {
			e.printStackTrace();
		}

		return bResult;

	}

	/**
	 * Reply layout: a service-info struct, then for each video channel a channel-info struct
	 * followed by its getTotalStream() stream-info structs. Example with sizes S, C and V, where
	 * channel 0 has 2 streams: channel 0 at S, its streams at S+C and S+C+V, channel 1 at S+C+2V.
	 */
	private void resSvcInfo(byte[] byReceiveBuffer) {

		int i, j, iOffset = 0;
		enoth_res_svc_info m_EnothResSvcInfo = new enoth_res_svc_info();
		enoth_channel_info m_EnothChannelInfo = new enoth_channel_info();
		enoth_video_stream_info m_EnothVideoStreamInfo = new enoth_video_stream_info();

		m_EnothResSvcInfo.setValueAll(byReceiveBuffer, 0);

		LOG.d("NetworkClass2", "video_channel : " + m_EnothResSvcInfo.getTotalVideo());
		LOG.d("NetworkClass2", "total_audio : " + m_EnothResSvcInfo.getTotalAudio());
		LOG.d("NetworkClass2", "SampleSize : " + m_EnothResSvcInfo.getSampleSize());
		LOG.d("NetworkClass2", "SampleRate : " + m_EnothResSvcInfo.getSampleRate());

		// These are static fields in NetworkLive, shared by all connections; the last reply parsed
		// wins.
		NetworkLive.g_iSampleSize  	= m_EnothResSvcInfo.getSampleSize();
		NetworkLive.g_iSampleRate 	= m_EnothResSvcInfo.getSampleRate();

		iOffset = m_EnothResSvcInfo.getSize();
		m_iMaxChannel = m_EnothResSvcInfo.getTotalVideo();
		
		try {
			
			// A new array for every reply. A channel is marked only inside the stream loop, so a
			// channel with no streams stays false.
			m_bPTZ = new boolean[m_iMaxChannel];
			for (i = 0; i < m_iMaxChannel; i++) {

				m_EnothChannelInfo.setValueAll(byReceiveBuffer, iOffset);
				iOffset += m_EnothChannelInfo.getSize();						

				for (j = 0; j < m_EnothChannelInfo.getTotalStream(); j++) {

					m_EnothVideoStreamInfo.setValueAll(byReceiveBuffer, iOffset);  
					LOG.d("NetworkClass2", "ch" + i + "["+j + "] "
							+ new String(m_EnothVideoStreamInfo.getStreamName(),0, 5)
							+ " iframe : "
							+ m_EnothVideoStreamInfo.getIframeMode()
							+ " activity : "
							+ m_EnothVideoStreamInfo.getActive()
							+ " type : "
							+ Integer.toHexString(m_EnothVideoStreamInfo.getStreamType())
							+ " comp : "
							+ m_EnothVideoStreamInfo.getCompType()
							+ " hsize : "
							+ m_EnothVideoStreamInfo.getHsize()
							+ " vsize : "
							+ m_EnothVideoStreamInfo.getVsize()
							+ " rate : "
							+ m_EnothVideoStreamInfo.getFrate()
							+ " ptz_support :" 
							+ m_EnothChannelInfo.getPtzSupport()
							+ " StreamNumber : "
							+ m_EnothVideoStreamInfo.getStreamNumber());
					
					// Any exception in the walk, such as an offset past the buffer or a stream
					// name shorter than 5 bytes, is swallowed. The handler then gets an array
					// filled up to that point.
					if(m_EnothChannelInfo.getPtzSupport() == 1){
						m_bPTZ[i] = true;
					}

					iOffset += m_EnothVideoStreamInfo.getSize();		
				}
			}
			
		} catch (Exception e) {
			
		}
		
		
		// arg2 is the sum of sample size and sample rate, not either value alone; obj is the PTZ
		// array.
		CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_SVCINFO, m_iSocketIndex, NetworkLive.g_iSampleSize + NetworkLive.g_iSampleRate, m_bPTZ));
		
		// Runs on the receiver thread. Being synchronized, it waits for any send in progress from
		// another thread.
		reqDevInfo();
	}

	private synchronized boolean reqLiveEvent() {

		boolean bResult = false;
		int i;

		enoth_req_event m_EnothReqEvent = new enoth_req_event();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqEvent.getSize());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_EVENT);

		// req_event is indexed by channel number, not by position, and each served channel is set
		// to -1. A channel number past the array's length throws an exception that the IOException
		// catch does not handle.
		for ( i =0; i < ( m_arrChannel.size()  ); i ++ )
			m_EnothReqEvent.req_event[m_arrChannel.get(i)] = -1;

		// write packet
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(m_EnothReqEvent.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqEvent.getSize());

		try {

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + m_EnothReqEvent.getSize());
			m_BufferedWriter.flush();
			bResult = true;

		} catch (IOException e) {
			bResult = false;
			LOG.e("NetworkClass2", "Socket Error 2"+e.getMessage());
		}

		return bResult;
	}

	/**
	 * info_level is fixed at 2. A write failure is swallowed and only gives false, with no
	 * disconnect message.
	 */
	private synchronized boolean reqDevInfo(){
		
		boolean bResult = false;
		enoth_req_devinfo req = new enoth_req_devinfo();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(req.getSize());
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_DEVINFO);

		req.info_level = 2;
		
		// write packet
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

		try {
		
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
			bResult = true;

		} catch (IOException e) {
			
		}

		return bResult;
	}
	
	private void resDevInfo(byte[] byReceiveBuffer){
		
		enoth_res_devinfo res = new enoth_res_devinfo();
		enoth_res_dvrinfo dvr = new enoth_res_dvrinfo();
		// The dvr-info struct is parsed later from the bytes right after this struct.
		res.setValueAll(byReceiveBuffer, 0);

		String DeviceInfo = "";
		
		System.out.println("");
		System.out.printf("model %s, ver(%x:%x)\n" , new String(res.model_name, 0, res.model_name.length).trim() , res.sw_version, res.hw_version); 
		System.out.printf("mac[%d] " , res.net_type); 
		// The six MAC bytes become lowercase hex pairs joined by colons and followed by a space,
		// e.g. "00:1a:2b:3c:4d:5e ".
		for(int i=0; i < 6; i++){
			
			System.out.printf("%02x:" , res.mac[i]&0xFF); 
			DeviceInfo += String.format("%02x", (res.mac[i]&0xFF));
			if(i==5){
				DeviceInfo += " ";
			}else{
				DeviceInfo += ":";
			}
		}
		
		try{
			String swv = String.format("%x", res.sw_version);
			String fwv = String.format("%x", res.hw_version);
			LOG.i(TAG,"Model:" + Integer.parseInt(swv.substring(0,1),16) +"."+Integer.parseInt(swv.substring(1,3),16)+"."+Integer.parseInt(swv.substring(3,5),16)+"."+ Integer.parseInt(swv.substring(5,7),16));
			DeviceInfo += Integer.parseInt(swv.substring(0,1),16)+".";
			DeviceInfo += Integer.parseInt(swv.substring(1,3),16)+".";
			DeviceInfo += Integer.parseInt(swv.substring(3,5),16);
			if(Integer.parseInt(swv.substring(5,7),16)>0){
				DeviceInfo += "." + Integer.parseInt(swv.substring(5,7),16);
			}
			
			DeviceInfo += " ";
			DeviceInfo += Integer.parseInt(fwv.substring(0,1),16)+".";
			DeviceInfo += Integer.parseInt(fwv.substring(1,3),16)+".";
			DeviceInfo += Integer.parseInt(fwv.substring(3,5),16);
			if(Integer.parseInt(fwv.substring(5,7),16)>0){
				DeviceInfo += "." + Integer.parseInt(fwv.substring(5,7),16);
			}
			
			DeviceInfo += " ";
			
		}catch(Exception e){
			
			DeviceInfo += "1.0.0 ";
			DeviceInfo += "1.0.0 ";
		}
		
		LOG.d(TAG,DeviceInfo);
		dvr.setValueAll(byReceiveBuffer, res.getSize());	
		LOG.d(TAG,"total_video " + dvr.total_video);
		LOG.d(TAG,"total_audio " + dvr.total_audio);
		LOG.d(TAG,"total_sensor " + dvr.total_sensor);
		LOG.d(TAG,"total_relay " + dvr.total_relay);
		
		// getRelayCount returns this value, and every relay listener receives it.
		mRelayCount = dvr.total_relay;
		
		// The message carries only the device string in obj, with no socket index, laid out as
		// MAC, software version and hardware version, each followed by a space.
		CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_DEVINFO, DeviceInfo));
		
		// Continues the startup chain on the receiver thread by requesting events for all served
		// channels.
		reqLiveEvent();
	}
	
	/**
	 * Requests one channel with video and audio on and stream NetworkDefine.STREAM. The channel
	 * number is cut to a byte. A write failure posts a disconnect message.
	 */
	private synchronized boolean reqHVideoStream(int channel, byte[] Sid ) {

		boolean bResult = false;
		enoth_req_frame m_EnothReqFrame;
		enoth_req_channel m_EnothLiveChannel;
		packet_header m_PacketHeader = new packet_header();

		m_EnothReqFrame = new enoth_req_frame();
		m_EnothLiveChannel= new enoth_req_channel();

		// CREAT PACKET HEADER
		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqFrame.getSize() + m_EnothLiveChannel.getSize());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_FRAME);

		m_EnothReqFrame.setCh_cnt(1);
		m_EnothReqFrame.setrtspMode(0);	
		
		m_EnothLiveChannel.setReq_type(0);
		m_EnothLiveChannel.setChannel_number((byte)channel);
		m_EnothLiveChannel.setVideo((byte)1);
		m_EnothLiveChannel.setAudio((byte)1);
		m_EnothLiveChannel.setStreamNumber((byte)NetworkDefine.STREAM);

		Arrays.fill(m_bySendBuffer, (byte)0);
		
		// With a SID the frame request starts with a connect header carrying it; without one, the
		// packet header comes first and everything shifts forward by the connect header's size.
		if ( Sid != null ){
			
			connect_header m_ConnectHeader = new connect_header();	    
			m_ConnectHeader.setMagic("ENOTH");
			m_ConnectHeader.setSid(Sid);
			
			System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0, m_ConnectHeader.getSize());
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());	
			System.arraycopy(m_EnothReqFrame.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize()+m_PacketHeader.getSize(), m_EnothReqFrame.getSize());
			System.arraycopy(m_EnothLiveChannel.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize()+m_PacketHeader.getSize()+m_EnothReqFrame.getSize(), m_EnothLiveChannel.getSize());

			try{
				m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize()+m_PacketHeader.getSize()+m_EnothReqFrame.getSize()+m_EnothLiveChannel.getSize());
				m_BufferedWriter.flush();
				bResult = true;
			} catch (IOException e) {
				bResult = false;
				LOG.e("NetworkClass2", "Live 요청 실패 ");
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
			}
		} else{
			// WRITE PACKET
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(m_EnothReqFrame.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqFrame.getSize());
			System.arraycopy(m_EnothLiveChannel.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize()+m_EnothReqFrame.getSize(), m_EnothLiveChannel.getSize());

			try{
				m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize()+m_EnothReqFrame.getSize()+m_EnothLiveChannel.getSize());
				m_BufferedWriter.flush();
				bResult = true;
			} catch (IOException e) {
				bResult = false;
				LOG.e("NetworkClass2", "Live 요청 실패 ");
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
			}
		}

		
		return bResult;

	}
	
	private synchronized boolean reqRecEvent(boolean reqReset) {
		
		boolean bResult = false;
		// Set before sending, so even an early reply is reported. If the send fails the flag stays
		// set, and the next record-event reply is reported.
		requestRecordEvent = true;
		connect_header m_ConnectHeader = new connect_header();	    
		m_ConnectHeader.setMagic("ENOTH");
		// The connect header uses the static NetworkLive.g_bySid, not this connection's m_bySid,
		// and is sent only when reqReset is true.
		m_ConnectHeader.setSid(NetworkLive.g_bySid);
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(0);					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_RECEVENT);

		if(reqReset){
			System.arraycopy(m_ConnectHeader.getByte(), 0, m_bySendBuffer, 0, m_ConnectHeader.getSize());
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, m_ConnectHeader.getSize(), m_PacketHeader.getSize());

			try {	
				m_BufferedWriter.write(m_bySendBuffer, 0, m_ConnectHeader.getSize()+m_PacketHeader.getSize());
				m_BufferedWriter.flush();
				bResult = true;
			} catch (IOException e) {
				bResult = false;
				LOG.e("NetworkClass2", "Socket Error 2"+e.getMessage());
			}

		}else{
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());

			try {	
				m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize());
				m_BufferedWriter.flush();
				bResult = true;
			} catch (IOException e) {
				bResult = false;
				LOG.e("NetworkClass2", "Socket Error 2-1"+e.getMessage());
			} 
		}

		return bResult;
	}
	
	/**
	 * Reads the record-state reply from offset 0. Every field is logged; only the file-system
	 * state and the record start and end times reach the handler.
	 */
	private void resRecEvent(byte[] byReceiveBuffer) {

		enothResRecordState res = new enothResRecordState();
		res.setValueAll(byReceiveBuffer, 0);
		LOG.i(TAG, "recordState:" +res.getRecordState());
		LOG.i(TAG, "totalDiskSlot:" +res.getTotalDiskSlot());
		LOG.i(TAG, "currentRecordSlot:" +res.getCurrentRecordSlot());
		LOG.i(TAG, "totalInternalSlot:" +res.getTotalInternalSlot());
		LOG.i(TAG, "totalGB:" +res.getTotalGB());
		LOG.i(TAG, "usedGB:" +res.getUsedGB());
		// The times arrive in seconds and are cast to long before multiplying by 1000, so values
		// near the int limit do not overflow, as 2,000,000,000 × 1000 would in int.
		LOG.i(TAG, "recStartTime:" +UTILS.getTimeStringUTC((long)res.getRecStartTime()*1000));
		LOG.i(TAG, "recEndTime:" +UTILS.getTimeStringUTC((long)res.getRecEndTime()*1000));

		LOG.i(TAG, "fileSystemState:" +res.getFileSystemState());
		short[] diskusedPercent = res.getDiskUsedPercent();
		// Assumes the usage array holds at least getTotalDiskSlot() entries.
		for(int dint=0;dint < res.getTotalDiskSlot();dint++){
			LOG.i(TAG, "diskUsedPercent["+dint+"]:" +diskusedPercent[dint]);
		}

		// If bit value 2 of the file-system state is set, the start and end times go out as arg1
		// and arg2; otherwise message 32 is posted with zeros.
		if(requestRecordEvent){
			if((res.getFileSystemState() & 2)  != 0){
				CallbackMessage(Message.obtain(m_Handler, NetworkDefine.ENOTH_RES_RECEVENT, res.getRecStartTime(), res.getRecEndTime()));
			}else{
				CallbackMessage(Message.obtain(m_Handler, 32, 0, 0));
			}
		}
		requestRecordEvent = false;
	}

	/**
	 * Builds one frame request listing every served channel with video on and audio off. Only
	 * reqType 0 (live) or 1 (playback with start time) fills the entries; any other value sends
	 * them with default fields.
	 */
	private synchronized boolean reqLive(int reqType, int streamType, int date_time ){

		boolean bResult = false;
		int i;
		enoth_req_frame m_EnothReqFrame;
		enoth_req_channel[] m_EnothLiveChannel = new enoth_req_channel[m_arrChannel.size()];
		packet_header m_PacketHeader = new packet_header();

		m_EnothReqFrame = new enoth_req_frame();

		for ( i = 0; i < m_arrChannel.size(); i ++ ){
			m_EnothLiveChannel[i] = new enoth_req_channel();
		}

		Arrays.fill(m_bySendBuffer, (byte)0);

		m_PacketHeader.setVersion(0);
		// Example: 4 channels with entry size E give a body of frame-request size plus 4E. With an
		// empty channel list, m_EnothLiveChannel[0] throws outside any try.
		m_PacketHeader.setSize(m_EnothReqFrame.getSize() + m_EnothLiveChannel[0].getSize() * m_arrChannel.size() );					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_FRAME);


		m_EnothReqFrame.setCh_cnt(m_arrChannel.size());
		m_EnothReqFrame.setrtspMode(0);

		switch (reqType) {
		case 0 :

			for (i = 0; i < m_arrChannel.size(); i++) {
				m_EnothLiveChannel[i].setReq_type(reqType);
				m_EnothLiveChannel[i].setChannel_number((byte)m_arrChannel.get(i).intValue());
				m_EnothLiveChannel[i].setVideo((byte)1);
				m_EnothLiveChannel[i].setAudio((byte)0);
				m_EnothLiveChannel[i].setStreamNumber((byte)streamType);
			}
		
			break;

		case 1 :

			m_EnothReqFrame.setStartTime(date_time);
			for ( i = 0; i < m_arrChannel.size(); i ++ ){
				m_EnothLiveChannel[i].setReq_type(reqType);
				m_EnothLiveChannel[i].setChannel_number((byte)m_arrChannel.get(i).intValue());
				m_EnothLiveChannel[i].setVideo((byte)1);
				m_EnothLiveChannel[i].setAudio((byte)0);
				m_EnothLiveChannel[i].setStreamNumber((byte)streamType);
			}

			break;
		}

		// write request packet
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(m_EnothReqFrame.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqFrame.getSize());

		// Entry i goes at packet header plus frame request plus E times i, right after the
		// previous entry.
		for ( i = 0; i < m_arrChannel.size(); i ++ ){
			System.arraycopy(m_EnothLiveChannel[i].getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize()
					+ m_EnothReqFrame.getSize() + m_EnothLiveChannel[i].getSize() * i, m_EnothLiveChannel[i].getSize());
		}

		try{
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + m_EnothReqFrame.getSize() + m_EnothLiveChannel[0].getSize() * m_arrChannel.size());
			m_BufferedWriter.flush();
			bResult = true;

		} catch (IOException e) {
			bResult = false;
			LOG.e("NetworkClass2", "Live 요청 실패 ");
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
		}

		return bResult;
	}

	/**
	 * Sends one control entry per channel in arrChannel, which need not be this connection's own
	 * list. An empty list throws when the size is computed, before the try. Codes not listed below
	 * still send their entries with default fields.
	 */
	private synchronized boolean reqLiveControl(ArrayList<Integer> arrChannel, int nControl, int nStream) {

		boolean bResult = false;
		int i;
		enoth_live_control[] m_EnothLiveControl = new enoth_live_control[arrChannel.size()];
		packet_header m_PacketHeader = new packet_header();
		enoth_req_live_control m_EnothReqLiveControl = new enoth_req_live_control();

		for ( i = 0; i < arrChannel.size(); i ++ ){
			m_EnothLiveControl[i] = new enoth_live_control();
		}

		Arrays.fill(m_bySendBuffer, (byte)0);

		// SET PACKET
		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqLiveControl.getSize() + m_EnothLiveControl[0].getSize() * arrChannel.size());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_LIVE_CONTROL);

		m_EnothReqLiveControl.channelCount  = arrChannel.size();


		switch(nControl){

		case 4 :

			for ( i =0; i < arrChannel.size(); i ++ ){
				m_EnothLiveControl[i].setReq(1);
				m_EnothLiveControl[i].setControl(nControl);
				m_EnothLiveControl[i].setChannel(arrChannel.get(i));
			}

			break;

		case 1 :

			for ( i = 0; i < arrChannel.size(); i ++ ){
				m_EnothLiveControl[i].setReq(1);
				m_EnothLiveControl[i].setControl(nControl);
				m_EnothLiveControl[i].setChannel(arrChannel.get(i));
			}
			
			break;

		case 2 :

			for ( i = 0; i < arrChannel.size(); i ++ ){
				m_EnothLiveControl[i].setReq(1);
				m_EnothLiveControl[i].setControl(nControl);
				m_EnothLiveControl[i].setChannel(arrChannel.get(i));
				LOG.d(TAG,m_strIpAddress + " PAUSE:"+arrChannel.get(i));
			}
			break;

		case 64:

			for ( i = 0; i < arrChannel.size(); i ++ ){
				m_EnothLiveControl[i].setReq(1);
				// Code 64 goes out combined with 4, as 68, together with the stream number.
				m_EnothLiveControl[i].setControl(nControl | 4);
				m_EnothLiveControl[i].setChannel(arrChannel.get(i));
				m_EnothLiveControl[i].setNStream(nStream);

				// Audio is switched on only when the new stream is 0 or 1.
				if ( nStream == 1 || nStream == 0 ){
					m_EnothLiveControl[i].setAudio(1);
				}
			}
			
			break;

		default :
			break;
		}

		// write packet
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(m_EnothReqLiveControl.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqLiveControl.getSize());

		for ( i = 0; i < arrChannel.size(); i ++ ){
			System.arraycopy(m_EnothLiveControl[i].getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize() + m_EnothReqLiveControl.getSize()
					+ m_EnothLiveControl[i].getSize() * i, m_EnothLiveControl[i].getSize());
		}


		try {
			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + m_EnothReqLiveControl.getSize() + m_EnothLiveControl[0].getSize() * arrChannel.size());
			m_BufferedWriter.flush();	
			bResult = true;

		} catch (Exception e) {
			bResult = false;
			LOG.e("NetworkClass2", "Socket Error 1"+e.getMessage());
			// The catch handles any exception from the write and posts a disconnect message; the
			// entries are cleared on both paths.
			for ( i = 0; i < arrChannel.size(); i ++ ){
				m_EnothLiveControl[i] = null;
			}
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
		} 

		for ( i = 0; i < arrChannel.size(); i ++ ){
			m_EnothLiveControl[i] = null;
		}

		return bResult;
	}

	/**
	 * One playback-control struct covers every channel; arrChannel is read only for code 256. The
	 * two int arguments mean different things per code: direction or stream or time, and speed.
	 * Any exception, including a null list with code 256, is caught and posts a disconnect
	 * message.
	 */
	private synchronized boolean reqPlayBackControl(ArrayList<Integer> arrChannel, int nControl, int bDirectionOrStreamOrTime, int nSpeedOrStream) {

		boolean bResult = true;
		int i;
		packet_header m_PacketHeader = new packet_header();
		enoth_req_pb_control m_EnothReqPBControl = new enoth_req_pb_control();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(m_EnothReqPBControl.getSize());					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PB_CONTROL);

		switch(nControl){

		case 16 :
			m_EnothReqPBControl.setControl(nControl);

			break;

		case 64 :
			m_EnothReqPBControl.setControl(nControl);

			break;

		case 32 :

			// Codes 32, 256 and 128 post NETWORK_LOADING with an Integer 0 as obj before the
			// packet is written.
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_LOADING, 0));

			m_EnothReqPBControl.setControl(nControl);

			break;

		case 4 :

			// Code 4 goes out combined with 8, as 12, with the direction and speed.
			m_EnothReqPBControl.setControl(nControl | 8);
			m_EnothReqPBControl.setDirection(bDirectionOrStreamOrTime);
			m_EnothReqPBControl.setSpeed(nSpeedOrStream);

			break;

		case 256 :

			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_LOADING, 0));

			m_EnothReqPBControl.setControl(nControl);

			// The stream number is stored per channel number in boolVideoList, cut to a byte.
			for ( i = 0; i < arrChannel.size(); i ++ ){

				m_EnothReqPBControl.boolVideoList[arrChannel.get(i)] = (byte)bDirectionOrStreamOrTime;	
				LOG.i("NetworkClass2",arrChannel.get(i) + " PlayBack StreamChange:"+bDirectionOrStreamOrTime);
			}

			break;

		case 128:
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_LOADING, 0));

			m_EnothReqPBControl.setControl(nControl);
			m_EnothReqPBControl.setChangeTime( bDirectionOrStreamOrTime );
			break;

		case 1:

			LOG.d(TAG, "PlayBack Audio On");
			m_EnothReqPBControl.setControl(nControl);
			m_EnothReqPBControl.setAudioPlay( bDirectionOrStreamOrTime );

			break;

		default :
			break;
		}

		// write packet
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(m_EnothReqPBControl.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), m_EnothReqPBControl.getSize());

		m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + m_EnothReqPBControl.getSize());
		m_BufferedWriter.flush();	

		} catch (Exception e) {
			LOG.e("NetworkClass2","Socket Error 3"+e.getMessage());
			CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
		} 

		return bResult;
	}


	/**
	 * nOrientation picks which axis fields get control and speed. Values 5 and 6 both fill the
	 * focus fields. Any other value sends a packet with no channel or command set. Failures are
	 * swallowed without a disconnect message.
	 */
	private synchronized void PTZController(int channel, int cmd, byte control, byte speed, int nOrientation) {

		ptz_cmd req = new ptz_cmd();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			switch (nOrientation) {
			case 0:
				// Pan
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setPan(control);
				req.setPanSpeed(speed);

				break;

			case 1:
				// Tilt
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setTilt(control);
				req.setTiltSpeed(speed);

				break;

			case 2:
				// Zoom
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setZoom(control);
				req.setZoomSpeed(speed);

				break;			
			case 5:
				// Focus
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setFocus(control);
				req.setFocusSpeed(speed);

				break;		
				
			case 6:
				// Focus
				req.setChannel(channel);
				req.setCMD(cmd);
				req.setFocus(control);
				req.setFocusSpeed(speed);

				break;		
			default :
				break;
			}

			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		

		} catch (Exception e) {
			
		}
	}

	/**
	 * Sends command 1 with only the channel set, using the ptz_cmd layout.
	 */
	private synchronized void PTZStop(int channel) {

		ptz_cmd req = new ptz_cmd();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * Uses the ptz_preset layout. save picks one of two command codes, and the preset number is
	 * cut to a byte.
	 */
	private synchronized void PTZPreset(int channel, int presetnumber, boolean save) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setPresetNumber((byte)presetnumber);
			
			if(save){
				req.setCMD(268435560);
			}else{
				req.setCMD(104);
			}
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * ESC, Enter, Home, RF, Far and Near share one pattern: a ptz_preset packet with only the
	 * channel and a fixed command code, with failures swallowed.
	 */
	private synchronized void PTZESC(int channel) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1003);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	private synchronized void PTZEnter(int channel) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1002);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	private synchronized void PTZHome(int channel) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(102);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	private synchronized void PTZRF(int channel) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(1011);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * The device answers with a relay-control reply, which the receiver passes to every relay
	 * listener.
	 */
	private synchronized void relay(int id,boolean relayOn) {

		enoth_req_relay_control req = new enoth_req_relay_control();
		packet_header m_PacketHeader = new packet_header();

		try {
		
		Arrays.fill(m_bySendBuffer, (byte)0);

		m_PacketHeader.setVersion(0);
		m_PacketHeader.setSize(req.getSize() );					
		m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_RELAY_CONTROL);
		req.setRelayID((byte)id);
		req.setRelayOn(relayOn);
		
		System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0, m_PacketHeader.getSize());
		System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

		m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
		m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	private synchronized void PTZFar(int channel) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(6);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	private synchronized void PTZNear(int channel) {

		ptz_preset req = new ptz_preset();
		packet_header m_PacketHeader = new packet_header();

		Arrays.fill(m_bySendBuffer, (byte)0);

		try {

			m_PacketHeader.setVersion(0);
			m_PacketHeader.setSize(req.getSize() );					
			m_PacketHeader.setPayload(NetworkDefine.ENOTH_REQ_PTZ);

			req.setChannel(channel);
			req.setCMD(5);
			
			// write packet
			System.arraycopy(m_PacketHeader.getByte(), 0, m_bySendBuffer, 0,  m_PacketHeader.getSize());
			System.arraycopy(req.getByte(), 0, m_bySendBuffer, m_PacketHeader.getSize(), req.getSize());

			m_BufferedWriter.write(m_bySendBuffer, 0, m_PacketHeader.getSize() + req.getSize());
			m_BufferedWriter.flush();
		} catch (Exception e) {
			
		}
	}
	
	/**
	 * A two-state reader: state 0 gathers the 32-byte header, and state 1 gathers the payload size
	 * the header announces. Reads may return partial data, so each state adds to iTotalSize until
	 * it is complete.
	 */
	private class ReceiverThread extends Thread {

		/**
		 * Cleared by ReceiverThreadStop or when a read fails or the header is bad, which ends the
		 * loop after the current pass.
		 */
		private boolean m_bRunning = true;

		/**
		 * One header object is reused for every packet and reset before each parse.
		 */
		private packet_header m_PacketHeader;

		public ReceiverThread() {
			m_PacketHeader = new packet_header();
		}

		@Override
		public void run() {

			// iError holds the payload size announced by the packet header
			int iTotalSize = 0, iReceivedSize = 0, iState = 0, iPayload = 0, iError = 0;

			LOG.i(TAG,"ReceiverThread Run !!");
	
			while (m_bRunning) {

				try {

					// read packet header
					if (iState == 0) {
						// Asks only for the rest of the 32-byte header. Example: a read of 20
						// bytes followed by one of 12 completes it.
						iReceivedSize = m_BufferedReader.read(m_byReceiveBuffer, iTotalSize, 32 - iTotalSize);

						if (iReceivedSize > 0) {

							iTotalSize += iReceivedSize;

							if (iTotalSize == 32) {

								m_PacketHeader.reset();
								m_PacketHeader.setValueAll(m_byReceiveBuffer, 0);

								iPayload = m_PacketHeader.getPayload();
								// The announced payload length, which bounds the state-1 reads and
								// feeds isFrameInPacket.
								iError = m_PacketHeader.getNextSize();
								iReceivedSize = 0;
								iTotalSize = 0;

								// A zero, negative or over-large payload size cannot be read into
								// the buffer, so the thread stops and posts a disconnect message.
								if (iError > m_byReceiveBuffer.length || iError <= 0) {
									LOG.e(TAG, "NVKRNetworkClass Error - packet size : " + iError);

									CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
									m_bRunning = false;
								} else {
									iState = 1;
									// The header bytes are wiped so the payload is read from
									// offset 0 and nothing from the previous packet is left behind
									// a shorter payload.
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
								}
							}
						} else if (iReceivedSize < 0) {
							// A negative read is end of stream, meaning the peer closed the
							// connection.
							LOG.d(TAG,iReceivedSize + " :"+"packet_size-1: " + iError + " payload : "+  Integer.toHexString(iPayload));
							CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
							m_bRunning = false;
						} else {
							// A read of 0 bytes waits 10 ms before trying again.
							sleep(RECEIVE_SLEEP);
						}

						// read packet data
					} else if (iState == 1) {
						
						// Payload bytes start at offset 0, so every parser reads its struct from
						// the start of the buffer.
						iReceivedSize = m_BufferedReader.read(m_byReceiveBuffer, iTotalSize, iError - iTotalSize);

						if (iReceivedSize > 0) {

							iTotalSize += iReceivedSize;

							// State and counters are reset before dispatch, so the next pass reads
							// a header whatever the handler does.
							if (iTotalSize >= iError) {

								iReceivedSize = 0;
								iTotalSize = 0;
								iState = 0;

								switch( iPayload ){
								// login result
								case NetworkDefine.ENOTH_RES_LOGIN :
									
									int result = resLogin(m_byReceiveBuffer);
	
									// Result codes 0 to 4 become the message what. Only 0 carries
									// the socket index and SID, and other codes post nothing.
									switch(result){
									
									case 0 :
										CallbackMessage(Message.obtain(m_Handler,  0, m_iSocketIndex, 0, m_bySid));
										break;
									case 1 :
										CallbackMessage(Message.obtain(m_Handler,  1));
										break;
									case 2 :
										CallbackMessage(Message.obtain(m_Handler,  2));
										break;
									case 3 :
										CallbackMessage(Message.obtain(m_Handler,  3));
										break;
									case 4 :
										CallbackMessage(Message.obtain(m_Handler,  4));
										break;
									
									}
									
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
	
									break;	
									
								case NetworkDefine.ENOTH_RES_SVCINFO :
	
									resSvcInfo(m_byReceiveBuffer);
	
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
	
									break;	
	
								case NetworkDefine.ENOTH_RES_LIVE_CONTROL :
	
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
									break;
								case NetworkDefine.ENOTH_RES_FRAME_LIVE :
								case NetworkDefine.ENOTH_RES_FRAME_PB :
									
									enoth_frame_header m_FrameHeader = new enoth_frame_header();
									m_FrameHeader.setValueAll(m_byReceiveBuffer, 0);
	
									// Live and playback frames share one path. The frame's bounds
									// are checked first, then the audio bit 2 is tested before
									// bits 0x20000 and 0x10000 pick MJPEG or H264, and a frame
									// matching none is dropped.
									if ( !isFrameInPacket(m_FrameHeader, iError) ){
										LOG.e(TAG, "frame size : " + m_FrameHeader.getFrameSize() + " packet size : " + iError);
									}else if ( (m_FrameHeader.getFrameType()  & 2) != 0){
										FRAME_AUDIO( m_FrameHeader, m_byReceiveBuffer);
									}else if((m_FrameHeader.getFrameType() & 0x20000)  != 0){
										FRAME_MJPEG( m_FrameHeader, m_byReceiveBuffer);
									}else if((m_FrameHeader.getFrameType()  & 0x10000) != 0){
										FRAME_H264( m_FrameHeader, m_byReceiveBuffer);
									}
	
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
	
									break;	
									
								// cgi receive
								case NetworkDefine.ENOTH_RES_CGICALL:
	
									resCGICall(m_byReceiveBuffer);
	
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
	
									break;														
	
								case NetworkDefine.ENOTH_RES_RECEVENT:
									resRecEvent(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
									break;
								case NetworkDefine.ENOTH_RES_PBSTATUS:
	
	
									// The playback-status reply is parsed but only its packet size
									// is logged.
									enothResponsePBStatus m_enothResponsePBStatus = new enothResponsePBStatus();
	
									m_enothResponsePBStatus.setValueAll(m_byReceiveBuffer, 0);
	
									LOG.e(TAG,"ENOTH_RES_PBSTATUS packet size:"+iError);
	
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
									break;														
	
								case NetworkDefine.ENOTH_RES_RELAY_CONTROL :
									
									enoth_res_relay_control res = new enoth_res_relay_control();
									res.setValueAll(m_byReceiveBuffer, 0);
									
									// The new states are stored and passed to relay listeners on
									// this thread.
									sendChangeRelayState(res.getState());
									
									LOG.d(TAG,"ENOTH_RES_RELAY_CONTROL:"+res.getState(0)+":"+res.getState(1)+":"+res.getState(2)+":"+res.getState(3)+"  total:" +mRelayCount);
									
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
									break;
								case NetworkDefine.ENOTH_RES_DEVINFO :
									
									resDevInfo(m_byReceiveBuffer);
									Arrays.fill(m_byReceiveBuffer, (byte) 0);
									break;
									
								default :
									// The buffer is not cleared here, but accepting the next
									// header zero-fills it anyway.
									LOG.i(TAG, "payload:"+iPayload);
									break;
								}		
							}
						} else if (iReceivedSize < 0) {
							LOG.d(TAG,iReceivedSize + " :"+"packet_size-2: " + iError + " payload : "+  Integer.toHexString(iPayload));
							CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
							m_bRunning = false;
						} else {
							sleep(RECEIVE_SLEEP);
						}
					}
				} catch (InterruptedException e) {
					// Interruption comes from ReceiverThreadStop during the sleep. The flag is
					// already false, so the loop ends.
					e.printStackTrace();
				} catch (IOException e) {

					// Also reached when close() shuts the socket under a blocking read, so a
					// disconnect message follows even then.
					ReceiverThreadStop();
					
					LOG.e(TAG, e.toString());	
					CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_ERROR_DISCONNECT));
				}
			}
		}
			
		public void ReceiverThreadStop() {
			m_bRunning = false;
			// The interrupt only cuts the 10 ms sleep short; a blocking socket read ends only when
			// the socket is closed.
			this.interrupt();
		}
	}

	// Checks that the frame data announced by the header lies within the received packet
	private boolean isFrameInPacket(enoth_frame_header frameHeader, int packetSize){
		int frameSize = frameHeader.getFrameSize();
		int headerSize = frameHeader.getSize();
		// Written as a subtraction so that adding the sizes cannot overflow. Example: packet 1000
		// with header 40 accepts frame sizes up to 960 and rejects 961.
		return frameSize >= 0 && headerSize >= 0 && headerSize <= packetSize && frameSize <= packetSize - headerSize;
	}

	// Handles an audio frame: G.711u goes to the audio queue, ADPCM to the native decoder
	private void FRAME_AUDIO(enoth_frame_header m_FrameHeader, byte[] bBuffer){

		// Audio is taken only while NetworkLive.g_bAudioPlay is set; otherwise the frame is
		// dropped.
		if ( NetworkLive.g_bAudioPlay ){				

			// Never reset here, so audio times stay relative to the first frame heard. Example:
			// first second 100 and a later frame at 103 give 3.
			if ( m_iAudioTime == 0 )
				m_iAudioTime = m_FrameHeader.getFrameSec();

			// Bit 0x10000 goes to NetworkLive's audio queue, and bit 0x20000 to the native decoder
			// with the same relative time.
			if((m_FrameHeader.getFrameType() & 0x10000)  != 0) {

				byte[] byAudio = new byte[m_FrameHeader.getFrameSize()];
				System.arraycopy(bBuffer, m_FrameHeader.getSize(), byAudio, 0, m_FrameHeader.getFrameSize());	 

				NetworkLive.putAudioQueue(byAudio, Math.abs(m_iAudioTime - m_FrameHeader.getFrameSec()));		 	

			} else  if((m_FrameHeader.getFrameType() & 0x20000)  != 0) {
				byte[] byAudio = new byte[m_FrameHeader.getFrameSize()];
				System.arraycopy(bBuffer, m_FrameHeader.getSize(), byAudio, 0, m_FrameHeader.getFrameSize());	 
				NativeFunction.audioDecoding(byAudio, m_FrameHeader.getFrameSize(), Math.abs(m_iAudioTime - m_FrameHeader.getFrameSec()));	 
				LOG.d(TAG, "AUDIO ADPCM ch : "+  m_FrameHeader.getChannel() + 
						" - frame size : " + m_FrameHeader.getFrameSize() + 
						" sec : " + Math.abs(m_iAudioTime - m_FrameHeader.getFrameSec()) + " seq: " + m_FrameHeader.getSeq());

			} else  if((m_FrameHeader.getFrameType() & 0x40000)  != 0) {

				byte[] byAudio = new byte[m_FrameHeader.getFrameSize()];
				System.arraycopy(bBuffer, m_FrameHeader.getSize(), byAudio, 0, m_FrameHeader.getFrameSize());
				
			}
		}
	}

	// Handles an MJPEG frame: per-channel queue while a handler is set, otherwise the H264 queue
	private void FRAME_MJPEG(enoth_frame_header m_FrameHeader, byte[] bBuffer){

		// Milliseconds since the frame's second base, using 1000L to stay in long. Example: second
		// 12 and ms 345 give 12345.
		long time = m_FrameHeader.getFrameSec()*1000L+m_FrameHeader.getFrameMs();
		// A channel this connection does not serve gives -1, and putQueue then drops the frame.
		int nChannel = m_arrChannel.indexOf(m_FrameHeader.getChannel());

		// FDST is a static array shared across connections and indexed by socket index, so each
		// frame updates its connection's slot.
		if ( m_FrameHeader.getDstTime() == 1 ){
			NetworkLive.FDST[m_iSocketIndex] = "DST";
		} else {
			NetworkLive.FDST[m_iSocketIndex] = "";
		}

		byte[] byImageJpeg = new byte[m_FrameHeader.getFrameSize()];
		System.arraycopy(bBuffer, m_FrameHeader.getSize(), byImageJpeg, 0, m_FrameHeader.getFrameSize());
		
		// The length argument is a fixed value, not the frame size; byImageJpeg.length holds the
		// real size. With a handler, frames go to the per-channel queue by position.
		if ( m_Handler != null ){
			putQueue(byImageJpeg, 131072, nChannel, m_FrameHeader.getFrameHsize(), m_FrameHeader.getFrameVsize(), m_FrameHeader.getEventType(), time, false);
		}else{
			// queue에 저장
			NetworkLive.g_iChannelFPS = 2;
			// Without a handler, MJPEG frames enter the shared queue flagged as I-frames, so
			// trimming never removes them, and the static frame rate is set to 2.
			putFrameH264Queue(byImageJpeg, 131072, m_FrameHeader.getChannel(), m_FrameHeader.getFrameHsize(), m_FrameHeader.getFrameVsize(), m_FrameHeader.getEventType(), time, true);
			LOG.v(TAG,"H264 -- MJPEG");
		}
	}	

	// Frames received in the current one-second window
	int pps_count = 1;
	// Handles an H264 frame and updates the frames-per-second counter
	private void FRAME_H264(enoth_frame_header m_FrameHeader, byte[] bBuffer){

		// The first frame starts the window.
		if ( m_iH264Time==0 ) 
			m_iH264Time = System.currentTimeMillis();

		// Once 1000 ms have passed, the count is published and restarts at 1 for the current
		// frame. Example: frames at 1000, 1300 and 1600 ms leave 3, which the frame at 2000 ms
		// publishes.
		if ( System.currentTimeMillis() - m_iH264Time >= 1000 ){
				
			NetworkLive.g_iChannelFPS = pps_count;
			LOG.d(TAG, "PPS:"+pps_count+":"+NetworkLive.getH264QueueSize());
			m_iH264Time = System.currentTimeMillis(); 
			pps_count = 1;
		} 
		else{
			pps_count++;
		}

		if ( m_FrameHeader.getDstTime() == 1 ){
			NetworkLive.FDST[m_iSocketIndex] = "DST";
		} else {
			NetworkLive.FDST[m_iSocketIndex] = "";
		}

		byte[] byImageH264 = new byte[m_FrameHeader.getFrameSize()];
		System.arraycopy(bBuffer, m_FrameHeader.getSize(), byImageH264, 0, m_FrameHeader.getFrameSize());

		// Bit 0x100 flags the frame as an I-frame, which lets it survive removeFraneH264Queue. The
		// length argument is a fixed 65536 in both branches.
		if ( (m_FrameHeader.getFrameType() & 0x100) != 0 ){
			putFrameH264Queue(byImageH264, 65536, m_FrameHeader.getChannel(), m_FrameHeader.getFrameHsize(), m_FrameHeader.getFrameVsize(), m_FrameHeader.getEventType(), m_FrameHeader.getFrameSec()*1000L+m_FrameHeader.getFrameMs(), true);
		} else {
			putFrameH264Queue(byImageH264, 65536, m_FrameHeader.getChannel(), m_FrameHeader.getFrameHsize(), m_FrameHeader.getFrameVsize(), m_FrameHeader.getEventType(), m_FrameHeader.getFrameSec()*1000L+m_FrameHeader.getFrameMs(), false);
		}
	}

	/**
	 * Messages are posted only while a handler is set. Every caller builds its message with
	 * m_Handler as target, so once it is null nothing more is sent until changeHandler.
	 */
	public void CallbackMessage(Message msg){
		if ( m_Handler != null ){

			m_Handler.sendMessage(msg);

			// Clearing the handler after the first disconnect drops any further messages, repeated
			// disconnects included, and sends MJPEG frames to the H264 queue.
			if ( msg.what == NetworkDefine.NETWORK_ERROR_DISCONNECT ){
				m_Handler = null;
			}
		}
	}
}
