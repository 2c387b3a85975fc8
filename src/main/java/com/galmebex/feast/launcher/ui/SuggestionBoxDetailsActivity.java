/*
 * Shows one feedback thread, picked by the "parentId" intent extra, as a chat-style list. The user
 * can post a reply, and any message can be read aloud through BdSpeechHelper. onCreate builds the
 * views, pull-to-refresh and adapter before getFeedbackDetails runs, because its callback fills
 * sugContents and notifies sugBoxAdapter. A successful reply from sendFeedBack empties the list
 * and reloads the thread. Playback state lives in pos, mSpeak and mCurrentImage, which the
 * adapter's speaker clicks and the speech listener share so that rebinding or a finished utterance
 * starts or stops the right icon's animation.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.network.NetworkUtil;
import com.galmebex.feast.launcher.network.RetrofitUril;
import com.galmebex.feast.launcher.network.bean.MobileInfoReport;
import com.galmebex.feast.launcher.network.bean.SuggestionBox;
import com.galmebex.feast.launcher.util.GlobalUtil;
import com.galmebex.feast.launcher.util.Md5;
import com.galmebex.feast.launcher.util.MobileInfoUtils;
import com.galmebex.feast.launcher.util.PermissionUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.helper.BdSpeechHelper;
import com.baidu.tts.client.SpeechError;
import com.baidu.tts.client.SpeechSynthesizerListener;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.wifi.openapi.common.utils.WkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Implements PermissionCallbacks so that EasyPermissions can report the result of the phone-state
 * request made in onClick to onPermissionsGranted and onPermissionsDenied.
 */
