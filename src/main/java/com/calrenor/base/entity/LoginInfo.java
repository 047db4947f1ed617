/*
 * The signed-in account. UserAutoLogin treats errorCode "100002" as banned, and HttpRequest sends
 * uid and token as headers.
 */
package com.calrenor.base.entity;

import java.util.List;

public class LoginInfo {
    public String uid;
    public String token;
    public String platform;
    public String username;
    public int loginType;
    public String status;
    public String errorCode;
    public String errorMsg;
    public String previousUid;
    public String extraInfo;
    public List<LinkedAccount> linkedAccounts;
}
