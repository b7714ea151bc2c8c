package valvotra.newwhatsappstatus.webserrvice;

/**
 * Root and paths of the web service. Each path ends in "?", so the parameters that callers append
 * make its query.
 */
public class ServiceList {

    /**
     * Web service root, on this machine.
     */
    public static String RootIp = "http://127.0.0.1:8089/webservice/";

    /**
     * Callers append name=value pairs joined by "&", with no leading "&".
     */
    public static final String view_category = "view_category?";
    public static final String view_sub_category = "view_sub_category?";
    public static final String view_sub_cat_sort = "view_sub_cat_sort?";
}