public class SuggestionBoxDetailsActivity extends BaseActivity implements View.OnClickListener, EasyPermissions.PermissionCallbacks {
    private Toolbar toolbar;
    private TextView tv_send;
    private EditText et_reply;
    private SwipeRefreshLayout sr_box;
    private RecyclerView rv_box;
    private SugBoxDetailAdapter sugBoxAdapter;
    private List<SuggestionBox.Suggestion.SugContent> sugContents;
    List<File> vicesFile = new ArrayList<>();
    /**
     * Speaker icon whose animation was last started. Its tag holds the bound SugContent, which the
     * stop paths read to choose the idle icon by type.
     */
    ImageView mCurrentImage;
    /**
     * Set by a speaker click and by onSpeechStart, and cleared by onSpeechFinish. convert animates
     * the row that matches pos only while this is true.
     */
    boolean mSpeak = false;
    /**
     * File name of the recorded audio that sendFeedBack looks for under the audio directory of
     * external storage.
     */
    private String feedbackVideoFilename = "feedback.wav";
    /**
     * Item id, not adapter position, of the last SugContent whose speaker was clicked. The value
     * -1 means no click yet, so convert shows every row idle.
     */
    int pos = -1;
    /**
     * Id of the thread. It is sent with both the detail request and the reply, as an int in one
     * and a string in the other.
     */
    private int parentId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestionbox_details);
        // getExtras() is used without a null check, so the activity must be started with a bundle.
        // If the key is absent, getInt returns 0.
        parentId = getIntent().getExtras().getInt("parentId");
        setView();
        initSwipeRefreshLayout();
        initRecyclerView();
        // Must come after initRecyclerView, because the response callback writes to sugContents
        // and sugBoxAdapter.
        getFeedbackDetails();
        // Registers listener on the shared helper so that playback start and finish update this
        // screen's speaker animation.
        BdSpeechHelper.getInstance().setSpeechListener(listener);
    }

    /**
     * Loads the whole thread for parentId and replaces the contents of sugContents with it.
     */
    private void getFeedbackDetails() {
        String accessToken = SPUtils.getToken(this, "accessToken", "");
        String userId = SPUtils.getUserId(this, "user_id", "");
        // The map holds the same four values passed to getFeedBackDetail, so the signature covers
        // the sent query. Adding or renaming a sent field means changing the map as well.
        Map<String, String> sign = new HashMap<>();
        sign.put("accessToken", accessToken);
        sign.put("authType", "20");
        sign.put("appId", userId);
        sign.put("parentId", String.valueOf(parentId));
        String real_sign = Md5.getSign(this, sign, "m");
        Log.i("WLT", "userId=" + userId);
        Call<SuggestionBox> call = RetrofitUril.getAPIService().getFeedBackDetail(accessToken, "20", userId, parentId, real_sign);
        call.enqueue(new retrofit2.Callback<SuggestionBox>() {
            @Override
            public void onResponse(Call<SuggestionBox> call, retrofit2.Response<SuggestionBox> response) {
                if (response.isSuccessful()) {
                    // An HTTP success is not enough: the body carries its own errorCode, and any
                    // value other than 200 is shown to the user as the server's message.
                    if (response.body().getErrorCode() != 200) {
                        ToastUtil.makeText(getApplicationContext(), response.body().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        List<SuggestionBox.Suggestion.SugContent> content = response.body().getResult().getContent();
                        // A null or empty content list leaves the current items as they are, so
                        // the list is replaced only when the server returns at least one message.
                        if (content != null && content.size() > 0) {
                            sugContents.clear();
                            sugContents.addAll(content);
                            sugBoxAdapter.notifyDataSetChanged();
                        }
                    }
                }
            }

            @Override
            public void onFailure(Call<SuggestionBox> call, Throwable t) {
                // A failure is reported only when there is no network. Other failures show
                // nothing.
                if (!NetworkUtil.isNetworkConnected(SuggestionBoxDetailsActivity.this)) {
                    ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void setView() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        sr_box = (SwipeRefreshLayout) findViewById(R.id.sr_box);
        rv_box = (RecyclerView) findViewById(R.id.rv_box);
        et_reply = (EditText) findViewById(R.id.et_reply);
        tv_send = (TextView) findViewById(R.id.tv_send);
        // tv_send is the only view routed to this activity's onClick.
        tv_send.setOnClickListener(this);
    }

    public void initSwipeRefreshLayout() {
        sr_box.setColorSchemeColors(Color.rgb(47, 223, 189));
        sr_box.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The reload runs one second later on the main thread. The list is emptied first
                // and then refetched, and the spinner is hidden at once rather than when the
                // network answers.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        sugContents.clear();
                        sugBoxAdapter.notifyDataSetChanged();
                        getFeedbackDetails();
                        sr_box.setRefreshing(false);
                    }
                }, 1000);
            }
        });
    }

    private void initRecyclerView() {
        LinearLayoutManager like_linearLayoutManager = new LinearLayoutManager(getActivity());
        // Stacking from the end keeps the list anchored at the bottom, so the newest messages are
        // shown first and a short thread sits near the reply box.
        like_linearLayoutManager.setStackFromEnd(true);
        like_linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rv_box.setLayoutManager(like_linearLayoutManager);
        // This is the adapter's backing list. Every reload clears and refills this same instance,
        // and it is never reassigned, so the adapter always sees it.
        sugContents = new ArrayList<>();
        sugBoxAdapter = new SugBoxDetailAdapter(R.layout.item_suggest_details, sugContents, this);
        sugBoxAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // A tap on the bubble speaks it, as its speaker does.
                view.findViewById(R.id.recer_speek).performClick();
            }
        });
        rv_box.setAdapter(sugBoxAdapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_send:
                //发送回复
                String contentText = et_reply.getText().toString().trim();
                // The text is checked after trimming, so input made only of whitespace is rejected
                // with a toast.
                if (TextUtils.isEmpty(contentText)) {
                    ToastUtil.makeText(getApplicationContext(), "请输入反馈内容!", Toast.LENGTH_SHORT).show();
                    return;
                }
                // 建议箱(隐私权限)
                if (PermissionUtils.hasPhoneStatePermission(this)) {
                    // This IMEI goes into both the form and the signature map.
                    String IMEI = MobileInfoUtils.getIMEI(this);
                    sendFeedBack(contentText, IMEI);
                } else {
                    EasyPermissions.requestPermissions(this, "权限申请\n\n需获取:\n设备信息权限,以正常使用提建议等功能。\n\n请点击确定后允许相关权限。", 10004, PermissionUtils.PERMISSION_READ_PHONE);
                }

                break;
        }
    }

    /**
     * Posts a reply as multipart form data. The signed fields are content, androidId, imei, city
     * and parentId. The same values go in as form parts, plus the "sign" part and, when the
     * recording is on the phone, the audio file as "voice".
     */
    private void sendFeedBack(String contentText, String IMEI) {
        // The path is built from the external storage root, GlobalUtil.IM_FILE_PATH_AUDIO and
        // feedbackVideoFilename, for example <root>/<audio dir>/feedback.wav.
        File file = new File(Environment.getExternalStorageDirectory() + File.separator + GlobalUtil.IM_FILE_PATH_AUDIO + File.separator + feedbackVideoFilename);
        String address = "";
        String androidId = WkUtils.getAndroidId(SuggestionBoxDetailsActivity.this);
        String userId = SPUtils.getUserId(this, "user_id", "");
        // The map holds the same five values as the form parts below, and Md5.getSign turns it
        // into the "sign" part. The map and the body must keep the same fields and values.
        Map<String, String> sign = new HashMap<>();
        sign.put("content", contentText);
        sign.put("androidId", androidId);
        sign.put("imei", IMEI);
        sign.put("city", address);
        sign.put("parentId", String.valueOf(parentId));
        String real_sign = Md5.getSign(this, sign, "m");
        Log.i("WLT", "userId=" + userId);
        // Wraps the recording file as a request body. It is added to the form only under the
        // exists() check below.
        RequestBody requestBody = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part part = MultipartBody.Part.createFormData("picture", file.getName(), requestBody);
        MultipartBody.Builder body1 = new MultipartBody.Builder()
                .addFormDataPart("content", contentText)
                .addFormDataPart("androidId", androidId)
                .addFormDataPart("imei", IMEI)
                .addFormDataPart("city", address)
                .addFormDataPart("parentId", String.valueOf(parentId))
                .addFormDataPart("sign", real_sign);
        // Without a recording, the reply is sent as text only.
        if (file.exists()) {
            body1.addFormDataPart("voice", file.getName(), requestBody);
        }
        Call<MobileInfoReport> report = RetrofitUril.getAPIService().feedbackReply(body1.build());
        report.enqueue(new retrofit2.Callback<MobileInfoReport>() {
            @Override
            public void onResponse(Call<MobileInfoReport> call, retrofit2.Response<MobileInfoReport> response) {
                if (response.isSuccessful()) {
                    if (response.body().getErrorCode() != 200) {
                        ToastUtil.makeText(getApplicationContext(), response.body().getErrorMessage(), Toast.LENGTH_SHORT).show();
                    } else {
                        // On success the list is emptied, the reply box is cleared and the thread
                        // is reloaded, so the new reply appears as the server returns it.
                        ToastUtil.makeText(getApplicationContext(), "您的回复我们已经收到,敬待回复!", Toast.LENGTH_SHORT).show();
                        sugContents.clear();
                        sugBoxAdapter.notifyDataSetChanged();
                        et_reply.setText("");
                        getFeedbackDetails();
                    }
                } else {
                    // A non-2xx HTTP status gets a generic failure toast, whereas
                    // getFeedbackDetails shows nothing in that case.
                    ToastUtil.makeText(getApplicationContext(), "发送失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<MobileInfoReport> call, Throwable t) {
                // Separates no network from other failures; each case shows its own toast.
                if (!NetworkUtil.isNetworkConnected(SuggestionBoxDetailsActivity.this)) {
                    ToastUtil.makeText(getApplicationContext(), getResources().getString(R.string.no_network), Toast.LENGTH_SHORT).show();
                } else {
                    ToastUtil.makeText(getApplicationContext(), "发送失败,请稍后重试!", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    //=================================请求权限回调 START======================================
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Hands the system result to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // The settings dialog is offered only when the permission is permanently denied. An
        // ordinary denial just leaves the reply unsent.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setTitle("权限申请")
                    .setRationale("\n示例桌面需使用手机状态权限,以正常使用提建议等功能。\n\n请在设置-应用-示例桌面-权限中开启相关权限。")
                    .setPositiveButton("授权")
                    .setNegativeButton("取消")
                    .build()
                    .show();
        }
    }
    //=================================请求权限回调 END======================================

    class SugBoxDetailAdapter extends BaseQuickAdapter<SuggestionBox.Suggestion.SugContent, BaseViewHolder> {
        /**
         * Used only to look up the colour resources in convert.
         */
        Context context;

        /**
         * data is the activity's sugContents, so clearing or filling that list changes what this
         * adapter shows.
         */
        public SugBoxDetailAdapter(@LayoutRes int layoutResId, @Nullable List<SuggestionBox.Suggestion.SugContent> data, Context context) {
            super(layoutResId, data);
            this.context = context;
        }

        @Override
        protected void convert(BaseViewHolder helper, final SuggestionBox.Suggestion.SugContent item) {
            final RelativeLayout rl_sug = helper.getView(R.id.rl_sug);
            final TextView tv_reply = helper.getView(R.id.tv_reply);
            final TextView tv_time = helper.getView(R.id.time);
            final ImageView recer_speek = helper.getView(R.id.recer_speek);
            // Type 10 gets the white bubble with dark text and the green speaker icon; every other
            // type gets the green bubble with white text.
            int type = item.getType();
            if (type == 10) {
                rl_sug.setBackgroundResource(R.drawable.stroke_reply_white);
                tv_reply.setTextColor(context.getResources().getColor(R.color.cal_black));
                tv_time.setTextColor(context.getResources().getColor(R.color.ff999999));
                recer_speek.setImageResource(R.drawable.icon_dx_duduanxin_lv_c);
            } else {
                rl_sug.setBackgroundResource(R.drawable.stroke_reply_green);
                tv_reply.setTextColor(context.getResources().getColor(R.color.color_white));
                tv_time.setTextColor(context.getResources().getColor(R.color.color_white));
                recer_speek.setImageResource(R.drawable.icon_dx_duduanxin_bai);
            }
            tv_reply.setText(item.getContent());
            tv_time.setText(item.getCreateAt());
            //render ui
            if (pos != -1) {
                if (pos == item.getId() && mSpeak) {
                    if (type == 10) {
                        recer_speek.setImageResource(R.drawable.asr_sms_anim);
                    } else {
                        recer_speek.setImageResource(R.drawable.asr_sms_receiver_anim);
                    }
                    AnimationDrawable animationDrawable = (AnimationDrawable) recer_speek.getDrawable();
                    animationDrawable.start();
                    // The rebound view becomes mCurrentImage, so a later stop acts on the view
                    // that is actually on screen.
                    mCurrentImage = recer_speek;
                } else {
                    if (type == 10) {
                        recer_speek.setImageResource(R.drawable.icon_dx_duduanxin_lv_c);
                    } else {
                        recer_speek.setImageResource(R.drawable.icon_dx_duduanxin_bai_c);
                    }
                }
            } else {
                if (type == 10) {
                    recer_speek.setImageResource(R.drawable.icon_dx_duduanxin_lv_c);
                } else {
                    recer_speek.setImageResource(R.drawable.icon_dx_duduanxin_bai_c);
                }
            }
            // The tag lets the click handler and onSpeechFinish find the item and its type from
            // the view alone.
            recer_speek.setTag(item);
            recer_speek.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Stops the previous animation first so that only one icon animates. Its idle
                    // icon is chosen from the type stored in its tag.
                    if (mCurrentImage != null && (mCurrentImage.getDrawable() instanceof AnimationDrawable)) {
                        AnimationDrawable animationDrawable = (AnimationDrawable) mCurrentImage.getDrawable();
                        animationDrawable.stop();
                        SuggestionBox.Suggestion.SugContent contentText = (SuggestionBox.Suggestion.SugContent) mCurrentImage.getTag();
                        if (contentText.getType() == 10) {
                            mCurrentImage.setImageResource(R.drawable.icon_dx_duduanxin_lv_c);
                        } else {
                            mCurrentImage.setImageResource(R.drawable.icon_dx_duduanxin_bai_c);
                        }
                    }
                    mSpeak = true;
                    mCurrentImage = recer_speek;
                    SuggestionBox.Suggestion.SugContent currentTagObj = (SuggestionBox.Suggestion.SugContent) mCurrentImage.getTag();
                    SuggestionBox.Suggestion.SugContent clickItem = (SuggestionBox.Suggestion.SugContent) recer_speek.getTag();
                    // Stores the item id, which convert compares against on later binds.
                    pos = clickItem.getId();
                    if (currentTagObj.getType() == 10) {
                        mCurrentImage.setImageResource(R.drawable.asr_sms_anim);
                    } else {
                        mCurrentImage.setImageResource(R.drawable.asr_sms_receiver_anim);
                    }
                    // The cast depends on both animation drawables being AnimationDrawable; any
                    // other drawable type would throw ClassCastException.
                    AnimationDrawable animationDrawable = (AnimationDrawable) mCurrentImage.getDrawable();
                    animationDrawable.start();
                    // Speaks the bound item's text. The helper reports start and finish to
                    // listener, which was registered in onCreate.
                    BdSpeechHelper.getInstance().speak(item.getContent());
                }
            });
        }
    }

    /**
     * Receives playback events from BdSpeechHelper. Only onSpeechStart and onSpeechFinish do
     * anything: they set mSpeak and restore the idle icon.
     */
    SpeechSynthesizerListener listener = new SpeechSynthesizerListener() {

        // 合成开始
        @Override
        public void onSynthesizeStart(String utteranceId) {

        }

        @Override
        public void onSynthesizeDataArrived(String utteranceId,
                                            byte[] audioData, int progress) {

        }

        // 合成结束
        @Override
        public void onSynthesizeFinish(String utteranceId) {

        }

        // 播放开始
        @Override
        public void onSpeechStart(String utteranceId) {
            // Sets the flag again, so rebinding during playback keeps the animation on the row
            // matching pos.
            mSpeak = true;
        }

        @Override
        public void onSpeechProgressChanged(String utteranceId, int progress) {

        }

        // 播放结束，停止当前动画并恢复图标
        @Override
        public void onSpeechFinish(String utteranceId) {
            // With mSpeak cleared, later binds also show the row matching pos as idle.
            mSpeak = false;
            if (mCurrentImage != null && (mCurrentImage.getDrawable() instanceof AnimationDrawable)) {
                AnimationDrawable animationDrawable = (AnimationDrawable) mCurrentImage.getDrawable();
                animationDrawable.stop();
                SuggestionBox.Suggestion.SugContent contentText = (SuggestionBox.Suggestion.SugContent) mCurrentImage.getTag();
                if (contentText.getType() == 10) {
                    mCurrentImage.setImageResource(R.drawable.icon_dx_duduanxin_lv_c);
                } else {
                    mCurrentImage.setImageResource(R.drawable.icon_dx_duduanxin_bai_c);
                }
            }
        }

        @Override
        public void onError(String utteranceId, SpeechError error) {


        }
    };
}
