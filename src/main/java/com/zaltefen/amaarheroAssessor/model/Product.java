/*
 * Holds every field of one grid product as a String, including the price and the image count. The
 * class has getters but no setters, so a Product does not change after it is built.
 */
package com.zaltefen.amaarheroAssessor.model;

/**
 * One model of the product grid, as ProductsActivity builds it from a service row.
 */
public class Product {
    private String ID;
    private String Title;
    private String Price;
    private String Description;
    private String ImgUrl;
    private String ServerUrl;
    private String FullViewImageStatus;
    private String TotalImageCount;
    private String ImgFolderName;

    /**
     * Fields are stored as given; numeric-looking values such as the price or TotalImageCount are
     * not parsed here.
     */
    public Product(String ID, String title, String price, String description, String imgUrl, String serverUrl,
                   String fullViewImageStatus, String totalImageCount, String imgFolderName) {
        this.ID = ID;
        Title = title;
        Price = price;
        Description = description;
        ImgUrl = imgUrl;
        ServerUrl = serverUrl;
        FullViewImageStatus = fullViewImageStatus;
        TotalImageCount = totalImageCount;
        ImgFolderName = imgFolderName;
    }

    public String getID() {
        return ID;
    }

    public String getTitle() {
        return Title;
    }

    public String getPrice() {
        return Price;
    }

    public String getDescription() {
        return Description;
    }

    public String getImgUrl() {
        return ImgUrl;
    }

    public String getServerUrl() {
        return ServerUrl;
    }

    public String getFullViewImageStatus() {
        return FullViewImageStatus;
    }

    public String getTotalImageCount() {
        return TotalImageCount;
    }

    public String getImgFolderName() {
        return ImgFolderName;
    }
}
