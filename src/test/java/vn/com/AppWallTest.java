/*
 * Covers the vn.com app wall. MyUnityActivity fetches offers behind a cancelable progress dialog
 * and starts AppWallAct with them; the tests check the wall's rows and taps, and that
 * AppWallManager credits an install only after its offer was tapped. A local server on port 8088
 * serves the offers file, and the steps share state through the default shared preferences.
 */
package vn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

import android.app.ProgressDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.OffersServer;

@RunWith(RobolectricTestRunner.class)
public class AppWallTest {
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
	 * Builds the wall directly from the file's text in the data extra, skipping the fetch, so the
	 * list tests do not depend on the network.
	 */
	private static AppWallAct wall() throws Exception {
		Intent intent = new Intent(app(), AppWallAct.class).putExtra("data", offersJson());
		return Robolectric.buildActivity(AppWallAct.class, intent).setup().get();
	}

	@Test
	public void showAppWallFetchesStoresAndOpensTheOffers() throws Exception {
		MyUnityActivity game = Robolectric.buildActivity(MyUnityActivity.class).setup().get();
		game.ShowAppWall(server.url() + "/offers");
		// The progress dialog is shown during the call, before the fetch returns, so it can be
		// checked right away.
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertEquals("Đang tải...", shadowOf(progress).getMessage().toString());
		assertTrue(shadowOf(progress).isCancelable());

		waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
		Intent wall = shadowOf(game).getNextStartedActivity();
		assertEquals(AppWallAct.class.getName(), wall.getComponent().getClassName());
		// The extra holds the server's array re-serialized, hence the comparison through JSONArray
		// rather than against the raw file text.
		assertEquals(new JSONArray(offersJson()).toString(), wall.getStringExtra("data"));
		assertEquals(wall.getStringExtra("data"), prefs().getString("appsreward", null));
		assertTrue(server.requests().contains("GET /offers/" + DeviceIdentifier.getDeviceId(game, true)));
	}

	@Test
	public void wallListsOffersNotInstalledAndATapOpensTheOffer() throws Exception {
		install("com.example.chess");
		AppWallAct wall = wall();
		ListView list = list(wall);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second offer left after chess is filtered out.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("Tin Tức", text(row, "title"));
		assertEquals("Đọc báo trên web", text(row, "description"));
		assertEquals("10", text(row, "point"));
		assertEquals("xu", text(row, "pointlabel"));
		ImageView icon = row.findViewById(wall.getResources().getIdentifier("icon", "id", wall.getPackageName()));
		waitFor(() -> icon.getDrawable() != null);

		// An offer with an http link opens as a plain VIEW intent, and the tap sets hasoffer just
		// as it does for market links.
		list.performItemClick(row, 1, 1);
		assertTrue(prefs().getBoolean("hasoffer", false));
		Intent open = shadowOf(wall).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals("http://localhost:8088/news", open.getDataString());

		((ViewGroup) list.getParent()).getChildAt(1).performClick();
		// Clicking the second child of the list's parent finishes the wall, which this checks.
		assertTrue(wall.isFinishing());
	}

	@Test
	public void installOfATappedOfferIsCreditedOnce() throws Exception {
		// Stores offers as a fetch would, so the manager has something to match installs against.
		prefs().edit().putString("appsreward", offersJson()).commit();
		// With no tap beforehand, hasoffer is unset and the install earns nothing.
		packageAdded(AppWallManager.class, "com.example.sudoku");
		assertFalse("no tap, no credit", prefs().getBoolean("haspoint", false));

		list(wall()).performItemClick(null, 0, 0);
		// An install that matches no stored offer leaves the pending tap in place, which is why
		// the sudoku install below still gets credited.
		packageAdded(AppWallManager.class, "com.example.unknown");
		assertFalse("no offer names it", prefs().getBoolean("haspoint", false));

		// A matching install stores the point, label, package and app name for the activity. It
		// clears hasoffer, so a repeat install is not credited again, and broadcasts the reward
		// action.
		packageAdded(AppWallManager.class, "com.example.sudoku");
		assertTrue(prefs().getBoolean("haspoint", false));
		assertFalse(prefs().getBoolean("hasoffer", true));
		assertEquals("50", prefs().getString("point", null));
		assertEquals("xu", prefs().getString("pointLabel", null));
		assertEquals("com.example.sudoku", prefs().getString("packagename", null));
		assertEquals("Sudoku Hoa Qua", prefs().getString("appname", null));
		assertTrue(shadowOf(app()).getBroadcastIntents().stream()
				.anyMatch(i -> "vn.com.game.rewardpoint".equals(i.getAction())));
	}
}
