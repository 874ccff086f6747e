/*
 * Fetches profile data for a chat user or a group from the server in the background, stores it
 * through EMChatInfoHelper, and returns a code that the main thread forwards to the handler. The
 * same four constants serve as request type, result and message what value. The title variants
 * also carry a name in titleMsg, which doInBackground writes and onPostExecute reads.
 */
package com.renrevo.packaging.chat;

import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.renrevo.db.entity.GroupEntity;
import com.renrevo.domain.db.entity.UserEntity;
import com.renrevo.domain.jsonbean.GroupInfoReturnBean;
import com.renrevo.domain.jsonbean.OrgBaseInfoBean;
import com.renrevo.domain.jsonbean.PersonBaseInfoBean;
import com.renrevo.domain.jsonbean.UserBaseInfoReturnBean;
import com.renrevo.global.AppConfig;
import com.renrevo.global.Url;
import com.renrevo.utils.WebUtils;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Fetches user info by chat username, or group info by group id, in the background, caches it, and reports a result code to
 * the handler.
 */
public class UpdateChatInfoTask extends AsyncTask<Object, Void, Integer> {

    /**
     * 刷新（获取）用户信息
     */
    public static final int REFRESH_USER = 0;
    /**
     * 刷新（获取）群信息
     */
    public static final int REFRESH_GROUP = 1;
    /**
     * 刷新仅用于修改标题的聊天窗口信息
     */
    public static final int REFRESH_CHAT_TITLE = 2;
    /**
     * 群标题
     */
    public static final int REFRESH_GOURP_CHAT_TITLE = 3;
    /**
     * 刷新出错
     */
    public static final int REFRESH_ERROR = -1;


    private Handler mHandler;
    /**
     * Set only in the background on success. For REFRESH_USER it stays unset and is not sent.
     */
    private String titleMsg;

    public UpdateChatInfoTask(Handler handler) {
        this.mHandler = handler;
    }

    @Override
    protected Integer doInBackground(Object... objects) {
        // The arguments are the request type, then the chat username or group id.
        if (objects.length < 2) {
            return REFRESH_ERROR;
        }

        // The first arg must be an Integer for this unboxing cast. Unknown types return
        // REFRESH_ERROR.
        int type = (int) objects[0];
        if (type == REFRESH_USER || type == REFRESH_CHAT_TITLE) {
            // 刷新用户信息
            try {

                String hxUserName = (String) objects[1];
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("hx_username", hxUserName));
                UserBaseInfoReturnBean userBaseInfoReturnBean = WebUtils.HttpHelper(0,
                        AppConfig.GET_USER_INFO_BY_HXID, params, UserBaseInfoReturnBean.class);
                if (userBaseInfoReturnBean.getError() == null) {

                    UserEntity userEntity = insertUser(userBaseInfoReturnBean);
                    if (userEntity != null) {
                        // REFRESH_USER needs only a success signal; REFRESH_CHAT_TITLE also keeps
                        // the stored user's name for the title.
                        if (type == REFRESH_USER)
                            return REFRESH_USER;   // (chat到个人)刷新 信息页面  (聊天窗口)标题
                        else {
                            titleMsg = userEntity.getName();
                            return REFRESH_CHAT_TITLE; // 更新聊天窗口的标题信息
                        }
                    }
                }
            } catch (Exception e) {
                // Network or parse failures fall through to REFRESH_ERROR, as do a reply with an
                // error and a null entity.
                e.printStackTrace();
            }
        } else if (type == REFRESH_GROUP || type == REFRESH_GOURP_CHAT_TITLE) {
            // 刷新讨论组信息
            try {
                List<NameValuePair> params = new ArrayList<NameValuePair>();
                params.add(new BasicNameValuePair("groupchatid", (String) objects[1]));
                GroupInfoReturnBean groupInfoReturnBean = WebUtils.HttpHelper(0,
                        Url.getBaseDomain() + "foo/api/v1/hxgroupchat/getgroupinfo/", params, GroupInfoReturnBean.class);
                if (groupInfoReturnBean.getError() == null) {
                    GroupEntity groupEntity = EMChatInfoHelper.insertGroup(groupInfoReturnBean);
                    if (groupEntity != null) {
                        titleMsg = groupEntity.name;
                        // The result mirrors the request type, and both group variants record the
                        // group name in titleMsg.
                        return type == REFRESH_GROUP ? REFRESH_GROUP : REFRESH_GOURP_CHAT_TITLE;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return REFRESH_ERROR;
    }

    /**
     * 更新聊天页面信息
     */
    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (mHandler != null) {
            // REFRESH_ERROR matches no branch, so a failure sends the handler no message at all; a
            // null handler also drops every result.
            if (result == REFRESH_USER) { //个人信息
                mHandler.sendEmptyMessage(REFRESH_USER);
            } else if (result == REFRESH_CHAT_TITLE) { // 聊天窗口标题信息
                Message msg = new Message();
                msg.what = REFRESH_CHAT_TITLE;
                msg.obj = titleMsg;
                mHandler.sendMessage(msg);
            } else if (result == REFRESH_GROUP) {
                mHandler.sendEmptyMessage(REFRESH_GROUP);
            } else if (result == REFRESH_GOURP_CHAT_TITLE) { // 群信息标题栏更新
                Message msg = new Message();
                msg.what = REFRESH_GOURP_CHAT_TITLE;
                msg.obj = titleMsg;
                mHandler.sendMessage(msg);
            }
        }
    }

    /**
     * 将用户信息插入本地缓存和sqlite
     */
    public static UserEntity insertUser(UserBaseInfoReturnBean userBaseInfoReturnBean) {

        // Identity 1 takes the organization's id, organizer name and picture, and identity 2 takes
        // the person's id, nickname and picture. Any other value returns null, which
        // doInBackground turns into REFRESH_ERROR. EMChatInfoHelper.insertUser writes to the
        // database only when the user is new or its name or picture changed; otherwise it returns
        // the cached entity.
        UserEntity userEntity = null;
        // 1：组织者，2：普通用户
        if (userBaseInfoReturnBean.getIdentity() == 1) {

            OrgBaseInfoBean orgBaseInfoBean = userBaseInfoReturnBean.getOrg();
            userEntity = EMChatInfoHelper.insertUser(userBaseInfoReturnBean.getUserid(), orgBaseInfoBean.getOrgid(),
                    1, orgBaseInfoBean.getOrganizername(), orgBaseInfoBean.getFigureurl(),
                    userBaseInfoReturnBean.getHx_username());
        } else if (userBaseInfoReturnBean.getIdentity() == 2) {

            PersonBaseInfoBean personBaseInfoBean = userBaseInfoReturnBean.getOrd();

            userEntity = EMChatInfoHelper.insertUser(userBaseInfoReturnBean.getUserid(), personBaseInfoBean.getOrdinaryid(),
                    2, personBaseInfoBean.getNickname(), personBaseInfoBean.getFigureurl(),
                    userBaseInfoReturnBean.getHx_username());
        }

        return userEntity;
    }
}
