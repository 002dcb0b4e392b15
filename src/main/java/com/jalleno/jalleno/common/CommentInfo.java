package com.jalleno.jalleno.common;

/**
 * One comment on a listing. Every field is a String and is filled by JsonParseHandle through the
 * setter of the same name.
 */
public class CommentInfo {
    private String id;
    private String userName;
    private String comments;
    private String commentDate;
    /**
     * The id of the listing the comment belongs to.
     */
    private String careerId;
    private String infoType;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public String getCommentDate() {
        return commentDate;
    }

    public void setCommentDate(String commentDate) {
        this.commentDate = commentDate;
    }

    public String getCareerId() {
        return careerId;
    }

    public void setCareerId(String careerId) {
        this.careerId = careerId;
    }

    public String getInfoType() {
        return infoType;
    }

    public void setInfoType(String infoType) {
        this.infoType = infoType;
    }
}
