/*
 * Previews and applies an app-wide font scale using a seek bar with three stops: 0 for 0.7, 50 for
 * 1.0 and 100 for 1.2. onCreate binds the views and reads the current scale from getFontScale. It
 * places the bar on the matching stop without resizing the previews. When the user lets go of the
 * bar, the listener snaps it to the nearest stop. setTextShow then recolours the labels, sets
 * fontScale and resizes the four preview texts. The sure button records an event for the stop and
 * passes fontScale to setAppFontSize before closing.
 */
package com.galmebex.feast.launcher.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.base.BaseActivity;
import com.galmebex.feast.launcher.util.DaWenUtils;
import com.galmebex.feast.launcher.util.maipoint.MaiDianEnum;
import com.wifi.data.open.WKData;

public class FontSizeManagerToworkspaceActivity extends BaseActivity implements View.OnClickListener {
    SeekBar mSeekbar;

    /**
     * Static and public, so the value outlives this screen and can be read by other code. onCreate
     * seeds it from getFontScale, and setTextShow replaces it whenever the bar is released on a
     * stop.
     */
    public static float fontScale = 1.0f;
    TextView text2, text3, text1, text4, small, big, standard;
    Resources res;
    /**
     * Base preview size in pixels from R.dimen.dp_34. The previews use 0.7, 1.0 or 1.1 times this
     * size for the three stops.
     */
    int textsize;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_set_setsize);
        mSeekbar = (SeekBar) findViewById(R.id.seekbar);
        small = (TextView) findViewById(R.id.text_small);
        big = (TextView) findViewById(R.id.text_big);
        standard = (TextView) findViewById(R.id.text_standard);
        ImageView leftDot = (ImageView) findViewById(R.id.dot_left);
        ImageView rightDot = (ImageView) findViewById(R.id.dot_right);
        findViewById(R.id.sure).setOnClickListener(this);
        res = getResources();
        text1 = (TextView) findViewById(R.id.set_text_1);
        text2 = (TextView) findViewById(R.id.set_text_2);
        text3 = (TextView) findViewById(R.id.set_text_3);
        text4 = (TextView) findViewById(R.id.set_text_4);
        textsize = res.getDimensionPixelOffset(R.dimen.dp_34);
        // Only whether the current scale is above, below or equal to 1.0 sets the start stop. With
        // first=true, setTextShow moves the bar and highlights a label but leaves the preview sizes
        // unchanged; fontScale starts from the stored scale, which "sure" keeps if the bar is not moved.
        float size = getFontScale();
        fontScale = size;
        if (size > 1.0f) {
            setTextShow(100, true);
        } else if (size < 1.0f) {
            setTextShow(0, true);
        } else {

            setTextShow(50, true);
        }

        mSeekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // Snaps the released position to a stop; ties at 75 and 25 both go to 50. For
                // example, 80 becomes 100, 60 becomes 50 and 20 becomes 0. The scale computed in
                // these branches is then overwritten by setTextShow. For 60, the branch gives 1.1,
                // but setTextShow sets 1.0 for stop 50.
                int progress = seekBar.getProgress();
                if (progress > 50) {
                    if (progress > 75) {
                        progress = 100;
                    } else {
                        progress = 50;
                    }
                    fontScale = 0.1f *progress /50f + 1.0f;
                } else if (progress < 50) {
                    if (progress < 25) {
                        progress = 0;
                    } else {
                        progress = 50;
                    }
                    fontScale = 1 - 0.3f * (50 - progress) / 50f;
                }
                setTextShow(progress, false);
            }
        });

    }

    /**
     * Moves the bar to progress and highlights the matching label. Only 0, 50 and 100 change
     * anything beyond the bar position. With first false, the stop also sets fontScale (0.7, 1.0
     * or 1.2) and sizes the four previews in pixels.
     */
    private void setTextShow(int progress, boolean first) {

        mSeekbar.setProgress(progress);
        float endsize = textsize;
        if (progress == 0) {
            small.setTextColor(res.getColor(R.color.set_text_standard));
            big.setTextColor(res.getColor(R.color.ff999999));
            standard.setTextColor(res.getColor(R.color.ff999999));
            if (!first){
                endsize = textsize * 0.7f;
                fontScale = 0.7f;
            }
        } else if (progress == 50) {
            small.setTextColor(res.getColor(R.color.ff999999));
            big.setTextColor(res.getColor(R.color.ff999999));
            standard.setTextColor(res.getColor(R.color.set_text_standard));
            if (!first){
                endsize = textsize * 1f;
                fontScale = 1f;
            }
        } else if (progress == 100) {
            small.setTextColor(res.getColor(R.color.ff999999));
            big.setTextColor(res.getColor(R.color.set_text_standard));
            standard.setTextColor(res.getColor(R.color.ff999999));
            if (!first){
                endsize = textsize * 1.1f;
                fontScale =1.2f;
            }
        }
        if (!first){
            text1.setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize);
            text2.setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize);
            text3.setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize);
            text4.setTextSize(TypedValue.COMPLEX_UNIT_PX, endsize);
        }

    }


    @Override
    public void onBackPressed() {
        // Leaving with back never calls setAppFontSize, so a previewed scale that was not
        // confirmed is not applied.
        super.onBackPressed();
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sure:
                // Records the event for the stop the bar rests on. A position other than 0, 50 or
                // 100 records nothing, but fontScale is still applied.
                int progress = mSeekbar.getProgress();
                if (progress == 0) {
                    DaWenUtils.maiDian(this, MaiDianEnum.SHEZHI_WENZHIDAXIAO_XIAO.getKey());
                } else if (progress == 50) {
                    DaWenUtils.maiDian(this, MaiDianEnum.SHEZHI_WENZHIDAXIAO_BIAOZHUN.getKey());
                } else if (progress == 100) {
                    DaWenUtils.maiDian(this, MaiDianEnum.SHEZHI_WENZHIDAXIAO_DA.getKey());
                }
                setAppFontSize(fontScale);
                finish();
                break;

            default:
                break;
        }
    }
    @Override
    public void onResume() {
        WKData.onPageStart("调节字体大小");
        super.onResume();
    }
    @Override
    protected void onPause() {
        WKData.onPageEnd("调节字体大小");
        super.onPause();
    }

}
