/*
 * Builds each row of the nearby-user list in code. On first use, getView assembles a
 * RelativeLayout with avatar, nickname, a right-aligned tag, a distance label and a one-line info
 * line, and stores the holder as the row's tag. Every call then rebinds the holder to the user map
 * at that position, filling in age, height, weight and a distance label derived from the map's
 * "distance" value. A tap on the row reaches the NearbyUser fragment through
 * NearbyUserClickListener, which hands over the holder. Exceptions during binding are logged and
 * the view is returned as it stands.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ErrorLogger;
import app.device.ImageLoader;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.activity.NearbyUser;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

public class NearbyUserAdapter extends BaseListAdapter {
    private Context context;
    /**
     * Package-visible for NearbyUserClickListener; the fragment passed in must implement
     * OnUserClickListener.
     */
    OnUserClickListener listener;
    public interface OnUserClickListener{
        void onUserClick(NearbyUserViewHolder holder);
    }
    public NearbyUserAdapter(NearbyUser frag, List data) {
        this.listener = frag;
        // Views are built with the fragment's activity as their context.
        this.context = frag.getActivity();
        dataList = data;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        try {
            NearbyUserViewHolder holder;
            Map dic = (Map) dataList.get(position);
            if (view == null) {
                holder = new NearbyUserViewHolder();
                holder.user = dic;
                int dp = AppUtil.dp(10);
                int padding = AppUtil.dp(15);

                holder.root = new RelativeLayout(context);
                holder.root.setId(AppUtil.generateId());
                AbsListView.LayoutParams lpRoot = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                holder.root.setLayoutParams(lpRoot);
                holder.root.setPadding(padding,dp,padding,dp);
                holder.root.setBackgroundResource(R.drawable.listview_white_selector);

                holder.avatar = new ImageView(context);
                holder.avatar.setId(AppUtil.generateId());
                // A square avatar of AppConfig.itemHeight; nickname and info are laid out RIGHT_OF
                // it.
                RelativeLayout.LayoutParams lpAvatar = new RelativeLayout.LayoutParams(AppConfig.itemHeight, AppConfig.itemHeight);
                lpAvatar.rightMargin = padding;
                holder.avatar.setLayoutParams(lpAvatar);
                holder.root.addView(holder.avatar);

                holder.nickname = new TextView(context);
                holder.nickname.setId(AppUtil.generateId());
                RelativeLayout.LayoutParams lpNickname = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpNickname.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
                lpNickname.topMargin = AppUtil.dp(2);
                holder.nickname.setLayoutParams(lpNickname);
                holder.nickname.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                holder.nickname.setSingleLine(true);
                holder.root.addView(holder.nickname);

                holder.tag = new TextView(context);
                holder.tag.setId(AppUtil.generateId());
                holder.tag.setTextColor(Color.GRAY);
                RelativeLayout.LayoutParams lpTag = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpTag.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                holder.tag.setLayoutParams(lpTag);
                holder.root.addView(holder.tag);

                holder.distanceText = new TextView(context);
                holder.distanceText.setId(AppUtil.generateId());
                holder.distanceText.setTextColor(Color.GRAY);
                holder.distanceText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                RelativeLayout.LayoutParams lpDistance = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // The distance label sits just left of the tag, and both are at the top right.
                lpDistance.addRule(RelativeLayout.LEFT_OF, holder.tag.getId());
                lpDistance.topMargin = AppUtil.dp(2);
                holder.distanceText.setLayoutParams(lpDistance);
                holder.root.addView(holder.distanceText);

                holder.info = new TextView(context);
                holder.info.setId(AppUtil.generateId());
                holder.info.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
                RelativeLayout.LayoutParams lpInfo = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lpInfo.addRule(RelativeLayout.BELOW, holder.nickname.getId());
                lpInfo.addRule(RelativeLayout.RIGHT_OF, holder.avatar.getId());
                lpInfo.topMargin = AppUtil.dp(7);
                holder.info.setLayoutParams(lpInfo);
                holder.info.setTextColor(Color.GRAY);
                holder.info.setSingleLine(true);
                // Kept to one line and ellipsized at the end, so a long age/height/weight string
                // is cut.
                holder.info.setEllipsize(TextUtils.TruncateAt.END);
                holder.root.addView(holder.info);

                view = holder.root;
                view.setTag(holder);
            } else {
                holder = (NearbyUserViewHolder) view.getTag();
            }
            // Rebound on every call because a recycled holder still refers to the previous user.
            holder.user = dic;
            // Text and avatar are reset first, so if a later step throws, the recycled row shows
            // blanks instead of the previous user's details.
            holder.nickname.setText("");
            holder.info.setText("");
            holder.distanceText.setText("");
            holder.avatar.setImageResource(AreaData.avatarRes(dic));
            ImageLoader.display(holder.avatar, AreaData.avatarUrl(dic), AppConfig.photoSize, AppConfig.photoSize, 1);
            holder.nickname.setText(dic.get("nickname").toString());
            // A value above 1 colours the nickname red; a missing one falls back to 1, which gives
            // black.
            int v = ObjectUtil.toInt(dic.get("vip"), 1);
            if (v>1){
                holder.nickname.setTextColor(Color.RED);
            }else{
                holder.nickname.setTextColor(Color.BLACK);
            }

            // birthday is epoch milliseconds as a string; the raw string also goes to formatAge. A
            // missing or non-numeric value throws into the catch, leaving info blank.
            String birthday = dic.get("birthday").toString();
            String age = AreaData.formatDate(new Date(Long.valueOf(birthday))) + " " + AreaData.formatAge(birthday) + "岁 ";
            // Height and weight are appended only when present, each followed by its unit.
            if (!ObjectUtil.isEmpty(dic.get("height"))){
                age = age + dic.get("height").toString() + "cm ";
            }
            if (!ObjectUtil.isEmpty(dic.get("weight"))){
                age = age + dic.get("weight").toString() + "kg";
            }
            holder.info.setText(age);

            String diff;
            // A missing distance shows as within 10 m. The sentinel 999999999, matched as exact
            // text, shows as more than 30 km.
            if (ObjectUtil.isEmpty(dic.get("distance"))) {
                diff = "10米以内";
            }else if (dic.get("distance").toString().equals("999999999")){
                diff = "大于30公里";
            } else {
                // Worked example: 999.6 rounds to 1000, which is not above 1000, so it shows in
                // metres; 1000.6 rounds to 1001 and shows as 1 km.
                long distance = Math.round(Double.parseDouble(dic.get("distance").toString()));
                // Kilometres are rounded, so 2500 m shows as 3 km. Exactly 1000 m stays in
                // metres.
                if (distance > 1000) {
                    diff = Math.round(distance / 1000.0) + "公里以内";
                } else {
                    diff = distance + "米以内";
                }
            }
            holder.distanceText.setText(diff);
            // A new listener per bind holds this holder, whose user field now points at the
            // current map.
            holder.root.setOnClickListener(new NearbyUserClickListener(NearbyUserAdapter.this, holder));

        } catch (Exception e) {
            // On failure the view is still returned, and a row already built keeps whatever was
            // set before the error.
            ErrorLogger.logError(context, e);
        }
        return view;
    }

    /**
     * Kept as the row's tag; user is replaced on every bind, so whoever receives the holder reads
     * the tapped row's current user.
     */
    public class NearbyUserViewHolder {
        public RelativeLayout root;
        public ImageView avatar;
        public TextView nickname;
        public TextView info;
        public TextView status;
        public TextView distanceText;
        public TextView tag;
        public Map user;
    }

}
