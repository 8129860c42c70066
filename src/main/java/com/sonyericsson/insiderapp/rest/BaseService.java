/*
 * Sends JSON requests to the app's REST backend through Apache HttpClient and turns the replies
 * into RESTResponse objects or exceptions. It also offers a raw download that streams a server
 * path into a local file. Each of the three calls builds its own DefaultHttpClient with a new
 * thread-safe connection manager and shuts it down in a finally block, so calls share no
 * connection state; only the static URL constants and the mutable socket timeout are shared. JSON
 * calls build the URL from protocol, SERVICE_BASE_URL, service name and method name, and force
 * https whenever a User is passed, whose key and password hash go in headers. In the JSON calls a
 * 200 status fills the response, 401 becomes AuthenticationException, other statuses become
 * TechnicalException, and I/O or URI failures become NetworkException.
 */
package com.sonyericsson.insiderapp.rest;

import android.content.Context;
import android.util.Log;

import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.activity.ProfileLog;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.LogHelper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.CookieStore;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.protocol.ClientContext;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.BasicCookieStore;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.apache.http.util.EntityUtils;

/**
 * Base class for all REST services. Provides a set of methods for handling all basic communications with REST
 * services.
 *
 */
@SuppressWarnings("deprecation")
public abstract class BaseService {

    /**
     * Json top node for cclc value in requests.
     */
    public static final String CCLC_JSON = "\"cc-lc\":";

    /**
     * MIME type for JSON format.
     */
    public static final String CONTENT_TYPE_APPLICATION_JSON = "application/json";

    protected static final String CONTENT_TYPE_ZIP = "application/zip";

    /**
     * Header names that carry the authenticating user's primary key and password hash; both are
     * set only when a User is passed.
     */
    protected static final String HEADER_USER_ID = "user-id";

    protected static final String HEADER_PASSWORD = "password";

    public static final String HEADER_CONTENT_TYPE = "Content-Type";
    /**
     * Response header read after a successful POST whose body carries a cc-lc value; only its
     * first occurrence counts, and only a value equal to TRUE, ignoring case, marks the locale
     * deprecated.
     */
    public static final String HEADER_LOCALE_DEPRECATED = "x-locale-deprecated";

    public static final String PROTOCOL_HTTP = "http://";
    public static final String PROTOCOL_HTTPS = "https://";

    protected static final String TAG = LogHelper.createTag(BaseService.class);

    public static final String SERVICE_HOST_LIVE = "service.example";

    public static final String SERVICE_HOST_DEV = "service-test.example";

    /**
     * Chosen once, when the class is initialised, from GlobalContext.IS_LIVE_SERVER_MODE;
     * SERVICE_BASE_URL and STREAM_BASE_URL are built from this value.
     */
    public static final String SERVICE_HOST = GlobalContext.IS_LIVE_SERVER_MODE.booleanValue() ? SERVICE_HOST_LIVE
            : SERVICE_HOST_DEV;

    public static final String SERVICE_BASE_URL = SERVICE_HOST + "/appservice";

    /**
     * Live mode adds an /insider path under the host; dev mode uses the bare http host.
     */
    public static final String STREAM_BASE_URL = GlobalContext.IS_LIVE_SERVER_MODE.booleanValue() ?
            PROTOCOL_HTTP + SERVICE_HOST + "/insider" :
            PROTOCOL_HTTP + SERVICE_HOST;

    public static final String SYNCHRONIZATION_SERVICE_NAME = "/Synch";

    /**
     * Socket read timeout in milliseconds (60000), applied through
     * HttpConnectionParams.setSoTimeout; it is a non-final package-visible static read on every
     * call, so changing it affects all later requests.
     */
    static int timeoutSocket = 1000 * 60;

    public static final String POINTS_SERVER = "https://points.example/rest/SOMCIP/SCORM/";

