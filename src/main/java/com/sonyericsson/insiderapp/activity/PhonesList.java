/*
 * Shows the products as a scrolling list, building one row item per product from state not
 * declared here (allProducts, downloadingProducts, updateProducts, phonesStrings) and handing the
 * rows to a phone or tablet adapter chosen by device type. Row taps and the adapter's download,
 * update and delete callbacks route product keys to showDownloadDialog, showDetailsScreenForPhone
 * or deleteProduct. reloadUiData rebuilds the rows and pushes them into whichever adapter is set.
 * animateUp and animateDown slide the header, list and edit panel together and switch the
 * adapter's inEditMode; animateDown reuses the header height that animateUp measures, so it relies
 * on animateUp having run first.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.OnPhoneClickListener;
import com.sonyericsson.insiderapp.adapter.OnPhoneDownloadClickListener;
import com.sonyericsson.insiderapp.adapter.PhoneListAdapter;
import com.sonyericsson.insiderapp.adapter.TabPhoneListAdapter;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.utils.PixelCalculator;
import com.sonyericsson.insiderapp.utils.ProductUtil;

import java.util.ArrayList;
import java.util.List;

public class PhonesList extends PhonesBase {

    /**
     * Replaced with a new list on every loadListItems call; reloadUiData must pass the new
     * reference to the adapter, because the adapter was built with the old one.
     */
    private ArrayList<PhoneListAdapter.PhoneListItem> phoneItems;
    private ListView list;
    /**
     * Stops repeated gallery taps from starting PhonesNew more than once; set to true on the first
     * tap.
     */
    protected boolean isLoading;
    /**
     * Measured in animateUp and reused in animateDown; it stays 0 until animateUp has run, so an
     * earlier animateDown would not move the header.
     */
    private int headerHeight;
    private View header;
    /**
     * Measured in animateUp and used for the list's negative bottom margin while the edit panel is
     * shown.
     */
    private int listFooterHeight;

    @Override
    public int getContentView() {
        return R.layout.phones_list;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Both stored flags are reset to false each time this screen is created.
        Preferences.saveBoolean("amba_back", false, getApplicationContext());
        Preferences.saveBoolean("incentive_back", false, getApplicationContext());
        TextView headline = (TextView)findViewById(R.id.phones_list_header_text);
        // The tablets flag chooses which headline text is shown; the adapter choice below uses
        // isTablet instead.
        if(tablets) {
            headline.setText(GlobalContext.INSTANCE.getAddon3Strings().getTablet().getChoose());
        } else {
            headline.setText(GlobalContext.INSTANCE.getApplicationStrings().getPhones().getProduct().getHeadline());
        }
        FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);
        // Halves the vertical padding when the country is not typewriter-styled; the int cast
        // truncates, so a top padding of 15 px becomes 7.
        if (!GlobalContext.INSTANCE.getCountry().isTypewriter()) {
            headline.setPadding(headline.getPaddingLeft(),
                    (int)(headline.getPaddingTop() * 0.5),
                    headline.getPaddingRight(),
                    (int)(headline.getPaddingBottom() * 0.5));
        }
        list = (ListView)findViewById(R.id.phones_list_listview);
        // The rows must exist before either adapter is built below, since both adapters are
        // constructed with phoneItems.
        loadListItems();

        View galleryButton = findViewById(R.id.phones_list_button_left);
        galleryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if(!isLoading) {
                    isLoading = true;
                    Intent i = new Intent(getApplicationContext(), PhonesNew.class);
                    if(tablets) {
                        i.putExtra("extra_tablet", true);
                    }
                    startActivity(i);
                    // Finishing means the list screen does not remain behind the gallery; the fade
                    // transition is applied after startActivity and finish.
                    finish();
                    overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                }
            }
        });
        View listButton = findViewById(R.id.phones_list_button_right);
        // The list button is the current mode; swallow its touches.
        listButton.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        // Tablets get TabPhoneListAdapter with its own row-click callback; phones get
        // PhoneListAdapter and rely on the list's item click listener further down.
        if(isTablet(getApplicationContext())) {
            TabPhoneListAdapter adapter = new TabPhoneListAdapter(phoneItems, getApplicationContext(), new OnPhoneClickListener() {

                @Override
                public void onPhoneClick(PhoneListAdapter.PhoneListItem item) {
                    // In edit mode only rows with a download or update open the dialog, and other
                    // rows ignore the tap. Outside edit mode, rows that need a download open the
                    // dialog and all others, including rows with only an update, open the details
                    // screen.
                    if (inEditMode) {
                        if (item.hasDownload || item.hasUpdate) {
                            String productKey = item.getPhoneKey();
                            showDownloadDialog(productKey);
                        }
                    } else {

                        String productKey = item.getPhoneKey();
                        if(item.hasDownload)
                            showDownloadDialog(productKey);
                        else
                            showDetailsScreenForPhone(productKey);
                    }
                }

            }, new OnPhoneDownloadClickListener() {

                // The update and download buttons both open the same dialog for the product key;
                // delete goes straight to deleteProduct.
                @Override
                public void onPhoneUpdateClick(String phoneKey) {
                    showDownloadDialog(phoneKey);
                }

                @Override
                public void onPhoneDownloadClick(String phoneKey) {
                    showDownloadDialog(phoneKey);
                }

                @Override
                public void onPhoneDeleteClick(String phoneKey) {
                    deleteProduct(phoneKey);
                }
            });
            list.setAdapter(adapter);
        } else {
            PhoneListAdapter adapter = new PhoneListAdapter(phoneItems, getApplicationContext(), new OnPhoneDownloadClickListener() {

                // These are the same three callbacks as the tablet adapter's, without a row-click
                // callback.
                @Override
                public void onPhoneUpdateClick(String phoneKey) {
                    showDownloadDialog(phoneKey);
                }

                @Override
                public void onPhoneDownloadClick(String phoneKey) {
                    showDownloadDialog(phoneKey);
                }

                @Override
                public void onPhoneDeleteClick(String phoneKey) {
                    deleteProduct(phoneKey);
                }
            });
            list.setAdapter(adapter);
        }
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                    long id) {
                // The row's tag is cast to the phone adapter's ViewHolder whichever adapter is
                // set; the edit-mode rules match the tablet row-click callback above.
                PhoneListAdapter.ViewHolder holder = (PhoneListAdapter.ViewHolder)view.getTag();
                if(inEditMode) {
                    if(holder.getItem().hasDownload || holder.getItem().hasUpdate)
                        {
                        String productKey = holder.getPhoneKey();
                        showDownloadDialog(productKey);
                        }
                    } else {
                        String productKey = holder.getPhoneKey();
                        if(holder.getItem().hasDownload)
                            showDownloadDialog(productKey);
                        else
                            showDetailsScreenForPhone(productKey);
                    }

            }
        });
        // Stores list mode as the current phone selection mode.
        Preferences.savePhoneSelectionMode(getApplicationContext(), Preferences.PhoneSelectionMode.LIST);
        // Cleared once setup is done so the gallery button can respond.
        isLoading = false;
    }

    private void loadListItems() {
        phoneItems = new ArrayList<PhoneListAdapter.PhoneListItem>();
        // The teaser follows a priority order: downloading, then inactive, then update. For
        // example, an inactive product that is also downloading gets the downloading teaser and
        // isDownloading, but not hasDownload.
        for (Product product : allProducts) {
            String teaser = ProductUtil.getShortTeaserText(product, currentUser);

            String name = product.getName();
            PhoneListAdapter.PhoneListItem item = new PhoneListAdapter.PhoneListItem();
            String iconPath = FileManager.getPhoneImageSmall(product.getProductKey(), getApplicationContext(), false);
            if (downloadingProducts.contains(product.getProductKey())) {
                item.isDownloading = true;
                teaser = phonesStrings.phonesDownloading;
            } else if(!product.isActive()) {
                teaser = phonesStrings.phonesDownloads;
                item.hasDownload = true;
            } else if(updateProducts.contains(product.getProductKey())) {
                teaser = phonesStrings.phonesUpdates;
                item.hasUpdate = true;
            }
            // This check does not depend on the branch above, so an inactive product shows the
            // alpha icon even while it is downloading.
            if(!product.isActive()) {
                iconPath = FileManager.getAlphaImageSmall(product.getProductKey(), getApplicationContext());
            }
            item.setTeaserText(teaser);
            item.setIconPath(iconPath);
            item.setText(name);
            item.setPhoneKey(product.getProductKey());
            phoneItems.add(item);
        }
    }

    @Override
    protected void onDestroy() {
        // Detaches the adapter before the activity is torn down.
        if(list != null && list.getAdapter() != null)
            list.setAdapter(null);
        super.onDestroy();
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    @Override
    void reloadUiData(List<String> changedProducts) {
        // changedProducts is not used; every row is rebuilt. Any adapter that is not a
        // PhoneListAdapter is cast to TabPhoneListAdapter.
        loadListItems();
        if(list.getAdapter() instanceof PhoneListAdapter) {
            ((PhoneListAdapter)list.getAdapter()).setItems(phoneItems);
            ((PhoneListAdapter)list.getAdapter()).notifyDataSetChanged();
        } else {
            ((TabPhoneListAdapter)list.getAdapter()).updateItems(phoneItems);
            ((TabPhoneListAdapter)list.getAdapter()).notifyDataSetChanged();
        }
    }

    @Override
    public void animateUp() {
        super.animateUp();
        AnimatorSet set = new AnimatorSet();
        header = findViewById(R.id.phones_list_header_frame);
        // Heights are read when the animation starts, so the views must already be laid out;
        // before layout getHeight returns 0.
        headerHeight = header.getHeight();
        View listFooter = findViewById(R.id.phones_list_listview_footer);
        listFooterHeight = listFooter.getHeight();
        // On phones the list rises by the header's height to take its place; on tablets it rises
        // by a fixed 70 display points converted to pixels.
        int listAnimHeight = headerHeight;
        if(isTablet(getApplicationContext())) {
            listAnimHeight = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70);
        }
        // The edit panel rises from 70 display points below into place while the header slides up
        // by its own height and the list rises by listAnimHeight.
        set.playTogether(
                ObjectAnimator.ofFloat(
                        phonesEditView,
                        "translationY",
                        PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70), 0),
                        ObjectAnimator.ofFloat(
                                header,
                                "translationY",
                                0,
                                headerHeight * -1),
                        ObjectAnimator.ofFloat(
                                list,
                                "translationY",
                                0,
                                listAnimHeight * -1)
             );
        set.setInterpolator(new MVAccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                phonesEditView.setVisibility(View.VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
                // A negative bottom margin lets the list reach past its parent's bottom edge; a
                // footer 100 px high gives a margin of -170.
                layoutParams.bottomMargin = (listFooterHeight + 70) * -1;
                list.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Edit mode turns on only after the slide ends, and notifyDataSetChanged redraws
                // the rows in that state.
                if(list.getAdapter() instanceof PhoneListAdapter) {
                    ((PhoneListAdapter)list.getAdapter()).inEditMode = true;
                    ((PhoneListAdapter)list.getAdapter()).notifyDataSetChanged();
                } else {
                    ((TabPhoneListAdapter)list.getAdapter()).inEditMode = true;
                    ((TabPhoneListAdapter)list.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });
        // All three animations run together for 200 ms.
        set.setDuration(200).start();
    }

    @Override
    public void animateDown() {
        super.animateDown();
        // Uses the headerHeight stored by animateUp, so the header and list return from exactly
        // where animateUp left them.
        int listAnimHeight = headerHeight;
        if(isTablet(getApplicationContext())) {
            listAnimHeight = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70);
        }
        AnimatorSet set = new AnimatorSet();
        // The edit panel drops 70 display points, and the header and list return to zero
        // translation.
        set.playTogether( 
                ObjectAnimator.ofFloat(
                        phonesEditView,
                        "translationY",
                        0,
                        PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70)),
                        ObjectAnimator.ofFloat(header, "translationY", headerHeight * -1, 0),
                        ObjectAnimator.ofFloat(list, "translationY", listAnimHeight * -1, 0));
        set.setInterpolator(new MVAccelerateDecelerateInterpolator());
        set.addListener(new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // Edit mode turns off as the slide starts, the reverse of animateUp, which turns
                // it on at the end.
                if(list.getAdapter() instanceof PhoneListAdapter) {
                    ((PhoneListAdapter)list.getAdapter()).inEditMode = false;
                    ((PhoneListAdapter)list.getAdapter()).notifyDataSetChanged();
                } else {
                    ((TabPhoneListAdapter)list.getAdapter()).inEditMode = false;
                    ((TabPhoneListAdapter)list.getAdapter()).notifyDataSetChanged();
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // Hides the edit panel and restores the list's bottom margin, undoing what
                // animateUp's start callback set.
                phonesEditView.setVisibility(View.GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) list.getLayoutParams();
                layoutParams.bottomMargin = 0;
                list.setLayoutParams(layoutParams);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }
        });

        set.setDuration(200).start();
    }

}
