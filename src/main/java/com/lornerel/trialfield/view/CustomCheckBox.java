/*
 * A two-icon toggle that shows one of two images depending on showPwd and flips the state on each
 * tap. onFinishInflate inflates the icons and shows the state held at that moment. Each tap
 * inverts showPwd, swaps the icons and then reports the new value to the registered listener.
 */
package com.lornerel.trialfield.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.lornerel.trialfield.R;

public class CustomCheckBox extends FrameLayout {
  private ImageView showPwdIcon,hidePwdIcon;
  private boolean showPwd;
  private Context context;

  public CustomCheckBox(@NonNull Context context) {
    this(context,null);
  }

  public CustomCheckBox(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs,0);
  }

  public CustomCheckBox(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    this.context=context;
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    View rootView=View.inflate(context, R.layout.custom_check_box,this);

    showPwdIcon= (ImageView)findViewById(R.id.show_pwd);
    hidePwdIcon=(ImageView)findViewById(R.id.hide_pwd);

    updateIcon(showPwd);

    // With this as root, View.inflate returns this view, so the whole box is tappable. The
    // listener is read at tap time and may be null.
    rootView.setOnClickListener(v -> {
      showPwd=!showPwd;
      updateIcon(showPwd);
      if(null!=listener){
        listener.onCheckedChanged(showPwd);
      }
    });


  }

  public void updateIcon(boolean pwdVisible) {
    if(pwdVisible){
      showPwdIcon.setVisibility(VISIBLE);
      hidePwdIcon.setVisibility(GONE);
    }else{
      showPwdIcon.setVisibility(GONE);
      hidePwdIcon.setVisibility(VISIBLE);

    }

  }

  public boolean isShowPwd() {
    return showPwd;
  }

  /**
   * Only stores the flag. The icons change on the next tap or an explicit updateIcon call.
   */
  public void setShowPwd(boolean showPwd) {
    this.showPwd = showPwd;
  }

  private CheckedChangeListener listener;

  public void setOnCustomClickListener(CheckedChangeListener clickListener) {
    this.listener = clickListener;
  }

  public interface CheckedChangeListener {
    void onCheckedChanged(boolean isChecked);
  }
}
