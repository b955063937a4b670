/*
 * Tab listing unfinished downloads with their progress. It listens to the manager only while its
 * view exists.
 */
package com.example.finfs.xycz.Download.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.example.finfs.xycz.Download.library.DownloadListener;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.R;

/**
 * 下载中：每个下载的进度
 */
public class DownloadingFragment extends Fragment implements DownloadListener {
    private final DownloadListAdapter adapter = new DownloadListAdapter();
    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_download_list, container, false);
        ((ListView) view.findViewById(R.id.listview)).setAdapter(adapter);
        // Paired with removal in onDestroyView, because refresh needs view.
        DownloadManager.get(getActivity()).addDownloadListener(this);
        refresh();
        return view;
    }

    @Override
    public void onDestroyView() {
        DownloadManager.get(getActivity()).removeDownloadListener(this);
        super.onDestroyView();
    }

    private void refresh() {
        adapter.show(view, false);
    }

    @Override
    public void onStateChanged(String downloadId, int state) {
        // A state change can move a record out of this list, for example when it finishes, so the
        // list is rebuilt from the manager.
        refresh();
    }

    @Override
    public void onProgressChanged(String downloadId, long totalBytes, long downloadedBytes) {
        // Redrawing is enough here, because the rows hold the same DownloadInfo objects the worker
        // updates.
        adapter.notifyDataSetChanged();
    }
}
