/*
 * Shows the files waiting to sync for the current user as a checklist of download groups and
 * queues the checked groups' files for background download. onCreate loads the files, narrowed to
 * product keys from the intent when given. It then builds either a two-pane tablet layout inside a
 * custom horizontal scroll view or the phone layout, and styleList turns the files into the group
 * items that back the list. Tapping a row runs invertCheckedState, which keeps the dependencies
 * between product, framedata and video or training groups. It records the groups it checked on its
 * own in autocheckElements so that only those are later unchecked automatically. The footer button
 * gathers the checked groups' files into selectedFiles, and startDownlaod checks free storage and
 * Wi-Fi, possibly through a dialog, before StartDownloadTask queues the files and starts the
 * download service.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.DownloadSelectionPhonesListAdapter;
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
import com.sonyericsson.insiderapp.sync.SyncConstants;
import com.sonyericsson.insiderapp.utils.ConnectionUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;
import com.sonyericsson.insiderapp.view.HorizontalScrollView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DownloadSelectionPhone extends AbstractActivity {

    private static final String TAG = LogHelper.createTag(DownloadSelectionPhone.class);

    /**
     * Dialog ids passed to removeDialog and showDialog in startDownlaod and matched by the switch
     * in onCreateDialog.
     */
    private static final int MEMORY_DIALOG = 0;
    private static final int WIFI_DIALOG = 1;
    private static final int SYNC_MODE_INFO_DIALOG = 2;

    /**
     * Intent extra holding a String array of product keys; when present onCreate asks only for
     * those products' files, and with exactly one key styleHeadlines hides the subheadline.
     */
    public static final String EXTRAS_PARAM_PRODUCT_KEYS = "productKeys";
    /**
     * Boolean intent extra; when true styleList checks and locks every TRAINING group, as it
     * always does for PRODUCT groups.
     */
    public static final String EXTRAS_PARAM_SELECT_TRAINING = "selectTraining";

    /**
     * Group rows backing the list; a row position handed to invertCheckedState is an index into
     * this list, which styleList replaces with the adapter's groups.
     */
    private List<SyncInfoGroupItem> items = new ArrayList<SyncInfoGroupItem>();

    /**
     * Files of the checked groups, gathered when the footer button is pressed and read later by
     * startDownlaod and by StartDownloadTask on its background thread.
     */
    private List<InsiderFile> selectedFiles = new ArrayList<InsiderFile>();

    private SyncContentAdapter syncAdapter;

    /**
     * Files the sync adapter reports for this user, limited to productKeys when they were passed
     * in.
     */
    private List<InsiderFile> filesForSync;

    private Integer cclc;

    /**
     * Set only on tablets; the menu buttons scroll it back to the list pane.
     */
    private HorizontalScrollView tabletScrollView;

    private DownloadSelectionPhonesListAdapter listAdapter;

    private TextView sizeText;

    private TextView subheadline;

    /**
     * Tablet size text inside the list pane; when set, updateSelectionHeadline writes here instead
     * of sizeText.
     */
    private TextView tabSizeText;

    private Content3.Update udpates;

    private Sync sync;

    private String[] productKeys;

    private boolean selectTrainings;

    /**
     * Groups that invertCheckedState checked because another checked group needed them; only
     * groups in this set are unchecked automatically when that need goes away.
     */
    private Set<SyncInfoGroupItem> autocheckElements = new HashSet<SyncInfoGroupItem>();

    private String megaBytesForAllFiles;

    /**
     * Numbers stored by startDownlaod because the dialogs are built later in onCreateDialog and
     * fill their placeholders from these fields.
     */
    private long avalibleMemeory;

    private long requiredMemory;

    private long downloadSize;

    private Content3.Downloads phonesStrings;

    private boolean initialLoginFlow;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Starts from false so a missing extra leaves trainings unlocked.
        selectTrainings = false;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            productKeys = extras.getStringArray(EXTRAS_PARAM_PRODUCT_KEYS);
            // getBoolean yields false when the key is absent.
            if (extras.getBoolean(EXTRAS_PARAM_SELECT_TRAINING)) {
                selectTrainings = true;
            }
        }

        setContentView(R.layout.download_selection_phone);

        // Download strings used for the headlines and footer texts in both layouts.
        phonesStrings = GlobalContext.INSTANCE.getAddon3Strings().getDownloads();

        InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(getApplicationContext());
        User currentUser = insiderAdapter.getCurrentUser();
        // Building the view needs both a logged-in user and loaded XML strings; otherwise the
        // error is logged and the activity finishes.
        if (currentUser != null && GlobalContext.INSTANCE.isXmlInitialized()) {
            sync = GlobalContext.INSTANCE.getApplicationStrings().getSync();
            udpates = GlobalContext.INSTANCE.getAddon3Strings().getUpdate();
            cclc = currentUser.getCcLc();
            syncAdapter = new SyncContentAdapter(getApplicationContext());

            // Without the extra, every file pending sync for this user is offered.
            if (productKeys == null) {
                filesForSync = syncAdapter.findFilesForSync(cclc);
            } else {
                filesForSync = syncAdapter.findFilesForSync(cclc, productKeys);
            }

            megaBytesForAllFiles = FileManager.getMegaBytesForFiles(filesForSync);

            // Tablet path: headlines go into the first pane and the list into the second, each
            // through a helper that styles the freshly inflated view instead of the activity
            // layout.
            if (isTablet(getApplicationContext())) {
                tabletScrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);

                View imageView = createImageView();
                tabletScrollView.getView1().addView(imageView);

                View listView = createList2();
                tabletScrollView.getView2().addView(listView);

                // Once this is non-null, size updates go to the tablet pane instead of the footer.
                tabSizeText = (TextView)listView.findViewById(R.id.tab_download_selection_size_text);

                tabletScrollView.removeView4();
            } else {
                // Phone path: a null view makes the findViewById helper search the activity's own
                // layout.
                styleHeadlines(null);
                styleList(null);
            }
        } else {
            Log.e(TAG, "can't create sync view, user :" + currentUser + " xml initialized: "
                    + GlobalContext.INSTANCE.isXmlInitialized());
            finish();
        }

        // Sets the first size text from the groups styleList already checked; if the activity is
        // finishing, items is still empty and no size view exists, so nothing is written.
        updateSelectionHeadline();
    }

    /**
     * Inflates the footer, builds the group rows, pre-checks the locked groups and wires the
     * footer button and row taps; view is the inflated tablet pane or null for the phone layout.
     */
    private void styleList(View view) {
        View footer = getLayoutInflater().inflate(R.layout.download_selection_phone_footer, null);
        ((Button)footer.findViewById(R.id.download_selection_download_list_selection_button)).setText(sync
                .getDownloadSelectedButton());

        FontUtil.styleView((Button)footer.findViewById(R.id.download_selection_download_list_selection_button));

        sizeText = (TextView)footer.findViewById(R.id.download_selection_download_list_selection_size_text);
        // The footer may lack this view; sizeText then stays null and updateSelectionHeadline
        // skips it.
        if (sizeText != null) {
            FontUtil.styleView(sizeText, FontUtil.FontType.TYPEWRITER);
        }

        TextView subtext = (TextView)footer.findViewById(R.id.download_selection_download_list_selection_subtext);
        FontUtil.styleView(subtext);

        subtext.setText(phonesStrings.downloadsInfo);

        View downloadSelectedButton = footer
                .findViewById(R.id.download_selection_download_list_selection_button);
        downloadSelectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Rebuilt from scratch on each press so repeated presses don't add files twice.
                selectedFiles.clear();
                for (SyncInfoGroupItem syncInfoGroup : items) {
                    if (syncInfoGroup.isChecked()) {
                        selectedFiles.addAll(syncInfoGroup.getFiles());
                    }
                }

                // With nothing checked only a toast appears and no download starts.
                if (selectedFiles.size() == 0) {
                    Toast.makeText(getApplicationContext(), sync.getDownloadNoSelection(),
                            Toast.LENGTH_LONG).show();
                } else {
                    startDownlaod();
                }
            }
        });

        Downloadpackages downloadpackages = GlobalContext.INSTANCE.getApplicationStrings().getSync()
                .getDownloadpackages();
        Content3.Downloads downloads = GlobalContext.INSTANCE.getAddon3Strings().getDownloads();
        String framedataTitle = downloadpackages.getFramedata();
        String productInfoTitle = downloads.factsAndStatistics;
        String trainingsTitle = downloads.trainings;
        String videosTitle = downloads.videos;
        // Replaces the initial empty list; the click handler above reads items when clicked, so it
        // sees these groups.
        items = syncAdapter.createInsiderFilePhoneDownloadGroups(cclc, filesForSync, framedataTitle,
                productInfoTitle, trainingsTitle, videosTitle);

        // PRODUCT groups, and TRAINING groups when selectTrainings is set, start checked and
        // disabled.
        for (SyncInfoGroupItem file : items) {
            if (file.getChannel().equals(SyncConstants.Channel.PRODUCT)) {
                file.setDisabled(true);
                file.setChecked(true);
            }

            if (file.getChannel().equals(SyncConstants.Channel.TRAINING) && selectTrainings) {
                file.setDisabled(true);
                file.setChecked(true);
            }
        }

        listAdapter = new DownloadSelectionPhonesListAdapter(items, getApplicationContext());

        ListView selectionList = (ListView)findViewById(R.id.download_selection_selection_list, view);
        // The footer is added as not selectable, so taps on it never reach onItemClick; since it
        // sits after the rows, each row position equals its index in items.
        selectionList.addFooterView(footer, null, false);
        selectionList.setAdapter(listAdapter);
        selectionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position maps straight onto items because the only extra view is the trailing
                // footer.
                invertCheckedState(position);
            }
        });
    }

    /**
     * Wires two menu buttons: one unchecks every group, the other checks every group. Both change
     * the groups directly, skipping the dependency rules of invertCheckedState, and leave
     * autocheckElements as it is.
     */
    private void styleMenu(View view) {
        View changeTodownloadSelectedButton = findViewById(R.id.download_selection_button_download_selected,
                view);
        changeTodownloadSelectedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedFiles.clear();
                List<SyncInfoGroupItem> items = listAdapter.getItems();
                for (SyncInfoGroupItem item : items) {
                    item.setChecked(false);
                }
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();

                // On tablets the view returns to pane 1 so the changed list is visible.
                if (isTablet(getApplicationContext())) {
                    tabletScrollView.scrollToView(1);
                }

                updateSelectionHeadline();
            }
        });

        View downloadAllButton = findViewById(R.id.download_selection_button_download_all, view);
        downloadAllButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                selectedFiles.clear();
                List<SyncInfoGroupItem> items = listAdapter.getItems();
                for (SyncInfoGroupItem item : items) {
                    item.setChecked(true);
                }
                listAdapter.setItems(items);
                listAdapter.notifyDataSetChanged();

                if (isTablet(getApplicationContext())) {
                    tabletScrollView.scrollToView(1);
                }

                updateSelectionHeadline();
            }
        });
    }

    /**
     * Searches inside the given view when there is one, else in the activity layout, so the
     * styling methods serve both the tablet panes and the phone layout.
     */
    private View findViewById(int id, View view) {
        if (view != null) {
            return view.findViewById(id);
        } else {
            return findViewById(id);
        }
    }

    private void styleHeadlines(View view) {
        subheadline = (TextView)findViewById(R.id.download_selection_subheadline, view);
        subheadline.setText(phonesStrings.downloadsSubHeadline);
        FontUtil.styleView((TextView)findViewById(R.id.download_selection_subheadline, view));

        // With exactly one product key the subheadline is hidden.
        if (productKeys != null && productKeys.length == 1) {
            subheadline.setVisibility(View.GONE);
        }

        TextView headline = (TextView)findViewById(R.id.download_selection_headline, view);
        headline.setText(phonesStrings.downloadsHeadline);
        FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);
    }

    /**
     * Inflates the tablet list pane and styles it like the phone list.
     */
    private View createList2() {
        View view = getLayoutInflater().inflate(R.layout.download_selection_list2, null);
        styleList(view);
        return view;
    }

    private View createList1() {
        View view = getLayoutInflater().inflate(R.layout.download_selection_list1, null);
        styleMenu(view);
        return view;
    }

    private View createImageView() {
        View view = getLayoutInflater().inflate(R.layout.download_selection_image, null);
        styleHeadlines(view);
        return view;
    }

    /**
     * Toggles the group at position while keeping the dependency rules. Product groups are never
     * unchecked. Framedata stays checked while any product is checked, or while a video or
     * training group is checked whose product key matches the framedata group's own key. Checking
     * a video or training auto-checks its product and the framedata group. Unchecking the last
     * group that needed an auto-checked group unchecks that group too.
     */
    protected void invertCheckedState(int position) {
        SyncInfoGroupItem syncInfoGroupItem = items.get(position);
        SyncConstants.Channel channel = syncInfoGroupItem.getChannel();

        boolean autocheckHint = false;
        boolean disallowUncheck = false;

        // unchecking logic
        if (syncInfoGroupItem.isChecked()) {
            // setting to default checked value
            boolean lastProduct = true;
            // Defaults before the scan: lastProduct and lastTrainingOrVideoForProduct assume the
            // tapped group is the only one until another checked group disproves it.
            boolean hasProducts = false;
            boolean videoElementThatRequiresFramedataChecked = false;
            boolean otherProductThatRequiresFramedataChecked = false;
            boolean lastTrainingOrVideoForProduct = true;
            boolean hasVideosOrTrainings = false;
            SyncInfoGroupItem frameDataElement = null;
            SyncInfoGroupItem productElement = null;

            // Key of the tapped group, used to find its product group and its sibling video or
            // training groups.
            String productKey = syncInfoGroupItem.getProductKey();

            // One pass collects the tapped key's product group, the framedata group (the last one
            // found), whether any other product or other video or training is checked, and whether
            // the tapped group is the only checked video or training for its product.
            for (SyncInfoGroupItem listItem : items) {
                if (listItem.getChannel().equals(SyncConstants.Channel.PRODUCT)) {
                    if (listItem.getProductKey().equals(productKey)) {
                        productElement = listItem;
                    } else {
                        if (listItem.isChecked()) {
                            otherProductThatRequiresFramedataChecked = true;
                        }
                    }
                    // hasProducts counts the tapped group too, while lastProduct turns false only
                    // for another checked product.
                    if (listItem.isChecked()) {
                        hasProducts = true;
                        if (!listItem.equals(syncInfoGroupItem)) {
                            lastProduct = false;
                        }
                    }

                } else if (listItem.getChannel().equals(SyncConstants.Channel.FRAMEDATA)) {
                    frameDataElement = listItem;

                } else {
                    // Every channel other than PRODUCT and FRAMEDATA falls here, such as videos
                    // and trainings, and counts as content that needs framedata.
                    if (listItem.isChecked()) {
                        if (!listItem.equals(syncInfoGroupItem)) {
                            videoElementThatRequiresFramedataChecked = true;
                        }

                        // if items product is the same as looped items key,
                        // mark it
                        if (listItem.getProductKey().equals(productKey)) {
                            if (!listItem.equals(syncInfoGroupItem)) {
                                lastTrainingOrVideoForProduct = false;
                            }
                            hasVideosOrTrainings = true;
                        }
                    }
                }
            }

            // products can never be unchecked
            if (SyncConstants.Channel.PRODUCT.equals(channel)) {
                disallowUncheck = true;

                // framedata stays checked while products, videos or trainings are checked
            } else if (SyncConstants.Channel.FRAMEDATA.equals(channel)) {
                if (hasVideosOrTrainings || hasProducts) {
                    disallowUncheck = true;
                }
            }

            // Although a product stays checked, when it is the only checked product an
            // auto-checked framedata group is unchecked here.
            if (SyncConstants.Channel.PRODUCT.equals(channel)) {
                // if product and no more products exist, uncheck framedata if it was auto checked
                if (lastProduct) {
                    if (frameDataElement != null && autocheckElements.contains(frameDataElement)) {
                        autocheckElements.remove(frameDataElement);
                        frameDataElement.setChecked(false);
                    }
                }
            } else {
                if (!SyncConstants.Channel.FRAMEDATA.equals(channel)) {
                    // Example: product P auto-checked, framedata F auto-checked, video V of P
                    // checked and nothing else. Tapping V leaves lastTrainingOrVideoForProduct
                    // true, so P is unchecked, and with no other video or product checked F is
                    // unchecked too, then V itself is toggled off below.
                    if (lastTrainingOrVideoForProduct) {
                        // if the last video or training for this product is unchecked, uncheck the product
                        // if it was auto checked

                        if (autocheckElements.contains(productElement) && productElement != null) {
                            autocheckElements.remove(productElement);
                            productElement.setChecked(false);
                        }

                        // uncheck framedata if it was auto checked and nothing else requires it
                        if (frameDataElement != null) {
                            // Framedata is released only if no other video or training and no
                            // other product is checked and the tapped group's product group is now
                            // unchecked.
                            if (!videoElementThatRequiresFramedataChecked
                                    && !otherProductThatRequiresFramedataChecked) {
                                if (!productElement.isChecked()) {
                                    if (autocheckElements.contains(frameDataElement)) {
                                        autocheckElements.remove(frameDataElement);
                                        frameDataElement.setChecked(false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // end of uncheck logic
        } else {
            // checking logic

            if (SyncConstants.Channel.VIDEO.equals(channel) || SyncConstants.Channel.KEY_BENEFITS_VIDEO.equals(channel)
                    || SyncConstants.Channel.TRAINING.equals(channel)) {
                // Only unchecked groups are candidates: the product group with the same key and
                // the framedata group, each checked through handleAutoCheck so it is recorded.
                String productKey = syncInfoGroupItem.getProductKey();
                for (SyncInfoGroupItem listItem : items) {
                    String productKeyList = listItem.getProductKey();
                    if (!listItem.isChecked()) {
                        if (listItem.getChannel().equals(SyncConstants.Channel.PRODUCT)) {
                            // if items product is the same as looped items key,
                            // mark it
                            if (productKey != null && productKey.equals(productKeyList)
                                    && !listItem.isChecked()) {
                                autocheckHint = true;
                                handleAutoCheck(listItem);
                            }
                        } else if (listItem.getChannel().equals(SyncConstants.Channel.FRAMEDATA)) {
                            if (!listItem.isChecked()) {
                                autocheckHint = true;
                                handleAutoCheck(listItem);
                            }
                        }
                        // else item is video
                    }
                }
            }

            if (SyncConstants.Channel.PRODUCT.equals(channel)) {
                for (SyncInfoGroupItem listItem : items) {
                    if (listItem.getChannel().equals(SyncConstants.Channel.FRAMEDATA)) {
                        listItem.isChecked();
                    }
                }
            }
            // end of check logic
        }

        // The toast tells the user that other groups were checked along with the tapped one.
        if (autocheckHint) {
            Toast.makeText(getApplicationContext(),
                    GlobalContext.INSTANCE.getAddon2Strings().getDownloadlist().getToast(), Toast.LENGTH_LONG)
                    .show();
        }

        // The tapped group is toggled last so the scans above saw its state from before the tap;
        // disallowUncheck is only ever set while it is checked.
        if (!disallowUncheck) {
            syncInfoGroupItem.setChecked(!syncInfoGroupItem.isChecked());
        }
        // Pushes the changed check states to the list so the rows redraw.
        listAdapter.setItems(items);
        listAdapter.notifyDataSetChanged();

        updateSelectionHeadline();
    }

    /**
     * Adds up the files of all checked groups, formats their size in megabytes and puts it in
     * place of the ##MB## placeholder in the size text.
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
        // The tablet text wins when present; with neither view, nothing is written.
        if (tabSizeText != null) {
            tabSizeText.setText(GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getDownloadpackagesize()
                    .replaceAll("##MB##", megaBytesForFiles));
        } else if (sizeText != null) {
            sizeText.setText(GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getDownloadpackagesize()
                    .replaceAll("##MB##", megaBytesForFiles));
        }
    }

    /**
     * Checks the group, records it as auto-checked so the uncheck logic may undo it, and refreshes
     * the size text.
     */
    private void handleAutoCheck(SyncInfoGroupItem listItem) {
        listItem.setChecked(true);
        autocheckElements.add(listItem);
        updateSelectionHeadline();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Builds the dialog for one of the three ids; startDownlaod calls removeDialog before
     * showDialog so each showing is rebuilt with the current numbers.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        final ApplicationStrings messages = getApplicationStrings();
        switch (id) {
            // Storage dialog: both placeholders are filled from the stored byte counts; OK closes
            // the activity without downloading, and cancelling only closes the dialog.
            case MEMORY_DIALOG: {
                String freememory = messages.getSync().getFreememory();
                String available = MegabyteFormat.format(FileManager.getMegaBytesForBytes(avalibleMemeory));
                String required = MegabyteFormat.format(FileManager.getMegaBytesForBytes(requiredMemory));
                freememory = freememory.replaceAll("##AVAILABLE_MEMORY##", available).replaceAll(
                        "##REQUIRED_MEMORY##", required);

                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setPositiveButton(messages.getMessages().getOk(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        // do nothing
                    }
                });
                builder.setTitle(messages.getSync().getFreememoryheadline());
                builder.setMessage(freememory);
                dialog = builder.create();
                break;
            }
            case WIFI_DIALOG: {
                String downloadWarning = messages.getSync().getDownloadWarning();
                // The warning shows the plain download size, not the larger required value that
                // counts zip files twice.
                String memory = MegabyteFormat.format(FileManager.getMegaBytesForBytes(downloadSize));

                downloadWarning = downloadWarning.replaceAll("##REQUIRED_MEMORY##", memory);

                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this,
                        InsiderDialog.InsiderDialogBuilder.DialogType.CONTENT_SCROLLABLE_FULLSCREEN);
                // Confirming downloads over the current connection and closes the activity; Cancel
                // keeps the selection screen open.
                builder.setPositiveButton(messages.getSync().getDownloadWarninigOk(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                executeDownloadAndFinish();
                                dialog.dismiss();
                            }
                        });
                builder.setNegativeButton(messages.getMessages().getCancel(), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.setTitle(messages.getSync().getDownloadWarningHeadline());
                builder.setMessage(downloadWarning);
                dialog = builder.create();
                break;
            }
            // Either answer saves a sync mode, MANUAL on agree and DISABLED on cancel, then opens
            // Home and closes this activity.
            case SYNC_MODE_INFO_DIALOG: {
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
                builder.setPositiveButton(messages.getMessages().getSettingshintagree(),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Preferences.saveSyncMode(getApplicationContext(), Preferences.SyncMode.MANUAL);
                                Log.d(TAG, "setting sync mode to: " + Preferences.SyncMode.MANUAL.name());
                                dialog.dismiss();
                                startActivity(Home.class, ActivityAnimation.RIGHT_TO_LEFT);
                                finish();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        Preferences.saveSyncMode(getApplicationContext(), Preferences.SyncMode.DISABLED);
                        Log.d(TAG, "setting sync mode to: " + Preferences.SyncMode.DISABLED.name());
                        dialog.dismiss();
                        startActivity(Home.class, ActivityAnimation.RIGHT_TO_LEFT);
                        finish();
                    }
                });
                builder.setTitle(GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getUpdateheader());
                builder.setMessage(GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getUpdatecopy());
                dialog = builder.create();
                break;
            }
        }

        return dialog;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return false;
    }

    // called from onclick
    private void startDownlaod() {
        // Sums the selected files' sizes, treated as bytes by the conversion, with zip files
        // counted twice toward required space. Example: a 100 MB zip and a 50 MB file give
        // required 250 MB and size 150 MB. If required exceeds free space, the storage dialog
        // appears; otherwise off Wi-Fi a warning asks first, and on Wi-Fi the download starts at
        // once.
        long avalible = FileManager.getAvalibleStorageSpace(getApplicationContext());
        long required = 0;
        long size = 0;
        for (InsiderFile insiderFile : selectedFiles) {
            if (insiderFile.isZipFile()) {
                required += insiderFile.getSize() * 2;
            } else {
                required += insiderFile.getSize();
            }
            size += insiderFile.getSize();
        }

        Log.d(TAG, "required memory: " + required + " "
                + FileManager.getMegaBytesForBytes(required) + "MB, avalible memory: " + avalible + " "
                + FileManager.getMegaBytesForBytes(avalible) + " MB");

        // Stored in fields so onCreateDialog can read them when it builds the dialog.
        avalibleMemeory = avalible;
        requiredMemory = required;
        downloadSize = size;

        if (required > avalible) {
            // Discards any dialog built by an earlier press so the new numbers are shown.
            removeDialog(MEMORY_DIALOG);
            showDialog(MEMORY_DIALOG);
        } else {
            if (!ConnectionUtil.isWifiConnected(getApplicationContext())) {
                removeDialog(WIFI_DIALOG);
                showDialog(WIFI_DIALOG);
            } else {
                executeDownloadAndFinish();
            }
        }
    }

    private void executeDownloadAndFinish() {
        // The task runs on its own thread while the activity finishes; it uses only selectedFiles
        // and the application context.
        new StartDownloadTask().execute2(new Void[0]);
        finish();
    }

    private class StartDownloadTask extends MyAsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            InsiderFileHelper.putFilesInDownloadQueue(selectedFiles, getApplicationContext(), false);
            // The download service is started only when no download is already in progress; the
            // files are queued either way.
            if (!GlobalContext.INSTANCE.isDownloadInProgress()) {
                getApplicationContext().startService(
                        new Intent(getApplicationContext(), SyncDownloadBackgroundService.class));
            }
            return null;
        }
    }
}
