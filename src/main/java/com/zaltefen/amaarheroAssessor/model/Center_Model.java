/*
 * Holds one centre's identity, contact details and map coordinates. The constructor fills every
 * field, and the class has getters but no setters.
 */
package com.zaltefen.amaarheroAssessor.model;

/**
 * One service centre (touch point) of the Location screen.
 */
public class Center_Model {
    private String center_id;
    private String center_name;
    private String center_address;
    private String center_contact;
    private String center_sales_assistant;
    /**
     * Latitude and longitude in degrees, as doubles, ready for building a map position.
     */
    private double center_lat;
    private double center_lng;

    /**
     * Values are stored exactly as passed. Nothing is checked, and no coordinate range is
     * enforced.
     */
    public Center_Model(String center_id, String center_name, String center_address, String center_contact,
                        String center_sales_assistant, double center_lat, double center_lng) {
        this.center_id = center_id;
        this.center_name = center_name;
        this.center_address = center_address;
        this.center_contact = center_contact;
        this.center_sales_assistant = center_sales_assistant;
        this.center_lat = center_lat;
        this.center_lng = center_lng;
    }

    public String getCenter_name() {
        return center_name;
    }

    public String getCenter_address() {
        return center_address;
    }

    public String getCenter_contact() {
        return center_contact;
    }

    public double getCenter_lat() {
        return center_lat;
    }

    public double getCenter_lng() {
        return center_lng;
    }
}
