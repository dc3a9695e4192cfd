/*
 * Edits the user's six interest groups: personal labels, films, music, books, food and sport.
 * onCreate takes the chosen lists from EditUser.userInfo as interestDefaults and starts
 * InterestLoadThread. populateViews fills one AutoLineView per group with the items from
 * userInterests and marks the chosen ones. Saving and leaving both go through validateSelections,
 * which reads every view back and names the first empty group. Save refuses with a toast, leaving
 * asks for confirmation, and a complete set is sent by EditInterestSaveThread.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.AutoLineView;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;

import app.device.AppUtil;
import app.device.TextSpans;

import online.calsanex.yyhl.R;

/**
 * EditInterest.java
 * 编辑个人标签与兴趣,对于未选择的进行判断
 */
public class EditInterest extends MyActivity implements View.OnClickListener {
	Context context;
	/**
	 * Items the user can choose from in each group, filled from userInterests by populateViews.
	 */
	private List labelItems =null,filmItems = null,musicItems = null,bookItems = null,delicacyItems = null,sportItems = null;
	/**
	 * Same map as EditUser.userInfo; populateViews reads each group's chosen list from it by key.
	 */
	Map interestDefaults;
	private AutoLineView labelsView,filmsView,musicsView,booksView,delicacysView,sportsView;
	private TextView saveText;
	private Button saveButton;
	private ImageView backIconView;
	/**
	 * Current choices per group: populateViews seeds them from interestDefaults, and
	 * validateSelections overwrites them with what the views show.
	 */
	List<String>labelSelections = null,filmSelections = null,musicSelections = null,bookSelections=null,delicacySelections=null,sportSelections = null;
	/**
	 * Source of the items for each group; it must be non-null before populateViews runs, which
	 * reads it by the same six keys.
	 */
	Map userInterests;
	private MsgDialog successDialog;
	ConfirmMsgDialog confirmDialog;
	@SuppressLint("HandlerLeak")
	Handler handler = new EditInterestHandler(this);
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppUtil.initActivity(this);
		setContentView(R.layout.edit_interest);
		interestDefaults = EditUser.userInfo;
		context = this;
		findViews();
		bindClickListeners();
		loadInterests();
	}
	public void showSuccess(){
		// Built once; later calls show the same "编辑成功" dialog again.
		if(successDialog==null){
			successDialog = new MsgDialog(context);
			successDialog.setMessage("编辑成功");
			successDialog.setButtonListener(new ClickListener(this));
		}
		successDialog.show();
    }
	@Override
 	protected void onDestroy() {
 		if(successDialog!=null)successDialog.dismiss();
 		if(confirmDialog!=null)confirmDialog.dismiss();
 		super.onDestroy();
 	}
    private void bindClickListeners() {
		saveText.setOnClickListener(this);
		saveButton.setOnClickListener(this);
		backIconView.setOnClickListener(this);
	}
	@Override
	public boolean onKeyDown(int keyCode,KeyEvent event) {
    	// A first back press is consumed and sent to confirmExit, so an empty group is questioned
    	// before leaving; other keys get the default handling.
    	if(keyCode==KeyEvent.KEYCODE_BACK&&event.getRepeatCount()==0){confirmExit();return true;}return super.onKeyDown(keyCode,event);
	}
	//退出前检查标签是否已选全,未选全时确认是否退出
	private void confirmExit() {
		String emptyTitle = validateSelections();
		// Only an empty group brings up the dialog; with all six groups chosen the activity
		// finishes at once.
		if(emptyTitle!=null) {
			if(confirmDialog==null) {
				confirmDialog = new ConfirmMsgDialog(context);
				confirmDialog.setConfirmText("完善资料");
				confirmDialog.setCancelText("残忍离开");
				confirmDialog.setConfirmListener(new EditInterestHideListener(this));
				confirmDialog.setCancelListener(new LeaveEditClickListener(this));
			}
			// Every group name is four characters long, so colouring indices 0 to 4 turns exactly
			// the name red, e.g. "喜欢音乐" when music is the first empty group.
			emptyTitle+="还未完善,你将无法查看TA人兴趣,是否确认退出编辑?";
			confirmDialog.setMessage(TextSpans.colorText(emptyTitle,0,4,Color.RED));
			confirmDialog.show();
		}else finish();
	}
	private void saveInterests() {
		// Saving is blocked until every group has at least one choice; the toast names the first
		// empty group, e.g. "请选择喜欢书籍标签" when books come first among the empty ones.
		String emptyTitle = validateSelections();
		if(emptyTitle!=null) {
			AppUtil.showToast(context, "请选择"+emptyTitle+"标签");
			return;
		}
		new EditInterestSaveThread(this).start();
	}

	final void populateViews(){//用已选内容和可选标签初始化各标签视图
        labelSelections = (List<String>) interestDefaults.get("label");
		filmSelections = (List<String>) interestDefaults.get("film");
		musicSelections = (List<String>) interestDefaults.get("music");
		bookSelections = (List<String>) interestDefaults.get("book");
		delicacySelections = (List<String>) interestDefaults.get("delicacy");
		sportSelections = (List<String>) interestDefaults.get("sport");
		
		labelItems = (List<String>) userInterests.get("label");
		// Each group repeats the same steps on its own view: enable click change, set the chosen
		// list, then set the items with a fresh white colour-state list and the orange rounded
		// background.
		labelsView.setClickChange(true);
	    ColorStateList csl=(ColorStateList) getResources().getColorStateList(R.color.selector_white);
	    labelsView.setSelected(labelSelections);
        labelsView.setItems(labelItems, false, csl, R.drawable.tv_corners_orange_selector);
        filmItems = (List) userInterests.get("film");
        filmsView.setClickChange(true);
	    ColorStateList csl2=(ColorStateList) getResources().getColorStateList(R.color.selector_white);
	    filmsView.setSelected(filmSelections);
        filmsView.setItems(filmItems, false, csl2, R.drawable.tv_corners_orange_selector);
        musicItems = (List) userInterests.get("music");
        musicsView.setClickChange(true);
	    ColorStateList csl3=(ColorStateList) getResources().getColorStateList(R.color.selector_white);
	    musicsView.setSelected(musicSelections);
        musicsView.setItems(musicItems, false, csl3, R.drawable.tv_corners_orange_selector);
        bookItems = (List) userInterests.get("book");
        booksView.setClickChange(true);
	    ColorStateList csl4=(ColorStateList) getResources().getColorStateList(R.color.selector_white);
	    booksView.setSelected(bookSelections);
        booksView.setItems(bookItems, false, csl4, R.drawable.tv_corners_orange_selector);
        delicacyItems = (List) userInterests.get("delicacy");
        delicacysView.setClickChange(true);
	    ColorStateList csl5=(ColorStateList) getResources().getColorStateList(R.color.selector_white);
	    delicacysView.setSelected(delicacySelections);
        delicacysView.setItems(delicacyItems, false, csl5, R.drawable.tv_corners_orange_selector);
        
        sportItems = (List) userInterests.get("sport");
        sportsView.setClickChange(true);
	    ColorStateList csl6=(ColorStateList) getResources().getColorStateList(R.color.selector_white);
	    sportsView.setSelected(sportSelections);
        sportsView.setItems(sportItems, false, csl6, R.drawable.tv_corners_orange_selector);
	}
	
	private void findViews() {
		backIconView = (ImageView)findViewById(R.id.backIcon);
		saveText = (TextView)findViewById(R.id.save);
		saveButton = (Button)findViewById(R.id.save2);
		labelsView = (AutoLineView) findViewById(R.id.labels);
		filmsView = (AutoLineView) findViewById(R.id.films);
		musicsView = (AutoLineView) findViewById(R.id.musics);
		booksView = (AutoLineView) findViewById(R.id.books);
		delicacysView = (AutoLineView) findViewById(R.id.delicacys);
		sportsView = (AutoLineView) findViewById(R.id.sports);
	}
	private void loadInterests(){
		new InterestLoadThread(this).start();
	}
	@Override
	public void onClick(View v) {//单击事件
		// The title-bar save text and the bottom save button both call saveInterests, and the back
		// icon goes through confirmExit like the back key.
		switch(v.getId()) {
			case R.id.backIcon :
				confirmExit();
				break;
			case R.id.save :
			case R.id.save2 :
				saveInterests();
				break;
		}
	}
	//读取当前的选择,返回第一个未选择的分类名称,全部已选则返回null
	public String validateSelections() {
        // Reading the views here also refreshes the selection fields, so later code sees what the
        // user picked rather than the loaded defaults. Groups are checked in a fixed order, labels
        // first and sport last, and only the first empty one is named.
        labelSelections = labelsView.getSelected();
        filmSelections = filmsView.getSelected();
        musicSelections = musicsView.getSelected();
        bookSelections = booksView.getSelected();
        delicacySelections = delicacysView.getSelected();
        sportSelections = sportsView.getSelected();
		if(labelSelections.size()==0)return "个人标签";
		if(filmSelections.size()==0)return "喜欢电影";
		if(musicSelections.size()==0)return "喜欢音乐";
		if(bookSelections.size()==0)return "喜欢书籍";
		if(delicacySelections.size()==0)return "喜欢美食";
		if(sportSelections.size()==0)return "喜欢运动";
		return null;
	}
}
