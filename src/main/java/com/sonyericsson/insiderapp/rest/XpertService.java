/*
 * Fetches the Xpert status for the current stored user with an authenticated GET and parses the
 * JSON into XpertResponse. The query string holds the picture size chosen by FileManager for this
 * device and the user's cclc. A reply that parses to null, or that has no status, is rejected with
 * TechnicalException, and the raw body is put into the message.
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
import com.sonyericsson.insiderapp.model.response.XpertResponse;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import java.util.Locale;

public class XpertService extends BaseService {

    /**
     * Already carries a query string, so getStatus appends further parameters with "&"; it is
     * passed to executeGet as the path with an empty service name.
     */
    private static final String GET_STATUS_METHOD_NAME = "/index.php?id=51&module=Xpert&method=getStatus&version=0.1";

    public static XpertResponse getStatus(Context context) throws NetworkException,
    TechnicalException, AuthenticationException {

        InsiderContentAdpater insiderContentAdpater = new InsiderContentAdpater(context);
        Gson gson = new Gson();
        // A current user must exist, because its cclc is read while the path is built.
        User user = insiderContentAdpater.getCurrentUser();
        GlobalContext.ServerImageSize pictureSize = FileManager.getPhoneSize(context);
        XpertResponse xpertResponse = null;
        // The enum name is lowercased with Locale.ENGLISH, so the value stays the same under
        // locales such as Turkish, where "I" lowercases differently; with cclc 44 the path ends in
        // "&picture-size=" plus that lowercased name, then "&cc-lc=44".
        String path = GET_STATUS_METHOD_NAME + "&picture-size=" + pictureSize.name().toLowerCase(Locale.ENGLISH) + "&cc-lc=" + user.getCcLc();
        boolean jsonChanged = false;
        String json;
        RESTResponse restResponse;
        if(GlobalContext.IS_DEBUG_MODE && jsonChanged) {
            json = "{\"status\":\"OK\",\"grid\":{\"bronze_silver\":\"1500\",\"silver_gold\":\"3000\"},\"XPERTStatistic\":{\"points\":100,\"lastUpdate\":\"2015-05-21\",\"transactions\":[{\"reason\":\"Reward redemption $20 Westfield Gift Card\",\"date\":\"2015-05-21\",\"points\":-500},{\"reason\":\"Training SmartBand SWR10\",\"date\":\"2015-04-21\",\"points\":100},{\"reason\":\"Training Xperia\\u2122 Z2\",\"date\":\"2015-04-21\",\"points\":100},{\"reason\":\"Training SmartWatch 3 SWR50\",\"date\":\"2015-02-20\",\"points\":100},{\"reason\":\"Training Xperia\\u2122 Z3 Compact\",\"date\":\"2015-02-20\",\"points\":100},{\"reason\":\"Training Xperia\\u2122 Z3\",\"date\":\"2015-02-20\",\"points\":100}]},\"XPERTcontent\":{\"headerImage\":\"https:\\/\\/insider.example\\/fileadmin\\/user_upload\\/productShots\\/Xpert_Header\\/xpert_header_m.png\",\"headline\":\"Xperts reward\",\"subheadline\":\"Welcome Xperts\",\"text\":\"See your score and check out the list of your latest rewarded points. Note that points from Facebook and live events are not updated daily\",\"linktext\":\"To see your full scoreboard and redeem points go to insider.example\",\"url\":\"https:\\/\\/insider.example\\/index.php?id=30&L=97&protected_page=%2Findex.php%3Fid%3xpert-rewards%26L%3D97\"},\"FMM\":{\"firstname\":\"Jane\",\"lastname\":\"Doe\",\"email\":\"jane.doe@mail.example\"}}";
            restResponse = new RESTResponse();
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else {
            restResponse = executeGet(context, "", path, true, user);
            json = restResponse.getJson();    
        }
        
        xpertResponse = gson.fromJson(json, XpertResponse.class);
        // Gson returns null for an empty body, and a body without a status field leaves getStatus
        // null; both cases count as an invalid reply.
        if (xpertResponse == null || xpertResponse.getStatus() == null) {
            throw new TechnicalException("invalid response: "+restResponse.getJson());
        }
        return xpertResponse;
    }
}
