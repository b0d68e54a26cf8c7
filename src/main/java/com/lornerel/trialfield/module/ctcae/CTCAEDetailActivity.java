/*
 * Shows one CTCAE item in three language tabs, fetched by id from "ctCae/detail/<id>". initView
 * reads the id and language code from the intent and builds the three detail fragments. initData
 * wires the pager, selects the tab that matches the code, then calls loadDetail. Its single reply
 * is bound into all three fragments. A failure shows the server message as a toast when it is not
 * empty.
 */
package com.lornerel.trialfield.module.ctcae;

import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.flyco.tablayout.SlidingTabLayout;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.tab.TabItem;
import com.lornerel.trialfield.module.ctcae.bean.CtcaeDetailBean;
import com.lornerel.trialfield.module.ctcae.fragment.CtcaeDetailFragment;

import java.util.ArrayList;
import java.util.List;

public class CTCAEDetailActivity extends Base1Activity {

    private ImageView backIcon;

    private SlidingTabLayout tabLayout;
    private ViewPager viewPager;
    private List<TabItem> tabs = new ArrayList<>();
    private CtcaeDetailFragment cnFragment;
    private CtcaeDetailFragment enFragment;
    private CtcaeDetailFragment jpFragment;

    /**
     * A missing "ctcaeId" extra gives -1, which still goes into the path as "ctCae/detail/-1".
     */
    private int ctcaeId;
    private String type;


    @Override
    public void initView() {
        super.initView();
        ctcaeId = getIntent().getIntExtra("ctcaeId", -1);
        type = getIntent().getStringExtra("type");
        this.cnFragment = CtcaeDetailFragment.newInstance("cn");
        this.enFragment = CtcaeDetailFragment.newInstance("en");
        this.jpFragment = CtcaeDetailFragment.newInstance("jp");
        this.tabs.add(new TabItem("汉语", cnFragment));
        this.tabs.add(new TabItem("English", enFragment));
        this.tabs.add(new TabItem("日本語", jpFragment));
    }

    @Override
    public void initData() {
        super.initData();
        backIcon = (ImageView) findViewById(R.id.iv_arrow_left_black);
        tabLayout = (SlidingTabLayout) findViewById(R.id.tab_layout);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        CentrePagerAdapter adapter = new CentrePagerAdapter(getSupportFragmentManager(), tabs);
        viewPager.setAdapter(adapter);
        // A limit of 2 keeps all three pages alive, so each fragment is present to receive the
        // bound detail.
        viewPager.setOffscreenPageLimit(2);
        tabLayout.setViewPager(viewPager);
        // Picks the opening tab: "en" selects index 1, "jp" index 2, and "cn" or any other value
        // stays on the first tab. These indexes follow the order of the tabs added in initView.
        switch (type) {
            case "cn":
                break;
            case "en":
                tabLayout.setCurrentTab(1);
                break;
            case "jp":
                tabLayout.setCurrentTab(2);
                break;
            default:
                break;
        }
        // Loading starts only after the fragments are handed to the pager, so the reply can bind
        // into them.
        this.loadDetail();
    }

    @Override
    public void initListener() {
        super.initListener();
        backIcon.setOnClickListener(view -> finish());
    }

    public void loadDetail() {
        HttpClient.getInstance().get("ctCae/detail/" + ctcaeId, null, tag, "", new ResponseCallback<HttpResult<CtcaeDetailBean>, CtcaeDetailBean>() {
            @Override
            public void onData(CtcaeDetailBean data) {
                onSuccess(data);
            }

            public void onSuccess(CtcaeDetailBean data) {
                // The same bean goes to every fragment, and each was created with its own language
                // code.
                cnFragment.bindDetail(data);
                enFragment.bindDetail(data);
                jpFragment.bindDetail(data);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {
                if (!TextUtils.isEmpty(errorMessage)) {
                    Toast.makeText(CTCAEDetailActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_ctcae_detail;
    }
}
