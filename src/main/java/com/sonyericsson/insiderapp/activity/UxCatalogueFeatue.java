/*
 * Shows the features of one catalogue category as swipeable pages, starting at the feature the
 * caller asked for. The activity reads a category index and a feature index from its intent
 * extras, looks the category up in the global catalogue, and gives that category's feature list to
 * UxFeatureFragmentAdapter. Each page is a UxFeatureFragment, which holds only the two indexes and
 * looks its Feature up again in the same global catalogue. Each fragment's list shows the
 * feature's text, image and optional video link in a header, followed by one row per detail. The
 * activity's fields are filled before super.onCreate runs, so they are already set if the base
 * class asks for the adapter, page count or start position during its own onCreate.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.UXFeatueDetailListAdapter;
import com.sonyericsson.insiderapp.adapter.UXFeatueDetailListAdapter.UxDetailItem;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings.Category;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings.Detail;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings.Feature;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * @class UxCatalogueFeatue
 * @brief Creates activity for viewing a feature within a category.
 */
public class UxCatalogueFeatue extends AbstractSwipeFragmentActivity {

    /** Extra ID for the selected feature index */
    public static final String FEATUE_INDEX = "feature_index";
    /** Extra ID for the selected category index */
    public static final String CATEGORY_INDEX = "category_index";
    private static final String TAG = LogHelper.createTag(UxCatalogueFeatue.class);

    /**
     * Feature list of the chosen category; it backs the page count and page headlines, and the
     * pager adapter gets the same list.
     */
    private List<Feature> featues;
    /**
     * Index of the visible page: it starts at the requested feature and follows swipes through
     * onFragmentPageSelected.
     */
    private int currentPosition = 0;
    private int categoryIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both indexes are read with getInt, so a missing key yields 0, which is the first feature
        // or the first category.
        int featueIndex = getIntent().getExtras().getInt(FEATUE_INDEX);
        categoryIndex = getIntent().getExtras().getInt(CATEGORY_INDEX);

        Category category = GlobalContext.INSTANCE.getUxcatalogue().categoryList.get(categoryIndex);
        featues = category.features;
        currentPosition = featueIndex;
        // A negative feature index is clamped to the first page; an index past the end of the list
        // is not clamped here.
        if (currentPosition < 0) {
            currentPosition = 0;
        }
        // Called only after featues and currentPosition are set, because the page adapter, page
        // count and start page are built from them.
        super.onCreate(savedInstanceState);

        TextView backHeadlineView = (TextView)findViewById(R.id.ux_feature_header_title);
        backHeadlineView.setText(category.title);
        FontUtil.styleView(backHeadlineView);

