package com.dorvevio.hysd.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static string, collection and number helpers. Wherever an isEmpty overload is checked first, a
 * null input counts as empty.
 */
public class StringUtils {

	/**
	 * Binary units for generateFileSize: 1536 bytes reads as "1.5KB".
	 */
	private final static double KB = 1024.0;
	private final static double MB =KB*KB;
	private final static double GB = KB * KB * KB;

	/**
	 * 判断字符串是否为中文或英文下划线
	 * 
	 * @param text
	 * @return
	 */
	public final static boolean onlyChineseEnglish(String text) {
		String str = "^[\u4e00-\u9fa5_a-zA-Z]+$";// 为中文或英文下划线
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(text);
		return m.matches();
	}

	/**
	 * 判断是否是车牌号码
	 * 
	 * @param carlince
	 * @return 车牌号 匹配(粤B12345)
	 */
	public final static boolean isCarLince(String carlince) {
		// Seven characters: one CJK character, one letter, four letters, digits or underscores,
		// then one letter, digit, underscore or CJK character, e.g. 粤B12345.
		String str = "^[\u4e00-\u9fa5]{1}[a-zA-Z]{1}[a-zA-Z_0-9]{4}[a-zA-Z_0-9_\u4e00-\u9fa5]$";// 车牌号
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(carlince);
		return m.matches();
	}

	/**
	 * 判断一个字符串是邮箱
	 * 
	 * @param email
	 *            字符串
	 * @return boolean
	 */
	public final static boolean isEmail(String email) {
		// Local part of letters, digits, _, - or dots. The domain is dotted labels or a bracketed
		// dotted-number prefix, ending in 2-4 letters or 1-3 digits with an optional closing
		// bracket.
		String str = "^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
		Pattern p = Pattern.compile(str);
		Matcher m = p.matcher(email);
		return m.matches();
	}

	/**
	 * 判断list大小
	 * 
	 * @param list
	 * @return
	 */
	public final static int size(List list) {
		// A null list counts as size 0 instead of throwing.
		return isEmpty(list) ? 0 : list.size();
	}

	/**
	 * 判断map大小
	 * 
	 * @param map
	 * @return
	 */
	public final static int size(Map map) {
		return isEmpty(map) ? 0 : map.size();
	}

	/**
	 * 判断array大小
	 * 
	 * @param array
	 * @return
	 */
	public final static int size(String[] array) {
		return isEmpty(array) ? 0 : array.length;
	}

	/**
	 * 判断array大小
	 * 
	 * @param array
	 * @return
	 */
	public final static int size(Object[] array) {
		return isEmpty(array) ? 0 : array.length;
	}

	/**
	 * 判断字符串是否是数组中一个元素
	 * 
	 * @param array
	 *            校验数组
	 * @param value
	 *            校验数据
	 * @return true 是 | false 不是
	 */
	public final static boolean isContain(final String[] array, final String value) {
		boolean result = false;
		// A null or blank value never matches, even when the array holds a blank entry.
		if (!isEmpty(array) && !isEmpty(value)) {
			int size = size(array);
			for (int i = 0; i < size; i++) {
				// isSame makes the match trimmed and case-insensitive.
				if (isSame(array[i], value)) {
					result = true;
					break;
				}
			}
		}
		return result;
	}

	/**
	 * 判断字符串是否包含另一个字符串
	 * 
	 * @param content
	 * @param value
	 * @return
	 */
	public final static boolean isContain(final String content, final String value) {
		boolean result = false;
		// Blank content or a blank value gives false, whereas String.contains finds an empty value
		// in any string.
		if (!isEmpty(content) && !isEmpty(value)) {
			int pos = content.indexOf(value);
			if (pos != -1) {
				result = true;
			}
		}
		return result;
	}

	/**
	 * 判断object是否在list中
	 * 
	 * @param list
	 * @param object
	 * @return
	 */
	public final static boolean isContain(List list, Object object) {
		return isEmpty(list) ? false : list.contains(object);
	}

	/**
	 * 判断对象是否为空
	 * 
	 * @param o
	 *            Object | null
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(Object o) {
		return o == null;
	}

	/**
	 * 判断字符串是否为空
	 * 
	 * @param value
	 *            字符串
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(String value) {
		// Whitespace-only text counts as empty because it is trimmed before the length check.
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 判断数组是否为空
	 * 
	 * @param array
	 *            数组
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(String[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 判断数组是否为空
	 * 
	 * @param array
	 *            数组
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(int[] array) {
		return array == null || array.length == 0;
	}

	/**
	 * 判断StringBuffer是否为空，或者没有数据
	 * 
	 * @param sb
	 *            StringBuffer
	 * @return true 是空的
	 */
	public final static boolean isEmpty(StringBuffer sb) {
		return sb == null || sb.length() == 0;
	}

