/*
 * Builds the option lists for profile pickers and turns stored values back into display text. Each
 * option is a map with "name" for the label and a string "value". Most lists number their values
 * from "1", numeric lists use the number itself, and the shared "不限" option carries "-1" as both
 * value and id. loadAreas fills the nested province→cities→counties list from areas.json. Until
 * then, provinces gives at most the "不限" entry. Label look-ups return defaultLabel for empty or
 * unknown values.
 */
package online.calsanex.yyhl.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import com.alibaba.fastjson.JSON;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.common.CommonUtils;
import app.common.ListUtil;
import app.common.ObjectUtil;
import app.device.ErrorLogger;
import online.calsanex.yyhl.R;

/**
 * 地区数据、资料选项列表及显示文字
 */
public class AreaData {

	public static final String NO_LIMIT = "不限";

	/**
	 * 值为空时显示的文字
	 */
	public static String defaultLabel = "未填写";

	/**
	 * "不限"选项
	 */
	public static final Map unlimitedOption = unlimited();

	/**
	 * 只有"不限"的地区列表
	 */
	public static final List defaultAreaList = listOf(unlimitedOption);

	/**
	 * 省 → 市(cities) → 区县(counties),由 loadAreas 从 assets/areas.json 读取
	 */
	static volatile List areas = new ArrayList();

	public static final List degreeTypes = options("高中及以下", "中专", "大专", "本科", "硕士", "博士");
	public static final List salaryTypes = options("2000元以下", "2000-3000元", "3000-5000元", "5000-8000元",
			"8000-12000元", "12000-20000元", "20000元以上");
	/**
	 * For example, the option "2000元" has the value "2000", not a position number.
	 */
	public static final List wantSalaryTypes = valueOptions("元", 2000, 3000, 5000, 8000, 12000, 20000);
	public static final List houseTypes = options("已购房", "租房", "与父母同住", "单位宿舍", "暂未购房");
	public static final List carTypes = options("已购车", "暂未购车");
	public static final List jobTypes = options("计算机/互联网", "金融", "教育", "医疗", "销售", "公务员",
			"制造业", "服务业", "自由职业", "学生", "其他");
	public static final List marriageTypes = options("未婚", "离异", "丧偶");
	public static final List marriageTimeTypes = options("认同闪婚", "一年内", "两年内", "三年内", "时机成熟就结婚");
	public static final List smokeTypes = options("不吸烟", "偶尔吸烟", "经常吸烟");
	public static final List wineTypes = options("不喝酒", "偶尔喝酒", "经常喝酒");
	public static final List childTypes = options("无子女", "有子女且住在一起", "有子女偶尔同住", "有子女不在身边");
	public static final List bloodTypes = options("A型", "B型", "AB型", "O型", "其他");
	public static final List godTypes = options("无宗教信仰", "佛教", "道教", "基督教", "天主教", "伊斯兰教", "其他");
	public static final List nationalTypes = options("汉族", "壮族", "满族", "回族", "苗族", "维吾尔族", "土家族",
			"彝族", "蒙古族", "藏族", "其他");
	public static final List stateTypes = options("单身", "恋爱中", "已婚");
	public static final List familyTopTypes = options("独生子女", "老大", "老二", "老三", "老幺", "其他");
	public static final List parentStateTypes = options("父母健在", "父亲健在", "母亲健在", "父母已故");
	public static final List loveTimesTypes = options("没有恋爱过", "恋爱过1次", "恋爱过2次", "恋爱过3次及以上");
	public static final List datingTypes = options("吃饭", "看电影", "喝咖啡", "逛街", "户外运动", "其他");
	public static final List identityList = listOf(option("已认证", "2"));
	/**
	 * 别人每天可查看我联系方式的次数(设置页)
	 */
	public static final List contactTimesList = listOf(option("关闭", "0"), option("10次", "10"),
			option("20次", "20"), option("30次", "30"), option("50次", "50"));

