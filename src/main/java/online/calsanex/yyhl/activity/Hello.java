/*
 * Shows the first-run guide: four full-screen images in a pager with dot indicators, and a try
 * button that opens Login. onCreate marks the guide as seen and then initViews builds the pages.
 * onPageSelected, reached through the indicator, swaps the dots for the button on the last page.
 */
package online.calsanex.yyhl.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import app.device.AppUtil;
import app.device.PreferenceStore;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.adapter.ViewPagerAdapter;
import me.xingchao.android.xbase.widget.ViewPager;
import me.xingchao.android.xbase.widget.ViewPagerIndicator;

import online.calsanex.yyhl.R;

/**
 * 引导页
 */
public class Hello extends MyActivity implements View.OnClickListener, ViewPagerIndicator.PageSelectedListener {

    private ViewPager viewPager;
    // 引导页图片数组
    private int[] imageIds = new int[]{
            R.mipmap.hello1,
            R.mipmap.hello2,
            R.mipmap.hello3,
            R.mipmap.hello4};
    // 指示点所属LinearLayout
    private LinearLayout pointsLayout;
    // 立即体验按钮
    private Button tryButton;

    /**
     * 初始化界面控件
     */
    private void initViews() {
        pointsLayout = (LinearLayout) findViewById(R.id.llPoints);
        tryButton = (Button) findViewById(R.id.btnTry);
        // 得到之前在xml中设置过的布局参数
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tryButton.getLayoutParams();
        // 根据屏幕的分辨率计算出相应的布局属性参数值
        layoutParams.bottomMargin = (int) Math.round(AppUtil.screenHeight * 0.07552);
        // Example: with screenHeight 1920 the margin is round(1920 × 0.07552) = round(144.9984) =
        // 145 px, so the button keeps the same relative height on any screen.
        tryButton.setLayoutParams(layoutParams);
        tryButton.setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        // 定义要显示图片的集合
        List<View> imageList = new ArrayList<>();
        for (int i = 0; i < imageIds.length; i++) {
            ImageView iv = new ImageView(this);
            // Each page is sized to the full screen and center-cropped, so images with other
            // aspect ratios still fill it, with their edges trimmed.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(AppUtil.screenWidth, AppUtil.screenHeight);
            iv.setLayoutParams(lp);
            iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
            iv.setImageResource(imageIds[i]);
            imageList.add(iv);
        }
        // 参数三：需要显示小点的个数，用集合的长度表示
        ViewPagerIndicator indicator = new ViewPagerIndicator(this, pointsLayout, imageList.size());
        indicator.setPageSelectedListener(this);
        // 参数二：添加数据集合，所以前面需要定义集合用于存储所有图片
        ViewPagerAdapter adapter = new ViewPagerAdapter(null, imageList);
        viewPager.setIndicator(indicator);
        viewPager.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnTry:
                // finish takes the guide off the back stack, so Back from Login does not return
                // here.
                startActivity(new Intent(this, Login.class));
                finish();
                break;
        }
    }

    /*************************** 生命周期 **********************************/
    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // 设置隐藏标题栏
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Content is set only after the title feature is requested, because Android rejects window
        // features once content exists.
        setContentView(R.layout.hello);
        // 标记用户已使用过本软件
        PreferenceStore.putString("guided", "2");
        // initViews looks up views in the layout, so it must follow setContentView.
        initViews();
    }

    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)   {
        // Back sends the whole task to the background instead of finishing, and repeats from a
        // held key are ignored. Other keys return false without calling the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            moveTaskToBack(true);
            return true;
        }
        return false;
    }

    /*************************** 回调事件 **********************************/
    @Override
    public void onPageSelected(int position) {
        // With four images the last position is 3. There the button shows and the dots hide; on
        // positions 0 to 2 it is the reverse.
        boolean isLast = position == imageIds.length - 1;
        tryButton.setVisibility(isLast ? View.VISIBLE : View.GONE);
        pointsLayout.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
