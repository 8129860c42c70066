/*
 * Hosts training content in a WebView. It picks one of three bundled HTML templates by checking
 * for marker files in the phone's training folder, fills the template's ## placeholders with
 * screen size, scale mode, start-with-test flag, SDK level and the user's country and language,
 * then writes the result as index.html into that folder and loads it by file URL. The page reports
 * back in two ways: requests for specially named resources, caught by MyWebViewClient, and
 * JavaScript alerts, caught by MyWebChromeClient. Both can lead to exitActivity, which stops the
 * page and finishes; a test-result request first opens a completion screen carrying the score.
 * onCreate configures the WebView before calling startFlash, which needs it to load the page.
 */
package com.sonyericsson.insiderapp.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.R;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.CountryUtil;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;
import com.sonyericsson.insiderapp.utils.PixelCalculator;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Training activity containing a webview for displaying flash training content.
 */
public class Training extends AbstractActivity {

    /**
     * Log tag for this class
     */
    private static final String TAG = LogHelper.createTag(Training.class);

    /**
     * Resource that the training content calls when the close is pressed
     */
    private static final String CLOSE_TRAINING_RESOURCE = "closeTraining.png";

    /**
     * Resource that the training content calls after a completed training
     */
    private static final String SAVE_TRAINING_COMPLETED = "trainingCompleted.png";

    /**
     * Resource that the training content calls with the test result
     */
    private static final String SAVE_TEST_RESULT_RESOURCE = "saveTestResult.png?score=";

    /**
     * Tag used in javascript for detecting links to the android market
     */
    private static final String MARKET_KEY = "androidMarket";

    /**
     * Extras key for the setting if the training should start with test
     */
    protected static final String EXTRAS_START_WITH_TEST = "startWithTest";

    /**
     * Extras key for the phone key
     */
    protected static final String EXTRAS_PHONE_KEY = "phoneKey";

    /**
     * Script copied next to the generated page whenever the training folder has no html.png
     * marker.
     */
    private static final String JS_FILE = "swfobject.js";

    /**
     * Flash host template in assets, and also the file name under which every filled template is
     * written into the training folder.
     */
    private static final String HTML_FILE = "index.html";

    /**
     * Template used when the html.png marker exists and responsive.png does not.
     */
    private static final String HTML5_FILE = "html_index.html";

    /**
     * Template chosen first whenever responsive.png exists in the training folder.
     */
    private static final String HTML5_FILE_RESPONSIVE = "html_index_responsive.html";

    /**
     * The web view
     */
    private WebView webView;

    /**
     * The phone key
     */
    private String phoneKey;

    /**
     * True if training will start with test
     */
    private boolean startWithTest;


