/*
 * Checks a server for a newer app version, then offers, downloads and installs the update APK, and
 * reports the outcome through ChooseListener. checkUpdateInfo posts the request, and checkUpdata
 * compares the server version with CommonUtil.getAppVersion(). If the APK is already saved, it
 * offers installation through showInstall; otherwise it asks to download through showNoticeDialog,
 * showDownloadDialog and downloadApk. The download runs on a background thread that reaches the UI
 * only through mHandler messages, which update the progress dialog, start installation or report
 * an error. The fields apkUrl, progress, mMaxSize, interceptFlag and the static saveFileName and
 * currentVersion carry state between these steps, so checkUpdata must run before any download or
 * install.
 */
package com.example.finfs.xycz.Tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.example.finfs.xycz.Entity.UpdateResult;
import com.example.finfs.xycz.Http.RequestManager;
import com.example.finfs.xycz.Interface.OnBackRequest;
import com.example.finfs.xycz.R;
import com.example.finfs.xycz.View.Toast;
import com.example.finfs.xycz.dialog.SmartAlertDialog;
import com.example.finfs.xycz.dialog.SmartProgressDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateManager {

	private SmartAlertDialog noticeDialog;
	private SmartProgressDialog mDownProgress;

	/**
	 * Computed once when the class loads and reassigned by the constructor when external storage
	 * is mounted; getApkName builds file paths under it.
	 */
	public static String savePath = Environment.getExternalStorageDirectory()
			+ "/yx/update";

	/**
	 * Full path of the finished APK, set by checkUpdata through getApkName and empty until then;
	 * the download first writes to this path plus "down" and renames the file when it completes.
	 */
	private static String saveFileName = "";
	private String apkUrl = "";
    /**
     * Message codes that the download thread posts to mHandler, so that dialog updates run on the
     * handler's thread.
     */
    private static final int DOWN_UPDATE = 1;
    private static final int DOWN_OVER = 2;
    private static final int DOWN_MAX_SIZE = 3;
    private static final int DOWN_ERROR = 4;
    /**
     * Bytes downloaded so far, written by the download thread and read by mHandler when
     * DOWN_UPDATE is delivered, so the dialog may show a count newer than the one in the message.
     */
    private int progress = 0;
    /**
     * Content length reported by the connection, which is -1 when the server sends none.
     */
    private int mMaxSize = 0;
    private Thread downLoadThread;
    /**
     * Set by the progress dialog's cancel; the download loop checks it after each chunk and stops
     * without renaming the file or posting DOWN_OVER.
     */
    private boolean interceptFlag = false;
    private Context mContext;
    /**
     * When true, the prompts are skipped so download or install starts at once, and the back key
     * is consumed by DialogOnKeyListener.
     */
    private boolean isforced = false;
    private boolean isDownOk = false;

	private ChooseListener cListener;

	/**
	 * Holds the version number returned by the server, not the installed one; getApkName uses it,
	 * so version 12 names the file yx_12.apk.
	 */
	private static int currentVersion = 0; // 当前版本

	/**
	 * Delay in milliseconds between renaming the finished download and posting DOWN_OVER.
	 */
	public static final int SEND_DELAY = 500;

	/**
	 * CherckUpdataOk runs whenever a successful response reaches checkUpdata. ChooseCallBack gets
	 * 0 when no update is offered and -1 on a server error, parse error, request failure, cancel
	 * or back press.
	 */
	public interface ChooseListener {
		public void ChooseCallBack(int nChoose);
		public void CherckUpdataOk();
	};

	public UpdateManager(Context context, ChooseListener cListener) {
		this.cListener = cListener;
		mContext = context;
		// Only the mounted and unmounted states are handled; any other storage state keeps the
		// static default savePath without a message.
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			// 保存文件的路径为SD卡 + /yx/update
			savePath = Environment.getExternalStorageDirectory()
					+ "/yx/update";
		} else if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_UNMOUNTED)) {
			Toast.makeText(context, "请插入sd卡", Toast.LENGTH_SHORT).show();
			return;
		}
	}
    /**
     * A Handler created with no arguments binds to the current thread's Looper, so this field
     * initializer requires that UpdateManager be built on a looper thread such as the UI thread.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DOWN_UPDATE:
                    mDownProgress.setProgress(progress);
                    break;
                case DOWN_OVER:
					isDownOk = true;
                    installApk();
                    break;
                case DOWN_ERROR:
                    mDownProgress.dismiss();
                    notUpdata(-1);
                    break;
                case DOWN_MAX_SIZE:
                    // A value of -1 from getContentLength reaches the dialog unchanged here.
                    mDownProgress.setMaxSize(mMaxSize);
                default:
                    break;
            }
            super.handleMessage(msg);
        }
    };
    /**
     * Downloads apkUrl in 1 KB chunks to a temporary file and renames it to saveFileName at end of
     * stream, so a partial download never carries the name that checkUpdata tests for.
     */
    private Runnable mdownApkRunnable = new Runnable() {
        public void run() {
            try {
                URL url = new URL(apkUrl);
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                conn.connect();
                mMaxSize = conn.getContentLength();
                mHandler.sendEmptyMessage(DOWN_MAX_SIZE);
                InputStream ins = conn.getInputStream();
                File file = new File(savePath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                // Temporary name, for example ".../yx_12.apkdown" for the final ".../yx_12.apk".
                String apkFile = saveFileName + "down";
                File ApkFile = new File(apkFile);
                // A leftover partial file from an earlier attempt is removed so the new download
                // starts from zero.
                if (ApkFile.exists()) {
                    ApkFile.delete();
                }
                FileOutputStream outStream = new FileOutputStream(ApkFile);
                int count = 0;
                byte buf[] = new byte[1024];
                do {
                    int numread = ins.read(buf);
                    // read returns -1 at end of stream, which counts as completion here.
                    if (numread <= 0) {
                        ApkFile.renameTo(new File(saveFileName));
                        mHandler.sendEmptyMessageDelayed(DOWN_OVER,SEND_DELAY);
                        break;
                    }
                    count += numread;
                    progress = count;
                    // A progress message is posted for every chunk, so a 2 MB file posts about
                    // 2048 of them.
                    mHandler.sendEmptyMessage(DOWN_UPDATE);
                    outStream.write(buf, 0, numread);
                } while (!interceptFlag);
                outStream.close();
                ins.close();
            } catch (Exception e) {
                e.printStackTrace();
                mHandler.sendEmptyMessage(DOWN_ERROR);
            }
        }
    };
	/**
	 * Returns the size in kilobytes rounded up to two decimals: 1500 bytes gives 1500/1024 =
	 * 1.4648, which becomes 1.47.
	 */
	private float bytes2kb(long bytes) {
		BigDecimal filesize = new BigDecimal(bytes);
		BigDecimal megabyte = new BigDecimal(1024 * 1024);
		float returnValue = filesize.divide(megabyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		BigDecimal kilobyte = new BigDecimal(1024);
		returnValue = filesize.divide(kilobyte, 2, BigDecimal.ROUND_UP)
				.floatValue();
		return returnValue;
	}
	/**
	 * Depends on currentVersion, so it is meaningful only after checkUpdata has run; path
	 * "/sdcard/yx/update" with version 12 gives "/sdcard/yx/update/yx_12.apk".
	 */
	public static String getApkName(String path)
	{
		StringBuilder build = new StringBuilder(path);
		build.append("/" + "yx" + "_");
		build.append(currentVersion).append(".apk");
		return build.toString();
	}
	/**
	 * The endpoint selects its handler from the "class" and "method" fields that getHashMap adds
	 * to the request body; LoadType is passed on to RequestManager.
	 */
	public void checkUpdateInfo(final int LoadType) {
		RequestManager.excutePostRequest(LoadType,"http://www.update-server.example/app/frontend/web/index.php",mContext,false,new OnBackRequest() {
			@Override
			public void onsuccess(String st) {
				try {
					JSONObject object = new JSONObject(st);
					// The integer state is turned into a string before comparison because
					// Constant.REQUEST_SUCCESS is compared as a String.
					String state = object.getInt("state") + "";
					if (state.equals(Constant.REQUEST_SUCCESS)) {
						JSONObject data = object.getJSONObject("data");
						UpdateResult objResult = new UpdateResult();
						objResult.setName(data.getString("name"));
						int version = Integer.parseInt(data.getString("version"));
						objResult.setVersion(version);
						objResult.setMsg(data.getString("content"));
						objResult.setApkurl(data.getString("path"));
						checkUpdata(objResult, LoadType);
					}else{
						Toast.makeText(mContext,object.getString("codemsg"),Toast.LENGTH_SHORT).show();
						notUpdata(-1);
					}
				} catch (JSONException e) {
					e.printStackTrace();
					notUpdata(-1);
				}
			}
			@Override
			public void onExceptionfalse(Exception ex) {
					notUpdata(-1);
			}

			@Override
			public JSONObject getHashMap(JSONObject jsonObject) throws JSONException {
				jsonObject.put("class", "Version");
				jsonObject.put("method", "Index");
				return jsonObject;
			}
		});
	}

	/**
	 * Offers an update only when the server version is strictly greater than the installed one. If
	 * the saved APK already exists, installation is offered without downloading; otherwise a
	 * non-empty path leads to the download prompt. Every other case, including an empty path or
	 * equal versions, reports 0.
	 */
	private void checkUpdata(UpdateResult objResult, int loadtype) {
		cListener.CherckUpdataOk();
		boolean bHasUpdata = false;
		if (objResult != null) {
			int nCurrentVersion = CommonUtil.getAppVersion();
			currentVersion = objResult.getVersion();
			saveFileName = getApkName(savePath);
			if (nCurrentVersion < currentVersion) {
				if(CommonUtil.fileIsExists(getApkName(savePath)))
				{
					bHasUpdata = true;
					showInstall();
				}else
				{
					if (objResult.getApkurl().length()>0) {
						bHasUpdata = true;
						apkUrl = objResult.getApkurl();
						showNoticeDialog(objResult.getMsg());
					}
				}

			}
		}
		if (!bHasUpdata) 
			notUpdata(0);
	}

	private void showInstall() {
		if(isforced){
			installApk();
		}else{
			// The cancel path reports -1 so the caller can go on without the update.
			noticeDialog = new SmartAlertDialog(mContext, R.layout.alertdialog_layout,
					new SmartAlertDialog.OnCallBackListener() {
						@Override
						public void onOk() {
							installApk();
						}

						@Override
						public void onCancel() {
							noticeDialog.dismiss();
							notUpdata(-1);
						}
					});
			noticeDialog.show();
			noticeDialog.setTitle(R.string.update_title);
			noticeDialog.setMessage(R.string.upadtaed_msg);
			noticeDialog.setOKText("立即安装");
			noticeDialog.setCancelText("稍后安装");
			// Applies the back-key rule that also governs the download prompt and the progress
			// dialog.
			noticeDialog.setOnKeyListener(new DialogOnKeyListener());
			noticeDialog.setCanceledOnTouchOutside(false);
		}
	}

	private void showNoticeDialog(String strMsg) {
		if(isforced){
			showDownloadDialog();
		}else{
			noticeDialog = new SmartAlertDialog(mContext,
					R.layout.alertdialog_layout,
					new SmartAlertDialog.OnCallBackListener() {
						@Override
						public void onOk() {
							noticeDialog.dismiss();
							showDownloadDialog();
						}

						@Override
						public void onCancel() {
							noticeDialog.dismiss();
							notUpdata(-1);
						}
					});
			noticeDialog.show();

			// An empty message from the server falls back to the packaged default text.
			if (strMsg.length() == 0)
				noticeDialog.setMessage(R.string.update_msg);
			else
				noticeDialog.setMessage(strMsg);

			noticeDialog.setTitle(R.string.update_title);
			noticeDialog.setOnKeyListener(new DialogOnKeyListener());
			noticeDialog.setCanceledOnTouchOutside(false);
		}
	}

	/**
	 * The progress dialog is created before the thread starts, because mHandler calls
	 * mDownProgress as soon as the first message arrives.
	 */
	protected void showDownloadDialog() {
		mDownProgress = new SmartProgressDialog(mContext, isforced,
				R.layout.progressdialog_layout,
				new SmartAlertDialog.OnCallBackListener() {
					@Override
					public void onOk() {

					}

					@Override
					public void onCancel() {
						// The thread is not interrupted; it stops after the chunk it is writing,
						// so the temporary file remains on disk.
						interceptFlag = true;
						mDownProgress.dismiss();
						notUpdata(-1);
						if (!isDownOk) {
						}
					}
				});
		mDownProgress.setOnKeyListener(new DialogOnKeyListener());
		mDownProgress.show();
		downloadApk();
	}

	private void downloadApk() {
		downLoadThread = new Thread(mdownApkRunnable);
		downLoadThread.start();
	}

	/**
	 * Launches the system installer only if the file exists and its package name matches this app;
	 * a mismatching archive is deleted. FLAG_ACTIVITY_NEW_TASK is required because mContext may
	 * not be an Activity.
	 */
	protected void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		if (!isUpdateOfThisApp(apkfile)) {
			apkfile.delete();
			return;
		}
		String apkPath = apkfile.toString();
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.parse("file://" + apkPath),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
	}
	private boolean isUpdateOfThisApp(File apkfile) {
		PackageManager pm = mContext.getPackageManager();
		// getPackageArchiveInfo returns null for a file that cannot be parsed as a package, and
		// such a file counts as not matching.
		PackageInfo archive = pm.getPackageArchiveInfo(apkfile.getAbsolutePath(), 0);
		return archive != null
				&& mContext.getPackageName().equals(archive.packageName);
	}

	/**
	 * A null listener makes the outcome silent instead of failing.
	 */
	private void notUpdata(int nChoose)
	{
		if (cListener != null) {
			cListener.ChooseCallBack(nChoose);
		}
	}
	/**
	 * Only the first back press counts, since repeats are ignored. In forced mode it is consumed
	 * so the dialog stays; otherwise it reports -1 and returns false so the dialog's default back
	 * handling still closes it.
	 */
	public class DialogOnKeyListener implements DialogInterface.OnKeyListener {
		@Override
		public boolean onKey(final DialogInterface dialog, final int keyCode,
							 final KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK
					&& event.getRepeatCount() == 0) {
				if (isforced) {
					return  true;
				}else{
					notUpdata(-1);
				}
			}
			return false;
		}
	}


}
