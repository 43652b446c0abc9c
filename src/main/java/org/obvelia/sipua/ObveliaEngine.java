/*
 * Runs one SIP account over a single UDP socket. The constructor reads server, port and
 * credentials from the default preferences and hands start to a single-thread worker, which
 * resolves the server, finds the local address, starts a receive thread and sends the first
 * REGISTER. Every outgoing message is queued on that worker; each incoming datagram goes to
 * handle, which matches responses by Call-ID and CSeq method to the registration or to the one
 * call. Synchronized methods guard the registration and call state shared by the UI, worker and
 * receive threads, and halt un-registers before closing.
 */
package org.obvelia.sipua;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;

import bridge.Global_variable;

import com.Privomex.JetPlus.ui.HomeScreen;
import com.Privomex.JetPlus.ui.LoopAlarm;
import com.Privomex.JetPlus.ui.OneShotAlarm;
import com.Privomex.JetPlus.ui.Receiver;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.net.SocketException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.obvelia.sipua.listener.RegisterUIListener;
import org.zoolu.sip.provider.UdpTransport;
import org.zoolu.tools.MD5;
import org.zoolu.tools.Random;

/**
 * The SIP user agent (RFC 3261 over UDP): registers the one account of the preferences, answering
 * a 401 once with digest credentials (RFC 2617, MD5, no qop), and places one call at a time.
 * Sending and receiving run off the main thread.
 */
public class ObveliaEngine {

	public static int ROTATE_SIP_IP = 0;
	/**
	 * Registration lifetime in seconds, sent as Expires and used to time the refresh alarm.
	 */
	static final int EXPIRES = 3600;
	/**
	 * How long a REGISTER waits for a final response before registrationFailed, and how long halt
	 * keeps the socket open after its un-REGISTER.
	 */
	static final long TIMEOUT_MS = 5000;
	static final long KEEP_ALIVE_MS = 60 * 1000;

	/**
	 * Static, so one listener hears whichever engine is current; it gets both success and failure.
	 */
	private static RegisterUIListener listener;

	public ArrayList<UserAgentProfile> user_profiles = new ArrayList<UserAgentProfile>();

	private final Context context;
	private final UserAgentProfile profile;
	private final String serverUri;
	private final int port;
	private final DatagramSocket socket;
	/**
	 * One thread runs start, every send and the registration timeouts in order; close shuts it
	 * down, after which post drops messages.
	 */
	private final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	/**
	 * Written by start on the worker and read from other threads, hence volatile; local is
	 * "ip:port", used in Via, Contact and the SDP.
	 */
	private volatile InetAddress server;
	private volatile String local;

	/**
	 * Fixed for the engine's life, so the first REGISTER, its retries, refreshes and the
	 * un-register share one Call-ID and From tag with a rising CSeq.
	 */
	private final String regCallId = Random.nextHexString(16);
	private final String regTag = Random.nextHexString(8);
	private int regCSeq = 0;
	/**
	 * True when the last REGISTER carried credentials, so a second 401 fails instead of looping.
	 */
	private boolean regAuthTried;
	private boolean registered, halted;
	private ScheduledFuture<?> regTimeout;

	private String callTarget, callId, callTag, callBranch, remoteTo, remoteTarget;
	private boolean callActive, answered;
	private long callDate, callStart;

	public static void setListener(RegisterUIListener l) {
		listener = l;
	}

	public ObveliaEngine(Context context) {
		this.context = context;
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
		String host = prefs.getString("ip", "");
		int p;
		try {
			p = Integer.parseInt(prefs.getString("portIn", "5060").trim());
		} catch (NumberFormatException e) {
			p = 5060;
		}
		port = p;
		// Host h with port 5060 gives "h:5060", used in every SIP URI built here.
		serverUri = host + ":" + port;
		profile = new UserAgentProfile(prefs.getString("username", ""),
				prefs.getString("password", ""), host);
		user_profiles.add(profile);
		DatagramSocket s = null;
		try {
			s = new DatagramSocket();
			// The same socket is also stored in UdpTransport's static field; call advertises this
			// socket's port in its SDP.
			UdpTransport.manoj_transport_for_media = new UdpTransport(s);
		} catch (SocketException e) {
			e.printStackTrace();
		}
		// Stays null when creation failed; start then reports registration failed.
		socket = s;
		// start does a DNS lookup, which Android does not allow on the main thread.
		worker.execute(new Runnable() {
			public void run() {
				start();
			}
		});
	}

