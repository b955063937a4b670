/*
 * RecyclerView that wraps any adapter it is given in WrapperAdapter, which adds an optional tag
 * header at position 0 and a loading footer as the last row while more data is expected. A scroll
 * listener calls onLoadMore once the last row shows, and loadingMore stays set until the caller
 * reports the page through notifyMoreFinish. The flags are read each time the wrapper counts or
 * types rows, so changes take effect at the next notify.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.finfs.xycz.Adapter.SearchClassifyAdapter;
import com.example.finfs.xycz.Entity.CategoryEntity;
import com.example.finfs.xycz.R;

import java.util.List;

/**
 * 带标签头部和加载更多尾部的列表。内部适配器收到的位置包含头部，数量不含头尾。
 */
public class LoadMoreRecyclerView extends RecyclerView {
    /**
     * Negative values, kept apart from the inner adapter's own view types.
     */
    private static final int TYPE_HEADER = -1;
    private static final int TYPE_FOOTER = -2;
    private Adapter innerAdapter;
    private boolean autoLoadMore;
    private boolean headerEnable;
    private boolean hasMore;
    /**
     * Stops a second onLoadMore while a page is still loading.
     */
    private boolean loadingMore;
    private View headerView;
    private SearchClassifyAdapter headerAdapter;
    private LoadMoreListener loadMoreListener;

    public LoadMoreRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                LayoutManager manager = getLayoutManager();
                // Needs a LinearLayoutManager; the last visible position is compared with the
                // wrapper's count, so with 10 inner items, a header and a footer it fires when
                // position 11, the footer, shows.
                if (autoLoadMore && hasMore && !loadingMore && loadMoreListener != null && manager instanceof LinearLayoutManager
                        && ((LinearLayoutManager) manager).findLastVisibleItemPosition() == getAdapter().getItemCount() - 1) {
                    loadingMore = true;
                    loadMoreListener.onLoadMore();
                }
            }
        });
    }

    public interface LoadMoreListener {
        void onLoadMore();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // The given adapter becomes innerAdapter; getAdapter afterwards returns the wrapper.
        innerAdapter = adapter;
        super.setAdapter(new WrapperAdapter());
    }

    public void setAutoLoadMoreEnable(boolean autoLoadMore) {
        this.autoLoadMore = autoLoadMore;
    }

    public void setLoadMoreListener(LoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setHeaderEnable(boolean headerEnable) {
        this.headerEnable = headerEnable;
    }

    /**
     * 头部：一行分类标签
     */
    public void addHeaderView(int layoutId, Context context, com.example.finfs.xycz.Interface.OnClickListener onClickListener, List<CategoryEntity> catelist) {
        headerView = LayoutInflater.from(context).inflate(layoutId, this, false);
        RecyclerView tags = headerView.findViewById(R.id.rcl_classify);
        tags.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        headerAdapter = new SearchClassifyAdapter(catelist, context, onClickListener, false);
        tags.setAdapter(headerAdapter);
        // getAdapter is the wrapper, so setAdapter must be called before this.
        getAdapter().notifyDataSetChanged();
    }

    /**
     * 加载结束，hasMore为是否还有更多
     */
    public void notifyMoreFinish(boolean hasMore) {
        // Clears loadingMore so the next scroll to the end can load again; with false the footer
        // row goes away.
        this.hasMore = hasMore;
        loadingMore = false;
        getAdapter().notifyDataSetChanged();
    }

    private boolean hasHeader() {
        // A header needs both setHeaderEnable(true) and addHeaderView.
        return headerEnable && headerView != null;
    }

    private class WrapperAdapter extends Adapter<ViewHolder> {
        @Override
        public int getItemViewType(int position) {
            if (hasHeader() && position == 0) {
                return TYPE_HEADER;
            }
            // Same condition that adds the footer to getItemCount, so the last row is the footer
            // only while auto-load is on and more pages are expected.
            if (position == getItemCount() - 1 && autoLoadMore && hasMore) {
                return TYPE_FOOTER;
            }
            // The inner adapter gets the position as it stands, header included.
            return innerAdapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_HEADER) {
                // The one header view is reused, so it is taken off any earlier parent first; a
                // view can have only one parent.
                if (headerView.getParent() != null) {
                    ((ViewGroup) headerView.getParent()).removeView(headerView);
                }
                return new ViewHolder(headerView) {
                };
            }
            if (viewType == TYPE_FOOTER) {
                return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_recycle_footer, parent, false)) {
                };
            }
            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        @SuppressWarnings("unchecked")
        public void onBindViewHolder(ViewHolder holder, int position) {
            int type = getItemViewType(position);
            if (type == TYPE_HEADER) {
                // Binding the header only refreshes its tag list.
                headerAdapter.notifyDataSetChanged();
            } else if (type != TYPE_FOOTER) {
                innerAdapter.onBindViewHolder(holder, position);
            }
        }

        @Override
        public int getItemCount() {
            // Example: 10 inner items with header and footer give 12 rows, the header at 0, items
            // at 1 to 10 and the footer at 11.
            return innerAdapter.getItemCount() + (hasHeader() ? 1 : 0) + (autoLoadMore && hasMore ? 1 : 0);
        }
    }
}
