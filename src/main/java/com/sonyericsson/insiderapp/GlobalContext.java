/*
 * Holds app-wide mutable state in one enum singleton: loaded string bundles, per-product phone
 * strings, training infos, server responses, sync and download flags, and a stack of error
 * messages. initXMLObjects fills most string sets in one call and marks the XML as initialized,
 * then reloads the phone-strings map in a background task. loadXmlAsync merges more entries into
 * that map later. The sync flag clears itself after one hour. Lookups for phone strings and
 * training info return fallback objects instead of null. Only phoneStrings is volatile, and
 * background tasks replace it as a whole map.
 */
package com.sonyericsson.insiderapp;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.Toast;

import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.assets.StringManager;
import com.sonyericsson.insiderapp.assets.model.appframe.ApplicationStrings;
import com.sonyericsson.insiderapp.assets.model.appframe.Content;
import com.sonyericsson.insiderapp.assets.model.appframe.Content2;
import com.sonyericsson.insiderapp.assets.model.appframe.Content3;
import com.sonyericsson.insiderapp.assets.model.appframe.Content4;
import com.sonyericsson.insiderapp.assets.model.appframe.Content5;
import com.sonyericsson.insiderapp.assets.model.appframe.Content6;
import com.sonyericsson.insiderapp.assets.model.appframe.Content7;
import com.sonyericsson.insiderapp.assets.model.appframe.Content8;
import com.sonyericsson.insiderapp.assets.model.phone.PhoneStrings;
import com.sonyericsson.insiderapp.assets.model.phone.UxCatalogueStrings;
import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Product;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.response.AmbaGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.AmbaTasksResponse;
import com.sonyericsson.insiderapp.model.response.IncentiveBaseResponse;
import com.sonyericsson.insiderapp.model.response.IncentiveGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.RegisterInfoResponse;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.model.response.XpertResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.provider.SyncContentAdapter;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public enum GlobalContext {

    // singleton
    INSTANCE;

    /**
     * Build-mode switches fixed at compile time; of these only IS_OFFLINE_VERSION is read in this
     * class, by isOfflineVersion.
     */
    public final static Boolean IS_LIVE_SERVER_MODE = true;

    public final static Boolean IS_WORKSPACE_MODE = false;

    public final static Boolean IS_DEV_SERVER_MODE = false;

    public final static Boolean IS_DEBUG_MODE = false;

    public final static Boolean IS_CHINA_VERSION = false;

    public final static int CHINA_CCLC = 47;

    public final static int POINTS_CCLC= 109;

    public final static String CHINA_CULTURE_INFO = "cn-zh";

    public final static Boolean IS_OFFLINE_VERSION = false;


    private static final String TAG = LogHelper.createTag(GlobalContext.class);

    /**
     * Stays 0 until initXMLObjects or setPhoneDensity stores the screen's densityDpi.
     */
    private int phoneDensity = 0;

    /**
     * One hour in milliseconds (1000 × 60 × 60 = 3,600,000); isSyncing uses it as the timeout
     * after which the sync flag is cleared.
     */
    public static final int HOUR = 1000 * 60 * 60;

    /**
     * LIFO store, so getLastMessage returns the most recently added message; blank messages never
     * get in.
     */
    private final Stack<String> errorMessages = new Stack<String>();

    private ApplicationStrings applicationStrings = new ApplicationStrings();

    /**
     * Keyed by product key; the whole map is swapped by background tasks in initXMLObjects and
     * loadXmlAsync, and volatile lets readers on other threads see the latest reference.
     */
    private volatile Map<String, PhoneStrings> phoneStrings = new HashMap<String, PhoneStrings>();

    public boolean inFramedataInitMode;

    /**
     * Product keys in the order of the product list given to initXMLObjects; setPhoneIds replaces
     * the whole list.
     */
    private List<String> phoneKeys = new ArrayList<String>();

    /**
     * Replaced as a whole by updateTrainingInfos; getTrainingInfo scans it linearly.
     */
    private List<TrainingInfo> trainingInfos = new ArrayList<TrainingInfo>();

    /**
     * Indicate if xml is initialized
     */
    private boolean xmlInitialized;

    private RegisterInfoResponse registerInfoResponse;

    private boolean syncing;

    private boolean syncAlarmTriggered;

    /**
     * Epoch milliseconds of the last change of syncing from false to true; reset to 0 when it
     * changes back to false.
     */
    private long syncStart;

    private Country country = new Country();

    private Content addonStrings = new Content();

    private boolean userStartedSync = false;

    private Content2 addon2Strings = new Content2();

    private Content3 addon3Strings = new Content3();

    private boolean downloadInProgress;

    private Content4 ambaStrings = new Content4();

    private Content5 addon5Strings = new Content5();

    private Content6 incentiveStrings = new Content6();

    private Content7 xpertStrings = new Content7();

    private Content8 addon8Strings = new Content8();

    private UxCatalogueStrings uxcatalogue = new UxCatalogueStrings();

    private AmbaGetStatusResponse ambaStatus;

    private AmbaTasksResponse ambaTasks;

    private IncentiveBaseResponse incentiveStatus;

    private XpertResponse xpertStatus;

    public IncentiveBaseResponse getIncentiveStatus() {
        return incentiveStatus;
    }

    /**
     * Never returns null: the stored status only when it is the full subtype, otherwise a new
     * empty response, e.g. when no status has been set yet.
     */
    public IncentiveGetStatusResponse getIncentiveFullStatus() {
        return incentiveStatus instanceof IncentiveGetStatusResponse ? (IncentiveGetStatusResponse) incentiveStatus
                : new IncentiveGetStatusResponse();
    }

    public enum ServerImageSize {
        S,
        M,
        L,
        XL,
        XXL_PHONE,
        XXL_TABLET,
        ;
    }

    public static void showToast(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public boolean isArabic() {
        return true;
    }

    /**
     * Null, empty and whitespace-only input such as "  " is dropped, so every stacked message has
     * visible text.
     */
    public void addErrorMessage(String errorMsg) {
        if (errorMsg == null || "".equals(errorMsg.trim())) {
            // empty messages are ignored
            return;
        }
        errorMessages.push(errorMsg);
    }

    /**
     * true removes the top message and false leaves it; both throw EmptyStackException when the
     * stack is empty, so check getErrorMessages first.
     */
    public String getLastMessage(boolean shouldPop) {
        String result = shouldPop ? errorMessages.pop() : errorMessages.peek();
        return result;
    }

    /**
     * Returns the shared empty list when nothing is stored, otherwise a read-only view of the
     * stack itself, oldest message first, which reflects later pushes and pops rather than being a
     * copy.
     */
    public List<String> getErrorMessages() {
        if (errorMessages.isEmpty()) {
            return Collections.emptyList();
        }
        final List<String> unmodifiableList = Collections.unmodifiableList(errorMessages);
        return unmodifiableList;
    }

    /**
     * Sets country, application strings, phone keys, phone strings, most add-on string sets, the
     * UX catalogue and phone density in one call, then flags the XML as initialized; ambaStrings
     * is not among them and keeps whatever setAmbaStrings stored.
     */
    public void initXMLObjects(ApplicationStrings applicationStrings,
            final List<Product> allPhones, Map<String, PhoneStrings> phonesStrings, final ServerImageSize smin,
            final Country country, Content acontent, Content2 acontent2, Content3 acontent3,
            Content5 acontent5, UxCatalogueStrings uxcatalogue, Context context, Content6 acontent6, Content7 acontent7, Content8 acontent8) {

        // One key per product in list order, duplicates kept.
        final List<String> strings2 = new ArrayList<String>();
        for (Product product : allPhones) {
            strings2.add(product.getProductKey());
        }
        this.country = country;
        this.applicationStrings = applicationStrings;
        this.phoneKeys = strings2;
        // The map passed in serves lookups right away; the background task below later replaces it
        // with the map StringManager loads for allPhones.
        this.phoneStrings = phonesStrings;
        this.xmlInitialized = true;
        this.addon2Strings = acontent2;
        this.setAddon3Strings(acontent3);
        this.setAddonStrings(acontent);
        this.addon5Strings = acontent5;
        this.setIncentiveStrings(acontent6);
        this.uxcatalogue = uxcatalogue;
        this.xpertStrings = acontent7;
        this.addon8Strings = acontent8;
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Stored for later reads through getPhoneDensity.
        this.setPhoneDensity(metrics.densityDpi);

        new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                // This replaces the whole map, so keys missing from the loaded result are dropped,
                // unlike the merge in loadXmlAsync.
                phoneStrings = StringManager.loadPhonesStrings(context, allPhones);
                return null;
            }

        }.execute2();
        Log.d(TAG, "initXMLObjects");
    }

    /**
     * Unlike initXMLObjects, this merges with the current map. Newly loaded entries overwrite the
     * same product keys, and all other keys stay.
     */
    public void loadXmlAsync(final List<Product> allPhones, final Context context) {
        new MyAsyncTask<Void, Void, Void>() {

            @Override
            protected Void doInBackground(Void... params) {
                final Map<String, PhoneStrings> phoneStringsNew = StringManager.loadPhonesStrings(context, allPhones);
                // Copies the current map and overlays the new entries, e.g. current {A→a1, B→b1}
                // plus loaded {B→b2, C→c2} gives {A→a1, B→b2, C→c2}; the map other threads already
                // hold is never modified.
                final Map<String, PhoneStrings> merged = new HashMap<String, PhoneStrings>(phoneStrings);
                for (String key : phoneStringsNew.keySet()) {
                    merged.put(key, phoneStringsNew.get(key));
                }
                phoneStrings = merged;

                return null;
            }

        }.execute2();
    }

    public void setRegisterInfoResponse(RegisterInfoResponse registerInfoResponse) {
        this.registerInfoResponse = registerInfoResponse;
    }

    public RegisterInfoResponse getRegisterInfoResponse() {
        return registerInfoResponse;
    }

    public ApplicationStrings getApplicationStrings() {
        return applicationStrings;
    }

    /**
     * Private; getPhoneStringsForProduct reads the map through here.
     */
    private Map<String, PhoneStrings> getPhoneStrings() {
        return phoneStrings;
    }

    public void setPhoneStrings(Map<String, PhoneStrings> phoneStrings) {
        this.phoneStrings = phoneStrings;
    }

    public List<String> getPhoneKeys() {
        return phoneKeys;
    }

    /**
     * Replaces the key list that initXMLObjects built; getPhoneKeys returns this same list
     * reference.
     */
    public void setPhoneIds(List<String> phoneIds) {
        this.phoneKeys = phoneIds;
    }

    public boolean isXmlInitialized() {
        return xmlInitialized;
    }

    /**
     * Picks a density from FileManager.getPhoneSize: S and XL give 160, M gives 240, L gives 320
     * and XXL_PHONE gives 480, while XXL_TABLET and any other value keep the default of 240.
     */
    public int getServerImageDensity(Context context) {
        ServerImageSize phoneSize = FileManager.getPhoneSize(context);
        int density = 240;
        switch (phoneSize) {
            case S:
                density = 160;
                break;
            case M:
                density = 240;
                break;
            case L:
                density = 320;
                break;
            case XL:
                density = 160;
                break;
            case XXL_PHONE:
                density = 480;
                break;
            case XXL_TABLET:
            default:
                break;
        }

        return density;
    }

    /**
     * Picks a width from FileManager.getPhoneSize: M gives 480, L gives 720, XL gives 1280,
     * XXL_PHONE gives 1080 and XXL_TABLET gives 1920, while S and any other value keep the default
     * of 480.
     */
    public int getServerImageWidth(Context context) {
        int width = 480;
        ServerImageSize phoneSize = FileManager.getPhoneSize(context);
        switch (phoneSize) {
            case M:
                width = 480;
                break;
            case L:
                width = 720;
                break;
            case XL:
                width = 1280;
                break;
            case XXL_PHONE:
                width = 1080;
                break;
            case XXL_TABLET:
                width = 1920;
                break;
            case S:
            default:
                break;
        }

        return width;
    }

    public boolean isSyncing() {
        // failsafe - each 1 hour the sync is unlocked.
        if (System.currentTimeMillis() - syncStart > HOUR) {
            syncing = false;
        }
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        // Only the change from false to true records the start, so repeated setSyncing(true) keeps
        // the first start time and the hour timeout counts from there; the change from true to
        // false resets it to 0.
        if (!this.syncing && syncing) {
            this.syncStart = System.currentTimeMillis();
        } else if (this.syncing && !syncing) {
            this.syncStart = 0;
        }
        this.syncing = syncing;
    }

    public boolean isSyncAlarmTriggered() {
        return syncAlarmTriggered;
    }

    public void setSyncAlarmTriggered(boolean syncAlarmTriggered) {
        this.syncAlarmTriggered = syncAlarmTriggered;
    }

    public boolean isDownloadInProgress() {
        return downloadInProgress;
    }

    public void setDownloadInProgress(boolean progress) {
        downloadInProgress = progress;
    }

    public List<TrainingInfo> getTrainingInfos() {
        return trainingInfos;
    }

    /**
     * Updates trainings infos for all phones in {@link #trainingInfos} list.
     */
    public void updateTrainingInfos(Context context) {
        // The current user comes from InsiderContentAdpater, and the product lists come from
        // SyncContentAdapter.
        InsiderContentAdpater icAdapter = new InsiderContentAdpater(context);
        SyncContentAdapter insiderContentAdpater = new SyncContentAdapter(context);
        User currentUser = icAdapter.getCurrentUser();
        // With no current user, the previous list stays unchanged.
        if (currentUser != null) {
            List<Product> allPhones = insiderContentAdpater.getAllPhoneProducts(currentUser.getCcLc());
            // Tablets are appended after phones, both for the user's ccLc; addAll needs the
            // returned phone list to be modifiable.
            allPhones.addAll(insiderContentAdpater.getAllTabletProducts(currentUser.getCcLc()));
            List<TrainingInfo> list = new ArrayList<TrainingInfo>();
            for (Product product : allPhones) {
                Log.d(TAG, "udpate training info for user: " + currentUser.getId() + " and product: "
                        + product.getProductKey());
                TrainingInfo trainingInfos = new InsiderContentAdpater(context).getTrainingInfos(
                        product, currentUser);
                list.add(trainingInfos);
            }
            // The list is built completely first and then assigned in one step, so readers see
            // either the old list or the new one.
            GlobalContext.INSTANCE.trainingInfos = list;
        }
    }

    public boolean hasTraining(String productKey) {
        final TrainingInfo trainingInfo = getTrainingInfo(productKey);
        // A null training id or "0" counts as no training; when no entry matches, the fallback
        // object's id decides.
        return trainingInfo.getTrainingId() != null && !"0".equals(trainingInfo.getTrainingId());
    }

    /**
     * @param productKey - should be trimed
     */
    public TrainingInfo getTrainingInfo(String productKey) {
        // The fallback flag marks "no match"; the loop does not break, so when several entries
        // share a key the last one wins, and equals is exact, so a key with surrounding spaces
        // finds nothing.
        TrainingInfo result = new TrainingInfo();
        result.setFallbackObject(true);
        for (TrainingInfo trainingInfoCheck : trainingInfos) {
            if (trainingInfoCheck.getProductKey().equals(productKey)) {
                result = trainingInfoCheck;
            }
        }
        if (result.isFallbackObject()) {
            // no valid training found
        }
        return result;
    }


    /**
     * Never returns null: a null map or a missing key both give a new empty PhoneStrings and log
     * an error.
     */
    public PhoneStrings getPhoneStringsForProduct(String productKey) {
        final PhoneStrings result;
        if (getPhoneStrings() == null) {
            Log.e(TAG, "no phones strings found! ");
            result = new PhoneStrings();
        } else {
            result = getPhoneStrings().get(productKey);
            if (result == null) {
                Log.e(TAG, "no phones strings found for product: " + productKey);
                return new PhoneStrings();
            }
        }
        return result;
    }

    /**
     * The default-constructed Country until initXMLObjects stores one.
     */
    public Country getCountry() {
        return country;
    }

    public Content getAddonStrings() {
        return addonStrings;
    }

    public void setAddonStrings(Content addonStrings) {
        this.addonStrings = addonStrings;
    }

    // identify if Start sync is user-initiated
    public boolean isUserStartedSync() {
        return userStartedSync;
    }

    public void setUserStartedSync(boolean userStartedSync) {
        this.userStartedSync = userStartedSync;
    }

    public Content2 getAddon2Strings() {
        return addon2Strings;
    }

    public void setAddon2Strings(Content2 addon2Strings) {
        this.addon2Strings = addon2Strings;
    }

    public Content3 getAddon3Strings() {
        return addon3Strings;
    }

    public void setAddon3Strings(Content3 addon3Strings) {
        this.addon3Strings = addon3Strings;
    }

    public UxCatalogueStrings getUxcatalogue() {
        return uxcatalogue;
    }

    public void setUxcatalogue(UxCatalogueStrings uxcatalogue) {
        this.uxcatalogue = uxcatalogue;
    }

    public int getPhoneDensity() {
        return phoneDensity;
    }

    public void setPhoneDensity(int phoneDensity) {
        this.phoneDensity = phoneDensity;
    }

    public Content4 getAmbaStrings() {
        return ambaStrings;
    }

    public void setAmbaStrings(Content4 ambaStrings) {
        this.ambaStrings = ambaStrings;
    }

    /**
     * Server responses are kept by reference until replaced; their getters return null before the
     * first set.
     */
    public void setAmbaStatus(AmbaGetStatusResponse res) {
        this.ambaStatus = res;
    }

    public AmbaGetStatusResponse getAmbaStatus() {
        return this.ambaStatus;
    }

    public Content5 getAddon5Strings() {
        return addon5Strings;
    }

    public void setAddon5Strings(Content5 addon5Strings) {
        this.addon5Strings = addon5Strings;
    }

    public Content6 getIncentiveStrings() {
        return incentiveStrings;
    }

    public void setIncentiveStrings(Content6 incentiveStrings) {
        this.incentiveStrings = incentiveStrings;
    }

    public void setIncentiveStatus(IncentiveBaseResponse res) {
        this.incentiveStatus = res;
    }

    /**
     * The result depends only on IS_OFFLINE_VERSION; the context is not consulted.
     */
    public boolean isOfflineVersion(Context context) {
        if(IS_OFFLINE_VERSION)
        {
            return true;
        }
        else
        {
            return false;
        }

    }

    public XpertResponse getXpertStatus() {
        return this.xpertStatus;
    }

    public void setXpertStatus(XpertResponse res) {
        this.xpertStatus = res;
    }

    public Content7 getXpertStrings() {
        return xpertStrings;
    }

    public void setXpertStrings(Content7 xpertStrings) {
        this.xpertStrings = xpertStrings;
    }

    public void setAmbaTasks(AmbaTasksResponse res) {
        this.ambaTasks = res;
    }

    public AmbaTasksResponse getAmbaTasks() {
        return this.ambaTasks;
    }

    public Content8 getAddon8Strings() {
        return addon8Strings;
    }
}
