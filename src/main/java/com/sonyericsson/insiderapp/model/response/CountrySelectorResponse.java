package com.sonyericsson.insiderapp.model.response;

import com.sonyericsson.insiderapp.model.Country;
import com.sonyericsson.insiderapp.model.Region;

import java.util.List;

/**
 * Country selector reply: all regions and all countries. Countries refer to their region by region
 * id. Either list is null when its key is missing.
 */
public class CountrySelectorResponse {

    private List<Region> regions;

    private List<Country> countries;

    public List<Region> getRegions() {
        return regions;
    }

    public void setRegions(List<Region> regions) {
        this.regions = regions;
    }

    public List<Country> getCountries() {
        return countries;
    }

    public void setCountries(List<Country> countries) {
        this.countries = countries;
    }

}
