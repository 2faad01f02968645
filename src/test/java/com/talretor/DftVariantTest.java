/*
 * Exercises the com.talretor variant end to end against the local offers server. DftUnityActivity
 * fetches offers under /dft, DftAppWallAct lists and opens them, and DftAppWallManager credits an
 * install, which the activity then offers to the player and sends to Unity. Each test gets a fresh
 * server through TestSupport, which also fixes the device id. The steps pass state to each other
 * through the default shared preferences keys appsreward, hasoffer, haspoint and launched.
 */
package com.talretor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.TestSupport.app;
import static vn.com.TestSupport.install;
import static vn.com.TestSupport.list;
import static vn.com.TestSupport.offersJson;
import static vn.com.TestSupport.packageAdded;
import static vn.com.TestSupport.prefs;
import static vn.com.TestSupport.text;
import static vn.com.TestSupport.waitFor;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.calsavan.AndroidNativeBridge;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import server.OffersServer;
import vn.com.DeviceIdentifier;
import vn.com.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class DftVariantTest {
	private OffersServer server;

	@Before
	public void startServer() throws Exception {
		server = TestSupport.startServer();
	}

	@After
	public void stopServer() {
		server.stop();
	}

	/**
	 * Asks the game for the wall and waits for the start intent that follows the background fetch.
	 * It checks that the intent targets DftAppWallAct, then builds that activity from the intent
	 * so its list is filled with the fetched data.
	 */
	private ListView openWall(DftUnityActivity game) throws Exception {
		game.ShowDftAppWall(server.url() + "/dft");
		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent intent = shadowOf(game).getNextStartedActivity();
		assertEquals(DftAppWallAct.class.getName(), intent.getComponent().getClassName());
		return list(Robolectric.buildActivity(DftAppWallAct.class, intent).setup().get());
	}

	@Test
	public void dftWallListsOffersNotInstalledAndATapOpensTheOffer() throws Exception {
		// The wall hides installed packages, so installing com.example.chess removes its offer and
		// leaves two rows.
		install("com.example.chess");
		DftUnityActivity game = Robolectric.buildActivity(DftUnityActivity.class).setup().get();
		assertSame(game, AndroidNativeBridge.GetInstance());
		ListView list = openWall(game);
		// The request path ends with the device id, so each device fetches its own offers.
		assertTrue(server.requests().contains("GET /dft/" + DeviceIdentifier.getDeviceId(game, true)));
		// The fetched array is stored under appsreward; both sides go through JSONArray so
		// formatting differences do not matter.
		assertEquals(new JSONArray(offersJson()).toString(), prefs().getString("appsreward", null));

		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Sudoku Hoa Qua", text(row, "title"));
		assertEquals("50", text(row, "point"));
		ImageView icon = row.findViewById(row.getResources().getIdentifier("icon", "id", app().getPackageName()));
		// Icons load asynchronously, so the main looper is run until the drawable arrives.
		waitFor(() -> icon.getDrawable() != null);
		// A tap sets hasoffer and opens the offer's link, which here is a market URL.
		list.performItemClick(row, 0, 0);
		assertTrue(prefs().getBoolean("hasoffer", false));
		Intent open = shadowOf((DftAppWallAct) list.getContext()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("market://details?id=com.example.sudoku", open.getDataString());

		game.ShowMessage("Xin chào");
		assertEquals("Xin chào", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void installFromTheDftWallIsCreditedAndClaimed() throws Exception {
		ActivityController<DftUnityActivity> controller = Robolectric.buildActivity(DftUnityActivity.class).setup();
		// A null view is enough here, because the click is handled by position alone.
		openWall(controller.get()).performItemClick(null, 0, 0);
		// Delivers PACKAGE_ADDED straight to the variant's manifest receiver. Because the tapped
		// offer names this package, hasoffer is cleared and the variant's own reward action is
		// broadcast.
		packageAdded(DftAppWallManager.class, "com.example.sudoku");
		assertFalse(prefs().getBoolean("hasoffer", true));
		assertEquals("com.talretor.game.rewardpoint", shadowOf(app()).getBroadcastIntents().stream()
				.filter(i -> i.getAction().startsWith("com.talretor")).findFirst().get().getAction());
		// The reward broadcast is handled on the main looper, so the looper is drained before the
		// dialog is looked up.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("Sudoku Hoa Qua") && message.contains("50 xu"));
		// Accepting the dialog sets launched; the reward itself is delivered only on the next
		// resume.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs().getBoolean("launched", false));

		// Pausing and resuming triggers delivery: points and label go to Unity joined by a bar,
		// and haspoint is then cleared.
		controller.pause().resume();
		assertTrue(ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(log -> log.msg.equals("AppWallManager.onInstalled(50|xu)")));
		assertFalse(prefs().getBoolean("haspoint", true));
	}
}
