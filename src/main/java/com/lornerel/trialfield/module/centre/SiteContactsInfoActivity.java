/*
 * Shows one site contact's details and lets the user phone that contact once the call permission
 * is granted. The ContactsBean and hospital name come from intent extras in initView, the views
 * and a bottom call popup are set up in initData, and initExtra fills the views. Tapping the call
 * icon reads the number shown on screen and checks or requests the permission. The popup's call
 * entry then dials that number directly.
 */
package com.lornerel.trialfield.module.centre;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lornerel.commonlibrary.base.Base1Activity;
import com.lornerel.commonlibrary.bean.ContactsBean;
import com.lornerel.commonlibrary.view.popup.CommonPopupWindow;
import com.lornerel.trialfield.R;

public class SiteContactsInfoActivity extends Base1Activity {

    private LinearLayout rootView;

    private TextView titleView;

    private TextView nameView;

    private TextView phoneView;

    private TextView emailView;

    private TextView hospitalView;

    private TextView remarkView;

    private ImageView callIconView;

    /**
     * Built once in initData; the back button and both popup entries dismiss it, so initListener
     * needs initData to have run first.
     */
    private CommonPopupWindow callPopup;

    private ContactsBean contact;

    /**
     * Filled from phoneView when the call icon is tapped, and read by callPhone after any
     * permission round trip.
     */
    private String phoneNumber = "";

    private String hospitalName = "";

    @Override
    public void initView() {
        super.initView();
        // Null when the extra is absent; initExtra then leaves every view as the layout defines
        // it.
        contact = (ContactsBean) getIntent().getSerializableExtra("ContactsBean");
        hospitalName = getIntent().getStringExtra("hospital_name");
    }

    @Override
    public void initData() {
        super.initData();
        rootView = (LinearLayout) findViewById(R.id.root_view);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("联系人");
        nameView = (TextView) findViewById(R.id.tv_contact_name);
        phoneView = (TextView) findViewById(R.id.tv_contact_phone);
        emailView = (TextView) findViewById(R.id.tv_contact_email);
        hospitalView = (TextView) findViewById(R.id.tv_contact_belong_hospital);
        remarkView = (TextView) findViewById(R.id.tv_contact_remark);
        callIconView = (ImageView) findViewById(R.id.iv_call);
        initCallPopup();
    }

    private void initCallPopup() {
        View view = LayoutInflater.from(this).inflate(R.layout.custom_bottom_show_selector, null);
        // Set up without focus and with dimming enabled at a value of 0.4 while shown.
        callPopup = new CommonPopupWindow(this).setContentView(view)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popup_window_anim_upload_image)
                .setFocusable(false)
                .setDimEnabled(true)
                .setDimValue(0.4f)
                .create();

        // callPhone uses phoneNumber rather than the contact, so it dials whatever phoneView held
        // when the icon was tapped.
        view.findViewById(R.id.tv_call_phone).setOnClickListener(v -> {
            callPhone();
            callPopup.dismiss();
        });

        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> {
            callPopup.dismiss();
        });
    }

    @Override
    public void initExtra() {
        super.initExtra();
        if (contact != null) {
            nameView.setText(contact.getName());
            // With no telephone the call icon is hidden, so the call flow cannot start; phoneView
            // is made visible only when a number exists.
            if (TextUtils.isEmpty(contact.getTelephone())) {
                callIconView.setVisibility(View.GONE);
            } else {
                phoneView.setVisibility(View.VISIBLE);
                phoneView.setText(contact.getTelephone());
            }
            emailView.setText(contact.getEmail());
            hospitalView.setText(hospitalName);
            remarkView.setText(contact.getRemark());
        }
    }

    @Override
    public void initListener() {
        super.initListener();
        findViewById(R.id.iv_arrow_left_black).setOnClickListener(v -> {
            callPopup.dismiss();
            finish();
        });

        callIconView.setOnClickListener(v -> {
            phoneNumber = phoneView.getText().toString();
            checkCallPermission();
        });
    }

    private void checkCallPermission() {
        // If the permission is already granted, the popup opens at once; otherwise the system asks
        // the user with request code 1003, and the answer arrives in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CALL_PHONE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.CALL_PHONE},
                    1003);
        } else {
            showCallPopup();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String permissions[],
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            //获得了权限
            showCallPopup();
        } else {
            Toast.makeText(this, "请先打开打电话权限", Toast.LENGTH_SHORT).show();
        }
    }

    public void showCallPopup() {
        callPopup.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
    }

    private void callPhone() {
        // ACTION_CALL places the call without a dialer step and needs CALL_PHONE. Within this
        // class it runs only from the popup, which opens only after the permission is granted.
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_site_contacts_info;
    }
}
