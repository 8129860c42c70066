/*
 * Shows the user's products as a horizontal image gallery, with a toggle to a list screen and an
 * edit mode for managing downloads. onCreate resets stored flags, wires the views and listeners,
 * then starts LoadGalleryTask. That task builds one PhoneGalleryItem per product off the UI
 * thread, then on completion sizes the items, creates the adapter and fades the gallery in.
 * loadGalleryItems decodes each product image, puts the bitmap into the shared ImageCache and
 * records a scaled size, and onDestroy clears that cache. animateUp and animateDown slide the edit
 * panel in and out and switch the adapter's edit mode, and reloadUiData rebuilds the items when
 * products change.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Adapter;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.ImageCache;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.adapter.AbstractImageCacheAdapter;
import com.sonyericsson.insiderapp.adapter.OnPhoneDownloadClickListener;
import com.sonyericsson.insiderapp.adapter.PhoneGalleryAdapterNew;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.utils.PixelCalculator;
import com.sonyericsson.insiderapp.utils.ProductUtil;
import com.sonyericsson.insiderapp.view.OnMoveListener;
import com.sonyericsson.insiderapp.view.TriangleView;

import it.sephiroth.android.library.widget.AdapterView;
import it.sephiroth.android.library.widget.HListView;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhonesNew extends PhonesBase {

    /**
     * Intent extra set to true when this screen, running with the tablets flag, opens PhonesList.
     */
    protected static final String EXTRA_TABLET = "extra_tablet";

    /**
     * Created by LoadGalleryTask.onPostExecute, or by reloadUiData if that runs first; once it
     * exists, reloadUiData only swaps its items.
     */
    public PhoneGalleryAdapterNew galleryAdpater;

    private HListView phoneGallery;

    /**
     * Replaced with a new list on each loadGalleryItems call, with one entry per product in
     * allProducts, in the same order.
     */
    private ArrayList<PhoneGalleryAdapterNew.PhoneGalleryItem> phoneItems;

    private TextView headline;

    private View phonesMainView;

    /**
     * Receives the gallery's horizontal position from the move listener, so it follows the gallery
     * as it scrolls.
     */
    private TriangleView triangleView1;

    /**
     * Guards the switch to the list screen. It is true from onCreate until LoadGalleryTask
     * finishes, and is set again on the first tap of the list button, so repeated taps start only
     * one PhonesList.
     */
    private boolean isLoading;

    private View phonesToggle;

    /**
     * Item margin in pixels passed to the adapter; only LoadGalleryTask.onPostExecute assigns it,
     * so it is 0 until then.
     */
    public int margin;

    /**
     * Fixed item width in pixels passed to the adapter, or 0; it is only non-zero on a tablet
     * device once LoadGalleryTask has run.
     */
    public int viewWidth;

    @Override
    public int getContentView() {
        return R.layout.phones_new;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        /*
         * Reset the Amba and Incentive back flags, then set phone selection mode to list.
         */
        Preferences.saveBoolean("amba_back", false, getApplicationContext());
        Preferences.saveBoolean("incentive_back", false, getApplicationContext());
        // The mode is stored as LIST here and switched to GALLERY only when LoadGalleryTask
        // completes, so it reads GALLERY only after the gallery has loaded.
        Preferences.savePhoneSelectionMode(getApplicationContext(), Preferences.PhoneSelectionMode.LIST);

        headline = (TextView) findViewById(R.id.phones_headline);
        // The tablets flag picks between the tablet-choice headline and the phone product headline
        // from GlobalContext's string sets.
        if (tablets)
            headline.setText(GlobalContext.INSTANCE.getAddon3Strings().getTablet().getChoose());
        else
            headline.setText(GlobalContext.INSTANCE.getApplicationStrings().getPhones().getProduct().getHeadline());

        FontUtil.styleView(headline, FontUtil.FontType.TYPEWRITER);

        phoneGallery = (HListView) findViewById(R.id.phones_front_gallery);
        triangleView1 = (TriangleView) findViewById(R.id.triangleView1);
        phonesMainView = findViewById(R.id.phones_main_view);

        phonesToggle = findViewById(R.id.phones_buttons);

        /**
         * Set the phone gallery move listener.
         */
        phoneGallery.setMoveListener(new OnMoveListener() {

            @Override
            public void onHorizontalMove(int posX) {
                triangleView1.updateXPosition(posX);
            }

        });

        /**
         * Set the phone gallery on item click listener.
         */
        phoneGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
                // The adapter's ViewHolder, stored as the row's tag, supplies the clicked item and
                // its product key.
                final PhoneGalleryAdapterNew.ViewHolder holder = (PhoneGalleryAdapterNew.ViewHolder) view.getTag();
                // If the gallery is in edit mode, do nothing, just leave.
                if (!inEditMode) {
                    // Ignore phones that are currently downloading.
                    if (!holder.getItem().isDownloading) {
                        // A product that still needs a download opens the download dialog instead
                        // of its details.
                        if (holder.getItem().isHasDownload()) {
                            final String productKey = holder.getPhoneKey();
                            showDownloadDialog(productKey);
                        } else {
                            // If the phone has no download, fade out the gallery and open the details.
                            Animation anim = AnimationUtils.loadAnimation(PhonesNew.this, R.anim.gallery_fade_out);
                            // Fill-after keeps the faded-out state after the animation ends, so
                            // the gallery does not flash back before the next screen opens.
                            anim.setFillAfter(true);
                            anim.setAnimationListener(new Animation.AnimationListener() {
                                @Override
                                public void onAnimationStart(final Animation animation) {}

                                @Override
                                public void onAnimationRepeat(final Animation animation) {}

                                @Override
                                public void onAnimationEnd(final Animation animation) {
                                    // If the phone details screen was not opened, fade the gallery back in.
                                    boolean nextScreen = showDetailsScreenForPhone(holder.getPhoneKey());
                                    // showDetailsScreenForPhone reports whether it opened the
                                    // details. On false, the gallery fades back in and becomes
                                    // VISIBLE again so the screen is not left empty.
                                    if (!nextScreen) {
                                        Animation anim = AnimationUtils.loadAnimation(PhonesNew.this, R.anim.activity_fade_in);
                                        anim.setFillAfter(true);
                                        phoneGallery.startAnimation(anim);
                                        phoneGallery.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                            phoneGallery.startAnimation(anim);
                            // The gallery is set to GONE right after the fade starts, so it stays
                            // hidden once the fade ends unless the branch above restores it.
                            phoneGallery.setVisibility(View.GONE);
                        }
                    }
                }
            }
        });

        /**
         * The gallery button (left) consumes all touches, since the gallery is already shown.
         */
        final View phonesGalleryButton = findViewById(R.id.phones_button_left);
        phonesGalleryButton.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                // Returning true marks every touch as handled, so this button never reports a
                // click.
                return true;
            }
        });

        /**
         * Set the phones list button listener. (right)
         */
        View phonesListButton = findViewById(R.id.phones_button_right);
        phonesListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                if (!isLoading) {
                    isLoading = true;

                    // Go to the list screen.
                    Intent list = new Intent(getApplicationContext(), PhonesList.class);
                    if (tablets)
                        list.putExtra(EXTRA_TABLET, true);
                    // finish removes this screen so back does not return to the gallery.
                    // overridePendingTransition, called right after, replaces the default
                    // transition with the tab fades.
                    startActivity(list);
                    finish();
                    overridePendingTransition(R.anim.tab_fade_in, R.anim.tab_fade_out);
                }
            }
        });
        // Blocks the list button until LoadGalleryTask's onPostExecute clears the flag.
        isLoading = true;

        // With fewer than three products, both toggle buttons are hidden; for example, two
        // products show only the gallery with no way to switch.
        if (allProducts.size() < 3) {
            phonesListButton.setVisibility(View.GONE);
            phonesGalleryButton.setVisibility(View.GONE);
        }

        // doInBackground does not read the passed user; loadGalleryItems uses the currentUser
        // field directly.
        new LoadGalleryTask().execute2(currentUser);
    }

    @Override
    protected void onDestroy() {
        // Releases the bitmaps that loadGalleryItems stored in ImageCache under each product key.
        ImageCache.INSTANCE.clearProductCache();
        if (phoneGallery != null && phoneGallery.getAdapter() != null) {
            Adapter listAdapter = phoneGallery.getAdapter();
            ((AbstractImageCacheAdapter) listAdapter).onDestroy();
            phoneGallery.setAdapter(null);
        }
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
    void reloadUiData(final List<String> changedProducts) {
        // Looks the gallery up again and rebuilds every item on the calling thread before the
        // adapter is created or updated.
        phoneGallery = (HListView) findViewById(R.id.phones_front_gallery);
        loadGalleryItems();
        // A new adapter here takes the current viewWidth and margin, which are still 0 if
        // LoadGalleryTask has not finished.
        if (galleryAdpater == null) {
            galleryAdpater = new PhoneGalleryAdapterNew(phoneItems, getApplicationContext(), viewWidth, margin, tablets, new OnPhoneDownloadClickListener() {

                @Override
                public void onPhoneUpdateClick(final String productKey) {
                    showDownloadDialog(productKey);
                }

                @Override
                public void onPhoneDownloadClick(final String phoneKey) {
                    showDownloadDialog(phoneKey);
                }

                @Override
                public void onPhoneDeleteClick(final String phoneKey) {
                    deleteProduct(phoneKey);
                }

            });
            phoneGallery.setAdapter(galleryAdpater);
        } else {
            galleryAdpater.setItems(phoneItems);
            galleryAdpater.notifyDataSetChanged();
        }
    }

    private void loadGalleryItems() {
        phoneItems = new ArrayList<PhoneGalleryAdapterNew.PhoneGalleryItem>();
        for (Product product : allProducts) {
            PhoneGalleryAdapterNew.PhoneGalleryItem item = new PhoneGalleryAdapterNew.PhoneGalleryItem();
            String teaser = ProductUtil.getShortTeaserText(product, currentUser);
            String text = product.getName();
            String overlayImage = "";
            String mainImage = FileManager.getPhoneImageLarge(product.getProductKey(), getApplicationContext(), false);

            // The teaser text comes from the first state that matches, checked in this order:
            // downloading, inactive (needs a download), has an update, and otherwise the short
            // teaser. For example, an inactive product that is also in updateProducts gets the
            // downloads text and hasDownload, not the update flag.
            if (downloadingProducts.contains(product.getProductKey())) {
                item.isDownloading = true;
                item.setTeaserText(phonesStrings.phonesDownloading);
            } else if (!product.isActive()) {
                item.setHasDownload(true);
                item.setTeaserText(phonesStrings.phonesDownloads);
            } else if (updateProducts.contains(product.getProductKey())) {
                item.setHasUpdate(true);
                item.setTeaserText(phonesStrings.phonesUpdates);
            } else {
                item.setTeaserText(teaser);
            }

            // Inactive products use the alpha image path instead of the large product image, and
            // that path is the one decoded and cached below.
            if (!product.isActive()) {
                mainImage = FileManager.getAlphaImageLarge(product.getProductKey(), getApplicationContext());
            }
            item.setImageLeft(overlayImage);
            item.setImageRight(mainImage);
            item.setText(text);
            item.setPhoneKey(product.getProductKey());
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The relative image path is resolved to an absolute file path so that its existence
            // can be checked on disk.
            String phoneImage = FileManager.getAbsolutePath(getLayoutInflater().getContext(), mainImage);
            // If the image does not exist, fall back to the offline image
            boolean offline = false;
            if (!new File(phoneImage).exists()) {
                // Falls back to the offline variant of the same file, for example .../x.png
                // becomes .../x_offline.png, and marks the item so it is scaled differently.
                phoneImage = phoneImage.replaceAll(".png", "_offline.png");
                offline = true;
            }
            // The default options still fill outWidth and outHeight on a successful decode, and
            // those values drive the size calculations below.
            Bitmap mainImageBitmap = BitmapFactory.decodeFile(phoneImage, options);
            // If no file decodes, the item uses the spacer drawable. inJustDecodeBounds reads only
            // its size without building a bitmap, and that size is scaled by phone density over
            // 320; for example, a height of 400 at density 240 gives 300.
            if (mainImageBitmap == null) {
                BitmapFactory.Options optionsPlaceHolder = new BitmapFactory.Options();
                optionsPlaceHolder.inJustDecodeBounds = true;
                BitmapFactory.decodeResource(getResources(), R.drawable.spacer_phone, optionsPlaceHolder);
                item.setUseSpacerImage(true);
                item.setHeight(Math.round(optionsPlaceHolder.outHeight * (GlobalContext.INSTANCE.getPhoneDensity() / 320.0f)));
                item.setWidth(Math.round(optionsPlaceHolder.outWidth * (GlobalContext.INSTANCE.getPhoneDensity() / 320.0f)));
            } else {
                // The bitmap is cached under the product key, and onDestroy clears that cache.
                ImageCache.INSTANCE.putProductBitmap(product.getProductKey(), mainImageBitmap);
                // Offline images are scaled against 320 like the spacer, while downloaded images
                // use the server image density. For example, 600 px at phone density 320 and
                // server density 480 gives 400.
                if (offline) {
                    item.setHeight(Math.round(options.outHeight * (GlobalContext.INSTANCE.getPhoneDensity() / 320.0f)));
                    item.setWidth(Math.round(options.outWidth * (GlobalContext.INSTANCE.getPhoneDensity() / 320.0f)));
                } else {
                    item.setHeight(Math.round(options.outHeight * (GlobalContext.INSTANCE.getPhoneDensity() / (float) GlobalContext.INSTANCE.getServerImageDensity(getApplicationContext()))));
                    item.setWidth(Math.round(options.outWidth * (GlobalContext.INSTANCE.getPhoneDensity() / (float) GlobalContext.INSTANCE.getServerImageDensity(getApplicationContext()))));
                }
            }
            phoneItems.add(item);
        }
    }

    @Override
    public void animateUp() {
        // The base class runs its part first, then this screen's own views are animated.
        super.animateUp();

        AnimatorSet animatorSet = new AnimatorSet();
        // The edit panel rises from 70 dp below into place while the main view moves 70 dp up. At
        // the same time, the headline, toggle and edit button fade out, all over 200 ms.
        animatorSet.playTogether(ObjectAnimator.ofFloat(phonesEditView, "translationY",
                PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70), 0), 
                ObjectAnimator.ofFloat(phonesMainView, "translationY", 0, (PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70) * (-1))), 
                ObjectAnimator.ofFloat(headline, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(phonesToggle, "alpha", 1f, 0f),
                ObjectAnimator.ofFloat(phonesEditButton, "alpha", 1f, 0f));
        animatorSet.setInterpolator(new MVAccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The panel is made visible at the start so that it can be seen sliding in.
                phonesEditView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                ((PhoneGalleryAdapterNew) phoneGallery.getAdapter()).inEditMode = true;
                ((PhoneGalleryAdapterNew) phoneGallery.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        animatorSet.setDuration(200).start();
    }

    @Override
    public void animateDown() {
        super.animateDown();

        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(ObjectAnimator.ofFloat(phonesEditView, "translationY", 0, PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70)), 
                ObjectAnimator.ofFloat(phonesMainView, "translationY", (PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 70) * (-1)), 0), 
                ObjectAnimator.ofFloat(headline, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(phonesToggle, "alpha", 0f, 1f),
                ObjectAnimator.ofFloat(phonesEditButton, "alpha", 0f, 1f));
        animatorSet.setInterpolator(new MVAccelerateDecelerateInterpolator());
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                ((PhoneGalleryAdapterNew) phoneGallery.getAdapter()).inEditMode = false;
                ((PhoneGalleryAdapterNew) phoneGallery.getAdapter()).notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                phonesEditView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {}
        });
        animatorSet.setDuration(200).start();
    }

    /**
     * Loads the gallery items in the background, then sets up the gallery adapter unless the activity is finishing.
     */
    class LoadGalleryTask extends MyAsyncTask<User, Integer, Void> {

        @Override
        protected Void doInBackground(final User... params) {
            // Skips building the items if the activity has begun finishing before the task runs.
            if (!isFinishing()) {
                loadGalleryItems();
            }
            return null;
        }

        @Override
        protected void onPostExecute(final Void result) {
            // The adapter is only built while the activity is alive, but the GALLERY mode is saved
            // and isLoading is cleared either way.
            if (!isFinishing()) {
                Animation anim = AnimationUtils.loadAnimation(PhonesNew.this, R.anim.phones_gallery_fade_in);
                anim.setFillAfter(true);

                /**
                 * In case of tablet, we set the width for each image based on how many phones are available.
                 */
                viewWidth = 0;
                margin = 0;
                // This checks the device type, not the tablets flag. The width is screen width
                // over a factor: with 1280 px, one item gets 1280, two get 640 and three or more
                // get 512.
                if (isTablet(getApplicationContext())) {
                    float factor = 2.5f;
                    if (phoneItems.size() == 1)
                        factor = 1f;
                    else if (phoneItems.size() == 2) factor = 2;
                    viewWidth = (int) (getResources().getDisplayMetrics().widthPixels / factor);
                    // If the phone gallery is on the tablets, we add margins (left and right).
                    if (phoneItems.size() > 1 && tablets) {
                        margin = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 50);
                        viewWidth = 0;
                    }
                } else {
                    // On non-tablet devices, the items get a 50 dp margin and no fixed width.
                    margin = PixelCalculator.getPixelForDisplayPoints(getApplicationContext(), 50);
                }

                galleryAdpater = new PhoneGalleryAdapterNew(phoneItems, getApplicationContext(), viewWidth, margin, tablets, new OnPhoneDownloadClickListener() {

                    @Override
                    public void onPhoneUpdateClick(final String productKey) {
                        showDownloadDialog(productKey);
                    }

                    @Override
                    public void onPhoneDownloadClick(final String phoneKey) {
                        showDownloadDialog(phoneKey);
                    }

                    @Override
                    public void onPhoneDeleteClick(final String phoneKey) {
                        deleteProduct(phoneKey);
                    }

                });
                phoneGallery.setAdapter(galleryAdpater);
                phoneGallery.setVisibility(View.VISIBLE);
                phoneGallery.startAnimation(anim);
            }
            Preferences.savePhoneSelectionMode(getApplicationContext(), Preferences.PhoneSelectionMode.GALLERY);
            isLoading = false;
        }
    }

    /**
     * Wraps a list of ready-made views. Each position returns its stored view, and the item id
     * equals the position.
     */
    public class ViewAdapter extends BaseAdapter {

        private List<View> views;

        public ViewAdapter(final Context context, final List<View> views) {
            this.views = views;
        }

        @Override
        public int getCount() {
            return views.size();
        }

        @Override
        public View getItem(final int position) {
            return views.get(position);
        }

        @Override
        public long getItemId(final int position) {
            return position;
        }

        @Override
        public View getView(final int position, final View convertView, final ViewGroup parent) {
            // Ignores convertView and returns the stored instance, so a position always shows the
            // same view object.
            return getItem(position);
        }
    }

}
