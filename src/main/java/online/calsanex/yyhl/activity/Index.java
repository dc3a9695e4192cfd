package online.calsanex.yyhl.activity;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.TextSpans;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyFragmentActivity;
import me.xingchao.android.xbase.adapter.FmtPagerAdapter;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.service.MainService;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.widget.Input;

/**
 * Main screen that hosts five tab pages in a pager. It keeps the bottom RadioGroup, the pager, the
 * title and the bar icon in step, and watches layout passes to notice when the soft keyboard
 * closes.
 */
public class Index extends MyFragmentActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, ViewTreeObserver.OnGlobalLayoutListener{
	public Context context;
	/**
	 * Points at the most recently created Index, set in onCreate.
	 */
	public static Index activeInstance;
	private RelativeLayout rootLayout;
	private ImageView barIcon;
	public RadioGroup tabMenu;
	public Input input;
	public TextView titleText;
	private me.xingchao.android.xbase.widget.ViewPager viewPager;
	private FmtPagerAdapter pagerAdapter;
	private List fragments=new ArrayList();
	private Online onlineFragment;
	private Mood moodFragment;
	private Chat chatFragment;
	private Contact contactFragment;
	private Me meFragment;
	/**
	 * Static, so the last tab outlives this activity and initPages reopens it; 0 (TAB_ONLINE) on
	 * first launch.
	 */
	public static int currentTab;
	
	public me.xingchao.android.xbase.widget.ViewPager indexPager;
	public LinearLayout indexPointLayout;
	/**
	 * True when no switch is running. selectTab calls tabMenu.check, which fires onCheckedChanged
	 * again; clearing the flag makes that nested callback do nothing.
	 */
	private boolean switching=true;//防止tab切换时互相回调
	/**
	 * Fixed at nine points, filled 0..8 in findViews.
	 */
	public ImageView[] indexPoints=new ImageView[9];
	
	/**
	 * Holds the visible frame's bottom from the last layout pass, not a height. onGlobalLayout
	 * acts only when it changes.
	 */
	private int keyboardHeight;
	
	/**
	 * These must equal the positions in which initPages adds the fragments.
	 */
	public  static final int TAB_ONLINE=0;
	public  static final int TAB_MOOD=1;
	public  static final int TAB_CHAT=2;
	public  static final int TAB_CONTACT=3;
	public  static final int TAB_ME=4;
	
	TextView moodNumText;//动态数量
    TextView msgNumText;//未读消息数量
    TextView contactNumText;//好友数量
    TextView meNumText;//我的数量
	
	Handler handler=new Handler();
	
	@Override
	public void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		AppUtil.initActivity(this);
		
