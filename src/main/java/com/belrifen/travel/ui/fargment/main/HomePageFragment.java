/*
 * Builds the home tab. It fills the shared title bar, asks for permission with request code 1 and,
 * once that is granted, puts the current city name from the last known location into the left
 * title text. initData also calls loadAds, which posts an ad request for type 1 and places a
 * new MessageFragment in home_container_frame. Both the success and the error callback post
 * message 0 to handler, which calls showBanner to build the banner from adList, or from a single
 * bundled image when adList is null or empty. adList is the one piece of state shared by the
 * network callback, the banner and its click listener.
 */
package com.belrifen.travel.ui.fargment.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Criteria;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.belrifen.travel.R;
import com.belrifen.travel.base.BaseFragment;
import com.belrifen.travel.bean.model.body.ADBody;
import com.belrifen.travel.bean.model.vo.ADListVo;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.util.ClickUtil;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.PermissionHelper;
import com.belrifen.travel.ui.activity.common.CommonWebViewActivity;
import com.belrifen.travel.ui.activity.home.HomeNewsActivity;
import com.belrifen.travel.ui.fargment.user.MessageFragment;
import com.youth.banner.Banner;
import com.youth.banner.Transformer;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

public class HomePageFragment extends BaseFragment {

    TextView titleText;
    LinearLayout titleBackLayout;
    TextView titleBackText;
    LinearLayout titleNextLayout;
    ImageView titleBackImage;
    TextView titleNextText;
    ImageView titleNextImage; // 右侧按钮图标

    Banner banner;
    TextView newsMoreText;

    /**
     * Holds the ad entries from the last successful fetch and stays null until onNext runs. It is
     * read both when the banner is built and when a slide is clicked, so slide positions map
     * one-to-one to its entries.
     */
    private List<ADBody> adList;

