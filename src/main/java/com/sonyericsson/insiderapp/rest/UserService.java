/*
 * Wraps the user REST service in static calls. Each method fills a request model, serializes it
 * with Gson and posts it with BaseService.executePost under USER_SERVICE_NAME plus a versioned
 * method path, then parses the JSON reply into a response model. Login, register, profile and
 * password changes then write the result into the local user record through InsiderContentAdpater,
 * so later calls see the same session and password hash as the server. A login with cclc 109 does
 * not use executePost: it builds its own HTTP client and sends HTTP Basic credentials to a fixed
 * endpoint. Methods whose signature lacks AuthenticationException rethrow it wrapped in
 * TechnicalException.
 */
package com.sonyericsson.insiderapp.rest;

import android.content.Context;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.Preferences;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.exception.UserExistsException;
import com.sonyericsson.insiderapp.model.Store;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.ChangeProfileRequest;
import com.sonyericsson.insiderapp.model.request.CountrySelectorRequest;
import com.sonyericsson.insiderapp.model.request.ForgotPasswordRequest;
import com.sonyericsson.insiderapp.model.request.LoginRequest;
import com.sonyericsson.insiderapp.model.request.ProfileUpdateRequest;
import com.sonyericsson.insiderapp.model.request.RegisterInfoRequest;
import com.sonyericsson.insiderapp.model.request.RegisterRequest;
import com.sonyericsson.insiderapp.model.request.UserTrackingRequest;
import com.sonyericsson.insiderapp.model.response.ChangeProfileResponse;
import com.sonyericsson.insiderapp.model.response.CountrySelectorResponse;
import com.sonyericsson.insiderapp.model.response.LoginPointsResponse;
import com.sonyericsson.insiderapp.model.response.LoginResponse;
import com.sonyericsson.insiderapp.model.response.ProfileUpdateResponse;
import com.sonyericsson.insiderapp.model.response.RegisterInfoResponse;
import com.sonyericsson.insiderapp.model.response.RegisterResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.FileUtil;
import com.sonyericsson.insiderapp.utils.GsonUtil;
import com.sonyericsson.insiderapp.utils.PasswordHash;
import com.sonyericsson.insiderapp.utils.TrackingUtil;

import java.io.IOException;
import java.net.SocketException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.EntityUtils;

public class UserService extends BaseService {

    /**
     * Public gender strings for callers to use; nothing in this class compares against them.
     */
    public static final String GENDER_FEMALE = "female";
    public static final String GENDER_MALE = "male";

    /**
     * Response header that register reads the new session id from, through getSessionId; the name
     * must match exactly, case included.
     */
    private static final String HEADER_SESSION_ID = "session-id";

    /**
     * Method paths appended after USER_SERVICE_NAME in each executePost call; each one carries its
     * own version segment, so changing one affects only the calls that use that constant.
     */
    private static final String CHANGE_PROFILE_METHOD_NAME = "/ChangeProfile/0.1/";
    private static final String COUNTRY_SELECTOR_METHOD_NAME = "/CountrySelector/0.2/";
    private static final String LOGIN_METHOD_NAME = "/login/0.2/";
    private static final String PROFILE_UPDATE_METHOD_NAME = "/ProfileUpdate/0.2/";
    private static final String REGISTER_INFO_METHOD_NAME = "/registerInfo/0.1/";
    private static final String REGISTER_METHOD_NAME = "/register/0.1/";
    private static final String USER_SERVICE_NAME = "/User";
    private static final String FORGOT_PASSWORD_METHOD_NAME = "/ForgotPassword/0.1/";
    private static final String USER_TRACKING_METHOD_NAME = "/UserTracking/0.2/";

