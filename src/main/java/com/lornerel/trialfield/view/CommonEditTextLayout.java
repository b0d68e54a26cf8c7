/*
 * A form row with a title on the left and a value field on the right, styled from the
 * CommonItemLayoutStyle XML attributes. The constructor reads the attributes into fields, and
 * onFinishInflate inflates the child views and applies those fields. refreshState then uses
 * canEdit, the value text and rightIconType to decide whether the right icon is a clear button,
 * shows rightIcon, or gives way to a spacer. setCanEdit reruns that decision, and it needs
 * inflation to have finished first.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v4.widget.Space;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornerel.trialfield.R;

public class CommonEditTextLayout extends LinearLayout {
  private Context context;
  private TextView titleView;
  private EditText valueEdit;
  private ImageView selectIcon;
  private Space space;


  //  标题 字体大小 hint hint颜色 是否可编辑 右侧图片
  private int leftTextColor;
  private int leftTextSize;
  private String leftText = "";
  private int rightTextColor;
  private int rightTextSize;
  private int rightTextHintColor;
  private String rightText = "";
  private String rightTextHint;
  /**
   * Not read from XML, so every instance starts read-only until setCanEdit(true) is called.
   */
  private boolean canEdit = false;
  private Drawable rightIcon;

  /**
   * 给右侧添加一个点击小图标的功能
   */
  private int rightIconType;

  private CommonEditTextClickListener customClickListener;


  public CommonEditTextLayout(Context context) {
    this(context, null);
  }

  public CommonEditTextLayout(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CommonEditTextLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    setGravity(Gravity.NO_GRAVITY);
    this.context = context;


    // The other two item layouts read the same CommonItemLayoutStyle attributes.
    TypedArray typeArray = context.obtainStyledAttributes(attrs, R.styleable.CommonItemLayoutStyle, defStyleAttr, 0);

    leftTextColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_leftTextColor, getResources().getColor(R.color.color_394262));
    leftTextSize = typeArray.getDimensionPixelSize(R.styleable.CommonItemLayoutStyle_leftTextSize, spToPx(context, 15));
    // getString yields null when the attribute is not set, which replaces the "" initializer; the
    // same holds for rightText and rightTextHint below.
    leftText = typeArray.getString(R.styleable.CommonItemLayoutStyle_leftTextValue);

    rightTextColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_rightTextColor, getResources().getColor(R.color.color_394262));
    rightTextSize = typeArray.getDimensionPixelSize(R.styleable.CommonItemLayoutStyle_rightTextSize, spToPx(context, 15));
    rightText = typeArray.getString(R.styleable.CommonItemLayoutStyle_rightTextValue);

    rightTextHintColor = typeArray.getColor(R.styleable.CommonItemLayoutStyle_rightTextHintColor, getResources().getColor(R.color.color_bac6d2));
    rightTextHint = typeArray.getString(R.styleable.CommonItemLayoutStyle_rightTextHint);


    rightIcon = typeArray.getDrawable(R.styleable.CommonItemLayoutStyle_rightIcon);
    rightIconType = typeArray.getInt(R.styleable.CommonItemLayoutStyle_valueType, 0);

    typeArray.recycle();

  }


  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // View.inflate with this as root attaches the layout's views as children of this row, so the
    // findViewById calls below can find them.
    View.inflate(context, R.layout.custom_common_edittext_layout, this);
    titleView = (TextView) findViewById(R.id.tv_item_name);
    valueEdit = (EditText) findViewById(R.id.et_item_value);
    selectIcon = (ImageView) findViewById(R.id.iv_select);
    space = (Space) findViewById(R.id.space);

    // 初始化 标题 字体大小 hint hint颜色 是否可编辑 右侧图片

    titleView.setText(leftText);
    titleView.setTextColor(leftTextColor);
    // The sizes were read as pixels, so COMPLEX_UNIT_PX stops them from being scaled a second
    // time.
    titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, leftTextSize);

    valueEdit.setText(rightText);
    valueEdit.setTextColor(rightTextColor);
    valueEdit.setTextSize(TypedValue.COMPLEX_UNIT_PX, rightTextSize);

    valueEdit.setHintTextColor(rightTextHintColor);

    refreshState();

  }

  private void refreshState() {

    // In editable mode the icon is shown and the spacer is removed. If the value is empty, the
    // hint is shown. If it has text, the icon becomes a close button that empties the field, and
    // the hint is cleared. This test reads the rightText field, which holds the last value that
    // setRightTextString or getRightTextString stored, not whatever has been typed since.
    if (canEdit) {
      selectIcon.setVisibility(View.VISIBLE);
      space.setVisibility(GONE);
      if (TextUtils.isEmpty(rightText)) {
        valueEdit.setHint(rightTextHint);

      } else {
        selectIcon.setImageResource(R.mipmap.icon_close_circle);
        selectIcon.setOnClickListener(v -> valueEdit.setText(""));
        valueEdit.setHint("");
      }

    } else {
      // Read-only: the icon no longer clears the text.
      selectIcon.setOnClickListener(null);

      // In read-only mode a non-zero rightIconType shows rightIcon only while the live, trimmed
      // text is non-empty. Otherwise, or when the type is 0, the icon is hidden and the spacer
      // keeps its place. Example: type 1 with the text " " trims to "", so the icon stays hidden.
      if (rightIconType != 0) {
        if (TextUtils.isEmpty(getRightTextString())) {
          selectIcon.setVisibility(GONE);
          space.setVisibility(View.VISIBLE);
        } else {
          selectIcon.setVisibility(View.VISIBLE);
          selectIcon.setImageDrawable(rightIcon);
          space.setVisibility(GONE);
        }
      } else {
        selectIcon.setVisibility(GONE);
        space.setVisibility(View.VISIBLE);
      }

    }
    setEditText(canEdit);
  }

  /**
   * Turns keyboard editing on or off without disabling the view. Read-only mode removes
   * focusability and the cursor and detaches the watcher. Editable mode restores them, requests
   * focus and attaches the watcher.
   */
  private void setEditText(boolean edit) {
    if (edit) {
      valueEdit.setFocusable(true);
      valueEdit.setCursorVisible(true);
      valueEdit.setFocusableInTouchMode(true);
      valueEdit.requestFocus();
      valueEdit.addTextChangedListener(textWatcher);


    } else {
      valueEdit.setCursorVisible(false);
      valueEdit.setFocusable(false);
      valueEdit.setFocusableInTouchMode(false);
      valueEdit.setOnClickListener(null);
      valueEdit.removeTextChangedListener(textWatcher);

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

    }
  };

  public void setCanEdit(boolean canEdit) {
    this.canEdit = canEdit;
    refreshState();
  }

  /**
   * Null and empty input both become "", so rightText is never null after this call. The icon
   * state is not recomputed until the next setCanEdit call.
   */
  public void setRightTextString(String text) {

    if (TextUtils.isEmpty(text)) {
      rightText = "";
    } else {
      rightText = text;
    }

    valueEdit.setText(rightText);

  }

  /**
   * Returns "" before inflation, when there is no field to read. Otherwise the trimmed text is
   * also stored in rightText, which the editable branch of refreshState reads. For example, typing
   * "  ABC " returns and stores "ABC".
   */
  public String getRightTextString() {
    if (null == valueEdit) {
      return "";
    }
    rightText = valueEdit.getText().toString().trim();
    return rightText;
  }

  /**
   * Converts sp to whole pixels using the font-scaled density; adding 0.5 makes the cast round to
   * the nearest value. Example: 15sp at scaledDensity 2.75 gives 41.25 + 0.5 = 41.75, which casts
   * to 41.
   */
  private int spToPx(Context context, float spValue) {
    final float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
    return (int) (spValue * fontScale + 0.5f);
  }

  private int dpToPx(Context context, float dpValue) {
    final float fontScale = context.getResources().getDisplayMetrics().density;
    return (int) (dpValue * fontScale + 0.5f);
  }


  public void setOnCustomClickListener(CommonEditTextClickListener clickListener) {
    this.customClickListener = clickListener;
  }

  public interface CommonEditTextClickListener {
    void onItemClick(View view);
  }

}
