/*
 * Shows the training tab of the product details screen: a pager with one TrainingFragment per
 * phone key and, on tablets, a right-side panel built for the product at the current pager
 * position. Tapping the training image goes through startTraining. It opens the Training activity
 * when the stored training file is marked as downloaded. Otherwise it shows a download dialog that
 * checks free storage before starting a background download. While resumed, the activity (tablets
 * only) and each fragment listen for the training-download-finished broadcast and refresh the
 * right-side panel or the download icon. The static helpers are shared by the activity and the
 * fragments.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Downloadinfo;
import com.sonyericsson.insiderapp.assets.model.appframe.ProductTabs;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Phone;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.dialog.InsiderDialog.InsiderDialogBuilder;
import com.sonyericsson.insiderapp.download.InsiderFileHelper;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.font.FontUtil.FontType;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.sync.SyncConstants.FileStatus;
import com.sonyericsson.insiderapp.utils.ConnectionUtil;
import com.sonyericsson.insiderapp.utils.DateFormat;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.MegabyteFormat;
import com.sonyericsson.insiderapp.utils.ProductUtil;
import com.sonyericsson.insiderapp.utils.TrackingUtil.Function;

import java.util.List;

/**
 * Training variant of the product details screen; it supplies the training tab ids, pager adapter,
 * tracking function and right-side content to the shared base class.
 */
public class ProductDetailsTraining extends AbstractProductDetails {

    /**
     * Package-visible so the nested TrainingFragment logs under the same tag.
     */
    static final String TAG = LogHelper.createTag(ProductDetailsTraining.class);

    /**
     * When a training download finishes, the right side is loaded again for the phone key at the
     * current pager position, so its download icon matches the new file status.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received broadcast: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);

            new LoadRightsideTask().execute2(new String[] {
                getPhoneKeys().get(getCurrentFragmentPosition())
            });
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        // Only tablets register here. onPause uses the same test, which keeps registration and
        // unregistration paired; unregistering a receiver that was never registered throws
        // IllegalArgumentException.
        if (AbstractActivity.isTablet(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
            registerReceiver(receiver, filter);
            Log.d(TAG, "registerd broadcast receiver: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
        }
    }
    
    @Override
    public void onPause() {
        super.onPause();
        // Must stay the same condition as in onResume so that only a registered receiver is
        // unregistered.
        if (AbstractActivity.isTablet(this)) {
            unregisterReceiver(receiver);
        }
        Log.d(TAG, "unregisterd broadcast receiver: "
            + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
    }
    
    /**
     * Sets the download indicator and training icon inside an inflated training layout. If the
     * layout has no download icon view, nothing changes. A null file or a NOT_DOWNLOADED status
     * hides the indicator and shows the download-style icon; any other status shows the indicator
     * with the plain training icon.
     */
    protected static void updateDownloadIcon(InsiderFile trainingFile, View view, Resources resources) {
        View icon = view.findViewById(R.id.product_details_download_icon);

        if (icon != null) {
            // Every status other than NOT_DOWNLOADED counts as present here, not just a completed
            // download.
            if (trainingFile != null && !trainingFile.getFileStatus().equals(FileStatus.NOT_DOWNLOADED)) {

                // Icon should be visible
                view.findViewById(R.id.product_details_download_icon).setVisibility(View.VISIBLE);

                // Tablets use the tab_ variant of the same drawable.
                int drawable = R.drawable.icon_training;
                if (AbstractActivity.isTablet(view.getContext())) {
                    drawable = R.drawable.tab_icon_training;
                }
                ((ImageView) view.findViewById(R.id.product_details_training_icon))
                    .setImageDrawable(resources.getDrawable(drawable));

            } else {

                // Icon should be invisible
                icon.setVisibility(View.INVISIBLE);

                // Same tablet swap as above, for the download-style icon.
                int drawable = R.drawable.icon_training_download;
                if (AbstractActivity.isTablet(view.getContext())) {
                    drawable = R.drawable.tab_icon_training_download;
                }
                ((ImageView) view.findViewById(R.id.product_details_training_icon))
                    .setImageDrawable(resources.getDrawable(drawable));

            }
        }
    }

