/*
 * Shows a course's lesson catalog as a header with the lesson count, one row per lesson, and an
 * optional loading footer, and asks for more lessons when the user scrolls near the end. Position
 * 0 is the header, positions 1 to n map to catalog index position-1, and n+1 is the footer while
 * isShowFooter is true. The scroll listener sets isLoading after calling loadMoreData. The caller
 * then appends with addDatas, notifies, and calls setLoaded to allow the next request.
 * setShowFooter(false) removes the footer row and stops further requests.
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

import com.example.finfs.xycz.Entity.CatalogsEntity;
import com.example.finfs.xycz.Entity.DataEntity;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;

import java.util.List;

public class CousrseCatalogsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Must be set through setData before the adapter is measured, because the item count and view
     * types read its catalog list.
     */
    private DataEntity mValues;
    private OnClickListener mOnitemClickListener;
    /**
     * These are the view types returned by getItemViewType. Any type other than HEAD_VIEW or
     * CONTENT_VIEW inflates the footer.
     */
    private final int HEAD_VIEW = 0;
    private final int CONTENT_VIEW = 1;
    private final int FOORTER_VIEW = 2;
    /**
     * Stays true from the moment a load is requested until setLoaded, which blocks repeated
     * requests while scrolling continues.
     */
    private boolean isLoading;
    private boolean isShowFooter = true;
    /**
     * How close to the end, in rows, the last visible position may come before a load starts.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItemPosition;
    private int totalItemCount;
    private LoadMoreDataListener mMoreDataListener;
    private final RecyclerView mRecyclerView;

    public void setData(DataEntity data) {
        this.mValues = data;
    }

    public void addDatas(List<CatalogsEntity> catalog){
        // Appends in place to the list inside the current DataEntity and does not notify. setData
        // must have been called first, and the caller must notify the RecyclerView.
        this.mValues.getCatalog().addAll(catalog);
    }

    public DataEntity getData(){
        return mValues;
    }

    public CousrseCatalogsAdapter(Context _context, final RecyclerView recyclerView) {
        mRecyclerView = recyclerView;
        // The load-more listener is attached only when the layout manager is a
        // LinearLayoutManager. With any other layout manager, loadMoreData is never triggered.
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    totalItemCount = linearLayoutManager.getItemCount();
                    lastVisibleItemPosition = linearLayoutManager.findLastVisibleItemPosition();
                    // Example: with 10 lessons and the footer, totalItemCount is 12. Once the last
                    // visible position reaches 10, 12 <= 10 + 2 holds and a load is requested.
                    if (isShowFooter&&!isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                        if(mMoreDataListener != null){
                            mMoreDataListener.loadMoreData();
                        }
                        // isLoading is set even when no listener is registered, so nothing is
                        // requested again until setLoaded is called.
                        isLoading = true;
                    }
                }
            });
        }
    }

    public void setOnMoreDataLoadListener(LoadMoreDataListener onMoreDataLoadListener){
        mMoreDataListener = onMoreDataLoadListener;
    }

    public void setOnItemClickListener(OnClickListener onItemClickListener){
        mOnitemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        if(viewType == HEAD_VIEW){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogs_head, parent, false);
            holder = new HeadViewHolder(view);
        }else if(viewType == CONTENT_VIEW){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.catalogs_item, parent, false);
            holder = new StaggerViewHolder(view);
        }else{
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.loadmore_recycle_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if(holder instanceof StaggerViewHolder){
            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.ll_content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // position-1 turns the adapter position into the catalog index by skipping the
                    // header row.
                    mOnitemClickListener.onClick(position-1,"",staggerViewHolder.ll_content);
                }
            });
            // Shows the adapter position itself, which yields 1-based lesson numbers because the
            // header occupies position 0.
            staggerViewHolder.tv_order.setText(position+"");
            staggerViewHolder.tv_time.setText("时长"+mValues.getCatalog().get(position-1).getTime_long()+"分钟");
            staggerViewHolder.tv_title.setText(mValues.getCatalog().get(position-1).getName());
            // Both branches set all three views because a recycled holder keeps the selected state
            // of the item it showed before.
            if(mValues.getCatalog().get(position-1).getSelect()){
                staggerViewHolder.tv_order.setSelected(true);
                staggerViewHolder.tv_time.setSelected(true);
                staggerViewHolder.tv_title.setSelected(true);
            }else{
                staggerViewHolder.tv_order.setSelected(false);
                staggerViewHolder.tv_time.setSelected(false);
                staggerViewHolder.tv_title.setSelected(false);
            }
            // Only the exact string "1" makes tv_istrial visible. Any other value hides it with
            // GONE.
            if(mValues.getCatalog().get(position-1).getIstrial().equals("1")){
                staggerViewHolder.tv_istrial.setVisibility(View.VISIBLE);
            }else{
                staggerViewHolder.tv_istrial.setVisibility(View.GONE);
            }
        }else if(holder instanceof HeadViewHolder){
            HeadViewHolder headViewHolder = (HeadViewHolder)holder;
            // The header shows the DataEntity's count field, not the size of the loaded catalog
            // list.
            headViewHolder.tv_toteltime.setText("共"+mValues.getCount()+"节课");
        }
    }

    public  void  setShowFooter(boolean ifShow){
        // Changes the item count by one, so the adapter must be notified for the footer row to
        // appear or vanish.
        isShowFooter = ifShow;
    }

    /**
     * Must be called after each load finishes, or the scroll listener stays blocked and
     * loadMoreData is never called again.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 lessons: position 0 is HEAD_VIEW, positions 1 to 3 are CONTENT_VIEW, and
        // position 4 is FOORTER_VIEW.
        return position==0?HEAD_VIEW:(position>0&&position<mValues.getCatalog().size()+1)?CONTENT_VIEW:FOORTER_VIEW;
    }

    @Override
    public int getItemCount() {
        // With 3 lessons this gives 5 rows with the footer and 4 without, matching the positions
        // from getItemViewType.
        return isShowFooter?mValues.getCatalog().size()+2:mValues.getCatalog().size()+1;
    }

    public class StaggerViewHolder extends RecyclerView.ViewHolder {
        public LinearLayout ll_content;
        public TextView tv_order,tv_title,tv_time,tv_istrial;
        public StaggerViewHolder(View view) {
            super(view);
            tv_order = view.findViewById(R.id.tv_order);
            tv_title = view.findViewById(R.id.tv_title);
            tv_time = view.findViewById(R.id.tv_time);
            tv_istrial = view.findViewById(R.id.tv_istrial);
            ll_content = view.findViewById(R.id.ll_content);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_toteltime;
        public HeadViewHolder(View view) {
            super(view);
            tv_toteltime = view.findViewById(R.id.tv_toteltime);
        }
    }

    public class FooterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The footer layout is shown as inflated. onBindViewHolder binds nothing to it.
         */
        public FooterViewHolder(View view) {
            super(view);
        }
    }
}
