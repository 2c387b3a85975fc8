/*
 * Lists help topics by title for UserHelpActivity, inflating rows with the activity's layout
 * inflater; refreshListView swaps in a new list and redraws.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.bean.HelpList;
import com.galmebex.feast.launcher.ui.UserHelpActivity;

import java.util.ArrayList;
import java.util.List;

public class HelpListAdapter extends BaseAdapter{
	private List<HelpList.ResultBean> helpList =new ArrayList<>();
	private UserHelpActivity mainActivity;
	public HelpListAdapter(UserHelpActivity mainActivity) {
		this.mainActivity = mainActivity;
	}

	public void refreshListView(List<HelpList.ResultBean> list){
		// Keeps the given list itself rather than a copy.
		helpList = list;
        //通知ListView适配器 内容更新了
        notifyDataSetChanged();
    }

	/**
	 * getCount():获得Item的数目
	 * @return
	 */
	@Override
	public int getCount() {
		return helpList.size();
	}

	@Override
	public HelpList.ResultBean getItem(int i) {
		return helpList.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {
		// Inflates only when no recycled row is offered; in both cases the title and tag are reset
		// for this position.
		if(convertView==null){
			convertView= mainActivity.getLayoutInflater().inflate(R.layout.item_help,null);
		}
		HelpList.ResultBean info=helpList.get(i);
		TextView name = convertView.findViewById(R.id.tv_name);
		name.setText(info.getTitle());
		// Tagging the row with its bean lets click handlers read the item from the view.
		convertView.setTag(info);
		return convertView;
	}
}
