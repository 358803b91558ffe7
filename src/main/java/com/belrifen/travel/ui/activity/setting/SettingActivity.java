/*
 * Settings screen that sends taps on its rows to other screens, to a logout confirmation, or to an
 * update check, and carries an update through download and install. The update path runs in order:
 * checkUpdate posts the terminal type and compares the returned version with the installed one.
 * startDownload then shows a progress dialog and runs DownloadTask on a new thread. installApk
 * checks the package signature before handing the file to the system installer. updateApkBody,
 * apkFile, progressDialog and cancelled are fields shared by these steps, so each step needs the
 * one before it to have set them. onActivityResult calls installApk again when the user comes back
 * from the unknown-sources permission screen having granted it.
 */
package com.belrifen.travel.ui.activity.setting;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.OnClick;

import com.belrifen.lib.RidingCode;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.body.UpdateApkBody;
import com.belrifen.travel.bean.model.vo.UpdateApkVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.ui.activity.account.AccountChannelOpenActivity;
import com.belrifen.travel.ui.activity.user.UserLoginActivity;
import com.belrifen.travel.util.AppUtils;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.SignatureChecker;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.popup.ConfirmPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import rx.Observer;

public class SettingActivity extends BaseActivity {

    /**
     * Title bar widgets from the shared include layout; init looks them up by id, since they are
     * not injected.
     */
    TextView titleText;

    LinearLayout backLayout;

    LinearLayout nextLayout;

    ImageView backImage;

    TextView nextText;

    ImageView nextImage;

    /**
     * Reused by the logout confirmation to hold the intent for the login screen.
     */
    private Intent intent;

    /**
     * Set at the start of every checkUpdate from AppUtils. It is compared by plain string equality
     * with the server's version and is shown in the up-to-date dialog.
     */
    private String appVersion; // 当前版本号

    /**
     * The first body element of the last successful update check. DownloadTask reads its URL, so a
     * download may only start after onNext has set this.
     */
    private UpdateApkBody updateApkBody; // 新版本信息

    /**
     * A new dialog is created for each download. DownloadTask updates it and then dismisses it.
     */
    private ProgressDialog progressDialog; // 进度显示

    /**
     * Taken from the application singleton so that logout clears the same RidingCode instance the
     * application holds.
     */
    private RidingCode ridingCode;

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_setting;
    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void init() {

        titleText = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);

