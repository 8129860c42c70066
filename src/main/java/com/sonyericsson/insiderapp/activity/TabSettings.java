/*
 * Runs the tablet settings screen as a landscape activity with three panels side by side in a
 * horizontal scroll container: an image, a menu of settings rows and a ViewPager of settings
 * fragments. Tapping a menu row turns that row's function constant into a pager position and moves
 * the pager there. Swiping the pager reports back through onPageSelected. Both paths share
 * currentPagePosition, so each change first unhighlights the stored row and then highlights the
 * new one. Texts come from GlobalContext, and the options menu and back key open other activities
 * and finish this one.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.activity.AbstractActivity.ActivityAnimation;
import com.sonyericsson.insiderapp.activity.SettingsFunction.SettingsFragmentAdapter;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.assets.model.appframe.Menu;
import com.sonyericsson.insiderapp.dialog.InsiderDialog.InsiderDialogBuilder;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.font.FontUtil.FontType;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.TrackingUtil;
import com.sonyericsson.insiderapp.utils.TrackingUtil.Function;
import com.sonyericsson.insiderapp.view.HorizontalScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements OnPageChangeListener so the pager's page changes reach onPageSelected, the only one
 * of its three callbacks with a body.
 */
public class TabSettings extends FragmentActivity implements OnPageChangeListener {

    /**
     * Container for the three panels; its view 2 holds the menu rows that the highlight methods
     * restyle.
     */
    private HorizontalScrollView scrollView;
    private ViewPager pager;
    /**
     * Pager pages in order; its size picks the index mapping used by moveToView, makeViewActive
     * and makeViewInactive.
     */
    private List<Fragment> fragments;
    private com.sonyericsson.insiderapp.activity.SettingsFunction.SettingsFragmentAdapter fragmentAdapter;
    /**
     * Menu function identifiers, not pager positions: moveToView subtracts from them to reach a
     * page, for example MEMORY 3 becomes page 1 when there are three fragments.
     */
    public static final int SETTINGS_FUNCTION_DOWNLOAD = 0;
    public static final int SETTINGS_FUNCTION_PROFILE = 1;
    public static final int SETTINGS_FUNCTION_LOGIN = 2;
    public static final int SETTINGS_FUNCTION_MEMORY = 3;
    public static final int SETTINGS_FUNCTION_NOTIFICATION = 4;
    public static final String SETTINGS_FUNCTION_ID = "settgins_function_id";
    /**
     * Pager position whose menu row was last highlighted; starts at 0, the first page, and is read
     * before each change so the previous row can be restored.
     */
    private int currentPagePosition;
    /**
     * Static, so one flag is shared by every instance of this activity and by any class that reads
     * it.
     */
    public static boolean asyncTaskRunning = false;

    /**
     * Dialog ids for the managed-dialog calls; each is one more than the last, giving 0 to 3, and
     * onCreateDialog switches on them.
     */
    public static final int DIALOG_NETWORK_ERROR_ID = 0;
    public static final int DIALOG_TECHNICAL_ERROR_ID = DIALOG_NETWORK_ERROR_ID + 1;
    public static final int DIALOG_AUTHENTICATION_ERROR_ID = DIALOG_TECHNICAL_ERROR_ID + 1;
    public static final int DIALOG_USER_EXISTS = DIALOG_AUTHENTICATION_ERROR_ID + 1;

