/*
 * Shows a paged, pull-to-refresh list of video entries fetched by a POST request, and the server
 * method it asks for depends on the INTENT_ACTIVITY_TYPE extra. onCreate wires the views and
 * issues the first load. Swipe-refresh and the adapter's load-more callback both call initDatas
 * again, each with a different load type. The page field is shared by two places: the request
 * builder resets it to 1 for any request that is not a load-more, and the success handler advances
 * it after each successful response. The adapter is created on the first successful response and
 * reused after that.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.finfs.xycz.Adapter.MyCollectAdapter;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.HomePageVideoListEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.LoadMoreDataListener;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.View.MySwipeRefreshLayout;
import com.google.gson.Gson;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MyCollectActivity extends BaseBackActivity implements View.OnClickListener {
    private RecyclerView loadMoreRecyclerview1;
    private MyCollectAdapter mycollectAdapter;
    /**
     * The next page number to ask for. getHashMap resets it to 1 for first loads and refreshes,
     * and each successful response increments it. For example, the first load sends 1 and leaves
     * 2, then a load-more sends 2 and leaves 3.
     */
    private int page = 1;
    /**
     * The page size sent to the server. It is also the threshold below which a response is taken
     * to be the last page.
     */
    private int pageSum = 10;
    private MySwipeRefreshLayout swipeRefreshLayout;
    private String activityType;//用户判断是哪一个界面

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_collect);
        initViews();
        setLiener();
        // The first request runs after initViews because its callbacks use swipeRefreshLayout and
        // activityType, and both are set there.
        initDatas(Constant.LOAD_DATA_TYPE_INIT);
    }

    private void setLiener() {
        findViewById(R.id.ll_title_left).setOnClickListener(this);
    }

    private void initViews() {
        // Read once here. getHashMap compares it with "intent_mycollect", and the adapter receives
        // it as well.
        activityType = getIntent().getStringExtra("INTENT_ACTIVITY_TYPE");
        ((ImageView) findViewById(R.id.iv_title_left)).setImageResource(R.mipmap.fh_01);
        ((TextView) findViewById(R.id.tv_title_center)).setText(R.string.app_name);

        loadMoreRecyclerview1 = findViewById(R.id.loadMoreRecyclerview1);

        loadMoreRecyclerview1.setHasFixedSize(true);
        loadMoreRecyclerview1.setLayoutManager(new LinearLayoutManager(this));
        swipeRefreshLayout = findViewById(R.id.refresh_layout);
        swipeRefreshLayout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_light);
        // Sets the refresh spinner's end position to 24dp from the top, converted to pixels for
        // the screen's density.
        swipeRefreshLayout.setProgressViewOffset(false, 0, (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources()
                        .getDisplayMetrics()));
        swipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        // A refresh asks for page 1 again and, if it succeeds, replaces the
                        // adapter's list.
                        initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
                    }
                });
    }

    // 0 = first load, 1 = load more, 2 = swipe to refresh
    private void initDatas(final int loadDataTypeRefresh) {
        RequestManager.excutePostRequest(loadDataTypeRefresh, "http://www.server.example/app/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                // The whole response is parsed into the wrapper, but only its state and its data
                // list are read below.
                HomePageVideoListEntityWrapper thunbEntityWrapper = new Gson().fromJson(result, HomePageVideoListEntityWrapper.class);
                if (thunbEntityWrapper.getState().equals(Constant.REQUEST_SUCCESS)) {
                    // page advances only when the server reports success, so a load-more that
                    // fails asks for the same page next time.
                    page++;
                    if (mycollectAdapter == null) {
                        // On the first successful response the adapter is built with this data and
                        // attached. The clear-or-append branch therefore applies only to later
                        // responses.
                        initAdapter(thunbEntityWrapper.getData());
                    } else {
                        // A first load or a swipe refresh replaces the list, while a load-more
                        // (LOAD_DATA_TYPE_MORE) appends to what is already shown.
                        if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                            mycollectAdapter.getData().clear();
                        }
                        mycollectAdapter.addDatas(thunbEntityWrapper.getData());
                        findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                        mycollectAdapter.setShowFooter(true);
                    }
                } else {
                    // With no adapter yet there is nothing to page through, so the empty-view text
                    // is shown, the spinner stopped, and the method returns before the footer and
                    // the loaded flag are touched.
                    if (mycollectAdapter == null) {
                        findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        swipeRefreshLayout.setRefreshing(false);
                        return;
                    } else {
                        mycollectAdapter.setShowFooter(false);
                    }
                }
                // A short page means there is nothing more to fetch. With pageSum at 10, a
                // response of 6 items hides the footer, while exactly 10 items leaves it shown so
                // the next load-more asks for the following page.
                if (thunbEntityWrapper.getData().size() < pageSum) {
                    mycollectAdapter.setShowFooter(false);
                }
                mycollectAdapter.setLoaded();
                mycollectAdapter.notifyDataSetChanged();
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onExceptionfalse(Exception e) {
                // A transport failure only stops the spinner; page and the list stay as they were.
                swipeRefreshLayout.setRefreshing(false);
            }

            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                if (activityType.equals("intent_mycollect")) {
                    jsonObject.put("method", "Mycollect");
                } else {
                    jsonObject.put("method", "Myclass");
                }
                jsonObject.put("class", "Myclass");
                jsonObject.put("pageSize", pageSum + "");
                if (loadDataTypeRefresh != Constant.LOAD_DATA_TYPE_MORE) {
                    // The reset happens here rather than in the success handler, so a first load
                    // or a refresh always asks for page 1, however far earlier loads advanced
                    // page.
                    page = 1;
                }
                jsonObject.put("page", page);
                return jsonObject;
            }
        });

    }

    private void initAdapter(final List<HomePageVideoListEntity> data) {
        // The adapter receives the RecyclerView, the activity type and the empty-view so it can
        // work with them itself.
        mycollectAdapter = new MyCollectAdapter(this, loadMoreRecyclerview1, activityType, findViewById(R.id.tv_nodata));
        mycollectAdapter.setData(data);
        mycollectAdapter.setOnMoreDataLoadListener(new LoadMoreDataListener() {
            @Override
            public void loadMoreData() {
                // The adapter calls this to fetch the next page, and the response is appended to
                // the list.
                initDatas(Constant.LOAD_DATA_TYPE_MORE);
            }
        });
        mycollectAdapter.setOnItemClickListener(new OnClickListener() {
            @Override
            public void onClick(int id, String name, View view) {
                Intent intent = new Intent(MyCollectActivity.this, CourseDetailActivity.class);
                // The clicked position indexes the adapter's current list, so after a refresh it
                // refers to the refreshed data.
                intent.putExtra("intent_course", mycollectAdapter.getData().get(id));
                startActivity(intent);
            }
        });
        loadMoreRecyclerview1.setAdapter(mycollectAdapter);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.ll_title_left:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The adapter exists only after a first successful response, which is why it is checked
        // for null before cancel.
        if (mycollectAdapter != null) {
            mycollectAdapter.cancel();
        }
        super.onDestroy();
    }
}
