/*
 * Runs the launch screen. It asks for external storage permission and, once the permission is
 * held, queries and loads a hot patch through SophixManager. The splash image is stretched to the
 * screen size. A three-second countdown on the skip label ends by opening the login screen when
 * AppConfig.userInfo is null, or the home screen otherwise. Tapping the image or the label cancels
 * the countdown and navigates at once.
 */
package com.lornerel.trialfield;

import android.Manifest;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.os.Build;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taobao.sophix.SophixManager;
import com.lornerel.commonlibrary.config.AppConfig;
import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.trialfield.module.home.HomeActivity;
import com.lornerel.trialfield.module.login.LoginActivity;

import io.reactivex.Flowable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.concurrent.TimeUnit;

public class SplashActivity extends Base1Activity implements View.OnClickListener {
    private TextView jumpView;
    private ImageView adView;
    private Disposable countdown;

    @Override
    public int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    public void initView() {
        super.initView();
        checkStoragePermission();
    }

    private void checkStoragePermission() {
        // Below API 23 the permission is granted at install time, so the patch loads directly;
        // from 23 on it loads now if already granted, or later when the result for request 1002
        // reports a grant.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1002);
            } else {
                loadPatch();
            }
        } else {
            loadPatch();
        }
    }

    @Override
    public void initData() {
        super.initData();
        jumpView = findViewById(R.id.tv_jump);
        adView = findViewById(R.id.iv_splash_ad);
        adView.setImageBitmap(loadScaledBitmap(R.mipmap.icon_splash, 0));
    }

    @Override
    public void initListener() {
        super.initListener();
        jumpView.setOnClickListener(this);
        adView.setOnClickListener(this);
        // intervalRange emits 1, 2 and 3, the first one second after subscribing and then one per
        // second; the label shows 3 minus the value, so it reads 2s, 1s, 0s, and completion then
        // sets the jump text and navigates about three seconds after start.
        countdown = Flowable.intervalRange(1L, 3L, 1L, 1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).doOnNext(l -> jumpView.setText(String.valueOf(3L - l) + "s")).doOnComplete(() -> {
            jumpView.setText("跳转");
            openNextPage();
        }).subscribe();
    }

    public void openNextPage() {
        if (null == AppConfig.userInfo) {
            navigateTo(LoginActivity.class,true);
        } else {
            navigateTo(HomeActivity.class,true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request leaves the patch unloaded, while the countdown and navigation go on as
        // usual.
        if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                loadPatch();
            }
        }
    }

    public void loadPatch() {
        SophixManager.getInstance().queryAndLoadNewPatch();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_splash_ad:
                // Disposing the countdown first stops doOnComplete from navigating a second time
                // after the user has already moved on.
                countdown.dispose();
                openNextPage();
                break;
            case R.id.tv_jump:
                countdown.dispose();
                openNextPage();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            if (null != countdown) {
                if (countdown.isDisposed()) {
                    countdown.dispose();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Decodes the image and stretches it to the screen size.
     */
    public Bitmap loadScaledBitmap(@DrawableRes int imgRes, int scaleType) {
        // Width and height are scaled separately, so the aspect ratio is not kept: a 540×960 image
        // on a 1080×2340 screen gets factors 2.0 and 2.4375. If decoding yields null, getWidth
        // throws and the catch returns null; if scaling fails, the unscaled bitmap is returned.
        Bitmap originalBitmap = null;
        try {
            originalBitmap = BitmapFactory.decodeResource(getResources(), imgRes);

            int bmWidth = originalBitmap.getWidth();
            int bmHeight = originalBitmap.getHeight();

            int newWidth = getResources().getDisplayMetrics().widthPixels;
            int newHeight = getResources().getDisplayMetrics().heightPixels;

            Matrix matrix = new Matrix();
            float widthScale = ((float) newWidth) / bmWidth;
            float heightScale = ((float) newHeight) / bmHeight;

            matrix.postScale(widthScale, heightScale);

            originalBitmap = Bitmap.createBitmap(originalBitmap, 0, 0, bmWidth, bmHeight, matrix, true);
        } catch (Exception e) {
            e.printStackTrace();
            return originalBitmap;
        }

        return originalBitmap;
    }
}