	private void start() {
		try {
			if (socket == null || profile.realm.length() == 0)
				throw new IOException("no server");
			server = InetAddress.getByName(profile.realm);
			// Connecting a UDP socket sends nothing but makes the OS choose a route, so
			// getLocalAddress gives the interface address that reaches the server; it is paired
			// with the main socket's port.
			DatagramSocket probe = new DatagramSocket();
			probe.connect(server, port);
			local = probe.getLocalAddress().getHostAddress() + ":" + socket.getLocalPort();
			probe.close();
		} catch (IOException e) {
			registrationFailed();
			return;
		}
		// receive blocks, so it gets its own thread and leaves the worker free for sends and
		// timeouts.
		new Thread(new Runnable() {
			public void run() {
				receiveLoop();
			}
		}, "sip-receive").start();
		// halt may have run during the lookup; once it has, no first REGISTER is sent.
		synchronized (this) {
			if (!halted)
				register(EXPIRES, null);
		}
	}

	public synchronized boolean isRegistered() {
		return registered;
	}

	/** Sends an INVITE to target; false when not registered or when the number is empty. */
	public synchronized boolean call(String target, boolean force) {
		if (!registered || target == null || target.trim().length() == 0)
			return false;
		callTarget = target.trim();
		callId = Random.nextHexString(16);
		callTag = Random.nextHexString(8);
		callBranch = branch();
		// remoteTo starts as the bare target; on a 2xx, handle replaces it with the server's To
		// header, tag included, and remoteTarget with the Contact URI.
		remoteTo = "<sip:" + callTarget + "@" + serverUri + ">";
		remoteTarget = "sip:" + callTarget + "@" + serverUri;
		callActive = true;
		answered = false;
		callDate = System.currentTimeMillis();
		// Receiver.call_state is 1 while ringing out, 2 once answered and 0 after endCall.
		Receiver.call_state = 1;
		// Strips the port from local, so "ip:40000" gives "ip".
		String ip = local.substring(0, local.lastIndexOf(':'));
		// The offer lists only G.729 (payload type 18 at 8000 Hz) on the socket's own port.
		String sdp = "v=0\r\no=" + profile.username + " 1 1 IN IP4 " + ip + "\r\ns=JetPlus\r\nc=IN IP4 "
				+ ip + "\r\nt=0 0\r\nm=audio " + socket.getLocalPort()
				+ " RTP/AVP 18\r\na=rtpmap:18 G729/8000\r\n";
		// The INVITE takes CSeq 1; rejectcall's CANCEL reuses its branch and CSeq, while the BYE
		// takes CSeq 2.
		post(request("INVITE", remoteTarget, callBranch, remoteTo, callTag, callId, 1,
				"Content-Type: application/sdp\r\n", sdp));
		return true;
	}

	/** Ends the call: CANCEL before the answer, BYE after it. */
	public synchronized void rejectcall() {
		if (!callActive)
			return;
		if (answered)
			post(request("BYE", remoteTarget, branch(), remoteTo, callTag, callId, 2, "", ""));
		else
			post(request("CANCEL", remoteTarget, callBranch, remoteTo, callTag, callId, 1, "", ""));
		// The call is logged at once, without waiting for the answer to the CANCEL or BYE.
		endCall();
	}

	public synchronized void keepAlive() {
		// A bare CRLF is no SIP message, so the server sends nothing back; it only keeps the UDP
		// path to the server in use.
		post("\r\n");
	}

	public synchronized void expire() {
		// Refreshes within the same registration Call-ID; the 2xx then re-arms the expiry alarm.
		if (!halted)
			register(EXPIRES, null);
	}

