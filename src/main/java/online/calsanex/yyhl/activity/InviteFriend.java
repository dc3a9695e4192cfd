/*
 * Shows the user's invite code and a row of share actions. The code is read from the global
 * userInfo map while views are looked up and is shown in upper case; the copy button copies that
 * displayed text to the clipboard. Sharing goes through ShareManager, while the code, link and
 * strategy buttons only show a toast. Results that come back through onActivityResult are
 * forwarded to the Umeng share API.
 */
package online.calsanex.yyhl.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.UMShareAPI;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.ShareManager;

public class InviteFriend extends MyActivity implements View.OnClickListener{
	private Context context;
	private ImageView backIcon;	
	private TextView selfCodeText;//邀请码
	
	private Button btnShare,btnCode,btnLink,btnStrategy,btnCopy;
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		
		AppUtil.initActivity(this);
		setContentView(R.layout.invite_friend);
		
		//初始化
		context=this;
		
		// findViews must run before bindListeners, which dereferences the view fields it assigns.
		findViews();
		bindListeners();
	}    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwarding lets the Umeng SDK complete share flows that were started from this activity
		// and return here.
		UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
	}
	private void bindListeners(){
		backIcon.setOnClickListener(this);
		btnShare.setOnClickListener(this);
		btnCode.setOnClickListener(this);
		btnLink.setOnClickListener(this);
		btnStrategy.setOnClickListener(this);
		btnCopy.setOnClickListener(this);
	}
	private void findViews(){
		backIcon=(ImageView)findViewById(R.id.backIcon);
		selfCodeText=(TextView)findViewById(R.id.selfCode);
		btnShare=(Button)findViewById(R.id.btnShare);
		btnCode=(Button)findViewById(R.id.btnCode);
		btnLink=(Button)findViewById(R.id.btnLink);
		btnStrategy=(Button)findViewById(R.id.btnStrategy);
		btnCopy=(Button)findViewById(R.id.btnCopy);

		// Throws if userInfo has no selfCode entry, because toString is called on the lookup
		// result.
		selfCodeText.setText(AppConfig.userInfo.get("selfCode").toString().toUpperCase());
	}
	@Override
	protected void onDestroy(){
		super.onDestroy();
	}
	@Override
	public void onClick(View clickView) {
		switch(clickView.getId()){
			case R.id.backIcon://back
				finish();
				break;
			case R.id.btnShare://share
				ShareManager.shareFromActivity(this);
				break;
			case R.id.btnCode://code
				AppUtil.showToast(context,"ShareImage");
				break;
			case R.id.btnLink://link
				AppUtil.showToast(context,"link");
				break;
			case R.id.btnStrategy://strategy
				AppUtil.showToast(context,"btnStrategy");
				break;
			case R.id.btnCopy://btnCopy
				// Copies the upper-cased text shown on screen, not the raw stored value.
				AppUtil.copyToClipboard(context,selfCodeText.getText().toString());
				AppUtil.showToast(context,"复制成功");
				break;
		}
	}
}
