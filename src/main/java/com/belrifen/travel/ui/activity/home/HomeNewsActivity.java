/*
 * A paged news list that is filled from a server request and refreshed by swipe gestures. Every
 * load goes through loadNews with a mode: 0 for the first load, 1 for pull-to-refresh and 2 for
 * loading more. The mode decides whether the list is cleared or appended to, how pageNo is rolled
 * back on failure, and which indicator refreshView turns off. showState swaps between the list and
 * the empty view, or toasts that there is no more data.
 */
package com.belrifen.travel.ui.activity.home;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import butterknife.OnClick;

import com.belrifen.travel.R;
import com.belrifen.travel.adapter.NewsListAdapter;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.base.BaseActivity;
import com.belrifen.travel.bean.model.body.NewsListBody;
import com.belrifen.travel.bean.model.info.NewsInfo;
import com.belrifen.travel.bean.model.vo.NewsListVo;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;
import com.belrifen.travel.util.ToastUtil;
import com.belrifen.travel.widget.RefreshLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 新闻资讯
 */
public class HomeNewsActivity extends BaseActivity {

    TextView titleTxt;
    LinearLayout backLayout;
    LinearLayout nextLayout;
    ImageView backImage;
    TextView nextText;
    ImageView nextImage;
    RefreshLayout refreshLayout;
    ListView listView;
    LinearLayout noDataLayout;

    private NewsListAdapter adapter;
    /**
     * This is read from the launching intent and sent with every request; it also picks the screen
     * title.
     */
    private String newsType;
    /**
     * Results build up here across pages. A refresh clears the list and a load-more appends to it.
     */
    private List<NewsInfo> newsList = new ArrayList<>();
    /**
     * This is the page last requested. Load-more raises it before the request and lowers it again
     * if the request fails or returns nothing.
     */
    private int pageNo = 1;
    /**
     * The page size is kept as a String because it goes straight into the string map that forms
     * the request body.
     */
    private String pageSize = "10";


