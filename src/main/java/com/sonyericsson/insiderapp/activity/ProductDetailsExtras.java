/*
 * Shows the extras for phone products: ProductDetailsExtrasFragmentAdapter gives a pager one
 * ExtrasFragment per phone key, and the activity fills a right-side list for one key once
 * onPostExecuteLoadRightsideBackgroud runs. Both paths look up PhoneStrings in GlobalContext by
 * key, fall back to an empty PhoneStrings when none exist, and turn each overview extra into an
 * ExtrasListAdapter row. A click in the right-side list builds a detail view in place and switches
 * to the second view. A click in the fragment's list starts the Extras activity instead. On
 * tablets the fragment shows only a header and no list.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.ExtrasListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ProductTabs;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The {@link ProductDetailsExtras} shows a set of "extras" about the selected phone product.
 */
public class ProductDetailsExtras extends AbstractProductDetails {

    /**
     * Shared by the activity and the static nested fragment, so both log under one tag.
     */
    private static final String TAG = LogHelper.createTag(ProductDetailsExtras.class);

    /**
     * Remembers the footer added on the last load so a later load can remove it first; without
     * this, repeated loads would stack one footer per call.
     */
    private View listFooter;
    private PhoneStrings.Phone phone;
    private ExtrasListAdapter adapter;

    @Override
    protected PagerAdapter getPageFragmentAdapter() {
        // One page per entry in getPhoneKeys(), each built on demand by the nested adapter.
        return new ProductDetailsExtrasFragmentAdapter(getSupportFragmentManager(), getPhoneKeys());
    }

    @Override
    protected int getActiveTabViewId() {
        return R.id.product_details_tab_extras_selected;
    }

