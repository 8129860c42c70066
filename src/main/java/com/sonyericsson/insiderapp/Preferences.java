package com.sonyericsson.insiderapp;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.sonyericsson.insiderapp.activity.PhonesBase;
import com.sonyericsson.insiderapp.activity.PhonesList;
import com.sonyericsson.insiderapp.activity.PhonesNew;
import com.sonyericsson.insiderapp.activity.ProductDetailsBenefits;
import com.sonyericsson.insiderapp.activity.ProductDetailsExtras;
import com.sonyericsson.insiderapp.activity.ProductDetailsSpecs;
import com.sonyericsson.insiderapp.activity.ProductDetailsTraining;
import com.sonyericsson.insiderapp.activity.ProductDetailsVideo;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.UUID;

/**
 * encapsulates access to preference values
 */
public class Preferences {

    private static final String TAG = LogHelper.createTag(Preferences.class);

    /** Name of the shared preferences file. */
    public static final String PREF = "insider_preferences";

    /**
     * This prefix is followed by a user id and used as a per-user key.
     */
    private static final String USER_TERMS_ACCEPTED = "terms_accepted_";

    /**
     * This prefix is followed by a user id and used as a per-user key.
     */
    private static final String RETAILER_QUESTION_ANSWERED = "retailer_question_answered_";

    private static final String CURRENT_USER_ID = "current_user_id";

    private static final String SYNC_MODE = "sync_mode";

    private static final String NOTFICATIONS_ENABLED = "notifications_enabled";

    /**
     * These key strings are what is stored on the device. Changing any of them loses the values
     * already saved under the old string.
     */
    private static final String HOME_NOTFICATIONS_ENABLED = "home_notificaitons";

    private static final String INITIAL_NEWS_NOTIFICATIONS_MARKED = "news_notificaitons";

    /**
     * This key shares the start of INITIAL_NEWS_NOTIFICATIONS_MARKED but is always followed by a
     * product name, so the two never clash.
     */
    private static final String NEWS_NOTIFICATIONS_SEND = "news_notificaitons_send";

    private static final String APP_INSTALL_TRACKED = "is_app_install_tracked";

    private static final String SELECTED_PHONE_KEY = "selected_phone_key";

    private static final String PRODUCT_DETAILS_TAB = "product_details_tab";

    private static final String TRACKING_ID = "tracking_id";

    private static final String LOCALE_DEPRECATED = "locale_deprecated";

    private static final String SYNC_ON_HOME_START = "sync_on_home_start";

    private static final String AMBA_NEWS = "amba_news";

    private static final String NEWS_SHOW = "news_show";

    private static final String PHONES_VIEW_MODE = "phones_view_mode";

    private static final String SKIP_UPDATE_DIALOG = "skip_update_dialog";

    private static final String PHONE_SELECTION_MODE = "phone_selection_mode";

    /**
     * The stored value is the InsiderFileStorageMode constant name.
     */
    private static final String INSIDER_FILE_STORAGE_MODE = "insider_file_storeage_mode";

    /**
     * Gets the product details activity class preference.
     *
     * @param context The context.
     * @return The class of the product details activity, default is {@link ProductDetailsBenefits}.
     */
    public static Class<? extends Activity> getProductDetailsActivity(Context context) {
        // Every ProductDetailsTab constant has a case below, so this initial value is always
        // overwritten. The effective default comes from getProductDetailsTab, which falls back to
        // BENEFITS.
        Class<? extends Activity> result = ProductDetailsExtras.class;
        ProductDetailsTab tab = getProductDetailsTab(context);
        switch (tab) {
            case SPECS:
                result = ProductDetailsSpecs.class;
                break;
            case EXTRAS:
                result = ProductDetailsExtras.class;
                break;
            case BENEFITS:
                result = ProductDetailsBenefits.class;
                break;
            case VIDEO:
                result = ProductDetailsVideo.class;
                break;
            case TRANING:
                result = ProductDetailsTraining.class;
                break;
            default:
                break;
        }
        return result;
    }

