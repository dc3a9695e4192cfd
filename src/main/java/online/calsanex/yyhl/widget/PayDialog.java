/*
 * Shows an order-payment prompt in which the user picks weixin (WeChat), zfb or hongbao and
 * submits the JSON order data to PayManager. The chosen method is kept in selectedPayType and
 * shown by switching three switch images. The hongbao switch also carries a tag holding its
 * drawable id, which marks whether the balance covers the price. Balance and price are read back
 * by parsing two text views, so the price text must keep its one-character "￥" prefix. PayManager
 * results arrive through the PayCallback methods here and are passed on to the caller's
 * PayCallback.
 */
package online.calsanex.yyhl.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.tencent.mm.sdk.openapi.IWXAPI;

import app.device.AppUtil;
import app.common.MathUtil;
import app.common.ObjectUtil;

import java.util.Map;

import me.xingchao.android.xbase.widget.BaseWindow;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.PayManager;

/**
 * 支付弹窗
 */
public class PayDialog extends BaseWindow implements PayManager.PayCallback, View.OnClickListener {

    private TextView title1Text, title2Text;
    private TextView moneyText;
    private TextView hongbaoBalanceText;
    private ImageView hongbaoSwitch;
    private RelativeLayout weixinLayout;
    private ImageView weixinSwitch;
    private RelativeLayout zfbLayout;
    private ImageView zfbSwitch;
    private RelativeLayout hongbaoLayout;
    private Button submitButton;
    private Context context;
    public String remark;
    /**
     * Starts as TYPE_WEIXIN, but the constructor switches it to TYPE_ZFB before the dialog can be
     * used.
     */
    private int selectedPayType = TYPE_WEIXIN;
    private JSONObject data;

    private PayCallback callback;

    public static final int TYPE_WEIXIN = 1, TYPE_ZFB = 2, TYPE_HONGBAO = 3;

    private PayManager payHelper;
    private IWXAPI wxApi;

    public PayDialog(Activity context, int width, int height, JSONObject data, PayCallback callback) {
        super(context, R.layout.pay_win, width, height);
        this.context = context;
        this.data = data;
        this.callback = callback;

        payHelper = new PayManager(context);
        payHelper.setCallback(this);

        initViews();
        bindClicks();
        bindData();

        // Order matters: bindData runs updateHongbaoState, which sets the hongbao switch's tag,
        // and selectPayType parses that tag, so calling it any earlier would meet a null tag.
        selectPayType(TYPE_ZFB);

        // wxApi is only read by the WeChat row's click handler, so taking it from payHelper last
        // is enough.
        wxApi = this.payHelper.wxApi;
    }

    private void bindClicks() {
        weixinLayout.setOnClickListener(this);
        zfbLayout.setOnClickListener(this);
        hongbaoLayout.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Example: balance text "0" and price text "￥12.50" give 0 < 12.5, so the balance turns gray
     * and the switch shows switch4_on; a balance of 20 would turn it red with switch3_off. The tag
     * records which image was set, so selectPayType can keep the disabled look.
     */
    private void updateHongbaoState() {
        double hongbaoVal = Double.parseDouble(hongbaoBalanceText.getText().toString());
        String moneyTxt = moneyText.getText().toString();
        // substring(1) drops the "￥" that bindData puts in front of the amount; any other
        // non-numeric text in either view makes parseDouble throw.
        double money = Double.parseDouble(moneyTxt.substring(1, moneyTxt.length()));

        if (hongbaoVal >= money) {
            hongbaoBalanceText.setTextColor(Color.RED);
            hongbaoSwitch.setImageResource(R.drawable.switch3_off);
            hongbaoSwitch.setTag(R.drawable.switch3_off);
        } else {
            hongbaoBalanceText.setTextColor(Color.GRAY);
            hongbaoSwitch.setImageResource(R.drawable.switch4_on);
            hongbaoSwitch.setTag(R.drawable.switch4_on);
        }

    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.pay_win, null);

        setContentView(rootView);

        title1Text = (TextView) rootView.findViewById(R.id.title1);
        title2Text = (TextView) rootView.findViewById(R.id.title2);

        weixinLayout = (RelativeLayout) rootView.findViewById(R.id.weixinLayout);
        weixinSwitch = (ImageView) rootView.findViewById(R.id.weixinSwitch);
        zfbLayout = (RelativeLayout) rootView.findViewById(R.id.zfbLayout);
        zfbSwitch = (ImageView) rootView.findViewById(R.id.zfbSwitch);
        hongbaoLayout = (RelativeLayout) rootView.findViewById(R.id.hongbaoLayout);
        hongbaoSwitch = (ImageView) rootView.findViewById(R.id.hongbaoSwitch);

        hongbaoBalanceText = (TextView) rootView.findViewById(R.id.hongbaoBalance);
        moneyText = (TextView) rootView.findViewById(R.id.moneyText);
        submitButton = (Button) rootView.findViewById(R.id.submit);
    }

