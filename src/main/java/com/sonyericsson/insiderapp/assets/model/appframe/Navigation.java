package com.sonyericsson.insiderapp.assets.model.appframe;

import java.io.Serializable;

/**
 * Navigation strings: the option menu texts and the product detail tab labels. Both sections start
 * as new empty instances, so the getters return non-null values unless a setter is passed null.
 */
public class Navigation implements Serializable {

    private static final long serialVersionUID = 1L;

    private Menu menu = new Menu();
    private ProductTabs productTabs = new ProductTabs();

    public Menu getMenu() {
        return menu;
    }

    public void setMenu(Menu menu) {
        this.menu = menu;
    }

    public ProductTabs getProductTabs() {
        return productTabs;
    }

    public void setProductTabs(ProductTabs productTabs) {
        this.productTabs = productTabs;
    }
}
