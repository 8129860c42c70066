/*
 * Plays a video whose title, offline URL, online URL and duration come straight from intent extras
 * instead of from a phone key. onCreate first runs Video's setup and then maps the offline URL to
 * the current user's InsiderFile. If that file is already stored locally, Video's LoadVideoTask
 * plays it; otherwise the download dialog appears. That dialog offers a background download,
 * guarded by a free-space check that switches to the memory dialog. Unless
 * GlobalContext.IS_CHINA_VERSION is set, it also offers a YouTube link. The avalibleMemory and
 * requiredMemory fields carry the sizes from the download click into the memory dialog.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;

/**
 * Presents video on the device.
 */
public class UxVideo extends Video {


    /**
     * Extra keys this activity reads; they differ from Video's keys, so the same intent cannot
     * drive both lookups.
     */
    public static final String VIDEO_TITLE = "title";
    private static final String TAG = LogHelper.createTag(UxVideo.class);

    /**
     * Key of the offline URL extra, which also serves as the lookup key for the InsiderFile
     * record.
     */
    public static final String VIDEO_OFFLINE = "offline";

    public static final String VIDEO_ONLINE = "online";

    public static final String VIDEO_DURATION = "duration";

    /**
     * Ids passed to showDialog and switched on in onCreateDialog; they match Video's ids but are
     * handled by this class's override.
     */
    private static final int DOWNLOAD_DIALOG = 1;
    private static final int MEMORY_DIALOG = 2;

    /**
     * Separate from Video's private VideoView field, though both are found by the same view id and
     * so refer to the same view.
     */
    private VideoView vd;
    private PhoneStrings.VideoLink videoLink;
    private InsiderFile insiderFile;
    /**
     * Both title fields are set from the same extra: title labels the header button and videoTitle
     * heads the message box.
     */
    private String title;
    private String videoTitle;

    /**
     * Written by the download button's click handler and read later by the memory dialog to fill
     * its placeholders.
     */
    private long avalibleMemory;
    private long requiredMemory;
    
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Video.onCreate sets the R.layout.video content view. With no PHONE_KEY extra,
        // Bundle.getString returns null and Video's phone lookup is skipped, leaving the lookup
        // below to this class.
        super.onCreate(savedInstanceState);
        
        //Find insiderFile
        InsiderContentAdpater iCA = new InsiderContentAdpater(getApplicationContext());
        User activeUser = iCA.getCurrentUser();
        
        SyncContentAdapter sca = new SyncContentAdapter(getApplicationContext());
        String offlineUrl = getIntent().getExtras().getString(VIDEO_OFFLINE);
        
        // Yields null when the current user's CcLc has no record for this URL; that case is caught
        // by the check further down.
        insiderFile = sca.getInsiderFile(activeUser.getCcLc(), offlineUrl);
        
        //Create videoLink
        title = getIntent().getExtras().getString(VIDEO_TITLE);
        videoTitle = title;
        videoLink = new PhoneStrings.VideoLink();
        videoLink.duration = getIntent().getExtras().getString(VIDEO_DURATION);
        // There is no link key in this flow, so linkaddress stays empty; it is only read in the
        // YouTube log message.
        videoLink.linkaddress = "";
        videoLink.urloffline = getIntent().getExtras().getString(VIDEO_OFFLINE);
        videoLink.urlonline = getIntent().getExtras().getString(VIDEO_ONLINE);
        
