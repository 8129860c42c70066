/*
 * Shows a phone product's videos and starts the Video activity for the one the user picks. The
 * pager adapter makes one VideoFragment per phone key. On phones each fragment builds its own list
 * with headers, footer and a video count, and refreshes the download flags when a
 * video-download-finished broadcast arrives. On tablets the fragment shows only a header panel,
 * while the activity builds a right-side list in onPostExecuteLoadRightsideBackgroud and listens
 * for the same broadcast itself. Both lists pass clicks to the static onListItemClick, which
 * matches the row's link key against the phone's video links before starting playback.
 */
package com.sonyericsson.insiderapp.activity;

import static com.sonyericsson.insiderapp.download.SyncDownloadBackgroundService.BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.ListFragment;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.VideosListAdapter;
import com.sonyericsson.insiderapp.adapter.VideosListAdapter.VideoItem;
import com.sonyericsson.insiderapp.adapter.VideosListAdapter.VideoType;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ProductTabs;
import com.sonyericsson.insiderapp.assets.model.appframe.VideoGlobal;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.Phone;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings.VideoLink;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.font.FontUtil.FontType;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.ProductUtil;
import com.sonyericsson.insiderapp.utils.TrackingUtil;
import com.sonyericsson.insiderapp.utils.TrackingUtil.Function;

import java.util.ArrayList;
import java.util.List;

/**
 * This class is common for the phone product tab video.
 */
public class ProductDetailsVideo extends AbstractProductDetails {
    /**
     * Hides the TAG inherited from the base class, so the nested fragment and this activity log
     * under this class's own tag.
     */
    @SuppressWarnings("hiding")
    static final String TAG = LogHelper.createTag(ProductDetailsVideo.class);
    /**
     * Holds the footer now attached to rightsideListView, so the next rebuild can remove it before
     * adding a new one.
     */
    private View listFooter;
    private View listHeader;
    private VideosListAdapter videoListAdapter;
    /**
     * Listens only on tablets, where the activity owns the right-side list; on phones each
     * VideoFragment has its own receiver. The two are registered under opposite isTablet
     * conditions, so a broadcast refreshes only one kind of list.
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.d(TAG, "received broadcast: " + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
            // Reloads the right side for the phone of the page now shown, which rebuilds the list
            // with fresh downloaded flags.
            new LoadRightsideTask().execute2(getPhoneKeys().get(getCurrentFragmentPosition()));
        }
    };

    /**
     * Registers in onResume and unregisters in onPause under the same isTablet check, so the
     * receiver is registered only while the activity is in the foreground.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AbstractActivity.isTablet(getApplicationContext())) {
            IntentFilter filter = new IntentFilter();
            filter.addAction(BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
            registerReceiver(receiver, filter);
            Log.d(TAG, "registerd broadcast receiver: " + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        }
    }

    /**
     * Unregistering must use the same tablet condition as onResume; unregistering a receiver that
     * was never registered throws.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (AbstractActivity.isTablet(this)) {
            unregisterReceiver(receiver);
        }
        Log.d(TAG, "unregisterd broadcast receiver: " + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
    }

    /**
     * Called when list item is selected. Start fullscreen video playback.
     * 
     * @param activity the activity that have the list.
     * @param l the list view that have the item.
     * @param v the view that is selected.
     * @param position the position of the item.
     * @param id the id of the item.
     */
    public static void onListItemClick(Activity activity, ListView l, View v, int position,
            long id) {
        String linkKey;
        String phoneKey;
        // The row's ViewHolder carries the link key, phone key and title; a clicked view without a
        // holder tag is ignored.
        VideosListAdapter.ViewHolder holder = ((VideosListAdapter.ViewHolder) v.getTag());
        if (holder != null) {
            linkKey = holder.getLinkKey();
            phoneKey = holder.getPhoneKey();
        } else {
            return;
        }
        VideoLink videoLink = null;
        List<VideoLink> videolinks = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey).phone.videolinks;
        // The loop does not stop at the first match, so if two links share an address the last one
        // is used.
        for (VideoLink videoLinkItem : videolinks) {
            if (videoLinkItem.linkaddress.equals(linkKey)) {
                videoLink = videoLinkItem;
            }
        }