    public void setButtonText(String text) {
        submitButton.setText(text);
    }

    public void bindData() {
        if (ObjectUtil.isEmpty(data.get("title1"))) {
            title1Text.setVisibility(View.GONE);
        } else {
            title1Text.setVisibility(View.VISIBLE);
            title1Text.setText(data.get("title1").toString());
        }

        if (ObjectUtil.isEmpty(data.get("title2"))) {
            title2Text.setVisibility(View.GONE);
        } else {
            title2Text.setVisibility(View.VISIBLE);
            title2Text.setText(data.get("title2").toString());
        }

        if (!ObjectUtil.isEmpty(data.get("btnText"))) {
            submitButton.setText(data.get("btnText").toString());
        }

        // The price is kept only in this view, from which updateHongbaoState and onClick parse it
        // back.
        moneyText.setText("￥" + data.getString("money"));

        // The balance starts at 0 and is only changed by onInsufficientBalance.
        hongbaoBalanceText.setText("0");
        updateHongbaoState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.weixinLayout:
                // The WeChat row is only selectable when the app is installed and reports an SDK
                // level at or above the fixed threshold; otherwise a toast explains why and the
                // selection stays as it was.
                if (wxApi.isWXAppInstalled()) {
                    if (wxApi.getWXAppSupportAPI() >= 0x22000001) {
                        selectPayType(TYPE_WEIXIN);
                    } else {
                        AppUtil.showToast(context, "你的微信版本过低,请更新最新版本");
                    }
                } else {
                    AppUtil.showToast(context, "请先安装微信");
                }
                break;
            case R.id.zfbLayout:
                selectPayType(TYPE_ZFB);
                break;
            case R.id.hongbaoLayout:
                double hongbaoVal = Double.parseDouble(hongbaoBalanceText.getText().toString());
                String moneyTxt = moneyText.getText().toString();
                double money = Double.parseDouble(moneyTxt.substring(1, moneyTxt.length()));

                // A balance that falls short leaves the selection unchanged without any message.
                if (hongbaoVal >= money) {
                    selectPayType(TYPE_HONGBAO);
                }
                break;
            case R.id.submit:
                // Writes payType into the caller's own JSON object before handing it to
                // PayManager, so the key remains in that object afterwards.
                data.put("payType", selectedPayType);
                payHelper.createOrder(data);
                break;
        }
    }

    /**
     * Turns on only the matching switch. Example: TYPE_ZFB while the hongbao tag is switch4_on
     * turns weixin off and zfb on and leaves the hongbao image alone, so a short balance never
     * looks selectable.
     */
    public void selectPayType(int type) {
        selectedPayType = type;

        if (type == TYPE_WEIXIN) {
            weixinSwitch.setImageResource(R.drawable.switch3_on);
        } else {
            weixinSwitch.setImageResource(R.drawable.switch3_off);
        }

        if (type == TYPE_ZFB) {
            zfbSwitch.setImageResource(R.drawable.switch3_on);
        } else {
            zfbSwitch.setImageResource(R.drawable.switch3_off);
        }

        if (type == TYPE_HONGBAO) {
            hongbaoSwitch.setImageResource(R.drawable.switch3_on);
        } else {
            int hongbaoType = Integer.parseInt(hongbaoSwitch.getTag().toString());
            if (hongbaoType != R.drawable.switch4_on) {
                hongbaoSwitch.setImageResource(R.drawable.switch3_off);
            }
        }

    }

    @Override
    public void onFailure(Map retMap) {
        if (callback != null) {
            callback.onSuccess(retMap);
        }
    }

    /**
     * Shows the money value from PayManager, passed through MathUtil.round with arguments 2 and 2,
     * as the new balance and falls back to zfb; the hongbao colour and tag are not recomputed
     * here.
     */
    @Override
    public void onInsufficientBalance(Map obj) {
        double balance =MathUtil.round(Double.parseDouble(obj.get("money").toString()), 2, 2);
        hongbaoBalanceText.setText("" + balance);
        selectPayType(TYPE_ZFB);
    }

    public PayCallback getCallback() {
        return callback;
    }

    public void setCallback(PayCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onFinished(Map retMap) {
        if (callback != null) {
            callback.onFailure(retMap);
        }
    }

    public interface PayCallback {
        void onSuccess(Map m);
        void onFailure(Map m);
    }
}
