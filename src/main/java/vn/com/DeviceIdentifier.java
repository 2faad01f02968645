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
      String getId(final Context context) throws DeviceIDNotUniqueException {
        final String id = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // The warning ends with the emulator's ID
        if (emulatorIdWarning.endsWith(" " + id)) {
          throw new DeviceIDNotUniqueException();
        }
        return id;
      }
    };

    abstract String getId(Context context) throws DeviceIDNotUniqueException;
  }
  
  /**
   * Returns an ID for this device. Tries to get a unique identifier if possible, 
   * explores the sources in order (cf. {@link DeviceIdSource}) and returns the
   * first available one. Once found, the ID is cached.
   * 
   * @param context the application's context
   * @param useCache not used
   * @return a device ID
   * @throws DeviceIDException if no source yields an ID
   */
  public static String getDeviceId(final Context context, final boolean useCache)
          throws DeviceIDException {
    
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
            } catch (DeviceIDNotUniqueException e) {
              deviceId = null;
            }
            if (deviceId != null) return deviceId;
          }
          
          // No identifier was found...
          throw new DeviceIDException();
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

  /**
   * The device's ID could not be retrieved.
   * 
   * <p>This exception is thrown if all {@link DeviceIdSource} have returned
   * a {@code null} reference.</p>
   */
  public static class DeviceIDException extends Exception {
    private static final String DEFAULT_MESSAGE = "Could not retrieve a device ID";
    private static final long serialVersionUID = -8083699995384519417L;

    public DeviceIDException() {
      super(DEFAULT_MESSAGE);
    }

    public DeviceIDException(String message) {
      super(message);
    }

    /**
     * Keeps the cause while the message stays the default text.
     */
    public DeviceIDException(Throwable cause) {
      super(DEFAULT_MESSAGE, cause);
    }
  }

  /**
   * The retrieved device ID probably isn't unique.
   * 
   * <p>This exception is thrown when using the emulator.</p>
   */
  public static final class DeviceIDNotUniqueException extends DeviceIDException {
    private static final long serialVersionUID = -8940090896069484955L;

    /**
     * As a subclass of DeviceIDException it is caught by handlers of the parent; getDeviceId
     * catches it to try the next source.
     */
    public DeviceIDNotUniqueException() {
      super(emulatorIdWarning);
    }
  }
}
