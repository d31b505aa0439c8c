package com.solvivex.solvivex.Models;

/**
 * A slider ad; type is shop, product or link, and id holds the target's id or, for a link, its URL.
 */
public class AdsModel {
    private String id;
    private String type;
    private String image;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
