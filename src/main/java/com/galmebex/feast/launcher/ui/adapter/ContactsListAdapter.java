/*
 * Binds a list of ContactsItem objects to contact rows, each with an avatar tile, a name label and
 * a check box. getView inflates each row, stores its views in a ViewHolder and passes them to
 * fillItem. fillItem draws the tile from the item's bitmap, or else from the name's last character
 * on a colored background. An item drawn without a stored color gets a random one from colors and
 * keeps it. showDeleteCheckBox and hideDeleteCheckBox toggle the check boxes, and ticking a box
 * writes the state back to its item.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.ui.bean.ContactsItem;
import com.galmebex.feast.launcher.util.SPUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ContactsListAdapter extends BaseAdapter {

    private static final String TAG = "ContactsListAdapter";

    private Context mContext;
    private List<ContactsItem> mData;
    private boolean mIsShowDeleteCheckBox;
    private ProgressBar mProgressBar;
    Random random = new Random();
    /**
     * Palette of color resource ids, not color values; they are resolved through getResources when
     * a row is bound.
     */
    int[] colors = {R.color.cell_bg_01, R.color.cell_bg_02, R.color.cell_bg_03, R.color.cell_bg_04, R.color.cell_bg_05, R.color.cell_bg_06, R.color.cell_bg_07, R.color.cell_bg_08, R.color.cell_bg_09, R.color.cell_bg_10};
    public ContactsListAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<ContactsItem>();
    }

    public List<ContactsItem> getData() {
        return mData;
    }

    public void setData(List<ContactsItem> data) {
        // Keeps the caller's list itself and does not call notifyDataSetChanged, so later
        // replaceAll or addAll calls edit that same list.
        mData = data;
    }

    @Override
    public Object getItem(int i) {
        return mData.get(i);
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View convertView, ViewGroup viewGroup) {
        ViewHolder holder;
        // Rows are always inflated fresh instead of reusing convertView
        if (true) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_contacts_select, null);
            holder.tv_contants_name = (TextView) convertView.findViewById(R.id.tv_contants_name);
            holder.tv_contants_num = (TextView) convertView.findViewById(R.id.tv_contants_num);
            holder.item_cb = (CheckBox) convertView.findViewById(R.id.item_cb);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        fillItem(holder,i);
        return convertView;
    }

    private void fillItem(final ViewHolder view,final int i) {
        final ContactsItem item = mData.get(i);
        String name = item.getName();
        Bitmap bm =  item.getBitmap();
        boolean hasbitmap = false;
        if (bm != null)
            hasbitmap = true;

        if (!TextUtils.isEmpty(name)) {
            if (hasbitmap) {
                Drawable wallpaperDrawable = new BitmapDrawable(bm);
                view.tv_contants_name.setBackground(wallpaperDrawable);
            }else{
                // Shows only the last character of the name, so "Alice" gives "e"; with an empty
                // or null name the tile text is left unset.
                view.tv_contants_name.setText(name.substring(name.length()-1, name.length()));
            }
        }
        view.tv_contants_num.setText(name);
        // The preferences are read on every bind: level 0 gives 30sp, 1 gives 40sp and 2 gives
        // 50sp for both labels, and any other value keeps the layout's size.
        if (SPUtils.getBoolean(mContext, "is_set_telphone_text_size", false)) {
            int textSize = SPUtils.getInt(mContext, "contant_text_size_lv", 0);
            if (textSize == 0) {
                view.tv_contants_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 30);
                view.tv_contants_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,30);
            } else if (textSize == 1) {
                view.tv_contants_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 40);
                view.tv_contants_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,40);
            } else if (textSize == 2) {
                view.tv_contants_name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 50);
                view.tv_contants_num.setTextSize(TypedValue.COMPLEX_UNIT_SP,50);
            }
        }
        if (mIsShowDeleteCheckBox) {
            view.item_cb.setVisibility(View.VISIBLE);
            view.item_cb.setChecked(item.isChecked());
        } else {
            view.item_cb.setVisibility(View.GONE);
        }

        // Attached after the setChecked call above, so restoring the state does not feed back into
        // the item; each later toggle updates item.isChecked.
        view.item_cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    view.item_cb.setChecked(true);
                    item.setChecked(true);
                } else {
                    view.item_cb.setChecked(false);
                    item.setChecked(false);
                }
            }
        });
        // -1 marks an item with no color yet. Once a color is assigned it is stored on the item,
        // so the contact keeps the same tile color when rows are rebuilt. A tile with a bitmap
        // keeps its image and gets no color.
        if (item.getBgColor() != -1) {
            if (!hasbitmap) {
                view.tv_contants_name.setBackgroundColor(mContext.getResources().getColor(item.getBgColor()));
            }
        } else {
            int ranColor = getRanColor();
            Log.i("WLT","颜色是" + ranColor);
            item.setBgColor(ranColor);
            if (!hasbitmap) {
                view.tv_contants_name.setBackgroundColor(mContext.getResources().getColor(ranColor));
            }
        }
    }

    public int getRanColor() {
        // nextInt returns 0 to colors.length - 1, so 3 picks R.color.cell_bg_04.
        int randomcolor = random.nextInt(colors.length);
        return colors[randomcolor];
    }


    /**
     * Both toggles redraw every row, so fillItem reapplies the check box visibility.
     */
    public void showDeleteCheckBox() {
        mIsShowDeleteCheckBox = true;
        notifyDataSetChanged();
    }

    public void hideDeleteCheckBox() {
        mIsShowDeleteCheckBox = false;
        notifyDataSetChanged();
    }

    public void replaceAll(List<ContactsItem> elem) {
        // Clears in place before copying, so a null argument leaves the list empty.
        mData.clear();
        if (elem != null) {
            mData.addAll(elem);
        }
        notifyDataSetChanged();
    }

    public void addAll(List<ContactsItem> elem) {
        if (elem != null) {
            mData.addAll(elem);
        }

        notifyDataSetChanged();
    }

    /**
     * Holds the three views looked up once per inflated row and is stored as the row's tag.
     */
    static class ViewHolder {
        private TextView tv_contants_name;
        private TextView tv_contants_num;
        private CheckBox item_cb;

    }

    private static final HandlerThread S_CLEAR_THREAD = new HandlerThread("ContactsList");

    private static final Handler S_CLEAR_TASK;
    static {
        S_CLEAR_THREAD.start();
        S_CLEAR_TASK = new Handler(S_CLEAR_THREAD.getLooper());
        S_CLEAR_THREAD.quit();
    }

}
