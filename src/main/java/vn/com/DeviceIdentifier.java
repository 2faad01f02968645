package vn.com;

import android.content.Context;
import android.content.pm.PackageManager;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * Identifies the running device.
 * 
 * <p>This class is thread-safe.</p>
 * 
 */
public final class DeviceIdentifier {
  private static final String emulatorIdWarning =
      "The device suffers from the Android ID bug - its ID is the emulator ID : 9774d56d682e549c";
  
  /**
   * Volatile so the unlocked first read sees an ID fully written by another thread; the lock then
   * guards the lookup.
   */
  private static volatile String cachedId;
  
  private DeviceIdentifier(){}

  /** The sources of a device ID, in the order getDeviceId tries them; each returns null when it has none. */
  private enum DeviceIdSource {
    /** The phone's own device ID (IMEI, MEID or ESN). */
    TELEPHONY {
      @Override
      String getId(final Context context) {
        requirePermission(context, android.Manifest.permission.READ_PHONE_STATE);
        return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
      }
    },
    /** The Android ID, which is not unique on the emulator. */
    ANDROID_ID {
      @Override
      String getId(final Context context) throws DeviceIdentifier$DeviceIDNotUniqueException {
        final String id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The warning ends with the emulator's ID
        if (emulatorIdWarning.endsWith(" " + id)) {
          throw new DeviceIdentifier$DeviceIDNotUniqueException();
        }
        return id;
      }
    };

    abstract String getId(Context context) throws DeviceIdentifier$DeviceIDNotUniqueException;
  }
  
  /**
   * Returns an ID for this device. Tries to get a unique identifier if possible, 
   * explores the sources in order (cf. {@link DeviceIdSource}) and returns the
   * first available one. Once found, the ID is cached.
   * 
   * @param context the application's context
   * @param useCache not used
   * @return a device ID
   * @throws DeviceIdentifier$DeviceIDException if no source yields an ID
   */
  public static String getDeviceId(final Context context, final boolean useCache)
          throws DeviceIdentifier$DeviceIDException {
    
    String deviceId = cachedId;
    if (deviceId == null) {
      synchronized (DeviceIdentifier.class) {
        // Re-checks the cache under the lock
        deviceId = cachedId;
        if (deviceId == null) {

          // Sources are tried in declaration order; one reporting a non-unique ID is skipped like
          // one returning null, and the first non-null ID is cached and returned.
          for (DeviceIdSource source : DeviceIdSource.values()) {
            try {
              deviceId = source.getId(context);
              cachedId = deviceId;
            } catch (DeviceIdentifier$DeviceIDNotUniqueException e) {
              deviceId = null;
            }
            if (deviceId != null) return deviceId;
          }
          
          // No identifier was found...
          throw new DeviceIdentifier$DeviceIDException();
        }
      }
    }
    return deviceId;
  }
  
  /**
   * Asserts that a permission has been granted to the running application.
   * 
   * @param context the application's context
   * @param permission the permission to check
   * @throws SecurityException if the permission was not granted
   */
  private static void requirePermission(final Context context, final String permission) {
    // Checks this package's own grant, throwing instead of returning false.
    final PackageManager manager = context.getPackageManager();
    final int exists = manager.checkPermission(
            permission, context.getPackageName());
    if (exists != PackageManager.PERMISSION_GRANTED) {
      throw new SecurityException("Permission " + permission + " is required");
    }
  }
}
