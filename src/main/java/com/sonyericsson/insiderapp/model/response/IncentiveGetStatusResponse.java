package com.sonyericsson.insiderapp.model.response;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Full incentive status of a running or recently expired incentive: its texts, the promoted
 * products and the FMM contact. Every part is null when its key is missing, but the contact, which
 * an empty status (GlobalContext.getIncentiveFullStatus) has too, with no e-mail.
 */
public class IncentiveGetStatusResponse extends IncentiveBaseResponse {

    @SerializedName("incentive-name")
    private String incentiveName;

    /**
     * Path relative to the image base url.
     */
    @SerializedName("header-image")
    private String headerImage;

    private String headline;

    private String text;

    private List<Product> products;

    private FMM fmm = new FMM();

    public String getIncentiveName() {
        return incentiveName;
    }

    public void setIncentiveName(String incentiveName) {
        this.incentiveName = incentiveName;
    }

    public String getHeaderImage() {
        return headerImage;
    }

    public void setHeaderImage(String headerImage) {
        this.headerImage = headerImage;
    }

    public String getHeadline() {
        return headline;
    }

    public void setHeadline(String headline) {
        this.headline = headline;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public List<Product> getProducts() {
        return products;
    }

    public void setProducts(List<Product> products) {
        this.products = products;
    }

    public FMM getFmm() {
        return fmm;
    }

    public void setFmm(FMM fmm) {
        this.fmm = fmm;
    }

    /**
     * A product of the incentive. The internal name is the product key of the app's products.
     */
    public static class Product {

        private String device;

        @SerializedName("internal-name")
        private String internalName;

        public String getDevice() {
            return device;
        }

        public void setDevice(String device) {
            this.device = device;
        }

        public String getInternalName() {
            return internalName;
        }

        public void setInternalName(String internalName) {
            this.internalName = internalName;
        }
    }

    /**
     * The field marketing manager to contact.
     */
    public static class FMM {

        private String firstname;

        private String lastname;

        /**
         * The hyphenated key e-mail cannot be a field name, so it is mapped explicitly.
         */
        @SerializedName("e-mail")
        private String email;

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

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }
    }

}
