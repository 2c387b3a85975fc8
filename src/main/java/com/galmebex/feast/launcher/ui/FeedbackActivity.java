/*
 * The send button checks the typed text, then sendFeedBack builds a multipart form from the fields
 * plus a signature and posts it through the shared Retrofit service. The reply decides the
 * outcome: a server code of 200 closes the screen, and anything else keeps the text for another
 * try.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.MobileInfoReport;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.MobileInfoUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.wifi.openapi.common.utils.WkUtils;

import java.util.HashMap;
import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Writes a new feedback: sent as a reply with parentId 0, which starts a new thread in the history.
 * The 我的建议 button opens that history (SuggestionBoxActivity).
 */
public class FeedbackActivity extends BaseActivity {
    private EditText et_feedback;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        ((Toolbar) findViewById(R.id.toolbar)).setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.tv_sugbox).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(FeedbackActivity.this, SuggestionBoxActivity.class));
            }
        });
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        findViewById(R.id.tv_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String contentText = et_feedback.getText().toString().trim();
                // Text made only of spaces is empty after the trim and is never sent.
                if (TextUtils.isEmpty(contentText)) {
                    ToastUtil.makeText(getApplicationContext(), "请输入反馈内容!", Toast.LENGTH_SHORT).show();
                } else {
                    sendFeedBack(contentText);
                }
            }
        });
    }

    private void sendFeedBack(String contentText) {
        // The same map feeds the form parts and the signature, so every signed field is also sent,
        // and sign is the only part outside it.
        Map<String, String> sign = new HashMap<>();
        sign.put("content", contentText);
        sign.put("androidId", WkUtils.getAndroidId(this));
        sign.put("imei", MobileInfoUtils.getIMEI(this));
        // city is always sent empty, yet still takes part in the signature.
        sign.put("city", "");
        sign.put("parentId", "0");
        MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
        // HashMap gives no set order, so the part order may differ between sends; each field is
        // still present once.
        for (Map.Entry<String, String> field : sign.entrySet()) {
            body.addFormDataPart(field.getKey(), field.getValue());
        }
        // This is added after the loop, so sign is not part of the map it is computed from.
        body.addFormDataPart("sign", Md5.getSign(this, sign, "m"));
        // RetrofitUril's executor posts both callbacks to the main thread, so the toasts and
        // finish run there.
        RetrofitUril.getAPIService().feedbackReply(body.build()).enqueue(new Callback<MobileInfoReport>() {
            @Override
            public void onResponse(Call<MobileInfoReport> call, Response<MobileInfoReport> response) {
                if (response.isSuccessful()) {
                    // An HTTP success can still carry a server error code; then the server's own
                    // message is shown and the screen stays open.
                    if (response.body().getErrorCode() != 200) {
                        ToastUtil.makeText(getApplicationContext(), response.body().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        ToastUtil.makeText(getApplicationContext(), "您的建议我们已经收到,敬待回复!", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                } else {
                    // A non-2xx HTTP status gets the generic retry toast.
                    ToastUtil.makeText(getApplicationContext(), "发送失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MobileInfoReport> call, Throwable t) {
                // Any transport failure lands here; the check chooses between the no-network toast
                // and the generic retry message.
                if (!NetworkUtil.isNetworkConnected(FeedbackActivity.this)) {
                    ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(getApplicationContext(), "发送失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
