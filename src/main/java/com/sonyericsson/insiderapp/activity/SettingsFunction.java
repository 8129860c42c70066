/*
 * Hosts the settings pages in a swiping pager. onCreate fills a list with the download, memory and
 * notification fragments in that order and picks the start page from the intent. The overridden
 * getters hand that list, its size, the current position and the pager id to the superclass. Page
 * titles come from the shared settings strings, except the download page, whose title comes from
 * the addon update strings. Back press and the header button both leave through goBack.
 * onCreateDialog builds four error dialogs whose buttons only dismiss them.
 */
package com.sonyericsson.insiderapp.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.dialog.InsiderDialog;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import java.util.ArrayList;
import java.util.List;

public class SettingsFunction extends AbstractSwipeFragmentActivity {

    /**
     * Page indexes that match the order in which onCreate adds fragments: 0, 1 and 2 select
     * download, memory and notification.
     */
    public static final int SETTINGS_FUNCTION_DOWNLOAD = 0;
    public static final int SETTINGS_FUNCTION_MEMORY = 1;
    public static final int SETTINGS_FUNCTION_NOTIFICATION = 2;

    /**
     * Intent extra key from which onCreate reads the start page index.
     */
    public static final String SETTINGS_FUNCTION_ID = "settgins_function_id";

    /**
     * Dialog ids that onCreateDialog switches on.
     */
    public static final int DIALOG_NETWORK_ERROR_ID = 110;
    public static final int DIALOG_TECHNICAL_ERROR_ID = 111;
    public static final int DIALOG_AUTHENTICATION_ERROR_ID = 112;

    public static final int DIALOG_USER_EXISTS = 113;

    public static boolean asyncTaskRunning = false;
    /**
     * Index of the visible page. It is set from the intent in onCreate and kept current by
     * onFragmentPageSelected.
     */
    private int currentPosition = 0;

    /**
     * This same list instance is handed to SettingsFragmentAdapter, which keeps the reference and
     * does not copy it.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    /**
     * Static, so it is shared by every instance of this activity. It is reloaded on each onCreate.
     */
    private static com.sonyericsson.insiderapp.assets.model.appframe.Settings settingsStrings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
        User user = adapter.getCurrentUser();

        // Bundle.getInt returns 0 when the key is missing, which is SETTINGS_FUNCTION_DOWNLOAD.
        Integer function = getIntent().getExtras().getInt(SETTINGS_FUNCTION_ID);

        // Insertion order defines the page positions used by the index constants and by
        // getPageHeaderText.
        fragments.add(new SettingsDownloadFragment());

        user.isRetailer().booleanValue();

        fragments.add(new SettingsMemoryFragment());
        fragments.add(new SettingsNotificationFragment());

        if (function == null) {
            currentPosition = SETTINGS_FUNCTION_DOWNLOAD;
        } else {
            currentPosition = function;
        }

        // The list, the start position and the strings are all in place before super.onCreate,
        // because the overridden getters read them.
        settingsStrings = getApplicationStrings().getSettings();

        super.onCreate(savedInstanceState);

        // title
        TextView backHeadlineView = (TextView) findViewById(R.id.settings_function_header_title);
        // findViewById finds nothing until a content view is set, so the header lookups come after
        // super.onCreate.
        backHeadlineView.setText(settingsStrings.getTitle());
        FontUtil.styleView(backHeadlineView);