    /**
     * Builds the panels before wiring the pager, because the pager is looked up inside the
     * inflated pager panel, and sets the adapter only after the fragment list is complete.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings_tab);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = contentAdpater.getCurrentUser();

        // to enable horizontal scroll between layouts 
        scrollView = (HorizontalScrollView)findViewById(R.id.horizontalScrollView);
        View imageView = createImageView();
        scrollView.getView1().addView(imageView);
        View menuView = createMenuView();
        scrollView.getView2().addView(menuView);
        View pagerView = createPagerView();
        scrollView.getView3().addView(pagerView);
        // Only the first three slots get content here.
        scrollView.removeView4();

        // the pager is placed inside the pagerView
        pager = (ViewPager)pagerView.findViewById(R.id.tab_settings_pager);
        pager.setOnPageChangeListener(this);

        // create fragments and set as adapter to the pager
        fragments = new ArrayList<Fragment>();
        // Page order is 0 download, 1 memory, 2 notification; the index arithmetic in moveToView
        // and makeViewActive depends on this order.
        fragments.add(new SettingsDownloadFragment());
        currentUser.isRetailer().booleanValue();
        fragments.add(new SettingsMemoryFragment());
        fragments.add(new SettingsNotificationFragment());

        // The adapter gets this same list, so the list order defines the page positions.
        fragmentAdapter = new SettingsFragmentAdapter(getSupportFragmentManager(), fragments);
        pager.setAdapter(fragmentAdapter);
        // usage tracking
        TrackingUtil.trackFunctionUsed(getApplicationContext(), "", Function.SETTINGS);
    }

    /**
     * Inflated without a parent; onCreate attaches it to panel 3 and then finds the pager inside
     * it.
     */
    private View createPagerView() {
        return getLayoutInflater().inflate(R.layout.settings_pager, null);
    }

    private View createImageView() {
        View imageView = getLayoutInflater().inflate(R.layout.settings_image, null);
        return imageView;
    }

