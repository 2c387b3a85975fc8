/*
 * Binds suggestion entries to list rows. BaseQuickAdapter inflates the layout given to the
 * constructor and calls convert once per item, which writes the entry's content and creation time
 * into the row's two text views.
 */
package com.galmebex.feast.launcher.ui.adapter;

import android.content.Context;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.bean.SuggestionBox;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SugBoxAdapter extends BaseQuickAdapter<SuggestionBox.Suggestion.SugContent,BaseViewHolder>{

    Context context;

    /**
     * The layout must contain tv_sug and tv_time, because convert looks both up by id on every
     * bind.
     */
    public SugBoxAdapter(@LayoutRes int layoutResId, @Nullable List<SuggestionBox.Suggestion.SugContent> data, Context context) {
        super(layoutResId, data);
        this.context = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SuggestionBox.Suggestion.SugContent item) {
        TextView tv_sug = helper.getView(R.id.tv_sug);
        TextView tv_time = helper.getView(R.id.tv_time);
        tv_sug.setText(item.getContent());
        tv_time.setText(item.getCreateAt());
    }

}
