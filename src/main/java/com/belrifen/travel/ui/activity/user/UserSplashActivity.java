/*
 * Runs the splash screen: it paints the splash background, checks the server for a newer app
 * version and requests permissions, then after a delay routes the user onward through jumpTask.
 * jumpTask opens the guide on a first launch; otherwise it starts a token check whose result picks
 * the main screen or the login screen. When the reported version differs from the local one, a
 * confirm popup can start a background APK download, which is signature-checked and handed to the
 * system installer. handler, jumpTask, updateBody, apkFile and downloadCancelled are shared by
 * these steps, and updateBody must be filled by the update check before any download or install
 * path reads it.
 */
package com.belrifen.travel.ui.activity.user;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.ViewTarget;
import com.belrifen.travel.R;
import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.bean.model.body.ADBody;
import com.belrifen.travel.bean.model.body.UpdateApkBody;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.bean.model.vo.UpdateApkVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.network.NetworkUtils;
import com.belrifen.travel.util.AppUtils;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PermissionHelper;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.util.SignatureChecker;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.ui.activity.MainActivity;
import com.belrifen.travel.widget.popup.ConfirmPopupWindow;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.List;

import rx.Observer;

/**
 * 开屏页：用于检测程序更新和用户身份验证
 */
public class UserSplashActivity extends AppCompatActivity {

    /**
     * Tapping this view skips the delay and runs the token check at once, through the generated
     * binding.
     */
    private TextView timerText;
    private RelativeLayout splashLayout;

    /**
     * Reused by goToGuide and checkLogin to hold the next screen's intent.
     */
    private Intent intent;
    /**
     * When non-empty, the first entry's picture URL becomes the splash background; when null or
     * empty, the bundled splash drawable is used.
     */
    private List<ADBody> adList;
    /**
     * The first release in the update-check reply; its version, description, download URL and
     * force flag drive the popup, the download and every fallback after a cancel or failure.
     */
    private UpdateApkBody updateBody;
    private Context appContext;
    private ProgressDialog progressDialog;

    /**
     * Loaded in onCreate with a default of true, so a device with no stored value counts as a
     * first launch and jumpTask opens the guide.
     */
    private boolean firstLogin = false;

