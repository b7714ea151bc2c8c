/*
 * Shows a single-column list of videos for the subcategory stored in Helper.selectedmapsub, with a
 * banner ad at the bottom of the flow. onCreate wires the views and the ad, then makeJsonObjReq2
 * sends a Volley GET through the MyApplication queue. It turns each JSON item into a map keyed by
 * Helper constants and hands the list to the adapter from listAdapter. Server refusals and
 * failures end in customalert. layout() and listAdapter() are protected so a subclass can swap the
 * screen layout or the row adapter.
 */
package valvotra.newwhatsappstatus.activity;

import android.app.Dialog;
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

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.adapter.Adapter_Video_List;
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

public class Activity_VideoListing extends AppCompatActivity {

    RecyclerView rv_videolist;
    ImageView imgback;
    TextView txttitle;
    ArrayList<HashMap<String, String>> arrvideolist;
    private GridLayoutManager lLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layout());

        txttitle = (TextView) findViewById(R.id.txttitle);
        imgback = (ImageView) findViewById(R.id.imgback);

        // The title comes from the shared static map Helper.selectedmapsub, so that map must be
        // filled before this activity starts; the same map supplies the id used in the request
        // URL.
        txttitle.setText(Helper.selectedmapsub.get(Helper.Key_sub_category_name));

        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // A span count of 1 makes the grid lay rows out as a plain vertical list.
        lLayout = new GridLayoutManager(this,1);
        rv_videolist = (RecyclerView) findViewById(R.id.rv_videolist);

        arrvideolist = new ArrayList<HashMap<String, String>>();

        MobileAds.initialize(getApplicationContext(), getString(R.string.banner_add_4));

        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        // Emulators are registered as test devices, so they get test ads instead of live ones.
        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .build();
        mAdView.loadAd(adRequest);

        // The fetch starts last, after every view lookup, so the response callbacks can rely on
        // rv_videolist and lLayout being set.
        makeJsonObjReq2();

    }

    protected int layout() {
        return R.layout.activity__video_listing;
    }

    protected RecyclerView.Adapter listAdapter(ArrayList<HashMap<String, String>> list) {
        return new Adapter_Video_List(this, list);
    }

    /**
     * Formats the current local time to the second with a literal T between date and time. The
     * value is sent as currenttime, so the query string changes on every call.
     */
    public String getTimestamp()
    {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Fetches the sort list with a GET request and fills the RecyclerView. The progress dialog is
     * dismissed on both success and error, and a request or parse failure is shown to the user.
     */
    private void makeJsonObjReq2() {
        // The dialog is shown before the request is queued and is dismissed in both callbacks.
        // Being cancelable, the user can also close it while the request is still running.
        final CustomProgressDialog pb = new CustomProgressDialog(this);
        pb.show();
        pb.setCancelable(true);
        // The query carries the selected subcategory id and the timestamp; what Url.GetUrl does to
        // the assembled string is not visible here.
        final String urlweb = Url.GetUrl(ServiceList.RootIp+ServiceList.view_sub_cat_sort
                +"sub_cat_id="+Helper.selectedmapsub.get(Helper.Key_sub_category_id)+"&currenttime="+ getTimestamp() );
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null,
                new Response.Listener<JSONObject>() {

                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            Log.d("ressult", result.toString());
                            Log.d("url",urlweb);
                            if (pb != null) {
                                pb.dismiss();
                            }
                            // The body must be an object whose "response" object has string
                            // "status" and "message" fields; if either is missing, getJSONObject
                            // or getString throws and control goes to the catch.
                            JSONObject jobresponse = result.getJSONObject("response");
                            final String status = jobresponse.getString("status");
                            final String message = jobresponse.getString("message");

                            // A new list is built for every response, so its contents never merge
                            // with an earlier load.
                            arrvideolist = new ArrayList<HashMap<String,String>>();

                            // Status is compared as the text "1"; any other value shows the
                            // server's message and leaves the list as it was.
                            if (status.equals("1")) {

                                // getString throws on any missing field, which aborts the whole
                                // loop into the catch, so items already added are kept only if the
                                // adapter was set for them, and the user is told.
                                JSONArray jadata = jobresponse.getJSONArray("view_sub_cat_sort");
                                for (int i = 0; i < jadata.length(); i++) {
                                    JSONObject jobdata = jadata.getJSONObject(i);
                                    String sub_cat_id = jobdata.getString("sub_cat_id");
                                    String sub_cat_sort_id = jobdata.getString("sub_cat_sort_id");
                                    // cat_id is read but not stored, so it still has to be present
                                    // for the item to parse.
                                    jobdata.getString("cat_id");
                                    String name = jobdata.getString("name");
                                    String image_link = jobdata.getString("image_link");
                                    String download_link = jobdata.getString("download_link");
                                    String play_link = jobdata.getString("play_link");
                                    String type = jobdata.getString("type");
                                    String like = jobdata.getString("like");
                                    String dislike = jobdata.getString("dislike");
                                    String userlikestatus = jobdata.getString("userlikestatus");
                                    String new_subcatsort = jobdata.getString("new_subcatsort");
                                    String hot = jobdata.getString("hot");

                                    // Some JSON names map to differently named keys, for example
                                    // type to Key_status_type and new_subcatsort to Key_newcat;
                                    // the adapter reads only these Helper keys.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(Helper.Key_sub_category_sort_id, sub_cat_sort_id);
                                    map.put(Helper.Key_sub_category_id, sub_cat_id);
                                    map.put(Helper.Key_name, name);
                                    map.put(Helper.Key_image_link, image_link);
                                    map.put(Helper.Key_download_link, download_link);
                                    map.put(Helper.Key_play_link, play_link);
                                    map.put(Helper.Key_status_type, type);
                                    map.put(Helper.Key_like,like);
                                    map.put(Helper.Key_dislike,dislike);
                                    map.put(Helper.Key_userlikestatus,userlikestatus);
                                    map.put(Helper.Key_newcat,new_subcatsort);
                                    map.put(Helper.Key_hot,hot);

                                    arrvideolist.add(map);

                                    // A new adapter over the growing list is attached after each
                                    // item, so the RecyclerView shows every item parsed so far.
                                    RecyclerView.Adapter Adapter = listAdapter(arrvideolist);

                                    rv_videolist.setLayoutManager(lLayout);
                                    rv_videolist.setAdapter(Adapter);

                                }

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
                // Reached on network or HTTP failure, where no body is parsed; the dialog is
                // dismissed before the alert so the alert is not hidden behind it.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                if (pb != null) {
                    pb.dismiss();
                }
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

        // Adding request to request queue
        String tag_json_obj = "jobj_req";
        // Any cached response stored under this exact URL is removed before queueing, so the
        // result comes from the network. The tag lets requests be found by tag later.
        MyApplication.getInstance().getRequestQueue().getCache().remove(urlweb);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds a title-less dialog from custom_alert with the message and an OK button that only
     * dismisses it. Each call creates a new dialog, so repeated failures can stack several alerts.
     */
    public void customalert(String msg)
    {
        final Dialog dialog = new Dialog(this);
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
