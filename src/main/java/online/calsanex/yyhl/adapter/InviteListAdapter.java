/*
 * Shows invite records as list rows, each with the friend's name, the record's formatted creation
 * date beneath it, and a fixed red label at the right. getView builds a RelativeLayout row in code
 * only when there is no view to reuse, keeps its text views in a ViewHolder stored as the view's
 * tag, and on every call rebinds the texts from the Map at that position. Errors while building or
 * binding are logged rather than thrown.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.common.CommonUtils;
import app.device.AppUtil;
import app.device.ErrorLogger;
import me.xingchao.android.xbase.adapter.BaseListAdapter;

import java.util.Date;
import java.util.List;
import java.util.Map;

import online.calsanex.yyhl.R;

public class InviteListAdapter  extends  BaseListAdapter {
   private Context context;

    /**
     * Keeps the list in the inherited dataList; getView reads it by position and expects each
     * element to be a Map holding "friendName" and "createDate".
     */
    public InviteListAdapter(Context context, List list) {
        this.context = context;
        this.dataList = list;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try{
            Map item = (Map)this.dataList.get(i);
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                holder.root = new RelativeLayout(this.context);
                // Each child gets a generated id so the RelativeLayout.BELOW rule on dateText can
                // refer to nameText's id.
                holder.root.setId(AppUtil.generateId());
                int padding10 = AppUtil.dp(10);
                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
                holder.root.setLayoutParams(lp);
                int padding5 = AppUtil.dp(5);
                // Ten dp of horizontal and five dp of vertical padding around the whole row.
                holder.root.setPadding(padding10, padding5, padding10, padding5);
                holder.root.setBackgroundResource(R.drawable.listview_white_selector);
                holder.nameText = new TextView(this.context);
                holder.nameText.setId(AppUtil.generateId());
                RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp2.topMargin = AppUtil.dp(2);
                holder.nameText.setLayoutParams(lp2);
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                holder.root.addView(holder.nameText);

                holder.dateText = new TextView(this.context);
                holder.dateText.setId(AppUtil.generateId());
                holder.dateText.setTextColor(Color.GRAY);
                RelativeLayout.LayoutParams lp3 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp3.addRule(RelativeLayout.BELOW, holder.nameText.getId());
                lp3.topMargin = AppUtil.dp(5);
                holder.dateText.setLayoutParams(lp3);
                holder.root.addView(holder.dateText);
                holder.vipText = new TextView(this.context);
                holder.vipText.setId(AppUtil.generateId());
                RelativeLayout.LayoutParams lp4 = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                // vipText sits at the right edge, vertically centred, ten dp further in than the
                // row's own right padding.
                lp4.rightMargin = padding10;
                lp4.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp4.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.vipText.setLayoutParams(lp4);
                holder.vipText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                holder.vipText.setTextColor(Color.RED);
                holder.vipText.setGravity(Gravity.CENTER);
                holder.root.addView(holder.vipText);
                view = holder.root;
                // The tag lets a recycled row skip all building and go straight to the else
                // branch.
                view.setTag(holder);
            } else {
                holder = (ViewHolder)view.getTag();
            }

            holder.item = item;
            holder.nameText.setText(item.get("friendName").toString());
            holder.vipText.setText("VIP +3天");
            // createDate is parsed as a long and used as milliseconds since the epoch, so "0"
            // would format the epoch itself through CommonUtils.formatDate.
            holder.dateText.setText(CommonUtils.formatDate(new Date(Long.parseLong(item.get("createDate").toString()))));

        } catch (Exception err) {
            // A missing key or a non-numeric date ends binding here; the error is logged and view
            // is returned as it stands, which on a fresh row is still the argument that came in.
            ErrorLogger.logError(this.context, err);
        }
        return view;
    }
    public class ViewHolder {
        public Map item;
        public RelativeLayout root;
        public TextView nameText;
        public TextView dateText;
        public TextView vipText;
    }
}
