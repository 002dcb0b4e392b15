/*
 * Holds one job fair listing as a mutable bean of string fields, each read and written through a
 * plain getter and setter with no checks. Unlike CareerInfo, even the id is text, and dates are
 * raw strings that nothing here parses.
 */
package com.jalleno.jalleno.common;

public class JobFairInfo {
    /**
     * A String id, so it starts as null and sorts or compares as text, not by number.
     */
    private String jobFairId;
    private String jobFairName;
    /**
     * jobFairTime, pubTime and inStoreTime are unparsed strings; comparing them orders by
     * characters, not by time.
     */
    private String jobFairTime;
    /**
     * Held separately from jobFairTime; the class never combines or checks the two.
     */
    private String jobFairRange;
    private String jobFairAddr;
    private String jobFairCity;
    private String jobFairMarket;
    /**
     * Stored as given; nothing here checks that it is a well-formed URL.
     */
    private String redirectUrl;
    private String jobFairDetail;
    private String profession;
    private String infoTrade;
    private String pubTime;
    private String inStoreTime;
    /**
     * Starts as the string "0" rather than null, so a fresh record carries a value before any
     * setter runs.
     */
    private String isDelete = "0";

    public String getJobFairId() {
        return jobFairId;
    }

    public void setJobFairId(String jobFairId) {
        this.jobFairId = jobFairId;
    }

    public String getJobFairName() {
        return jobFairName;
    }

    public void setJobFairName(String jobFairName) {
        this.jobFairName = jobFairName;
    }

    public String getJobFairTime() {
        return jobFairTime;
    }

    public void setJobFairTime(String jobFairTime) {
        this.jobFairTime = jobFairTime;
    }

    public String getJobFairRange() {
        return jobFairRange;
    }

    public void setJobFairRange(String jobFairRange) {
        this.jobFairRange = jobFairRange;
    }

    public String getJobFairAddr() {
        return jobFairAddr;
    }

    public void setJobFairAddr(String jobFairAddr) {
        this.jobFairAddr = jobFairAddr;
    }

    public String getJobFairCity() {
        return jobFairCity;
    }

    public void setJobFairCity(String jobFairCity) {
        this.jobFairCity = jobFairCity;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getJobFairDetail() {
        return jobFairDetail;
    }

    public void setJobFairDetail(String jobFairDetail) {
        this.jobFairDetail = jobFairDetail;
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

    public String getInStoreTime() {
        return inStoreTime;
    }

    public void setInStoreTime(String inStoreTime) {
        this.inStoreTime = inStoreTime;
    }

    public String getIsDelete() {
        return isDelete;
    }

    /**
     * Accepts any string, including null, replacing the "0" default without checks.
     */
    public void setIsDelete(String isDelete) {
        this.isDelete = isDelete;
    }

    public String getJobFairMarket() {
        return jobFairMarket;
    }

    public void setJobFairMarket(String jobFairMarket) {
        this.jobFairMarket = jobFairMarket;
    }
}
