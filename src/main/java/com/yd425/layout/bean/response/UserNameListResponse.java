/*
 * Wraps the user names tied to a phone number. Unlike the other list responses, the list sits in
 * userData, not in data.
 */
package com.yd425.layout.bean.response;

import com.yd425.layout.bean.UserName;

import java.util.ArrayList;

/**
 * 手机号关联的用户名列表
 */
public class UserNameListResponse extends ResultWrapper {
    private ArrayList<UserName> userData;

    public ArrayList<UserName> getUserData() {
        return userData;
    }
}
