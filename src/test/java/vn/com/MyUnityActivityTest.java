/*
 * Tests MyUnityActivity's own duties. It sets the bridge instance, registers the reward receiver
 * only while resumed, and shows toasts. It also runs the reward flow, from stored points through a
 * confirm dialog to a Unity message on the next resume.
 */
package vn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.TestSupport.app;
import static vn.com.TestSupport.prefs;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.Toast;

import com.calsavan.AndroidNativeBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyUnityActivityTest {
	/**
	 * True when some registered receiver's filter matches the reward action; this is how
	 * registration is observed.
	 */
	private static boolean rewardListenerRegistered() {
		return !shadowOf(app()).getReceiversForIntent(new Intent("vn.com.game.rewardpoint")).isEmpty();
	}

	@Test
	public void startRegistersTheBridgeAndTheRewardReceiverWhileResumed() {
		ActivityController<MyUnityActivity> controller = Robolectric.buildActivity(MyUnityActivity.class).setup();
		assertSame(controller.get(), AndroidNativeBridge.GetInstance());
		assertTrue(rewardListenerRegistered());
		// Pausing unregisters the receiver, so a reward broadcast sent while the activity is in
		// the background reaches no receiver.
		controller.pause();
		assertFalse(rewardListenerRegistered());
	}

	@Test
	public void showMessageShowsALongToast() {
		Robolectric.buildActivity(MyUnityActivity.class).setup().get().ShowMessage("Xin chào");
		assertEquals("Xin chào", ShadowToast.getTextOfLatestToast());
		assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
	}

	@Test
	public void creditedRewardIsOfferedThenSentToUnityOnceTheAppWasLaunched() {
		ActivityController<MyUnityActivity> controller = Robolectric.buildActivity(MyUnityActivity.class).setup();
		// What AppWallManager stores when it credits an install
		prefs().edit().putBoolean("haspoint", true).putString("point", "50").putString("pointLabel", "xu")
				.putString("packagename", "com.example.sudoku").putString("appname", "Sudoku").commit();
		// The broadcast reaches the receiver registered on resume, which asks the activity to
		// check the stored reward.
		app().sendBroadcast(new Intent("vn.com.game.rewardpoint"));
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Nhận Điểm Thưởng Ngay", shadowOf(dialog).getTitle().toString());
		String message = shadowOf(dialog).getMessage().toString();
		assertTrue(message, message.contains("Sudoku") && message.contains("50 xu"));
		// Confirming sets launched and opens the store page for the stored package name.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(prefs().getBoolean("launched", false));
		assertEquals("market://details?id=com.example.sudoku",
				shadowOf(controller.get()).getNextStartedActivity().getDataString());

		// The next resume finds haspoint and launched both set. It sends the points and label to
		// Unity as 50|xu and clears both flags, so the reward is not sent twice.
		controller.pause().resume();
		assertTrue(ShadowLog.getLogsForTag("Unity").stream()
				.anyMatch(log -> log.msg.equals("AppWallManager.onInstalled(50|xu)")));
		assertFalse(prefs().getBoolean("haspoint", true));
		assertFalse(prefs().getBoolean("launched", true));
	}
}
