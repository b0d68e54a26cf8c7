/*
 * A vertical container with a header row that shows or hides its first child declared in XML. The
 * constructor inflates and adds the header before the XML children are added, so the header is
 * child 0. The header's toggle icon switches between collapse and expand.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.trialfield.R;

public class ExpandLinearLayout extends LinearLayout {
  private ImageView toggleIcon;
  private TextView nameView;
  private View contentView;

  /**
   * Starts false, so the content stays as declared until the first toggle.
   */
  boolean collapsed = false;

  public ExpandLinearLayout(Context context) {
    this(context, null);
  }

  public ExpandLinearLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public ExpandLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    initView();
  }

  private void initView() {
    this.setOrientation(VERTICAL);
    View view = LayoutInflater.from(getContext()).inflate(R.layout.item_drug_safety_list, null);
    addView(view);

    nameView = (TextView) view.findViewById(R.id.drug_safety_name);
    toggleIcon = (ImageView) view.findViewById(R.id.iv_open_or_close);
    toggleIcon.setOnClickListener(new OnClickListener() {
      @Override
      public void onClick(View v) {
        toggle();
      }
    });
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Index 0 is the header added in initView, so this needs at least one child declared in XML.
    contentView = getChildAt(1);
  }


  private void toggle() {
    if (collapsed) {
      expand();
    } else {
      collapse();
    }
    requestLayout();
  }

  
  public void collapse() {
    contentView.setVisibility(GONE);
    collapsed = true;
  }

  public void expand() {
    collapsed = false;
    contentView.setVisibility(VISIBLE);
  }

}
