/*
 * Shows a phone's key benefits, with one pager page for each phone key. On phones, each page is an
 * ExtrasFragment list with a header (killer statement, teaser, image and a link to training), an
 * optional footer and one row per key benefit. On tablets the fragment shows only that header
 * panel, and the activity builds the benefit rows into the inherited rightsideListView in
 * onPostExecuteLoadRightsideBackgroud. Row clicks from both layouts go through the static
 * onListItemClick, which acts on the row's link type. Receivers that are registered in onResume
 * and removed in onPause listen for the video-download-finished broadcast, so the download icons
 * can be refreshed.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.BenefitsListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ProductTabs;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.ProductUtil;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.List;

public class ProductDetailsBenefits extends AbstractProductDetails {
    /**
     * Static, so ExtrasFragment logs under the same tag as the activity.
     */
    static final String TAG = LogHelper.createTag(ProductDetailsBenefits.class);

    /**
     * Footer currently attached to rightsideListView. It is kept so the next rebuild can remove it
     * first; otherwise each rebuild would stack another footer under the list.
     */
    private View listFooter;

    /**
     * Replaced with a new adapter on every tablet rebuild rather than updated in place.
     */
    private BenefitsListAdapter adapter;

    /**
     * Only registered on tablets. It rebuilds the right-side list for the page now shown, by
     * starting a LoadRightsideTask with the phone key at the current fragment position.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received broadcast: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
            new LoadRightsideTask().execute2(new String[] { getPhoneKeys().get(getCurrentFragmentPosition()) });
        }
    };

    /**
     * Registers only on tablets, because only the tablet layout has the activity-level list.
     * onPause removes it under the same tablet check; the two checks must agree, since
     * unregistering a receiver that was never registered throws IllegalArgumentException.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (isTablet(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
            registerReceiver(receiver, filter);
            Log.d(TAG, "registerd broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (isTablet(this)) {
            unregisterReceiver(receiver);
        }
        Log.d(TAG, "unregisterd broadcast receiver: " + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
    }

    /**
     * Static so that the tablet list listener and ExtrasFragment.onListItemClick share one
     * dispatcher. The result depends only on the ViewHolder stored as the clicked view's tag;
     * position and id are not used, so header rows do not shift anything. A row with no holder is
     * ignored. Link types are matched case-sensitively, and any type other than Video, Glossary or
     * Http does nothing.
     */
    public static void onListItemClick(
            ProductDetailsBenefits activity,
            AdapterView<?> parent,
            View v,
            int position,
            long id) {
        BenefitsListAdapter.ViewHolder holder = (BenefitsListAdapter.ViewHolder) v.getTag();

        if (holder != null) {

            String linkKey = holder.getLinkKey();
            String linkType = holder.getLinkType();
            String phoneKey = holder.getPhoneKey();
            String title = holder.getTitle();
            // Video rows open the Video activity with the video key, the phone key and the row
            // headline as the title.
            if ("Video".equals(linkType)) {
                Intent intent = new Intent(activity, Video.class);
                intent.putExtra("videoKey", linkKey);
                intent.putExtra("phoneKey", phoneKey);
                intent.putExtra("videoTitle", title);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
            } else if ("Glossary".equals(linkType)) {
                // On tablets the glossary entry is shown by the activity's own
                // onGlossaryItemClick; on phones a separate Glossary activity is started.
                if (isTablet(activity)) {
                    activity.onGlossaryItemClick(linkKey);
                } else {
                    // The back headline is the third product-tab string, the same string
                    // getRightSideHeadline returns, so the glossary screen's back label names this
                    // tab.
                    String backtitle = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getProductTabs().getTab3();
                    Intent intent = new Intent();
                    intent.setClass(activity, Glossary.class);
                    intent.putExtra("glossary_key", linkKey);
                    intent.putExtra("glossary_back_headline", backtitle);
                    intent.putExtra("glossary_phone_key", phoneKey);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                }
            } else if ("Http".equals(linkType)) {
                // start website intent
                Intent i = new Intent(Intent.ACTION_VIEW);
                // For Http rows the link key is used as the whole URL, and the system picks an app
                // that can view it.
                i.setData(Uri.parse(linkKey));
                activity.startActivity(i);
            }

        }
    }

    /**
     * Gives one ExtrasFragment page for each phone key, in the order getPhoneKeys returns them.
     */
    @Override
    protected PagerAdapter getPageFragmentAdapter() {
        return new ProductDetailsBenefitsFragmentAdapter(
                getSupportFragmentManager(),
                getPhoneKeys());
    }

    /**
     * Resource ids that mark the benefits tab as the selected one; the ids below serve the same
     * purpose.
     */
    @Override
    protected int getActiveTabViewId() {
        return R.id.product_details_tab_benefits_selected;
    }

    @Override
    protected int getActiveTabViewId2() {
        return R.id.product_details_tab_benefits_selected_2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected int getSelectedTabTextViewId() {
        return R.id.product_details_tab_benefits_selected_text;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * Tags tracking events from this screen as the benefits function.
     */
    @Override
    protected TrackingUtil.Function getTrackingFunctionName() {
        return TrackingUtil.Function.BENEFITS;
    }

    /**
     * Heading for the tablet right-side panel, taken from the third product-tab string.
     */
    @Override
    protected String getRightSideHeadline() {
        ProductTabs productTabs = getApplicationStrings().getNavigation().getProductTabs();
        return productTabs.getTab3();
    }

    /**
     * Only logs. The benefit list for the right side is built entirely in
     * onPostExecuteLoadRightsideBackgroud.
     */
    @Override
    public void loadRightsideBackgroud(String phoneKey) {
        Log.d(TAG, "loadRightsideBackgroud: " + phoneKey);
    }

    /**
     * Rebuilds the tablet right-side list for phoneKey each time it is called, including after a
     * download broadcast. It uses the tab_ drawables, whereas the phone list in ExtrasFragment
     * uses the non-tab icons. Every item gets a null header text, so unlike the phone list no row
     * carries the section headline.
     */
    @Override
    public void onPostExecuteLoadRightsideBackgroud(String phoneKey) {
        List<BenefitsListAdapter.BenefitsItem> items = new ArrayList<BenefitsListAdapter.BenefitsItem>();

        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = insiderContentAdpater.getCurrentUser();

        PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
        // Missing strings are logged and replaced with an empty PhoneStrings, so the code below
        // still runs for that key.
        if (phoneStrings == null) {
            phoneStrings = new PhoneStrings();
            Log.e(TAG, "Missing phone strings for key: " + phoneKey);
        }
        PhoneStrings.Phone phone = phoneStrings.phone;
        for (PhoneStrings.Keybenefit benefit : phone.keybenefits.keybenefitsList) {
            // Stays 0 for any link type other than Video, Glossary or Http.
            int imageRightId = 0;
            if ("Video".equals(benefit.linktype)) {
                // The download check uses the current user's CcLc, so the same video key can show
                // a different icon for each user setting.
                boolean videoDownloaded = ProductUtil.isVideoDownloaded(benefit.linkaddress, phoneKey, currentUser.getCcLc(),
                        getApplication());
                if (videoDownloaded) {
                    imageRightId = R.drawable.tab_icon_video;
                } else {
                    imageRightId = R.drawable.tab_icon_videos_download;
                }
            } else if ("Glossary".equals(benefit.linktype) || "Http".equals(benefit.linktype)) {
                imageRightId = R.drawable.tab_arrow_big_right;
            }

            items.add(new BenefitsListAdapter.BenefitsItem(
                    benefit.img,
                    imageRightId,
                    benefit.headline,
                    benefit.copy,
                    benefit.linktype,
                    benefit.linkaddress,
                    benefit.footer, null));
        }

        // Must run before the new footer is added. If an earlier rebuild added no footer,
        // listFooter still holds the older view, and removing a view that is not attached simply
        // returns false.
        if (listFooter != null) {
            rightsideListView.removeFooterView(listFooter);
        }
        String footerText = phone.keybenefits.footer;
        // An empty footer string means no footer view is added.
        if (!footerText.equals("")) {
            listFooter = getLayoutInflater().inflate(R.layout.product_details_benefits_list_footer, null);
            ((TextView) listFooter.findViewById(R.id.product_details_benefits_list_footer_text)).setText(footerText);
            FontUtil.styleView(listFooter
                    .findViewById(R.id.product_details_benefits_list_footer_text));
            rightsideListView.addFooterView(listFooter);
        }


        // The footer is changed before the adapter is set. That order is needed because ListView
        // on older Android versions requires headers and footers to be added before setAdapter.
        adapter = new BenefitsListAdapter(items, phoneKey, getApplicationContext());
        rightsideListView.setAdapter(adapter);
        rightsideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // Returns the expander to its original size before the click is handled.
                if (expander != null) {
                    expander.origninalSizeAnimation();
                }
                onListItemClick(ProductDetailsBenefits.this, parent, view, position, id);
            }
        });
    }

    /**
     * One page per phone key. FragmentPagerAdapter keeps created fragments in the FragmentManager
     * and calls getItem only when a position has no fragment yet.
     */
    public static class ProductDetailsBenefitsFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Held by reference. A change to the list from outside is only seen after the pager
         * adapter is notified.
         */
        private List<String> phoneKeys;

        public ProductDetailsBenefitsFragmentAdapter(FragmentManager fm, List<String> phoneKeys) {
            super(fm);
            this.phoneKeys = phoneKeys;
        }

        @Override
        public int getCount() {
            return phoneKeys.size();
        };

        @Override
        public Fragment getItem(int position) {
            return ExtrasFragment.newInstance(phoneKeys.get(position));
        }
    }

    /**
     * One benefits page for a single phone key. onCreateView loads phone, and onActivityCreated
     * reads it, so the lifecycle order matters. listView and benefitsListAdapter are set only in
     * the phone layout and stay null on tablets.
     */
    public static class ExtrasFragment extends ListFragment {
        private String phoneKey;
        private ListView listView;
        private BenefitsListAdapter benefitsListAdapter;
        private PhoneStrings.Phone phone;

        /**
         * Registered on every device type, but reloadList does nothing on tablets because
         * benefitsListAdapter is never created there.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(TAG, "received broadcast: "
                        + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                reloadList();
            }
        };

        /**
         * The phone key is passed through the arguments Bundle so it comes back when the system
         * re-creates the fragment; onCreate reads it from there.
         */
        static ExtrasFragment newInstance(String phoneKey) {
            ExtrasFragment f = new ExtrasFragment();
            Bundle args = new Bundle();
            args.putString("phoneKey", phoneKey);
            f.setArguments(args);
            return f;
        }

        /**
         * Registered with the host activity. It is paired with the unregister call in onPause, so
         * the receiver is active only while the fragment is resumed, and getActivity() is then
         * non-null when reloadList runs.
         */
        public void onResume() {
            super.onResume();

            IntentFilter filter = new IntentFilter();
            filter.addAction(SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
            getActivity().registerReceiver(receiver, filter);
            Log.d(TAG, "registerd broadcast receiver: "
                    + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        }

        @Override
        public void onPause() {
            super.onPause();
            getActivity().unregisterReceiver(receiver);
            Log.d(TAG, "unregisterd broadcast receiver: "
                    + SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // With no arguments the key is the empty string.
            this.phoneKey = getArguments() != null ? getArguments().getString("phoneKey") : "";
        }

        @Override
        public View onCreateView(android.view.LayoutInflater inflater,
                android.view.ViewGroup container, Bundle savedInstanceState) {
            View view;
            PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
            if (phoneStrings == null) {
                phoneStrings = new PhoneStrings();
                Log.e(TAG, "Missing phone strings for key: " + phoneKey);
            }
            phone = phoneStrings.phone;
            // The tablet page is a header panel only: killer statement, phone model in the
            // typewriter font, the key-benefits image, the training label and the teaser. The
            // benefit rows come from the activity's right-side list instead.
            if (isTablet(getActivity())) {
                view = inflater.inflate(R.layout.tab_product_details_benefits_main, null);
                TextView textView = (TextView) view
                        .findViewById(R.id.product_details_benefits_list_header_headline);
                textView.setText(phone.keybenefits.killerstatement);
                FontUtil.styleView(textView);

                textView = (TextView) view
                        .findViewById(R.id.product_details_benefits_list_header_phone);
                textView.setText(phone.model);
                FontUtil.styleView(textView, FontUtil.FontType.TYPEWRITER);

                ImageView imageView = (ImageView) view
                        .findViewById(R.id.product_details_benefits_list_header_image);
                FileManager.setImageView(getActivity(), phoneKey, imageView, phone.keybenefits.img);

                textView = (TextView) view
                        .findViewById(R.id.product_details_benefits_list_header_training);
                textView.setText(GlobalContext.INSTANCE.getAddon3Strings().getTablet().getTake());
                FontUtil.styleView(textView);

                SyncContentAdapter syncAdapter = new SyncContentAdapter(getActivity().getApplicationContext());
                InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getActivity()
                        .getApplicationContext());
                User currentUser = contentAdapter.getCurrentUser();
                String str = ProductUtil.getShortTeaserText(
                        syncAdapter.findProdcutByCclcProductKey(currentUser.getCcLc(), phoneKey), currentUser);
                // With no short teaser the whole teaser container is hidden. Otherwise the same
                // text goes into both the normal and the fallback view, and FontUtil.styeTeaser
                // styles the pair.
                if (str == null) {
                    view.findViewById(R.id.teaser_text).setVisibility(View.GONE);
                } else {
                    textView = (TextView) view.findViewById(R.id.teaser_text_normal);
                    textView.setText(str);
                    TextView textViewFallback = (TextView) view.findViewById(R.id.teaser_text_fallback);
                    textViewFallback.setText(str);

                    FontUtil.styeTeaser(textView,
                            textViewFallback);
                }
                // The training link is shown only if training exists for this phone. Otherwise its
                // frame is made INVISIBLE, so it keeps its space and the layout does not shift.
                if (GlobalContext.INSTANCE.hasTraining(phoneKey)) {
                    View trainingView = view.findViewById(R.id.product_details_benefits_training_click);
                    trainingView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(getActivity(), ProductDetailsTraining.class);
                            startActivity(intent);
                            // Finishing after starting training means Back from training does not
                            // return to this benefits screen.
                            getActivity().finish();
                            getActivity().overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                        }
                    });
                } else {
                    View trainingView = view.findViewById(R.id.product_details_benefits_training_click_frame);
                    trainingView.setVisibility(View.INVISIBLE);
                }
            } else {
                // The phone page is a ListView with a header, an optional footer and the benefit
                // rows. Header and footer are attached here, and the adapter is set later in
                // onActivityCreated, which keeps the rule that headers and footers come before
                // setAdapter.
                view = inflater.inflate(R.layout.product_details_list, null);

                listView = (ListView) view.findViewById(android.R.id.list);
                View listHeader = inflater.inflate(R.layout.product_details_benefits_list_header, null);

                String footerText = phone.keybenefits.footer;
                if (!footerText.equals("")) {
                    View listFooter = inflater.inflate(R.layout.product_details_benefits_list_footer, null);
                    ((TextView) listFooter.findViewById(R.id.product_details_benefits_list_footer_text))
                            .setText(footerText);
                    FontUtil.styleView(listFooter
                            .findViewById(R.id.product_details_benefits_list_footer_text));
                    listView.addFooterView(listFooter);
                }

                // The whole header frame opens training. The listener is cleared again further
                // down when this phone has no training.
                View headerClick = listHeader.findViewById(R.id.product_details_benefits_list_header_frame);
                headerClick.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(getActivity(), ProductDetailsTraining.class);
                        startActivity(intent);
                        getActivity().finish();
                        getActivity().overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                    }
                });


                TextView textView = ((TextView) listHeader
                        .findViewById(R.id.product_details_benefits_list_header_headline));
                textView.setText(phone.keybenefits.killerstatement);
                FontUtil.styleView(textView);

                // Requires the host activity to be a ProductDetailsBenefits. In products-only mode
                // the arrow is removed and the image is aligned to the right edge.
                if (((ProductDetailsBenefits) getActivity()).isTabletProductsOnlyMode()) {

                    listHeader
                            .findViewById(R.id.product_details_benefits_list_header_arrow)
                            .setVisibility(View.GONE);

                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listHeader.findViewById(
                            R.id.product_details_benefits_list_header_image)
                            .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                    listHeader.findViewById(
                            R.id.product_details_benefits_list_header_image).setLayoutParams(layoutParams);
                }

                // Without training the arrow keeps its space but is hidden, and removing the
                // listener makes the header inert.
                if (!GlobalContext.INSTANCE.hasTraining(phoneKey)) {
                    listHeader
                            .findViewById(R.id.product_details_benefits_list_header_arrow)
                            .setVisibility(View.INVISIBLE);
                    headerClick.setOnClickListener(null);
                }
                SyncContentAdapter syncAdapter = new SyncContentAdapter(getActivity().getApplicationContext());
                InsiderContentAdpater contentAdapter = new InsiderContentAdpater(getActivity()
                        .getApplicationContext());
                User currentUser = contentAdapter.getCurrentUser();
                String str = ProductUtil.getShortTeaserText(
                        syncAdapter.findProdcutByCclcProductKey(currentUser.getCcLc(), phoneKey), currentUser);
                if (str == null) {
                    listHeader.findViewById(R.id.teaser_text).setVisibility(View.GONE);
                } else {
                    textView = (TextView) listHeader.findViewById(R.id.teaser_text_normal);
                    textView.setText(str);
                    TextView textViewFallback = (TextView) listHeader.findViewById(R.id.teaser_text_fallback);
                    textViewFallback.setText(str);

                    FontUtil.styeTeaser(textView,
                            textViewFallback);
                }

                // For right-to-left countries the rule is added to the teaser container's existing
                // layout params so it sits at the right edge.
                if (GlobalContext.INSTANCE.getCountry().isRtl()) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) listHeader.findViewById(
                            R.id.teaser_text)
                            .getLayoutParams();
                    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
                }

                ImageView imageView = (ImageView) listHeader
                        .findViewById(R.id.product_details_benefits_list_header_image);
                imageView.setAdjustViewBounds(false);

                FileManager.setImageView(getActivity().getApplicationContext(),
                        phoneKey, imageView, phone.keybenefits.img);
                // Added last, once the header is fully set up. This also comes before the adapter
                // is set in onActivityCreated.
                listView.addHeaderView(listHeader);
            }
            return view;
        };

        /**
         * Builds the phone list from phone, which onCreateView loaded, so this must run after
         * onCreateView. Tablets skip it because their rows live in the activity's right-side list.
         */
        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            if (!isTablet(getActivity())) {

                List<BenefitsListAdapter.BenefitsItem> items = new ArrayList<BenefitsListAdapter.BenefitsItem>();
                boolean headerAdded = false;

                InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getActivity()
                        .getApplicationContext());
                User currentUser = insiderContentAdpater.getCurrentUser();

                for (PhoneStrings.Keybenefit benefit : phone.keybenefits.keybenefitsList) {
                    // Stays 0 for any link type other than Video, Glossary or Http, as in the
                    // tablet builder.
                    int imageRightId = 0;
                    if ("Video".equals(benefit.linktype)) {
                        boolean videoDownloaded = ProductUtil.isVideoDownloaded(benefit.linkaddress, phoneKey,
                                currentUser
                                        .getCcLc(), getActivity().getApplication());
                        if (videoDownloaded) {
                            imageRightId = R.drawable.icon_video;
                        } else {
                            imageRightId = R.drawable.icon_videos_download;
                        }
                    } else if ("Glossary".equals(benefit.linktype) || "Http".equals(benefit.linktype)) {
                        imageRightId = R.drawable.arrow_big_right;
                    }

                    // Only the first item carries the key-benefits headline as its header text.
                    // For example, with three benefits, item 0 gets the headline and items 1 and 2
                    // get null.
                    String headertext = null;
                    if (!headerAdded) {
                        headerAdded = true;
                        headertext = phone.keybenefits.headline;
                    }

                    items.add(new BenefitsListAdapter.BenefitsItem(
                            benefit.img,
                            imageRightId,
                            benefit.headline,
                            benefit.copy,
                            benefit.linktype,
                            benefit.linkaddress,
                            benefit.footer, headertext));
                }

                // After this the list shows the header, the rows and the footer in that order, and
                // reloadList can later update the rows.
                benefitsListAdapter = new BenefitsListAdapter(items, phoneKey, getActivity().getApplicationContext());
                setListAdapter(benefitsListAdapter);
            }
        }

        /**
         * Refreshes only the video icons after a download finishes. Each item is rebuilt as a new
         * BenefitsItem with copied fields, and non-video rows keep their earlier icon. The list
         * order and the first row's header text are kept, so the layout stays the same. On tablets
         * benefitsListAdapter is null and nothing happens.
         */
        public void reloadList() {
            if (benefitsListAdapter != null) {
                List<BenefitsListAdapter.BenefitsItem> items = benefitsListAdapter.getItems();
                List<BenefitsListAdapter.BenefitsItem> newList = new ArrayList<BenefitsListAdapter.BenefitsItem>();
                InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getActivity()
                        .getApplicationContext());
                User currentUser = insiderContentAdpater.getCurrentUser();

                for (BenefitsListAdapter.BenefitsItem item : items) {
                    int imageRightId = item.getImageRight();
                    if ("Video".equals(item.getLinkType())) {
                        boolean videoDownloaded = ProductUtil.isVideoDownloaded(item.getLinkKey(), phoneKey,
                                currentUser
                                        .getCcLc(), getActivity().getApplication());
                        if (videoDownloaded) {
                            imageRightId = R.drawable.icon_video;
                        } else {
                            imageRightId = R.drawable.icon_videos_download;
                        }
                    }

                    BenefitsListAdapter.BenefitsItem newitem = new BenefitsListAdapter.BenefitsItem();
                    newitem.setImageRight(imageRightId);
                    newitem.setFooter(item.getFooter());
                    newitem.setHeadertext(item.getHeadertext());
                    newitem.setHeadline(item.getHeadline());
                    newitem.setLinkKey(item.getLinkKey());
                    newitem.setLinkType(item.getLinkType());
                    newitem.setText(item.getText());
                    newitem.setThumbnail(item.getThumbnail());
                    newList.add(newitem);

                }

                // The adapter gets the new list and then redraws from it.
                benefitsListAdapter.setItems(newList);
                benefitsListAdapter.notifyDataSetChanged();
            }
        }

        /**
         * Hands the click to the shared static dispatcher, with the host activity as the context
         * for any new screens.
         */
        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            ProductDetailsBenefits.onListItemClick((ProductDetailsBenefits) getActivity(), l, v, position, id);
        }

        /**
         * Only the phone layout has a listView. Its adapter is passed to
         * AbstractImageCacheAdapter.releaseFrom and then detached from the list before the view is
         * destroyed. When headers or footers exist, getAdapter returns ListView's wrapping adapter
         * rather than benefitsListAdapter itself.
         */
        @Override
        public void onDestroyView() {
            if (listView != null) {
                AbstractImageCacheAdapter.releaseFrom(listView.getAdapter());
                listView.setAdapter(null);
            }
            super.onDestroyView();
        }

    }
}
