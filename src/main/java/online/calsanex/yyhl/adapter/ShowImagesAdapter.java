/*
 * Pager adapter that shows one image per data entry, reading each image address from the map entry
 * stored under key. It keeps the live ImageViews in views, each tagged with its data position, and
 * moves views that leave the current page's neighbourhood into recycledViews for reuse instead of
 * removing them in destroyItem. The current page should be set through setPosition as paging
 * happens, since instantiateItem uses it to decide which views to drop. refreshImages reloads the
 * live views after the data changes.
 */
package online.calsanex.yyhl.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.ImageLoader;

import me.xingchao.android.xbase.widget.ViewPager;

import online.calsanex.yyhl.R;

public class ShowImagesAdapter extends PagerAdapter {
    private Context context;
    /**
     * Pool of detached ImageViews awaiting reuse; instantiateItem takes them from the front.
     */
    private List<ImageView> recycledViews = new ArrayList<>();
    /**
     * Page the caller reports as current; -1 until setPosition or refreshImages sets it.
     */
    private int position = -1;
    /**
     * -1 means no background colour is applied to the container.
     */
    private int backgroundColor = -1;
    public boolean reloadPending = false;
    private ViewPager pager;
    private List data;
    private String key;
    /**
     * ImageViews currently added to the pager, each tagged with its data position under R.id.tag2.
     */
    private List<ImageView> views = new ArrayList<>();
    ImageCallback listener;

    public interface ImageCallback {
        void onImageLongPress(ImageView imageView);

        void onImageTap(ImageView imageView);
    }

    public ShowImagesAdapter(Context context, ViewPager pager, List data, String key, ImageCallback listener) {
        this.context = context;
        this.pager = pager;
        this.data = data;
        this.key = key;
        this.listener = listener;
    }

    private ImageView createImageView() {
        ImageView imageView = new ImageView(context);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        imageView.setLayoutParams(params);
        return imageView;
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setPosition(int i) {
        position = i;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages.
        return data == null ? 0 : data.size();
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object obj) {
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView obj = null;
        // Recycle views that are no longer next to the current page or point past the data
        for (int i = 0; i < views.size(); i++) {
            ImageView imageView = views.get(i);
            int tagPosition = Integer.parseInt(imageView.getTag(R.id.tag2).toString());
            // Example: with position 5, views tagged 3 or 8 are recycled while 4, 5 and 6 stay; a
            // tag past the end of a shrunk list is recycled too.
            if (Math.abs(tagPosition - this.position) > 1 || tagPosition > data.size() - 1) {
                views.remove(i);
                imageView.setImageBitmap(null);
                recycledViews.add(imageView);
                container.removeView(imageView);
                // The index steps back so the element shifted into slot i by the removal is not
                // skipped.
                i--;
            } else if (tagPosition == position) {
                obj = imageView;
            }
        }
        // A live view already showing this position is returned as is, without reloading its
        // image.
        if (obj != null) {
            return obj;
        }
        ImageView newImageView;
        if (recycledViews.size() == 0) {
            newImageView = createImageView();
        } else {
            newImageView = this.recycledViews.get(0);
            this.recycledViews.remove(0);
        }
        // The tag stores the position as an Integer; readers parse its toString, so it must stay
        // numeric.
        newImageView.setTag(R.id.tag2, position);
        loadImage(newImageView, position);
        views.add(newImageView);
        container.addView(newImageView);
        if (this.backgroundColor != -1) {
            container.setBackgroundColor(this.backgroundColor);
        }
        return newImageView;
    }

    public void setData(List list) {
        data = list;
    }

    private void loadImage(ImageView imageView, int position) {
        // Starts an asynchronous load with an ImageLoadCallback for this view, then asks
        // ImageLoader to display the same address; the entry must be a Map with a non-null value
        // under key.
        ImageLoader.loadAsync(((Map) data.get(position)).get(key).toString(), new ImageLoadCallback(this, imageView), 2);
        ImageLoader.display(imageView, ((Map) data.get(position)).get(key).toString());
    }

    public List getData() {
        return data;
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }

    public void moveToNewest() {
        // Passing the list size makes refreshImages set position to the last entry.
        refreshImages(data.size());
    }

    public int getPosition() {
        return position;
    }

    public void refreshImages(int i) {
        // Reloads each live view whose tag is still inside the data; views tagged at or past the
        // current size are left untouched.
        for (int index = 0; index < views.size(); index++) {
            ImageView imageView = views.get(index);
            int tagPosition = Integer.parseInt(imageView.getTag(R.id.tag2).toString());
            int size = data.size();
            // Only when i equals the data size does position move, to the last index; e.g. size 10
            // sets position 9.
            if (i == size) {
                position = size - 1;
            }
            if (tagPosition < size) {
                loadImage(imageView, tagPosition);
            }
        }
    }
}
