/*
 * Lets the signed-in user choose which content groups to download, then queues the chosen files.
 * onCreate loads the sync strings, the user's cclc and the files due for sync. It then builds a
 * three-panel horizontal scroller on tablets or a ViewSwitcher layout on phones; both paths go
 * through styleHeadlines, styleMenu and styleList. Row taps go to invertCheckedState, which keeps
 * dependency rules between groups and records automatically checked groups in autocheckElements.
 * The list footer button collects the files of checked groups into selectedFiles, and
 * startDownlaod checks storage and Wi-Fi before showing a dialog or handing the files to a
 * background task.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.SyncInfoListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.assets.model.appframe.Downloadpackages;
import com.sonyericsson.insiderapp.assets.model.appframe.Sync;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.SyncInfoGroupItem;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants.Channel;
import com.sonyericsson.insiderapp.utils.ConnectionUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;
import com.sonyericsson.insiderapp.view.HorizontalScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadSelection extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(DownloadSelection.class);

    /**
     * Intent extra; when true, onCreate finishes at once without setting a layout.
     */
    public static final String FINISH_ON_CREATE = "finish_on_create";

    /**
     * Intent extra; when true, cancelling or starting a download shows SYNC_MODE_INFO_DIALOG
     * instead of simply finishing.
     */
    public static final String EXTRAS_PARAM_INITIAL_LOGIN_FLOW = "initial_login_flow";

    private boolean initialLoginFlow;

    /**
     * Dialog ids passed to showDialog/removeDialog and switched on in onCreateDialog.
     */
    private static final int MEMORY_DIALOG = 0;

    private static final int WIFI_DIALOG = 1;

    private static final int SYNC_MODE_INFO_DIALOG = 2;

    /**
     * Tablet-only view inside the menu panel, faded out when either menu button moves on to the
     * list.
     */
    private View scrollViewShadow;

    /**
     * Only set on tablets; stays null on phones, where viewSwitcher is used instead.
     */
    private HorizontalScrollView tabletScrollView;

    private SyncInfoListAdapter listAdapter;

    /**
     * Every file found for the user's cclc; used both for the total size on the download-all
     * button and for building the list groups.
     */
    private List<InsiderFile> filesForSync;

    /**
     * Replaced in styleList by the groups from createInsiderFileSyncGroups and handed to the
     * adapter; row positions from the list index straight into it, and the headline and footer
     * button read checked state from it.
     */
    private List<SyncInfoGroupItem> items = new ArrayList<SyncInfoGroupItem>();

    private TextView subheadline;

    private TextView tabSizeText;

    private Content3.Update udpates;

    /**
     * The current user's value from getCcLc, passed to both findFilesForSync and
     * createInsiderFileSyncGroups.
     */
    private Integer cclc;

    private Sync sync;

    /**
     * Rebuilt by the footer button from the checked groups, then read by startDownlaod and by
     * StartDownloadTask on its background thread.
     */
    private List<InsiderFile> selectedFiles = new ArrayList<InsiderFile>();

    /**
     * Phone-only; null on tablets, where the back handling never touches it because isTablet is
     * checked first.
     */
    private ViewSwitcher viewSwitcher;

    /**
     * This and the next two byte counts are set by startDownlaod just before a dialog is shown, so
     * onCreateDialog can format them into its message.
     */
    private long avalibleMemeory;

    private long requiredMemory;

    private long downloadSize;

    private SyncContentAdapter syncAdapter;

    /**
     * Groups checked only as a dependency of another group, not by a tap on them. Only members of
     * this set are unchecked automatically when their last dependent is unchecked. Download
     * selected clears it; download all does not.
     */
    private Set<SyncInfoGroupItem> autocheckElements = new HashSet<SyncInfoGroupItem>();

    /**
     * Formatted megabyte size of all filesForSync, shown in the download-all button label.
     */
    private String megaBytesForAllFiles;

    /**
     * Called when the activity is first created.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Check if we should exit here
        boolean finishOnCreate = getIntent().getBooleanExtra(FINISH_ON_CREATE, false);

        // Read before the finish check. It stays false when the intent carries no extras.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            initialLoginFlow = extras.getBoolean(EXTRAS_PARAM_INITIAL_LOGIN_FLOW, false);
        }

        if (finishOnCreate) {
            // finish() only schedules the close, so the log line after it still runs and no layout
            // is ever set.
            this.finish();
            Log.d(TAG, "finishOnCreate == true, exit activity");
        }
        else {
            this.setContentView(R.layout.download_selection);

            InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(this.getApplicationContext());
            User currentUser = insiderAdapter.getCurrentUser();

            // sync, udpates and cclc all come from the user and the loaded XML strings, so without
            // either one the view cannot be built and the activity closes instead.
            if (currentUser != null && GlobalContext.INSTANCE.isXmlInitialized()) {
                sync = GlobalContext.INSTANCE.getApplicationStrings().getSync();
                udpates = GlobalContext.INSTANCE.getAddon3Strings().getUpdate();
                cclc = currentUser.getCcLc();
                syncAdapter = new SyncContentAdapter(this.getApplicationContext());
                filesForSync = syncAdapter.findFilesForSync(cclc);
                // Computed once here; the menu label keeps this total even though the selection
                // changes later.
                megaBytesForAllFiles = FileManager.getMegaBytesForFiles(filesForSync);

                // Each panel is inflated on its own, and its style method gets that view as parent
                // so ids are looked up inside it. Headlines go in the first panel, the menu in the
                // second and the list in the third.
                if (isTablet(this.getApplicationContext())) {
                    tabletScrollView = (HorizontalScrollView)this
                            .findViewById(R.id.horizontalScrollView);

                    View view1 = this.createImageView();
                    tabletScrollView.getView1().addView(view1);

                    View view2 = this.createList1();
                    // get shadow view
                    this.scrollViewShadow = view2
                            .findViewById(R.id.horizontalScrollView_shadow);
                    tabletScrollView.getView2().addView(view2);

                    View view3 = this.createList2();
                    tabletScrollView.getView3().addView(view3);
                    // This view only exists in the tablet list layout. It is looked up after
                    // createList2, so the earlier resetSelectionHeadline call saw it as null and
                    // skipped it.
                    tabSizeText = (TextView)view3.findViewById(R.id.tab_download_selection_size_text);
                    tabletScrollView.removeView4();
                }
                else {
                    // On phones every view lives in the activity's own layout, so a null parent
                    // makes findViewById(int, View) search the activity.
                    this.viewSwitcher = (ViewSwitcher)this
                            .findViewById(R.id.download_selection_view_switcher);
                    this.styleHeadlines(null);
                    this.styleMenu(null);
                    this.styleList(null);
                }
            }
            else {
                Log.e(TAG, "can't create sync view, user :" + currentUser + " xml initialized: "
                        + GlobalContext.INSTANCE.isXmlInitialized());
                this.finish();
            }
        }
    }

    /**
     * Builds the footer with the download-selected button, creates the groups and their adapter,
     * and wires row clicks to invertCheckedState.
     */
    private void styleList(View view) {

        View footer = this.getLayoutInflater()
                .inflate(R.layout.download_selection_footer, null);

        ((Button)footer.findViewById(R.id.download_selection_download_list_selection_button))
                .setText(sync.getDownloadSelectedButton());
        FontUtil.styleView(((Button)footer
                .findViewById(R.id.download_selection_download_list_selection_button)));

        View downloadSelectedButton = footer
                .findViewById(R.id.download_selection_download_list_selection_button);
        downloadSelectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Starts from an empty list on every tap. For example, two checked groups holding
                // 3 and 2 files give 5 selected files; with none checked only the toast is shown
                // and nothing is downloaded.
                selectedFiles.clear();
                for (SyncInfoGroupItem syncInfoGroup : items) {
                    if (syncInfoGroup.isChecked()) {
                        selectedFiles.addAll(syncInfoGroup.getFiles());
                    }
                }

                if (selectedFiles.size() == 0) {
                    Toast.makeText(getApplicationContext(),
                            sync.getDownloadNoSelection(),
                            Toast.LENGTH_LONG).show();
                }
                else {
                    startDownlaod();
                }
            }
        });

        // The four group titles are passed with cclc and filesForSync so the adapter can split the
        // files into titled groups.
        Downloadpackages downloadpackages = 
                GlobalContext.INSTANCE.getApplicationStrings().getSync().getDownloadpackages();

        String framedataTitle = downloadpackages.getFramedata();
        String productInfoTitle = downloadpackages.getPhoneinfo();
        String trainingsTitle = downloadpackages.getTraining();
        String videosTitle = downloadpackages.getVideos();

        items = syncAdapter.createInsiderFileSyncGroups(cclc, filesForSync,
                framedataTitle, productInfoTitle,
                trainingsTitle, videosTitle);
        listAdapter = new SyncInfoListAdapter(items, this.getApplicationContext());
        ListView selectionList = (ListView)this.findViewById(R.id.download_selection_selection_list,
                view);
        // Added as not selectable, so taps on the footer row never reach onItemClick; only its own
        // button reacts. On older platform versions a footer must be added before setAdapter,
        // which this order respects.
        selectionList.addFooterView(footer, null, false);
        selectionList.setAdapter(listAdapter);
        selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            	// With no header views, position is a direct index into items.
            	invertCheckedState(position);
            }
        });
    }

    /**
     * Sets labels and fonts on the three menu entries and wires their clicks: cancel, and the two
     * buttons that preset the checks and move on to the list.
     */
    private void styleMenu(View view) {

        ((TextView)this.findViewById(R.id.download_selection_button_download_all_text, view))
                .setText(sync.getDownloadAll() + " (" + MegabyteFormat.format(megaBytesForAllFiles) + ")");
        FontUtil.styleView(this.findViewById(R.id.download_selection_button_download_all_text,
                view));

        ((TextView)this.findViewById(R.id.download_selection_button_download_selected_text, view))
                .setText(sync.getDownloadSelected());
        FontUtil.styleView(this.findViewById(R.id.download_selection_button_download_selected_text,
                view));

        ((TextView)this.findViewById(R.id.download_selection_button_cancel_text, view))
                .setText(sync.getDownloadCancel());
        FontUtil
                .styleView(this.findViewById(R.id.download_selection_button_cancel_text, view));

        View cancelButton = this.findViewById(R.id.download_selection_button_cancel, view);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (initialLoginFlow) {
                    // The isFinishing check keeps a dialog from being shown on an activity that is
                    // already closing.
                    if (!isFinishing()) {
                        // let the user choose the sync mode before going on to Home
                        showDialog(SYNC_MODE_INFO_DIALOG);
                    }
                }
                else {
                    finish();
                }
            }
        });

        View downloadSelectedButton = this
                .findViewById(R.id.download_selection_button_download_selected, view);
        downloadSelectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Download selected starts with every group unchecked, and download all below
                // starts with every group checked. Both only move to the list; downloading still
                // needs the footer button. Download selected also clears autocheckElements.
                selectedFiles.clear();
                // All groups are about to be unchecked, so no group counts as auto-checked any
                // more.
                autocheckElements.clear();
                List<SyncInfoGroupItem> items = listAdapter.getItems();
                for (SyncInfoGroupItem item : items) {
                    item.setChecked(false);
                }
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();

                // Tablets fade out the shadow (setFillAfter keeps it hidden after the animation)
                // and scroll the panel scroller; phones slide the ViewSwitcher right to left to
                // the list.
                if (isTablet(getApplicationContext())) {
                    Animation anim = AnimationUtils.loadAnimation(
                            DownloadSelection.this.getApplicationContext(), R.anim.activity_fade_out);
                    anim.setFillAfter(true);
                    scrollViewShadow.startAnimation(anim);
                    tabletScrollView.scrollToView(1);
                }
                else {
                    viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                            DownloadSelection.this.getApplicationContext(),
                            R.anim.activity_right_to_left_in));
                    viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                            DownloadSelection.this.getApplicationContext(),
                            R.anim.activity_right_to_left_out));
                    viewSwitcher.showNext();
                }

                // Shows the size of the checked groups; with all unchecked this is the size of an
                // empty file list.
                updateSelectionHeadline();
            }
        });

        View downloadAllButton = this
                .findViewById(R.id.download_selection_button_download_all, view);
        downloadAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Every group becomes checked, but autocheckElements is left as it is. Groups
                // checked here are not in the set, so later unchecking a video will not uncheck
                // its product or FrameData automatically.
                selectedFiles.clear();
                List<SyncInfoGroupItem> items = listAdapter.getItems();
                for (SyncInfoGroupItem item : items) {
                    item.setChecked(true);
                }
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();
                if (isTablet(getApplicationContext())) {
                    Animation anim = AnimationUtils.loadAnimation(
                            DownloadSelection.this.getApplicationContext(), R.anim.activity_fade_out);
                    anim.setFillAfter(true);
                    scrollViewShadow.startAnimation(anim);
                    tabletScrollView.scrollToView(1);
                }
                else {
                    viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(
                            DownloadSelection.this.getApplicationContext(),
                            R.anim.activity_right_to_left_in));
                    viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(
                            DownloadSelection.this.getApplicationContext(),
                            R.anim.activity_right_to_left_out));
                    viewSwitcher.showNext();
                }
                updateSelectionHeadline();
            }

        });
    }

    private View findViewById(int id, View parent) {
        // Searches inside the given panel on tablets, or the activity's content view when parent
        // is null.
        return parent != null ? parent.findViewById(id) : this.findViewById(id);
    }

    private void styleHeadlines(View view) {

        // subheadline must be assigned before resetSelectionHeadline, which writes to it.
        subheadline = (TextView)this.findViewById(R.id.download_selection_subheadline, view);
        resetSelectionHeadline();
        FontUtil.styleView((TextView)this.findViewById(R.id.download_selection_subheadline, view));

        TextView headline = (TextView)this.findViewById(R.id.download_selection_headline, view);
        // The headline text comes from the update strings, not the sync strings used elsewhere.
        headline.setText(udpates.getDownloadheader());
        FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);
    }

    private View createList2() {
        // Both list factory methods and the image factory inflate without a parent; onCreate
        // attaches each result to a scroller panel.
        View view = this.getLayoutInflater().inflate(R.layout.download_selection_list2, null);
        this.styleList(view);
        return view;
    }

    private View createList1() {
        View view = this.getLayoutInflater().inflate(R.layout.download_selection_list1, null);
        this.styleMenu(view);
        return view;
    }

    private View createImageView() {
        View view = this.getLayoutInflater().inflate(R.layout.download_selection_image, null);
        this.styleHeadlines(view);
        return view;
    }

    /**
     * Toggles the group at position while keeping these rules: a video, key-benefits video or
     * training needs its product group and FrameData, and a product needs FrameData. Checking adds
     * any missing dependencies as auto-checked. Unchecking may be refused, or may also uncheck
     * auto-checked dependencies that nothing else needs.
     */
    protected void invertCheckedState(int position) {
        SyncInfoGroupItem syncInfoGroupItem = items.get(position);

        Channel channel = syncInfoGroupItem.getChannel();
        // autocheckHint makes the method show one toast at the end; disallowUncheck leaves the
        // clicked group's check unchanged.
        boolean autocheckHint = false;
        boolean disallowUncheck = false;
        if (syncInfoGroupItem.isChecked()) {
            // removing a checked element will introduce the following dependencies:
            //
            // - unchecking the last checked product element will uncheck
            // FrameData if it was autochecked
            // - unchecking FrameData while products, videos or trainings
            // are checked is not allowed
            // - unchecking a product while its videos or trainings are
            // checked is not allowed
            // - unchecking the last video or training for a product will
            // uncheck its product element if it was autochecked
            // - if no video and/or training is left checked and the product is
            // not checked FrameData will be unchecked
            //
            boolean lastProduct = true, lastVideoOrTrainingForProduct =
                    true, otherProductThatRequiresFrameDataChecked = false,
                    videoElementThatRequiresFrameDataChecked = false, hasVideosOrTrainings = false,
                    hasProducts = false;

            // One pass over items fills all the flags above, and also finds the FrameData row and
            // the product row that shares the clicked group's product key.
            SyncInfoGroupItem frameDataElement = null, productElement = null;
            String productKey = syncInfoGroupItem.getProductKey();
            for (SyncInfoGroupItem listItem : items) {

                if (listItem.getChannel().equals(Channel.PRODUCT)) {
                    // is this the product of the currently selected element?
                    if (listItem.getProductKey().equals(productKey)) {
                        productElement = listItem;
                    }
                    // is checked product of an other product?
                    else if (listItem.isChecked()) {
                        otherProductThatRequiresFrameDataChecked = true;
                    }

                    // hasProducts counts any checked product, including the clicked one;
                    // lastProduct stays true only when no other product is checked.
                    if (listItem.isChecked()) {
                        hasProducts = true;
                        // is the currently selected element the last product element?
                        if (!listItem.equals(syncInfoGroupItem)) {
                            lastProduct = false;
                        }
                    }
                }
                else if (listItem.getChannel().equals(Channel.FRAMEDATA)) {
                    frameDataElement = listItem;
                }
                else {
                    // is checked element requiring framedata of an other product?
                    // this is the case if this is a checked video or training that
                    // is not a video or training of the currently selected element
                    if (listItem.isChecked()) {
                        if (!listItem.equals(syncInfoGroupItem)) {
                            // Set by any other checked video or training, whichever product it
                            // belongs to.
                            videoElementThatRequiresFrameDataChecked = true;
                        }

                        if (listItem.getProductKey().equals(productKey)) {
                            // is currently selected element the last video or training of its
                            // parent product element?
                            if (!listItem.equals(syncInfoGroupItem)) {
                                lastVideoOrTrainingForProduct = false;
                            }
                            hasVideosOrTrainings = true;
                        }
                    }
                }

            }
            // if checked items requiring frame data are left, disallow uncheck
            if (Channel.PRODUCT.equals(channel)) {
                // Example: product A is checked and its video A1 is checked. A tap on A finds A1
                // and sets hasVideosOrTrainings, so the tap is refused and nothing changes.
                if (hasVideosOrTrainings) {
                    // disallowUncheck suppresses the toggle of the clicked group near the end
                    // of the method and the automatic unchecking of FrameData below. It shows no
                    // message.
                    disallowUncheck = true;
                }
            }
            else if (Channel.FRAMEDATA.equals(channel)) {
                // hasProducts is true whenever any product is checked, so FrameData stays checked
                // while any product is checked.
                if (hasVideosOrTrainings || hasProducts) {
                    disallowUncheck = true;
                }
            }

            // the element to uncheck is a product element
            if (Channel.PRODUCT.equals(channel)) {
                // is it the last product element and is there a frame
                // data element that has been checked by this product element?
                if (!disallowUncheck && lastProduct && frameDataElement != null
                        && autocheckElements.contains(frameDataElement)) {
                    autocheckElements.remove(frameDataElement);
                    frameDataElement.setChecked(false);
                }
            }
            // the element to uncheck is a video or training
            else if (!Channel.FRAMEDATA.equals(channel)) {

                // is it the last video or training of it's product
                if (lastVideoOrTrainingForProduct) {
                    // if product element of video or training has been checked by
                    // it, uncheck it
                    if (autocheckElements.contains(productElement) && productElement != null) {
                        autocheckElements.remove(productElement);
                        productElement.setChecked(false);
                    }
                    // is it the last video or training with that frame data
                    // dependency and is there a frame data element that
                    // has been checked by this product element and
                    // the current product element is not checked?
                    if (frameDataElement != null
                            && !videoElementThatRequiresFrameDataChecked
                            && !otherProductThatRequiresFrameDataChecked
                            && !productElement.isChecked()
                            && autocheckElements.contains(frameDataElement)) {
                        autocheckElements.remove(frameDataElement);
                        frameDataElement.setChecked(false);
                    }
                }
            }
        }
        else {
            // the element to check is a video or training and no product element
            if (Channel.VIDEO.equals(channel) || Channel.KEY_BENEFITS_VIDEO.equals(channel)
                    || Channel.TRAINING.equals(channel)) {
                String productKey = syncInfoGroupItem.getProductKey();

                for (SyncInfoGroupItem listItem : items) {
                    String productKeyList = listItem.getProductKey();

                    if (!listItem.isChecked()) {
                        if (listItem.getChannel().equals(Channel.PRODUCT)) {
                            // is the product element the product of the
                            // currently selected element
                            if (productKey != null && productKey.equals(productKeyList)
                                    && !listItem.isChecked()) {

                                autocheckHint = true;
                                handleAutoCheck(listItem);
                            }
                        }
                        else if (listItem.getChannel().equals(Channel.FRAMEDATA)) {
                            autocheckHint = true;
                            handleAutoCheck(listItem);
                        }
                    }
                }
            }

            // the element to check is a product element
            if (Channel.PRODUCT.equals(channel)) {
                for (SyncInfoGroupItem listItem : items) {
                    if (listItem.getChannel().equals(Channel.FRAMEDATA) && !listItem.isChecked()) {
                        autocheckHint = true;
                        handleAutoCheck(listItem);
                    }
                }
            }
        }

        // Only one toast is shown, however many groups were auto-checked.
        if (autocheckHint) {
            Toast.makeText(getApplicationContext(), GlobalContext.INSTANCE.getAddon2Strings()
                    .getDownloadlist().getToast(), Toast.LENGTH_LONG).show();
        }
        if (!disallowUncheck) {
            // The clicked group is toggled after the dependency handling. It is never added to
            // autocheckElements itself.
            syncInfoGroupItem.setChecked(!syncInfoGroupItem.isChecked());
        }
        // The adapter gets the same list back and is told to redraw, so auto-checked rows show
        // their new state too.
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();
        updateSelectionHeadline();
    }

    /**
     * Collects the files of every checked group and puts their megabyte size into the ##MB##
     * placeholder. subheadline gets the question plus the size line; the tablet size text gets
     * only the size line.
     */
    private void updateSelectionHeadline() {
        List<InsiderFile> checkedFiles = new ArrayList<InsiderFile>();
        for (SyncInfoGroupItem file : items) {
            if (file.isChecked()) {
                List<InsiderFile> files = file.getFiles();
                checkedFiles.addAll(files);
            }
        }
        String megaBytesForFiles = FileManager.getMegaBytesForFiles(checkedFiles);

        subheadline.setText(sync.getDownloadquestionText() + "\n"
                + GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getDownloadpackagesize()
                        .replaceAll("##MB##", megaBytesForFiles));
        if (tabSizeText != null) {
            tabSizeText
                    .setText(GlobalContext.INSTANCE.getAddon3Strings().getUpdate()
                            .getDownloadpackagesize()
                            .replaceAll("##MB##", megaBytesForFiles));
        }
    }

    private void resetSelectionHeadline() {
        // Shows the question alone and blanks the tablet size text. Used at creation and when
        // going back from the list on phones.
        subheadline.setText(sync.getDownloadquestionText());
        if (tabSizeText != null)
            tabSizeText.setText("");
    }

    private void handleAutoCheck(SyncInfoGroupItem listItem) {
        // Each auto-check also refreshes the headline; invertCheckedState refreshes it once more
        // at its end.
        listItem.setChecked(true);
        autocheckElements.add(listItem);
        updateSelectionHeadline();
    }

    /**
     * Overrides onBackPressed method, so on phones showing the selection list we go back to the
     * menu, else the activity is finished.
     */
    @Override
    public void onBackPressed() {
        // Going back on phones resets the headline but leaves the checked state of the groups
        // unchanged.
        if (isTablet(getApplicationContext())
                || viewSwitcher.getCurrentView().getId() == R.id.download_selection_view1) {
            DownloadSelection.this.finish();
        }
        else {
            viewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.activity_left_to_right_in));
            viewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.activity_left_to_right_out));
            viewSwitcher.showPrevious();
            this.resetSelectionHeadline();
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // Managed dialogs are built once per id and then reused. startDownlaod removes the memory
        // and Wi-Fi dialogs before showing them so their sizes are formatted again; the sync-mode
        // dialog is not removed, so it keeps its first instance.
        Dialog dialog = null;
        ApplicationStrings messages = this.getApplicationStrings();

        switch (id) {
            case MEMORY_DIALOG: {
                String freememory = messages.getSync().getFreememory();
                String available = MegabyteFormat.format(FileManager
                        .getMegaBytesForBytes(avalibleMemeory));
                String required = MegabyteFormat.format(FileManager
                        .getMegaBytesForBytes(requiredMemory));
                // Both placeholders are filled from the byte counts that startDownlaod stored just
                // before.
                freememory = freememory.replaceAll("##AVAILABLE_MEMORY##", available)
                        .replaceAll("##REQUIRED_MEMORY##", required);
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);

                builder.setPositiveButton(messages.getMessages().getOk(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                                // OK on the memory dialog closes the whole activity. Cancelling it
                                // does nothing, so the selection stays open.
                                finish();
                            }
                        });

                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        //NO-OP
                    }
                });

                builder.setTitle(messages.getSync().getFreememoryheadline());
                builder.setMessage(freememory);
                dialog = builder.create();
                break;
            }

            case WIFI_DIALOG: {
                String downloadWarning = messages.getSync().getDownloadWarning();
                String memory = MegabyteFormat.format(FileManager
                        .getMegaBytesForBytes(downloadSize));
                // The warning shows the plain download size, not the doubled amount needed for zip
                // files.
                downloadWarning = downloadWarning.replaceAll("##REQUIRED_MEMORY##", memory);
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this,
                        InsiderDialog.InsiderDialogBuilder.DialogType.CONTENT_SCROLLABLE_FULLSCREEN);

                builder.setPositiveButton(messages.getSync().getDownloadWarninigOk(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Starting the download may itself show the sync-mode dialog in
                                // the login flow before this dialog is dismissed.
                                executeDownloadAndFinish();
                                dialog.dismiss();
                            }
                        });

                builder.setNegativeButton(messages.getMessages().getCancel(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Cancel only closes the dialog, keeping the current selection.
                                dialog.dismiss();
                            }
                        });

                builder.setTitle(messages.getSync().getDownloadWarningHeadline());
                builder.setMessage(downloadWarning);
                dialog = builder.create();
                break;

            }
            case SYNC_MODE_INFO_DIALOG:
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(
                    this);

                builder.setPositiveButton(messages.getMessages().getSettingshintagree(),
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // Agreeing stores MANUAL sync mode, then opens Home and closes
                                // this activity.
                                Preferences.saveSyncMode(getApplicationContext(),
                                        Preferences.SyncMode.MANUAL);
                                Log.d(TAG, "setting sync mode to: " + Preferences.SyncMode.MANUAL.name());
                                dialog.dismiss();
                                startActivity(Home.class, ActivityAnimation.RIGHT_TO_LEFT);
                                finish();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // cancelling the dialog disables syncing
                        Preferences.saveSyncMode(getApplicationContext(),
                                Preferences.SyncMode.DISABLED);
                        Log.d(TAG, "setting sync mode to: " + Preferences.SyncMode.DISABLED.name());
                        dialog.dismiss();
                        startActivity(Home.class, ActivityAnimation.RIGHT_TO_LEFT);
                        finish();
                    }
                });
                builder.setTitle(GlobalContext.INSTANCE.getAddon3Strings().getUpdate()
                        .getUpdateheader());
                builder.setMessage(GlobalContext.INSTANCE.getAddon3Strings().getUpdate()
                        .getUpdatecopy());
                dialog = builder.create();
                break;
        }

        // An unknown id returns null.
        return dialog;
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
     * Adds up the space needed and the download size of selectedFiles, then goes to one of three
     * outcomes: a memory dialog, a Wi-Fi warning, or a direct start.
     */
    private void startDownlaod() {
        long avalible = FileManager.getAvalibleStorageSpace(this.getApplicationContext());

        long required = 0, size = 0;

        for (InsiderFile insiderFile : selectedFiles) {
            if (insiderFile.isZipFile()) {
                // Zip files are counted twice toward the required space. Example: a 100-byte zip
                // and a 50-byte file give required 250 and size 150.
                required += insiderFile.getSize() * 2;
            }
            else {
                required += insiderFile.getSize();
            }
            size += insiderFile.getSize();
        }

        Log.d(TAG, "required memory: " + required + " "
                + FileManager.getMegaBytesForBytes(required)
                + "MB, avalible memory: " + avalible + " "
                + FileManager.getMegaBytesForBytes(avalible) + " MB");

        // Stored in fields because onCreateDialog runs later and has no other way to reach these
        // values.
        avalibleMemeory = avalible;
        requiredMemory = required;
        downloadSize = size;

        // Storage is checked before Wi-Fi, so a lack of space is reported even when not on Wi-Fi.
        if (required > avalible) {
            // Removing first forces onCreateDialog to rebuild the dialog with the current numbers
            // instead of reusing the old one.
            this.removeDialog(MEMORY_DIALOG);
            showDialog(MEMORY_DIALOG);
        }
        else if (!ConnectionUtil.isWifiConnected(this.getApplicationContext())) {
            this.removeDialog(WIFI_DIALOG);
            this.showDialog(WIFI_DIALOG);
        }
        else {
            executeDownloadAndFinish();
        }

    }

    private void executeDownloadAndFinish() {
        // The task is started before the activity finishes or shows the sync-mode dialog. It reads
        // selectedFiles, which nothing in this class changes after this point.
        new StartDownloadTask().execute2();
        if (initialLoginFlow) {
            if (!this.isFinishing()) {
                // let the user choose the sync mode before going on to Home
                this.showDialog(SYNC_MODE_INFO_DIALOG);
            }
        }
        else {
            this.finish();
        }
    }

    /**
     * Moves the queueing and the service start off the main thread, using the outer activity's
     * selectedFiles and application context.
     */
    private class StartDownloadTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            InsiderFileHelper.putFilesInDownloadQueue(selectedFiles, getApplicationContext(), true);
            // The service is only started when GlobalContext reports no download in progress;
            // otherwise the files just join the queue.
            if (!GlobalContext.INSTANCE.isDownloadInProgress()) {
                getApplicationContext().startService(
                        new Intent(getApplicationContext(), SyncDownloadBackgroundService.class));
            }
            return null;
        }
    }

}
