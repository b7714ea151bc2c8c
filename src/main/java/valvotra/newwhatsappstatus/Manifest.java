/*
 * Declares the app's custom cloud-to-device messaging permission name.
 */
package valvotra.newwhatsappstatus;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "valvotra.newwhatsappstatus.permission.C2D_MESSAGE";
    }
}
