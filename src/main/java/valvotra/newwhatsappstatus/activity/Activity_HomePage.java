/*
 * Home screen that fetches categories and banners from the server on start and on each refresh
 * tap, but only when the network is available. A successful response fills arrcategory and
 * Hash_file_maps. loadlist then binds the one-column grid and routes taps by category type, and
 * loadingslider rebuilds the banner slider. Optional ad flags from the response go into shared
 * preferences. loadlist reads two of them to schedule three delayed ad screens once, then clears
 * the session flag. Failures and non-success statuses are reported through custom dialogs, and an
 * empty fragment back stack turns the back key into a quit confirmation.
 */
package valvotra.newwhatsappstatus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.daimajia.slider.library.Animations.DescriptionAnimation;
import com.daimajia.slider.library.SliderLayout;
import com.daimajia.slider.library.SliderTypes.BaseSliderView;
import com.daimajia.slider.library.SliderTypes.TextSliderView;
import com.daimajia.slider.library.Tricks.ViewPagerEx;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.adapter.Adapter_FragmentHome;
import valvotra.newwhatsappstatus.fragment.RecyclerItemClickListener;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;
import valvotra.newwhatsappstatus.webserrvice.ServiceList;
import valvotra.newwhatsappstatus.webserrvice.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Activity_HomePage extends AppCompatActivity {
    /**
     * Maps banner id to banner image URL. It is rebuilt from each successful response and read
     * only by loadingslider.
     */
    HashMap<String, String> Hash_file_maps;
    /**
     * Holds one map per category, keyed by the Helper key constants. It is replaced with a fresh
     * list on every parsed response, before the status check.
     */
    ArrayList<HashMap<String, String>> arrcategory;
    ArrayList<HashMap<String, String>> arrslider;
    ImageView imgrateus;
    ImageView imgrefresh;
    ImageView imgshare;
    /**
     * A span count of one makes the grid a single column. The same manager is reattached on each
     * loadlist call.
     */
    private GridLayoutManager lLayout;
    private AdView mAdView;
    private AdView mAdView2;
    ProfileSessionManager profsession;
    RecyclerView rv_home;
    /**
     * Holds the touch listener currently attached to rv_home, so the next loadlist can detach it
     * before attaching a new one.
     */
    RecyclerItemClickListener itemclick;
    SliderLayout sliderimage;
    String category = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__home_page);
        this.imgrefresh = (ImageView) findViewById(R.id.imgrefresh);
        this.imgshare = (ImageView) findViewById(R.id.imgshare);
        this.profsession = new ProfileSessionManager(this);
        if (this.profsession.isNetworkAvailable()) {
            makeJsonObjReq2();
        } else {
            customalerterror("Please check internet connection", this);
        }
        this.imgrefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Activity_HomePage.this.profsession.isNetworkAvailable()) {
                    Activity_HomePage.this.makeJsonObjReq2();
                } else {
                    Activity_HomePage.this.customalerterror("Please check internet connection", Activity_HomePage.this);
                }
            }
        });
        final RelativeLayout rlparent = (RelativeLayout) findViewById(R.id.rlparent);
        // Logs the height hidden by the soft keyboard on every layout pass
        rlparent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rlparent.getWindowVisibleDisplayFrame(r);
                int screenHeight = rlparent.getRootView().getHeight();
                int keypadHeight = screenHeight - r.bottom;
                Log.d("Hi", "keypadHeight = " + keypadHeight);
            }
        });
        this.sliderimage = (SliderLayout) findViewById(R.id.sliderimage);
        this.rv_home = (RecyclerView) findViewById(R.id.rv_home);
        this.arrslider = new ArrayList<>();
        this.lLayout = new GridLayoutManager(this, 1);
        this.arrcategory = new ArrayList<>();
        this.Hash_file_maps = new HashMap<>();
        MobileAds.initialize(this, getString(R.string.banner_add_1));
        MobileAds.initialize(this, getString(R.string.banner_add_2));
        this.mAdView = (AdView) findViewById(R.id.ad_view);
        this.mAdView2 = (AdView) findViewById(R.id.ad_view2);
        // Registering the emulator as a test device makes ads loaded there test ads.
        AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.mAdView.loadAd(adRequest);
        AdRequest adRequest2 = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
        this.mAdView2.loadAd(adRequest2);
    }

    /**
     * Expects Hash_file_maps to be filled by the response handler. It runs after each successful
     * load, so every refresh rebuilds the whole slide set.
     */
    public void loadingslider() {
        // HashMap iteration order is not the server order, so the slide order is unspecified. Each
        // slide keeps its banner id in its bundle under "extra". The slides of an earlier load are
        // removed first.
        this.sliderimage.removeAllSliders();
        for (String name : this.Hash_file_maps.keySet()) {
            TextSliderView textSliderView = new TextSliderView(this);
            // The description is empty, so each slide shows only the image at that URL, scaled to
            // fit.
            textSliderView.description("").image(this.Hash_file_maps.get(name)).setScaleType(BaseSliderView.ScaleType.Fit);
            textSliderView.bundle(new Bundle());
            textSliderView.getBundle().putString("extra", name);
            this.sliderimage.addSlider(textSliderView);
            textSliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {
                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // The toast shows the banner id of the tapped slide.
                    Toast.makeText(Activity_HomePage.this, "" + slider.getBundle().get("extra"), Toast.LENGTH_SHORT).show();
                }
            });
        }
        this.sliderimage.setPresetTransformer(SliderLayout.Transformer.Accordion);
        this.sliderimage.setPresetIndicator(SliderLayout.PresetIndicators.Center_Bottom);
        this.sliderimage.setCustomAnimation(new DescriptionAnimation());
        // Sets a 3000 ms interval between automatic slide changes.
        this.sliderimage.setDuration(3000L);
        this.sliderimage.addOnPageChangeListener(new ViewPagerEx.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                Log.d("Slider Demo", "Page Changed: " + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    /**
     * Uses the device's local time to the second, with a literal T between date and time and no
     * zone. URLs built in different seconds therefore differ.
     */
    public String getTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Shows a progress dialog, then queues a GET whose JSON handlers fill the category list and
     * banner map and refresh the grid and slider. Any failure ends in the generic error dialog.
     * The dialog is cancelable, so the user can close it with back while the request still
     * completes and is handled.
     */
    private void makeJsonObjReq2() {
        final CustomProgressDialog pb = new CustomProgressDialog(this);
        pb.show();
        pb.setCancelable(true);
        String urlNew2 = ServiceList.RootIp + ServiceList.view_category + "timestampcurrent=" + getTimestamp();
        // The string from Url.GetUrl is both the request address and the cache key removed before
        // queuing.
        final String urlweb = Url.GetUrl(urlNew2);
        // The null body means only the URL carries parameters.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, urlweb, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject result) {
                try {
                    Log.d("ressult", result.toString());
                    Log.d("url", urlweb);
                    // The progress dialog is dismissed first, so a parse failure below still
                    // clears it.
                    if (pb != null) {
                        pb.dismiss();
                    }
                    // Expects the shape {"response": {"status", "message", ...}}. A missing
                    // response object, status or message throws and lands in the catch block.
                    JSONObject jobresponse = result.getJSONObject("response");
                    String status = jobresponse.getString("status");
                    String message = jobresponse.getString("message");
                    // Each optional flag is stored under its own preference key. A flag missing
                    // from a response leaves the earlier stored value in place. add_status2 is
                    // read later by loadlist.
                    if (jobresponse.has("addstatus")) {
                        Activity_HomePage.this.profsession.SetSharedPreferences("add_status", jobresponse.getString("addstatus"));
                    }
                    if (jobresponse.has("addstatus2")) {
                        Activity_HomePage.this.profsession.SetSharedPreferences("add_status2", jobresponse.getString("addstatus2"));
                    }
                    if (jobresponse.has("addstatuscopy")) {
                        Activity_HomePage.this.profsession.SetSharedPreferences("add_statuscopy", jobresponse.getString("addstatuscopy"));
                    }
                    if (jobresponse.has("addstatusvideo")) {
                        Activity_HomePage.this.profsession.SetSharedPreferences("add_statusvideo", jobresponse.getString("addstatusvideo"));
                    }
                    if (jobresponse.has("addstatusdownload")) {
                        Activity_HomePage.this.profsession.SetSharedPreferences("add_statusdownload", jobresponse.getString("addstatusdownload"));
                    }
                    Activity_HomePage.this.arrcategory = new ArrayList<>();
                    // Only the exact string "1" counts as success. Any other status shows the
                    // server message, and the grid and slider keep their previous content.
                    if (status.equals("1")) {
                        JSONArray castlist = jobresponse.getJSONArray("castlist");
                        // bannerlist is read before any category is parsed, so a missing
                        // bannerlist aborts the whole response with nothing redrawn.
                        JSONArray bannerlist = jobresponse.getJSONArray("bannerlist");
                        // All six fields are required on every entry. One entry lacking a field
                        // throws and discards the rest of the response.
                        for (int i = 0; i < castlist.length(); i++) {
                            JSONObject jobdata = castlist.getJSONObject(i);
                            String cat_id = jobdata.getString("cat_id");
                            String cat_name = jobdata.getString("cat_name");
                            String cat_icon = jobdata.getString("cat_icon");
                            String cat_type = jobdata.getString("cat_type");
                            String new_category = jobdata.getString("new_category");
                            String hot = jobdata.getString("hot");
                            HashMap<String, String> map = new HashMap<>();
                            map.put(Helper.Key_category_id, cat_id);
                            map.put(Helper.Key_category_name, cat_name);
                            map.put(Helper.Key_category_icon, cat_icon);
                            map.put(Helper.Key_category_type, cat_type);
                            map.put(Helper.Key_newcat, new_category);
                            map.put(Helper.Key_hot, hot);
                            Activity_HomePage.this.arrcategory.add(map);
                        }
                        // The grid is bound before the banners are parsed. A bad banner entry
                        // therefore leaves the new grid visible with the old slider, plus the
                        // error dialog.
                        Activity_HomePage.this.loadlist();
                        Activity_HomePage.this.Hash_file_maps = new HashMap<>();
                        for (int i = 0; i < bannerlist.length(); i++) {
                            JSONObject jobdata = bannerlist.getJSONObject(i);
                            String banner_id = jobdata.getString("banner_id");
                            String banner_image = jobdata.getString("banner_image");
                            // A repeated banner_id overwrites the earlier entry, so duplicates
                            // yield one slide using the last image.
                            Activity_HomePage.this.Hash_file_maps.put(banner_id, banner_image);
                        }
                        Activity_HomePage.this.loadingslider();
                    } else {
                        Activity_HomePage.this.customalert(message);
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                    Activity_HomePage.this.customalerterror("Something went wrong, please try again", Activity_HomePage.this);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.d("Userchoice", "Error: " + error.getMessage());
                // A network or HTTP failure also closes the progress dialog before the error
                // dialog appears.
                pb.dismiss();
                Activity_HomePage.this.customalerterror("Something went wrong, please try again", Activity_HomePage.this);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                HashMap<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                return headers;
            }
        };
        String tag_json_obj = "jobj_req";
        // Dropping any cached entry for this URL forces the response to come from the network.
        MyApplication.getInstance().getRequestQueue().getCache().remove(urlweb);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq, tag_json_obj);
    }

    /**
     * Builds a new adapter over the current arrcategory on every call, discarding the previous
     * one.
     */
    public void loadlist() {
        Adapter_FragmentHome Adapter = new Adapter_FragmentHome(this, this.arrcategory);
        // Captured so the tap handler indexes the same list instance the adapter was built from.
        final ArrayList<HashMap<String, String>> shown = this.arrcategory;
        this.rv_home.setLayoutManager(this.lLayout);
        this.rv_home.setAdapter(Adapter);
        // The listener of the previous load is replaced, so only the one for the shown list
        // handles a tap.
        this.rv_home.removeOnItemTouchListener(this.itemclick);
        this.itemclick = new RecyclerItemClickListener(this, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes the list that the grid shows, even after a later response
                // has replaced arrcategory. The choice is passed to the next screen through static
                // Helper fields, not Intent extras.
                Helper.selectedmap = shown.get(position);
                // Routing by cat_type: "3" opens the video screen and "2" the image screen. Any
                // other value, such as "1", falls through to the text screen.
                if (Helper.selectedmap.get(Helper.Key_category_type).equals("3")) {
                    Helper.selectedcategoryid = Helper.selectedmap.get(Helper.Key_category_id);
                    Helper.selectedcategoryname = Helper.selectedmap.get(Helper.Key_category_name);
                    Intent i = new Intent(Activity_HomePage.this, Activity_SubCategoryVideo.class);
                    Activity_HomePage.this.startActivity(i);
                    return;
                }
                if (Helper.selectedmap.get(Helper.Key_category_type).equals("2")) {
                    Helper.selectedcategoryid = Helper.selectedmap.get(Helper.Key_category_id);
                    Helper.selectedcategoryname = Helper.selectedmap.get(Helper.Key_category_name);
                    Intent i = new Intent(Activity_HomePage.this, Activity_SubCategory_Image.class);
                    Activity_HomePage.this.startActivity(i);
                    return;
                }
                Helper.selectedcategoryid = Helper.selectedmap.get(Helper.Key_category_id);
                Helper.selectedcategoryname = Helper.selectedmap.get(Helper.Key_category_name);
                Intent i = new Intent(Activity_HomePage.this, Activity_SubCategory_TextShaayri.class);
                Activity_HomePage.this.startActivity(i);
            }
        });
        this.rv_home.addOnItemTouchListener(this.itemclick);
        // Schedules the three ad screens once per ad session
        if (this.profsession.GetSharedPreferences("add_status2").equals("1") && this.profsession.GetSharedPreferences("currentaddsession").equals("1")) {
            // Delays count from this call: 5 s, then 5 minutes, then 20 minutes. The posted
            // runnables are not removed if the activity finishes, and any exception from
            // startActivity is swallowed.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(Activity_HomePage.this, SecondActivity.class);
                        Activity_HomePage.this.startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }, 5000L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(Activity_HomePage.this, SecondActivity2.class);
                        Activity_HomePage.this.startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }, 300000L);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    try {
                        Intent i = new Intent(Activity_HomePage.this, SecondActivity3.class);
                        Activity_HomePage.this.startActivity(i);
                    } catch (Exception e) {
                    }
                }
            }, 1200000L);
            this.profsession.SetSharedPreferences("currentaddsession", "0");
        }
    }

    @Override
    public void onBackPressed() {
        if (getSupportFragmentManager().getBackStackEntryCount() != 0) {
            super.onBackPressed();
        } else if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            if (!Helper.currentpage.equals("1")) {
                customexit();
            }
        }
    }

    /**
     * Shows a borderless yes/no quit dialog. Yes finishes this activity, and No or the back key
     * only closes the dialog.
     */
    public void customexit() {
        final Dialog dialog = new Dialog(this);
        Log.i("Dialog", "Created");
        // The feature must be requested before setContentView.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.layout_dialog_quit2);
        dialog.closeOptionsMenu();
        dialog.show();
        dialog.setCancelable(true);
        Button btnYes = dialog.findViewById(R.id.dialog_quit_button_yes);
        Button btnNo = dialog.findViewById(R.id.dialog_quit_button_no);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog and finishes this activity. Any other activities in the task
                // are not closed here.
                dialog.dismiss();
                Activity_HomePage.this.finish();
            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Shows a server-supplied message with an OK button that only dismisses. Unlike the quit
     * dialog, it keeps the default window background.
     */
    public void customalert(String msg) {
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

    /**
     * Shows an error message in a dialog built on the given activity. Its single button, despite
     * the id btnno, only dismisses the dialog.
     */
    public void customalerterror(String Msg, Activity act) {
        final Dialog dialog = new Dialog(act);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.customalertnewmsg);
        TextView text = dialog.findViewById(R.id.txtmessage);
        text.setText(Msg);
        Button dialogButton = dialog.findViewById(R.id.btnno);
        dialogButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
