/*
 * Shows CTCAE categories in three language tabs (cn, en, jp) and offers a keyword search over item
 * names. initView builds the three list fragments and their tab items and starts loadCategories,
 * whose one reply is handed to every fragment. initData gives the pager the tabs list that
 * initView filled and sets up the search result list. A search posts the typed keyword and shows
 * the matches in an overlay. The tab selected at that moment decides the language of the result
 * rows and of the detail screen a tap opens.
 */
package com.lornerel.trialfield.module.ctcae;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base2Activity;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.ctcae.adapter.CtcaeItemAdapter;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeListBean;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeSubListBean;
import com.lornerel.trialfield.module.ctcae.fragment.CtcaeListFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CTCAEActivity extends Base2Activity {

    private ImageView backIcon;
    private ImageView searchIcon;
    private LinearLayout searchView;
    private EditText searchInput;
    private TextView cancelSearch;
    private FrameLayout searchResultLayout;
    private LinearLayout noDataView;
    private ListView resultList;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * The order cn, en, jp gives tab indexes 0, 1 and 2, which currentLanguage maps back to
     * language codes.
     */
    private List<TabItem> tabs = new ArrayList<>();
    private CtcaeListFragment cnFragment;
    private CtcaeListFragment enFragment;
    private CtcaeListFragment jpFragment;

    private CtcaeItemAdapter resultAdapter;
    /**
     * Holds only "searchKey", which each search overwrites.
     */
    private Map<String, Object> searchParams = new HashMap<>();
    /**
     * Backing list of resultAdapter, and the list that result clicks index into.
     */
    private List<CtcaeSubListBean> searchResults = new ArrayList<>();

    @Override
    public void initView() {
        super.initView();
        this.cnFragment = CtcaeListFragment.newInstance("cn");
        this.enFragment = CtcaeListFragment.newInstance("en");
        this.jpFragment = CtcaeListFragment.newInstance("jp");
        this.tabs.add(new TabItem("汉语", cnFragment));
        this.tabs.add(new TabItem("English", enFragment));
        this.tabs.add(new TabItem("日本語", jpFragment));
        this.loadCategories();
    }

    @Override
    public void initData() {
        super.initData();
        backIcon = (ImageView) findViewById(R.id.icon_arrow_left_white);
        searchIcon = (ImageView) findViewById(R.id.iv_search);
        searchView = (LinearLayout) findViewById(R.id.ll_search_view);
        searchInput = (EditText) findViewById(R.id.et_search_key_word);
        cancelSearch = (TextView) findViewById(R.id.tv_cancle_search);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        CentrePagerAdapter adapter = new CentrePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        // With three pages, a limit of 2 keeps all three fragments alive at once, so each keeps
        // the categories it was given.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        searchResultLayout = (FrameLayout) findViewById(R.id.fl_search_result);
        resultList = (ListView) findViewById(R.id.list_view);
        // The adapter starts with the language of the tab selected at setup; each successful
        // search resets it.
        resultAdapter = new CtcaeItemAdapter(this, searchResults, currentLanguage());
        resultList.setAdapter(resultAdapter);
        noDataView = (LinearLayout) findViewById(R.id.ll_no_data);
    }

    /**
     * Index 0 gives "cn", 1 gives "en", and any other index (2 here) gives "jp".
     */
    public String currentLanguage() {
        if (tabLayout.getCurrentTab() == 0) {
            return "cn";
        } else if (tabLayout.getCurrentTab() == 1) {
            return "en";
        } else {
            return "jp";
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        backIcon.setOnClickListener(view -> {
            finish();
        });
        // The icon only reveals the search bar; no request is sent until the keyboard's search
        // action.
        searchIcon.setOnClickListener(view -> searchView.setVisibility(View.VISIBLE));
        // Cancel hides the bar and the result overlay but leaves searchResults and the typed text
        // as they are.
        cancelSearch.setOnClickListener(view -> {
            searchView.setVisibility(View.GONE);
            searchResultLayout.setVisibility(View.GONE);
        });
        // Only IME_ACTION_SEARCH sends a request, and an input of spaces is sent as "". Returning
        // false lets the editor's default handling go on.
        searchInput.setOnEditorActionListener((v, actionId, event) -> {
            String keyword = searchInput.getText().toString().trim();
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                //搜索时收起键盘
                ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                search(keyword);
            }
            return false;
        });
        resultList.setOnItemClickListener(((parent, view, position, id) -> {
            // The type sent to the detail screen is the tab selected at tap time.
            CtcaeSubListBean item = searchResults.get(position);
            Intent intent = new Intent(this, CTCAEDetailActivity.class);
            intent.putExtra("ctcaeId", item.getCtcaeId());
            intent.putExtra("type", currentLanguage());
            startActivity(intent);
        }));
    }

    public void loadCategories() {
        // A GET with no parameters. A failed request is ignored, so the fragments keep whatever
        // they already show.
        HttpClient.getInstance().get("ctCae/category/list", null, tag, "", new ResponseCallback<HttpResult<List<CtcaeListBean>>, List<CtcaeListBean>>() {
            @Override
            public void onData(List<CtcaeListBean> data) {
                onSuccess(data);
            }

            public void onSuccess(List<CtcaeListBean> beans) {
                // All three fragments get the same list; each was given its language code in
                // newInstance.
                cnFragment.showItems(beans);
                enFragment.showItems(beans);
                jpFragment.showItems(beans);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        });
    }

    public void search(String keyword) {
        searchParams.put("searchKey", keyword);
        HttpClient.getInstance().post("ctCae/itemName/list", searchParams, tag, "", new ResponseCallback<HttpResult<List<CtcaeSubListBean>>, List<CtcaeSubListBean>>() {
            @Override
            public void onData(List<CtcaeSubListBean> data) {
                onSuccess(data);
            }

            public void onSuccess(List<CtcaeSubListBean> beans) {
                // Clearing first makes the new results replace the previous search instead of
                // adding to it.
                if (!searchResults.isEmpty()) {
                    searchResults.clear();
                }
                searchResultLayout.setVisibility(View.VISIBLE);
                if (CollectionUtils.isListEmpty(beans)) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                    searchResults.addAll(beans);
                }
                // The results are named in the language of the tab selected now.
                resultAdapter.setLanguage(currentLanguage());
                resultAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                // On failure the overlay still opens and the previous results stay; the no-data
                // view shows only if there were none.
                searchResultLayout.setVisibility(View.VISIBLE);
                if (CollectionUtils.isListEmpty(searchResults)) {
                    noDataView.setVisibility(View.VISIBLE);
                } else {
                    noDataView.setVisibility(View.GONE);
                }
            }
        });
    }


    @Override
    public int getLayoutId() {
        return R.layout.activity_ctcae;
    }
}
