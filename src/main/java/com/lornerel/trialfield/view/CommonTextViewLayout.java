/*
 * A form row whose right-hand value is a TextView set by code rather than typed, styled from the
 * CommonItemLayoutStyle attributes. The constructor reads the attributes, and onFinishInflate
 * inflates the child views, applies the settings and wires the handlers. refreshState sets the
 * right icon from canEdit and the current value. While canEdit is true, the icon is an arrow when
 * the value is empty and a close icon when it has text. hasText, kept in step by refreshState and
 * the watcher, lets a tap on the close icon clear the value. Row taps reach the listener only
 * while canEdit is true.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.widget.Space;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.commonlibrary.base.SafeClickListener;
import com.lornerel.trialfield.R;

/**
 * 右侧不可编辑的样式
 */
public class CommonTextViewLayout extends LinearLayout {
  private Context context;
  private TextView leftTextView, rightTextView;
  private ImageView arrowView;
  private Space space;

  /**
   * Holds what View.inflate returns, which is this layout itself because this is the root, so its
   * listener covers the whole row.
   */
  private View clickView;

  private int leftTextColor, leftTextSize;
  private String leftText = "";
  private int rightTextColor, rightTextSize, rightTextHintColor;
  private String rightText = "";
  private String rightTextHint;
  private int rightTextInputType;

  //右侧是否可编辑
  private boolean canEdit = false;
  private CommonTextViewClickListener customClickListener;

  public CommonTextViewLayout(Context context) {
    this(context, null);
  }

  public CommonTextViewLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonTextViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setGravity(Gravity.NO_GRAVITY);
    this.context = context;

