/*
 * Builds the download settings page, where four image views act as one radio group for the stored
 * sync mode. Buttons below it start a sync, open download selection, reset the chosen country, or
 * send the stored push token to the server. onCreate picks the phone or tablet radio drawables and
 * loads the settings strings that onCreateView reads for every label. Each radio click repaints
 * all four images by hand and saves the mode through Preferences, and only the ALWAYS and WIFI
 * choices also reschedule the repeating sync. renderSyncModeStatus sets each image's starting
 * state from the saved mode.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.model.InsiderFile;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.rest.TokenService;
import com.sonyericsson.insiderapp.sync.SyncInfoBackgroundService;

import java.util.List;

public class SettingsDownloadFragment extends Fragment {

    public static boolean asyncTaskRunning = false;
    private com.sonyericsson.insiderapp.assets.model.appframe.Settings settingsStrings;

    /**
     * Drawable for the selected option. It holds the phone drawable by default, and onCreate swaps
     * in the tablet drawable on tablets.
     */
    private int radio1;

    /**
     * Drawable for the unselected options, with the same phone or tablet choice as radio1.
     */
    private int radio0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded here because onCreateView runs after onCreate in the fragment lifecycle and reads
        // these strings for its headlines and descriptions.
        settingsStrings = GlobalContext.INSTANCE.getApplicationStrings().getSettings();

        radio1 = R.drawable.settings_radio_1;
        radio0 = R.drawable.settings_radio_0;

        // On tablets both radio drawables are replaced, so every later setImageResource call uses
        // the tablet images.
        if (AbstractActivity.isTablet(getActivity())) {
            radio1 = R.drawable.tab_settings_radio_1;
            radio0 = R.drawable.tab_settings_radio_0;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with no parent, so the root is not attached here. The anonymous listeners below
        // capture this view to find the sibling radio images.
        final View view = inflater.inflate(R.layout.settings_function_download, null);

        TextView textView = (TextView) view.findViewById(R.id.settings_function_download_headline);
        textView.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getDescription());
        FontUtil.styleView(textView);

        TextView headline = (TextView) view.findViewById(R.id.settings_function_download_1_headline);
        headline.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionAlwaysDownload().getTitle());
        FontUtil.styleView(headline);
        TextView text = (TextView) view.findViewById(R.id.settings_function_download_1_text);
        text.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionAlwaysDownload().getDescription());
        FontUtil.styleView(text);

        // Returns the image already painted for the saved mode, so the click listener is attached
        // to the same view that shows the current state.
        ImageView imageView = renderSyncModeStatus(view, R.id.checbkox_1, Preferences.SyncMode.ALWAYS);
        imageView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The radio behaviour is done by hand. The clicked image gets radio1 and the other
                // three get radio0, so exactly one of the four shows as selected.
                ImageView imageView = (ImageView) v;
                imageView.setImageResource(radio1);

                ImageView imageView2 = (ImageView) view.findViewById(R.id.checbkox_2);
                imageView2.setImageResource(radio0);

                ImageView imageView3 = (ImageView) view.findViewById(R.id.checbkox_3);
                imageView3.setImageResource(radio0);

                ImageView imageView4 = (ImageView) view.findViewById(R.id.checbkox_4);
                imageView4.setImageResource(radio0);

                // Persists the choice first, then reschedules the sync two minutes out through
                // startSyncWithDelay.
                Preferences.saveSyncMode(getActivity(), Preferences.SyncMode.ALWAYS);
                startSyncWithDelay();

            }
        });

        TextView headline2 = (TextView) view.findViewById(R.id.settings_function_download_2_headline);
        headline2.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionWifiOnly().getTitle());
        FontUtil.styleView(headline2);
        TextView text2 = (TextView) view.findViewById(R.id.settings_function_download_2_text);
        text2.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionWifiOnly().getDescription());
        FontUtil.styleView(text2);

        ImageView imageView2 = renderSyncModeStatus(view, R.id.checbkox_2, Preferences.SyncMode.WIFI);
        imageView2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView) v;
                imageView.setImageResource(radio1);

                ImageView imageView2 = (ImageView) view.findViewById(R.id.checbkox_1);
                imageView2.setImageResource(radio0);

                ImageView imageView3 = (ImageView) view.findViewById(R.id.checbkox_3);
                imageView3.setImageResource(radio0);

                ImageView imageView4 = (ImageView) view.findViewById(R.id.checbkox_4);
                imageView4.setImageResource(radio0);

                // Same as the ALWAYS option: the WIFI mode is saved and the sync is rescheduled.
                Preferences.saveSyncMode(getActivity(), Preferences.SyncMode.WIFI);

                startSyncWithDelay();

            }
        });
        TextView headline3 = (TextView) view.findViewById(R.id.settings_function_download_3_headline);
        headline3.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionManual().getTitle());
        FontUtil.styleView(headline3);
        TextView text3 = (TextView) view.findViewById(R.id.settings_function_download_3_text);
        // The manual option's description comes from the short update copy in the addon strings.
        // The other three options use the settings menu description.
        String description = GlobalContext.INSTANCE.getAddon3Strings().getUpdate().getUpdatecopyshort();
        text3.setText(description);
        FontUtil.styleView(text3);

        ImageView imageView3 = renderSyncModeStatus(view, R.id.checbkox_3, Preferences.SyncMode.MANUAL);
        imageView3.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView) v;
                imageView.setImageResource(radio1);

                ImageView imageView2 = (ImageView) view.findViewById(R.id.checbkox_1);
                imageView2.setImageResource(radio0);
                ImageView imageView22 = (ImageView) view.findViewById(R.id.checbkox_2);
                imageView22.setImageResource(radio0);

                ImageView img = (ImageView) view.findViewById(R.id.checbkox_4);
                img.setImageResource(radio0);

                // MANUAL only saves the mode. Unlike ALWAYS and WIFI, it does not reschedule the
                // sync.
                Preferences.saveSyncMode(getActivity(), Preferences.SyncMode.MANUAL);

            }
        });
        TextView headline4 = (TextView) view.findViewById(R.id.settings_function_download_4_headline);
        headline4.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionOffline().getTitle());
        FontUtil.styleView(headline4);
        TextView text4 = (TextView) view.findViewById(R.id.settings_function_download_4_text);
        text4.setText(settingsStrings.getMenu().getDownloadMenu().getOptions().getOptionOffline().getDescription());
        FontUtil.styleView(text4);

        ImageView imageView4 = renderSyncModeStatus(view, R.id.checbkox_4, Preferences.SyncMode.DISABLED);
        imageView4.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ImageView imageView = (ImageView) v;
                imageView.setImageResource(radio1);

                ImageView imageView2 = (ImageView) view.findViewById(R.id.checbkox_1);
                imageView2.setImageResource(radio0);
                ImageView imageView22 = (ImageView) view.findViewById(R.id.checbkox_2);
                imageView22.setImageResource(radio0);

                ImageView img = (ImageView) view.findViewById(R.id.checbkox_3);
                img.setImageResource(radio0);

                // DISABLED only saves the mode and does not touch the sync alarm.
                Preferences.saveSyncMode(getActivity(), Preferences.SyncMode.DISABLED);

            }
        });

        // SYNC NOW Button
        Content3.Update update = GlobalContext.INSTANCE.getAddon3Strings().getUpdate();
        Button syncNow = (Button) view.findViewById(R.id.button_sync_now);
        syncNow.setText(update.getSettingsbutton());
        FontUtil.styleView(syncNow);

        syncNow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The user-started flag is set in GlobalContext before startService, so it is
                // already in place when the service runs. startService only queues the start.
                Intent i = new Intent(getActivity().getApplicationContext(), SyncInfoBackgroundService.class);
                GlobalContext.INSTANCE.setUserStartedSync(true);
                getActivity().startService(i);

                // The toast confirms that an update check began. It says nothing about the result.
                String message = GlobalContext.INSTANCE.getApplicationStrings().getMessages().getUpdateCheckStarted();
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

            }
        });

        // DOWNLOAD ALL button

        SyncContentAdapter adapter = new SyncContentAdapter(getActivity().getApplicationContext());
        InsiderContentAdpater contentadapter = new InsiderContentAdpater(getActivity().getApplicationContext());
        // Files for sync are looked up for the current user's CcLc even when the layout has no
        // download-all button. The list is used only to decide whether to hide that button's
        // container.
        List<InsiderFile> files = adapter.findFilesForSync(contentadapter.getCurrentUser().getCcLc());

        Button downloadAllButton = (Button) view.findViewById(R.id.button_download_all);

        // findViewById returns null when the inflated layout has no such button, so every use of
        // the button is guarded.
        if (downloadAllButton != null) {
            downloadAllButton.setText(GlobalContext.INSTANCE.getAddon3Strings().getDownloads().phonesDownloadAllProducts);
            FontUtil.styleView(downloadAllButton);

            downloadAllButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity().getApplicationContext(), DownloadSelectionPhone.class);
                    startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
                }

            });
        }

        // With no files to sync, the button's parent view is hidden, not just the button, so its
        // surrounding container disappears too. For example, an empty list with the button present
        // sets the parent to GONE.
        if (files.size() == 0 && downloadAllButton != null) {
            View parentView = (View) downloadAllButton.getParent();
            parentView.setVisibility(View.GONE);
        }

        Button changeCountryButton = (Button) view.findViewById(R.id.settings_function_logout_button_change_country);

        changeCountryButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Resets the country choice. CcLc becomes -1 and the retailer null, and the
                // updated user is written back. Then all files and products are removed and every
                // preference is cleared, so the splash screen starts with no stored choices.
                InsiderContentAdpater adapter = new InsiderContentAdpater(getActivity().getApplicationContext());
                User user = adapter.getCurrentUser();

                // reset Ccc Lc number;
                user.setCcLc(-1);
                user.setRetailer(null);
                adapter.updateUser(user);

                SyncContentAdapter syncContentAdapter =
                        new SyncContentAdapter(getActivity().getApplicationContext());
                syncContentAdapter.removeAllFilesAndProducts();

                Preferences.clearAllPreferences(getActivity());

                // finish() only requests the close, and the activity is still reachable through
                // getActivity() in this handler. That is why the intent and the transition below
                // can still use it.
                getActivity().finish();
                Intent intent = new Intent(getActivity().getApplicationContext(), SplashScreen.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);

            }
        });

        Button tokenButton = (Button) view.findViewById(R.id.settings_function_token_button);
        if (tokenButton != null) {

            tokenButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Read on each click, so a token stored after the view was built is still
                    // picked up.
                    final String reigstraitonToken = Preferences.getPushToken(getActivity());

                    InsiderContentAdpater adapter = new InsiderContentAdpater(getActivity());
                    User user = adapter.getCurrentUser();

                    // Two guards run before any network call: a missing stored push token, then a
                    // user primary key below 1 (for example 0). Each one is answered with a short
                    // toast.
                    if (reigstraitonToken == null) {

                        Toast.makeText(getActivity(), "token not found - try restarting the app",
                                Toast.LENGTH_SHORT).show();

                    } else if (user.getUserPk() < 1) {

                        Toast.makeText(getActivity(), "user not logged in - can't send token",
                                Toast.LENGTH_SHORT).show();

                    } else {

                        // doInBackground returns the caught exception instead of throwing it. A
                        // null result means the token was sent, and onPostExecute picks its toast
                        // from that.
                        MyAsyncTask<Void, Void, Exception> tokenTask = new MyAsyncTask<Void, Void, Exception>() {

                            @Override
                            protected void onPreExecute() {
                                super.onPreExecute();
                                Toast.makeText(getActivity(), "sending token to server", Toast.LENGTH_SHORT).show();
                            }

                            @Override
                            protected Exception doInBackground(Void... params) {
                                Exception exception = null;
                                try {
                                    TokenService.sendToken(reigstraitonToken, getActivity());
                                } catch (NetworkException e) {
                                    Log.d("REG", "not connected, can't load xpert status", e);
                                    e.printStackTrace();
                                    exception = e;
                                } catch (TechnicalException e) {
                                    Log.d("REG", "error during load xpert status", e);
                                    exception = e;
                                } catch (AuthenticationException e) {
                                    Log.d("REG", "auth exception load xpert status", e);
                                    exception = e;
                                }

                                return exception;
                            }

                            @Override
                            protected void onPostExecute(Exception result) {
                                super.onPostExecute(result);

                                // The task can finish after the fragment has left its activity.
                                // getActivity() is then null, and no toast is shown.
                                if (getActivity() == null) {
                                    return;
                                }

                                if (result != null) {
                                    Toast.makeText(getActivity(), "error while sending token to server",
                                            Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(getActivity(), "token sent sucessfully", Toast.LENGTH_SHORT).show();
                                }
                            }
                        };

                        tokenTask.execute2(new Void[0]);

                    }
                }

            });

        }

        // In live server mode the change-country frame is always hidden. The token frame is hidden
        // only when the inflated layout contains it.
        if(GlobalContext.IS_LIVE_SERVER_MODE) {
            view.findViewById(R.id.settings_function_logout_button_change_country_frame).setVisibility(View.GONE);

            if(view.findViewById(R.id.settings_function_token_frame) != null) {
                view.findViewById(R.id.settings_function_token_frame).setVisibility(View.GONE);
            }

        }
        return view;
    }

    /**
     * Hands 2 * 60 * 1000 = 120000 ms, two minutes, to the repeating sync alarm restart. It uses
     * the application context, not the activity.
     */
    protected void startSyncWithDelay() {
        Context applicationContext = getActivity().getApplicationContext();
        SyncInfoBackgroundService.restartRepeatingSyncAlarm(applicationContext, 2 * 60 * 1000);
    }

    /**
     * Looks up the image by id and reads the saved mode once per call. It paints radio1 only when
     * that mode equals syncMode, and radio0 otherwise. It is called once for each of the four
     * options, so at most one starts selected.
     */
    private ImageView renderSyncModeStatus(View view, int sourceId, Preferences.SyncMode syncMode) {

        ImageView imageView = (ImageView) view.findViewById(sourceId);
        Preferences.SyncMode currentSyncMode = Preferences.getSyncMode(getActivity());

        if (syncMode.equals(currentSyncMode)) {
            imageView.setImageResource(radio1);
        } else {
            imageView.setImageResource(radio0);
        }

        return imageView;
    }
}
