/*
 * Holds five tab labels that start as empty strings and are set and read through plain accessors;
 * only the second tab's getter takes its label from elsewhere.
 */
package com.sonyericsson.insiderapp.assets.model.appframe;

import com.sonyericsson.insiderapp.GlobalContext;

public class ProductTabs {

    private String tab1 = "";
    private String tab2 = "";
    private String tab3 = "";
    private String tab4 = "";
    private String tab5 = "";

    public ProductTabs() {
    }

    public void setTab1(String tab1) {
        this.tab1 = tab1;
    }

    public String getTab1() {
        return tab1;
    }

    public void setTab2(String tab2) {
        this.tab2 = tab2;
    }

    /**
     * Returns getAccessories() from GlobalContext.INSTANCE.getAddon5Strings() on every call
     * instead of the tab2 field, so the label follows that shared object.
     */
    public String getTab2() {
        return GlobalContext.INSTANCE.getAddon5Strings().getAccessories();
    }

    public void setTab3(String tab3) {
        this.tab3 = tab3;
    }

    public String getTab3() {
        return tab3;
    }

    public void setTab4(String tab4) {
        this.tab4 = tab4;
    }

    public String getTab4() {
        return tab4;
    }

    public void setTab5(String tab5) {
        this.tab5 = tab5;
    }

    public String getTab5() {
        return tab5;
    }
}
