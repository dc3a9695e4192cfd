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

import java.util.Date;
import java.util.List;
import java.util.Map;

import app.common.CommonUtils;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ErrorLogger;
import me.xingchao.android.xbase.adapter.BaseListAdapter;
import online.calsanex.yyhl.R;

/**
 * 信用分明细. Each row shows the reason (creditName), its date below and the signed change on the
 * right, green for a gain and red for a loss.
 */
public class CreditRecordAdapter extends BaseListAdapter {
    private Context context;

    public CreditRecordAdapter(Context context, List records) {
        this.context = context;
        this.dataList = records;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        try {
            Map item = (Map) this.dataList.get(i);
            ViewHolder holder = null;
            if (view == null) {
                holder = new ViewHolder();
                holder.root = new RelativeLayout(this.context);
                holder.root.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                int padding10 = AppUtil.dp(10);
                holder.root.setPadding(padding10, AppUtil.dp(5), padding10, AppUtil.dp(5));
                holder.root.setBackgroundResource(R.drawable.listview_white_selector);

                holder.nameText = new TextView(this.context);
                holder.nameText.setId(AppUtil.generateId());
                holder.nameText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.topMargin = AppUtil.dp(2);
                holder.root.addView(holder.nameText, lp);

                holder.dateText = new TextView(this.context);
                holder.dateText.setTextColor(Color.GRAY);
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.addRule(RelativeLayout.BELOW, holder.nameText.getId());
                lp.topMargin = AppUtil.dp(5);
                holder.root.addView(holder.dateText, lp);

                holder.creditText = new TextView(this.context);
                holder.creditText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
                holder.creditText.setGravity(Gravity.CENTER);
                lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                lp.rightMargin = padding10;
                lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                lp.addRule(RelativeLayout.CENTER_VERTICAL);
                holder.root.addView(holder.creditText, lp);
                view = holder.root;
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            holder.item = item;
            holder.nameText.setText(ObjectUtil.toStr(item.get("creditName"), ""));
            int credit = ObjectUtil.toInt(item.get("credit"), 0);
            // A gain shows with a plus sign, e.g. "+5"; a loss as "-5".
            holder.creditText.setText(credit > 0 ? "+" + credit : String.valueOf(credit));
            holder.creditText.setTextColor(credit < 0 ? Color.RED : Color.rgb(0x2e, 0x9d, 0x3c));
            if (ObjectUtil.isEmpty(item.get("createDate"))) {
                holder.dateText.setText("");
            } else {
                holder.dateText.setText(CommonUtils.formatDate(new Date(ObjectUtil.toLong(item.get("createDate")))));
            }
        } catch (Exception err) {
            ErrorLogger.logError(this.context, err);
        }
        return view;
    }

    public class ViewHolder {
        public Map item;
        public RelativeLayout root;
        public TextView nameText;
        public TextView dateText;
        public TextView creditText;
    }
}
