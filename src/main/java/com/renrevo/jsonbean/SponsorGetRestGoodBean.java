/*
 * Holds the result of a bonus and balance query: a success flag, an error text, available and
 * total amounts as floats, and two integer bonus fields, all behind getters and setters. Nothing
 * ties available_amount to total_amount. Unset fields read as false, 0 or null.
 */
package com.renrevo.jsonbean;

public class SponsorGetRestGoodBean {

    private int app_first_login_bonus;
    private float available_amount;
    private int first_used_bonus;
    private boolean success;
    private float total_amount;
    private String error;

    public int getApp_first_login_bonus() {
        return app_first_login_bonus;
    }

    public void setApp_first_login_bonus(int app_first_login_bonus) {
        this.app_first_login_bonus = app_first_login_bonus;
    }

    public float getAvailable_amount() {
        return available_amount;
    }

    public void setAvailable_amount(float available_amount) {
        this.available_amount = available_amount;
    }

    public int getFirst_used_bonus() {
        return first_used_bonus;
    }

    public void setFirst_used_bonus(int first_used_bonus) {
        this.first_used_bonus = first_used_bonus;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public float getTotal_amount() {
        return total_amount;
    }

    public void setTotal_amount(float total_amount) {
        this.total_amount = total_amount;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }
}