    /**
     * Builds and shows the download confirmation dialog for a product's training. The header
     * button shows the phone model and only closes the dialog. The title and message depend on
     * Wi-Fi state. The positive button checks storage and then either starts the download or shows
     * a free-memory dialog.
     */
    public static void showDownloadDialog(final TrainingInfo trainingInfo, final InsiderFile insiderFile,
        final Activity context) {

        // Wi-Fi state is read once, when the dialog is built; it picks the online or the offline
        // title and text further down.
        boolean wifiConnected = ConnectionUtil.isWifiConnected(context);
        Downloadinfo trainingGlobal = GlobalContext.INSTANCE.getApplicationStrings().getTrainingGlobal()
            .getDownloadinfo();
        // Phone strings supply the model for the header button and the training title for the
        // content view.
        PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(trainingInfo.getProductKey());
        InsiderDialogBuilder builder = new InsiderDialogBuilder(context);
        builder.setHeaderButton(phoneStrings.phone.model, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButtonImage(context.getResources().getDrawable(R.drawable.icon_training_download));
        builder.setPositiveButton(trainingGlobal.getDownlaodnow(), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (insiderFile != null) {

                    // Compares bytes with bytes. For example, 50,000,000 available against a
                    // 120,000,000-byte file takes the shortage branch: the confirmation is closed
                    // and a second dialog shows both sizes in megabytes. Nothing is downloaded.
                    long avalibleMemory = FileManager.getAvalibleStorageSpace(context);
                    long requiredMemory = insiderFile.getSize();
                    if (avalibleMemory < requiredMemory) {
                        dialog.dismiss();
                        ApplicationStrings messages = GlobalContext.INSTANCE.getApplicationStrings();
                        String freememory = messages.getSync().getFreememory();
                        String available = MegabyteFormat.format(FileManager.getMegaBytesForBytes(avalibleMemory));
                        String required = MegabyteFormat.format(FileManager.getMegaBytesForBytes(requiredMemory));
                        // The localized text carries the two placeholders, and replaceAll
                        // substitutes every occurrence of each with the formatted megabyte value.
                        freememory = freememory.replaceAll("##AVAILABLE_MEMORY##", available);
                        freememory = freememory.replaceAll("##REQUIRED_MEMORY##", required);
                        InsiderDialogBuilder builder = new InsiderDialogBuilder(context);
                        builder.setPositiveButton(messages.getMessages().getOk(),
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                }
                            });

                        builder.setOnCancelListener(new OnCancelListener() {
                            @Override
                            public void onCancel(DialogInterface dialog) {
                                
                            }
                        });

                        builder.setTitle(messages.getSync().getFreememoryheadline());
                        builder.setMessage(freememory);
                        InsiderDialog dialog2 = builder.create();
                        dialog2.show();
                    } else {
                        // Receives the application context rather than the activity that hosts the
                        // dialog.
                        InsiderFileHelper.startBackgroundDownload(insiderFile, context.getApplicationContext());
                    }
                } else {
                    // With no file nothing is started; the confirmation is still closed below.
                    Log.e(TAG, "file is null, can't startBackgroundDownload");
                }
                // Runs after whichever branch above was taken, so the confirmation dialog is
                // closed in each case.
                dialog.dismiss();
            }
        });
        if (wifiConnected) {
            builder.setTitle(trainingGlobal.getOnlineheadline());
            builder.setMessage(trainingGlobal.getOnlinetext());
        } else {
            builder.setTitle(trainingGlobal.getOfflineheadline());
            builder.setMessage(trainingGlobal.getOfflinetext());
        }
        // Lets a tap outside the dialog cancel it.
        builder.setCancelOnBackgroundClick(true);
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });

        // Only with a known file is the custom body added, holding the training title and a
        // two-line description: the published label, a space and the formatted creation date, then
        // a newline, the size label, a space and the formatted size in megabytes.
        if (insiderFile != null) {
            String description = trainingGlobal.getPublished() + " " + DateFormat.format(insiderFile.getCreated())
                + '\n';
            description += trainingGlobal.getSize() + " " + MegabyteFormat
                .format(FileManager.getMegaBytesForFile(insiderFile));

            String title = phoneStrings.phone.training.title;

            LayoutInflater layoutInflate = context.getLayoutInflater();
            View dialogView = layoutInflate.inflate(R.layout.download_message_box, null);
            ((TextView) dialogView.findViewById(R.id.download_message_box_title)).setText(title);
            FontUtil.styleView(dialogView.findViewById(R.id.download_message_box_title));
            ((TextView) dialogView.findViewById(R.id.download_message_box_text)).setText(description);
            FontUtil.styleView(dialogView.findViewById(R.id.download_message_box_text));
            builder.setContentView(dialogView);
        }
        builder.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });
        InsiderDialog insiderDialog = builder.create();
        insiderDialog.show();
    }

    /**
     * Entry point for every training tap in this screen. A null file gives a toast and a log
     * entry. Otherwise the file is read again by id from the sync store, so the decision uses its
     * status at tap time rather than when the view was built. A downloaded file opens Training
     * with the phone key. A file that is not downloaded brings up the download dialog with the
     * re-read record.
     */
    public static void startTraining(TrainingInfo trainingInfo, InsiderFile file, Activity activity, String phoneKey) {
        if (file == null) {
            Toast.makeText(activity.getApplicationContext(), "Training not found", Toast.LENGTH_LONG).show();
            Log.e(TAG, "no training found for product: " + phoneKey);

        } else {
            SyncContentAdapter syncContentAdapter = new SyncContentAdapter(activity.getApplicationContext());
            InsiderFile localfile = syncContentAdapter.findFileById(file.getId());
            // The re-read record, not the passed file, decides the branch and is the one handed to
            // the download dialog.
            FileStatus fileStatus = localfile.getFileStatus();
            // A null status is treated the same as NOT_DOWNLOADED.
            if (fileStatus != null && !FileStatus.NOT_DOWNLOADED.equals(fileStatus)) {
                Intent intent = new Intent(activity, Training.class);
                intent.putExtra("phoneKey", phoneKey);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            } else {
                // Skips the dialog when the activity is already finishing, because a dialog cannot
                // be shown on a window that is going away.
                if(!activity.isFinishing()) {
                    showDownloadDialog(trainingInfo, localfile, activity);
                }
            }
        }
    }

    @Override
    protected PagerAdapter getPageFragmentAdapter() {
        // A new adapter is created on each call, over the phone keys held by the base class.
        return (new ProductDetailsTrainingFragmentAdapter(getSupportFragmentManager(), getPhoneKeys()));
    }

    @Override
    protected int getActiveTabViewId() {
        // View id the base class marks as the active tab for this screen.
        return R.id.product_details_tab_training_selected;
    }

    @Override
    protected int getActiveTabViewId2() {
        // Second view id for the active training tab, used by the base class alongside the first.
        return R.id.product_details_tab_training_selected_2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected int getSelectedTabTextViewId() {
        // Text view of the selected tab.
        return R.id.product_details_tab_training_selected_text;
    }

    @Override
    protected boolean showOptionsMenu() {
        // This screen shows the options menu.
        return true;
    }

    @Override
    protected Function getTrackingFunctionName() {
        // Training screen views are tracked under the TRAINING function.
        return Function.TRAINING;
    }

    @Override
    protected String getRightSideHeadline() {
        // The right-side headline is the tab5 string from the navigation product tabs.
        ProductTabs productTabs = getApplicationStrings().getNavigation().getProductTabs();
        return productTabs.getTab5();
    }

    /**
     * The background step only logs; all of the building happens in
     * onPostExecuteLoadRightsideBackgroud.
     */
    @Override
    public void loadRightsideBackgroud(String phoneKey) {
        Log.d(TAG, "loadRightsideBackgroud: " + phoneKey);
    }

    /**
     * Builds the tablet right-side panel for one phone key. It finds the training info and the
     * training file for the current user's CcLc, then inflates the training layout. Next it sets
     * the icon, teaser, disclaimer, title and thumbnail, and wires the click area to
     * startTraining. Finally the new view replaces whatever the frame held.
     */
    @Override
    public void onPostExecuteLoadRightsideBackgroud(final String phoneKey) {
        User currentUser = getCurrentUser();
        SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getApplicationContext());
        final TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(phoneKey);
        final InsiderFile trainingFile = syncContentAdapter.findTrainingFileByTrainingIdCcLc(
            trainingInfo.getTrainingId(), currentUser.getCcLc());
        PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
        // Missing phone strings are replaced by an empty PhoneStrings object and logged, so the
        // build continues.
        if (phoneStrings == null) {
            phoneStrings = new PhoneStrings();
            Log.e(TAG, "Missing phone strings for key: " + phoneKey);
        }
        Phone phone = phoneStrings.phone;

        ViewGroup frame = (ViewGroup) findViewById(R.id.product_details_rightside_list_frame);
        View view = getLayoutInflater().inflate(R.layout.product_details_training, null);

        updateDownloadIcon(trainingFile, view, getResources());

        // Here only a null raffle text hides the teaser and footer; a non-null text, even an empty
        // one, is shown.
        String raffleDateText = ProductUtil.getRaffleEndDateText(trainingInfo, currentUser);
        if (raffleDateText != null) {
            TextView teaserTextNormal = (TextView) view.findViewById(R.id.teaser_text_normal);
            teaserTextNormal.setText(raffleDateText);
            TextView teaserTextFallback = (TextView) view.findViewById(R.id.teaser_text_fallback);
            teaserTextFallback.setText(raffleDateText);
            FontUtil.styeTeaser(teaserTextNormal, teaserTextFallback);

            // The footer appears only when the disclaimer text is non-empty.
            if (phone.training.raffledisclaimer.length() > 0) {
                view.findViewById(R.id.product_details_training_list_footer).setVisibility(View.VISIBLE);
                ((TextView) view.findViewById(R.id.product_details_training_list_footer_text))
                    .setText(phone.training.raffledisclaimer);
            } else {
                view.findViewById(R.id.product_details_training_list_footer).setVisibility(View.GONE);
            }
        } else {
            view.findViewById(R.id.teaser_text).setVisibility(View.GONE);
            view.findViewById(R.id.product_details_training_list_footer).setVisibility(View.GONE);
        }

        // For right-to-left countries the teaser is pinned to the parent's right edge. The params
        // are changed in place before the view is added, so the first layout uses them.
        if (GlobalContext.INSTANCE.getCountry().isRtl()) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view
                .findViewById(R.id.teaser_text).getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        }
        TextView middleText = ((TextView) view.findViewById(R.id.product_details_training_middle_headline));
        middleText.setText(phone.training.title);
        FontUtil.styleView(middleText);
        ImageView bottomImage = ((ImageView) view.findViewById(R.id.product_details_training_bottom_image));
        FileManager.setImageView(getApplicationContext(), phoneKey, bottomImage, phone.training.thumbnail);

        View imageClick = view.findViewById(R.id.product_details_training_click_area);
        imageClick.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The base-class expander, when present, is returned to its original size before
                // the training or the dialog appears.
                if (expander != null) {
                    expander.origninalSizeAnimation();
                }
                // Passes the file found when the panel was built; startTraining reads its current
                // status again.
                startTraining(trainingInfo, trainingFile, ProductDetailsTraining.this, phoneKey);
            }
        });

        // Clearing first keeps exactly one panel in the frame after each reload.
        frame.removeAllViews();
        frame.addView(view);
    }

    /**
     * Pager adapter with one page per phone key; getCount follows the size of the list passed in,
     * and position n shows the fragment for key n.
     */
    public static class ProductDetailsTrainingFragmentAdapter extends FragmentPagerAdapter {
        private List<String> phoneKeys;

        public ProductDetailsTrainingFragmentAdapter(FragmentManager fm, List<String> phoneKeys) {
            super(fm);
            this.phoneKeys = phoneKeys;
        }

        @Override
        public int getCount() {
            return phoneKeys.size();
        }

        @Override
        public Fragment getItem(int position) {
            return TrainingFragment.newInstance(phoneKeys.get(position));
        }
    }

    /**
     * One pager page with the training for a single product. The tablet layout shows only a header
     * with the model, image and raffle texts. The phone layout also shows the download icon,
     * teaser, images and a tap target that may ask a retailer to log in first.
     */
    public static class TrainingFragment extends Fragment {
        /**
         * Identifies the login request so onActivityResult can resume the training start.
         */
        protected static final int REQUEST_CODE_LOGIN = 12;
        String phoneKey;
        private Phone phone;
        protected static long avalibleMemory;
        protected static long requiredMemory;
        /**
         * Assigned in onCreateView and written by updateRaffleTexts; onResume depends on the
         * fragment lifecycle running onCreateView first.
         */
        private TextView headerHeadline;
        private TextView headerText;

        /**
         * Each resumed fragment refreshes its own download icon when a training download finishes.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: "
                    + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);

                reloadView();
            }
        };

        /**
         * Keeps the key in the arguments bundle, which the framework hands back when it recreates
         * the fragment; onCreate reads it from there.
         */
        static TrainingFragment newInstance(String phoneKey) {
            TrainingFragment f = new TrainingFragment();
            Bundle args = new Bundle();
            args.putString("phoneKey", phoneKey);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onResume() {
            super.onResume();

            // Registers on the host activity, and onPause unregisters the same receiver object.
            IntentFilter filter = new IntentFilter();
            filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
            getActivity().registerReceiver(receiver, filter);
            Log.d(TAG, "registerd broadcast receiver: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
            // The host must be ProductDetailsTraining. The raffle headline texts are recomputed on
            // every resume for the current user.
            User currentUser = ((ProductDetailsTraining) getActivity()).getCurrentUser();
            TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(phoneKey);
            updateRaffleTexts(currentUser, trainingInfo);
        }

        @Override
        public void onPause() {

            super.onPause();
            getActivity().unregisterReceiver(receiver);
            Log.d(TAG, "unregisterd broadcast receiver: "
                + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_TRAINING_FINISHED);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the key is an empty string.
            phoneKey = getArguments() != null ? getArguments().getString("phoneKey") : "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view;
            // Missing phone strings are replaced by an empty object and logged so the view can
            // still be built.
            PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
            if (phoneStrings == null) {
                phoneStrings = new PhoneStrings();
                Log.e(TAG, "Missing phone strings for key: " + phoneKey);
            }
            User currentUser = ((ProductDetailsTraining) getActivity()).getCurrentUser();
            SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getActivity().getApplicationContext());
            final TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(phoneKey);
            final InsiderFile trainingFile = syncContentAdapter.findTrainingFileByTrainingIdCcLc(
                trainingInfo.getTrainingId(), currentUser.getCcLc());

            phone = phoneStrings.phone;
            // Tablets get the header-only layout, which has no download icon or tap target;
            // training starts from the activity's right-side panel instead.
            if (AbstractActivity.isTablet(getActivity())) {
                view = inflater.inflate(R.layout.tab_product_details_training_main, null);
                headerHeadline = (TextView) view
                    .findViewById(R.id.product_details_training_list_header_headline);
                headerText = (TextView) view
                    .findViewById(R.id.product_details_training_header_subheadline);
                FontUtil.styleView(headerText);

                TextView phoneText = ((TextView) view
                    .findViewById(R.id.product_details_training_list_header_phone));
                phoneText.setText(phone.model);
                // The model name uses the typewriter font.
                FontUtil.styleView(phoneText, FontType.TYPEWRITER);

                ImageView headerImage = ((ImageView) view
                    .findViewById(R.id.product_details_training_list_header_image));
                FileManager.setImageView(getActivity(), phoneKey, headerImage, phone.training.img);

                // Called only after both header text views are assigned above.
                updateRaffleTexts(currentUser, trainingInfo);
            } else {
                view = inflater.inflate(R.layout.product_details_training, null);
                headerHeadline = (TextView) view
                    .findViewById(R.id.product_details_training_header_headline);
                headerText = (TextView) view
                    .findViewById(R.id.product_details_training_header_subheadline);

                // Phone layout: the icon reflects the file found for this user's CcLc.
                updateDownloadIcon(trainingFile, view, getResources());

                updateRaffleTexts(currentUser, trainingInfo);

                String raffleDateText = ProductUtil.getRaffleEndDateText(trainingInfo, currentUser);
                // Unlike the right-side panel, an empty raffle text also hides the teaser and
                // footer here.
                if (raffleDateText != null && raffleDateText.length() > 0) {
                    TextView teaserTextNormal = (TextView) view.findViewById(R.id.teaser_text_normal);
                    teaserTextNormal.setText(raffleDateText);
                    TextView teaserTextFallback = (TextView) view.findViewById(R.id.teaser_text_fallback);
                    teaserTextFallback.setText(raffleDateText);
                    FontUtil.styeTeaser(teaserTextNormal, teaserTextFallback);

                    if (phone.training.raffledisclaimer.length() > 0) {
                        view.findViewById(R.id.product_details_training_list_footer).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.product_details_training_list_footer_text))
                            .setText(phone.training.raffledisclaimer);
                    } else {
                        view.findViewById(R.id.product_details_training_list_footer).setVisibility(View.GONE);
                    }

                } else {
                    view.findViewById(R.id.teaser_text).setVisibility(View.GONE);
                    view.findViewById(R.id.product_details_training_list_footer).setVisibility(View.GONE);
                }
                // Right-to-left countries get the teaser pinned to the parent's right edge, as in
                // the right-side panel.
                if (GlobalContext.INSTANCE.getCountry().isRtl()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) view.findViewById(
                        R.id.teaser_text).getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }
                TextView middleText = ((TextView) view.findViewById(R.id.product_details_training_middle_headline));
                middleText.setText(phone.training.title);
                FontUtil.styleView(middleText);
                ImageView headerImage = (ImageView) view.findViewById(R.id.product_details_training_header_image);
                FileManager
                    .setImageView(getActivity().getApplicationContext(), phoneKey, headerImage, phone.training.img);
                ImageView bottomImage = ((ImageView) view.findViewById(R.id.product_details_training_bottom_image));
                FileManager.setImageView(getActivity().getApplicationContext(), phoneKey, bottomImage,
                    phone.training.thumbnail);
                // Adjusting view bounds is turned off for the bottom image.
                bottomImage.setAdjustViewBounds(false);

                View imageClick = view.findViewById(R.id.product_details_training_bottom_image_click);

                // The user is read again at tap time. A retailer who is not logged in is sent to
                // Login, and the result returns to onActivityResult under REQUEST_CODE_LOGIN.
                // Every other user goes straight to startTraining with the file found when the
                // view was built.
                imageClick.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(getActivity()
                            .getApplicationContext());
                        User currentUser = insiderAdapter.getCurrentUser();
                        if (currentUser.isRetailer() && !currentUser.isLoggedIn()) {
                            Intent intent = new Intent(getActivity().getApplicationContext(), Login.class);
                            intent.putExtra("phoneKey", phoneKey);
                            startActivityForResult(intent, REQUEST_CODE_LOGIN);
                            getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                        } else {
                            startTraining(trainingInfo, trainingFile, getActivity(), phoneKey);

                        }
                    }
                });

            }
            return view;
        }

        /**
         * Sets both header texts from the training info, user and phone strings. The header views
         * must already exist, so it runs only after onCreateView has assigned them.
         */
        private void updateRaffleTexts(User currentUser, TrainingInfo trainingInfo) {
            String headlineText = ProductUtil.getTrainingHeadlineText(trainingInfo, currentUser, phone);
            String subHeadlineText = ProductUtil.getTrainingHeadlineSubText(trainingInfo, currentUser, phone);

            headerHeadline.setText(headlineText);
            FontUtil.styleView(headerHeadline);
            headerText.setText(subHeadlineText);
            FontUtil.styleView(headerText);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {

            super.onActivityCreated(savedInstanceState);
        }

        /**
         * Only the login request is handled, and resultCode is ignored. Success is judged by the
         * stored user now being logged in; the training file is then looked up again for that
         * user's CcLc before the training starts. If the user is still not logged in, nothing
         * happens.
         */
        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            switch (requestCode) {
            case REQUEST_CODE_LOGIN: {
                InsiderContentAdpater insiderAdapter = new InsiderContentAdpater(getActivity()
                    .getApplicationContext());
                User currentUser = insiderAdapter.getCurrentUser();
                if (currentUser != null && currentUser.isLoggedIn()) {
                    SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getActivity()
                        .getApplicationContext());
                    final TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(phoneKey);
                    final InsiderFile trainingFile = syncContentAdapter.findTrainingFileByTrainingIdCcLc(
                        trainingInfo.getTrainingId(), currentUser.getCcLc());
                    startTraining(trainingInfo, trainingFile, getActivity(), phoneKey);
                }
                break;
            }
            }

        }

        /**
         * Looks up the training file again and updates the download icon, but only for the phone
         * layout; a null getView, as after the view is destroyed, skips the update.
         */
        protected void reloadView() {
            TrainingInfo trainingInfo = GlobalContext.INSTANCE.getTrainingInfo(phoneKey);
            SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getActivity().getApplicationContext());
            User currentUser = ((ProductDetailsTraining) getActivity()).getCurrentUser();
            InsiderFile trainingFile = syncContentAdapter.findTrainingFileByTrainingIdCcLc(
                trainingInfo.getTrainingId(), currentUser.getCcLc());
            View view = getView();
            if (view != null && !AbstractActivity.isTablet(getActivity())) {
                ProductDetailsTraining.updateDownloadIcon(trainingFile, view, getResources());
            }
        }
    }
}
