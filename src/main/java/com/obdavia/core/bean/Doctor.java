/*
 * Mutable holder for one doctor's listing data: identity, role, chat setting, three price pairs,
 * name, distance, messaging id, workplace, title, icon, coordinates and skills. Three constructors
 * fill no fields, only the id, or every field. Each getter and setter reads or writes exactly one
 * field with no checks or conversion. All fields are reference types, so any of them can be null.
 */
package com.obdavia.core.bean;

import java.io.Serializable;

public class Doctor implements Serializable{
    /**
     * A boxed Long that is null after the no-arg constructor, so unboxing an unset id to long
     * throws NullPointerException.
     */
    private Long id;
    /**
     * A separate Integer from id, and neither value is derived from the other in this class.
     */
    private Integer doctorId;
    private String doctorRole;
    private String isUserChat;
    /**
     * Prices are stored as text and never parsed here, so a value like "20.00" must be converted
     * by the caller before any arithmetic.
     */
    private String directPrice;
    private String triagePrice;
    private String visitPrice;
    /**
     * Each show field is set on its own, apart from its matching price field, and nothing here
     * keeps the two in step.
     */
    private String showDirectPrice;
    private String showTriagePrice;
    private String showVisitPrice;
    private String trueName;
    /**
     * Kept exactly as given; this class does no calculation from latitude and longitude.
     */
    private String distance;
    private String imUserId;
    private String hospitalName;
    private String departmentsName;
    private String positionalTitlesName;
    private String thumbnailIcon;
    /**
     * Coordinates are strings, so callers must parse them first, and a null or non-numeric value
     * makes Double.parseDouble throw.
     */
    private String latitude;
    private String longitude;
    private String skilled;

    /**
     * Leaves every field null.
     */
    public Doctor() {
    }

    /**
     * Sets only id, so the other nineteen fields stay null.
     */
    public Doctor(Long id) {
        this.id = id;
    }

    /**
     * Arguments are assigned strictly by position, and the last eighteen are all Strings, so
     * swapping two of them still compiles and quietly stores values in the wrong fields.
     */
    public Doctor(Long id, Integer doctorId, String doctorRole, String isUserChat, String directPrice, String triagePrice, String visitPrice, String showDirectPrice, String showTriagePrice, String showVisitPrice, String trueName, String distance, String imUserId, String hospitalName, String departmentsName, String positionalTitlesName, String thumbnailIcon, String latitude, String longitude, String skilled) {
        this.id = id;
        this.doctorId = doctorId;
        this.doctorRole = doctorRole;
        this.isUserChat = isUserChat;
        this.directPrice = directPrice;
        this.triagePrice = triagePrice;
        this.visitPrice = visitPrice;
        this.showDirectPrice = showDirectPrice;
        this.showTriagePrice = showTriagePrice;
        this.showVisitPrice = showVisitPrice;
        this.trueName = trueName;
        this.distance = distance;
        this.imUserId = imUserId;
        this.hospitalName = hospitalName;
        this.departmentsName = departmentsName;
        this.positionalTitlesName = positionalTitlesName;
        this.thumbnailIcon = thumbnailIcon;
        this.latitude = latitude;
        this.longitude = longitude;
        this.skilled = skilled;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public Integer getDoctorId() {
        return doctorId;
    }

    public void setDoctorId(Integer doctorId) {
        this.doctorId = doctorId;
    }

    public String getDoctorRole() {
        return doctorRole;
    }

    public void setDoctorRole(String doctorRole) {
        this.doctorRole = doctorRole;
    }

    /**
     * Stored as a String rather than a boolean, and this class accepts any value, including null.
     */
    public String getIsUserChat() {
        return isUserChat;
    }

    public void setIsUserChat(String isUserChat) {
        this.isUserChat = isUserChat;
    }

    public String getDirectPrice() {
        return directPrice;
    }

    public void setDirectPrice(String directPrice) {
        this.directPrice = directPrice;
    }

    public String getTriagePrice() {
        return triagePrice;
    }

    public void setTriagePrice(String triagePrice) {
        this.triagePrice = triagePrice;
    }

    public String getVisitPrice() {
        return visitPrice;
    }

    public void setVisitPrice(String visitPrice) {
        this.visitPrice = visitPrice;
    }

    public String getShowDirectPrice() {
        return showDirectPrice;
    }

    public void setShowDirectPrice(String showDirectPrice) {
        this.showDirectPrice = showDirectPrice;
    }

    public String getShowTriagePrice() {
        return showTriagePrice;
    }

    public void setShowTriagePrice(String showTriagePrice) {
        this.showTriagePrice = showTriagePrice;
    }

    public String getShowVisitPrice() {
        return showVisitPrice;
    }

    public void setShowVisitPrice(String showVisitPrice) {
        this.showVisitPrice = showVisitPrice;
    }

    public String getTrueName() {
        return trueName;
    }

    public void setTrueName(String trueName) {
        this.trueName = trueName;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getImUserId() {
        return imUserId;
    }

    public void setImUserId(String imUserId) {
        this.imUserId = imUserId;
    }

    public String getHospitalName() {
        return hospitalName;
    }

    public void setHospitalName(String hospitalName) {
        this.hospitalName = hospitalName;
    }

    public String getDepartmentsName() {
        return departmentsName;
    }

    public void setDepartmentsName(String departmentsName) {
        this.departmentsName = departmentsName;
    }

    public String getPositionalTitlesName() {
        return positionalTitlesName;
    }

    public void setPositionalTitlesName(String positionalTitlesName) {
        this.positionalTitlesName = positionalTitlesName;
    }

    public String getThumbnailIcon() {
        return thumbnailIcon;
    }

    public void setThumbnailIcon(String thumbnailIcon) {
        this.thumbnailIcon = thumbnailIcon;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getSkilled() {
        return skilled;
    }

    public void setSkilled(String skilled) {
        this.skilled = skilled;
    }
}
