/*
 * Records usage events in two places: rows written through InsiderContentAdpater.insertTracking
 * with a numeric event code, and Google Analytics event hits built in the String-cclc trackGa.
 * Each public track method does its work inside doInBackground of a MyAsyncTask started with
 * execute2, and the caller does not wait for any write. Most of them first load the current user
 * from InsiderContentAdpater, look up the product for that user's cclc through SyncContentAdapter,
 * and store the product's training id, parsed as an int, as the row's numeric value. Analytics
 * hits are not sent while the sync mode is DISABLED.
 */
package com.sonyericsson.insiderapp.utils;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.sonyericsson.insiderapp.MyAsyncTask;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;

import java.util.Date;

public class TrackingUtil {

    private static final String TAG = LogHelper.createTag(TrackingUtil.class);

    /**
     * Event codes passed as the second argument of insertTracking; each track method below writes
     * its own one of them, and only the FUNCTION_USED rows written by trackFunctionUsed carry a
     * text naming the function.
     */
    private static final int APP_INSTALLED = 2;
    private static final int APP_STARTED = 3;
    private static final int FUNCTION_USED = 4;
    private static final int TRAINING_STARTED = 6;
    private static final int TRAINING_COMPLTEDTED = 12;
    private static final int PHONE_SELECTED = 35;
    private static final int RETAILER_ANSWER = 36;

    /**
     * Screens or actions reported by trackFunctionUsed; each constant picks the local tracking
     * text, the analytics text and the analytics action in that method's switch.
     */
    public static enum Function {
        BENEFITS, TRAINING, TRAINING_START, CREATIVE_QUESTION, VIDEOS, SPECS, EXTRAS, UX_CATALOGUE, UX_CATALOGUE_WATCH, UX_CATALOGUE_LISTEN, UX_CATALOGUE_CREATE, UX_CATALOGUE_PLAY, UX_CATALOGUE_CONNECT, CONTACT, SETTINGS, PROFILE, 
    }

