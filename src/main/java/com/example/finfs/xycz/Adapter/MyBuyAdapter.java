/*
 * Lists BuyEntity names in a RecyclerView, with a load-more footer after the last item that is
 * shown by default. A scroll listener registered in the constructor calls the LoadMoreDataListener
 * when the footer is shown and the last visible row is within two of the end, then holds isLoading
 * until setLoaded is called. Item clicks go to the OnClickListener with the adapter position,
 * which is also the data index because there is no header.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.BuyEntity;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;

import java.util.List;

public class MyBuyAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Null until setData is called, and getItemCount and getItemViewType dereference it, so
     * setData must come before the adapter is attached.
     */
    private List<BuyEntity> mValues;

    private final int CONTENT_VIEW = 1;

    private final int FOORTER_VIEW = 2;

    private OnClickListener mOnitemClickListener;

    private int totalItemCount;
    private int lastVisibleItemPosition;
    /**
     * True by default, so the footer row is counted and load-more is active until
     * setShowFooter(false) is called.
     */
    private boolean isShowFooter = true;
    // The minimum amount of items to have below your current scroll position
    private int visibleThreshold = 2;
    private boolean isLoading;

    // 加载更多回调接口
    private LoadMoreDataListener mMoreDataListener;

    private final RecyclerView mRecyclerView;

    /**
     * The scroll listener is added only when the RecyclerView already has a LinearLayoutManager or
     * a subclass of it; otherwise no load-more request is ever made.
     */
    public MyBuyAdapter(Context context,RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    if (!isShowFooter)
                        return;
                    // Example: with 21 rows (20 items plus the footer) and the last visible
                    // position at 19, 21 <= 19 + 2 holds, so one request fires.
                    if (!isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                        if (mMoreDataListener != null) {
                            mMoreDataListener.loadMoreData();
                        }
                        // Set even without a listener, which blocks further requests until
                        // setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }
    }

    public void setData(List<BuyEntity> data){
        this.mValues = data;
    }

    /**
     * Appends to the same list object that was passed to setData, so setData must come first, and
     * the caller must notify the RecyclerView afterwards.
     */
    public void addDatas(List<BuyEntity> homes){
        mValues.addAll(homes);
    }

    public List<BuyEntity> getData(){
        return mValues;
    }

    public void setOnMoreDataLoadListener(LoadMoreDataListener onMoreDataLoadListener){
        this.mMoreDataListener = onMoreDataLoadListener;
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener) {
        mOnitemClickListener = onItemClickListener;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == CONTENT_VIEW) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.bug_item, parent, false);
            holder = new StaggerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).
                    inflate(R.layout.loadmore_recycle_footer, parent, false);
            holder = new FooterViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StaggerViewHolder) {
            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;

            staggerViewHolder.ll_item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is the data index because there is no header row.
                    mOnitemClickListener.onClick(position,"",staggerViewHolder.ll_item);
                }
            });

            staggerViewHolder.tv_bug.setText(mValues.get(position).getName());
        }
    }

    public void setShowFooter(boolean isShow){
        this.isShowFooter = isShow;
    }

    public void setLoaded() {
        isLoading = false;
    }

    /**
     * Example with 4 items: positions 0–3 are content and position 4 is the footer.
     */
    @Override
    public int getItemViewType(int position) {
        return position < mValues.size() ? CONTENT_VIEW : FOORTER_VIEW;
    }


    @Override
    public int getItemCount() {
        // The footer adds one row only while isShowFooter is true: 4 items give 5 rows or 4.
        return isShowFooter ? mValues.size() + 1 : mValues.size();
    }

    public class StaggerViewHolder extends RecyclerView.ViewHolder {

        public TextView tv_bug;

        public LinearLayout ll_item;

        public StaggerViewHolder(View itemView) {
            super(itemView);
            tv_bug = itemView.findViewById(R.id.tv_bug);

            ll_item = itemView.findViewById(R.id.ll_item);
        }
    }

    /**
     * 底部子项ViewHolder
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }
}
