/*
 * Hosts two visitor tabs in a ViewPager tied to a TabLayout, with a back icon that closes the
 * screen. onCreate inflates the layout and stores the instance in the static obj. It then finds
 * the views, binds the click listener and builds the pager, in that order because the later steps
 * use the views found first.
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

public class Visitor extends MyFragmentActivity implements View.OnClickListener {

	/**
	 * Assigned in onCreate, so it points at the most recently created instance.
	 */
	public static Visitor obj;
	private Context context;
	private ImageView backIcon;
	private TabLayout tabLayout;
	private ViewPager viewPager;
	private FmtPagerAdapter pagerAdapter;
	private VisitorMe meFragment;
	private VisitorYou youFragment;

	/**
	 * Fragments and titles are paired by index: VisitorMe sits under "我的访客" and VisitorYou under
	 * "我访问过".
	 */
	private void setupPager() {
		meFragment = new VisitorMe();
		youFragment = new VisitorYou();
		List<Fragment> fragments = new ArrayList<Fragment>();
		fragments.add(meFragment);
		fragments.add(youFragment);
		List<String> titles = new ArrayList<String>();
		titles.add("我的访客");
		titles.add("我访问过");
		pagerAdapter = new FmtPagerAdapter(getSupportFragmentManager(), titles, fragments);
		viewPager.setAdapter(pagerAdapter);
		// The tabs are built from the adapter's page titles.
		tabLayout.setupWithViewPager(viewPager);
	}

	private void bindListeners() {
		backIcon.setOnClickListener(this);
	}

	private void findViews() {
		tabLayout = findViewById(R.id.tab);
		backIcon = findViewById(R.id.backIcon);
		viewPager = findViewById(R.id.viewPager);
	}

	@Override
	public void onClick(View v) {
		int vid = v.getId();
		// Only the back icon is bound to this listener, and it closes the activity.
		if (vid == R.id.backIcon) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.visitor);
		obj = this;
		context = this;
		findViews();
		bindListeners();
		setupPager();
	}
}