    // Uses the same attributes as the other item layouts. valueType is read here as an int,
    // defaulting to -1 when absent.
    TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemLayoutStyle, defStyleAttr, 0);


    leftTextColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_leftTextColor, getResources().getColor(R.color.color_394262));
    leftTextSize = typeArray.getDimensionPixelSize(R.styleable.CommonItemLayoutStyle_leftTextSize, spToPx(context, 15));
    leftText = typeArray.getString(R.styleable.CommonItemLayoutStyle_leftTextValue);

    rightTextColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_rightTextColor, getResources().getColor(R.color.color_394262));
    rightTextSize = typeArray.getDimensionPixelSize(R.styleable.CommonItemLayoutStyle_rightTextSize, spToPx(context, 15));
    rightText = typeArray.getString(R.styleable.CommonItemLayoutStyle_rightTextValue);

    rightTextHintColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_rightTextHintColor, getResources().getColor(R.color.color_bac6d2));
    rightTextHint = typeArray.getString(R.styleable.CommonItemLayoutStyle_rightTextHint);

    rightTextInputType = typeArray.getInt(R.styleable.CommonItemLayoutStyle_valueType, -1);

    typeArray.recycle();

  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    clickView = View.inflate(context, R.layout.custom_common_textview_layout, this);

    leftTextView = (TextView) findViewById(R.id.tv_item_name);
    rightTextView = (TextView) findViewById(R.id.tv_item_value);
    arrowView = (ImageView) findViewById(R.id.iv_select);
    space = (Space) findViewById(R.id.space);

    // Runs before the XML value is applied and while canEdit is still false, so it only hides the
    // arrow, shows the spacer and blanks the hint. The setHint call below then restores
    // rightTextHint.
    refreshState();

    leftTextView.setText(leftText);
    leftTextView.setTextColor(leftTextColor);
    leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

    rightTextView.setText(rightText);
    rightTextView.setTextColor(rightTextColor);
    rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
    rightTextView.setHint(rightTextHint);
    rightTextView.setHintTextColor(rightTextHintColor);
    // Added after the initial setText, so the XML value never passes through the watcher, and
    // hasText stays false until refreshState or a later change.
    rightTextView.addTextChangedListener(textWatcher);

    // The arrow doubles as a clear button. It empties the value only when hasText is true, and the
    // watcher then switches the image back to the arrow.
    arrowView.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        if (hasText) {
          rightTextView.setText("");
        }
      }
    });

    // Taps are ignored in read-only mode, even when a listener is registered.
    clickView.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        if (canEdit) {
          if (customClickListener != null) {
            customClickListener.onItemClick(v);
          }
        }
      }
    });

    
  }

  private void refreshState() {
    // The test reads the live, trimmed text. An empty value gets the arrow and the hint. A value
    // with text gets the close icon and is reset to its trimmed form, so " 12 " becomes "12". That
    // setText fires the watcher, which sets the same icon and hasText.
    if (canEdit) {
      arrowView.setVisibility(VISIBLE);
      if (TextUtils.isEmpty(getRightTextString())) {
        arrowView.setImageResource(R.mipmap.icon_arrow_rili_right);
        hasText = false;
        rightTextView.setHint(rightTextHint);
      } else {
        hasText = true;
        rightTextView.setText(getRightTextString());
        arrowView.setImageResource(R.mipmap.icon_close_circle);
      }
      space.setVisibility(GONE);
    } else {
      // With hasText false, a tap on the arrow does nothing.
      hasText = false;
      arrowView.setVisibility(GONE);
      space.setVisibility(VISIBLE);
      rightTextView.setHint("");
    }

  }

  private TextWatcher textWatcher = new TextWatcher() {
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

      // Updates hasText and the image even when canEdit is false, although the image is only
      // visible when the row is editable. Example: setRightTextString(" ") leaves hasText false.
      if (TextUtils.isEmpty(s.toString().trim())) {
        hasText = false;
        arrowView.setImageResource(R.mipmap.icon_arrow_rili_right);
      } else {
        hasText = true;
        arrowView.setImageResource(R.mipmap.icon_close_circle);
      }

    }
  };

  /**
   * Declared after the watcher but, like every field initializer, set before the constructor body
   * runs.
   */
  private boolean hasText = false;

  public void setCanEdit(boolean canEdit) {
    this.canEdit = canEdit;
    refreshState();
  }

  public String getRightTextString() {
    rightText = rightTextView.getText().toString().trim();
    if (TextUtils.isEmpty(rightText)) {
      return "";
    }

    return rightText;
  }


  public void setOnCustomClickListener(CommonTextViewClickListener clickListener) {
    this.customClickListener = clickListener;
  }


  public void setLeftTextColor(int leftTextColor) {
    this.leftTextColor = leftTextColor;
    leftTextView.setTextColor(leftTextColor);
  }

  /**
   * The one-argument setTextSize takes sp, unlike the pixel sizes applied in onFinishInflate;
   * setRightTextSize behaves the same way.
   */
  public void setLeftTextSize(int leftTextSize) {
    this.leftTextSize = leftTextSize;
    leftTextView.setTextSize(leftTextSize);

  }

  public void setLeftTextString(String leftText) {
    this.leftText = leftText;
    leftTextView.setText(leftText);
  }

  public void setRightTextColor(int rightTextColor) {
    this.rightTextColor = rightTextColor;
    rightTextView.setTextColor(rightTextColor);
  }

  public void setRightTextSize(int rightTextSize) {
    this.rightTextSize = rightTextSize;
    rightTextView.setTextSize(rightTextSize);
  }

  public void setRightTextString(String rightText) {
    this.rightText = rightText;
    rightTextView.setText(rightText);

  }

  public void setRightTextHintColor(int rightTextHintColor) {
    this.rightTextHintColor = rightTextHintColor;
    this.rightTextView.setHintTextColor(this.rightTextHintColor);
  }

  public void setRightTextHint(String rightTextHint) {
    this.rightTextHint = rightTextHint;
    this.rightTextView.setHint(this.rightTextHint);
  }


  /**
   * Rounds to the nearest pixel. Example: 15sp at scaledDensity 2.0 gives (int)30.5 = 30.
   */
  private int spToPx(Context context, float spValue) {
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * fontScale + 0.5f);
  }

  private int dpToPx(Context context, float dpValue) {
    final float fontScale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * fontScale + 0.5f);
  }

  public interface CommonTextViewClickListener {
    void onItemClick(View view);
  }

}
