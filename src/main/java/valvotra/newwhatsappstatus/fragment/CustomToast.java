package valvotra.newwhatsappstatus.fragment;

/**
 * A toast kept by the play screen.
 */
public class CustomToast {
}
