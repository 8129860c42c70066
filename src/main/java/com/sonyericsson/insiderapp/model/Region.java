package com.sonyericsson.insiderapp.model;

import com.google.gson.annotations.SerializedName;

/**
 * A region of the country selector. Countries point to their region through the same region id.
 */
public class Region {

    private String name;

    /**
     * The JSON key contains a hyphen, so it is mapped explicitly, as in Country.
     */
    @SerializedName("region-id")
    private int regionId;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRegionId() {
        return regionId;
    }

    public void setRegionId(int regionId) {
        this.regionId = regionId;
    }

}
