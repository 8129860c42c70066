/*
 * Shows the memory settings page: where app data is stored, how much space app files and videos
 * use, and rows that open the delete-videos screen and the data-location screen. onCreateView adds
 * up the sizes of local framedata, product and training files and fills in the size and location
 * texts. It hides the delete row when the user has no local videos. Both sub-screens are started
 * with startActivityForResult using the request codes declared here. onActivityResult uses that
 * code to refresh only the affected part: the delete row and video size after a deletion, or the
 * location text after a move. updateAppDataLocationText and updateVideoSizeView need
 * appdatalocationView and videosSizeView to be assigned in onCreateView first.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.Settings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.Video;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;
import com.sonyericsson.insiderapp.utils.VideoUtil;

import java.util.List;

public class SettingsMemoryFragment extends Fragment {
    /**
     * Loaded in onCreate, which runs before onCreateView, so the text setup and both update
     * helpers can read it.
     */
    private com.sonyericsson.insiderapp.assets.model.appframe.Settings settingsStrings;

    public static boolean asyncTaskRunning = false;
    /**
     * Request codes that tell onActivityResult which sub-screen has just closed.
     */
    protected static final int DELETE_VIDEO_ACTIVITY = 0;
    protected static final int CHANGE_APP_LOCATION_ACTIVITY = 1;
    private static final String TAG = LogHelper.createTag(SettingsMemoryFragment.class);
    /**
     * These are kept as fields so that onActivityResult can show or hide the delete row later. The
     * separator is null-checked at each use, so a layout without it still works.
     */
    private View sepratorDelete;
    private LinearLayout layoutDelete;
    private TextView videosSizeView;
    private TextView appdatalocationView;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        settingsStrings = GlobalContext.INSTANCE.getApplicationStrings().getSettings();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_function_memory, null);

        // get current user
        InsiderContentAdpater contentAdapter = new InsiderContentAdpater(
                getActivity().getApplicationContext());
        User user = contentAdapter.getCurrentUser();

        Settings.Menu.MemoryMenu memoryMenuStrings =
                settingsStrings.getMenu().getMemoryMenu();

        TextView description = (TextView)view.findViewById(R.id.settings_function_memory_headline);
        description.setText(memoryMenuStrings.getOptions().getDescription());
        FontUtil.styleView(view.findViewById(R.id.settings_function_memory_headline));

        TextView appLocationHeadlineView = (TextView)view
          .findViewById(R.id.settings_memory_appdatalocation_headline);
        appLocationHeadlineView.setText(
                memoryMenuStrings.getOptions().getAppDataLocation().getHeadline());
        FontUtil.styleView(view.findViewById(R.id.settings_memory_appdatalocation_headline));

        TextView spaceUsedHeadlineView = (TextView)view
                .findViewById(R.id.settings_function_memory_1_headline);
        spaceUsedHeadlineView.setText(
                memoryMenuStrings.getOptions().getSpaceUsedByTheApp().getHeadline());
        FontUtil.styleView(view.findViewById(R.id.settings_function_memory_1_headline));

        TextView appbodyTextView = (TextView)view.findViewById(R.id.settings_function_appbody_text);
        appbodyTextView.setText(memoryMenuStrings.getOptions().getSpaceUsedByTheApp().getAppbody());
        FontUtil.styleView(view.findViewById((R.id.settings_function_appbody_text)));

        TextView videosTextView = (TextView)view.findViewById(R.id.settings_function_videos_text);
        videosTextView.setText(memoryMenuStrings.getOptions().getSpaceUsedByTheApp().getVideos());
        FontUtil.styleView(view.findViewById(R.id.settings_function_videos_text));

        TextView deleteVideosTextView = (TextView)view
                .findViewById(R.id.settings_function_memory_deletevideos);
        deleteVideosTextView.setText(memoryMenuStrings.getOptions().getDeleteVideos().getHeadline());
        FontUtil.styleView(view.findViewById(R.id.settings_function_memory_deletevideos));

        // get UI elements
        appdatalocationView = (TextView)view.findViewById(R.id.settings_memory_appdatalocation_storage);
        // Must come after appdatalocationView is assigned on the line above, because the helper
        // writes into that view.
        updateAppDataLocationText();

        // Running total in bytes across the three channels. For example, three files of 1,048,576
        // bytes each give 3,145,728.
        long appSize = 0;

        // sum up the sizes of the locally stored app files
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getActivity()
                .getApplicationContext());

        // Files that are already on the device count toward the total, including ones with a newer
        // version available; files in any other status do not.
        List<InsiderFile> frameDataFiles = syncContentAdapter.getFilesForChannelAndStatus(
                user.getCcLc(),
                SyncConstants.Channel.FRAMEDATA,
                new SyncConstants.FileStatus[] {
                        SyncConstants.FileStatus.IN_LOCAL_STORAGE,
                        SyncConstants.FileStatus.UPDATE_AVALIBLE
                });

        for (InsiderFile file : frameDataFiles) {
            appSize += file.getSize();
        }

        List<InsiderFile> productFiles = syncContentAdapter.getFilesForChannelAndStatus(
                user.getCcLc(),
                SyncConstants.Channel.PRODUCT,
                new SyncConstants.FileStatus[] {
                        SyncConstants.FileStatus.IN_LOCAL_STORAGE,
                        SyncConstants.FileStatus.UPDATE_AVALIBLE
                });

        for (InsiderFile file : productFiles) {
            appSize += file.getSize();
        }

        List<InsiderFile> trainingFiles = syncContentAdapter.getFilesForChannelAndStatus(
                user.getCcLc(),
                SyncConstants.Channel.TRAINING,
                new SyncConstants.FileStatus[] {
                        SyncConstants.FileStatus.IN_LOCAL_STORAGE,
                        SyncConstants.FileStatus.UPDATE_AVALIBLE
                });

        for (InsiderFile file : trainingFiles) {
            appSize += file.getSize();
        }

        TextView appSizeView = (TextView)view.findViewById(R.id.settings_memory_app_size);
        // The byte total is converted to megabytes by FileManager and then formatted for display.
        appSizeView.setText(MegabyteFormat.format(FileManager.getMegaBytesForBytes(appSize)));
        FontUtil.styleView(appSizeView);

        videosSizeView = (TextView)view.findViewById(R.id.settings_memory_videos_size);
        // The video size comes from VideoUtil.getVideos, not from the sync-store lists above, and
        // is recomputed after a deletion.
        updateVideoSizeView(user);

        // When external storage is not writable, the location row is hidden, so the move screen
        // cannot be opened from here.
        if (!FileUtil.isExternalStorageWritable()) {
            View layoutMove = view.findViewById(R.id.settings_memory_appdatalocation_layout);
            layoutMove.setVisibility(View.GONE);
        }

        sepratorDelete = view.findViewById(R.id.settings_memory_download_video_seperator);
        layoutDelete = (LinearLayout)view.findViewById(R.id.settings_memory_download_video_layout);
        layoutDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Open deleteVideos-Page on click
                Intent intent = new Intent(getActivity().getApplicationContext(),
                        SettingsMemoryDeleteVideos.class);
                // fade in/ out transition
                getActivity().overridePendingTransition(R.anim.activity_fade_in,
                        R.anim.activity_fade_out);
                // The result comes back to this fragment's onActivityResult with
                // DELETE_VIDEO_ACTIVITY as the request code.
                startActivityForResult(intent, DELETE_VIDEO_ACTIVITY);
            }
        });

        List<InsiderFile> videoFiles = syncContentAdapter
                .findLocalVideoFilesByCclc(user.getCcLc());

        Log.d(TAG, "size: " + videoFiles.size());

        // With no local videos, the row and its separator are hidden. Their click listener stays
        // attached, so onActivityResult can make them visible again.
        if (videoFiles.size() < 1) {
            layoutDelete.setVisibility(View.GONE);
            if (sepratorDelete != null) {
                sepratorDelete.setVisibility(View.GONE);
            }
        }

        RelativeLayout layoutAppData = (RelativeLayout)view
                .findViewById(R.id.settings_memory_appdatalocation_layout);
        layoutAppData.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingsMemoryAppDataLocation.class);
                // fade in/ out transition
                getActivity().overridePendingTransition(R.anim.activity_fade_in,
                        R.anim.activity_fade_out);
                startActivityForResult(intent, CHANGE_APP_LOCATION_ACTIVITY);
            }
        });
        return view;
    }

    private void updateAppDataLocationText() {
        Settings.Menu.MemoryMenu memoryMenuStrings =
                settingsStrings.getMenu().getMemoryMenu();
        String location = "";
        // The SD-card label is shown only for EXTERNAL storage mode; any other mode shows the
        // internal-memory label.
        if (Preferences.getInsiderFileStorageMode(getActivity().getApplicationContext()).equals(
                Preferences.InsiderFileStorageMode.EXTERNAL)) {
            location = memoryMenuStrings.getOptions().getAppDataLocation().getSdCard();
        } else {
            location = memoryMenuStrings.getOptions().getAppDataLocation().getInternalMemory();
        }

        appdatalocationView.setText(location);
        FontUtil.styleView(appdatalocationView);
    }

    private void updateVideoSizeView(User user) {
        // sum up the sizes of the user's videos
        long videoSize = 0;
        // Adds up getFileSize over every video VideoUtil returns for this user.
        List<Video> videos = VideoUtil.getVideos(getActivity(), user);
        for (Video video : videos) {
            long fileSize = video.getFileSize();
            videoSize += fileSize;
        }
        videosSizeView.setText(MegabyteFormat.format(FileManager.getMegaBytesForBytes(videoSize)));
        FontUtil.styleView(videosSizeView);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // resultCode and data are not checked, so the refresh runs however the sub-screen was
        // closed, including with the back key.
        if (requestCode == DELETE_VIDEO_ACTIVITY) {
            Log.d(TAG, "delete videos finished, reload button view state");

            InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getActivity()
                    .getApplicationContext());
            User user = contentAdapter.getCurrentUser();

            SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getActivity()
                    .getApplicationContext());
            List<InsiderFile> videoFiles = syncContentAdapter.findLocalVideoFilesByCclc(user
                    .getCcLc());

            Log.d(TAG, "size: " + videoFiles.size());

            // Unlike onCreateView, this branch also sets the row back to VISIBLE, because the
            // video count may have changed either way.
            if (videoFiles.size() < 1) {
                layoutDelete.setVisibility(View.GONE);
                if (sepratorDelete != null) {
                    sepratorDelete.setVisibility(View.GONE);
                }
            } else {
                layoutDelete.setVisibility(View.VISIBLE);
                if (sepratorDelete != null) {
                    sepratorDelete.setVisibility(View.VISIBLE);
                }
            }

            // update videos
            updateVideoSizeView(user);

        } else if (requestCode == CHANGE_APP_LOCATION_ACTIVITY) {
            Log.d(TAG, "move app location finished, reload view state");
            // Re-reads the storage mode, so the label matches whatever the location screen saved.
            updateAppDataLocationText();
        }
    }
}
