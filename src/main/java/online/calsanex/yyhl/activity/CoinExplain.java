/*
 * Shows the coin packs a user can buy and opens a payment dialog for the chosen pack. onCreate
 * binds the views, makes this activity the click listener for every button, fills the labels and
 * prices from AppConfig product entries 101 to 105, and builds one PayDialog around the shared
 * orderParams object. Each buy button writes its product's fields into that same object, then
 * calls bindData and shows the dialog. The static instance lets other screens reach the live
 * activity, for example to call refreshCoinCount.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.umeng.socialize.UMShareAPI;

import java.util.Map;

import app.device.AppUtil;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.ShareManager;
import online.calsanex.yyhl.widget.PayDialog;

/**
 * 币兑换界面
 */
public class CoinExplain extends MyActivity implements PayDialog.PayCallback, View.OnClickListener {
    /**
     * Assigned in onCreate and set back to null in onDestroy, so callers must null-check it before
     * use.
     */
    public static CoinExplain instance;

    private ImageView backIcon;
    private TextView shareButton;
    private TextView leftCoinText;
    private TextView coin1NameText;
    private TextView coin2NameText;
    private TextView coin5NameText;
    private TextView coin10NameText;
    private TextView coin30NameText;
    private TextView coin1TitleText;
    private TextView coin2TitleText;
    private TextView coin5TitleText;
    private TextView coin10TitleText;
    private TextView coin30TitleText;
    private Button coin1Button;
    private Button coin2Button;
    private Button coin5Button;
    private Button coin10Button;
    private Button coin30Button;

