/*
 * Describes a notice that someone replied on a strategy, extending NoticeBaseBean. It records who
 * replied (user id, display name, image URL), which strategy it concerns, the replied-to and new
 * reply contents, and their integer ids. Every member is plain get/set storage, except that
 * toString returns a one-line summary of most fields.
 */
package com.renrevo.jsonbean;

public class StrategyRepliedNoticeBean extends NoticeBaseBean {
    private String from_user_id;
    private String from_display_name;
    private String from_image_url;
    /**
     * strategy_id, replied_id and new_reply_id are ints that read 0 until set, whereas
     * from_user_id is a String and reads null.
     */
    private int strategy_id;
    private String strategy_name;
    private String replied_content;
    private String new_reply_content;
    private int replied_id;
    private int new_reply_id;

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

    public String getReplied_content() {
        return replied_content;
    }

    public void setReplied_content(String replied_content) {
        this.replied_content = replied_content;
    }

    public String getNew_reply_content() {
        return new_reply_content;
    }

    public void setNew_reply_content(String new_reply_content) {
        this.new_reply_content = new_reply_content;
    }

    public int getReplied_id() {
        return replied_id;
    }

    public void setReplied_id(int replied_id) {
        this.replied_id = replied_id;
    }

    public int getNew_reply_id() {
        return new_reply_id;
    }

    public void setNew_reply_id(int new_reply_id) {
        this.new_reply_id = new_reply_id;
    }

    @Override
    public String toString() {
        // Leaves out from_image_url and, since super.toString() is not called, any NoticeBaseBean
        // state. String fields are wrapped in single quotes, so a null one prints as 'null'.
        // Example: strategy_name unset and strategy_id 7 gives "..., strategy_id=7,
        // strategy_name='null', ...".
        return "StrategyRepliedNoticeBean{" +
                "from_user_id='" + from_user_id + '\'' +
                ", from_display_name='" + from_display_name + '\'' +
                ", strategy_id=" + strategy_id +
                ", strategy_name='" + strategy_name + '\'' +
                ", replied_content='" + replied_content + '\'' +
                ", new_reply_content='" + new_reply_content + '\'' +
                ", replied_id=" + replied_id +
                ", new_reply_id=" + new_reply_id +
                '}';
    }
}