    /**
     * Returns the region and country list built from the stored tracking id; both the request and
     * the reply go through the GsonUtil-built Gson rather than a plain one.
     */
    public static CountrySelectorResponse getRegionsAndCountries(Context context) throws NetworkException,
            TechnicalException {

        CountrySelectorRequest countrySelectorRequest = new CountrySelectorRequest();
        countrySelectorRequest.setTrackingId(Preferences.getTrackingId(context));

        Gson gson = GsonUtil.INSTANCE.buildGson();

        String json = gson.toJson(countrySelectorRequest);
        RESTResponse response = null;
        CountrySelectorResponse countrySelectorResponse = null;
        try {
            // In the offline build the serialized request is discarded and the bundled
            // CountrySelectorResponse.json is parsed instead, through the same fromJson call as a
            // network reply.
            if (GlobalContext.INSTANCE.isOfflineVersion(context)) {
                json = FileUtil.getOfflineFileContent(context, "CountrySelectorResponse.json");
            } else {
                response = executePost(context,USER_SERVICE_NAME, COUNTRY_SELECTOR_METHOD_NAME, json, false, null);
                json = response.getJson();
            }

            countrySelectorResponse = gson.fromJson(json, CountrySelectorResponse.class);
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        }
        return countrySelectorResponse;
    }
    
    /**
     * Returns the lowercase hex MD5 of the UTF-8 bytes of s: two characters per byte, so 32
     * characters for the 16-byte digest; null is returned only if the platform has no MD5.
     */
    public static String md5(String s) {
        MessageDigest digest = null;
        try {
            digest = MessageDigest.getInstance("MD5");

            byte[] bytes = digest.digest(s.getBytes(Charset.forName("UTF-8")));

            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < bytes.length; i++) {
                // & binds tighter than |, so the byte is masked to 0..255 and then OR-ed with
                // 0x100 to force three hex digits; substring(1,3) keeps the last two, so byte 0x0A
                // gives "10a" then "0a", and byte -1 gives "1ff" then "ff".
                String x = Integer.toHexString(0xFF & bytes[i] | 0x100);
                hexString.append(x.substring(1,3));
            }

            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {
        }

        return null;
    }    

