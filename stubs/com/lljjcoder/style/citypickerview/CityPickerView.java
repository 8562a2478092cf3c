// Stand-in for CityPicker (com.lljjcoder), not the real library: written from its callers. A dialog
// of three wheels (province, city, district) over a small list of its own; confirming hands the
// chosen names to the listener.
package com.lljjcoder.style.citypickerview;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.citywheel.CityConfig;

import java.util.Arrays;

public class CityPickerView {

    /**
     * A fixed list of three provinces, with two cities each and two districts each; the real
     * picker offers the whole country's data, which it loads in init.
     */
    private static final String[] PROVINCES = {"广东省", "浙江省", "四川省"};
    private static final String[][] CITIES = {{"广州市", "深圳市"}, {"杭州市", "宁波市"}, {"成都市", "绵阳市"}};
    private static final String[][][] DISTRICTS = {
            {{"天河区", "越秀区"}, {"南山区", "福田区"}},
            {{"西湖区", "上城区"}, {"海曙区", "江北区"}},
            {{"锦江区", "武侯区"}, {"涪城区", "游仙区"}}};

    private Context context;
    private CityConfig config;
    private OnCityItemClickListener listener;

    public void init(Context context) {
        this.context = context;
    }

    public void setConfig(CityConfig config) {
        this.config = config;
    }

    public void setOnCityItemClickListener(OnCityItemClickListener listener) {
        this.listener = listener;
    }

    public void showCityPicker() {
        NumberPicker province = wheel(PROVINCES, config.province);
        NumberPicker city = wheel(CITIES[province.getValue()], config.city);
        NumberPicker district = wheel(DISTRICTS[province.getValue()][city.getValue()], config.district);
        province.setOnValueChangedListener((picker, oldValue, newValue) -> {
            fill(city, CITIES[newValue], null);
            fill(district, DISTRICTS[newValue][0], null);
        });
        city.setOnValueChangedListener((picker, oldValue, newValue) ->
                fill(district, DISTRICTS[province.getValue()][newValue], null));
        LinearLayout wheels = new LinearLayout(context);
        for (NumberPicker wheel : new NumberPicker[]{province, city, district}) {
            wheels.addView(wheel, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        // An AlertDialog that holds the wheels; the real picker shows its wheels in a popup window
        // instead.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setView(wheels)
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", (d, which) -> listener.onSelected(
                        new ProvinceBean(PROVINCES[province.getValue()]),
                        new CityBean(CITIES[province.getValue()][city.getValue()]),
                        new DistrictBean(DISTRICTS[province.getValue()][city.getValue()][district.getValue()])))
                .show();
        if (!TextUtils.isEmpty(config.confirmTextColor)) {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(Color.parseColor(config.confirmTextColor));
        }
    }

    private NumberPicker wheel(String[] names, String selected) {
        NumberPicker wheel = new NumberPicker(context);
        fill(wheel, names, selected);
        return wheel;
    }

    private static void fill(NumberPicker wheel, String[] names, String selected) {
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(Math.max(0, Arrays.asList(names).indexOf(selected)));
    }
}
