/*
 * Swaps the large photo when the pager page changes. For page i it takes the i-th ImageView from
 * imageViews, the i-th view from the adapter and the "httpPath2" of the i-th photo map, and passes
 * them to showUser.loadPhotoInto. The three lists must stay aligned by index, and the scroll
 * callbacks do nothing.
 */
package online.calsanex.yyhl.activity;

import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.adapter.ViewPagerAdapter;

class PhotoPageListener implements ViewPager.OnPageChangeListener {
    final ShowUser showUser;
    final List imageViews;
    final ViewPagerAdapter pagerAdapter;
    final List photoList;

    PhotoPageListener(ShowUser showUser, List imageViews, ViewPagerAdapter pagerAdapter, List photoList) {
        this.showUser = showUser;
        this.imageViews = imageViews;
        this.pagerAdapter = pagerAdapter;
        this.photoList = photoList;
    }

    //滑动页面时更换对应的大图
    @Override
    public void onPageSelected(int i) {
        ImageView path = (ImageView) imageViews.get(i);
        ImageView self = (ImageView) pagerAdapter.getViews().get(i);
        Map map = (Map) photoList.get(i);
        String key = map.get("httpPath2").toString();
        showUser.loadPhotoInto(path, self, key);
    }
    @Override
    public void onPageScrollStateChanged(int i) {
    }
    @Override
    public void onPageScrolled(int i,float v,int j) {
    }
}
