package vn.com;

/**
 * The retrieved device ID probably isn't unique.
 * 
 * <p>This exception is thrown when using the emulator.</p>
 */
public final class DeviceIdentifier$DeviceIDNotUniqueException
        extends DeviceIdentifier$DeviceIDException {
    private static final long serialVersionUID = -8940090896069484955L;

    /**
     * As a subclass of DeviceIDException it is caught by handlers of the parent; getDeviceId
     * catches it to try the next source.
     */
    public DeviceIdentifier$DeviceIDNotUniqueException() {
        super("The device suffers from the Android ID bug - its ID is the emulator ID : 9774d56d682e549c");
    }
}
