/*
 * A form row whose right side is a read-only TextView, configured from the CommonItemLayoutStyle
 * attributes. The constructor reads the attributes, and showExpand sets expandable once for the
 * view's lifetime. onFinishInflate inflates the child views and applies the settings. An
 * expandable row forwards taps to the registered listener, and a text watcher shows a delete icon
 * instead of the arrow whenever the value is non-empty. Tapping the delete icon clears the value.
 * A non-expandable row hides both icons behind a spacer. The setters need the child views, so they
 * only work after inflation.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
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
 * Description:通用样式布局
 */
public class CommonItemLayout extends LinearLayout {
  private Context context;
  private TextView leftTextView, rightTextView;
  private ImageView rightArrowView, deleteIcon;
  private Space space;

  private int leftTextColor, leftTextSize;
  private String leftText = "";
  private int rightTextColor, rightTextSize, rightTextHintColor;
  private String rightText = "";
  private String rightTextHint;
  /**
   * rightIcon replaces the default arrow and rightIcon2 the default close icon. Either may be
   * null, in which case onFinishInflate uses the bundled image.
   */
  private Drawable rightIcon, rightIcon2;


  //右侧是否可编辑
  private boolean expandable;
  private CommonItemClickListener customClickListener;


  public CommonItemLayout(Context context) {
    this(context, null);
  }

  public CommonItemLayout(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    setGravity(Gravity.NO_GRAVITY);
    this.context = context;

    // Uses the same attributes as CommonEditTextLayout. showExpand is read here as expandable,
    // defaulting to false.
    TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemLayoutStyle, defStyleAttr, 0);

    leftTextColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_leftTextColor, getResources().getColor(R.color.color_394262));
    leftTextSize = typeArray.getDimensionPixelSize(R.styleable.CommonItemLayoutStyle_leftTextSize, spToPx(context, 15));
    leftText = typeArray.getString(R.styleable.CommonItemLayoutStyle_leftTextValue);

    rightTextColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_rightTextColor, getResources().getColor(R.color.color_394262));
    rightTextSize = typeArray.getDimensionPixelSize(R.styleable.CommonItemLayoutStyle_rightTextSize, spToPx(context, 15));
    rightText = typeArray.getString(R.styleable.CommonItemLayoutStyle_rightTextValue);

    rightTextHintColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_rightTextHintColor, getResources().getColor(R.color.color_bac6d2));
    rightTextHint = typeArray.getString(R.styleable.CommonItemLayoutStyle_rightTextHint);


    rightIcon = typeArray.getDrawable(R.styleable.CommonItemLayoutStyle_rightIcon);
    rightIcon2 = typeArray.getDrawable(R.styleable.CommonItemLayoutStyle_rightIcon2);

    expandable = typeArray.getBoolean(R.styleable.CommonItemLayoutStyle_showExpand, false);

    typeArray.recycle();

  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();

    // With this as root, View.inflate returns this layout itself, so the click listener below
    // covers the whole row.
    View view = View.inflate(context, R.layout.custom_common_item_layout, this);

    leftTextView = (TextView) findViewById(R.id.tv_item_name);
    rightTextView = (TextView) findViewById(R.id.tv_item_value);
    rightArrowView = (ImageView) findViewById(R.id.iv_select);
    deleteIcon = (ImageView) findViewById(R.id.iv_delete);
    space = (Space) findViewById(R.id.space);

    if (expandable) {
      if (rightIcon == null) {
        rightArrowView.setImageDrawable(getResources().getDrawable(R.mipmap.icon_arrow_rili_right));
      } else {
        rightArrowView.setImageDrawable(rightIcon);
      }

      if (rightIcon2 == null) {
        deleteIcon.setImageDrawable(getResources().getDrawable(R.mipmap.icon_close_circle));
      } else {
        deleteIcon.setImageDrawable(rightIcon2);
      }

      // The watcher is attached before the initial setText below, so a rightTextValue from XML
      // already fires afterTextChanged. That call runs after the visibilities set just below and
      // overrides them. For example, the value "abc" shows the delete icon and hides the arrow.
      rightTextView.addTextChangedListener(textWatcher);

      // The listener field is read at tap time, so a listener registered after inflation is still
      // called. Taps are dropped while it is null.
      view.setOnClickListener(new SafeClickListener() {
        @Override
        public void onSafeClick(View v) {
          if (customClickListener != null) {
            customClickListener.onItemClick(v);
          }
        }
      });

      rightArrowView.setVisibility(VISIBLE);
      deleteIcon.setVisibility(GONE);
      space.setVisibility(GONE);
    } else {
      // A non-expandable row gets no watcher and no row click handler, so later text changes never
      // show either icon.
      rightArrowView.setVisibility(GONE);
      deleteIcon.setVisibility(GONE);
      space.setVisibility(VISIBLE);
    }


    leftTextView.setText(leftText);
    leftTextView.setTextColor(leftTextColor);
    leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

    rightTextView.setText(rightText);
    rightTextView.setTextColor(rightTextColor);
    rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);
    rightTextView.setHint(rightTextHint);
    rightTextView.setHintTextColor(rightTextHintColor);

    // Registered in both modes, although the icon is only ever shown on expandable rows. Clearing
    // the text also fires the watcher, which sets the same visibilities.
    deleteIcon.setOnClickListener(new SafeClickListener() {
      @Override
      public void onSafeClick(View v) {
        rightTextView.setText("");
        deleteIcon.setVisibility(GONE);
        rightArrowView.setVisibility(VISIBLE);
      }
    });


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

      // Whitespace-only text counts as empty: "  " keeps the arrow, while "a" shows the delete
      // icon.
      if (expandable) {
        if (TextUtils.isEmpty(s.toString().trim())) {
          rightArrowView.setVisibility(VISIBLE);
          deleteIcon.setVisibility(GONE);
        } else {
          rightArrowView.setVisibility(GONE);
          deleteIcon.setVisibility(VISIBLE);
        }
      }

    }
  };


  /**
   * Also stores the trimmed text in rightText; whitespace-only text becomes "".
   */
  public String getRightTextString() {
    rightText = rightTextView.getText().toString().trim();
    if (TextUtils.isEmpty(rightText)) {
      return "";
    }

    return rightText;
  }

  public void setOnCustomClickListener(CommonItemClickListener clickListener) {
    this.customClickListener = clickListener;
  }

  public void setLeftTextColor(int leftTextColor) {
    this.leftTextColor = leftTextColor;
    leftTextView.setTextColor(leftTextColor);
  }

  /**
   * The one-argument setTextSize treats the value as sp, whereas onFinishInflate applied pixels.
   * Passing 15 gives a 15sp size; setRightTextSize behaves the same way.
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

  /**
   * Goes through setText, so on an expandable row the watcher updates the icons to match the new
   * value.
   */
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
   * A null drawable is stored, but the current image stays in place; setRightIcon2 behaves the
   * same way.
   */
  public void setRightIcon(Drawable rightIcon) {
    this.rightIcon = rightIcon;
    if (rightIcon != null) {
      this.rightArrowView.setImageDrawable(rightIcon);
    }
  }


  public void setRightIcon2(Drawable rightIcon2) {
    this.rightIcon2 = rightIcon2;
    if (rightIcon2 != null) {
      deleteIcon.setImageDrawable(rightIcon2);
    }
  }


  /**
   * Rounds to the nearest pixel. Example: 15sp at scaledDensity 3.0 gives (int)(45 + 0.5) = 45.
   */
  private int spToPx(Context context, float spValue) {
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * fontScale + 0.5f);
  }

  private int dpToPx(Context context, float dpValue) {
    final float fontScale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * fontScale + 0.5f);
  }

  public interface CommonItemClickListener {
    void onItemClick(View view);
  }

}