    /**
     * Bound to the looper of the thread that creates the fragment, so the network callbacks hand
     * work back through message 0 and showBanner runs on that thread, and the city name comes back
     * as message 1. Any other what value is ignored, and returning true marks every message as
     * handled.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 0 :
                    showBanner();
                    break;
                case 1 :
                    titleBackText.setText((String) msg.obj);
                    break;
                default:
                    break;
            }
            return true;
        }
    });

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_home_page;
    }

    /**
     * Passes the system result to PermissionHelper with the same callback used by the request in
     * initData, so a grant for request code 1 ends in onGranted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionHelper.onPermissionsResult(mActivity, requestCode, permissions, grantResults, permissionCallback);
        DebugLog.log("HomePageFragment.class", "onPermissionGranted 此处有反应");
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // The flag is set on the activity's window, so clearing it here applies to everything that
        // activity shows afterwards, not just this fragment.
        mActivity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

        // 初始化头部
        titleText = mRootView.findViewById(R.id.include_title_txt);
        titleBackLayout = mRootView.findViewById(R.id.include_title_back);
        titleBackText = mRootView.findViewById(R.id.include_title_back_text);
        titleNextLayout = mRootView.findViewById(R.id.include_title_next);
        titleBackImage = mRootView.findViewById(R.id.include_title_back_image);
        titleNextText = mRootView.findViewById(R.id.include_title_next_text);
        titleNextImage = mRootView.findViewById(R.id.include_title_next_img); // 右侧按钮图标

        // 初始化组件
        banner = mRootView.findViewById(R.id.home_banner);
        newsMoreText = mRootView.findViewById(R.id.home_news_more);

        // 初始化逻辑
        titleText.setText("一码通行");
        // The left title text is made visible before the permission result arrives, so it is ready
        // to show the city name that onGranted fetches.
        titleBackText.setVisibility(View.VISIBLE);
        // Request code 1 must match the check in onGranted; with any other code the city name is
        // never filled in.
        PermissionHelper.requestPermission(mActivity, 1, permissionCallback);

        // Runs on every initData call, so each time the view is rebuilt the ads are fetched again
        // and another MessageFragment is created.
        loadAds();
    }

    // 权限管理回调
    private PermissionHelper.PermissionCallback permissionCallback = new PermissionHelper.PermissionCallback() {
        @Override
        public void onGranted(int requestCode) {
            DebugLog.log("HomePageFragment.class", "onPermissionGranted 此处有反应");
            // Only onGranted is overridden, so a denial leaves the label empty. getCityName also
            // returns an empty string on its own when neither location permission is held.
            if (1 == requestCode) {
                // getCityName geocodes a cached location over the network, so it runs on a thread
                // of its own and message 1 brings its result back. Its result may be empty or null,
                // which leaves the label blank.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        Message msg = handler.obtainMessage();
                        msg.what = 1;
                        msg.obj = getCityName();
                        handler.sendMessage(msg);
                    }
                }).start();
            }
        }
    };

    /**
     * The entries open the same news list activity and differ only in the newsType extra: 3 for
     * the traffic column, 2 for official announcements and 1 for the news list's "more". Each
     * start is skipped when ClickUtil.canClick returns false.
     */
    @OnClick({R.id.home_traffic_column, R.id.home_official_announcement, R.id.home_news_more})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.home_traffic_column: // 交通栏目
                if (ClickUtil.canClick()) {
                    Intent trafficIntent = new Intent(mActivity, HomeNewsActivity.class);
                    trafficIntent.putExtra("newsType", "3");
                    mActivity.startActivity(trafficIntent);
                }
                break;
            case R.id.home_official_announcement: // 官方公告
                if (ClickUtil.canClick()) {
                    Intent announcementIntent = new Intent(mActivity, HomeNewsActivity.class);
                    announcementIntent.putExtra("newsType", "2");
                    mActivity.startActivity(announcementIntent);
                }
                break;
            case R.id.home_news_more: // 新闻资讯
                if (ClickUtil.canClick()) {
                    Intent newsIntent = new Intent(mActivity, HomeNewsActivity.class);
                    newsIntent.putExtra("newsType", "1");
                    mActivity.startActivity(newsIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request body is the JSON map {adType: 1} with a JSON UTF-8 content type. The observer
     * never touches views itself and only posts message 0, so the banner is built on the handler's
     * thread whether the fetch succeeds or fails.
     */
    private void loadAds() {
        Map<String, String> bodyMap = new HashMap<>();
        bodyMap.put("adType", "1"); // 广告类型

        DebugLog.log("入参：", JsonUtils.toJson(bodyMap));
        RequestBody body = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(bodyMap));

        ApiService.fetchAds(body, new Observer<ADListVo>() {
            @Override
            public void onCompleted() {}

            @Override
            public void onError(Throwable e) {
                // On error adList keeps its previous value, so the banner shows the earlier ads if
                // any were loaded, and otherwise the fallback image.
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }

            @Override
            public void onNext(ADListVo adListVo) {
                // getBody may return null or an empty list; showBanner treats both the same way as
                // an error and falls back to the bundled image.
                adList = adListVo.getBody();
                Message msg = handler.obtainMessage();
                msg.what = 0;
                handler.sendMessage(msg);
            }
        });

        // A new MessageFragment instance is created on every call and passed, together with the
        // home_container_frame id, to the chain below.
        MessageFragment messageFragment = new MessageFragment();
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.home_container_frame, messageFragment)
                .commit();
    }

