/*
 * Binds a list of text items, held as string maps, to RecyclerView rows. Each row shows the text,
 * like and dislike counts with icons chosen from the user's vote status, and new and hot badges.
 * From a row the user can copy the text, send it to one messaging app, or open a web page. Every
 * row at a position divisible by three shows a banner ad, and the adapter-wide counter number
 * picks which of five banner string resources it uses, so the choice depends on bind order rather
 * than on position. Click handlers capture the bound position and read the shared list when
 * clicked.
 */
package valvotra.newwhatsappstatus.adapter;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.NotificationCompat;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.text.ClipboardManager;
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

import valvotra.newwhatsappstatus.R;
import valvotra.newwhatsappstatus.activity.SecondActivity2;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;

import java.util.ArrayList;
import java.util.HashMap;

import pl.droidsonroids.gif.GifImageView;

public class Adapter_TextShaayri_List extends RecyclerView.Adapter<Adapter_TextShaayri_List.ViewHolder> {
    /**
     * Cycles 0 to 4 and wraps back to 0. It advances only when an ad row is bound.
     */
    int number=0;
    Context context;
    LayoutInflater inflater;
    ArrayList<HashMap<String, String>> arrlist = new ArrayList<>();
    ProfileSessionManager profsession;

    /**
     * Posts a download-complete notification under the fixed id 455, so each new one replaces the
     * last instead of stacking. It logs the download id from the broadcast, which defaults to -1
     * when the extra is absent.
     */
    BroadcastReceiver onComplete = new BroadcastReceiver() {
        @Override
        public void onReceive(Context ctxt, Intent intent) {
            //Fetching the download id received with the broadcast
            long referenceId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            Log.e("IN", "" + referenceId);
            Log.e("INSIDE", "" + referenceId);
            NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context)
                    .setSmallIcon(R.drawable.notification)
                    .setContentTitle("Whatsapp Status")
                    .setContentText("Download completed");
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.notify(455 , mBuilder.build());
        }
    };


    public Adapter_TextShaayri_List(Context context, ArrayList<HashMap<String, String>> mList) {
        this.inflater = LayoutInflater.from(context);
        this.context = context;
        this.arrlist = mList;
        // Used by the web-link click for its network check and by the copy click to read a stored
        // flag.
        profsession = new ProfileSessionManager(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = this.inflater.inflate(R.layout.row_textshayrilist, parent, false);
        Adapter_TextShaayri_List.ViewHolder viewHolder = new Adapter_TextShaayri_List.ViewHolder(row);
        return viewHolder;

    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final HashMap<String, String> fragValue = this.arrlist.get(position);
        holder.txttitle.setText(fragValue.get(Helper.Key_name));


        if (fragValue.get(Helper.Key_newcat).equals("1")) {
            holder.gifnew.setVisibility(View.VISIBLE);
        } else {
            holder.gifnew.setVisibility(View.GONE);
        }

        if (fragValue.get(Helper.Key_hot).equals("1")) {
            holder.gifhot.setVisibility(View.VISIBLE);
        } else {
            holder.gifhot.setVisibility(View.GONE);
        }

        holder.txtlikecount.setText(fragValue.get(Helper.Key_like));
        holder.txtdislikecount.setText(fragValue.get(Helper.Key_dislike));

        // Status "1" marks like as selected, "2" marks dislike as selected, and "3" marks neither.
        // Any other value leaves both backgrounds as the recycled view last had them.
        if (fragValue.get(Helper.Key_userlikestatus).equals("3"))
        {
            holder.iconlike.setBackgroundResource(R.drawable.likeredunselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredunselect);
        }
        else if (fragValue.get(Helper.Key_userlikestatus).equals("2"))
        {
            holder.iconlike.setBackgroundResource(R.drawable.likeredunselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredselect);
        }
        else if (fragValue.get(Helper.Key_userlikestatus).equals("1"))
        {
            holder.iconlike.setBackgroundResource(R.drawable.likeredselect);
            holder.icondislike.setBackgroundResource(R.drawable.dislikeredunselect);
        }



        // The download icon copies the text and the play icon sends it. Both listeners are rebuilt
        // on every bind, so they hold the current position.
        holder.icondownload.setOnClickListener(new btncopy(holder.vi, position));
        holder.iconplay.setOnClickListener(new btnshare(holder.vi,position));


        holder.offeredby.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Without a network the page is not opened, and a toast is shown instead.
                if (profsession.isNetworkAvailable()){
                    Intent i = new Intent(Intent.ACTION_VIEW);
                    i.setData(Uri.parse("https://www.statusapps.example"));
                    context.startActivity(i);
                }else {
                    Toast.makeText(context,"Check your ineternet connection",Toast.LENGTH_LONG).show();
                }
            }
        });

        // Example: binding positions 0, 3 and 6 in that order uses banner_add_1, 2 and 3 as number
        // goes 0, 1, 2, 3. Scrolling back to position 0 then binds it with banner_add_4, because
        // number does not reset per position. After banner_add_5 number returns to 0. Each branch
        // calls MobileAds.initialize with its string before loading a request that marks the
        // emulator as a test device.
        if (position % 3 == 0) {
            holder.cvadview.setVisibility(View.VISIBLE);
            if (number == 0)
            {
                MobileAds.initialize(context, context.getString(R.string.banner_add_1));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                holder.mAdView.loadAd(adRequest);
                number = 1;
            }
            else if (number ==1)
            {
                MobileAds.initialize(context, context.getString(R.string.banner_add_2));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                holder.mAdView.loadAd(adRequest);
                number = 2;
            }
            else if (number ==2)
            {
                MobileAds.initialize(context, context.getString(R.string.banner_add_3));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                holder.mAdView.loadAd(adRequest);
                number = 3;
            }
            else if (number ==3)
            {
                MobileAds.initialize(context, context.getString(R.string.banner_add_4));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                holder.mAdView.loadAd(adRequest);
                number = 4;
            }
            else if (number ==4)
            {
                MobileAds.initialize(context, context.getString(R.string.banner_add_5));

                AdRequest adRequest = new AdRequest.Builder()
                        .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                        .build();
                holder.mAdView.loadAd(adRequest);
                number = 0;
            }
        }
        else {
            // Non-ad rows hide the ad card, so a recycled ad row stops showing it.
            holder.cvadview.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return arrlist.size();
    }


    /**
     * Holds the row's views, looked up once. vi is the whole row and is passed to the click
     * listeners.
     */
    class ViewHolder extends RecyclerView.ViewHolder {
        TextView txttitle;
        View vi;
        ImageView icondownload;
        ImageView iconplay;
        ImageView iconlike;
        ImageView icondislike;
        TextView txtlikecount;
        TextView txtdislikecount;
        GifImageView gifnew;
        GifImageView gifhot;
        CardView cvadview;
        TextView offeredby;
        AdView mAdView;
        public ViewHolder(View itemView) {
            super(itemView);
            vi = itemView;
            iconlike = itemView.findViewById(R.id.iconlike);
            icondislike = itemView.findViewById(R.id.icondislike);
            icondownload = itemView.findViewById(R.id.icondownload);
            iconplay = itemView.findViewById(R.id.iconplay);
            txtlikecount = itemView.findViewById(R.id.txtlikecount);
            txtdislikecount = itemView.findViewById(R.id.txtdislikecount);
            txttitle = itemView.findViewById(R.id.txttitle);
            gifnew = itemView.findViewById(R.id.gifnew);
            gifhot = itemView.findViewById(R.id.gifhot);
            cvadview = itemView.findViewById(R.id.cvadview);
            offeredby = itemView.findViewById(R.id.offeredby);
            mAdView = itemView.findViewById(R.id.ad_view);
        }
    }



    /**
     * Copies the item's name text to the clipboard. The row's download icon carries it.
     */
    private class btncopy implements View.OnClickListener
    {
        View cview;
        int pos;
        public btncopy(View vi,int position)
        {
            cview = vi;
            pos = position;
        }

        @Override
        public void onClick(View v)
        {
            // The item is read by the position captured at bind time, from the list as it stands
            // at click time.
            HashMap<String, String> fragValue = arrlist.get(pos);
            // Below Honeycomb only the older text clipboard service exists. Later versions store a
            // plain-text ClipData labelled "Copied Text".
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                clipboard.setText(fragValue.get(Helper.Key_name));
            } else {
                android.content.ClipboardManager clipboard = (android.content.ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
                android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", fragValue.get(Helper.Key_name));
                clipboard.setPrimaryClip(clip);
            }

            Toast.makeText(context,"Shayari Copied",Toast.LENGTH_LONG).show();
            // When the stored flag "add_statuscopy" equals "1", SecondActivity2 opens after each
            // copy. Any exception from starting it is caught and dropped, so the copy and toast
            // still stand.
            String profileread  = profsession.GetSharedPreferences("add_statuscopy");
            if (profileread.equals("1"))
            {
                try
                {
                    Intent i = new Intent(context,SecondActivity2.class);
                    context.startActivity(i);
                }catch (Exception e)
                {

                }
            }
        }
    }



    /**
     * Sends the item's text as plain text through ACTION_SEND to one fixed app package. Before
     * sending, it stores the item in the static Helper.cmap, shared state that other classes can
     * read.
     */
    private class btnshare implements View.OnClickListener
    {
        View cview;
        int pos;
        public btnshare(View vi,int position)
        {
            cview = vi;
            pos = position;
        }

        @Override
        public void onClick(View v) {
            HashMap<String, String> fragValue = arrlist.get(pos);
            Helper.cmap =  fragValue;

            Intent shareIntent = new Intent();
            shareIntent.setType("text/*");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            shareIntent.setAction(Intent.ACTION_SEND);
            shareIntent.putExtra(Intent.EXTRA_TEXT, fragValue.get(Helper.Key_name));
            shareIntent.setPackage("com.whatsapp");
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // If that package is not installed, startActivity throws ActivityNotFoundException and
            // a short toast is shown instead.
            try {
                context.startActivity(shareIntent);
            } catch (android.content.ActivityNotFoundException ex) {
                Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * On API 23 and up it returns true only if write access to external storage is already
     * granted. Otherwise it asks for that access with request code 1 and returns false, and the
     * user's answer arrives later in the activity's permission-result callback. The cast requires
     * the context to be an Activity. Below API 23 it returns true, since the permission is granted
     * at install.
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
