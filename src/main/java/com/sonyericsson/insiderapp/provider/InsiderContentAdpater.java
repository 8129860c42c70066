/*
 * Maps app model objects to and from rows behind content-provider URIs: news and ambassador news
 * keyed by a cc_lc value, regions and countries, users, per-user training results and tracking
 * events. Writes use the Context's ContentResolver, either replacing a table slice by delete
 * followed by bulkInsert, or inserting or updating single ContentValues rows. Reads run a query,
 * walk the Cursor from moveToFirst, build model objects and close the Cursor. The current user is
 * the row whose id is stored in Preferences; getOrCreateCurrentUser, updateUserPostLogin and
 * logoutUser rewrite that id, falling back to a row with a null email or a newly inserted one.
 * Booleans and dates pass through inherited helpers (getIntForBoolean, getStringForDate and their
 * inverses), Country channel lists are stored as a Gson JSON string, and training lookups ask
 * SyncContentAdapter for matching product data.
 */
package com.sonyericsson.insiderapp.provider;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.model.Channel;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.News;
import com.sonyericsson.insiderapp.model.News.NewsType;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.Region;
import com.sonyericsson.insiderapp.model.Training;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.UserTrackingRequest;
import com.sonyericsson.insiderapp.model.request.UserTrackingRequest.Tracking;
import com.sonyericsson.insiderapp.model.response.AmbaNewsResponse.NewsList;
import com.sonyericsson.insiderapp.model.response.CountrySelectorResponse;
import com.sonyericsson.insiderapp.model.response.NewsResponse.OtherNews;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.provider.table.AmbaNewsTable;
import com.sonyericsson.insiderapp.provider.table.CountryTable;
import com.sonyericsson.insiderapp.provider.table.NewsTable;
import com.sonyericsson.insiderapp.provider.table.RegionTable;
import com.sonyericsson.insiderapp.provider.table.TrackingTable;
import com.sonyericsson.insiderapp.provider.table.UserTable;
import com.sonyericsson.insiderapp.provider.table.UserTrainingTable;
import com.sonyericsson.insiderapp.sync.UserProfileAndTrackingBackgroundService;
import com.sonyericsson.insiderapp.utils.GsonUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/**
 * Holds no cached rows, only the Context, so every method reads and writes the provider directly
 * and two instances built from the same Context see the same data.
 */
public class InsiderContentAdpater extends AbstractContentAdapter {

    private static final String TAG = LogHelper.createTag(InsiderContentAdpater.class);
    /**
     * Supplies the ContentResolver for every query, the Preferences store that holds the current
     * user id and tracking id, and the starter for the profile and tracking background service
     * after login.
     */
    private final Context context;

    public InsiderContentAdpater(Context context) {
        this.context = context;
    }

    /**
     * Replaces every news row for one cc_lc: matching rows are deleted first, then the new list is
     * bulk inserted. A null list therefore leaves no rows for that cc_lc, because bulkInsert gets
     * a zero-length array. ccLc must be non-null, since toString is called on it.
     */
    public void updateNews(List<OtherNews> otherNews, Integer ccLc) {
        context.getContentResolver().delete(NewsTable.CONTENT_URI, "cc_lc=?", new String[] {
            ccLc.toString()
        });
        List<ContentValues> values = new ArrayList<ContentValues>();
        if (otherNews != null) {
            for (OtherNews news : otherNews) {
                ContentValues value = createNewsContentValues(news, ccLc);
                values.add(value);
            }
        }

        // The array is sized from the list, so its length equals the number of input items, for
        // example three items give three inserted rows.
        context.getContentResolver().bulkInsert(NewsTable.CONTENT_URI,
                values.toArray(new ContentValues[values.size()]));
    }

    /**
     * Same delete-then-bulkInsert replacement as updateNews, but for the ambassador news table.
     * newsList is iterated directly, so it must be non-null; passing an empty list clears the rows
     * for ccLc.
     */
    public void updateAmbaNews(List<NewsList> newsList, Integer ccLc) {
        context.getContentResolver().delete(AmbaNewsTable.CONTENT_URI, "cc_lc=?",
                new String[] {
                    ccLc.toString()
                });
        List<ContentValues> values = new ArrayList<ContentValues>();
        for (NewsList news : newsList) {
            ContentValues value = createNewsContentValues(news, ccLc);
            values.add(value);
        }

        context.getContentResolver().bulkInsert(AmbaNewsTable.CONTENT_URI,
                values.toArray(new ContentValues[values.size()]));
    }