    private void initListeners() {

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The refresh waits 1000 ms and then reloads page 1 in mode 1, so the list is
                // replaced, not appended to.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = 1;
                        loadNews(String.valueOf(pageNo), pageSize, 1);
                    }
                }, 1000);
            }
        });
        refreshLayout.setOnLoadListener(new RefreshLayout.OnLoadListener() {
            @Override
            public void onLoad() {
                // Load-more waits 1500 ms, moves to the next page and loads it in mode 2. For
                // example, pageNo 3 becomes 4.
                refreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        pageNo = pageNo + 1;
                        loadNews(String.valueOf(pageNo), pageSize, 2);
                    }
                }, 1500);
            }
        });
    }

    /**
     * 刷新列表
     */
    private void refreshView(int type) {
        // Mode 0 builds the adapter from newsList. Modes 1 and 2 only notify the existing adapter
        // and end their own spinner, so they rely on a mode-0 call having created the adapter
        // first.
        switch (type) {
            case 0:
                if (newsList != null) {
                    adapter = new NewsListAdapter(HomeNewsActivity.this, newsList);
                    listView.setAdapter(adapter);
                    listView.setDivider(null);
                }
                break;
            case 1:
                adapter.notifyDataSetChanged();
                refreshLayout.setRefreshing(false);
                break;
            case 2:
                adapter.notifyDataSetChanged();
                refreshLayout.setLoading(false);
                break;
        }
    }

    /**
     * 显示提示内容
     */
    private void showState(final String state) {
        // The checks run inside runOnUiThread, so callers can post a state change from any thread.
        HomeNewsActivity.this.runOnUiThread(new Runnable() {
            public void run() {
                if ("0".equals(state)) {// 当前列表无数据
                    refreshLayout.setVisibility(View.GONE);
                    noDataLayout.setVisibility(View.VISIBLE);
                } else if ("1".equals(state)) {// 当前有列表数据
                    refreshLayout.setVisibility(View.VISIBLE);
                    noDataLayout.setVisibility(View.GONE);
                } else if ("2".equals(state)) { // 已无更多数据
                    ToastUtil.show("已无更多数据");
                }
            }
        });
    }

    /**
     * 新闻资讯列表
     */
    private void loadNews(String pageNo, String pageSize, final int type) {
        // Only the first load shows the blocking dialog. Refresh and load-more use the spinners in
        // the refresh layout instead.
        if (type == 0) {
            mLoadingDialog.show();
        }
        // The parameters are sent as a JSON object with the string keys pageNo, pageSize and
        // newsType, posted with a UTF-8 JSON content type.
        Map<String, String> map = new HashMap<>();
        map.put("pageNo", pageNo);
        map.put("pageSize", pageSize);
        map.put("newsType", newsType);
        DebugLog.log("HomeNewsActivity.class", "获取新闻资讯列表：" + JsonUtils.toJson(map));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map));
        ApiService.getNewsList(requestBody, new Observer<NewsListVo>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // On a failed first load the empty view is shown. On a failed load-more the page
                // number goes back one step, so the next attempt asks for the same page again.
                if (type == 0) {
                    showState("0");
                } else if (type == 2) {
                    HomeNewsActivity.this.pageNo = HomeNewsActivity.this.pageNo - 1;
                }
                // refreshView still runs on error so that the refresh or load-more spinner stops.
                refreshView(type);
                mLoadingDialog.dismiss();
            }

            @Override
            public void onNext(NewsListVo newsListVo) {
                // A result code of "00000" marks success. Any other code shows the empty view and
                // toasts the server's message.
                if ("00000".equals(newsListVo.getResultCode())) {
                    DebugLog.log("HomeNewsActivity.class", "onNext 连接成功");
                    // The list is shown first. If the page turns out to be empty, the state is
                    // then switched to the empty view or to the "no more data" toast.
                    showState("1");
                    // Only the first element of the response body is read, so the body must
                    // contain at least one entry.
                    if (newsListVo.getBody().get(0).getNewsInfo().size() == 0) {
                        if (type == 0 || type == 1) {
                            showState("0");
                        } else {
                            // An empty load-more page means the end was reached. For example,
                            // pageNo 4 comes back empty, a toast is shown and pageNo returns to 3.
                            showState("2");
                            HomeNewsActivity.this.pageNo = HomeNewsActivity.this.pageNo - 1;
                        }
                    } else {
                        // The first load and a refresh replace the list; load-more keeps what is
                        // there and appends the new page.
                        if (type == 0 || type == 1) {
                            newsList.clear();
                        }
                        newsList.addAll(newsListVo.getBody().get(0).getNewsInfo());
                    }
                    refreshView(type);
                } else {
                    showState("0");
                    ToastUtil.show(newsListVo.getResultMsg());
                }
                // The dialog is dismissed on every success path, including when the first load was
                // not the caller.
                mLoadingDialog.dismiss();
            }
        });

    }

    @Override
    protected void onResumeMethod() {

    }

    @Override
    protected void onPauseMethod() {

    }

    @Override
    protected void init() {
        titleTxt = (TextView) findViewById(R.id.include_title_txt);
        backLayout = (LinearLayout) findViewById(R.id.include_title_back);
        nextLayout = (LinearLayout) findViewById(R.id.include_title_next);
        backImage = (ImageView) findViewById(R.id.include_title_back_image);
        nextText = (TextView) findViewById(R.id.include_title_next_text);
        nextImage = (ImageView) findViewById(R.id.include_title_next_img);
        refreshLayout = (RefreshLayout) findViewById(R.id.home_news_refresh);
        listView = (ListView) findViewById(R.id.home_news_lv);
        noDataLayout = (LinearLayout) findViewById(R.id.include_no_data_ll);
        // newsType "1", "2" and "3" choose the title. Any other value leaves the title text
        // unchanged but is still sent in the requests.
        newsType = getIntent().getStringExtra("newsType");
        if ("1".equals(newsType)) {
            titleTxt.setText("新闻资讯");
        }else if("2".equals(newsType)){
            titleTxt.setText("官方公告");
        }else if ("3".equals(newsType)){
            titleTxt.setText("交通专栏");
        }
        backLayout.setVisibility(View.VISIBLE);
        backImage.setVisibility(View.VISIBLE);
        refreshLayout.setColorSchemeResources(R.color.theme_blue);
        // The page number is reset before the first load, so the first request always asks for
        // page 1.
        pageNo = 1;

        loadNews(String.valueOf(pageNo), pageSize, 0);

        // The swipe listeners are attached only after the first load has been started.
        initListeners();
    }

    @Override
    protected int getViewLayoutId() {
        return R.layout.activity_home_news;
    }

    @OnClick({R.id.include_title_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.include_title_back:
                finish();
                break;
        }
    }
}
