/*
 * Maps a user row with a text primary key UserId plus a name and phone, stored through the same
 * annotation-driven database helper. toString gives the display text.
 */
package com.tj.cn.baseframework.po;

import com.tj.cn.commonutils.utils.dbhelper.db.Column;
import com.tj.cn.commonutils.utils.dbhelper.db.FieldType;
import com.tj.cn.commonutils.utils.dbhelper.db.Table;

@Table(name = "UserModel")
public class UserModel {
    @Column(fieldName = "UserId", type = FieldType.TEXT, primaryKey = true)
    public String UserId;
    @Column(fieldName = "UserName")
    public String UserName;
    @Column(fieldName = "UserPhone")
    public String UserPhone;

    public String getUserId() {
        return UserId;
    }

    public void setUserId(String userId) {
        UserId = userId;
    }

    public String getUserName() {
        return UserName;
    }

    public void setUserName(String userName) {
        UserName = userName;
    }

    public String getUserPhone() {
        return UserPhone;
    }

    public void setUserPhone(String userPhone) {
        UserPhone = userPhone;
    }

    @Override
    public String toString() {
        // Returns "" instead of null when no name is set, so callers that show the object as text
        // never get null.
        return getUserName() == null ? "" : getUserName();
    }
}
