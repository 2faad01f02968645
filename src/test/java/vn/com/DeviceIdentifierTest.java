/*
 * Checks DeviceIdentifier's choice of id. The telephony device id wins when one is present, and
 * ANDROID_ID is used otherwise. The ANDROID_ID value used in the second test is rejected with
 * DeviceIDException, and the first id returned is cached in a static field.
 */
package vn.com;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;
import static vn.com.TestSupport.app;

import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceIdentifierTest {
	@Before
	public void forgetCachedId() throws Exception {
		// cachedId is static and would otherwise carry over between tests, so it is reset through
		// reflection before each one.
		Field cache = DeviceIdentifier.class.getDeclaredField("cachedId");
		cache.setAccessible(true);
		cache.set(null, null);
	}

	private static void device(String phoneId, String androidId) {
		shadowOf(app().getSystemService(TelephonyManager.class)).setDeviceId(phoneId);
		Settings.Secure.putString(app().getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
	}

	@Test
	public void phoneIdComesFirstAndIsCached() throws Exception {
		device("356938035643809", "a148faa8d76b100a");
		assertEquals("356938035643809", DeviceIdentifier.getDeviceId(app(), true));
		// Removing the phone id changes nothing, because the cached value is returned.
		device(null, "a148faa8d76b100a");
		assertEquals("356938035643809", DeviceIdentifier.getDeviceId(app(), true));
	}

	@Test
	public void androidIdServesWithoutAPhoneIdButNotTheEmulatorId() throws Exception {
		device(null, "9774d56d682e549c");
		assertThrows(DeviceIdentifier.DeviceIDException.class, () -> DeviceIdentifier.getDeviceId(app(), true));
		device(null, "a148faa8d76b100a");
		assertEquals("a148faa8d76b100a", DeviceIdentifier.getDeviceId(app(), true));
	}
}
