/*
 * Binds the category screen to the listen category of the shared catalogue and supplies the ids of
 * both selected-tab views to hide, the right-side background drawable and the tracking function.
 * onCreate adds the category title to the main headline only when the layout provides that view.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

public class UxCatalogueCategoryListen extends UxCatalogueCategory{
	private static final String TAG = LogHelper.createTag(UxCatalogueCategoryListen.class);

	@Override
	int getRightsideBg() {
		return R.drawable.listen_back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Runs the shared list and header setup before the optional headline, which may be absent
		// from the layout.
		super.onCreate(savedInstanceState);
        TextView headline = (TextView) findViewById(R.id.ux_main_headline);
        if(headline != null) {
            headline.setText(getCategory().title);
        }
	}
	
    @Override
    protected String getRightSideHeadline() {
        return "";
    }

	@Override
	protected int getSelectedTabTextViewId() {
		return R.id.ux_catalogue_tab_listen_active;
	}

	/**
	 * Second tab view hidden by the base onCreate; a missing view is skipped there.
	 */
	@Override
	protected int getSelectedTabTextViewPixelId() {
		return R.id.ux_catalogue_tab_listen_active_p;
	}
	
	@Override
	UxCatalogueStrings.Category getCategory() {
		return GlobalContext.INSTANCE.getUxcatalogue().listen;
	}

	@Override
    protected TrackingUtil.Function getTrackingFunctionName() {
        return TrackingUtil.Function.UX_CATALOGUE_LISTEN;
    }
}
