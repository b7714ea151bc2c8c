/*
 * Plays one video picked on an earlier screen, offers it for download and lists the other items of
 * its sub category. The choice is read from static Helper fields: selectedvideourl,
 * selectedvideoname, selectedsubcategoryid and selectedmapsub. onCreate starts the player and
 * sends one GET request, and its response fills a horizontal list. A tap on the download icon
 * enqueues the current URL with the system DownloadManager and records the id in pendingDownloads.
 * The onComplete receiver removes each finished id, posts a notification and unregisters itself
 * when the set empties, so it is registered exactly while the set is non-empty, which onDestroy
 * relies on. When playback or a download ends, a saved preference flag decides whether
 * SecondActivity3 is opened.
 */
package valvotra.newwhatsappstatus.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.easyvideoplayer.EasyVideoCallback;
import com.afollestad.easyvideoplayer.EasyVideoPlayer;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyLog;
import com.android.volley.AuthFailureError;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.adapter.Adapter_Video_List_Horizontal;
import valvotra.newwhatsappstatus.fragment.CustomToast;
import valvotra.newwhatsappstatus.webserrvice.DatabaseHandlershivgrocery;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;
import valvotra.newwhatsappstatus.webserrvice.ServiceList;
import valvotra.newwhatsappstatus.webserrvice.Url;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Plays the clip named in Helper.selectedvideourl and lists the other items of the selected sub
 * category in a horizontal row below the player.
 */
public class Activity_Play_Video extends Activity implements EasyVideoCallback {

    /**
     * Receives this activity's player callbacks through setCallback in onCreate; of those
     * callbacks, only onCompletion does any work.
     */
    public EasyVideoPlayer player;
    RecyclerView rView;
    TextView txttitle;
    String category_id = "";

    ProfileSessionManager profsession;
    DatabaseHandlershivgrocery dbexp;
    /**
     * Rows parsed from the server, one map per item keyed by Helper constants; the horizontal
     * adapter is built over this list.
     */
    ArrayList<HashMap<String, String>> productlist;
    CustomToast ct;
    private GridLayoutManager lLayout;
    ImageView imgback;

