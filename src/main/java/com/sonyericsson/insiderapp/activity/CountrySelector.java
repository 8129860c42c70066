/*
 * Lets the user pick a region and then a country, and stores the chosen country code on the
 * current user before moving on to FrameLoader. onCreate loads the regions from
 * InsiderContentAdpater and fills the region list. A region click fills the country list for that
 * region and slides listViewSwitcher forward. Picking the dummy entry in a country list slides
 * listViewSwitcherOther forward to the list of the Other region. onBackPressed undoes these slides
 * one level at a time before leaving the activity, and every real country pick goes through
 * loadFrameLoader.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.CountryListAdapter;
import com.sonyericsson.insiderapp.adapter.RegionListAdapter;
import com.sonyericsson.insiderapp.font.CustomFont;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Region;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.List;

/**
 * The CountrySelector activity handle the countries list for each regions. It loads and displays
 * the right country in the country frame-loader.
 */
public class CountrySelector extends AbstractActivity {

    /**
     * Log tag, used by the debug message in onDestroy.
     */
    private static final String TAG = LogHelper.createTag(CountrySelector.class);

    /**
     * Shared by onCreate and the region click listener to read regions and countries;
     * loadFrameLoader creates its own instance.
     */
    private InsiderContentAdpater insiderContentAdpater;

    /**
     * Flips between the region list and the country list: showNext moves to the country list, and
     * showPrevious in onBackPressed moves back.
     */
    private ViewSwitcher listViewSwitcher;

    /**
     * Flips to the country list of the Other region when the dummy entry is picked; onBackPressed
     * checks this switcher first, so the deepest list is closed first.
     */
    private ViewSwitcher listViewSwitcherOther;

    private LayoutInflater layoutInfalter;

    private ListView regionList;

    private ListView countryList;

    private ListView countryListOther;

    /**
     * The region whose id is OTHER_REGION_ID, found in onCreate; it stays null if getAllRegions
     * returns no such region.
     */
    private Region otherRegion;

    /**
     * Row code of the dummy entry: a click on a row with this code switches to the Other list
     * instead of loading a country.
     */
    public static final int OTHER_REGION_DUMMY_CCLC = Integer.MAX_VALUE;

    /**
     * Row code for headline rows; the click handlers compare against Integer.MIN_VALUE, the same
     * value, and ignore such clicks.
     */
    public static final int OTHER_REGION_HEADLINE_CCLC = Integer.MIN_VALUE;

    /**
     * Region id treated as the Other region: it is searched for in onCreate, its countries fill
     * countryListOther, and it decides the adapter arguments on a region click.
     */
    public static final int OTHER_REGION_ID = 5;

    private static final int REQUEST_WRITE_STORAGE = 112;

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.insiderapp.activity.AbstractActivity#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.country_selector);

        layoutInfalter = getLayoutInflater();
        // Get the view switchers
        listViewSwitcher = (ViewSwitcher)findViewById(R.id.country_selector_list_switcher);
        listViewSwitcherOther = (ViewSwitcher)findViewById(
                R.id.country_selector_list_switcher_other);

        TextView listHeaderTextView = (TextView)findViewById(R.id.country_selector_list_header_text);
        listHeaderTextView.setTypeface(CustomFont.getInstance(getAssets()).getTypewirter());

        // Must be set before the region click listener runs, because that listener reads the
        // countries through this field.
        insiderContentAdpater = new InsiderContentAdpater(getApplicationContext());
        // Get all regions
        List<Region> regions = insiderContentAdpater.getAllRegions();

        // Get the "Other" region
        for (Region region : regions) {
            // The first region with id OTHER_REGION_ID wins, and the break ends the search there.
            if (region.getRegionId() == OTHER_REGION_ID) {
                otherRegion = region;
                break;
            }
        }
        // Setup the country list, listening to country clicks
        countryList = (ListView)findViewById(R.id.country_selector_country_list);
        // Each row's tag is a CountryListAdapter.ViewHolder, and its ccLc picks the action:
        // MIN_VALUE (headline) does nothing, OTHER_REGION_DUMMY_CCLC opens the Other list, and any
        // other value is passed to loadFrameLoader as the country code.
        countryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Load the selected country in the frame loader
                int cclc = ((CountryListAdapter.ViewHolder) view.getTag()).ccLc;

