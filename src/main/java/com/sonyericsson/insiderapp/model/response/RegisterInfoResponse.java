package com.sonyericsson.insiderapp.model.response;

import com.sonyericsson.insiderapp.model.Store;

import java.util.List;

/**
 * Register info reply with the stores a user can register for. The list is null when the key is
 * missing.
 */
public class RegisterInfoResponse {

    private List<Store> stores;

    public List<Store> getStores() {
        return stores;
    }

    public void setStores(List<Store> stores) {
        this.stores = stores;
    }

}
