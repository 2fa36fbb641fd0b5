/*
 * Version-update screen. On open it compares the installed version with the version held by
 * AppInfoHolder and sets the single button to check, download or install. Checking sends a Volley
 * request, and its listeners call back into this activity. Downloading runs DownloadTask on a new
 * thread behind a progress dialog that cannot be dismissed by the user. A downloaded APK is handed
 * to the system installer through a FileProvider URI, and UpdateHandler and the listener classes
 * reach the package-private fields directly.
 */
package com.meltelix.tchy.activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;
import com.common.util.version.VersionInfo;
import com.meltelix.tchy.App;
import com.meltelix.tchy.R;
import com.meltelix.tchy.assembly.MeltelixAlertDialog;
import com.meltelix.tchy.assembly.AlertDialogBuilder;
import com.meltelix.tchy.assembly.MeltelixActionBar;
import com.meltelix.tchy.data.AppInfoHolder;
import com.meltelix.tchy.module.AppInfo;

import java.io.File;
import java.net.URL;

public class UpdateActivity extends BaseActivity {
    private String title = "版本更新";
    private MeltelixActionBar actionBar;
    private String currentVersion = "";
    String latestVersion = "";
    AppInfo appInfo;
    int downloadProgress;
    /**
     * Volatile so that a write made on one thread, such as the thread started by downloadApk, is
     * seen by the other thread.
     */
    volatile boolean isDownloading = false;
    String downloadDir = App.getInstance().getFilesDir().getPath() + "/update/";
    /**
     * Field initializers run in order, so latestVersion is still empty here and this starts as
     * "update.apk". checkVersion rebuilds it once the real version is known.
     */
    String apkFileName = "update" + latestVersion + ".apk";
    private TextView currentVersionText;
    private TextView latestVersionText;
    private Button checkButton;
    ProgressBar progressBar;
    AlertDialog progressDialog;
    Handler handler = new UpdateHandler(this);

    /**
     * Shows a toast instead of launching when the file is null or missing.
     */
    void openApkFile(File apkFile) {
        if ((apkFile != null) && (apkFile.exists())) {
            Intent intent = new Intent("android.intent.action.VIEW");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The file sits in app-private storage, so it is shared as a content URI from the
            // FileProvider whose authority is the package name plus ".fileprovider", with read
            // permission granted. A plain file URI is rejected across apps on newer Android.
            intent.setDataAndType(FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", apkFile),
                    "application/vnd.android.package-archive");
            startActivity(intent);
        } else {
            showToast("找不到更新文件");
        }
    }

