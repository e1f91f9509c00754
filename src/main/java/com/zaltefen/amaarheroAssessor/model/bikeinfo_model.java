/*
 * Holds one spinner model's identity, pricing strings and the drawable shown beside it. Every
 * field is set in the constructor, and the class has getters but no setters.
 */
package com.zaltefen.amaarheroAssessor.model;

/**
 * One row of the calculator's model spinner. Prices and fees stay strings, as the service sends
 * them; the calculator parses them.
 */
public class bikeinfo_model {
    private String bike_id;
    private String bike_name;
    private String bike_bruch;
    private String VariantID;
    private String bike_price;
    private String DownPayment;
    private String bike_RegFees;
    /**
     * A drawable resource id, which CountryAdapter passes to setImageResource.
     */
    private int bike_image;

    /**
     * The arguments are stored unchanged. A price string that is not numeric only fails later,
     * where the calculator parses it.
     */
    public bikeinfo_model(String bike_id, String bike_name, String bike_bruch, String variantID, String bike_price,
                          String downPayment, String bike_RegFees, int bike_image) {
        this.bike_id = bike_id;
        this.bike_name = bike_name;
        this.bike_bruch = bike_bruch;
        VariantID = variantID;
        this.bike_price = bike_price;
        DownPayment = downPayment;
        this.bike_RegFees = bike_RegFees;
        this.bike_image = bike_image;
    }

    public String getBike_id() {
        return bike_id;
    }

    public String getBike_name() {
        return bike_name;
    }

    public String getVariantID() {
        return VariantID;
    }

    public String getBike_price() {
        return bike_price;
    }

    /**
     * The down payment is returned as the raw string from the service.
     */
    public String getDownPayment() {
        return DownPayment;
    }

    public String getBike_RegFees() {
        return bike_RegFees;
    }

    public int getBike_image() {
        return bike_image;
    }
}
