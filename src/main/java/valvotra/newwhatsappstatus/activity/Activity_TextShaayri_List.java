/*
 * Lists the text items of one sub category in a single-column grid and shows a banner ad. The sub
 * category comes from Helper.selectedmapsub, which must be set before this activity starts: its
 * name becomes the title and its id is sent to the server. onCreate sends one GET request. Its
 * listener parses each returned item into a map in arrtextshayrilist and binds
 * Adapter_TextShaayri_List, while failures show a dialog through customalert. The ad loads
 * independently of that request.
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
import valvotra.newwhatsappstatus.adapter.Adapter_TextShaayri_List;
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

public class Activity_TextShaayri_List extends AppCompatActivity {
    RecyclerView rv_textshayrilist;
    /**
     * A one-column grid, so the list scrolls vertically with one item per row; it is attached in
     * the response listener.
     */
    private GridLayoutManager lLayout;
    /**
     * One map per item, keyed by Helper constants, and filled only by the response listener.
     */
    ArrayList<HashMap<String, String>> arrtextshayrilist;
    TextView txttitle;
ImageView imgback;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__text_shaayri__list);
        imgback= (ImageView) findViewById(R.id.imgback);
        txttitle= (TextView) findViewById(R.id.txttitle);
        // Throws if Helper.selectedmapsub is null; the map must hold the chosen sub category.
        txttitle.setText(Helper.selectedmapsub.get(Helper.Key_sub_category_name));
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        rv_textshayrilist = (RecyclerView) findViewById(R.id.rv_textshayrilist);
        lLayout = new GridLayoutManager(Activity_TextShaayri_List.this, 1);
        arrtextshayrilist=new ArrayList<>();
        // The request is only queued here, so the ad setup below runs without waiting for the
        // reply.
        makeJsonObjReq2();

        // Initializes the Mobile Ads SDK with the app id stored in the string resource
        // banner_add_4.
        MobileAds.initialize(getApplicationContext(),
                getString(R.string.banner_add_4));

        // Setting Add
        AdView mAdView = (AdView) findViewById(R.id.ad_view);
        // Requests from the emulator are marked as test requests; no other device is marked here.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(
                AdRequest.DEVICE_ID_EMULATOR).build();
        mAdView.loadAd(adRequest);
    }


    /**
     * Current local time to the second, with no zone suffix, appended as currenttime so the
     * request URL changes every second.
     */
    public String getTimestamp() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Fetches items for the selected sub category into arrtextshayrilist. A network or parse error
     * closes the progress dialog and tells the user.
     */
    private void makeJsonObjReq2() {

        // Shown before the request and dismissed by both listeners; setCancelable lets the user
        // close it early.
        final CustomProgressDialog pb = new CustomProgressDialog(Activity_TextShaayri_List.this);
        pb.show();
        pb.setCancelable(true);

        // Unlike the video screen, the id is taken from the selectedmapsub map, not from
        // Helper.selectedsubcategoryid.
        String urlweb = ServiceList.RootIp + ServiceList.view_sub_cat_sort + "sub_cat_id=" + Helper.selectedmapsub.get(Helper.Key_sub_category_id) + "&currenttime=" + getTimestamp();

        urlweb = Url.GetUrl(urlweb);
        final String finalUrlweb = urlweb;
        // A GET with a null body; a reply that is not valid JSON, or an HTTP error, goes to the
        // error listener.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, finalUrlweb, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            Log.d("ressult", result.toString());
                            Log.d("url", finalUrlweb);
                            if (pb != null)
                                pb.dismiss();
                            // Any status other than "1" shows the server's message; a missing
                            // response, status or message key throws into the catch.
                            JSONObject jobresponse = result.getJSONObject("response");
                            String status = jobresponse.getString("status");
                            String message = jobresponse.getString("message");

                            if (status.equals("1")) {
                                JSONArray jadata = jobresponse.getJSONArray("view_sub_cat_sort");

                                // A missing field in any item throws, and the catch keeps only the
                                // items added before it and tells the user.
                                for (int i = 0; i < jadata.length(); i++) {
                                    JSONObject jobdata = jadata.getJSONObject(i);
                                    String sub_cat_id = jobdata.getString("sub_cat_id");
                                    String sub_cat_sort_id = jobdata.getString("sub_cat_sort_id");
                                    String cat_id = jobdata.getString("cat_id");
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

                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(Helper.Key_sub_category_sort_id, sub_cat_sort_id);
                                    map.put(Helper.Key_sub_category_id, sub_cat_id);
                                    // Unlike the video list, cat_id is kept in each map under
                                    // Helper.Key_category_id.
                                    map.put(Helper.Key_category_id, cat_id);
                                    map.put(Helper.Key_name, name);
                                    map.put(Helper.Key_image_link, image_link);
                                    map.put(Helper.Key_download_link, download_link);
                                    map.put(Helper.Key_play_link, play_link);
                                    map.put(Helper.Key_status_type, type);
                                    map.put(Helper.Key_like, like);
                                    map.put(Helper.Key_dislike, dislike);
                                    map.put(Helper.Key_userlikestatus, userlikestatus);
                                    map.put(Helper.Key_newcat, new_subcatsort);
                                    map.put(Helper.Key_hot, hot);



                                    arrtextshayrilist.add(map);


                                    // The adapter and layout manager are set again after each
                                    // item, so the list always shows every item parsed so far; an
                                    // empty array leaves the list unbound with no message.
                                    Adapter_TextShaayri_List Adapter = new Adapter_TextShaayri_List(Activity_TextShaayri_List.this, arrtextshayrilist);
                                    rv_textshayrilist.setLayoutManager(lLayout);
                                    rv_textshayrilist.setAdapter(Adapter);
                                }
                            }
                            //for alert
                            else {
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
                // Reached on network failures, timeouts and HTTP error status codes.
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                pb.dismiss();
                customalert("Something went wrong, please try again");

            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<String, String>();
                params.put("Content-Type", "application/json");
                return params;
            }
        };
        // Adding request to request queue
        String tag_json_obj = "jobj_req";
        // Dropping any cached copy of this URL makes Volley fetch the reply from the network.
        MyApplication.getInstance().getRequestQueue().getCache().remove(finalUrlweb);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }


    /**
     * Shows msg in a dialog with no title, built from custom_alert; its OK button only closes it.
     */
    public void customalert(String msg) {
        final Dialog dialog = new Dialog(Activity_TextShaayri_List.this);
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
