package com.belrifen.travel.api;

import com.belrifen.lib.util.Settings;
import com.belrifen.travel.bean.model.vo.ADListVo;
import com.belrifen.travel.bean.model.vo.CommonVo;
import com.belrifen.travel.bean.model.vo.LoginCookieVo;
import com.belrifen.travel.bean.model.vo.NewsListVo;
import com.belrifen.travel.bean.model.vo.RidingCodeSignVo;
import com.belrifen.travel.bean.model.vo.UpdateApkVo;
import com.belrifen.travel.network.NetworkUtils;

import okhttp3.RequestBody;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.POST;
import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 应用服务器接口：请求体为 JSON，地址取设置项 "app.url"；在 io 线程请求，结果回到主线程
 */
public class ApiService {

    private interface Api {
        @POST("user/verifyToken")
        Observable<CommonVo> verifyToken(@Body RequestBody body);

        @POST("user/login")
        Observable<LoginCookieVo> login(@Body RequestBody body);

        @POST("user/quickLogin")
        Observable<LoginCookieVo> quickLogin(@Body RequestBody body);

        @POST("user/register")
        Observable<CommonVo> register(@Body RequestBody body);

        @POST("user/sendCode")
        Observable<CommonVo> sendVerificationCode(@Body RequestBody body);

        @POST("user/forgetPassword")
        Observable<CommonVo> forgetPassword(@Body RequestBody body);

        @POST("user/modifyPassword")
        Observable<CommonVo> modifyLoginPassword(@Body RequestBody body);

        @POST("ridingCode/sign")
        Observable<RidingCodeSignVo> requestRidingCodeSign(@Body RequestBody body);

        @POST("app/checkUpdate")
        Observable<UpdateApkVo> checkAppUpdate(@Body RequestBody body);

        @POST("app/ads")
        Observable<ADListVo> fetchAds(@Body RequestBody body);

        @POST("news/list")
        Observable<NewsListVo> getNewsList(@Body RequestBody body);

        @POST("feedback/submit")
        Observable<CommonVo> submitFeedback(@Body RequestBody body);
    }

    private static Api api;
    private static String apiUrl;

    private static synchronized Api api() {
        String url = Settings.get("app.url", "https://app.service.example/");
        if (api == null || !url.equals(apiUrl)) {
            api = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .build()
                    .create(Api.class);
            apiUrl = url;
        }
        return api;
    }

    private static <T> void subscribe(Observable<T> observable, Observer<? super T> observer) {
        observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 网络可用时为 true
     */
    public static boolean isAvailable() {
        return NetworkUtils.isNetworkAvailable();
    }

    /** token 校验 {token} */
    public static void verifyToken(RequestBody body, Observer<? super CommonVo> observer) {
        subscribe(api().verifyToken(body), observer);
    }

    /** 密码登录 {telephone, login_password} */
    public static void login(RequestBody body, Observer<? super LoginCookieVo> observer) {
        subscribe(api().login(body), observer);
    }

    /** 验证码登录 {telephone, verification_code} */
    public static void quickLogin(RequestBody body, Observer<? super LoginCookieVo> observer) {
        subscribe(api().quickLogin(body), observer);
    }

    /** 注册 {telephone, verification_code, login_password, confirm_password} */
    public static void register(RequestBody body, Observer<? super CommonVo> observer) {
        subscribe(api().register(body), observer);
    }

    /** 发送验证码 {telephone, code_type}：1 注册，2 快速登录，3 忘记密码 */
    public static void sendVerificationCode(RequestBody body, Observer<? super CommonVo> observer) {
        subscribe(api().sendVerificationCode(body), observer);
    }

    /** 忘记密码 {telephone, verification_code, login_password, confirm_password} */
    public static void forgetPassword(RequestBody body, Observer<? super CommonVo> observer) {
        subscribe(api().forgetPassword(body), observer);
    }

    /** 修改登录密码 {current_password, login_password, confirm_password, token} */
    public static void modifyLoginPassword(RequestBody body, Observer<? super CommonVo> observer) {
        subscribe(api().modifyLoginPassword(body), observer);
    }

    /** 乘车码请求签名 {token, plain_data, plain_data_json} */
    public static void requestRidingCodeSign(RequestBody body, Observer<? super RidingCodeSignVo> observer) {
        subscribe(api().requestRidingCodeSign(body), observer);
    }

    /** 版本更新 {terminalType} */
    public static void checkAppUpdate(RequestBody body, Observer<? super UpdateApkVo> observer) {
        subscribe(api().checkAppUpdate(body), observer);
    }

    /** 广告 {adType} */
    public static void fetchAds(RequestBody body, Observer<? super ADListVo> observer) {
        subscribe(api().fetchAds(body), observer);
    }

    /** 新闻列表 {pageNo, pageSize, newsType} */
    public static void getNewsList(RequestBody body, Observer<? super NewsListVo> observer) {
        subscribe(api().getNewsList(body), observer);
    }

    /** 意见反馈 {feedbackContext, contactWay, token} */
    public static void submitFeedback(RequestBody body, Observer<? super CommonVo> observer) {
        subscribe(api().submitFeedback(body), observer);
    }
}
