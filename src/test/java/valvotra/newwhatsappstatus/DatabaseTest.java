/*
 * Checks the local cache class DatabaseHandlershivgrocery under Robolectric. Its insert methods
 * take JSON arrays in the shape the service sends and report "1" on success or "0" on a bad row;
 * its queries return rows as string maps. Each test builds input with row() and checks counts,
 * order and mapped keys. One test reruns two others under StrictMode to catch unclosed SQLite
 * objects.
 */
package valvotra.newwhatsappstatus;

import static org.junit.Assert.assertEquals;

import android.os.StrictMode;
import android.os.strictmode.SqliteObjectLeakedViolation;
import android.os.strictmode.Violation;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import valvotra.newwhatsappstatus.webserrvice.DatabaseHandlershivgrocery;

@RunWith(RobolectricTestRunner.class)
public class DatabaseTest {

    /**
     * Built on the Robolectric application context; JUnit makes a new instance for each test.
     */
    private final DatabaseHandlershivgrocery db = new DatabaseHandlershivgrocery(RuntimeEnvironment.getApplication());

    /**
     * Pairs alternate key and value: for example, row("cat_id", "1", "cat_name", "Videos") gives
     * {"cat_id":"1","cat_name":"Videos"}. An odd count throws at pairs[i + 1].
     */
    private static JSONObject row(String... pairs) throws Exception {
        JSONObject row = new JSONObject();
        for (int i = 0; i < pairs.length; i += 2) {
            row.put(pairs[i], pairs[i + 1]);
        }
        return row;
    }

    @Test
    public void categoriesReplaceTheTableAndRepeatedIdsUpdate() throws Exception {
        // An earlier batch whose row must be gone after the next insert replaces the table.
        db.InsertCategory(new JSONArray().put(row("cat_id", "9", "cat_name", "Old", "cat_icon", "i", "cat_type", "1")));
        assertEquals("1", db.InsertCategory(new JSONArray()
                .put(row("cat_id", "1", "cat_name", "Videos", "cat_icon", "a", "cat_type", "3"))
                .put(row("cat_id", "2", "cat_name", "Images", "cat_icon", "b", "cat_type", "2"))
                .put(row("cat_id", "1", "cat_name", "Clips", "cat_icon", "c", "cat_type", "3"))));
        // Two rows remain, and the first is "Clips" because id 1 appeared twice and the later row
        // replaced "Videos".
        ArrayList<HashMap<String, String>> categories = db.getAllCategory();
        assertEquals(2, categories.size());
        assertEquals("Clips", categories.get(0).get("cat_name"));
        assertEquals("2", categories.get(1).get("cat_type"));
    }

    @Test
    public void subCategoriesAndContentAreFilteredByIdAndZeroGivesAll() throws Exception {
        JSONArray subs = new JSONArray();
        JSONArray content = new JSONArray();
        for (int i = 1; i <= 3; i++) {
            // Items 1 and 2 get parent "1" and item 3 gets parent "2". Content uses the same value
            // as its sub category id, so C1 and C2 belong to sub category 1 and C3 to sub category
            // 2.
            String parent = i < 3 ? "1" : "2";
            subs.put(row("sub_cat_id", "" + i, "sub_cat_name", "S" + i, "sub_cat_icon", "x", "cat_id", parent));
            content.put(row("id", "" + i, "name", "C" + i, "image_link", "i", "download_link", "d", "play_link", "p", "type", "3",
                    "cat_id", "1", "sub_cat_id", parent, "totallike", "5", "totaldislike", "1", "userlikestatus", "2"));
        }
        assertEquals("1", db.InsertSubCategory(subs));
        assertEquals("1", db.InsertContent(content));
        assertEquals(2, db.getsubcategorybasedonCategory("1").size());
        assertEquals("S3", db.getsubcategorybasedonCategory("2").get(0).get("sub_cat_name"));
        assertEquals(3, db.getsubcategorybasedonCategory("0").size());
        assertEquals("C3", db.getcontentbasedonsubCategory("2").get(0).get("contentname"));
        // The second content row of sub category 1 is C2; its "totallike" of "5" is read back as
        // "contentlikecount".
        assertEquals("5", db.getcontentbasedonsubCategory("1").get(1).get("contentlikecount"));
        assertEquals(3, db.getcontentbasedonsubCategory("0").size());
    }

    @Test
    public void cacheLeavesNoCursorOpen() throws Exception {
        final List<Violation> leaks = new CopyOnWriteArrayList<>();
        StrictMode.VmPolicy policy = StrictMode.getVmPolicy();
        // Runnable::run delivers each violation on the thread that found it, and only SQLite leak
        // reports are kept.
        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().detectLeakedSqlLiteObjects().penaltyListener(Runnable::run, violation -> {
            if (violation instanceof SqliteObjectLeakedViolation) {
                leaks.add(violation);
            }
        }).build());
        try {
            subCategoriesAndContentAreFilteredByIdAndZeroGivesAll();
            categoriesReplaceTheTableAndRepeatedIdsUpdate();
            // Leaked SQLite objects are reported from finalizers, so repeated gc and finalization
            // give those reports a chance to run before the count is checked.
            for (int i = 0; i < 3; i++) {
                System.gc();
                System.runFinalization();
            }
        } finally {
            // Restored in finally so the strict policy does not carry into other tests.
            StrictMode.setVmPolicy(policy);
        }
        // The failure message lists each leak found.
        assertEquals(leaks.toString(), 0, leaks.size());
    }

    @Test
    public void notificationsAreStoredOncePerMessageAndMarkedRead() {
        assertEquals("1", db.InsertNotificaiton("Hi", "New statuses", "img", "1"));
        // Same message as the first insert with a new title; the unread total below expects the
        // two to count once.
        assertEquals("1", db.InsertNotificaiton("Hi again", "New statuses", "img", "1"));
        db.InsertNotificaiton("Hi", "More statuses", "img", "1");
        assertEquals("2", db.getTotalnotunread());
        // After this call, one of the two remaining messages counts as read.
        db.updatNot("1", "true");
        assertEquals("1", db.getTotalnotunread());
    }

    @Test
    public void rowMissingAKeyGivesZero() throws Exception {
        assertEquals("0", db.InsertCategory(new JSONArray().put(row("cat_id", "1", "cat_name", "Videos"))));
        assertEquals("0", db.InsertSubCategory(new JSONArray().put(row("sub_cat_id", "1"))));
        assertEquals("0", db.InsertContent(new JSONArray().put(row("id", "1", "name", "C"))));
        // A null title is rejected with "0", like a missing JSON key.
        assertEquals("0", db.InsertNotificaiton(null, "m", "i", "1"));
    }
}