        View backButton = findViewById(R.id.settings_function_header_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                goBack();

            }
        });
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same route as the header button, so both return to the
        // settings screen.
        goBack();
    }

    @Override
    protected int getContentViewId() {
        return R.layout.settings_function;
    }

    @Override
    protected int getCurrentFragmentPosition() {

        return currentPosition;
    }

    @Override
    protected int getPageCount() {

        // Fixed at three pages, the fragments added in onCreate.
        return fragments.size();
    }

    @Override
    protected PagerAdapter getPageFragmentAdapter() {

        // Each call builds a new adapter over the shared fragments list.
        return new SettingsFragmentAdapter(getSupportFragmentManager(), fragments);
    }

    @Override
    protected String getPageHeaderText(int position) {

        // Maps a page to its title by the fragment's class, checked in this order. A fragment that
        // matches none of the checks gets an empty title. For example, position 1 holds a
        // SettingsMemoryFragment and yields the memory menu's function string.
        Fragment fragment = fragments.get(position);

        String title = "";

        if (fragment instanceof SettingsLoginFragment) {
            title = settingsStrings.getMenu().getLoginMenu().getFunction();
        } else if (fragment instanceof SettingsMemoryFragment) {
            title = settingsStrings.getMenu().getMemoryMenu().getFunction();
        } else if (fragment instanceof SettingsDownloadFragment) {
            Content3.Update update = GlobalContext.INSTANCE.getAddon3Strings().getUpdate();
            title = update.getSettingsheader();
        } else if (fragment instanceof SettingsProfileFragment) {
            title = settingsStrings.getMenu().getProfileMenu().getFunction();
        } else if (fragment instanceof SettingsNotificationFragment) {
            title = settingsStrings.getMenu().getNotificationMenu().getFunction();
        }

        return title;
    }

    @Override
    protected int getPagerViewId() {

        return R.id.settings_function_pager;
    }

    @Override
    protected void onFragmentPageSelected(int position) {
        // Keeps currentPosition in step with swipes, so getCurrentFragmentPosition reports the
        // page last selected.
        currentPosition = position;

    }

    /**
     * Serves the given fragment instances unchanged. getItem returns the stored object, so the
     * pager shows the fragments built in onCreate.
     */
    public static class SettingsFragmentAdapter extends FragmentPagerAdapter {

        private List<Fragment> fragmentList;

        public SettingsFragmentAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            setFragmentList(fragments);
        }

        @Override
        public int getCount() {
            return getFragmentList().size();
        }

        @Override
        public Fragment getItem(int position) {
            // An index outside the list throws from List.get, so positions must stay below
            // getCount.
            return getFragmentList().get(position);
        }

        public List<Fragment> getFragmentList() {
            return fragmentList;
        }

        public void setFragmentList(List<Fragment> fragmentList) {
            this.fragmentList = fragmentList;
        }
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * Builds one of four error dialogs by id and returns null for any other id. In every case the
     * positive button and cancelling only dismiss the dialog.
     */
    @Override
    protected Dialog onCreateDialog(int id) {

        Dialog dialog = null;

        switch (id) {
        
            // Shows the same authentication-failed text and error title as the authentication
            // error case.
            case DIALOG_USER_EXISTS: {
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);

                builder.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());

                // The button is labelled as retry but only dismisses the dialog; nothing is
                // repeated here.
                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
                dialog = builder.create();
                break;
            }
            
            case DIALOG_AUTHENTICATION_ERROR_ID: {
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);

                builder.setMessage(getApplicationStrings().getLogin().getAuthenticationFailedText());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());

                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
                dialog = builder.create();
                break;
            }
            case DIALOG_NETWORK_ERROR_ID: {
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);
                // Same layout as the other cases, but the message is the network error text.
                builder.setMessage(getApplicationStrings().getMessages().getNetworkError());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());

                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
                dialog = builder.create();
                break;
            }
            case DIALOG_TECHNICAL_ERROR_ID: {
                InsiderDialog.InsiderDialogBuilder builder = new InsiderDialog.InsiderDialogBuilder(this);

                // Same layout as the other cases, but the message is the technical error text.
                builder.setMessage(getApplicationStrings().getMessages().getTechnicalError());
                builder.setTitle(getApplicationStrings().getMessages().getErrorTitle());

                builder.setPositiveButton(getApplicationStrings().getMessages().getRetry(),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                dialog.dismiss();
                            }
                        });
                builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();

                    }
                });
                dialog = builder.create();
                break;
            }
            default: {
                break;
            }
        }
        return dialog;
    }

    /**
     * Finishes this screen, then opens TabSettings on tablets and Settings otherwise, with the
     * left-to-right animation.
     */
    private void goBack() {
        finish();
        startActivity(AbstractActivity.isTablet(getApplicationContext()) ? TabSettings.class : Settings.class,
                AbstractActivity.ActivityAnimation.LEFT_TO_RIGHT);

    }
}
