/*
 * Shows a course list searched by name, reloading page 1 each time the search text changes or the
 * user pulls to refresh, and appending the next page when the adapter asks for more. initDatas is
 * the single loader: LOAD_DATA_TYPE_REFRESH replaces the rows and LOAD_DATA_TYPE_MORE appends
 * them, and the shared page counter is reset to 1 in getHashMap for any load that isn't an append
 * and advanced after each successful response. The adapter is created on the first successful response; until then the empty-state
 * view and refresh spinner are handled directly. Tapping an item opens course details, or a web
 * page when the item carries a URL.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.example.finfs.xycz.Adapter.MyCollectAdapter;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.LogUtil;
import com.example.finfs.xycz.View.MyEditView;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 功能描述：搜索课程列表
 */
public class SearchActivity extends BaseBackActivity implements View.OnClickListener,TextWatcher{
    private RecyclerView recyclerview;
    private MyCollectAdapter mycollectAdapter;
    /**
     * Page to send next: after the first page loads it is 2, so load-more asks for page 2, then 3;
     * any refresh sets it back to 1.
     */
    private int page;

    private MyEditView meEditview;
    /**
     * Current search text; it starts empty, so the first load sends an empty name, and
     * afterTextChanged updates it before reloading.
     */
    private String text="";
    private SwipeRefreshLayout refresh_layout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initViews();
        // The first load uses LOAD_DATA_TYPE_REFRESH, the replace path, so it asks for page 1.
        initDatas(Constant.LOAD_DATA_TYPE_REFRESH);

    }

    private void initDatas(final int loadDataTypeRefresh) {
        RequestManager.cancelAll(this);
        //课程列表
        RequestManager.excutePostRequest(loadDataTypeRefresh, "https://api.courses.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                LogUtil.i(result);
                final HomePageVideoListEntityWrapper thunbEntityWrapper = new Gson().fromJson(result, HomePageVideoListEntityWrapper.class);
                // On a refresh the old rows are cleared before the state is checked, so a refused
                // refresh leaves an empty list and shows the no-data view.
                if (mycollectAdapter != null && loadDataTypeRefresh == Constant.LOAD_DATA_TYPE_REFRESH) {
                    mycollectAdapter.getData().clear();
                }
                if (thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                    page++;
                    if (mycollectAdapter == null) {
                        initAdapter(thunbEntityWrapper.getData());
                    } else {
                        if (loadDataTypeRefresh == Constant.LOAD_DATA_TYPE_MORE) {
                            mycollectAdapter.addDatas(thunbEntityWrapper.getData());
                        } else {
                            mycollectAdapter.setData(thunbEntityWrapper.getData());
                        }
                    }
                    // A full page of 7 rows, matching the pageSize sent, means more may
                    // follow, so the load-more footer is shown; a shorter page ends paging.
                    mycollectAdapter.setShowFooter(thunbEntityWrapper.getData().size() == 7);
                    if (mycollectAdapter.getData().size() > 0) {
                        findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                    }
                } else {
                    // With no adapter yet there is nothing to reset, so the method returns early
                    // after showing the no-data view and stopping the spinner.
                    if (mycollectAdapter == null) {
                        findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        refresh_layout.setRefreshing(false);
                        return;
                    }
                    if (mycollectAdapter.getData().size() > 0) {
                        findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                    } else {
                        findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                    }
                    // A refused response hides the footer, so load-more is no longer offered.
                    mycollectAdapter.setShowFooter(false);
                }
                // Every path that reaches here runs these three calls, including the first page
                // just handed to initAdapter.
                mycollectAdapter.setLoaded();
                mycollectAdapter.notifyDataSetChanged();
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // A network failure only stops the spinner; the rows and the page counter stay as
                // they were.
                refresh_layout.setRefreshing(false);
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class", "Index");
                jsonObject.put("method", "Search");
                jsonObject.put("name", text);
                jsonObject.put("pageSize", "7");
                // The counter is reset while the body is built, for every load other than an
                // append; an append sends the value already advanced by the previous success.
                if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                    page = 1;
                }
                jsonObject.put("page", page);
                return jsonObject;
            }
        });
    }

    private void initViews() {
        refresh_layout= findViewById(R.id.refresh_layout);
        refresh_layout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_light);
        refresh_layout.measure(0,0);
        refresh_layout.setRefreshing(true);
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                //下拉刷新
                initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
            }
        });
        recyclerview = findViewById(R.id.rcl_classify);
        recyclerview.setHasFixedSize(false);
        // 创建一个线性布局管理器
        LinearLayoutManager llm1 = new LinearLayoutManager(this);
        // 设置布局管理器
        recyclerview.setLayoutManager(llm1);
        recyclerview.setHasFixedSize(true);
        findViewById(R.id.tv_cancel).setOnClickListener(this);
        meEditview= findViewById(R.id.et_seartcoent);
        meEditview.addTextChangedListener(this);
    }

    private void initAdapter(List<HomePageVideoListEntity> data) {
        // 创建Adapter,并指定数据集，初始化课程列表
        mycollectAdapter = new MyCollectAdapter(this, recyclerview, "intent_mycourse",findViewById(R.id.tv_nodata));
        mycollectAdapter.setData(data);
        mycollectAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                //加载更多
                initDatas(Constant.LOAD_DATA_TYPE_MORE);
            }
        });

        mycollectAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int position, String tag, View view) {
                // An item whose URL is null or empty is a course and opens CourseDetailActivity
                // with the whole entity passed as Serializable; any other item opens AboutActivity
                // with that URL.
                if (mycollectAdapter.getData().get(position).getUrl() == null || mycollectAdapter.getData().get(position).getUrl().equals("")) {
                    //跳转线上课课详情
                    Intent intent = new Intent(SearchActivity.this, CourseDetailActivity.class);
                    intent.putExtra("intent_course", mycollectAdapter.getData().get(position));
                    startActivity(intent);
                } else {
                    //跳转关于我们界面
                    Intent intent1 = new Intent(SearchActivity.this, AboutActivity.class);
                    intent1.putExtra("intent_about_url", mycollectAdapter.getData().get(position).getUrl());
                    startActivity(intent1);
                }
            }
        });
        // 设置adpter
        recyclerview.setAdapter(mycollectAdapter);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_cancel:
                finish();
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit replaces the search text and reloads from page 1 with the spinner showing;
        // with no delay, each keystroke sends its own request.
        text=s.toString();
        refresh_layout.measure(0,0);
        refresh_layout.setRefreshing(true);
        initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only after a first successful load, hence the null check before
        // cancel.
        if(mycollectAdapter!=null){
            mycollectAdapter.cancel();
        }
        super.onDestroy();
    }
}
