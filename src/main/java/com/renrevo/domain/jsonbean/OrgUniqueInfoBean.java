/*
 * Holds an organisation's profile details other than its id and name. The constructor copies them
 * once from the login response, and update later refreshes them from an info-update response. The
 * constructor sets every field, with the username supplied by the caller. update overwrites only
 * the fields the update response carries, so the two counts, subscribe_user_count, mail,
 * mail_state and username keep their login values. Campus, city and type tag arrive as lists in
 * both responses but are stored as single strings holding only the first element.
 */
package com.renrevo.domain.jsonbean;

// OrgId,OrgName之外的其它组织信息,由登录时后台返回的OrgLoginReturnOrgBean初始化
public class OrgUniqueInfoBean
{
    // 活动数目
    public int available_activity_count;

    // 校区和城市
    public String available_campus;
    /**
     * Like available_campus, this holds only the first entry of the response's list, or null when
     * that list was null or empty at construction.
     */
    public String available_city;

    // 善款数目
    public int available_sponsorsact_count;

    // 联系人
    public String contact;

    // 介绍
    public String introduction;

    // 邮箱
    public String mail;
    /**
     * Set only by the constructor, as is mail; update never touches either one.
     */
    public String mail_state;

    // 电话号
    public String phone;

    // 电话号绑定的state
    public int phone_binging_state;

    // 订阅用户数
    public int subscribe_user_count;

    /**
     * Holds the first type tag only; later tags in the response list are dropped.
     */
    public String type_tag;

    /**
     * Comes from the loginusername argument rather than the login response bean, and update never
     * changes it.
     */
    public String username;

    public OrgUniqueInfoBean(OrgLoginReturnOrgBean orgLoginReturnOrgBean, String loginusername)
    {
        super();

        this.available_activity_count = orgLoginReturnOrgBean.getAvailable_activity_count();
        // A null or empty campus list leaves the field null. For a list ["A", "B"], only "A" is
        // kept. City and type tag below follow the same rule.
        if (orgLoginReturnOrgBean.getAvailable_campus_list() != null
                && orgLoginReturnOrgBean.getAvailable_campus_list().size() > 0)
            this.available_campus = orgLoginReturnOrgBean.getAvailable_campus_list().get(0);
        if (orgLoginReturnOrgBean.getAvailable_city_list() != null
                && orgLoginReturnOrgBean.getAvailable_city_list().size() > 0)
            this.available_city = orgLoginReturnOrgBean.getAvailable_city_list().get(0);

        this.available_sponsorsact_count = orgLoginReturnOrgBean.getAvailable_sponsorsact_count();
        this.contact = orgLoginReturnOrgBean.getContact();
        this.introduction = orgLoginReturnOrgBean.getIntroduction();

        this.mail = orgLoginReturnOrgBean.getMail();
        this.mail_state = orgLoginReturnOrgBean.getMail_state();

        this.phone = orgLoginReturnOrgBean.getPhone();
        this.phone_binging_state = orgLoginReturnOrgBean.getPhone_binging_state();

        this.subscribe_user_count = orgLoginReturnOrgBean.getSubscribe_user_count();
        if (orgLoginReturnOrgBean.getType_tags() != null && orgLoginReturnOrgBean.getType_tags().size() > 0)
            this.type_tag = orgLoginReturnOrgBean.getType_tags().get(0);

        this.username = loginusername;
    }

    /**
     * Changes only campus, city, contact, introduction, phone, phone_binging_state and type tag.
     * Counts, mail and username are left as they were.
     */
    public void update(UpdateOrgInfoReturnBean orgInfoResponseBean)
    {
        // An absent or empty list here keeps the previous campus, and likewise city and tag below,
        // instead of clearing it. Contact, introduction and phone, by contrast, are assigned
        // whatever the response getters return.
        if (orgInfoResponseBean.getAvailable_campus_list() != null
                && orgInfoResponseBean.getAvailable_campus_list().size() > 0)
            this.available_campus = orgInfoResponseBean.getAvailable_campus_list().get(0);
        if (orgInfoResponseBean.getAvailable_city_list() != null
                && orgInfoResponseBean.getAvailable_city_list().size() > 0)
            this.available_city = orgInfoResponseBean.getAvailable_city_list().get(0);
        this.contact = orgInfoResponseBean.getContact();
        this.introduction = orgInfoResponseBean.getIntroduction();
        this.phone = orgInfoResponseBean.getPhone();
        this.phone_binging_state = orgInfoResponseBean.getPhone_binging_state();
        if (orgInfoResponseBean.getType_tags() != null && orgInfoResponseBean.getType_tags().size() > 0)
            this.type_tag = orgInfoResponseBean.getType_tags().get(0);
    }
}
