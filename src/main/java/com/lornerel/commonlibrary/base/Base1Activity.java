package com.lornerel.commonlibrary.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.util.ActivityStackManager;

/**
 * Base of the app's screens. onCreate sets getLayoutId() as the content and then runs the hooks in
 * this order: initParams, initView, initData, (bindData), initViewData, initExtra, initListener.
 */
public abstract class Base1Activity extends AppCompatActivity {
    /**
     * Request tag of this screen; its calls are cancelled when the screen is destroyed.
     */
    protected String tag = getClass().getName() + "@" + hashCode();

    public abstract int getLayoutId();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStackManager.getInstance().addActivity(this);
        setContentView(getLayoutId());
        initParams();
        initView();
        initData();
        bindData();
        initViewData();
        initExtra();
        initListener();
    }

    public void initParams() {
    }

    public void initView() {
    }

    public void initData() {
    }

    /**
     * Runs after initData; Base2Activity opens it to its subclasses.
     */
    void bindData() {
    }

    public void initViewData() {
    }

    public void initExtra() {
    }

    public void initListener() {
    }

    public void navigateTo(Class<?> cls) {
        navigateTo(cls, false);
    }

    public void navigateTo(Class<?> cls, boolean finishSelf) {
        startActivity(new Intent(this, cls));
        if (finishSelf) {
            finish();
        }
    }

    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view == null) {
            view = getWindow().getDecorView();
        }
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        HttpClient.getInstance().cancelTag(tag);
        if (isFinishing()) {
            // finish() on a finishing activity does nothing more
            ActivityStackManager.getInstance().finishActivity(this);
        }
    }
}
