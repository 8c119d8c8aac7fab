// Stand-in for the DVR the app talks to (no real DVR is available). It listens on 127.0.0.1 on one
// TCP port and serves both the binary "ENOTH" protocol and the HTTP CGI calls on it, as the app's
// network code (network/NetworkClass*.java, NetworkDiscovery, NetworkGetChannelName and the
// protocol/ packet classes) expects them. Video is drawn
// JPEG frames, audio is a PCM tone. Every received packet is logged to stdout and kept in memory.
//
// Command line: java stubs/dvr/DvrStandIn.java --port 7000 --id admin --password 1234 --channels 4
// (run with --help for all options). From tests: new DvrStandIn().port(0).channels(4).start().

package dvr;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.TreeMap;
import java.util.UUID;
import javax.imageio.ImageIO;

public class DvrStandIn {

	// ---- ENOTH payload codes (network/NetworkDefine.java) ----
	static final int REQ_LOGIN = 1, REQ_LOGOUT = 2, KEEPALIVE = 3, REQ_SVCINFO = 16, REQ_DEVINFO = 17,
			REQ_PTZ = 32, REQ_LIVE_CONTROL = 48, REQ_RELAY = 50, REQ_PB_CONTROL = 51, REQ_CALENDAR = 260,
			REQ_EVENT = 0x1000, REQ_FRAME = 0x1010, REQ_RECEVENT = 0x1020, REQ_CGICALL = 0x0F000003;
	static final int RES_LOGIN = 0x80000001, RES_SVCINFO = 0x80000010, RES_DEVINFO = 0x80000011,
			RES_RELAY = 0x80000032, RES_EVENT = 0x80001000, RES_FRAME_LIVE = 0x80001010,
			RES_FRAME_PB = 0x80001011, RES_RECEVENT = 0x80001020, RES_PBSTATUS = 0x80001021;
	static final int FRAME_AUDIO = 0x2, FRAME_PCM = 0x10000, FRAME_MJPEG = 0x20000;
	static final int EVENT_REC_ON = 0x10, EVENT_REC_OFF = 0x20, EVENT_AUDIO_ON = 0x1000, EVENT_AUDIO_OFF = 0x2000;
	static final int FS_PBREADY = 0x2, FS_NOTREADY = 0x20;
	static final long PERMISSION_ALL = 0xFFF6FFFFL, PERMISSION_NETWORK_PB = 0x1000L;
	static final int PB_AUDIO_OFF = 0x80000000;

	// ---- settings (fluent setters below; change them before start()) ----
	private int m_iPort = 7000;
	private String m_strId = "admin", m_strPassword = "1234";
	private int m_iChannels = 4;
	private Set<Integer> m_setPtz = new HashSet<>(List.of(0));
	private Set<Integer> m_setAudio = null; // null = every channel has audio
	private boolean m_bPlaybackRight = true, m_bRecord = true;
	private long m_lRecFrom = -1, m_lRecTo = -1; // local seconds; -1 = last 24 h up to now
	private int m_iRelays = 4, m_iFps = 3, m_iSampleRate = 8000, m_iLoginResult = 0;
	private String m_strUnitType = "DVR", m_strModel = "DVR-STANDIN", m_strMac = "00:1a:2b:3c:4d:5e";
	private int m_iSwVersion = 0x01020304, m_iHwVersion = 0x01000000;
	private String[] m_strNames; // guarded by m_NameLock once started
	private final Object m_NameLock = new Object();

	// ---- state ----
	private final List<String> m_log = Collections.synchronizedList(new ArrayList<>());
	private final boolean[] m_bRelay = new boolean[16];
	private final Set<String> m_setSid = Collections.synchronizedSet(new HashSet<>());
	private final Set<String> m_setHttpSid = Collections.synchronizedSet(new HashSet<>());
	private final Set<Conn> m_setConn = Collections.synchronizedSet(new HashSet<>());
	private ServerSocket m_Server;
	private Thread m_AcceptThread;

	public DvrStandIn() {}

	public DvrStandIn port(int port) { m_iPort = port; return this; }
	public DvrStandIn login(String id, String password) { m_strId = id; m_strPassword = password; return this; }
	public DvrStandIn channels(int n) { m_iChannels = Math.max(1, Math.min(32, n)); return this; }
	public DvrStandIn ptzChannels(int... ch) { m_setPtz = toSet(ch); return this; }
	public DvrStandIn audioChannels(int... ch) { m_setAudio = toSet(ch); return this; }
	public DvrStandIn playbackRight(boolean b) { m_bPlaybackRight = b; return this; }
	public DvrStandIn record(boolean b) { m_bRecord = b; return this; }
	public DvrStandIn recordRange(long fromSec, long toSec) { m_lRecFrom = fromSec; m_lRecTo = toSec; return this; }
	public DvrStandIn relays(int n) { m_iRelays = Math.max(0, Math.min(16, n)); return this; }
	public DvrStandIn fps(int fps) { m_iFps = Math.max(1, Math.min(10, fps)); return this; }
	public DvrStandIn sampleRate(int hz) { m_iSampleRate = hz; return this; }
	/** Result (2, 3 or 4) sent for a correct id and password instead of 0; wrong ones always get 1. */
	public DvrStandIn loginResult(int r) { m_iLoginResult = r; return this; }
	/** discover.cgi unittype; "DVR" or anything else (e.g. "NVR"). */
	public DvrStandIn unitType(String t) { m_strUnitType = t; return this; }
	public DvrStandIn mac(String mac) { m_strMac = mac; return this; }
	public DvrStandIn versions(int sw, int hw) { m_iSwVersion = sw; m_iHwVersion = hw; return this; }
	public DvrStandIn names(String... names) { m_strNames = names.clone(); return this; }