    public static void saveProductDetailsTab(Context context, ProductDetailsTab mode) {
        // The constant's name is what gets persisted, so renaming an enum constant makes values
        // saved under the old name fall back to BENEFITS.
        saveString(PRODUCT_DETAILS_TAB, mode.name(), context);
    }

    public static ProductDetailsTab getProductDetailsTab(Context context) {
        // A missing key yields BENEFITS. A stored name that matches no constant is logged and also
        // yields BENEFITS, so this getter never throws on bad stored data.
        String mode = getString(PRODUCT_DETAILS_TAB, context, ProductDetailsTab.BENEFITS.name());
        ProductDetailsTab result = ProductDetailsTab.BENEFITS;
        try {
            result = ProductDetailsTab.valueOf(mode);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invalid product details tab found: " + mode);
        }
        return result;
    }

    /**
     * Gets the {@link PhonesNew} class preference.
     *
     * @param context The context.
     * @return The phone selection class, default is {@link PhonesNew}.
     */
    public static Class<? extends Activity> getPhoneSelectionActivity(Context context) {
        Class<? extends Activity> result = PhonesNew.class;
        // Any mode other than LIST, including the GALLERY default, opens PhonesNew.
        if (PhoneSelectionMode.LIST.equals(getPhoneSelectionMode(context))) {
            result = PhonesList.class;
        }
        return result;
    }

    /**
     * Set phone selection mode.
     *
     * @param context
     * @param mode
     */
    public static void savePhoneSelectionMode(Context context, PhoneSelectionMode mode) {
        saveString(PHONE_SELECTION_MODE, mode.name(), context);
    }

    /**
     * Returns phone selection mode.
     *
     * @param context
     * @return the phone selection mode, default is {@link PhoneSelectionMode#GALLERY}.
     */
    public static PhoneSelectionMode getPhoneSelectionMode(Context context) {
        String mode = getString(PHONE_SELECTION_MODE, context, PhoneSelectionMode.GALLERY.name());
        PhoneSelectionMode result = PhoneSelectionMode.GALLERY;
        try {
            result = PhoneSelectionMode.valueOf(mode);
        } catch (IllegalArgumentException e) {
            Log.e(TAG, "invalid phone selection mode found: " + mode);
        }
        return result;
    }

    /**
     * Save insider file storage mode.
     *
     * @param context
     * @param mode
     */
    public static void saveInsiderFileStorageMode(Context context, InsiderFileStorageMode mode) {
        // mode must not be null, because mode.name() is called before anything is written.
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.putString(INSIDER_FILE_STORAGE_MODE, mode.name());
        editor.commit();
    }

    /**
     * Retrieves insider file storage mode.
     * Returns null if no mode has been saved yet.
     *
     * @param context
     * @return the insider file storage mode.
     */
    public static InsiderFileStorageMode getInsiderFileStorageMode(Context context) {
        String mode = getSettings(context).getString(INSIDER_FILE_STORAGE_MODE, null);
        // Null means no mode has been saved yet. A stored name that matches no constant makes
        // valueOf throw IllegalArgumentException.
        return (mode != null) ? InsiderFileStorageMode.valueOf(mode) : null;
    }

