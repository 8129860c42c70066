/*
 * Binds the category screen to the create category of the shared catalogue and supplies its tab
 * ids, right-side background and tracking function. After the base setup, onCreate sets the main
 * headline to the category title if that view exists in the current layout.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

public class UxCatalogueCategoryCreate extends UxCatalogueCategory{
	private static final String TAG = LogHelper.createTag(UxCatalogueCategoryCreate.class);

	@Override
	int getRightsideBg() {
		return R.drawable.create_back;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The base setup must run first; the headline lookup may return null, so it is checked.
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
		return R.id.ux_catalogue_tab_create_active;
	}

	@Override
	UxCatalogueStrings.Category getCategory() {
		return GlobalContext.INSTANCE.getUxcatalogue().create;
	}
	
	/**
	 * Second tab view that the base onCreate hides alongside the selected tab's view.
	 */
	@Override
	int getSelectedTabTextViewPixelId() {
		return R.id.ux_catalogue_tab_create_active_p;
	}

	@Override
    protected TrackingUtil.Function getTrackingFunctionName() {
        return TrackingUtil.Function.UX_CATALOGUE_CREATE;
    }

}
