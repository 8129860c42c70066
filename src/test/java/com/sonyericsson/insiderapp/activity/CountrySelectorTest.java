/*
 * Checks the country choice on first start in two layouts. On a phone the regions and countries
 * are two lists; on a tablet the regions, countries and the "Other" countries are pages of one
 * HorizontalScrollView. The result is read back from the current user of InsiderContentAdpater,
 * whose ccLc value is 101 after choosing Sweden and 120 after choosing Israel.
 */
package com.sonyericsson.insiderapp.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.sonyericsson.insiderapp.AppDriver;
import com.sonyericsson.insiderapp.InsiderTestRunner;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import android.widget.AdapterView;

import com.sonyericsson.insiderapp.view.HorizontalScrollView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;

import stubserver.BackEnd;

@RunWith(InsiderTestRunner.class)
public class CountrySelectorTest {

    /** The first start lists the stand-in's regions and countries; the choice is saved. */
    @Test
    public void chooseRegionAndCountry() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        assertTrue(app.start() instanceof CountrySelector);
        // The region rows also serve as the assertion message, so a failure prints what the list
        // held.
        assertTrue(app.rows(R.id.country_selector_region_list).toString(),
                app.rows(R.id.country_selector_region_list).get(0).contains("Europe"));
        app.clickRow(R.id.country_selector_region_list, "Europe");
        assertTrue(app.rows(R.id.country_selector_country_list).toString().contains("Sweden"));
        app.clickRow(R.id.country_selector_country_list, "Sweden");
        // The choice is already stored when the click returns, and the screen log shows the app
        // moving on to FrameLoader.
        assertEquals(101, new InsiderContentAdpater(app.context()).getCurrentUser().getCcLc().intValue());
        assertTrue(app.shown.toString(), app.shown.stream().anyMatch(s -> s.startsWith("screen FrameLoader")));
    }

    /** On a tablet: regions, countries and the "Other" countries are pages of one scroller. */
    @Test
    @Config(qualifiers = "xlarge-land")
    public void chooseOtherCountryOnTablet() throws Exception {
        BackEnd.start();
        AppDriver app = new AppDriver(System.out);
        assertTrue(app.start() instanceof CountrySelectorTab);
        HorizontalScrollView pages = app.view(R.id.horizontalScrollView);
        // Each tablet page holds its own list under the same id, country_selector_list, so the
        // rows are reached through getView2, getView3 and getView4 instead of app.rows by id.
        app.clickRow((AdapterView<?>) pages.getView2().findViewById(R.id.country_selector_list), "Europe");
        AdapterView<?> countries = pages.getView3().findViewById(R.id.country_selector_list);
        assertTrue(AppDriver.rows(countries).toString(), AppDriver.rows(countries).toString().contains("Sweden"));
        // Israel is picked straight from the fourth page, without a region click for it.
        app.clickRow((AdapterView<?>) pages.getView4().findViewById(R.id.country_selector_list), "Israel");
        assertEquals(120, new InsiderContentAdpater(app.context()).getCurrentUser().getCcLc().intValue());
    }
}
