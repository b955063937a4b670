/*
 * Shows the courses of one category as a paged list with pull-to-refresh, auto load-more and a
 * header row of tags. The starting category arrives in the intent, and initDatas posts a request
 * for it. The shared pager counter decides which page is asked for: init and refresh reset it to 1
 * while the body is built, and every successful response advances it. Tapping a tag swaps the
 * current category and reloads, while tapping a course opens its web page or its detail screen.
 * The activity also registers with ObserverManager and runs an UploadDataTask over the course list
 * and adapter on each notification, unregistering and cancelling in onDestroy.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.TypedValue;
import android.view.View;

import com.example.finfs.xycz.Adapter.CourserListAdapter;
import com.example.finfs.xycz.Entity.CategoryEntity;
import com.example.finfs.xycz.Entity.CategoryListENtityWrapper;
import com.example.finfs.xycz.Entity.CategoryListEntitys;
import com.example.finfs.xycz.Entity.HomePageVideoListEntity;
import com.example.finfs.xycz.Entity.ObserverParmterEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.ObserverListener;
import com.example.finfs.xycz.Interface.ObserverManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Task.UploadDataTask;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.LogUtil;
import com.example.finfs.xycz.View.LoadMoreRecyclerView;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CourseListActivity extends BaseBackActivity implements View.OnClickListener, OnClickListener, ObserverListener {

    private SwipeRefreshLayout refresh_layout;
    /**
     * Shared with CourserListAdapter and UploadDataTask; kept as one instance and changed in
     * place.
     */
    private List<HomePageVideoListEntity> courses = new ArrayList<>();
    private LoadMoreRecyclerView loadMoreRecyclerview1;
    /**
     * Category whose courses are loaded; replaced when a header tag is tapped, and its id is sent
     * as pid.
     */
    private CategoryEntity categoryEntity;
    private CourserListAdapter adapterCourser;
    private UploadDataTask uploadDataTask;
    /**
     * Tags shown in the header; filled from the first successful response and not changed after
     * that.
     */
    private List<CategoryEntity> catelist = new ArrayList<>();
    /**
     * Position of the last tapped tag; starts at -1, so the first tap on any tag reloads.
     */
    public int clickItemPosition = -1;
    /**
     * Page to request next; after each success it is one past the page just loaded.
     */
    private int pager = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_course_list);
        initViews();
        // initViews must run first, since this uses the views it looks up and the category it
        // reads.
        initSetting();
        setListener();
        initDatas(Constant.LOAD_DATA_TYPE_INIT);

    }

    private void initSetting() {
        refresh_layout.setColorSchemeResources(R.color.theme_color, R.color.theme_color_light);
        refresh_layout.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        //监听刷新
        refresh_layout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
            }
        });
        //设置适配器
        adapterCourser = new CourserListAdapter(courses, this, this);
        loadMoreRecyclerview1.setHasFixedSize(false);
        loadMoreRecyclerview1.setLayoutManager(new LinearLayoutManager(this));
        loadMoreRecyclerview1.setAdapter(adapterCourser);
        loadMoreRecyclerview1.setAutoLoadMoreEnable(true);//自动加载更多
        loadMoreRecyclerview1.setLoadMoreListener(new LoadMoreRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                initDatas(Constant.LOAD_DATA_TYPE_MORE);
            }
        });

        //添加Header
        loadMoreRecyclerview1.setHeaderEnable(true);//Header开启
        loadMoreRecyclerview1.addHeaderView(R.layout.course_list_title_list, this, this, catelist);

        // Paired with the remove in onDestroy.
        ObserverManager.getInstance().add(this);

    }

    private void initDatas(final int loadType) {

        RequestManager.excutePostRequest(loadType, "http://www.app-server.example/api/frontend/web/index.php", this, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                LogUtil.i(result);
                // Advanced before the state check, so the counter moves even when the server
                // reports failure.
                pager++;
                // Init and refresh replace the list; only load-more appends.
                if (loadType != Constant.LOAD_DATA_TYPE_MORE) {
                    courses.clear();
                }
                CategoryListENtityWrapper categoryList = new Gson().fromJson(result, CategoryListENtityWrapper.class);
                if (categoryList.getState().equals(Constant.REQUEST_SUCCESS)) {
                    CategoryListEntitys categorylistentity = categoryList.getData();
                    courses.addAll(categorylistentity.getCourses());
                    //标签
                    if (catelist.size() == 0) {
                        catelist.addAll(categorylistentity.getCatelist());
                    }

                    // Coursespages is parsed as a total item count; a non-numeric value makes
                    // parseInt throw here.
                    if (isLastPager(Integer.parseInt(categoryList.getData().getCoursespages()))) {
                        loadMoreRecyclerview1.notifyMoreFinish(false);
                    } else {
                        loadMoreRecyclerview1.notifyMoreFinish(true);
                    }
                } else {
                    // A failed state turns load-more off.
                    loadMoreRecyclerview1.notifyMoreFinish(false);
                }

                // An empty list after any load shows the no-data text instead.
                if (courses.size() == 0) {
                    findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                } else {
                    findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                }
                refresh_layout.setRefreshing(false);
            }

            @Override
            public void onExceptionfalse(Exception ex) {
                // On a request error the spinner stops and load-more is left on, as in the
                // more-pages branch.
                refresh_layout.setRefreshing(false);
                loadMoreRecyclerview1.notifyMoreFinish(true);
            }

            @Override
            public JSONObject getHashMap(JSONObject json) throws JSONException {
                json.put("class", "Index");
                json.put("method", "Categorylist");
                // The page size of 10 here must match the 10 used in isLastPager.
                json.put("pageSize", "10");
                if (loadType != Constant.LOAD_DATA_TYPE_MORE) {
                    // The reset happens while the body is built, so init and refresh always ask
                    // for page 1.
                    pager = 1;
                }
                json.put("page", pager + "");
                json.put("pid", categoryEntity.getId());
                return json;
            }
        });
    }

    /**
     * 判断是否是最后一页
     *
     * @param totelItem 总条数
     */
    private boolean isLastPager(int totelItem) {
        // Ceiling of total / 10; for example 25 items give 2 + 1 = 3 pages, and 20 items give 2.
        int totelPager = totelItem / 10 + (totelItem % 10 == 0 ? 0 : 1);
        // pager already points past the page just received, so pager - 1 is that page. With 25
        // items, after page 2 pager is 3 and 3 <= 2 keeps paging on; after page 3 pager is 4 and 3
        // <= 3 ends it.
        if (totelPager <= pager - 1) {
            return true;
        }
        return false;
    }


    private void setListener() {
        findViewById(R.id.ll_title_left).setOnClickListener(this);
        findViewById(R.id.ll_title_right).setOnClickListener(this);
    }

    private void initViews() {
        // Put by CategoryActivity under intent_category; read here before the title or any request
        // uses it.
        categoryEntity = (CategoryEntity) getIntent().getSerializableExtra("intent_category");
        setTitle(R.mipmap.fh_01, categoryEntity.getText());
        loadMoreRecyclerview1 = findViewById(R.id.loadMoreRecyclerview1);
        refresh_layout = findViewById(R.id.refresh_layout);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:

                break;
        }
    }

    /**
     * 列表点击监听
     *
     * @param entityType “”：标签点击 其他：课程点击
     */
    @Override
    public void onClick(int position, String entityType, View onclickView) {
        // An empty entityType marks a header tag tap; anything else is a course tap indexed into
        // courses.
        if (entityType.equals("")) {
            if (clickItemPosition != position) {
                clickItemPosition = position;
                categoryEntity = catelist.get(clickItemPosition);
                // Load-more is switched off until the new category's first page answers.
                loadMoreRecyclerview1.notifyMoreFinish(false);
                refresh_layout.measure(0, 0);
                refresh_layout.setRefreshing(true);
                initDatas(Constant.LOAD_DATA_TYPE_REFRESH);
            }

        } else {
            // A non-empty url opens AboutActivity; otherwise the course itself is passed to the
            // detail screen.
            if (courses.get(position).getUrl() != null && !courses.get(position).getUrl().equals("")) {
                Intent intent = new Intent(this, AboutActivity.class);
                intent.putExtra("intent_about_url", courses.get(position).getUrl());
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, CourseDetailActivity.class);
                intent.putExtra("intent_course", courses.get(position));
                startActivity(intent);
            }
        }
    }

    @Override
    public void observerUpData(ObserverParmterEntity observerParmterEntity) {
        // A new task is made per notification, and only the latest one is kept for cancelling in
        // onDestroy.
        uploadDataTask = new UploadDataTask(observerParmterEntity, courses, loadMoreRecyclerview1.getAdapter());
        uploadDataTask.execute();
    }

    @Override
    protected void onDestroy() {
        // Unregisters before teardown so notifications stop reaching this activity.
        ObserverManager.getInstance().remove(this);
        if (uploadDataTask != null) {
            uploadDataTask.cancel(true);
        }
        super.onDestroy();
    }
}
