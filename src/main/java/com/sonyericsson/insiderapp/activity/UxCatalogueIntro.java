/*
 * Shows the catalogue's intro screen: a header with the intro image and text, followed by five
 * fixed rows for the watch, listen, create, play and connect categories. Tapping a row opens the
 * matching category activity with a fade. On tablets the headline and copy go into views of the
 * activity and the list header holds only the image. On phones the image, headline and copy all go
 * into the list header. listView comes from UxCatalogueBase, and onDestroy releases its image
 * cache adapter.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.UXIntroListAdapter;
import com.sonyericsson.insiderapp.adapter.UXIntroListAdapter.UxIntroItem;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class UxCatalogueIntro extends UxCatalogueBase {
    private static final String TAG = LogHelper.createTag(UxCatalogueIntro.class);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // No category tab is active on this screen, so the active-tab line is always hidden. The
        // shadow is hidden only on phones.
        findViewById(R.id.ux_catalogue_tabbar_active_line).setVisibility(View.GONE);
        if (!AbstractActivity.isTablet(getApplicationContext())) {
            findViewById(R.id.ux_catalogue_tabbar_active_shadow).setVisibility(View.GONE);
        }

        final UxCatalogueStrings uxcatalogue = GlobalContext.INSTANCE.getUxcatalogue();

        // Tablet layout: the headline and copy fill views in the activity, and the list header
        // carries only the intro image.
        if (AbstractActivity.isTablet(getApplicationContext())) {
            ImageView bg = (ImageView)findViewById(R.id.ux_main_tablet_bg);
            bg.setImageDrawable(getResources().getDrawable(R.drawable.ux_main_tablet_bg));

            TextView subheadline = (TextView)findViewById(R.id.ux_main_subheadline);
            subheadline.setText(uxcatalogue.intro.headline);

            TextView copy = (TextView)findViewById(R.id.ux_main_copy);
            copy.setText(uxcatalogue.intro.copy);

            View header = getLayoutInflater().inflate(
                    R.layout.ux_tab_header, null);
            FileManager.setImageView(getApplicationContext(),
                    (ImageView)header.findViewById(R.id.ux_tab_header_image),
                    uxcatalogue.intro.img);
            listView.addHeaderView(header);
        } else {
            // Phone layout: the list header carries the intro image, headline and copy, styled
            // through FontUtil.
            View header = getLayoutInflater().inflate(
                    R.layout.ux_catalogue_intro_header, null);
            FileManager.setImageView(getApplicationContext(),
                    (ImageView)header
                            .findViewById(R.id.ux_catalogue_intro_image),
                    uxcatalogue.intro.img);

            TextView headline = (TextView)header
                    .findViewById(R.id.ux_catalogue_intro_headline);
            headline.setText(uxcatalogue.intro.headline);
            FontUtil.styleView(headline);

            TextView text = (TextView)header
                    .findViewById(R.id.ux_catalogue_intro_text);
            text.setText(uxcatalogue.intro.copy);
            FontUtil.styleView(text);

            listView.addHeaderView(header);
        }

        // The row order here must match the position switch in the click listener below. The
        // header takes position 0, so these rows sit at positions 1 to 5.
        List<UxIntroItem> items = new ArrayList<UxIntroItem>();

        UxIntroItem watchitem = new UxIntroItem();
        watchitem.headline = uxcatalogue.watch.list.headline;
        watchitem.text = uxcatalogue.watch.list.copy;
        watchitem.iconcolor = uxcatalogue.watch.color;
        watchitem.icontext = uxcatalogue.watch.title;
        items.add(watchitem);

        UxIntroItem listenitem = new UxIntroItem();
        listenitem.headline = uxcatalogue.listen.list.headline;
        listenitem.text = uxcatalogue.listen.list.copy;
        listenitem.iconcolor = uxcatalogue.listen.color;
        listenitem.icontext = uxcatalogue.listen.title;
        items.add(listenitem);

        UxIntroItem createitem = new UxIntroItem();
        createitem.headline = uxcatalogue.create.list.headline;
        createitem.text = uxcatalogue.create.list.copy;
        createitem.iconcolor = uxcatalogue.create.color;
        createitem.icontext = uxcatalogue.create.title;
        items.add(createitem);

        UxIntroItem playitem = new UxIntroItem();
        playitem.headline = uxcatalogue.play.list.headline;
        playitem.text = uxcatalogue.play.list.copy;
        playitem.iconcolor = uxcatalogue.play.color;
        playitem.icontext = uxcatalogue.play.title;
        items.add(playitem);

        UxIntroItem connectitem = new UxIntroItem();
        connectitem.headline = uxcatalogue.connect.list.headline;
        connectitem.text = uxcatalogue.connect.list.copy;
        connectitem.iconcolor = uxcatalogue.connect.color;
        connectitem.icontext = uxcatalogue.connect.title;
        items.add(connectitem);

        UXIntroListAdapter up = new UXIntroListAdapter(items,
                getApplicationContext());
        listView.setAdapter(up);
        // The one-pixel drawable replaces the list's default selection highlight.
        listView.setSelector(getResources().getDrawable(R.drawable.pixel));

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                // Positions 1 to 5 map to the five category screens. Any other position, such as a
                // tap on the header at 0, falls back to the watch category.
                Class<? extends UxCatalogueBase> c = UxCatalogueCategoryWatch.class;
                switch (position) {
                    case 1:
                        c = UxCatalogueCategoryWatch.class;
                        break;

                    case 2:
                        c = UxCatalogueCategoryListen.class;
                        break;

                    case 3:
                        c = UxCatalogueCategoryCreate.class;
                        break;

                    case 4:
                        c = UxCatalogueCategoryPlay.class;
                        break;

                    case 5:
                        c = UxCatalogueCategoryConnect.class;
                        break;
                }

                final Intent intent = new Intent(getApplicationContext(), c);
                startActivity(intent);
                overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
            }
        });
    }

    /**
     * No right-side headline is shown on the intro screen.
     */
    @Override
    protected String getRightSideHeadline() {
        return "";
    }

    @Override
    int getRightsideBg() {
        return R.drawable.connect_back;
    }

    @Override
    public void onDestroy() {
        // listView may be null here. When it is set, the image cache adapter is released and
        // detached before the activity goes away.
        if (listView != null) {
            AbstractImageCacheAdapter.releaseFrom(listView.getAdapter());
            listView.setAdapter(null);
        }
        super.onDestroy();
    }

    /**
     * Returns -1 instead of a view id, in line with the active tab line being hidden in onCreate.
     */
    protected int getSelectedTabTextViewId() {
        return -1;
    }
}
