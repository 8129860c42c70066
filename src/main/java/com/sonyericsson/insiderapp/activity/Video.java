/*
 * Plays one of a phone model's videos from local storage, with the phone and video chosen by the
 * PHONE_KEY and VIDEO_KEY extras. onCreate finds the matching VideoLink in that phone's strings
 * and maps its offline URL to the current user's InsiderFile. It then either starts LoadVideoTask,
 * when the file is stored locally, or shows the download dialog. LoadVideoTask resolves the file
 * path off the UI thread, copying the file to a world-readable app file in INTERNAL storage mode,
 * and hands the URI to the VideoView. The download dialog offers a background download behind a
 * free-space check, or a YouTube link. Playback completion, the back key and most dialog buttons
 * finish the activity.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.VideoGlobal;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.ConnectionUtil;
import com.sonyericsson.insiderapp.utils.DateFormat;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * Presents video on the device.
 */
public class Video extends AbstractActivity {

    /**
     * Extra keys: the phone key selects the product strings, and the video key is matched against
     * each link's linkaddress.
     */
    public static final String PHONE_KEY = "phoneKey";

    public static final String VIDEO_KEY = "videoKey";

    public static final String VIDEO_TITLE = "videoTitle";

    private static final String TAG = LogHelper.createTag(Video.class);

    /**
     * Dialog ids for showDialog and onCreateDialog.
     */
    private static final int DOWNLOAD_DIALOG = 1;
    private static final int MEMORY_DIALOG = 2;

    private VideoView vd;
    private String phoneKey;
    private String videoTitle;
    private PhoneStrings.VideoLink videoLink;
    private InsiderFile insiderFile;
    /**
     * Progress indicator that LoadVideoTask shows before loading and hides once playback starts.
     */
    private View progress;

    /**
     * Set by the download button's click handler and read by the memory dialog; the memory dialog
     * is only reachable after that click.
     */
    private long avalibleMemory;
    private long requiredMemory;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is set before any view lookup. Subclasses rely on this call having run when
        // they call findViewById after super.onCreate.
        setContentView(R.layout.video);
        String videoKey = getIntent().getExtras().getString(VIDEO_KEY);
        phoneKey = getIntent().getExtras().getString(PHONE_KEY);
        videoTitle = getIntent().getExtras().getString(VIDEO_TITLE);

        Log.d(TAG, "Loading video for phone: " + phoneKey + " key: " + videoKey);

        vd = (VideoView) findViewById(R.id.video_videoview);
        // Completion of playback closes the activity; there is no replay state to keep.
        vd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        progress = findViewById(R.id.video_progress_circle);

        MediaController mc = new MediaController(this);
        vd.setMediaController(mc);

