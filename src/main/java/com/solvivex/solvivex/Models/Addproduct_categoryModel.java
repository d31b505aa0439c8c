/*
 * Holds a category and an optional sub-category, ids and names all as strings. It is Serializable
 * because ProductModel keeps a list of these and is itself serialized as a whole.
 */
package com.solvivex.solvivex.Models;

import java.io.Serializable;

/**
 * A category chosen for a product; subcat_id "-1" marks a plain category without sub-category.
 */
public class Addproduct_categoryModel implements Serializable {
    private String cate_id;
    private String cate_name;
    /**
     * Kept as a string, so the "-1" marker is compared as text, not as a number.
     */
    private String subcat_id;
    private String subcat_name;

    public String getCate_id() {
        return cate_id;
    }

    public void setCate_id(String cate_id) {
        this.cate_id = cate_id;
    }

    public String getCate_name() {
        return cate_name;
    }

    public void setCate_name(String cate_name) {
        this.cate_name = cate_name;
    }

    public String getSubcat_id() {
        return subcat_id;
    }

    public void setSubcat_id(String subcat_id) {
        this.subcat_id = subcat_id;
    }

    public String getSubcat_name() {
        return subcat_name;
    }

    public void setSubcat_name(String subcat_name) {
        this.subcat_name = subcat_name;
    }
}
