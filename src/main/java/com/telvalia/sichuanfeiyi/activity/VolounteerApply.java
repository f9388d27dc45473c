/*
 * Collects a volunteer application through a form and posts it to the server. onCreate builds the
 * dialogs and HTTP client, and initViews binds every field and registers this activity as the
 * listener for taps, gender and the agreement check box. The birth date, nation, ID type,
 * education, intention and speciality rows fill their text views through pickers. The apply button
 * calls getData only while the agreement box is checked. getData checks the required fields in a
 * fixed order, posts all values with the user token, and closes the activity when the server
 * reports success.
 */
package com.telvalia.sichuanfeiyi.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.cd.libs.afinal.FinalHttp;
import com.cd.libs.afinal.http.AjaxParams;
import com.cd.libs.gson.SimpleGsonAjaxCallBack;
import com.telvalia.sichuanfeiyi.R;
import com.telvalia.sichuanfeiyi.bean.StateBean;
import com.telvalia.sichuanfeiyi.config.Config;
import com.telvalia.sichuanfeiyi.config.UrlConfig;
import com.telvalia.sichuanfeiyi.dialog.ListDialog;
import com.telvalia.sichuanfeiyi.dialog.NationListDialog;
import com.telvalia.sichuanfeiyi.utils.DateTimePickDialogUtil;
import com.telvalia.sichuanfeiyi.utils.ToastUtils;

/**
 * 志愿者申请
 */

