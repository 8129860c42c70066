/*
 * Calls the incentive endpoints of the REST backend through the inherited executeGet and
 * executePost. getStatus appends picture-size and cc-lc query parameters to its method path, then
 * picks the Gson target class by searching the raw reply text. submitSales posts a Gson-serialised
 * IMEI request and returns the parsed reply. The methods are static and share no state.
 */
package com.sonyericsson.insiderapp.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.IncentiveImeiRequest;
import com.sonyericsson.insiderapp.model.response.IncentiveBaseResponse;
import com.sonyericsson.insiderapp.model.response.IncentiveGetStatusResponse;
import com.sonyericsson.insiderapp.model.response.IncentiveResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import java.util.Locale;

/**
 * Service to interact with the Insider RESTFUL Appication Incentive API
 */
public class IncentiveService extends BaseService {

    /** Incentive service name */
    private static final String INCENTIVE_SERVICE_NAME = "/Incentive";

    /** The getStatus method name */
    private static final String GET_STATUS_METHOD_NAME = "/getStatus/0.2/";

    /** The submitIMEI method name */
    private static final String SUBMIT_IMEI_METHOD_NAME = "/submitIMEI/0.2/";


    /**
     * Gets the incentive status for the current user
     * @param context
     *            : The current context
     * @return IncentiveBaseResponse data
     * @throws NetworkException
     */
    public static IncentiveBaseResponse getStatus(Context context) throws NetworkException,
            TechnicalException, AuthenticationException {
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);

        Gson gson = new Gson();

        User user = contentAdpater.getCurrentUser();
        // The picture size depends on the device, looked up through FileManager.
        GlobalContext.ServerImageSize phoneSize = FileManager.getPhoneSize(context);
        // The enum name is lower-cased with Locale.ENGLISH so the parameter does not shift with
        // the device locale; a constant named XXL becomes "xxl", giving
        // "/getStatus/0.2/?picture-size=xxl&cc-lc=12" for a cc-lc of 12.
        String method = GET_STATUS_METHOD_NAME +
                "?picture-size=" + phoneSize.name().toLowerCase(Locale.ENGLISH) +
                "&cc-lc=" + user.getCcLc();
        RESTResponse serverResponse;
        String json;
        if (GlobalContext.IS_DEBUG_MODE && false) {
            String test = "{\"status\":\"INCENTIVE_EXPIRED_RECENTLY\",\"header-image\":\"Activities\\/SIS\\/header_en-gb_xxl_phone.png\",\"headline\":\"\\\"Power of 3\\\" incentive: challenge your sales and earn great rewards\",\"text\":\"over - We are currently running the \\u201cPower of 3\\u201d incentive on Insider. \\r\\nFor details, prizes and your task overview, please check out the Incentive section online. Get the facts. \",\"url\":\"http:\\/\\/portal.example\\/index.php?id=30&L=54&protected_page=https%3A%2F%2Fportal.example%2Findex.php%3Fid%3Dincentives%26L%3D54\",\"products\":[{\"device\":\"Xperia\\u2122 Z3\",\"internal-name\":\"XperiaZ3\"},{\"device\":\"Xperia\\u2122 Z3 Compact\",\"internal-name\":\"XperiaZ3Compact\"}],\"fmm\":{\"firstname\":\"FMM\",\"lastname\":\"Power of 3\",\"e-mail\":\"app-user@mail.example\"}}";
            json = test;
            serverResponse = new RESTResponse();
            try {
                Thread.sleep(1000L);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            // The GET goes to the /Incentive service path with the stored user.
            serverResponse = executeGet(context, INCENTIVE_SERVICE_NAME, method, true, user);
            json = serverResponse.getJson();
        }
        IncentiveBaseResponse result;
        // The raw text is searched rather than the parsed status field, so the fuller
        // IncentiveGetStatusResponse is chosen whenever "OK" or "INCENTIVE_EXPIRED_RECENTLY"
        // occurs anywhere in the reply; any other reply is read only as the base response.
        if (json.contains("OK") || json.contains("INCENTIVE_EXPIRED_RECENTLY")) {
            result = gson.fromJson(json, IncentiveGetStatusResponse.class);
        } else {
            result = gson.fromJson(json, IncentiveBaseResponse.class);
        }
        // A reply that yields no status is rejected, and the raw JSON is carried in the exception
        // message.
        if (result.getStatus() == null) {
            throw new TechnicalException("invalid response: " + serverResponse.getJson());
        }
        return result;
    }

    /**
     * Send sales information to the server
     * @param context
     *            The context of the application
     * @param salesRequest
     *            The sales data that will be transmitted to the server
     * @param user
     *            current user
     * @return IncentiveResponse data
     * @throws AuthenticationException
     */
    public static IncentiveResponse submitSales(Context context, IncentiveImeiRequest salesRequest, User user) throws NetworkException,
            TechnicalException, AuthenticationException {
        Gson gson = new Gson();
        String requestBody = gson.toJson(salesRequest);

        // The serialised request is posted to the submitIMEI method as the given user; the parsed
        // reply is returned without a status check.
        IncentiveResponse result = gson.fromJson(
                executePost(context, INCENTIVE_SERVICE_NAME, SUBMIT_IMEI_METHOD_NAME, requestBody, true, user).getJson(),
                IncentiveResponse.class);
        return result;
    }
}