    /**
     * Saves the user definied sync mode.
     *
     * @param context The context to use.
     * @param mode The sync mode to set. If null, the enum's default value is used.
     */
    public static void saveSyncMode(Context context, SyncMode mode) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // Passing null removes the key, so getSyncMode then returns MANUAL and isSyncModeSet
        // returns false.
        if (mode != null) {
            editor.putString(SYNC_MODE, mode.name());
        } else {
            editor.remove(SYNC_MODE);
        }
        editor.commit();
    }

    /**
     * Saves whether notifications are enabled.
     *
     * @param context The context to use.
     * @param enabled - Whether notifications are enabled.
     */
    public static void saveNotificationsEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // Null removes the key, so getNotificationsEnable falls back to its default of true.
        if (enabled != null) {
            editor.putBoolean(NOTFICATIONS_ENABLED, enabled);
        } else {
            editor.remove(NOTFICATIONS_ENABLED);
        }
        editor.commit();
    }

    /**
     * Gets whether to show the phone update dialog.
     *
     * @param context The context to use.
     * @param phoneKey The phone key.
     * @param version The version to check.
     * @return True if the user doesn't wants to see the update dialog.
     * Default is false, so that dialog can be shown.
     */
    public static Boolean getSkipUpdateDialog(Context context, String phoneKey, String version) {
        // There is one flag per phone and version, with no separator between the parts. For
        // example, phoneKey "X1" and version "2.0" give the key "skip_update_dialogX12.0". A new
        // version therefore shows the dialog again.
        Boolean enabled = getSettings(context).getBoolean(SKIP_UPDATE_DIALOG + phoneKey + version, false);
        return enabled;
    }

    /**
     * Saves whether to skip the update dialog.
     *
     * @param context The context to use.
     * @param phoneKey The phone key.
     * @param version The version to check.
     */
    public static void saveSkipUpdateDialog(Context context, String phoneKey, String version) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.putBoolean(SKIP_UPDATE_DIALOG + phoneKey + version, true);
        editor.commit();
    }

    /**
     * Gets whether notifications are enabled.
     *
     * @param context The context to use.
     * @return True if notifications are enabled.
     * Default is true.
     */
    public static Boolean getNotificationsEnable(Context context) {
        Boolean enabled = getSettings(context).getBoolean(NOTFICATIONS_ENABLED, true);
        return enabled;
    }

    /**
     * Saves whether home notifications are enabled.
     *
     * @param context The context to use.
     * @param enabled - Whether notifications are enabled.
     */
    public static void saveHomeNotificationsEnabled(Context context, Boolean enabled) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // Unlike saveNotificationsEnabled, a null argument leaves the stored value unchanged; the
        // commit then writes an empty edit.
        if (enabled != null) {
            editor.putBoolean(HOME_NOTFICATIONS_ENABLED, enabled);
        }
        editor.commit();
    }

    /**
     * Gets whether home notifications are enabled.
     *
     * @param context The context to use.
     * @return True if home notifications are enabled.
     * Default is false.
     */
    public static Boolean getHomeNotificationsEnable(Context context) {
        Boolean enabled = getSettings(context).getBoolean(HOME_NOTFICATIONS_ENABLED, false);
        return enabled;
    }

    /**
     * Saves whether notifications has been marked initially for this app.
     *
     * @param context The context to use.
     * @param markNewsNotifications - Whether notifications has been marked initially for this app.
     */
    public static void saveInitialNewsNotificationsMarked(Context context, Boolean markNewsNotifications) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // A null argument leaves the stored value unchanged.
        if (markNewsNotifications != null) {
            editor.putBoolean(INITIAL_NEWS_NOTIFICATIONS_MARKED, markNewsNotifications);
        }
        editor.commit();
    }

    /**
     * Gets whether the news notification for the given product has already been sent.
     * @param context
     * @param productName
     * @return  True if the notification has been sent, or if productName is null
     */
    public static Boolean getNewsNotificationsSend(Context context, String productName) {

        // A null product name counts as already sent, so callers never send a notification for it.
        if(productName != null) {
            // The key is the prefix plus the product name. For example, "Z" gives
            // "news_notificaitons_sendZ".
            return getSettings(context).getBoolean(NEWS_NOTIFICATIONS_SEND+productName, false);
        }

        return true;
    }

    /**
     * Marks the news notification for the given product as sent
     * @param context
     * @param productName
     */
    public static void saveNewsNotificationsSend(Context context, String productName) {
        if(productName != null) {
            SharedPreferences.Editor editor = getSettings(context).edit();
            editor.putBoolean(NEWS_NOTIFICATIONS_SEND + productName, true);
            editor.commit();
       }
    }

    /**
     * Gets whether notifications has been marked initially for this app.
     *
     * @param context The context to use.
     * @return True if notifications has been marked initially for this app
     * Default is false.
     */
    public static Boolean getInitialNewsNotificationsMarked(Context context) {
        Boolean enabled = getSettings(context).getBoolean(INITIAL_NEWS_NOTIFICATIONS_MARKED, false);
        return enabled;
    }

    /**
     * Saves if app tracking has been already done.
     *
     * @param context The context to use.
     * @param tracked True when tracking has been already done.
     */
    public static void saveAppInstallTracked(Context context, Boolean tracked) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // tracked must not be null, because putBoolean takes a primitive and unboxing a null
        // Boolean throws NullPointerException.
        editor.putBoolean(APP_INSTALL_TRACKED, tracked);
        editor.commit();
    }

    /**
     * Gets if app tracking has been already done.
     *
     * @param context The context to use.
     * @return True if tracking has been already done.
     * Default is false.
     */
    public static Boolean isAppInstallTracked(Context context) {
        Boolean enabled = getSettings(context).getBoolean(APP_INSTALL_TRACKED, false);
        return enabled;
    }

    /**
     * Returns the correct sync mode from the stored preferences.
     *
     * @param context The context to use.
     * @return The correct sync mode.
     */
    public static SyncMode getSyncMode(Context context) {
        // MANUAL is used when nothing has been saved. An unknown stored name makes valueOf throw.
        String syncMode = getSettings(context).getString(SYNC_MODE, SyncMode.MANUAL.name());
        return SyncMode.valueOf(syncMode);
    }

    /**
     * @return true if a value for {@link #SYNC_MODE} has been set, false if not.
     */
    public static boolean isSyncModeSet(Context context) {
        // This is the only way to tell an unset mode from an explicitly saved MANUAL, because
        // getSyncMode returns MANUAL in both cases.
        String syncMode = getSettings(context).getString(SYNC_MODE, null);
        return syncMode != null;
    }

    /**
     * Saves (stores) the given push token.
     *
     * @param context The context to use.
     * @param token The token to save.
     */
    public static void savePushToken(Context context, String token) {
        // This literal key must match the one in getPushToken; it has no constant.
        saveString("push_token", token, context);
    }

    /**
     * Returns the current push token.
     *
     * @param context The context to use.
     **/
    public static String getPushToken(Context context) {
        return getString("push_token", context);
    }

    /**
     * Save the selected phone key to preferences.
     *
     * @param context The context to use.
     * @param phoneKey The phone key.
     */
    public static void saveSelectedPhoneKey(Context context, String phoneKey) {
        saveString(SELECTED_PHONE_KEY, phoneKey, context);
    }

    /**
     * Returns the current selected phone key.
     *
     * @param context The context to use.
     **/
    public static String getSelectedPhoneKey(Context context) {
        return getString(SELECTED_PHONE_KEY, context);
    }

    /**
     * Saves the given phone view mode.
     *
     * @param context The context to use.
     * @param phonesViewMode The view mode.
     */
    public static void setPhonesViewMode(Context context, PhonesBase.PhonesViewMode phonesViewMode) {
        saveString(PHONES_VIEW_MODE, phonesViewMode.name(), context);
    }

    /**
     * @param context The context to use.
     * @return The saved phones view mode. {@link PhonesBase.PhonesViewMode#PHONE_GALLERY} by default.
     */
    public static PhonesBase.PhonesViewMode getPhonesViewMode(Context context) {
        // valueOf throws IllegalArgumentException if the stored string names no PhonesViewMode
        // constant; unlike the tab and selection-mode getters, there is no fallback here.
        String modeString = getSettings(context).getString(PHONES_VIEW_MODE,
                PhonesBase.PhonesViewMode.PHONE_GALLERY.name());
        return PhonesBase.PhonesViewMode.valueOf(modeString);
    }

    /**
     * Saves (stores) the given user id.
     *
     * @param context The context to use.
     * @param userId The userId to save.
     */
    public static void saveCurrentUserId(Context context, Integer userId) {
        saveInt(CURRENT_USER_ID, userId, context);
    }

    /**
     * @return id of the last saved user or -1 if no user has been saved
     */
    public static int getCurrentUserId(Context context) {
        // Returns -1 when no user id has been saved.
        return getInt(CURRENT_USER_ID, context);
    }

    protected static Integer getInt(String key, Context context) {
        // -1 is the sentinel for "no value saved".
        return getSettings(context).getInt(key, -1);
    }

    /**
     * Missing keys read as false. This getter backs the per-user, locale and sync-on-start flags.
     */
    public static boolean getBoolean(String USER_TERMS_ACCEPTED_KEY, Context context) {
        return getSettings(context).getBoolean(USER_TERMS_ACCEPTED_KEY, false);
    }

    protected static String getString(String key, Context context) {
        return getSettings(context).getString(key, null);
    }

    protected static String getString(String key, Context context, String defaultValue) {
        return getSettings(context).getString(key, defaultValue);
    }

    protected static void saveInt(String key, Integer userId, Context context) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // userId must not be null, because putInt takes a primitive and unboxing null throws
        // NullPointerException.
        editor.putInt(key, userId);
        editor.commit();
    }

    public static void saveBoolean(String key, boolean value, Context context) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    protected static void deleteAllValues(Context context) {
        // This has the same effect as clearAllPreferences and wipes every key in the file.
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.clear();
        editor.commit();
    }

    protected static void saveString(String key, String value, Context context) {
        SharedPreferences.Editor editor = getSettings(context).edit();
        // Android treats putString with a null value as remove, so saving null makes the getters
        // return their defaults again.
        editor.putString(key, value);
        // commit() writes synchronously, so the value is stored by the time this method returns.
        editor.commit();
    }

    protected static SharedPreferences getSettings(Context context) {
        // All values share this single private file, so every key and key prefix must be distinct.
        // The per-user, per-product and per-version keys are built by appending to a prefix.
        return context.getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * @param user The user.
     * @param context The context to use.
     * @return true when terms and conditions have been accepted otherwise false
     */
    public static boolean hasTermsAccepted(User user, Context context) {
        // The flag is stored per user id. For example, user id 42 uses the key
        // "terms_accepted_42", so each user on the device keeps a separate answer.
        return getBoolean(USER_TERMS_ACCEPTED + user.getId(), context);
    }

    /**
     * @param user The user
     * @param context The context to use
     * @return true when the retailer question has been answered for the given user
     */
    public static boolean hasRetailerQuestionAnswered(User user, Context context) {
        // When isRetailer() returns null, the question counts as unanswered even if a true flag
        // was stored for this user.
        return user.isRetailer() == null
            ? false
            : getBoolean(RETAILER_QUESTION_ANSWERED + user.getId(), context);
    }

    /**
     * Change "retailer question has been answered" flag
     * @param user The user
     * @param context The context to use
     * @param accepted flag
     */
    public static void saveRetailerQuestionAnswered(User user, Context context, boolean accepted) {
        saveBoolean(RETAILER_QUESTION_ANSWERED + user.getId(), accepted, context);
    }

    /**
     * Change "user terms have been accepted" flag
     * @param user The user
     * @param context The context to use
     * @param accepted flag
     */
    public static void saveTermsAccepted(User user, Context context, boolean accepted) {
        saveBoolean(USER_TERMS_ACCEPTED + user.getId(), accepted, context);
    }

    /**
     * clear all preferences.
     * @param context The context to use.
     */
    public static void clearAllPreferences(Context context) {
        // This removes every key in the file, including the tracking id and the per-user terms and
        // retailer flags. The next getTrackingId call therefore generates a new UUID.
        SharedPreferences.Editor editor = getSettings(context).edit();
        editor.clear();
        editor.commit();
    }

    /**
     * @param context The context to use.
     * @return The unique tracking id, created and saved on first use.
     */
    public static String getTrackingId(Context context) {
        String result = getString(TRACKING_ID, context);
        // The id is created once and then persisted. It stays the same until the preferences are
        // cleared.
        if (result == null) {
            result = UUID.randomUUID().toString();
            saveString(TRACKING_ID, result, context);
        }
        return result;
    }

    /**
     * Calling code dependent {@link #saveLocaleDeprecated(int, Context, boolean)}
     * @param countryCallingCode The country calling code.
     * @param context The context.
     * @param enabled whether locale is deprecated or not.
     */
    public static void saveLocaleDeprecated(int countryCallingCode, Context context, boolean enabled) {
        // The key is the prefix plus the calling code. For example, 49 gives
        // "locale_deprecated49".
        saveBoolean(LOCALE_DEPRECATED + countryCallingCode, enabled, context);
    }

    /**
     * Calling code dependent {@link #getLocaleDeprecated(int, Context)}
     * @param countryCallingCode The country calling code.
     * @param context The context.
     * @return Whether locale is deprecated or not.
     */
    public static boolean getLocaleDeprecated(int countryCallingCode, Context context) {
        // Returns false when no flag has been saved for this calling code.
        return getBoolean(LOCALE_DEPRECATED + countryCallingCode, context);
    }

    /**
     * {@link #getSyncOnHomeStart(Context)}
     * @param context The context to use.
     * @param enabled Whether synchronisation on home start is enabled.
     */
    public static void saveSyncOnHomeStart(Context context, boolean enabled) {
        saveBoolean(SYNC_ON_HOME_START, enabled, context);
    }

    /**
     * {@link #saveSyncOnHomeStart(Context, boolean)}
     * @param context The context to use.
     * @return Whether synchronisation on home start is enabled.
     */
    public static boolean getSyncOnHomeStart(Context context) {
        // Returns false when nothing has been saved.
        return getBoolean(SYNC_ON_HOME_START, context);
    }

    /**
     * Save amba news show invocation date and time.
     *
     * @param context The context to use.
     * @param ambaNewsShowDate News show date and time.
     */
    public static void saveAmbaNewsShow(Context context, String ambaNewsShowDate) {
        // The string is stored as given, and its format is up to the caller. Null removes the key.
        saveString(AMBA_NEWS, ambaNewsShowDate, context);
    }

    /**
     * Returns amba news show invocation date and time.
     *
     * @param context The context.
     **/
    public static String getAmbaNewsShow(Context context) {
        return getString(AMBA_NEWS, context);
    }

    /**
     * Save NewsShow invocation date and time.
     *
     * @param context The context to use.
     * @param newsShowDate News show date and time.
     */
    public static void saveNewsShow(Context context, String newsShowDate) {
        saveString(NEWS_SHOW, newsShowDate, context);
    }

    /**
     * Returns news show invocation date and time.
     *
     * @param context The context.
     **/
    public static String getNewsShow(Context context) {
        return getString(NEWS_SHOW, context);
    }

    /**
     * Saves the currently selected workspace id.
     *
     * @param context The context to use.
     * @param workspaceId ID of the current workspace.
     */
    public static void saveWorkspaceId(Context context, String workspaceId) {
        // This literal key must match the one in getWorkspaceId.
        saveString("workspace_id", workspaceId, context);
    }

    /**
     * Retrieves the currently selected workspace id.
     *
     * @param context The context.
     **/
    public static String getWorkspaceId(Context context) {
        return getString("workspace_id", context);
    }

    /**
     * The product detail tab modes.
     */
    public enum ProductDetailsTab {

        /**
         * Show specs
         */
        SPECS,

        /**
         * Show extras
         */
        EXTRAS,

        /**
         * Show benefits
         */
        BENEFITS,

        /**
         * Show video
         */
        VIDEO,

        /**
         * Show training
         */
        TRANING
    }

    /**
     * The possible sync modes for the app.
     */
    public enum SyncMode {

        /**
         * Automatic sync.
         */
        ALWAYS,

        /**
         * Sync only via wi-fi.
         */
        WIFI,

        /**
         * Manual sync.
         */
        MANUAL,

        /**
         * Sync is disabled.
         */
        DISABLED
    }

    /**
     * Phone selection mode.
     */
    public enum PhoneSelectionMode {
        /**
         * New Gallery.
         */
        GALLERY,

        /**
         * Plain List.
         */
        LIST
    }

    /**
     * This enum is persisted by constant name. No saved mode is reported as null rather than a
     * default.
     */
    public enum InsiderFileStorageMode {
        /**
         * Internal Memory
         */
        INTERNAL,

        /**
         * Usually the SD Card
         */
        EXTERNAL
    }
}
