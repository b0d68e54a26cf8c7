/*
 * A titled section whose detail panel is built on demand from a DrugSafetyListBean.ListBean.
 * setData supplies the bean and setSubName sets the title. Each tap on the fold icon either fills
 * and shows the panel or empties and hides it, and swaps the arrow image to match. Because the
 * panel is rebuilt every time it opens, data changed through setData appears at the next opening.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.bean.DrugSafetyListBean;
import com.lornerel.trialfield.R;

public class ExpandTextViewLayout extends LinearLayout implements View.OnClickListener {
  private LinearLayout contentLayout;
  private TextView subNameView;
  private ImageView foldIcon;

  private DrugSafetyListBean.ListBean data;

  /**
   * Starts true, and the first tap takes the opening branch, so true means the next tap opens the
   * panel. toggleFold inverts it after each tap.
   */
  private boolean expanded = true;

  public ExpandTextViewLayout(Context context) {
    super(context);
  }

  public ExpandTextViewLayout(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
  }

  public ExpandTextViewLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    View rootView = LayoutInflater.from(getContext()).inflate(R.layout.custom_view_expand_textview_layout, this);
    contentLayout= (LinearLayout) rootView.findViewById(R.id.ll_close_or_open);
    subNameView = (TextView) rootView.findViewById(R.id.tv_sub_name);
    foldIcon = (ImageView) rootView.findViewById(R.id.iv_fold_or_open);

    foldIcon.setOnClickListener(this);
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.iv_fold_or_open:
        toggleFold();
        break;
      default:
        break;
    }
  }

  private void toggleFold() {
    if (!expanded) {
      // Removing the old detail view stops repeated open and close cycles from stacking copies in
      // the panel.
      contentLayout.removeAllViews();
      contentLayout.setVisibility(View.GONE);
      foldIcon.setImageResource(R.mipmap.icon_doctor_detail_arrow_down);
    } else {
      contentLayout.setVisibility(View.VISIBLE);
      fillContent();
      foldIcon.setImageResource(R.mipmap.icon_doctor_detail_arrow_up);
    }

    expanded = !expanded;
    requestLayout();
  }

  public void fillContent() {
    // With no data the panel still opens, but it stays empty.
    if (null != data) {
      View detailItemView = LayoutInflater.from(getContext()).inflate(R.layout.sae_report_sub_list_item_detail, null);
      TextView phoneTextView = (TextView) detailItemView.findViewById(R.id.tv_contact_phone);
      TextView faxTextView = (TextView) detailItemView.findViewById(R.id.tv_contact_fax);
      TextView emailTextView = (TextView) detailItemView.findViewById(R.id.tv_contact_email);
      TextView zipCodeTextView = (TextView) detailItemView.findViewById(R.id.tv_contact_zip_code);
      TextView addressTextView = (TextView) detailItemView.findViewById(R.id.tv_contact_address);
      TextView remarkTextView = (TextView) detailItemView.findViewById(R.id.tv_contact_remark);

      phoneTextView.setText(data.getTel());
      faxTextView.setText(data.getFax());
      emailTextView.setText(data.getEmail());
      // Appending "" turns the zipcode value into a String before setText receives it.
      zipCodeTextView.setText(data.getZipcode() + "");
      addressTextView.setText(data.getAddress());
      remarkTextView.setText(data.getRemarks());

      contentLayout.addView(detailItemView);
    }

  }

  public void setSubName(String name) {
    subNameView.setText(name);
  }

  public void setData(DrugSafetyListBean.ListBean bean) {
    this.data = bean;
  }
}
