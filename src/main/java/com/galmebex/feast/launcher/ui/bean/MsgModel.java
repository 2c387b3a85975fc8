/*
 * Serializable record for one message: time, number, content, sender name, type, group id and a
 * long id, with plain getters and setters. The public checked field has no accessor, is read and
 * written directly and starts false.
 */
package com.galmebex.feast.launcher.ui.bean;

import java.io.Serializable;

public class MsgModel implements Serializable {
    private String msgtime;//时间
    private String msgnumber;//号码
    private String msgcontent;//内容
    private String msgusername;//姓名
    private int msgtype;//类型
    private int msggroupid;//消息群
    /**
     * The id is kept as a long, unlike the int id in MsgDetailModel, so copying from here to there
     * needs a narrowing cast.
     */
    private long msgid;//短信id
    public boolean checked=false;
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

    public String getMsgusername() {
        return msgusername;
    }

    public void setMsgusername(String msgusername) {
        this.msgusername = msgusername;
    }


    public int getMsgtype() {
        return msgtype;
    }

    public void setMsgtype(int msgtype) {
        this.msgtype = msgtype;
    }

    public int getMsggroupid() {
        return msggroupid;
    }

    public void setMsggroupid(int msggroupid) {
        this.msggroupid = msggroupid;
    }

    public long getMsgid() {
        return msgid;
    }

    public void setMsgid(long msgid) {
        this.msgid = msgid;
    }
}
