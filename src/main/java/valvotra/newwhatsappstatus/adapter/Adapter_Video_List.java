/*
 * Binds a list of video records, each a map of strings keyed by Helper constants, into
 * RecyclerView rows that show a title, thumbnail, like and dislike counts, "new" and "hot" badges
 * and, on every third row, a banner ad. Tapping the thumbnail or either play control copies the
 * record into Helper's static fields and starts Activity_Play_Video. Tapping download enqueues the
 * file with the system DownloadManager, but only once storage permission is held. A receiver is
 * registered while any download started here is pending, and for each completion it posts a
 * notification, shows a toast and, if a stored preference allows, starts SecondActivity3.
 */
package valvotra.newwhatsappstatus.adapter;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.activity.Activity_Play_Video;
import valvotra.newwhatsappstatus.activity.SecondActivity3;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_Video_List extends RecyclerView.Adapter<Adapter_Video_List.ViewHolder> {

    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private long refid;
    /**
     * Ids of this adapter's downloads that have not completed yet. The receiver is registered
     * while any is pending.
     */
    private final HashSet<Long> pendingDownloads = new HashSet<>();
    /**
     * Cycles through 0 to 4 to pick which of five banner ad unit strings the next ad row uses; it
     * advances on every ad-row bind, not per position, so re-binding a row after scrolling can
     * give it a different unit.
     */
    int number=0;

    LayoutInflater inflater;
    Context context;
    ProfileSessionManager profsession;

    /**
     * The initializer is replaced in the constructor by the caller's list reference, so the
     * adapter reads that same list object rather than a copy.
     */
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();

    /**
     * The context starts activities, loads images and registers the receiver, and
     * isStoragePermissionGranted casts it to Activity, so it must be an Activity when a permission
     * request is needed.
     */
    public Adapter_Video_List(Context context, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        arrlist = mList;
        profsession=new ProfileSessionManager(context);

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View row = inflater.inflate(R.layout.row_video_list, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // Each map must hold Key_newcat, Key_hot and Key_userlikestatus; if one is absent, the
        // equals calls below throw NullPointerException.
        HashMap<String, String> fragValue = arrlist.get(position);

        holder.txttitle.setText(fragValue.get(Helper.Key_name));

        // Only the exact string "1" shows a badge. Both branches set visibility because a recycled
        // row keeps whatever visibility it had before.
        if(fragValue.get(Helper.Key_newcat).equals("1")){
            holder.gifnew.setVisibility(View.VISIBLE);
        }else{
            holder.gifnew.setVisibility(View.GONE);
        }

        if(fragValue.get(Helper.Key_hot).equals("1")){
            holder.gifhot.setVisibility(View.VISIBLE);
        }else{
            holder.gifhot.setVisibility(View.GONE);
        }

        // Picasso shows loadingimage while the thumbnail is fetched and noimage if the load fails.
        Picasso.with(context).load(fragValue.get(Helper.Key_image_link))
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(holder.imagelink);

        holder.txtlikecount.setText(fragValue.get(Helper.Key_like));
        holder.txtdislikecount.setText(fragValue.get(Helper.Key_dislike));

        // "3" shows both icons unselected, "2" selects dislike, and "1" selects like; any other
        // value leaves the backgrounds from the row's previous binding.
        if(fragValue.get(Helper.Key_userlikestatus).equals("3")){
            holder.iconlike.setBackgroundResource(R.drawable.likeredunselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredunselect);
        }else if(fragValue.get(Helper.Key_userlikestatus).equals("2")){
            holder.iconlike.setBackgroundResource(R.drawable.likeredunselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredselect);
        }else if(fragValue.get(Helper.Key_userlikestatus).equals("1")){
            holder.iconlike.setBackgroundResource(R.drawable.likeredselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredunselect);
        }

        // New listeners are made on every bind and hold the position as it was at bind time; a
        // click later reads whatever map then sits at that index of arrlist.
        holder.imagelink.setOnClickListener(new btnplayvideo(holder.vi, position));

        holder.imgplay.setOnClickListener(new btnplayvideo(holder.vi, position));
        holder.iconplay.setOnClickListener(new btnplayvideo(holder.vi, position));

        holder.icondownload.setOnClickListener(new btndownload(holder.vi, position));

        // Opens a fixed web page through any app that handles ACTION_VIEW, but only when
        // ProfileSessionManager reports a network; otherwise it shows a toast instead.
        holder.offeredby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(profsession.isNetworkAvailable()){
                    Intent openurl = new Intent(Intent.ACTION_VIEW);
                    openurl.setData(Uri.parse("https://www.appmaker.example"));
                    context.startActivity(openurl);
                }else{
                    Toast.makeText(context,"Check your ineternet connection",Toast.LENGTH_LONG).show();
                }

            }
        });

        // Positions 0, 3, 6 and so on show the ad card, and all others hide it, which recycled
        // rows need. Each ad bind initializes MobileAds with the next unit string and loads a
        // fresh request, marked for the emulator test device, into this row's AdView.
        if (position % 3 == 0) {
            holder.cvadview.setVisibility(View.VISIBLE);
            // number 0 uses banner_add_1 and moves to 1, through to 4, which uses banner_add_5 and
            // wraps to 0; for example, the first five ad rows bound get units 1 to 5 and the sixth
            // gets unit 1 again.
            if(number==0){

                    MobileAds.initialize(context, context.getString(R.string.banner_add_1));
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    holder.mAdView.loadAd(adRequest);

                    number=1;
            }else if(number==1){

                    MobileAds.initialize(context, context.getString(R.string.banner_add_2));
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    holder.mAdView.loadAd(adRequest);

                    number=2;
            }else if(number==2){

                    MobileAds.initialize(context, context.getString(R.string.banner_add_3));
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    holder.mAdView.loadAd(adRequest);

                    number=3;
            }else if(number==3){

                    MobileAds.initialize(context, context.getString(R.string.banner_add_4));
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    holder.mAdView.loadAd(adRequest);

                    number=4;
            }else if(number==4){

                    MobileAds.initialize(context, context.getString(R.string.banner_add_5));
                    AdRequest adRequest = new AdRequest.Builder()
                            .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                            .build();
                    holder.mAdView.loadAd(adRequest);

                    number=0;
            }
        } else {
            holder.cvadview.setVisibility(View.GONE);
        }


    }

    @Override
    public int getItemCount() {
        // The count follows the list size, and onBindViewHolder expects a map at every index below
        // it.
        return arrlist.size();
    }

    /**
     * Looks up each child view once per inflated row, so binding only sets values; vi is the row's
     * root view, passed to the click listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        View vi;

        ImageView imagelink;
        ImageView imgplay;
        ImageView iconlike;
        ImageView icondislike;
        ImageView icondownload;
        ImageView iconplay;
        TextView txtlikecount;
        TextView txtdislikecount;
        TextView txttitle;
        GifImageView gifnew;
        GifImageView gifhot;
        CardView cvadview;
        TextView offeredby;
        AdView mAdView;

        public ViewHolder(View itemView) {
            super(itemView);

            vi = itemView;

            imagelink = vi.findViewById(R.id.imagelink);
            imgplay = vi.findViewById(R.id.imgplay);

            iconlike = vi.findViewById(R.id.iconlike);
            icondislike = vi.findViewById(R.id.icondislike);
            icondownload = vi.findViewById(R.id.icondownload);
            iconplay = vi.findViewById(R.id.iconplay);

            txtlikecount = vi.findViewById(R.id.txtlikecount);
            txtdislikecount = vi.findViewById(R.id.txtdislikecount);
            txttitle= vi.findViewById(R.id.txttitle);

            gifnew=itemView.findViewById(R.id.gifnew);
            gifhot=itemView.findViewById(R.id.gifhot);

            cvadview=itemView.findViewById(R.id.cvadview);
            offeredby=itemView.findViewById(R.id.offeredby);

            mAdView = itemView.findViewById(R.id.ad_view);


        }
    }

    /**
     * Passes the chosen record to the player by writing it into Helper's static fields before
     * startActivity; the Intent itself carries no extras.
     */
    private class btnplayvideo implements View.OnClickListener {

        View cview = null;
        int pos = 0;

        public btnplayvideo(View cview, int position) {
            this.cview = cview;
            pos = position;
        }

        @Override
        public void onClick(View v) {

            HashMap<String, String> cmap = arrlist.get(pos);

            Helper.cmap=cmap;
            Helper.selectedvideourl=cmap.get(Helper.Key_play_link);
            Helper.selectedsubcategoryid=cmap.get(Helper.Key_sub_category_id);

            Helper.selectedvideoname=cmap.get(Helper.Key_name);

            Intent i = new Intent(context, Activity_Play_Video.class);
            context.startActivity(i);

        }
    }

    /**
     * Starts a DownloadManager download of the record at pos and adds its id to pendingDownloads,
     * so that onComplete can recognise the completion.
     */
    private class btndownload implements View.OnClickListener {

        View cview = null;
        int pos = 0;

        public btndownload(View cview, int position) {
            this.cview = cview;
            pos = position;
        }

        @Override
        public void onClick(View v) {

            HashMap<String, String> cmap = arrlist.get(pos);

            // On API 23 and later without permission, this call starts a permission request and
            // returns false, so this tap enqueues nothing and the user must tap again after
            // granting.
            if (isStoragePermissionGranted()) {

                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The receiver is registered once while downloads are pending, and unregisters
                // itself when the last of them completes.
                if (pendingDownloads.isEmpty()) {
                    context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }

                // DownloadManager.Request accepts only http and https URIs and throws
                // IllegalArgumentException for any other scheme.
                Download_Uri = Uri.parse(cmap.get(Helper.Key_download_link));
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                // The download may run over Wi-Fi or mobile data, but not while roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                // The title, the description and the saved file name all come from Key_name; for
                // example, a record named "Sunset" gets the title "Sunset.mp4" and is saved under
                // the public Downloads folder in whatsappstatus/videos.
                request.setTitle(cmap.get(Helper.Key_name) + ".mp4");
                request.setDescription("Downloading " +cmap.get(Helper.Key_name) + ".mp4" );
                request.setVisibleInDownloadsUi(true);
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/whatsappstatus/videos//" +cmap.get(Helper.Key_name)+ ".mp4");

                // refid keeps only the latest id; onComplete matches the incoming id against all
                // pending ones.
                refid = downloadManager.enqueue(request);
                // Both the click and the broadcast are handled on the main thread, so the id is
                // always in the set before onComplete can process its completion.
                pendingDownloads.add(refid);
                Log.e("OUT", "" + refid);
            }

        }
    }

    /**
     * Runs for each completed download that this adapter started and ignores all others. It posts
     * a notification with the fixed id 455, so each one replaces the previous, and it shows a
     * toast.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        // A broadcast without the extra yields -1.
        public void onReceive(Context ctxt, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);
            // remove also serves as the membership test, so completions of downloads not started
            // here are dropped, and a second broadcast for an id already handled is ignored.
            if (!pendingDownloads.remove(referenceId)) {
                return;
            }
            // Unregistering when the set empties keeps registration paired with the isEmpty check
            // in btndownload, which registers the receiver again on the next download.
            if (pendingDownloads.isEmpty()) {
                context.unregisterReceiver(this);
            }

            // The notification sound is a raw resource addressed through this app's package name.
            Uri sound_path= Uri.parse("android.resource://"+context.getPackageName()+"/raw/notificationcurida");

            Log.e("INSIDE", "" + referenceId);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_videoclip1)
                            .setContentTitle("Whatsapp Status")
                            .setSound(sound_path)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("Download completed check directory: Downloads/whatsappstatus/videos/"));
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(455, mBuilder.build());

            Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();

            // Only the stored value "1" opens SecondActivity3. Any exception from starting it is
            // caught and ignored, so the notification and toast already shown still stand.
            if (profsession.GetSharedPreferences("add_statusdownload").equals("1")) {

                try {
                    Intent i = new Intent(context, SecondActivity3.class);
                    context.startActivity(i);
                } catch (Exception e) {

                }

            }


        }
    };

    /**
     * Returns true below API 23 or when WRITE_EXTERNAL_STORAGE is already held. Otherwise it asks
     * the system with request code 1 and returns false at once, because the user's answer arrives
     * later through the activity's result callback.
     */
    public boolean isStoragePermissionGranted() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                return true;
            } else {

                ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
                return false;
            }

        } else { //permission is automatically granted on sdk<23 upon installation

            return true;
        }
    }

}