	/** Un-registers, cancels the alarms and closes the socket once the server has answered. */
	public synchronized void halt() {
		if (halted)
			return;
		halted = true;
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// alarm() builds the same component with request code 0, so these PendingIntents match the
		// ones set and cancel finds them.
		am.cancel(alarm(OneShotAlarm.class));
		am.cancel(alarm(LoopAlarm.class));
		Global_variable.gRegisterState = "";
		if (registered) {
			registered = false;
			// Expires 0 removes the binding; the socket stays open up to TIMEOUT_MS so handle can
			// take the answer, one 401 retry included, and may close sooner.
			register(0, null);
			worker.schedule(new Runnable() {
				public void run() {
					close();
				}
			}, TIMEOUT_MS, TimeUnit.MILLISECONDS);
		} else {
			close();
		}
	}

	private synchronized void close() {
		if (socket != null)
			socket.close();
		// shutdown still runs sends already queued, but post queues nothing more.
		worker.shutdown();
	}

	/**
	 * Called only with the engine lock held (start, expire, halt, handle), since it changes
	 * regCSeq and regTimeout.
	 */
	private void register(int expires, String authorization) {
		// An unauthenticated REGISTER clears the flag, so a later 401 to a refresh can be answered
		// again.
		regAuthTried = authorization != null;
		String extra = "Expires: " + expires + "\r\n"
				+ (authorization == null ? "" : "Authorization: " + authorization + "\r\n");
		String to = "<sip:" + profile.username + "@" + serverUri + ">";
		// ++regCSeq: the first REGISTER is 1, its authenticated retry 2, and each refresh one
		// more.
		post(request("REGISTER", "sip:" + serverUri, branch(), to, regTag, regCallId, ++regCSeq, extra, ""));
		if (regTimeout != null)
			regTimeout.cancel(false);
		// No timeout for Expires 0; halt closes on its own timer.
		if (expires > 0)
			regTimeout = worker.schedule(new Runnable() {
				public void run() {
					registrationFailed();
				}
			}, TIMEOUT_MS, TimeUnit.MILLISECONDS);
	}

	private synchronized void registrationFailed() {
		// After halt, failures are neither stored nor reported.
		if (halted)
			return;
		registered = false;
		Global_variable.gRegisterState = "Registration failed";
		if (listener != null)
			listener.notifyRegister();
	}

	private void receiveLoop() {
		// 65535 bytes holds any UDP payload; the buffer is reused because each datagram is copied
		// into a String first.
		byte[] buf = new byte[65535];
		// close shuts the socket, so receive throws and the loop returns.
		while (!socket.isClosed()) {
			DatagramPacket dp = new DatagramPacket(buf, buf.length);
			try {
				socket.receive(dp);
			} catch (IOException e) {
				return;
			}
			String text = new String(dp.getData(), 0, dp.getLength(), StandardCharsets.UTF_8);
			// Blank datagrams, such as CRLF keep-alives, are dropped.
			if (text.trim().length() > 0)
				handle(text, dp.getSocketAddress());
		}
	}

