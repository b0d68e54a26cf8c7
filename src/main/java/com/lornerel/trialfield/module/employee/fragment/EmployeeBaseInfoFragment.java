/*
 * Shows an employee's contact details as a list and lets the user phone a number picked from it.
 * showContacts fills contactItems from an EmployeeDetailBean, and the adapter built in initView
 * displays that same list. Tapping a callable row stores the number in phoneNumber and checks the
 * CALL_PHONE permission. The call popup opens either right away or from
 * onRequestPermissionsResult, and its call button dials the stored number. initView must run
 * before showContacts or initListener, because it creates the adapter, list view and popup they
 * use.
 */
package com.lornerel.trialfield.module.employee.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.bean.employee.EmployeeDetailBean;
import com.lornerel.commonlibrary.view.popup.CustomPopupWindow;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.employee.adapter.EmployeeInfoAdapter;
import com.lornerel.trialfield.module.employee.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 联系方式
 */
public class EmployeeBaseInfoFragment extends BaseFragment {
    private LinearLayout rootLayout;
    private CustomPopupWindow popupWindow;
    private EmployeeInfoAdapter adapter;
    private ListView listView;
    /**
     * Number chosen by the most recent row tap. The popup's call button reads it later, so it must
     * be set before the popup is shown.
     */
    private String phoneNumber = "";
    /**
     * Shared by reference with the adapter: showContacts changes this list in place and then
     * notifies the adapter, instead of replacing it.
     */
    private List<ContactItem> contactItems = new ArrayList<>();

    public static EmployeeBaseInfoFragment newInstance(int userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("userId", userId);
        EmployeeBaseInfoFragment fragment = new EmployeeBaseInfoFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(@Nullable View contentView) {
        rootLayout = contentView.findViewById(R.id.root_view);
        initPopup();
        adapter = new EmployeeInfoAdapter(getContext(), contactItems);
        listView = contentView.findViewById(R.id.list_view);
        listView.setAdapter(adapter);
    }

    /**
     * Builds the bottom popup once. Its two buttons either dial and close it, or just close it.
     */
    private void initPopup() {
        View popupView = LayoutInflater.from(getContext()).inflate(R.layout.custom_bottom_show_selector, null);
        popupWindow = new CustomPopupWindow(getContext())
                .setView(popupView)
                .setWidth(ViewGroup.LayoutParams.MATCH_PARENT)
                .setHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
                .setAnimationStyle(R.style.popup_window_anim_upload_image)
                .setFocusable(false)
                .setOutsideTouchable(true)
                .setBackgroundAlpha(0.4f)
                .create();
        popupView.findViewById(R.id.tv_call_phone).setOnClickListener(v -> {
                    callPhone();
                    popupWindow.dismiss();
                }
        );
        // Cancel only closes the popup; phoneNumber keeps its value until the next row tap.
        popupView.findViewById(R.id.tv_cancel).setOnClickListener(v -> popupWindow.dismiss());
    }

    /**
     * Rows are rebuilt in a fixed order: mobile, landline, email, other. Only the first two are
     * marked clickable, so only those can start a call. A null bean leaves the current rows
     * unchanged.
     */
    public void showContacts(EmployeeDetailBean employeeDetailBean) {
        if (null != employeeDetailBean) {
            contactItems.clear();
            contactItems.add(new ContactItem("手机号", employeeDetailBean.getMobile(), R.mipmap.icon_phone_gray, true));
            contactItems.add(new ContactItem("固话", employeeDetailBean.getTelephone(), R.mipmap.icon_phone_gray, true));
            contactItems.add(new ContactItem("电子邮件", employeeDetailBean.getEmail(), R.mipmap.icon_phone_gray, false));
            contactItems.add(new ContactItem("其他联系方式", employeeDetailBean.getOtherContact(), R.mipmap.icon_phone_gray, false));
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void initListener(@Nullable View contentView) {
        super.initListener(contentView);
        // The position indexes contactItems directly, because the adapter is backed by the same
        // list. An email row with a value still does nothing, since it is not clickable.
        listView.setOnItemClickListener((parent, view, position, id) -> {
            ContactItem item = contactItems.get(position);
            if (!TextUtils.isEmpty(item.getValue()) && item.isClickable())
                setPhoneAndCall(item.getValue());
        });
    }

    /**
     * The number is stored before the permission check because the popup may only appear later,
     * after the permission dialog returns.
     */
    private void setPhoneAndCall(String number) {
        if (!TextUtils.isEmpty(number)) {
            phoneNumber = number;
            checkCallPermission();
        }
    }

    /**
     * If the permission is granted, the popup shows at once. Otherwise request code 1003 is sent,
     * and the answer comes back through onRequestPermissionsResult.
     */
    private void checkCallPermission() {
        int permission = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.CALL_PHONE);
        if (permission == PackageManager.PERMISSION_GRANTED) {
            showPopup();
        } else {
            requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 1003);
        }
    }

    public void showPopup() {
        popupWindow.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
    }

    /**
     * The request code is not compared. Any result whose first entry is granted shows the popup.
     * An empty result array, as when the request is cancelled, shows the toast.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            showPopup();
        } else {
            Toast.makeText(getContext(), "请先打开打电话权限", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * ACTION_CALL dials at once instead of opening the dialer, which is why CALL_PHONE was checked
     * first.
     */
    private void callPhone() {
        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNumber));
        startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_employee_base_info;
    }
}
