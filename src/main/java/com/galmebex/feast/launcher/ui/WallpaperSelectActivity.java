/*
 * Shows the wallpaper images passed in the "images" intent extra as a two-column grid and opens
 * WallpaperCropActivity for the one tapped. onCreate closes at once with a toast when the list is
 * missing or empty. Otherwise it sets up the grid, the spacing decoration, Glide options with
 * rounded corners and a placeholder, and the adapter. The adapter labels the item whose URI string
 * equals the current-wallpaper value read through SPUtils, and onResume re-reads that value and
 * rebinds every item so the label follows a change made in the crop screen.
 */
package com.galmebex.feast.launcher.ui;

import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.WallpaperCropActivity;
import com.galmebex.feast.launcher.ui.bean.ImageInfo;
import com.galmebex.feast.launcher.util.SPUtils;
import com.galmebex.feast.launcher.util.ToastUtil;
import com.galmebex.feast.launcher.widget.GlideRoundTransform;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class WallpaperSelectActivity extends AppCompatActivity {

    ArrayList<ImageInfo> mImages;

    RecyclerView mRecyclerView;

    WallpaperManager wallpaperManager;

    WallpaperAdapter mWallpaperAdapter;

    /**
     * URI of the wallpaper in use, parsed from the stored string; it is only ever compared by
     * toString() against each item's URI.
     */
    Uri mCurrenturi;

    RequestOptions options;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallpaper_select);

        Toolbar toolbar = (Toolbar)findViewById(R.id.toolbar);
        TextView title_tool = (TextView)findViewById(R.id.title_toolbar);
        title_tool.setText(R.string.select_image);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Calling finish() inside onCreate makes Android skip onStart and onResume, and the return
        // skips the setup below. Together they keep onResume from calling the adapter while it is
        // null.
        mImages = getIntent().getParcelableArrayListExtra("images");
        if(mImages == null || mImages.size() == 0){
            finish();
            ToastUtil.makeText(getApplicationContext(),"没有壁纸哦",Toast.LENGTH_SHORT).show();
            return;
        }
        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerview);

        // Corner radius comes from the dp_1_5 dimension; the same placeholder is shown while
        // loading and when a load fails.
        GlideRoundTransform glideRoundTransform = new GlideRoundTransform(this,
                getResources().getDimensionPixelSize(R.dimen.dp_1_5));
        options = RequestOptions.bitmapTransform(glideRoundTransform);
        options.placeholder(R.drawable.img_bizhi_kong);
        options.error(R.drawable.img_bizhi_kong);
        GridLayoutManager mgr = new GridLayoutManager(this,2);
        mRecyclerView.setLayoutManager(mgr);
        // Spacing between the grid cells comes from the dp_5 dimension.
        mRecyclerView.addItemDecoration(new RecycleViewDivider(this, getResources().getDimensionPixelSize(R.dimen.dp_5)));
        mWallpaperAdapter = new WallpaperAdapter(mImages);
        mRecyclerView.setAdapter(mWallpaperAdapter);
        // Read here and again in onResume. In onBindViewHolder, each item's URI is matched against
        // it by string form.
        mCurrenturi = Uri.parse(SPUtils.getStringForwallpaper(getApplicationContext(), "current_wallpaper",""));

    }

    @Override
    protected void onResume() {
        super.onResume();
        mCurrenturi = Uri.parse(SPUtils.getStringForwallpaper(getApplicationContext(), "current_wallpaper",""));
        // notifyDataSetChanged rebinds every item, so the "正在使用" label moves to whichever URI is
        // now stored.
        mWallpaperAdapter.notifyDataSetChanged();
    }


    /**
     * recycleview分割线
     */

    public class RecycleViewDivider extends RecyclerView.ItemDecoration {


        private int mDividerHeight = 1;
        /**
         * Applies the same inset on all four sides of every item, so neighbouring items end up
         * twice the value apart and the outer ones sit once the value from the grid edge. For
         * example, a value of 5 px gives 10 px between items and 5 px at the edges.
         */
        public RecycleViewDivider(Context context,int dividerHeight) {

            mDividerHeight = dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            outRect.left = mDividerHeight;
            outRect.right = mDividerHeight;
            outRect.bottom = mDividerHeight;
            outRect.top = mDividerHeight;
        }

    }

    class WallpaperAdapter extends RecyclerView.Adapter<WallpaperViewHolder>
    {
        ArrayList<ImageInfo> groupMap;

        public WallpaperAdapter(ArrayList<ImageInfo> mGroupMap) {
            groupMap = mGroupMap;
        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, final int position) {
            Log.i("MyLog","imagepath = " + groupMap.get(position));
            Uri uri = groupMap.get(position).mImageUri;
            if(uri.toString().equals(mCurrenturi.toString())) {
                holder.mTitle.setText("正在使用");
                holder.mTitle.setVisibility(View.VISIBLE);
            } else {
                holder.mTitle.setText("图片");
                holder.mTitle.setVisibility(View.INVISIBLE);
            }
                // Glide loads the file path mImagePath, while the current-wallpaper match and the
                // crop intent both use mImageUri.
                Glide.with(getApplicationContext()).load(groupMap.get(position).mImagePath)
                        .apply(options)
                        .into(holder.mImage);


            // position is captured when the item is bound; the list is not modified anywhere in
            // this activity, so it still points at the same item when tapped.
            holder.mParent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WallpaperSelectActivity.this, WallpaperCropActivity.class);
                    intent.setData(groupMap.get(position).mImageUri);
                    startActivity(intent);
                }
            });
        }

        @Override
        public int getItemCount() {
            Log.i("MyLog","size group = " + groupMap.size());
            return groupMap.size();
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(WallpaperSelectActivity.this).inflate(R.layout.item_wallpaper,null);
            WallpaperViewHolder wallpaperViewHolder = new WallpaperViewHolder(v);

            return wallpaperViewHolder;
        }
    }

    /**
     * Holds the three views of one grid cell, found once here so that binding does not search for
     * them again.
     */
    class WallpaperViewHolder extends RecyclerView.ViewHolder
    {
        public View mParent;
        public TextView mTitle;
        public ImageView mImage;

        public WallpaperViewHolder(View item)
        {
            super(item);
            mParent = item;
            mTitle = (TextView)item.findViewById(R.id.item_file_name);
            mImage = (ImageView)item.findViewById(R.id.item_file);
        }
    }
}