    /**
     * jumpTask is posted on this handler with a delay and removed from it once a screen is chosen,
     * so the pending jump does not navigate a second time.
     */
    private Handler handler = new Handler();
    /**
     * Handles message 0, sent once from onCreate, by loading the splash background through Glide;
     * other codes do nothing but are still reported as handled.
     */
    private Handler imageHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    if (adList != null && adList.size() > 0) {
                        Glide.with(appContext).load(adList.get(0).getAdPictureUrl())
                                .into(new ViewTarget<View, GlideDrawable>(splashLayout) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                        // The image becomes the layout's background, so it sits
                                        // behind the timer text and any other children.
                                        view.setBackgroundDrawable(resource.getCurrent());
                                    }
                                });
                    } else {
                        Glide.with(appContext).load(R.drawable.img_splash)
                                .into(new ViewTarget<View, GlideDrawable>(splashLayout) {
                                    @Override
                                    public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> transition) {
                                        view.setBackgroundDrawable(resource.getCurrent());
                                    }
                                });
                    }
                    break;
            }
            return true;
        }
    });

    /**
     * Posted with a delay once the update check settles (2000 ms normally, 500 ms after a
     * cancelled or failed update).
     */
    private Runnable jumpTask = new Runnable() {
        @Override
        public void run() {
            if (firstLogin) {
                goToGuide();
            } else {
                checkLogin();
            }
        }
    };

    /**
     * Only logs the grant; nothing in the splash flow waits on it.
     */
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(int requestCode) {
            DebugLog.log("UserSplashActivity.class", "onPermissionGranted 此处有反应");
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Has to run before setContentView, which fixes the window's features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_splash);
        // Wires the splash_timer click to onClick.
        ButterKnife.bind(this);
        timerText = (TextView) findViewById(R.id.splash_timer);
        splashLayout = (RelativeLayout) findViewById(R.id.activity_splash_layout);
        appContext = AppContext.getContext();
        firstLogin = (boolean) PrefsHelper.get("JUDGE_IS_FIRST_LOGIN", true);
        // Only queues the message; the Glide load runs when the main looper handles it, after
        // onCreate returns.
        imageHandler.sendEmptyMessage(0);
        // 检测更新
        checkUpdate();
        // 申请权限
        PermissionHelper.requestPermission(this, 0, permissionCallback);
    }

    /**
     * Finishes the splash so Back does not return to it.
     */
    private void goToGuide() {
        intent = new Intent(appContext, UserGuideActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * With a network, sends the stored token for verification: result code "00000" opens
     * MainActivity, any other code opens the login screen, and a request error opens MainActivity
     * unverified. Without a network it opens MainActivity directly. Every branch removes any
     * pending jumpTask and finishes the splash.
     */
    private void checkLogin() {
        boolean isConnected = NetworkUtils.isNetworkAvailable();
        if (isConnected) {
            HashMap loginAuto = new HashMap();
            // A missing stored token is sent as an empty string, giving a body such as
            // {"token":""}.
            loginAuto.put("token", PrefsHelper.get("LOGIN_USER_TOKENID", ""));
            DebugLog.log("UserSplashActivity.class", "验证TokenId");
            ApiService.verifyToken(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(loginAuto)), new Observer<CommonVo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    DebugLog.log("UserSplashActivity.class", "无网络连接时，直接进入主界面，数据取本地数据");
                    intent = new Intent(UserSplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    handler.removeCallbacks(jumpTask);
                    finish();
                }

                @Override
                public void onNext(CommonVo vo) {
                    if ("00000".equals(vo.getResultCode())) {
                        DebugLog.log("UserSplashActivity.class", "onNext可以进入主界面");
                        intent = new Intent(UserSplashActivity.this, MainActivity.class);
                        startActivity(intent);
                        handler.removeCallbacks(jumpTask);
                        finish();
                    } else {
                        intent = new Intent(UserSplashActivity.this, UserLoginActivity.class);
                        DebugLog.log("UserSplashActivity.class", "onNext不能进入主界面，需要重新登录");
                        startActivity(intent);
                        handler.removeCallbacks(jumpTask);
                        finish();
                    }
                }
            });
        } else {
            DebugLog.log("UserSplashActivity.class", "无网络连接时，直接进入主界面，数据取本地数据");
            intent = new Intent(this, MainActivity.class);
            startActivity(intent);
            handler.removeCallbacks(jumpTask);
            finish();
        }
    }

    /**
     * 本地APP版本号
     */
    private String localVersion;

    /**
     * Asks the server for the latest Android release and compares its version name with the local
     * one by exact string equality, so "1.2" against "1.2.0" counts as an update. Equal versions,
     * a request error and no network each just post jumpTask after 2000 ms.
     */
    private void checkUpdate() {
        boolean isConnected = NetworkUtils.isNetworkAvailable();
        if (isConnected) {
            // Read only when connected; onNext compares against it.
            localVersion = AppUtils.getVersionName(this);
            HashMap param = new HashMap();
            param.put("terminalType", "android");
            DebugLog.log("UserSplashActivity.class", "检测更新APP：" + JsonUtils.toJson(param));
            ApiService.checkAppUpdate(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(param)), new Observer<UpdateApkVo>() {
                @Override
                public void onCompleted() {
                }

                @Override
                public void onError(Throwable e) {
                    DebugLog.log("UserSplashActivity.class", "无网络连接时，直接进入主界面，数据取本地数据");
                    handler.postDelayed(jumpTask, 2000);
                }

                @Override
                public void onNext(UpdateApkVo vo) {
                    // Only the first entry of the reply's body is used, so the list must hold at
                    // least one release.
                    updateBody = vo.getBody().get(0);
                    if (!updateBody.getAppVersion().equals(localVersion)) {
                        DebugLog.log("UserSplashActivity.class", "有新版APP，需要更新");
                        // Clears any pending jump so the splash waits on the popup's answer.
                        handler.removeCallbacks(jumpTask);
                        // Turns each literal backslash-r pair in the server text into a real line
                        // break, so "Fix A\rFix B" shows on two lines.
                        String versionDesc = updateBody.getAppVersionDesc().replace("\\r", "\r\n");
                        ConfirmPopupWindow popupWindow = new ConfirmPopupWindow(
                                UserSplashActivity.this,
                                R.id.activity_splash_layout,
                                "更新提示",
                                versionDesc);
                        popupWindow.setOnConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
                            @Override
                            public void onConfirm() {
                                startDownload();
                            }

                            @Override
                            public void onCancel() {
                                // A force flag of "1" makes declining the update close the splash;
                                // any other value continues after 500 ms.
                                if ("1".equals(updateBody.getAppForceFlag())) {
                                    ToastUtil.show("本次更新为强制更新，取消操作视为退出应用");
                                    finish();
                                } else {
                                    handler.postDelayed(jumpTask, 500);
                                }
                            }
                        });
                    } else {
                        DebugLog.log("UserSplashActivity.class", "没有新版APP，不需要更新");
                        handler.postDelayed(jumpTask, 2000);
                    }
                }
            });
        } else {
            ToastUtil.show("当前网络连接异常");
            handler.postDelayed(jumpTask, 2000);
        }
    }

    /**
     * Shows a horizontal progress dialog that a touch outside cannot dismiss, then runs
     * DownloadTask on a new thread. The dialog's cancel button only sets downloadCancelled, which
     * the copy loop checks before each read.
     */
    private void startDownload() {
        boolean isConnected = NetworkUtils.isNetworkAvailable();
        if (isConnected) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setMessage("下载中请等待");
            progressDialog.setButton2("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    downloadCancelled = true;
                }
            });
            progressDialog.show();
            DownloadTask downloadTask = new DownloadTask();
            new Thread(downloadTask).start();
        } else {
            Toast.makeText(getApplicationContext(), "未连接网络,无法下载更新！", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Download state shared by DownloadTask on its worker thread, the dialog's cancel button and
     * the install steps.
     */
    private InputStream inputStream = null;
    /**
     * Each read copies at most 2 KB.
     */
    private byte buffer[] = new byte[2 * 1024];
    private int bytesRead = 0;
    private File apkFile = null;
    private FileOutputStream apkOutputStream = null;
    /**
     * Base folder; DownloadTask appends the file name to it.
     */
    private String downloadDir = Environment.getExternalStorageDirectory().toString() + "/download";
    private boolean downloadCancelled = false;

    /**
     * Copies the file at updateBody's URL to TravelApp.apk in the download folder, replacing any
     * earlier file, and reports progress in the dialog. It then installs the file, or, after a
     * cancel or an IOException, either closes the splash for a forced update or posts jumpTask
     * after 500 ms.
     */
    public class DownloadTask implements Runnable {
        @Override
        public void run() {
            try {
                downloadCancelled = false;
                File dir = new File(downloadDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // From here the path names the APK file itself, not the folder.
                downloadDir += "/TravelApp.apk";
                apkFile = new File(downloadDir);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                apkFile.createNewFile();
                URLConnection urlConnection = new URL(updateBody.getAppUrl()).openConnection();
                inputStream = urlConnection.getInputStream();
                // URLConnection reports -1 when the server sends no length.
                long totalSize = urlConnection.getContentLength();
                String totalSizeText = AppUtils.formatFileSize(totalSize);
                progressDialog.setProgressNumberFormat("0 /" + totalSizeText);
                apkOutputStream = new FileOutputStream(apkFile);
                // Bytes per one percent: a 5,000,000-byte file gives 50,000. An unknown length
                // (-1) or a file under 100 bytes gives 0, which turns progress updates off.
                long percent = totalSize / 100;
                long currentSize = 0;
                long downloadPercent = 0;
                // Ends at end of stream, or before the next read once cancel is pressed.
                while (!downloadCancelled && (bytesRead = inputStream.read(buffer)) != -1) {
                    apkOutputStream.write(buffer, 0, bytesRead);
                    currentSize += bytesRead;
                    // 总大小未知或过小时不更新进度
                    if (percent > 0 && (currentSize / percent) != downloadPercent) {
                        downloadPercent = (currentSize / percent);
                        // The dialog is refreshed only when the percent lands on a multiple of 5:
                        // with 50,000 bytes per percent, 250,000 bytes gives 5 and refreshes,
                        // 300,000 gives 6 and does not.
                        if (downloadPercent % 5 == 0) {
                            String currentSizeText = AppUtils.formatFileSize(currentSize);
                            progressDialog.setProgressNumberFormat(currentSizeText + "/" + totalSizeText);
                            progressDialog.setProgress((int) downloadPercent);
                        }
                    }
                }
                apkOutputStream.flush();
                if (apkOutputStream != null) {
                    apkOutputStream.close();
                }
                if (inputStream != null) {
                    inputStream.close();
                }
                progressDialog.dismiss();
                // A cancelled download is never installed; it falls back by the force flag
                // instead.
                if (apkFile != null && !downloadCancelled) {
                    installApk(apkFile);
                } else if ("1".equals(updateBody.getAppForceFlag())) {
                    finish();
                } else {
                    handler.postDelayed(jumpTask, 500);
                }
            } catch (IOException e) {
                // Any IOException while creating, fetching or copying the file lands here; the
                // streams are closed and the same force-flag fallback as a cancel is taken.
                e.printStackTrace();
                try {
                    if (apkOutputStream != null) {
                        apkOutputStream.close();
                    }
                    if (inputStream != null) {
                        inputStream.close();
                    }
                } catch (IOException closeException) {
                    closeException.printStackTrace();
                }
                progressDialog.dismiss();
                if ("1".equals(updateBody.getAppForceFlag())) {
                    finish();
                } else {
                    handler.postDelayed(jumpTask, 500);
                }
            }
        }
    }

    /**
     * Checks the downloaded file with SignatureChecker and goes on only when the result is 0; any
     * other result shows a toast and takes the force-flag fallback. On success it asks the system
     * to open the file as an APK, using a URI form that depends on the Android version.
     */
    protected void installApk(File apkFile) {
        final String apkPath = apkFile.toString();
        int veriResult = SignatureChecker.checkSignature(appContext, apkPath);
        if (veriResult != 0) {
            // installApk is called from the download thread, so the toast is posted to the UI
            // thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    ToastUtil.show("安装包存在异常风险，停止安装！");
                }
            });
            if ("1".equals(updateBody.getAppForceFlag())) {
                finish();
            } else {
                handler.postDelayed(jumpTask, 500);
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // From Android 8.0 the app needs the install-unknown-apps permission; without it the
        // settings screen is opened with request code 1 and onActivityResult retries the install.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) { //先判断手机系统版本号
            boolean hasInstallPermission = this.getPackageManager().canRequestPackageInstalls();
            if (hasInstallPermission) {//有权限，开始安装应用程序
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //7.0及以上
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.belrifen.travel.fileProvider", apkFile), "application/vnd.android.package-archive");
            } else {
                //请求安装未知应用来源的权限
                Intent startIntent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
                startActivityForResult(startIntent, 1);
                return;
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION); //7.0及以上
            intent.setDataAndType(FileProvider.getUriForFile(this, "com.belrifen.travel.fileProvider", apkFile), "application/vnd.android.package-archive");
        } else {
            // Below Android 7.0 a plain file URI is accepted.
            intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        }
        startActivity(intent);
        // Ends this app's process right after the installer is launched, so no part of the splash
        // flow keeps running.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returns when no APK has been downloaded. Otherwise requestCode and resultCode are
        // ignored and the permission is checked directly: if granted now, the install is retried;
        // if not, it takes the force-flag fallback.
        if (apkFile == null) {
            return;
        }
        if (getPackageManager().canRequestPackageInstalls()) {
            installApk(apkFile);
        } else if ("1".equals(updateBody.getAppForceFlag())) {
            finish();
        } else {
            handler.postDelayed(jumpTask, 500);
        }
    }

    /**
     * Skips the wait and runs the token check immediately.
     */
    @OnClick(R.id.splash_timer)
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.splash_timer: {
                checkLogin();
                break;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Passes the results and the same logging callback to PermissionHelper.
        PermissionHelper.onPermissionsResult(this, requestCode, permissions, grantResults, permissionCallback);
        DebugLog.log("UserSplashActivity.class", "onPermissionGranted 此处有反应");
    }
}
