/*
 * Builds each chat row in code for a ListView. The first time a row is needed, getView creates a
 * RelativeLayout holding a time/distance header, avatar, nickname, text bubble, length label,
 * image, play icon and progress spinner. On every call it then rebinds that holder to the message
 * map at the given position. Whether the message's fuserId equals AppConfig.userId picks a
 * mirrored layout, and the map's "type" value picks which content views show. Taps and long
 * presses go through small listener classes back to the OnMessageActionListener, which is the Msg
 * activity given to the constructor. Any exception during a bind is logged and the row is hidden
 * instead of breaking the list.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.location.LocationManager;
import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.common.CommonUtils;
import app.common.GeoUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.Msg;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;
import online.calsanex.yyhl.widget.RoundImageView;

public class MessageAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Callbacks the chat screen implements; the holder-based ones let the receiver reach the row's
     * views and its current message through holder.data at tap time.
     */
    public interface OnMessageActionListener{
        void onAvatarClick(Map item);
        void onTextClick(Map item, String content, int belong, String spare);
        void onBubbleLongClick(MessageViewHolder holder);
        void onImageClick(MessageViewHolder holder);
        void onVoiceClick(MessageViewHolder holder);
    }
    /**
     * Package-visible so the listener classes in this package can call back through it; it is set
     * once in the constructor.
     */
    OnMessageActionListener listener;
    /**
     * The same Msg instance serves as the context for building views and as the action listener,
     * so Msg must implement OnMessageActionListener. The list is assigned to dataList without
     * copying.
     */
    public MessageAdapter(Msg context, List data) {
        this.listener = context;
        this.context = context;
        dataList = data;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        MessageViewHolder holder;
        try {
            // Each element must be a Map. A missing "user" map ends in the catch below, at the
            // latest when the nickname is read.
            Map dic = (Map) dataList.get(position);
            Map user = (Map) dic.get("user");
            int padding = AppUtil.dp(10);
            // Child views are built only for a fresh row. Each gets a generated id because the
            // RelativeLayout rules set later refer to siblings by id.
            if (view == null) {
                holder = new MessageViewHolder();
                holder.data = dic;
                holder.root = new RelativeLayout(context);
                holder.root.setId(AppUtil.generateId());
                AbsListView.LayoutParams lpRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                holder.root.setLayoutParams(lpRoot);
                int addTop = AppUtil.dp(5);
                holder.root.setPadding(padding, addTop, padding, addTop);
                holder.root.setBackgroundColor(Color.WHITE);

                holder.distance = new TextView(context);
                holder.distance.setId(AppUtil.generateId());
                holder.distance.setTextColor(Color.WHITE);
                holder.distance.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                RelativeLayout.LayoutParams lpDistance = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpDistance.addRule(RelativeLayout.CENTER_HORIZONTAL);
                lpDistance.topMargin = padding;
                lpDistance.bottomMargin = padding;
                holder.distance.setLayoutParams(lpDistance);
                holder.distance.setBackgroundResource(R.drawable.corners_gray_shallow_less);
                holder.root.addView(holder.distance);

                holder.avatar = new RoundImageView(context);
                holder.avatar.setId(AppUtil.generateId());
                holder.avatar.setAngle(AppConfig.spacing);
                holder.root.addView(holder.avatar);
                holder.nickname = new TextView(context);
                holder.nickname.setId(AppUtil.generateId());
                holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                holder.nickname.setTextColor(Color.GRAY);
                holder.root.addView(holder.nickname);
                holder.content = new TextView(context);
                holder.content.setId(AppUtil.generateId());
                holder.content.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.root.addView(holder.content);
                holder.duration = new TextView(context);
                holder.duration.setId(AppUtil.generateId());
                holder.duration.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
                holder.duration.setTextColor(Color.GRAY);
                holder.root.addView(holder.duration);
                holder.image = new ImageView(context);
                holder.image.setId(AppUtil.generateId());
                holder.image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.root.addView(holder.image);
                holder.playIcon = new ImageView(context);
                holder.playIcon.setId(AppUtil.generateId());
                holder.playIcon.setScaleType(ImageView.ScaleType.CENTER_CROP);
                holder.root.addView(holder.playIcon);
                holder.progress = new ProgressBar(context, null, android.R.attr.progressBarStyleSmall);
                holder.progress.setId(AppUtil.generateId());
                holder.root.addView(holder.progress);
                view = holder.root;
                // The holder rides on the row's tag, so a recycled row can be rebound without
                // rebuilding its children.
                view.setTag(holder);
            } else {
                holder = (MessageViewHolder) view.getTag();
            }
            // Rebind on every call, not only on creation, because a recycled holder still points
            // at the message it last showed.
            holder.data = dic;
            // Undoes the INVISIBLE that an earlier failed bind of this recycled row may have left.
            view.setVisibility(View.VISIBLE);
            // createDate is read as epoch milliseconds. A missing or non-numeric value throws, and
            // the catch then hides the row.
            long createDate = Long.parseLong(dic.get("createDate").toString());
            // The spaces pad the text inside the header's rounded grey background.
            String diff = " " + CommonUtils.formatDate(new Date(createDate))+" ";
            // show the sender's distance for messages from others when both positions are known
            if (!ObjectUtil.isEqual(dic.get("fuserId"), AppConfig.userId)&&!ObjectUtil.isEmpty(dic.get("latitude"))&&!ObjectUtil.isEmpty(dic.get("longitude"))
                    &&!ObjectUtil.isEmpty(LocationManager.params.get("latitude"))&&!ObjectUtil.isEmpty(LocationManager.params.get("longitude"))){
                // The labels below treat the result as metres; it is rounded to a whole number
                // first.
                double geoDistance = GeoUtil.distance(Double.parseDouble(dic.get("latitude").toString()),Double.parseDouble(dic.get("longitude").toString()),
                        Double.parseDouble(LocationManager.params.get("latitude").toString()),Double.parseDouble(LocationManager.params.get("longitude").toString()));
                long distance = Math.round(geoDistance);
                // Kilometres are rounded, so 1999 m shows as 2 km. Exactly 1000 m still shows in
                // metres.
                if (distance > 1000) {
                    diff = diff + Math.round(distance / 1000.0) + "公里  ";
                } else {
                    diff = diff + distance + "米  ";
                }
            }

            holder.distance.setText(diff);
            // The placeholder from avatarRes is set before the loader is asked for the remote
            // avatar. This way a recycled row starts from this user's placeholder rather than the
            // previous sender's avatar.
            holder.avatar.setImageResource(AreaData.avatarRes(user));
            ImageLoader.display(holder.avatar, AreaData.avatarUrl(user), AppConfig.avatarSizeWithPadding, AppConfig.avatarSizeWithPadding, 1);
            holder.nickname.setText(user.get("nickname").toString());
            // A null content becomes an empty string; that blanks the bubble and is also what the
            // text tap listener receives.
            final String content = ObjectUtil.toStr(dic.get("content"), "");
            if (ObjectUtil.isEmpty(content)){
                holder.content.setText("");
            }else{
                int dp = AppUtil.dp(20);
                holder.content.setText(AreaData.buildSpannable(context, content, dp, dp));
            }
            // belong falls back to 1. Values 14 through 20 inclusive get AppConfig.nameColor and
            // all others black; belong and extraId are also handed to the text tap listener.
            final int belong  = ObjectUtil.toInt(dic.get("belong"), 1);
            final String spare = ObjectUtil.toStr(dic.get("extraId"), "");
            if (belong >= 14 && belong <= 20) {
                holder.content.setTextColor(AppConfig.nameColor);

            } else {
                holder.content.setTextColor(Color.BLACK);
            }
            // Images are a fixed square of AppUtil.dp(180) on both sides.
            int maxSize = AppUtil.dp(180);
            // Only voice rows get a computed width; text and image rows keep WRAP_CONTENT.
            int width = RelativeLayout.LayoutParams.WRAP_CONTENT;
            // voice bubbles grow with the recording length, capped to the available width
            if (dic.get("type").toString().equals("3")) {
                // Worked example: with screenWidth 1080 and avatarPadding 120, the usable width is
                // 720 and each unit of length adds 720/60 = 12 px. A length of 10 therefore adds
                // 120 to AppUtil.dp(80), and long lengths are clamped to 720. The division happens
                // before the multiplication, so a usable width of 719 gives only 11 px per unit.
                double length = Integer.parseInt(dic.get("length").toString());
                width = AppUtil.dp(80) + (AppUtil.screenWidth - AppConfig.avatarPadding * 3) / 60 * (int)length;
                if (width > (AppUtil.screenWidth - AppConfig.avatarPadding * 3)){
                    width = AppUtil.screenWidth - AppConfig.avatarPadding * 3;
                }
            }
            RelativeLayout.LayoutParams lpProgress = null;
            // The two branches build mirror-image rules: own messages anchor to the right edge,
            // others to the left.
            if (ObjectUtil.isEqual(dic.get("fuserId"), AppConfig.userId)) {
                // own message: avatar on the right
                holder.content.setBackgroundResource(R.drawable.chat_to_bg_white_selector);
                // Fresh LayoutParams on every bind mean that LEFT_OF/RIGHT_OF rules from the
                // opposite branch never linger on a recycled row.
                RelativeLayout.LayoutParams lpAvatar = new RelativeLayout.LayoutParams(AppConfig.avatarPadding, AppConfig.avatarPadding);
                lpAvatar.leftMargin = AppUtil.dp(2);
                lpAvatar.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lpAvatar.addRule(RelativeLayout.BELOW, holder.distance.getId());
                holder.avatar.setLayoutParams(lpAvatar);

                RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.WRAP_CONTENT), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpName.addRule(RelativeLayout.LEFT_OF, holder.avatar.getId());
                lpName.addRule(RelativeLayout.BELOW, holder.distance.getId());
                lpName.topMargin = -AppUtil.dp(4);
                lpName.rightMargin = AppUtil.dp(10);
                holder.nickname.setSingleLine(true);
                holder.nickname.setLayoutParams(lpName);
                RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpContent.addRule(RelativeLayout.LEFT_OF, holder.avatar.getId());
                lpContent.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpContent.leftMargin = AppUtil.dp(30);
                lpContent.rightMargin = AppUtil.dp(0);
                holder.content.setLayoutParams(lpContent);
                RelativeLayout.LayoutParams lpDuration = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.WRAP_CONTENT), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpDuration.addRule(RelativeLayout.LEFT_OF,holder.content.getId());
                lpDuration.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                // The negative margin lets the length label overlap the bubble's left edge; the
                // receiving branch mirrors this with leftMargin.
                lpDuration.rightMargin = AppUtil.dp(-27);
                holder.duration.setLayoutParams(lpDuration);
                RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(maxSize, maxSize);
                lpImage.addRule(RelativeLayout.LEFT_OF, holder.avatar.getId());
                lpImage.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpImage.leftMargin = AppUtil.dp(30);
                lpImage.rightMargin = AppUtil.dp(5);
                holder.image.setLayoutParams(lpImage);

                // Only this branch creates spinner params, so lpProgress stays null for received
                // messages. Its LEFT_OF anchor is added later, once the type is known.
                lpProgress = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpProgress.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpProgress.rightMargin = AppUtil.dp(0);
                lpProgress.topMargin = AppUtil.dp(20);

                // a message still carrying its local id is being sent
                if (ObjectUtil.isEmpty(dic.get("mid"))) {
                    holder.progress.setVisibility(View.GONE);
                } else {
                    holder.progress.setVisibility(View.VISIBLE);
                }

                int size = AppUtil.dp(25);
                RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(size, size);
                lpIcon.addRule(RelativeLayout.LEFT_OF, holder.avatar.getId());
                lpIcon.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpIcon.rightMargin = AppUtil.dp(20);
                lpIcon.topMargin = AppUtil.dp(10);
                holder.playIcon.setLayoutParams(lpIcon);
                holder.playIcon.setBackgroundResource(R.drawable.input_play3);
            } else {
                holder.content.setBackgroundResource(R.drawable.chat_from_bg_green_selector);
                RelativeLayout.LayoutParams lpAvatar = new RelativeLayout.LayoutParams(AppConfig.avatarPadding, AppConfig.avatarPadding);
                lpAvatar.rightMargin = AppUtil.dp(2);
                lpAvatar.addRule(RelativeLayout.BELOW, holder.distance.getId());
                holder.avatar.setLayoutParams(lpAvatar);

                RelativeLayout.LayoutParams lpName = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.WRAP_CONTENT), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpName.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
                lpName.addRule(RelativeLayout.BELOW, holder.distance.getId());
                lpName.topMargin = -AppUtil.dp(4);
                lpName.leftMargin = AppUtil.dp(10);
                holder.nickname.setLayoutParams(lpName);
                RelativeLayout.LayoutParams lpContent = new RelativeLayout.LayoutParams(width, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpContent.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
                lpContent.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpContent.rightMargin = AppUtil.dp(30);
                lpContent.leftMargin = AppUtil.dp(0);
                holder.content.setLayoutParams(lpContent);
                RelativeLayout.LayoutParams lpDuration = new RelativeLayout.LayoutParams((RelativeLayout.LayoutParams.WRAP_CONTENT), RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpDuration.addRule(RelativeLayout.RIGHT_OF, holder.content.getId());
                lpDuration.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpDuration.leftMargin = AppUtil.dp(-27);
                holder.duration.setLayoutParams(lpDuration);
                RelativeLayout.LayoutParams lpImage = new RelativeLayout.LayoutParams(maxSize, maxSize);
                lpImage.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
                lpImage.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpImage.leftMargin = AppUtil.dp(5);
                holder.image.setLayoutParams(lpImage);
                // Received messages never show the spinner.
                holder.progress.setVisibility(View.GONE);
                int size = AppUtil.dp(25);
                RelativeLayout.LayoutParams lpIcon = new RelativeLayout.LayoutParams(size, size);
                lpIcon.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
                lpIcon.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpIcon.leftMargin = AppUtil.dp(20);
                lpIcon.topMargin = AppUtil.dp(10);
                holder.playIcon.setLayoutParams(lpIcon);
                holder.playIcon.setBackgroundResource(R.drawable.input_playh3);
            }
            // The nickname is hidden for every type, even though it was given text and rules above
            // and other views are placed BELOW it.
            holder.nickname.setVisibility(View.GONE);

            // Type "1" shows the text bubble, "2" the image, and "3" the bubble with play icon and
            // length. Each branch also chooses which view the spinner sits left of.
            if (dic.get("type").toString().equals("1")) {
                holder.content.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                if (lpProgress != null) {
                    lpProgress.addRule(RelativeLayout.LEFT_OF, holder.duration.getId());
                }
                // Clearing the length label matters because a recycled row may have shown a voice
                // length.
                holder.duration.setText("");
                holder.playIcon.setVisibility(View.GONE);

            } else if (dic.get("type").toString().equals("2")) {
                holder.content.setVisibility(View.GONE);
                holder.image.setVisibility(View.VISIBLE);
                // The placeholder goes in first, so the row shows it rather than the previous
                // message's picture until the loader sets one.
                holder.image.setImageResource(R.drawable.image_no);
                ImageLoader.display(holder.image, dic.get("httpPath").toString(), -1, -1, 2);
                if (lpProgress != null) {
                    lpProgress.addRule(RelativeLayout.LEFT_OF, holder.image.getId());
                }
                holder.duration.setText("");
                holder.playIcon.setVisibility(View.GONE);
            } else if (dic.get("type").toString().equals("3")) {
                holder.content.setVisibility(View.VISIBLE);
                holder.image.setVisibility(View.GONE);
                holder.playIcon.setVisibility(View.VISIBLE);
                if (lpProgress != null) {
                    lpProgress.addRule(RelativeLayout.LEFT_OF, holder.duration.getId());
                }
                // The label is the raw length followed by a double-quote mark, for example 12
                // followed by that mark.
                holder.duration.setText(dic.get("length").toString() + "\"");
                // A voice bubble carries no text; its size comes from the width computed earlier.
                holder.content.setText("");

            }
            // Applied only after the type branch has added its LEFT_OF rule, so the spinner is
            // anchored to the view that type shows.
            if (lpProgress != null) {
                holder.progress.setLayoutParams(lpProgress);
            }
            // Listeners are recreated on each bind, so they capture this message's user, text and
            // holder instead of those of the row's earlier message.
            holder.avatar.setOnClickListener(new MapClickListener(MessageAdapter.this,user));
            holder.image.setOnClickListener(new ItemActionClickListener(MessageAdapter.this,holder));
            if (dic.get("type").toString().equals("3")){
                // Voice bubbles get the secondary listener; text bubbles get one carrying the
                // user, content, belong and extraId.
                holder.content.setOnClickListener(new ItemSecondaryClickListener(MessageAdapter.this,holder));
            }else if (dic.get("type").toString().equals("1")){
                holder.content.setOnClickListener(new ParamClickListener(MessageAdapter.this,user, content,belong,spare));
            }
            // Both the bubble and the image route long presses through the holder.
            holder.content.setOnLongClickListener(new ItemLongClickListener(MessageAdapter.this,holder));
            holder.image.setOnLongClickListener(new ImageLongClickListener(MessageAdapter.this,holder));

        } catch (Exception e) {
            // Any failure while binding, such as a missing key or a number that does not parse, is
            // logged. The row is made INVISIBLE, so it keeps its slot without showing half-bound
            // data.
            ErrorLogger.logError(context, e);
            if (view != null) {
                view.setVisibility(View.INVISIBLE);
            }
        }
        return view;
    }
    /**
     * Pins one row's child views. data is overwritten on every bind, so callbacks that receive the
     * holder read the current message from it.
     */
    public class MessageViewHolder {
        public RelativeLayout root;
        public TextView distance;
        public RoundImageView avatar;
        public TextView nickname;
        public TextView content;
        public TextView duration;
        public ImageView image;
        public Map data;
        public ImageView playIcon;
        public ProgressBar progress;
    }

}