    /**
     * Signs the user in and saves the session locally. With cclc 109 the credentials go as HTTP
     * Basic to a fixed endpoint; on that path network or URI errors become NetworkException, 403
     * becomes AuthenticationException and any other non-200 status becomes TechnicalException. Any
     * other cclc posts a LoginRequest to the user service and then refreshes the profile.
     */
    public static void login(Context context, String email, String password, Integer cclc) throws NetworkException, TechnicalException, AuthenticationException {
        String trackingId = Preferences.getTrackingId(context);
        if(cclc == 109){
            InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
            
            Gson gson = new Gson();
            // The form body is the MD5 of today's date as day, two-digit year, month and full
            // German weekday name, so it changes once a day and depends on the device clock and
            // default time zone.
            String timestamp = (new SimpleDateFormat("ddyyMMEEEE", Locale.GERMANY)).format(new Date());            
            // The hex digest needs no URL escaping, so it can go straight into the form-encoded
            // body.
            String json = "hash=" + md5(timestamp);
            
            String url = "https://api.points.example/rest/SOMCIP/SCORM/login";
            
            long startTime = System.currentTimeMillis();
            if (GlobalContext.IS_DEBUG_MODE) {
                Log.d("insider points", "REST call start, " + "executePost" + ": " + url);
                Log.d("insider points", "REST call body: " + json);
            }


            RESTResponse restResponse = new RESTResponse();
            DefaultHttpClient httpclient = null;
            String responseBodyString = null;
            try {
                // A new client is built for each call: HTTP/1.1, UTF-8 content, Expect:
                // 100-continue, plain and TLS schemes on their default ports, and a pooled
                // connection manager that the finally block shuts down.
                HttpParams httpParams = new BasicHttpParams();
                HttpProtocolParams.setVersion(httpParams, HttpVersion.HTTP_1_1);
                HttpProtocolParams.setContentCharset(httpParams, "UTF-8");
                HttpProtocolParams.setUseExpectContinue(httpParams, true);

                SchemeRegistry schReg = new SchemeRegistry();
                schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
                schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
                ClientConnectionManager conMgr = new ThreadSafeClientConnManager(httpParams, schReg);

                // setSoTimeout is the read timeout in milliseconds: after 30000 ms without data
                // the read fails with a SocketTimeoutException, which is an IOException and so
                // becomes a NetworkException below.
                final int timeoutSocket = 30000;
                HttpConnectionParams.setSoTimeout(httpParams, timeoutSocket);
                httpclient = new DefaultHttpClient(conMgr, httpParams);

                int status = 0;
                HttpPost httpPost = new HttpPost();
                URI uri = new URI(url);

                httpPost.setURI(uri);
                
                httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded");
                // Basic auth is "email:password" encoded as UTF-8 and then Base64; NO_WRAP keeps
                // the header value on one line. This path sends the password as typed, not the
                // SHA-1 hash sent by the other branch.
                String auth = email + ":" + password;
                byte[] basicAuth = auth.getBytes(Charset.forName("UTF-8"));
                String basicAuthenticationToken = "Basic " + Base64.encodeToString(basicAuth, Base64.NO_WRAP);                
                httpPost.setHeader("Authorization", basicAuthenticationToken);

                if (GlobalContext.IS_DEBUG_MODE) {
                    for (Header header: httpPost.getAllHeaders()) {
                        // credentials are never written to the log
                        String headerValue = "Authorization".equals(header.getName()) ? "***" : header.getValue();
                        Log.d("insider points", "REST HEADER:" + header.getName() + ":" + headerValue + ":");
                    }
                }
                
                StringEntity httpEntity = new StringEntity(json, "UTF-8");
                httpPost.setEntity(httpEntity);

                HttpResponse httpResponse = httpclient.execute(httpPost);

                status = httpResponse.getStatusLine().getStatusCode();
                // Only a 200 response is read; 403 means the credentials were refused, and every
                // other code is carried in the TechnicalException.
                switch (status) {
                    case HttpStatus.SC_OK: {
                        HttpEntity entity = httpResponse.getEntity();
                        responseBodyString = EntityUtils.toString(entity);
                        // Releases the entity stream once its content has been copied into the
                        // string.
                        entity.consumeContent();
                        break;
                    }
                    case HttpStatus.SC_FORBIDDEN: {
                        throw new AuthenticationException();
                    }
                    default: {
                        throw new TechnicalException(status);
                    }
                }
            } catch (SocketException e) {
                // SocketException and UnknownHostException are IOException subclasses, so they
                // must be caught before IOException; all four cases map to NetworkException.
                throw new NetworkException(e);
            } catch (UnknownHostException e) {
                throw new NetworkException(e);
            } catch (IOException e) {
                throw new NetworkException(e);
            } catch (URISyntaxException e) {
                throw new NetworkException(e);
            } finally {
                // Shutting down the per-call connection manager closes its connections on every
                // exit path, including when an exception is thrown.
                if (httpclient != null && httpclient.getConnectionManager() != null) {
                    httpclient.getConnectionManager().shutdown();
                }
            }

            if (GlobalContext.IS_DEBUG_MODE) {
                long stopTime = System.currentTimeMillis() - startTime;
                Log.d("insider points", "REST call finished, " + "executePost" + ": " + "login " + " in " + stopTime + " ms");
            }            
            
            // Runs only after a 200, so responseBodyString holds the response body.
            LoginPointsResponse loginResponse = gson.fromJson(responseBodyString, LoginPointsResponse.class);
            
            String sessionId = loginResponse.getToken();
            // In the argument slots where the other branch passes the password hash and the
            // session id, this branch passes the points token and an empty string; reseller id -1,
            // cclc 109 and 0 are fixed values, and no profile refresh follows.
            insiderContentAdpater.updateUserPostLogin(email, sessionId, "", loginResponse.getUserId(), -1, 109, trackingId, 0, null, null, null);
            TrackingUtil.trackGa(context, null, "Logged in", "109");
            
        } else {
            InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);

            Gson gson = new Gson();
            // Only the SHA-1 Base64 form of the password is sent, and that same hash is what gets
            // stored locally.
            String passwordSHA1 = PasswordHash.sha1Base64(password);
            LoginRequest loginRequest = new LoginRequest();
            loginRequest.setEmail(email);
            loginRequest.setPassword(passwordSHA1);
            loginRequest.setCcLc(cclc);
            // Reseller id 1 is sent on every login of this kind; the value saved locally comes
            // from the server's reply.
            loginRequest.setResellerId(1);
            loginRequest.setTrackingId(trackingId);
            String deviceName = Build.MODEL;
            String deviceMan = Build.MANUFACTURER;
            // The device string is manufacturer, a space, then model.
            loginRequest.setResellerDevice(deviceMan + " " + deviceName);

            String json = gson.toJson(loginRequest);
            RESTResponse restResponse = executePost(context,USER_SERVICE_NAME, LOGIN_METHOD_NAME, json, true, null);
            LoginResponse loginResponse = gson.fromJson(restResponse.getJson(), LoginResponse.class);
            // Copies the request's hash into the response so that the local record keeps the exact
            // value sent; changeProfile later resends it from the stored user.
            loginResponse.setPasswordHash(loginRequest.getPassword());
            User user = insiderContentAdpater.updateUserPostLogin(email, loginResponse.getPasswordHash(), loginResponse.getSessionId(),
                    loginResponse.getUserpk(), loginResponse.getResellerId(), loginResponse.getCcLc(), trackingId, loginResponse.getIsAmbassador(), null, null, null);
            TrackingUtil.trackGa(context, null, "Logged in", "" + loginResponse.getCcLc());

            // The profile refresh runs after the login is already saved locally, so an exception
            // from it reaches the caller even though the session is stored.
            profileUpdate(context, email, user.getId());
            
        }
    }

    /*
     * @param restResponse
     * @return sessionId or null
     */
    private static String getSessionId(RESTResponse restResponse) {
        String sessionId = null;
        // The loop stops at the first header whose name equals session-id; if none matches, null
        // is returned.
        for (Header header : restResponse.getHeaders()) {
            if (HEADER_SESSION_ID.equals(header.getName())) {
                sessionId = header.getValue();
                break;
            }
        }
        return sessionId;
    }

    /**
     * Fetches registration options for the given cclc; unlike most posts here, no tracking id is
     * set on the request.
     */
    public static RegisterInfoResponse getRegisterInfo(Context context, Integer ccLc) throws NetworkException,
            TechnicalException {


        RegisterInfoRequest registerInfoRequest = new RegisterInfoRequest();
        registerInfoRequest.setCcLc(ccLc);

        Gson gson = new Gson();

        String json = gson.toJson(registerInfoRequest);

        RegisterInfoResponse registerInfoResponse = null;
        RESTResponse restResponse = null;
        try {
            restResponse = executePost(context, USER_SERVICE_NAME, REGISTER_INFO_METHOD_NAME, json, false, null);
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        }
        registerInfoResponse = gson.fromJson(restResponse.getJson(), RegisterInfoResponse.class);

        return registerInfoResponse;
    }

    /**
     * Registers an account. The caller's request object is changed in place: its password is
     * replaced by the SHA-1 Base64 hash and the tracking id is set before it is serialized. The
     * session id comes from a response header, a 409 becomes UserExistsException, and the user is
     * saved locally only after success, so the request must carry a store.
     */
    public static RegisterResponse register(RegisterRequest registerRequest, Context context) throws NetworkException,
            UserExistsException, TechnicalException {
        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
        
        String trackingId = Preferences.getTrackingId(context);
        String passwordSHA1 = PasswordHash.sha1Base64(registerRequest.getPassword());
        registerRequest.setPassword(passwordSHA1);
        registerRequest.setTrackingId(trackingId);

        Gson gson = new Gson();

        String json = gson.toJson(registerRequest);
        RegisterResponse registerResponse = null;
        try {
            RESTResponse restResponse = executePost(context, USER_SERVICE_NAME, REGISTER_METHOD_NAME, json, true, null);
            registerResponse = gson.fromJson(restResponse.getJson(), RegisterResponse.class);

            /*
             * get session-id from header
             */
            String sessionId = getSessionId(restResponse);
            // Without the header the call fails before anything is written locally.
            if (sessionId == null) {
                throw new TechnicalException("Remote Service returned no session-id");
            }
            registerResponse.setSessionId(sessionId);
            registerResponse.setPasswordHash(passwordSHA1);         
        } catch (TechnicalException e) {
            // A 409 status means the email is already registered; other technical failures are
            // rethrown unchanged.
            if (HttpStatus.SC_CONFLICT == e.getStatusCode()) { // 409
                throw new UserExistsException("A user with email " + registerRequest.getEmail() + " already exists.");
            } else {
                throw e;
            }
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        }
        // Lastname, store name and gender are taken from the request; the hash and session id come
        // from the response, where they were set above.
        insiderContentAdpater.updateUserPostRegister(registerRequest.getEmail(), registerResponse.getPasswordHash(), registerResponse.getSessionId(),
                registerResponse.getUserpk(), registerResponse.getResellerId(),
                registerResponse.getCcLc(), trackingId, registerRequest.getLastname(), registerRequest.getStore().getName(), registerRequest.getGender());
        return registerResponse;
    }

    /**
     * Sets the stored tracking id on the caller's request and posts it; success is shown only by
     * the absence of an exception.
     */
    public static void forgotPassword(ForgotPasswordRequest forgotPasswordRequest, Context context)
            throws NetworkException, TechnicalException {
        Gson gson = new Gson();
        forgotPasswordRequest.setTrackingId(Preferences.getTrackingId(context));

        String json = gson.toJson(forgotPasswordRequest);
        // no response body
        try {
            executePost(context, USER_SERVICE_NAME, FORGOT_PASSWORD_METHOD_NAME, json, false, null);
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        }
    }

    public static void userTracking(UserTrackingRequest userTrackingRequest, Context context, User user)
            throws NetworkException, TechnicalException {
        // Uses the GsonUtil-built Gson, as getRegionsAndCountries does, and sets the stored
        // tracking id on the caller's request before sending it.
        Gson gson = GsonUtil.INSTANCE.buildGson();
        userTrackingRequest.setTrackingId(Preferences.getTrackingId(context));

        String json = gson.toJson(userTrackingRequest);
        // no response body
        try {
            executePost(context, USER_SERVICE_NAME, USER_TRACKING_METHOD_NAME, json, true, null);
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        }
    }

    /**
     * Fetches the profile for email, sending the current stored user to executePost, and writes
     * names, store, cclc, trainings and gender into the local record with id userId. The response
     * must contain a store, because its name and reseller id are read from it directly.
     */
    public static ProfileUpdateResponse profileUpdate(Context context, String email, int userId) throws NetworkException,
            TechnicalException, AuthenticationException {
        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
        
        ProfileUpdateRequest profileUpdateRequest = new ProfileUpdateRequest();
        profileUpdateRequest.setEmail(email);
        
        Gson gson = new Gson();
        
        String json = gson.toJson(profileUpdateRequest);
        // Only the email is set on the request; the current user is read from the local store
        // here, not passed in by the caller.
        RESTResponse restResponse = executePost(context, USER_SERVICE_NAME, PROFILE_UPDATE_METHOD_NAME, json, true, insiderContentAdpater.getCurrentUser());
        ProfileUpdateResponse profileUpdateResponse = gson.fromJson(restResponse.getJson(), ProfileUpdateResponse.class);
        insiderContentAdpater.updateUserProfileUpdate(userId, profileUpdateResponse.getEmail(), profileUpdateResponse.getFirstname(), profileUpdateResponse.getLastname(), profileUpdateResponse.getStore().getName(), profileUpdateResponse.getStore().getResellerId(), profileUpdateResponse.getCcLc(), null, profileUpdateResponse.getTrainings(), profileUpdateResponse.getGender());

        return profileUpdateResponse;
        
    }

    /**
     * Sends a new lastname, email, store name and gender, together with the current user's stored
     * password hash, cclc and reseller id, then writes the same values into the local record. The
     * local update uses the arguments rather than the parsed response, which is only returned to
     * the caller.
     */
    public static ChangeProfileResponse changeProfile(Context context, User currentUser, String newLastname,
            String newEmail, String newStroe, String gender) throws NetworkException,
            TechnicalException, AuthenticationException, UserExistsException {
        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);

        ChangeProfileRequest changeProfileRequest = new ChangeProfileRequest();
        changeProfileRequest.setCcLc(currentUser.getCcLc());
        changeProfileRequest.setEmail(newEmail);
        changeProfileRequest.setLastname(newLastname);
        changeProfileRequest.setGender(gender);
        
        // Resending the stored hash keeps the password unchanged; changePassword uses the same
        // endpoint with a new hash.
        changeProfileRequest.setPassword(currentUser.getPwdHash());
        changeProfileRequest.setTrackingId(Preferences.getTrackingId(context));
        Store newStore = new Store();
        newStore.setName(newStroe);
        newStore.setResellerId(currentUser.getResellerId());
        changeProfileRequest.setStore(newStore);

        Gson gson = new Gson();
        String json = gson.toJson(changeProfileRequest);

        ChangeProfileResponse changeProfileResponse = null;
        try {
            RESTResponse restResponse = executePost(context, USER_SERVICE_NAME, CHANGE_PROFILE_METHOD_NAME, json, true,
                    currentUser);
            changeProfileResponse = gson.fromJson(restResponse.getJson(), ChangeProfileResponse.class);
        } catch (TechnicalException e) {
            // A 409 means the new email already belongs to another account.
            if (HttpStatus.SC_CONFLICT == e.getStatusCode()) { // 409
                throw new UserExistsException("A user with email " + newEmail + " already exists.");
            } else {
                throw e;
            }
        }
       
        // The first name is kept from currentUser and trainings are passed as null.
        insiderContentAdpater.updateUserProfileUpdate(currentUser.getId(), newEmail, currentUser.getFirstname(), newLastname, newStroe, currentUser.getResellerId(), currentUser.getCcLc(), changeProfileRequest.getPassword(), null, changeProfileRequest.getGender());

        return changeProfileResponse;

    }

    /**
     * Changes only the password. Every other field of the request is copied from currentUser,
     * gender is not set, and a 409 is not turned into UserExistsException here. The new password
     * is hashed with SHA-1 Base64 before it is sent and stored.
     */
    public static ChangeProfileResponse changePassword(Context context, User currentUser, String newPassword) throws NetworkException,
            TechnicalException, AuthenticationException {
        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);

        ChangeProfileRequest changeProfileRequest = new ChangeProfileRequest();
        changeProfileRequest.setCcLc(currentUser.getCcLc());
        changeProfileRequest.setEmail(currentUser.getEmail());
        changeProfileRequest.setLastname(currentUser.getLastname());
        
        // Rejects null or blank input before any network call; the trim is used only for this
        // check, so "  " is refused, but " abc " is hashed with its spaces.
        if (newPassword == null || newPassword.trim().length() == 0) {
            throw new TechnicalException("password is empty");
        }
        
        String passwordSHA1 = PasswordHash.sha1Base64(newPassword);
        changeProfileRequest.setPassword(passwordSHA1);
        
        changeProfileRequest.setTrackingId(Preferences.getTrackingId(context));
        Store newStore = new Store();
        newStore.setName(currentUser.getResellerName());
        newStore.setResellerId(currentUser.getResellerId());
        changeProfileRequest.setStore(newStore);

        Gson gson = new Gson();
        String json = gson.toJson(changeProfileRequest);

        ChangeProfileResponse changeProfileResponse = null;
        RESTResponse restResponse = executePost(context, USER_SERVICE_NAME, CHANGE_PROFILE_METHOD_NAME, json, true,
                    currentUser);
        changeProfileResponse = gson.fromJson(restResponse.getJson(), ChangeProfileResponse.class);
       
        // Saving the new hash locally makes later changeProfile calls resend the updated password
        // hash.
        insiderContentAdpater.updateUserProfileUpdate(currentUser.getId(), currentUser.getEmail(), currentUser.getFirstname(), currentUser.getLastname(),
                currentUser.getResellerName(), currentUser.getResellerId(), currentUser.getCcLc(), changeProfileRequest.getPassword(), null, null);

        return changeProfileResponse;

    }

}
