/*
 * Holds app-wide settings and the logged-in user's data in static fields that every screen shares.
 * Pixel sizes stay 0 until initSizes runs with a Context. Daily usage counts live in
 * PreferenceStore under a key built from the count type and userId, so userId should be set before
 * getCount or increment. The remaining fields are plain holders filled from outside this class.
 */
package online.calsanex.yyhl.util;

import android.content.Context;
import android.graphics.Color;
import android.os.Environment;
import android.util.DisplayMetrics;

import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.common.ListUtil;
import app.device.PreferenceStore;

/**
 * 全局配置与登录后的用户数据
 */
public class AppConfig {

	/**
	 * 服务端地址,由系统属性 yyhl.apiBaseUrl 设置,默认本机;调用处拼接 "/xxxService/..."
	 */
	public static String apiBaseUrl = System.getProperty("yyhl.apiBaseUrl", "http://127.0.0.1:8090");

	/**
	 * 存储根目录,日志写到其下的 logs
	 */
	public static String baseDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/yyhl";

	/**
	 * 为 true 时记录日志
	 */
	public static final boolean debug = true;

	public static boolean isInitialized;

	/**
	 * 系统用户id
	 */
	public static final String systemUserId = "1";

	/**
	 * 设置页申请的权限,顺序固定:0 存储写,1 存储读,2 手机信息,3 联系人,4 定位,5 录音
	 */
	public static final String[] requiredPermissions = {
			"android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE",
			"android.permission.READ_CONTACTS",
			"android.permission.ACCESS_FINE_LOCATION",
			"android.permission.RECORD_AUDIO"};

	// 登录用户数据
	public static Map userInfo;
	/**
	 * Part of every daily-count key. If it is null, the key holds the text "null", so counts made
	 * before login are kept apart from any user's counts.
	 */
	public static String userId;
	/**
	 * 性别,1 为男
	 */
	public static int userKind;
	public static String sessionKey;
	public static String clientType;
	public static List privileges;
	public static List products;
	/**
	 * 提醒数目
	 */
	public static Map extraParams;
	/**
	 * 服务端参数
	 */
	public static Map shareParams;

	// 积分、金币、会员
	public static int credit;
	public static int coins;
	public static int vipLevel;
	public static boolean isVip;
	public static int vipDays;
	public static int vipMonths;

	// 每天使用次数上限:基础、认证用户、会员
	public static int msgNum;
	public static int msgNumIdentity;
	public static int msgNumDay;
	public static int moodNum;
	public static int moodNumIdentity;
	public static int moodNumDay;
	public static int commentNum;
	public static int commentNumIdentity;
	public static int commentNumDay;
	public static int praiseNum;
	public static int praiseNumIdentity;
	public static int praiseNumDay;
	public static int friendNum;
	public static int friendNumIdentity;
	public static int friendNumDay;
	public static int contactNum;
	public static int freeContactNum;

	/**
	 * 昵称等强调文字的颜色
	 */
	public static final int nameColor = Color.rgb(0x4a, 0x90, 0xe2);

	// 尺寸(px),由 initSizes 计算
	public static int spacing;
	public static int avatarPadding;
	public static int avatarSizeWithPadding;
	public static int itemHeight;
	public static int itemHeightPadded;
	public static int photoSize;

	/**
	 * 按屏幕密度计算尺寸
	 */
	public static void initSizes(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		float density = metrics.density;
		// Adding 0.5f before the cast rounds to the nearest pixel: at density 2.75, 6 × 2.75 =
		// 16.5, which becomes 17.
		spacing = (int) (6 * density + 0.5f);
		avatarPadding = (int) (40 * density + 0.5f);
		avatarSizeWithPadding = (int) (48 * density + 0.5f);
		itemHeight = (int) (64 * density + 0.5f);
		itemHeightPadded = (int) (72 * density + 0.5f);
		photoSize = (int) (80 * density + 0.5f);
	}

	/**
	 * 今天的使用次数:1 动态,2 消息,3 评论,4 点赞,7 好友,8 查看联系方式,9 会员免费查看
	 */
	public static int getCount(int type) {
		// Gives 0 when nothing has been stored under the key yet.
		return PreferenceStore.getInt(countKey(type), 0);
	}

	/**
	 * 今天的使用次数加1,第二天重新计数
	 */
	public static void increment(int type) {
		// Writes back what getCount returns plus one under the same key, for example 3 becomes 4.
		PreferenceStore.putInt(countKey(type), getCount(type) + 1);
	}

	private static String countKey(int type) {
		// For example, type 2 and userId "88" give prefKey("count2_88").
		return CommonUtils.prefKey("count" + type + "_" + userId);
	}

	/**
	 * 按id查找商品
	 */
	public static Map findProduct(String productId) {
		// Searches the products list by its "id" entry. That list is filled outside this class.
		return (Map) ListUtil.find(products, "id", productId);
	}
}