	/**
	 * 140 to 220 inclusive, which gives 81 options.
	 */
	public static final List heightTypes = rangeOptions("cm", 140, 220);
	public static final List weightTypes = rangeOptions("kg", 35, 120);
	/**
	 * 18岁起,下标 = 年龄 - 18
	 */
	public static final List ageTypes = rangeOptions("岁", 18, 70);
	/**
	 * Worked out once when the class loads, so the range covers birth years from the current year
	 * minus 70 to the current year minus 18, and it does not move while the process runs.
	 */
	public static final List birthYears = rangeOptions("年", CommonUtils.getYear(new Date()) - 70,
			CommonUtils.getYear(new Date()) - 18);
	public static final List months = rangeOptions("月", 1, 12);
	public static final List days30 = rangeOptions("日", 1, 30);
	public static final List days31 = rangeOptions("日", 1, 31);

	/**
	 * Matches a bracketed name made of letters, digits and underscores, so "[smile]" gives group 1
	 * "smile".
	 */
	private static final Pattern EMOJI = Pattern.compile("\\[([a-zA-Z0-9_]+)\\]");

	/**
	 * 读取地区数据
	 */
	public static void loadAreas(Context context) {
		try {
			InputStream in = context.getAssets().open("areas.json");
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int len;
			// Reads the whole asset into memory before parsing it as a UTF-8 JSON array.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
			in.close();
			areas = JSON.parseArray(out.toString("UTF-8"));
		} catch (Exception e) {
			// On any failure areas keeps its previous value, which starts out as an empty list.
			ErrorLogger.logError(context, e);
		}
	}

	public static List provinces(boolean withAll) {
		// Returns a new list each time, so callers can change it without changing areas; the items
		// are still the shared maps.
		return withAll(areas, withAll);
	}

	public static List cities(int provIndex, boolean withAll) {
		return withAll(children(areas, provIndex, "cities"), withAll);
	}

	public static List counties(List cities, int cityIndex, boolean withAll) {
		return withAll(children(cities, cityIndex, "counties"), withAll);
	}

	private static List children(List list, int index, String key) {
		// A null list or out-of-range index gives an empty list instead of throwing, for example
		// provIndex -1 before anything is chosen.
		if (list == null || index < 0 || index >= list.size()) {
			return new ArrayList();
		}
		Object children = ((Map) list.get(index)).get(key);
		// A missing "cities" or "counties" entry, or one that is not a list, also gives an empty
		// list.
		return children instanceof List ? (List) children : new ArrayList();
	}

	private static List withAll(List list, boolean withAll) {
		List result = new ArrayList();
		if (withAll) {
			result.add(unlimitedOption);
		}
		result.addAll(list);
		return result;
	}