public class VolounteerApply extends BaseActivity implements View.OnClickListener, NationListDialog.OnSelectNation,
        RadioGroup.OnCheckedChangeListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Free-text inputs whose contents getData validates and sends; several of them are optional
     * and are sent even when empty.
     */
    private EditText editName, editPhone, editCompanyAddress, editIDNum, editPolitics, editMajor, editWorkExperience,
            editCompany, editDuty, editServiceInterval, editServiceExperience, editMark, editHomeAddress, editPostCode;

    private CheckBox checkBox;

    /**
     * Starts as "男" and changes only through the radio group listener, so a user who never touches
     * the group is submitted as "男".
     */
    private String gender = "男";
    /**
     * Filled by pickers rather than typed; getData reads and checks them the same way as the edit
     * fields.
     */
    private TextView txtBirth, txtNation, editIDType, editEducation, editServiceIntention, editSpeciality;

    private NationListDialog nationDialog;

    private DateTimePickDialogUtil timePickDialogUtil;

    private FinalHttp finalHttp;

    private TextView btnApply;

    /**
     * One ListDialog serves four rows, so onClick calls setData before each show to point it at
     * that row's target view and option list.
     */
    private ListDialog dialog;

    private RadioGroup radioGroupGender;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_volounteer_apply);
        nationDialog = new NationListDialog(this);
        dialog = new ListDialog(this);
        // A single client is kept for the activity; getData reuses it for every submit attempt.
        finalHttp = new FinalHttp();
        initViews();
    }

    private void initViews() {
        getRateView(R.id.horizontal_line_one, true);

        getRateView(R.id.img_jiantou_left_one, true);
        getRateView(R.id.img_jiantou_left_two, true);
        getRateView(R.id.img_jiantou_left_three, true);
        getRateView(R.id.img_jiantou_left_four, true);
        getRateView(R.id.img_jiantou_left_five, true);
        getRateView(R.id.img_jiantou_left_six, true);
        getRateView(R.id.img_jiantou_left_seven, true);

        getRateView(R.id.fail_main, true);
        getRateView(R.id.relative_title_volounteer_apply, true);
        getRateView(R.id.relative_name_volounteer_apply, true);
        getRateView(R.id.relative_gender_volounteer_apply, true);
        // Only picker rows and the agreement row get click listeners; the other rows hold inputs
        // that take focus themselves.
        getRateView(R.id.relative_birthdate_volounteer_apply, true).setOnClickListener(this);
        getRateView(R.id.relative_nation_volounteer_apply, true).setOnClickListener(this);
        getRateView(R.id.relative_idtype_volounteer_apply, true).setOnClickListener(this);
        getRateView(R.id.relative_idnum_volounteer_apply, true);
        getRateView(R.id.relative_politics_volounteer_apply, true);
        getRateView(R.id.relative_home_address_volounteer_apply, true);
        getRateView(R.id.relative_phone_volounteer_apply, true);
        getRateView(R.id.relative_address_volounteer_apply, true);
        getRateView(R.id.relative_postcode_volounteer_apply, true);
        getRateView(R.id.relative_education_volounteer_apply, true).setOnClickListener(this);
        getRateView(R.id.relative_major_volounteer_apply, true);
        getRateView(R.id.relative_experience_volounteer_apply, true);
        getRateView(R.id.relative_company_volounteer_apply, true);
        getRateView(R.id.relative_duty_volounteer_apply, true);
        getRateView(R.id.relative_intention_volounteer_apply, true).setOnClickListener(this);
        getRateView(R.id.relative_speciality_volounteer_apply, true).setOnClickListener(this);
        getRateView(R.id.relative_interval_volounteer_apply, true);
        getRateView(R.id.relative_volounteer_experience_volounteer_apply, true);
        getRateView(R.id.relative_mark_volounteer_apply, true);
        getRateView(R.id.relative_protocol_volounteer_apply, true).setOnClickListener(this);

        // Its check state decides whether the apply button submits, and its listener only
        // recolours that button.
        checkBox = (CheckBox) getRateView(R.id.checkBox_protocol_title_apply, true);
        checkBox.setOnCheckedChangeListener(this);
        // Gender comes from this group's change callback instead of being read when the form is
        // submitted.
        radioGroupGender = (RadioGroup) getRateView(R.id.radiogroup_gender, true);
        radioGroupGender.setOnCheckedChangeListener(this);

        getTextView(R.id.txt_title_apply, true, 35.0F);
        getTextView(R.id.txt_name_title_apply, true, 27.0F);
        editName = (EditText) getTextView(R.id.edit_name_apply, true, 22.0F);
        getTextView(R.id.txt_gender_title_apply, true, 27.0F);
        getTextView(R.id.radiobutton_gender_male_apply, true, 27.0F);
        getTextView(R.id.radiobutton_gender_female_apply, true, 27.0F);
        getTextView(R.id.txt_birthdate_title_apply, true, 27.0F);
        txtBirth = (TextView) getTextView(R.id.edit_birthdate_apply, true, 22.0F);
        getTextView(R.id.txt_nation_title_apply, true, 27.0F);
        txtNation = (TextView) getTextView(R.id.edit_nation_apply, true, 22.0F);
        getTextView(R.id.txt_idtype_title_apply, true, 27.0F);
        editIDType = (TextView) getTextView(R.id.edit_idtype_apply, true, 22.0F);
        getTextView(R.id.txt_idnum_title_apply, true, 27.0F);
        editIDNum = (EditText) getTextView(R.id.edit_idnum_apply, true, 22.0F);
        getTextView(R.id.txt_politics_title_apply, true, 27.0F);
        editPolitics = (EditText) getTextView(R.id.edit_politics_apply, true, 22.0F);
        getTextView(R.id.txt_home_address_title_apply, true, 27.0F);
        editHomeAddress = (EditText) getTextView(R.id.edit_home_address_apply, true, 22.0F);
        getTextView(R.id.txt_phone_title_apply, true, 27.0F);
        editPhone = (EditText) getTextView(R.id.edit_phone_apply, true, 22.0F);
        getTextView(R.id.txt_address_title_apply, true, 27.0F);
        editCompanyAddress = (EditText) getTextView(R.id.edit_address_apply, true, 22.0F);
        getTextView(R.id.txt_postcode_title_apply, true, 27.0F);
        editPostCode = (EditText) getTextView(R.id.edit_postcode_apply, true, 22.0F);
        getTextView(R.id.txt_education_title_apply, true, 27.0F);
        editEducation = (TextView) getTextView(R.id.edit_education_apply, true, 22.0F);
        getTextView(R.id.txt_major_title_apply, true, 27.0F);
        editMajor = (EditText) getTextView(R.id.edit_major_apply, true, 22.0F);
        getTextView(R.id.txt_experience_title_apply, true, 27.0F);
        editWorkExperience = (EditText) getTextView(R.id.edit_experience_apply, true, 22.0F);
        getTextView(R.id.txt_company_title_apply, true, 27.0F);
        editCompany = (EditText) getTextView(R.id.edit_company_apply, true, 22.0F);
        getTextView(R.id.txt_duty_title_apply, true, 27.0F);
        editDuty = (EditText) getTextView(R.id.edit_duty_apply, true, 22.0F);
        getTextView(R.id.txt_intention_title_apply, true, 27.0F);
        editServiceIntention = (TextView) getTextView(R.id.edit_intention_apply, true, 22.0F);
        getTextView(R.id.txt_speciality_title_apply, true, 27.0F);
        editSpeciality = (TextView) getTextView(R.id.edit_speciality_apply, true, 22.0F);
        getTextView(R.id.txt_interval_title_apply, true, 27.0F);
        editServiceInterval = (EditText) getTextView(R.id.edit_interval_apply, true, 22.0F);
        getTextView(R.id.txt_volounteer_experience_title_apply, true, 27.0F);
        editServiceExperience = (EditText) getTextView(R.id.edit_volounteer_experience_apply, true, 22.0F);
        getTextView(R.id.txt_mark_title_apply, true, 27.0F);
        editMark = (EditText) getTextView(R.id.edit_mark_apply, true, 22.0F);
        getTextView(R.id.txt_protocol_apply, true, 27.0F);
        // Shares onClick with the picker rows; the btn_Apply case gates submission on the
        // agreement box.
        btnApply = (TextView) getTextView(R.id.btn_Apply, true, 35.0F);
        btnApply.setOnClickListener(this);
        // Created once here and reused by every tap on the birth date row.
        timePickDialogUtil = new DateTimePickDialogUtil(this, "");
    }

    /**
     * Validates, builds the request and submits it. The checks run top to bottom and stop at the
     * first empty required field, showing only that field's prompt, so a form missing both name
     * and phone reports just the name. Company address, post code, major, company, duty, service
     * experience and notes are never checked.
     */
    private void getData() {
        if (editName.getText() == null || editName.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的姓名");
            return;
        }
        if (txtBirth.getText() == null || txtBirth.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的出生日期");
            return;
        }
        if (txtNation.getText() == null || txtNation.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的民族");
            return;
        }
        if (editIDType.getText() == null || editIDType.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的证件类型");
            return;
        }
        if (editIDNum.getText() == null || editIDNum.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的证件号码");
            return;
        }
        if (editPolitics.getText() == null || editPolitics.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的政治面貌");
            return;
        }
        if (editHomeAddress.getText() == null || editHomeAddress.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的家庭住址");
            return;
        }
        if (editPhone.getText() == null || editPhone.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的电话");
            return;
        }
        if (editEducation.getText() == null || editEducation.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的教育程度");
            return;
        }
        if (editWorkExperience.getText() == null || editWorkExperience.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的工作经验");
            return;
        }
        if (editServiceIntention.getText() == null || editServiceIntention.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的服务类型");
            return;
        }
        if (editSpeciality.getText() == null || editSpeciality.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的特长技能");
            return;
        }
        if (editServiceInterval.getText() == null || editServiceInterval.getText().length() == 0) {
            ToastUtils.show(getApplicationContext(), "请填写您的可供服务的时间");
            return;
        }
        // The loading indicator is shown only after validation passes; both network callbacks call
        // cancelLoad to hide it.
        showLoad("");
        // Keys are the server's field names and differ from the view names, for example editDuty
        // is sent as "position" and editServiceExperience as "draft".
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("name", editName.getText().toString());
        ajaxParams.put("sex", gender);
        ajaxParams.put("birthday", txtBirth.getText().toString());
        ajaxParams.put("nation", txtNation.getText().toString());
        ajaxParams.put("idtype", editIDType.getText().toString());
        ajaxParams.put("idnum", editIDNum.getText().toString());
        ajaxParams.put("politics", editPolitics.getText().toString());
        ajaxParams.put("homeaddress", editHomeAddress.getText().toString());
        ajaxParams.put("tel", editPhone.getText().toString());
        ajaxParams.put("comaddress", editCompanyAddress.getText().toString());
        ajaxParams.put("zipcode", editPostCode.getText().toString());
        ajaxParams.put("educational", editEducation.getText().toString());
        ajaxParams.put("professional", editMajor.getText().toString());
        ajaxParams.put("experience", editWorkExperience.getText().toString());
        ajaxParams.put("company", editCompany.getText().toString());
        ajaxParams.put("position", editDuty.getText().toString());
        ajaxParams.put("vtype", editServiceIntention.getText().toString());
        ajaxParams.put("specialty", editSpeciality.getText().toString());
        ajaxParams.put("time", editServiceInterval.getText().toString());
        ajaxParams.put("draft", editServiceExperience.getText().toString());
        ajaxParams.put("notes", editMark.getText().toString());
        // The session token from BaseActivity is sent along with the form values.
        ajaxParams.put("token", getToken());
        // The response body is parsed into a StateBean before onResult runs.
        finalHttp.post(UrlConfig.VOLOUNTEER_SAVE_APPLY, ajaxParams,
                new SimpleGsonAjaxCallBack<StateBean>(StateBean.class) {

            @Override
            public void onResult(StateBean t) {
                cancelLoad();
                // If the response cannot be turned into a StateBean, nothing is shown and the
                // activity stays open.
                if (t != null) {
                    // Status 1 counts as success: the server's message text is shown and the
                    // activity closes. Any other status shows a generic failure toast and keeps
                    // the form open with its contents so the user can resubmit.
                    if (t.getStatus() == 1) {
                        ToastUtils.show(getApplicationContext(), t.getErrorMsg());
                        finish();
                    } else {
                        ToastUtils.show(getApplicationContext(), "提交失败");
                    }
                }
            }

            // Network or HTTP errors hide the loading indicator and show the same failure toast as
            // a non-1 status.
            @Override
            public void onFailure(Throwable t, int errorNo, String strMsg) {
                super.onFailure(t, errorNo, strMsg);
                cancelLoad();
                ToastUtils.show(getApplicationContext(), "提交失败");
            }
        });
    }

    /**
     * Dispatches taps by view id for the picker rows, the agreement row and the apply button.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.relative_birthdate_volounteer_apply:
                // txtBirth is passed as the target; getData later reads it as the birthday.
                timePickDialogUtil.dateTimePicKDialog(txtBirth);
                break;
            case R.id.relative_nation_volounteer_apply:
                // This activity is passed as the OnSelectNation callback, so the chosen nation
                // comes back through onSelectNation.
                nationDialog.showDialog(this);
                break;
            case R.id.relative_idtype_volounteer_apply:
                // Each picker case pairs a target view with a Config option list, for example ID
                // type with Config.IDTYPE.
                dialog.setData(editIDType, Config.IDTYPE);
                dialog.show();
                break;
            case R.id.relative_education_volounteer_apply:
                dialog.setData(editEducation, Config.EDUCATION);
                dialog.show();
                break;
            case R.id.relative_intention_volounteer_apply:
                dialog.setData(editServiceIntention, Config.SERVICETYPE);
                dialog.show();
                break;
            case R.id.relative_speciality_volounteer_apply:
                dialog.setData(editSpeciality, Config.SPECIALITY);
                dialog.show();
                break;
            case R.id.relative_protocol_volounteer_apply:
                // Opens XieYiActivity with the commitment text; its "title" and "content" extras
                // match the keys XieYiActivity reads.
                Intent intent = new Intent();
                intent.setClass(getApplicationContext(), XieYiActivity.class);
                intent.putExtra("title", "志愿者服务承诺书");
                intent.putExtra("content", getResources().getString(R.string.volounteerprocotal));
                startActivity(intent);
                break;
            case R.id.btn_Apply:
                // When the agreement box is unchecked the tap is ignored and no message is shown;
                // only the button colour shows the state.
                if (checkBox.isChecked()) {
                    getData();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onSelectNation(String nationString) {
        txtNation.setText(nationString);
    }

    /**
     * Any checked id other than the male button, including -1 when the group is cleared, sets
     * gender to "女".
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the id of the checked radio button
        if (checkedId == R.id.radiobutton_gender_male_apply) {
            gender = "男";
        } else {
            gender = "女";
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            btnApply.setBackgroundColor(getResources().getColor(R.color.red));
        } else {
            btnApply.setBackgroundColor(getResources().getColor(R.color.huibtn));
        }
    }

}
