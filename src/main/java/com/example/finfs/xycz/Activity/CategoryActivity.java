/*
 * Shows the category list in a two-column staggered grid and routes a tapped item to one of three
 * screens. onCreate builds the views and the adapter over the shared list category_activitys. It
 * then either requests the list from the server, or, when a cached copy exists, shows that copy at
 * once and requests a refresh behind it. Each successful response replaces the list contents,
 * notifies the adapter and overwrites the cache, so the next launch starts from the latest server
 * data. Taps reach onClick(int, ...) through the adapter, which looks the item up by position in
 * the same list.
 */
package com.example.finfs.xycz.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.View;

import com.example.finfs.xycz.Adapter.CategoryAdapter;
import com.example.finfs.xycz.Entity.CategoryEntity;
import com.example.finfs.xycz.Entity.CategoryEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryActivity extends BaseBackActivity implements View.OnClickListener,OnClickListener {


    /**
     * Backing list handed to CategoryAdapter in initViews; it is only changed in place with addAll
     * and clear, so the adapter keeps seeing the same instance.
     */
    private List<CategoryEntity> category_activitys=new ArrayList<>();
    private RecyclerView recyclerview;
    private CategoryAdapter categoryAdapter;
    private int mColumnCount=2;
    /**
     * Cache key shared by the read in onCreate and the write after a successful request.
     */
    private String filenName="category_name";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);
        initViews();
        setListener();
        //检查本地缓存
        if (Tools.getFiteData(this,filenName)==0){
            initData(Constant.LOAD_DATA_TYPE_INIT);
        }else{
            //从缓存中解析
            String json=Tools.getFile(this,filenName);
            // The cached text is a raw response saved after an earlier success, so it parses with
            // the same wrapper class and its state is not checked again here.
            CategoryEntityWrapper categoryWrappter =new Gson().fromJson(json,CategoryEntityWrapper.class);
            category_activitys.addAll(categoryWrappter.getData());
            categoryAdapter.notifyDataSetChanged();
            // The cached list is already on screen; this refresh replaces it when the server
            // answers.
            initData(Constant.LOAD_DATA_TYPE_REFRESH);
        }

    }

    /**
     * loadType is passed through to RequestManager; the request body is filled in getHashMap from
     * the JSON object it supplies.
     */
    private void initData(final int loadType) {
        RequestManager.excutePostRequest(loadType, "http://www.app-server.example/api/frontend/web/index.php",this,false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                CategoryEntityWrapper categoryWrappter =new Gson().fromJson(result,CategoryEntityWrapper.class);
                if (categoryWrappter.getState().equals(Constant.REQUEST_SUCCESS)){
                    //返回成功
                    category_activitys.clear();
                    category_activitys.addAll(categoryWrappter.getData());
                    categoryAdapter.notifyDataSetChanged();
                    //保存到本地缓存
                    Tools.saveFile(CategoryActivity.this,result,filenName);
                }else{
                    //返回失败
                    Toast.makeText(CategoryActivity.this,categoryWrappter.getCodemsg(),Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onExceptionfalse(Exception ex) {

            }

            @Override
            public JSONObject getHashMap(JSONObject json) throws JSONException {
                // class and method together select the server action, here the category listing.
                json.put("class","Index");
                json.put("method","Category");
                return json;
            }
        });
    }

    private void setListener() {
        findViewById(R.id.ll_title_left).setOnClickListener(this);
        findViewById(R.id.ll_title_right).setOnClickListener(this);
    }

    private void initViews() {
        setTitle(R.mipmap.fh_01, R.string.category_activity);
        recyclerview= findViewById(R.id.loadMoreRecyclerview1);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL));
        categoryAdapter=new CategoryAdapter(this,category_activitys,this);
        recyclerview.setAdapter(categoryAdapter);

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_title_left:
                finish();
                break;
            case R.id.ll_title_right:
                break;
        }
    }

    @Override
    public void onClick(int position, String entityType, View onclickView) {
        CategoryEntity categoryEntity=category_activitys.get(position);
        // Items without a video entity are plain categories and open CourseListActivity, which
        // reads this entity back from intent_category.
        if (categoryEntity.getHomePageVideoListEntity()==null){
            //跳转到列表界面
            Intent intent=new Intent(this,CourseListActivity.class);
            intent.putExtra("intent_category",categoryEntity);
            startActivity(intent);
        }else{
            // A null or empty url means a normal course, opened in the detail screen; any other
            // url is opened in AboutActivity.
            if (categoryEntity.getHomePageVideoListEntity().getUrl()==null ||
                    categoryEntity.getHomePageVideoListEntity().getUrl().equals("")){
                //跳转到课程详情
                Intent intent=new Intent(CategoryActivity.this,CourseDetailActivity.class);
                intent.putExtra("intent_course",categoryEntity.getHomePageVideoListEntity());
                startActivity(intent);
            }else{
                //跳转关于我们
                Intent intent=new Intent(CategoryActivity.this,AboutActivity.class);
                intent.putExtra("intent_about_url",categoryEntity.getHomePageVideoListEntity().getUrl());
                startActivity(intent);
            }
        }
    }
}
