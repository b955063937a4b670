/*
 * Backs a RecyclerView of course comments: a header row with the total comment count, one row per
 * top-level comment with its replies added as TextViews, and an optional footer row. Because the
 * header takes adapter position 0, each comment row reads list index position - 1. Scrolling near
 * the end calls the load-more listener once, and further calls are blocked until setLoaded is
 * called. Long-pressing a comment or reply opens a copy dialog, and for the current user's own
 * entries it also offers delete. A delete sends a POST request and, on success, edits mValues and
 * refreshes. setData must be called before the adapter is used, since getItemCount reads mValues.
 */
package com.example.finfs.xycz.Adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.finfs.xycz.Entity.CommenListEntity;
import com.example.finfs.xycz.Entity.CommenListsEntity;
import com.example.finfs.xycz.Entity.UserEntity;
import com.example.finfs.xycz.Entity.messdocEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.MyApplication;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.CommonUtil;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.facebook.drawee.view.SimpleDraweeView;
import com.hyphenate.easeui.utils.EaseSmileUtils;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Three view types are used: HEAD_VIEW for position 0, CONTENT_VIEW for each comment, and
 * FOORTER_VIEW for the row after the last comment.
 */
public class CousrseCommentAdapter extends
        RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private LoadMoreDataListener mMoreDataListener;
    private OnClickListener mOnitemClickListener;
    private final int CONTENT_VIEW = 1;
    private final int FOORTER_VIEW = 2;
    /**
     * While true, getItemCount counts one extra footer row and the scroll listener may trigger
     * load-more; callers set it false when no further pages exist.
     */
    private boolean isShowFooter = true;
    /**
     * Set when load-more fires, so later scroll events do not fire it again until setLoaded clears
     * it.
     */
    private boolean isLoading;
    /**
     * How many rows from the end the last visible row may be before load-more fires.
     */
    private int visibleThreshold = 2;
    private int lastVisibleItemPosition;
    private int totalItemCount;
    /**
     * Holds the comment list and the total count as a string; every row binding, dialog and delete
     * indexes into its list.
     */
    private CommenListsEntity mValues;
    private final RecyclerView mRecyclerView;
    private Context context;
    private final int HEAD_VIEW = 0;

    /**
     * The layout manager must already be set on the RecyclerView; if it is not a
     * LinearLayoutManager, no scroll listener is added and load-more never fires.
     */
    public CousrseCommentAdapter(Context context, RecyclerView recyclerView) {
        this.mRecyclerView = recyclerView;
        this.context = context;
        if (mRecyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView
                    .getLayoutManager();
            mRecyclerView
                    .addOnScrollListener(new RecyclerView.OnScrollListener() {
                        @Override
                        public void onScrolled(RecyclerView recyclerView,
                                               int dx, int dy) {
                            super.onScrolled(recyclerView, dx, dy);
                            totalItemCount = linearLayoutManager.getItemCount();
                            lastVisibleItemPosition = linearLayoutManager
                                    .findLastVisibleItemPosition();
                            // Example: 12 comments plus header and footer give 14 items; once the
                            // last visible position reaches 12, 14 <= 12 + 2 holds and load-more
                            // fires.
                            if (isShowFooter && !isLoading && totalItemCount <= (lastVisibleItemPosition + visibleThreshold)) {
                                // 调用加载更多数据的回调
                                if (mMoreDataListener != null) {
                                    mMoreDataListener.loadMoreData();
                                }
                                // Set even when no listener is registered, so the trigger stays
                                // off until setLoaded is called.
                                isLoading = true;
                            }
                        }
                    });
        }
    }

    public void setData(CommenListsEntity data) {
        this.mValues = data;
    }

    /**
     * Appends to the list already given to setData and does not notify the adapter; the caller
     * must refresh the view.
     */
    public void addDatas(List<CommenListEntity> catalog) {
        mValues.getList().addAll(catalog);
    }

    public CommenListsEntity getData() {
        return mValues;
    }

    public void setOnMoreDataLoadListener(
            LoadMoreDataListener onMoreDataLoadListener) {
        this.mMoreDataListener = onMoreDataLoadListener;
    }

    public void setOnItemClickListener(
            OnClickListener onItemClickListener) {
        this.mOnitemClickListener = onItemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == HEAD_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.catalogs_head, parent, false);
            holder = new HeadViewHolder(view);
        } else if (viewType == CONTENT_VIEW) {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.cousrse_comment_item, parent, false);
            holder = new StaggerViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.loadmore_recycle_footer, parent, false);
            holder = new FooterViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder,
                                 final int position) {
        // Comment rows map adapter position p to list index p - 1 because of the header row.
        if (holder instanceof StaggerViewHolder) {
            final StaggerViewHolder staggerViewHolder = (StaggerViewHolder) holder;
            staggerViewHolder.tv_reply.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    UserEntity userEntity = MyApplication.getInstance().getCurrentUser();
                    // Tapping reply is forwarded only for other users' comments; the listener gets
                    // the comment index and an empty reply index string.
                    if(!userEntity.getId().equals((mValues.getList().get(position - 1).getUid())))
                        mOnitemClickListener.onClick(position - 1,"",null);
                }
            });
            staggerViewHolder.ll_view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    UserEntity userEntity = MyApplication.getInstance().getCurrentUser();
                    // Type 0 marks a top-level comment; the flag tells the dialog whether the
                    // current user wrote it.
                    showDialog(0,position - 1,userEntity.getId().equals((mValues.getList().get(position - 1).getUid())),0,false);
                    return true;
                }
            });
            staggerViewHolder.tv_name.setText(Tools.changeMobile(mValues.getList().get(position - 1).getNikename()));
            // The stored head image file name is appended to a fixed upload base path to build the
            // image URI.
            staggerViewHolder.sdv_headimg.setImageURI("http://www.sample-site.example/app/upload/headimg/"+
                    mValues.getList().get(position - 1).getHeadimg());
            String time = mValues.getList().get(position - 1)
                    .getCreatetime();
            // CommonUtil.isToday chooses between the getHMS and getYMD formats for the creation
            // time.
            staggerViewHolder.tv_time.setText(CommonUtil
                    .isToday(time) ? CommonUtil.getHMS(time) : CommonUtil.getYMD(time));
            // The comment text goes through EaseSmileUtils.getSmiledText, and the resulting
            // Spannable is set as a spannable buffer.
            Spannable span = EaseSmileUtils.getSmiledText(this.context, mValues.getList().get(position - 1).getContext());
            staggerViewHolder.tv_comment.setText(span, TextView.BufferType.SPANNABLE);
            if (mValues.getList().get(position - 1).getMessdoc() != null && mValues.getList().get(position - 1).getMessdoc().size() > 0) {
                staggerViewHolder.rcv_reply.setVisibility(View.VISIBLE);
                // Holders are recycled, so reply views left from an earlier binding are removed
                // first; otherwise replies from another comment would pile up in this row.
                if (staggerViewHolder.rcv_reply.getChildCount() > 0)
                    staggerViewHolder.rcv_reply.removeAllViews();
                for (int i = 0; i < mValues.getList().get(position - 1).getMessdoc().size(); i++) {
                    messdocEntity entity = mValues.getList().get(position - 1).getMessdoc().get(i);
                    TextView textView = new TextView(context);
                    // The tag records the reply's index within this comment's reply list.
                    textView.setTag(i);
                    textView.setBackgroundResource(R.drawable.comment_itembag);
                    textView.setPadding(5,5,5,0);
                    Spannable spancontext = EaseSmileUtils.getSmiledText(this.context,
                            Tools.changeMobile(entity.getUname()) + " 回复 " + Tools.changeMobile(entity.getTouname())+"："+entity.getContext());
                    textView.setText(spancontext, TextView.BufferType.SPANNABLE);
                    // The loop index is copied into a final local so the click handlers below can
                    // capture it.
                    final int t = i;
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            UserEntity userEntity = MyApplication.getInstance().getCurrentUser();
                            // Tapping another user's reply forwards the comment index plus the
                            // reply index as a string, e.g. reply 2 of comment 0 gives (0, "2").
                            if(!(userEntity.getId().equals(mValues.getList().get(position - 1).getMessdoc().get(t).getUid())))
                                mOnitemClickListener.onClick(position - 1,t+"",null);
                        }
                    });
                    textView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            UserEntity entity = MyApplication.getInstance().getCurrentUser();
                            // For type 1 the dialog uses only the last flag (whether the reply is
                            // the current user's) to decide if delete is offered.
                            showDialog(1,position - 1,entity.getId().equals(mValues.getList().get(position - 1)
                                    .getUid()),t,entity.getId().equals(mValues.getList().get(position - 1).getMessdoc().get(t).getUid()));
                            return true;
                        }
                    });
                    staggerViewHolder.rcv_reply.addView(textView);
                }
            }else {
                // Rows with no replies hide the reply container, so a recycled row shows no stale
                // replies.
                staggerViewHolder.rcv_reply.setVisibility(View.GONE);
            }
        } else if (holder instanceof HeadViewHolder) {
            HeadViewHolder headViewHolder = (HeadViewHolder) holder;
            // The header shows the server-supplied count string, which delectComment decrements
            // after a delete.
            headViewHolder.tv_toteltime.setText("评论(" + mValues.getCount() + ")");
        }
    }

    // type 0: main comment, type 1: reply at index pos of the main comment
    private void showDialog(final int type, final int mainPos, final boolean mainIsOneself, final int pos, final boolean isOneself) {
        // Two menu items are built only when the targeted entry belongs to the current user;
        // otherwise only the copy item is shown.
        String[] sring;
        if (type == 0 && mainIsOneself || type == 1 && isOneself) {
            sring = new String[]{"复制评论", "删除评论"};
        } else {
            sring = new String[]{"复制评论"};
        }
        new AlertDialog.Builder(context)
                .setItems(sring, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // which == 1 can only happen when the two-item menu was shown, so it means
                        // delete; index 0 copies the comment or reply text. Example: type 1,
                        // someone else's reply, tap item 0, and that reply's text is copied.
                        if ((type == 0 && mainIsOneself || type == 1 && isOneself) && which == 1) {
                            delectComment(type, mainPos, pos);
                        } else if (type == 0) {
                            CommonUtil.copyLabel(context, mValues.getList().get(mainPos).getContext());
                        } else {
                            CommonUtil.copyLabel(context, mValues.getList().get(mainPos).getMessdoc().get(pos).getContext());
                        }
                    }
                })
                .show();
    }

    private void delectComment(final int type, final int mainpos, final int pos) {
        // The request body comes from getHashMap below, and the local list is changed only in
        // onsuccess.
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_INIT, "http://www.sample-site.example/app/frontend/web/index.php", context, false, new OnBackRequest() {
            @Override
            public void onsuccess(String json) {
                try {
                    JSONObject jsonObjdect = new JSONObject(json);
                    // The local list changes only when the server reports success; a failed delete
                    // leaves rows untouched.
                    if (jsonObjdect.getString("state").equals(Constant.REQUEST_SUCCESS)) {
                        if (type == 0) {
                            mValues.getList().remove(mainpos);
                        } else {
                            mValues.getList().get(mainpos).getMessdoc().remove(pos);
                        }
                        // The count is stored as a string, so it is parsed, reduced by one and
                        // written back before the full refresh.
                        int commentSum = Integer.parseInt(mValues.getCount());
                        mValues.setCount(commentSum - 1 + "");
                        notifyDataSetChanged();
                    }
                    // The server's codemsg is shown whether or not the delete succeeded.
                    Toast.makeText(context, jsonObjdect.getString("codemsg"), Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {

            }

            @Override
            public JSONObject getHashMap(JSONObject map) throws JSONException {
                map.put("class", "Courses");
                map.put("method", "Commentdel");
                // The id sent is the top-level comment's id for type 0, or the reply's id for type
                // 1; type goes along as "0" or "1".
                map.put("id", type == 0 ? mValues.getList().get(mainpos).getId() : mValues.getList().get(mainpos).getMessdoc().get(pos).getId());
                map.put("type", "" + type);
                return map;
            }
        });
    }

    /**
     * Changes the item count (footer row on or off) without notifying; a refresh is needed for it
     * to take effect.
     */
    public void setShowFooter(boolean isShow) {
        this.isShowFooter = isShow;
    }

    /**
     * Re-arms the load-more trigger; call it after each load-more finishes.
     */
    public void setLoaded() {
        isLoading = false;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with 3 comments and the footer shown: position 0 is the header, 1 to 3 are
        // comments, and 4 is the footer.
        return position == 0 ? HEAD_VIEW :
                position > 0 && position < mValues.getList().size() + 1 ? CONTENT_VIEW : FOORTER_VIEW;
    }

    @Override
    public int getItemCount() {
        // Size is the comment count plus the header, plus one more when the footer is shown.
        return isShowFooter ? mValues.getList().size() + 2 : mValues.getList().size() + 1;
    }

    /**
     * Holds one comment row; rcv_reply is a LinearLayout to which onBindViewHolder adds one
     * TextView per reply.
     */
    public class StaggerViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_name, tv_comment, tv_time, tv_reply;
        public LinearLayout rcv_reply,ll_view;
        public SimpleDraweeView sdv_headimg;

        public StaggerViewHolder(View itemView) {
            super(itemView);
            tv_name = itemView.findViewById(R.id.tv_name);
            sdv_headimg = itemView.findViewById(R.id.sdv_headimg);
            tv_time = itemView.findViewById(R.id.tv_time);
            tv_comment = itemView.findViewById(R.id.tv_comment);
            tv_reply = itemView.findViewById(R.id.tv_reply);
            rcv_reply = itemView.findViewById(R.id.rcv_reply);
            ll_view = itemView.findViewById(R.id.ll_view);
        }
    }

    public class HeadViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_toteltime;

        public HeadViewHolder(View itemView) {
            super(itemView);
            tv_toteltime = itemView.findViewById(R.id.tv_toteltime);
        }
    }

    /**
     * The footer row has no data to bind; its inflated layout is shown as is.
     */
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public FooterViewHolder(View itemView) {
            super(itemView);
        }
    }

}
