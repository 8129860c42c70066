/*
 * Shows a swipeable pager of a phone's extra details, one page per detail id, opening on the id
 * passed in the launching intent. onCreate reads the phone key, extra id and back headline from
 * the intent extras, loads the phone's strings from GlobalContext, collects the detail ids into
 * extrasKeys and picks the start position, and only then calls the base onCreate. The base class
 * gets its data through the overridden getters: ExtrasFragmentAdapter builds an ExtrasFragment per
 * id, and each fragment looks its detail up again by phone key and id. Page changes update
 * currentPosition, which getCurrentFragmentPosition returns.
 */
package com.sonyericsson.insiderapp.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.font.FontUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.List;

public class Extras extends AbstractSwipeFragmentActivity {

    public static final String EXTRAS_PHONE_KEY = "extras_phone_key";
    public static final String EXTRAS_EXTRA_ID = "extras_extra_id";
    public static final String EXTRAS_BACK_HEADLINE = "extras_back_headline";

    private static final String TAG = LogHelper.createTag(Extras.class);

    /**
     * Detail list of the phone, in page order; getPageHeaderText reads titles from it by position,
     * so it must stay aligned with extrasKeys.
     */
    private List<PhoneStrings.Detail> details;
    /**
     * Detail ids in the same order as details; the pager adapter is given this same list object,
     * so its page count follows this list's size.
     */
    private List<String> extrasKeys = new ArrayList<String>();

    /**
     * Index of the page being shown; it starts at the page whose id matches the intent's extra id
     * and then follows swipes through onFragmentPageSelected.
     */
    private int currentPosition = 0;

