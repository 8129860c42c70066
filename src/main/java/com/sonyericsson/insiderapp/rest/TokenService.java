package com.sonyericsson.insiderapp.rest;

import android.content.Context;

import com.google.gson.Gson;
import com.sonyericsson.insiderapp.exception.AuthenticationException;
import com.sonyericsson.insiderapp.exception.NetworkException;
import com.sonyericsson.insiderapp.exception.TechnicalException;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.model.request.TokenRequest;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;
import com.sonyericsson.insiderapp.utils.GsonUtil;

/**
 * Handles all REST API calls related to the registration token.
 */
public class TokenService extends BaseService {

    /**
     * The method name for the token service
     */
    private static final String TOKEN_METHOD_NAME = "/index.php?id=51&module=Token&method=savePushRegistrationToken&version=0.1";

    /**
     * Sends the push registration token up to the server.
     * @param reigstraitonToken The push registration token.
     * @param context The current application context
     * @return The network response.
     * @throws NetworkException Any network issue
     * @throws TechnicalException The server returned a fatal error or any other error occurred
     * @throws AuthenticationException The authentication has failed.
     */
    public static RESTResponse sendToken(String reigstraitonToken, Context context) throws NetworkException, TechnicalException, AuthenticationException {
        InsiderContentAdpater adapter = new InsiderContentAdpater(context);
        User currentUser = adapter.getCurrentUser();
        String url = TOKEN_METHOD_NAME;
        TokenRequest params = new TokenRequest();
        params.setReigstraitonToken(reigstraitonToken);
        params.setUserId(currentUser.getUserPk());
        Gson gson = GsonUtil.INSTANCE.buildGson();
        String requestEntity = gson.toJson(params);
        RESTResponse response = executePost(context, "", url, requestEntity, true, currentUser);
        return response;
    }

}
