/*
 * List adapter shared by both download tabs. show copies the manager's records that match one
 * finished or unfinished filter, and getView draws each row's name, percent bar and an edit-mode
 * checkbox. The fields are package-private, so the fragments set editMode and read or clear the
 * checked ids directly.
 */
package com.example.finfs.xycz.Download.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.finfs.xycz.Download.library.DownloadInfo;
import com.example.finfs.xycz.Download.library.DownloadManager;
import com.example.finfs.xycz.Download.library.DownloadState;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.numberprogress.NumberProgressBar;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 下载列表：名称和进度，编辑模式下可勾选
 */
class DownloadListAdapter extends BaseAdapter {
    /**
     * Refilled by show. The entries are the manager's own DownloadInfo objects, so
     * notifyDataSetChanged alone redraws new progress.
     */
    final List<DownloadInfo> infos = new ArrayList<>();
    /**
     * Stores record ids rather than positions, so ticks survive a refresh that reorders or shrinks
     * the list.
     */
    final Set<Long> checked = new HashSet<>();
    /**
     * Read in getView. Set it before calling show or notifyDataSetChanged.
     */
    boolean editMode;

    /**
     * 显示已完成（finished为true）或未完成的下载
     */
    void show(View view, boolean finished) {
        infos.clear();
        for (DownloadInfo info : DownloadManager.get(view.getContext()).getAllInfo()) {
            // Compares two booleans. finished=true keeps only FINISHED records, and false keeps
            // every other state, such as waiting, paused or failed.
            if ((info.state == DownloadState.STATE_FINISHED) == finished) {
                infos.add(info);
            }
        }
        notifyDataSetChanged();
        // The "no data" view is shown only when the filter matched nothing.
        view.findViewById(R.id.tv_nodata).setVisibility(infos.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getCount() {
        return infos.size();
    }

    @Override
    public DownloadInfo getItem(int position) {
        return infos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return infos.get(position).id;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false);
        }
        // Percent uses long arithmetic, so 4096 of 16384 bytes gives 25. A totalBytes of 0 or -1
        // shows 0.
        final DownloadInfo info = infos.get(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(info.name);
        ((NumberProgressBar) convertView.findViewById(R.id.numberbar))
                .setProgress(info.totalBytes > 0 ? (int) (info.downloadedBytes * 100 / info.totalBytes) : 0);
        final CheckBox checkBox = convertView.findViewById(R.id.checkbox);
        checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
        // Any change listener is removed before setChecked, so restoring the tick on a recycled
        // row does not trigger one.
        checkBox.setOnCheckedChangeListener(null);
        checkBox.setChecked(checked.contains(info.id));
        // A new listener is set on every bind so it refers to this row's id. isChecked already
        // holds the toggled value when onClick runs.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (checkBox.isChecked()) {
                    checked.add(info.id);
                } else {
                    checked.remove(info.id);
                }
            }
        });
        return convertView;
    }
}
