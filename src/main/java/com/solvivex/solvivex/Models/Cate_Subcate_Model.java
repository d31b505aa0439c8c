/*
 * Plain holder for one spinner entry with id, name, type and category_id, all as strings;
 * category_id holds another category's id as text.
 */
package com.solvivex.solvivex.Models;

/**
 * A category or sub-category as a spinner item; the spinner shows its name.
 */
public class Cate_Subcate_Model {
    private String id;
    private String name;
    private String type;
    private String category_id;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getCategory_id() {
        return category_id;
    }

    public void setCategory_id(String category_id) {
        this.category_id = category_id;
    }

    @Override
    public String toString() {
        // The spinner's adapter shows whatever this returns, so changing it changes the visible
        // label.
        return name;
    }
}