	/** Handles one datagram; a response to a request goes back to the request's source (RFC 3261 18.2.2). */
	private synchronized void handle(String text, SocketAddress from) {
		// Only the part before the blank line is parsed; the body is ignored.
		int split = text.indexOf("\r\n\r\n");
		String[] lines = (split < 0 ? text : text.substring(0, split)).split("\r\n");
		Map<String, String> h = new HashMap<String, String>();
		for (int i = 1; i < lines.length; i++) {
			int colon = lines[i].indexOf(':');
			String name = colon < 0 ? "" : lines[i].substring(0, colon).trim().toLowerCase(Locale.ROOT);
			// Header names are lowercased and the first occurrence wins, so only the top Via is
			// kept; lines with no colon, or one at the start, are skipped.
			if (colon > 0 && !h.containsKey(name))
				h.put(name, lines[i].substring(colon + 1).trim());
		}
		String[] first = lines[0].split(" ");
		String cid = h.get("call-id");
		// Of all requests, only a BYE for the current call is answered; any other gets no
		// response.
		if (!first[0].startsWith("SIP/")) {
			if (first[0].equals("BYE") && callActive && cid != null && cid.equals(callId)) {
				post("SIP/2.0 200 OK\r\n" + echo(lines) + "Content-Length: 0\r\n\r\n", from);
				endCall();
			}
			return;
		}
		int code = Integer.parseInt(first[1]);
		String cseq = h.containsKey("cseq") ? h.get("cseq") : "";
		// Provisional responses (100 to 199) are ignored; only final ones change state.
		if (code < 200)
			return;
		// While halted, a REGISTER response answers the un-register: one 401 gets an authenticated
		// Expires 0 retry, anything else closes at once without waiting for halt's timer.
		if (cseq.endsWith("REGISTER") && regCallId.equals(cid) && halted) {
			if (code == 401 && !regAuthTried && h.containsKey("www-authenticate"))
				register(0, authorization(h.get("www-authenticate")));
			else
				close();
		} else if (cseq.endsWith("REGISTER") && regCallId.equals(cid)) {
			// A final response arrived, so the pending failure timeout is dropped.
			if (regTimeout != null)
				regTimeout.cancel(false);
			if (code < 300) {
				// The first 2xx marks the engine registered and sets the alarms; a 2xx to a
				// refresh only re-arms the expiry alarm.
				if (!registered)
					registered();
				else
					expiryAlarm();
			} else if (code == 401 && !regAuthTried && h.containsKey("www-authenticate")) {
				// One authenticated retry; regAuthTried makes a second 401 fail.
				register(EXPIRES, authorization(h.get("www-authenticate")));
			} else {
				registrationFailed();
			}
		} else if (cseq.endsWith("INVITE") && cid != null && cid.equals(callId)) {
			String to = h.get("to");
			if (code < 300) {
				// The URI inside <> of Contact becomes the target of the ACK and any later BYE;
				// without one, the INVITE's Request-URI stays.
				Matcher m = Pattern.compile("<([^>]*)>").matcher(h.containsKey("contact") ? h.get("contact") : "");
				if (m.find())
					remoteTarget = m.group(1);
				// The ACK to a 2xx is its own transaction, so it gets a fresh branch, but it keeps
				// the INVITE's CSeq number 1.
				post(request("ACK", remoteTarget, branch(), to, callTag, callId, 1, "", ""));
				// If the call was already ended locally but the server answered anyway, the ACK is
				// followed by an immediate BYE.
				if (!callActive) {
					post(request("BYE", remoteTarget, branch(), to, callTag, callId, 2, "", ""));
				} else if (!answered) {
					remoteTo = to;
					answered = true;
					callStart = System.currentTimeMillis();
					Receiver.call_state = 2;
				}
			} else {
				// The ACK to a failure belongs to the INVITE transaction, so it reuses the
				// INVITE's branch and Request-URI.
				post(request("ACK", "sip:" + callTarget + "@" + serverUri, callBranch, to, callTag, callId, 1, "", ""));
				if (callActive)
					endCall();
			}
		}
	}

	private void registered() {
		registered = true;
		Global_variable.gRegisterState = "Registered";
		Global_variable.gRefreshBalance = 1;
		expiryAlarm();
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Keep-alive first fires KEEP_ALIVE_MS from now and then every KEEP_ALIVE_MS.
		am.setRepeating(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + KEEP_ALIVE_MS,
				KEEP_ALIVE_MS, alarm(LoopAlarm.class));
		if (listener != null)
			listener.notifyRegister();
	}

