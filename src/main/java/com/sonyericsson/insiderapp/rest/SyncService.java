package com.sonyericsson.insiderapp.rest;

import android.content.Context;
import android.util.Log;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.NewsRequest;
import com.sonyericsson.insiderapp.model.request.TrainingCompletedRequest;
import com.sonyericsson.insiderapp.model.response.NewsResponse;
import com.sonyericsson.insiderapp.model.response.TrainingCompletedPointsResponse;
import com.sonyericsson.insiderapp.model.response.TrainingCompletedResponse;
import com.sonyericsson.insiderapp.model.response.TrainingInfo;
import com.sonyericsson.insiderapp.utils.GsonUtil;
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
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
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

/**
 * Fetches data from the server.
 */
public class SyncService extends BaseService {
    /**
     * The post method name for the news service.
     */
    private static final String NEWS_METHOD_NAME = "/News/0.5/";

    /**
     * The post method name for the training completed service.
     */
    private static final String TRAINING_METHOD_NAME = "/TrainingCompleted/0.1/";

    /**
     * The post method name for the test completed service.
     */
    private static final String TEST_COMPLETED_METHOD_NAME = "/testCompleted/0.1/";

    /**
     * Fetches the news for the given user.
     * @param context The context
     * @param forUser The user to fetch the news for.
     * @return The response which holds the news and error message or result code.
     * @throws NetworkException Any network issue
     * @throws TechnicalException If any error at the server the clint is not aware of occurred.
     */
    public static NewsResponse getNews(Context context, User forUser) throws NetworkException,
            TechnicalException {
        NewsRequest params = new NewsRequest();
        params.setCcLc(forUser.getCcLc());
        params.setResellerId(1);
        Calendar lastSynch = GregorianCalendar.getInstance();
        lastSynch.setTime(new Date(0));
        params.setLastSynch(lastSynch);
        Gson gson = GsonUtil.INSTANCE.buildGson();
        String requestEntity = gson.toJson(params);
        try {
            RESTResponse response = executePost(context, "/Synch", NEWS_METHOD_NAME,
                    requestEntity, true, forUser);
            NewsResponse newsResponse = gson
                    .fromJson(response.getJson(), NewsResponse.class);
            return newsResponse;
        } catch (AuthenticationException e) {
            throw new TechnicalException(e);
        }
    }
    
    /**
     * Sends a sync action to the server to submit a completed test.
     * @param context The context
     * @param forUser The user to submit the test for.
     * @param info The data to send to the server.
     * @return The response which holds the updated training data and error message or result code.
     * @throws NetworkException Any network issue
     * @throws TechnicalException If any error at the server the clint is not aware of occurred.
     */
	public static TrainingCompletedResponse testCompleted(Context context, User forUser,
			TrainingInfo info) throws NetworkException, TechnicalException,
			AuthenticationException {
		TrainingCompletedRequest params = new TrainingCompletedRequest();
		params.setCcLc(forUser.getCcLc());
		params.setPercentage(info.getScore());
		params.setRaffleAnswer(info.getCreativeQuestion());

		Calendar date = Calendar.getInstance();
		date.setTime(info.getTrainingDate());
		params.setTestDate(date);
		params.setPassed(info.isSucessfullyCompleted() ? 1 : 0);
		params.setTrainingId(info.getTrainingId());
		params.setUserId(forUser.getUserPk());
		Gson gson = GsonUtil.INSTANCE.buildGson();
		String requestEntity = gson.toJson(params);
		RESTResponse response = executePost(context, "/Synch",
				TEST_COMPLETED_METHOD_NAME, requestEntity, true, forUser);
		TrainingCompletedResponse trainingResponse = gson.fromJson(
				response.getJson(), TrainingCompletedResponse.class);
		return trainingResponse;
	}
	
