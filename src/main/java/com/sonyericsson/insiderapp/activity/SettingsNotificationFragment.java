/*
 * Lets the user switch notifications on or off with two radio-style rows. onCreate picks the radio
 * drawables, using tablet variants when AbstractActivity.isTablet is true, and loads the settings
 * strings. onCreateView labels the rows and marks the one that matches the stored preference. A
 * click on either row updates both images and saves the choice immediately.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.font.FontUtil;

public class SettingsNotificationFragment extends Fragment {

    private com.sonyericsson.insiderapp.assets.model.appframe.Settings settingsStrings;
    /**
     * radio1 is the image for the chosen row and radio0 the image for the other row.
     */
    private int radio0;
    private int radio1;

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        radio1 = R.drawable.settings_radio_1;
        radio0 = R.drawable.settings_radio_0;

        // On tablets the tablet drawables replace the phone defaults assigned just above.
        if(AbstractActivity.isTablet(getActivity())) {
            radio1 = R.drawable.tab_settings_radio_1;
            radio0 = R.drawable.tab_settings_radio_0;
        }

        settingsStrings = GlobalContext.INSTANCE.getApplicationStrings().getSettings();
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.settings_notification_fragment, null);

        final TextView descriptionView = (TextView)view
                .findViewById(R.id.settings_function_notification_headline);
        descriptionView.setText(settingsStrings.getMenu().getNotificationMenu().getDescription());
        FontUtil.styleView(descriptionView);

        final TextView yesView = (TextView)view
                .findViewById(R.id.settings_notifications_fragment_1_headline);
        yesView.setText(settingsStrings.getMenu().getNotificationMenu().getConfirm());
        FontUtil.styleView(yesView);

        final TextView noView = (TextView)view
                .findViewById(R.id.settings_notifications_fragment_2_headline);
        noView.setText(settingsStrings.getMenu().getNotificationMenu().getDeny());
        FontUtil.styleView(noView);

        final ImageView checkbox1 = (ImageView)view
                .findViewById(R.id.checbkox_1);
        final ImageView checkbox2 = (ImageView)view
                .findViewById(R.id.checbkox_2);

        // When notifications are enabled, the first (confirm) row gets radio1; otherwise the
        // second (deny) row does.
        if (Preferences.getNotificationsEnable(getActivity())) {
          checkbox1.setImageResource(radio1);
          checkbox2.setImageResource(radio0);
        } else {
          checkbox1.setImageResource(radio0);
          checkbox2.setImageResource(radio1);
        }

        LinearLayout yesLayout = (LinearLayout)view
              .findViewById(R.id.settings_notifications_fragment_1);
        yesLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both images are set on every click, so exactly one row shows radio1. The
                // preference is written at once, with no separate save step.
                checkbox1.setImageResource(radio1);
                checkbox2.setImageResource(radio0);
                Preferences.saveNotificationsEnabled(getActivity(), true);
            }
        });

        LinearLayout noLayout = (LinearLayout)view
              .findViewById(R.id.settings_notifications_fragment_2);
        noLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mirror of the confirm row: it marks the deny row and stores false.
                checkbox1.setImageResource(radio0);
                checkbox2.setImageResource(radio1);
                Preferences.saveNotificationsEnabled(getActivity(), false);
            }
        });

        return view;
    }
}