		setContentView(R.layout.index);
		//初始化
		activeInstance=this;
		context=this;
		MainService.instance.startSocketLoop(context);
		//检测网络状态变化
		IntentFilter intentFilter=new IntentFilter();
		intentFilter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
		//resizeTabIcons
		resizeTabIcons();
		findViews();
		//初始化5个页面并切换到指定页面
		initPages();
		//事件绑定
		bindListeners();
		//更新各tab的新消息数量
        updateCounters();
		//获取最新版本
		MainService.instance.fetchLatestVersion(this);
	}
	/**
	 * 统一底部tab图标大小
	 */
	public void resizeTabIcons(){
		// Each button's top drawable (index 1) is set to a 27dp square. setCompoundDrawables uses
		// these bounds as given, and a button without a top drawable throws here.
		int iconWidth=AppUtil.dp(27f);
		RadioButton onlineRadioButton=(RadioButton)findViewById(R.id.rbOnline);
		Drawable[] onlineDrawables=onlineRadioButton.getCompoundDrawables();
		onlineDrawables[1].setBounds(0,0,iconWidth,iconWidth);
		onlineRadioButton.setCompoundDrawables(onlineDrawables[0],onlineDrawables[1],onlineDrawables[2],onlineDrawables[3]);

		RadioButton contactRadioButton=(RadioButton)findViewById(R.id.rbContact);
		Drawable[] contactDrawables=contactRadioButton.getCompoundDrawables();
		contactDrawables[1].setBounds(0,0,iconWidth,iconWidth);
		contactRadioButton.setCompoundDrawables(contactDrawables[0],contactDrawables[1],contactDrawables[2],contactDrawables[3]);

		RadioButton chatRadioButton=(RadioButton)findViewById(R.id.rbChat);
		Drawable[] chatDrawables=chatRadioButton.getCompoundDrawables();
		chatDrawables[1].setBounds(0,0,iconWidth,iconWidth);
		chatRadioButton.setCompoundDrawables(chatDrawables[0],chatDrawables[1],chatDrawables[2],chatDrawables[3]);

		RadioButton moodRadioButton=(RadioButton)findViewById(R.id.rbMood);
		Drawable[] moodDrawables=moodRadioButton.getCompoundDrawables();
		moodDrawables[1].setBounds(0,0,iconWidth,iconWidth);
		moodRadioButton.setCompoundDrawables(moodDrawables[0],moodDrawables[1],moodDrawables[2],moodDrawables[3]);

		RadioButton meRadioButton=(RadioButton)findViewById(R.id.rbMe);
		Drawable[] meDrawables=meRadioButton.getCompoundDrawables();
		meDrawables[1].setBounds(0,0,iconWidth,iconWidth);
		meRadioButton.setCompoundDrawables(meDrawables[0],meDrawables[1],meDrawables[2],meDrawables[3]);
	}
	public void findViews(){
		rootLayout=(RelativeLayout)findViewById(R.id.rootLayout);
		
		barIcon=(ImageView)findViewById(R.id.bar);
		
		tabMenu=(RadioGroup)findViewById(R.id.tab_menu);
		
		input=(Input)findViewById(R.id.input);

		titleText=(TextView)findViewById(R.id.title);

		viewPager=(me.xingchao.android.xbase.widget.ViewPager)findViewById(R.id.viewPager);
		
		indexPager=(me.xingchao.android.xbase.widget.ViewPager)findViewById(R.id.indexViewPager);
		indexPointLayout=(LinearLayout)findViewById(R.id.indexPointLayout);
		indexPoints[0]=(ImageView)findViewById(R.id.indexPoint0);
		indexPoints[1]=(ImageView)findViewById(R.id.indexPoint1);
		indexPoints[2]=(ImageView)findViewById(R.id.indexPoint2);
		indexPoints[3]=(ImageView)findViewById(R.id.indexPoint3);
		indexPoints[4]=(ImageView)findViewById(R.id.indexPoint4);
		indexPoints[5]=(ImageView)findViewById(R.id.indexPoint5);
		indexPoints[6]=(ImageView)findViewById(R.id.indexPoint6);
		indexPoints[7]=(ImageView)findViewById(R.id.indexPoint7);
		indexPoints[8]=(ImageView)findViewById(R.id.indexPoint8);

		moodNumText=(TextView)findViewById(R.id.moodNum);
		RelativeLayout.LayoutParams moodLP=(RelativeLayout.LayoutParams)moodNumText.getLayoutParams();
		// Badge offsets depend on screen width. On a 1080px screen the message badge sits at 540px
		// and the contact badge at 756px. The params are edited in place before the first layout.
		moodLP.leftMargin=AppUtil.screenWidth*1/4+AppUtil.dp(15f);

		msgNumText=(TextView)findViewById(R.id.msgNum);
		RelativeLayout.LayoutParams moodLP1=(RelativeLayout.LayoutParams)msgNumText.getLayoutParams();
		moodLP1.leftMargin=AppUtil.screenWidth/2;

		contactNumText=(TextView)findViewById(R.id.contactNum);
		RelativeLayout.LayoutParams moodLP2=(RelativeLayout.LayoutParams)contactNumText.getLayoutParams();
		moodLP2.leftMargin=(int)(AppUtil.screenWidth*0.7);

		meNumText=(TextView)findViewById(R.id.meNum);
		RelativeLayout.LayoutParams moodLP3=(RelativeLayout.LayoutParams)meNumText.getLayoutParams();
		moodLP3.rightMargin=AppUtil.dp(13f);
	}
	public void initPages(){
		onlineFragment=new Online();
		moodFragment=new Mood();
		chatFragment=new Chat();
		contactFragment=new Contact();
		meFragment=new Me();

		// The order of adds fixes the pager positions that the TAB_* constants refer to.
		fragments.add(onlineFragment);
		fragments.add(moodFragment);
		fragments.add(chatFragment);
		fragments.add(contactFragment);
		fragments.add(meFragment);
		pagerAdapter=new FmtPagerAdapter(getSupportFragmentManager(),null,fragments);
		viewPager.setAdapter(pagerAdapter);
		
		switchTab(currentTab);
	}
	public void bindListeners(){
		barIcon.setOnClickListener(this);
		tabMenu.setOnCheckedChangeListener(this);
		viewPager.addOnPageChangeListener(this);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(this);
	}

	public void switchTab(int position){
		viewPager.setCurrentItem(position,true);
		selectTab(position);
	}
	@Override
	public void onCheckedChanged(RadioGroup v, int id) {
		if(switching){
			switching=false;
			switch(id){
				case R.id.rbOnline:
					switchTab(0);
					break;
				case R.id.rbMood:
					switchTab(1);
					break;
				case R.id.rbChat:
					switchTab(2);
					break;
				case R.id.rbContact:
					switchTab(3);
					break;
				case R.id.rbMe:
					switchTab(4);
					break;
			}
			switching=true;
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageSelected(int position) {
		if(switching){
			switching=false;
			selectTab(position);
			
			switching=true;
		}
	}
	/**
	 * Collapses the input first. The bar icon is reset to transparent so that chat and me, which
	 * have no bar action, show none. A position outside 0..4 only sets currentTab and blanks the
	 * icon.
	 */
	private void selectTab(int position){
		//收起输入框
		closeInput();
		currentTab=position;
		//先将顶部按钮图标设为透明
		barIcon.setImageResource(R.drawable.transparent_normal);

		switch(position){
			case TAB_ONLINE:
				titleText.setText("主页");
				tabMenu.check(R.id.rbOnline);
				
				Online.instance.onResumeReload();
				
				barIcon.setImageResource(R.drawable.search_white);
				break;
			case TAB_MOOD:
				titleText.setText("动态");
				tabMenu.check(R.id.rbMood);
				
				Mood.instance.refreshIfPending();

				barIcon.setImageResource(R.drawable.add_white);
				break;
			case TAB_CHAT:
				titleText.setText("消息");
				tabMenu.check(R.id.rbChat);
				
				Chat.instance.refreshIfNeeded();
				break;
			case TAB_CONTACT:
				titleText.setText("好友");
				tabMenu.check(R.id.rbContact);
				
				Contact.instance.onContactsVisible();

				barIcon.setImageResource(R.drawable.contact_white);
				break;
			case TAB_ME:
				titleText.setText("我的");
				tabMenu.check(R.id.rbMe);
				
				Me.instance.refreshIfPending();
				break;
			default:
				break;
		}
	}
	//输入框显示时收起，并延时恢复tab栏
	public void closeInput(){
		// The tab bar comes back after AppUtil.defaultDelay, and only when hideInput returns true.
		if(!input.isInputShown()){
			return;
		}
		if(input.hideInput()){
			new Handler().postDelayed(new Runnable(){
				@Override
				public void run(){
					tabMenu.setVisibility(View.VISIBLE);
				}
			},AppUtil.defaultDelay);
		}
	}
	public void hideIndexPager(){
		indexPager.setVisibility(View.GONE);
		indexPointLayout.setVisibility(View.GONE);
	}
	@Override
	public void onClick(View clickView) {
		int id=clickView.getId();
		switch(id){
			case R.id.bar:
				switch(currentTab){
					case TAB_ONLINE:
						onlineFragment.showIdentityPopup();
						break;
					case TAB_MOOD:
						moodFragment.openPublish();
						break;
					case TAB_CONTACT:
						contactFragment.onMatchEntry();
						break;
					default:
						break;
				}
				break;
			default:
				break;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// Back closes the index pager first, then the input. Only when neither is shown does it
		// move the task to the back. Repeated events from a held key go straight to super.
		if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){
			if(indexPager.getVisibility()==View.VISIBLE){
				hideIndexPager();
			}
			else{
				if(input.isInputShown()){
					hideInputIfShown();
				}
				else{
				    moveTaskToBack(true);
					return super.onKeyDown(keyCode,event);
				}
			}
			return true;
		}
		else{
			return super.onKeyDown(keyCode,event);
		}
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
		
	}
	@Override
	public void onGlobalLayout() {
		AppUtil.fixLayout(rootLayout);
		
		Rect r=new Rect();
		Window window=getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(r);
		
		if(keyboardHeight!=r.bottom){
			int heightDifference=AppUtil.screenHeight-r.bottom;
			if(heightDifference==0
				&&input.wasShown
				&&input.isInputShown()
			){
				hideInputIfShown();
			}
			keyboardHeight=r.bottom;
		}
	}
	/**
	 * Hides without checking first; both callers check isInputShown. It also refreshes the badges.
	 */
	public void hideInputIfShown(){
		input.hideInput();
		tabMenu.setVisibility(View.VISIBLE);//tab显示
		
		updateCounters();
	}
	public void restoreInputIfHidden(){
		if(input.isInputShown()){
			return;
		}
		int delayMs=100;
		// After 100 ms the state is checked again, since the input may have opened during the
		// delay.
		new Handler().postDelayed(new Runnable(){
			@Override
			public void run(){
				//处理input
				if(!input.isInputShown()){
					input.refresh();
					tabMenu.setVisibility(View.GONE);
				}
			}
		},delayMs);
	}
	/**
	 * The mood badge is praises plus comments (3 + 2 shows 5). The me badge is visitors plus
	 * attention. Any count of 0 or less hides its badge. matchContactNum falls back to 0 when
	 * missing.
	 */
	public void updateCounters(){
		Map params=AppConfig.extraParams;
        
        //新消息
		int unreadMsgNum=ObjectUtil.toInt(params.get("unreadMsgNum"));;
        //好友数量
		int matchContactNum=ObjectUtil.toInt(params.get("matchContactNum"),0);
		//动态赞、回复数量
		int moodPraiseNum=ObjectUtil.toInt(params.get("moodPraiseNum"));
        int moodCommentNum=ObjectUtil.toInt(params.get("moodCommentNum"));
        int moodTotalNum=moodPraiseNum+moodCommentNum;
		//粉丝、访客数量
		int userVisitorNum=ObjectUtil.toInt(params.get("userVisitorNum"));
		int userAttentionNum=ObjectUtil.toInt(params.get("userAttentionNum"));
		int userTotalNum=userVisitorNum+userAttentionNum;


		msgNumText.setText(TextSpans.countBadge(unreadMsgNum));
		contactNumText.setText(TextSpans.countBadge(matchContactNum));
		moodNumText.setText(TextSpans.countBadge(moodTotalNum));
		meNumText.setText(TextSpans.countBadge(userTotalNum));

		msgNumText.setVisibility(unreadMsgNum<=0?View.GONE:View.VISIBLE);
		contactNumText.setVisibility(matchContactNum<=0?View.GONE:View.VISIBLE);
		moodNumText.setVisibility(moodTotalNum<=0?View.GONE:View.VISIBLE);
		meNumText.setVisibility(userTotalNum<=0?View.GONE:View.VISIBLE);
	}
}
