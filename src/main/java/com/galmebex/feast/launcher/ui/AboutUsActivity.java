/*
 * Shows the about screen: the toolbar closes it, two underlined text links open UserAgreeActivity
 * with a url and a title extra, and a share entry opens a dialog with two WeChat targets. Each
 * share target dismisses the dialog, passes an event key to DaWenUtils.maiDian and then calls
 * ShareUtils.shareWeb with the same link, texts and logo, so the two handlers differ only in the
 * key and the SHARE_MEDIA value.
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.ExitAppActivity;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.ShareUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.widget.CustomDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;

public class AboutUsActivity extends ExitAppActivity {
    /**
     * Holds the most recent share dialog; every call to showShareDialog replaces it with a new
     * instance, and the click handlers read this field at click time, so they dismiss whichever
     * dialog is stored here then.
     */
    CustomDialog shareDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_aboutus);
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView title_toolbar = findViewById(R.id.title_toolbar);
        title_toolbar.setText(R.string.shezhi_jieshao);

        TextView userAgree = findViewById(R.id.user_xieyi);
        TextView userPrivate = findViewById(R.id.user_private);
        // Paint.setFlags replaces every existing paint flag with the underline flag alone, which
        // is why anti-aliasing is switched back on separately for each of the two link views.
        userAgree.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        userAgree.getPaint().setAntiAlias(true);
        userPrivate.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView shareToFriend = findViewById(R.id.share_to_friend);
        userPrivate.getPaint().setAntiAlias(true);
        userAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both link handlers build the same kind of intent and differ only in the url and
                // title extras they put on it.
                Intent intent = new Intent(AboutUsActivity.this, UserAgreeActivity.class);
                intent.putExtra("url", "https://app.vendor.example/phone/protocol");
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        userPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(AboutUsActivity.this, UserAgreeActivity.class);
                intent.putExtra("url", "https://app.vendor.example/phone/privacy");
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        shareToFriend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareDialog();
            }
        });
    }

    private void showShareDialog() {
        shareDialog = new CustomDialog(this, R.layout.dialog_share, R.style.Theme_dialog);
        // The share rows are looked up on the dialog after show() is called, from the dialog_share
        // layout given to the CustomDialog constructor.
        shareDialog.show();
        LinearLayout weixinCirecle = shareDialog.findViewById(R.id.ll_weixin_circle);
        weixinCirecle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                DaWenUtils.maiDian(getApplicationContext(), MaiDianEnum.SHARE_WEIXIN_HAOYOU.getKey());
                // The empty fifth argument, the texts and R.drawable.logo_share are passed
                // identically by both rows; here the target is SHARE_MEDIA.WEIXIN_CIRCLE.
                ShareUtils.shareWeb(AboutUsActivity.this, "https://a.app.qq.com/o/simple.jsp?pkgname=com.galmebex.feast.launcher", "这个软件能把手机字体变大,推荐给你使用", "大字体、能语音,专为中老年人定制的APP", "", R.drawable.logo_share, SHARE_MEDIA.WEIXIN_CIRCLE);
            }
        });
        LinearLayout weixin = shareDialog.findViewById(R.id.ll_weixin);
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareDialog.dismiss();
                DaWenUtils.maiDian(getApplicationContext(), MaiDianEnum.SHARE_WEIXIN_PENGYOUQUAN.getKey());
                // Same call as the other row except that the final target is SHARE_MEDIA.WEIXIN.
                ShareUtils.shareWeb(AboutUsActivity.this, "https://a.app.qq.com/o/simple.jsp?pkgname=com.galmebex.feast.launcher", "这个软件能把手机字体变大,推荐给你使用", "大字体、能语音,专为中老年人定制的APP", "", R.drawable.logo_share, SHARE_MEDIA.WEIXIN);
            }
        });

    }
}