	/**
	 * 某年某月的日期列表
	 */
	public static List days(String year, String month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		// clear() keeps time fields from leaking in from now. The month string is 1-based, so
		// February of a leap year gives 29 days and February of other years 28. A non-numeric year
		// or month throws NumberFormatException.
		calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
		return rangeOptions("日", 1, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	/**
	 * 共用的选项列表:withAll 为 true 时首项为"不限",否则去掉"不限"
	 */
	public static void initList(List list, boolean withAll) {
		// Only leading "-1" entries are removed, so calling this again does not stack several "不限"
		// options.
		while (!list.isEmpty() && ObjectUtil.isEqual(((Map) list.get(0)).get("value"), "-1")) {
			list.remove(0);
		}
		if (withAll) {
			list.add(0, unlimitedOption);
		}
	}

	// 选项显示文字
	public static String degreeName(Object value) {
		return label(degreeTypes, value);
	}

	public static String salaryName(Object value) {
		return label(salaryTypes, value);
	}

	/**
	 * 期望薪水
	 */
	public static String salaryLabel(Object value) {
		return label(wantSalaryTypes, value);
	}

	public static String houseName(Object value) {
		return label(houseTypes, value);
	}

	public static String carName(Object value) {
		return label(carTypes, value);
	}

	public static String jobName(Object value) {
		return label(jobTypes, value);
	}

	public static String marriageName(Object value) {
		return label(marriageTypes, value);
	}

	public static String marriageTimeName(Object value) {
		return label(marriageTimeTypes, value);
	}

	public static String smokeName(Object value) {
		return label(smokeTypes, value);
	}

	public static String wineName(Object value) {
		return label(wineTypes, value);
	}

	public static String childName(Object value) {
		return label(childTypes, value);
	}

	public static String bloodName(Object value) {
		return label(bloodTypes, value);
	}

	public static String godName(Object value) {
		return label(godTypes, value);
	}

	public static String nationalName(Object value) {
		return label(nationalTypes, value);
	}

	public static String stateName(Object value) {
		return label(stateTypes, value);
	}

	public static String familyTopName(Object value) {
		return label(familyTopTypes, value);
	}

	public static String parentStateName(Object value) {
		return label(parentStateTypes, value);
	}

	public static String loveTimesName(Object value) {
		return label(loveTimesTypes, value);
	}

	public static String datingTypeName(Object value) {
		return label(datingTypes, value);
	}

	private static String label(List list, Object value) {
		// For example, degreeName("4") gives "本科", and an empty or unmatched value gives
		// defaultLabel.
		if (ObjectUtil.isEmpty(value)) {
			return defaultLabel;
		}
		Map item = (Map) ListUtil.find(list, "value", value);
		return item == null ? defaultLabel : item.get("name").toString();
	}

	public static String getSex(Object sex) {
		if (ObjectUtil.isEmpty(sex)) {
			return defaultLabel;
		}
		// Only "1" counts as male; any other non-empty value gives "女".
		return ObjectUtil.isEqual(sex, "1") ? "男" : "女";
	}

	/**
	 * 出生时间毫秒数 → 周岁
	 */
	public static int formatAge(Object birthday) {
		if (ObjectUtil.isEmpty(birthday)) {
			return 0;
		}
		// birthday is read as epoch milliseconds; an empty value gives 0.
		return CommonUtils.ageOf(new Date(ObjectUtil.toLong(birthday)));
	}

	/**
	 * 出生日期,如 1990-05-12
	 */
	public static String formatDate(Date date) {
		// A new formatter on each call, because SimpleDateFormat is not safe to share across
		// threads.
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
	}

	public static String zodiacName(Date date) {
		String[] names = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座",
				"巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
		int[] startDays = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
		int month = CommonUtils.getMonth(date);
		int day = CommonUtils.getDay(date);
		// Expects getMonth to return 1–12. Before the month's cut-off day the earlier sign
		// applies, otherwise the next one: 15 Jan gives names[0] "摩羯座" and 25 Jan gives names[1]
		// "水瓶座". 25 Dec gives names[12], which is why "摩羯座" appears twice.
		return day < startDays[month - 1] ? names[month - 1] : names[month];
	}

	/**
	 * 所在地:省 市 区县
	 */
	public static String addressName(Map user) {
		return joinNames(user, "provinceName", "cityName", "countyName");
	}

	/**
	 * 家乡:省 市 区县
	 */
	public static String getHometown(Map user) {
		return joinNames(user, "hometownProvinceName", "hometownCityName", "hometownCountyName");
	}

	private static String joinNames(Map user, String... keys) {
		StringBuilder sb = new StringBuilder();
		for (String key : keys) {
			// Empty parts are skipped and the rest joined with single spaces, so a province and a
			// county alone give "province county". No parts at all give defaultLabel.
			if (!ObjectUtil.isEmpty(user.get(key))) {
				if (sb.length() > 0) {
					sb.append(" ");
				}
				sb.append(user.get(key));
			}
		}
		return sb.length() == 0 ? defaultLabel : sb.toString();
	}

	/**
	 * 简介末尾:学历 婚姻状况
	 */
	public static String extraInfo(Map user) {
		List<String> parts = new ArrayList<String>();
		if (!ObjectUtil.isEmpty(user.get("degree"))) {
			parts.add(degreeName(user.get("degree")));
		}
		if (!ObjectUtil.isEmpty(user.get("marriage"))) {
			parts.add(marriageName(user.get("marriage")));
		}
		// Returns an empty join when the user has neither degree nor marriage.
		return ObjectUtil.join(parts, " ");
	}

	/**
	 * 列表项里保存的头像
	 */
	public static String getIcon(Map user) {
		return ObjectUtil.toStr(user.get("icon"), "");
	}

	/**
	 * 头像地址;没有头像时为默认头像的资源id(ImageLoader 按资源显示)
	 */
	public static String avatarUrl(Map user) {
		String icon = getIcon(user);
		// With no icon, the default avatar's resource id is returned as a decimal string.
		return icon.length() > 0 ? icon : String.valueOf(avatarRes(user));
	}

	/**
	 * 按性别的默认头像
	 */
	public static int avatarRes(Map user) {
		// A null user or any sex other than "1" gives the female default.
		return user != null && ObjectUtil.isEqual(user.get("sex"), "1") ? R.drawable.head_male_demo
				: R.drawable.head_female_demo;
	}

	/**
	 * 动态列表按所在省份筛选
	 */
	public static void putArea(Context context, Map params) {
		// Nothing is added unless the user is logged in and has a provinceId.
		if (AppConfig.userInfo != null && !ObjectUtil.isEmpty(AppConfig.userInfo.get("provinceId"))) {
			params.put("provinceId", AppConfig.userInfo.get("provinceId").toString());
		}
	}

	/**
	 * 没有年龄条件时,按自己的期望年龄搜索
	 */
	public static void applyDefaultWhere(Context context, Map where) {
		if (AppConfig.userInfo == null) {
			return;
		}
		Object wantAgeMin = AppConfig.userInfo.get("wantAgeMin");
		Object wantAgeMax = AppConfig.userInfo.get("wantAgeMax");
		if (!ObjectUtil.isEmpty(wantAgeMin)) {
			where.put("minAge", CommonUtils.getYear(new Date(ObjectUtil.toLong(wantAgeMin))) + "-00-00");
		}
		if (!ObjectUtil.isEmpty(wantAgeMax)) {
			where.put("maxAge", CommonUtils.getYear(new Date(ObjectUtil.toLong(wantAgeMax))) + "-00-00");
		}
	}

	/**
	 * 把文本中的 [表情名] 换成同名图片
	 */
	public static SpannableString buildSpannable(Context context, String text, int width, int height) {
		SpannableString spannable = new SpannableString(text);
		Matcher matcher = EMOJI.matcher(text);
		while (matcher.find()) {
			// The bracketed name is looked up as a drawable in the app's package. Unknown names
			// return 0 and stay as plain text.
			int resId = context.getResources().getIdentifier(matcher.group(1), "drawable", context.getPackageName());
			if (resId != 0) {
				Drawable drawable = context.getResources().getDrawable(resId);
				// Bounds must be set, because ImageSpan sizes the image from them. Every emoji is
				// drawn at width × height.
				drawable.setBounds(0, 0, width, height);
				spannable.setSpan(new ImageSpan(drawable), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	private static Map unlimited() {
		Map item = option(NO_LIMIT, "-1");
		// The extra "id" of "-1" lets this option stand in area lists, which are keyed by id.
		item.put("id", "-1");
		return item;
	}

	private static HashMap<String, String> option(String name, String value) {
		HashMap<String, String> item = new HashMap<String, String>();
		item.put("name", name);
		item.put("value", value);
		return item;
	}

	private static List listOf(Map... items) {
		List list = new ArrayList();
		for (Map item : items) {
			list.add(item);
		}
		return list;
	}

	/**
	 * 值从1开始编号
	 */
	private static List options(String... names) {
		List list = new ArrayList();
		for (int i = 0; i < names.length; i++) {
			// Values are numbered by position from "1", so options("未婚", "离异", "丧偶") gives "1",
			// "2" and "3".
			list.add(option(names[i], String.valueOf(i + 1)));
		}
		return list;
	}

	private static List valueOptions(String unit, int... values) {
		List list = new ArrayList();
		for (int value : values) {
			list.add(option(value + unit, String.valueOf(value)));
		}
		return list;
	}

	private static List rangeOptions(String unit, int from, int to) {
		List list = new ArrayList();
		// Both ends are included, so from 1 to 12 gives 12 options.
		for (int i = from; i <= to; i++) {
			list.add(option(i + unit, String.valueOf(i)));
		}
		return list;
	}
}
