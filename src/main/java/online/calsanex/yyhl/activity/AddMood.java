/*
 * Screen for composing a mood post from text with faces, up to nine picked images and a nearby
 * building as the address. Picked paths arrive as a JSON array in the "json" extra and are kept in
 * imagePaths. refreshImageGrid mirrors them into imageItems for the grid, adding a placeholder
 * cell while there is room. Send validates the text, then MoodPostThread posts it with the
 * location params. Image uploads walk imageItems through uploadIndex, via uploadCurrentImage,
 * uploadFile and uploadNextOrFinish, until finishWithResult closes the screen with result 1.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.Poi;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.StoragePaths;
import app.location.LocationManager;
import app.common.NumberUtils;
import app.common.ObjectUtil;

import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.adapter.ImageGridAdapter;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.ViewPager;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.widget.EditTextWithFace;
import online.calsanex.yyhl.widget.Input;

public class AddMood extends MyActivity implements ImageGridAdapter.ImageGridCallback, android.view.View.OnClickListener {

    Context context;

    private ScrollView scrollView;

    private RelativeLayout addrLayout;

    TextView addrText;

    private GridView gridView;

    private ViewPager viewPager;

    private EditTextWithFace contentEditText;

    private Input input;

    private ImageGridAdapter imageAdapter;

    private TextView cancelView;

    private TextView sendView;

    /**
     * Caps both the picker (SelectImages.maxCount) and the grid: the placeholder cell is appended
     * only while fewer items than this are present.
     */
    private int maxImages = 9;

    /**
     * Grid contents: imagePaths in order, followed by the placeholder string when there are fewer
     * than maxImages; refreshImageGrid rebuilds the list from scratch.
     */
    private List<String> imageItems = new ArrayList();

    JSONObject requestJson = new JSONObject();

    ConfirmMsgDialog confirmDialog;

    ConfirmBottomBoxDialog bottomDialog;

    ProgressDialog progressDialog;

    Map extras;

    @SuppressLint({"HandlerLeak"})
    Handler handler = new AddMoodHandler(this);

    /**
     * Picked image paths, which imageItems is rebuilt from; this must be non-null before
     * refreshImageGrid runs, since that method calls size() on it.
     */
    List<String> imagePaths;

    /**
     * Index into imageItems of the image currently being uploaded; only uploadNextOrFinish
     * advances it.
     */
    int uploadIndex = 0;

    /**
     * Cache file for the current upload, set by uploadCurrentImage before the file is sent.
     */
    File imageFile;

    String pendingName;

    private void bindClickListeners() {
        this.sendView.setOnClickListener(this);
        this.cancelView.setOnClickListener(this);
        this.addrLayout.setOnClickListener(this);
    }

    /**
     * When validation fails, only the toast is shown. Otherwise the progress dialog opens and the
     * request goes to MoodPostThread, so the network work runs off the UI thread.
     */
    private void sendMood() {
        String content = this.contentEditText.getText().toString().trim();
        if (validateContent(content)) {
            this.progressDialog = AppUtil.showProgress(this.context, this.progressDialog, "发送中...");
            JSONObject requestJson = new JSONObject();
            // Copies the current location params into the body, then drops the nearbyBuildings POI
            // list so it is not part of the request.
            requestJson.putAll(LocationManager.params);
            requestJson.remove("nearbyBuildings");
            requestJson.put("content", content);
            int i = this.imageItems.size();
            // imageItems ends with the add-image placeholder while fewer than maxImages photos are
            // picked, so it is subtracted when present. For example, 3 photos make 4 items and give
            // imgNum 3; 8 photos make 9 items and give imgNum 8; 9 photos make 9 items and give imgNum 9.
            requestJson.put("imgNum", this.imageItems.get(i - 1).equals("2131165274") ? i - 1 : i);
            new MoodPostThread(this, requestJson).start();
        }
    }

    /**
     * The count leaves out the placeholder, and uploadIndex is incremented before the check, so
     * this runs after the image at the current index has been handled. With 3 photos (4 items,
     * count 3) and uploadIndex 0, successive calls upload index 1, then 2. The next call reaches
     * 3, which is not below 3, so finishWithResult runs.
     */
    final void uploadNextOrFinish() {
        int i = this.imageItems.size();
        if (this.imageItems.get(i - 1).equals("2131165274")) {
            i--;
        }
        this.uploadIndex++;
        if (this.uploadIndex < i) {
            uploadCurrentImage();
        } else {
            finishWithResult();
        }
    }

    /**
     * Starts UploadAlbumImageThread for this activity on a new thread.
     */
    final void startUploadAll() {
        new UploadAlbumImageThread(this).start();
    }

    /**
     * Checks run in order, and the first failure shows its toast and returns false: empty, over
     * 1000 chars (String.length), a phone number, other contact details, then banned words. Only
     * text that passes all five returns true.
     */
    private boolean validateContent(String str) {
        if (ObjectUtil.isEmpty(str)) {
            AppUtil.showToast(this.context, "内容不能为空哦!");
            return false;
        } else if (str.length() > 1000) {
            AppUtil.showToast(this.context, "内容超长!");
            return false;
        } else if (NumberUtils.containsPhone(str)) {
            AppUtil.showToast(this.context, "为保护个人隐私,动态内容不能包含手机号码");
            return false;
        } else if (ObjectUtil.containsContact(str)) {
            AppUtil.showToast(this.context, "为保护个人隐私,动态内容不能包含QQ,微信等联系方式");
            return false;
        } else if (!ObjectUtil.containsBannedWord(str)) {
            return true;
        } else {
            AppUtil.showToast(this.context, "动态内容不能包含违禁词语");
            return false;
        }
    }

    private void initData() {
        // Clears any result callback on the shared LocationManager. This screen instead reads the
        // nearby building from LocationManager.params, showing an empty string when none is set.
        LocationManager.getInstance().setResultCallback((LocationManager.ResultCallback) null);
        // The "json" extra is expected to be a JSON array of path strings.
        this.imagePaths = JSON.parseArray(getIntent().getStringExtra("json"), String.class);
        this.addrText.setText(ObjectUtil.toStr(LocationManager.params.get("nearbyBuilding"), ""));
        refreshImageGrid();
    }

    private void initViews() {
        this.cancelView = (TextView) findViewById(R.id.cancel);
        this.sendView = (TextView) findViewById(R.id.send);
        this.addrText = (TextView) findViewById(R.id.addr);
        this.scrollView = (ScrollView) findViewById(R.id.scrollView);
        this.addrLayout = (RelativeLayout) findViewById(R.id.addrLayout);
        this.gridView = (GridView) findViewById(R.id.gridView);
        this.viewPager = (ViewPager) findViewById(R.id.viewPager);
        this.contentEditText = (EditTextWithFace) findViewById(R.id.editText);
        this.input = (Input) findViewById(R.id.input);
        this.input.setModel(3);
        this.input.setEditText(this.contentEditText);
    }

    /**
     * Example: 3 paths give 4 items (3 plus the placeholder), 9 paths give 9 items with no
     * placeholder, and 0 paths give only the placeholder. A new adapter is created on every call.
     */
    private void refreshImageGrid() {
        this.imageItems.clear();
        if (this.imagePaths.size() > 0) {
            imageItems.addAll(this.imagePaths);
        }
        // trailing placeholder item for the "add image" cell
        if (this.imageItems.size() < this.maxImages) {
            this.imageItems.add("2131165274");
        }
        this.imageAdapter = new ImageGridAdapter(this, this.context, this.imageItems, this.viewPager);
        this.gridView.setAdapter(this.imageAdapter);
        adjustGridHeight();
    }

    /**
     * Sizes the grid in rows of a quarter screen width: 1–4 items get one row, 5–8 two rows, and 9
     * three rows. On a 1080-pixel-wide screen a row is 270, so 6 items give a height of 540.
     */
    private void adjustGridHeight() {
        ViewGroup.LayoutParams layoutParams = this.gridView.getLayoutParams();
        int i = this.imageItems.size();
        int i2 = AppUtil.screenWidth / 4;
        if (i < 5) {
            layoutParams.height = i2;
        } else if (i < 9) {
            layoutParams.height = i2 * 2;
        } else {
            layoutParams.height = i2 * 3;
        }
    }

    /**
     * Once built, the dialog is reused as-is, so the POI list is read only the first time. If
     * nearbyBuildings is missing or empty, nothing is shown.
     */
    private void showAddressPicker() {
        if (bottomDialog != null) {
            this.bottomDialog.show();
            return;
        }
        List<Poi> pois = (List<Poi>) LocationManager.params.get("nearbyBuildings");
        if (pois != null && pois.size() != 0) {
            List itemList = new ArrayList();
            for (int i = 0; i < pois.size(); i++) {
                Poi poi = (Poi) pois.get(i);
                // Null POIs are skipped, so wheel positions follow itemList, not pois.
                if (poi != null) {
                    Map itemMap = new HashMap();
                    itemMap.put("name", poi.getName());
                    // Both name and value hold the POI name, so the confirm listener gets the
                    // building name whichever key it reads.
                    itemMap.put("value", poi.getName());
                    itemList.add(itemMap);
                }
            }
            LinearLayout layout = new LinearLayout(this.context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            WheelView wheelView = new WheelView(this.context);
            wheelView.setVisibleItems(9);
            wheelView.setCyclic(false);
            ArrayWheelAdapter adapter = new ArrayWheelAdapter(itemList);
            adapter.setTextKey("name");
            wheelView.setAdapter(adapter);
            // Full screen width, wrap-content height, weight 1.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(AppUtil.screenWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
            layoutParams.gravity = Gravity.LEFT;
            layout.addView(wheelView, layoutParams);
            wheelView.setCurrentItem(0);
            this.bottomDialog = new ConfirmBottomBoxDialog(this.context);
            this.bottomDialog.setContentLayout(layout);
            // The listener is given the adapter and wheel so it can read the selected item when
            // the user confirms.
            this.bottomDialog.setOnConfirmListener(new NearbyBuildingPickListener(this, adapter, wheelView));
            this.bottomDialog.show();
        }
    }

    /**
     * Creates the confirm dialog on first use and reuses it afterwards; confirming runs
     * MoodCloseListener.
     */
    private void showExitConfirm() {
        if (this.confirmDialog == null) {
            this.confirmDialog = new ConfirmMsgDialog(this.context);
            this.confirmDialog.setMessage("是否确认退出编辑?");
            this.confirmDialog.setConfirmListener(new MoodCloseListener(this));
        }
        this.confirmDialog.show();
    }

    /**
     * Closes the progress dialog, then reports result code 1 with an empty intent to the caller.
     */
    final void finishWithResult() {
        AppUtil.dismissProgress(this.progressDialog);
        Intent returnIntent = new Intent();
        setResult(1, returnIntent);
        finish();
    }

    /**
     * Uploads imageItems[uploadIndex], so uploadIndex must point at a real photo, not the
     * placeholder. The cache name is built from the path with the same 2 argument later passed to
     * loadAsync. A file already in the image directory is sent directly; otherwise the image loads
     * asynchronously and AddMoodPhotoCallback receives the file name.
     */
    final void uploadCurrentImage() {
        String imagePath = (String) imageItems.get(uploadIndex);
        String imgFileName = ImageLoader.buildCacheKey(imagePath, 2);
        this.imageFile = new File(StoragePaths.imageDir(), imgFileName);
        if (this.imageFile.exists()) {
            uploadFile(this.imageFile);
        } else {
            ImageLoader.loadAsync(imagePath, new AddMoodPhotoCallback(this, imgFileName), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request and result codes are ignored. The grid changes only when the returned intent
        // carries a non-empty "json" list, so a null or empty result keeps the current images.
        if (data != null && !ObjectUtil.isEmpty(data.getStringExtra("json"))) {
            this.imagePaths = JSON.parseArray(data.getStringExtra("json"), String.class);
            refreshImageGrid();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.addrLayout:
                showAddressPicker();
                return;
            case R.id.cancel:
                showExitConfirm();
                return;
            case R.id.send:
                sendMood();
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.add_mood);
        this.context = this;
        initViews();
        bindClickListeners();
        initData();
    }

    /**
     * Dismisses every dialog this screen created, so none outlives the activity.
     */
    @Override
    protected void onDestroy() {
        if (this.confirmDialog != null) {
            this.confirmDialog.dismiss();
        }
        if (this.bottomDialog != null) {
            this.bottomDialog.dismiss();
        }
        if (this.progressDialog != null) {
            this.progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press (repeat count 0) is handled here; other keys and auto-repeats
        // fall through to default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getRepeatCount() != 0) {
            return super.onKeyDown(keyCode, event);
        }
        // Back closes the full-screen image pager first, then the face panel, and otherwise asks
        // to exit; in every case the event is consumed.
        if (this.viewPager.getVisibility() == View.VISIBLE) {
            this.viewPager.setVisibility(View.GONE);
        } else if (this.input.isFaceShowing()) {
            this.input.hideFace();
        } else {
            showExitConfirm();
        }
        return true;
    }

    @Override
    public void onAddClick(ImageGridAdapter.ImageGridItem imageGridItem) {
        // Opens the picker preloaded with the current selection. SelectImages is configured
        // through static fields, so they are set just before it starts. The result returns to
        // onActivityResult under request code 1.
        Intent intent = new Intent(this.context, SelectImages.class);
        intent.putExtra("json", JSON.toJSONString(this.imagePaths));
        SelectImages.callback = null;
        SelectImages.maxCount = this.maxImages;
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDeleteClick(ImageGridAdapter.ImageGridItem imageGridItem) {
        // Only the first equal entry is removed from each list. refreshImageGrid then rebuilds
        // imageItems from imagePaths, re-adding the placeholder if the count falls below
        // maxImages.
        imagePaths.remove(imageGridItem.path);
        for (int i = 0; i < imageItems.size(); i++) {
            if (((String) imageItems.get(i)).equals(imageGridItem.path)) {
                imageItems.remove(i);
                break;
            }
        }
        refreshImageGrid();
    }

    /**
     * Hands the file to MoodImageCheckThread, which runs on its own thread.
     */
    void uploadFile(File file) {
        new MoodImageCheckThread(this, file).start();
    }
}
