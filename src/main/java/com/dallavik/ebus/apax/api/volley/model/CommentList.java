/*
 * One comment as received from the server. Every field is a string stored as given and fixed after
 * construction.
 */
package com.dallavik.ebus.apax.api.volley.model;

/**
 * 线路评论
 */
public class CommentList {

    private String user;
    private String cmttype;
    private String comment;
    private String time;
    private String score;//好评、中评、差评
    private String urlPath;//评论人头像

    /**
     * Arguments are stored without checks, so null values reach the getters unchanged.
     */
    public CommentList(String user, String cmttype, String comment, String time, String score, String urlPath) {
        this.user = user;
        this.cmttype = cmttype;
        this.comment = comment;
        this.time = time;
        this.score = score;
        this.urlPath = urlPath;
    }

    public String getUser() {
        return user;
    }

    public String getComment() {
        return comment;
    }

    public String getTime() {
        return time;
    }

    public String getScore() {
        return score;
    }

    public String getUrlPath() {
        return urlPath;
    }
}
