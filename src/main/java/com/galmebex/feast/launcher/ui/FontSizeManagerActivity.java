/*
 * Lets the user choose one of three text-size levels (0, 1 or 2) for the setting selected by the
 * "text_size_type" extra. onCreate reads the type, and initUi binds the rows, the confirm button
 * and their listeners. setView then loads the stored level for that type into textLv and ticks the
 * matching row. Row taps only change textLv and the tick icons. The confirm button writes textLv
 * under the type's preference key, sets a flag or posts an EventBus event for some types, records
 * analytics through DaWenUtils.maiDian and selectMaidian, and closes the screen. Leaving any other
 * way stores nothing.
 */
package com.galmebex.feast.launcher.ui;

import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.ui.bean.SmsDetailFont;
import com.galmebex.feast.launcher.ui.bean.SmsListFont;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

import org.greenrobot.eventbus.EventBus;

public class FontSizeManagerActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout small_font;
    private RelativeLayout Recommend_font;
    private RelativeLayout big_font;
    private TextView tv_ok;
    private ImageView iv_small;
    private ImageView iv_big;
    private ImageView iv_recommend;
    /**
     * Selects which stored level this screen edits: 1 uses "contant_text_size_lv", 2 uses
     * "calllog_text_size_lv", 3 uses "msg_text_size_lv" and 4 uses "msg_ditail_text_size_lv". Any
     * other value leaves textLv at 0, sets no icon and stores nothing on confirm.
     */
    private int textType;
    /**
     * Level stored on confirm: the stored one until a row is tapped.
     */
    private int textLv = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.font_size_layout);
        // getExtras() must not be null here. A Bundle without the "text_size_type" key yields 0,
        // which matches none of the four types.
        textType = getIntent().getExtras().getInt("text_size_type");
        initUi();

    }

    private void initUi() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        small_font = (RelativeLayout) findViewById(R.id.small_font);
        Recommend_font = (RelativeLayout) findViewById(R.id.Recommend_font);
        big_font = (RelativeLayout) findViewById(R.id.big_font);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        iv_small = (ImageView) findViewById(R.id.iv_small);
        iv_recommend = (ImageView) findViewById(R.id.iv_recommend);
        iv_big = (ImageView) findViewById(R.id.iv_big);
        iv_small = (ImageView) findViewById(R.id.iv_small);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        tv_ok = (TextView) findViewById(R.id.tv_ok);
        // The three rows and the confirm button share this activity's onClick, which tells them
        // apart by view id.
        small_font.setOnClickListener(this);
        Recommend_font.setOnClickListener(this);
        big_font.setOnClickListener(this);
        tv_ok.setOnClickListener(this);

        setView();

    }

    /**
     * Copies the stored level into textLv, so confirming without a tap writes the same value back.
     * It sets all three icons, ticking at most one. A key never written reads as 0, so the first
     * row is ticked. A stored value outside 0 to 2 ticks none, and textLv keeps that value.
     */
    private void setView() {
        if (textType == 1) {
            int contantFontSizeLv = SPUtils.getInt(this, "contant_text_size_lv", 0);
            textLv = contantFontSizeLv;
            if (contantFontSizeLv == 0) {
                iv_small.setImageResource(R.drawable.check_sel1);
            } else {
                iv_small.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (contantFontSizeLv == 1) {
                iv_recommend.setImageResource(R.drawable.check_sel1);
            } else {
                iv_recommend.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (contantFontSizeLv == 2) {
                iv_big.setImageResource(R.drawable.check_sel1);
            } else {
                iv_big.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
        } else if (textType == 2) {
            int calllogFontSizeLv = SPUtils.getInt(this, "calllog_text_size_lv", 0);
            textLv = calllogFontSizeLv;
            if (calllogFontSizeLv == 0) {
                iv_small.setImageResource(R.drawable.check_sel1);
            } else {
                iv_small.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (calllogFontSizeLv == 1) {
                iv_recommend.setImageResource(R.drawable.check_sel1);
            } else {
                iv_recommend.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (calllogFontSizeLv == 2) {
                iv_big.setImageResource(R.drawable.check_sel1);
            } else {
                iv_big.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
        } else if (textType == 3) {
            int calllogFontSizeLv = SPUtils.getInt(this, "msg_text_size_lv", 0);
            textLv = calllogFontSizeLv;
            if (calllogFontSizeLv == 0) {
                iv_small.setImageResource(R.drawable.check_sel1);
            } else {
                iv_small.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (calllogFontSizeLv == 1) {
                iv_recommend.setImageResource(R.drawable.check_sel1);
            } else {
                iv_recommend.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (calllogFontSizeLv == 2) {
                iv_big.setImageResource(R.drawable.check_sel1);
            } else {
                iv_big.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
        } else if (textType == 4) {
            int calllogFontSizeLv = SPUtils.getInt(this, "msg_ditail_text_size_lv", 0);
            textLv = calllogFontSizeLv;
            if (calllogFontSizeLv == 0) {
                iv_small.setImageResource(R.drawable.check_sel1);
            } else {
                iv_small.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (calllogFontSizeLv == 1) {
                iv_recommend.setImageResource(R.drawable.check_sel1);
            } else {
                iv_recommend.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
            if (calllogFontSizeLv == 2) {
                iv_big.setImageResource(R.drawable.check_sel1);
            } else {
                iv_big.setImageResource(R.mipmap.mms_list_noselected_ico);
            }
        }
    }

    /**
     * The three rows act as a hand-built radio group. Each sets textLv to its index (0, 1 or 2)
     * and ticks only its own icon; nothing is saved until tv_ok is tapped.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.small_font:
                textLv = 0;
                iv_small.setImageResource(R.drawable.check_sel1);
                iv_recommend.setImageResource(R.mipmap.mms_list_noselected_ico);
                iv_big.setImageResource(R.mipmap.mms_list_noselected_ico);
                break;
            case R.id.Recommend_font:
                textLv = 1;
                iv_small.setImageResource(R.mipmap.mms_list_noselected_ico);
                iv_recommend.setImageResource(R.drawable.check_sel1);
                iv_big.setImageResource(R.mipmap.mms_list_noselected_ico);
                break;
            case R.id.big_font:
                textLv = 2;
                iv_small.setImageResource(R.mipmap.mms_list_noselected_ico);
                iv_recommend.setImageResource(R.mipmap.mms_list_noselected_ico);
                iv_big.setImageResource(R.drawable.check_sel1);
                break;
            // Confirm writes textLv under the key for textType and records a per-screen event.
            // Types 1, 3 and 4 also store a boolean flag as true; type 2 stores none.
            case R.id.tv_ok:
                if (textType == 1) {
                    SPUtils.putInt(this, "contant_text_size_lv", textLv);
                    SPUtils.putBoolean(this, "is_set_telphone_text_size", true);
                    DaWenUtils.maiDian(this, MaiDianEnum.DIANHUABEN_CAIDAN_WENZIDAXIAO_QUEDING.getKey());
                } else if (textType == 2) {
                    SPUtils.putInt(this, "calllog_text_size_lv", textLv);
                    DaWenUtils.maiDian(this, MaiDianEnum.DIANHUA_CAIDAN_WENZIDAXIAO_QUEDING.getKey());
                } else if (textType == 3) {
                    DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_CAIDAN_WENZIDAXIAO_QUEDING.getKey());
                    SPUtils.putInt(this, "msg_text_size_lv", textLv);
                    SmsListFont smsListFont=new SmsListFont();
                    smsListFont.setSetFont(true);
                    // For type 3, an SmsListFont with setFont true is posted on the default
                    // EventBus, so any registered subscriber can react to the new level.
                    EventBus.getDefault().post(smsListFont);
                    SPUtils.putBoolean(this, "is_set_msg_list_text_size", true);
                } else if (textType == 4) {
                    DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_QUEDING.getKey());
                    SPUtils.putInt(this, "msg_ditail_text_size_lv", textLv);
                    SmsDetailFont smsDetailFont=new SmsDetailFont();
                    smsDetailFont.setSetFont(true);
                    // For type 4, an SmsDetailFont with setFont true is posted the same way.
                    EventBus.getDefault().post(smsDetailFont);
                    SPUtils.putBoolean(this, "is_set_msg_list_detail_text_size", true);
                }
                // selectMaidian then records a second event naming the chosen level before the
                // screen closes. For example, type 3 with level 2 records
                // DUANXIN_CAIDAN_WENZIDAXIAO_ZUIDA.
                selectMaidian(textType, textLv);
                finish();
                break;
        }
    }


    /**
     * Maps the pair (screen type 1 to 4, level 0 to 2) to one of twelve event keys and records it.
     * Any pair outside those ranges records nothing.
     */
    public void selectMaidian(int type, int textSizeLv) {
        if (type == 1) {
            if (textSizeLv == 0) {
                DaWenUtils.maiDian(this, MaiDianEnum.DIANHUABEN_CAIDAN_WENZIDAXIAO_JIAOXIAO.getKey());
            } else if (textSizeLv == 1) {
                DaWenUtils.maiDian(this, MaiDianEnum.DIANHUABEN_CAIDAN_WENZIDAXIAO_TUIJIAN.getKey());
            } else if (textSizeLv == 2) {
                DaWenUtils.maiDian(this, MaiDianEnum.DIANHUABEN_CAIDAN_WENZIDAXIAO_ZUIDA.getKey());
            }

        } else if (type == 2) {
            if (textSizeLv == 0) {
                DaWenUtils.maiDian(this, MaiDianEnum.DIANHUA_TONGHUAJILU_CAIDAN_WENZIDAXIAO_JIAOXIAO.getKey());
            } else if (textSizeLv == 1) {
                DaWenUtils.maiDian(this, MaiDianEnum.DIANHUA_TONGHUAJILU_CAIDAN_WENZIDAXIAO_TUIJIAN.getKey());
            } else if (textSizeLv == 2) {
                DaWenUtils.maiDian(this, MaiDianEnum.DIANHUA_TONGHUAJILU_CAIDAN_WENZIDAXIAO_ZUIDA.getKey());
            }
        } else if (type == 3) {
            if (textSizeLv == 0) {
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_CAIDAN_WENZIDAXIAO_JIAOXIAO.getKey());
            } else if (textSizeLv == 1) {
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_CAIDAN_WENZIDAXIAO_TUIJIAN.getKey());
            } else if (textSizeLv == 2) {
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_CAIDAN_WENZIDAXIAO_ZUIDA.getKey());
            }
        } else if (type == 4) {
            if (textSizeLv == 0) {
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_JIAOXIAO.getKey());
            } else if (textSizeLv == 1) {
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_TUIJIAN.getKey());
            } else if (textSizeLv == 2) {
                DaWenUtils.maiDian(this, MaiDianEnum.DUANXIN_XIANGQING_CAIDAN_WENZIDAXIAO_ZUIDA.getKey());
            }
        }

    }
    @Override
    public void onResume() {
        // Page start here and page end in onPause are reported to WKData under the same title,
        // bracketing each period the screen is in the foreground.
        WKData.onPageStart("调整字体大小");
        super.onResume();
    }
    @Override
    protected void onPause() {
        WKData.onPageEnd("调整字体大小");
        super.onPause();
    }
}
