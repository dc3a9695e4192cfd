/*
 * Feeds a list of maps to a list view as 30dp square image views, each resolved from the map's
 * "code" value to a drawable of the app's own package. Each view carries an ImageViewHolder tag
 * that is reused when the view is recycled. Every bind attaches a fresh ItemClickListener that
 * hands the holder to the ImageSelectListener given at construction. setData swaps the whole list
 * and triggers a redraw.
 */
package online.calsanex.yyhl.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import app.device.AppUtil;
import app.device.ErrorLogger;

import java.util.List;
import java.util.Map;

import me.xingchao.android.xbase.adapter.BaseListAdapter;

public class ImageAdapter extends BaseListAdapter {

    private Context context;
    ImageSelectListener selectListener;

    public ImageAdapter(Context context, List list, ImageSelectListener selectListener) {
        dataList = list;
        this.context = context;
        this.selectListener = selectListener;
    }

    @Override
    public View getView(int pos, View cView, ViewGroup parent) {
        try {
            // Any failure while binding, such as a missing "code" key or a non-map element, is
            // caught and logged rather than thrown to the list view.
            Map map = (Map) dataList.get(pos);
            ImageViewHolder imgHolder;
            // A fresh view gets a generated id and AbsListView layout params, the type the parent
            // list expects of its children.
            if (cView == null) {
                imgHolder = new ImageViewHolder();
                imgHolder.item = map;
                imgHolder.imageView = new ImageView(context);
                imgHolder.imageView.setId(AppUtil.generateId());
                int imgSize = AppUtil.dp(30.0F);

                AbsListView.LayoutParams lp = new AbsListView.LayoutParams(imgSize, imgSize);

                imgHolder.imageView.setLayoutParams(lp);

                cView = imgHolder.imageView;
                cView.setTag(imgHolder);
            } else {
                imgHolder = (ImageViewHolder) cView.getTag();
            }

            // Set on every bind because a recycled holder still points at the map of the row it
            // showed before.
            imgHolder.item = map;

            // getIdentifier looks the code up by name among drawables and yields 0 for an unknown
            // name.
            int imgId = context.getResources().getIdentifier(map.get("code").toString(), "drawable", context.getPackageName());

            imgHolder.imageView.setImageResource(imgId);
            // A new listener per bind keeps the click tied to this holder, whose item was just
            // updated.
            imgHolder.imageView.setOnClickListener(new ItemClickListener(this, imgHolder));
        } catch (Exception ex) {
            ErrorLogger.logError(context, ex);
        }

        return cView;
    }

    @Override
    public void setData(List list) {
        this.dataList = list;
        this.notifyDataSetChanged();
    }

    public class ImageViewHolder {
        public ImageView imageView;
        public Map item;
    }

    public interface ImageSelectListener {
        void onImageSelected(ImageViewHolder imgHolder);
    }
}
