package syrevio.hoa.qua;

/** Fields/Classes associated with {@code AndroidManifest.xml} and its resources. */
public final class Manifest {

  /** Custom permissions defined in this application. */
  public static final class permission {

    /** The {@code uses-permission} key for this application. */
    public static final String C2D_MESSAGE =
        "syrevio.hoa.qua.permission.C2D_MESSAGE";
  }
}