	/**
	 * 判断列表是否为空
	 * 
	 * @param list
	 *            列表
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(List list) {
		return list == null || list.size() == 0;
	}

	/**
	 * 判断Set集合是否为空
	 * 
	 * @param set
	 *            列表
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(Set set) {
		return set == null || set.size() == 0;
	}

	/**
	 * 判断map对象是否为空
	 * 
	 * @param map
	 *            地图列表
	 * @return true 空 | false 不空
	 */
	public final static boolean isEmpty(Map map) {
		return map == null || map.size() == 0;
	}

	/**
	 * 判断两个字符串是否相同
	 * 
	 * @param value1
	 *            源字符串
	 * @param value2
	 *            目标字符串
	 * @return ture 相同 | false不相同
	 */
	public final static boolean isSame(String value1, String value2) {
		boolean result = true;
		// Any two empty values are the same, e.g. null and "  ".
		if (isEmpty(value1) && isEmpty(value2)) {
			result = true;
		} else if (!isEmpty(value1) && !isEmpty(value2)) {
			// Trimmed and case-insensitive: " Abc" equals "abc ".
			result = value1.trim().equalsIgnoreCase(value2.trim());
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * 将文本get到int 数字型
	 * 
	 * @param value
	 *            文本
	 * @return int值
	 */
	public final static int parseInt(String value) {
		// Blank, non-numeric and out-of-int-range text all give 0, since isInt rejects whatever
		// Integer.parseInt throws on.
		return isInt(value) ? Integer.parseInt(value) : 0;
	}

	/**
	 * 将文本get到int 数字型
	 * 
	 * @param value
	 *            文本
	 * @param defaultValue
	 *            默认值
	 * @return int值
	 */
	public final static int parseInt(String value, int defaultValue) {
		return isInt(value) ? Integer.parseInt(value) : defaultValue;
	}

	/**
	 * 判断是是只有int类型
	 * 
	 * @param value
	 *            字符数值
	 * @return true 只有int类型 | false 不是int类型
	 */
	public final static boolean isInt(String value) {
		boolean result = false;
		if (!isEmpty(value)) {
			try {
				// parseInt does not trim, so " 12" is not an int here.
				Integer.parseInt(value);
				result = true;
			} catch (NumberFormatException e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 长度是否大于等于min且小于等于max
	 * 
	 * @param str
	 * @param min
	 * @param max
	 * @return
	 */
	public final static boolean isLegnth(String str, int min, int max) {
		// Both bounds are inclusive: "abc" passes with min 3 and max 3. Throws on null.
		return str.length() >= min && str.length() <= max;
	}

	public static final boolean isMobileNO(String mobiles) {
		// A 13, 15 or 18 prefix, one more character from that prefix's class, then eight digits.
		Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0,5-9]))\\d{8}$");
		Matcher m = p.matcher(mobiles);
		return m.matches();
	}

	public static final boolean compare(double d1, double d2) {
		return d1 >= d2;
	}

	/**
	 * 格式化字符串
	 * 
	 * @param value
	 * @return
	 */
	public final static String format(String value) {
		return format(value, "");
	}

	/**
	 * 格式化字符串
	 * 
	 * @param value
	 * @param defaultValue
	 * @return
	 */
	public final static String format(String value, String defaultValue) {
		// Non-blank values come back trimmed. Null or blank gives the default.
		return !isEmpty(value) ? value.trim() : defaultValue;
	}

	//11位号码保留前三位和后三位，中间五位替换成*****
	public static final String replacePhone(String phone) {
		String replce = phone;
		// Only 11-character input is masked. Other lengths are returned unchanged. Throws on null.
		if (phone.length() == 11) {
			// Keeps the first and last three characters: 12345678901 becomes 123*****901.
			replce = phone.substring(0, phone.length() - 8) + "*****" + phone.substring(phone.length() - 3, phone.length());
		}
		return replce;
	}

	public static final String convertTodouble(String disatnce) {
		String s = null;
		if (isEmpty(disatnce)) {
			return s;
		} else {
			// Input is whole meters. Non-integer text throws NumberFormatException.
			int d = Integer.parseInt(disatnce);
			// Meters to kilometers: 1500 becomes "1.50公里".
			double distance = d / 1000.0;
			// Over 500 km (more than 500000 m), a fixed text is shown instead of a number.
			if (distance > 500) {
				s = "未获取距离";
				return s;
			} else {

				// Always two decimals and at least one integer digit: 0.5 km prints as "0.50".
				DecimalFormat df = new DecimalFormat("######0.00");
				s = df.format(distance) + "公里";

				return s;
			}
		}
	}

	public static final String converToUrls(List<String> urls, String splite) {
		String urlLink = "";
		if (urls == null || urls.size() == 0) {
			return urlLink;
		} else {
			for (String url : urls) {
				urlLink += url + splite;
			}
		}
		// Drops the final character, the trailing separator when it is one character long: "a","b"
		// with "," gives "a,b".
		urlLink = urlLink.substring(0, urlLink.length() - 1);
		return urlLink;
	}

	public static final String[] converToUrl(String urls, String splitExpressione) {
		String[] url = null;
		if (isEmpty(urls)) {
			return url;
		}
		// split takes a regular expression, so separators such as "|" or "." need escaping.
		url = urls.split(splitExpressione);
		return url;
	}

	//将文本中所有出现的关键字标为红色
	public static final SpannableStringBuilder putstr(String keyword, String strtext) {
		String docInfo = strtext;
		// An empty keyword starts at -1, so the loop never runs.
		int keywordIndex = keyword.length() == 0 ? -1 : docInfo.indexOf(keyword);
		SpannableStringBuilder style = new SpannableStringBuilder(docInfo);
		while (keywordIndex != -1) {
			style.setSpan(new ForegroundColorSpan(Color.RED), keywordIndex, keywordIndex + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			int searchStart = keywordIndex + keyword.length();
			// The search resumes after the previous hit, so matches never overlap: "aa" in "aaa"
			// is marked only at index 0.
			keywordIndex = docInfo.substring(searchStart, docInfo.length()).indexOf(keyword);
			if (keywordIndex != -1) {
				// Maps the index in the remaining substring back to the whole text.
				keywordIndex += searchStart;
			}
		}
		return style;
	}

	/**
	 * 将文本get到float 数字型
	 * 
	 * @param value
	 *            文本
	 * @return float值
	 */
	public final static float parseFloat(String value) {
		return isFloat(value) ? Float.parseFloat(value) : 0;
	}

	/**
	 * 将文本get到BigDecimal 数字型
	 * 
	 * @param value
	 *            文本
	 * @return BigDecimal值
	 */
	public final static BigDecimal parseBigDecimal(String value) {
		return isBigDecimal(value) ? BigDecimal.valueOf(parseDouble(value)) : null;
	}

	/**
	 * 判断文本是否可转为BigDecimal
	 * 
	 * @param value
	 *            字符数值
	 * @return
	 */
	public static boolean isBigDecimal(String value) {
		boolean result = true;
		if (isEmpty(value)) {
			return false;
		} else {
			try {
				Double.parseDouble(value);
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 将文本get到double 数字型
	 * 
	 * @param value
	 *            字符数值
	 * @return double值
	 */
	public final static double parseDouble(String value) {
		// Blank or unparsable text gives 0.
		return isDouble(value) ? Double.parseDouble(value) : 0;
	}

	/**
	 * 将文本get到double 数字型
	 * 
	 * @param value
	 *            字符数值
	 * @param defaultValue
	 *            默认值
	 * @return double值
	 */
	public final static double parseDouble(String value, double defaultValue) {
		return isDouble(value) ? Double.parseDouble(value) : defaultValue;
	}

	/**
	 * 判断是是只有double类型
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isDouble(String value) {
		boolean result = false;
		if (!isEmpty(value)) {
			try {
				Double.parseDouble(value);
				result = true;
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 判断是否只有Float类型
	 * 
	 * @param value
	 * @return
	 */
	public static boolean isFloat(String value) {
		boolean result = true;
		if (isEmpty(value)) {
			return false;
		} else {
			try {
				Float.parseFloat(value);
			} catch (Exception e) {
				result = false;
			}
		}
		return result;
	}

	/**
	 * 保留两位浮点数
	 * 
	 * @param value
	 * @return
	 */
	public static String formatFloatNumber(double value) {
		String s;
		// The pattern has no required integer digit, so 0 is written out directly. Other values
		// get two decimals, e.g. 12.3 gives "12.30".
		if (value != 0.0d) {
			DecimalFormat df = new DecimalFormat("########.00");
			s = df.format(value);
		} else {
			s = "0.00";
		}
		return s;
	}

	/**
	 * 生成指定长度的随机数字串
	 * 
	 * @param length
	 * @return
	 */
	public static String getRandom(int length) {
		Random random = new Random();
		String content = "";
		// A length of 0 or less gives an empty string.
		for (int i = 0; i < length; i++) {
			Integer randomValueInteger = random.nextInt(10);
			content += randomValueInteger.toString();
		}
		return content;
	}

	public static String generateFileSize(long size) {
		String fileSize = null;
		// Below 1024 bytes the raw count is shown. Larger sizes get one decimal, e.g. 1048576
		// gives "1.0MB". String.format uses the default locale's decimal separator.
		if (size < KB) {
			fileSize = size + "B";
		} else if (size < MB) {
			fileSize = String.format("%.1f", size / KB) + "KB";
		} else if (size < GB) {
			fileSize = String.format("%.1f", size / MB) + "MB";
		} else {
			fileSize = String.format("%.1f", size / GB) + "GB";
		}
		return fileSize;
	}

	public static int getChineseCharCount(String str) {
		int count = 0;

		for (int i = 0; i < str.length(); i++) {
			String tempStr = String.valueOf(str.charAt(i));

			// A char counts as Chinese when it encodes to three bytes in the default charset. This
			// holds for CJK in UTF-8, but any other three-byte char counts too.
			if (tempStr.getBytes().length == 3) {// 中文三个字节
				count++;
			}
		}

		return count;
	}

	public static int getEnglishCount(String str) {
		int count = 0;

		for (int i = 0; i < str.length(); i++) {
			String tempStr = String.valueOf(str.charAt(i));

			// Complement of getChineseCharCount: every char not encoding to three bytes is
			// counted.
			if (tempStr.getBytes().length != 3) {// 中文三个字节
				count++;
			}
		}
		return count;
	}

	/**
	 * 截取字符串
	 * 
	 * @param search
	 * @param start
	 * @param end
	 * @param defaultValue
	 * @return
	 */
	public static String substring(String search, String start, String end, String defaultValue) {
		// start must not be null because its length is read before the blank check. A blank start
		// means the beginning of search.
		int start_len = start.length();
		int start_pos = isEmpty(start) ? 0 : search.indexOf(start);
		// If start is not found, defaultValue is returned. substring("a[b]c", "[", "]") gives "b".
		if (start_pos > -1) {
			// end is looked for only after the start marker. A blank or missing end takes the rest
			// of search.
			int end_pos = isEmpty(end) ? -1 : search.indexOf(end, start_pos + start_len);
			if (end_pos > -1) {
				defaultValue = search.substring(start.length() + start_pos, end_pos);
			} else {
				defaultValue = search.substring(start.length() + start_pos);
			}
		}
		return defaultValue;
	}

	public static String substring(String search, String start, String end) {
		return substring(search, start, end, "");
	}

	/**
	 * 拼接字符串
	 * 
	 * @param strs
	 * @return
	 */
	public static String concat(String... strs) {
		StringBuffer result = new StringBuffer();
		// A null array or null elements are skipped, so the result is never null.
		if (strs != null)
			for (String str : strs) {
				if (str != null)
					result.append(str);
			}
		return result.toString();
	}

	public static String replaceNBSP(final String targetStr) {
		String s;
		if (TextUtils.isEmpty(targetStr)) {
			s = "";
		} else {
			String replaceStr = "&nbsp;&nbsp;";
			// Double entities become one space before single ones are removed. In reverse order
			// every entity would vanish and no space would remain.
			s = targetStr.replace(replaceStr, " ").replace("&nbsp;", "");
		}
		return s;
	}

	//true is 1 ,false is 0
	public static int zeroOrOne(String intStr) {
		// Only "0" or "1" after trimming is recognised. Anything else, null included, gives 0.
		if (!TextUtils.isEmpty(intStr) && ("0".equals(intStr.trim()))) {
			return 0;
		} else if (!TextUtils.isEmpty(intStr) && ("1".equals(intStr.trim()))) {
			return 1;
		} else {
			return 0;
		}
	}

	/**
	 * True only for "1" after trimming.
	 */
	public static boolean isOneReturnTrue(String intStr) {
		if (!TextUtils.isEmpty(intStr) && ("0".equals(intStr.trim()))) {
			return false;
		} else {
			if (!TextUtils.isEmpty(intStr) && ("1".equals(intStr.trim()))) {
				return true;
			} else {
				return false;
			}
		}
	}

}
