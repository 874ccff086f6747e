package com.renrevo.jsonbean;

/**
 * date_create is kept as a String and never parsed here. userinfo is a nested
 * UserBaseInfoReturnBean and stays null until set.
 */
public class TextMsgBean {
    private String message;
    private String date_create;
    private String msgid;
    private UserBaseInfoReturnBean userinfo;
    /**
     * @return message
     */
    public String getMessage() {
        return message;
    }

    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * @return date_create
     */
    public String getDate_create() {
        return date_create;
    }

    /**
     * @param date_create the date_create to set
     */
    public void setDate_create(String date_create) {
        this.date_create = date_create;
    }

    /**
     * @return userinfo
     */
    public UserBaseInfoReturnBean getUserinfo() {
        return userinfo;
    }

    /**
     * @param userinfo the userinfo to set
     */
    public void setUserinfo(UserBaseInfoReturnBean userinfo) {
        this.userinfo = userinfo;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }
}
