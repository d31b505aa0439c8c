/*
 * Carries one product's fields, its images in three sizes, its color and size choices and its
 * categories. The class and the element type of every list it holds are Serializable, so the whole
 * object can go into an Intent as one extra. All fields start as null until set.
 */
package com.solvivex.solvivex.Models;

import java.io.Serializable;
import java.util.List;

/**
 * A product as listed and as shown in details; carried in an Intent wrapped through
 * setProductobject.
 */
public class ProductModel implements Serializable {
    private String id;
    private String name;
    private String price;
    /**
     * A second price kept as text beside price; comparing the two needs both parsed first.
     */
    private String original_price;
    private String description;
    private String image;
    /**
     * Null until set; for serialization the list object itself has to be Serializable as well, as
     * an ArrayList is.
     */
    private List<Product_imagesModel> imagesModelList;
    private List<String> colors;
    private List<String> sizes;
    private List<Addproduct_categoryModel> productcategoryList;
    /**
     * A nested product of the same type. Serialization writes it along with its own fields, and a
     * product set as its own productobject is written only once, since Java serialization tracks
     * shared references.
     */
    private ProductModel productobject;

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

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginal_price() {
        return original_price;
    }

    public void setOriginal_price(String original_price) {
        this.original_price = original_price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public List<Product_imagesModel> getImagesModelList() {
        return imagesModelList;
    }

    public void setImagesModelList(List<Product_imagesModel> imagesModelList) {
        this.imagesModelList = imagesModelList;
    }

    public List<String> getColors() {
        return colors;
    }

    public void setColors(List<String> colors) {
        this.colors = colors;
    }

    public List<String> getSizes() {
        return sizes;
    }

    public void setSizes(List<String> sizes) {
        this.sizes = sizes;
    }

    public List<Addproduct_categoryModel> getProductcategoryList() {
        return productcategoryList;
    }

    public void setProductcategoryList(List<Addproduct_categoryModel> productcategoryList) {
        this.productcategoryList = productcategoryList;
    }

    public ProductModel getProductobject() {
        return productobject;
    }

    public void setProductobject(ProductModel productobject) {
        this.productobject = productobject;
    }
}
