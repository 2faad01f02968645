/*
 * Runs under Robolectric as a JUnit test, but it only prints and asserts nothing. It starts the
 * offers server, builds the chosen game activity, asks it for the wall, and then builds whatever
 * activity the game started, using the same intent. The wall's adapter is then read row by row as
 * RewardApp items, and the requests the server recorded are printed last. The server is stopped in
 * finally, even when a step fails.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Adapter;

import com.talretor.DftUnityActivity;

import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.OffersServer;
import vn.com.MyUnityActivity;
import vn.com.RewardApp;
import vn.com.TestSupport;

/**
 * The start: does the host's part and no more. Starts the server stand-in with an offers file
 * (-Dexample.offers, default stubs/server/offers.json), has Android launch the game activity
 * (-Dexample.activity=dft for DftUnityActivity), calls its app wall as Unity would, and prints
 * what the wall lists and what the server received.
 */
@RunWith(RobolectricTestRunner.class)
public class AppWallExample {
	@Test
	public void run() throws Exception {
		OffersServer server = TestSupport.startServer(Path.of(System.getProperty("example.offers", TestSupport.OFFERS.toString())));
		try {
			// Any value other than dft, including no property at all, selects MyUnityActivity.
			boolean dft = "dft".equals(System.getProperty("example.activity"));
			Class<? extends Activity> type = dft ? DftUnityActivity.class : MyUnityActivity.class;
			Activity game = Robolectric.buildActivity(type).setup().get();
			if (dft) {
				((DftUnityActivity) game).ShowDftAppWall(server.url() + "/offers");
			} else {
				((MyUnityActivity) game).ShowAppWall(server.url() + "/offers");
			}
			// The wall is started only after the offers fetch returns in the background, so this
			// keeps running the main looper until an activity start has been recorded.
			TestSupport.waitFor(() -> shadowOf(game).peekNextStartedActivity() != null);
			Intent intent = shadowOf(game).getNextStartedActivity();
			// The wall's class is read from the intent rather than assumed, so the same code
			// serves both game activities.
			Class<? extends Activity> wallType = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity wall = Robolectric.buildActivity(wallType, intent).setup().get();
			Adapter rows = TestSupport.list(wall).getAdapter();
			System.out.println(game.getClass().getSimpleName() + " -> " + wall.getClass().getSimpleName() + ", " + rows.getCount() + " offers:");
			for (int i = 0; i < rows.getCount(); i++) {
				RewardApp app = (RewardApp) rows.getItem(i);
				System.out.println("  " + app.getTitle() + " - " + app.getDescription() + " - " + app.getPoint() + " "
						+ app.getPointLabel() + " - " + app.getLink_cpi());
			}
			System.out.println("Server received: " + server.requests());
		} finally {
			server.stop();
		}
	}
}