    private String activityPhoneKey;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {

        // getExtras() is dereferenced without a check, so the activity expects to be started with
        // extras present.
        String extraId = getIntent().getExtras().getString(EXTRAS_EXTRA_ID);
        activityPhoneKey = getIntent().getExtras().getString(EXTRAS_PHONE_KEY);
        String backHeadline = getIntent().getExtras().getString(EXTRAS_BACK_HEADLINE);

        Log.d(TAG, "Loading extra item with id: " + extraId + " for phone key: " + activityPhoneKey);

        PhoneStrings phoneStrings = null;
        phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(activityPhoneKey);

        // When the phone key has no strings, an empty PhoneStrings is used instead so the code
        // below still has an object to read details from.
        if (phoneStrings == null) {
            phoneStrings = new PhoneStrings();
            Log.e(TAG, "no phone strings found for phone key: " + activityPhoneKey);
        }

        details = phoneStrings.phone.extras.details;

        for (PhoneStrings.Detail detail : this.details) {
            extrasKeys.add(detail.id);
        }
        // indexOf gives -1 when the id is absent; for ids [a, b, c], extra id b opens page 1,
        // while z falls back to page 0.
        currentPosition = extrasKeys.indexOf(extraId);
        if (currentPosition < 0) {
            currentPosition = 0;
        }

        // Called only after details, extrasKeys and currentPosition are set, so any overridden
        // getter that the base setup calls already returns the loaded values.
        super.onCreate(savedInstanceState);

        // The header views are looked up only after super.onCreate, since findViewById before a
        // content view exists would return null.
        TextView backHeadlineView = (TextView) findViewById(R.id.extras_header_title);
        backHeadlineView.setText(backHeadline);
        FontUtil.styleView(backHeadlineView);

        View backButton = findViewById(R.id.extras_header_button);
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes with the left-to-right animations, the same exit as onBackPressed.
                finish();
                overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
            }
        });

    }

    /**
     * @return The fragment adapter for current fragment pager.
     */
    @Override
    protected PagerAdapter getPageFragmentAdapter() {
        // Each call builds a new adapter over the shared extrasKeys list and the phone key.
        return new ExtrasFragmentAdapter(getSupportFragmentManager(), extrasKeys, activityPhoneKey);
    }

    @Override
    protected void onFragmentPageSelected(final int position) {
        // Remembers the swiped-to page so getCurrentFragmentPosition reports it.
        currentPosition = position;
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.activity_left_to_right_in, R.anim.activity_left_to_right_out);
    }

    @Override
    protected int getPagerViewId() {
        return R.id.extras_pager;
    }

    @Override
    protected int getPageCount() {
        return extrasKeys.size();
    }

    @Override
    protected String getPageHeaderText(final int position) {
        // Returns an empty header when there are no details; otherwise position must be a valid
        // index into details.
        return this.details.size() > 0 ? this.details.get(position).title : "";
    }

    @Override
    protected int getCurrentFragmentPosition() {
        return currentPosition;
    }

    @Override
    protected int getContentViewId() {
        return R.layout.extras;
    }

    @Override
    protected boolean showOptionsMenu() {
        return true;
    }

    /**
     * Maps page positions to ExtrasFragment instances; it holds only ids, so each fragment loads
     * its own content.
     */
    public static class ExtrasFragmentAdapter extends FragmentPagerAdapter {

        private List<String> details;

        private String phoneKey;

        public ExtrasFragmentAdapter(final FragmentManager fm, final List<String> details, final String phoneKey) {
            super(fm);
            this.details = details;
            this.phoneKey = phoneKey;
        }

        @Override
        public int getCount() {
            return details.size();
        }

        @Override
        public Fragment getItem(final int position) {
            // FragmentPagerAdapter calls getItem only when the page's fragment is not already in
            // the FragmentManager, so each new fragment carries only the phone key and the id for
            // that position.
            return ExtrasFragment.newInstance(phoneKey, details.get(position));
        }
    }

    /**
     * One detail page; it keeps only ids in its arguments and resolves the detail text and image
     * when its view is created.
     */
    public static class ExtrasFragment extends Fragment {

        private String extraId;
        private String phoneKey;

        static ExtrasFragment newInstance(final String phoneKey, final String extraId) {
            ExtrasFragment f = new ExtrasFragment();

            // The values go into the arguments Bundle rather than fields because the framework
            // restores arguments when it recreates a fragment through its no-argument constructor.
            Bundle args = new Bundle();
            args.putString("phoneKey", phoneKey);
            args.putString("extraId", extraId);
            f.setArguments(args);
            return f;
        }

        @Override
        public void onCreate(final Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // Without arguments, both ids fall back to empty strings.
            extraId = getArguments() != null ? getArguments().getString("extraId") : "";
            phoneKey = getArguments() != null ? getArguments().getString("phoneKey") : "";
        }

        @Override
        public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                final Bundle savedInstanceState) {
            PhoneStrings phoneStrings = null;

            phoneStrings = GlobalContext.INSTANCE.getPhoneStringsForProduct(phoneKey);

            // Looks up by id in extraDetailsMap rather than in the activity's details list; a null
            // strings object and an unknown id both give null.
            PhoneStrings.Detail detail = phoneStrings != null ? phoneStrings.extraDetailsMap.get(extraId) : null;

            // An unknown id still renders a page, with a marker naming the id as headline and
            // copy; the title keeps the Detail default.
            if (detail == null) {
                detail = new PhoneStrings.Detail();
                detail.headline = "!extra details for " + extraId + " missing!";
                detail.copy = "!extra details for " + extraId + " missing!";
            }

            View view = inflater.inflate(R.layout.extras_content, null);

            ((TextView) view.findViewById(R.id.extras_content_headline)).setText(detail.headline);
            FontUtil.styleView(view.findViewById(R.id.extras_content_headline));

            ((TextView) view.findViewById(R.id.extras_content_text)).setText(detail.copy);
            FontUtil.styleView(view.findViewById(R.id.extras_content_text));

            ((TextView) view.findViewById(R.id.extras_content_title)).setText(detail.title);
            FontUtil.setTypewriterTypeface((TextView) view.findViewById(R.id.extras_content_title));

            ImageView imageView = (ImageView) view.findViewById(R.id.extras_content_image);
            // The image is loaded by its file name for this phone key through FileManager.
            FileManager.setImageView(getActivity().getApplicationContext(), phoneKey, imageView, detail.img);

            return view;
        }

    }

}
