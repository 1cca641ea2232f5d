/*
 * Builds a province wheel and a city wheel side by side from a string-array resource, parsed once
 * in the constructor into parallel lists. Picking a province refills the city wheel and resets the
 * city to its first entry; picking a city only records it.
 */
package com.dorvevio.hysd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.dorvevio.hysd.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Two linked wheels: a province and one of its cities (from the array R.array.view_regions, one
 * "province|city,city,..." entry per province). The city wheel follows the chosen province.
 */
public class CityPicker extends LinearLayout {

    private final List<String> provinces = new ArrayList<>();

    private final List<List<String>> cities = new ArrayList<>();

    private final WheelViewForString provinceWheel;

    private final WheelViewForString cityWheel;

    private String province;

    private String city;

    public CityPicker(Context context) {
        this(context, null);
    }

    public CityPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        for (String region : getResources().getStringArray(R.array.view_regions)) {
            // Each entry needs a "|" followed by at least one city: "A|B,C" gives province A with
            // cities B and C, but "A|" has no second part and throws.
            String[] parts = region.split("\\|");
            provinces.add(parts[0]);
            cities.add(Arrays.asList(parts[1].split(",")));
        }
        provinceWheel = addWheel(context);
        cityWheel = addWheel(context);
        provinceWheel.setItems(provinces);
        // The province is looked up by name, not by the wheel index, so duplicate province names
        // resolve to the first.
        provinceWheel.setOnWheelViewListener((selectedIndex, item) -> showProvince(provinces.indexOf(item)));
        cityWheel.setOnWheelViewListener((selectedIndex, item) -> city = item);
        // The first province is shown at start, so getDetailArea has values before any scrolling.
        showProvince(0);
    }

    private WheelViewForString addWheel(Context context) {
        WheelViewForString wheel = new WheelViewForString(context);
        // Width 0 with weight 1 gives each wheel half of the row.
        addView(wheel, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        return wheel;
    }

    private void showProvince(int index) {
        province = provinces.get(index);
        List<String> list = cities.get(index);
        city = list.get(0);
        cityWheel.setSeletion(0);
        cityWheel.setItems(list);
    }

    /** The chosen place as "province city". */
    public String getDetailArea() {
        return province + " " + city;
    }
}
