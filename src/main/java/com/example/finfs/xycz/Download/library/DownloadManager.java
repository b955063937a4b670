/*
 * Downloads URLs one at a time into a "download" folder under the app's files directory. Every
 * record is kept in an id-keyed map that is rewritten as a JSON array through FileSave whenever it
 * changes. Callers follow download → Request.extras → create, which registers the record as
 * waiting, then Job.start, which queues the transfer on a single worker thread. State and progress
 * changes are posted to the main thread for DownloadListener and DownloadJobListener.
 */
package com.example.finfs.xycz.Download.library;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Tools.FileSave;

import org.json.JSONArray;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载管理：后台下载到应用目录，下载记录保存在文件里，重启后仍在
 */
public class DownloadManager {
    /**
     * Name handed to FileSave both when reading the records in the constructor and when writing
     * them in save.
     */
    private static final String RECORD_FILE = "downloads";
    private static DownloadManager instance;
    private final Context context;
    private final File dir;
    /**
     * Insertion order is kept, so getAllInfo lists records in the order they were first added.
     * Putting an existing id again keeps its old position. Synchronising on this map guards every
     * change and every save.
     */
    private final Map<Long, DownloadInfo> infos = new LinkedHashMap<>();
    /**
     * The listener lists are changed without a lock. Each notification loop walks a copy, so a
     * listener can remove itself inside a callback.
     */
    private final List<DownloadListener> listeners = new ArrayList<>();
    private final List<DownloadJobListener> jobListeners = new ArrayList<>();
    /**
     * One worker thread, so jobs run one after another in the order start was called.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Posts callbacks to the main thread, so listeners can update views directly.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Loads the saved records. If the file can't be read or parsed, the exception is swallowed.
     * Records added before a bad entry are kept and the rest are skipped.
     */
    private DownloadManager(Context context) {
        this.context = context;
        dir = new File(context.getFilesDir(), "download");
        try {
            JSONArray records = new JSONArray(new FileSave(context).read(RECORD_FILE));
            for (int i = 0; i < records.length(); i++) {
                DownloadInfo info = DownloadInfo.fromJson(records.getJSONObject(i));
                // A record that was not finished can't still be running after a restart, so it is
                // marked paused. The new state reaches the file only at the next save.
                if (info.state != DownloadState.STATE_FINISHED) {
                    //上次退出时未完成的下载
                    info.state = DownloadState.STATE_PAUSED;
                }
                infos.put(info.id, info);
            }
        } catch (Exception e) {
            //还没有下载记录
        }
    }

