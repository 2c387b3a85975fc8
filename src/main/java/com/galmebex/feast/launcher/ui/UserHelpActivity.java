/*
 * Shows a help screen whose list is loaded from the server after start. onCreate wires the
 * toolbar, the feedback row and list clicks in setUp, then calls getHelpList, whose response
 * replaces the adapter's contents. Tapping an entry opens WebActivity with that entry's title and
 * id, and page start and end are reported for analytics.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.HelpList;
import com.galmebex.feast.launcher.ui.adapter.HelpListAdapter;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 帮助
 */
public class UserHelpActivity extends NoFontChangeActivity {

    private LinearLayout ll_use_help;
    private ListView help_list;
    private Toolbar toolbar;
    private HelpListAdapter helpListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_help);
        setUp();
        getHelpList();
    }

    /**
     * The adapter starts empty and is only filled by getHelpList, so list items can be tapped only
     * after a successful load.
     */
    private void setUp() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ll_use_help = (LinearLayout) findViewById(R.id.ll_use_help);
        help_list = (ListView) findViewById(R.id.help_list);
        helpListAdapter = new HelpListAdapter(this);
        help_list.setAdapter(helpListAdapter);
        ll_use_help.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DaWenUtils.maiDian(UserHelpActivity.this, MaiDianEnum.XUEXIZHONGXIN_TIJIANYI.getKey());
                startActivity(new Intent(UserHelpActivity.this, FeedbackActivity.class));
            }
        });
        help_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                DaWenUtils.maiDian(UserHelpActivity.this, MaiDianEnum.XUEXIZHONGXIN_OPENLIST.getKey());
                Intent intent = new Intent(UserHelpActivity.this, WebActivity.class);
                // position indexes the adapter's current list, so the title and id come from the
                // same entry; the keys are used as spelled, "titile" included.
                intent.putExtra("titile", helpListAdapter.getItem(position).getTitle());
                intent.putExtra("resultBeanId", helpListAdapter.getItem(position).getId());
                startActivity(intent);
            }
        });
    }

    public void getHelpList() {
        // Without a connection only a toast appears and no request is sent, so the list keeps its
        // current contents.
        if (!NetworkUtil.isNetworkConnected(this)) {
            ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
        } else {
            Random random = new Random();
            // Picks a tab id from 1 to 10: Math.random() lies in [0,1), so 1 + r × 10 lies in
            // [1,11) and the cast truncates; r = 0.37 gives 4.7 and id 4.
            int id = (int) (1 + Math.random() * (10));

            // The signed map holds the same tabid that is sent as the id parameter, as a string.
            Map<String, String> map = new HashMap<>();
            map.put("tabid", id + "");
            String sign = Md5.getSign(this, map, "m");
            Call<HelpList> helpCall = RetrofitUril.getAPIService().helpList(id, sign);
            helpCall.enqueue(new Callback<HelpList>() {
                @Override
                public void onResponse(Call<HelpList> call, Response<HelpList> response) {
                    if (response.isSuccessful()) {
                        HelpList helpList = response.body();
                        if (helpList.getErrorCode() == 200) {
                            // Only a 200 code with a non-empty result refreshes the adapter; any
                            // other response keeps the current list with no message, while
                            // onFailure shows a toast.
                            if (helpList.getResult() != null && helpList.getResult().size() > 0) {
                                helpListAdapter.refreshListView(helpList.getResult());
                            }
                        }
                    }
                }

                @Override
                public void onFailure(Call<HelpList> call, Throwable t) {
                    ToastUtil.makeText(getApplicationContext(), "服务器开小差啦...", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    @Override
    public void onResume() {
        // Paired with onPageEnd in onPause under the same page name.
        WKData.onPageStart("使用帮助");
        super.onResume();
    }

    @Override
    protected void onPause() {
        WKData.onPageEnd("使用帮助");
        super.onPause();
    }
}
