/*
 * Shows the user's invitations in a swipe list. On creation it looks up views, binds the back
 * button and refresh listener, attaches an adapter over inviteList, and starts a load; each
 * pull-to-refresh starts another load. Loading is handed to an InviteLoadThread built on this
 * activity, and handler is an InviteHandler built on it as well, which is why the list, handler
 * and context are package-visible.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.SwipeListView;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.InviteListAdapter;

public class InviteDetail extends MyActivity implements SwipeListView.ListRefreshListener, View.OnClickListener{
	Context context;

	private ImageView backIcon;		//头部左按钮
	SwipeListView listView;
	/**
	 * The same list instance is passed to the adapter in setupAdapter.
	 */
	List inviteList=new ArrayList();
	
	@SuppressLint("HandlerLeak")
	Handler handler=new InviteHandler(this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		AppUtil.initActivity(this);
		
		setContentView(R.layout.invite_detail);
		
		//初始化
		context=this;
		
		findViews();
		bindListeners();
		setupAdapter();
		loadInvites();
	}
	private void findViews(){
		//顶部
		backIcon=(ImageView)findViewById(R.id.backIcon);
		
		listView=(SwipeListView)findViewById(R.id.swipe);
	}
	
	private void bindListeners(){
		//顶部
		backIcon.setOnClickListener(this);
		
		listView.setOnRefreshListener(this);
	}
	private void setupAdapter(){
		InviteListAdapter adp=new InviteListAdapter(this,inviteList);
		listView.setAdp(adp);
	}
	
	/**
	 * Does nothing once the list view's hasMore flag is false; otherwise each call, whether from
	 * onCreate or a refresh, starts a new InviteLoadThread.
	 */
	private void loadInvites(){
		if(!listView.hasMore){
			return;
		}
		InviteLoadThread inviteLoadThread=new InviteLoadThread(this);
		inviteLoadThread.start();
	}
	@Override
	public void onClick(View clickView) {
		switch(clickView.getId()){
			case R.id.backIcon:
				finish();
				break;
		}
	}
	@Override
	public void onRefresh(){
		loadInvites();
	}
}
