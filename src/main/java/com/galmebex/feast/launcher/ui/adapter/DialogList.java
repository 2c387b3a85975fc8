/*
 * Shows a full-width popup anchored at the bottom of the screen that holds a list and works as a
 * menu. The constructor inflates the menu layout once, and setTitle, setItems or setAdapter then
 * fill that same view before show displays it over the activity's decor view. A touch on the
 * content, or a tap on a list row, dismisses the popup. A row tap is then forwarded to the
 * listener given to setOnItemClickListener.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;

import java.util.List;

public class DialogList implements OnItemClickListener,
		DialogInterface.OnKeyListener {

	private Activity mActivity;
	private PopupWindow mPopWindow;
	private AdapterView.OnItemClickListener onItemClickListener;
	private boolean isPopWindowShow;
	private View mContentView;
	public DialogList(Activity act){
		mActivity = act;
		mContentView = act.getLayoutInflater().inflate(R.layout.menu_list, null);
		mPopWindow = new PopupWindow(mContentView, LayoutParams.MATCH_PARENT,
				LayoutParams.WRAP_CONTENT);
		mPopWindow.setAnimationStyle(R.style.popwin_anim_style);

		Drawable bmp=act.getResources().getDrawable(R.drawable.dialog_bg);
		mPopWindow.setBackgroundDrawable(bmp);
		// Made focusable so the popup takes key and touch input while it is shown.
		mPopWindow.setFocusable(true);
		// Dismisses on touches that reach the content view itself; returning false leaves the
		// event unconsumed.
		mContentView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				if(mPopWindow != null && mPopWindow.isShowing())
					mPopWindow.dismiss();
				return false;
			}
		});
		ListView listView =  (ListView) mContentView.findViewById(android.R.id.list);
		listView.setOnItemClickListener(this);
	}

	/**
	 * The title label and the separator are shown only once a title is set.
	 */
	public void setTitle(String title) {
		mContentView.findViewById(R.id.title_label).setVisibility(View.VISIBLE);
		TextView tv = (TextView) mContentView.findViewById(R.id.title_label);
		tv.setText(title);
		mContentView.findViewById(R.id.sepline).setVisibility(View.VISIBLE);
	}
	
	public void setItems(List<String> listItem) {
		ListView listView =  (ListView) mContentView.findViewById(android.R.id.list);
		// Wraps the strings in the inner ListAdapter, replacing any adapter set earlier.
		ListAdapter listAdapter = new ListAdapter(listItem);
		listView.setAdapter(listAdapter);
	}
	public void setAdapter(BaseAdapter adapter) {
		ListView listView =  (ListView) mContentView.findViewById(android.R.id.list);
		listView.setAdapter(adapter);
	}
	public void setOnItemClickListener(AdapterView.OnItemClickListener listener){
		onItemClickListener = listener;
	}
	
	@Override
	public void onItemClick(AdapterView<?> adapterView, View view, int position,
			long id) {
		// Dismisses before forwarding, so the popup is already closing when the listener runs;
		// without a listener the tap only closes it.
		if(mPopWindow.isShowing())
			mPopWindow.dismiss();
		if(onItemClickListener != null)
			onItemClickListener.onItemClick(adapterView, view, position, id);
	}

	private class ListAdapter extends BaseAdapter{
		private List<String> mData;
		private LayoutInflater mInflater;
		
		public ListAdapter(List<String> list){
			mData = list;
			mInflater = LayoutInflater.from(mActivity);
		}
		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public Object getItem(int position) {
			return  mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (null == convertView) {
				convertView = mInflater.inflate(R.layout.dialoglist_item, null);
			}
			String name = mData.get(position);
			TextView tv = (TextView) convertView.findViewById(R.id.text1);
			tv.setText(name);
			// Only the first row gets the selector background. Resource 0 clears it on other rows,
			// which matters because a recycled view may have been row 0.
			if (position == 0)
				tv.setBackgroundResource(R.drawable.button_addcity_selector);
			else
				tv.setBackgroundResource(0);
			return convertView;
		}
		
	}
	
	public void show(){
		 View emptyDialog = LayoutInflater.from(mActivity).inflate(R.layout.empty, null);
		 // Anchored to the bottom edge of the whole window, with no offset.
		 mPopWindow.showAtLocation(mActivity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
		isPopWindowShow = true;
	}
	public void dismiss(){
		mPopWindow.dismiss();
		isPopWindowShow = false;
	}
	public boolean isPopWindowShow() {
		return isPopWindowShow;
	}
	@Override
	public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
		return false;
	}

}
