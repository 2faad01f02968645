package vn.com;

/**
 * The device's ID could not be retrieved.
 * 
 * <p>This exception is thrown if all {@link DeviceIdSource} have returned
 * a {@code null} reference.</p>
 */
public class DeviceIdentifier$DeviceIDException
        extends Exception {
    /**
     * Same text the constructors pass as a literal; keep them in step when editing.
     */
    private static final String DEFAULT_MESSAGE = "Could not retrieve a device ID";
    private static final long serialVersionUID = -8083699995384519417L;

    public DeviceIdentifier$DeviceIDException() {
        super("Could not retrieve a device ID");
    }

    public DeviceIdentifier$DeviceIDException(String paramString) {
        super(paramString);
    }

    /**
     * Keeps the cause while the message stays the default text.
     */
    public DeviceIdentifier$DeviceIDException(Throwable paramThrowable) {
        super("Could not retrieve a device ID", paramThrowable);
    }
}
