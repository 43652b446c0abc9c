/*
 * Drives the app's SIP flows under Robolectric against a kamailio process started once for the
 * class and against SipPeer, a UDP socket the test scripts by hand. Each test first writes the
 * account preferences through SipTestSupport.account, then builds the engine, either through the
 * account screen and RegisterService or directly with Receiver.engine. The engine, call state and
 * registration state live in static fields of Receiver and Global_variable. These statics outlive
 * a test, so tearDown halts the engine and clears them. Waits pump the main looper, because the
 * engine's results reach the UI through posted work.
 */
package com.Privomex.JetPlus.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import bridge.Global_variable;

import com.Privomex.JetPlus.R;


import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.obvelia.sipua.ObveliaEngine;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class SipEngineTest {

	/**
	 * Robolectric's application, which supplies the shared preferences, the alarm service and the
	 * database context that the assertions read.
	 */
	private final Context context = RuntimeEnvironment.getApplication();

	@BeforeClass
	public static void kamailio() throws Exception {
		// startKamailio returns at once when its process is still alive, so the server is started
		// once and reused.
		SipTestSupport.startKamailio();
	}

	@After
	public void tearDown() {
		// Halts any engine left running and clears the shared statics, so the next test cannot see
		// this test's registration or call.
		SipTestSupport.reset();
	}

	/** Submits the account screen and runs the service that it starts, as Android would. */
	private ObveliaEngine submitAccount(String user, String password) {
		// Empty credentials in the preferences, so the user and password that reach the engine
		// come from the screen's fields. The port points the account at kamailio.
		SipTestSupport.account(SipTestSupport.KAMAILIO_PORT, "", "");
		RegisterAppScreenFromSetting screen = Robolectric.setupActivity(RegisterAppScreenFromSetting.class);
		((EditText) screen.findViewById(R.id.edtLgnId)).setText(user);
		((EditText) screen.findViewById(R.id.edtLgnPass)).setText(password);
		screen.findViewById(R.id.btnSubmit).performClick();
		// A valid submit moves on to HomeScreen, and this is checked before the service is run.
		assertEquals(HomeScreen.class.getName(),
				shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		// Robolectric only records started services, so the intent is taken from the application's
		// shadow and the service is created and started by hand: flags 0, start id 1.
		Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		Robolectric.buildService(RegisterService.class, service).create().startCommand(0, 1);
		// The service leaves the engine in the static Receiver field, and that is where the test
		// picks it up.
		return Receiver.mObveliaEngine;
	}

	@Test
	public void accountScreenRegistersAndDialPadCallEndsInCallLog() throws Exception {
		// The test expects kamailio to accept 1001 with this password; the next test shows that
		// another password fails.
		ObveliaEngine engine = submitAccount("1001", "jetpass");
		Wait.until(engine::isRegistered);
		assertEquals(1, Global_variable.gRefreshBalance);
		Global_variable.sAuthUrl = "127.0.0.1:9/none?subscriber";
		AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// Registering is expected to leave exactly two alarms scheduled; the halt test later
		// expects none.
		assertEquals(2, shadowOf(am).getScheduledAlarms().size());

		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		assertEquals("Registered", ((TextView) home.findViewById(R.id.sttus)).getText().toString());
		// Presses 5, 5, 1, 2, so the number that reaches the call log is "5512", which the title
		// check below expects.
		for (int key : new int[] { R.id.n05, R.id.n05, R.id.n01, R.id.n02 })
			home.findViewById(key).performClick();
		home.findViewById(R.id.btnCall).performClick();
		// The call is logged in DatabaseHandler when it ends, so the first contact row marks the
		// end of the call; call_state is then back to 0.
		Wait.until(() -> !new DatabaseHandler(context).getAllContacts().isEmpty());
		assertEquals(0, Receiver.call_state);

		Newlog log = Robolectric.setupActivity(Newlog.class);
		ListView rows = (ListView) log.findViewById(R.id.listnewlog);
		assertEquals(1, rows.getAdapter().getCount());
		TextView title = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.title);
		assertEquals("5512", title.getText().toString());
	}

	@Test
	public void wrongPasswordLeavesEngineUnregisteredAndCallAsksToLogIn() throws Exception {
		ObveliaEngine engine = submitAccount("1001", "wrong");
		// The failure shows only as this text in gRegisterState, so the test polls for it rather
		// than for a callback.
		Wait.until(() -> Global_variable.gRegisterState.equals("Registration failed"));
		assertFalse(engine.isRegistered());
		// call refuses at once, returning false, while the engine is unregistered.
		assertFalse(engine.call("5551234", true));

		HomeScreen home = Robolectric.setupActivity(HomeScreen.class);
		home.findViewById(R.id.btnCall).performClick();
		// The dialog appears through posted work, so Wait keeps idling the looper until it exists.
		Wait.until(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("You are not registered please login again.", shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the work posted by the button, which drops the engine and opens the account screen.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(null, Receiver.mObveliaEngine);
		assertEquals(RegisterAppScreenFromSetting.class.getName(),
				shadowOf(home).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void emptyFieldsAreRefused() {
		// No text is typed, so the id check fires first; once an id is filled, the password check
		// fires next.
		SipTestSupport.account(SipTestSupport.KAMAILIO_PORT, "", "");
		RegisterAppScreenFromSetting screen = Robolectric.setupActivity(RegisterAppScreenFromSetting.class);
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals(context.getString(R.string.loginIdValidation), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		((EditText) screen.findViewById(R.id.edtLgnId)).setText("1001");
		screen.findViewById(R.id.btnSubmit).performClick();
		assertEquals(context.getString(R.string.pswdValidation), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// Neither refused submit starts RegisterService.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
	}

	@Test
	public void answeredCallIsAckedAndEndsOnFarEndBye() throws Exception {
		// peer registers the engine and answers its INVITE. farEnd sends the BYE from a second
		// port, as a far end outside the proxy path would.
		try (SipPeer peer = new SipPeer(); SipPeer farEnd = new SipPeer()) {
			ObveliaEngine engine = peer.registerEngine();
			assertTrue(engine.call("777", true));
			// The INVITE is addressed to the peer's own port, and its SDP must offer audio with
			// payload type 18.
			String invite = peer.expect("INVITE sip:777@127.0.0.1:" + peer.socket.getLocalPort());
			assertTrue(invite.contains("m=audio") && invite.contains("RTP/AVP 18"));
			assertTrue(Receiver.call_state != 0);
			// answer adds ";tag=peer" to To only for non-1xx statuses, so 180 carries no tag and
			// 200 does. The ACK has to echo that tag.
			peer.answer(invite, "180 Ringing", "");
			peer.answer(invite, "200 OK", "Contact: <sip:777@127.0.0.1:" + peer.socket.getLocalPort() + ">\r\n");
			String ack = peer.expect("ACK");
			assertTrue(ack.contains("tag=peer"));

			// without record-routing the far end's BYE comes straight from it, not through the server
			String callId = invite.split("Call-ID: ")[1].split("\r\n")[0];
			// send uses the address that expect last recorded, and farEnd has received nothing
			// yet, so it borrows the engine's address from peer.
			farEnd.engine = peer.engine;
			farEnd.send("BYE sip:1001@127.0.0.1 SIP/2.0\r\nVia: SIP/2.0/UDP 127.0.0.1:1;branch=z9hG4bKbye\r\n"
					+ "From: <sip:777@127.0.0.1>;tag=peer\r\nTo: <sip:1001@127.0.0.1>;tag=x\r\nCall-ID: " + callId
					+ "\r\nCSeq: 5 BYE\r\nContent-Length: 0\r\n\r\n");
			// The engine's 200 OK echoes the BYE's CSeq, which is how this test tells it apart
			// from other replies.
			assertTrue(farEnd.expect("SIP/2.0 200 OK").contains("CSeq: 5 BYE"));
			Wait.until(() -> Receiver.call_state == 0);
			// Ending the call stores the last number as "777~777" and the duration as "00:00",
			// since no time passed.
			assertEquals("777~777", PreferenceManager.getDefaultSharedPreferences(context).getString("lastnameornumber", ""));
			assertEquals("00:00", PreferenceManager.getDefaultSharedPreferences(context).getString("time", ""));
		}
	}

	@Test
	public void rejectBeforeAnswerCancelsAndHaltUnregisters() throws Exception {
		try (SipPeer peer = new SipPeer()) {
			ObveliaEngine engine = peer.registerEngine();
			engine.call("888", true);
			String invite = peer.expect("INVITE");
			peer.answer(invite, "180 Ringing", "");
			// Rejecting after 180 sets call_state to 0 at once and sends CANCEL with the INVITE's
			// CSeq number 1. After 487 the engine acknowledges with "CSeq: 1 ACK".
			engine.rejectcall();
			assertEquals(0, Receiver.call_state);
			String cancel = peer.expect("CANCEL");
			assertTrue(cancel.contains("CSeq: 1 CANCEL"));
			peer.answer(invite, "487 Request Terminated", "");
			assertTrue(peer.expect("ACK").contains("CSeq: 1 ACK"));

			// halt unregisters with "Expires: 0", clears gRegisterState and cancels both alarms
			// scheduled at registration.
			engine.halt();
			assertTrue(peer.expect("REGISTER").contains("Expires: 0"));
			assertFalse(engine.isRegistered());
			assertEquals("", Global_variable.gRegisterState);
			AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
			assertEquals(0, shadowOf(am).getScheduledAlarms().size());
		}
	}

	@Test
	public void unansweredRegistrationFails() throws Exception {
		try (SipPeer peer = new SipPeer()) {
			// The peer reads the REGISTER but never answers it, so the engine must give up by
			// itself within Wait's ten seconds.
			SipTestSupport.account(peer.socket.getLocalPort(), "1001", "jetpass");
			ObveliaEngine engine = Receiver.engine(context);
			peer.expect("REGISTER");
			Wait.until(() -> Global_variable.gRegisterState.equals("Registration failed"));
			assertFalse(engine.isRegistered());
		}
	}
}
