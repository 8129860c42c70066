/*
 * Holds one user's profile and reseller data as a plain mutable bean, filled through setters and
 * read back through getters. A few derived checks are built on the stored fields: isPointsUser
 * tests ccLc, isFemale tests gender, and isLoggedIn treats any non-empty password hash as logged
 * in. Nothing is validated when a value is set, so each check sees whatever was last stored.
 */
package com.sonyericsson.insiderapp.model;

public class User {

    private Integer id;
    private Integer ccLc;
    private Integer resellerId;
    private String email;
    private String pwdHash;
    private Boolean isRetailer;
    private Integer userPk;
    private String gender;
    private String firstname;
    private String lastname;
    private String resellerName;
    private boolean longProfileUser;
    /**
     * Starts at 0 rather than null, so getAmbassador returns 0 until a setter replaces it;
     * setAmbassador(null) still stores null.
     */
    private Integer ambassador = 0;

    public boolean isPointsUser() {
        // Unboxes ccLc for the comparison, so a null ccLc throws a NullPointerException instead of
        // returning false.
        return ccLc == 109;
    }

    public boolean isFemale() {
        // Calling equals on the literal keeps a null gender from throwing; the match is
        // case-sensitive, so "Female" gives false.
        return "female".equals(gender);
    }

    public Integer getId() {
        return id;
    }
    public void setId(final Integer id) {
        this.id = id;
    }

    public Integer getCcLc() {
        return ccLc;
    }

    public void setCcLc(final Integer ccLc) {
        this.ccLc = ccLc;
    }

    public Integer getResellerId() {
        return resellerId;
    }

    public void setResellerId(final Integer resellerId) {
        this.resellerId = resellerId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getPwdHash() {
        return pwdHash;
    }

    public void setPwdHash(final String pwdHash) {
        this.pwdHash = pwdHash;
    }

    public Boolean isRetailer() {
        return isRetailer;
    }

    public void setRetailer(final Boolean isRetailer) {
        this.isRetailer = isRetailer;
    }

    public Integer getUserPk() {
        return userPk;
    }

    public void setUserPk(Integer userPk) {
        this.userPk = userPk;
    }

    public boolean isLoggedIn() {
        boolean isLoggedIn = false;

        // Only null and the exact empty string count as logged out; a hash made only of spaces
        // still makes this return true.
        if (getPwdHash() != null && !"".equals(getPwdHash())) {
            isLoggedIn = true;
        }

        return isLoggedIn;
    }

    public String getLastname() {
        return lastname;
    }

    public void setLastname(String lastname) {
        this.lastname = lastname;
    }

    public String getFirstname() {
        return firstname;
    }

    public void setFirstname(String firstname) {
        this.firstname = firstname;
    }

    @Override
    public String toString() {
        // Prints only the id, ccLc, reseller id, names, retailer flag, ambassador value and
        // userPk; email, pwdHash, gender, resellerName and longProfileUser do not appear.
        return "User [id=" + id + ", ccLc=" + ccLc + ", resellerId="
                + resellerId + ", lastname=" + lastname + ", firstname="
                + firstname + ", isRetailer=" + isRetailer + ", isAmbassador="
                + ambassador + ", userPk=" + userPk + "]";
    }

    public String getResellerName() {
        return resellerName;
    }

    public void setResellerName(final String resellerName) {
        this.resellerName = resellerName;
    }

    public boolean isLongProfileUser() {
        return longProfileUser;
    }

    public void setLongProfileUser(final boolean longProfileUser) {
        this.longProfileUser = longProfileUser;
    }

    public Integer getAmbassador() {
        return ambassador;
    }

    public void setAmbassador(final Integer ambassador) {
        this.ambassador = ambassador;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(final String gender) {
        this.gender = gender;
    }
}