    /**
     * Example: with three ads, imageList holds their three picture URL strings, and tapping slide
     * 1 opens adList.get(1). With no ads it holds one drawable id, and a tap on that slide does
     * nothing because adList is null or empty.
     */
    private void showBanner() {
        List<Object> imageList = new ArrayList<>();

        if (imageList.size() > 0) {
            imageList.clear();
        }

        if (adList != null && adList.size() > 0) {
            for (ADBody body : adList) {
                imageList.add(body.getAdPictureUrl());
            }
        } else {
            // The list mixes types, holding URL strings from ads or an Integer drawable id here.
            // That is why it is a List<Object> and why BannerImageLoader takes the path as Object.
            imageList.add(R.drawable.img_banner01);
        }

        if (!imageList.isEmpty()) {
            // Slides rotate every 3000 ms with the default transition. The click listener reads
            // the adList field at click time, so it uses whatever list is current then.
            banner.setImages(imageList)
                    .setBannerAnimation(Transformer.Default)
                    .setImageLoader(new BannerImageLoader())
                    .setDelayTime(3000)
                    .setOnBannerListener(new OnBannerListener() {
                        @Override
                        public void OnBannerClick(int position) {
                            if (adList != null && adList.size() > 0) {
                                openWebPage(adList.get(position).getAdTitle(), adList.get(position).getAdContentUrl());
                            }
                        }
                    })
                    .start();
        }

    }

    /**
     * Adapts banner image loading to the Glide chain. displayImage is the override, and it delegates
     * all the work to loadImage.
     */
    private class BannerImageLoader extends ImageLoader {
        public void loadImage(Context context, Object path, ImageView imageView) {
            // A first chain is built from mActivity with the img_banner01 and img_default
            // drawable ids. Its result is then applied when path is loaded into
            // imageView below.
            DrawableRequestBuilder<Integer> thumbnailRequest = Glide
                    .with(mActivity)
                    .load(Integer.valueOf(R.drawable.img_banner01))
                    .placeholder(R.drawable.img_default)
                    .error(R.drawable.img_default)
                    .fallback(R.drawable.img_default)
                    .centerCrop();

            Glide
                    .with(context.getApplicationContext())
                    .load(path)
                    .centerCrop()
                    .thumbnail(thumbnailRequest)
                    .into(imageView);
        }
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            loadImage(context, path, imageView);
        }
    }

    /**
     * Returns the locality of the last known location from the best enabled provider that matches
     * the criteria. It returns an empty string when neither location permission is held, there is
     * no LocationManager, no provider is enabled, there is no cached fix, or geocoding fails or
     * finds nothing.
     */
    private String getCityName() {
        String city = "";
        Geocoder geocoder = new Geocoder(mActivity);
        LocationManager locationManager = (LocationManager) mActivity.getSystemService(Context.LOCATION_SERVICE);
        Criteria criteria = new Criteria();
        criteria.setAccuracy(Criteria.ACCURACY_FINE);
        criteria.setAltitudeRequired(false);//不要求海拔
        criteria.setBearingRequired(false);//不要求方位
        criteria.setCostAllowed(true);//允许有花费
        criteria.setPowerRequirement(Criteria.POWER_LOW);//低功耗

        // 判断定位权限
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            // Reached only when both fine and coarse permission are missing; holding either one is
            // enough to continue.
            return city;
        }
        if (locationManager != null) {
            // 从可用的位置提供器中，匹配以上对等件的最好定位信息
            String provider = locationManager.getBestProvider(criteria, true);
            // Only a cached fix is used and no location update is requested, so a device with no
            // enabled provider or no earlier fix yields an empty name.
            Location location = provider == null ? null : locationManager.getLastKnownLocation(provider);

            if (location != null) {
                List<Address> addresses = null;
                try {
                    // maxResults is 1, so at most one address comes back. An IOException leaves
                    // addresses null, and the method returns the empty default.
                    addresses = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (addresses != null && addresses.size() > 0) { // addresses非空判断
                    for (int i = 0; i < addresses.size(); i++) {
                        Address address = addresses.get(i);
                        // getLocality can return null, so callers may receive null rather than an
                        // empty string.
                        city = address.getLocality();
                    }
                }
            }
        }
        return city;
    }

    /**
     * Passes the ad's title and content URL to the common web view activity as the title and url
     * extras.
     */
    private void openWebPage(String adTitle, String adLink) {
        Intent intent = new Intent(mActivity, CommonWebViewActivity.class);
        intent.putExtra("title", adTitle);
        intent.putExtra("url", adLink);
        mActivity.startActivity(intent);
    }
}
