/*
 * Variant of CountrySelector that lays out an image, the region list, the country list and the
 * Other list as pages of a HorizontalScrollView instead of flipping ViewSwitchers. It runs the
 * parent's onCreate first, then sets its own layout and builds its own lists, reusing the parent's
 * constants and loadFrameLoader. Selecting a region or the dummy Other entry marks that row as
 * selected on its adapter and scrolls forward. onBackPressed scrolls back one page and clears the
 * selections of the pages left behind.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.CountryListAdapter;
import com.sonyericsson.insiderapp.adapter.RegionListAdapter;
import com.sonyericsson.insiderapp.font.CustomFont;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Region;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.view.HorizontalScrollView;

import java.util.List;

public class CountrySelectorTab extends CountrySelector {

    /**
     * These fields are separate from the parent's fields of the same names, which are private and
     * so cannot be seen here.
     */
    private InsiderContentAdpater insiderContentAdpater;

    private LayoutInflater layoutInfalter;

    private ListView regionList;

    private ListView countryList;

    private ListView countryListOther;

    /**
     * Replaced on each region click; it is read by the dummy-entry click and by onBackPressed.
     */
    protected CountryListAdapter countryListAdapter;

    private RegionListAdapter regionListAdapter;

    private CountryListAdapter otherCountryListAdapter;

    private View regionListView;

    private View countryListView;

    private View countryListOtherView;

    private Region otherRegion;

    /**
     * Holds the four page containers (getView1 to getView4) and the current page index that
     * onBackPressed steps back through.
     */
    private HorizontalScrollView scrollView;

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.insiderapp.activity.AbstractActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The parent builds its own layout and listeners first; setContentView below then replaces
        // that layout, so every view used here is looked up or inflated again.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_selector_tab);

        layoutInfalter = getLayoutInflater();
        scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        // Inflated without a parent and placed on the first page of the scroll view.
        View imageView = (View)getLayoutInflater().inflate(R.layout.country_selector_image, null);
        scrollView.getView1().addView(imageView);

        TextView listHeaderTextView = (TextView)findViewById(R.id.country_selector_list_header_text);
        listHeaderTextView.setTypeface(CustomFont.getInstance(getAssets()).getTypewirter());

        insiderContentAdpater = new InsiderContentAdpater(getApplicationContext());
        // Get all regions
        List<Region> regions = insiderContentAdpater.getAllRegions();

        // Get the "Other" region
        for (Region region : regions) {
            if (region.getRegionId() == OTHER_REGION_ID) {
                otherRegion = region;
                break;
            }
        }

        // Setup the region list
        regionListView = (View)getLayoutInflater().inflate(R.layout.country_selector_list, null);
        regionList = (ListView)regionListView.findViewById(R.id.country_selector_list);
        regionListAdapter = new RegionListAdapter(regions, layoutInfalter);
        regionList.setAdapter(regionListAdapter);
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the id of the selected region
                int regionId = ((RegionListAdapter.ViewHolder)view.getTag()).regionId;

                // Get the countries for the selected region and adapt the list
                List<Country> countries = insiderContentAdpater.getCountriesForRegion(regionId);
                // Same adapter arguments as in the parent: otherRegion for ordinary regions, and
                // null with true for the Other region.
                countryListAdapter = new CountryListAdapter(countries,
                        (regionId != OTHER_REGION_ID) ? otherRegion : null,
                        regionId == OTHER_REGION_ID, layoutInfalter);
                countryList.setAdapter(countryListAdapter);

                // The clicked row is marked on the region adapter, and notifyDataSetChanged
                // redraws it before the scroll view moves to page index 1.
                regionListAdapter.setSelected(position);
                regionListAdapter.notifyDataSetChanged();
                scrollView.scrollToView(1);
            }
        });
        scrollView.getView2().addView(regionListView);

        countryListView = (View)getLayoutInflater().inflate(R.layout.country_selector_list, null);

        countryList = (ListView)countryListView.findViewById(R.id.country_selector_list);
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Load the selected country in the frame loader
                int cclc = ((CountryListAdapter.ViewHolder)view.getTag()).ccLc;

                // Headlines are ignored, the dummy entry opens the "Other" list
                if (Integer.MIN_VALUE != cclc) {

                    if (OTHER_REGION_DUMMY_CCLC != cclc) {
                        loadFrameLoader(cclc);
                    } else {
                        // If we are in the other region, just switch the view to the next
                        countryListAdapter.setSelectedIndex(position);
                        // The dummy row is marked as selected and redrawn, then the view scrolls
                        // to page index 2.
                        countryListAdapter.notifyDataSetChanged();
                        scrollView.scrollToView(2);
                    }
                }
            }
        });
        scrollView.getView3().addView(countryListView);

        countryListOtherView = (View)getLayoutInflater().inflate(R.layout.country_selector_list,
                null);
        countryListOther = (ListView)countryListOtherView.findViewById(R.id.country_selector_list);
        // Filled once with the Other region's countries and kept in a field so that onBackPressed
        // can clear its selection.
        otherCountryListAdapter = new CountryListAdapter(insiderContentAdpater
                .getCountriesForRegion(OTHER_REGION_ID), null, true, layoutInfalter);
        countryListOther.setAdapter(otherCountryListAdapter);

        // Setup the <Other> country list, listening to country clicks
        countryListOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Load the selected country in the frame loader
                int cclc = ((CountryListAdapter.ViewHolder)view.getTag()).ccLc;

                // Ignore headline click

                if (Integer.MIN_VALUE != cclc) {
                    loadFrameLoader(cclc);
                }
            }
        });

        scrollView.getView4().addView(countryListOtherView);
    }

    @Override
    public void onBackPressed() {
        // At page 0 there is nothing to step back from, so the default back handling runs.
        // Otherwise the target page is one less, and each adapter whose level lies at or beyond
        // the target loses its selection. Example: from page 2, newView is 1, so the country and
        // Other adapters are cleared and the region selection stays; from page 1, newView is 0 and
        // all three are cleared.
        if(scrollView.getCurrentView() != 0){
            int newView = scrollView.getCurrentView() - 1;
            if (newView < 1) {
                regionListAdapter.setSelected(-1);
                regionListAdapter.notifyDataSetChanged();
            }
            if (newView < 2) {
                countryListAdapter.setSelectedIndex(-1);
                countryListAdapter.notifyDataSetChanged();
            }

            if (newView < 3) {
                otherCountryListAdapter.setSelectedIndex(-1);
                otherCountryListAdapter.notifyDataSetChanged();
            }

            // The scroll comes after the adapters are reset, so the rows are already redrawn
            // without selection.
            scrollView.scrollToView(newView);

        }else {
            super.onBackPressed();
        }
    }


}
