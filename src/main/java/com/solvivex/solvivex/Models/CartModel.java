/*
 * Plain getters and setters for one cart row as read from the local table. CartActivity passes
 * both id and row_id to deleteorder, so two rows with the same product id are still told apart by
 * row_id.
 */
package com.solvivex.solvivex.Models;

/**
 * One row of the local cart table; row_id is the table's key, id the product's.
 */
public class CartModel {
    /**
     * An int, unlike the product id; an unset value is 0.
     */
    private int row_id;
    private String id;
    private String name;
    private String store;
    private String image;
    /**
     * Kept as text as it comes, so any arithmetic on it has to parse it first.
     */
    private String price;
    private String color;
    private String size;
    /**
     * The row's quantity; 0 until it is set.
     */
    private int count;

    public int getRow_id() {
        return row_id;
    }

    public void setRow_id(int row_id) {
        this.row_id = row_id;
    }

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

    public String getStore() {
        return store;
    }

    public void setStore(String store) {
        this.store = store;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
