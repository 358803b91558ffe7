/*
 * Base for fragments. onCreateView inflates the subclass layout, stores the host activity, binds
 * ButterKnife, creates a loading dialog, starts an asynchronous token check and then calls
 * initData. The check posts the stored login token as JSON, but only when ApiService reports it is
 * available. Any result code other than "00000" shows a confirm popup; confirming opens the login
 * screen and finishes the host. Request errors are only logged. onDestroyView releases the
 * ButterKnife binding.
 */
package com.belrifen.travel.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.belrifen.travel.R;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PrefsHelper;
import com.belrifen.travel.widget.LoadingDialog;
import com.belrifen.travel.widget.popup.ConfirmPopupWindow;
import com.belrifen.travel.ui.activity.user.UserLoginActivity;

import java.util.HashMap;
import java.util.Map;

import rx.Observer;

/**
 * Fragment 基类
 */

public abstract class BaseFragment extends Fragment {

    /**
     * Tag for the DebugLog messages in this class and its subclasses.
     */
    public static final String TAG = BaseFragment.class.getSimpleName();
    /**
     * 当前Activity渲染的视图View
     */
    protected View mRootView;
    /**
     * 寄居的activity
     */
    protected Activity mActivity;
    /**
     * 加载对话框显示
     */
    protected LoadingDialog mLoadingDialog;
    /**
     * 使用ButterKnife
     */
    private Unbinder mUnbinder;

    /**
     * 获取布局文件
     */
    public abstract int getViewLayoutId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mRootView = inflater.inflate(getViewLayoutId(), container, false);
        // The dialog and the token popup use mActivity, so it is set before either of them.
        mActivity = getActivity();
        //  绑定到butterknife
        mUnbinder = ButterKnife.bind(this, mRootView);
        // Created once per fragment instance; a recreated view keeps the existing dialog.
        if (null == mLoadingDialog) {
            mLoadingDialog = new LoadingDialog(mActivity);
        }
        //token 处理
        checkToken();
        // checkToken only sends the request, so initData runs before any token result comes back.
        initData(savedInstanceState);
        return mRootView;
    }

    /**
     * 数据处理
     */
    public abstract void initData(Bundle savedInstanceState);


    /**
     * token 处理以及判断验证
     */
    private void checkToken() {
        if (ApiService.isAvailable()) {
            final Map<String, Object> paramsMap = new HashMap<>();
            // When no token is stored, the empty default is still sent.
            paramsMap.put("token", PrefsHelper.get("LOGIN_USER_TOKENID", ""));

            DebugLog.log(TAG, "验证TokenId");
            ApiService
                    .verifyToken(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(paramsMap)), new Observer<CommonVo>() {

                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(final Throwable e) {
                            // A failed request only logs; the user stays on the current screen.
                            DebugLog.log(TAG, "onError不能进入主界面");

                        }

                        @Override
                        public void onNext(CommonVo commonVo) {
                            handleResponse(commonVo);
                        }

                        public void handleResponse(CommonVo data) {
                            // The constant is on the left, so a null result code takes the invalid
                            // branch instead of throwing.
                            if ("00000".equals(data.getResultCode())) {

                                DebugLog.log(TAG, "Token验证有效，APP正常使用");

                            } else {
                                DebugLog.log(TAG, "Token验证无效，需要重新登录");
                                ConfirmPopupWindow window = new ConfirmPopupWindow(mActivity, R.id.activity_main_rl, "提示", "您的账号已在另一个设备上登录，请重新登录！", false);

                                window.setOnConfirmListener(new ConfirmPopupWindow.OnConfirmListener() {
                                    @Override
                                    public void onConfirm() {
                                        // Opens the login screen, then finishes the host so it is
                                        // removed from the task.
                                        Intent intent = new Intent(mActivity, UserLoginActivity.class);
                                        BaseFragment.this.startActivity(intent);
                                        mActivity.finish();

                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });

                            }

                        }

                    });
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the views bound in onCreateView, which sets mUnbinder again on each call.
        mUnbinder.unbind();
    }

}
