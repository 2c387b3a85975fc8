/*
 * Empty callback base for SMS send and delete events: subclasses override only the hooks they
 * need, and each hook gets the SMSManager that raised the event plus the affected message or
 * messages.
 */
package com.galmebex.feast.launcher.util.callback;

import com.galmebex.feast.launcher.ui.bean.MessageItem;
import com.galmebex.feast.launcher.util.manager.SMSManager;

import java.util.List;

public class SMSUpdateListener {
    public void onSMSSend(SMSManager smsHelper, MessageItem data) {

    }

    public void onSMSSendSucess(SMSManager smsHelper, MessageItem data) {

    }

    public void onSMSSendFial(SMSManager smsHelper, MessageItem data) {

    }

    public void onSMSDelete(SMSManager smsHelper, List<MessageItem> sms) {

    }
}
