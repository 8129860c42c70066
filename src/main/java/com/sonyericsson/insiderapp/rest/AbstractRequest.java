package com.sonyericsson.insiderapp.rest;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sonyericsson.insiderapp.GlobalContext;
import com.sonyericsson.insiderapp.assets.FileManager;
import com.sonyericsson.insiderapp.model.User;
import com.sonyericsson.insiderapp.provider.InsiderContentAdpater;

import java.io.Serializable;

/**
 * An abstract class that is to be extended when creating a fix(ed) data model which works for RESTful services
 */
public abstract class AbstractRequest implements Serializable {

    private static final long serialVersionUID = 1L;

    /** pictureSize. The size of the picture to be returned */
    @SerializedName("picture-size")
    private final String pictureSize;

    /** ResellerId */
    @SerializedName("reseller-id")
    private final Integer resellerId;

    /** ccLc. */
    @SerializedName("cc-lc")
    private final Integer ccLc;

    /**
     * Constructor that reads the country selector and reseller from the current user
     * @param context the application context
     */
    public AbstractRequest(Context context) {
        // The stored current user supplies both the country selector and the reseller, so a user
        // record must already exist when this constructor runs.
        InsiderContentAdpater contentAdpater = new InsiderContentAdpater(context);
        User user = contentAdpater.getCurrentUser();
        ccLc = user.getCcLc();
        // A ccLc of null or -1 counts as "not set" and makes construction fail. The explicit
        // constructor below does not make this check.
        if (null == ccLc || -1 == ccLc) {
            throw new IllegalStateException("no country selector has been set");
        }
        resellerId = user.getResellerId();
        // The picture size is the device's ServerImageSize constant name in lower case.
        pictureSize = getPictureSizeParameter(context);
    }

    /**
     * Constructor with an explicit country selector and reseller
     * @param context the application context
     * @param ccLc ccLc
     * @param resellerId resellerId
     */
    public AbstractRequest(Context context, int ccLc, int resellerId) {
        // The int arguments are boxed into the Integer fields, so on this path the getters never
        // return null.
        this.ccLc = ccLc;
        this.pictureSize = getPictureSizeParameter(context);
        this.resellerId = resellerId;
    }

    /**
     * @return the pictureSize
     */
    public String getPictureSize() {
        return pictureSize;
    }

    /**
     * @return the resellerId
     */
    public Integer getResellerId() {
        return resellerId;
    }

    /**
     * @return the ccLc
     */
    public Integer getCcLc() {
        return ccLc;
    }

    /**
     * Get version
     *
     * @return the version
     */
    public abstract String getVersion();

    /**
     * Get the method
     * @return the method
     */
    public abstract String getMethod();

    /**
     * Method that generates the picture size parameter
     * @return a picture size parameter for GET parameters
     */
    private static String getPictureSizeParameter(Context context) {
        GlobalContext.ServerImageSize phoneSize = FileManager.getPhoneSize(context);
        // This uses the default locale, whereas IncentiveService lowercases with Locale.ENGLISH.
        return phoneSize.name().toLowerCase();
    }

}