        View backButton = findViewById(R.id.ux_feature_header_button);
        int backid = -1;
        // Category indexes 0 through 4 pick the back button's tab drawable in the order watch,
        // listen, create, play, connect.
        switch (categoryIndex) {
            case 0:
                backid = R.drawable.ux_tab_watch_selector;
                break;
            case 1:
                backid = R.drawable.ux_tab_listen_selector;
                break;
            case 2:
                backid = R.drawable.ux_tab_create_selector;
                break;
            case 3:
                backid = R.drawable.ux_tab_play_selector;
                break;
            case 4:
                backid = R.drawable.ux_tab_connect_selector;
                break;
        }
        backButton.setBackgroundDrawable(getResources().getDrawable(backid));
        // Tapping the back button closes the screen with the same left-to-right animation as
        // onBackPressed.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes activity.
                UxCatalogueFeatue.this.finish();
                UxCatalogueFeatue.this
                        .overridePendingTransition(
                                R.anim.activity_left_to_right_in,
                                R.anim.activity_left_to_right_out);
            }
        });
    }

    @Override
    protected PagerAdapter getPageFragmentAdapter() {
        // The adapter gets the category index so that each fragment can look its feature up again
        // by category and position.
        return new UxFeatureFragmentAdapter(getSupportFragmentManager(), featues, categoryIndex);
    }

    @Override
    protected int getPagerViewId() {
        return R.id.ux_feature_pager;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.ux_feature;
    }

    @Override
    /**
     * @brief Override for back events, enables the left-to-right transition.
     */
    public void onBackPressed() {
        // super is not called; finish is followed by overridePendingTransition so that the exit
        // uses the left-to-right animation.
        finish();
        this.overridePendingTransition(R.anim.activity_left_to_right_in,
                R.anim.activity_left_to_right_out);
    }

    @Override
    protected int getCurrentFragmentPosition() {
        return currentPosition;
    }

    @Override
    protected int getPageCount() {
        return featues.size();
    }

    @Override
    /**
     * @brief Returns the headline for one feature.
     */
    protected String getPageHeaderText(int position) {
        // An empty list yields an empty headline instead of indexing into the list. Otherwise
        // position must be a valid index.
        return featues.size() > 0 ? featues.get(position).headline : "";
    }

    @Override
    protected void onFragmentPageSelected(int position) {
        // Keeps getCurrentFragmentPosition in step with the page the user swiped to.
        currentPosition = position;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * @class UxFeatureFragment
     * @brief Fragment holding the details for one feature.
     */
    public static class UxFeatureFragment extends Fragment {
        /**
         * Both indexes come from the arguments bundle in onCreate and are used in onCreateView to
         * find the feature.
         */
        private int categoryIndex;
        private int featureIndex;
        private ListView listView;

        /**
         * @brief Creates a fragment displaying a feature.
         */
        static UxFeatureFragment newInstance(int categoryIndex, int featureIndex) {
            // The indexes go into the arguments bundle, not into fields, because the framework
            // keeps arguments when it re-creates a fragment.
            UxFeatureFragment f = new UxFeatureFragment();

            Bundle args = new Bundle();
            args.putInt(CATEGORY_INDEX, categoryIndex);
            args.putInt(FEATUE_INDEX, featureIndex);
            f.setArguments(args);

            return f;
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            categoryIndex = getArguments().getInt(CATEGORY_INDEX);
            featureIndex = getArguments().getInt(FEATUE_INDEX);
        }

        @Override
        public void onDestroyView() {
            // listView is null if no view was ever created. Otherwise the image cache adapter is
            // released and detached before the view is dropped.
            if (listView != null) {
                AbstractImageCacheAdapter.releaseFrom(listView.getAdapter());
                listView.setAdapter(null);
            }
            super.onDestroyView();
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                Bundle savedInstanceState) {
            // The feature is fetched from the global catalogue by index each time the view is
            // built, so the catalogue must still hold the same category and feature order.
            Category category = GlobalContext.INSTANCE.getUxcatalogue().categoryList
                    .get(categoryIndex);
            final Feature featue = category.features.get(featureIndex);

            View view = inflater.inflate(
                    R.layout.ux_feature_content, null);
            listView = (ListView)view.findViewById(R.id.ux_feature_list);

            View header = getActivity().getLayoutInflater().inflate(
                    R.layout.ux_feature_content_header, null);

            ((TextView)header.findViewById(R.id.ux_feature_content_headline)).setText(featue.headline);
            FontUtil.styleView(header.findViewById(R.id.ux_feature_content_headline));

            ((TextView)header.findViewById(R.id.ux_feature_content_text)).setText(featue.copy);
            FontUtil.styleView(header.findViewById(R.id.ux_feature_content_text));

            View click = header.findViewById(R.id.ux_feature_content_click);
            // A non-empty offline URL makes the header open UxVideo with the duration, the offline
            // and online URLs, and the title. It may also switch the icon to the video icon.
            // Without an offline URL, the icon is hidden and the header area gets a plain
            // background.
            if (featue.urloffline.length() != 0) {
                click.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Open ux video activity
                        final Intent intent = new Intent(getActivity(), UxVideo.class);
                        intent.putExtra("duration", featue.duration);
                        intent.putExtra("offline", featue.urloffline);
                        intent.putExtra("online", featue.urlonline);
                        intent.putExtra("title", featue.headline);
                        getActivity().startActivity(intent);
                        getActivity().overridePendingTransition(R.anim.tab_fade_in,
                                R.anim.tab_fade_out);
                    }
                });
                // The feature counts as downloaded only if a file record exists for the current
                // user's ccLc and the offline URL, and that file is in local storage. In any other
                // case the icon keeps its layout default.
                boolean downloaded = false;
                InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(getActivity());
                User currentUser = insiderContentAdpater.getCurrentUser();
                Integer ccLc = currentUser.getCcLc();
                SyncContentAdapter syncContentAdapter = new SyncContentAdapter(getActivity());
                InsiderFile insiderFile = syncContentAdapter.getInsiderFile(ccLc, featue.urloffline);
                if (insiderFile != null) {
                    downloaded = syncContentAdapter.isInLocalStoreage(insiderFile);
                }
                if (downloaded) {
                    ((ImageView)header.findViewById(R.id.ux_feature_content_icon))
                            .setImageDrawable(getResources().getDrawable(R.drawable.icon_video));
                }
            } else {
                ((ImageView)header.findViewById(R.id.ux_feature_content_icon)).setVisibility(View.GONE);

                // With no video link, tablets get a light grey background and phones get white.
                if (AbstractActivity.isTablet(getActivity())) {
                    click.setBackgroundColor(Color.parseColor("#ececec"));
                } else {
                    click.setBackgroundColor(Color.parseColor("#ffffff"));
                }
            }

            ImageView imageView = (ImageView)header
                    .findViewById(R.id.ux_feature_content_image);
            FileManager.setImageView(getActivity().getApplicationContext(),
                    imageView, featue.img);

            // The header is added before setAdapter is called below; older platform releases
            // reject addHeaderView once a ListView has an adapter.
            listView.addHeaderView(header);

            List<UxDetailItem> items = new ArrayList<UxDetailItem>();
            Category selectedCategory = category;
            // Builds one row per detail of this feature. Every row takes the category's colour and
            // index, and the detail's headline, copy, image and footer.
            for (Detail d : selectedCategory.features.get(featureIndex).details) {
                UxDetailItem item = new UxDetailItem();
                item.headline = d.headline;
                item.text = d.copy;
                item.color = selectedCategory.color;
                item.icon = d.img;
                item.footer = d.footer;
                item.categoryIndex = selectedCategory.index;

                // With inJustDecodeBounds set, decodeFile fills only the image dimensions in opts
                // and allocates no bitmap.
                final BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(FileManager.getAbsolutePath(getActivity(), item.icon),
                        opts);
                // The stored image height is rescaled from server density to phone density; the
                // float cast avoids integer division. For example, 300 px × 320 / 480 rounds to
                // 200.
                item.imageHeight = Math.round(opts.outHeight
                        * ((float)GlobalContext.INSTANCE.getPhoneDensity() / GlobalContext.INSTANCE
                                .getServerImageDensity(getActivity())));
                items.add(item);
            }

            // The adapter holds the application context, not the activity.
            UXFeatueDetailListAdapter detailAdapter = new UXFeatueDetailListAdapter(items,
                    getActivity().getApplicationContext());
            listView.setAdapter(detailAdapter);

            return view;
        }
    }

    /**
     * @class UxFeatureFragmentAdapter
     * @brief Adapter for UxFeatue fragment tabs
     */
    public class UxFeatureFragmentAdapter extends FragmentPagerAdapter {
        /**
         * The same list object the activity uses for its page count and headlines.
         */
        private List<Feature> features;
        private int categoryIndex;

        public UxFeatureFragmentAdapter(FragmentManager fm, List<Feature> features, int categoryIndex) {
            super(fm);
            this.features = features;
            this.categoryIndex = categoryIndex;
        }

        @Override
        public int getCount() {
            return features.size();
        }

        @Override
        public Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when it has no fragment for that position
            // yet, so each call builds a fresh fragment that carries just the two indexes.
            return UxFeatureFragment.newInstance(categoryIndex, position);
        }
    }
}