    /**
     * @return the image base url service has to be concatenated with image path
     */
    public static String getImageBaseUrl() {
        // Plain http with a trailing slash, so a relative image path such as img/a.png can be
        // appended directly.
        return PROTOCOL_HTTP + SERVICE_HOST + "/";
    }

    /**
     * Invokes an http post.
     * 
     * @param context
     * @param serviceName
     *            the name of the service, ie, /Layout, etc.
     * @param methodName
     *            the api call to invoke, ie, /getHomeLayout
     * @param requestBody
     *            the json body to post
     * @param secure
     *            if the call uses https; calls with an authenticating user always use https
     * @param optionalAuthenticatingUser
     *            the User to authenticate with
     * @return a RESTResponse
     * @throws TechnicalException
     * @throws AuthenticationException
     * @throws NetworkException
     */
    public static RESTResponse executePost(Context context, String serviceName, String methodName, String requestBody,
            boolean secure, User optionalAuthenticatingUser) throws NetworkException, TechnicalException,
            AuthenticationException {
        ProfileLog.start(BaseService.class, "executePost");
        // A non-null user forces https, so this method never sends the user headers over plain
        // http, even when secure is false.
        String protocolColon = (secure || optionalAuthenticatingUser != null) ? PROTOCOL_HTTPS : PROTOCOL_HTTP;
        String serverHost = GlobalContext.IS_LIVE_SERVER_MODE.booleanValue() ? SERVICE_BASE_URL : SERVICE_BASE_URL;
        String url = protocolColon + serverHost + serviceName + methodName;
        // With an empty service name the method name hangs off the host root: serviceName "" and
        // methodName "/foo" give protocol + host + "/foo". replaceAll takes a regex, but this
        // pattern has no special characters.
        if (serviceName.length() == 0) {
            url = url.replaceAll("/appservice", "");
        }
        long start = System.currentTimeMillis();
        if (GlobalContext.IS_DEBUG_MODE) {
            Log.d(TAG, "REST call start, executePost: " + url);
            Log.d(TAG, "REST call body: " + requestBody);
        }
        RESTResponse restResponse = new RESTResponse();
        DefaultHttpClient client = null;
        try {
            // Each call configures a new client: HTTP/1.1, UTF-8 content charset, Expect:
            // 100-continue, and http and https schemes on ports 80 and 443 behind a
            // ThreadSafeClientConnManager.
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            client = new DefaultHttpClient(conMgr, params);

            HttpPost request = new HttpPost();
            request.setURI(new URI(url));
            // The JSON content type is set on every POST; the user headers are added on top only
            // when a user is given.
            request.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_APPLICATION_JSON);
            if (optionalAuthenticatingUser != null) {
                request.setHeader(HEADER_USER_ID, String.valueOf(optionalAuthenticatingUser.getUserPk()));
                request.setHeader(HEADER_PASSWORD, optionalAuthenticatingUser.getPwdHash());
            }
            if (GlobalContext.IS_DEBUG_MODE) {
                // Debug logging prints each header between underscores and replaces the password
                // value with *** so the hash does not reach the log.
                for (Header h : request.getAllHeaders()) {
                    // the password header value is masked
                    Log.d(TAG, "REST HEADER:" + h.getName() + "_"
                            + (HEADER_PASSWORD.equals(h.getName()) ? "***" : h.getValue()) + "_");
                }
            }
            // The body is encoded as UTF-8, the same charset set in params.
            request.setEntity(new StringEntity(requestBody, HTTP.UTF_8));
            HttpResponse response = client.execute(request);
            // Only 200 counts as success, so any other 2xx status also falls to the default branch
            // and throws.
            int status = response.getStatusLine().getStatusCode();
            switch (status) {
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    // The body is read fully into a string before consumeContent releases the
                    // entity, so shutting down the connection manager in finally loses no data.
                    restResponse.setJson(EntityUtils.toString(entity));
                    entity.consumeContent();
                    Header[] headers = response.getAllHeaders();
                    restResponse.setHeaders(headers);

                    // Check if the body contains the locale
                    Integer pc = null;
                    // Parses the number after "cc-lc": in the request body. For
                    // {"cc-lc":123,"k":1} pcStr becomes 123,"k":1}, the next quote is at index 4,
                    // and the substring up to index 3 yields 123. A quoted value such as
                    // "cc-lc":"123" puts the quote at index 0, so pos > 0 fails and pc stays null.
                    int start2 = requestBody.indexOf(BaseService.CCLC_JSON);
                    if (requestBody != null && start2 > -1) {
                        String pcStr = requestBody.substring(start2 + BaseService.CCLC_JSON.length());
                        int pos = pcStr.indexOf("\"");
                        if (pos > 0) {
                            pcStr = pcStr.substring(0, pos - 1);
                            try {
                                pc = Integer.parseInt(pcStr);
                            } catch (NumberFormatException ne) {
                                // A non-numeric slice is only logged; pc stays null and the locale
                                // preferences are left untouched.
                                Log.e(TAG, "invalid cclc in request body: " + pcStr);
                            }
                        }
                    }
                    if (pc != null) {
                        // The locale is first stored as not deprecated and is switched to
                        // deprecated only if the response carries the header with value TRUE;
                        // without the header the false value stands.
                        Preferences.saveLocaleDeprecated(pc, context, false);
                        // check if there is the deprecation header
                        Header[] deprecHeaders = response.getHeaders(HEADER_LOCALE_DEPRECATED);
                        if (deprecHeaders != null && deprecHeaders.length > 0) {
                            Header headerDep = deprecHeaders[0];
                            String currentLocaleDeprecated = headerDep.getValue();
                            if (currentLocaleDeprecated != null && "TRUE".equalsIgnoreCase(currentLocaleDeprecated)) {
                                Log.d(TAG, "!! LOCALE DEPRECATED !!: " + pc);
                                Preferences.saveLocaleDeprecated(pc, context, true);
                            } else {
                                Log.d(TAG, "current locale is not deprecated: " + pc);
                            }
                        }
                    }
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    throw new AuthenticationException();
                default:
                    // The error body is read before throwing so the exception can carry it; this
                    // POST variant passes both status and body to TechnicalException.
                    String errorBody = EntityUtils.toString(response.getEntity());
                    Log.e(TAG, "error status: " + status);
                    Log.e(TAG, "error body: " + errorBody);
                    throw new TechnicalException(status, errorBody);
            }
        } catch (SocketException se) {
            // SocketException and UnknownHostException are IOException subclasses caught first;
            // all four failure types become the same NetworkException wrapping the cause.
            throw new NetworkException(se);
        } catch (UnknownHostException uhe) {
            throw new NetworkException(uhe);
        } catch (IOException ie) {
            throw new NetworkException(ie);
        } catch (URISyntaxException urise) {
            throw new NetworkException(urise);
        } finally {
            // Shutting down this call's own connection manager releases its connections; it runs
            // on success and failure alike and is skipped only if the client was never built.
            if ((client != null) && (client.getConnectionManager() != null)) {
                client.getConnectionManager().shutdown();
            }
        }
        // The delay is measured from before client setup, so it covers setup, request and body
        // reading. ProfileLog.end is reached only when no exception was thrown.
        if (GlobalContext.IS_DEBUG_MODE) {
            long finish = System.currentTimeMillis();
            long delay = finish - start;
            Log.d(TAG, "REST call finished, executePost: " + serviceName + methodName + " in " + delay + " ms");
        }
        ProfileLog.end(BaseService.class, "executePost");
        return restResponse;
    }

    /**
     * Invokes an http get.
     * 
     * @param context
     * @param serviceName
     *            the name of the service, ie, /Layout, etc.
     * @param methodName
     *            the api call to invoke, ie, /getHomeLayout
     * @param secure
     *            if the call uses https; calls with an authenticating user always use https
     * @param optionalAuthenticatingUser
     *            the User to authenticate with
     * @return a RESTResponse
     * @throws TechnicalException
     * @throws AuthenticationException
     * @throws NetworkException
     */
    public static RESTResponse executeGet(Context context, String serviceName, String methodName, boolean secure,
            User optionalAuthenticatingUser) throws NetworkException, TechnicalException, AuthenticationException {
        ProfileLog.start(BaseService.class, "executeGet");
        // Same protocol rule as executePost: a non-null user forces https.
        String protocolColon = (secure || optionalAuthenticatingUser != null) ? PROTOCOL_HTTPS : PROTOCOL_HTTP;
        String serverHost = GlobalContext.IS_DEV_SERVER_MODE.booleanValue() ? SERVICE_BASE_URL : SERVICE_BASE_URL;
        String url = protocolColon + serverHost + serviceName + methodName;
        // An empty service name removes /appservice here as well, so the method name is appended
        // to the host root.
        if (serviceName.length() == 0) {
            url = url.replaceAll("/appservice", "");
        }
        long start = System.currentTimeMillis();
        if (GlobalContext.IS_DEBUG_MODE) {
            Log.d(TAG, "REST GET call start, executeGet: " + url);
        }
        RESTResponse restResponse = new RESTResponse();
        DefaultHttpClient client = null;
        try {
            CookieStore cookieStore = new BasicCookieStore();
            HttpContext localContext = new BasicHttpContext();
            localContext.setAttribute(ClientContext.COOKIE_STORE, cookieStore);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            client = new DefaultHttpClient(conMgr, params);
            // No body is sent, yet the JSON content type header is still set; the user headers
            // follow the same rule as in the POST.
            HttpGet request = new HttpGet();
            request.setURI(new URI(url));
            request.setHeader(HEADER_CONTENT_TYPE, CONTENT_TYPE_APPLICATION_JSON);
            if (optionalAuthenticatingUser != null) {
                request.setHeader(HEADER_USER_ID, "" + optionalAuthenticatingUser.getUserPk());
                request.setHeader(HEADER_PASSWORD, optionalAuthenticatingUser.getPwdHash());
            }
            if (GlobalContext.IS_DEBUG_MODE) {
                for (Header h : request.getAllHeaders()) {
                    // the password header value is masked
                    Log.d(TAG, "REST HEADER:" + h.getName() + ":"
                            + (HEADER_PASSWORD.equals(h.getName()) ? "***" : h.getValue()) + ":");
                }
            }
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            if (GlobalContext.IS_DEBUG_MODE) {
                Log.d(TAG, "RESPONSE STATUS : " + status);
            }
            switch (status) {
                // The GET success path stores body and headers but does not look for cc-lc or the
                // locale deprecation header.
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    String json = EntityUtils.toString(entity);
                    restResponse.setJson(json);
                    entity.consumeContent();
                    Header[] headers = response.getAllHeaders();
                    restResponse.setHeaders(headers);
                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    throw new AuthenticationException();
                default:
                    entity = response.getEntity();
                    String errorBody = EntityUtils.toString(entity);
                    Log.e(TAG, "error body: " + errorBody);
                    // Unlike executePost, TechnicalException here carries only the status; the
                    // error body is read just to be logged.
                    throw new TechnicalException(status);
            }
        } catch (SocketException se) {
            throw new NetworkException(se);
        } catch (UnknownHostException uhe) {
            throw new NetworkException(uhe);
        } catch (IOException ie) {
            throw new NetworkException(ie);
        } catch (URISyntaxException urise) {
            throw new NetworkException(urise);
        } finally {
            if ((client != null) && (client.getConnectionManager() != null)) {
                client.getConnectionManager().shutdown();
            }
        }
        if (GlobalContext.IS_DEBUG_MODE) {
            long finish = System.currentTimeMillis();
            long delay = finish - start;
            Log.d(TAG, "REST call finished, executeGet: " + serviceName + methodName + " in " + delay + " ms");
            // The full JSON reply is logged only in debug mode, from the string already stored,
            // after the client has been shut down.
            Log.d(TAG, "REST json response: " + restResponse.getJson());
        }
        ProfileLog.end(BaseService.class, "executeGet");
        return restResponse;
    }

    public static void executeGetAndSaveToFile(String localUri, File outputFile) throws NetworkException,
            TechnicalException {
        String protocolColon = PROTOCOL_HTTP;
        String serverHost = SERVICE_HOST;
        String url = protocolColon + serverHost + "" + (!localUri.startsWith("/") ? "/" : "") + localUri;
        long start = System.currentTimeMillis();
        DefaultHttpClient client = null;
        FileOutputStream foutput = null;
        ByteArrayOutputStream bytesArrayOutputStream = null;
        InputStream is = null;
        try {
            // Missing parent directories are created, and the parent is passed to
            // FileUtil.createNoMediaFile before the output stream is opened.
            if (outputFile.getParentFile() != null && !outputFile.getParentFile().exists()) {
                outputFile.getParentFile().mkdirs();
            }
            FileUtil.createNoMediaFile(outputFile.getParentFile());
            // The file is opened, and so truncated, before the request is sent, so a failed status
            // or network error leaves it empty or partly written.
            foutput = new FileOutputStream(outputFile);
            Log.d(TAG, "executeGetAndSaveToFile for: " + url);
            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
            HttpProtocolParams.setUseExpectContinue(params, true);
            // Here the timeout is set before the connection manager is built; the client setup is
            // otherwise the same as in the JSON calls.
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);
            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
            client = new DefaultHttpClient(conMgr, params);
            HttpGet request = new HttpGet();
            request.setURI(new URI(url));
            HttpResponse response = client.execute(request);
            int status = response.getStatusLine().getStatusCode();
            switch (status) {
                case HttpStatus.SC_OK:
                    HttpEntity entity = response.getEntity();
                    is = entity.getContent(); // InputStream
                    bytesArrayOutputStream = new ByteArrayOutputStream();
                    // buffer swap
                    byte[] chunk = new byte[1024]; // Something like 1k
                    int counter;
                    // Each read of up to 1024 bytes goes into the byte buffer, is written out, and
                    // the buffer is reset; without the reset, toByteArray would return every
                    // earlier chunk again and the file would get repeated data. counter is the
                    // number of bytes actually read, so a short last read writes only those bytes.
                    while ((counter = is.read(chunk)) != -1) {

                        bytesArrayOutputStream.write(chunk, 0, counter);
                        byte[] bytes = bytesArrayOutputStream.toByteArray();
                        foutput.write(bytes);
                        bytesArrayOutputStream.reset();

                    }

                    break;
                case HttpStatus.SC_UNAUTHORIZED:
                    // A 401 is wrapped in TechnicalException, matching this method's throws
                    // clause, which names no AuthenticationException.
                    throw new TechnicalException(new AuthenticationException());
                default:
                    throw new TechnicalException(status);
            }
        } catch (SocketException se) {
            throw new NetworkException(se);
        } catch (UnknownHostException uhe) {
            throw new NetworkException(uhe);
        } catch (IOException ie) {
            throw new NetworkException(ie);
        } catch (URISyntaxException urise) {
            throw new NetworkException(urise);
        } finally {
            // The input stream, file stream and buffer are passed to FileUtil.closeQuietly in that
            // order, and the client is shut down last, as in the other calls.
            FileUtil.closeQuietly(is);
            FileUtil.closeQuietly(foutput);
            FileUtil.closeQuietly(bytesArrayOutputStream);
            if ((client != null) && (client.getConnectionManager() != null)) {
                client.getConnectionManager().shutdown();
            }
        }
        // This timing is logged in every mode, unlike the debug-only timing of the JSON calls, and
        // only after a download that threw no exception.
        long finish = System.currentTimeMillis();
        long delay = finish - start;
        Log.d(TAG, "stream call finished, executeGet: " + localUri + " in " + delay + " ms");
    }

}
