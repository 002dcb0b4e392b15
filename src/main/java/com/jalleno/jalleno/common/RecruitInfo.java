/*
 * Holds one recruitment listing as a mutable bean of string fields, read and written through plain
 * getters and setters with no checks or conversion. Unlike CareerInfo, it has no publication time
 * field.
 */
package com.jalleno.jalleno.common;

public class RecruitInfo {
    /**
     * A String id like JobFairInfo's, so it starts as null and compares as text.
     */
    private String recruitId;
    private String companyName;
    /**
     * careerTalkTime and careerTimeRange are separate raw strings; nothing here parses or combines
     * them.
     */
    private String careerTalkTime;
    private String careerTimeRange;
    private String careerTalkAddr;
    private String careerTalkCity;
    /**
     * Holds free text and is never checked against anything here.
     */
    private String school;
    /**
     * Stored as given with no URL check.
     */
    private String redirectUrl;
    private String recruitDetail;
    private String profession;
    private String infoTrade;
    /**
     * Starts as the string "0" rather than null, so a new record carries a value before any setter
     * runs.
     */
    private String isDelete = "0";

    public String getRecruitId() {
        return recruitId;
    }

    public void setRecruitId(String recruitId) {
        this.recruitId = recruitId;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCareerTalkTime() {
        return careerTalkTime;
    }

    public void setCareerTalkTime(String careerTalkTime) {
        this.careerTalkTime = careerTalkTime;
    }

    public String getCareerTimeRange() {
        return careerTimeRange;
    }

    public void setCareerTimeRange(String careerTimeRange) {
        this.careerTimeRange = careerTimeRange;
    }

    public String getCareerTalkAddr() {
        return careerTalkAddr;
    }

    public void setCareerTalkAddr(String careerTalkAddr) {
        this.careerTalkAddr = careerTalkAddr;
    }

    public String getCareerTalkCity() {
        return careerTalkCity;
    }

    public void setCareerTalkCity(String careerTalkCity) {
        this.careerTalkCity = careerTalkCity;
    }

    public String getSchool() {
        return school;
    }

    public void setSchool(String school) {
        this.school = school;
    }

    public String getRedirectUrl() {
        return redirectUrl;
    }

    public void setRedirectUrl(String redirectUrl) {
        this.redirectUrl = redirectUrl;
    }

    public String getRecruitDetail() {
        return recruitDetail;
    }

    public void setRecruitDetail(String recruitDetail) {
        this.recruitDetail = recruitDetail;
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