    /**
     * Writes an install row and hit only while a preference flag is unset, then a start row and
     * hit on every call. The user is used only for the analytics label and may be null.
     */
    public static void trackAppStarted(final Context context, final User currentUser) {

        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                InsiderContentAdpater adpater = new InsiderContentAdpater(context);

                // track install if not done yet
                if (!Preferences.isAppInstallTracked(context)) {
                    adpater.insertTracking(Preferences.getTrackingId(context), APP_INSTALLED, new Date(), "", 0);
                    // The null product key binds to the User overload because the last argument is
                    // a User, so the analytics action falls back to System.
                    trackGa(context, null, "App installed", currentUser);
                    // The flag is saved after both writes, so if either of them throws first, the
                    // install is tracked again on the next start.
                    Preferences.saveAppInstallTracked(context, true);
                }

                adpater.insertTracking(Preferences.getTrackingId(context), APP_STARTED, new Date(), "", 0);
                trackGa(context, null, "App started", currentUser);

                return null;
            }
        }.execute2();
    }

    /**
     * Sends a hit with the fixed action Ambassador; the event text becomes the category and cclc
     * is the raw country-language value.
     */
    public static void trackGaAmba(final Context context, final String event, final String cclc) {
        trackGa(context, "Ambassador", event, cclc);
    }

    /**
     * Category holds the event text and action the product key or area name; a null or empty
     * action becomes System.
     */
    public static void trackGa(final Context context, String action, final String category, final String cclc) {

        if (!Preferences.getSyncMode(context).equals(Preferences.SyncMode.DISABLED)) {
            try {
                if (action == null || action.length() == 0) {
                    action = "System";
                }
                String cclcstring = cclc;
                try {
                    // When cclc parses as an integer, CountryUtil turns it into a readable string;
                    // any failure, such as a non-numeric or empty value, leaves the label as the
                    // raw cclc.
                    cclcstring = CountryUtil.getCcLcString(context, Integer.parseInt(cclc));
                } catch (Exception e) {
                }

                GoogleAnalytics analytics = GoogleAnalytics.getInstance(context);
                // A new Tracker is requested from the GoogleAnalytics instance on each call.
                Tracker tracker = analytics.newTracker("UA-00000000-0");

                // Concatenating with an empty string means a null cclc is sent as the text null
                // instead of a null label; the event value is always 0.
                tracker.send(new HitBuilders.EventBuilder().setCategory(category).setAction(action).setLabel("" + cclcstring).setValue(0).build());
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Turns the user into its cclc text for the String overload; with a null user the cclc is
     * empty, which cannot be parsed and is sent as the label unchanged.
     */
    public static void trackGa(final Context context, final String productKey, final String event, User currentUser) {

        String cclc = "";
        if (currentUser != null) {
            cclc = "" + currentUser.getCcLc();
        }

        trackGa(context, productKey, event, cclc);
    }

    /**
     * Nothing is recorded unless a current user is stored in the database. The analytics hit needs
     * only that user, but the local FUNCTION_USED row also needs the product to exist for the
     * user's cclc, a non-empty text and a numeric training id.
     */
    public static void trackFunctionUsed(final Context context, final String productKey, final Function function) {

        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                String text = "";
                String gaText = "";
                // The analytics action defaults to the product key; the UX catalogue cases replace
                // it with Connected World, so those hits are grouped apart from any single
                // product.
                String gaAction = productKey;
                // Example: SPECS gives text Specs and gaText Specs Viewed, so both a hit and a row
                // are written; TRAINING_START, CREATIVE_QUESTION, CONTACT, SETTINGS and the five
                // UX catalogue sub-screens leave text empty and only send a hit.
                switch (function) {
                case BENEFITS:
                    text = "Key benefits";
                    gaText = "Benefits viewed";
                    break;
                case TRAINING:
                    text = "Training";
                    gaText = "Training viewed";
                    break;
                case TRAINING_START:
                    gaText = "Training started";
                    break;
                case CREATIVE_QUESTION:
                    gaText = "Creative question answered";
                    break;
                case VIDEOS:
                    text = "Videos";
                    gaText = "Videos viewed";
                    break;
                case SPECS:
                    text = "Specs";
                    gaText = "Specs Viewed";
                    break;
                case EXTRAS:
                    text = "Extras";
                    gaText = "Accessories viewed";
                    break;
                case UX_CATALOGUE:
                    text = "UxCatalogue";
                    gaText = "Sony Connected world viewed";
                    gaAction = "Connected World";
                    break;
                case UX_CATALOGUE_WATCH:
                    gaText = "Watch viewed";
                    gaAction = "Connected World";
                    break;
                case UX_CATALOGUE_LISTEN:
                    gaText = "Listen viewed";
                    gaAction = "Connected World";
                    break;
                case UX_CATALOGUE_CREATE:
                    gaText = "Create viewed";
                    gaAction = "Connected World";
                    break;
                case UX_CATALOGUE_PLAY:
                    gaText = "Play viewed";
                    gaAction = "Connected World";
                    break;
                case UX_CATALOGUE_CONNECT:
                    gaText = "Connect viewed";
                    gaAction = "Connected World";
                    break;
                case CONTACT:
                    gaText = "Contact viewed";
                    break;
                case SETTINGS:
                    gaText = "Settings viewed";
                    break;
                case PROFILE:
                    text = "Profile";
                    gaText = "Profile viewed";
                    break;
                }

                InsiderContentAdpater adpater = new InsiderContentAdpater(context);
                User currentUser = adpater.getCurrentUser();
                if (currentUser != null) {
                    SyncContentAdapter synAdapter = new SyncContentAdapter(context);

                    if (gaText.length() > 0) {
                        // The hit is sent before the product lookup, so it goes out even when the
                        // product is missing or its training id is invalid.
                        trackGa(context, gaAction, gaText, currentUser);
                    }

                    // The product is looked up even when text is empty, so a missing product is
                    // logged for analytics-only functions as well.
                    Product product = synAdapter.getProductByProductKey(productKey, currentUser.getCcLc());
                    if (product != null) {
                        if (text.length() > 0) {
                            try {
                                // The training id becomes the row's numeric value; a non-numeric
                                // id skips the row and is logged.
                                int parseInt = Integer.parseInt(product.getTrainingId());

                                adpater.insertTracking(Preferences.getTrackingId(context), FUNCTION_USED, new Date(), text, parseInt);
                            } catch (NumberFormatException e) {
                                Log.e(TAG, "invalid training id: " + product.getTrainingId() + " for product: " + product.getProductKey(), e);
                            }
                        }
                    } else {
                        Log.e(TAG, "product not found: " + productKey + " for cclc: " + currentUser.getCcLc());
                    }
                }
                return null;
            }
        }.execute2();
    }

    /**
     * Unlike trackFunctionUsed, the analytics hit is sent only when the product is found for the
     * user's cclc; the TRAINING_STARTED row further needs a numeric training id.
     */
    public static void trackTrainingStarted(final Context context, final String productKey) {

        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                InsiderContentAdpater adpater = new InsiderContentAdpater(context);
                User currentUser = adpater.getCurrentUser();
                if (currentUser != null) {
                    SyncContentAdapter synAdapter = new SyncContentAdapter(context);

                    Product product = synAdapter.getProductByProductKey(productKey, currentUser.getCcLc());
                    if (product != null) {
                        // track ga
                        trackGa(context, productKey, "Training started", currentUser);

                        // track training started
                        try {
                            int parseInt = Integer.parseInt(product.getTrainingId());

                            adpater.insertTracking(Preferences.getTrackingId(context), TRAINING_STARTED, new Date(), "", parseInt);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "invalid training id: " + product.getTrainingId() + " for product: " + product.getProductKey(), e);
                        }
                    } else {
                        Log.e(TAG, "product not found: " + productKey + " for cclc: " + currentUser.getCcLc());
                    }
                }
                return null;
            }
        }.execute2();
    }

    /**
     * Writes only a TRAINING_COMPLTEDTED row, with no analytics hit, after the same user, product
     * and training id checks as trackTrainingStarted.
     */
    public static void trackTrainingCompleted(final Context context, final String productKey) {

        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                InsiderContentAdpater adpater = new InsiderContentAdpater(context);
                User currentUser = adpater.getCurrentUser();
                if (currentUser != null) {
                    SyncContentAdapter synAdapter = new SyncContentAdapter(context);
                    Product product = synAdapter.getProductByProductKey(productKey, currentUser.getCcLc());

                    if (product != null) {
                        // track training completed
                        try {
                            int parseInt = Integer.parseInt(product.getTrainingId());

                            adpater.insertTracking(Preferences.getTrackingId(context), TRAINING_COMPLTEDTED, new Date(), "", parseInt);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "invalid training id: " + product.getTrainingId() + " for product: " + product.getProductKey(), e);
                        }
                    } else {
                        Log.e(TAG, "product not found: " + productKey + " for cclc: " + currentUser.getCcLc());
                    }
                }

                return null;
            }
        }.execute2();
    }

    /**
     * Writes a PHONE_SELECTED row whose value is the product's training id; no analytics hit is
     * sent.
     */
    public static void trackSelectedPhone(final Context context, final String productKey) {

        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                InsiderContentAdpater adpater = new InsiderContentAdpater(context);
                User currentUser = adpater.getCurrentUser();
                if (currentUser != null) {
                    SyncContentAdapter synAdapter = new SyncContentAdapter(context);
                    Product product = synAdapter.getProductByProductKey(productKey, currentUser.getCcLc());

                    if (product != null) {
                        // track phone selected
                        try {
                            int parseInt = Integer.parseInt(product.getTrainingId());

                            adpater.insertTracking(Preferences.getTrackingId(context), PHONE_SELECTED, new Date(), "", parseInt);
                        } catch (NumberFormatException e) {
                            Log.e(TAG, "invalid training id: " + product.getTrainingId() + " for product: " + product.getProductKey(), e);
                        }
                    } else {
                        Log.e(TAG, "product not found: " + productKey + " for cclc: " + currentUser.getCcLc());
                    }
                }

                return null;
            }
        }.execute2();
    }

    /**
     * Uses the user passed in rather than the one stored in the database, and writes nothing when
     * it is null.
     */
    public static void trackRetailerAnswer(final Context context, final User currentUser) {

        new MyAsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {

                InsiderContentAdpater adpater = new InsiderContentAdpater(context);

                if (currentUser != null) {

                    String answer = "No";
                    // isRetailer yields a Boolean that may be null; null counts as No, so the row
                    // text is Yes only for an explicit true.
                    if (currentUser.isRetailer() != null && currentUser.isRetailer()) {
                        answer = "Yes";
                    }

                    // The numeric value is 0 because this answer is not tied to a product.
                    adpater.insertTracking(Preferences.getTrackingId(context), RETAILER_ANSWER, new Date(), answer, 0);
                }

                return null;
            }
        }.execute2();
    }

}
