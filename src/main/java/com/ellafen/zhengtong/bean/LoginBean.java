/*
 * Serializable login result carrying the session token, user id and username.
 */
package com.ellafen.zhengtong.bean;

import java.io.Serializable;

public class LoginBean implements Serializable {
    public String token;
    public String userId;
    public String username;
}
