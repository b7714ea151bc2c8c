package valvotra.newwhatsappstatus.activity;

import android.support.v7.widget.RecyclerView;

import valvotra.newwhatsappstatus.adapter.Adapter_Subcategory_Image;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the sub categories of the chosen category; a tap opens Activity_Image_List.
 */
public class Activity_SubCategory_Image extends Activity_SubCategoryVideo {

    /**
     * Only the row adapter and the screen a tap opens differ from the video sub category screen.
     */
    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<HashMap<String, String>> list) {
        return new Adapter_Subcategory_Image(this, list);
    }

    @Override
    protected Class<?> nextScreen() {
        return Activity_Image_List.class;
    }
}
