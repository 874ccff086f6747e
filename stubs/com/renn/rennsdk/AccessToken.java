/*
 * Stand-in for the RenRen SDK's token, as RennClient.getAccessToken gives it.
 */
package com.renn.rennsdk;

public class AccessToken {

    public String accessToken;

    AccessToken(String accessToken) {
        this.accessToken = accessToken;
    }
}
