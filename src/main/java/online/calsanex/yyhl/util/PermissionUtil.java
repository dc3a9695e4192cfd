/*
 * Gates counted features by the user's identity state and usage so far. checkPermission maps a
 * feature type to today's count and three limits, and resolvePermission passes the request or
 * shows a ConfirmMsgDialog. That dialog can link to identity attestation or VIP signup. The prompt
 * texts are built once from AppConfig limits with the number shown in red. The activity passed to
 * the last check is kept in a static field, and both showDialog and StartActivityClickListener
 * read it.
 */
package online.calsanex.yyhl.util;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;

import app.device.TextSpans;

import app.common.ObjectUtil;

import me.xingchao.android.xbase.widget.ConfirmMsgDialog;

import online.calsanex.yyhl.activity.AttestIdentity;
import online.calsanex.yyhl.activity.Contact;
import online.calsanex.yyhl.activity.VipExplain;

public class PermissionUtil {
	public static final int TYPE_MESSAGE = 1;
	public static final int TYPE_DYNAMIC = 2;
	public static final int TYPE_COMMENT = 3;
	public static final int TYPE_LIKE = 4;
	public static final int TYPE_FRIEND = 5;
	public static final int TYPE_REAL_NAME = 6;
	public static final int STATE_GUEST = 0;
	public static final int STATE_VERIFIED = 1;
	public static final int STATE_VIP = 2;
	public static final int STATE_REVIEWING = 3;
	public static final String realNameRequiredPrompt = "示例平台严厉打击虚假用户,该功能只开放给实名认证的用户使用,你还未认证身份,是否现在去认证?";
	public static final String identityApprovedMessage = "你的身份资料已审核通过";
	public static final String identityPendingMessage = "你提交的认证资料客服正在加急处理中,审核通过后可使用该功能";
	public static final String realNameFeaturePrompt = "该功能只开放给实名认证用户,是否现在去认证?";
	public static final String abnormalAccountMessage = "你的账号存在异常行为,部分功能已限制,请明日再试";
	public static final String friendLimitReachedMessage = "你的好友数已达到上限,请删除部分不常用的联系人再经行添加";
	/**
	 * Each template marks the count with "@" placed right after the first space, which is the
	 * position buildTip relies on to colour the number.
	 */
	public static String nonVipFriendTipText = "非会员只能添加 @ 个好友,VIP会员无限制,还享更多特权,是否开通会员?";
	public static String unverifiedMessageTipText = "示例平台严厉打击虚假用户,未认证用户每天只能发送 @ 条消息,认证用户享更多特权,是否现在去认证?";
	public static String unverifiedDynamicTipText = "示例平台严厉打击虚假用户,未认证用户每天只能发表 @ 条动态,认证用户享更多特权,是否现在去认证?";
	public static String unverifiedCommentTipText = "示例平台严厉打击虚假用户,未认证用户每天只能发送 @ 条评论,认证用户享更多特权,是否现在去认证?";
	public static String unverifiedLikeTipText = "示例平台严厉打击虚假用户,未认证用户每天只能点赞 @ 次,认证用户享更多特权,是否现在去认证?";
	public static String unverifiedFriendTipText = "示例平台严厉打击虚假用户,未认证用户只能添加 @ 个好友,认证用户享更多特权,是否现在去认证?";
	public static String nonVipMessageTipText = "非会员每天只能发送 @ 条消息,VIP会员无限制,还享更多特权,是否开通会员?";
	public static String nonVipDynamicTipText = "非会员每天只能发表 @ 条动态,VIP会员无限制,还享更多特权,是否开通会员?";
	public static String nonVipCommentTipText = "非会员每天只能发送 @ 条评论,VIP会员无限制,还享更多特权,是否开通会员?";
	public static String nonVipLikeTipText = "非会员每天只能点赞 @ 次,VIP会员无限制,还享更多特权,是否开通会员?";
	public static SpannableString unverifiedMessageTip;
	public static SpannableString unverifiedDynamicTip;
	public static SpannableString unverifiedCommentTip;
	public static SpannableString unverifiedLikeTip;
	public static SpannableString unverifiedFriendTip;
	public static SpannableString nonVipMessageTip;
	public static SpannableString nonVipDynamicTip;
	public static SpannableString nonVipCommentTip;
	public static SpannableString nonVipLikeTip;
	public static SpannableString nonVipFriendTip;