	/**
     * Sends the result of a completed test to the points service.
     * @param context The context
     * @param forUser The user to submit the test for.
     * @param info The data to send to the server.
     * @return The points response parsed from the server's reply.
     * @throws NetworkException Any network issue
     * @throws TechnicalException If any error at the server the clint is not aware of occurred.
	 * @throws AuthenticationException If the server refused the request (HTTP 403).
     */
	public static TrainingCompletedPointsResponse testCompletedPoints(Context context, User forUser,
	        TrainingInfo info) throws NetworkException, TechnicalException, AuthenticationException {
		// token=<token>&userid=<userid>&trainingsid=<trainingsid>&successrate=<successrate>&timestamp=<timestamp>&hash=<hash>
		Gson gson = new Gson();

        SimpleDateFormat sdf = new SimpleDateFormat("ddyyMMEEEE", Locale.GERMANY);
        String currentDateTimeString = sdf.format(new Date());
		
		String requestParams = "hash=" + md5(currentDateTimeString);
		requestParams += "&userid="+forUser.getUserPk();
		requestParams += "&trainingsid="+info.getTrainingId();
		requestParams += "&successrate="+info.getScore();
		requestParams += "&timestamp="+info.getTrainingDate().getTime();
		requestParams += "&token="+forUser.getPwdHash();
		
		String url = "https://api.points-service.example/rest/SOMCIP/SCORM/result";
		
		long start = System.currentTimeMillis();
		
		if (GlobalContext.IS_DEBUG_MODE) {
            Log.d("insider points", "REST call start, executePost: " + url);
            Log.d("insider points", "REST call body: "
                    + requestParams.substring(0, requestParams.indexOf("&token=")) + "&token=***");
        }
        new RESTResponse();
        String responseString;
        DefaultHttpClient client = null;

        try {

            HttpParams params = new BasicHttpParams();
            HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
            HttpProtocolParams.setContentCharset(params, "UTF-8");
            HttpProtocolParams.setUseExpectContinue(params, true);
            // Set the default socket timeout (SO_TIMEOUT) in
            // milliseconds which is the timeout for waiting for data.

            SchemeRegistry schReg = new SchemeRegistry();
            schReg.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
            schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
            ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);

            int timeoutSocket = 30000;
            HttpConnectionParams.setSoTimeout(params, timeoutSocket);

            client = new DefaultHttpClient(conMgr, params);
            HttpPost httppost = new HttpPost();
            httppost.setURI(new URI(url));
            httppost.setHeader("Content-Type", "application/x-www-form-urlencoded");
            
            if (GlobalContext.IS_DEBUG_MODE) {
                Header[] headers = httppost.getAllHeaders();
                for (Header header : headers) {
                    Log.d("insider points", "REST HEADER:" + header.getName() + ":" + header.getValue() + ":");
                }
            }
            
            httppost.setEntity(new StringEntity( requestParams, "UTF-8"));
            HttpResponse response = client.execute(httppost);
            int retCode = response.getStatusLine().getStatusCode();
            switch (retCode) {
                case 200:
                    HttpEntity entity = response.getEntity();
                    responseString = EntityUtils.toString(entity);
                    entity.consumeContent();
                    break;

                case HttpStatus.SC_FORBIDDEN:
                    throw new AuthenticationException();

                default:
                    throw new TechnicalException(retCode);
            }
        } catch (SocketException e) {
            throw new NetworkException(e);
        } catch (UnknownHostException e) {
            throw new NetworkException(e);
        } catch (IOException e) {
            throw new NetworkException(e);
        } catch (URISyntaxException e) {
            throw new NetworkException(e);
        } finally {
            if (client != null && client.getConnectionManager() != null) {
                client.getConnectionManager().shutdown();
            }
        }

        if (GlobalContext.IS_DEBUG_MODE) {
            long elapsed = System.currentTimeMillis() - start;
            Log.d("insider points", "REST call finished, executePost: result " + " in " + elapsed + " ms");
        }
		
		TrainingCompletedPointsResponse trainingResponse = gson.fromJson(responseString, TrainingCompletedPointsResponse.class );
		TrackingUtil.trackGa(context, null, "result finished", "109");
		return trainingResponse;
	}
	
	public static String md5(String s) {
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
            digest.update(s.getBytes(Charset.forName("UTF-8")));
            byte[] messageDigest = digest.digest();
 
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < messageDigest.length; i++) {
                // zero pad the integer, mask using binary '&' operator (0xFF)
                String h = Integer.toHexString( 0x0100 | ((int) messageDigest[i] & 0xFF) );
                // substring of last 2 elements
                h = h.substring( 1, 3 );
                sb.append( h );
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
        }
        return null;
    }
	
}
