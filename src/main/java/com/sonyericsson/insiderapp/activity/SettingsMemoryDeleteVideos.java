/*
 * Builds a checklist of the current user's locally stored videos and deletes the ticked ones in
 * the background. onCreate asks the sync store for local video files, matches each file to a title
 * and image through its product's phone strings, and fills the shared videos list that backs the
 * adapter. Tapping a row flips that Video's active flag through invertCheckedState. The delete
 * button collects the files of the active entries and starts a DeleteVideosTask, whose
 * onPostExecute shows a message and closes the activity. The asyncTaskRunning flag is checked
 * before a task is started.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.DeleteVideoListAdapter;
import com.sonyericsson.insiderapp.assets.model.appframe.Settings;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.Video;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class SettingsMemoryDeleteVideos extends DialogStyleActivity {
    private DeleteVideoListAdapter videoListAdapter;

    /**
     * The one list that both the adapter and the click handlers use; a row's position is used
     * directly as an index into it, so its order must match the adapter's.
     */
    private final List<Video> videos = new ArrayList<Video>();

    /**
     * Set true in onPreExecute and false in onPostExecute; while it is true, further taps on the
     * delete button start no new task.
     */
    public boolean asyncTaskRunning = false;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // get UI elements
        ListView videoListView = (ListView)findViewById(R.id.settings_memory_videos_list);

        // get current user
        InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getApplicationContext());
        User user = contentAdapter.getCurrentUser();

        Settings.Menu.MemoryMenu memoryMenuStrings =
                GlobalContext.INSTANCE.getApplicationStrings().getSettings().getMenu().getMemoryMenu();

        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getApplicationContext());
        // Only files for the current user's cclc are listed, and their order decides how headlines
        // are grouped below.
        List<InsiderFile> videoFiles = syncContentAdapter.findLocalVideoFilesByCclc(user.getCcLc());

        // Holds the model of the previous video. A headline is set only when the model differs
        // from the one before, so consecutive videos of the same phone share one header; models A,
        // A, B give headlines on the first and third entries only.
        String lastHeadline = "";
        // for each video we need the product and video strings
        for (InsiderFile file : videoFiles) {
            // get the phone strings
            final String productKey = file.getProductKey();
            final PhoneStrings stringsFile = GlobalContext.INSTANCE
                    .getPhoneStringsForProduct(productKey);
            final List<PhoneStrings.VideoLink> videoLinks = stringsFile.phone.videolinks;
            String videoLinkAddress = null;

            // check which video link references this local file
            for (final PhoneStrings.VideoLink videoLink : videoLinks) {
                if (videoLink.urloffline != null
                        && videoLink.urloffline.equals(file.getLocalUri())) {
                    videoLinkAddress = videoLink.linkaddress;
                }
            }

            String title = null;
            String img = null;

            // we found the link reference for this video
            if (videoLinkAddress != null) {
                final List<PhoneStrings.Video> videoList = stringsFile.phone.videos.videolist;

                // find the meta data for this video (via link reference)
                for (PhoneStrings.Video videoDate : videoList) {
                    // As with the links, the last video entry with a matching linkaddress supplies
                    // the title and image.
                    if (videoDate.linkaddress != null
                            && videoDate.linkaddress.equals(videoLinkAddress)) {
                        // store needed meta data
                        title = videoDate.title;
                        img = videoDate.img;
                    }
                }
            }

            // create video object
            final Video video = new Video();
            video.setProdcutKey(file.getProductKey());
            video.setStatus(file.getFileStatus());
            video.setLocalUri(file.getLocalUri());
            video.setChannel(file.getChannel());
            video.setTitle(title);
            video.setImg(img);
            video.setInsiderFile(file);
            // Every video starts unticked, so nothing is selected until the user taps a row.
            video.setActive(false);
            String headline = stringsFile.phone.model;

            if (!lastHeadline.equals(headline)) {
                video.setHeadline(headline);
                lastHeadline = headline;
            }

            videos.add(video);
        }

        videoListAdapter = new DeleteVideoListAdapter(videos, getApplicationContext());
        videoListView.setAdapter(videoListAdapter);
        videoListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position,
                    final long id) {

                // The clicked position is passed on as an index into videos.
                invertCheckedState(position);
            }
        });

        final Button deleteSelection = (Button)findViewById(R.id.settings_memory_delete_selection_button);
        deleteSelection.setText(memoryMenuStrings.getOptions().getDeleteVideos().getDeleteSelection());
        FontUtil.styleView(deleteSelection);
        deleteSelection.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                // Only videos whose active flag is set by invertCheckedState end up in the delete
                // list.
                final List<InsiderFile> deleteFiles = new ArrayList<InsiderFile>();
                for (final Video video : videos) {
                    if (video.isActive()) {
                        deleteFiles.add(video.getInsiderFile());
                    }
                }

                // With nothing ticked, a toast is shown and no task is created.
                if (deleteFiles.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            memoryMenuStrings.getOptions().getDeleteVideos().getNoselection(),
                            Toast.LENGTH_LONG).show();
                } else {
                    if (!asyncTaskRunning) {
                        // DeleteVideosTask is an inner class, so it needs this activity instance;
                        // it reads the activity's context and flag.
                        DeleteVideosTask deleteVideosTask = SettingsMemoryDeleteVideos.this.new DeleteVideosTask();
                        deleteVideosTask.execute2(deleteFiles);
                    }
                }
            }
        });
    }

    @Override
    protected int getDialogContentLayoutId() {
        return R.layout.settings_memory_deletevideos;
    }

    @Override
    protected DialogStyle getDialogStyle() {
        return DialogStyle.DARK;
    }

    @Override
    protected void onResume() {
        super.onResume();

        Settings.Menu.MemoryMenu memoryMenuStrings =
                getApplicationStrings().getSettings().getMenu().getMemoryMenu();

        setDialogText(memoryMenuStrings.getOptions().getDeleteVideos().getDescription(), false);
        setDialogTitle(memoryMenuStrings.getOptions().getDeleteVideos().getHeadline(), false);
    }

    /**
     * Inverts the checked state of a video in the list
     * 
     * @param position item to invert in the video list
     */
    protected void invertCheckedState(final int position) {
        // get current video
        final Video video = videos.get(position);

        // invert active state
        video.setActive(!video.isActive());

        // The list is handed back to the adapter and the adapter is told its data changed, so the
        // row redraws with its new checked state.
        videoListAdapter.setItems(videos);
        videoListAdapter.notifyDataSetChanged();
    }

    /**
     * Runs the deletion off the UI thread: it takes the list of files to delete and yields a
     * Boolean.
     */
    private class DeleteVideosTask extends MyAsyncTask<List<InsiderFile>, Void, Boolean> {

        @Override
        protected Boolean doInBackground(List<InsiderFile>... params) {
            {
                // Deletes the files in params[0] with the flag set to true and an empty set, and
                // returns the helper's result as the task result.
                boolean success = InsiderFileHelper.deleteInsiderFiles(params[0], getApplicationContext(), true , new HashSet<>());
                return success;
            }
        }

        @Override
        protected void onPreExecute() {
            asyncTaskRunning = true;
            showLoadingIndicator();
        }

        @Override
        protected void onPostExecute(final Boolean result) {
            asyncTaskRunning = false;
            String memoryDeletedSucessMessage = GlobalContext.INSTANCE.getApplicationStrings()
                .getSettings()
                .getMenu()
                .getMemoryMenu()
                .getOptions()
                .getDeleteVideos()
                .getSuccess();
            Toast.makeText(getApplicationContext(), memoryDeletedSucessMessage, Toast.LENGTH_LONG).show();

            // finish() closes the dialog; when SettingsMemoryFragment opened it, that fragment's
            // onActivityResult then refreshes the video entry and the video size.
            hideLoadingIndicator();

            finish();
        }
    }

    @Override
    protected String getHeaderText() {
        return null;
    }

    @Override
    protected boolean isScrollable() {
        return false;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected void onHeaderClick() {
    }

}
