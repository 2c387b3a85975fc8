package com.galmebex.feast.launcher.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.galmebex.feast.launcher.ui.bean.MsgModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Reads the phone's SMS provider for the message list.
 */
public class MessageUtil {

    /**
     * The messages dated after since (milliseconds; 0 for all), newest first, each with its thread
     * id as group id and the contact's name, or the number where no contact has it.
     */
    public static List<MsgModel> getSmsInPhone(Context context, long since) {
        List<MsgModel> list = new ArrayList<>();
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm");
        Cursor cur = context.getContentResolver().query(Uri.parse("content://sms/"),
                new String[]{"thread_id", "address", "body", "date", "type"}, "date > ?",
                new String[]{String.valueOf(since)}, "date desc");
        if (cur == null) {
            return list;
        }
        while (cur.moveToNext()) {
            MsgModel model = new MsgModel();
            model.setMsggroupid(cur.getInt(0));
            model.setMsgnumber(cur.getString(1));
            model.setMsgcontent(cur.getString(2));
            model.setMsgtime(dateFormat.format(new Date(cur.getLong(3))));
            model.setMsgtype(cur.getInt(4));
            String name = GlobalUtil.getPeopleNameFromPerson(context, cur.getString(1));
            model.setMsgusername(name != null && !name.equals("") ? name : cur.getString(1));
            list.add(model);
        }
        cur.close();
        return list;
    }
}
