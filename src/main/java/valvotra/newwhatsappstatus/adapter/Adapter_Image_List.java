/*
 * Binds a list of image entries, each a string map keyed by Helper constants, into cards that show
 * a Picasso thumbnail, a title, new and hot badges, like and dislike counts and state, and a
 * banner ad on every third row. The download icon checks storage permission and then queues the
 * full image with the system DownloadManager into the public Downloads folder. Queued ids go into
 * pendingDownloads, and the onComplete receiver, registered while that set is non-empty, posts a
 * notification and may open SecondActivity. The share icon opens a dialog that loads the full
 * image with Glide. Once the image arrives, the confirm button writes it to a PNG and starts a
 * chooser for an image send intent.
 */
package valvotra.newwhatsappstatus.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.squareup.picasso.Picasso;

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.activity.SecondActivity;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_Image_List extends RecyclerView.Adapter<Adapter_Image_List.ViewHolder>{

    /**
     * Used for inflation, system services, toasts and starting activities;
     * isStoragePermissionGranted casts it to Activity, so on API 23 and up it must be one when
     * permission is missing.
     */
    Context context;
    LayoutInflater inflater;
    ImageView imglink;
    /**
     * Index 0 to 4 of the banner ad unit the next ad row will load. It advances per bind, not per
     * position: positions 0, 3 and 6 bound in that order get units 1, 2 and 3, and the sixth ad
     * row bound wraps back to unit 1.
     */
    int number=0;
    private DownloadManager downloadManager;
    /**
     * Id of the most recently enqueued download; pendingDownloads holds every outstanding one.
     */
    private long refid;
    /**
     * Ids of this adapter's downloads that have not completed yet. The receiver is registered
     * while any is pending.
     */
    private final HashSet<Long> pendingDownloads = new HashSet<>();
    private Uri Download_Uri;
    /**
     * The constructor replaces this empty default with the caller's own list object, so later
     * edits by the caller show only after the matching notify call.
     */
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<HashMap<String, String>>();
    ProfileSessionManager profsession;

    public Adapter_Image_List(Context c, ArrayList<HashMap<String, String>> mList) {
        inflater = LayoutInflater.from(c);
        context=c;
        this.arrlist=mList;
        profsession=new ProfileSessionManager(c);

    }
    @Override
    public Adapter_Image_List.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every row uses the same layout; the ad card inside it is shown or hidden per position in
        // onBindViewHolder.
        View row = inflater.inflate(R.layout.row_image_list, parent, false);
        Adapter_Image_List.ViewHolder viewHolder = new Adapter_Image_List.ViewHolder(row);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(Adapter_Image_List.ViewHolder holder, int position) {
        final HashMap<String, String> fragValue=arrlist.get(position);

        holder.txttitle.setText(fragValue.get(Helper.Key_name));

        // Shows the loading drawable until the thumbnail arrives and the no-image drawable if
        // loading fails.
        Picasso.with(context).load(fragValue.get(Helper.Key_image_link)).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).into(holder.imagelink);

        // Only the string "1" shows the badge; any other value hides it, which also clears a badge
        // left visible on a recycled holder.
        if(fragValue.get(Helper.Key_newcat).equals("1"))
        {
            holder.gifnew.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gifnew.setVisibility(View.GONE);
        }

        if(fragValue.get(Helper.Key_hot).equals("1"))
        {
            holder.gifhot.setVisibility(View.VISIBLE);
        }
        else
        {
            holder.gifhot.setVisibility(View.GONE);
        }


        holder.txtlikecount.setText(fragValue.get(Helper.Key_like));
        holder.txtdislikecount.setText(fragValue.get(Helper.Key_dislike));

        // Status "1" highlights like, "2" highlights dislike, and "3" highlights neither.
        if(fragValue.get(Helper.Key_userlikestatus).equals("3"))
        {
            holder.iconlike.setBackgroundResource(R.drawable.likeredunselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredunselect);
        }
        else if(fragValue.get(Helper.Key_userlikestatus).equals("2"))
        {
            holder.iconlike.setBackgroundResource(R.drawable.likeredunselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredselect);
        }
        else if(fragValue.get(Helper.Key_userlikestatus).equals("1"))
        {
            holder.iconlike.setBackgroundResource(R.drawable.likeredselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredunselect);
        }

        // Each listener keeps the bind-time position and reads the item from arrlist only when
        // clicked.
        holder.icondownload.setOnClickListener(new btndownload(holder.vi,position));
        holder.iconplay.setOnClickListener(new btnshare(holder.vi,position));
        holder.offeredby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the external page in a browser only when the session reports a network;
                // otherwise it shows a toast.
                if (profsession.isNetworkAvailable()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("https://www.vendor.example"));
                    context.startActivity(intent);
                }
                else
                {
                    Toast.makeText(context,"Check your ineternet connection",Toast.LENGTH_LONG).show();
                }
            }
        });


        // every third row shows a banner, rotating through the five ad unit ids
        if(position%3==0){
            holder.cvadview.setVisibility(View.VISIBLE);
            // Each branch initializes the Mobile Ads SDK with that unit's string, loads a request
            // that marks the emulator as a test device, and moves number on; the last branch
            // resets it to 0.
            if (number==0){
                MobileAds.initialize(context, context.getString(R.string.banner_add_1));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                holder.mAdView.loadAd(adRequest);
                number=1;
            }
            else if (number==1){
                MobileAds.initialize(context, context.getString(R.string.banner_add_2));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                holder.mAdView.loadAd(adRequest);
                number=2;
            }
            else if (number==2){
                MobileAds.initialize(context, context.getString(R.string.banner_add_3));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                holder.mAdView.loadAd(adRequest);
                number=3;
            }
            else if (number==3){
                MobileAds.initialize(context, context.getString(R.string.banner_add_4));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                holder.mAdView.loadAd(adRequest);
                number=4;
            }
            else if (number==4){
                MobileAds.initialize(context, context.getString(R.string.banner_add_5));
                AdRequest adRequest = new AdRequest.Builder().addTestDevice(AdRequest.DEVICE_ID_EMULATOR).build();
                holder.mAdView.loadAd(adRequest);
                number=0;
            }
        }
        else{
            // Hiding is needed because a holder that showed an ad can be rebound to a position
            // that should not show one.
            holder.cvadview.setVisibility(View.GONE);
        }

    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }

    /**
     * Caches the view lookups for one row; vi is the row view handed to the click listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder
    {
        ImageView imagelink,imgplay,iconlike,icondislike,icondownload,iconplay;
        View vi;
        TextView txtlikecount,txtdislikecount,txttitle,offeredby;
        GifImageView gifnew,gifhot;
        AdView mAdView;
        CardView cvadview;
        public ViewHolder(View itemView) {
            super(itemView);
            vi=itemView;
            imagelink=vi.findViewById(R.id.imagelink);
            imgplay=vi.findViewById(R.id.imgplay);
            iconlike=vi.findViewById(R.id.iconlike);
            icondislike=vi.findViewById(R.id.icondislike);
            icondownload=vi.findViewById(R.id.icondownload);
            iconplay=vi.findViewById(R.id.iconplay);
            txtlikecount=vi.findViewById(R.id.txtlikecount);
            txtdislikecount=vi.findViewById(R.id.txtdislikecount);
            txttitle=vi.findViewById(R.id.txttitle);

            gifnew=itemView.findViewById(R.id.gifnew);
            gifhot=itemView.findViewById(R.id.gifhot);
            cvadview=itemView.findViewById(R.id.cvadview);
            offeredby=itemView.findViewById(R.id.offeredby);

            mAdView= itemView.findViewById(R.id.ad_view);
        }
    }


    /**
     * Handles a row's download icon. Nothing is queued while permission is missing, and the user
     * must tap again after granting it.
     */
    private class btndownload implements View.OnClickListener
    {
        View cview;
        int pos;
        public btndownload(View b,int position)
        {
            cview=b;
            pos=position;
        }
        @Override
        public void onClick(View v) {
            final HashMap<String, String> fragValue1=arrlist.get(pos); // get array list value onclick of position

            if (isStoragePermissionGranted()) {
                downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
                // The receiver is registered once while downloads are pending, and unregisters
                // itself when the last of them completes.
                if (pendingDownloads.isEmpty()) {
                    context.registerReceiver(onComplete,
                            new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
                }


                // The full-size download link is queued, not the thumbnail link.
                Download_Uri = Uri.parse(fragValue1.get(Helper.Key_download_link));

                DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
                // The download may run on Wi-Fi or mobile data, but not while roaming.
                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                request.setAllowedOverRoaming(false);
                request.setTitle(fragValue1.get(Helper.Key_download_link) + ".jpg");
                request.setDescription("Downloading " + fragValue1.get(Helper.Key_sub_category_sort_id) + ".jpg");

                request.setVisibleInDownloadsUi(true);
                // The file is saved under Downloads/whatsappstatus/images and named after the
                // entry's sort id with a .jpg suffix, so two entries with the same sort id map to
                // the same file name.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "/whatsappstatus/images/" + "/" + fragValue1.get(Helper.Key_sub_category_sort_id) + ".jpg");
                refid = downloadManager.enqueue(request);
                // The id is added right after enqueue because the receiver reacts only to ids it
                // finds in this set.
                pendingDownloads.add(refid);
                Log.e("OUT", "" + refid);
            }
        }
    }



    /**
     * Handles a row's share icon by opening the preview dialog for the item at the bind-time
     * position.
     */
    private class btnshare implements View.OnClickListener
    {
        View cview;
        int pos;
        public btnshare(View b,int position)
        {
            cview=b;
            pos=position;
        }
        @Override
        public void onClick(View v) {
            final HashMap<String, String> fragValue1=arrlist.get(pos); // get array list value onclick of position
            customalertshare(fragValue1);
        }
    }


    /**
     * Runs for each completed download that this adapter started and ignores all others.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        public void onReceive(Context ctxt, Intent intent) {

            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);
            // remove returns false for downloads queued outside this adapter, so they get no
            // notification. Removing the id also means a repeated broadcast for it is ignored.
            if (!pendingDownloads.remove(referenceId)) {
                return;
            }
            if (pendingDownloads.isEmpty()) {
                context.unregisterReceiver(this);
            }

            // The notification sound comes from the app's own raw resource.
            Uri sound_path = Uri.parse("android.resource://" + context.getPackageName() + "/raw/notificationcurida");

            Log.e("INSIDE", "" + referenceId);
            NotificationCompat.Builder mBuilder =
                    new NotificationCompat.Builder(context)
                            .setSmallIcon(R.drawable.ic_videoclip1)
                            .setContentTitle("Whatsapp Status")
                            .setSound(sound_path)
                            .setStyle(new NotificationCompat.BigTextStyle()
                                    .bigText("Download completed check directory: Downloads/whatsappstatus/images/"));

            NotificationManager notificationManager =
                    (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Using a fixed id means each completion replaces the previous download notification
            // instead of adding another.
            int mNotificationId = 455;
            notificationManager.notify(mNotificationId, mBuilder.build());
            Toast.makeText(context, "Download Completed",Toast.LENGTH_LONG).show();

            // When the stored preference is "1", SecondActivity is started after each completion;
            // any exception from starting it is caught and ignored.
            if(profsession.GetSharedPreferences("add_statusdownload").equals("1"))
            {
                try{

                    Intent in = new Intent(context, SecondActivity.class);
                    context.startActivity(in);
                }
                catch(Exception e){}
            }
        }
    };


    /**
     * Writes the bitmap as a PNG into the app's external Pictures directory, named with the
     * current time in milliseconds, and returns a file Uri. It returns null when the file cannot
     * be opened, and a failure on close is only logged. PNG is lossless, so the quality value 90
     * has no effect.
     */
    private Uri getLocalBitmapUri(Bitmap bmp) {
        Uri bmpUri = null;

        File file =  new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 90, out);
            try{
                out.close();
            }catch(IOException e){
                e.printStackTrace();
            }
            bmpUri = Uri.fromFile(file);
        }
        catch(FileNotFoundException e){
            e.printStackTrace();
        }

        return bmpUri;
    }

    /**
     * Builds an ACTION_SEND intent for the saved image, limited to one target package, with a text
     * extra and the stream Uri, and shows it through a chooser.
     */
    private void prepareShareIntent( Bitmap bmp) {
        Uri bmpUri = getLocalBitmapUri(bmp);
        Intent shareIntent = new Intent();
        shareIntent.setPackage("com.whatsapp");
        shareIntent.setAction(Intent.ACTION_SEND);
        shareIntent.putExtra(Intent.EXTRA_TEXT, "Share via com.example.whatsappstatus");
        shareIntent.putExtra(Intent.EXTRA_STREAM, bmpUri);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(shareIntent, "Share Opportunity"));
    }




 /**
  * The confirm button gets its listener only once Glide delivers the bitmap, so a tap before that,
  * or after a failed load, does nothing. Cancel dismisses the dialog, but confirming shares
  * without dismissing it.
  */
 @SuppressLint("NewApi")
    public void customalertshare(final HashMap<String, String> fragValue1)
    {
    final Dialog dialog = new Dialog(context);
    Log.i("Dialog", "Created");
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    dialog.setContentView(R.layout.custom_alertshare);
    dialog.closeOptionsMenu();
    final ImageView imgshare=dialog.findViewById(R.id.imgshare);
    imgshare.setVisibility(View.VISIBLE);

     final Button btnYes=dialog.findViewById(R.id.btnyes);
     // Loads the download link as a bitmap with disk caching of both source and result and no
     // fade, showing the loading drawable first and the no-image drawable on failure.
     Glide.with(context).load(fragValue1.get(Helper.Key_download_link)).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).error(R.drawable.noimage).placeholder(R.drawable.loadingimage).dontAnimate()
        .into(new BitmapImageViewTarget(imgshare) {
            @Override
            public void onResourceReady(final Bitmap bmp, GlideAnimation anim) {
                  imgshare.setVisibility(View.VISIBLE);
                  imgshare.setImageBitmap(bmp);
                  btnYes.setOnClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View v) {
                  prepareShareIntent(bmp);
                  }
                  });
            }
            @Override
            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                super.onLoadFailed(e, errorDrawable);
            }
        });



        Button btnNo=dialog.findViewById(R.id.btnno);
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    dialog.show();
    dialog.setCancelable(true);
}


    /**
     * Returns true below API 23 or when the permission is already granted. Otherwise it asks the
     * Activity for the permission with request code 1 and returns false, so the caller does
     * nothing until the next tap.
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