    /**
     * Column names written here are the ones getAllAmbaNews reads back; the item's text goes to
     * newstext. The date goes through the inherited getStringForDate, and getAllAmbaNews turns it
     * back into a Date with getDateForString.
     */
    private ContentValues createNewsContentValues(NewsList news, Integer ccLc) {
        ContentValues values = new ContentValues();
        values.put("cc_lc", ccLc);
        values.put("author", news.getAuthor());
        values.put("date", getStringForDate(news.getDate()));
        values.put("headline", news.getHeadline());
        values.put("linkTitle", news.getLinkTitle());
        values.put("linkUrl", news.getLinkUrl());
        values.put("newstext", news.getText());
        return values;
    }

    /**
     * Reads every news row whose cc_lc equals the user's, ordered by the stored newsdate value
     * descending, and rebuilds News objects that are all typed OTHER. The columns read here (text,
     * text_long, notification_text, show_notification, action, newsdate) are the ones
     * createNewsContentValues(OtherNews) writes.
     */
    public List<News> getAllNews(User user) {
        ArrayList<News> result = new ArrayList<News>();
        // The cc_lc value is concatenated into a string because selection arguments are bound as
        // text.
        Cursor cursor = context.getContentResolver().query(NewsTable.CONTENT_URI,
                NewsTable.ALL_FIELD_NAMES, "cc_lc=?", new String[] {
                    "" + user.getCcLc()
                },
                "newsdate desc");
        // moveToFirst is false on an empty result, so the do-while body runs only when at least
        // one row exists; the cursor is still closed afterwards.
        if (cursor.moveToFirst()) {
            do {
                News news = new News();
                news.setText(cursor.getString(cursor.getColumnIndex("text")));
                news.setTextLong(cursor.getString(cursor.getColumnIndex("text_long")));
                news.setNotificationText(cursor.getString(cursor
                        .getColumnIndex("notification_text")));
                // show_notification was stored as an int by getIntForBoolean and is converted back
                // here with getBooleanForInt.
                news.setShowNotification(getBooleanForInt(cursor.getInt(cursor
                        .getColumnIndex("show_notification"))));
                news.setAction(cursor.getString(cursor.getColumnIndex("action")));
                news.setType(NewsType.OTHER);
                news.setDate(getDateForString(cursor.getString(cursor.getColumnIndex("newsdate"))));
                result.add(news);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // With GlobalContext.IS_DEBUG_MODE set, ten fixed sample items dated now are appended
        // after the stored rows, so two stored rows give a list of twelve.
        if (GlobalContext.IS_DEBUG_MODE) {
            for (int i=0;i<10;i++) {
                News news = new News();
                news.setText("Text text text");
                news.setTextLong("Text text text long");
                news.setNotificationText("Text notifi");
                news.setShowNotification(true);
                news.setAction("http://www.google.com");
                news.setType(NewsType.OTHER);
                news.setDate(new Date());
                result.add(news);
            }
            return result;
        }

        return result;
    }

    /**
     * Returns an empty list unless the user's ambassador value is exactly 1. Otherwise it reads
     * that cc_lc's ambassador rows in descending _id order and rebuilds NewsList objects from the
     * same columns createNewsContentValues(NewsList) writes.
     */
    public List<NewsList> getAllAmbaNews(User user) {
        List<NewsList> result = new ArrayList<NewsList>();

        if (user.getAmbassador() == 1) {
            Cursor cursor = context.getContentResolver().query(AmbaNewsTable.CONTENT_URI,
                    AmbaNewsTable.ALL_FIELD_NAMES, "cc_lc=?", new String[] {
                        "" + user.getCcLc()
                    },
                    "_id desc");
            if (cursor.moveToFirst()) {
                do {
                    NewsList news = new NewsList();
                    news.setAuthor(cursor.getString(cursor.getColumnIndex("author")));
                    news.setDate(getDateForString(cursor.getString(cursor
                            .getColumnIndex("date"))));
                    news.setHeadline(cursor.getString(cursor.getColumnIndex("headline")));
                    news.setLinkTitle(cursor.getString(cursor
                            .getColumnIndex("linkTitle")));
                    news.setLinkUrl(cursor.getString(cursor.getColumnIndex("linkUrl")));
                    news.setText(cursor.getString(cursor.getColumnIndex("newstext")));
                    result.add(news);
                } while (cursor.moveToNext());
            }
            cursor.close();
        }

        return result;
    }

    /**
     * Deletes every region and every country row (a null selection matches all rows) before
     * inserting the response's lists, so the stored set mirrors only the latest response. Both
     * lists must be non-null because they are iterated directly.
     */
    public void updateRegionsAndCountries(CountrySelectorResponse countrySelectorResponse) {
        List<Region> regions = countrySelectorResponse.getRegions();
        List<Country> countries = countrySelectorResponse.getCountries();

        context.getContentResolver().delete(RegionTable.CONTENT_URI, null, null);
        context.getContentResolver().delete(CountryTable.CONTENT_URI, null, null);

        List<ContentValues> values = new ArrayList<ContentValues>();

        for (Region region : regions) {
            ContentValues value = createRegionContentValues(region);
            values.add(value);
        }
        context.getContentResolver().bulkInsert(RegionTable.CONTENT_URI,
                values.toArray(new ContentValues[values.size()]));

        // A fresh list is needed here; reusing the region list would insert region values into the
        // country table as well.
        values = new ArrayList<ContentValues>();
        for (Country country : countries) {
            ContentValues value = createCountryContentValues(country);
            values.add(value);
        }
        context.getContentResolver().bulkInsert(CountryTable.CONTENT_URI,
                values.toArray(new ContentValues[values.size()]));
    }

    /**
     * Projects only _id, name and region_id and orders by _id; _id is selected for the ordering
     * but is not copied into Region.
     */
    public List<Region> getAllRegions() {
        List<Region> result = new ArrayList<Region>();
        Cursor cursor = context.getContentResolver().query(
                RegionTable.CONTENT_URI,
                new String[] {
                        "_id", "name", "region_id"
                }, null, null, "_id");
        if (cursor.moveToFirst()) {
            do {
                Region region = new Region();
                region.setName(cursor.getString(cursor.getColumnIndex("name")));
                region.setRegionId(cursor.getInt(cursor.getColumnIndex("region_id")));
                result.add(region);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Returns the countries whose region_id equals regionId in _id order, or an empty list when
     * none match.
     */
    public List<Country> getCountriesForRegion(int regionId) {
        List<Country> result = new ArrayList<Country>();
        Cursor cursor = context.getContentResolver().query(CountryTable.CONTENT_URI,
                CountryTable.ALL_FIELD_NAMES, "region_id=?", new String[] {
                    regionId + ""
                }, "_id");
        if (cursor.moveToFirst()) {
            do {
                Country country = createCountryFromCoursor(cursor);
                result.add(country);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Reads the row the cursor currently points at, so callers must position it first. Boolean
     * flags come back from ints through getBooleanForInt. The channels column holds the JSON
     * written by createCountryContentValues; when that column is NULL the country's channels are
     * not set at all.
     */
    private Country createCountryFromCoursor(Cursor cursor) {
        Country country = new Country();
        country.setName(cursor.getString(cursor.getColumnIndex("name")));
        country.setCcLc(cursor.getInt(cursor.getColumnIndex("cc_lc")));
        country.setRegionId(cursor.getInt(cursor.getColumnIndex("region_id")));
        country.setCultureInfo(cursor.getString(cursor.getColumnIndex("culture_info")));
        country.setTypewriter(getBooleanForInt(cursor.getInt(cursor
                .getColumnIndex("typewriter"))));
        country.setJournal(getBooleanForInt(cursor.getInt(cursor
                .getColumnIndex("journal"))));
        country.setRtl(getBooleanForInt(cursor.getInt(cursor
                .getColumnIndex("rtl"))));

        String channels = cursor.getString(cursor.getColumnIndex("channels"));
        if (channels != null) {
            Gson gson = GsonUtil.INSTANCE.buildGson();
            // An anonymous TypeToken subclass keeps the generic List<Channel> type at runtime, so
            // Gson builds Channel objects rather than generic maps.
            Type listType = new TypeToken<List<Channel>>() {
            }.getType();
            List<Channel> channelsObject = gson.fromJson(channels, listType);
            country.setChannels(channelsObject);
        }
        return country;
    }

    /**
     * Returns null when no country has this cc_lc; when several rows share it, only the one with
     * the lowest _id is used, because of the _id ordering and the single moveToFirst.
     */
    public Country findCountryByCcLc(int ccLc) {
        Country result = null;
        Cursor cursor = context.getContentResolver().query(CountryTable.CONTENT_URI,
                CountryTable.ALL_FIELD_NAMES, "cc_lc=?", new String[] {
                    ccLc + ""
                }, "_id");
        if (cursor.moveToFirst()) {
            result = createCountryFromCoursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Flags are stored as ints via getIntForBoolean, which createCountryFromCoursor reverses.
     * Channels are serialized to JSON only when present; a null list stores NULL, which the reader
     * then skips.
     */
    private ContentValues createCountryContentValues(Country country) {
        ContentValues values = new ContentValues();
        values.put("cc_lc", country.getCcLc());
        values.put("name", country.getName());
        values.put("region_id", country.getRegionId());
        values.put("culture_info", country.getCultureInfo());
        values.put("journal", getIntForBoolean(country.isJournal()));
        values.put("typewriter", getIntForBoolean(country.isTypewriter()));
        values.put("rtl", getIntForBoolean(country.isRtl()));

        Gson gson = GsonUtil.INSTANCE.buildGson();
        String channels = null;
        if (country.getChannels() != null) {
            channels = gson.toJson(country.getChannels());
        }
        values.put("channels", channels);
        return values;
    }

    /**
     * Only name and region_id are written; the provider assigns _id, which getAllRegions uses for
     * ordering.
     */
    private ContentValues createRegionContentValues(Region region) {
        ContentValues values = new ContentValues();
        values.put("name", region.getName());
        values.put("region_id", region.getRegionId());
        return values;
    }

    /**
     * Overload for the plain news table; its column names differ from the ambassador variant and
     * must match what getAllNews reads. getNewsDate must be non-null, because getTime is called on
     * it.
     */
    private ContentValues createNewsContentValues(OtherNews news, Integer ccLc) {
        ContentValues values = new ContentValues();
        values.put("cc_lc", ccLc);
        values.put("action", news.getAction());
        values.put("newsdate", getStringForDate(news.getNewsDate().getTime()));
        values.put("text", news.getNewsText());
        values.put("text_long", news.getNewsTextLong());
        values.put("notification_text", news.getNotificationText());
        values.put("show_notification", getIntForBoolean(news.isShowNotification()));
        return values;
    }

    /**
     * Inserts a user row without an email, which is exactly what findUserAnonoumousUser later
     * searches for, then reads the row back by the id parsed from the returned URI so the result
     * reflects the stored row. reseller_id depends on GlobalContext.IS_CHINA_VERSION.
     */
    public User createAnonymousUser() {
        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("is_retailer", -1); // -1=null non boolean
        values.put("has_long_profile", 0); // 0=false
        values.put("reseller_id", GlobalContext.IS_CHINA_VERSION ? 10 : 1);
        values.put("cc_lc", -1);
        Uri insertUri = contentResolver.insert(UserTable.CONTENT_URI, values);
        // parseId reads the trailing numeric path segment of the insert URI; the cast to int
        // assumes the row id fits in an int.
        int userId = (int) ContentUris.parseId(insertUri);
        Log.d(TAG, "created anonymous user with id: " + userId);
        User user = findUserById(userId);
        return user;
    }

    /**
     * Returns null when no user row has the id stored in Preferences, for example after that id
     * was set to -1; getOrCreateCurrentUser handles that case.
     */
    public User getCurrentUser() {
        int currentUserId = Preferences.getCurrentUserId(context);
        User result = findUserById(currentUserId);
        return result;
    }

    /**
     * Fallback order: the stored current user, else any user row with a null email, else a newly
     * inserted anonymous row. The chosen id is saved back only in the fallback cases, so the next
     * call finds the user directly.
     */
    public User getOrCreateCurrentUser() {
        User result = getCurrentUser();
        if (result == null) {
            Log.d(TAG, "getUser result is null - looking for a anonymous user");
            result = findUserAnonoumousUser();
            if (result == null) {
                Log.d(TAG, "no anonymous user found, create new user");
                result = createAnonymousUser();
            }
            Preferences.saveCurrentUserId(context, result.getId());
        }
        return result;
    }

    /**
     * Takes the first row whose email is NULL with no sort order, so when several exist the
     * provider decides which one is returned. invalidateUserPassword also sets email to NULL,
     * which makes that row eligible here.
     */
    private User findUserAnonoumousUser() {
        User result = null;
        // look for a user without email
        Cursor cursor = context.getContentResolver().query(UserTable.CONTENT_URI,
                UserTable.ALL_FIELD_NAMES, "email is null", null, null);
        if (cursor.moveToFirst()) {
            result = createUserFromCursor(cursor);
        }

        cursor.close();
        return result;
    }

    /**
     * Returns null when no row has this _id; the id is bound as text like every other selection
     * argument in this class.
     */
    public User findUserById(int currentUserId) {
        User result = null;
        Cursor cursor = context.getContentResolver().query(UserTable.CONTENT_URI,
                UserTable.ALL_FIELD_NAMES, "_id=?", new String[] {
                    currentUserId + ""
                }, null);
        if (cursor.moveToFirst()) {
            result = createUserFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Writes every user column except _id from the object, matched by user.getId(). ContentValues
     * keeps null values, so a field left null on the User overwrites the stored value with NULL;
     * callers load the full row first (findUserById and similar) to avoid losing data.
     */
    public void updateUser(User user) {
        if (GlobalContext.IS_DEBUG_MODE) {
            Log.d(TAG, "updateUser: " + user.toString());
        }

        ContentResolver contentResolver = context.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("cc_lc", user.getCcLc());
        values.put("email", user.getEmail());
        values.put("is_retailer", getIntForBoolean(user.isRetailer()));
        values.put("has_long_profile", getIntForBoolean(user.isLongProfileUser()));
        values.put("pwd_hash", user.getPwdHash());
        values.put("reseller_id", user.getResellerId());
        values.put("user_pk", user.getUserPk());
        values.put("lastname", user.getLastname());
        values.put("firstname", user.getFirstname());
        values.put("reseller_name", user.getResellerName());
        values.put("gender", user.getGender());
        values.put("is_ambassador", user.getAmbassador());

        contentResolver.update(UserTable.CONTENT_URI, values, "_id=?", new String[] {
            user.getId() + ""
        });
    }

    /**
     * Delegates to updateUserPostLogin with ambassador 0 and discards the returned User; the
     * registration path therefore follows the same row selection and service start as login.
     */
    public void updateUserPostRegister(String email, String passwordHash, String sessionId,
            Integer userpk, Integer resellerId, Integer ccLc, String trackingId,
            String lastname, String resellerName, String gender) {
        updateUserPostLogin(email, passwordHash, sessionId, userpk, resellerId, ccLc, trackingId, 0,
                lastname, resellerName, gender);
    }

    /**
     * Decides which local row the logged-in account occupies: an existing row with the same
     * user_pk, else an anonymous row, else the result of getOrCreateCurrentUser. The current id is
     * set to -1 first, so that last step cannot return the previously logged-in user and normally
     * ends in createAnonymousUser. The chosen row's id is stored as current afterwards.
     */
    public User updateUserPostLogin(String email, String passwordHash, String sessionId,
            Integer userpk, Integer resellerId, Integer ccLc, String trackingId,
            Integer ambassador, String lastname, String resellerName, String gender) {
        Preferences.saveCurrentUserId(context, -1);
        User user = findUserByUserPk(userpk);
        if (user == null) {
            user = findUserAnonoumousUser();
        }
        if (user == null) {
            user = getOrCreateCurrentUser();
        }

        user.setEmail(email);
        user.setPwdHash(passwordHash);
        user.setUserPk(userpk);
        user.setResellerId(resellerId);
        // Login always marks the account as a retailer, and the ambassador argument replaces
        // whatever value was stored.
        user.setRetailer(true);
        user.setAmbassador(ambassador);

        // Optional profile fields overwrite stored values only when supplied; nulls keep the
        // existing ones, unlike email, password hash and user_pk, which are always replaced.
        if (gender != null) {
            user.setGender(gender);
        }

        if (lastname != null) {
            user.setLastname(lastname);
        }

        if (resellerName != null) {
            user.setResellerName(resellerName);
        }

        updateUser(user);
        Preferences.saveCurrentUserId(context, user.getId());

        // The service is started only after the row and the current id are saved, and it receives
        // the local row id under the user_id extra.
        Intent intent = new Intent(context, UserProfileAndTrackingBackgroundService.class);
        intent.putExtra("user_id", user.getId());
        context.startService(intent);

        return user;
    }

    /**
     * Returns the first row whose user_pk matches, or null; updateUserPostLogin uses this so a
     * returning account reuses its old local row.
     */
    private User findUserByUserPk(Integer userpk) {
        User result = null;
        Cursor cursor = context.getContentResolver().query(UserTable.CONTENT_URI,
                UserTable.ALL_FIELD_NAMES, "user_pk=?", new String[] {
                    userpk + ""
                }, null);
        if (cursor.moveToFirst()) {
            result = createUserFromCursor(cursor);
        }
        cursor.close();
        return result;
    }

    /**
     * Applies a profile response to the user with local id userId, or logs an error and does
     * nothing if that row is missing. Email, names and reseller fields are always overwritten,
     * even with null, while gender and password hash change only when non-null. The trainings that
     * follow are written only after updateUser has stored the profile.
     */
    public void updateUserProfileUpdate(int userId, String email, String firstname, String lastname,
            String resellerName, Integer resellerId, Integer ccLc, String hash,
            List<Training> trainings, String gender) {
        User user = findUserById(userId);
        if (user != null) {

            user.setEmail(email);
            user.setResellerId(resellerId);
            user.setFirstname(firstname);
            user.setLastname(lastname);
            user.setRetailer(true);
            user.setResellerName(resellerName);

            if (gender != null) {
                user.setGender(gender);
            }

            if (hash != null) {
                user.setPwdHash(hash);
            }
            updateUser(user);
            // handle trainings
            if (trainings != null) {
                for (Training training : trainings) {
                    if ("TestDone".equals(training.getTrainingStatus())) {
                        createOrUpdateTrainingForUser(training.getTrainingId() + "",
                                training.getScore(),
                                new Date(), user, true);
                    } else {
                        createOrUpdateTrainingForUser(training.getTrainingId() + "",
                                training.getScore(),
                                new Date(), user, true);
                    }
                }
            }
        }
        else {
            Log.e(TAG, "unable to updateUserProfileUpdate, no user found for id: " + userId);
        }
    }

    /**
     * Clears the ambassador task cache and the leaving user's password hash; that user's email and
     * row remain, so it is not picked up as anonymous. The current id is then reset to -1,
     * getOrCreateCurrentUser picks or creates an anonymous user, and that user inherits the
     * previous cc_lc with retailer set to null before being written back.
     */
    public User logoutUser(User currentUser) {
        GlobalContext.INSTANCE.setAmbaTasks(null);
        currentUser.setPwdHash(null);
        updateUser(currentUser);
        Preferences.saveCurrentUserId(context, -1);
        User newUser = getOrCreateCurrentUser();
        Preferences.saveCurrentUserId(context, newUser.getId());
        newUser.setCcLc(currentUser.getCcLc());
        newUser.setRetailer(null);
        updateUser(newUser);
        return newUser;
    }

    /**
     * Reads the row the cursor points at; callers position it first. is_retailer and
     * has_long_profile are ints converted to Booleans by getBooleanForInt, the counterpart of
     * getIntForBoolean in updateUser.
     */
    private User createUserFromCursor(Cursor cursor) {
        int isRetailerInt = cursor.getInt(cursor.getColumnIndex("is_retailer"));
        Boolean isReatiler = getBooleanForInt(isRetailerInt);

        int hasLongProfileInt = cursor.getInt(cursor.getColumnIndex("has_long_profile"));
        Boolean hasLongProfile = getBooleanForInt(hasLongProfileInt);

        User result = new User();
        result.setRetailer(isReatiler);
        result.setLongProfileUser(hasLongProfile);
        result.setCcLc(cursor.getInt(cursor.getColumnIndex("cc_lc")));
        result.setEmail(cursor.getString(cursor.getColumnIndex("email")));
        result.setId(cursor.getInt(cursor.getColumnIndex("_id")));
        result.setPwdHash(cursor.getString(cursor.getColumnIndex("pwd_hash")));
        result.setResellerId(cursor.getInt(cursor.getColumnIndex("reseller_id")));
        result.setUserPk(cursor.getInt(cursor.getColumnIndex("user_pk")));
        result.setResellerName(cursor.getString(cursor.getColumnIndex("reseller_name")));
        result.setLastname(cursor.getString(cursor.getColumnIndex("lastname")));
        result.setFirstname(cursor.getString(cursor.getColumnIndex("firstname")));
        result.setGender(cursor.getString(cursor.getColumnIndex("gender")));
        result.setAmbassador(cursor.getInt(cursor.getColumnIndex("is_ambassador")));
        return result;
    }

    /**
     * Upserts the training row keyed by user id and training id, then reads it back so the result
     * carries the table _id and any product data. The result is null only if that read-back finds
     * no row.
     */
    public TrainingInfo createOrUpdateTrainingForUser(String trainingId, Integer score, Date date,
            User user, boolean serverSynced) {
        TrainingInfo info = findTrainingForUser(user.getId(), trainingId);
        if (info != null) {
            updateUserTraining(info, user.getId(), score, date, serverSynced);
        } else {
            createUserTraining(user.getId(), trainingId, score, date);
        }

        TrainingInfo result = findTrainingForUser(user.getId(), trainingId);
        // A newly created row was inserted with is_synced false by createUserTraining, so when
        // serverSynced is true it needs this second update; an existing row already received
        // serverSynced through updateUserTraining.
        if (info == null && serverSynced && result != null) {
            setTrainingServerSynced(result.getUserTrainingTableId());
            result.setServerSynced(true);
        }
        Log.d(TAG, "new training (update/create): " + result);
        return result;
    }

    /**
     * Builds a TrainingInfo only to reuse createUserTrainingContentValues; it has no creative
     * question and no table id, so creative_question is stored as NULL and the provider assigns
     * _id.
     */
    private void createUserTraining(Integer userId, String trainingId, Integer score, Date date) {
        TrainingInfo info = new TrainingInfo();
        info.setScore(score);
        info.setTrainingId(trainingId);
        info.setTrainingDate(date);
        ContentValues contentValues = createUserTrainingContentValues(info, userId, info.getScore(),
                info.getTrainingDate(), false);
        ContentResolver contentResolver = context.getContentResolver();
        Uri insertUri = contentResolver.insert(UserTrainingTable.CONTENT_URI, contentValues);
        int userTrainingId = (int) ContentUris.parseId(insertUri);
        Log.d(TAG, "created user-training with id: " + userTrainingId);
    }

    /**
     * Rewrites every column from info plus the given score and date, matched on user_id and info's
     * training id; the number of updated rows is only logged. score is a primitive int, so a null
     * Integer passed from createOrUpdateTrainingForUser throws while unboxing.
     */
    public void updateUserTraining(TrainingInfo info, int userId, int score, Date date,
            boolean serverSynced) {
        ContentValues contentValues = createUserTrainingContentValues(info, userId, score, date,
                serverSynced);
        ContentResolver contentResolver = context.getContentResolver();
        int update = contentResolver.update(UserTrainingTable.CONTENT_URI, contentValues,
                "user_id=? and training_id = ?",
                new String[] {
                        userId + "", info.getTrainingId() + ""
                });
        Log.d(TAG,
                "updated user-training with id: " + info.getUserTrainingTableId() + " success: "
                        + update);
    }

    /**
     * Sets only is_synced, and only on the row with the given _id, so other trainings of the same
     * user keep their state.
     */
    public void setTrainingServerSynced(Integer userTrainingTableId) {
        ContentValues values = new ContentValues();
        values.put("is_synced", true);
        ContentResolver contentResolver = context.getContentResolver();
        int update = contentResolver.update(UserTrainingTable.CONTENT_URI, values,
                "_id=?", new String[] {
                    userTrainingTableId + ""
                });
        Log.d(TAG, "updated user-training server syced state = true for id: " + userTrainingTableId
                + " rows updated: " + update);
    }

    /**
     * Returns null when the user has no row for this training. Otherwise the row is enriched with
     * raffle dates, product key and training id from the product that SyncContentAdapter finds for
     * this training id; fallbackObject is false when such a product exists and true when only the
     * local row is known.
     */
    public TrainingInfo findTrainingForUser(int userId, String trainingId) {
        TrainingInfo result = null;
        Cursor cursor = context.getContentResolver().query(UserTrainingTable.CONTENT_URI,
                UserTrainingTable.ALL_FIELD_NAMES,
                "user_id=? and training_id=?",
                new String[] {
                        userId + "", trainingId + ""
                }, null);
        if (cursor.moveToFirst()) {
            result = createTrainingInfoFromUserTrainingCursor(cursor);
            SyncContentAdapter adapter = new SyncContentAdapter(context);
            Log.d(TAG, "findProdcutByTrainingId: " + trainingId);
            Product product = adapter.findProdcutByTrainingId(trainingId);
            if (product != null) {
                result.setFallbackObject(false);
                result.setRaffleEnd(product.getRaffleEnd());
                result.setRaffleStart(product.getRaffleStart());
                result.setProductKey(product.getProductKey());
                result.setTrainingId(product.getTrainingId());
            } else {
                result.setFallbackObject(true);
            }
        }
        cursor.close();
        return result;
    }

    /**
     * _id is added only when info came from an existing row, so updates keep the id and inserts
     * let the provider assign one.
     */
    private ContentValues createUserTrainingContentValues(TrainingInfo info, int userId, int score,
            Date date, boolean serverSynced) {
        ContentValues values = new ContentValues();
        values.put("creative_question", info.getCreativeQuestion());
        values.put("is_synced", serverSynced);
        values.put("score", score);
        values.put("training_date", getStringForDate(date));
        values.put("training_id", info.getTrainingId());
        values.put("user_id", userId);
        if (info.getUserTrainingTableId() != null) {
            values.put("_id", info.getUserTrainingTableId());
        }
        return values;
    }

    /**
     * Reads the positioned cursor row back into a TrainingInfo; the date column is parsed with
     * getDateForString, the counterpart of getStringForDate in createUserTrainingContentValues.
     */
    private TrainingInfo createTrainingInfoFromUserTrainingCursor(Cursor cursor) {
        TrainingInfo result = new TrainingInfo();
        result.setCreativeQuestion(cursor.getString(cursor
                .getColumnIndex("creative_question")));
        result.setUserTrainingTableId(cursor.getInt(cursor
                .getColumnIndex("_id")));
        result.setServerSynced(getBooleanForInt(cursor.getInt(cursor
                .getColumnIndex("is_synced"))));
        result.setScore(cursor.getInt(cursor.getColumnIndex("score")));
        result.setTrainingDate(getDateForString(cursor.getString(cursor
                .getColumnIndex("training_date"))));
        result.setTrainingId(cursor.getString(cursor
                .getColumnIndex("training_id")));
        return result;
    }

    /**
     * Never returns null: it gives the user's stored training for the product, or a fallback built
     * from the product alone, with no score or date and flagged as fallback.
     */
    public TrainingInfo getTrainingInfos(Product product, User user) {
        TrainingInfo result = null;
        TrainingInfo userTraining = findTrainingForUser(user.getId(), product.getTrainingId());
        if (userTraining != null) {
            result = userTraining;
        } else {
            result = new TrainingInfo();
            result.setRaffleEnd(product.getRaffleEnd());
            result.setRaffleStart(product.getRaffleStart());
            result.setProductKey(product.getProductKey());
            result.setTrainingId(product.getTrainingId());
            result.setFallbackObject(true);
        }
        return result;
    }

    /**
     * Only the email column is set to NULL; pwd_hash is not touched. A NULL email makes the row
     * match findUserAnonoumousUser's query. Nothing happens when the user has no id.
     */
    public void invalidateUserPassword(User user) {
        ContentResolver contentResolver = context.getContentResolver();

        // set user.email = null
        if (user.getId() != null) {
            ContentValues values = new ContentValues();
            values.put("email", (String) null);
            contentResolver.update(UserTable.CONTENT_URI, values, "_id=?", new String[] {
                user.getId() + ""
            });
        }
    }

    /**
     * Selects this user's rows with is_synced bound as the string 0 and a non-null
     * creative_question, so unsynced rows without a creative question are excluded. When no
     * product matches, fallbackObject is left as the TrainingInfo default, unlike in
     * findTrainingForUser.
     */
    public List<TrainingInfo> findUnsyncedTrainingsForUser(Integer id) {
        List<TrainingInfo> result = new ArrayList<TrainingInfo>();
        Cursor cursor = context.getContentResolver().query(
                UserTrainingTable.CONTENT_URI,
                UserTrainingTable.ALL_FIELD_NAMES,
                "user_id=? and is_synced=? and creative_question IS NOT NULL", new String[] {
                    id + "", "0"
                        }, null);
        if (cursor.moveToFirst()) {
            do {
                TrainingInfo info = createTrainingInfoFromUserTrainingCursor(cursor);
                // A SyncContentAdapter is constructed per row from the same Context.
                SyncContentAdapter adapter = new SyncContentAdapter(context);
                Product product = adapter.findProdcutByTrainingId(info.getTrainingId());
                if (product != null) {
                    info.setFallbackObject(false);
                    info.setRaffleEnd(product.getRaffleEnd());
                    info.setRaffleStart(product.getRaffleStart());
                    info.setProductKey(product.getProductKey());
                    info.setTrainingId(product.getTrainingId());
                }
                result.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Appends one event row tagged with trackingId; getTrackings and clearTrackingsForUser only
     * see rows whose tracking_id equals the id currently in Preferences. time must be non-null
     * because it is formatted and then logged with toGMTString.
     */
    public void insertTracking(String trackingId, int type, Date time, String text,
            Integer trainingId) {
        ContentValues values = new ContentValues();
        values.put("text", text);
        values.put("time", getStringForDate(time));
        values.put("training_id", trainingId);
        values.put("type", type);
        values.put("tracking_id", trackingId);
        ContentResolver contentResolver = context.getContentResolver();
        contentResolver.insert(TrackingTable.CONTENT_URI, values);
        Log.d(TAG, "tracking insert with id: " + trackingId + " type " + type + " text " + text
                + " trainingId " + trainingId + " date " + time.toGMTString());
    }

    /**
     * Returns the events for the current tracking id ordered by the stored time value, converting
     * each time back into a GregorianCalendar in the default time zone for the request model.
     */
    public List<Tracking> getTrackings() {
        List<Tracking> result = new ArrayList<UserTrackingRequest.Tracking>();
        Cursor cursor = context.getContentResolver().query(TrackingTable.CONTENT_URI,
                TrackingTable.ALL_FIELD_NAMES,
                "tracking_id=?", new String[] {
                    Preferences.getTrackingId(context)
                },
                "time");

        if (cursor.moveToFirst()) {
            do {
                Tracking tracking = new Tracking();
                tracking.setText(cursor.getString(cursor.getColumnIndex("text")));
                tracking.setTrainingId(cursor.getInt(cursor
                        .getColumnIndex("training_id")));
                tracking.setType(cursor
                        .getInt(cursor.getColumnIndex("type")));
                Date date = getDateForString(cursor.getString(cursor
                        .getColumnIndex("time")));
                GregorianCalendar cal = new GregorianCalendar();
                cal.setTime(date);
                tracking.setTime(cal);
                result.add(tracking);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return result;
    }

    /**
     * Rows are matched by the tracking id currently in Preferences, the same selection
     * getTrackings reads, so events stored under any other tracking id remain.
     */
    public void clearTrackingsForUser(User user) {
        context.getContentResolver().delete(TrackingTable.CONTENT_URI,
                "tracking_id=?", new String[] {
                    Preferences.getTrackingId(context)
                });
        Log.d(TAG, "clearTrackings for tracking id: " + Preferences.getTrackingId(context));
    }

}
