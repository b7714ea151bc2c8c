/*
 * Reuses the whole sub category fetch and tap handling of Activity_SubCategoryVideo. It overrides
 * only the row adapter and the screen that a tap opens, for text entries.
 */
package valvotra.newwhatsappstatus.activity;

import android.support.v7.widget.RecyclerView;

import valvotra.newwhatsappstatus.adapter.Adapter_Subcategory_TextShaayri;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the sub categories of the chosen category; a tap opens Activity_TextShaayri_List.
 */
public class Activity_SubCategory_TextShaayri extends Activity_SubCategoryVideo {

    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<HashMap<String, String>> list) {
        return new Adapter_Subcategory_TextShaayri(this, list);
    }

    @Override
    protected Class<?> nextScreen() {
        return Activity_TextShaayri_List.class;
    }
}
