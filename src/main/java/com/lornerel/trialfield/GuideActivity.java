/*
 * Shows the guide screen by supplying its layout, and leaves all data setup to the base class.
 */
package com.lornerel.trialfield;

import com.lornerel.commonlibrary.base.Base1Activity;

public class GuideActivity extends Base1Activity {

    @Override
    public int getLayoutId() {
        return R.layout.activity_guide;
    }

    @Override
    public void initData() {
        super.initData();
    }

}
