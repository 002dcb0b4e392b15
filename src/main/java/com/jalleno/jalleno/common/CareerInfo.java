/*
 * Holds one career listing as a mutable bean: a numeric id plus text fields, each read and written
 * through a plain getter and setter with no checks or conversion. Nothing here parses the time,
 * URL or address strings, so their format is whatever the setter received.
 */
package com.jalleno.jalleno.common;

public class CareerInfo {
    /**
     * The only numeric field; it stays 0 until setCareerId is called, unlike the text fields,
     * which start as null.
     */
    private long careerId;
    private String careerTitle;
    private String redirectUrl;
    private String companyName;
    /**
     * Kept as text, so leading zeros or non-digit characters pass through unchanged.
     */
    private String careerNum;
    private String workCity;
    /**
     * startTime, endTime and pubTime are raw strings; comparing them orders by characters, not by
     * time.
     */
    private String startTime;
    private String endTime;
    private String profession;
    private String infoTrade;
    private String pubTime;
    private String emailAdd;
    private String careerDetail;
    private String careerAttract;
    /**
     * Stored apart from redirectUrl; the setters write each field independently, so the two can
     * differ.
     */
    private String careerURL;
    /**
     * Defaults to the string "0" rather than null, so a new record carries a value before any
     * setter runs.
     */
    private String isDelete = "0";

    public long getCareerId() {
        return careerId;
    }

    public void setCareerId(long careerId) {
        this.careerId = careerId;
    }

    public String getCareerURL() {
        return careerURL;
    }

    public void setCareerURL(String careerURL) {
        this.careerURL = careerURL;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCareerTitle() {
        return careerTitle;
    }

    public void setCareerTitle(String careerTitle) {
        this.careerTitle = careerTitle;
    }

    public String getCareerNum() {
        return careerNum;
    }

    public void setCareerNum(String careerNum) {
        this.careerNum = careerNum;
    }

    public String getWorkCity() {
        return workCity;
    }

    public void setWorkCity(String workCity) {
        this.workCity = workCity;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getProfession() {
        return profession;
    }

    public void setProfession(String profession) {
        this.profession = profession;
    }

    public String getInfoTrade() {
        return infoTrade;
    }

    public void setInfoTrade(String infoTrade) {
        this.infoTrade = infoTrade;
    }

    public String getPubTime() {
        return pubTime;
    }

    public void setPubTime(String pubTime) {
        this.pubTime = pubTime;
    }

    public String getEmailAdd() {
        return emailAdd;
    }

    public void setEmailAdd(String emailAdd) {
        this.emailAdd = emailAdd;
    }

    public String getCareerAttract() {
        return careerAttract;
    }

    public void setCareerAttract(String careerAttract) {
        this.careerAttract = careerAttract;
    }

    public String getCareerDetail() {
        return careerDetail;
    }

    public void setCareerDetail(String careerDetail) {
        this.careerDetail = careerDetail;
    }

    public String getIsDelete() {
        return isDelete;
    }

    /**
     * Accepts any string, including null, with no check against the "0" default.
     */
    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }
}
