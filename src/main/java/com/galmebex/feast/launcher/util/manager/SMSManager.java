/*
 * Wraps the device SMS content provider and the telephony service so the launcher can send, store,
 * delete and list text messages and tell interested screens about the outcome. Callers get one
 * shared instance from defaultManager and register SMSUpdateListener objects, which hear about
 * send, success, failure and delete events. Sends are checked here, with whitespace removed from
 * numbers, valid numbers and a ready SIM required, and then handed to TelephonyUtils; send and
 * delivery results come back through the BroadcastReceivers this class exposes. Reading threads
 * and conversations is delegated to the inner process classes, which report partial and final
 * lists to the single MMSListListener or MMSConversationListener set on the manager.
 */
package com.galmebex.feast.launcher.util.manager;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.telephony.PhoneNumberUtils;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.ui.bean.MessageItem;
import com.galmebex.feast.launcher.util.TelephonyUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.callback.SMSUpdateListener;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SMSManager {

    /**
     * Action strings for the send and delivery result broadcasts that pair with the receivers
     * returned by getSendAction and getDeliveredAction.
     */
    public final static String SEND_ACTION = "smsmanager_send_action";
    public final static String DELIVERED_ACTION = "smsmanager_delivered_action";
    /**
     * Single shared instance; it keeps the Context passed to the first defaultManager call for the
     * life of the process.
     */
    private static SMSManager smsManager;
    /**
     * Every event method loops over this list, so a listener added twice is notified twice and
     * removeListener drops only one entry.
     */
    private ArrayList<SMSUpdateListener> mActionListener;
    private Context mContext;
    private MMSListProcess mMMSListProcess;
    private MMSConversationProcess mMMSConversationProcess;
    private MMSConversationListener mMMSConversationListener;
    private MMSListListener mMMSListener;
    /**
     * Matches runs of whitespace, so replaceAll("") strips spaces, tabs and line breaks from a
     * number, for example "555 01 00" becomes "5550100" before validation or an address match.
     */
    private Pattern mPattern = Pattern.compile("\\s*|\t|\r|\n");
    /**
     * Turns the result code of a send broadcast into an event: RESULT_OK counts as success and any
     * other code, such as a radio or no-service error, counts as failure, both with a null item.
     */
    private BroadcastReceiver mSendAction = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            switch (getResultCode()) {
                case Activity.RESULT_OK:
                     onSMSSendSucess(null);
                    break;
                default:
                    onSMSSendFail(null);
            }
        }
    };
    /**
     * A delivery report is also reported as success, so a message that is sent and then delivered
     * can produce two success events.
     */
    private BroadcastReceiver mDeliveredAction = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
            onSMSSendSucess(null);
        }
    };
    private BroadcastReceiver mReceiveAction = new BroadcastReceiver() {

        public void onReceive(Context context, Intent intent) {
        }
    };
    /**
     * Progress batch size: list queries report partial results after every 20 items gathered.
     */
    private static final int PROGRESS_CHANGED_COUNT = 20;

    private SMSManager(Context context) {
        mContext = context;
        mActionListener = new ArrayList<>();
    }

    /**
     * Lazily creates the instance on first call; later calls return it and ignore their context
     * argument.
     */
    public static SMSManager defaultManager(Context context) {
        if (smsManager == null) {
            smsManager = new SMSManager(context);
        }
        return smsManager;
    }

    public void setMMSListListener(MMSListListener mListener) {
        mMMSListener = mListener;
    }

    public void setMMSConversationListener(MMSConversationListener mListener) {
        mMMSConversationListener = mListener;
    }

    public void addListener(SMSUpdateListener listener) {
        mActionListener.add(listener);
    }

    public void removeListener(SMSUpdateListener listener) {
        mActionListener.remove(listener);
    }

    private void onDelete(List<MessageItem> list) {
        for (SMSUpdateListener smsUpdateListener : mActionListener) {
            smsUpdateListener.onSMSDelete(this, list);
        }
    }

    public void onSMSSend(MessageItem item) {
        for (SMSUpdateListener smsUpdateListener : mActionListener) {
            smsUpdateListener.onSMSSend(this, item);
        }
    }

    /**
     * With no listeners registered the user still gets feedback through a toast; otherwise only
     * the listeners are told and no toast is shown.
     */
    private void onSMSSendSucess(MessageItem item) {

        if (mActionListener.size() == 0) {
            ToastUtil.makeText(mContext.getApplicationContext(), R.string.sms_send_sucess, Toast.LENGTH_SHORT).show();
        } else
            for (SMSUpdateListener smsUpdateListener : mActionListener) {
                smsUpdateListener.onSMSSendSucess(this, item);
            }
    }

    private void onSMSSendFail(MessageItem item) {
        for (SMSUpdateListener smsUpdateListener : mActionListener) {
            smsUpdateListener.onSMSSendFial(this, item);
        }
    }


    /**
     * Returns true only when the number passed checks and the text was handed to
     * TelephonyUtils.sendMessage; the real send outcome arrives later through the receivers. A
     * null or empty number returns false without notifying anyone, while a bad number or a SIM
     * that is not ready notifies listeners of failure.
     */
    public boolean sendMessage(Activity activity, String phone, String msg, boolean divider) {
        boolean isSend = false;
        if (phone == null || phone.length() == 0)
            return isSend;
        if (phone != null) {
            Matcher m = mPattern.matcher(phone);
            phone = m.replaceAll("");
        }
        if (!PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
            onSMSSendFail(null);
            return isSend;
        }
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        // Any SIM state other than READY, such as absent or PIN-locked, is treated as a send
        // failure.
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            onSMSSendFail(null);
            return isSend;
        }
        TelephonyUtils.sendMessage(activity, phone, msg, divider);
        isSend = true;
        return isSend;
    }

    /**
     * Multi-recipient variant: the SIM is checked first, then each number is cleaned and kept only
     * if it is a valid global number, so with three entries of which one is empty and one invalid,
     * the text goes to the single remaining number.
     */
    public boolean sendMessage(Activity activity, List<String> phones, String msg, boolean divider) {
        boolean isSend = false;
        TelephonyManager tm = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
            onSMSSendFail(null);
            return isSend;
        }
        List<String> target = new ArrayList<>();
        for (String phone : phones) {
            if (phone == null || phone.length() == 0)
                continue;
            if (phone != null) {
                Matcher m = mPattern.matcher(phone);
                phone = m.replaceAll("");
            }
            if (PhoneNumberUtils.isGlobalPhoneNumber(phone)) {
                target.add(phone);
            }
        }
        // Failure is reported only when no recipient survives the filter; dropped numbers are
        // skipped silently.
        if (target.size() == 0) {
            onSMSSendFail(null);
            return isSend;
        }
        TelephonyUtils.sendMessage(activity, target, msg, divider);
        isSend = true;
        return isSend;
    }

    /**
     * Inserts a copy of an outgoing text into the sent box, marked read, with type 2 being the
     * provider's sent type, so it shows in thread lists alongside received messages.
     */
    public void saveMessage(String phone, String body) {
        ContentValues values = new ContentValues();
        values.put("read", 1);
        values.put("type", 2);
        values.put("address", phone);
        values.put("body", body);
        mContext.getContentResolver().insert(Uri.parse("content://sms/sent"), values);
    }

    /**
     * Deletes one message by its provider id and then notifies listeners with a one-element list,
     * so both delete methods share the same event shape.
     */
    public void deleteMessage(MessageItem item) {
        Uri mUri = Uri.parse("content://sms/" + item.id);
        mContext.getContentResolver().delete(mUri, null, null);
        List<MessageItem> list = new ArrayList<>();
        list.add(item);
        onDelete(list);
    }

    /**
     * Deletes the whole conversation of each item rather than single messages; items with a thread
     * id of zero or less are skipped but are still included in the list passed to listeners.
     */
    public void deleteMessage(List<MessageItem> list) {
        for (MessageItem item : list) {
            if (item.threadid > 0) {
                Uri mUri = Uri.parse("content://sms/conversations/" + item.threadid);
                mContext.getContentResolver().delete(mUri, null, null);
            }
        }
        onDelete(list);
    }

    /**
     * Returns a new MessageItem even when nothing matches or a SQLiteException occurs, so callers
     * get an item with empty fields rather than null.
     */
    public MessageItem queryPersonListById(long id) {
        MessageItem item = new MessageItem();
        Uri SMSURI = Uri.parse("content://sms");
        String[] columns = new String[]{"address", "person", "date", "body", "type"};

        try {
            Cursor smsCursor = mContext.getContentResolver().query(SMSURI, new String[]{"_id", "thread_id", "address", "person", "date", "body", "type"}, "_id=" + id, null, "date");


            // The selection is on _id, so at most one row is expected; if more came back, the loop
            // would overwrite the item and keep the values of the last row.
            if (smsCursor != null && smsCursor.getCount() > 0) {
                while (smsCursor.moveToNext()) {
                    String address = smsCursor.getString(smsCursor.getColumnIndex(columns[0]));
                    String name = smsCursor.getString(smsCursor.getColumnIndex(columns[1]));
                    String date = smsCursor.getString(smsCursor.getColumnIndex(columns[2]));
                    String body = smsCursor.getString(smsCursor.getColumnIndex(columns[3]));
                    String type = smsCursor.getString(smsCursor.getColumnIndex(columns[4]));
                    long threadid=smsCursor.getLong(smsCursor.getColumnIndex("thread_id"));
                    // The date column holds epoch milliseconds and is read as text here, so it is
                    // parsed before building the Date.
                    item.time = new Date(Long.parseLong(date));
                    item.message = body;
                    item.number = address;
                    item.name = name;
                    item.type = type;
                    item.threadid=threadid;
                    // count is the number of matching rows, normally 1, and id is taken from
                    // column 0, which is _id in the projection above.
                    item.count = smsCursor.getCount();
                    item.id = smsCursor.getLong(0);
                }
            }
            if (smsCursor != null)
                smsCursor.close();

        } catch (SQLiteException ex) {
        }
        return item;

    }

    /**
     * Marks every unread message in the given thread as read; the numeric thread id is placed
     * directly into the selection text.
     */
    public void clearUnread(long id) {
        try {
            ContentValues values = new ContentValues();
            values.put("read", "1");
            Uri SMSURI = Uri.parse("content://sms");
            mContext.getContentResolver().update(SMSURI, values, "thread_id=" + id + " and read = 0", null);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Strips whitespace first so the address compares against numbers stored without spaces, then
     * passes it as a bound selection argument.
     */
    public void clearUnread(String number) {
        if (number != null) {
            Matcher m = mPattern.matcher(number);
            number = m.replaceAll("");
        }
        try {
            ContentValues values = new ContentValues();
            values.put("read", "1");
            Uri SMSURI = Uri.parse("content://sms");
            mContext.getContentResolver().update(SMSURI, values, "address=? and read = 0", new String[]{number});
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * These accessors expose the receivers so the caller can register them for the send and
     * delivery actions and unregister them later.
     */
    public BroadcastReceiver getSendAction() {
        return mSendAction;
    }

    public BroadcastReceiver getDeliveredAction() {
        return mDeliveredAction;
    }

    public BroadcastReceiver getReceiverAction() {
        return mReceiveAction;
    }

    /**
     * Clears the run flag of any earlier list query and starts a fresh one; the new query runs on
     * the calling thread and reports to mMMSListListener before this method returns.
     */
    public void queryRecentList() {
        if (mMMSListProcess != null)
            mMMSListProcess.stopQuery();
        mMMSListProcess = new MMSListProcess();
        mMMSListProcess.queryRecentList();
    }

    /**
     * Same replace-then-run pattern as queryRecentList, here for every message in one thread,
     * reported to mMMSConversationListener.
     */
    public void queryConversation(long id) {
        if (mMMSConversationProcess != null)
            mMMSConversationProcess.stopQuery();
        mMMSConversationProcess = new MMSConversationProcess();
        mMMSConversationProcess.queryConversation(id);
    }

    /**
     * Looks up a conversation by phone number instead of thread id; unlike the thread-id version
     * it leaves the provider's person value as the name.
     */
    public void queryConversation(String number) {
        if (mMMSConversationProcess != null)
            mMMSConversationProcess.stopQuery();
        mMMSConversationProcess = new MMSConversationProcess();
        mMMSConversationProcess.queryConversation(number);
    }

    /**
     * Progress and completion calls both pass the same list instance that the query keeps adding
     * to.
     */
    public interface MMSListListener {

        void onQueryProgressChanged(ArrayList<MessageItem> items);

        void onQueryComplete(ArrayList<MessageItem> items);
    }

    public interface MMSConversationListener {

        void onConversationQueryProgressChanged(ArrayList<MessageItem> items);

        void onConversationQueryComplete(ArrayList<MessageItem> items);
    }

    /**
     * Builds the recent-conversations list, one summary item per thread; stopQuery makes a running
     * query stop adding items and skip its completion callback.
     */
    private class MMSListProcess {
        private boolean isRunning = true;

        public void stopQuery() {
            isRunning = false;
        }


        /**
         * Reads thread ids newest first, then runs two per-thread queries: one for the thread's
         * messages, giving the first row's fields and the total count, and one for the unread
         * count.
         */
        public void queryRecentList() {
            ArrayList<MessageItem> list = new ArrayList<>();

            Uri ThreadIDUri = Uri.parse("content://sms/conversations");
            Uri SMSURI = Uri.parse("content://sms");
            Cursor cursor1 = mContext.getContentResolver().query(ThreadIDUri, new String[]{"thread_id"}, null, null, "date desc");
            // count starts at 20 and is raised after each item, so after n items it is 20+n and
            // the modulo test fires when n reaches 20, 40 and so on.
            int count = PROGRESS_CHANGED_COUNT;
            if (cursor1 != null && cursor1.getCount() > 0) {

                while (cursor1.moveToNext()) {
                    if (!isRunning)
                        break;
                    long mId = cursor1.getLong(0);
                    Cursor smsCursor = null;
                    Cursor unreadCursor = null;
                    try {
                        // No sort order is given, so which message becomes the thread's summary
                        // depends on the provider's default order.
                        smsCursor = mContext.getContentResolver().query(SMSURI, new String[]{"_id", "address", "person", "date", "body", "type"}, "thread_id=" + mId, null, null);
                        if (smsCursor.getCount() > 0) {
                            smsCursor.moveToFirst();
                            String address = smsCursor.getString(1);
                            String name = smsCursor.getString(2);
                            long date = smsCursor.getLong(3);
                            String body = smsCursor.getString(4);
                            String type = smsCursor.getString(5);
                            MessageItem item = new MessageItem();
                            item.time = new Date(date);
                            item.message = body;
                            item.number = address;
                            item.name = name;
                            item.threadid = mId;
                            item.count = smsCursor.getCount();
                            item.type = type;
                            item.id = smsCursor.getLong(0);
                            // newCount is the number of messages in this thread whose read flag is
                            // still 0.
                            unreadCursor = mContext.getContentResolver().query(SMSURI, new String[]{"_id"}, "thread_id=" + mId + " and read = 0", null, null);
                            item.newCount = unreadCursor.getCount();
                            // A stored contact's name replaces the provider's person value; with
                            // no match the person value is kept.
                            ContactsManager manager = ContactsManager.defaultManager(mContext);
                            ContactsItem con = manager.getContactsForPhone(address, false);
                            if (con != null) {
                                con.getName();
                                item.name = con.getName();
                            }
                            list.add(item);

                            count++;
                            if (!isRunning)
                                break;
                            if (count % PROGRESS_CHANGED_COUNT == 0) {
                                if (mMMSListener != null)
                                    mMMSListener.onQueryProgressChanged(list);
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    } finally {
                        if (unreadCursor != null) unreadCursor.close();
                        if (smsCursor != null) smsCursor.close();
                    }
                }
            }
            if (cursor1 != null)
                cursor1.close();
            // A stopped query returns without calling onQueryComplete, so a listener only ever
            // sees completion from the most recent query.
            if (!isRunning)
                return;
            if (mMMSListener != null)
                mMMSListener.onQueryComplete(list);
        }
    }

    /**
     * Loads all messages of one conversation in ascending date order and reports them to
     * mMMSConversationListener, under the same stop-flag rules as MMSListProcess.
     */
    private class MMSConversationProcess {
        private boolean isRunning = true;

        public void stopQuery() {
            isRunning = false;
        }


        /**
         * As in the recent list, count is 20 plus the number of items, so the progress test after
         * the loop passes only when the row count is a multiple of 20, for example 40 rows but not
         * 41.
         */
        public void queryConversation(long threadid) {
            ArrayList<MessageItem> list = new ArrayList<>();
            int count = PROGRESS_CHANGED_COUNT;
            Uri SMSURI = Uri.parse("content://sms");
            String[] columns = new String[]{"_id", "address", "person", "date", "body", "type"};
            Cursor smsCursor = null;
            try {
                smsCursor = mContext.getContentResolver().query(SMSURI, columns, "thread_id=" + threadid, null, "date");


                if (smsCursor != null && smsCursor.getCount() > 0) {
                    while (smsCursor.moveToNext()) {
                        // Returning here still runs the finally block, so the cursor is closed
                        // when a query is stopped midway.
                        if (!isRunning)
                            return;
                        String address = smsCursor.getString(1);
                        String name = smsCursor.getString(2);
                        long date = smsCursor.getLong(3);
                        String body = smsCursor.getString(4);
                        String type = smsCursor.getString(5);
                        MessageItem item = new MessageItem();
                        item.time = new Date(date);
                        item.message = body;
                        item.number = address;
                        item.name = name;
                        item.type = type;
                        item.threadid = threadid;
                        item.count = smsCursor.getCount();
                        item.id = smsCursor.getLong(0);
                        // Each row does its own contact lookup, so a long thread with one address
                        // repeats the same lookup for every message.
                        ContactsItem con = ContactsManager.defaultManager(mContext).getContactsForPhone(address, false);
                        if (con != null) {
                            con.getName();
                            item.name = con.getName();
                        }
                        list.add(item);
                        count++;
                        if (!isRunning)
                            return;
                    }
                    // progress is reported once, after all rows are read
                    if (count % PROGRESS_CHANGED_COUNT == 0) {
                        if (mMMSConversationListener != null)
                            mMMSConversationListener.onConversationQueryProgressChanged(list);
                    }
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (smsCursor != null) smsCursor.close();
            }
            if (!isRunning)
                return;
            if (mMMSConversationListener != null)
                mMMSConversationListener.onConversationQueryComplete(list);
        }

        /**
         * Whitespace is removed so the number matches the address column exactly; messages stored
         * under another format of the same number are not found.
         */
        public void queryConversation(String number) {
            if (number != null) {
                Matcher m = mPattern.matcher(number);
                number = m.replaceAll("");
            }
            ArrayList<MessageItem> list = new ArrayList<>();
            Uri SMSURI = Uri.parse("content://sms");
            String[] columns = new String[]{"_id", "thread_id", "address", "person", "date", "body", "type"};
            Cursor smsCursor = null;
            try {
                // The projection here starts with _id and thread_id, which moves the other fields
                // one column to the right compared with the thread-id version.
                smsCursor = mContext.getContentResolver().query(SMSURI, columns, "address=?", new String[]{number}, "date");


                if (smsCursor != null && smsCursor.getCount() > 0) {
                    while (smsCursor.moveToNext()) {
                        if (!isRunning)
                            return;
                        String address = smsCursor.getString(2);
                        String name = smsCursor.getString(3);
                        String date = smsCursor.getString(4);
                        String body = smsCursor.getString(5);
                        String type = smsCursor.getString(6);
                        long threadid = smsCursor.getLong(1);
                        MessageItem item = new MessageItem();
                        item.time = new Date(Long.parseLong(date));
                        item.message = body;
                        item.number = address;
                        item.name = name;
                        item.type = type;
                        item.threadid = threadid;
                        item.count = smsCursor.getCount();
                        item.id = smsCursor.getLong(0);
                        list.add(item);
                    }

                    if (!isRunning)
                        return;
                    // When any rows were found, the full list is sent once as progress and then
                    // again as completion, so the listener receives the same list twice.
                    if (mMMSConversationListener != null)
                        mMMSConversationListener.onConversationQueryProgressChanged(list);
                }

            } catch (Exception ex) {
                ex.printStackTrace();
            } finally {
                if (smsCursor != null) smsCursor.close();
            }
            // If a later query stopped this one, no completion is delivered even though the cursor
            // was already read.
            if (!isRunning)
                return;
            if (mMMSConversationListener != null)
                mMMSConversationListener.onConversationQueryComplete(list);
        }
    }
}
