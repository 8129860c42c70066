/*
 * Wraps a single Product holding a headline, two slide-view background image values and three
 * teaser texts for the product overview. Both classes are Serializable. Because Product is an
 * inner class, every Product is bound to the Phones instance that created it.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

public class Phones implements Serializable {

    /**
     * A stream written with a different serialVersionUID fails to deserialize with
     * InvalidClassException. Keeping 1L lets older data still load after compatible field changes.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Created eagerly, so getProduct returns a non-null Product unless setProduct(null) is called.
     */
    private Product product = new Product();

    public Phones() {
    }

    public void setProduct(Product product) {
        this.product = product;
    }

    public Product getProduct() {
        return product;
    }

    /**
     * As a non-static inner class, Product keeps a hidden reference to its enclosing Phones. Code
     * outside Phones must write phones.new Product(), and serializing a Product also serializes
     * that Phones.
     */
    public class Product implements Serializable {

        private static final long serialVersionUID = 1L;
        private String headline = "";
        private String slideviewBackgroundImg1 = "";
        private String slideviewBackgroundImg2 = "";
        private String teaserNew = ""; // Text for left teaser on top of product overview
        private String teaserWin = ""; // Text for middle teaser on top of product overview
        private String teaserRaffleend = ""; // Text for right teaser on top of product overview

        public Product() {
        }

        public void setHeadline(String headline) {
            this.headline = headline;
        }

        public String getHeadline() {
            return headline;
        }

        public void setSlideviewBackgroundImg1(String slideviewBackgroundImg1) {
            this.slideviewBackgroundImg1 = slideviewBackgroundImg1;
        }

        public String getSlideviewBackgroundImg1() {
            return slideviewBackgroundImg1;
        }

        public void setSlideviewBackgroundImg2(String slideviewBackgroundImg2) {
            this.slideviewBackgroundImg2 = slideviewBackgroundImg2;
        }

        public String getSlideviewBackgroundImg2() {
            return slideviewBackgroundImg2;
        }

        public void setTeaserNew(String teaserNew) {
            this.teaserNew = teaserNew;
        }

        public String getTeaserNew() {
            return teaserNew;
        }

        public void setTeaserWin(String teaserWin) {
            this.teaserWin = teaserWin;
        }

        public String getTeaserWin() {
            return teaserWin;
        }

        public void setTeaserRaffleend(String teaserRaffleend) {
            this.teaserRaffleend = teaserRaffleend;
        }

        public String getTeaserRaffleend() {
            return teaserRaffleend;
        }
    }
}
