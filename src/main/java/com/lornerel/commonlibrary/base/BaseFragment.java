package com.lornerel.commonlibrary.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lornerel.commonlibrary.http.HttpClient;

/**
 * Base of the app's fragments. onCreateView runs parseArguments(getArguments()), inflates
 * getLayoutId(), then initView, initData and initListener.
 */
public abstract class BaseFragment extends Fragment {
    /**
     * Request tags of this fragment (both hold the same value); cancelled on destroy.
     */
    protected String tag = getClass().getName() + "@" + hashCode();
    protected String TAG = tag;
    /**
     * Both are set each time the view is created: the fragment still has to load its data.
     * Subclasses clear them when they start that load.
     */
    protected boolean keepAlive;
    protected boolean rebuild;

    protected abstract int getLayoutId();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        parseArguments(getArguments());
        View root = inflater.inflate(getLayoutId(), container, false);
        initView(root);
        initData(savedInstanceState);
        initListener(root);
        keepAlive = true;
        rebuild = true;
        return root;
    }

    public void parseArguments(@Nullable Bundle args) {
    }

    protected void initView(@Nullable View root) {
    }

    public void initData(@Nullable Bundle savedInstanceState) {
    }

    public void initListener(@Nullable View root) {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        HttpClient.getInstance().cancelTag(tag);
    }
}
