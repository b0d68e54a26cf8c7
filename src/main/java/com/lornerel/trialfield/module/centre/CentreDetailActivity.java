/*
 * Shows one hospital's details as five swipeable tabs under the hospital's name, with a search
 * icon on two of them. initView reads the "hospital_id" bundle and builds the tab list, initData
 * binds the views and hands that list to the pager adapter, and initListener wires the clicks and
 * page changes, so each step needs the fields set by the step before it. The same bundle goes to
 * every tab and on to whichever search screen the icon opens.
 */
package com.lornerel.trialfield.module.centre;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.tablayout.SlidingTabLayout;
import com.lornerel.commonlibrary.base.Base2Activity;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.centre.adapter.CentrePagerAdapter;
import com.lornerel.trialfield.module.centre.researcher.ClinicalResearchFragment;
import com.lornerel.trialfield.module.centre.researcher.DrugSafetyFragment;
import com.lornerel.trialfield.module.centre.researcher.EthicalInstitutionsFragment;
import com.lornerel.trialfield.module.centre.researcher.ProfessionFragment;
import com.lornerel.trialfield.module.centre.researcher.SiteResearcherFragment;
import com.lornerel.trialfield.module.centre.tab.TabItem;

import java.util.ArrayList;
import java.util.List;

public class CentreDetailActivity extends Base2Activity implements View.OnClickListener {

    private List<TabItem> tabItems = new ArrayList<>();
    private ViewPager viewPager;
    private SlidingTabLayout tabLayout;
    private TextView siteNameView;
    private ImageView backArrowView;
    private String hospitalName;
    private ImageView searchIconView;
    /**
     * Position last reported by onPageSelected; it stays -1 until the first page change.
     */
    private int currentPage = -1;
    private Bundle hospitalBundle;

    @Override
    public void initView() {
        super.initView();
        try {
            // If the extra is missing, hospitalBundle is null and the next line throws; the catch
            // leaves hospitalName null, and the tabs below are still built with the null bundle.
            hospitalBundle = getIntent().getBundleExtra("hospital_id");
            hospitalName = hospitalBundle.getString("hospital_name");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Page positions follow this insertion order, 0 to 4. The listeners treat 1
        // (ClinicalResearchFragment) and 3 (SiteResearcherFragment) as the searchable pages, so
        // reordering these lines moves the search icon and changes its target.
        tabItems.add(new TabItem("认证专业", newFragment(ProfessionFragment.class, hospitalBundle)));
        tabItems.add(new TabItem("临床研究", newFragment(ClinicalResearchFragment.class, hospitalBundle)));
        tabItems.add(new TabItem("伦理机构", newFragment(EthicalInstitutionsFragment.class, hospitalBundle)));
        tabItems.add(new TabItem("研究者", newFragment(SiteResearcherFragment.class, hospitalBundle)));
        tabItems.add(new TabItem("药物安全", newFragment(DrugSafetyFragment.class, hospitalBundle)));
    }

    @Override
    public void initData() {
        super.initData();
        backArrowView = (ImageView) findViewById(R.id.icon_arrow_left_white);
        siteNameView = (TextView) findViewById(R.id.tv_site_name);
        searchIconView = (ImageView) findViewById(R.id.iv_search);
        siteNameView.setText(hospitalName);
        tabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tablayout);
        viewPager = (ViewPager) findViewById(R.id.view_page);
        // The adapter receives the list filled in initView, so every tab must already be added.
        CentrePagerAdapter centrePagerAdapter = new CentrePagerAdapter(getSupportFragmentManager(), tabItems);
        viewPager.setAdapter(centrePagerAdapter);
        //两者进行绑定
        tabLayout.setViewPager(viewPager);
    }

    @Override
    public void initListener() {
        super.initListener();
        backArrowView.setOnClickListener(this);
        searchIconView.setOnClickListener(this);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override public void onPageSelected(int position) {
                currentPage = position;
                // Only pages 1 and 3 show the icon; moving to any other page also calls
                // hideKeyboard.
                if (position == 1 || position == 3) {
                    searchIconView.setVisibility(View.VISIBLE);
                } else {
                    hideKeyboard();
                    searchIconView.setVisibility(View.GONE);
                }
            }

            @Override public void onPageScrollStateChanged(int state) {
            }
        });
    }


    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.icon_arrow_left_white:
                finish();
                break;
            case R.id.iv_search:
                // Page 1 opens the clinical research search, and any other value opens the
                // researcher search. Both receive the hospital bundle under "hospital_id" and read
                // the int "hospital_id" from it.
                if (currentPage == 1) {
                    Intent intent = new Intent(this, ClinicalResearchSearchActivity.class);
                    intent.putExtra("hospital_id", hospitalBundle);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, ResearcherSearchActivity.class);
                    intent.putExtra("hospital_id", hospitalBundle);
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_centre_detail;
    }
}
