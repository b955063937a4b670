/*
 * Tab listing finished downloads. When the host activity turns on edit mode, rows get checkboxes
 * and a delete button removes the ticked records. It listens for finished jobs while its view
 * exists, and a back press leaves edit mode before the activity gets it.
 */
package com.example.finfs.xycz.Download.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.finfs.xycz.Download.library.DownloadInfo;
import com.example.finfs.xycz.Download.library.DownloadJobListener;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Entity.ActivitySelectFragemntparamrEntity;
import com.example.finfs.xycz.Interface.ActivitySelectFragmnetListener;
import com.example.finfs.xycz.R;

/**
 * 已下载：编辑模式下勾选删除
 */
public class DownloadedFragment extends Fragment implements ActivitySelectFragmnetListener<ActivitySelectFragemntparamrEntity>,
        BackEventHandler, DownloadJobListener {
    private final DownloadListAdapter adapter = new DownloadListAdapter();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_download_list, container, false);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
        view.findViewById(R.id.bt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getAllInfo returns a copy, so deleting during this loop does not disturb the
                // iteration.
                for (DownloadInfo info : DownloadManager.get(getActivity()).getAllInfo()) {
                    if (adapter.checked.contains(info.id)) {
                        DownloadManager.get(getActivity()).delete(info);
                    }
                }
                // Ticks are cleared after deleting, so the ids of removed records don't linger.
                adapter.checked.clear();
                refresh();
            }
        });
        // Registered here and removed in onDestroyView, so refresh, which needs view, runs only
        // while the view exists.
        DownloadManager.get(getActivity()).addDownloadJobListener(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        DownloadManager.get(getActivity()).removeDownloadJobListener(this);
        super.onDestroyView();
    }

    private void refresh() {
        adapter.show(view, true);
        // The delete button is visible only in edit mode.
        view.findViewById(R.id.bt_delete).setVisibility(adapter.editMode ? View.VISIBLE : View.GONE);
    }

    /**
     * 进入编辑模式
     */
    @Override
    public void onNotifyData(ActivitySelectFragemntparamrEntity param) {
        // A notify type of 1 enters edit mode and any other value leaves it. Ticks are kept here
        // and cleared only by onBackPressed or a delete.
        adapter.editMode = param.getNotityType() == 1;
        refresh();
    }

    @Override
    public boolean onBackPressed() {
        // Returning false lets the activity handle the back press itself.
        if (!adapter.editMode) {
            return false;
        }
        adapter.editMode = false;
        adapter.checked.clear();
        refresh();
        return true;
    }

    @Override
    public void onCreated(DownloadInfo downloadInfo) {
    }

    @Override
    public void onStarted(DownloadInfo downloadInfo) {
    }

    /**
     * Runs on the main thread through the manager's handler. It refreshes for both success and
     * failure, so a newly finished download appears in this list.
     */
    @Override
    public void onCompleted(boolean flag, DownloadInfo downloadInfo) {
        refresh();
    }
}
