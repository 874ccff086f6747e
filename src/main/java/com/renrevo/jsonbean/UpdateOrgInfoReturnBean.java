/*
 * Carries the result of an organisation-profile update: list-valued campus, city and type-tag
 * fields, text fields for introduction, contact, image URL, name and phone, a phone binding state
 * and an error string. OrgUniqueInfoBean.update reads the three lists (first entry only), contact,
 * introduction, phone and the binding state from it. figureurl, organizername and error are not
 * read there.
 */
package com.renrevo.jsonbean;

import java.util.List;

public class UpdateOrgInfoReturnBean {
    /**
     * Each list may be null or empty. OrgUniqueInfoBean.update checks both cases before taking
     * index 0, and keeps its previous value in either case.
     */
    private List<String> available_campus_list;
    private List<String> available_city_list;
    private String introduction;
    private String contact;
    private String figureurl;
    private String organizername;
    private String phone;
    /**
     * An int, so a missing value reads 0. OrgUniqueInfoBean.update copies it without any check.
     */
    private int phone_binging_state;
    private List<String> type_tags;
    private String error;

    public List<String> getAvailable_campus_list() {
        return available_campus_list;
    }

    public void setAvailable_campus_list(List<String> available_campus_list) {
        this.available_campus_list = available_campus_list;
    }

    public List<String> getAvailable_city_list() {
        return available_city_list;
    }

    public void setAvailable_city_list(List<String> available_city_list) {
        this.available_city_list = available_city_list;
    }

    public String getIntroduction() {
        return introduction;
    }

    public void setIntroduction(String introduction) {
        this.introduction = introduction;
    }

    public String getContact() {
        return contact;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public String getFigureurl() {
        return figureurl;
    }

    public void setFigureurl(String figureurl) {
        this.figureurl = figureurl;
    }


    public String getOrganizername() {
        return organizername;
    }

    public void setOrganizername(String organizername) {
        this.organizername = organizername;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getPhone_binging_state() {
        return phone_binging_state;
    }

    public void setPhone_binging_state(int phone_binging_state) {
        this.phone_binging_state = phone_binging_state;
    }

    public List<String> getType_tags() {
        return type_tags;
    }

    /**
     * Stores the caller's list by reference, so later changes to that list show through
     * getType_tags.
     */
    public void setType_tags(List<String> type_tags) {
        this.type_tags = type_tags;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
