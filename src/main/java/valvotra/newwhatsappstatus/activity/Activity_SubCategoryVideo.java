/*
 * Fetches the sub categories of the selected category from the web service with one Volley GET,
 * turns each JSON row into a string map keyed by Helper's constants, and shows them in a
 * one-column list. onCreate wires the views and the tap listener first and then sends the request.
 * The response handler fills arrsubcategory and sets the adapter, and the tap listener reads that
 * same field by position. Subclasses change only listAdapter and nextScreen, so fetching, parsing
 * and tap handling are shared. The chosen row reaches the next screen through Helper's static
 * fields, not through the intent.
 */
package valvotra.newwhatsappstatus.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.adapter.Adapter_Subcategory_Video;
import valvotra.newwhatsappstatus.fragment.RecyclerItemClickListener;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ServiceList;
import valvotra.newwhatsappstatus.webserrvice.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the sub categories of the category in Helper.selectedcategoryid. A tap on a row leaves the
 * row in Helper.selectedmapsub and opens its list screen. The image and text sub category screens
 * differ only in their adapter and next screen.
 */
public class Activity_SubCategoryVideo extends AppCompatActivity {

    /**
     * Has no layout manager or adapter until a successful response arrives.
     */
    RecyclerView rv_subcategory;
    ImageView imgback;
    TextView txttitle;
    /**
     * Row maps in list order. A tap at position n reads entry n, so this must stay the list the
     * adapter was given.
     */
    ArrayList<HashMap<String, String>> arrsubcategory;
    private GridLayoutManager lLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__sub_category);

        txttitle = (TextView) findViewById(R.id.txttitle);
        imgback = (ImageView) findViewById(R.id.imgback);
        txttitle.setText(Helper.selectedcategoryname);
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A span count of 1 lays the grid out as a single column.
        lLayout = new GridLayoutManager(this, 1);
        rv_subcategory = (RecyclerView) findViewById(R.id.rv_subcategory);
        // Starts empty so the field is never null before the response arrives.
        arrsubcategory = new ArrayList<HashMap<String, String>>();
        // Added before any rows exist, so it only matters once the adapter has rows to tap.
        rv_subcategory.addOnItemTouchListener(new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The row map itself is stored, not a copy, so the next screen reads this same
                // map; the id is also kept on its own in Helper.
                Helper.selectedmapsub = arrsubcategory.get(position);
                Helper.selectedsubcategoryid = Helper.selectedmapsub.get(Helper.Key_sub_category_id);
                // The intent carries no extras; the next screen finds its sub category in Helper.
                startActivity(new Intent(Activity_SubCategoryVideo.this, nextScreen()));
            }
        }));

        // Sent last because the response handler uses rv_subcategory and lLayout, which must
        // already be set.
        makeJsonObjReq2();
    }

    /**
     * Subclass hook for the adapter that draws the rows. It is called on each successful response
     * with the freshly built list.
     */
    protected RecyclerView.Adapter listAdapter(ArrayList<HashMap<String, String>> list) {
        return new Adapter_Subcategory_Video(this, list);
    }

    /**
     * Subclass hook for the screen that a tap opens.
     */
    protected Class<?> nextScreen() {
        return Activity_VideoListing.class;
    }

    /**
     * Uses device local time with a literal T and no zone or milliseconds, so the string changes
     * each second. Putting it in the URL makes repeated requests differ.
     */
    public String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(new Date());
    }

    private void makeJsonObjReq2() {
        // Shown before the request is queued and dismissed by both the success and the error
        // listener. It is cancelable, so the user can close it while waiting.
        final CustomProgressDialog pb = new CustomProgressDialog(this);
        pb.show();
        pb.setCancelable(true);
        // Each service path ends in "?", so this gives root +
        // "view_sub_category?cat_id=<id>&currenttime=<timestamp>"; Url.GetUrl turns any spaces
        // into %20.
        final String urlweb = Url.GetUrl(ServiceList.RootIp + ServiceList.view_sub_category
                + "cat_id=" + Helper.selectedcategoryid + "&currenttime=" + getTimestamp());
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            Log.d("ressult", result.toString());
                            Log.d("url", urlweb);
                            // Dismissed before parsing, so a JSON error below still leaves no
                            // spinner showing.
                            pb.dismiss();
                            // getJSONObject and getString throw on a missing key; that lands in
                            // the catch, which shows the generic message.
                            JSONObject jobresponse = result.getJSONObject("response");
                            String status = jobresponse.getString("status");
                            String message = jobresponse.getString("message");
                            // Rebuilt on every response, so a tap indexes the rows of the latest
                            // reply.
                            arrsubcategory = new ArrayList<HashMap<String, String>>();
                            // Only the string "1" counts as success. Any other status shows the
                            // server's message and sets no adapter.
                            if (status.equals("1")) {
                                JSONArray jadata = jobresponse.getJSONArray("view_sub_category");
                                for (int i = 0; i < jadata.length(); i++) {
                                    JSONObject jobdata = jadata.getJSONObject(i);
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    // Service field names map onto Helper keys: for example,
                                    // "sub_cat_id" is stored under "sub_category_id", the key the
                                    // tap handler reads back.
                                    map.put(Helper.Key_sub_category_id, jobdata.getString("sub_cat_id"));
                                    map.put(Helper.Key_sub_category_name, jobdata.getString("sub_cat_name"));
                                    map.put(Helper.Key_sub_category_icon, jobdata.getString("sub_cat_icon"));
                                    map.put(Helper.Key_category_id, jobdata.getString("cat_id"));
                                    map.put(Helper.Key_newcat, jobdata.getString("new_subcategory"));
                                    map.put(Helper.Key_hot, jobdata.getString("hot"));
                                    arrsubcategory.add(map);
                                }
                                // The layout manager and adapter are set only here, after every
                                // row has parsed.
                                rv_subcategory.setLayoutManager(lLayout);
                                rv_subcategory.setAdapter(listAdapter(arrsubcategory));
                            } else {
                                customalert(message);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            customalert("Something went wrong, please try again");
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, timeouts and error status codes arrive here instead of at
                // onResponse.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pb.dismiss();
                customalert("Something went wrong, please try again");
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };

        String tag_json_obj = "jobj_req";
        // Volley caches GET replies by URL, so removing the entry forces a fresh network fetch.
        MyApplication.getInstance().getRequestQueue().getCache().remove(urlweb);
        // Queued on the app-wide queue. The tag groups the request so the queue can cancel
        // requests by tag.
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Shows msg in a title-less dialog that closes when OK is tapped.
     */
    public void customalert(String msg) {
        final Dialog dialog = new Dialog(this);
        // Window features must be requested before setContentView, so the title bar is removed
        // first.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.custom_alert);
        TextView txtmsg = dialog.findViewById(R.id.txtmessage);
        Button btnok = dialog.findViewById(R.id.btnok);
        txtmsg.setText(msg);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
