package com.renrevo.jsonbean;

/**
 * ord holds a PersonBaseInfoBean and org an OrgBaseInfoBean. Both start null, and nothing here
 * ties which one is filled to identity.
 */
public class UserBaseInfoReturnBean {
    private String userid;
    /**
     * Stored separately from userid; neither value is derived from the other in this class.
     */
    private String hx_username;
    /** 用户类型 */
    private int identity;
    private PersonBaseInfoBean ord;
    private OrgBaseInfoBean org;
    private String error;

    /**
     * @return userid
     */
    public String getUserid() {
        return userid;
    }
    /**
     * @param userid the userid to set
     */
    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getHx_username() {
        return hx_username;
    }

    public void setHx_username(String hx_username) {
        this.hx_username = hx_username;
    }

    /**
     * @return identity
     */
    public int getIdentity() {
        return identity;
    }
    /**
     * @param identity the identity to set
     */
    public void setIdentity(int identity) {
        this.identity = identity;
    }
    /**
     * @return ord
     */
    public PersonBaseInfoBean getOrd() {
        return ord;
    }
    /**
     * @param ord the ord to set
     */
    public void setOrd(PersonBaseInfoBean ord) {
        this.ord = ord;
    }
    /**
     * @return org
     */
    public OrgBaseInfoBean getOrg() {
        return org;
    }
    /**
     * @param org the org to set
     */
    public void setOrg(OrgBaseInfoBean org) {
        this.org = org;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