    private DownloadManager downloadManager;
    /**
     * Id of the most recently enqueued download; pendingDownloads holds every id still waiting for
     * completion.
     */
    private long refid;
    /**
     * Ids of this screen's downloads that have not completed yet. The receiver is registered while
     * any is pending.
     */
    private final HashSet<Long> pendingDownloads = new HashSet<>();
    private Uri Download_Uri;
    ImageView img_download;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity__play__video);

        txttitle = findViewById(R.id.txttitle);
        imgback = findViewById(R.id.imgback);
        // Helper.selectedmapsub must be non-null when this runs, or the get call throws; the sub
        // category name becomes the title.
        txttitle.setText(Helper.selectedmapsub.get(Helper.Key_sub_category_name));
        imgback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        player = findViewById(R.id.player);
        img_download = findViewById(R.id.img_download);
        productlist = new ArrayList<>();
        // A failure while configuring the player is only logged, so the screen still opens and
        // loads the list without playback.
        try {
            player.setCallback(this);
            player.setSource(Uri.parse(Helper.selectedvideourl));
            // Playback starts as soon as the source is prepared, and the player does not switch to
            // fullscreen by itself.
            player.setAutoPlay(true);
            player.setAutoFullscreen(false);
        } catch (Exception e) {
            Log.e("Error", e.getMessage());
            e.printStackTrace();
        }
        // Resets shared navigation state in Helper: from becomes home and currentpage goes back to
        // 1, which other screens reading Helper will see.
        Helper.from = "home";
        category_id = Helper.selectedsubcategoryid;

        profsession = new ProfileSessionManager(this);
        Helper.currentpage = "1";
        lLayout = new GridLayoutManager(Activity_Play_Video.this, 1);
        rView = findViewById(R.id.recycler_view);
        img_download.setOnClickListener(new btndownload());
        // The list is fetched once per creation; Volley delivers the result later on the main
        // thread.
        makeJsonObjReq2();


    }

    @Override
    public void onPause() {
        super.onPause();
        // Pauses playback whenever the activity leaves the foreground.
        player.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver is registered exactly while pendingDownloads is non-empty, so this check
        // avoids unregistering a receiver that is not registered, which throws
        // IllegalArgumentException. Downloads still pending at this point keep running in
        // DownloadManager but no longer produce a notification here.
        if (!pendingDownloads.isEmpty()) {
            unregisterReceiver(onComplete);
        }
    }

    @Override
    public void onPreparing(EasyVideoPlayer player) {

    }

    @Override
    public void onPrepared(EasyVideoPlayer player) {

    }

    @Override
    public void onBuffering(int percent) {

    }

    @Override
    public void onError(EasyVideoPlayer player, Exception e) {

    }

    @Override
    public void onCompletion(EasyVideoPlayer player) {

        // A value of "1" for add_statusvideo makes the end of playback open SecondActivity3; any
        // other value does nothing, and a failure to start it is ignored.
        String videoval = profsession.GetSharedPreferences("add_statusvideo");
        if (videoval.equals("1")) {
            try {
                Intent i = new Intent(Activity_Play_Video.this, SecondActivity3.class);
                startActivity(i);
            } catch (Exception ex) {
            }
        }

    }

    @Override
    public void onRetry(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onSubmit(EasyVideoPlayer player, Uri source) {

    }

    @Override
    public void onStarted(EasyVideoPlayer player) {

    }

    @Override
    public void onPaused(EasyVideoPlayer player) {

    }

    /**
     * Formats the current local time to the second, with no zone suffix; the request appends it as
     * currenttime, so the URL changes every second.
     */
    public String getTimestamp() {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        return sdf.format(new Date());
    }

    /**
     * Fetches the items for Helper.selectedsubcategoryid and fills the horizontal list. A network
     * or parse error closes the progress dialog and tells the user.
     */
    private void makeJsonObjReq2() {
        // The dialog is shown before the request and dismissed by both the success and the error
        // listener; setCancelable lets the user close it early.
        final CustomProgressDialog pb = new CustomProgressDialog(Activity_Play_Video.this);
        pb.show();
        pb.setCancelable(true);

        // Query is sub_cat_id=<selected id>&currenttime=<timestamp>, and the whole string is
        // passed through Url.GetUrl before use.
        String urlweb = ServiceList.RootIp + ServiceList.view_sub_cat_sort + "sub_cat_id=" + Helper.selectedsubcategoryid + "&currenttime=" + getTimestamp();

        urlweb = Url.GetUrl(urlweb);
        final String finalUrlweb = urlweb;
        // With a null body this is a plain GET whose reply is parsed as a JSON object; a reply
        // that is not valid JSON goes to the error listener instead of onResponse.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET, finalUrlweb, null,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject result) {
                        try {
                            Log.d("ressult", result.toString());
                            Log.d("url", finalUrlweb);
                            if (pb != null)
                                pb.dismiss();
                            // Expected shape: a top-level response object holding status, message
                            // and, on success, the view_sub_cat_sort array of items.
                            JSONObject jobresponse = result.getJSONObject("response");
                            String status = jobresponse.getString("status");
                            String message = jobresponse.getString("message");

                            // Any status other than "1" shows the server message in a dialog. A
                            // missing key throws and lands in the catch, which tells the user.
                            if (status.equals("1")) {
                                JSONArray jadata = jobresponse.getJSONArray("view_sub_cat_sort");

                                // An empty array never binds an adapter, so the list stays empty
                                // and no message is shown.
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
                                    // cat_id is read above, so its absence still throws, but it is
                                    // not stored in the map.
                                    HashMap<String, String> map = new HashMap<String, String>();
                                    map.put(Helper.Key_sub_category_sort_id, sub_cat_sort_id);
                                    map.put(Helper.Key_sub_category_id, sub_cat_id);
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

                                    productlist.add(map);
                                    // A new adapter and horizontal layout manager are set after
                                    // every added item, so once the loop ends the list shows all
                                    // parsed items.
                                    Adapter_Video_List_Horizontal Adapter = new Adapter_Video_List_Horizontal(Activity_Play_Video.this, productlist);
                                    rView.setLayoutManager(new LinearLayoutManager(Activity_Play_Video.this, LinearLayoutManager.HORIZONTAL, false));
                                    rView.setAdapter(Adapter);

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
        // Removing any cached entry for this exact URL before queueing makes Volley fetch the
        // reply from the network.
        MyApplication.getInstance().getRequestQueue().getCache().remove(finalUrlweb);
        MyApplication.getInstance().addToRequestQueue(jsonObjReq,
                tag_json_obj);
    }


    /**
     * Handles the completion of each download started here and ignores all others. It unregisters
     * itself once none of them is pending.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {

            // Yields -1 when the broadcast carries no download id, which matches no download.
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);
            // Set.remove returns false for ids this screen did not enqueue, so downloads from
            // other apps and repeats of an already handled id are ignored.
            if (!pendingDownloads.remove(referenceId)) {
                return;
            }
            // Unregistering from inside onReceive is allowed and the rest of this call still runs,
            // so the last pending download still gets its notification and toast.
            if (pendingDownloads.isEmpty()) {
                unregisterReceiver(this);
            }


            // Notification sound taken from the app's raw resource notificationcurida.
            Uri sound_path = Uri.parse("android.resource://" + getPackageName()
                    + "/raw/notificationcurida");

            Log.e("INSIDE", "" + referenceId);
            // The notification is posted with a fixed id, so each completion replaces the previous
            // notification instead of adding another.
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(Activity_Play_Video.this)
                            .setSmallIcon(R.drawable.ic_videoclip1)
                            .setContentTitle("Whatsapp Status").setSound(sound_path)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("Download completed check directory: Downloads/whatsappstatus/videos/"))
                            ;
// Gets an instance of the NotificationManager service
            NotificationManager mNotifyMgr =
                    (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
// Builds the notification and issues it.
            mNotifyMgr.notify(455, mBuilder.build());
            Toast.makeText(Activity_Play_Video.this, "Download Completed", Toast.LENGTH_LONG).show();

            // Same flag check as onCompletion, but driven by add_statusdownload.
            String videoval = profsession.GetSharedPreferences("add_statusdownload");
            if (videoval.equals("1")) {
                try {
                    Intent i = new Intent(Activity_Play_Video.this, SecondActivity3.class);
                    startActivity(i);
                } catch (Exception ex) {
                }
            }

        }
    };

    /**
     * Returns true when writing to external storage is allowed. On API 23 and newer, a missing
     * grant opens the system prompt with request code 1 and returns false at once, before the user
     * answers, so that tap starts no download.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == android.content.pm.PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {
                ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }
        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }
    /**
     * Click handler for the download icon. Each tap enqueues a new download of the current video,
     * even when the same one is already pending.
     */
    private class btndownload implements View.OnClickListener {

        public btndownload() {
        }

        @Override
        public void onClick(final View v) {
            boolean isPermission = isStoragePermissionGranted();
            if (isPermission) {
                downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
                // The receiver is registered before enqueueing so that a download finishing
                // quickly still triggers it, and only once while downloads are pending.
                if (pendingDownloads.isEmpty()) {
                    registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }
                // The URL and file name are read from Helper at tap time.
                Download_Uri = Uri.parse(Helper.selectedvideourl);
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                // Allowed over Wi-Fi or mobile data, but not while roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                // With selectedvideoname "clip", the title is clip.mp4 and the file is saved under
                // whatsappstatus/videos inside the public Downloads directory.
                request.setTitle(Helper.selectedvideoname+".mp4");
                request.setDescription("Downloading "+Helper.selectedvideoname+".mp4");
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"/whatsappstatus/videos/"+"/"+Helper.selectedvideoname+".mp4");

                // enqueue returns the id that onComplete later matches against pendingDownloads.
                refid = downloadManager.enqueue(request);
                pendingDownloads.add(refid);
                Log.e("OUT", "" + refid);

            }
        }
    }

    /**
     * Shows msg in a dialog with no title, built from the custom_alert layout; its OK button only
     * dismisses it. Used for server messages and for every failure path of the request.
     */
    public void customalert(String msg) {
        final Dialog dialog = new Dialog(Activity_Play_Video.this);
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
