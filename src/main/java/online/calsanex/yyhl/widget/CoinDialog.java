/*
 * Shows a coin-payment prompt built from a JSON object, hiding empty title and message rows and
 * showing the price next to the user's coin balance held in AppConfig.coins. bindData decides what
 * the submit button does. When the balance covers the price, the button sends the same JSON
 * through RequestManager; otherwise it opens the coin explanation screen. RequestManager answers
 * through the ResponseListener methods here, which forward success as onPaid and failure as
 * onClose to the CoinCallback. The package-private fields context, activity, data and helper are
 * read by the click listener classes in this package.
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

import app.device.TextSpans;
import app.common.ObjectUtil;

import java.util.Map;

import me.xingchao.android.xbase.widget.BaseWindow;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.RequestManager;

/**
 * 金币弹窗提示
 */
public class CoinDialog extends BaseWindow implements RequestManager.ResponseListener {

    private TextView title1Text, title2Text;
    private TextView coinText;
    private TextView leftCoinText;
    private ImageView coinSwitch;
    private TextView msgText;
    private Button submitButton;
    /**
     * Both context and activity hold the same Activity passed to the constructor; the listeners
     * use context to build intents and activity to start them for a result.
     */
    Context context;
    Activity activity;
    JSONObject data;

    private CoinCallback callback;

    RequestManager helper;

    public CoinDialog(Activity context, int width, int height, JSONObject data, CoinCallback callback)
    {
        super(context, R.layout.coin_win,width, height);
        this.activity = context;
        this.context = context;
        this.data = data;
        this.callback = callback;
        helper = new RequestManager(context);
        helper.setListener(this);

        // initViews must run before bindData, which dereferences every view field that initViews
        // looks up.
        initViews();
        bindData();
    }

    private void initViews() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        RelativeLayout rootView = (RelativeLayout) inflater.inflate(R.layout.coin_win, null);

        setContentView(rootView);

        title1Text = (TextView) rootView.findViewById(R.id.title1);
        title2Text = (TextView) rootView.findViewById(R.id.title2);

        coinText = (TextView) rootView.findViewById(R.id.coinText);
        coinSwitch = (ImageView) rootView.findViewById(R.id.coinSwitch);
        msgText = (TextView) rootView.findViewById(R.id.msg1);
        leftCoinText = (TextView) rootView.findViewById(R.id.leftCoin);
        submitButton = (Button) rootView.findViewById(R.id.submit);
    }

    public void setButtonText(String text)
    {
        submitButton.setText(text);
    }

    /**
     * Reads the keys title1, title2, msg1, btnText and coin from data; each text row is hidden
     * when its value is empty, and btnText only overrides the layout's default label when present.
     */
    public void bindData(){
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

        if (ObjectUtil.isEmpty(data.get("msg1"))) {
            msgText.setVisibility(View.GONE);
        } else {
            msgText.setVisibility(View.VISIBLE);
            msgText.setText(data.get("msg1").toString());
            // Tapping the message opens VipExplain with request code 1, so the hosting activity
            // can tell its result apart from the coin screen's code 2.
            msgText.setOnClickListener(new VipExplainListener(this));
        }

        if (!ObjectUtil.isEmpty(data.get("btnText"))) {
            submitButton.setText(data.get("btnText").toString());
        }

        leftCoinText.setText("金币余额: " + AppConfig.coins + "个");
        int coin =ObjectUtil.toInt(data.get("coin"));
        coinText.setText(coin + " 个");

        // Example: with AppConfig.coins 5 and coin 10 the text becomes "金币余额: 5个 (余额不足)"; the span
        // starts just after '(' and ends at length - 1, the index of the closing ')', so the note
        // inside the parentheses is coloured red.
        if (AppConfig.coins < coin) {
            coinSwitch.setImageResource(R.drawable.switch4_on);
            String msg = "金币余额: " + AppConfig.coins + "个 (余额不足)";
            leftCoinText.setText(TextSpans.colorText(msg, msg.indexOf("(") + 1, msg.length() - 1, Color.RED));
            // The click handler is only attached here, so setButtonText can change the label later
            // but never the action.
            submitButton.setText("获取优惠金币");
            submitButton.setOnClickListener(new CoinExplainListener(this));
       } else {
            coinSwitch.setImageResource(R.drawable.switch3_on);
            submitButton.setOnClickListener(new CoinExchangeListener(this));
        }
    }

    /**
     * Both response paths do nothing when callback is null; setCallback can replace it at any time
     * after construction.
     */
    @Override
    public void onFailure(Map retMap) {
        if (callback != null) {
            callback.onClose(retMap);
        }
    }

    /**
     * Rewrites the balance line as plain text, without the red span that bindData applies.
     */
    @Override
    public void onInsufficientCoin(Map obj) {
        leftCoinText.setText("金币余额: " + AppConfig.coins + "个 (余额不足)");
    }

    public CoinCallback getCallback() {
        return callback;
    }

    public void setCallback(CoinCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onSuccess(Map retMap) {
        if (callback != null) {
            callback.onPaid(retMap);
        }
    }

    public interface CoinCallback {
        void onPaid(Map m);
        void onClose(Map m);
    }
}
