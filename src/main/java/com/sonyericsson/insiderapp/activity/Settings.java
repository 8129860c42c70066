/*
 * Builds the settings menu screen. It has three rows, for updates, memory and notifications, each
 * labelled from the localized string bundles and styled with FontUtil. Tapping a row starts
 * SettingsFunction with an integer in the "settgins_function_id" extra (0 updates, 1 memory, 2
 * notifications) and finishes this screen. Back always leads to Home, and each creation records a
 * SETTINGS use through TrackingUtil.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

public class Settings extends com.sonyericsson.insiderapp.activity.AbstractActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);

        InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());
        adapter.getCurrentUser();
        com.sonyericsson.insiderapp.assets.model.appframe.Settings strings = 
            getApplicationStrings().getSettings();
        // The update texts come from the Content3 add-on strings, while the memory and
        // notification texts come from the main settings strings.
        Content3.Update updateStrings = 
            GlobalContext.INSTANCE.getAddon3Strings().getUpdate();

        // Set Strings of Header / Headline
        TextView headline = (TextView) findViewById(R.id.settings_header_headline);
        headline.setText(GlobalContext.INSTANCE.
        		getApplicationStrings().getSettings().getTitle());
        FontUtil.styleView(headline);

        // Set Strings of Updates
        TextView settings_updates_headline = (TextView) findViewById(R.id.settings_updates_headline);
        settings_updates_headline.setText(updateStrings.getSettingsheader());
        FontUtil.styleView(settings_updates_headline);

        TextView settings_updates_text = (TextView) findViewById(R.id.settings_updates_text);
        settings_updates_text.setText(updateStrings.getSettingscopy());
        FontUtil.styleView(settings_updates_text);

        // Set Strings of Memory
        TextView settings_memory_headline = (TextView) findViewById(R.id.settings_memory_headline);
        settings_memory_headline.setText(strings.getMenu().getMemoryMenu().getFunction());
        FontUtil.styleView(settings_memory_headline);

        TextView settings_memory_text = (TextView) findViewById(R.id.settings_memory_text);
        settings_memory_text.setText(strings.getMenu().getMemoryMenu().getDescription());
        FontUtil.styleView(settings_memory_text);

        // Set Strings of Notifications
        TextView settings_notification_headline = (TextView)
        		findViewById(R.id.settings_notification_headline);
        settings_notification_headline.setText(strings.getMenu().getNotificationMenu().getFunction());
        FontUtil.styleView(settings_notification_headline);

        TextView settings_notification_text = (TextView) findViewById(R.id.settings_notification_text);
        settings_notification_text.setText(strings.getMenu().getNotificationMenu().getHedline());
        FontUtil.styleView(settings_notification_text);

        // Setting up events
        View updatesView = findViewById(R.id.settings_updates_layout);
        // Sends function id 0 for the updates settings, then finishes this screen, so it does not
        // stay under SettingsFunction.
        updatesView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SettingsFunction.class);
                i.putExtra("settgins_function_id", 0);
                //overwrite animation:
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                startActivity(i);
                finish();
            }
        });

        View memoryView = findViewById(R.id.settings_memory_layout);
        // Sends function id 1 for the memory settings, with the same slide and finish as the other
        // rows.
        memoryView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SettingsFunction.class);
                i.putExtra("settgins_function_id", 1);
                //overwrite animation:
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                startActivity(i);
                finish();
            }
        });

        View notificationView = findViewById(R.id.settings_notification_layout);
        // Sends function id 2 for the notification settings, with the same slide and finish as the
        // other rows.
        notificationView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(getApplicationContext(), SettingsFunction.class);
                i.putExtra("settgins_function_id", 2);
                //overwrite animation:
                overridePendingTransition(R.anim.activity_right_to_left_in,
                        R.anim.activity_right_to_left_out);
                startActivity(i);
                finish();
            }
        });
        // Runs on every onCreate, so recreating the activity, for example after a configuration
        // change, records the use again. The label argument is an empty string.
        TrackingUtil.trackFunctionUsed(getApplicationContext(),"", TrackingUtil.Function.SETTINGS);
    }

    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back always opens Home with a left-to-right animation instead of returning to the
        // previous screen, and finish removes Settings from the stack.
        startActivity(Home.class, ActivityAnimation.LEFT_TO_RIGHT);
        finish();
    }

    @Override
    protected boolean showOptionsMenu() {
        // Unlike the registration dialog, this screen shows the options menu.
        return true;
    }

}
