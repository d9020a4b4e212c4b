/*
 * Holds one complaint's fields as plain strings. Each field is read and written through a
 * getter/setter pair with no checks or conversion, so any field that is never set stays null.
 */
package com.mibetec.sqlliteModel;

public class ComplaintData {
    /**
     * Setters store whatever they receive, null or empty strings included; nothing here requires
     * any field to be filled.
     */
    private String applicant_name;
    private String phone_no;
    private String comp_ward_id;
    private String catagory_id;
    private String comp_area_id;
    private String type_id;
    private String landmark;
    private String complaint_details;
    private String comp_image;
    /**
     * Coordinates are kept as text, so any numeric use needs parsing by the caller.
     */
    private String lat;
    private String longitude;
    private String comp_citizen_id;
    /**
     * The date is kept as unparsed text in whatever form the setter was given.
     */
    private String current_date;
    /**
     * Kept as a string rather than a boolean; its values are not checked.
     */
    private String reopen;

    public String getReopen() {
        return reopen;
    }

    public void setReopen(String reopen) {
        this.reopen = reopen;
    }

    public String getApplicant_name() {
        return applicant_name;
    }

    public void setApplicant_name(String applicant_name) {
        this.applicant_name = applicant_name;
    }

    public String getPhone_no() {
        return phone_no;
    }

    public void setPhone_no(String phone_no) {
        this.phone_no = phone_no;
    }

    public String getComp_ward_id() {
        return comp_ward_id;
    }

    public void setComp_ward_id(String comp_ward_id) {
        this.comp_ward_id = comp_ward_id;
    }

    public String getCatagory_id() {
        return catagory_id;
    }

    public void setCatagory_id(String catagory_id) {
        this.catagory_id = catagory_id;
    }

    public String getComp_area_id() {
        return comp_area_id;
    }

    public void setComp_area_id(String comp_area_id) {
        this.comp_area_id = comp_area_id;
    }

    public String getType_id() {
        return type_id;
    }

    public void setType_id(String type_id) {
        this.type_id = type_id;
    }

    public String getLandmark() {
        return landmark;
    }

    public void setLandmark(String landmark) {
        this.landmark = landmark;
    }

    public String getComplaint_details() {
        return complaint_details;
    }

    public void setComplaint_details(String complaint_details) {
        this.complaint_details = complaint_details;
    }

    public String getComp_image() {
        return comp_image;
    }

    public void setComp_image(String comp_image) {
        this.comp_image = comp_image;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getComp_citizen_id() {
        return comp_citizen_id;
    }

    public void setComp_citizen_id(String comp_citizen_id) {
        this.comp_citizen_id = comp_citizen_id;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }
}
