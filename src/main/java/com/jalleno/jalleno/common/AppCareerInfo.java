package com.jalleno.jalleno.common;

/**
 * One row of the lists (career talk, job fair or job posting). Every field is a String and is
 * filled by JsonParseHandle through the setter of the same name.
 */
public class AppCareerInfo {
    private String title;
    private String address;
    /**
     * Epoch milliseconds as text.
     */
    private String time;
    private String timeRange;
    /**
     * "1" when the user follows the item, else "0".
     */
    private String noticed;
    private String infoId;
    /**
     * The InfoType value as text.
     */
    private String type;
    private String infoTrade;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String timeRange) {
        this.timeRange = timeRange;
    }

    public String getNoticed() {
        return noticed;
    }

    public void setNoticed(String noticed) {
        this.noticed = noticed;
    }

    public String getInfoId() {
        return infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getInfoTrade() {
        return infoTrade;
    }

    public void setInfoTrade(String infoTrade) {
        this.infoTrade = infoTrade;
    }
}