    @Override
    protected int getActiveTabViewId2() {
        return R.id.product_details_tab_extras_selected_2;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    @Override
    protected int getSelectedTabTextViewId() {
        return R.id.product_details_tab_extras_selected_text;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    protected TrackingUtil.Function getTrackingFunctionName() {
        return TrackingUtil.Function.EXTRAS;
    }

    @Override
    protected String getRightSideHeadline() {
        // The second product tab label; the fragment reuses the same label as the back title it
        // passes to Extras.
        ProductTabs productTabs = getApplicationStrings().getNavigation().getProductTabs();
        return productTabs.getTab2();
    }

    @Override
    public void loadRightsideBackgroud(String phoneKey) {
        // Only logs; the right-side list is built in onPostExecuteLoadRightsideBackgroud.
        Log.d(TAG, "loadRightsideBackgroud: " + phoneKey);
    }

    @Override
    public void onPostExecuteLoadRightsideBackgroud(String phoneKey) {
        PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);

        // Fall back to empty phone strings when none are available.
        if (phoneStrings == null) {
            // Add a warning
            phoneStrings = new PhoneStrings();
            Log.e(TAG, "Missing phone strings for key: " + phoneKey);
        }

        phone = phoneStrings.phone;
        final List<ExtrasListAdapter.ExtrasItem> items = new ArrayList<ExtrasListAdapter.ExtrasItem>();
        // Each overview extra becomes one row in the same order, copying its image, headline,
        // copy, id and footer.
        for (PhoneStrings.Extra extra : phone.extras.overview) {
            items.add(new ExtrasListAdapter.ExtrasItem(extra.img, extra.headline, extra.copy, extra.id, extra.footer));
        }
        adapter = new ExtrasListAdapter(items,phoneKey, getApplicationContext());
        // Drops the previous footer even when the new footer text is empty, so an old footer never
        // outlives its phone.
        if (listFooter != null) {
            rightsideListView.removeFooterView(listFooter);
        }
        String footerText = phone.extras.footer;
        // Only the exact empty string suppresses the footer; a null value still adds one.
        if (!"".equals(footerText)) {
            listFooter = getLayoutInflater().inflate(R.layout.product_details_extras_list_footer, null);
            TextView text = (TextView) listFooter.findViewById(R.id.product_details_extras_list_footer_text);
            text.setText(footerText);
            FontUtil.styleView(listFooter.findViewById(R.id.product_details_extras_list_footer_text));
            // The footer is attached before the adapter is set in the next step.
            rightsideListView.addFooterView(listFooter);
        }
        rightsideListView.setAdapter(adapter);
        // Replaces any listener from an earlier load, so clicks always use the holder of the
        // clicked row.
        rightsideListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // A row's tag carries the extra id and phone key; a view with a null tag, such as
                // a footer that sets none, does nothing on click.
                ExtrasListAdapter.ViewHolder holder = (ExtrasListAdapter.ViewHolder) view.getTag();

                if (holder != null) {
                    String extraId = holder.getExtraId();
                    String phoneKey = holder.getPhoneKey();
                    PhoneStrings phoneStrings = GlobalContext.INSTANCE
                            .getPhoneStringsForProduct(phoneKey);
                    // Details are keyed by extra id; a missing entry gets a placeholder whose
                    // headline and copy both name the id, so the gap shows on screen rather than
                    // as a blank view.
                    PhoneStrings.Detail detail = phoneStrings.extraDetailsMap.get(extraId);
                    if (detail == null) {
                        detail = new PhoneStrings.Detail();
                        detail.headline = "!extra details for " + extraId + " missing!";
                        detail.copy = "!extra details for " + extraId + " missing!";
                    }

                    // Create view that is shown
                    View newView = getLayoutInflater().inflate(R.layout.glossary, null);
                    newView.findViewById(R.id.glossary_footer).setVisibility(View.GONE);

                    // Setup it
                    TextView headline = (TextView) newView.findViewById(R.id.glossary_headline);
                    headline.setText(detail.headline);
                    TextView copy = (TextView) newView.findViewById(R.id.glossary_copy);
                    // Copy is hidden when null or empty; the placeholder detail always has copy.
                    if (detail.copy != null && detail.copy.length() != 0) {
                        copy.setText(detail.copy);
                    } else {
                        copy.setVisibility(View.GONE);
                    }

                    ImageView image = (ImageView) newView.findViewById(R.id.glossary_image);
                    FileManager.setImageView(getApplicationContext(), phoneKey, image,
                            detail.img);

                    // Show view
                    rightsideSecondView.removeAllViews();
                    rightsideSecondView.addView(newView);
                    // expander may be absent; when present its origninalSizeAnimation runs before
                    // the switch.
                    if (expander != null) {
                        expander.origninalSizeAnimation();
                    }

                    swtichToSecondView();
                }
            }
        });
    }

    /**
     * Implementation of {@link Fragment} that shows the Extras tab details for a product.
     */
    public static class ExtrasFragment extends ListFragment {

        /**
         * phone is set in onCreateView and read in onActivityCreated; listView is set only for the
         * phone layout and marks that case in onDestroyView.
         */
        private PhoneStrings.Phone phone;
        private ListView listView;
        private String phoneKey;

        /**
         * Creates a new instance of the {@link ExtrasFragment}.
         *
         * @param phoneKey
         *            The phone key
         * @return A new instance
         */
        static ExtrasFragment newInstance(final String phoneKey) {
            // The key travels in the arguments bundle under "phoneKey", which the framework keeps
            // when it recreates the fragment.
            ExtrasFragment f = new ExtrasFragment();
            // Supply params input arguments
            Bundle args = new Bundle();
            args.putString("phoneKey", phoneKey);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments the key is the empty string, and the lookup below then falls back
            // to empty strings.
            phoneKey = getArguments() != null ? getArguments().getString("phoneKey") : "";
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                final Bundle savedInstanceState) {
            PhoneStrings phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);

            // Fall back to empty phone strings when none are available.
            if (phoneStrings == null) {
                // Add a warning
                phoneStrings = new PhoneStrings();
                Log.e(TAG, "Missing phone strings for key: " + phoneKey);
            }

            phone = phoneStrings.phone;

            View view = null;
            // Tablets get a header with headline, model and image but no list or adapter; other
            // devices get a list with header and optional footer, filled in onActivityCreated.
            if (AbstractActivity.isTablet(getActivity())) {
                // tablet
                view = inflater.inflate(R.layout.tab_product_details_extras_main, null);
                TextView headline = (TextView) view.findViewById(R.id.product_details_extras_list_header_headline);
                headline.setText(phone.extras.headline);
                FontUtil.styleView(headline);
                TextView model = (TextView) view.findViewById(R.id.product_details_extras_list_header_phone);
                model.setText(phone.model);
                FontUtil.styleView(model, FontUtil.FontType.TYPEWRITER);
                ImageView image = (ImageView) view.findViewById(R.id.product_details_extras_list_header_image);
                FileManager.setImageView(getActivity(), phoneKey, image, phone.extras.img);
            } else {
                view = inflater.inflate(R.layout.product_details_list, null);
                // android.R.id.list is the id ListFragment uses to find its list.
                listView = (ListView) view.findViewById(android.R.id.list);

                // Setup list header
                View listHeader = inflater.inflate(R.layout.product_details_extras_list_header, null);
                String footerText = phone.extras.footer;
                // Same footer rule as the activity: only the exact empty string leaves it out.
                if (!"".equals(footerText)) {
                    View listFooter = inflater.inflate(R.layout.product_details_extras_list_footer, null);
                    TextView text = (TextView) listFooter.findViewById(R.id.product_details_extras_list_footer_text);
                    text.setText(footerText);
                    FontUtil.styleView(listFooter.findViewById(R.id.product_details_extras_list_footer_text));
                    listView.addFooterView(listFooter);
                }
                TextView headline = (TextView) listHeader.findViewById(R.id.product_details_extras_list_header_headline);
                headline.setText(phone.extras.headline);
                FontUtil.styleView(headline);
                ImageView image = (ImageView) listHeader.findViewById(R.id.product_details_extras_list_header_image);
                FileManager.setImageView(getActivity().getApplicationContext(), phoneKey, image, phone.extras.img);
                // Header and footer are both added here, before onActivityCreated sets the
                // adapter.
                listView.addHeaderView(listHeader);
            }
            return view;
        }

        @Override
        public void onActivityCreated(final Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Runs after onCreateView, so phone is already set; tablets skip it to match their
            // list-less layout.
            if (!AbstractActivity.isTablet(getActivity())) {
                final List<ExtrasListAdapter.ExtrasItem> items = new ArrayList<ExtrasListAdapter.ExtrasItem>();
                for (PhoneStrings.Extra extra : phone.extras.overview) {
                    items.add(new ExtrasListAdapter.ExtrasItem(extra.img, extra.headline, extra.copy, extra.id,
                            extra.footer));
                }
                ExtrasListAdapter adapter = new ExtrasListAdapter(items, phoneKey, getActivity()
                        .getApplicationContext());
                setListAdapter(adapter);
            }
        }

        @Override
        public void onListItemClick(final ListView l, final View v, final int position, final long id) {
            // Back title is the second product tab label, the same text the activity uses as its
            // right-side headline.
            String backtitle = GlobalContext.INSTANCE.getApplicationStrings().getNavigation()
                    .getProductTabs().getTab2();
            ExtrasListAdapter.ViewHolder holder = (ExtrasListAdapter.ViewHolder) v.getTag();
            // Rows with a null tag, such as header or footer, start nothing.
            if (holder != null) {
                String extraId = holder.getExtraId();
                String phoneKey = holder.getPhoneKey();

                // The Extras activity receives the extra id, back headline and phone key under
                // these three keys.
                Intent intent = new Intent(getActivity(), Extras.class);
                intent.putExtra("extras_extra_id", extraId);
                intent.putExtra("extras_back_headline", backtitle);
                intent.putExtra("extras_phone_key", phoneKey);
                startActivity(intent);
                // Slides the new activity in from the right.
                getActivity().overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
            }
        }

        @Override
        public void onDestroyView() {
            // Only the phone layout has a list; its adapter's cached images are released before
            // the adapter is detached and the view torn down.
            if (listView != null) {
                AbstractImageCacheAdapter.releaseFrom(getListAdapter());
                listView.setAdapter(null);
            }
            super.onDestroyView();
        }
    }

    /**
     * Implementation of {@link FragmentPagerAdapter} that serves out an {@link ExtrasFragment} per phone key to use
     * with the pager view.
     */
    public static class ProductDetailsExtrasFragmentAdapter extends FragmentPagerAdapter {

        /**
         * Held by reference, so the page count follows this list's current size.
         */
        private List<String> phoneKeys;

        /**
         * Creates a new instance
         *
         * @param fm
         *            The {@link FragmentManager}
         * @param phoneKeys
         *            The phone keys
         */
        public ProductDetailsExtrasFragmentAdapter(final FragmentManager fm, final List<String> phoneKeys) {
            super(fm);
            this.phoneKeys = phoneKeys;
        }

        @Override
        public int getCount() {
            return phoneKeys.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls this only when no fragment for the position exists yet,
            // so each position builds a fresh ExtrasFragment for its key.
            return ExtrasFragment.newInstance(phoneKeys.get(position));
        }
    }
}
