/*
 * Feeds a ListView with message rows, one bubble per row. A row shows the "other" bubble when
 * msgtype is 1 and the "my" bubble for any other type. Text size comes from a stored level, and
 * each bubble's speaker icon logs an analytics event and reads the message aloud through the
 * speech helper. refreshListView swaps in a whole new list and triggers a redraw. getView reads
 * that list by position and looks up its child views again on every call.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.MsgDetailActivity;
import com.galmebex.feast.launcher.ui.bean.MsgDetailModel;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.helper.BdSpeechHelper;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

import java.util.ArrayList;
import java.util.List;

public class MsgDetailListAdapter extends BaseAdapter {

	/**
	 * Starts empty, so getCount returns 0 until the first refresh. After that it holds the
	 * caller's own list reference, not a copy.
	 */
	private List<MsgDetailModel> mInfos = new ArrayList<>();
	/**
	 * Used to inflate rows, to read the stored text-size level and as the context for the
	 * analytics event.
	 */
	private MsgDetailActivity activity;
	
	public MsgDetailListAdapter(MsgDetailActivity activity) {
		this.activity = activity;
	}

	/**
	 * infos must be non-null, because getCount calls size() on it right after
	 * notifyDataSetChanged.
	 */
	public void refreshListView(List<MsgDetailModel> infos) {
		mInfos = infos;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mInfos.size();
	}

	@Override
	public MsgDetailModel getItem(int position) {
		return mInfos.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids are not stable once the list is replaced or
		// reordered.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if(null == convertView){
			// A recycled row is reused as it is and only inflated when none is offered. Every
			// later step must therefore reset whatever a previous row may have left behind.
			convertView = activity.getLayoutInflater().inflate(R.layout.item_listview_msg_detail,null);
		}

			final MsgDetailModel info = mInfos.get(position);
			LinearLayout mMsgContentMy = (LinearLayout) convertView
					.findViewById(R.id.item_listview_msg_detail_my_id);
			LinearLayout mMsgContentOther = (LinearLayout) convertView
					.findViewById(R.id.item_listview_msg_detail_other_id);
			TextView mTextViewOthertime = (TextView) convertView
					.findViewById(R.id.item_listview_msg_detail_time_other_id);
			TextView mTextViewOtherContent = (TextView) convertView
					.findViewById(R.id.item_listview_msg_detail_content_other_id);
			TextView mTextViewMyContent = (TextView) convertView
					.findViewById(R.id.item_listview_msg_detail_content_my_id);
			TextView mTextViewMytime = (TextView) convertView
					.findViewById(R.id.item_listview_msg_detail_time_my_id);
		// Reads the level under "msg_ditail_text_size_lv", defaulting to 0, and maps 0, 1 and 2 to
		// 30, 40 and 50 sp. Any other value sets nothing, so a recycled row keeps its earlier
		// size. All four texts are sized, including those in the bubble that ends up hidden.
		int ditailSize = SPUtils.getInt(activity, "msg_ditail_text_size_lv",0);
		if (ditailSize == 0){
			mTextViewOthertime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			mTextViewOtherContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			mTextViewMyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);
			mTextViewMytime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30f);

		}else if (ditailSize == 1){

			mTextViewOthertime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
			mTextViewOtherContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
			mTextViewMyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
			mTextViewMytime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40f);
		}
		else if (ditailSize == 2){

			mTextViewOthertime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
			mTextViewOtherContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
			mTextViewMyContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
			mTextViewMytime.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50f);
		}
			// For example, msgtype 1 shows the other bubble, while 0 or 2 shows the my bubble.
			// Both branches set the visibility of both containers so a recycled row never shows
			// two bubbles.
			if (info.getMsgtype() == 1) {
				mMsgContentMy.setVisibility(View.GONE);
				mMsgContentOther.setVisibility(View.VISIBLE);
				mTextViewOtherContent.setText(info.getMsgcontent());
				mTextViewOthertime.setText(info.getMsgtime());
				final ImageView recer_speek = (ImageView) convertView.findViewById(R.id.recer_speek);
				// A fresh listener is set on each bind so the captured info is the message this
				// row now displays, not one from an earlier use of the view.
				recer_speek.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Logs the event before starting speech, using the activity's desk value
						// as the event parameter.
						WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING_LANGDU.getKey(), DaWenUtils.getDaWenDesk(activity));
						BdSpeechHelper.getInstance().speak(info.getMsgcontent());
					}
				});
			} else {
				mMsgContentMy.setVisibility(View.VISIBLE);
				mMsgContentOther.setVisibility(View.GONE);
				mTextViewMyContent.setText(info.getMsgcontent());
				mTextViewMytime.setText(info.getMsgtime());
				final ImageView send_speek = (ImageView) convertView.findViewById(R.id.send_speek);
				send_speek.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						WKData.onEvent(MaiDianEnum.DUANXIN_XIANGQING_LANGDU.getKey(), DaWenUtils.getDaWenDesk(activity));
						BdSpeechHelper.getInstance().speak(info.getMsgcontent());
					}
				});
			}

		// The tag holds the bound MsgDetailModel itself rather than a holder, so anything reading
		// the row's tag gets the message.
		convertView.setTag(info);
		return convertView;
	}

}
