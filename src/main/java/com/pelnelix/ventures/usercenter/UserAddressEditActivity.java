/*
 * Lets the user create a shipping address or edit one passed in as JSON under the "addressInfo"
 * extra, then submits it to the server. initIntent runs before initView, so the parsed bean and
 * its province, city and district already exist when the form is filled and the title is chosen.
 * The region picker and goSave share provinceTemp, cityTemp and districtTemp. goSave validates the
 * form, copies it into addressBean, and picks add or edit by whether the bean has an id. On a 200
 * reply an AddressSettingEvent is posted so listeners can reload, and the screen closes.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;
import com.lljjcoder.style.citypickerview.CityPickerView;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.encrypt.TMEncryptBean;
import com.pelnelix.ventures.usercenter.base.NewBaseActivity;
import com.pelnelix.ventures.usercenter.event.AddressSettingEvent;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.UserAddressList;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;

import org.greenrobot.eventbus.EventBus;

public class UserAddressEditActivity extends NewBaseActivity {

    /**
     * Created with the activity but only bound to a context in initView; showDistrictPicker gives
     * it a fresh config on every opening.
     */
    private CityPickerView cityPicker = new CityPickerView();

    /**
     * Current region selection, kept apart from districtTv's joined text so each part can be sent
     * on its own; empty until loaded from the intent or chosen in the picker.
     */
    private String provinceTemp = "";
    private String cityTemp = "";
    private String districtTemp = "";

    /**
     * Null for a new address until goSave creates one; in edit mode it holds the passed-in address
     * with its id, and that id decides whether goSave adds or edits.
     */
    private UserAddressList.UserAddressBean addressBean;

    private TextView nameTv;
    private TextView mobileTv;
    private TextView districtTv;
    private TextView detailTv;
    private SwitchCompat defaultSwitch;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // Must run before initView, which reads addressBean to choose between new and edit mode.
        initIntent();
        initView();
    }

    private void initIntent() {
        Intent intent = getIntent();
        if (intent == null) return;
        String addressInfo = intent.getStringExtra("addressInfo");
        if (!TextUtils.isEmpty(addressInfo)) {
            // The three region parts are copied out so that the picker opens on the saved region.
            addressBean = new Gson().fromJson(addressInfo, UserAddressList.UserAddressBean.class);
            provinceTemp = addressBean.getProvince();
            cityTemp = addressBean.getCity();
            districtTemp = addressBean.getDistrict();
        }
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        nameTv = findViewById(R.id.name);
        mobileTv = findViewById(R.id.mobile);
        districtTv = findViewById(R.id.district);
        detailTv = findViewById(R.id.details);
        defaultSwitch = findViewById(R.id.default_switch);
        // setSwitchColor builds both tint lists from themeColor, so that value must already be set
        // when this runs.
        setSwitchColor(defaultSwitch);

        cityPicker.init(this);
        TextView titleTv = findViewById(R.id.title_tv);
        if (addressBean == null) {
            titleTv.setText("新建地址");
        } else {
            titleTv.setText("修改地址");
            nameTv.setText(addressBean.getReal_name());
            mobileTv.setText(addressBean.getMobile());
            // The region row shows the three names joined with no separator, the same form that
            // onSelected writes.
            districtTv.setText(addressBean.getProvince() + addressBean.getCity() + addressBean.getDistrict());
            detailTv.setText(addressBean.getDetails());
            // Only a value of 1 turns the switch on; any other value leaves it off.
            defaultSwitch.setChecked(addressBean.getIs_default() == 1);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        } else if (id == R.id.district) {
            showDistrictPicker();
        } else if (id == R.id.save_tv) {
            goSave();
        }
    }

    private void showDistrictPicker() {
        // The keyboard is hidden first so it does not cover the picker wheel.
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager manager = ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE));
            manager.hideSoftInputFromWindow(view.getWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // A new config is built on each opening so the wheel starts at the last loaded or chosen
        // region and uses the theme color for its confirm text.
        CityConfig cityConfig = new CityConfig.Builder()
                .confirTextColor(TMSharedPUtil.getTMThemeColor(UserAddressEditActivity.this))
                .province(provinceTemp)
                .city(cityTemp)
                .district(districtTemp)
                .build();
        cityPicker.setConfig(cityConfig);
        cityPicker.setOnCityItemClickListener(new OnCityItemClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
                districtTv.setText(province.getName() + city.getName() + district.getName());
                // goSave sends these fields, not districtTv's text, so both must be updated
                // together.
                provinceTemp = province.getName();
                cityTemp = city.getName();
                districtTemp = district.getName();
            }
        });
        cityPicker.showCityPicker();
    }

    private void goSave() {
        // Validation runs in the order name, mobile, region, detail. Each failure shows a message
        // and returns, leaving any fields already copied onto addressBean; the next attempt
        // overwrites them.
        if (addressBean == null) addressBean = new UserAddressList.UserAddressBean();
        String name = nameTv.getText().toString();
        if (TextUtils.isEmpty(name)) {
            showToast("请输入姓名");
            return;
        }
        addressBean.setReal_name(name);
        String mobile = mobileTv.getText().toString();
        // Only the length is checked, so any 11-character input passes, for example 13800000000,
        // while 10 or 12 characters are rejected.
        if (TextUtils.isEmpty(mobile) || mobile.length() != 11) {
            showToast("请输入11位手机号");
            return;
        }
        addressBean.setMobile(mobile);
        String district = districtTv.getText().toString();
        // The text is empty only when no region was loaded from the intent and none was picked,
        // because it is the one place the picker's choice becomes visible.
        if (TextUtils.isEmpty(district)) {
            showToast("请选择地区");
            return;
        }
        addressBean.setProvince(provinceTemp);
        addressBean.setCity(cityTemp);
        addressBean.setDistrict(districtTemp);
        String detail = detailTv.getText().toString();
        if (TextUtils.isEmpty(detail)) {
            showToast("请输入详细地址");
            return;
        }
        addressBean.setDetails(detail);
        addressBean.setIs_default(defaultSwitch.isChecked() ? 1 : 0);
        // A bean created in this method has no id, so a new address goes to goNewAddress; one
        // loaded from the intent keeps its server id and is edited instead.
        if (TextUtils.isEmpty(addressBean.getId())) {
            goNewAddress();
        } else {
            //修改地址
            goSettingAddress();
        }
    }

    private void goNewAddress() {
        // The dialog is hidden in onNext, onError and onCancel, so it does not stay up after the
        // request ends.
        showLoadingDialog();
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).addAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                JsonObject jsonObject = new Gson().fromJson(response, JsonObject.class);
                // A reply that does not parse to an object, or has no code, is reported as a
                // network error.
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                // Only 200 counts as success: listeners get an AddressSettingEvent and the screen
                // closes. Any other code shows the server's msg when it is non-empty.
                if (200 == code) {
                    showToast("添加成功");
                    EventBus.getDefault().post(new AddressSettingEvent());
                    finish();
                } else {
                    if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())) {
                        showToast(jsonObject.get("msg").getAsString());
                    }
                }
                // This check is independent of the branch above. Any code from 501 to 549 clears
                // the stored user and posts ModifyMemberSuccessEvent, so a 503 reply both shows
                // its msg and clears the user.
                if (code >= 501 && code < 550) {
                    TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    private void goSettingAddress() {
        showLoadingDialog();
        TMEncryptBean tmEncryptBean = new TMEncryptBean();
        TMLoginedUserAjaxModelImpl.getInstance(this, tmEncryptBean.getEncryptHeader()).editAddress(addressBean, new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                hideLoadingDialog();
                // Same reply handling as goNewAddress; only the endpoint and the success message
                // differ.
                JsonObject jsonObject = GsonUtil.gson.fromJson(response, JsonObject.class);
                if (jsonObject == null || !jsonObject.has("code")) {
                    showToast("网络错误");
                    return;
                }
                int code = jsonObject.get("code").getAsInt();
                if (200 == code) {
                    showToast("修改成功");
                    EventBus.getDefault().post(new AddressSettingEvent());
                    finish();
                } else {
                    if (jsonObject.has("msg") && !TextUtils.isEmpty(jsonObject.get("msg").getAsString())) {
                        showToast(jsonObject.get("msg").getAsString());
                    }
                }
                if (code >= 501 && code < 550) {
                    TMSharedPUtil.clearTMUser(UserAddressEditActivity.this);
                    EventBus.getDefault().post(new ModifyMemberSuccessEvent());
                }
            }

            @Override
            public void onError(Object tag, Throwable e) {
                hideLoadingDialog();
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
                hideLoadingDialog();
            }
        });
    }

    //设置开关颜色
    private void setSwitchColor(SwitchCompat switchCompat) {
        // The thumb uses themeColor when checked and the fixed 0xFFF1F1F1 otherwise. The empty
        // state set matches any state, so it must come after the checked one.
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        themeColor,
                        0xFFF1F1F1
                }
        ));
        // An opaque color such as 0xFF2196F3 is a negative int, so it is not above 0x4D000000. The
        // constant is therefore added, and the sum wraps to 0x4C2196F3, which lowers the alpha and
        // keeps the RGB.
        int color = themeColor > 0x4D000000 ? themeColor - 0x4D000000 : themeColor + 0x4D000000;
        // The track uses that derived color when checked and the fixed 0x4D2F2F2F otherwise.
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(
                new int[][]{
                        new int[]{android.R.attr.state_checked},
                        new int[]{}
                },
                new int[]{
                        color,
                        0x4D2F2F2F
                }
        ));
    }


}