        // A row whose link key has no matching entry in the phone's video links shows a toast and
        // does not start playback.
        if (videoLink != null) {
            // Video receives the keys and title as extras and looks the video up itself.
            Intent intent = new Intent(activity, Video.class);
            intent.putExtra("videoKey", linkKey);
            intent.putExtra("phoneKey", phoneKey);
            intent.putExtra("videoTitle", holder.getTitle());
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
        } else {
            Toast.makeText(activity.getApplicationContext(), "Video not found", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Builds one page per phone key from the base class's getPhoneKeys().
     */
    @Override
    protected PagerAdapter getPageFragmentAdapter() {
        return new ProductDetailsBenefitsFragmentAdapter(getSupportFragmentManager(),
                getPhoneKeys());
    }

    @Override
    protected int getActiveTabViewId() {
        return R.id.product_details_tab_video_selected;
    }

    @Override
    protected int getActiveTabViewId2() {
        return R.id.product_details_tab_video_selected_2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected int getSelectedTabTextViewId() {
        return R.id.product_details_tab_video_selected_text;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    protected TrackingUtil.Function getTrackingFunctionName() {
        return Function.VIDEOS;
    }

    /**
     * The right-side headline is the fourth product tab label from the application strings.
     */
    @Override
    protected String getRightSideHeadline() {
        ProductTabs productTabs = getApplicationStrings().getNavigation().getProductTabs();
        return productTabs.getTab4();
    }

    /**
     * Only logs; the list itself is built in onPostExecuteLoadRightsideBackgroud.
     */
    @Override
    public void loadRightsideBackgroud(String phoneKey) {
        Log.d(TAG, "loadRightsideBackgroud: " + phoneKey);
    }

    /**
     * Rebuilds the tablet right-side video list for phoneKey from the global phone strings and the
     * current user's country/language code.
     */
    @Override
    public void onPostExecuteLoadRightsideBackgroud(String phoneKey) {
        PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);

        // Missing strings are logged and replaced by an empty PhoneStrings, so the code below
        // still runs with defaults.
        if (phoneStrings == null) {
            phoneStrings = new PhoneStrings();
            Log.e(TAG, "Missing phone strings for key: " + phoneKey);
        }
        Phone phone = phoneStrings.phone;
        VideoGlobal videoGlobal = GlobalContext.INSTANCE.getApplicationStrings().getVideoGlobal();

        ArrayList<VideoItem> videoitems = new ArrayList<VideosListAdapter.VideoItem>();
        List<PhoneStrings.Video> videolist = phone.videos.videolist;
        // Unlike the phone list in VideoFragment, this list gives a section headline only to the
        // first feature video; product videos get none.
        boolean featureHeaderAdded = false;

        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = insiderContentAdpater.getCurrentUser();

        for (PhoneStrings.Video video : videolist) {
            String headlineText = null;

            VideoType videoType;
            // The type string is compared case-sensitively, and any other value, including null,
            // counts as a product video.
            if ("Featurevideo".equals(video.videotype)) {
                videoType = VideoType.FEATURE;

                // Only the first feature video carries the headline text; later ones pass null.
                // For types F, P, F, the items get the headline, null, null.
                if (!featureHeaderAdded) {
                    featureHeaderAdded = true;
                    headlineText = videoGlobal.getFeaturevideos();
                }
            } else {
                videoType = VideoType.PRODUCT;
            }

            // The downloaded flag depends on the link address, phone key and the current user's
            // country/language code.
            boolean videoDownloaded = ProductUtil.isVideoDownloaded(video.linkaddress, phoneKey,
                    currentUser.getCcLc(), getApplicationContext());
            VideoItem item = new VideoItem(video.img, videoDownloaded, video.title,
                    video.linkaddress, videoType, headlineText, video.copy);

            videoitems.add(item);
        }

        // Removes the footer left by the previous rebuild; without this, each broadcast-driven
        // reload would add another footer.
        if (listFooter != null) {
            rightsideListView.removeFooterView(listFooter);
        }

        String footerText = phone.videos.footer.copy;
        // A footer is added only when its copy text is non-empty; otherwise the list ends with no
        // footer.
        if (!footerText.equals("")) {
            listFooter = getLayoutInflater().inflate(
                    R.layout.product_details_videos_list_footer, null);
            ((TextView) listFooter.findViewById(R.id.product_details_videos_list_footer_text))
                    .setText(footerText);
            FontUtil.styleView(listFooter.findViewById(R.id.product_details_videos_list_footer_text));

            ((TextView) listFooter.findViewById(R.id.product_details_videos_list_footer_headline))
                    .setText(phone.videos.footer.headline);
            FontUtil.styleView(listFooter
                    .findViewById(R.id.product_details_videos_list_footer_headline));

            // The footer is attached before setAdapter below, because older ListView versions
            // accept header and footer views only before an adapter is set.
            rightsideListView.addFooterView(listFooter);
        }

        // A new adapter is made on every rebuild instead of updating the old one.
        videoListAdapter = new VideosListAdapter(videoitems, phoneKey, getApplicationContext());
        rightsideListView.setAdapter(videoListAdapter);

        // Each click first resets the expander, when one is present, and then passes the row to
        // the shared static handler.
        rightsideListView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (expander != null) {
                    expander.origninalSizeAnimation();
                }
                ProductDetailsVideo.onListItemClick(ProductDetailsVideo.this, rightsideListView, view, position, id);
            }
        });
    }

