/*
 * Shows local wallpaper images as a two-column grid of albums, with one cell per group key showing
 * the group name and a rounded thumbnail of that group's first image. onCreateView inflates the
 * list and builds the shared rounded-corner Glide options. setData must come after it, because it
 * attaches a new layout manager and WallpaperAdapter only when the RecyclerView exists. Tapping a
 * cell sends that group's whole image list to WallpaperSelectActivity under the "images" extra.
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
import com.galmebex.feast.launcher.ui.WallpaperSelectActivity;
import com.galmebex.feast.launcher.ui.bean.ImageInfo;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class LocalImageFragment extends Fragment {
    RecyclerView mRecyclerView;
    WallpaperAdapter mWallpaperAdapter;
    /**
     * Rounded-corner transform built once in onCreateView and reused by every thumbnail load; it
     * is null until then.
     */
    RequestOptions options;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,@Nullable ViewGroup container,@Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.recyclerview, container, false);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recyclerview);
        // Every item gets the same inset on all four sides, so neighbouring cells end up spaced by
        // twice that value.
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
     * Replaces any earlier adapter with one built from the given map. Before onCreateView the
     * RecyclerView field is still null and the data is ignored, so the call has to be repeated
     * once the view exists.
     */
    public void setData(HashMap<String, ArrayList<ImageInfo>> mGruopMap) {
        if (mRecyclerView != null) {
            GridLayoutManager manager = new GridLayoutManager(getContext(), 2);
            mRecyclerView.setLayoutManager(manager);
            mWallpaperAdapter = new WallpaperAdapter(mGruopMap);
            mRecyclerView.setAdapter(mWallpaperAdapter);
        }
    }

    class WallpaperAdapter extends RecyclerView.Adapter<WallpaperViewHolder> {

        HashMap<String, ArrayList<ImageInfo>> groupMap;
        /**
         * Group keys, in the order the map's key set returned them at construction. Adapter
         * positions index into this list, so a HashMap gives no fixed album order.
         */
        List<String> titles = new ArrayList<>();

        public WallpaperAdapter(HashMap<String, ArrayList<ImageInfo>> mGroupMap) {
            groupMap = mGroupMap;
            for (String title : groupMap.keySet()) {
                titles.add(title);
            }
        }

        @Override
        public void onBindViewHolder(WallpaperViewHolder holder, final int position) {
            // The thumbnail is the first image of the group, so every group in the map must hold
            // at least one entry or get(0) throws.
            holder.mTitle.setText(titles.get(position));
            Glide.with(getActivity().getApplicationContext())
                    .load(groupMap.get(titles.get(position)).get(0).mImagePath)
                    .apply(options).into(holder.mImage);
            // The listener keeps the position from bind time. The list it sends is looked up from
            // the map at click time, so it reflects the map's current contents for that key.
            holder.mParent.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(getActivity(), WallpaperSelectActivity.class);
                    intent.putParcelableArrayListExtra("images", groupMap.get(titles.get(position)));
                    getActivity().startActivity(intent);
                }
            });

        }

        @Override
        public int getItemCount() {
            return titles.size();
        }

        @Override
        public WallpaperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with a null parent, so the inflater does not apply the layout params of the
            // item layout's root.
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
            // The same value goes on every side. For example, with 10px, two adjacent cells are
            // 20px apart and the grid has a 10px outer border.
            outRect.left =  mDividerHeight;
            outRect.right = mDividerHeight;
            outRect.bottom = mDividerHeight;
            outRect.top = mDividerHeight;
        }
    }

}