    /**
     * Lazy singleton that holds the application context rather than the caller's context.
     */
    public static synchronized DownloadManager get(Context context) {
        if (instance == null) {
            instance = new DownloadManager(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * Only builds a Request. Nothing is stored or saved until create is called.
     */
    public Request download(long id, String url, String name) {
        return new Request(id, url, name);
    }

    public List<DownloadInfo> getAllInfo() {
        synchronized (infos) {
            // Returns a copy taken under the lock, so callers can loop over it while the worker
            // changes the map. The DownloadInfo objects inside are shared, not copied.
            return new ArrayList<>(infos.values());
        }
    }

    /**
     * 已下载文件所占空间
     */
    public long getAllInforSize() {
        long size = 0;
        for (DownloadInfo info : getAllInfo()) {
            // File.length gives 0 for a missing file, so records with no file add nothing, and
            // partial files add their current size.
            size += new File(info.path).length();
        }
        return size;
    }

    public void delete(DownloadInfo info) {
        // Removing the record first means a later setState for the same info no longer saves it,
        // because setState saves only ids still in the map.
        synchronized (infos) {
            infos.remove(info.id);
            new File(info.path).delete();
            save();
        }
    }

    /**
     * Deletes every file, then clears the map and saves once.
     */
    public void delectAllInfor() {
        synchronized (infos) {
            for (DownloadInfo info : infos.values()) {
                new File(info.path).delete();
            }
            infos.clear();
            save();
        }
    }

    public void addDownloadListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeDownloadListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    public void addDownloadJobListener(DownloadJobListener listener) {
        jobListeners.add(listener);
    }

    public void removeDownloadJobListener(DownloadJobListener listener) {
        jobListeners.remove(listener);
    }

    /**
     * Rewrites the whole record file. Every caller holds the infos lock. A failure is only
     * printed, and the in-memory map stays as it is.
     */
    private void save() {
        try {
            JSONArray records = new JSONArray();
            for (DownloadInfo info : infos.values()) {
                records.put(info.toJson());
            }
            new FileSave(context).save(RECORD_FILE, records.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The state is set and saved under the lock, then callbacks are posted. RUNNING triggers
     * onStarted. FINISHED and FAILED trigger onCompleted with true and false. DownloadListener
     * gets every state, with the id sent as a decimal string.
     */
    private void setState(final DownloadInfo info, final int state) {
        synchronized (infos) {
            info.state = state;
            if (infos.containsKey(info.id)) {
                save();
            }
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.onStateChanged(info.id + "", state);
                }
                if (state == DownloadState.STATE_RUNNING) {
                    for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
                        listener.onStarted(info);
                    }
                } else if (state == DownloadState.STATE_FINISHED || state == DownloadState.STATE_FAILED) {
                    for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
                        listener.onCompleted(state == DownloadState.STATE_FINISHED, info);
                    }
                }
            }
        });
    }

    private void progress(final DownloadInfo info) {
        // Copies the counters before posting, so each callback reports this chunk's values and not
        // later totals the worker has already added.
        final long total = info.totalBytes;
        final long downloaded = info.downloadedBytes;
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener listener : new ArrayList<>(listeners)) {
                    listener.onProgressChanged(info.id + "", total, downloaded);
                }
            }
        });
    }

    /**
     * Runs on the worker thread. Any exception, including a non-200 response, ends in FAILED. Byte
     * counts are saved only as part of a state change.
     */
    private void run(DownloadInfo info) {
        setState(info, DownloadState.STATE_RUNNING);
        try {
            HttpURLConnection conn = RequestManager.openConnection(info.url);
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new Exception("HTTP " + conn.getResponseCode());
            }
            // getContentLength returns -1 when the length is unknown. The list adapter then shows
            // 0 percent.
            info.totalBytes = conn.getContentLength();
            info.downloadedBytes = 0;
            // The target path lies inside dir, so the folder must exist before the file is opened.
            dir.mkdirs();
            InputStream in = conn.getInputStream();
            FileOutputStream out = new FileOutputStream(info.path);
            byte[] buf = new byte[8192];
            // Progress is posted once per read. A 20000-byte body read in full 8192-byte buffers
            // posts 8192, 16384 and 20000.
            for (int n; (n = in.read(buf)) > 0; ) {
                out.write(buf, 0, n);
                info.downloadedBytes += n;
                progress(info);
            }
            out.close();
            in.close();
            setState(info, DownloadState.STATE_FINISHED);
        } catch (Exception e) {
            setState(info, DownloadState.STATE_FAILED);
        }
    }

    /**
     * Collects the fields of a new record before it is registered.
     */
    public class Request {
        private final DownloadInfo info = new DownloadInfo();

        Request(long id, String url, String name) {
            info.id = id;
            info.url = url;
            info.name = name;
            info.path = new File(dir, id + url.substring(Math.max(url.lastIndexOf('.'), url.lastIndexOf('/') + 1))).getPath();
        }

        public Request extras(String extras) {
            info.extras = extras;
            return this;
        }

        /**
         * Replaces any record with the same id, sets it to WAITING and saves before calling
         * onCreated. onCreated runs on the caller's thread, not through the handler.
         */
        public Job create() {
            synchronized (infos) {
                infos.put(info.id, info);
                info.state = DownloadState.STATE_WAITING;
                save();
            }
            for (DownloadJobListener listener : new ArrayList<>(jobListeners)) {
                listener.onCreated(info);
            }
            return new Job(info);
        }
    }

    /**
     * A handle for starting one registered record.
     */
    public class Job {
        private final DownloadInfo info;

        Job(DownloadInfo info) {
            this.info = info;
        }

        /**
         * Each call queues another run of the same record behind any job already waiting.
         */
        public void start() {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    DownloadManager.this.run(info);
                }
            });
        }
    }
}
