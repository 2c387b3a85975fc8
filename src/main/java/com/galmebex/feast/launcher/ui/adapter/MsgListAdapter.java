/*
 * Binds the message list. Each row shows a sender name, message content, time and a delete label,
 * plus a selection icon that appears only in edit mode. Rows are recycled through a ViewHolder
 * kept in the view tag. Selection comes from each model's checked flag and the activity's static
 * mIsEditing, so after changing either, a redraw through refreshListView or notifyDataSetChanged
 * is needed for rows to update.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.MsgListsActivity;
import com.galmebex.feast.launcher.ui.bean.MsgModel;
import com.galmebex.feast.launcher.util.SPUtils;

import java.util.ArrayList;
import java.util.List;

public class MsgListAdapter extends BaseAdapter {

	/**
	 * Empty until the first refresh, after which it is the caller's list reference; a null list
	 * would fail in getCount.
	 */
	private List<MsgModel> mInfos = new ArrayList<>();
	private MsgListsActivity msgListsActivity;
	
	public MsgListAdapter(MsgListsActivity msgListsActivity) {
		this.msgListsActivity = msgListsActivity;
	}
	public void refreshListView(List<MsgModel> infos) {
		mInfos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public MsgModel getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A holder is built only when a new row is inflated. Recycled rows reuse the holder stored
		// in their tag.
		if(convertView == null){
			viewHolder = new ViewHolder();
			convertView = msgListsActivity.getLayoutInflater().inflate(R.layout.item_listview_phonerecord,null);

			viewHolder.mImageSelect = (ImageView) convertView
					.findViewById(R.id.image_select);
			viewHolder.mTextViewName = (TextView) convertView
					.findViewById(R.id.item_listview_phonerecord_textview_phonename_id);
			viewHolder.mAdress = (TextView) convertView
					.findViewById(R.id.item_adress);
			viewHolder.mTextViewTime = (TextView) convertView
					.findViewById(R.id.item_listview_phonerecord_textview_phonetime_id);
			viewHolder.mTextViewDel = (TextView) convertView
					.findViewById(R.id.item_listview_phonerecord_textview_del_id);
			convertView.setTag(viewHolder);

		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}


		MsgModel info = mInfos.get(position);
			viewHolder.mTextViewName.setText(info.getMsgusername());
			viewHolder.mAdress.setText(info.getMsgcontent());
			viewHolder.mTextViewTime.setText(info.getMsgtime());
			// The delete label carries the row's MsgModel as its tag, so the activity's click
			// handler receives the model through the clicked view.
			viewHolder.mTextViewDel.setTag(info);


		// Uses its own key, "msg_text_size_lv", with the same mapping: 0 to 30 sp, 1 to 40 sp and
		// 2 to 50 sp. Other values leave the size a recycled row already had.
		int ditailSize = SPUtils.getInt(msgListsActivity, "msg_text_size_lv",0);


		if (ditailSize == 0){
			viewHolder.mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			viewHolder.mAdress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			viewHolder.mTextViewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			viewHolder.mTextViewDel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);

		}else if (ditailSize == 1){

			viewHolder.mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
			viewHolder.mAdress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
			viewHolder.mTextViewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
			viewHolder.mTextViewDel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
		}
		else if (ditailSize == 2){

			viewHolder.mTextViewName.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
			viewHolder.mAdress.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
			viewHolder.mTextViewTime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
			viewHolder.mTextViewDel.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
		}
			// The activity itself serves as the click listener for every row's delete label.
			viewHolder.mTextViewDel.setOnClickListener(msgListsActivity);

			// Both states set an image so a recycled row never keeps the previous row's tick.
			if (info.checked) {
				viewHolder.mImageSelect
						.setImageResource(R.mipmap.mms_list_selected_ico);
			} else {
				viewHolder.mImageSelect
						.setImageResource(R.mipmap.mms_list_noselected_ico);
			}
			// The static flag is read on each bind, so toggling edit mode only shows on rows
			// redrawn afterwards.
			if (MsgListsActivity.mIsEditing) {
				viewHolder.mImageSelect
						.setVisibility(View.VISIBLE);
			} else {
				viewHolder.mImageSelect
						.setVisibility(View.GONE);
			}
		return convertView;
	}

	/**
	 * Caches the row's views so findViewById runs once per inflated row instead of on every bind.
	 */
	class ViewHolder {
		ImageView mImageSelect;
		TextView mTextViewName;
		TextView mTextViewTime;
		TextView mTextViewDel;
		TextView mAdress;
	}
}
