/*
 * Shows one trial subject's details and switches between two modes. In read-only mode, tapping a
 * filled phone field offers to dial it. In edit mode, fields can be cleared, a project and site
 * picked, and the subject saved or deleted. fillData copies a SubjectDetailBean into the inputs
 * and into the shared params map, then forces read-only mode. setEditable(true) builds the picker,
 * reloads the project list and attaches the edit listeners. saveSubject adds the edited values
 * plus projectId and siteId to params and sends them. deleteSubject reads the id that fillData
 * stored there, so fillData must have run with a non-null bean first.
 */
package com.lornerel.trialfield.module.subjects.baseinfo;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.widget.Space;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.lornerel.commonlibrary.bean.HttpResult;
import com.lornerel.commonlibrary.base.BaseFragment;
import com.lornerel.commonlibrary.base.KeyValue;
import com.lornerel.commonlibrary.http.HttpClient;
import com.lornerel.commonlibrary.http.ResponseCallback;
import com.lornerel.commonlibrary.bean.ProjectSiteIdNameBean;
import com.lornerel.commonlibrary.bean.subjects.SubjectDetailBean;
import com.lornerel.commonlibrary.util.CollectionUtils;
import com.lornerel.commonlibrary.view.IosAlertDialog;
import com.lornerel.commonlibrary.view.LoadingDialog;
import com.lornerel.commonlibrary.view.popup.BottomPopupDialog;
import com.lornerel.trialfield.R;
import com.lornerel.trialfield.module.subjects.SubjectsDetailActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubjectBaseInfoFragment extends BaseFragment implements View.OnClickListener
{
    private LinearLayout rootView;
    private EditText nameEdit;
    private ImageView nameClear;
    private Space nameSpace;
    private EditText namePyEdit;
    private ImageView namePyClear;
    private Space namePySpace;
    private LinearLayout projectSelector;
    private TextView projectNameText;
    private ImageView projectArrow;
    private Space projectSpace;
    private LinearLayout siteSelector;
    private TextView siteNameText;
    private ImageView siteArrow;
    private Space siteSpace;
    private EditText filterCodeEdit;
    private EditText mobilePhone1Edit;
    private ImageView mobilePhone1Clear;
    /**
     * Each phone field's Arrow view is a dial hint: setEditable shows it only in read-only mode
     * and only beside a non-blank number. projectArrow and siteArrow work the other way and show
     * only while editing.
     */
    private ImageView mobilePhone1Arrow;
    private EditText mobilePhone2Edit;
    private ImageView mobilePhone2Clear;
    private ImageView mobilePhone2Arrow;
    private EditText fixedPhoneEdit;
    private ImageView fixedPhoneArrow;
    private ImageView telephoneIcon;
    private EditText familyMobilePhone1;
    private ImageView familyMobilePhone1Clear;
    private ImageView familyMobilePhone1Arrow;
    private EditText familyMobilePhone2;
    private ImageView familyMobilePhone2Clear;
    private ImageView familyMobilePhone2Arrow;
    private EditText familyFixedPhone;
    private ImageView familyFixedPhoneClear;
    private ImageView familyFixedPhoneArrow;
    private EditText otherPhone;
    private TextView deleteButton;
    private TextView saveButton;
    /**
     * The current selection. fillData sets both fields from the bean, the pickers change them, and
     * saveSubject sends them; a siteId of 0 means no site is chosen.
     */
    private int projectId;
    private int siteId;
    private IosAlertDialog deleteConfirmDialog;
    private BottomPopupDialog callPhonePopup;//拨打电话的弹窗
    /**
     * Null until setEditable(true) calls createPicker. The selector listeners that use it are
     * attached only after that call.
     */
    private OptionsPickerView optionsPicker;
    /**
     * callSubjectPhone and callFamilyPhone write this before the permission check. The popup,
     * whether shown at once or after the grant, then dials the number tapped most recently.
     */
    private String callNumber = "";//拨打电话的号码
    /**
     * Holds the subject across calls. fillData seeds the values this screen has no input for (ids,
     * dates, codes, arm, end reason), and saveSubject overwrites only the editable ones. A save
     * therefore resends everything fillData loaded.
     */
    private Map<String, Object> params = new HashMap<>();

    /**
     * Filled by loadProjects; the picker callback reads it by the chosen position options1.
     */
    private List<ProjectSiteIdNameBean> projectList = new ArrayList<>();
    /**
     * Holds the sites of the project picked in this session. It stays empty until a project is
     * picked in the picker, and while it is empty the site selector only shows a toast asking for
     * a project first.
     */
    private List<ProjectSiteIdNameBean.SiteIdNamesBean> sites = new ArrayList<>();

    /**
     * The arguments bundle is empty; the subject's data arrives later through fillData.
     */
    public static SubjectBaseInfoFragment newInstance()
    {
        Bundle args = new Bundle();
        SubjectBaseInfoFragment fragment = new SubjectBaseInfoFragment();
        fragment.setArguments( args );
        return fragment;
    }

    @Override
    protected int getLayoutId()
    {
        return R.layout.fragment_subjects_base_info;
    }

    @Override
    protected void initView( @Nullable View mainView )
    {
        rootView = mainView.findViewById( R.id.root_view );
        nameEdit = mainView.findViewById( R.id.et_name );
        nameClear = mainView.findViewById( R.id.iv_name );
        nameSpace = mainView.findViewById( R.id.space1 );
        namePyEdit = mainView.findViewById( R.id.et_name_py );
        namePyClear = mainView.findViewById( R.id.iv_name_py );
        namePySpace = mainView.findViewById( R.id.space2 );
        projectSelector = mainView.findViewById( R.id.ll_select_project );
        projectNameText = mainView.findViewById( R.id.tv_project_name );
        projectArrow = mainView.findViewById( R.id.iv_project_name );
        projectSpace = mainView.findViewById( R.id.sp_project );
        siteSelector = mainView.findViewById( R.id.ll_select_site );
        siteNameText = mainView.findViewById( R.id.tv_site_name );
        siteArrow = mainView.findViewById( R.id.iv_site_name );
        siteSpace = mainView.findViewById( R.id.sp_site );
        filterCodeEdit = mainView.findViewById( R.id.et_filter_code );
        mobilePhone1Edit = mainView.findViewById( R.id.et_mobile_phone1 );
        mobilePhone1Clear = mainView.findViewById( R.id.iv_mobile_phone1 );
        mobilePhone1Arrow = mainView.findViewById( R.id.sp_mobile_phone );
        mobilePhone2Edit = mainView.findViewById( R.id.et_mobile_phone2 );
        mobilePhone2Clear = mainView.findViewById( R.id.iv_mobile_phone2 );
        mobilePhone2Arrow = mainView.findViewById( R.id.sp_mobile_phone2 );
        fixedPhoneEdit = mainView.findViewById( R.id.et_fixed_phone );
        fixedPhoneArrow = mainView.findViewById( R.id.sp_fixed_phone );
        telephoneIcon = mainView.findViewById( R.id.iv_telephone );
        familyMobilePhone1 = mainView.findViewById( R.id.et_famliy_mobile_phone1 );
        familyMobilePhone1Clear = mainView.findViewById( R.id.iv_famliy_mobile_phone1 );
        familyMobilePhone1Arrow = mainView.findViewById( R.id.sp_famliy_mobile_phone );
        familyMobilePhone2 = mainView.findViewById( R.id.et_famliy_mobile_phone2 );
        familyMobilePhone2Clear = mainView.findViewById( R.id.iv_famliy_mobile_phone2 );
        familyMobilePhone2Arrow = mainView.findViewById( R.id.sp_famliy_mobile_phone2 );
        familyFixedPhone = mainView.findViewById( R.id.et_famliy_fixed_phone );
        familyFixedPhoneClear = mainView.findViewById( R.id.iv_famliy_fixed_phone );
        familyFixedPhoneArrow = mainView.findViewById( R.id.sp_famliy_fixed_phone );
        otherPhone = mainView.findViewById( R.id.et_other_phone );
        deleteButton = mainView.findViewById( R.id.tv_delete_subjects );
        saveButton = mainView.findViewById( R.id.tv_save_subjects_info );
        //初始化弹窗
        initPopupWindow();
        // This must follow the lookups above because it touches every view. With all fields still
        // empty, it hides every dial arrow and attaches this fragment as each field's click
        // listener.
        setEditable( false );
    }

    /**
     * Builds one picker shared by both selectors, and only once; later calls keep it. The callback
     * tells the two uses apart by the view passed to show(), so each show must pass
     * projectSelector or siteSelector, and setPicker must load the matching list just before.
     */
    public void createPicker()
    {
        if ( optionsPicker == null )
        {
            optionsPicker = new OptionsPickerBuilder( getContext(), new OnOptionsSelectListener()
            {
                @Override
                public void onOptionsSelect( int options1, int options2, int options3, View v )
                {
                    if ( v.getId() == R.id.ll_select_project )
                    {
                        // Picking a project replaces the site options with that project's sites
                        // and drops the current site, so no site stays paired with another project.
                        projectId = projectList.get( options1 ).getId();
                        projectNameText.setText( projectList.get( options1 ).getName() );
                        siteId = 0;
                        siteNameText.setText( "" );
                        sites.clear();
                        sites.addAll( projectList.get( options1 ).getSiteIdNames() );
                    } else if ( v.getId() == R.id.ll_select_site )
                    {
                        // options1 indexes sites, because the site selector calls setPicker(sites)
                        // right before show.
                        siteId = sites.get( options1 ).getId();
                        siteNameText.setText( sites.get( options1 ).getName() );
                    }
                }
            } ).setCancelText( "取消" ).setSubmitText( "确认" ).setTitleBgColor( getResources().getColor( R.color.color_f3f3f3 ) ).setOutSideCancelable( true )
                    .setSubmitColor( getResources().getColor( R.color.color_394262 ) )
                    .setCancelColor( getResources().getColor( R.color.color_8a98a5 ) ).setDividerColor( getResources().getColor( R.color.color_e5e5e5 ) )
                    .setContentTextSize( 16 ).setTextColorCenter( getResources().getColor( R.color.color_394262 ) ).build();
        }
    }

    /**
     * 弹窗
     */
    private void initPopupWindow()
    {
        View popupView = LayoutInflater.from( getContext() ).inflate( R.layout.custom_bottom_show_selector, null );
        // Built once during initView and reused for every dial request. Both popup buttons close
        // it, and only the call button dials.
        callPhonePopup = new BottomPopupDialog( getContext() ).setContentView( popupView ).setWidth( WindowManager.LayoutParams.MATCH_PARENT ).setHeight( WindowManager.LayoutParams.WRAP_CONTENT ).setAnimationStyle( R.style.popup_window_anim_upload_image ).setFocusAndOutsideEnable( false ).setBackgroundDimEnable( true )
                .setDimValue( 0.4f ).apply();
        // Dials whatever callNumber was last set to by callSubjectPhone or callFamilyPhone.
        popupView.findViewById( R.id.tv_call_phone ).setOnClickListener( view ->
        {
            dialNumber();
            callPhonePopup.dismiss();
        } );
        popupView.findViewById( R.id.tv_cancel ).setOnClickListener( view -> callPhonePopup.dismiss() );
    }

    /**
     * Switches all inputs and controls between the two modes. Clear icons, picker arrows, the
     * phone icon and the delete and save buttons show only while editing. The four spacers show
     * only in read-only mode, where they take the place of the hidden icons.
     */
    public void setEditable( boolean editable )
    {
        setEditTextEnabled( nameEdit, editable );
        setEditTextEnabled( namePyEdit, editable );
        setEditTextEnabled( filterCodeEdit, editable );
        setEditTextEnabled( mobilePhone1Edit, editable );
        setEditTextEnabled( mobilePhone2Edit, editable );
        setEditTextEnabled( fixedPhoneEdit, editable );
        setEditTextEnabled( familyMobilePhone1, editable );
        setEditTextEnabled( familyMobilePhone2, editable );
        setEditTextEnabled( familyFixedPhone, editable );
        setEditTextEnabled( otherPhone, editable );
        nameClear.setVisibility( editable ? View.VISIBLE : View.GONE );
        namePyClear.setVisibility( editable ? View.VISIBLE : View.GONE );
        projectArrow.setVisibility( editable ? View.VISIBLE : View.GONE );
        siteArrow.setVisibility( editable ? View.VISIBLE : View.GONE );
        mobilePhone1Clear.setVisibility( editable ? View.VISIBLE : View.GONE );
        mobilePhone2Clear.setVisibility( editable ? View.VISIBLE : View.GONE );
        telephoneIcon.setVisibility( editable ? View.VISIBLE : View.GONE );
        familyMobilePhone1Clear.setVisibility( editable ? View.VISIBLE : View.GONE );
        familyMobilePhone2Clear.setVisibility( editable ? View.VISIBLE : View.GONE );
        familyFixedPhoneClear.setVisibility( editable ? View.VISIBLE : View.GONE );
        nameSpace.setVisibility( editable ? View.GONE : View.VISIBLE );
        namePySpace.setVisibility( editable ? View.GONE : View.VISIBLE );
        projectSpace.setVisibility( editable ? View.GONE : View.VISIBLE );
        siteSpace.setVisibility( editable ? View.GONE : View.VISIBLE );
        // Dial arrows follow the current text. A mobile of "123" in read-only mode shows its
        // arrow. The same field while editing, or "   " in read-only mode, hides it, because the
        // text is trimmed before the empty check.
        if ( !TextUtils.isEmpty( mobilePhone1Edit.getText().toString().trim() ) && !editable )
        {
            mobilePhone1Arrow.setVisibility( View.VISIBLE );
        } else
        {
            mobilePhone1Arrow.setVisibility( View.GONE );
        }
        if ( !TextUtils.isEmpty( mobilePhone2Edit.getText().toString().trim() ) && !editable )
        {
            mobilePhone2Arrow.setVisibility( View.VISIBLE );
        } else
        {
            mobilePhone2Arrow.setVisibility( View.GONE );
        }
        if ( !TextUtils.isEmpty( fixedPhoneEdit.getText().toString().trim() ) && !editable )
        {
            fixedPhoneArrow.setVisibility( View.VISIBLE );
        } else
        {
            fixedPhoneArrow.setVisibility( View.GONE );
        }
        if ( !TextUtils.isEmpty( familyMobilePhone1.getText().toString().trim() ) && !editable )
        {
            familyMobilePhone1Arrow.setVisibility( View.VISIBLE );
        } else
        {
            familyMobilePhone1Arrow.setVisibility( View.GONE );
        }
        if ( !TextUtils.isEmpty( familyMobilePhone2.getText().toString().trim() ) && !editable )
        {
            familyMobilePhone2Arrow.setVisibility( View.VISIBLE );
        } else
        {
            familyMobilePhone2Arrow.setVisibility( View.GONE );
        }
        if ( !TextUtils.isEmpty( familyFixedPhone.getText().toString().trim() ) && !editable )
        {
            familyFixedPhoneArrow.setVisibility( View.VISIBLE );
        } else
        {
            familyFixedPhoneArrow.setVisibility( View.GONE );
        }
        deleteButton.setVisibility( editable ? View.VISIBLE : View.GONE );
        saveButton.setVisibility( editable ? View.VISIBLE : View.GONE );
        // Runs on every switch into edit mode. The picker is created only the first time, but the
        // project list is fetched again on each switch.
        if ( editable )
        {
            createPicker();
            //加载项目
            loadProjects();
            //控制可编辑
            nameClear.setOnClickListener( this );
            namePyClear.setOnClickListener( this );
            projectArrow.setOnClickListener( this );
            siteArrow.setOnClickListener( this );
            mobilePhone1Clear.setOnClickListener( this );
            mobilePhone2Clear.setOnClickListener( this );
            familyMobilePhone1Clear.setOnClickListener( this );
            familyMobilePhone2Clear.setOnClickListener( this );
            familyFixedPhoneClear.setOnClickListener( this );
            deleteButton.setOnClickListener( this );
            saveButton.setOnClickListener( this );
            //控制选择
            projectSelector.setOnClickListener( view ->
            {
                // Reopening the project picker after a pick drops that pick's site; picking a
                // project drops the site as well. A siteId of 0 means no site is chosen.
                if ( !CollectionUtils.isListEmpty( sites ) )
                {
                    sites.clear();
                    //清空
                    siteId = 0;
                    siteNameText.setText( "" );
                }
                // projectList is filled asynchronously by loadProjects. A tap before the response
                // arrives hands the picker whatever the list holds at that moment.
                optionsPicker.setPicker( projectList );
                optionsPicker.show( projectSelector );
            } );
            // The site picker opens only after a project has been picked in this session, because
            // only the project callback fills sites.
            siteSelector.setOnClickListener( view ->
            {
                if ( !CollectionUtils.isListEmpty( sites ) )
                {
                    optionsPicker.setPicker( sites );
                    optionsPicker.show( siteSelector );
                } else
                {
                    Toast.makeText( getContext(), "请先选择项目", Toast.LENGTH_SHORT ).show();
                }
            } );
            deleteButton.setOnClickListener( new View.OnClickListener()
            {
                @Override
                public void onClick( View view )
                {
                    showDeleteDialog();
                }
            } );
            saveButton.setOnClickListener( view ->
            {
                saveSubject();
            } );
        } else
        {
            // Read-only mode detaches every edit listener, so selectors, clear icons and the
            // buttons stop reacting. Phone fields instead get this fragment as their listener
            // through setEditTextEnabled.
            projectSelector.setOnClickListener( null );
            siteSelector.setOnClickListener( null );
            nameClear.setOnClickListener( null );
            namePyClear.setOnClickListener( null );
            projectArrow.setOnClickListener( null );
            siteArrow.setOnClickListener( null );
            mobilePhone1Clear.setOnClickListener( null );
            mobilePhone2Clear.setOnClickListener( null );
            familyMobilePhone1Clear.setOnClickListener( null );
            familyMobilePhone2Clear.setOnClickListener( null );
            familyFixedPhoneClear.setOnClickListener( null );
            deleteButton.setOnClickListener( null );
            saveButton.setOnClickListener( null );
        }
    }

    /**
     * Builds the confirmation dialog on first use and reuses it after that. Confirming runs
     * deleteSubject and then closes the dialog; cancelling only closes it.
     */
    private void showDeleteDialog()
    {
        if ( deleteConfirmDialog == null )
        {
            deleteConfirmDialog = new IosAlertDialog.IosAlertDialogBuilder( getContext() ).setTitle( "提示" )
                    .setTitleColor( getResources().getColor( R.color.color_ec5248 ) ).setMessage( "是否删除该受试者" )
                    .setPositiveButton( "确认", ( dialog, view ) ->
                    {
                        deleteSubject();
                        deleteConfirmDialog.dismiss();
                    } ).setNegativeButton( "取消", ( dialog, view ) ->
                    {
                        deleteConfirmDialog.dismiss();
                    } ).setPositiveButtonColor( getResources().getColor( R.color.color_394262 ) )
                    .setNegativeButtonColor( getResources().getColor( R.color.color_394262 ) ).setCancelable( true ).build();
        }
        deleteConfirmDialog.show();
    }

    //EditText enable
    public void setEditTextEnabled( EditText editView, boolean isEditing )
    {
        if ( isEditing )
        {
            editView.setFocusable( true );
            editView.setCursorVisible( true );
            editView.setFocusableInTouchMode( true );
            //编辑状态请求焦点
            editView.requestFocus();
            editView.setOnClickListener( null );
        } else
        {
            editView.setCursorVisible( false );
            editView.setFocusable( false );
            editView.setFocusableInTouchMode( false );
            editView.setOnClickListener( this );
        }
    }

    /**
     * A null bean skips all filling but still switches the screen to read-only mode.
     */
    public void fillData( SubjectDetailBean bean )
    {
        if ( bean != null )
        {
            //首先是Params 赋值
            params.put( "baselineType", bean.getBaselineType() );
            params.put( "endDate", bean.getEndDate() );
            params.put( "endReason", bean.getEndReason() );
            params.put( "endReasonDescription", bean.getEndReasonDescription() );
            params.put( "remark", bean.getRemark() );
            params.put( "subjectCode", bean.getSubjectCode() );
            params.put( "randomSuccess", bean.getRandomSuccess() );
            params.put( "armCode", bean.getArmCode() );
            params.put( "baselineDate", bean.getBaselineDate() );
            params.put( "randomFilterId", bean.getRandomFilterId() );
            params.put( "id", bean.getId() );
            //填充UI
            nameEdit.setText( bean.getName() );
            filterCodeEdit.setText( bean.getSubjectFilterId() );
            namePyEdit.setText( bean.getNamePy() );
            projectNameText.setText( bean.getProjectName() );
            siteNameText.setText( bean.getSiteName() );
            // These ids become the current selection. Saving without touching the pickers
            // therefore sends back the stored project and site.
            siteId = bean.getSiteId();
            projectId = bean.getProjectId();

            // For an empty number the field keeps whatever text it already had, and its arrow is
            // hidden. setEditable(false) at the end recomputes every dial arrow from the field
            // text, so these visibility calls are overridden.
            if ( TextUtils.isEmpty( bean.getMobile() ) )
            {
                mobilePhone1Arrow.setVisibility( View.INVISIBLE );
            } else
            {
                mobilePhone1Edit.setText( bean.getMobile() );
            }
            if ( TextUtils.isEmpty( bean.getMobile2() ) )
            {
                mobilePhone2Arrow.setVisibility( View.INVISIBLE );
            } else
            {
                mobilePhone2Edit.setText( bean.getMobile2() );
            }
            if ( TextUtils.isEmpty( bean.getTelephone() ) )
            {
                fixedPhoneArrow.setVisibility( View.INVISIBLE );
            } else
            {
                fixedPhoneArrow.setVisibility( View.INVISIBLE );
                fixedPhoneEdit.setText( bean.getTelephone() );
            }
            if ( TextUtils.isEmpty( bean.getFamilyMobile() ) )
            {
                familyMobilePhone1Arrow.setVisibility( View.INVISIBLE );
            } else
            {
                familyMobilePhone1.setText( bean.getFamilyMobile() );
            }
            if ( TextUtils.isEmpty( bean.getFamilyMobile2() ) )
            {
                familyMobilePhone2Arrow.setVisibility( View.INVISIBLE );
            } else
            {
                familyMobilePhone2.setText( bean.getFamilyMobile2() );
            }
            if ( TextUtils.isEmpty( bean.getFamilyTelephone() ) )
            {
                familyFixedPhoneArrow.setVisibility( View.INVISIBLE );
            } else
            {
                familyFixedPhone.setText( bean.getFamilyTelephone() );
            }
            // Unlike the phone fields, this one is always written, even with an empty or null
            // value.
            otherPhone.setText( bean.getOtherContact() );
        }
        //初始化数据 不可编辑
        setEditable( false );
    }

    /**
     * Phone fields reach this method only in read-only mode and trigger a call. Clear icons reach
     * it only in edit mode and empty their field. Ids without a case, such as the name fields, do
     * nothing.
     */
    @Override
    public void onClick( View v )
    {
        switch ( v.getId() )
        {
            case R.id.et_famliy_mobile_phone1:
                callFamilyPhone( 1 );
                break;
            case R.id.et_famliy_mobile_phone2:
                callFamilyPhone( 2 );
                break;
            case R.id.et_famliy_fixed_phone:
                callFamilyPhone( 3 );
                break;
            case R.id.et_mobile_phone1:
                callSubjectPhone( 1 );
                break;
            case R.id.et_mobile_phone2:
                callSubjectPhone( 2 );
                break;
            case R.id.et_fixed_phone:
                callSubjectPhone( 3 );
                break;
            case R.id.iv_name:
                nameEdit.setText( "" );
                break;
            case R.id.iv_name_py:
                namePyEdit.setText( "" );
                break;
            case R.id.iv_mobile_phone1:
                mobilePhone1Edit.setText( "" );
                break;
            case R.id.iv_mobile_phone2:
                mobilePhone2Edit.setText( "" );
                break;
            case R.id.iv_famliy_mobile_phone1:
                familyMobilePhone1.setText( "" );
                break;
            case R.id.iv_famliy_mobile_phone2:
                familyMobilePhone2.setText( "" );
                break;
            case R.id.iv_famliy_fixed_phone:
                familyFixedPhone.setText( "" );
                break;
        }
    }

    /**
     * type 1, 2 and 3 stand for the first mobile, the second mobile and the fixed line. A blank
     * field returns without touching callNumber or asking for permission.
     */
    private void callSubjectPhone( int type )
    {
        switch ( type )
        {
            case 1:
                String mobileOne = mobilePhone1Edit.getText().toString().trim();
                if ( !TextUtils.isEmpty( mobileOne ) )
                {
                    callNumber = mobileOne;
                    checkCallPermissionAndCall();
                }
                break;
            case 2:
                String mobileTwo = mobilePhone2Edit.getText().toString().trim();
                if ( !TextUtils.isEmpty( mobileTwo ) )
                {
                    callNumber = mobileTwo;
                    checkCallPermissionAndCall();
                }
                break;
            case 3:
                String fixedPhone = fixedPhoneEdit.getText().toString().trim();
                if ( !TextUtils.isEmpty( fixedPhone ) )
                {
                    callNumber = fixedPhone;
                    checkCallPermissionAndCall();
                }
                break;
        }
    }

    /**
     * Same mapping as callSubjectPhone, applied to the family contact fields.
     */
    private void callFamilyPhone( int type )
    {
        switch ( type )
        {
            case 1:
                String familyMobileOne = familyMobilePhone1.getText().toString().trim();
                if ( !TextUtils.isEmpty( familyMobileOne ) )
                {
                    callNumber = familyMobileOne;
                    checkCallPermissionAndCall();
                }
                break;
            case 2:
                String familyMobileTwo = familyMobilePhone2.getText().toString().trim();
                if ( !TextUtils.isEmpty( familyMobileTwo ) )
                {
                    callNumber = familyMobileTwo;
                    checkCallPermissionAndCall();
                }
                break;
            case 3:
                String fixedPhone = familyFixedPhone.getText().toString().trim();
                if ( !TextUtils.isEmpty( fixedPhone ) )
                {
                    callNumber = fixedPhone;
                    checkCallPermissionAndCall();
                }
                break;
        }
    }


    private void checkCallPermissionAndCall()
    {
        // With CALL_PHONE already granted, the popup opens now. Otherwise the system asks the
        // user, and onRequestPermissionsResult opens the popup if the request is granted.
        if ( ContextCompat.checkSelfPermission( getActivity(), Manifest.permission.CALL_PHONE ) == PackageManager.PERMISSION_GRANTED )
        {
            showCallPopup();
        } else
        {
            requestPermissions( new String[]{ Manifest.permission.CALL_PHONE }, 1003 );
        }
    }

    public void showCallPopup()
    {
        callPhonePopup.showAtLocation( rootView, Gravity.BOTTOM, 0, 0 );
    }

    @Override
    public void onRequestPermissionsResult( int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults )
    {
        super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        // requestCode is not compared, and only the first result is read. Any granted result
        // delivered to this fragment opens the call popup with the current callNumber.
        if ( grantResults.length > 0 && grantResults[ 0 ] == PackageManager.PERMISSION_GRANTED )
        {
            showCallPopup();
        } else
        {
            Toast.makeText( getContext(), "请先打开打电话权限", Toast.LENGTH_SHORT ).show();
        }
    }

    private void dialNumber()
    {
        // Places the call directly with the saved number; "12345" becomes the URI tel:12345. The
        // popup only shows after CALL_PHONE has been confirmed granted.
        Intent intent = new Intent( Intent.ACTION_CALL, Uri.parse( "tel:" + callNumber ) );
        startActivity( intent );
    }

    //获取网络数据
    public void loadProjects()
    {
        // Posts with the fragment's tag, so onDestroy can cancel the request. Each project in the
        // response carries its own site list, which the project callback copies into sites.
        HttpClient.getInstance().postWithParams( "userProject/projectSite/idName/list/0", null, tag, "", new ResponseCallback<HttpResult<List<ProjectSiteIdNameBean>>, List<ProjectSiteIdNameBean>>()
        {
            @Override
            public void onData( List<ProjectSiteIdNameBean> projects )
            {
                updateProjects( projects );
            }

            public void updateProjects( List<ProjectSiteIdNameBean> projects )
            {
                // The old list is cleared before adding so that picker positions line up with the
                // fresh response.
                projectList.clear();
                projectList.addAll( projects );
            }

            @Override
            public void onFailure( int errorCode, String errorMessage )
            {
                // A failed load only shows a toast for a non-empty message and keeps the previous
                // project list.
                if ( !TextUtils.isEmpty( errorMessage ) )
                {
                    Toast.makeText( getContext(), errorMessage, Toast.LENGTH_SHORT ).show();
                }
            }
        } );
    }


    /**
     * Sends the trimmed field values; empty strings are sent as they are. projectId and siteId
     * come from fillData or the pickers. siteId is 0 if a project was picked and no site was
     * picked after.
     */
    private void saveSubject()
    {
        String fm1 = familyMobilePhone1.getText().toString().trim();
        String fm2 = familyMobilePhone2.getText().toString().trim();
        String ff = familyFixedPhone.getText().toString().trim();
        String mobone = mobilePhone1Edit.getText().toString().trim();
        String mobtwo = mobilePhone2Edit.getText().toString().trim();
        String telephone = fixedPhoneEdit.getText().toString().trim();
        String fliterId = filterCodeEdit.getText().toString().trim();
        String chineName = nameEdit.getText().toString().trim();
        String englishName = namePyEdit.getText().toString().trim();
        String other = otherPhone.getText().toString().trim();
        //填充参数
        params.put( "familyMobile", fm1 );
        params.put( "familyMobile2", fm2 );
        params.put( "familyTelephone", ff );
        params.put( "mobile", mobone );
        params.put( "mobile2", mobtwo );
        params.put( "otherContact", other );
        params.put( "telephone", telephone );
        params.put( "projectId", projectId );
        params.put( "siteId", siteId );
        params.put( "name", chineName );
        params.put( "namePy", englishName );
        params.put( "subjectFilterId", fliterId );
        // The loading dialog opens before the request, and each callback dismisses it.
        LoadingDialog.getInstance( getContext() ).show();
        // The merged params map, holding the fillData values plus the edited ones, is sent in one
        // request. On success the EventBus event tells other screens to refresh, and the cast
        // requires the host to be SubjectsDetailActivity.
        HttpClient.getInstance().doGet( "pmSubject/addOrUpdate", params, tag, "", new ResponseCallback()
        {

            @Override
            public void onData( Object data )
            {
                LoadingDialog.getInstance( getContext() ).dismissLoading();
                EventBus.getDefault().post( new KeyValue( "add_subjects_success" ) );
                //刷新数据
                ( ( SubjectsDetailActivity ) getActivity() ).loadSubjectDetail();
            }

            @Override
            public void onFailure( int errorCode, String errorMessage )
            {
                LoadingDialog.getInstance( getContext() ).dismissLoading();
                if ( !TextUtils.isEmpty( errorMessage ) )
                {
                    Toast.makeText( getContext(), errorMessage, Toast.LENGTH_SHORT ).show();
                }
            }
        } );

    }

    /*删除受试者*/
    public void deleteSubject()
    {
        LoadingDialog.getInstance( getContext() ).show();
        // The URL ends with the id fillData stored. On success the user sees a toast, a delete
        // event is posted and the host activity closes. On failure the loading dialog closes and a
        // non-empty error message is shown.
        HttpClient.getInstance().putRequest( "pmSubject/remove/" + params.get( "id" ), tag, new ResponseCallback()
        {
            @Override
            public void onData( Object data )
            {
                LoadingDialog.getInstance( getContext() ).dismissLoading();
                Toast.makeText( getContext(), "删除成功", Toast.LENGTH_SHORT ).show();
                EventBus.getDefault().post( new KeyValue( "delete_subjects_success" ) );
                getActivity().finish();
            }

            @Override
            public void onFailure( int errorCode, String errorMessage )
            {
                LoadingDialog.getInstance( getContext() ).dismissLoading();
                if ( !TextUtils.isEmpty( errorMessage ) )
                {
                    Toast.makeText( getContext(), errorMessage, Toast.LENGTH_SHORT ).show();
                }
            }
        } );
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Cancels requests sent with this fragment's tag by loadProjects, saveSubject and
        // deleteSubject.
        HttpClient.getInstance().cancelTag( tag );
    }
}
