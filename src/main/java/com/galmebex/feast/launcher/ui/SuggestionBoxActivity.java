/*
 * Shows this device's past feedback entries in a pull-to-refresh list and opens a detail screen
 * for a tapped entry. The list and adapter are shared state. The fetch callback appends to them,
 * and the refresh handler clears them before fetching again.
 */
package com.galmebex.feast.launcher.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.SuggestionBox;
import com.galmebex.feast.launcher.ui.adapter.SugBoxAdapter;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.wifi.openapi.common.utils.WkUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuggestionBoxActivity extends BaseActivity {

    private Toolbar toolbar;
    private RecyclerView rv_box;
    private SwipeRefreshLayout sr_box;
    /**
     * Backing list handed to the adapter. It is changed in place and then followed by
     * notifyDataSetChanged, so the adapter always reads this same instance.
     */
    private List<SuggestionBox.Suggestion.SugContent> sugContents;
    private SugBoxAdapter sugBoxAdapter;
    /**
     * Hidden once a fetch returns at least one entry.
     */
    private TextView mNocontent;

    @Override protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestionbox);

        mNocontent = (TextView) findViewById(R.id.no_content);

        // The order matters. initUi looks up the views that the next two calls configure, and
        // initRecyclerView creates sugContents and the adapter before the fetch callback can write
        // to them.
        initUi();
        initSwipeRefreshLayout();
        initRecyclerView();
        getFeedbackHistory();
    }

    private void getFeedbackHistory() {
        String androidId = WkUtils.getAndroidId(this);
        Map<String,String> desktopMap = new HashMap<>();
        desktopMap.put("androidId",androidId);
        // The signature covers a map whose only key is "androidId". The same ID is also sent as a
        // plain parameter beside it.
        String sign = Md5.getSign(this, desktopMap, "m");
        Call<SuggestionBox> call = RetrofitUril.getAPIService().getFeedBackHostory(androidId,sign);
        // Retrofit runs the request in the background and delivers the callbacks on the main
        // thread, so the views can be updated directly.
        call.enqueue(new Callback<SuggestionBox>() {
            @Override public void onResponse(Call<SuggestionBox> call, Response<SuggestionBox> response) {
                if (response.isSuccessful()){
                    // A successful HTTP response can still carry an application error code. Any
                    // code other than 200 shows the server's message and leaves the list
                    // untouched.
                    if (response.body().getErrorCode() != 200){
                        ToastUtil.makeText(getApplicationContext(), response.body().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    }else {
                        List<SuggestionBox.Suggestion.SugContent> content = response.body().getResult().getContent();
                        // New entries are appended, not swapped in. For example, 3 shown entries
                        // plus 3 returned ones give 6, which is why refresh clears first. Null or
                        // empty content changes nothing.
                        if (content != null && content.size() > 0){
                            sugContents.addAll(content);
                            sugBoxAdapter.notifyDataSetChanged();
                            mNocontent.setVisibility(View.GONE);
                        }
                    }
                }

            }

            @Override public void onFailure(Call<SuggestionBox> call, Throwable t) {
                // A failure is reported only when there is no connection; other failures pass
                // silently.
                if (!NetworkUtil.isNetworkConnected(SuggestionBoxActivity.this)){
                    ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager likeLayoutManager = new LinearLayoutManager(getActivity());
        likeLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_box.setLayoutManager(likeLayoutManager);

        sugContents = new ArrayList<>();
        sugBoxAdapter = new SugBoxAdapter(R.layout.item_sugbox,sugContents,this);
        sugBoxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes sugContents directly, because the adapter was built on that
                // same list. The entry's id is passed to the detail screen as "parentId".
                int parentId = sugContents.get(position).getId();
                Bundle bundle = new Bundle();
                bundle.putInt("parentId",parentId);
                startActivity(SuggestionBoxActivity.this,SuggestionBoxDetailsActivity.class,bundle,false);
            }
        });
        rv_box.setAdapter(sugBoxAdapter);
    }

    private void initUi() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                finish();
            }
        });
        sr_box = (SwipeRefreshLayout) findViewById(R.id.sr_box);
        rv_box = (RecyclerView) findViewById(R.id.rv_box);
    }

    public void initSwipeRefreshLayout() {
        // Sets the color of the refresh spinner.
        sr_box.setColorSchemeColors(Color.rgb(47, 223, 189));
        sr_box.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override public void onRefresh() {
                /*延时1s后清空列表，重新从服务器获取数据并停止刷新*/
                new Handler().postDelayed(new Runnable() {
                    @Override public void run() {
                        // Clearing before the new fetch stops the appending callback from
                        // duplicating entries already shown.
                        sugContents.clear();
                        sugBoxAdapter.notifyDataSetChanged();
                        getFeedbackHistory();
                        // The spinner stops as soon as the request is queued, not when it
                        // completes, so it does not track the network result.
                        sr_box.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

}
