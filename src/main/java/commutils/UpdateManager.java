/*
 * Downloads an update package and installs it. init supplies the context and launch info;
 * showProgress opens a non-cancelable progress dialog and starts a worker thread. The worker
 * streams launchInfo.upgradeUrl into an apk under external storage and posts progress and
 * completion to UpdateHandler, which updates the bar and calls installApk on its own thread.
 * installApk launches the package installer only when the file's package name and signer set match
 * this app's, then ends the process.
 */
package commutils;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.beldevel.R;
import com.beldevel.bean.AppLaunchInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

/**升级功能管理器
 *
 */
public class UpdateManager {
	private Context context;
	/* 下载包安装路径 */
	private String saveDir;
	/* 下载的进度条 */
	ProgressBar progressBar;
	/* 更新进度条 */
	int progress;
	/* 是否取消更新 */
	private boolean cancelled=false;

	/**
	 * Built with the no-argument Handler constructor while the singleton is created, so the thread
	 * that first calls getInstance must have a Looper; messages are handled on that thread.
	 */
	private Handler handler = new UpdateHandler(this);
    private AppLaunchInfo launchInfo;
    /**
	 * 进度条对话框
	 */
	private Dialog dialog;

	private static UpdateManager instance = null;

    private UpdateManager() {
    }

	/**
	 * The shared instance starts with a null context and launchInfo, so init must run before
	 * showProgress.
	 */
	public synchronized static UpdateManager getInstance() {
		if (null == instance) {
			instance = new UpdateManager();
		}
		return instance;
	}

    /**
     * 设置上下文和启动信息
     */
    public void init(Context context, AppLaunchInfo info) {
        this.context = context;
        this.launchInfo = info;
    }

	/**
	 * 显示下载进度的对话框
	 */
	public void showProgress() {
		// The context must be able to host a dialog, such as an Activity.
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("正在更新");
		// 给下载对话框增加进度条
		final LayoutInflater inflater = LayoutInflater.from(context);
		View v = inflater.inflate(R.layout.softupdate_progress, null);
		progressBar = (ProgressBar) v.findViewById(R.id.update_progress);
		builder.setView(v);
		dialog = builder.create();
		dialog.setCancelable(false);
		dialog.show();
		// 执行下载文件操作
		this.startDownload();
	}

	/**
	 * 启动下载文件的线程
	 */
	private void startDownload() {
		DownloadThread dl=new DownloadThread();
		dl.start();
	}

	/**
	 * 下载文件的子线程
	 *
	 */
	private class DownloadThread extends Thread {
		@Override
		public void run() {
			try {
				// 判断SD卡是否已挂载
				if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
					// 获得存储卡的路径
					String sdpath = Environment.getExternalStorageDirectory() + "/";
					// Set on the worker thread and later read by installApk to find the same file.
					saveDir = sdpath + "huanbei";
					URL url = new URL(launchInfo.upgradeUrl);
					// 创建连接
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.connect();
					// 获取文件大小
					int fileSize = conn.getContentLength();
					// 创建输入流
					InputStream is = conn.getInputStream();
					File file = new File(saveDir);
					// 判断文件目录是否存在
					if (!file.exists()) {
						file.mkdir();
					}
					File apkFile = new File(saveDir, context.getResources()
							.getString(R.string.app_name) + ".apk");

					FileOutputStream fos = new FileOutputStream(apkFile);
					// count sums bytes read, and progress is count / fileSize * 100; for example,
					// 512000 of 1024000 bytes gives 50.
					int count = 0;
					// 缓存
					byte buf[] = new byte[1024];

					// 写入到文件中
					int numRead;
					do{
						numRead = is.read(buf);
						count += numRead;
						// 计算进度条位置
						progress = (int) (((float) count / fileSize) * 100);
						// 更新进度
						handler.sendEmptyMessage(1);
						// A read of zero or less ends the stream, so message 2 is posted and the
						// loop exits before writing.
						if(numRead<=0){
							// 下载完成
							handler.sendEmptyMessage(2);
							break;
						}
						// 写入文件
						fos.write(buf, 0, numRead);
					}while(!cancelled);//取消时停止下载.
					fos.close();
					is.close();
				}
			} catch (MalformedURLException e) {
				Log.e("urlErr",e.getMessage());
				e.printStackTrace();
			} catch (IOException e) {
				Log.e("ioErr",e.getMessage());
				e.printStackTrace();
			}
			// 取消下载对话框显示
			dialog.dismiss();
		}
	}


	/**
	 * Called on the handler thread after message 2; it rebuilds the path the worker wrote, so
	 * saveDir and the app_name string must still match.
	 */
	final void installApk() {
		File apkfile = new File(saveDir, context.getResources()
				.getString(R.string.app_name)
				+ ".apk");
		if (!apkfile.exists()) {
			return;
		}
		// Stops unless the archive is this app's package signed by the same certificate set.
		if (!isSignedLikeThisApp(apkfile)) {
			return;
		}
		// 通过Intent安装APK文件
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.parse("file://" + apkfile.toString()),
				 "application/vnd.android.package-archive");
		// The installer is started and the process then kills itself, so nothing in the app runs
		// after this.
		context.startActivity(i);
		//---kill on installing
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * True only when the archive parses, names this app's package, and has a signature set equal
	 * to this app's non-empty set; comparing as sets ignores order and duplicates.
	 */
	private boolean isSignedLikeThisApp(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		if (archive == null || archive.signatures == null
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			return own.signatures != null && own.signatures.length > 0
					&& new HashSet<>(Arrays.asList(own.signatures))
					.equals(new HashSet<>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package not being found is treated as a mismatch.
			return false;
		}
	}

}
