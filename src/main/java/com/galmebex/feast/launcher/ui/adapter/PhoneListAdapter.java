/*
 * Lists call-log entries. Each row shows a contact name or bare number, a date, a direction icon,
 * an unread count for missed calls, and a selection icon in edit mode. The list is passed in at
 * construction and there is no refresh method, so updates mean changing that same list and then
 * calling notifyDataSetChanged. The call type picks the icon, the name colour and whether the
 * count shows. PhoneListActivity.mIsEditing swaps the direction icon for the selection icon.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.PhoneListActivity;
import com.galmebex.feast.launcher.ui.bean.CallLogModel;
import com.galmebex.feast.launcher.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class PhoneListAdapter extends BaseAdapter {

    /**
     * Type codes compared with CallLogModel.getType(); a value outside 1 to 3 matches none of
     * them.
     */
    private static final int CALLLOG_INCOMINT = 1;
    private static final int CALLLOG_OUTGOING = 2;
    private static final int CALLLOG_MISSED = 3;
    /**
     * Replaced in the constructor by the caller's list, so the empty default only matters if that
     * list is empty.
     */
    private List<CallLogModel> mCallLogs = new ArrayList<>();
    private LayoutInflater layoutInflater;
    private Context context;

    /**
     * Keeps the given list by reference; calllog must be non-null because getCount calls size() on
     * it.
     */
    public PhoneListAdapter(Context context, List<CallLogModel> calllog) {
        this.context = context;
        mCallLogs = calllog;
        layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return mCallLogs.size();
    }

    @Override
    public Object getItem(int position) {
        return mCallLogs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @SuppressLint("ViewHolder")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.item_phone_list, null);
            viewHolder = new ViewHolder();
            viewHolder.mPhoneName = (TextView) convertView.findViewById(R.id.text_record_name);
            viewHolder.mPhoneIcon = (ImageView) convertView.findViewById(R.id.image_outgo_ico);
            viewHolder.mUnReadCount = (TextView) convertView.findViewById(R.id.text_unread_count);
            viewHolder.mPhoneData = (TextView) convertView.findViewById(R.id.text_record_time);
            viewHolder.mImageSelect = (ImageView) convertView.findViewById(R.id.image_select);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        CallLogModel callLog =  mCallLogs.get(position);

        // Reads the level under "calllog_text_size_lv" and sizes only the name: 0 gives 30 sp, 1
        // gives 40 sp and 2 gives 50 sp. Other values keep the recycled size.
        int textSize = SPUtils.getInt(context, "calllog_text_size_lv", 0);
        if (textSize == 0) {
            viewHolder.mPhoneName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
        } else if (textSize ==1){
            viewHolder.mPhoneName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);

        }else if (textSize ==2){
            viewHolder.mPhoneName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);

        }


            // Each case sets icon, count visibility and name colour. A type with no matching case
            // sets none of these, so a recycled row shows whatever the previous row left.
            switch (callLog.getType()) {
                case CALLLOG_INCOMINT:
                    viewHolder.mPhoneIcon.setImageResource(R.drawable.icon_thjl_huru);
                    viewHolder.mUnReadCount.setVisibility(View.GONE);
                    viewHolder.mPhoneName.setTextColor(context.getResources().getColor(R.color.cal_black));
                    break;

                case CALLLOG_OUTGOING:
                    viewHolder.mPhoneIcon.setImageResource(R.drawable.icon_thjl_huchu);
                    viewHolder.mUnReadCount.setVisibility(View.GONE);
                    viewHolder.mPhoneName.setTextColor(context.getResources().getColor(R.color.cal_black));
                    break;

                case CALLLOG_MISSED:
                    // A count of 0 hides the badge and a count of 3 shows "3". The text is written
                    // either way.
                    viewHolder.mUnReadCount.setVisibility(callLog.getCount() > 0 ? View.VISIBLE : View.GONE);
                    viewHolder.mUnReadCount.setText(String.valueOf(callLog.getCount()));
                    viewHolder.mPhoneIcon.setImageResource(R.drawable.icon_thjl_hujin);
                    viewHolder.mPhoneName.setTextColor(context.getResources().getColor(R.color.call_red));
                    break;
            }

            // The number is shown when the entry has no contact or the contact's name is null.
            if (callLog.getContactsItem()!=null&& callLog.getContactsItem().getName() != null) {
                viewHolder.mPhoneName.setText(callLog.getContactsItem().getName());
            } else {
                viewHolder.mPhoneName.setText(callLog.getNumber());
            }
            viewHolder.mPhoneData.setText(callLog.getDate());

            // Both branches set an image so recycled rows do not carry over another entry's tick.
            if (callLog.checked) {
                viewHolder.mImageSelect
                        .setImageResource(R.mipmap.mms_list_selected_ico);
            } else {
                viewHolder.mImageSelect
                        .setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            // In edit mode the selection icon takes the direction icon's place. Both visibilities
            // are set in each branch so recycled rows stay consistent.
            if (PhoneListActivity.mIsEditing) {
                viewHolder.mImageSelect
                        .setVisibility(View.VISIBLE);
                viewHolder.mPhoneIcon.setVisibility(View.GONE);
            } else {
                viewHolder.mImageSelect
                        .setVisibility(View.GONE);
                viewHolder.mPhoneIcon.setVisibility(View.VISIBLE);
            }


        return convertView;
    }

    /**
     * Caches the row's views so lookups happen only when a row is first inflated.
     */
    class ViewHolder {
        TextView mPhoneName;
        TextView mUnReadCount;
        TextView mPhoneData;
        ImageView mPhoneIcon;
        ImageView mImageSelect;
    }
}
