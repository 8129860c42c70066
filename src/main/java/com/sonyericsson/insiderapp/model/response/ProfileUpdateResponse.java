package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;
import com.sonyericsson.insiderapp.model.Store;
import com.sonyericsson.insiderapp.model.Training;

import java.util.List;

/**
 * Profile of the logged in user as stored on the server, with the trainings the user has done.
 * The store and the training list are null when their keys are missing.
 */
public class ProfileUpdateResponse {

    private String email;
    private String firstname;
    private String lastname;
    private String gender;

    @SerializedName("cc-lc")
    private Integer ccLc;

    private Store store;

    private List<Training> trainings;

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(Integer ccLc) {
        this.ccLc = ccLc;
    }

    public Store getStore() {
        return store;
    }

    public void setStore(Store store) {
        this.store = store;
    }

    public List<Training> getTrainings() {
        return trainings;
    }

    public void setTrainings(List<Training> trainings) {
        this.trainings = trainings;
    }

}
