/*
 * A bottom dialog that lists catalog entries with check-style selection and passes the chosen
 * entries to a listener. The constructor builds the view, wires up item clicks, the select-all box
 * and the confirm button, sizes the window and shows the dialog itself. When type is not 1, it
 * also requests the download list for the given lid and reads the current download records, which
 * the adapter uses to mark entries already found there. The selection is kept in
 * selectCatalogsEntity and matched against the full list CatalogsEntity by id, not by object
 * identity.
 */
package com.example.finfs.xycz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.finfs.xycz.Download.library.DownloadInfo;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Entity.CatalogsEntity;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.Interface.OnCheckItemListeners;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.Tools.Constant;
import com.example.finfs.xycz.View.Toast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ClassHourseDialog extends Dialog {
    /**
     * Entries the user has chosen; any entry whose getId equals one in this list counts as
     * selected.
     */
    public List<CatalogsEntity> selectCatalogsEntity = new ArrayList<CatalogsEntity>();
    /**
     * Every entry shown in the list; the adapter reads this list directly, so any change needs
     * notifyDataSetChanged.
     */
    public List<CatalogsEntity> CatalogsEntity = new ArrayList<CatalogsEntity>();
    /**
     * Called when the confirm button is tapped; set it with setOnclickListener before that
     * happens.
     */
    OnCheckItemListeners<CatalogsEntity> onclickListener;
    private Context context;

    public ClassHourseDialog(Context context) {
        super(context);
    }

    private TextView tv_checknumber;
    private ListView listview;
    private DialogListViewAdapter dialogAdapter;
    private List<DownloadInfo> infors;
    private CheckBox checkbox;
    /**
     * A value of 1 gives the plain list mode; any other value turns on the download list request
     * and the per-row download marker.
     */
    private int type;

    public ClassHourseDialog(final Context context, int theme, final int type, String dialogHeight, String lid) {
        super(context, theme);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        this.context = context;
        View view = getLayoutInflater().inflate(R.layout.dialog_class_list, null);
        checkbox = view.findViewById(R.id.checkbox);
        tv_checknumber = view.findViewById(R.id.tv_checknumber);
        listview = view.findViewById(R.id.listview);
        dialogAdapter = new DialogListViewAdapter();
        listview.setAdapter(dialogAdapter);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent,
                                    View view, int position, long id) {
                // Toggles the tapped entry. With 5 entries, selecting the fifth makes the two
                // sizes equal, so the select-all box switches to its selected state and changes
                // its label.
                removeOrAdd(CatalogsEntity.get(position));
                tv_checknumber.setText("已选" + selectCatalogsEntity.size() + "个");
                if (selectCatalogsEntity.size() == CatalogsEntity.size()) {
                    checkbox.setSelected(true);
                    checkbox.setText("取消选择");
                } else {
                    checkbox.setSelected(false);
                    checkbox.setText("全选");
                }
                dialogAdapter.notifyDataSetChanged();
            }
        });
        view.findViewById(R.id.tv_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // The dialog is dismissed first, and then the listener receives the live selection
                // list together with the type passed to the constructor.
                onclickListener.onItemClick(selectCatalogsEntity, type);
            }
        });
        // The box keeps its own state through setSelected rather than through its checked state,
        // and each tap either clears the selection or copies every entry into it.
        checkbox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkbox.isSelected()) {
                    checkbox.setText("全选");
                    selectCatalogsEntity.clear();
                    checkbox.setSelected(false);
                } else {
                    checkbox.setText("取消选择");
                    selectCatalogsEntity.clear();
                    // Clearing before addAll keeps each entry in the list once, even if some were
                    // already selected.
                    selectCatalogsEntity.addAll(CatalogsEntity);
                    checkbox.setSelected(true);
                }
                tv_checknumber.setText("已选" + selectCatalogsEntity.size() + "个");
                dialogAdapter.notifyDataSetChanged();
            }
        });
        this.type = type;
        if (type != 1) {
            view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
            ((TextView) view.findViewById(R.id.tv_nodata)).setText("加载中...");
            ((TextView) view.findViewById(R.id.tv_title)).setText("下载列表");
            ((TextView) view.findViewById(R.id.tv_ok)).setText("确认下载");
            // The result arrives later in a callback, so the list starts empty behind the loading
            // text; infors is read now so the adapter can show the download markers.
            getDownloadList(lid, view);
            infors = DownloadManager.get(context).getAllInfo();
        }
        view.findViewById(R.id.iv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        setContentView(view);
        getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        // The window spans the full display width, and dialogHeight is a pixel count given as a
        // string; a non-numeric value throws NumberFormatException.
        lp.width = wm.getDefaultDisplay().getWidth();
        lp.height = Integer.parseInt(dialogHeight);
        getWindow().setAttributes(lp);
        // The dialog shows itself, so callers only need to construct it and set the listener.
        show();
    }

    public void setOnclickListener(OnCheckItemListeners<CatalogsEntity> onclickListener) {
        this.onclickListener = onclickListener;
    }

    class DialogListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return CatalogsEntity.size();
        }

        @Override
        public Object getItem(int position) {
            return CatalogsEntity.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewholder;
            if (convertView == null) {
                viewholder = new ViewHolder();
                convertView = View.inflate(context,
                        R.layout.list_item_classhourse_dialog, null);
                viewholder = new ViewHolder();
                viewholder.checkbox = convertView.findViewById(R.id.checkbox);
                viewholder.bt_isexit = convertView.findViewById(R.id.bt_isexit);
                convertView.setTag(viewholder);
            }
            // The tag is read on both paths, so a recycled convertView and a newly inflated one
            // are handled the same way.
            viewholder = (ViewHolder) convertView.getTag();
            CatalogsEntity catalgosEntity = CatalogsEntity.get(position);
            viewholder.checkbox.setText(catalgosEntity.getName());
            // Selection is shown through the view's selected state, found by matching ids in
            // isSelect.
            viewholder.checkbox.setSelected(isSelect(catalgosEntity));
            if (type != 1)
                viewholder.bt_isexit.setVisibility(isDownloading(catalgosEntity) == -1 ? View.GONE : View.VISIBLE);
            return convertView;
        }

        class ViewHolder {
            TextView checkbox;

            ImageView bt_isexit;
        }
    }

    /**
     * Returns the index of the first record whose id, converted to a string, equals the entry's
     * id, or -1 when no record matches.
     */
    private int isDownloading(CatalogsEntity catalgosEntity) {
        for (int i = 0; i < infors.size(); i++) {
            if (catalgosEntity.getId().equals(infors.get(i).id + "")) {
                return i;
            }
        }
        return -1;
    }

    public void getDownloadList(final String lid, final View view) {
        RequestManager.excutePostRequest(Constant.LOAD_DATA_TYPE_REFRESH, "http://www.course-host.example/app/frontend/web/index.php", context, false, new OnBackRequest() {
            @Override
            public void onsuccess(String result) {
                JSONObject jsonObject = null;
                JSONArray jsonArray = null;
                try {
                    jsonObject = new JSONObject(result);
                    // On success, each element of data is parsed with Gson and appended; entries
                    // already in the list are kept, because the list is not cleared.
                    if (jsonObject.getString("state").equals(Constant.REQUEST_SUCCESS)) {
                        jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            CatalogsEntity cata = new Gson().fromJson(jsonArray.getString(i), CatalogsEntity.class);
                            CatalogsEntity.add(cata);
                        }
                    } else {
                        // Otherwise the server's codemsg is shown through the shared platform
                        // toast helper.
                        Toast.makeText(context, jsonObject.getString("codemsg"), Toast.LENGTH_SHORT).show();
                    }
                    // If the list is empty after either branch, the loading text is replaced with
                    // a notice that everything is already downloaded; otherwise the placeholder is
                    // hidden and the list is refreshed.
                    if (CatalogsEntity.size() == 0) {
                        view.findViewById(R.id.tv_nodata).setVisibility(View.VISIBLE);
                        ((TextView) view.findViewById(R.id.tv_nodata)).setText("该课程你已经全部下载");
                    } else {
                        view.findViewById(R.id.tv_nodata).setVisibility(View.GONE);
                        dialogAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    // A parse error is only logged, which leaves the loading text in place.
                    e.printStackTrace();
                }
            }

            @Override
            public void onExceptionfalse(Exception e) {
                ((TextView) view.findViewById(R.id.tv_nodata)).setText("网络异常");
            }

            @Override
            public JSONObject getHashMap(JSONObject paramsObj) throws JSONException {
                // The class, the method and the lid passed to the constructor are added to the
                // JSON parameters that the request manager supplies.
                paramsObj.put("class", "Courses");
                paramsObj.put("method", "Downlist");
                paramsObj.put("lid", lid);
                return paramsObj;
            }
        });
    }

    /**
     * Scans the selection in a line, comparing ids, and returns a Boolean that is unboxed when it
     * is passed to setSelected.
     */
    private Boolean isSelect(CatalogsEntity catalgosEntity) {
        for (int i = 0; i < selectCatalogsEntity.size(); i++) {
            if (catalgosEntity.getId().equals(selectCatalogsEntity.get(i).getId())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes the first selected entry with the same id, or appends the entry when no id matches,
     * so a single tap toggles it.
     */
    private void removeOrAdd(CatalogsEntity catalgosEntity) {
        for (int i = 0; i < selectCatalogsEntity.size(); i++) {
            if (catalgosEntity.getId().equals(selectCatalogsEntity.get(i).getId())) {
                selectCatalogsEntity.remove(i);
                return;
            }
        }
        selectCatalogsEntity.add(catalgosEntity);
    }

}
