/*
 * Holds server switches as strings that start empty. Eight of them have setters. Only the
 * history-user switch has a boolean reader, and it is true only for the exact text "1".
 */
package com.calrenor.base.entity;

/**
 * Switches sent by the server: "1" is on.
 */
public class ControlInfo {
    public String login_type_onoff_facebook = "";
    public String login_type_onoff_google = "";
    public String login_type_onoff_vk = "";
    public String login_type_onoff_line = "";
    public String login_type_onoff_twitter = "";
    public String login_type_onoff_email = "";
    public String assistant_onoff_control = "";
    public String switching_onoff_control = "";
    public String history_user_onoff_control = "";
    /**
     * history_user_onoff_control and is_tip_bind have no setter here and change only by assigning
     * the public field.
     */
    public String is_tip_bind = "";

    public void setLogin_type_onoff_facebook(String value) {
        login_type_onoff_facebook = value;
    }

    public void setLogin_type_onoff_google(String value) {
        login_type_onoff_google = value;
    }

    public void setLogin_type_onoff_vk(String value) {
        login_type_onoff_vk = value;
    }

    public void setLogin_type_onoff_line(String value) {
        login_type_onoff_line = value;
    }

    public void setLogin_type_onoff_twitter(String value) {
        login_type_onoff_twitter = value;
    }

    public void setLogin_type_onoff_email(String value) {
        login_type_onoff_email = value;
    }

    public void setAssistant_onoff_control(String value) {
        assistant_onoff_control = value;
    }

    public void setSwitching_onoff_control(String value) {
        switching_onoff_control = value;
    }

    /**
     * The match is exact: the empty default, null, "1 " or "true" all give false.
     */
    public boolean getHistory_user_onoff_control() {
        return "1".equals(history_user_onoff_control);
    }
}
