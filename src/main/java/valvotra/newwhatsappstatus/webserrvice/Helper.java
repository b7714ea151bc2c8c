/*
 * Shared static state for the screens: string keys for the row maps built from service replies,
 * and selection fields. A screen writes the selection fields before starting the next one, which
 * reads them instead of intent extras. Everything is static, so values last for the whole process,
 * and each write replaces the previous screen's choice.
 */
package valvotra.newwhatsappstatus.webserrvice;

import java.util.HashMap;

/**
 * Map keys for the rows that the screens build from the web service, and the selection that one
 * screen leaves for the next.
 */
public class Helper {

    public static final String Key_category_id = "category_id";
    public static final String Key_category_name = "category_name";
    public static final String Key_category_icon = "category_icon";
    public static final String Key_category_type = "category_type";
    public static final String Key_newcat = "newcat";
    public static final String Key_hot = "hot";

    public static final String Key_sub_category_id = "sub_category_id";
    public static final String Key_sub_category_name = "sub_category_name";
    public static final String Key_sub_category_icon = "sub_category_icon";
    public static final String Key_sub_category_sort_id = "sub_category_sort_id";

    public static final String Key_name = "name";
    public static final String Key_image_link = "image_link";
    public static final String Key_download_link = "download_link";
    public static final String Key_play_link = "play_link";
    public static final String Key_status_type = "status_type";
    public static final String Key_like = "like";
    public static final String Key_dislike = "dislike";
    public static final String Key_userlikestatus = "userlikestatus";

    /**
     * These start as empty maps and empty strings, so a screen opened before any selection reads
     * empty values rather than null.
     */
    public static HashMap<String, String> selectedmap = new HashMap<>();
    public static HashMap<String, String> selectedmapsub = new HashMap<>();
    public static HashMap<String, String> cmap = new HashMap<>();

    public static String selectedcategoryid = "";
    public static String selectedcategoryname = "";
    public static String selectedsubcategoryid = "";
    public static String selectedvideourl = "";
    public static String selectedvideoname = "";
    public static String from = "";
    /**
     * Kept as a string, starting at "0".
     */
    public static String currentpage = "0";
}
