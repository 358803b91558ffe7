/*
 * Base for activities. onCreate sets the subclass layout, registers with EventBus, binds
 * ButterKnife views, creates the loading dialog, requests permissions, and only then calls the
 * subclass init(). onDestroy undoes the EventBus registration and the binding. Pause and resume
 * forward to abstract hooks, a network event keeps mNetStatus current, and every changeFragment
 * overload ends in one method that replaces a container's fragment unless one with the same
 * class-name tag already exists.
 */
package com.belrifen.travel.base;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrifen.travel.application.AppContext;
import com.belrifen.travel.services.NetSpeedReceiver;
import com.belrifen.travel.util.PermissionHelper;
import com.belrifen.travel.widget.LoadingDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 页面基类
 */

public abstract class BaseActivity extends AppCompatActivity {


    protected Context mContext;
    protected Resources mRes;

    /**
     * 加载视图
     */
    protected LoadingDialog mLoadingDialog;

    /**
     * 动态生成页面布局
     */
    protected abstract int getViewLayoutId();

    /**
     * 设置 初始化布局 和 初始化数据 的功能
     */
    protected abstract void init();

    /**
     * 暂停方法
     */
    protected abstract void onPauseMethod();

    /**
     * 开启方法
     */
    protected abstract void onResumeMethod();

    /**
     * 使用ButterKnife
     */
    private Unbinder mUnbinder;

    /**
     * Stays true until the first NetworkChangeEvent arrives.
     */
    protected boolean mNetStatus = true;//默认网络连接状态为true


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, because ButterKnife binds views from it; init()
        // runs last so subclasses see the bound views and the dialog.
        setContentView(getViewLayoutId());
        //初始化数据
        mRes = getResources();
        // The application-wide context from AppContext, not this activity.
        mContext = AppContext.getContext();

        //将当前 activity 注册到EventBus中
        EventBus.getDefault().register(this);


        //初始化控件
        initView();
        //初始化执行的函数
        init();
    }

    /**
     * 初始化View
     */
    private void initView() {

        //初始化绑定控件
        mUnbinder = ButterKnife.bind(this);

        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(BaseActivity.this);
        }

        //6.0权限管理 初始化请求绑定
        PermissionHelper.requestPermission(this, 0, mPermissionGrant);
    }

    @Override
    protected void onDestroy() {
        // mUnbinder is non-null here only because onCreate always runs initView before the
        // activity can be destroyed.
        super.onDestroy();

        //将当前 activity 从EventBus中注销
        EventBus.getDefault().unregister(this);

        //  取消 ButterKnife 的绑定
        mUnbinder.unbind();
    }

    @Override
    public void onPause() {
        super.onPause();
        onPauseMethod();
    }

    @Override
    public void onResume() {
        super.onResume();
        onResumeMethod();
    }


    /**
     * 改变fragment到指定容器
     */
    public void changeFragment(int containerViewId, Fragment fragment) {
        // Overloads default args to null and addToBackStack to false.
        changeFragment(containerViewId, fragment, null);
    }

    public void changeFragment(int containerViewId, Fragment fragment, Bundle args) {
        changeFragment(containerViewId, fragment, args, false);
    }

    public void changeFragment(int containerViewId, Fragment fragment, boolean addToBackStack) {
        changeFragment(containerViewId, fragment, null, addToBackStack);
    }

    public void changeFragment(int containerViewId, Fragment fragment, Bundle args, boolean addToBackStack) {
        if (fragment != null) {
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            // The simple class name is the tag. If the manager already holds a fragment with that
            // tag, the call does nothing, even when new args are passed.
            final String backStackStateName = fragment.getClass().getSimpleName();
            boolean fragmentPopped = supportFragmentManager.findFragmentByTag(backStackStateName) != null;
            if (!fragmentPopped) {// fragment not in back stack, create it.
                // 如果传了数据
                if (args != null) {
                    fragment.setArguments(args);
                }

                FragmentTransaction ft = supportFragmentManager.beginTransaction();
                ft.replace(containerViewId, fragment, backStackStateName);
                if (addToBackStack) {
                    // The back-stack entry has no name; the tag serves only to detect duplicates.
                    ft.addToBackStack(null);
                }
                // When the activity is finishing, the built transaction is dropped without a
                // commit.
                if (isFinishing()) {// Activity正在销毁时不提交
                    return;
                }
                ft.commit();
            }
        }
    }


    /***************************网络状态监听*********************************/

    /**
     * @param event 更新网路状态
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetworkChangeEvent(NetSpeedReceiver.NetworkChangeEvent event) {
        // The subscription runs on the main thread, so the flag is written there.
        mNetStatus = event.goodSpeed;
        System.out.println("接受到了EventBus,网络状态:" + mNetStatus);

    }


    /****************************6.0权限申请*******************************/

    /**
     * 用来实现 权限 申请后业务操作
     */
    private PermissionHelper.PermissionCallback mPermissionGrant = new PermissionHelper.PermissionCallback() {
        // Granting a permission triggers no further action in this base class.
        @Override
        public void onGranted(int requestCode) {

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Results go to PermissionHelper first and then to every fragment in the support manager,
        // so fragment handlers receive the same request code and arrays.
        PermissionHelper.onPermissionsResult(this, requestCode, permissions, grantResults, mPermissionGrant);
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


}
