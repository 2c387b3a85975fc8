/*
 * Shows a list of AppBean entries taken from the launching intent and lets the user mark one with
 * a check icon. onCreate reads the list and an int stored under the key "typeDefalut". If the list
 * is absent it finishes at once; otherwise it binds the list to DialogListAdapter. The click
 * listener and the adapter share the same ArrayList, so changing an item's selection flag and then
 * calling notifyDataSetChanged redraws the icons. The dismiss icon and the OK text both just close
 * the activity.
 */
package com.galmebex.feast.launcher.ui;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.AppBean;

import java.util.ArrayList;

public class DefaultPhoneMsgDialog extends NoFontChangeActivity
{

	private ArrayList<AppBean> appBeans;
	private int type = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_dialog_listitem);

		// A missing extra gives null, which is handled below; an empty list still shows an empty
		// ListView.
		appBeans = getIntent().getParcelableArrayListExtra("listApp");
		type = getIntent().getIntExtra("typeDefalut", 0);

		if (appBeans == null)
		{
			finish();
		}
		else
		{
			ListView default_list = (ListView) findViewById(R.id.default_list);
			// The adapter holds the same list reference as appBeans, so flag changes made in the
			// click listener show after notifyDataSetChanged.
			final DialogListAdapter dialogListAdapter = new DialogListAdapter(appBeans, type);
			default_list.setAdapter(dialogListAdapter);

			default_list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
				                        long id)
				{

					// The position indexes appBeans directly, because the adapter shows items in
					// list order.
					AppBean appBean = appBeans.get(position);

					// Single selection: clear every item before toggling the clicked one
					for (AppBean bean : appBeans)
					{
						if (bean.mSelected)
						{
							bean.setmSelected(false);
						}
					}

					// This is read after the clearing loop, so it sees the state that loop left on
					// the clicked item.
					boolean isSelect = appBean.ismSelected();
					if (isSelect)
					{
						appBean.setmSelected(false);
					}
					else
					{
						appBean.setmSelected(true);
					}
					// Redraws the visible rows so that getView picks up the new check images.
					dialogListAdapter.notifyDataSetChanged();

				}
			});

			ImageView iv_dissmiss = (ImageView) findViewById(R.id.iv_dissmiss);
			TextView tv_ok = (TextView) findViewById(R.id.tv_ok);

			iv_dissmiss.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();

				}
			});

			tv_ok.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});
		}

	}

	public class DialogListAdapter extends BaseAdapter
	{
		protected ArrayList<AppBean> mList;
		private int                  type;

		public DialogListAdapter(ArrayList<AppBean> list, int type)
		{
			mList = list;
			this.type = type;

		}

		@Override
		public int getCount()
		{
			return mList.size();
		}

		@Override
		public AppBean getItem(int position)
		{
			return mList.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			View v = convertView;
			final ViewHolder mHolder;
			// convertView is null when no recycled row is available; a new row stores its
			// ViewHolder as its tag, so recycled rows skip findViewById.
			if (v == null)
			{
				v = getLayoutInflater().inflate(R.layout.common_menu_dialog, null);
				mHolder = new ViewHolder();
				mHolder.iv_select = (ImageView) v.findViewById(R.id.iv_select);
				mHolder.tv_app_name = (TextView) v.findViewById(R.id.tv_app_name);
				v.setTag(mHolder);
			}
			else
			{
				mHolder = (ViewHolder) v.getTag();

			}

			final AppBean bean = this.mList.get(position);
			mHolder.tv_app_name.setText(bean.mTitle);

            // Each bind sets the image in both branches, because a recycled row still carries the
            // previous item's icon.
            boolean isSelect = bean.ismSelected();
            if (isSelect)
            {
                mHolder.iv_select.setImageResource(R.drawable.xzlxr_check_sel_g);
            }
            else
            {
                mHolder.iv_select.setImageResource(R.drawable.check_sel);
            }
			return v;
		}

		class ViewHolder
		{
			TextView       tv_app_name;
			ImageView      iv_select;
		}

	}
}
