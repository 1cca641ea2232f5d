/*
 * Shows a string in a TextView with its leading characters tinted red-pink.
 */
package com.dorvevio.hysd.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class TextColorUtil {

	public static void setTextColor(TextView view, String strContent, String firstSection) {
		SpannableStringBuilder style = new SpannableStringBuilder(strContent);
		// 设置文字前景色
		if (!firstSection.equals("")) {
			// The span runs from index 0 to firstSection.length() of strContent, so firstSection
			// must be no longer than strContent; an empty firstSection leaves the text uncoloured.
			style.setSpan(new ForegroundColorSpan(Color.parseColor("#f83b57")), 0, firstSection.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);// 设置指定位置文字的颜色
		}
		view.setText(style);
	}

}