	/** Sets the OneShotAlarm that refreshes the registration a minute before it expires. */
	private void expiryAlarm() {
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// (3600 - 60) * 1000 = 3,540,000 ms, so a refresh fires 59 minutes after the 2xx.
		am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime() + (EXPIRES - 60) * 1000L,
				alarm(OneShotAlarm.class));
	}

	/** Writes the ended call to the preferences that HomeScreen.logvalue reads, then logs it. */
	private void endCall() {
		callActive = false;
		// Unanswered calls log 0 seconds; answered ones count from the 2xx, so 125 s becomes
		// "02:05".
		long secs = answered ? (System.currentTimeMillis() - callStart) / 1000 : 0;
		Date date = new Date(callDate);
		// lastnameornumber uses the name~number form, with the number as both halves.
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putString("outcallnum", callTarget)
				.putString("lastnameornumber", callTarget + "~" + callTarget)
				.putString("currentdate", new SimpleDateFormat("dd/MM/yyyy", Locale.US).format(date))
				.putString("currenttime", new SimpleDateFormat("HH:mm:ss", Locale.US).format(date))
				.putString("time", String.format(Locale.US, "%02d:%02d", secs / 60, secs % 60))
				.commit();
		// Logged only when a HomeScreen instance is set.
		HomeScreen home = HomeScreen.home_activity;
		if (home != null)
			home.logvalue();
		Receiver.call_state = 0;
	}

	private String authorization(String challenge) {
		Map<String, String> p = new HashMap<String, String>();
		// Collects key=value pairs, quoted or not, so realm="r", nonce="n" gives realm r and nonce
		// n.
		Matcher m = Pattern.compile("(\\w+)=\"?([^\",]*)\"?").matcher(challenge);
		while (m.find())
			p.put(m.group(1).toLowerCase(Locale.ROOT), m.group(2));
		// Must match the REGISTER Request-URI, which register builds the same way.
		String uri = "sip:" + serverUri;
		// HA1 = MD5(user:realm:password), HA2 = MD5(REGISTER:uri), response = MD5(HA1:nonce:HA2).
		String ha1 = md5(profile.username + ":" + p.get("realm") + ":" + profile.passwd);
		String ha2 = md5("REGISTER:" + uri);
		return "Digest username=\"" + profile.username + "\", realm=\"" + p.get("realm")
				+ "\", nonce=\"" + p.get("nonce") + "\", uri=\"" + uri + "\", response=\""
				+ md5(ha1 + ":" + p.get("nonce") + ":" + ha2) + "\", algorithm=MD5";
	}

	private static String md5(String s) {
		StringBuilder sb = new StringBuilder();
		for (byte b : MD5.digest(s))
			sb.append(String.format("%02x", b & 0xff));
		return sb.toString();
	}

	private String request(String method, String uri, String branch, String to, String tag,
			String cid, int cseq, String extra, String body) {
		// rport asks the server to reply to the source port it sees; Content-Length counts UTF-8
		// bytes, not chars.
		return method + " " + uri + " SIP/2.0\r\n"
				+ "Via: SIP/2.0/UDP " + local + ";branch=" + branch + ";rport\r\n"
				+ "Max-Forwards: 70\r\n"
				+ "From: <sip:" + profile.username + "@" + serverUri + ">;tag=" + tag + "\r\n"
				+ "To: " + to + "\r\n"
				+ "Call-ID: " + cid + "\r\n"
				+ "CSeq: " + cseq + " " + method + "\r\n"
				+ "Contact: <sip:" + profile.username + "@" + local + ">\r\n"
				+ extra
				+ "Content-Length: " + body.getBytes(StandardCharsets.UTF_8).length + "\r\n\r\n" + body;
	}

	/** The headers of a request that its response repeats. */
	private static String echo(String[] lines) {
		StringBuilder sb = new StringBuilder();
		for (String line : lines) {
			String l = line.toLowerCase(Locale.ROOT);
			if (l.startsWith("via:") || l.startsWith("from:") || l.startsWith("to:")
					|| l.startsWith("call-id:") || l.startsWith("cseq:"))
				sb.append(line).append("\r\n");
		}
		return sb.toString();
	}

	private static String branch() {
		// z9hG4bK is the RFC 3261 prefix marking a branch as unique per transaction.
		return "z9hG4bK" + Random.nextHexString(12);
	}

	private PendingIntent alarm(Class<?> receiver) {
		return PendingIntent.getBroadcast(context, 0, new Intent(context, receiver),
				PendingIntent.FLAG_IMMUTABLE);
	}

	private void post(String message) {
		// Dropped until start has resolved the server.
		if (server != null)
			post(message, new InetSocketAddress(server, port));
	}

	private void post(final String message, final SocketAddress to) {
		// Once close has run nothing is queued, since execute on a shut-down executor would throw.
		if (worker.isShutdown())
			return;
		worker.execute(new Runnable() {
			public void run() {
				byte[] data = message.getBytes(StandardCharsets.UTF_8);
				try {
					socket.send(new DatagramPacket(data, data.length, to));
				} catch (IOException e) {
					// Send failures are printed and otherwise dropped.
					e.printStackTrace();
				}
			}
		});
	}
}
