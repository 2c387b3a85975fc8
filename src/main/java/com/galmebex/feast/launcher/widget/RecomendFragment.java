/*
 * Shows recommended wallpapers as a two-column grid of rounded thumbnails loaded by URL, with each
 * cell's title hidden. onCreateView prepares the RecyclerView, item spacing and Glide options.
 * setData later attaches a fresh adapter, but only if the view already exists. Tapping a thumbnail
 * opens WallpaperCropActivity with that item's URL in the "wallpaperurl" extra.
 */
package com.galmebex.feast.launcher.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmebex.feast.launcher.R;
import com.galmebex.feast.launcher.WallpaperCropActivity;
import com.galmebex.feast.launcher.network.bean.WallPaperInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;

public class RecomendFragment extends Fragment {
    RecyclerView mRecyclerView;
    WallpaperAdapter mWallpaperAdapter;
    RequestOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        mRecyclerView.addItemDecoration(new RecycleViewDivider(getContext(), getResources().getDimensionPixelSize(R.dimen.dp_5)));
        RoundedCorners roundedCorners = new RoundedCorners(getResources().getDimensionPixelSize(R.dimen.dp_4));
        options = RequestOptions.bitmapTransform(roundedCorners);
        return view;
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Builds a new layout manager and adapter on each call, so repeated calls replace the list
     * rather than append to it. Calls made before onCreateView are dropped.
     */
    public void setData(ArrayList<WallPaperInfo.WallPaperItem> datas) {
        if (mRecyclerView != null) {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(manager);
            mWallpaperAdapter = new WallpaperAdapter(datas);
            mRecyclerView.setAdapter(mWallpaperAdapter);
        }
    }

    class WallpaperAdapter extends RecyclerView.Adapter<WallpaperViewHolder> {

        /**
         * Holds the caller's list by reference, so later changes to it appear only after the
         * adapter is notified or replaced.
         */
        ArrayList<WallPaperInfo.WallPaperItem> datas;

        public WallpaperAdapter(ArrayList<WallPaperInfo.WallPaperItem> datas) {
            this.datas = datas;

        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, final int position) {
            // The shared item layout contains a title view this grid does not use. INVISIBLE hides
            // it but keeps its space in the cell.
            holder.mTitle.setVisibility(View.INVISIBLE);
            Glide.with(getActivity().getApplicationContext())
                    .load(datas.get(position).url)
                    .apply(options).into(holder.mImage);

            holder.mParent.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    // The position is the one captured when the row was bound; the URL is read
                    // from the list at click time.
                    Intent intent = new Intent(getActivity(), WallpaperCropActivity.class);
                    intent.putExtra("wallpaperurl",datas.get(position).url);
                    startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            // One cell per item; an empty list shows an empty grid.
            return datas.size();
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_wallpaper_file, null);
            return new WallpaperViewHolder(view);
        }
    }

    class WallpaperViewHolder extends RecyclerView.ViewHolder {
        public TextView mTitle;
        public ImageView mImage;
        public View mParent;

        public WallpaperViewHolder(View item) {
            super(item);
            mParent = item;
            mTitle = (TextView) item.findViewById(R.id.item_file_name);
            mImage = (ImageView) item.findViewById(R.id.item_file);
        }

    }


    public class RecycleViewDivider extends RecyclerView.ItemDecoration {

        private int mDividerHeight = 1;

        public RecycleViewDivider(Context context, int dividerHeight) {
            mDividerHeight = dividerHeight;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);
            // Every side gets the full inset, so gaps between cells are double the edge margin.
            outRect.left =  mDividerHeight;
            outRect.right = mDividerHeight;
            outRect.bottom = mDividerHeight;
            outRect.top = mDividerHeight;
        }
    }

}
