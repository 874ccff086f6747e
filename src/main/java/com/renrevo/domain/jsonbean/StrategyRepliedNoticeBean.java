/*
 * Notice fields added to NoticeBaseBean for a reply to a strategy post. They hold the strategy id
 * and name, the ids and contents of the replied-to and new replies, and the replier's user id,
 * display name and image url. toString lists these fields in one string.
 */
package com.renrevo.domain.jsonbean;

/**
 * 攻略回帖后,对楼主的通知
 */

public class StrategyRepliedNoticeBean extends NoticeBaseBean
{
    // 当前攻略的id
    private int strategy_id;

    // 当前攻略的名称
    private String strategy_name;

    // 被回复的回帖的内容
    private String replied_content;

    // 新的回复内容：
    private String new_reply_content;

    // 被回复的回帖的id：
    private int replied_id;

    // 新的回复的id:
    private int new_reply_id;

    // 回复文章的人的id
    private String from_user_id;

    /**
     * Stored and returned as given; nothing ties it to from_user_id.
     */
    private String from_display_name;

    /**
     * Kept as a plain string with no format check, and left out of toString.
     */
    private String from_image_url;

    public String getFrom_user_id()
    {
        return from_user_id;
    }

    public void setFrom_user_id(String from_user_id)
    {
        this.from_user_id = from_user_id;
    }

    public String getFrom_display_name()
    {
        return from_display_name;
    }

    public void setFrom_display_name(String from_display_name)
    {
        this.from_display_name = from_display_name;
    }

    public String getFrom_image_url()
    {
        return from_image_url;
    }

    public void setFrom_image_url(String from_image_url)
    {
        this.from_image_url = from_image_url;
    }

    public int getStrategy_id()
    {
        return strategy_id;
    }

    public void setStrategy_id(int strategy_id)
    {
        this.strategy_id = strategy_id;
    }

    public String getStrategy_name()
    {
        return strategy_name;
    }

    public void setStrategy_name(String strategy_name)
    {
        this.strategy_name = strategy_name;
    }

    public String getReplied_content()
    {
        return replied_content;
    }

    public void setReplied_content(String replied_content)
    {
        this.replied_content = replied_content;
    }

    public String getNew_reply_content()
    {
        return new_reply_content;
    }

    public void setNew_reply_content(String new_reply_content)
    {
        this.new_reply_content = new_reply_content;
    }

    public int getReplied_id()
    {
        return replied_id;
    }

    /**
     * replied_id and new_reply_id are separate ints; nothing here requires them to differ or
     * orders them.
     */
    public void setReplied_id(int replied_id)
    {
        this.replied_id = replied_id;
    }

    public int getNew_reply_id()
    {
        return new_reply_id;
    }

    public void setNew_reply_id(int new_reply_id)
    {
        this.new_reply_id = new_reply_id;
    }

    /**
     * The string covers every field declared in this class except from_image_url, and none of
     * NoticeBaseBean's fields, since super.toString is not called. String values sit in single
     * quotes, and a null prints as null. For strategy_id 7 and strategy_name "Guide", the output
     * contains ", strategy_id=7, strategy_name='Guide'".
     */
    @Override
    public String toString()
    {
        return "StrategyRepliedNoticeBean{" + "from_user_id='" + from_user_id + '\'' + ", from_display_name='"
                + from_display_name + '\'' + ", strategy_id=" + strategy_id + ", strategy_name='" + strategy_name
                + '\'' + ", replied_content='" + replied_content + '\'' + ", new_reply_content='" + new_reply_content
                + '\'' + ", replied_id=" + replied_id + ", new_reply_id=" + new_reply_id + '}';
    }
}
