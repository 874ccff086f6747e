/*
 * Holds an organisation's profile in flat form. The constructor copies counts, contact details and
 * states from a login response, and keeps only the first entry of each list-valued field. Later,
 * update overwrites the editable subset from a profile-update response. Fields are public and
 * mutable, so callers read and write them directly. Construction comes first; update leaves the
 * two activity counts, the subscriber count, both mail fields and username as the constructor set
 * them.
 */
package com.renrevo.jsonbean;

/**
 * 由【OrgLoginReturnOrgBean】转换而来：其中的数组字段在这里只保留第一个值。
 */

public class OrgUniqueInfoBean {
    public int available_activity_count;//可用的活动数量
    // 只保留第一个校园
    public String available_campus;
    // 只保留第一个城市
    public String available_city;
    public int available_sponsorsact_count;//	可用的赞助商活动数据
    public String contact;	//联系方式
    public String introduction;//	简介
    public String mail;//	邮箱地址
    public String mail_state;//	邮箱验证状态
    public String phone;//	手机号码
    public int phone_binging_state;//	手机绑定状态
    public String username;
    public int subscribe_user_count;//	订阅该用户的人数
    // 只保留第一个标签
    public String type_tag;

    /**
     * Scalar fields are copied as-is, so a null contact or phone in the response stays null here.
     * The int fields take whatever the getters return.
     */
    public OrgUniqueInfoBean(OrgLoginReturnOrgBean orgLoginReturnOrgBean, String username){
        available_activity_count = orgLoginReturnOrgBean.getAvailable_activity_count();

        // Checking for null first, then for size, keeps get(0) from failing on a missing or empty
        // list. Example: ["A","B"] stores "A"; an empty list leaves available_campus null.
        if(orgLoginReturnOrgBean.getAvailable_campus_list() != null
                && orgLoginReturnOrgBean.getAvailable_campus_list().size() > 0){
            available_campus = orgLoginReturnOrgBean.getAvailable_campus_list().get(0);
        }
        if(orgLoginReturnOrgBean.getAvailable_city_list() != null
                && orgLoginReturnOrgBean.getAvailable_city_list().size() > 0){
            available_city = orgLoginReturnOrgBean.getAvailable_city_list().get(0);
        }
        available_sponsorsact_count = orgLoginReturnOrgBean.getAvailable_sponsorsact_count();
        contact = orgLoginReturnOrgBean.getContact();
        introduction = orgLoginReturnOrgBean.getIntroduction();
        mail = orgLoginReturnOrgBean.getMail();
        mail_state = orgLoginReturnOrgBean.getMail_state();
        phone = orgLoginReturnOrgBean.getPhone();
        phone_binging_state = orgLoginReturnOrgBean.getPhone_binging_state();
        subscribe_user_count = orgLoginReturnOrgBean.getSubscribe_user_count();
        if(orgLoginReturnOrgBean.getType_tags() != null
                && orgLoginReturnOrgBean.getType_tags().size() > 0){
            type_tag = orgLoginReturnOrgBean.getType_tags().get(0);
        }
        // The username comes from the constructor argument, not from the response bean.
        this.username = username;

    }
    /**
     * Unlike the constructor, a null or empty list here keeps the earlier first value instead of
     * clearing it. Contact, introduction and phone are overwritten even when the response holds
     * null for them.
     */
    public void update(UpdateOrgInfoReturnBean updateOrgInfoReturnBean){
        if(updateOrgInfoReturnBean.getAvailable_campus_list() != null
                && updateOrgInfoReturnBean.getAvailable_campus_list().size() > 0){
            available_campus = updateOrgInfoReturnBean.getAvailable_campus_list().get(0);
        }
        if(updateOrgInfoReturnBean.getAvailable_city_list() != null
                && updateOrgInfoReturnBean.getAvailable_city_list().size() > 0){
            available_city = updateOrgInfoReturnBean.getAvailable_city_list().get(0);
        }
        contact = updateOrgInfoReturnBean.getContact();
        introduction = updateOrgInfoReturnBean.getIntroduction();
        phone = updateOrgInfoReturnBean.getPhone();
        phone_binging_state = updateOrgInfoReturnBean.getPhone_binging_state();
        // Same guard as for campus and city: only index 0 of type_tags is kept. Example:
        // ["music","sport"] stores "music".
        if(updateOrgInfoReturnBean.getType_tags() != null
                && updateOrgInfoReturnBean.getType_tags().size() > 0){
            type_tag = updateOrgInfoReturnBean.getType_tags().get(0);
        }
    }
}
