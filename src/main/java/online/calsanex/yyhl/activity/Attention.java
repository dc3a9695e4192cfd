/*
 * Hosts two fragment tabs in a pager: people who follow the user (AttentionMe) and people the user
 * follows (AttentionYou). The tab titles come from a list built in the same order as the fragment
 * list. The back icon closes the activity.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyFragmentActivity;
import me.xingchao.android.xbase.adapter.FmtPagerAdapter;
import me.xingchao.android.xbase.widget.ViewPager;

import online.calsanex.yyhl.R;

public class Attention extends MyFragmentActivity implements View.OnClickListener {
	private TabLayout tabLayout;
  private	ImageView backIcon;
  private	ViewPager viewPager;
	private AttentionMe meFragment;
	private AttentionYou youFragment;
  private	FmtPagerAdapter pagerAdapter;
	private Context activityContext;
	public static Attention instance;
	private void setListeners() {
		backIcon.setOnClickListener(this);

	}

	private void setupPager() {

		meFragment = new AttentionMe();
		youFragment = new AttentionYou();
		List<Fragment> fragmentList = new ArrayList<Fragment>();
		fragmentList.add(meFragment);
		fragmentList.add(youFragment);
		
		// Titles are matched to fragments by position, so this order must follow the fragment list
		// above.
		List<String> titleList = new ArrayList<String>();
		titleList.add("关注我的");
		titleList.add("我关注的");

		pagerAdapter = new FmtPagerAdapter(this.getSupportFragmentManager(),
				titleList, fragmentList);
		viewPager.setAdapter(pagerAdapter);
		tabLayout.setupWithViewPager(viewPager);
	}

	private void findViews() {
		tabLayout = (TabLayout) findViewById(R.id.tab);
		backIcon = (ImageView) findViewById(R.id.backIcon);
		viewPager = (ViewPager) findViewById(R.id.viewPager);

	}

	@Override
	public void onClick(View paramView) {
		switch (paramView.getId()) {
		case R.id.backIcon:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle paramBundle) {
		super.onCreate(paramBundle);
	AppUtil.initActivity(this);
		setContentView(R.layout.attention);
		// Static reference to the most recently created instance. Each onCreate overwrites it, and
		// the shown code never clears it.
		instance=this;
		activityContext = this;
		findViews();
		setListeners();
		setupPager();

	}

	
}