    @Override
    public void onCreate(Bundle context) {
        super.onCreate(context);
        setContentView(R.layout.training);

        Bundle extras = getIntent().getExtras();
        // The intent must carry extras, otherwise this line throws. The phone key selects the
        // training folder and is passed on to tracking and to the completion screen.
        phoneKey = extras.getString(EXTRAS_PHONE_KEY);


        String trainingFolder = FileManager.getTrainingLocalUriForPhone(phoneKey);
        String responsive = FileManager.getAbsolutePath(getApplicationContext(), trainingFolder+ "responsive.png");
        File responsiveFile = new File(responsive);
        // Without the responsive.png marker the screen is locked to landscape; with it,
        // orientation is left free.
        if (!responsiveFile.exists()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }

        // Falls back to false when the extra is absent.
        startWithTest = getIntent().getExtras().getBoolean(EXTRAS_START_WITH_TEST, false);

        webView = (WebView) findViewById(R.id.traning_webview);
        webView.setClickable(true);
        webView.setFocusable(true);
        webView.setFocusableInTouchMode(true);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = webView.getSettings();
        webSettings.setSavePassword(true);
        webSettings.setSaveFormData(true);
        // JavaScript is required because the content reports back through alerts. File access lets
        // the page, loaded from a file URL, read the swf, script and other files beside it, while
        // universal access stays off so file pages cannot reach other origins.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAppCacheEnabled(false);
        webSettings.setNeedInitialFocus(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setDomStorageEnabled(true);
        // Caching is disabled, and history, form data and cache are cleared below, so the freshly
        // written index.html is read from disk rather than from an earlier copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.setWebChromeClient(new MyWebChromeClient());
        webView.setWebViewClient(new MyWebViewClient());
        webView.clearHistory();
        webView.clearFormData();
        webView.clearCache(true);

        // Records the start before loading; startFlash records a separate training-started event
        // once the URL has been handed to the WebView.
        TrackingUtil.trackFunctionUsed(getApplicationContext(), phoneKey, TrackingUtil.Function.TRAINING_START);
        startFlash();
        System.out.println("incent on create");
    }


    /**
     * Set the flash content to the webview
     */
    @SuppressWarnings("deprecation")
    private void startFlash() {
        // An IOException from reading a template, copying the script or writing the page is only
        // logged, and the WebView stays empty.
        try {

            // calculate height since we need to specify it in pixels
            int availableVerticalViewSizeInPixles = getResources().getDisplayMetrics().heightPixels
                    - PixelCalculator.getPixelForDisplayPoints(this, 25);
            int availableHorizontalViewSizeInPixles = getResources().getDisplayMetrics().widthPixels;

            // Load the html that will host the flash content
            String noFlashMsg = GlobalContext.INSTANCE.getApplicationStrings().getMessages().getMissingFlash();
            // Turns the markers in the missing-plugin message into a link whose javascript alert
            // carries MARKET_KEY; MyWebChromeClient.onJsAlert answers that alert by opening the
            // store.
            noFlashMsg = noFlashMsg.replaceAll("##LINKSTART##", "<a href=\"javascript:alert('"+MARKET_KEY+"');\">");
            noFlashMsg = noFlashMsg.replaceAll("##LINKEND##", "</a>");

            String trainingFolder = FileManager.getTrainingLocalUriForPhone(phoneKey);
            String html5 = FileManager.getAbsolutePath(getApplicationContext(), trainingFolder + "html.png");
            String responsive = FileManager.getAbsolutePath(getApplicationContext(), trainingFolder + "responsive.png");
            InputStream htmlStream;
            // Marker files decide the template: responsive.png wins over html.png, and with
            // neither present the flash template is used.
            if (new File(responsive).exists()) {
                htmlStream = getAssets().open(HTML5_FILE_RESPONSIVE);
            }
            else if (new File(html5).exists()) {//HTML5 check if html5
                htmlStream = getAssets().open(HTML5_FILE);
            } else {
                htmlStream = getAssets().open(HTML_FILE);
            }

            String html = FileUtil.getStreamString(htmlStream);

            // replaceAll treats its first argument as a regular expression; these markers hold no
            // special characters, so every literal occurrence is replaced.
            html = html.replaceAll("##FLASH_FILE_NAME##", "loader.swf");
            html = html.replaceAll("##NO_FLASH_TEXT##", noFlashMsg);

            // Narrow screens get the default scale and a height derived from the width, so at 720
            // px wide the height becomes (int)(720 / 1.8) = 400 whatever the display height. Wider
            // screens use noscale and the full display height minus 25 display points converted to
            // pixels.
            if(availableHorizontalViewSizeInPixles < 800) {

                html = html.replaceAll("##SCALE##", "default");
                availableVerticalViewSizeInPixles = (int) (availableHorizontalViewSizeInPixles / 1.8);
            }
            else {

                html = html.replaceAll("##SCALE##", "noscale");
            }

            html = html.replaceAll("##WIDTH##", availableHorizontalViewSizeInPixles + "");
            html = html.replaceAll("##HEIGHT##", availableVerticalViewSizeInPixles + "");
            String startTest;
            if (startWithTest) {
                startTest = "true";
            }
            else {
                startTest = "false";
            }

            html = html.replaceAll("##START_WITH_TEST##", startTest );

            // Passes the platform SDK level to the page as a plain number.
            html = html.replaceAll("##ANDROID_VERSION##", Build.VERSION.SDK_INT+"" );

            String path = FileManager.getAbsolutePath(getApplicationContext(), trainingFolder);

            // The current user's region code becomes a two-element array, country first and
            // language second. Both values go into the page and into the URL query.
            Integer userRegionCode = new InsiderContentAdpater(getApplicationContext()).getCurrentUser().getCcLc();
            String[] ccLc = CountryUtil.getCcLcStrings(getApplicationContext(), userRegionCode);
            String cc = ccLc[0];
            String lc = ccLc[1];
            html = html.replaceAll("##country##", cc);
            html = html.replaceAll("##language##", lc);

            // create/copy the files to the training folder
            if (!new File(html5).exists()) {//HTML5 if not html5, copy js to storage
                FileUtil.copyFile(getAssets().open(JS_FILE), new FileOutputStream(new File(path, JS_FILE)));
            }

            File file = new File(path, HTML_FILE);
            // Overwrites any earlier index.html in the folder, so the page always holds the values
            // of this launch.
            FileUtil.writeStringAsFile(html, file);

            // set the url to the bundled html
            String fullUrl = "file://" + path + HTML_FILE + "?cc=" + cc + "&lc=" + lc;
            Log.d(TAG, "Loading url: " + fullUrl);
            // The cc and lc query parameters repeat the values already substituted into the page.
            webView.loadUrl(fullUrl);

            // track the event
            TrackingUtil.trackTrainingStarted(getApplicationContext(), phoneKey);

        } catch (IOException ioe) {
            Log.e(TAG, "error while reading index html", ioe);
        }
    }


    @Override
    protected boolean requiresExternalResourcesInitialized() {
        return true;
    }


    @Override
    protected void onPause() {
        super.onPause();

        isFinishing();
    }


    /**
     * Close training activity
     */
    private void exitActivity() {

        // stopFlash must run before the field is cleared, because it works on the WebView.
        stopFlash();
        webView = null;
        finish();
    }


    /**
     * Stops the flash
     */
    private void stopFlash() {

        // WebView timers are paused process-wide, not just for this view; onResume resumes them.
        // Loading about:blank unloads the training page so its content stops running.
        webView.pauseTimers();
        webView.loadUrl("about:blank");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reverses the pauseTimers from stopFlash when the activity comes back to the foreground.
        webView.resumeTimers();
    }

    @Override
    public void onBackPressed() {
        exitActivity();

        // Runs after finish so the fade animations apply to leaving this screen.
        overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
    }

    final class MyWebViewClient extends WebViewClient {

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
        }

        @Override
        public void onTooManyRedirects(WebView view, Message cancelMsg, Message continueMsg) {
            super.onTooManyRedirects(view, cancelMsg, continueMsg);

        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return super.shouldOverrideUrlLoading(view, url);
        }

        /**
         * Captures the calls to the training resource urls and performs the matching action:
         * closing the training, tracking its completion or showing the test result.
         */
        @Override
        public void onLoadResource(WebView view, String url) {
            Log.d(TAG, "onLoadResource: " + url);
            super.onLoadResource(view, url);

            // Matching is by substring and the names are checked in this order, so a URL
            // containing several of them acts only on the first match.
            if(url.indexOf(CLOSE_TRAINING_RESOURCE) > -1) {
                if(GlobalContext.IS_LIVE_SERVER_MODE) {
                    exitActivity();
                } else {
                    exitActivity();
                }
            }
            else if(url.indexOf(SAVE_TRAINING_COMPLETED) > -1) {
                // Only records completion; the training stays open.
                TrackingUtil.trackTrainingCompleted(getApplicationContext(), phoneKey);

            }
            else if(url.indexOf(SAVE_TEST_RESULT_RESOURCE) > -1) {

                int start = url.indexOf(SAVE_TEST_RESULT_RESOURCE);
                // The score is everything after the '?score=' marker: for
                // 'saveTestResult.png?score=85' the substring is '85' and the completion screen
                // receives 85.
                String score = url.substring(start + SAVE_TEST_RESULT_RESOURCE.length());
                startTrainingCompletedActivity(Integer.valueOf(score));

                // The completion screen is started before this activity finishes, so it takes over
                // the display.
                exitActivity();
            }
        }

        /**
         * Starts the training completed activity
         * @param score the score
         * */
        private void startTrainingCompletedActivity(Integer score) {

            // Phones switch to portrait and tablets to landscape before the completion screen
            // opens.
            if(!isTablet(getApplicationContext())) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }

            Intent intent = new Intent(getApplicationContext(), TrainingCompleted.class);
            InsiderContentAdpater adapter = new InsiderContentAdpater(getApplicationContext());

            // Points users get a different completion screen; both screens receive the same
            // extras.
            if(adapter.getCurrentUser().isPointsUser()) {

                intent = new Intent(getApplicationContext(), TrainingCompletedPoints.class);
            }

            intent.putExtra(EXTRAS_PHONE_KEY, phoneKey);
            intent.putExtra("score", score);
            // The score travels as an Integer extra, and terms acceptance is always sent as false.
            intent.putExtra("toc_accepted", false);

            startActivity(intent);
            overridePendingTransition(R.anim.activity_fade_in, R.anim.activity_fade_out);
        }


    }


    /**
     * In this class we can intercept all the events and perform the necessary
     * actions.
     */
    final class MyWebChromeClient extends WebChromeClient {

        @Override
        public void onCloseWindow(WebView window) {
            super.onCloseWindow(window);

            exitActivity();
        }

        /**
         * Closes the training on close alerts and opens the market on market alerts.
         */
        @Override
        public boolean onJsAlert(final WebView view, String url, final String message, final JsResult result) {
            Log.d(TAG, "message: " + message);
            boolean toReturn;

            // Close messages finish the activity and return true, which marks the alert as handled
            // here so no dialog is shown.
            if ("flashClose".equals(message) || "onunload".equals(message)) {

                exitActivity();
                toReturn = true;
            }
            else if (MARKET_KEY.equals(message)) {

                // Confirming releases the page's blocked alert call before the store screen opens.
                result.confirm();
                // The build flag chooses between a web page and a market: URI for the plugin
                // listing.
                if (GlobalContext.IS_CHINA_VERSION) {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.appchina.com/soft_detail_1000_0_10.html"));
                    startActivity(goToMarket);
                }
                else {
                    Intent goToMarket = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.adobe.flashplayer"));
                    startActivity(goToMarket);
                }
                toReturn = true;
            }
            else {
                // Any other alert gets the default handling.
                toReturn = super.onJsAlert(view, url, message, result);
            }

            return toReturn;
        }

        @Override
        public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
            // Forwards the page's console output to the log.
            Log.d(TAG, consoleMessage.message());
            return super.onConsoleMessage(consoleMessage);
        }
    }


    @Override
    protected boolean showOptionsMenu() {
        return false;
    }
}