                // Headlines are ignored, the dummy entry opens the "Other" list
                if (Integer.MIN_VALUE != cclc) {

                    if (OTHER_REGION_DUMMY_CCLC != cclc) {
                        loadFrameLoader(cclc);
                    } else {
                        // If we are in the other region, just switch the view to the next
                        listViewSwitcherOther.setInAnimation(AnimationUtils.loadAnimation(
                                CountrySelector.this, R.anim.activity_right_to_left_in));
                        listViewSwitcherOther.setOutAnimation(AnimationUtils.loadAnimation(
                                CountrySelector.this, R.anim.activity_right_to_left_out));
                        // The right-to-left pair is set before each forward flip; onBackPressed
                        // sets the mirrored left-to-right pair before showPrevious, so the slide
                        // direction matches the way the user moves.
                        listViewSwitcherOther.showNext();
                    }
                }

            }
        });

        // Fill the <Other> country list with country data for the "Other" region
        countryListOther = (ListView)findViewById(R.id.country_selector_country_list_other);
        // Filled once here with the countries of region OTHER_REGION_ID, using the same arguments
        // the region click uses when the Other region itself is picked (no other region, flag
        // true).
        countryListOther.setAdapter(new CountryListAdapter(insiderContentAdpater
                .getCountriesForRegion(OTHER_REGION_ID),
                null, true, layoutInfalter));

        // Setup the <Other> country list, listening to country clicks
        countryListOther.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            // Clicks here only load a country or, for headline rows, do nothing; there is no
            // deeper list to open from this one.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Load the selected country in the frame loader
                int cclc = ((CountryListAdapter.ViewHolder) view.getTag()).ccLc;

                // Ignore headline click

                if (Integer.MIN_VALUE != cclc) {
                    loadFrameLoader(cclc);
                }
            }
        });

        // Setup the region list
        regionList = (ListView)findViewById(R.id.country_selector_region_list);
        // The adapter receives the full region list, the Other region included.
        regionList.setAdapter(new RegionListAdapter(regions,
                layoutInfalter));
        regionList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Get the id of the selected region
                int regionId = ((RegionListAdapter.ViewHolder) view.getTag()).regionId;

                // Get the countries for the selected region and adapt the list
                List<Country> countries = insiderContentAdpater.getCountriesForRegion(regionId);
                // A new adapter is built on every region click. Every region except Other is given
                // otherRegion, so its list can hold the dummy entry into the Other list; the Other
                // region gets null and the flag true. Example: regionId 2 gives (countries,
                // otherRegion, false), and regionId 5 gives (countries, null, true).
                countryList.setAdapter(new CountryListAdapter(countries,
                        (regionId != OTHER_REGION_ID) ? otherRegion : null,
                        regionId == OTHER_REGION_ID, layoutInfalter));

                // Switch to country view
                listViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(CountrySelector.this,
                        R.anim.activity_right_to_left_in));
                listViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(CountrySelector.this,
                        R.anim.activity_right_to_left_out));
                // After this, listViewSwitcher shows the country_selector_country_list_frame view,
                // which is what onBackPressed tests for to step back to the regions.
                listViewSwitcher.showNext();
            }
        });
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.insiderapp.activity.AbstractActivity#showOptionsMenu()
     */
    @Override
    protected boolean showOptionsMenu() {
        // Reports to AbstractActivity that this screen has no options menu.
        return false;
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        // Back steps out one level at a time. It first leaves the Other list (when its switcher
        // shows country_selector_country_list_frame_other), then the country list (when
        // listViewSwitcher shows country_selector_country_list_frame), and only from the region
        // list does the default back handling run.
        if (null != listViewSwitcherOther
                && R.id.country_selector_country_list_frame_other == listViewSwitcherOther
                        .getCurrentView().getId()) {
            listViewSwitcherOther.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.activity_left_to_right_in));
            listViewSwitcherOther.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.activity_left_to_right_out));
            listViewSwitcherOther.showPrevious();
        } else if (null != listViewSwitcherOther
                && R.id.country_selector_country_list_frame == listViewSwitcher.getCurrentView()
                        .getId()) {
            listViewSwitcher.setInAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.activity_left_to_right_in));
            listViewSwitcher.setOutAnimation(AnimationUtils.loadAnimation(this,
                    R.anim.activity_left_to_right_out));
            listViewSwitcher.showPrevious();
        } else {
            // The region list is showing, so the normal Activity back handling runs.
            super.onBackPressed();
        }
    }

    /*
     * (non-Javadoc)
     * @see android.app.Activity#onDestroy()
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.d(TAG, "onDestroy()");
    }

    /*
     * (non-Javadoc)
     * @see com.sonyericsson.insiderapp.activity.AbstractActivity#requiresExternalResourcesInitialized()
     */
    @Override
    protected boolean requiresExternalResourcesInitialized() {
        // Tells AbstractActivity that this screen does not require external resources to be
        // initialized; CreativeQuestion returns true here instead.
        return false;
    }

    /**
     * Loads the frame loader.
     *
     * @param cclc The selected cclc
     */
    protected void loadFrameLoader(int cclc) {
        // Called by the click handlers only after they have filtered out headline and dummy codes.
        // It writes cclc to the current user through updateUser, stores false for that user's
        // retailer-question and terms-accepted flags, and then opens FrameLoader with a
        // right-to-left transition.
        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(
                getApplicationContext());
        User currentUser = insiderContentAdpater.getCurrentUser();
        currentUser.setCcLc(cclc);
        insiderContentAdpater.updateUser(currentUser);
        // Both flags are written as false for this user once the country has changed.
        Preferences.saveRetailerQuestionAnswered(currentUser, getApplicationContext(), false);
        Preferences.saveTermsAccepted(currentUser, getApplicationContext(), false);
        startActivity(FrameLoader.class, ActivityAnimation.RIGHT_TO_LEFT);
    }

}
