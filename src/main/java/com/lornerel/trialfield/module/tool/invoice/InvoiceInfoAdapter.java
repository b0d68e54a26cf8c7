/*
 * Shows a list of invoice billing details, one row per InvoiceInfoListBean. The inherited adapter
 * base gets the row layout from getLayoutId and calls bindView with a row view and a position.
 * bindView reads the bean at that position and copies six of its fields into the row's text views.
 */
package com.lornerel.trialfield.module.tool.invoice;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.BaseListAdapter;
import com.lornerel.commonlibrary.bean.InvoiceInfoListBean;
import com.lornerel.trialfield.R;

import java.util.List;

public class InvoiceInfoAdapter extends BaseListAdapter<InvoiceInfoListBean> {


  public InvoiceInfoAdapter(Context context, List<InvoiceInfoListBean> list) {
    super(context, list);
  }

  @Override
  protected void bindView(View view, int position) {
    // The position indexes the inherited data list, so it must be within that list's range.
    InvoiceInfoListBean bean = data.get(position);

    // Each id looked up here must belong to item_invoice_info_list, the layout that getLayoutId
    // returns.
    TextView companyNameView = (TextView) findView(view, R.id.tv_company_name);
    TextView registeredNumberView = (TextView) findView(view, R.id.tv_number);
    TextView companyAddressView = (TextView) findView(view, R.id.tv_company_address);
    TextView companyPhoneView = (TextView) findView(view, R.id.tv_phone);
    TextView companyBankView = (TextView) findView(view, R.id.tv_bank_name);
    TextView companyAccountView = (TextView) findView(view, R.id.tv_bank_account);

    companyNameView.setText(bean.getCompanyName());
    registeredNumberView.setText(bean.getRegisterNumber());
    companyAddressView.setText(bean.getCompanyAddress());
    companyPhoneView.setText(bean.getTelephone());
    companyBankView.setText(bean.getBank());
    companyAccountView.setText(bean.getBankNumber());
  }

  @Override
  protected int getLayoutId() {
    return R.layout.item_invoice_info_list;
  }
}