        // Without a phone key nothing is looked up or started here. The activity stays on the
        // empty layout unless a subclass does its own lookup.
        if (phoneKey != null) {
            List<PhoneStrings.VideoLink> links = GlobalContext.INSTANCE
                    .getPhoneStringsForProduct(phoneKey).phone.videolinks;

            // The loop has no break, so if several links share the same linkaddress the last match
            // wins.
            for (PhoneStrings.VideoLink it : links) {
                if (it.linkaddress.equals(videoKey)) {
                    videoLink = it;
                }
            }
            
            
            //Find insiderFile
            InsiderContentAdpater iCA = new InsiderContentAdpater(getApplicationContext());
            User activeUser = iCA.getCurrentUser();
            
            SyncContentAdapter sca = new SyncContentAdapter(getApplicationContext());
            
            // insiderFile stays null when no link matched, which sends the code to the "Video not
            // found" branch.
            if(videoLink != null) {
                String offlineUrl = videoLink.urloffline;
                insiderFile = sca.getInsiderFile(activeUser.getCcLc(), offlineUrl);
            }
            
            if(videoLink != null && insiderFile != null) {
                // Only a locally stored file is played; everything else goes through the download
                // dialog.
                boolean inLocalStorage = sca.isInLocalStoreage(insiderFile);
                if(inLocalStorage) {
                    new LoadVideoTask().execute(insiderFile);
                } else {
                    showDialog(DOWNLOAD_DIALOG);
                }
            } else {
                // Not able to start playback, close this activity.
                Toast.makeText(this, "Video not found", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    /**
     * Hides the video frame and stops the player before finishing; vd is null only if onCreate
     * never reached the view lookup.
     */
    @Override
    public void onBackPressed() {
        if (vd != null) {
            findViewById(R.id.video_videoview_frame).setVisibility(View.INVISIBLE);
            vd.stopPlayback();
        }
        finish();
    }

    /**
     * Turns an InsiderFile into a playable URI on a background thread and starts playback on the
     * UI thread. A null URI means failure and closes the activity.
     */
    protected class LoadVideoTask extends MyAsyncTask<InsiderFile, Void, Uri> {
        @Override
        protected Uri doInBackground(InsiderFile... params) {
            String filename = params[0].getLocalUri();

            File file = new File(FileManager.getAbsolutePath(getApplicationContext(), filename));
            Uri uri = Uri.parse("file://" + FileManager.getAbsolutePath(getApplicationContext(), filename));

            Log.d(TAG, "video files exitst: " + file.exists());

            if (Preferences.getInsiderFileStorageMode(getApplicationContext()).equals(
                    Preferences.InsiderFileStorageMode.INTERNAL)) {
                FileOutputStream fos = null;
                FileInputStream inStr = null;
                try {
                    // Copy to a readable file so the media player can open it
                    inStr = new FileInputStream(file);
                    // Every run overwrites the same tmp_video.mp4, so only one copied video exists
                    // at a time.
                    fos = openFileOutput("tmp_video.mp4", Context.MODE_WORLD_READABLE);
                    FileUtil.copyFile(inStr, fos);
                    uri = Uri.parse(getFileStreamPath("tmp_video.mp4").getAbsolutePath());
                } catch (FileNotFoundException e) {
                    Log.e(TAG, "error while copying file", e);
                    // Any failure while opening or copying sets the URI to null, which
                    // onPostExecute reports as "Video not found".
                    uri = null;
                } catch (IOException e) {
                    Log.e(TAG, "error while copying file", e);
                    uri = null;
                } finally {
                    // Both streams are closed on every path, including when the input could not be
                    // opened and the streams are still null.
                    FileUtil.closeQuietly(fos);
                    FileUtil.closeQuietly(inStr);
                }
            }
            return uri;
        }

        @Override
        protected void onPreExecute() {
            findViewById(R.id.video_videoview_frame).setVisibility(View.VISIBLE);
            // Forces landscape and shows the spinner before the background copy, which can take a
            // while for large files.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            progress.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Uri uri) {
            if (uri == null) {
                // Not able to start playback, close this activity.
                Toast.makeText(Video.this, "Video not found", Toast.LENGTH_LONG).show();
                finish();
                return;
            }
            Log.d(TAG, "Loading video with uri: " + uri.toString());
            // The spinner is hidden only on success; on failure the activity finishes instead.
            progress.setVisibility(View.INVISIBLE);
            vd.setVideoURI(uri);
            vd.start();
        }
    }

    /**
     * Creates the two managed dialogs. Android caches each by id, so the Wi-Fi headline, file
     * details and memory figures reflect the moment each dialog was first shown. Unknown ids
     * return null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        boolean connectionsAvailable = ConnectionUtil.isWifiConnected(getApplicationContext());
        VideoGlobal videoGlobal = GlobalContext.INSTANCE.getApplicationStrings().getVideoGlobal();

        switch (id) {
            case DOWNLOAD_DIALOG:
                // Product strings are looked up again to label the header button with the phone
                // model name.
                PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
                InsiderDialog.InsiderDialogBuilder downloadBuilder = new InsiderDialog.InsiderDialogBuilder(this);
                if(!isTablet(getApplicationContext())) {
                    downloadBuilder.setHeaderButton(phoneStrings.phone.model, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                            paramDialogInterface.dismiss();
                            finish();
                        }
                    });
                }
                downloadBuilder.setPositiveButtonImage(getResources().getDrawable(R.drawable.icon_videos_download));
                downloadBuilder.setPositiveButton(videoGlobal.getDownlaodnow(), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface paramDialogInterface, int paramInt) {
                        avalibleMemory = FileManager.getAvalibleStorageSpace(getApplicationContext());
                        requiredMemory = insiderFile.getSize();

                        // For example, 100 MB free and a 250 MB file switch to the memory dialog.
                        // At 250 MB free the download starts, since only strictly less space
                        // blocks it.
                        if (avalibleMemory < requiredMemory) {
                            paramDialogInterface.dismiss();
                            showDialog(MEMORY_DIALOG);
                        } else {
                            // Starts the download and closes the activity at once; playback is
                            // left for a later visit once the file is stored locally.
                            InsiderFileHelper.startBackgroundDownload(insiderFile, getApplicationContext());
                            paramDialogInterface.dismiss();
                            finish();
                        }
                    }
                });
                downloadBuilder.setCancelOnBackgroundClick(true);
                downloadBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                        finish();
                    }
                });
                // The YouTube button is added only when IS_CHINA_VERSION is false.
                if(!GlobalContext.IS_CHINA_VERSION) {
                    downloadBuilder.setNegativeButtonImage(getResources().getDrawable(R.drawable.icon_youtube));
                    downloadBuilder.setNegativeButton(videoGlobal.getYoutube(), new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            // A non-empty online URL opens in whatever app handles ACTION_VIEW.
                            // Otherwise a toast appears and the dialog stays open.
                            if (videoLink.urlonline != null && !"".equals(videoLink.urlonline)) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(videoLink.urlonline)));
                                dialog.dismiss();
                                finish();
                            } else {
                                Log.d(TAG, "Online-url for video: " + videoLink.linkaddress + " is empty");
                                Toast.makeText(getApplicationContext(), "YouTube video not found",
                                        Toast.LENGTH_LONG).show();
                            }
                        }
                    });
                }

                // Wi-Fi state only selects which headline and text are shown; both choices offer
                // the same buttons.
                if (connectionsAvailable) {
                    downloadBuilder.setTitle(videoGlobal.getOnlineheadline());
                    downloadBuilder.setMessage(videoGlobal.getOnlinetext());
                } else {
                    downloadBuilder.setTitle(videoGlobal.getOfflineheadline());
                    downloadBuilder.setMessage(videoGlobal.getOfflinetext());
                }
                
                // Body text of two lines: the published date and the file size in formatted
                // megabytes, each preceded by its VideoGlobal label.
                String msg = videoGlobal.getPublished() + " "
                        + DateFormat.format(insiderFile.getCreated()) + '\n';
                msg += videoGlobal.getSize() + " "
                        + MegabyteFormat.format(FileManager.getMegaBytesForFile(insiderFile));

                View msgContainer = getLayoutInflater().inflate(R.layout.download_message_box, null);
                ((TextView) msgContainer.findViewById(R.id.download_message_box_title)).setText(videoTitle);
                FontUtil.styleView(msgContainer.findViewById(R.id.download_message_box_title));
                ((TextView) msgContainer.findViewById(R.id.download_message_box_text)).setText(msg);
                FontUtil.styleView(msgContainer.findViewById(R.id.download_message_box_text));
                downloadBuilder.setContentView(msgContainer);
                // A second cancel listener is set after the first; both listeners finish the
                // activity.
                downloadBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        finish();
                    }
                });
                dialog = downloadBuilder.create();
                break;
            case MEMORY_DIALOG:
                ApplicationStrings applicationStrings = GlobalContext.INSTANCE.getApplicationStrings();
                String notEnoughFreeSpace = applicationStrings.getSync().getFreememory();
                // These sizes come from the most recent download click, formatted in megabytes.
                String availableSpaceString = MegabyteFormat.format(FileManager.getMegaBytesForBytes(avalibleMemory));
                String requiredSpaceString = MegabyteFormat.format(FileManager.getMegaBytesForBytes(requiredMemory));

                // Substitutes the available and required sizes into the localized free-memory
                // message at its two placeholder tokens.
                notEnoughFreeSpace = notEnoughFreeSpace.replaceAll("##AVAILABLE_MEMORY##", availableSpaceString);
                notEnoughFreeSpace = notEnoughFreeSpace.replaceAll("##REQUIRED_MEMORY##", requiredSpaceString);

                InsiderDialog.InsiderDialogBuilder memoryBuilder = new InsiderDialog.InsiderDialogBuilder(this);

                memoryBuilder.setPositiveButton(applicationStrings.getMessages().getOk(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                finish();
                            }
                        });
                // The empty cancel listener means cancelling the memory dialog leaves the activity
                // open, while OK finishes it.
                memoryBuilder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                    }
                });
                memoryBuilder.setTitle(applicationStrings.getSync().getFreememoryheadline());
                memoryBuilder.setMessage(notEnoughFreeSpace);
                dialog = memoryBuilder.create();
                break;

            default:
                break;
        }

        return dialog;
    }
}
