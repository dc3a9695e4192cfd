/*
 * Shows the user's VIP state, the privilege names and one buy row for each product whose vip level
 * is above 1, all read from AppConfig. onCreate builds these views and one PayDialog around
 * orderParams. A price tap looks up the product, rewrites orderParams and calls bindData before
 * show, so the dialog displays that product. When the dialog reports back through onFailure, the
 * product's level is merged into AppConfig and the state line is redrawn. productInfo holds the
 * product of the last purchase started and is read by that callback.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.widget.PayDialog;

/**
 * 开通VIP: shows the current VIP state, the privileges and the VIP levels of AppConfig.products
 * (the products carrying a "vip" level), and buys the chosen one through PayDialog.
 */
public class VipExplain extends MyActivity implements PayDialog.PayCallback, View.OnClickListener {

    private ImageView backIcon;
    private TextView vipStateText;
    private TextView privilegeText;
    private LinearLayout productLayout;

    private PayDialog payDialog;
    /**
     * Passed to PayDialog once in initPayDialog. startPurchase refills it for each product and
     * then calls bindData.
     */
    private JSONObject orderParams = new JSONObject();
    private Context context;
    /**
     * Set by startPurchase. onFailure reads this product's vip level, so a callback can only
     * follow a started purchase.
     */
    private Map productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.vip_explain);
        context = this;

        backIcon = (ImageView) findViewById(R.id.backIcon);
        vipStateText = (TextView) findViewById(R.id.vipState);
        privilegeText = (TextView) findViewById(R.id.privilege);
        productLayout = (LinearLayout) findViewById(R.id.products);
        backIcon.setOnClickListener(this);

        showVipState();
        fillPrivileges();
        fillProducts();
        initPayDialog();
    }

    @Override
    protected void onDestroy() {
        // Dismissing here keeps the dialog window from staying attached after the activity is
        // gone.
        if (payDialog != null) {
            payDialog.dismiss();
        }
        super.onDestroy();
    }

    private void showVipState() {
        if (!AppConfig.isVip) {
            vipStateText.setText("你还不是VIP会员");
        } else if (AppConfig.vipLevel == 6) {
            vipStateText.setText("你是永久VIP会员");
        } else {
            vipStateText.setText("你是VIP会员, " + AppConfig.vipDays + "天后过期");
        }
    }

    private void fillPrivileges() {
        StringBuilder text = new StringBuilder("VIP特权:");
        List privileges = AppConfig.privileges;
        // A null privileges list leaves only the heading line.
        for (int i = 0; privileges != null && i < privileges.size(); i++) {
            text.append("\n· ").append(ObjectUtil.toStr(((Map) privileges.get(i)).get("name"), ""));
        }
        privilegeText.setText(text);
    }

    /**
     * One row per VIP product: name, title and a price button whose tag is the product id.
     */
    private void fillProducts() {
        productLayout.removeAllViews();
        List products = AppConfig.products;
        for (int i = 0; products != null && i < products.size(); i++) {
            Map product = (Map) products.get(i);
            // Products with vip 1 or less get no row. A missing vip counts as 0 through the
            // default, so those products are skipped too.
            if (ObjectUtil.toInt(product.get("vip"), 0) <= 1) {
                continue;
            }
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            row.setBackgroundColor(Color.WHITE);
            int padding = AppUtil.dp(10);
            row.setPadding(padding, padding, padding, padding);
            LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            rowParams.topMargin = AppUtil.dp(5);
            productLayout.addView(row, rowParams);

            TextView name = new TextView(this);
            name.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            name.setTextColor(Color.BLACK);
            String title = ObjectUtil.toStr(product.get("title"), "");
            // The title goes on a second line only when it is non-empty. An empty title shows the
            // name alone.
            name.setText(ObjectUtil.toStr(product.get("name"), "") + (title.length() > 0 ? "\n" + title : ""));
            // Width 0 with weight 1 gives the name all the space left beside the price button.
            row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

            Button buy = new Button(this);
            buy.setText("￥" + product.get("newPrice"));
            // onClick treats any tagged view as a buy button, so this product-id tag is what links
            // the button to startPurchase.
            buy.setTag(product.get("id").toString());
            buy.setOnClickListener(this);
            row.addView(buy, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        // Each kept product adds exactly one row, so a count of zero means no product passed the
        // filter.
        if (productLayout.getChildCount() == 0) {
            TextView none = new TextView(this);
            none.setText("暂无可开通的VIP");
            none.setGravity(Gravity.CENTER);
            productLayout.addView(none, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }

    private void initPayDialog() {
        // Defaults set once. startPurchase overwrites money for each product, while type, times
        // and userId stay as set here.
        orderParams.put("type", 1);
        orderParams.put("times", 1);
        orderParams.put("money", 10);
        orderParams.put("userId", AppConfig.userId);
        payDialog = new PayDialog(this, (int) (AppUtil.screenWidth * 0.9), (int) (AppUtil.screenWidth * 0.9), orderParams, this);
    }

    private void startPurchase(String productId) {
        // The result is kept in the field because the payment callback needs its vip level later.
        productInfo = AppConfig.findProduct(productId);
        double price = ObjectUtil.asDouble(productInfo.get("newPrice"));
        String name = ObjectUtil.toStr(productInfo.get("name"), "");

        orderParams.put("title1", "开通" + name);
        orderParams.put("name", "开通VIP");
        orderParams.put("detail", "开通VIP详情:" + name);
        orderParams.put("money", price);
        orderParams.put("price", price);
        orderParams.put("productId", productId);
        orderParams.put("btnText", "确认开通");
        // bindData runs after all the puts, so the dialog reflects this product's title, price and
        // id.
        payDialog.bindData();
        payDialog.show();
    }

    @Override
    public void onClick(View v) {
        // The back icon is checked first. Any other clicked view carrying a tag is a product
        // button.
        if (v.getId() == R.id.backIcon) {
            finish();
        } else if (v.getTag() != null) {
            startPurchase(v.getTag().toString());
        }
    }

    /**
     * PayDialog reports a finished payment here (its onFinished). The VIP level of the product is
     * taken over and the callers refresh on return.
     */
    @Override
    public void onFailure(Map map) {
        payDialog.hide();
        AppConfig.isVip = true;
        // max keeps a higher existing level. With current level 6 and a product at 3, the level
        // stays 6. A product without vip counts as 2.
        AppConfig.vipLevel = Math.max(AppConfig.vipLevel, ObjectUtil.toInt(productInfo.get("vip"), 2));
        AppConfig.userInfo.put("vip", AppConfig.vipLevel);
        showVipState();
        AppUtil.showToast(context, "开通成功");
        // RESULT_OK tells the screen that started this one that VIP was opened.
        setResult(RESULT_OK);
        // Find.instance is null when that screen has not been created, so the refresh is skipped
        // then.
        if (Find.instance != null) {
            Find.instance.refreshVipInfo();
        }
    }

    // A failed or unpaid order leaves the dialog open, as on the coin screen.
    @Override
    public void onSuccess(Map map) {
    }
}
