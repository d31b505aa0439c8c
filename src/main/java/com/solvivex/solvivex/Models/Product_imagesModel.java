/*
 * Three URL strings for one image at small, medium and large sizes. It is Serializable so a
 * ProductModel holding a list of them can be put in an Intent.
 */
package com.solvivex.solvivex.Models;

import java.io.Serializable;

/**
 * One product image in its three sizes (URLs).
 */
public class Product_imagesModel implements Serializable {
    private String small;
    private String medium;
    private String large;

    public String getSmall() {
        return small;
    }

    public void setSmall(String small) {
        this.small = small;
    }

    public String getMedium() {
        return medium;
    }

    public void setMedium(String medium) {
        this.medium = medium;
    }

    /**
     * ImagesFragmAdaper loads this one for its full-size pages.
     */
    public String getLarge() {
        return large;
    }

    public void setLarge(String large) {
        this.large = large;
    }
}