        // Only the title text and the back controls are set up; the next layout, text and image
        // stay as the layout declares them.
        titleText.setText("应用设置");
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);

        ridingCode = AppContext.getInstance().getRidingCode();
    }

    /**
     * Every branch except back is gated by ClickUtil.canClick, so a quick second tap is
     * dropped. Back always finishes. The binding class also wraps each view in a debouncing
     * listener.
     */
    @OnClick({R.id.include_title_back, R.id.setting_about_us_ll, R.id.setting_login_off_ll,
            R.id.setting_password_ll, R.id.setting_feedback_ll, R.id.setting_no_secret_pay_ll,
            R.id.setting_update_ll})
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.include_title_back:

                finish();
                break;

            case R.id.setting_about_us_ll:

                // 避免快速重复点击
                if (ClickUtil.canClick()) {
                    startActivity(new Intent(this, SettingAboutActivity.class));
                }
                break;

            case R.id.setting_login_off_ll:

                // 避免快速重复点击
                if (ClickUtil.canClick()) {
                    logout();
                }
                break;

            case R.id.setting_password_ll:

                // 避免快速重复点击
                if (ClickUtil.canClick()) {
                    startActivity(new Intent(this, SettingPasswordActivity.class));
                }
                break;

            case R.id.setting_feedback_ll:

                // 避免快速重复点击
                if (ClickUtil.canClick()) {
                    startActivity(new Intent(this, SettingFeedbackActivity.class));
                }
                break;

            case R.id.setting_no_secret_pay_ll:

                // 避免快速重复点击
                if (ClickUtil.canClick()) {

                    // 网络连接正常
                    if (NetworkUtils.isNetworkAvailable()) {
                        startActivity(new Intent(this, AccountChannelOpenActivity.class));
                    } else {

                        // 网络连接异常
                        ToastUtil.show("当前网络连接异常, 无法使用该功能");
                    }
                }
                break;

            case R.id.setting_update_ll:

                // 避免快速重复点击
                if (ClickUtil.canClick()) {
                    // 检测更新
                    checkUpdate();
                }
                break;

            default:
                break;
        }
    }

    /**
     * 退出登陆
     */
    private void logout() {

        // 退出确认
        new ConfirmPopupWindow(this, R.id.setting_ll, "退出确认", "请确认是否退出登录")
                .setOnConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                        // 清空当前缓存
                        ridingCode.cleanCache();
                        // Order matters: the first-login flag is written after the preferences are
                        // cleared, so clear does not remove it and it stays false.
                        PrefsHelper.clear();

                        // 清除登陆状态后，将是否首次登陆过的标志改为否
                        PrefsHelper.put("JUDGE_IS_FIRST_LOGIN", false);

                        // 跳转到登陆页面
                        intent = new Intent(SettingActivity.this, UserLoginActivity.class);

                        // 清除返回堆栈
                        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TASK together with NEW_TASK finishes every activity in the current
                        // task, so pressing back on the login screen cannot return to settings.
                        startActivity(intent);
                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * 检测最新版本
     */
    private void checkUpdate() {

        // 判断网络
        if (NetworkUtils.isNetworkAvailable()) {

            // 获取当前版本号
            appVersion = AppUtils.getVersionName(this);

            // 构建参数
            Map<String, String> params = new HashMap<>();
            // The request carries only the terminal type; the installed version is not sent and is
            // compared locally in onNext.
            params.put("terminalType", "android");

            DebugLog.log("SettingActivity.class", "检测更新APP：" + JsonUtils.toJson(params));

            ApiService.checkAppUpdate(
                    RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(params)),
                    new Observer<UpdateApkVo>() {
                        @Override
                        public void onCompleted() {

                        }

                        // On failure only a toast is shown. appVersion is already updated, but
                        // updateApkBody keeps whatever an earlier check set.
                        @Override
                        public void onError(Throwable e) {

                            // 提示网络连接失败
                            ToastUtil.show("网络连接失败");
                        }

                        @Override
                        public void onNext(UpdateApkVo vo) {

                            // Only the first element of the body list is used. The versions are
                            // compared with equals, so any mismatch prompts an update. Only an
                            // exact match, for example "1.3.0" against "1.3.0", shows the
                            // up-to-date dialog.

                            // 同步新版本信息
                            updateApkBody = vo.getBody().get(0);

                            // 有新版APP，需要更新
                            if (!updateApkBody.getAppVersion().equals(appVersion)) {

                                DebugLog.log("SettingActivity.class", "有新版APP，需要更新");

                                // 接口返回内容的转义
                                String versionDesc = updateApkBody.getAppVersionDesc();
                                // Each two-character sequence backslash-r in the description
                                // becomes a real CRLF, so "A\rB" from the server shows as two
                                // lines in the dialog.
                                versionDesc = versionDesc.replace("\\r", "\r\n");

                                // Confirming starts the download; the cancel listener is empty, so
                                // declining does nothing more.
                                new ConfirmPopupWindow(SettingActivity.this, R.id.setting_ll, "更新提示", versionDesc)
                                        .setOnConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
                                            @Override
                                            public void onConfirm() {

                                                // 开始下载
                                                startDownload();
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                            } else {

                                // 展示当前最新版本号
                                showLatestVersion();
                            }
                        }
                    });
        } else {

            // 网络连接异常
            ToastUtil.show("当前网络连接异常");
        }
    }

    /**
     * 当前版本为最新版本
     */
    private void showLatestVersion() {
        // Both listeners are empty, so this dialog only informs the user of the installed version.
        new ConfirmPopupWindow(this, R.id.setting_ll, "更新提示",
                "当前版本(" + appVersion + ")" + "为最新版本", false)
                .setOnConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
    }

    /**
     * Set by the progress dialog's cancel button on the UI thread and reset at the start of each
     * DownloadTask run. The read loop stops on it, and after the loop it decides whether to install.
     */
    private boolean cancelled = false; // 是否取消了下载

    /**
     * Download state is kept in activity fields so that the inner DownloadTask can use it.
     * onActivityResult reads apkFile again later.
     */
    private InputStream inputStream = null;
    /**
     * Each read pulls at most 2048 bytes into this reused buffer.
     */
    private byte[] buffer = new byte[2048];
    private int bytesRead = 0;
    private File apkFile = null;
    private FileOutputStream fileOutputStream = null;
    /**
     * Computed once when the activity is constructed, as the external storage root followed by
     * "/download".
     */
    private String downloadPath = Environment.getExternalStorageDirectory().toString() + "/download";

    /**
     * 下载
     */
    private void startDownload() {

        // 判断网络
        if (NetworkUtils.isNetworkAvailable()) {

            // The horizontal style draws a bar whose default maximum is 100, which matches the
            // whole-percent values DownloadTask passes to setProgress.
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            // Touches outside the dialog do not dismiss it, so the cancel button is the only way
            // out while downloading.
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("下载中请等待");
            // The negative button only sets the cancelled flag; the dialog's own click handling
            // closes it.
            progressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cancelled = true;
                }
            });
            progressDialog.show();

            DownloadTask downloadTask = new DownloadTask();
            // Runs on a plain new thread so that the network and file I/O stay off the UI thread.
            new Thread(downloadTask).start();
        } else {
            Toast.makeText(getApplicationContext(), "未连接网络,无法下载更新！", Toast.LENGTH_SHORT).show();
        }
    }

    // 更新任务
    public class DownloadTask implements Runnable {
        /**
         * Downloads updateApkBody's URL into a fixed file name, replacing any earlier download,
         * and updates the progress in 5% steps. It then dismisses the dialog and installs unless
         * cancelled.
         */
        @Override
        public void run() {

            try {

                // Reset so that a cancel from an earlier download does not block installing this
                // one.
                cancelled = false;

                // 更新文件保存路径
                File file = new File(downloadPath);
                if (!file.exists()) {
                    // The result of mkdirs is not checked; if the directory is still missing,
                    // createNewFile throws an IOException, which the catch below handles.
                    file.mkdirs();
                }

                // 安装包文件
                apkFile = new File(downloadPath + "/BelriFen.apk");

                if (apkFile.exists()) {
                    // The old file is deleted first so the new download starts from an empty file.
                    apkFile.delete();
                }
                apkFile.createNewFile();

                // 下载地址
                URL apkUrl = new URL(updateApkBody.getAppUrl());
                URLConnection connection = apkUrl.openConnection();

                // 连接
                long apkSize = connection.getContentLength();
                // getContentLength returns -1 when the server sends no length, and that value
                // flows into apkSize and percentSize below.
                inputStream = connection.getInputStream();

                // 获取文件总大小
                String totalSize = AppUtils.formatFileSize(apkSize);
                // Before any byte arrives, the dialog shows zero against the formatted total size.
                progressDialog.setProgressNumberFormat("0 /" + totalSize);

                fileOutputStream = new FileOutputStream(apkFile);

                long total = 0L; // 下载的总量
                // For example, a 5,000,000-byte file gives 50,000 bytes per percent. A file under
                // 100 bytes, or an unknown length of -1, gives 0 through integer division, which
                // turns off progress updates.
                long percentSize = apkSize / 100; // 每1%的量
                long oldPercent = 0L; // 旧的百分比
                long newPercent = 0L; // 新的百分比

                // read returns -1 at end of stream; any other value is the count of bytes to
                // write, which may be fewer than 2048. A cancel stops the loop before the next read.
                while (!cancelled && (bytesRead = inputStream.read(buffer)) != -1) {
                    fileOutputStream.write(buffer, 0, bytesRead);

                    // 完成进度增加
                    total += bytesRead;

                    // 文件大小未知或过小时不计算进度
                    if (percentSize <= 0) {
                        // Without a usable percent size the bytes are still written, but the
                        // dialog keeps its initial text.
                        continue;
                    }

                    // 重新计算百分比
                    newPercent = total / percentSize;
                    // The dialog is touched only when the whole percentage changes. For example,
                    // total 260,000 over 50,000 gives 5. A later chunk that leaves total below
                    // 300,000 still gives 5 and is skipped.
                    if (newPercent != oldPercent) {

                        oldPercent = newPercent;

                        // 每当进度条完成5%, 更新一次数据(兼顾进度更新情况)
                        if ((newPercent % 5) == 0) {
                            // 已完成大小
                            String completeSize = AppUtils.formatFileSize(total);

                            // 显示下载内容
                            progressDialog.setProgressNumberFormat(completeSize + "/" + totalSize);
                            progressDialog.setProgress((int) newPercent);
                        }
                    }
                }

                // The output is flushed and closed, then the input is closed, once the whole
                // stream has been read or the download was cancelled.
                fileOutputStream.flush();
                if (fileOutputStream != null) {
                    fileOutputStream.close();
                }

                if (inputStream != null) {
                    inputStream.close();
                }

                // The dialog is dismissed whether or not the user cancelled, before the install
                // decision.
                progressDialog.dismiss();

                // A cancelled download leaves the file on disk but does not install it.
                if (apkFile != null && !cancelled) {
                    installApk(apkFile);
                }
            } catch (IOException e) {
                e.printStackTrace();
                // On any I/O failure the stack trace is printed, the streams opened so far are
                // closed and the dialog closed; no install follows, and a partial file may remain.
                try {
                    if (fileOutputStream != null) {
                        fileOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                progressDialog.dismiss();
            }
        }
    }

    /**
     * 安装APK
     */
    protected void installApk(File file) {

        // 完整性校验, 安装包存在异常风险的话, 停止安装
        if (SignatureChecker.checkSignature(mContext, file.toString()) != 0) {

            // A non-zero result from SignatureChecker stops the install. The toast is posted to
            // the UI thread because DownloadTask's background thread calls installApk.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("安装包存在异常风险，停止安装！");
                }
            });
        } else {

            //执行的数据类型
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // setFlags replaces any existing flags with NEW_TASK; the read-URI grant below is
            // added to it afterwards.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            // On API 26 and up, an install also needs the unknown-sources permission. On every
            // path that reaches startActivity, the app's own process is killed right after,
            // leaving the installer in front.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {

                // 判断是否获得安装未知来源Apk的权限
                boolean hasInstallPermission = getPackageManager().canRequestPackageInstalls();

                if (hasInstallPermission) {

                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                    // FileProvider turns the file into a content URI. The authority string must
                    // match a provider declared for this app, or getUriForFile throws.
                    Uri apkUri = FileProvider.getUriForFile(this, "com.belrifen.travel.fileProvider", file);
                    intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
                } else {

                    // 跳转到设置界面, 设置权限
                    Intent settingIntent = new Intent(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                    // Request code 1 brings the user back to onActivityResult, which, once the
                    // permission is granted, calls installApk again with the same apkFile and so
                    // repeats the signature and permission checks.
                    startActivityForResult(settingIntent, 1);

                    return;
                }
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {

                // From API 24, a plain file URI cannot be passed to another app, so a content URI
                // with a read grant is used instead.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                Uri apkUri = FileProvider.getUriForFile(this, "com.belrifen.travel.fileProvider", file);
                intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
            } else {
                // Below API 24, the installer reads the file directly through a file URI.
                intent.setDataAndType(Uri.fromFile(file),
                        "application/vnd.android.package-archive");
            }

            //执行意图进行安装
            startActivity(intent);

            // 杀死当前app进程
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a granted permission retries the install, whatever result the settings screen gives;
        // a refusal, or a screen recreated meanwhile (no downloaded file), leaves it.
        if (apkFile != null && getPackageManager().canRequestPackageInstalls()) {
            installApk(apkFile);
        }
    }
}