    /**
     * Compares part by part and returns negative, zero or positive. A missing part counts as "0".
     * Example: "1.2" against "1.10" gives 2 against 10, so the result is negative, and "1.0"
     * against "1" gives 0. When either part is not an integer, such as "2b", that pair is compared
     * as strings instead.
     */
    private static int compareVersions(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            String sa = i < pa.length ? pa[i].trim() : "0";
            String sb = i < pb.length ? pb[i].trim() : "0";
            int c;
            try {
                c = Integer.compare(Integer.parseInt(sa), Integer.parseInt(sb));
            } catch (NumberFormatException e) {
                c = sa.compareTo(sb);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    /**
     * silentCheck only suppresses the "already latest" toast. All text and button changes happen
     * either way.
     */
    void checkVersion(boolean silentCheck) {
        this.currentVersion = VersionInfo.getCurrentVersion(this);
        this.latestVersion = this.appInfo.getVersion();
        // An update is offered only when the installed version is strictly lower. Equal or higher
        // versions fall through to the plain check button.
        if (compareVersions(this.currentVersion, this.latestVersion) < 0) {
            this.currentVersionText.setText("当前版本号：" + this.currentVersion);
            this.latestVersionText.setText("最新版本号：" + this.latestVersion);
            this.latestVersionText.setVisibility(View.VISIBLE);

            this.apkFileName = ("update" + this.latestVersion + ".apk");
            Log.d("UpdateActivity", this.downloadDir + this.apkFileName);
            File apkFile = new File(this.downloadDir + this.apkFileName);
            // An earlier download of this exact version is reused: the button installs it directly
            // instead of downloading again.
            if ((this.apkFileName != null) && (apkFile.exists())) {
                this.checkButton.setText("安装最新版本");
                this.checkButton.setOnClickListener(new InstallClickListener(this, apkFile));
            } else {
                this.checkButton.setText("更新版本");
                this.checkButton.setOnClickListener(new UpdateClickListener(this));
            }
        } else {
            if (!silentCheck) {
                showToast("当前版本最新");
            }
            this.currentVersionText.setText("当前版本号：" + this.currentVersion);
            this.latestVersionText.setVisibility(View.GONE);
            this.checkButton.setText("检查更新");
            this.checkButton.setOnClickListener(new CheckUpdateListener(this));
        }
    }

    private void downloadApk(String url) {
        new Thread(new DownloadTask(this, url)).start();
    }

    private void initConnection() {
        this.actionBar = getMeltelixActionBar();
        this.actionBar.setTitleText(this.title);
        this.actionBar.setHomeIcon(R.drawable.md_btn_backs);
        this.actionBar.getSubMenuView().setVisibility(View.INVISIBLE);
        this.actionBar.setSubmenuIcon(0);

        this.currentVersionText = ((TextView) findViewById(R.id.update_show_version));
        this.latestVersionText = ((TextView) findViewById(R.id.update_show_new_version));
        this.checkButton = ((Button) findViewById(R.id.update_btn_check));
    }

    /**
     * Does nothing when AppInfoHolder has no info yet. Otherwise it checks silently, so opening
     * the screen shows no toast.
     */
    private void loadAppInfo() {
        this.appInfo = AppInfoHolder.getAppInfo();
        if (this.appInfo != null)
            checkVersion(true);
    }

    /**
     * Returns without any UI change when the client URL is null or empty. Otherwise initActionBar
     * creates and shows the progress dialog before the thread starts, so progressBar and
     * progressDialog are set before any download callback runs.
     */
    final void startDownload() {
        if ((this.appInfo.getClientURL() == null) || ("".equals(this.appInfo.getClientURL()))) {
            return;
        }
        initActionBar();
        downloadApk(this.appInfo.getClientURL());
    }

    final void requestVersion() {
        URL url = AppInfoHolder.getVersionUrl(this);
        showLoadingDialog("获取最新版本");
        // Method 0 is a Volley GET. The listener objects hold this activity to report the result
        // back.
        sendRequest(new StringRequest(0, url.toString(), createResponseListener(), createErrorListener()));
    }

    private Response.ErrorListener createErrorListener() {
        return new VersionErrorListener(this);
    }

    private Response.Listener<String> createResponseListener() {
        return new VersionResponseListener(this);
    }

    /**
     * Made non-cancelable so the user must choose one of the two buttons, and each button gets its
     * own listener.
     */
    final void showConfirmDialog() {
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage("是否取消下载最新版本");
        builder.setPositiveButton("确定", new ConfirmUpdateListener(this));
        builder.setNegativeButton("取消", new CancelUpdateListener(this));

        MeltelixAlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Dismisses progressDialog, so it may only run after initActionBar has created that dialog,
     * which startDownload guarantees.
     */
    final void showDownloadFailedDialog() {
        this.progressDialog.dismiss();
        AlertDialogBuilder builder = new AlertDialogBuilder(this);
        builder.setMessage("下载失败");
        builder.setPositiveButton("重新下载", new RetryDownloadListener(this));
        builder.setNegativeButton("取消下载", new CancelDownloadListener(this));

        MeltelixAlertDialog dialog = builder.create();
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    @Override
    protected int getActionBarId() {
        return R.id.meltelixActionBar;
    }

    /**
     * Despite its name, this builds and shows the download progress dialog and keeps references to
     * it and its ProgressBar. Each call creates a new dialog.
     */
    public void initActionBar() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("更新进度");
        View view = LayoutInflater.from(this).inflate(R.layout.meltelix_update_dialog, null);
        this.progressBar = ((ProgressBar) view.findViewById(R.id.update_progress));
        builder.setView(view);
        builder.setNegativeButton("取消下载", new CancelDownloadClickListener(this));
        this.progressDialog = builder.create();
        this.progressDialog.setCancelable(false);
        this.progressDialog.setCanceledOnTouchOutside(false);
        this.progressDialog.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initConnection looks up views, and loadAppInfo needs those
        // views for checkVersion.
        setContentView(R.layout.activity_update);
        initConnection();
        loadAppInfo();
    }
}
