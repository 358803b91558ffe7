/*
 * Shows the first page of news in a ListView. initData creates the adapter around newsList,
 * attaches it and starts the request. When a successful reply arrives, its items replace the
 * list's contents in place and the adapter is told to redraw. Failures and empty replies are only
 * logged, and the list keeps what it showed before.
 */
package com.belrifen.travel.ui.fargment.user;

import android.os.Bundle;
import android.widget.ListView;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import com.belrifen.travel.R;
import com.belrifen.travel.adapter.NewsAdapter;
import com.belrifen.travel.api.ApiService;
import com.belrifen.travel.base.BaseFragment;
import com.belrifen.travel.bean.model.info.NewsInfo;
import com.belrifen.travel.bean.model.vo.NewsListVo;
import com.belrifen.travel.util.DebugLog;
import com.belrifen.travel.util.JsonUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import rx.Observer;

/**
 * 首页新闻资讯列表
 */
public class MessageFragment extends BaseFragment {

    private ListView listView;
    private NewsAdapter adapter;
    /**
     * The adapter is built on this same list instance, so updates must clear and refill it;
     * assigning a new list would leave the adapter showing the old one.
     */
    private List<NewsInfo> newsList = new ArrayList<>();

    @Override
    public int getViewLayoutId() {
        return R.layout.fragment_message;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // mRootView must already be inflated when initData runs, or this lookup fails.
        listView = (ListView) mRootView.findViewById(R.id.message_lv);
        adapter = new NewsAdapter(mActivity, newsList);
        listView.setAdapter(adapter);
        // loadNews is called only from here, so the list is fetched once per initData call and
        // never refreshed or paged.
        loadNews();
    }

    /**
     * 新闻资讯列表
     */
    private void loadNews() {
        Map<String, String> map = new HashMap<>();
        // Requests page 1 with 10 items of news type "1"; the values go as strings because the map
        // is String to String.
        map.put("pageNo", "1");
        map.put("pageSize", "10");
        map.put("newsType", "1");
        ApiService.getNewsList(RequestBody.create(MediaType.parse("application/json;charset=utf-8"), JsonUtils.toJson(map)),
                new Observer<NewsListVo>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        DebugLog.log("MessageFragment.class", "获取新闻资讯列表：网络异常");
                    }

                    @Override
                    public void onNext(NewsListVo newsListVo) {
                        // Success needs result code "00000" and a non-empty body. A "00000" reply
                        // with an empty body is only logged, and the old items stay.
                        if ("00000".equals(newsListVo.getResultCode()) && !newsListVo.getBody().isEmpty()) {
                            newsList.clear();
                            // Only the first body element's news is shown.
                            newsList.addAll(newsListVo.getBody().get(0).getNewsInfo());
                            // Without this notify, the ListView would keep drawing the old rows.
                            adapter.notifyDataSetChanged();
                        } else {
                            DebugLog.log("MessageFragment.class", "获取新闻资讯列表：" + newsListVo.getResultMsg());
                        }
                    }
                });
    }
}
