/*
 * Exercises the app's sub category, list, player and ad screens under Robolectric, checking what
 * they display, which screens they start, what they leave in Helper's static fields and what they
 * register with the system. Each test reaches its screen by tapping through the home page with
 * AppRun, then clicks row views and reads Robolectric shadows: started intents, permission
 * requests, queued DownloadManager requests, notifications, toasts and the clipboard. Downloads
 * are finished by broadcasting the completion action by hand, and listening() counts the receivers
 * still registered for it, so tests can check that each receiver is released.
 */
package valvotra.newwhatsappstatus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.app.NotificationManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;


import statusservice.StatusWebService;
import valvotra.newwhatsappstatus.activity.Activity_Play_Video;
import valvotra.newwhatsappstatus.activity.Activity_SubCategoryVideo;
import valvotra.newwhatsappstatus.activity.Activity_VideoListing;
import valvotra.newwhatsappstatus.activity.SecondActivity;
import valvotra.newwhatsappstatus.activity.SecondActivity2;
import valvotra.newwhatsappstatus.activity.SecondActivity3;
import valvotra.newwhatsappstatus.webserrvice.Helper;
import valvotra.newwhatsappstatus.webserrvice.ProfileSessionManager;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /**
     * Application context for sending broadcasts, getting system services and building launch
     * intents; the app's screens run under this same application, so broadcasts sent here reach
     * the receivers they register.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    /** The list screen of the first sub category of the home page's row at the position. */
    private Activity list(int category, int listId) throws Exception {
        // Category is a row position on the home list: the tests use 0 for videos, 1 for images
        // and 2 for text. The second step always taps row 0 of the sub category list, and listId
        // names the RecyclerView the opened screen must have, rv_videolist for videos and images
        // or rv_textshayrilist for text.
        Activity sub = AppRun.open(AppRun.home(), R.id.rv_home, category, R.id.rv_subcategory);
        return AppRun.open(sub, R.id.rv_subcategory, 0, listId);
    }

    private static String started(Activity from) {
        // Each call removes one intent from the activity's record of started screens, so two calls
        // check two starts, and a following null proves there were no more.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Only explicit intents, which name a component, may come out here; the share tests read
        // their implicit intents with getNextStartedActivity directly.
        return intent == null ? null : intent.getComponent().getClassName();
    }

    /** Sends the system's broadcast that the download with the id has completed. */
    private void complete(long id) {
        // The ids follow ShadowDownloadManager's enqueue order: the first request gets 0 and the
        // second 1, as getRequest(0) in the download test shows.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        // The broadcast is delivered through the main looper, so idling it runs the app's
        // receivers before the caller asserts anything.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** How many receivers wait for completed downloads. */
    private int listening() {
        int receivers = 0;
        for (ShadowApplication.Wrapper wrapper : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            // Receivers are matched by their filter's action, so other registered receivers don't
            // count; a result of 0 after the completions means each download receiver has been
            // unregistered.
            if (wrapper.getIntentFilter().hasAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                receivers++;
            }
        }
        return receivers;
    }

    @Test
    public void subCategoryScreenListsTheCategorysSubCategories() throws Exception {
        Activity sub = AppRun.open(AppRun.home(), R.id.rv_home, 0, R.id.rv_subcategory);
        assertEquals("Videos", ((TextView) sub.findViewById(R.id.txttitle)).getText().toString());
        assertEquals(2, ((RecyclerView) sub.findViewById(R.id.rv_subcategory)).getAdapter().getItemCount());
        assertEquals("Funny", ((TextView) AppRun.rowView(sub, R.id.rv_subcategory, 1, R.id.txtsubstatusname)).getText().toString());
        AppRun.tap((RecyclerView) sub.findViewById(R.id.rv_subcategory), 1);
        assertEquals(Activity_VideoListing.class.getName(), started(sub));
        // Tapping a row starts the video list and leaves the tapped row's name and id in Helper's
        // static fields, here row 1 with id "2".
        assertEquals("Funny", Helper.selectedmapsub.get(Helper.Key_sub_category_name));
        assertEquals("2", Helper.selectedsubcategoryid);
    }

    @Test
    public void unknownSubCategoryShowsServerMessage() throws Exception {
        // The screen takes its category from this static field, so it must be set before launch;
        // id 99 matches no sub category row, so the service's reply carries status 0 and the
        // message the dialog shows.
        Helper.selectedcategoryid = "99";
        AppRun.launch(new Intent(app, Activity_SubCategoryVideo.class));
        // The dialog's text view is read only once it exists, as the reply may be handled after
        // launch returns.
        AppRun.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage) != null);
        assertEquals("No sub category found", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txtmessage)).getText().toString());
    }

    @Test
    public void adCardShowsOnEveryThirdRow() throws Exception {
        Activity videos = list(0, R.id.rv_videolist);
        RecyclerView rows = (RecyclerView) videos.findViewById(R.id.rv_videolist);
        // A single view holder of type 0 is rebound at positions 0 to 3, so only the ad card's
        // visibility per position is under test: it shows when the position is a multiple of three
        // (0 and 3) and is gone otherwise.
        RecyclerView.ViewHolder holder = rows.getAdapter().createViewHolder(rows, 0);
        int[] expected = {View.VISIBLE, View.GONE, View.GONE, View.VISIBLE};
        for (int position = 0; position < expected.length; position++) {
            rows.getAdapter().bindViewHolder(holder, position);
            assertEquals("row " + position, expected[position], holder.itemView.findViewById(R.id.cvadview).getVisibility());
        }
    }

    @Test
    public void videoTapPlaysClipAndItsEndOpensAdScreenWhenEnabled() throws Exception {
        Activity videos = list(0, R.id.rv_videolist);
        // The play icon stores the row's full link, which the service builds by prefixing ROOT to
        // the row's media path.
        AppRun.rowView(videos, R.id.rv_videolist, 0, R.id.imgplay).performClick();
        assertEquals(StatusWebService.ROOT + "media/clip.mp4", Helper.selectedvideourl);
        Activity_Play_Video play = AppRun.next(videos);
        AppRun.loaded((RecyclerView) play.findViewById(R.id.recycler_view));
        assertEquals(4, ((RecyclerView) play.findViewById(R.id.recycler_view)).getAdapter().getItemCount());
        // The EasyVideoPlayer stub adds its VideoView as its only child, so child 0 is the view
        // whose URI and listeners the shadow exposes.
        VideoView video = (VideoView) play.player.getChildAt(0);
        assertEquals(Helper.selectedvideourl, shadowOf(video).getVideoURIString());

        // Invoking the completion listener directly acts as the end of the clip; with the ad flag
        // on, it opens SecondActivity3.
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(SecondActivity3.class.getName(), started(play));
        // Setting the add_statusvideo preference to "0" turns that ad off, so the next completion
        // starts nothing.
        new ProfileSessionManager(app).SetSharedPreferences("add_statusvideo", "0");
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertNull(started(play));

        // Playing another row from the player replaces the screen: it stores the new row's name,
        // starts a fresh player and finishes this one.
        AppRun.rowView(play, R.id.recycler_view, 1, R.id.imgplay).performClick();
        assertEquals("Love clip 2", Helper.selectedvideoname);
        assertEquals(Activity_Play_Video.class.getName(), started(play));
        assertTrue(play.isFinishing());
    }

    @Test
    public void downloadAsksForStorageThenQueuesAndNotifiesOnCompletion() throws Exception {
        Activity videos = list(0, R.id.rv_videolist);
        View download = AppRun.rowView(videos, R.id.rv_videolist, 0, R.id.icondownload);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE));
        // Without the storage permission the click only asks for it and queues nothing; the same
        // view is clicked again after the grant.
        download.performClick();
        assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(videos).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, downloads.getRequestCount());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        download.performClick();
        assertEquals(1, downloads.getRequestCount());
        // The destination uses the row's name as the file name, and the double slash is part of
        // the path the app builds.
        Uri destination = shadowOf(downloads.getRequest(0)).getDestination();
        assertTrue(destination.getPath(), destination.getPath().endsWith("/whatsappstatus/videos//Love clip 1.mp4"));

        // Id 0 is the request queued above; completing it posts notification 455 and shows a
        // toast.
        complete(0);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals("Whatsapp Status", shadowOf(notifications).getNotification(455).extras.getString("android.title"));
        assertEquals("Download Completed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void repeatedImageDownloadsNotifyOnceEachAndReleaseTheReceiver() throws Exception {
        Activity images = list(1, R.id.rv_videolist);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        View download = AppRun.rowView(images, R.id.rv_videolist, 0, R.id.icondownload);
        // Two clicks queue requests 0 and 1; each completion must start SecondActivity exactly
        // once, and no download receiver may remain registered afterwards.
        download.performClick();
        download.performClick();
        complete(0);
        complete(1);
        assertEquals(SecondActivity.class.getName(), started(images));
        assertEquals(SecondActivity.class.getName(), started(images));
        assertNull(started(images));
        assertEquals(0, listening());
    }

    @Test
    public void playScreenDownloadsNotifyOnceEachAndStopListeningWhenClosed() throws Exception {
        Activity videos = list(0, R.id.rv_videolist);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AppRun.rowView(videos, R.id.rv_videolist, 0, R.id.imgplay).performClick();
        // The player is built through a controller rather than AppRun.next, so the test can later
        // pause, stop and destroy it.
        ActivityController<Activity_Play_Video> controller = Robolectric.buildActivity(Activity_Play_Video.class, shadowOf(videos).getNextStartedActivity()).setup();
        Activity_Play_Video play = controller.get();
        AppRun.loaded((RecyclerView) play.findViewById(R.id.recycler_view));
        View rowDownload = AppRun.rowView(play, R.id.recycler_view, 1, R.id.icondownload);
        // Two clicks on the same row queue requests 0 and 1; each completion shows one toast, and
        // both receivers are gone afterwards.
        rowDownload.performClick();
        rowDownload.performClick();
        complete(0);
        complete(1);
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(0, listening());

        // The header download button queues requests 2 and 3; only 3 completes, so SecondActivity3
        // is started once.
        play.findViewById(R.id.img_download).performClick();
        play.findViewById(R.id.img_download).performClick();
        // Download 3 completes and 2 is still pending when the screen closes.
        complete(3);
        assertEquals(SecondActivity3.class.getName(), started(play));
        assertNull(started(play));
        // Destroying the screen must also unregister the receiver that still waits for request 2.
        controller.pause().stop().destroy();
        assertEquals(0, listening());
    }

    @Test
    public void textCopyAndShare() throws Exception {
        Activity texts = list(2, R.id.rv_textshayrilist);
        // In the text list the download icon copies the row's text to the clipboard and opens
        // SecondActivity2.
        AppRun.rowView(texts, R.id.rv_textshayrilist, 0, R.id.icondownload).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("A friend is a gift you give yourself.", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(SecondActivity2.class.getName(), started(texts));

        // The play icon sends row 1's text straight to the WhatsApp package with ACTION_SEND, an
        // implicit intent, so it is read without started().
        AppRun.rowView(texts, R.id.rv_textshayrilist, 1, R.id.iconplay).performClick();
        Intent share = shadowOf(texts).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.whatsapp", share.getPackage());
        assertEquals("Friends are the family we choose.", share.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void imageShareShowsPreviewWhoseYesSharesTheImage() throws Exception {
        Activity images = list(1, R.id.rv_videolist);
        // In the image list the play icon first shows a preview dialog rather than sharing at
        // once.
        AppRun.rowView(images, R.id.rv_videolist, 0, R.id.iconplay).performClick();
        final Dialog preview = ShadowDialog.getLatestDialog();
        assertTrue(preview.isShowing());
        // The test waits until Yes has a click listener before clicking it, since a click before
        // that would do nothing.
        AppRun.waitFor(() -> preview.findViewById(R.id.btnyes).hasOnClickListeners());
        preview.findViewById(R.id.btnyes).performClick();
        Intent chooser = shadowOf(images).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", share.getType());
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(".png"));
    }

    @Test
    public void adScreenClosesWhenNoAdLoads() throws Exception {
        // The InterstitialAd stub posts onAdFailedToLoad to the main looper on every load, so
        // idling it delivers the failure and the screen finishes itself.
        Activity ad = AppRun.launch(new Intent(app, SecondActivity.class));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ad.isFinishing());
    }
}
