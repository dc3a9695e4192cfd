/*
 * Shows the user's VIP state, coin count and credit score from AppConfig, and routes taps on its
 * rows to related screens or to sharing. onCreate binds views and listeners, then fills the labels
 * through refreshVipInfo. It then shows a toast when the VIP service ends within one to three
 * days. The static instance is set on each creation, and refreshVipInfo is public, so the labels
 * can be refilled from outside this class.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.ShareManager;

public class Find extends MyActivity implements View.OnClickListener {
    private RelativeLayout vipLayout;
    private RelativeLayout coinLayout;
    private RelativeLayout shareLayout;
    private RelativeLayout inviteLayout;
    private RelativeLayout inviteDetailLayout;
    private RelativeLayout creditLayout;
    private RelativeLayout creditDetailLayout;
    private RelativeLayout reportLayout;
    private RelativeLayout cheatLayout;
    private TextView vipStateText;
    private TextView coinNumText;
    private TextView creditScoreText;
    private ImageView backButton;
    private Context context;
    /**
     * Set in onCreate and never cleared here, so it can still point to a screen that has finished.
     */
    public static Find instance;

    private void bindClicks() {
        this.backButton.setOnClickListener(this);
        this.vipLayout.setOnClickListener(this);
        this.coinLayout.setOnClickListener(this);
        this.shareLayout.setOnClickListener(this);
        this.inviteLayout.setOnClickListener(this);
        this.inviteDetailLayout.setOnClickListener(this);
        this.creditLayout.setOnClickListener(this);
        this.creditDetailLayout.setOnClickListener(this);
        this.reportLayout.setOnClickListener(this);
        this.cheatLayout.setOnClickListener(this);
    }

    private void showExpireWarning()
    {
        // The toast appears only for 1 to 3 days inclusive. Zero, negative or four and more days
        // show nothing.
        if ((AppConfig.vipDays > 0) && (AppConfig.vipDays <= 3)) {
            AppUtil.showToast(this, "你的VIP服务" + AppConfig.vipDays + "天后即将过期");
        }
    }

    private void bindViews()
    {
        this.backButton = (ImageView)findViewById(R.id.backIcon);
        this.vipLayout = (RelativeLayout)findViewById(R.id.vip);
        this.coinLayout = (RelativeLayout)findViewById(R.id.coin);
        this.shareLayout = (RelativeLayout)findViewById(R.id.share);
        this.inviteLayout = (RelativeLayout)findViewById(R.id.invite);
        this.inviteDetailLayout = (RelativeLayout)findViewById(R.id.inviteDetail);
        this.vipStateText = (TextView)findViewById(R.id.vipState);
        this.coinNumText = (TextView)findViewById(R.id.coinNum);
        this.creditLayout = (RelativeLayout)findViewById(R.id.credit);
        this.creditDetailLayout = (RelativeLayout)findViewById(R.id.creditDetail);
        this.creditScoreText = (TextView)findViewById(R.id.creditScore);
        this.reportLayout = (RelativeLayout)findViewById(R.id.report);
        this.cheatLayout = (RelativeLayout)findViewById(R.id.cheat);
    }

    public void refreshVipInfo()
    {
        // The checks run in this order, so the short-expiry text wins even for level 6. vipDays 2
        // shows the days-left text. Level 6 otherwise shows the permanent label. vipMonths 1 with
        // vipDays 40 shows the months followed by 40 days. Any other case blanks the label.
        if ((AppConfig.vipDays > 0) && (AppConfig.vipDays <= 3)) {
            this.vipStateText.setText(AppConfig.vipDays + "天后过期");
        } else if (AppConfig.vipLevel == 6) {
            this.vipStateText.setText("永久VIP");
        } else if (AppConfig.vipDays > 3) {
            this.vipStateText.setText(AppConfig.vipMonths + "个月" + "(" + AppConfig.vipDays + "天)");
        } else {
            this.vipStateText.setText("");
        }
        this.coinNumText.setText(AppConfig.coins + " 个");
        // Concatenating with an empty string turns the number into text. setText with a plain int
        // would be read as a resource id.
        String credit = "" + AppConfig.credit;
        this.creditScoreText.setText(credit);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards every result to the sharing library so share flows started from this screen can
        // complete.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        case R.id.backIcon:
            finish();
            return;
        case R.id.cheat:
            AppUtil.startActivity(this, CheatGuide.class);
            return;
        case R.id.vip:
            // The VIP and coin screens are opened for result with codes 1 and 2. onActivityResult
            // here does not look at the codes.
            AppUtil.startActivityForResult(this, VipExplain.class, 1);
            return;
        case R.id.coin:
            AppUtil.startActivityForResult(this, CoinExplain.class, 2);
            return;
        case R.id.share:
            ShareManager.shareFromActivity(this);
            return;
        case R.id.invite:
            AppUtil.startActivity(this, InviteFriend.class);
            return;
        case R.id.inviteDetail:
            AppUtil.startActivity(this, InviteDetail.class);
            return;
        case R.id.credit:
            // The credit score is passed as a string extra under "credit".
            AppUtil.startActivity(this, CreditExplain.class, "credit", "" + AppConfig.credit);
            return;
        case R.id.creditDetail:
            AppUtil.startActivity(this, CreditDetail.class);
            return;
        case R.id.report:
            AppUtil.startActivity(this, ReportPrize.class);
            return;
        default:
            return;
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtil.initActivity(this);
        setContentView(R.layout.find);

        // The static reference is set before the views are bound.
        instance = this;
        this.context = this;
        bindViews();
        bindClicks();
        refreshVipInfo();
        showExpireWarning();
    }
}