	/**
	 * This holds the activity from the most recent checkPermission call. showDialog and
	 * StartActivityClickListener read it, so dialogs must come from a check.
	 */
	static Activity activity;

	public static int getIdentityState() {
		// A missing or unreadable identityState counts as 0. In resolvePermission, 0 takes the
		// unverified-prompt branch.
		return ObjectUtil.toInt(AppConfig.userInfo.get("identityState"), 0);
	}

	static {
		// The tips capture the AppConfig limits as they are when the class loads. If those limits
		// change later, initTips must be called again or the prompts show the old numbers.
		initTips();
	}

	public static void initTips() {
		// 未认证用户提示
		unverifiedMessageTip = buildTip(unverifiedMessageTipText, AppConfig.msgNum);
		unverifiedDynamicTip = buildTip(unverifiedDynamicTipText, AppConfig.moodNum);
		unverifiedCommentTip = buildTip(unverifiedCommentTipText, AppConfig.commentNum);
		unverifiedLikeTip = buildTip(unverifiedLikeTipText, AppConfig.praiseNum);
		unverifiedFriendTip = buildTip(unverifiedFriendTipText, AppConfig.friendNum);
		// 非会员提示
		nonVipMessageTip = buildTip(nonVipMessageTipText, AppConfig.msgNumIdentity);
		nonVipDynamicTip = buildTip(nonVipDynamicTipText, AppConfig.moodNumIdentity);
		nonVipCommentTip = buildTip(nonVipCommentTipText, AppConfig.commentNumIdentity);
		nonVipLikeTip = buildTip(nonVipLikeTipText, AppConfig.praiseNumIdentity);
		nonVipFriendTip = buildTip(nonVipFriendTipText, AppConfig.friendNumIdentity);
	}

	public static boolean isVip() {
		return getIdentityState() == STATE_VIP;
	}

	public static boolean isVerified() {
		int identityState = getIdentityState();
		return identityState == STATE_VIP || identityState == STATE_VERIFIED;
	}

	/**
	 * The code replaces "@" with the count, then colours count-length characters starting just
	 * after the first space. For example, "非会员只能添加 @ 个好友" with 20 becomes "非会员只能添加 20 个好友". The
	 * first space is at index 7, so characters 8 to 10 turn red. If a template has no space,
	 * indexOf returns -1 and colouring starts at 0.
	 */
	public static SpannableString buildTip(String tipText, int count) {
		String content = tipText.replace("@", count + "");
		int nums = content.indexOf(" ") + 1;
		return TextSpans.colorText(content, nums, nums + ("" + count).length(), Color.RED);
	}

	public static boolean checkFriendLimit(Activity activity, String friendUserId) {
		// If the friend is already in the contacts, the friend limit is skipped and the call
		// returns true.
		if (Contact.instance.findContactByFriendId(friendUserId) != null) {
			return true;
		}
		return checkPermission(activity, TYPE_FRIEND);
	}

