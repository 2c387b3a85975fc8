/*
 * Serializable record of one message's details: time, number, content, type and numeric id, plus
 * address, person and body strings. Every field has a plain getter and setter with no checks, so
 * any value, including null strings, is stored as given, and unset ints read as zero.
 */
package com.galmebex.feast.launcher.ui.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so Java derives one from the class shape; adding or renaming
 * fields breaks reading older serialized instances.
 */
public class MsgDetailModel implements Serializable {
    private String msgtime;//时间
    private String msgnumber;//号码
    private String msgcontent;//内容
    private int msgtype;//类型
    private String address;
    private String person;
    private String body;
    private int msgid;

    public String getMsgtime() {
        return msgtime;
    }

    public void setMsgtime(String msgtime) {
        this.msgtime = msgtime;
    }

    public String getMsgnumber() {
        return msgnumber;
    }

    public void setMsgnumber(String msgnumber) {
        this.msgnumber = msgnumber;
    }

    public String getMsgcontent() {
        return msgcontent;
    }

    public void setMsgcontent(String msgcontent) {
        this.msgcontent = msgcontent;
    }

    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPerson() {
        return person;
    }

    public void setPerson(String person) {
        this.person = person;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public int getMsgid() {
        return msgid;
    }

    public void setMsgid(int msgid) {
        this.msgid = msgid;
    }
}
