package com.renrevo.jsonbean;

/**
 * Describes a notice that someone liked a reply on a strategy, extending NoticeBaseBean. It
 * records the liker's user id, display name and image URL, plus the strategy id and name and the
 * liked reply's content and id. All members are plain get/set storage apart from toString, which
 * returns a one-line summary.
 */
public class StrategyReplyLikedNoticeBean extends NoticeBaseBean {
    private String from_user_id;
    private String from_display_name;
    private String from_image_url;
    private int strategy_id;
    private String strategy_name;
    private String liked_reply_content;
    /**
     * An int that reads 0 until set, so an unset id cannot be told apart from a reply whose id
     * really is 0.
     */
    private int liked_reply_id;

    public String getFrom_user_id() {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id) {
        this.from_user_id = from_user_id;
    }

    public String getFrom_display_name() {
        return from_display_name;
    }

    public void setFrom_display_name(String from_display_name) {
        this.from_display_name = from_display_name;
    }

    public String getFrom_image_url() {
        return from_image_url;
    }

    public void setFrom_image_url(String from_image_url) {
        this.from_image_url = from_image_url;
    }

    public int getStrategy_id() {
        return strategy_id;
    }

    public void setStrategy_id(int strategy_id) {
        this.strategy_id = strategy_id;
    }

    public String getStrategy_name() {
        return strategy_name;
    }

    public void setStrategy_name(String strategy_name) {
        this.strategy_name = strategy_name;
    }

    public String getLiked_reply_content() {
        return liked_reply_content;
    }

    public void setLiked_reply_content(String liked_reply_content) {
        this.liked_reply_content = liked_reply_content;
    }

    public int getLiked_reply_id() {
        return liked_reply_id;
    }

    public void setLiked_reply_id(int liked_reply_id) {
        this.liked_reply_id = liked_reply_id;
    }

    @Override
    public String toString() {
        // Like the replied notice, it omits from_image_url and all NoticeBaseBean state. Null
        // strings print as 'null', for example "liked_reply_content='null'".
        return "StrategyReplyLikedNoticeBean{" +
                "from_user_id='" + from_user_id + '\'' +
                ", from_display_name='" + from_display_name + '\'' +
                ", strategy_id=" + strategy_id +
                ", strategy_name='" + strategy_name + '\'' +
                ", liked_reply_content='" + liked_reply_content + '\'' +
                ", liked_reply_id=" + liked_reply_id +
                '}';
    }
}