    /**
     * Fills the menu panel's headlines and descriptions from the global string tables, applies the
     * app fonts, and makes each of the three rows jump to its page through moveToView.
     */
    private View createMenuView() {
        View menuView = getLayoutInflater().inflate(R.layout.settings, null);
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        contentAdpater.getCurrentUser();

        com.sonyericsson.insiderapp.assets.model.appframe.Settings settingsStrings = GlobalContext.INSTANCE
                .getApplicationStrings().getSettings();
        Menu menuText = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getMenu();
        // The headline reuses the navigation menu's line-2-right text, the same string that labels
        // the settings item in onCreateOptionsMenu.
        String headline = menuText.getLine2Right();
        TextView head = (TextView)menuView.findViewById(R.id.settings_headline);
        head.setText(headline);
        FontUtil.styleView(head, FontType.TYPEWRITER);

        Content3.Update update = GlobalContext.INSTANCE.getAddon3Strings().getUpdate();
        TextView settings_updates_headline = (TextView)menuView.findViewById(R.id.settings_updates_headline);
        settings_updates_headline.setText(update.getSettingsheader());
        FontUtil.styleView(settings_updates_headline);
        TextView settings_updates_text = (TextView)menuView.findViewById(R.id.settings_updates_text);
        settings_updates_text.setText(update.getSettingscopy());
        FontUtil.styleView(settings_updates_text);

        TextView settings_memory_headline = (TextView)menuView.findViewById(R.id.settings_memory_headline);
        settings_memory_headline.setText(settingsStrings.getMenu().getMemoryMenu().getFunction());
        FontUtil.styleView(settings_memory_headline);
        TextView settings_memory_text = (TextView)menuView.findViewById(R.id.settings_memory_text);
        settings_memory_text.setText(settingsStrings.getMenu().getMemoryMenu().getDescription());
        FontUtil.styleView(settings_memory_text);

        TextView settings_notification_headline = (TextView)menuView
                .findViewById(R.id.settings_notification_headline);
        settings_notification_headline.setText(settingsStrings.getMenu().getNotificationMenu().getFunction());
        FontUtil.styleView(settings_notification_headline);
        TextView settings_notification_text = (TextView)menuView.findViewById(R.id.settings_notification_text);
        settings_notification_text.setText(settingsStrings.getMenu().getNotificationMenu().getHedline());
        FontUtil.styleView(settings_notification_text);

        View updatesView = (View)menuView.findViewById(R.id.settings_updates_layout);
        // Each row passes its function constant, not a page index; moveToView does the conversion.
        updatesView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToView(SETTINGS_FUNCTION_DOWNLOAD);
            }
        });

        View memoryView = (View)menuView.findViewById(R.id.settings_memory_layout);
        memoryView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToView(SETTINGS_FUNCTION_MEMORY);
            }
        });

        View notificationView = (View)menuView.findViewById(R.id.settings_notification_layout);
        notificationView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                moveToView(SETTINGS_FUNCTION_NOTIFICATION);
            }
        });
        return menuView;
    }

    /**
     * Replaces the default back behaviour: opens Home with a left-to-right transition and
     * finishes, so back leads to Home whatever activity came before. The transition call must
     * follow startActivity to apply to this launch.
     */
    @Override
    public void onBackPressed() {
        Intent intent = new Intent(getApplicationContext(), Home.class);
        startActivity(intent);
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
        finish();
    }

    /**
     * Converts a function constant to a pager position. With three fragments, values above 1 drop
     * by 2: MEMORY 3 becomes page 1 and NOTIFICATION 4 becomes page 2, while DOWNLOAD 0 stays 0.
     * With four fragments every value above 0 drops by 1. Any other fragment count leaves the
     * value unchanged.
     */
    private void moveToView(int viewIndex) {
        if (fragments.size() == 4 && viewIndex > 0) {
            viewIndex--;
        } else if (fragments.size() == 3 && viewIndex > 1) {
            // memory and notification pages directly follow the download page
            viewIndex -= 2;
        }
        if (scrollView.getCurrentView() == 0) {
            Animation anim = AnimationUtils.loadAnimation(this, R.anim.activity_fade_out);
            anim.setFillAfter(true);
        }
        // Unhighlights the old row before currentPagePosition is overwritten, since its position
        // is lost afterwards.
        makeViewInactive(currentPagePosition);

        // Updated before setCurrentItem, so when the pager reports the new page to onPageSelected,
        // that callback clears and re-highlights the new row rather than touching the old one,
        // which was already cleared above.
        currentPagePosition = viewIndex;
        pager.setCurrentItem(viewIndex);
        scrollView.scrollToView(1);
        makeViewActive(viewIndex);
    }

    /**
     * Highlights the menu row for a pager position with white text, a coloured background and a
     * hidden arrow. With three fragments the page number is the row number. With four, positions
     * above 0 shift up by one: page 1 becomes 2, the notification row, and a result above 2
     * matches no case and changes nothing.
     */
    private void makeViewActive(int position) {
        LinearLayout view = scrollView.getView2();
        if (fragments.size() == 4 && position > 0) {
            position++;
        }
        switch (position) {
        case 0:
            makeTextWhite(view, R.id.settings_updates_text);
            makeTextWhite(view, R.id.settings_updates_headline);
            makeViewSelected(view, R.id.settings_updates_layout);
            hideView(view, R.id.settings_updates_arrow);
            break;
        case 1:
            makeTextWhite(view, R.id.settings_memory_text);
            makeTextWhite(view, R.id.settings_memory_headline);
            makeViewSelected(view, R.id.settings_memory_layout);
            hideView(view, R.id.settings_memory_arrow);
            break;
        case 2:
            makeTextWhite(view, R.id.settings_notification_text);
            makeTextWhite(view, R.id.settings_notification_headline);
            makeViewSelected(view, R.id.settings_notification_layout);
            hideView(view, R.id.settings_notification_arrow);
            break;
        }
    }

    /**
     * INVISIBLE keeps the arrow's space in the layout, so the row's contents do not shift when it
     * is hidden.
     */
    private void hideView(LinearLayout view, int arrowId) {
        View v = view.findViewById(arrowId);
        v.setVisibility(View.INVISIBLE);
    }

    private void makeViewSelected(LinearLayout view, int layoutId) {
        View v = view.findViewById(layoutId);
        // Sets a fixed coloured drawable; makeViewUnselected puts the selector drawable back.
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_background_colored));

    }

    private void makeTextWhite(LinearLayout view, int textId) {
        TextView text = (TextView)view.findViewById(textId);
        text.setTextColor(Color.parseColor("#ffffff"));
    }

    /**
     * Inverse of makeViewActive with the same index shift, so calling it with the position that
     * makeViewActive got restores that row: gray text, selector background and a visible arrow.
     */
    private void makeViewInactive(int position) {
        LinearLayout view = scrollView.getView2();
        if (fragments.size() == 4 && position > 0) {
            position++;
        }
        switch (position) {
        case 0:
            makeTextGray(view, R.id.settings_updates_text);
            makeTextGray(view, R.id.settings_updates_headline);
            makeViewUnselected(view, R.id.settings_updates_layout);
            showView(view, R.id.settings_updates_arrow);

            break;
        case 1:
            makeTextGray(view, R.id.settings_memory_text);
            makeTextGray(view, R.id.settings_memory_headline);
            makeViewUnselected(view, R.id.settings_memory_layout);
            showView(view, R.id.settings_memory_arrow);
            break;
        case 2:
            makeTextGray(view, R.id.settings_notification_text);
            makeTextGray(view, R.id.settings_notification_headline);
            makeViewUnselected(view, R.id.settings_notification_layout);
            showView(view, R.id.settings_notification_arrow);
            break;
        }
    }

    private void showView(LinearLayout view, int arrowId) {
        View v = view.findViewById(arrowId);
        v.setVisibility(View.VISIBLE);
    }

    private void makeViewUnselected(LinearLayout view, int layoutId) {
        View v = view.findViewById(layoutId);
        // Restoring the selector drawable brings back the row's normal background in place of the
        // coloured one.
        v.setBackgroundDrawable(getResources().getDrawable(R.drawable.list_background_selector));

    }

    private void makeTextGray(LinearLayout view, int textId) {
        TextView text = (TextView)view.findViewById(textId);
        text.setTextColor(Color.parseColor("#444444"));
    }

    /**
     * Scroll progress and state are ignored; only a completed page selection updates the menu.
     */
    @Override
    public void onPageScrollStateChanged(int arg0) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    /**
     * Runs for swipes and, through setCurrentItem, for menu taps; it moves the highlight from the
     * stored page to the new one.
     */
    @Override
    public void onPageSelected(int pos) {
        makeViewInactive(currentPagePosition);
        currentPagePosition = pos;
        makeViewActive(pos);

        // Keeps the matching row in view in the menu's ScrollView. Pages above 2 scroll down by
        // 1000 pixels, which ScrollView clamps to the bottom of its content. Pages below 2 return
        // to the top, and page 2 leaves the scroll as it is. With the three fragments built in
        // onCreate the highest page is 2, so the downward branch does not run.
        if (pos > 2) {
            ((ScrollView)scrollView.getView2().findViewById(R.id.scroller_settings)).scrollTo(0, 1000);
        } else if (pos < 2) {
            ((ScrollView)scrollView.getView2().findViewById(R.id.scroller_settings)).scrollTo(0, 0);
        }
    }

    /**
     * Managed-dialog factory called the first time an id is shown; unknown ids return null. Every
     * case builds the same shape: an error title, a message, a retry button and a cancel listener,
     * where the button and the listener both only dismiss.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;

        switch (id) {

        // Network or server error
        case DIALOG_NETWORK_ERROR_ID:
            InsiderDialogBuilder build = new InsiderDialogBuilder(TabSettings.this);
            build.setMessage(getApplicationStrings().getMessages().getNetworkError());
            build.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            build.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            build.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog = build.create();
            break;
        case DIALOG_TECHNICAL_ERROR_ID:
            build = new InsiderDialogBuilder(TabSettings.this);
            build.setMessage(getApplicationStrings().getMessages().getTechnicalError());
            build.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            build.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            build.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog = build.create();
            break;
        case DIALOG_AUTHENTICATION_ERROR_ID:
            build = new InsiderDialogBuilder(TabSettings.this);
            build.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
            build.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            build.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            build.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog = build.create();
            break;
        // Uses the same authentication-failed message as the case above.
        case DIALOG_USER_EXISTS:
            build = new InsiderDialogBuilder(TabSettings.this);
            build.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
            build.setTitle(getApplicationStrings().getMessages().getErrorTitle());
            build.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
            build.setOnCancelListener(new OnCancelListener() {

                @Override
                public void onCancel(DialogInterface dialog) {
                    dialog.dismiss();
                }
            });
            dialog = build.create();
            break;
        }
        return dialog;
    }

    /**
     * Shortcut to the global string tables used by every dialog case.
     */
    private ApplicationStrings getApplicationStrings() {
        return GlobalContext.INSTANCE.getApplicationStrings();
    }

    /**
     * Item ids 0 to 5 also serve as order values and are the keys onOptionsItemSelected switches
     * on, so the two methods must change together. The tablet and UX catalogue items are added
     * only when the sync content has them for the current user's ccLc value, so ids 2 and 3 can be
     * absent.
     */
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {
        super.onCreateOptionsMenu(menu);

        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(getApplicationContext());
        User currentUser = contentAdpater.getCurrentUser();

        SyncContentAdapter syncContentAdpater = new SyncContentAdapter(getApplicationContext());
        boolean hasTablets = syncContentAdpater.hasTablets(currentUser.getCcLc());
        boolean hasUxCatalogue = syncContentAdpater.hasUxCatalogue(currentUser.getCcLc());

        Menu menuText = GlobalContext.INSTANCE.getApplicationStrings().getNavigation().getMenu();
        MenuItem mnu1 = menu.add(0, 0, 0, menuText.getLine1Left());
        mnu1.setIcon(R.drawable.menu_home);
        MenuItem mnu2 = menu.add(0, 1, 1, menuText.getLine1Right());
        mnu2.setIcon(R.drawable.menu_phones);

        if (hasTablets) {
            MenuItem mnu5 = menu.add(0, 2, 2, GlobalContext.INSTANCE.getAddon3Strings().getTablet().getMenu());
            mnu5.setIcon(R.drawable.menu_tablets);
        }

        if (hasUxCatalogue) {
            MenuItem mnu6 = menu.add(0, 3, 3, GlobalContext.INSTANCE.getUxcatalogue().menu);
            mnu6.setIcon(R.drawable.sony_world_menu_icon);
        }
        MenuItem mnu3 = menu.add(0, 4, 4, menuText.getLine2Left());
        mnu3.setIcon(R.drawable.menu_contact);

        MenuItem mnu4 = menu.add(0, 5, 5, menuText.getLine2Right());
        mnu4.setIcon(R.drawable.menu_settings);

        return true;
    }

    /**
     * Each handled id starts another activity and then finishes this one; an unknown id returns
     * false and leaves this activity open.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        switch (item.getItemId()) {
        case 0:
            startActivity(Home.class, ActivityAnimation.FADE_IN);
            result = true;
            break;
        case 1:
            startActivity(Preferences.getPhoneSelectionActivity(getApplicationContext()), ActivityAnimation.FADE_IN);
            result = true;
            break;
        case 2:
            // The tablet item opens the phone list with the tablet extra set and uses its own fade
            // transition, because this launch goes through the framework startActivity rather than
            // the helper below.
            Intent intent = new Intent(getApplicationContext(), PhonesNew.class);
            intent.putExtra("extra_tablet", true);
            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            result = true;
            break;
        case 3:
            startActivity(UxCatalogueIntro.class, ActivityAnimation.FADE_IN);
            result = true;
            break;
        case 4:
            startActivity(Contact.class, ActivityAnimation.FADE_IN);
            result = true;
            break;
        case 5:
            // Reopens settings: this class on tablets and Settings otherwise. Because the method
            // then finishes, the current instance is replaced rather than stacked.
            startActivity(AbstractActivity.isTablet(getApplicationContext()) ? TabSettings.class : Settings.class,
                    ActivityAnimation.FADE_IN);
            result = true;
            break;
        }
        if (result) {
            finish();
        }
        return result;
    }

    /**
     * NONE is applied as an intent flag before launching. The other animations use
     * overridePendingTransition, which only takes effect when called right after startActivity, so
     * the two switches sit on either side of the launch.
     */
    protected void startActivity(Class<? extends Activity> activity, ActivityAnimation animation) {
        Intent intent = new Intent(getApplicationContext(), activity);
        switch (animation) {
        case NONE:
            intent.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
            break;
        case RIGHT_TO_LEFT:
        case TOP_TO_BOTTOM:
        case LEFT_TO_RIGHT:
        case FADE_IN:
            break;
        }
        startActivity(intent);
        switch (animation) {
        case RIGHT_TO_LEFT:
            this.overridePendingTransition(R.anim.activity_right_to_left_in, R.anim.activity_right_to_left_out);
            break;
        case FADE_IN:
            this.overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
            break;
        case TOP_TO_BOTTOM:
            this.overridePendingTransition(R.anim.activity_top_to_bottom_in, R.anim.activity_top_to_bottom_out);
            break;
        case LEFT_TO_RIGHT:
            this.overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
            break;
        case NONE:
            break;
        }
    }

}