	/**
	 * 检查该类功能的使用次数限制,不允许时弹出提示
	 */
	public static boolean checkPermission(Activity activity, int type) {
		// This must be stored before resolvePermission can call showDialog.
		PermissionUtil.activity = activity;
		int current = 0; // 当前数量
		int stateCount = 0; // 基础上限
		int stateVipCount = 0; // Vip数目
		int stateVerifiedCount = 0; // 验证用户数目
		int state = getIdentityState();
		SpannableString unverifiedTip = null; // 未验证提示
		SpannableString nonVipTip = null; // 非vip提示
		// An unmatched type leaves every count at 0 and both tips null. Every comparison is then 0
		// < 0, so the call always returns false after showing a dialog.
		switch (type) {
			case TYPE_MESSAGE:
				current = AppConfig.getCount(2);
				stateCount = AppConfig.msgNum;
				stateVipCount = AppConfig.msgNumDay;
				stateVerifiedCount = AppConfig.msgNumIdentity;
				unverifiedTip = unverifiedMessageTip;
				nonVipTip = nonVipMessageTip;
				break;
			case TYPE_DYNAMIC:
				current = AppConfig.getCount(1);
				stateCount = AppConfig.moodNum;
				stateVipCount = AppConfig.moodNumDay;
				stateVerifiedCount = AppConfig.moodNumIdentity;
				unverifiedTip = unverifiedDynamicTip;
				nonVipTip = nonVipDynamicTip;
				break;
			case TYPE_COMMENT:
				current = AppConfig.getCount(3);
				stateCount = AppConfig.commentNum;
				stateVipCount = AppConfig.commentNumDay;
				stateVerifiedCount = AppConfig.commentNumIdentity;
				unverifiedTip = unverifiedCommentTip;
				nonVipTip = nonVipCommentTip;
				break;
			case TYPE_LIKE:
				current = AppConfig.getCount(4);
				stateCount = AppConfig.praiseNum;
				stateVipCount = AppConfig.praiseNumDay;
				stateVerifiedCount = AppConfig.praiseNumIdentity;
				unverifiedTip = unverifiedLikeTip;
				nonVipTip = nonVipLikeTip;
				break;
			case TYPE_FRIEND:
				current = AppConfig.getCount(7);
				stateCount = AppConfig.friendNum;
				stateVipCount = AppConfig.friendNumDay;
				stateVerifiedCount = AppConfig.friendNumIdentity;
				unverifiedTip = unverifiedFriendTip;
				nonVipTip = nonVipFriendTip;
				break;
			case TYPE_REAL_NAME:
				// Setting current = 1 with stateCount = 0 means the first check never passes.
				// State 2 then passes on 1 < 2. State 1 gets the pending message, and any other
				// state gets realNameFeaturePrompt linking to AttestIdentity. The null nonVipTip
				// is never reached.
				current = 1;
				stateCount = 0;
				stateVipCount = 0;
				stateVerifiedCount = 2;
				unverifiedTip = new SpannableString(realNameFeaturePrompt);
				break;
		}

		return resolvePermission(state, current, stateCount, stateVerifiedCount,
				stateVipCount, unverifiedTip, nonVipTip, type);
	}

	private static boolean resolvePermission(int state, int current, int stateCount,
			int stateVerifiedCount, int stateVipCount, SpannableString unverifiedTip,
			SpannableString nonVipTip, int type) {
		// Checks run from the lowest limit up. Below stateCount, any state passes. Otherwise state
		// 1 always gets the pending dialog. State 2 passes below stateVerifiedCount; after that,
		// vipLevel above 1 allows use up to stateVipCount. Any other state gets the unverified
		// tip. For example, state 2 with current 20, limits 5, 20 and 50: vipLevel 2 passes on 20
		// < 50, while vipLevel 1 shows nonVipTip with a VipExplain link.
		if (current < stateCount) {
			return true;
		}
		switch (state) {
			case 1:
				showDialog(new SpannableString(identityPendingMessage), "确定", null);
				return false;
			case 2:
				if (current < stateVerifiedCount) {
					return true;
				}
				if (AppConfig.vipLevel > 1) {
					if (current < stateVipCount) {
						return true;
					}
					// Once the top limit is reached, there is no upgrade to offer, so the dialog
					// has no target activity and its confirm button only closes it.
					showDialog(new SpannableString(type == TYPE_FRIEND ? friendLimitReachedMessage : abnormalAccountMessage),
							"确定", null);
					return false;
				}
				showDialog(nonVipTip, "去开通", VipExplain.class);
				return false;
			default:
				showDialog(unverifiedTip, "去认证", AttestIdentity.class);
				return false;
		}
	}

	/**
	 * Passing null for onClass gives a confirm button that only dismisses the dialog, while a
	 * class also starts that activity from the stored activity.
	 */
	private static void showDialog(SpannableString tip, String button, Class onClass) {
		ConfirmMsgDialog dialog = new ConfirmMsgDialog(activity);
		dialog.setMessage(tip);
		dialog.setContentGravity(3);
		dialog.setConfirmText(button);
		dialog.setCancelListener(new DismissClickListener(dialog));
		dialog.setConfirmListener(new StartActivityClickListener(dialog, onClass));
		dialog.show();
	}

}
