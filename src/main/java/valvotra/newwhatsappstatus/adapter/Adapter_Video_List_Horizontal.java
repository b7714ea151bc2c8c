/*
 * Binds video records, each a map of strings keyed by Helper constants, into horizontal
 * RecyclerView rows with a title, thumbnail, counts, like state and badges, with no ads and no
 * link. Play taps write the record into Helper's static fields, start Activity_Play_Video and
 * finish the hosting activity. Download taps enqueue the video with DownloadManager once storage
 * permission is held. A receiver, registered only while this adapter's downloads are pending,
 * posts a notification and a toast for each completion. Each instance keeps its own pending set
 * and receiver, so downloads started from another adapter are not seen here.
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
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.squareup.picasso.Picasso;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.activity.Activity_Play_Video;
import valvotra.newwhatsappstatus.webserrvice.Helper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_Video_List_Horizontal extends RecyclerView.Adapter<Adapter_Video_List_Horizontal.ViewHolder> {

    private DownloadManager downloadManager;
    private Uri Download_Uri;
    private long refid;
    /**
     * Ids of this adapter's downloads that have not completed yet. The receiver is registered
     * while any is pending.
     */
    private final HashSet<Long> pendingDownloads = new HashSet<>();

    LayoutInflater inflater;
    Context context;

    /**
     * The constructor replaces this initializer with the caller's list reference, and every lookup
     * reads that same list object.
     */
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();

    /**
     * The context must be an Activity, because btnplayvideo finishes it and
     * isStoragePermissionGranted may cast it.
     */
    public Adapter_Video_List_Horizontal(Context context, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(context);
        this.context = context;
        arrlist = mList;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View row = inflater.inflate(R.layout.row_video_list_horizontal, parent, false);
        ViewHolder viewHolder = new ViewHolder(row);
        return viewHolder;

    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        // A missing Key_newcat, Key_hot or Key_userlikestatus entry makes the equals calls below
        // throw NullPointerException.
        HashMap<String, String> fragValue = arrlist.get(position);

        holder.txttitle.setText(fragValue.get(Helper.Key_name));

        // Visibility is set in both branches because recycled rows keep the state from their
        // previous item.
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

        Picasso.with(context).load(fragValue.get(Helper.Key_image_link))
                .error(R.drawable.noimage)
                .placeholder(R.drawable.loadingimage)
                .into(holder.imagelink);

        holder.txtlikecount.setText(fragValue.get(Helper.Key_like));
        holder.txtdislikecount.setText(fragValue.get(Helper.Key_dislike));

        // Values other than "1", "2" and "3" leave the icon backgrounds as the recycled row last
        // had them.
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

        // Each bind makes new listeners that hold the bind-time position; a click reads whatever
        // map is then at that index.
        holder.imagelink.setOnClickListener(new btnplayvideo(holder.vi, position));

        holder.imgplay.setOnClickListener(new btnplayvideo(holder.vi, position));
        holder.iconplay.setOnClickListener(new btnplayvideo(holder.vi, position));

        holder.icondownload.setOnClickListener(new btndownload(holder.vi, position));

    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }

    /**
     * Caches the row's child views once per inflated row; vi, the row root, is passed to the
     * listeners.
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

        }
    }

    /**
     * The record reaches the player only through Helper's static fields, which are written before
     * startActivity.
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
            // After starting the player, the context is cast to Activity and finished, so back
            // navigation from the player does not return to this screen.
            context.startActivity(i);

            ((Activity) context).finish();

        }
    }

    /**
     * Enqueues the download of the record at pos and records its id in pendingDownloads, which
     * onComplete checks against.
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

            // When permission has to be requested, this tap does nothing more; the download starts
            // only on a later tap after the user grants permission.
            if (isStoragePermissionGranted()) {

                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // Registered once while downloads are pending; it unregisters itself when the last
                // of them completes.
                if (pendingDownloads.isEmpty()) {
                    context.registerReceiver(onComplete, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }

                // DownloadManager.Request throws IllegalArgumentException unless the link is http
                // or https.
                Download_Uri = Uri.parse(cmap.get(Helper.Key_download_link));
                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setTitle(cmap.get(Helper.Key_name) + ".mp4");
                request.setDescription("Downloading " +cmap.get(Helper.Key_name) + ".mp4" );
                request.setVisibleInDownloadsUi(true);
                // The file is saved under the public Downloads folder in whatsappstatus/videos and
                // named after Key_name plus ".mp4", which also forms the title and the
                // description.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/whatsappstatus/videos//" +cmap.get(Helper.Key_name)+ ".mp4");

                // Clicks and broadcasts both run on the main thread, so the id is stored before
                // its completion can be handled.
                refid = downloadManager.enqueue(request);
                pendingDownloads.add(refid);
                Log.e("OUT", "" + refid);
            }

        }
    }

    /**
     * Handles the completion of each download started here and ignores all others. The fixed
     * notification id 455 makes each notification replace the last.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        // A broadcast without the extra yields -1.
        public void onReceive(Context ctxt, Intent intent) {
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);
            // remove is also the membership test: ids not started here, or already handled, make
            // the receiver return without doing anything.
            if (!pendingDownloads.remove(referenceId)) {
                return;
            }
            // When the last pending id is removed, the receiver unregisters itself, and the next
            // download click registers it again.
            if (pendingDownloads.isEmpty()) {
                context.unregisterReceiver(this);
            }

            // The sound is a raw resource addressed through this app's package name.
            Uri sound_path= Uri.parse("android.resource://"+context.getPackageName()+"/raw/notificationcurida");

            Log.e("INSIDE", "" + referenceId);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.notification)
                            .setContentTitle("Whatsapp Status")
                            .setSound(sound_path)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("Download completed check directory: Downloads/whatsappstatus/videos/"));
            NotificationManager mNotificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            mNotificationManager.notify(455, mBuilder.build());

            Toast.makeText(context, "Download Completed", Toast.LENGTH_LONG).show();


        }
    };

    /**
     * Below API 23 this always returns true. Above that, it returns true when the permission is
     * held; otherwise it requests the permission with code 1 from the context cast to Activity and
     * returns false straight away, since the result arrives later.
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