	private static Set<Integer> toSet(int[] a) {
		Set<Integer> s = new HashSet<>();
		for (int i : a) s.add(i);
		return s;
	}

	// ---- lifecycle ----

	/** Binds 127.0.0.1 on the configured port (0 = any free port) and returns the bound port. */
	public synchronized int start() throws IOException {
		if (System.getProperty("java.awt.headless") == null)
			System.setProperty("java.awt.headless", "true");
		String[] names = new String[m_iChannels];
		for (int i = 0; i < m_iChannels; i++)
			names[i] = m_strNames != null && i < m_strNames.length ? m_strNames[i] : "Camera " + (i + 1);
		synchronized (m_NameLock) { m_strNames = names; }
		m_Server = new ServerSocket();
		m_Server.bind(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), m_iPort));
		m_iPort = m_Server.getLocalPort();
		m_AcceptThread = new Thread(this::acceptLoop, "dvr-accept");
		m_AcceptThread.setDaemon(true);
		m_AcceptThread.start();
		System.out.println("[dvr] listening on 127.0.0.1:" + m_iPort + " (" + m_iChannels + " channels)");
		return m_iPort;
	}

	/** Closes the listener and every connection and waits for their threads. */
	public synchronized void stop() {
		try { if (m_Server != null) m_Server.close(); } catch (IOException e) { }
		List<Conn> conns;
		synchronized (m_setConn) { conns = new ArrayList<>(m_setConn); }
		for (Conn c : conns) c.close();
		join(m_AcceptThread);
		for (Conn c : conns) { join(c.m_Reader); join(c.m_Pump); }
	}

	private static void join(Thread t) {
		if (t == null || t == Thread.currentThread()) return;
		try { t.join(3000); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
	}

	public int getPort() { return m_iPort; }

	/** Every received packet / HTTP request as a readable line, oldest first. */
	public List<String> getLog() { synchronized (m_log) { return new ArrayList<>(m_log); } }

	/** Log lines starting with prefix, e.g. "PTZ", "RELAY", "PB_CONTROL", "HTTP". */
	public List<String> getLog(String prefix) {
		List<String> out = new ArrayList<>();
		for (String s : getLog()) if (s.startsWith(prefix)) out.add(s);
		return out;
	}

	public void clearLog() { m_log.clear(); }

	/** Waits up to timeoutMs for a log line starting with prefix; returns it or null. */
	public String waitForLog(String prefix, long timeoutMs) throws InterruptedException {
		long end = System.currentTimeMillis() + timeoutMs;
		do {
			List<String> l = getLog(prefix);
			if (!l.isEmpty()) return l.get(l.size() - 1);
			Thread.sleep(20);
		} while (System.currentTimeMillis() < end);
		return null;
	}

	/** Relay states (1 entry per configured relay). */
	public boolean[] getRelayStates() {
		synchronized (m_bRelay) { return Arrays.copyOf(m_bRelay, m_iRelays); }
	}

	/** Current channel names (renames through config.cgi are kept). */
	public List<String> getChannelNames() {
		synchronized (m_NameLock) { return m_strNames == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(m_strNames)); }
	}

	private void log(String s) {
		m_log.add(s);
		System.out.println("[dvr] " + s);
	}

	private void acceptLoop() {
		while (!m_Server.isClosed()) {
			try {
				Socket s = m_Server.accept();
				Conn c = new Conn(s);
				m_setConn.add(c);
				c.m_Reader = new Thread(c::serve, "dvr-conn-" + s.getPort());
				c.m_Reader.setDaemon(true);
				c.m_Reader.start();
			} catch (IOException e) {
				if (!m_Server.isClosed()) System.out.println("[dvr] accept: " + e);
			}
		}
	}

	// ---- time helpers: the device sends its local wall time as if it were UTC ----

	static long localNowMs() {
		long now = System.currentTimeMillis();
		return now + TimeZone.getDefault().getOffset(now);
	}

	private long recTo() { return m_lRecTo >= 0 ? m_lRecTo : localNowMs() / 1000; }
	private long recFrom() { return m_lRecFrom >= 0 ? m_lRecFrom : recTo() - 86400; }
	private boolean hasAudio(int ch) { return m_setAudio == null || m_setAudio.contains(ch); }

	// ---- byte helpers (all ENOTH integers are big-endian) ----

	static byte[] packet(int payload, byte[] body) {
		ByteBuffer b = ByteBuffer.allocate(32 + body.length);
		b.putInt(0).putInt(body.length).putInt(payload).put(new byte[20]).put(body);
		return b.array();
	}

	static void putStr(ByteBuffer b, String s, int len) {
		byte[] a = Arrays.copyOf(s.getBytes(StandardCharsets.UTF_8), len);
		a[len - 1] = 0; // NUL padded and terminated
		b.put(a);
	}

	static String cstr(byte[] a, int off, int len) {
		int end = off;
		while (end < off + len && end < a.length && a[end] != 0) end++;
		return new String(a, off, end - off, StandardCharsets.UTF_8);
	}

	static int getInt(byte[] a, int off) {
		return off + 4 <= a.length ? ByteBuffer.wrap(a, off, 4).getInt() : 0;
	}

	static int getByte(byte[] a, int off) { return off < a.length ? a[off] & 0xFF : 0; }

	// ---- one TCP connection: ENOTH or HTTP ----

	/** One requested channel on a connection. */
	static class Chan {
		int m_iStream;
		boolean m_bAudio, m_bActive = true;
		Chan(int stream, boolean audio) { m_iStream = stream; m_bAudio = audio; }
	}

	class Conn {
		final Socket m_Socket;
		OutputStream m_Out;
		Thread m_Reader, m_Pump;
		volatile boolean m_bOpen = true;
		int m_iSeq;
		// guarded by this
		final Map<Integer, Chan> m_mapChan = new TreeMap<>();
		boolean m_bPlayback, m_bPbPaused;
		long m_lPbBaseMs, m_lPbAnchor; // playback time at wall time m_lPbAnchor
		int m_iPbSpeed = 1, m_iPbDir = 0, m_iPbAudio = -1;
		long m_lSamples; // PCM tone phase

		Conn(Socket s) { m_Socket = s; }

		void close() {
			m_bOpen = false;
			try { m_Socket.close(); } catch (IOException e) { }
			m_setConn.remove(this);
		}

		void send(byte[] pkt) throws IOException {
			synchronized (m_Out) {
				m_Out.write(pkt);
				m_Out.flush();
			}
		}

		void serve() {
			try {
				m_Out = m_Socket.getOutputStream();
				BufferedInputStream in = new BufferedInputStream(m_Socket.getInputStream(), 65536);
				in.mark(8);
				byte[] peek = in.readNBytes(5);
				in.reset();
				if (peek.length == 0) return;
				String p = new String(peek, StandardCharsets.ISO_8859_1);
				if (p.startsWith("ENOTH") || peek[0] == 0)
					serveEnoth(new DataInputStream(in));
				else
					serveHttp(in);
			} catch (EOFException e) {
				// the app just closes its sockets
			} catch (IOException e) {
				if (m_bOpen) System.out.println("[dvr] connection " + m_Socket.getPort() + ": " + e);
			} catch (RuntimeException e) {
				e.printStackTrace(System.out);
			} finally {
				close();
			}
		}

		// ---------------- ENOTH ----------------

		void serveEnoth(DataInputStream in) throws IOException {
			byte[] hdr = new byte[48];
			while (m_bOpen) {
				in.readFully(hdr, 0, 32);
				if (hdr[0] == 'E' && hdr[1] == 'N' && hdr[2] == 'O' && hdr[3] == 'T' && hdr[4] == 'H') {
					// 48-byte connect header: magic[8] + sid[40]
					in.readFully(hdr, 32, 16);
					String sid = cstr(hdr, 8, 40);
					log("CONNECT sid=" + (sid.isEmpty() ? "none" : sid + (m_setSid.contains(sid) ? " (known)" : " (unknown)")));
					continue;
				}
				int size = getInt(hdr, 4), payload = getInt(hdr, 8);
				if (size < 0 || size > 16_000_000) {
					log("BAD_PACKET payload=0x" + Integer.toHexString(payload) + " size=" + size);
					return;
				}
				byte[] body = new byte[size];
				in.readFully(body);
				handle(payload, body);
			}
		}

		void handle(int payload, byte[] b) throws IOException {
			switch (payload) {
			case REQ_LOGIN: onLogin(b); break;
			case REQ_SVCINFO: log("SVCINFO"); send(packet(RES_SVCINFO, svcInfo())); break;
			case REQ_DEVINFO:
				log("DEVINFO level=" + getInt(b, 0));
				send(packet(RES_DEVINFO, devInfo()));
				send(packet(RES_RELAY, relayState()));
				break;
			case REQ_EVENT: onEventRequest(b); break;
			case REQ_FRAME: onFrameRequest(b); break;
			case REQ_LIVE_CONTROL: onLiveControl(b); break;
			case REQ_PB_CONTROL: onPbControl(b); break;
			case REQ_RECEVENT: log("RECEVENT"); send(packet(RES_RECEVENT, recordState())); break;
			case REQ_PTZ: log(ptzString(b)); break;
			case REQ_RELAY: onRelay(b); break;
			case KEEPALIVE: log("KEEPALIVE"); break;
			case REQ_LOGOUT: log("LOGOUT"); break;
			case REQ_CALENDAR: log("CALENDAR (not answered)"); break;
			case REQ_CGICALL: log("CGICALL (not answered) " + cstr(b, 12, b.length - 12)); break;
			default: log("UNKNOWN payload=0x" + Integer.toHexString(payload) + " size=" + b.length);
			}
		}

		void onLogin(byte[] b) throws IOException {
			// enoth_login: login_type 0, id[32] at 4, pwd[32] at 36, reserved[8]
			String id = cstr(b, 4, 32), pw = cstr(b, 36, 32);
			boolean ok = id.equals(m_strId) && pw.equals(m_strPassword);
			int result = ok ? m_iLoginResult : 1;
			String sid = "";
			if (result == 0) {
				sid = "SID" + UUID.randomUUID().toString().replace("-", "").toUpperCase();
				m_setSid.add(sid);
			}
			log("LOGIN id=" + id + " result=" + result + (sid.isEmpty() ? "" : " sid=" + sid));
			ByteBuffer r = ByteBuffer.allocate(80); // enoth_login_result
			putStr(r, sid, 40);
			r.putInt(getInt(b, 0)).putInt(result);
			send(packet(RES_LOGIN, r.array()));
		}

		void onEventRequest(byte[] b) throws IOException {
			int first = -1;
			for (int i = 0; i < 128 && first < 0; i++)
				if (getInt(b, i * 4) != 0) first = i;
			log("EVENT first_channel=" + first);
			ByteBuffer r = ByteBuffer.allocate(24); // enoth_res_ch_event
			r.putInt(Math.max(first, 0)).putInt(m_bRecord ? EVENT_REC_ON : EVENT_REC_OFF).putInt(0).putInt(0).putInt(0)
					.putInt((int) (localNowMs() / 1000));
			send(packet(RES_EVENT, r.array()));
		}

		void onFrameRequest(byte[] b) {
			// enoth_req_frame (36) + n x enoth_req_channel (48); n from the size (the app's count can be wrong)
			int count = (b.length - 36) / 48, start = getInt(b, 4);
			Map<Integer, Chan> chans = new TreeMap<>();
			boolean pb = false;
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < count; i++) {
				int o = 36 + i * 48;
				int type = getInt(b, o), ch = getByte(b, o + 4), audio = getByte(b, o + 6), stream = getByte(b, o + 32);
				sb.append(" ch").append(ch).append(":s").append(stream).append(audio != 0 ? "+a" : "");
				if (ch >= m_iChannels) continue;
				pb |= type == 1;
				chans.put(ch, new Chan(stream, audio != 0));
			}
			log("REQ_FRAME " + (pb ? "playback start=" + start : "live") + " count=" + getInt(b, 0) + sb);
			synchronized (this) {
				m_mapChan.clear();
				m_mapChan.putAll(chans);
				m_bPlayback = pb;
				if (pb) {
					m_lPbBaseMs = start * 1000L;
					m_lPbAnchor = System.currentTimeMillis();
					m_iPbSpeed = 1;
					m_iPbDir = 0;
					m_bPbPaused = false;
				}
			}
			startPump();
		}

		void onLiveControl(byte[] b) {
			// enoth_req_live_control (20) + n x enoth_live_control (44)
			int n = (b.length - 20) / 44;
			for (int i = 0; i < n; i++) {
				int o = 20 + i * 44;
				int ch = getInt(b, o + 4), audio = getInt(b, o + 8), control = getInt(b, o + 12), nstream = getInt(b, o + 32);
				log("LIVE_CONTROL ch=" + ch + " control=" + control + " nstream=" + nstream + " audio=" + audio);
				if (ch < 0 || ch >= m_iChannels) continue;
				synchronized (this) {
					Chan c = m_mapChan.get(ch);
					if ((control & (1 | 2)) != 0 && c != null) c.m_bActive = false;
					if ((control & (4 | 64)) != 0 && c == null) {
						c = new Chan(2, false);
						c.m_bActive = false;
						m_mapChan.put(ch, c);
					}
					if ((control & 64) != 0) { c.m_iStream = nstream; c.m_bAudio = audio == 1; }
					if ((control & 4) != 0) c.m_bActive = true;
				}
			}
			startPump();
		}

		void onPbControl(byte[] b) {
			// enoth_req_pb_control: control, playbackMode, direction, speed, div, changeTime, audioPlay, boolVideoList[128] at 28
			int control = getInt(b, 0), dir = getInt(b, 8), speed = getInt(b, 12), change = getInt(b, 20), audio = getInt(b, 24);
			StringBuilder sb = new StringBuilder("PB_CONTROL control=" + control);
			synchronized (this) {
				long now = System.currentTimeMillis();
				m_lPbBaseMs = pbTimeMs(now);
				m_lPbAnchor = now;
				if ((control & 1) != 0) { // audio on (audioPlay = channel) / off (0x80000000); its DIRECTION bit is ignored
					m_iPbAudio = audio == PB_AUDIO_OFF ? -1 : audio;
					sb.append(audio == PB_AUDIO_OFF ? " audio=off" : " audio=on ch=" + audio);
				} else if ((control & (4 | 8)) != 0) {
					if ((control & 4) != 0) m_iPbDir = dir == 1 ? 1 : 0;
					if ((control & 8) != 0) m_iPbSpeed = Math.max(1, speed);
					m_bPbPaused = false;
					sb.append(" direction=").append(dir).append(" speed=").append(speed);
				}
				if ((control & 16) != 0) { m_bPbPaused = true; sb.append(" pause"); }
				if ((control & 32) != 0) { m_mapChan.clear(); m_bPlayback = false; sb.append(" stop"); }
				if ((control & 64) != 0) { m_bPbPaused = false; sb.append(" restart"); }
				if ((control & 128) != 0) { m_lPbBaseMs = change * 1000L; sb.append(" time=").append(change); }
				if ((control & 256) != 0) {
					for (int ch = 0; ch < Math.min(128, m_iChannels); ch++) {
						int v = getByte(b, 28 + ch);
						if (v == 0) continue;
						sb.append(" ch").append(ch).append('=').append(v == 0xFF ? "stop" : "s" + v);
						Chan c = m_mapChan.get(ch);
						if (v == 0xFF) {
							if (c != null) c.m_bActive = false;
						} else {
							if (c == null) m_mapChan.put(ch, c = new Chan(v, false));
							c.m_iStream = v;
							c.m_bActive = true;
							m_bPlayback = true;
						}
					}
				}
			}
			log(sb.toString());
			startPump();
		}

		void onRelay(byte[] b) throws IOException {
			int id = getByte(b, 0), on = getByte(b, 1);
			log("RELAY id=" + id + " on=" + on);
			synchronized (m_bRelay) { if (id < m_iRelays) m_bRelay[id] = on == 1; }
			send(packet(RES_RELAY, relayState()));
		}

		/** Playback clock in ms (device-local as UTC) at wall time now; moves by speed and direction. */
		long pbTimeMs(long now) {
			long t = m_lPbBaseMs;
			if (m_bPlayback && !m_bPbPaused)
				t += (m_iPbDir == 1 ? -1 : 1) * (long) m_iPbSpeed * (now - m_lPbAnchor);
			if (m_bRecord)
				t = Math.max(recFrom() * 1000, Math.min(recTo() * 1000, t));
			return t;
		}

		synchronized void startPump() {
			if (m_Pump != null) return;
			m_Pump = new Thread(this::pump, "dvr-pump-" + m_Socket.getPort());
			m_Pump.setDaemon(true);
			m_Pump.start();
		}

		/** Sends frames of the active channels at the configured rate, PCM audio and playback status. */
		void pump() {
			long nextVideo = 0, lastAudio = System.currentTimeMillis(), nextStatus = 0;
			try {
				while (m_bOpen) {
					long now = System.currentTimeMillis();
					List<Integer> chs = new ArrayList<>();
					List<Integer> streams = new ArrayList<>();
					int audioCh = -1;
					boolean pb;
					long t;
					synchronized (this) {
						pb = m_bPlayback;
						t = pb ? pbTimeMs(now) : localNowMs();
						for (Map.Entry<Integer, Chan> e : m_mapChan.entrySet()) {
							if (!e.getValue().m_bActive) continue;
							chs.add(e.getKey());
							streams.add(e.getValue().m_iStream);
							if (!pb && e.getValue().m_bAudio && hasAudio(e.getKey()) && audioCh < 0) audioCh = e.getKey();
						}
						if (pb && !m_bPbPaused && m_iPbAudio >= 0 && chs.contains(m_iPbAudio) && hasAudio(m_iPbAudio))
							audioCh = m_iPbAudio;
					}
					if (now >= nextVideo) {
						nextVideo += 1000 / m_iFps;
						if (nextVideo < now) nextVideo = now + 1000 / m_iFps;
						for (int i = 0; i < chs.size(); i++) sendFrame(chs.get(i), streams.get(i), t, pb);
					}
					if (audioCh >= 0)
						sendAudio(audioCh, t, pb, (int) Math.min(m_iSampleRate / 2, m_iSampleRate * (now - lastAudio) / 1000));
					lastAudio = now;
					if (pb && now >= nextStatus) {
						nextStatus = now + 1000;
						send(packet(RES_PBSTATUS, pbStatus(t)));
					}
					Thread.sleep(100);
				}
			} catch (IOException | InterruptedException e) {
				// connection closed
			}
		}

		void sendFrame(int ch, int stream, long t, boolean pb) throws IOException {
			int w = stream == 0 ? 704 : 352, h = stream == 0 ? 480 : 240;
			String mode;
			synchronized (this) {
				mode = !pb ? "LIVE  stream " + stream
						: "PLAYBACK " + (m_bPbPaused ? "||" : (m_iPbDir == 1 ? "<< x" : ">> x") + m_iPbSpeed) + "  stream " + stream;
			}
			byte[] jpeg = drawFrame(ch, w, h, t, mode);
			int event = pb ? 0 : (m_bRecord ? EVENT_REC_ON : EVENT_REC_OFF) | (hasAudio(ch) ? EVENT_AUDIO_ON : EVENT_AUDIO_OFF);
			send(packet(pb ? RES_FRAME_PB : RES_FRAME_LIVE, frame(ch, stream, FRAME_MJPEG, w, h, t, event, jpeg)));
		}

		void sendAudio(int ch, long t, boolean pb, int samples) throws IOException {
			if (samples <= 0) return;
			byte[] pcm = new byte[samples * 2]; // 16-bit little-endian mono
			double f = 440 + 110 * ch;
			for (int i = 0; i < samples; i++, m_lSamples++) {
				short s = (short) (6000 * Math.sin(2 * Math.PI * f * m_lSamples / m_iSampleRate));
				pcm[2 * i] = (byte) s;
				pcm[2 * i + 1] = (byte) (s >> 8);
			}
			send(packet(pb ? RES_FRAME_PB : RES_FRAME_LIVE, frame(ch, 0, FRAME_AUDIO | FRAME_PCM, 0, 0, t, 0, pcm)));
		}

		byte[] frame(int ch, int stream, int type, int w, int h, long t, int event, byte[] data) {
			ByteBuffer b = ByteBuffer.allocate(64 + data.length); // enoth_frame_header
			b.putInt(m_iSeq++).putInt(ch).putInt(stream).putInt(type).putInt(w).putInt(h).putInt(data.length)
					.putInt((int) Math.floorDiv(t, 1000)).putInt(Math.floorMod(t, 1000)).putInt(event).putInt(0)
					.put((byte) 0).put((byte) 0).put(new byte[2]).put(new byte[16]).put(data);
			return b.array();
		}

		// ---------------- HTTP ----------------

		void serveHttp(InputStream in) throws IOException {
			String requestLine = readLine(in);
			int contentLength = 0;
			boolean chunked = false;
			for (String l; !(l = readLine(in)).isEmpty(); ) {
				String lower = l.toLowerCase();
				if (lower.startsWith("content-length:")) contentLength = Integer.parseInt(l.substring(15).trim());
				if (lower.startsWith("transfer-encoding:") && lower.contains("chunked")) chunked = true;
			}
			if (chunked) {
				for (int n; (n = Integer.parseInt(readLine(in).split(";")[0].trim(), 16)) > 0; readLine(in))
					in.readNBytes(n);
				while (!readLine(in).isEmpty()) { }
			} else {
				in.readNBytes(contentLength);
			}
			String[] parts = requestLine.split(" ");
			String target = parts.length > 1 ? parts[1] : "/";
			log("HTTP " + parts[0] + " " + target);
			int q = target.indexOf('?');
			String path = q < 0 ? target : target.substring(0, q), query = q < 0 ? "" : target.substring(q + 1);
			String body;
			int status = 200;
			switch (path) {
			case "/discover.cgi":
				body = "unittype=" + m_strUnitType + "\r\nmodel=" + m_strModel + "\r\nchannel=" + m_iChannels + "\r\n";
				break;
			case "/login.cgi": body = httpLogin(query); break;
			case "/config.cgi": body = httpConfig(query); break;
			default: status = 404; body = "Not Found\r\n";
			}
			byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
			String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found")
					+ "\r\nContent-Type: text/plain\r\nContent-Length: " + bytes.length + "\r\nConnection: close\r\n\r\n";
			ByteArrayOutputStream o = new ByteArrayOutputStream();
			o.write(head.getBytes(StandardCharsets.ISO_8859_1));
			o.write(bytes);
			send(o.toByteArray()); // one write: the app reads the body with in.ready()
			m_Socket.shutdownOutput();
			m_Socket.setSoTimeout(5000);
			try { while (in.read() >= 0) { } } catch (IOException e) { } // let the client close first
		}

		String httpLogin(String query) {
			// username / password are Base64 of the raw strings, not URL-encoded: split each pair on the first '='
			String user = null, pass = null;
			for (String kv : query.split("&")) {
				int e = kv.indexOf('=');
				if (e < 0) continue;
				String k = kv.substring(0, e), v = kv.substring(e + 1);
				try {
					String d = new String(Base64.getMimeDecoder().decode(v), StandardCharsets.UTF_8);
					if (k.equals("username")) user = d;
					if (k.equals("password")) pass = d;
				} catch (IllegalArgumentException ex) { }
			}
			boolean ok = m_strId.equals(user) && m_strPassword.equals(pass);
			log("HTTP_LOGIN user=" + user + " ok=" + ok);
			if (!ok) return "DENY\r\n";
			String sid = UUID.randomUUID().toString().replace("-", "").substring(0, 16);
			m_setHttpSid.add(sid);
			long perm = m_bPlaybackRight ? PERMISSION_ALL : PERMISSION_ALL & ~PERMISSION_NETWORK_PB;
			return "GRANT&" + sid + "&" + perm + "\r\n";
		}

		String httpConfig(String query) {
			// <sid>&get&cam.ch0.name&... or <sid>&set&video&cam.ch2.name=<url-encoded>
			String[] p = query.split("&");
			if (p.length < 2 || !m_setHttpSid.contains(p[0])) { log("HTTP_CONFIG bad sid"); return "ERROR\r\n"; }
			StringBuilder sb = new StringBuilder();
			synchronized (m_NameLock) {
				if (p[1].equals("get")) {
					for (int i = 2; i < p.length; i++) {
						int ch = nameKeyChannel(p[i]);
						if (ch >= 0) sb.append(p[i]).append('=').append(URLEncoder.encode(m_strNames[ch], StandardCharsets.UTF_8)).append("\r\n");
					}
					log("HTTP_CONFIG get " + (p.length - 2) + " keys");
					return sb.toString();
				}
				if (p[1].equals("set")) {
					boolean any = false;
					for (int i = 2; i < p.length; i++) {
						int e = p[i].indexOf('=');
						int ch = e < 0 ? -1 : nameKeyChannel(p[i].substring(0, e));
						if (ch < 0) continue;
						m_strNames[ch] = URLDecoder.decode(p[i].substring(e + 1), StandardCharsets.UTF_8);
						log("RENAME ch=" + ch + " name=" + m_strNames[ch]);
						any = true;
					}
					return any ? "SUCCESS\r\n" : "ERROR\r\n";
				}
			}
			return "ERROR\r\n";
		}

		int nameKeyChannel(String key) {
			if (!key.startsWith("cam.ch") || !key.endsWith(".name")) return -1;
			try {
				int ch = Integer.parseInt(key.substring(6, key.length() - 5));
				return ch >= 0 && ch < m_iChannels ? ch : -1;
			} catch (NumberFormatException e) {
				return -1;
			}
		}
	}

	static String readLine(InputStream in) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (int c; (c = in.read()) != '\n'; ) {
			if (c < 0) { if (sb.length() == 0) throw new EOFException(); break; }
			if (c != '\r') sb.append((char) c);
		}
		return sb.toString();
	}

	// ---- reply bodies ----

	private byte[] svcInfo() {
		int streams = 4, audioCount = 0;
		for (int i = 0; i < m_iChannels; i++) if (hasAudio(i)) audioCount++;
		ByteBuffer b = ByteBuffer.allocate(40 + m_iChannels * (24 + streams * 64));
		b.putInt(m_iChannels).putInt(audioCount).putInt(16).putInt(m_iSampleRate).put(new byte[24]); // enoth_res_svc_info
		for (int ch = 0; ch < m_iChannels; ch++) {
			// enoth_channel_info: channel_number, video, ptz_support, total_stream, audio, reserved[3], reserved2[4]
			b.put((byte) ch).put((byte) 1).put((byte) (m_setPtz.contains(ch) ? 1 : 0)).put((byte) streams)
					.put((byte) (hasAudio(ch) ? 1 : 0)).put(new byte[3 + 16]);
			for (int s = 0; s < streams; s++) {
				// enoth_video_stream_info: active, comp_type, iframe_mode, frate, hsize, vsize, streamNumber, reservc[3], streamType, streamName[32], reserved[3]
				b.put((byte) 1).put((byte) 0).put((byte) 0).put((byte) m_iFps).putInt(s == 0 ? 704 : 352).putInt(s == 0 ? 480 : 240)
						.put((byte) s).put(new byte[3]).putInt(FRAME_MJPEG);
				putStr(b, "MJPEG" + s, 32);
				b.put(new byte[12]);
			}
		}
		return b.array();
	}

	private byte[] devInfo() {
		ByteBuffer b = ByteBuffer.allocate(176 + 108);
		TimeZone tz = TimeZone.getDefault();
		int offMin = tz.getOffset(System.currentTimeMillis()) / 60000;
		// enoth_res_devinfo (176)
		b.putInt(m_iSwVersion).putInt(m_iHwVersion);
		putStr(b, m_strModel, 32);
		String[] mac = m_strMac.split("[:-]");
		for (int i = 0; i < 6; i++) b.put((byte) Integer.parseInt(mac[i], 16));
		b.put(new byte[2]).putInt(0).put(new byte[] { 127, 0, 0, 1, 0, 0, 0, 0 }).putInt(m_iPort)
				.putInt((int) (localNowMs() / 1000)).putInt(offMin / 60).putInt(offMin % 60).putInt(0);
		putStr(b, tz.getID(), 64);
		b.put(new byte[32]);
		// enoth_res_dvrinfo (108): total_video, total_audio, total_sensor, total_relay, support_event,
		// pb_start, pb_end, rec_start, rec_end, total_sizem, total_usedm, maxStreamPerChannel, reserved[15]
		int from = m_bRecord ? (int) recFrom() : 0, to = m_bRecord ? (int) recTo() : 0;
		b.putInt(m_iChannels).putInt(m_iChannels).putInt(m_iChannels).putInt(m_iRelays).putInt(-1)
				.putInt(from).putInt(to).putInt(from).putInt(to).putInt(1_000_000).putInt(420_000).putInt(4);
		return b.array();
	}

	private byte[] relayState() {
		byte[] s = new byte[16];
		synchronized (m_bRelay) { for (int i = 0; i < 16; i++) s[i] = (byte) (m_bRelay[i] ? 1 : 0); }
		return s;
	}

	private byte[] recordState() {
		// enothResRecordState (148): recordState, totalDiskSlot, currentRecordSlot, totalInternalSlot,
		// diskUsedPercent[64] shorts, totalGB, usedGB, recStartTime, recEndTime, fileSystemState
		ByteBuffer b = ByteBuffer.allocate(148);
		b.put((byte) (m_bRecord ? 1 : 0)).put((byte) 1).put((byte) 0).put((byte) 1).putShort((short) 42).put(new byte[126])
				.putShort((short) 1000).putShort((short) 420);
		b.putInt(m_bRecord ? (int) recFrom() : 0).putInt(m_bRecord ? (int) recTo() : 0).putInt(m_bRecord ? FS_PBREADY : FS_NOTREADY);
		return b.array();
	}

	private byte[] pbStatus(long t) {
		// enothResponsePBStatus (1160): 9 ints, evtlist[32] shorts, chName[32][32], textLength, audio[32]
		ByteBuffer b = ByteBuffer.allocate(1160);
		b.putInt(1).putInt((int) Math.floorDiv(t, 1000)).putInt(0).putInt(0).putInt(0).putInt(0).putInt(0).putInt(1).putInt(1)
				.put(new byte[64]);
		synchronized (m_NameLock) {
			for (int i = 0; i < 32; i++) putStr(b, i < m_iChannels ? m_strNames[i] : "", 32);
		}
		b.putInt(0);
		for (int i = 0; i < 32; i++) b.put((byte) (i < m_iChannels && hasAudio(i) ? 1 : 0));
		return b.array();
	}

	private byte[] drawFrame(int ch, int w, int h, long t, String mode) throws IOException {
		BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = img.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setColor(Color.getHSBColor((ch * 0.137f) % 1f, 0.55f, 0.45f));
		g.fillRect(0, 0, w, h);
		// a bar sweeping once every 10 s of frame time, so motion is visible
		g.setColor(new Color(255, 255, 255, 60));
		g.fillRect(Math.floorMod(t, 10_000) * w / 10_000, 0, w / 20, h);
		String name;
		synchronized (m_NameLock) { name = m_strNames[ch]; }
		g.setColor(Color.WHITE);
		g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, h / 4));
		g.drawString("CH" + (ch + 1), w / 20, h * 2 / 5);
		g.setFont(new Font(Font.SANS_SERIF, Font.PLAIN, h / 12));
		g.drawString(name, w / 20, h * 11 / 20);
		g.drawString(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").format(Instant.ofEpochMilli(t).atOffset(ZoneOffset.UTC)), w / 20, h * 7 / 10);
		g.drawString(mode, w / 20, h * 17 / 20);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(img, "jpg", o);
		return o.toByteArray();
	}

	private static String ptzString(byte[] b) {
		// ptz_cmd: channel, cmd, pan, tilt, zoom, focus, iris, pan_speed, tilt_speed, zoom_speed, focus_speed, iris_speed
		// ptz_preset: channel, cmd, preset_number
		int ch = getInt(b, 0), cmd = getInt(b, 4);
		Map<Integer, String> names = new LinkedHashMap<>();
		names.put(1, "STOP"); names.put(2, "MOVE"); names.put(3, "ZOOM_IN"); names.put(4, "ZOOM_OUT");
		names.put(5, "FOCUS_NEAR"); names.put(6, "FOCUS_FAR"); names.put(102, "HOME"); names.put(104, "PRESET_MOVE");
		names.put(0x10000068, "PRESET_SAVE"); names.put(1002, "OSD_ENTER"); names.put(1003, "OSD_ESC"); names.put(1011, "EASYFOCUS");
		String s = "PTZ ch=" + ch + " cmd=" + names.getOrDefault(cmd, String.valueOf(cmd));
		if (cmd == 104 || cmd == 0x10000068) return s + " preset=" + getByte(b, 8);
		if (cmd >= 100) return s;
		int pan = getByte(b, 8), tilt = getByte(b, 9);
		return s + " pan=" + (pan == 0x80 ? "LEFT" : pan == 1 ? "RIGHT" : String.valueOf(pan))
				+ " tilt=" + (tilt == 1 ? "UP" : tilt == 0x80 ? "DOWN" : String.valueOf(tilt))
				+ " zoom=" + getByte(b, 10) + " focus=" + getByte(b, 11) + " iris=" + getByte(b, 12)
				+ " speed=" + getByte(b, 13) + "/" + getByte(b, 14) + "/" + getByte(b, 15) + "/" + getByte(b, 16) + "/" + getByte(b, 17);
	}

	// ---- command line ----

	private static int[] parseList(String s, int channels) {
		if (s.equals("none")) return new int[0];
		if (s.equals("all")) { int[] a = new int[channels]; for (int i = 0; i < channels; i++) a[i] = i; return a; }
		return Arrays.stream(s.split(",")).mapToInt(x -> Integer.parseInt(x.trim())).toArray();
	}

	public static void main(String[] args) throws Exception {
		System.setProperty("java.awt.headless", "true");
		DvrStandIn d = new DvrStandIn();
		String ptz = null, audio = null;
		long from = -1, to = -1;
		for (int i = 0; i < args.length; i++) {
			String a = args[i];
			switch (a) {
			case "--port": d.port(Integer.parseInt(args[++i])); break;
			case "--id": d.m_strId = args[++i]; break;
			case "--password": d.m_strPassword = args[++i]; break;
			case "--channels": d.channels(Integer.parseInt(args[++i])); break;
			case "--ptz": ptz = args[++i]; break;
			case "--audio": audio = args[++i]; break;
			case "--names": d.names(args[++i].split(",")); break;
			case "--relays": d.relays(Integer.parseInt(args[++i])); break;
			case "--fps": d.fps(Integer.parseInt(args[++i])); break;
			case "--sample-rate": d.sampleRate(Integer.parseInt(args[++i])); break;
			case "--login-result": d.loginResult(Integer.parseInt(args[++i])); break;
			case "--unittype": d.unitType(args[++i]); break;
			case "--mac": d.mac(args[++i]); break;
			case "--sw-version": d.m_iSwVersion = Integer.parseUnsignedInt(args[++i].replace("0x", ""), 16); break;
			case "--hw-version": d.m_iHwVersion = Integer.parseUnsignedInt(args[++i].replace("0x", ""), 16); break;
			case "--no-playback-right": d.playbackRight(false); break;
			case "--no-record": d.record(false); break;
			case "--record-from": from = Long.parseLong(args[++i]); break;
			case "--record-to": to = Long.parseLong(args[++i]); break;
			default:
				System.out.println("Stand-in DVR. Options (defaults in brackets):\n"
						+ "  --port N [7000]  --id S [admin]  --password S [1234]  --channels N [4, max 32]\n"
						+ "  --ptz LIST|none|all [0]  --audio LIST|none|all [all]  --names A,B,... [Camera 1,...]\n"
						+ "  --relays N [4, max 16]  --fps N [3, max 10]  --sample-rate HZ [8000]  --login-result 0-4 [0]\n"
						+ "  --unittype DVR|NVR|... [DVR]  --mac aa:bb:cc:dd:ee:ff  --sw-version HEX [1020304]  --hw-version HEX [1000000]\n"
						+ "  --no-playback-right  --no-record  --record-from EPOCHSEC --record-to EPOCHSEC [last 24 h, local time]");
				if (!a.equals("--help")) System.exit(2);
				return;
			}
		}
		if (ptz != null) d.ptzChannels(parseList(ptz, d.m_iChannels));
		if (audio != null) d.audioChannels(parseList(audio, d.m_iChannels));
		d.recordRange(from, to);
		d.start();
		Runtime.getRuntime().addShutdownHook(new Thread(d::stop));
		d.m_AcceptThread.join();
	}
}
