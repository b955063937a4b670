/*
 * Shows categories in a two-column staggered grid and opens a screen for the one tapped.
 * onCreateView builds the adapter over the shared category_activitys list. Then, based on
 * Tools.getFiteData for the cache file name, it either requests the list from the server or parses
 * the stored text with Gson, shows it and refreshes it. A successful response replaces the list,
 * notifies the adapter and rewrites the cache, so the next start can show that data at once.
 * onClick reads the same list to choose between a course list, a course detail and a URL page.
 */
package com.example.finfs.xycz.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.example.finfs.xycz.Activity.AboutActivity;
import com.example.finfs.xycz.Activity.CourseDetailActivity;
import com.example.finfs.xycz.Activity.CourseListActivity;
import com.example.finfs.xycz.Adapter.CategoryAdapter;
import com.example.finfs.xycz.Entity.CategoryEntity;
import com.example.finfs.xycz.Entity.CategoryEntityWrapper;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnClickListener;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.Tools.LogUtil;
import com.example.finfs.xycz.Tools.Tools;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CategoryFragment extends Fragment implements OnClickListener {
    private View view;
    private RecyclerView recyclerview;
    /**
     * Passed to CategoryAdapter in initViews. The code only changes it in place with clear and
     * addAll, each time followed by notifyDataSetChanged.
     */
    private List<CategoryEntity> category_activitys = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private  int mColumnCount = 2;
    /**
     * Name of the cache file: checked with Tools.getFiteData and read with Tools.getFile on start,
     * and written by Tools.saveFile after each successful request.
     */
    private String  filenName="category_name";
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_category, null);
        // initViews must run before either branch, because both use categoryAdapter and the cached
        // branch notifies it at once.
        initViews();
        if(Tools.getFiteData(getActivity(), filenName)==0){
            initData(Constant.LOAD_DATA_TYPE_INIT);
        }else {
            // The cached text is the raw body of an earlier successful response, saved in
            // onsuccess, so it parses with the same wrapper class.
            CategoryEntityWrapper categoryWrappter =new Gson().fromJson(Tools.getFile(getActivity(), filenName), CategoryEntityWrapper.class);
            category_activitys.addAll(categoryWrappter.getData());
            categoryAdapter.notifyDataSetChanged();
            // This refresh uses LOAD_DATA_TYPE_REFRESH, while the uncached path above uses
            // LOAD_DATA_TYPE_INIT.
            initData(Constant.LOAD_DATA_TYPE_REFRESH);
        }
        return view;

    }
    private void initData(final int loadtype) {
        RequestManager.excutePostRequest(loadtype,"http://www.courses.example/app/frontend/web/index.php", getActivity(), false, new OnBackRequest() {
            @Override
            public void onsuccess(String s) {
                LogUtil.i(s);
                // The list is cleared only on a successful state, so a failed response keeps the
                // categories shown from the cache.
                CategoryEntityWrapper categoryWrappter = new Gson().fromJson(s, CategoryEntityWrapper.class);
                if (categoryWrappter.getState().equals(Constant.REQUEST_SUCCESS)) {
                    category_activitys.clear();
                    category_activitys.addAll(categoryWrappter.getData());
                    categoryAdapter.notifyDataSetChanged();
                    // Runs only in the success branch, after the list is updated, so an error
                    // response is not written to the cache.
                    Tools.saveFile(getActivity(),s,filenName);
                } else {
                    Toast.makeText(getActivity(),categoryWrappter.getCodemsg(),Toast.LENGTH_SHORT).show();
                }

            }
            @Override
            public void onExceptionfalse(Exception e) {}
            @Override
            public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
                jsonObject.put("class", "Index");
                jsonObject.put("method", "Category");
                return jsonObject;
            }

        });
    }

    private void initViews() {
        recyclerview=view.findViewById(R.id.loadMoreRecyclerview1);
        recyclerview.setHasFixedSize(true);
        recyclerview.setLayoutManager(new StaggeredGridLayoutManager(mColumnCount, StaggeredGridLayoutManager.VERTICAL));
        categoryAdapter = new CategoryAdapter(getActivity(), category_activitys,this);
        recyclerview.setAdapter(categoryAdapter);

    }
    @Override
    public void onClick(int position, String string, View view) {
        CategoryEntity categoryEntity=category_activitys.get(position);
        // Three cases, chosen by the nested HomePageVideoListEntity. With none, CourseListActivity
        // opens with the whole category. With a null or empty URL, CourseDetailActivity opens with
        // that entity. With a URL, AboutActivity opens with only the URL string.
        if (categoryEntity.getHomePageVideoListEntity()==null){
            //跳转到列表界面
            Intent intent=new Intent(getActivity(),CourseListActivity.class);
            // This putExtra call compiles only because CategoryEntity matches a Serializable or
            // Parcelable overload.
            intent.putExtra("intent_category",categoryEntity);
            startActivity(intent);
        }else if (categoryEntity.getHomePageVideoListEntity().getUrl()==null ||
                categoryEntity.getHomePageVideoListEntity().getUrl().equals("")){
            //跳转到课程详情
            Intent intent = new Intent(getActivity(), CourseDetailActivity.class);
            intent.putExtra("intent_course",categoryEntity.getHomePageVideoListEntity());
            startActivity(intent);
        }else{
            Intent intent=new Intent(getActivity(),AboutActivity.class);
            intent.putExtra("intent_about_url",categoryEntity.getHomePageVideoListEntity().getUrl());
            startActivity(intent);
        }
    }
}
