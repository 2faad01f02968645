/*
 * Shared Robolectric helpers for the tests. They return the application and its default
 * preferences, start the offers server on port 8088 with a fixed ANDROID_ID, read the offers file
 * and find views by resource name. They also fake installs, poll the main looper with a timeout,
 * and hand PACKAGE_ADDED to one receiver class. Tests call waitFor after anything that finishes on
 * a background thread, since its results land only when the main looper runs.
 */
package vn.com;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidquery.callback.AjaxCallback;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

import server.OffersServer;

/** The host's part in the tests: the server stand-in, installed packages, the main looper. */
public final class TestSupport {
	/**
	 * A relative path, resolved against the directory the tests run in.
	 */
	public static final Path OFFERS = Path.of("stubs/server/offers.json");

	private TestSupport() {}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	public static SharedPreferences prefs() {
		return PreferenceManager.getDefaultSharedPreferences(app());
	}

	public static OffersServer startServer() throws Exception {
		return startServer(OFFERS);
	}

	/** The server stand-in on the port that the "server_url" setting names, for a device with an id. */
	public static OffersServer startServer(Path offers) throws Exception {
		// android-query keeps in-flight requests in static state across tests; a request whose
		// reply came after its test ended would hold back later ones for the same address.
		AjaxCallback.cancel();
		// A non-empty ANDROID_ID lets DeviceIdentifier produce an id, which the fetch appends to
		// its URL.
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
		// Port 8088 matches the localhost:8088 links that the tests expect to see.
		return new OffersServer(8088, offers);
	}

	public static String offersJson() throws Exception {
		return Files.readString(OFFERS);
	}

	public static ListView list(Activity wall) {
		return wall.findViewById(wall.getResources().getIdentifier("listView", "id", wall.getPackageName()));
	}

	public static String text(View row, String name) {
		return ((TextView) row.findViewById(row.getResources().getIdentifier(name, "id", app().getPackageName())))
				.getText().toString();
	}

	public static void install(String packageName) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		shadowOf(app().getPackageManager()).installPackage(info);
	}

	/** Runs the main looper until done holds; background work (HTTP, services) goes on meanwhile. */
	public static void waitFor(BooleanSupplier done) throws InterruptedException {
		// Ten-second deadline; each pass drains the main looper and then sleeps 20 ms so
		// background threads can make progress.
		long end = System.currentTimeMillis() + 10000;
		while (!done.getAsBoolean()) {
			// Fails the test instead of looping forever when the condition never holds.
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Does the platform's part of an install: PACKAGE_ADDED to the manifest receiver of that class. */
	public static void packageAdded(Class<? extends BroadcastReceiver> type, String packageName) {
		// The data is a package: URI, the form the platform uses for package broadcasts, from
		// which receivers read the package name.
		Intent intent = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName));
		// Only receivers of the given class are called, directly on the calling thread, so other
		// receivers matching the same intent are not run.
		for (BroadcastReceiver receiver : shadowOf(app()).getReceiversForIntent(intent)) {
			if (type.isInstance(receiver)) {
				receiver.onReceive(app(), intent);
			}
		}
	}
}
