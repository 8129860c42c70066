/*
 * Fills the Xpert status screen from data already held in GlobalContext. onCreateView inflates the
 * layout and hands it to updateContent, which sets the headline, image, tier box, point texts,
 * link, contact and recent transactions. The tier comes from comparing the user's points against
 * two thresholds in the response grid, which picks both the label and the box colour. The link box
 * and the contact box each launch an external intent when tapped.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.model.appframe.Content7;
import com.sonyericsson.insiderapp.assets.model.appframe.Messages;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.XpertResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.syvabex.image.SmartImageView;

import java.text.NumberFormat;
import java.util.List;
import java.util.Locale;

public class XpertFragment extends BaseFragment {

    private static final String TAG = "InsiderXpertFragment";

    /**
     * Background of the status box while the user is below the silver threshold; silver and gold
     * below are used the same way for the higher tiers.
     */
    private static final String BG_COLOR_BRONZE = "#c88f71";

    private static final String BG_COLOR_SILVER = "#b0b0b0";

    private static final String BG_COLOR_GOLD = "#f5c84c";

    /**
     * Loaded from the content adapter in onCreateView.
     */
    private User currentUser;

    /**
     * Template strings with ##POINTS## and ##DATE## placeholders; assigned again at the start of
     * updateContent.
     */
    private Content7 xpertStrings;

    public boolean requestRunning;

    public String errorMessage;

    public String successMessage;

    /**
     * Returns the messages section of the application strings kept by GlobalContext.
     */
    protected Messages getMessageStrings() {
        return GlobalContext.INSTANCE.getApplicationStrings().getMessages();
    }

    static final String INCENTIVE_BACK_PREF_KEY = "xpert_back";

    // The dialog id for the incentive error
    public static final int INCENT_DIALOG_ERROR = 113230;

    // The dialog id for the incentive success
    public static final int INCENT_DIALOG_SUCCESS = 113231;

    /**
     * Creates the fragment with no arguments; all content is read from GlobalContext when the view
     * is built.
     */
    static XpertFragment newInstance() {
        XpertFragment f = new XpertFragment();
        return f;
    }

    /**
     * Reads the Xpert response and nested parts without null checks, so a missing content,
     * statistic, grid or contact object throws NullPointerException. Only the header image is
     * guarded.
     */
    private void updateContent(View contentView) {
        final XpertResponse status = GlobalContext.INSTANCE.getXpertStatus();
        xpertStrings = GlobalContext.INSTANCE.getXpertStrings();

        setBoldTextViewText(contentView, R.id.xpert_headline,
                status.getXPERTcontent().getHeadline());
        SmartImageView image = (SmartImageView)contentView.findViewById(R.id.xpert_image);
        // Any exception while reading or loading the image URL is logged, so the rest of the
        // screen is still filled.
        try {
            String imageUrl = status.getXPERTcontent().getHeaderImage();
            image.setImageUrl(imageUrl);
            Log.d(TAG, "xpert image: " + imageUrl);
        } catch (Exception e) {
            Log.e(TAG, "error for xpert image", e);
        }

        // The tier box is filled only when the status equals the OK constant, ignoring case; any
        // other status hides both boxes.
        if (status.getStatus().equalsIgnoreCase(XpertResponse.STATUS.OK.name())) {

            String currentStatus = xpertStrings.getXpertStatusBronze();
            int points = status.getXPERTStatistic().getPoints();

            // Thresholds arrive as strings; a non-numeric value makes parseInt throw
            // NumberFormatException, which is not caught here.
            int goldPoints = Integer.parseInt(status.getGrid().getSilver_gold());
            int silverPoints = Integer.parseInt(status.getGrid().getBronze_silver());

            // Example: silver at 1000, gold at 5000, points 1200 gives silver, and the next-tier
            // text shows 5000 - 1200 = 3800. Points of exactly 5000 count as gold.
            if (points >= goldPoints) {
                currentStatus = xpertStrings.getXpertStatusGold();
            } else {
                if (points >= silverPoints) {
                    currentStatus = xpertStrings.getXpertStatusSilver();
                }
            }

            // The point count is formatted with locale grouping, for example 12345 becomes
            // "12,345" in an English locale.
            String pointsText = xpertStrings.getXpertTotalPoints().replaceAll("##POINTS##",
                    "" + NumberFormat.getNumberInstance(Locale.getDefault()).format(points));

            // Gold colour is the default; the bronze and silver branches below replace it.
            String bgColor = BG_COLOR_GOLD;

            // The tier is identified by comparing the chosen label with the tier strings. Gold has
            // no next tier, so its sub box is hidden.
            if (currentStatus.equals(xpertStrings.getXpertStatusGold())) {
                contentView.findViewById(R.id.xpert_status_box_sub).setVisibility(View.GONE);
            } else {
                String nextStatusText = "";
                if (currentStatus.equals(xpertStrings.getXpertStatusBronze())) {
                    nextStatusText = xpertStrings
                            .getXpertNextStatusSilver()
                            .replaceAll(
                                    "##POINTS##",
                                    ""
                                            + NumberFormat.getNumberInstance(Locale.getDefault())
                                                    .format(silverPoints - points));
                    bgColor = BG_COLOR_BRONZE;

                } else {
                    nextStatusText = xpertStrings
                            .getXpertNextStatusGold()
                            .replaceAll(
                                    "##POINTS##",
                                    ""
                                            + NumberFormat.getNumberInstance(Locale.getDefault())
                                                    .format(goldPoints - points));
                    bgColor = BG_COLOR_SILVER;
                }
                setBoldTextViewText(contentView, R.id.xpert_next_status_points, nextStatusText);
            }

            contentView.findViewById(R.id.xpert_status_box).setBackgroundColor(
                    Color.parseColor(bgColor));

            setBoldTextViewText(contentView, R.id.xpert_points_text,
                    xpertStrings.getXpertYourPoints());
            setBoldTextViewText(contentView, R.id.xpert_status_text, xpertStrings.getXpertStatus());
            setBoldTextViewText(contentView, R.id.xpert_status_value, currentStatus);
            setBoldTextViewText(contentView, R.id.xpert_points_value, pointsText);
            setBoldTextViewText(contentView, R.id.xpert_your_points,
                    xpertStrings.getXpertRewardedPoints());

            // The last-update line is filled only when a date is present; otherwise the view keeps
            // its layout text.
            if (status.getXPERTStatistic().getLastUpdate() != null) {

                String updateText = xpertStrings.getXpertLastUpdate().replaceAll("##DATE##",
                        status.getXPERTStatistic().getLastUpdate());
                setTextViewText(contentView, R.id.xpert_last_update, updateText);
            }

        } else {
            // Without an OK status neither the tier box nor the next-tier box is shown.
            contentView.findViewById(R.id.xpert_status_box).setVisibility(View.GONE);
            contentView.findViewById(R.id.xpert_status_box_sub).setVisibility(View.GONE);
        }
        setBoldTextViewText(contentView, R.id.xpert_subheadline, status.getXPERTcontent().getSubheadline());
        setTextViewText(contentView, R.id.xpert_text, status.getXPERTcontent().getText());

        setTextViewText(contentView, R.id.xpert_link_headline, xpertStrings.getXpertLinkHeadline());
        setTextViewText(contentView, R.id.xpert_link_text, status.getXPERTcontent().getLinktext());

        // The URL is read from the captured response at click time and opened by whichever app
        // handles ACTION_VIEW for it.
        contentView.findViewById(R.id.xpert_link_box).setOnClickListener(
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent i = new Intent(Intent.ACTION_VIEW);
                        i.setData(Uri.parse(status.getXPERTcontent().getUrl()));
                        startActivity(i);
                    }
                });

        setTextViewText(contentView, R.id.xpert_contact_1, xpertStrings.getXpertContactHeadline());
        setBoldTextViewText(contentView, R.id.xpert_contact_2, xpertStrings.getXpertContactText1());
        setTextViewText(contentView, R.id.xpert_contact_3, xpertStrings.getXpertContactText2());

        setTextViewText(contentView, R.id.xpert_contact_4, status.getFmm().getFirstname() + " "
                + status.getFmm().getLastname());
        setTextViewText(contentView, R.id.xpert_contact_5, status.getFmm().getEmail());
        // The address is written into the view but hidden; the contact box click below carries it
        // as the recipient instead.
        contentView.findViewById(R.id.xpert_contact_5).setVisibility(View.GONE);
        // Opens a mail composer via the message/rfc822 type, with the contact's address as the
        // only recipient and an empty subject and body.
        contentView.findViewById(R.id.xpert_contact).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String mySubject = "";
                String myBodyText = "";
                Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {
                    status.getFmm().getEmail()
                });
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, mySubject);
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, myBodyText);
                startActivity(emailIntent);
            }
        });

        LinearLayout box = (LinearLayout)contentView.findViewById(R.id.xpert_transactions_box);

        List<XpertResponse.Transactions> transactions = status.getXPERTStatistic().getTransactions();
        // With no transactions the points line, its heading and the last-update text are hidden.
        // The method returns early, leaving the transaction box empty.
        if (transactions == null || transactions.size() == 0) {
            contentView.findViewById(R.id.xpert_your_points_line).setVisibility(View.GONE);
            contentView.findViewById(R.id.xpert_your_points).setVisibility(View.GONE);
            contentView.findViewById(R.id.xpert_last_update).setVisibility(View.GONE);

            return;
        }

        int count = 0;
        String pointsText = "";
        // The colour and points text are overwritten on every pass, one value per row.
        String bgColor = "";

        // show at most five transactions
        for (XpertResponse.Transactions transaction : transactions) {

            if (count == 5) {
                break;
            }

            // Each row is inflated without a parent and attached to the transaction box after it
            // is filled.
            View transView = getActivity().getLayoutInflater().inflate(R.layout.xpert_row, null);
            int tpoints = transaction.getPoints();

            // Negative values are shown by magnitude with a "- " prefix in red, for example -20
            // becomes "- 20". Zero and positive values get "+ " in green.
            if (tpoints < 0) {
                tpoints = tpoints * -1;
                bgColor = "#e30613";
                pointsText = xpertStrings.getXpertTotalPoints().replaceAll("##POINTS##",
                        "- " + tpoints);

            } else {
                bgColor = "#3aaa35";

                pointsText = xpertStrings.getXpertTotalPoints().replaceAll("##POINTS##",
                        "+ " + tpoints);
            }
            setTextViewText(transView, R.id.xpert_transaction_text, transaction.getReason());
            setTextViewText(transView, R.id.xpert_transaction_date, transaction.getDate());
            setTextViewText(transView, R.id.xpert_transaction_value, pointsText);
            ((TextView)transView.findViewById(R.id.xpert_transaction_value)).setTextColor(Color
                    .parseColor(bgColor));
            box.addView(transView);
            count++;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The strings are loaded before updateContent runs, which loads them again itself.
        xpertStrings = GlobalContext.INSTANCE.getXpertStrings();
        InsiderContentAdpater adpter = new InsiderContentAdpater(getActivity());
        currentUser = adpter.getCurrentUser();
		// Inflating with a null root means the root's layout parameters are not applied against
		// the container.
		final View contentView = inflater.inflate(R.layout.xpert, null);
		updateContent(contentView);	
        return contentView;
    }

    /**
     * Adds nothing to the base behaviour; the content is only built in onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();
    }

}
