/*
 * Drives the GCM push path under Robolectric. Broadcasts become GCMIntentService starts,
 * registration callbacks reach the server through ServerRegistration, and messages become
 * notifications and DISPLAY_MESSAGE broadcasts. push plays the platform's part: it broadcasts,
 * builds the started service with that intent, and waits until the service stops itself with the
 * start id. Tests that need the server start it themselves, and stopServer tolerates tests that
 * never did.
 */
package vn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.TestSupport.app;
import static vn.com.TestSupport.install;
import static vn.com.TestSupport.waitFor;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.google.android.gcm.GCMRegistrar;

import java.util.List;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import server.OffersServer;

@RunWith(RobolectricTestRunner.class)
public class PushTest {
	private static final String REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
	private OffersServer server;

	@After
	public void stopServer() {
		if (server != null) {
			server.stop();
		}
	}

	private static Intent startedPushService() {
		// Runs the main looper first, so the service start made by the receiver is recorded before
		// it is read.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(GCMIntentService.class.getName(), started.getComponent().getClassName());
		return started;
	}

	/** The push service's part: the intent to GCMReceiver, then the service it starts, run as the platform runs it. */
	private static void push(Intent intent) throws InterruptedException {
		app().sendBroadcast(intent.setPackage(app().getPackageName()));
		ServiceController<GCMIntentService> service =
				Robolectric.buildService(GCMIntentService.class, startedPushService()).create().startCommand(0, 1);
		// The service counts as done once it has called stopSelf with start id 1, which waitFor
		// polls for while the looper runs.
		waitFor(() -> shadowOf(service.get()).getStopSelfId() == 1);
	}

	private static Intent registration(String key, String value) {
		return new Intent(REGISTRATION).putExtra(key, value);
	}

	private static Intent message(String url, String targetApp) throws Exception {
		// The notification is expected to show title and texten, and target_app_id decides whether
		// it is shown at all.
		JSONObject argument = new JSONObject().put("url", url).put("title", "Ưu đãi").put("text", "Quà mới")
				.put("texten", "New gift").put("icon", "http://localhost:8088/icon.png").put("target_app_id", targetApp);
		return new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("command", "message")
				.putExtra("argument", argument.toString());
	}

	private static List<Intent> displayed() {
		return shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> "vn.com.lib.DISPLAY_MESSAGE".equals(i.getAction())).collect(Collectors.toList());
	}

	private static List<Notification> notifications() {
		return shadowOf(app().getSystemService(NotificationManager.class)).getAllNotifications();
	}

	@Test
	public void startWithoutARegistrationIdAsksThePushServiceForOne() {
		// Starting with no stored id ends in a REGISTRATION intent to GCMIntentService that
		// carries a registration_id.
		Robolectric.buildActivity(MyUnityActivity.class).setup();
		Intent answer = startedPushService();
		assertEquals(REGISTRATION, answer.getAction());
		assertNotNull(answer.getStringExtra("registration_id"));
	}

	@Test
	public void startWithAnIdNotOnTheServerRegistersItThereOrGivesItUp() throws Exception {
		// With no server running, r1 is stored but the register POST fails, so the
		// registered-on-server flag stays false.
		push(registration("registration_id", "r1"));
		assertFalse("server down", GCMRegistrar.isRegisteredOnServer(app()));

		server = TestSupport.startServer();
		// A fresh start finds r1 not yet registered on the server and sends it in the background
		// until the flag is set.
		Robolectric.buildActivity(MyUnityActivity.class).setup();
		waitFor(() -> GCMRegistrar.isRegisteredOnServer(app()));
		assertTrue(server.requests().contains("POST /register regId=r1"));

		server.stop();
		server = null;
		// With the server gone and the flag cleared, the next start fails to register and gives
		// the id up, which shows as an unregistered intent to the service.
		GCMRegistrar.setRegisteredOnServer(app(), false);
		Robolectric.buildActivity(MyUnityActivity.class).setup();
		waitFor(() -> shadowOf(app()).peekNextStartedService() != null);
		assertTrue(startedPushService().hasExtra("unregistered"));
	}

	@Test
	public void registrationCallbacksReachTheServerOnlyWhenRegisteredThere() throws Exception {
		server = TestSupport.startServer();
		push(registration("registration_id", "r1"));
		assertTrue(GCMRegistrar.isRegisteredOnServer(app()));
		assertTrue(server.requests().contains("POST /register regId=r1"));

		// An unregistered callback while registered on the server posts /unregister with the old
		// id and clears the flag.
		push(registration("unregistered", app().getPackageName()));
		assertFalse(GCMRegistrar.isRegisteredOnServer(app()));
		assertTrue(server.requests().contains("POST /unregister regId=r1"));

		// A second unregistered callback finds the flag already false and sends nothing, so the
		// server still has only two requests.
		push(registration("unregistered", app().getPackageName()));
		assertEquals(2, server.requests().size());
	}

	@Test
	public void pushMessageNotifiesAndBroadcastsTheText() throws Exception {
		server = TestSupport.startServer();
		// The target app is not installed, so the message is shown as a notification whose content
		// intent opens the url.
		push(message("http://localhost:8088/promo", "com.example.sudoku"));
		assertEquals(1, notifications().size());
		Notification shown = notifications().get(0);
		assertEquals("Ưu đãi", shown.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("New gift", shown.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// The large icon is fetched from the local server's icon URL, which is why this test
		// starts the server.
		assertNotNull(shown.getLargeIcon());
		assertEquals("http://localhost:8088/promo", shadowOf(shown.contentIntent).getSavedIntent().getDataString());
		assertEquals("New gift", displayed().get(0).getStringExtra("message"));
	}

	@Test
	public void pushMessageForAnInstalledAppIsDroppedAndOneWithoutUrlOnlyBroadcast() throws Exception {
		// The target app is installed, so this message is dropped entirely.
		install("com.example.sudoku");
		push(message("http://localhost:8088/promo", "com.example.sudoku"));
		// An empty url produces no notification, but the text is still broadcast, hence one
		// DISPLAY_MESSAGE across both pushes.
		push(message("", "com.example.chess"));
		assertTrue(notifications().isEmpty());
		assertEquals(1, displayed().size());
	}
}
