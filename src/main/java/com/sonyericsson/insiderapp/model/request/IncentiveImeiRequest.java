/*
 * Carries one incentive IMEI report: the incentive name, reseller device, IMEI, date and kind of
 * input, each written by Gson under the key on its field. It matches AmbaSalesRequest field for
 * field apart from the added incentive name.
 */
package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.Calendar;

/** Incentive IMEI web service request */
public class IncentiveImeiRequest {

    @SerializedName("incentive-name")
    private String incentiveName;

    @SerializedName("reseller-device")
    private String resellerDevice;

    @SerializedName("IMEI")
    private String imei;

    @SerializedName("Date")
    private Calendar date;

    private String kindOfInput;

    public String getImei() {
        return imei;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public String getKindOfInput() {
        return kindOfInput;
    }

    public void setKindOfInput(String kindOfInput) {
        this.kindOfInput = kindOfInput;
    }

    public Calendar getDate() {
        return date;
    }

    public void setDate(Calendar date) {
        this.date = date;
    }

    public String getResellerDevice() {
        return resellerDevice;
    }

    public void setResellerDevice(String resellerDevice) {
        this.resellerDevice = resellerDevice;
    }

    public String getIncentiveName() {
        return incentiveName;
    }

    public void setIncentiveName(String incentiveName) {
        this.incentiveName = incentiveName;
    }

}