    /**
     * FragmentAdapter.
     */
    public static class ProductDetailsBenefitsFragmentAdapter extends FragmentPagerAdapter {
        /**
         * Pages map one to one onto this list, in its order.
         */
        private List<String> phoneKeys;

        public ProductDetailsBenefitsFragmentAdapter(FragmentManager fm, List<String> phoneKeys) {
            super(fm);
            this.phoneKeys = phoneKeys;
        }

        @Override
        public int getCount() {
            return phoneKeys.size();
        }

        @Override
        public Fragment getItem(int position) {
            // Each call makes a new fragment; FragmentPagerAdapter calls getItem only when it has
            // no fragment for that position yet.
            return VideoFragment.newInstance(phoneKeys.get(position));
        }
    }

    /**
     * Page for one phone's videos: a full list with headers and footer on phones, and only a
     * header panel on tablets.
     */
    public static class VideoFragment extends ListFragment {
        private String phoneKey;
        private Phone phone;
        private VideosListAdapter videoListAdapter;
        private ArrayList<VideoItem> videoitems;
        private ListView listView;
        /**
         * Used only on phones; reloadList skips the work once the adapter is gone.
         */
        private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                Log.d(ProductDetailsVideo.TAG, "received broadcast: " + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                reloadList();
            }
        };


        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);

            // Guarantees the saved bundle is never empty by adding a marker entry when nothing
            // else was saved.
            if (outState.isEmpty()) {
                outState.putBoolean("bug:fix", true);
            }
        }

        /**
         * Passes the phone key as a fragment argument, so it is restored when the framework
         * recreates the fragment with its no-argument constructor.
         */
        static VideoFragment newInstance(String phoneKey) {
            VideoFragment f = new VideoFragment();
            Bundle args = new Bundle();
            args.putString("phoneKey", phoneKey);
            f.setArguments(args);
            return f;
        }

        /**
         * Registers only on phones; on tablets the activity's receiver handles the broadcast.
         */
        @Override
        public void onResume() {
            super.onResume();
            if (!AbstractActivity.isTablet(getActivity())) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
                getActivity().registerReceiver(receiver, filter);
                Log.d(ProductDetailsVideo.TAG, "registerd broadcast receiver: " + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
            }
        }

        /**
         * Uses the same isTablet check as onResume, so only a receiver that was registered is
         * unregistered.
         */
        @Override
        public void onPause() {
            super.onPause();
            if (!AbstractActivity.isTablet(getActivity())) {
                getActivity().unregisterReceiver(receiver);
            }
            Log.d(ProductDetailsVideo.TAG, "unregisterd broadcast receiver: " + BROADCAST_ACTION_FILE_DOWNLOAD_VIDEO_FINISHED);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the key falls back to "", so the strings lookup finds nothing and
            // the empty defaults are used.
            phoneKey = getArguments() != null ? getArguments().getString("phoneKey") : "";
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            View view;

            // Fills phone for both layouts; a missing entry is logged and replaced by an empty
            // PhoneStrings.
            PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);
            if (phoneStrings == null) {
                phoneStrings = new PhoneStrings();
                Log.e(ProductDetailsVideo.TAG, "Missing phone strings for key: " + phoneKey);
            }
            phone = phoneStrings.phone;

            // Phones get a full list view built here; tablets get a header panel only, and their
            // video list comes from the activity's right side.
            if (!AbstractActivity.isTablet(getActivity())) {
                VideoGlobal videoGlobal = GlobalContext.INSTANCE.getApplicationStrings().getVideoGlobal();

                videoitems = new ArrayList<VideosListAdapter.VideoItem>();
                List<PhoneStrings.Video> videolist = phone.videos.videolist;
                boolean featureHeaderAdded = false;
                // Each section gets its headline once: the first feature video gets the feature
                // headline and the first product video the product headline. For types P, F, P the
                // headlines are product, feature, null.
                boolean productHeaderAdded = false;

                User currentUser = new InsiderContentAdpater(getActivity().getApplicationContext()).getCurrentUser();
                for (PhoneStrings.Video video : videolist) {
                    String headlineText = null;

                    VideoType videoType;
                    if ("Featurevideo".equals(video.videotype)) {
                        videoType = VideoType.FEATURE;

                        if (!featureHeaderAdded) {
                            featureHeaderAdded = true;
                            headlineText = videoGlobal.getFeaturevideos();
                        }
                    } else {
                        videoType = VideoType.PRODUCT;

                        if (!productHeaderAdded) {
                            productHeaderAdded = true;
                            headlineText = videoGlobal.getProductvideos();
                        }
                    }
                    // The downloaded flag is fixed when the item is built; reloadList recomputes
                    // it after a download finishes.
                    boolean videoDownloaded = ProductUtil.isVideoDownloaded(video.linkaddress,
                            phoneKey, currentUser.getCcLc(), getActivity().getApplicationContext()
                           );
                    VideoItem item = new VideoItem(video.img, videoDownloaded, video.title,
                            video.linkaddress, videoType, headlineText, video.copy);

                    videoitems.add(item);
                }

                view = inflater.inflate(R.layout.product_details_list, null);
                listView = (ListView) view.findViewById(android.R.id.list);

                View listHeader = inflater.inflate(R.layout.product_details_video_list_header,
                        null);

                TextView headerText = (TextView) listHeader
                        .findViewById(R.id.product_details_video_list_header_headline);
                headerText.setText(phone.videos.headline);
                FontUtil.styleView(headerText);
                TextView headerText2 = (TextView) listHeader
                        .findViewById(R.id.product_details_video_list_header_headline_2);

                // Header and footer are added here, and the adapter is set later in
                // onActivityCreated, so they are in place before setAdapter.
                String footerText = phone.videos.footer.copy;
                if (!footerText.equals("")) {
                    View listFooter = inflater.inflate(
                            R.layout.product_details_videos_list_footer, null);
                    ((TextView) listFooter
                            .findViewById(R.id.product_details_videos_list_footer_text))
                            .setText(footerText);
                    FontUtil.styleView(listFooter
                            .findViewById(R.id.product_details_videos_list_footer_text));

                    ((TextView) listFooter
                            .findViewById(R.id.product_details_videos_list_footer_headline))
                            .setText(phone.videos.footer.headline);
                    FontUtil.styleView(listFooter
                            .findViewById(R.id.product_details_videos_list_footer_headline));
                    listView.addFooterView(listFooter);
                }

                // A count of 1 uses the singular template and every other count, 0 included, uses
                // the plural one. For 3 videos the plural template gets each "##VIDEOCOUNT##"
                // replaced by "3".
                int videoCount = videolist.size();
                String headline2;
                if (videoCount == 1) {
                    headline2 = videoGlobal.getVideocountSingular().replaceAll(
                            "##VIDEOCOUNT##", String.valueOf(videoCount));
                } else {
                    headline2 = videoGlobal.getVideocountPlural().replaceAll(
                            "##VIDEOCOUNT##", String.valueOf(videoCount));
                }
                headerText2.setText(headline2);
                FontUtil.styleView(headerText2);

                ImageView headerImage = (ImageView) listHeader
                        .findViewById(R.id.product_details_video_list_header_image);
                FileManager.setImageView(
                        getActivity().getApplicationContext(), phoneKey, headerImage,
                        phone.videos.img);
                // The header goes at the top of the list, above the video rows.
                listView.addHeaderView(listHeader);
            } else {
                // The tablet panel also shows the phone model in the typewriter font; no list
                // adapter is set for it.
                view = inflater.inflate(
                        R.layout.tab_product_details_video_main, null);

                TextView headerText = (TextView) view.findViewById(R.id.product_details_video_list_header_headline);
                headerText.setText(phone.videos.headline);
                FontUtil.styleView(headerText);


                TextView phoneText = (TextView) view.findViewById(R.id.product_details_video_list_header_phone);
                phoneText.setText(
                        phone.model);
                FontUtil.styleView(phoneText, FontType.TYPEWRITER);

                TextView headerText2 = (TextView) view
                        .findViewById(R.id.product_details_video_list_header_headline_2);



                ImageView headerImage = (ImageView) view
                        .findViewById(R.id.product_details_video_list_header_image);
                FileManager.setImageView(getActivity(), phoneKey, headerImage, phone.videos.img);

                List<PhoneStrings.Video> videolist = phone.videos.videolist;
                VideoGlobal videoGlobal = GlobalContext.INSTANCE.getApplicationStrings().getVideoGlobal();

                int videoCount = videolist.size();
                String headline2;
                // Same count rule as the phone branch: singular only when there is exactly one
                // video.
                if (videoCount == 1) {
                    headline2 = videoGlobal.getVideocountSingular().replaceAll(
                            "##VIDEOCOUNT##", String.valueOf(videoCount));
                } else {
                    headline2 = videoGlobal.getVideocountPlural().replaceAll(
                            "##VIDEOCOUNT##", String.valueOf(videoCount));
                }
                headerText2.setText(headline2);
                FontUtil.styleView(headerText2);
            }

            return view;
        }

        /**
         * Refreshes only the downloaded flag of each video; title, thumbnail, type, headline and
         * copy are copied unchanged into new items. It does nothing when the adapter is null, as
         * on tablets or after onDestroyView.
         */
        public void reloadList() {
            if (videoListAdapter != null) {
                ArrayList<VideoItem> newList = new ArrayList<VideosListAdapter.VideoItem>();
                InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getActivity().getApplicationContext());
                User currentUser = insiderContentAdpater.getCurrentUser();
                // Walks the items built in onCreateView, so each section headline stays on the
                // same rows.
                for (VideoItem video : videoitems) {
                    boolean videoDownloaded = ProductUtil.isVideoDownloaded(video.getVideoKey(),
                            phoneKey, currentUser.getCcLc(), getActivity().getApplicationContext()
                          );
                    VideoItem item = new VideoItem();
                    item.setCopyText(video.getCopyText());
                    item.setDownloaded(videoDownloaded);
                    item.setHeadline(video.getHeadline());
                    item.setHeadlineText(video.getHeadlineText());
                    item.setThumbnail(video.getThumbnail());
                    item.setType(video.getType());
                    item.setVideoKey(video.getVideoKey());
                    newList.add(item);
                }
                // The list is replaced and handed to the adapter before notifyDataSetChanged, so
                // the redraw shows the new flags.
                videoitems = newList;
                videoListAdapter.setItems(videoitems);
                videoListAdapter.notifyDataSetChanged();
            }
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);

            // videoitems is filled only by the phone branch of onCreateView, so the adapter is
            // made only on phones.
            if (!AbstractActivity.isTablet(getActivity())) {
                videoListAdapter = new VideosListAdapter(videoitems, phoneKey, getActivity()
                        .getApplicationContext());
                setListAdapter(videoListAdapter);
            }
        }

        @Override
        public void onListItemClick(ListView l, View v, int position, long id) {
            // Rows pass through the shared static handler with the hosting activity as context.
            ProductDetailsVideo.onListItemClick(getActivity(), l, v, position, id);
        }

        @Override
        public void onDestroyView() {
            // listView is set only in the phone branch, so image cache release and adapter detach
            // run only there.
            if (listView != null) {
                AbstractImageCacheAdapter.releaseFrom(getListAdapter());
                listView.setAdapter(null);
            }
            // Clearing the adapter makes reloadList a no-op until the view is built again.
            videoListAdapter = null;
            super.onDestroyView();
        }
    }
}
