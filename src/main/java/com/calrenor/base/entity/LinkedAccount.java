/*
 * One account linked to the signed-in one, shown by its username or, if that is empty, by its
 * nickname.
 */
package com.calrenor.base.entity;

public class LinkedAccount {
    public boolean bound;
    public String platform;
    public String username;
    public String nickname;
}
