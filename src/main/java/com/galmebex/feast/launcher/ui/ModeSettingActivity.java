/*
 * Lets the user choose between two launcher modes by swiping a two-page ViewPager and confirming.
 * The pager opens on the page that matches the mode saved in SPUtils, and a page-change listener
 * keeps pos equal to the page on screen. The confirm button maps pos to a stored mode string,
 * shows a toast, logs an event, then starts Launcher and closes this screen. Page 0 stands for
 * "launcher_classical" and page 1 for "launcher_youth".
 */
package com.galmebex.feast.launcher.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.Launcher;
import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.galmebex.feast.launcher.widget.ZoomOutPageTransformer;

public class ModeSettingActivity extends BaseActivity{
    ViewPager mPager;
    /**
     * Index of the page on screen; it starts at 0 and changes only through onPageSelected below.
     */
    int pos;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mode_setting);
        TextView titile = (TextView) findViewById(R.id.title_toolbar);
        titile.setText(R.string.launcher_mode_set);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mPager = (ViewPager) findViewById(R.id.mode_viewpager);
        mPager.setAdapter(new ModePageAdapter());
        // Passing true makes the pager draw its pages in reverse order while the transformer
        // animates them during a swipe.
        mPager.setPageTransformer(true, new ZoomOutPageTransformer());
        TextView sure = (TextView) findViewById(R.id.set_mode_ok);
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // There are only pages 0 and 1, so exactly one branch runs; in both cases the
                // choice is saved before Launcher is started and this screen finishes.
                if (pos == 0) {
                    SPUtils.putString(ModeSettingActivity.this, "launcher_mode", "launcher_classical");
                    ToastUtil.makeText(getApplicationContext(), "色块模式", Toast.LENGTH_SHORT).show();
                    DaWenUtils.maiDian(ModeSettingActivity.this, MaiDianEnum.SHEZHI_SEKUAI_MOSHI.getKey());
                } else if (pos == 1) {
                    SPUtils.putString(ModeSettingActivity.this, "launcher_mode", "launcher_youth");
                    ToastUtil.makeText(getApplicationContext(), "壁纸模式", Toast.LENGTH_SHORT).show();
                    DaWenUtils.maiDian(ModeSettingActivity.this, MaiDianEnum.SHEZHI_BIZHI_MOSHI.getKey());
                }
                startActivity(new Intent(ModeSettingActivity.this, Launcher.class));
                finish();
            }
        });

        // Added before setCurrentItem below so that opening on page 1 also sets pos to 1;
        // otherwise pos would stay 0 and confirming without a swipe would save the other mode.
        mPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                pos = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                Log.i("MyLog", "onPageScrollStateChanged =" + state);
            }
        });

        //初始化viewpager
        if (SPUtils.getLauncherMode(this).equals("launcher_youth")){
            // A stored "launcher_youth" opens on page 1; any other value, including
            // "launcher_classical", falls through to page 0.
            mPager.setCurrentItem(1);
        } else {
            mPager.setCurrentItem(0);
        }
    }


    /**
     * Supplies exactly two pages, each inflated from the same layout and given the title and
     * picture of its mode.
     */
    class ModePageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return 2;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as its key, so a plain identity check
            // is enough to match a key to its view.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(ModeSettingActivity.this).inflate(R.layout.item_mode_page, null);
            TextView mTitle = (TextView) view.findViewById(R.id.mode_title);
            ImageView mImage = (ImageView) view.findViewById(R.id.mode_image);
          // Positions other than 0 and 1 would keep the layout's default title and image, but
          // getCount limits the pager to these two.
          if (position==0) {
                mTitle.setText("色块模式");
                mImage.setImageResource(R.drawable.mode_jingdian);
            } else if (position==1) {
                mTitle.setText("壁纸模式");
                mImage.setImageResource(R.drawable.mode_bizhi);
            }
            // The pager shows only views its container holds, so the page is added here before
            // being returned as its key.
            container.addView(view);
            return view;
        }
    }
}