    private PayDialog payDialog;
    /**
     * Passed to the PayDialog in initPayDialog and later updated in place by startPurchase, so it
     * must exist before initPayDialog runs.
     */
    private JSONObject orderParams = new JSONObject();
    private Context context;
    /**
     * Product map of the most recent purchase attempt, set by startPurchase; it stays null until a
     * buy button has been pressed, and the pay callback reads its "num" entry.
     */
    private Map productInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.coin_explain);
        instance = this;
        context = this;

        // findViews must run first, because bindClickListeners and fillProducts dereference the
        // view fields it assigns; initPayDialog comes last and only needs the activity.
        findViews();
        bindClickListeners();
        fillProducts();
        initPayDialog();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
    }

    private void bindClickListeners() {
        backIcon.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        coin1Button.setOnClickListener(this);
        coin2Button.setOnClickListener(this);
        coin5Button.setOnClickListener(this);
        coin10Button.setOnClickListener(this);
        coin30Button.setOnClickListener(this);
    }

    private void fillProducts() {
        // Same text format as refreshCoinCount, so the label looks the same after a purchase
        // updates AppConfig.coins.
        leftCoinText.setText("剩余金币: " + AppConfig.coins + "个");
        Map coin1 = AppConfig.findProduct("101");
        Map coin2 = AppConfig.findProduct("102");
        Map coin5 = AppConfig.findProduct("103");
        Map coin10 = AppConfig.findProduct("104");
        Map coin30 = AppConfig.findProduct("105");

        coin2NameText.setText(ObjectUtil.toStr(coin2.get("name"), ""));
        coin5NameText.setText(ObjectUtil.toStr(coin5.get("name"), ""));
        coin10NameText.setText(ObjectUtil.toStr(coin10.get("name"), ""));
        coin30NameText.setText(ObjectUtil.toStr(coin30.get("name"), ""));

        coin2TitleText.setText(ObjectUtil.toStr(coin2.get("title"), ""));
        coin5TitleText.setText(ObjectUtil.toStr(coin5.get("title"), ""));
        coin10TitleText.setText(ObjectUtil.toStr(coin10.get("title"), ""));
        coin30TitleText.setText(ObjectUtil.toStr(coin30.get("title"), ""));

        // Plain string concatenation: a newPrice of 6 shows "￥6", and a missing key shows "￥null"
        // rather than throwing.
        coin1Button.setText("￥" + coin1.get("newPrice"));
        coin2Button.setText("￥" + coin2.get("newPrice"));
        coin5Button.setText("￥" + coin5.get("newPrice"));
        coin10Button.setText("￥" + coin10.get("newPrice"));
        coin30Button.setText("￥" + coin30.get("newPrice"));
    }

    private void initPayDialog() {
        // Fields shared by every order; money starts at 10 and is replaced by the selected
        // product's price in startPurchase before the dialog is shown.
        orderParams.put("type", 5);
        orderParams.put("times", 1);
        orderParams.put("money", 10);
        orderParams.put("userId", AppConfig.userId);
        // Width and height are both 90% of the screen width, so a 1080 px wide screen gives a 972
        // × 972 dialog.
        payDialog = new PayDialog(this, (int) (AppUtil.screenWidth * 0.9), (int) (AppUtil.screenWidth * 0.9), orderParams, this);
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.backIcon);
        shareButton = (TextView) findViewById(R.id.share);
        leftCoinText = (TextView) findViewById(R.id.leftCoin);

        coin1NameText = (TextView) findViewById(R.id.coin1Text1);
        coin2NameText = (TextView) findViewById(R.id.coin2Text1);
        coin5NameText = (TextView) findViewById(R.id.coin5Text1);
        coin10NameText = (TextView) findViewById(R.id.coin10Text1);
        coin30NameText = (TextView) findViewById(R.id.coin30Text1);

        coin1TitleText = (TextView) findViewById(R.id.coin1Text2);
        coin2TitleText = (TextView) findViewById(R.id.coin2Text2);
        coin5TitleText = (TextView) findViewById(R.id.coin5Text2);
        coin10TitleText = (TextView) findViewById(R.id.coin10Text2);
        coin30TitleText = (TextView) findViewById(R.id.coin30Text2);

        coin1Button = (Button) findViewById(R.id.btnCoin1);
        coin2Button = (Button) findViewById(R.id.btnCoin2);
        coin5Button = (Button) findViewById(R.id.btnCoin5);
        coin10Button = (Button) findViewById(R.id.btnCoin10);
        coin30Button = (Button) findViewById(R.id.btnCoin30);
    }

    @Override
    public void onClick(View v) {
        // Each buy button maps to the same fixed product id that fillProducts used for its price
        // label, so the price shown and the product bought match.
        switch (v.getId()) {
            case R.id.backIcon:
                finish();
                break;
            case R.id.share:
                ShareManager.shareFromActivity(this);
                break;
            case R.id.btnCoin1:
                startPurchase("101");
                break;
            case R.id.btnCoin2:
                startPurchase("102");
                break;
            case R.id.btnCoin5:
                startPurchase("103");
                break;
            case R.id.btnCoin10:
                startPurchase("104");
                break;
            case R.id.btnCoin30:
                startPurchase("105");
                break;
            default:
                break;
        }
    }

    /**
     * Looks up the product, converts newPrice with asDouble, and writes the display and order
     * fields into orderParams. bindData then lets the dialog pick them up before it is shown. For
     * a product named "10金币", title1 becomes "购买10金币" and detail becomes "购买金币详情:10金币".
     */
    private void startPurchase(String productId) {
        productInfo = AppConfig.findProduct(productId);
        double price = ObjectUtil.asDouble(productInfo.get("newPrice"));
        String name = ObjectUtil.toStr(productInfo.get("name"), "");

        orderParams.put("title1", "购买" + name);
        orderParams.put("name", "购买金币");
        orderParams.put("detail", "购买金币详情:" + name);
        // money and price are both set to the same newPrice value, so they always match for a
        // given order.
        orderParams.put("money", price);
        orderParams.put("price", price);
        orderParams.put("productId", productId);
        orderParams.put("btnText", "确认购买");
        payDialog.bindData();
        // The background is applied on every call, just before show.
        payDialog.getWindow().setBackgroundDrawableResource(R.drawable.coin_pay_bg);
        payDialog.show();
    }

    @Override
    public void onFailure(Map map) {
        payDialog.hide();
        AppConfig.coins += ObjectUtil.toInt(productInfo.get("num"));
        AppConfig.userInfo.put("coin", AppConfig.coins);
        refreshCoinCount();
        AppUtil.showToast(context, "购买成功");
        if (Find.instance != null) Find.instance.refreshVipInfo();
    }

    /**
     * Public so other screens can update the balance through the static instance after
     * AppConfig.coins changes.
     */
    public void refreshCoinCount() {
        leftCoinText.setText("剩余金币: " + AppConfig.coins + "个");
    }

    @Override
    public void onSuccess(Map map) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards activity results to UMShareAPI, so share flows started from
        // ShareManager.shareFromActivity receive their results.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }
}
