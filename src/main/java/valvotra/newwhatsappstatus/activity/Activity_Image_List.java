package valvotra.newwhatsappstatus.activity;

import android.support.v7.widget.RecyclerView;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.adapter.Adapter_Image_List;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the images of the sub category held in Helper.selectedmapsub, fetched as the video list
 * is.
 */
public class Activity_Image_List extends Activity_VideoListing {

    /**
     * Only the layout and the row adapter differ; fetching the list and handling taps are
     * inherited.
     */
    @Override
    protected int layout() {
        // The layout must hold the views that the inherited list code looks up.
        return R.layout.activity__image_list;
    }

    @Override
    protected RecyclerView.Adapter listAdapter(ArrayList<HashMap<String, String>> list) {
        return new Adapter_Image_List(this, list);
    }
}
