package com.sonyericsson.insiderapp.model.request;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/** AmbaStock web service request */
public class AmbaStockRequest {

    /**
     * One entry per promoted device.
     */
    private List<Stock> stock;

    public List<Stock> getStock() {
        return stock;
    }

    public void setStock(List<Stock> stock) {
        this.stock = stock;
    }

    /**
     * The stock level of one device, identified by its internal name. The number is sent as the
     * text the user entered.
     */
    public static class Stock {

        @SerializedName("internal-name")
        private String internalName;

        private String stock;

        public String getInternalName() {
            return internalName;
        }

        public void setInternalName(String internalName) {
            this.internalName = internalName;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
        }
    }
}