        // findViewById succeeds here only because Video.onCreate already installed the layout.
        vd = (VideoView) findViewById(R.id.video_videoview);
        vd.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                finish();
            }
        });

        MediaController mc = new MediaController(this);
        vd.setMediaController(mc);
        
        // videoLink was just constructed and is never null here, so in practice the branch depends
        // on insiderFile.
        if(videoLink != null && insiderFile != null) {
            boolean inLocalStorage = sca.isInLocalStoreage(insiderFile);
            if(inLocalStorage) {
                // The task's callbacks use Video's progress view and Video's own VideoView
                // reference, which points at the same view as vd.
                new LoadVideoTask().execute2(new InsiderFile[]{insiderFile});
            } else {
                // Android calls onCreateDialog the first time this id is shown and reuses that
                // dialog afterwards.
                showDialog(DOWNLOAD_DIALOG);
            }
        } else {
            // Not able to start playback, close this activity.
            Toast.makeText(this, "Video not found", Toast.LENGTH_LONG).show();
            finish();
        }
    }
    /**
     * Builds the managed dialogs for this activity. Texts computed here, such as the
     * Wi-Fi-dependent headline and the memory figures, reflect state at first creation. An unknown
     * id returns null.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        // Only Wi-Fi counts as connected here, and the result only selects the online or offline
        // headline and text.
        boolean connectionsAvailable = ConnectionUtil.isWifiConnected(getApplicationContext());
        VideoGlobal videoGlobal = GlobalContext.INSTANCE.getApplicationStrings().getVideoGlobal();

        switch (id) {
            case DOWNLOAD_DIALOG:
                InsiderDialog.InsiderDialogBuilder downloadBuilder = new InsiderDialog.InsiderDialogBuilder(this);
                // The header button, labelled with the title, closes the activity; it is added
                // only when isTablet reports a non-tablet device.
                if(!isTablet(getApplicationContext())) {
                    downloadBuilder.setHeaderButton(this.title, new DialogInterface.OnClickListener() {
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

                        // For example, 40 MB free with a 60 MB file opens the memory dialog. With
                        // equal sizes the download starts, because the test is a strict less-than.
                        if (avalibleMemory < requiredMemory) {
                            paramDialogInterface.dismiss();
                            showDialog(MEMORY_DIALOG);
                        } else {
                            // The download continues in the background after finish(), so nothing
                            // plays in this session; a later launch will find the file stored
                            // locally.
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
                if(!GlobalContext.IS_CHINA_VERSION) {
                    // The YouTube button is added only when IS_CHINA_VERSION is false.
                    downloadBuilder.setNegativeButtonImage(getResources().getDrawable(R.drawable.icon_youtube));
                    downloadBuilder.setNegativeButton(videoGlobal.getYoutube(), new DialogInterface.OnClickListener() {
                        public void onClick( DialogInterface dialog, int which ) {
                            // With a null or empty online URL, the user gets a toast and the
                            // dialog stays open.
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

                if (connectionsAvailable) {
                    downloadBuilder.setTitle(videoGlobal.getOnlineheadline());
                    downloadBuilder.setMessage(videoGlobal.getOnlinetext());
                } else {
                    downloadBuilder.setTitle(videoGlobal.getOfflineheadline());
                    downloadBuilder.setMessage(videoGlobal.getOfflinetext());
                }
                
                // Builds a two-line body, for example "Published <date>" followed by "Size
                // <formatted megabytes>", using the label strings from VideoGlobal.
                String msg = videoGlobal.getPublished() + " "
                        + DateFormat.format(insiderFile.getCreated()) + '\n';
                msg += videoGlobal.getSize() + " "
                        + MegabyteFormat.format(FileManager.getMegaBytesForFile(insiderFile));

                View msgContainer = getLayoutInflater().inflate(R.layout.download_message_box, null);
                // With no title, the title view is hidden instead of shown blank.
                if (videoTitle != null && videoTitle.length() > 0) {
                    ((TextView) msgContainer.findViewById(R.id.download_message_box_title)).setText(videoTitle);
                    FontUtil.styleView(msgContainer.findViewById(R.id.download_message_box_title));
                } else {
                    ((TextView) msgContainer.findViewById(R.id.download_message_box_title)).setVisibility(View.GONE);
                }
                ((TextView) msgContainer.findViewById(R.id.download_message_box_text)).setText(msg);
                FontUtil.styleView(msgContainer.findViewById(R.id.download_message_box_text));
                downloadBuilder.setContentView(msgContainer);
                // A second cancel listener is set after the first; either one finishes the
                // activity on cancel.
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
                // Both byte counts come from the last download click, so the download dialog must
                // have run before this one is shown.
                String availableSpaceString = MegabyteFormat.format(FileManager.getMegaBytesForBytes(avalibleMemory));
                String requiredSpaceString = MegabyteFormat.format(FileManager.getMegaBytesForBytes(requiredMemory));

                // Fills the two placeholder tokens in the localized free-memory message with the
                // formatted sizes.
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
                // Cancelling this dialog runs no code, so unlike the OK button it does not finish
                // the activity.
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
