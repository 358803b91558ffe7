/*
 * Keeps a process-wide handle to the Application object and starts the X5 web core setup on a
 * background thread when the app is created. getInstance returns null until onCreate has run. The
 * two getters ask the library for an instance on every call and keep the latest one in a field.
 */
package com.belrifen.travel.application;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.belrifen.lib.AccountCode;
import com.belrifen.lib.RidingCode;
import com.belrifen.travel.services.NetWorkService;
import com.belrifen.travel.util.DebugLog;
import com.tencent.smtt.sdk.QbSdk;

public class AppContext extends Application {

    private static AppContext instance = null;
    private RidingCode ridingCode;
    private AccountCode accountCode;
    public static synchronized AppContext getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance;
    }

    /**
     * The thread is built along with the object but only started from onCreate. A Thread can be
     * started only once, which fits onCreate running once per process.
     */
    Thread initThread = new Thread(new Runnable() {
        @Override
        public void run() {
            initX5Core();
        }
    });


    private void initX5Core(){
        //x5内核初始化接口
        QbSdk.initX5Environment(this, new QbSdk.PreInitCallback(){

            @Override
            public void onCoreInitFinished() {
                DebugLog.log("@@=======================","加载内核是否成功:");
            }

            @Override
            public void onViewInitFinished(boolean isX5) {
                DebugLog.log("@@=======================","加载内核是否成功:"+isX5);
            }
        });
    }

    public RidingCode getRidingCode(){
        ridingCode = RidingCode.getInstance(this);
        return ridingCode;
    }

    public AccountCode getAccountCode(){
        accountCode = AccountCode.getInstance(this);
        return accountCode;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initThread.start();
        startService(new Intent(this, NetWorkService.class));
    }
}
