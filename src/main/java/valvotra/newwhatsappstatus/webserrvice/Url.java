package valvotra.newwhatsappstatus.webserrvice;

/**
 * Makes a built request URL safe to send.
 */
public class Url {

    /**
     * Only spaces are encoded; every other character passes as it is.
     */
    public static String GetUrl(String url) {
        return url.replace(" ", "%20");
    }
}
