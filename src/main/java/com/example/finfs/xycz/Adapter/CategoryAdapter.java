/*
 * Shows a list of categories as rows, each with a name and a Fresco-loaded thumbnail, and reports
 * a tapped row to the OnClickListener given at construction. onCreateViewHolder inflates
 * category_item into a SearchClassifyViewHolder, and onBindViewHolder fills it from the
 * CategoryEntity at the same position.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CategoryEntity;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.List;

public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Held by reference, so the caller's later changes appear only after it notifies the adapter.
     * It must be non-null because getItemCount reads its size.
     */
    private List<CategoryEntity> categoryEntities;
    private Context context;
    private OnClickListener onClickListener;

    public CategoryAdapter(Context context,List<CategoryEntity> data,OnClickListener mOnItemClickListener){
        this.context = context;
        this.categoryEntities = data;
        onClickListener = mOnItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.category_item, parent, false);
        return new SearchClassifyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SearchClassifyViewHolder searchClassifyViewHolder = (SearchClassifyViewHolder) holder;
        searchClassifyViewHolder.mContentView.setText(categoryEntities.get(position).getText());
        // Fresco's aspect ratio is width over height, so a 360 px wide image is drawn 200 px high.
        searchClassifyViewHolder.simpledraweeview01.setAspectRatio(1.8f);
        // The entity's thumb value is appended to a fixed upload base URL to form the image
        // address.
        searchClassifyViewHolder.simpledraweeview01.setImageURI("http://www.course-media.example/upload/" + categoryEntities.get(position).getThumb());

        // position is captured when the row is bound, and it is passed to the listener with an
        // empty string and the image view.
        searchClassifyViewHolder.rl_content
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickListener.onClick(position,"",searchClassifyViewHolder.simpledraweeview01);
                    }
                });
    }

    @Override
    public long getItemId(int position) {
        // Ids equal positions, so an item's id changes when rows are inserted or removed before
        // it.
        return position;
    }

    @Override
    public int getItemCount() {
        return categoryEntities.size();
    }

    public  class SearchClassifyViewHolder extends RecyclerView.ViewHolder{
        public TextView mContentView;
        public RelativeLayout rl_content;
        public SimpleDraweeView simpledraweeview01;

        public SearchClassifyViewHolder(View view) {
            super(view);
            mContentView = view.findViewById(R.id.tv_name);
            simpledraweeview01 = view.findViewById(R.id.simpledraweeview01);
            rl_content = view.findViewById(R.id.rl_content);
        }
    }
}
