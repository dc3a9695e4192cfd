/*
 * Lets the user report another user with a reason type, a description of up to 500 characters and
 * up to 4 screenshots. The target user comes from the "json" intent extra, images are picked in
 * SelectImages, and they are shown in an ImageGridAdapter grid whose path list ends with a
 * placeholder entry while fewer than 4 are chosen. Submitting validates the input, shows progress
 * and starts a ReportUserPostThread. The images are uploaded one at a time through loadNextImage
 * and onImageAdded, which advance imageIndex until every real entry has been sent and then show
 * the success dialog.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spanned;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.StoragePaths;
import app.device.TextSpans;
import app.common.ObjectUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.adapter.ImageGridAdapter;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.ViewPager;
import me.xingchao.android.xbase.widget.XRadioGroup;

import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;

public class ReportUser extends MyActivity implements ImageGridAdapter.ImageGridCallback, View.OnClickListener, DialogInterface.OnKeyListener {

    private EditText descrInput;
    private XRadioGroup typeGroup;
    private GridView imageGrid;
    private ViewPager imagePager;

    private ImageGridAdapter imageAdapter;
    private MsgDialog successDialog;
    ConfirmMsgDialog confirmDialog;
    ProgressDialog progressDialog;
    Map imageMap;
    String imageName;
    String albumId;
    File imageFile;
    private String targetUserId;
    private String targetNickname;
    Context context;
    private ImageView backIcon;
    private Button submitButton;
    JSONObject reportJson = new JSONObject();

    private List<String> imgPathList = new ArrayList<>();
    // 选中上传的图片路径
    List<String> selectedImageList = new ArrayList<>();
    // 最多可选图片数
    private int maxUploadImageCount = 4;
    /**
     * Position in imgPathList of the image being uploaded; onImageAdded moves it forward after
     * each upload.
     */
    int imageIndex = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new ReportResultHandler(this);

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        submitButton.setOnClickListener(this);
    }

    /**
     * Counts the real images by dropping a trailing placeholder, then advances. For example, 2
     * images plus the placeholder give 2: after the first upload imageIndex becomes 1 and the
     * second image is loaded, and after the second it becomes 2 and the report counts as done.
     * imgPathList must not be empty, since its last element is read.
     */
    final void onImageAdded() {
        int uploadFileSize = imgPathList.size();
        // 最后一张是添加按钮
        if (imgPathList.get(uploadFileSize - 1).equals("2131165274")) {
            uploadFileSize--;
        }
        imageIndex++;
        // 全部上传
        if (imageIndex < uploadFileSize) {
            this.loadNextImage();
        } else {
            this.onReportSubmitted();
        }
    }

    final void startDraftLoad() {
        ReportUploadThread draftLoadThread = new ReportUploadThread(this);
        draftLoadThread.start();
    }

    private void parseIntent() {
        // The extra must be JSON with "nickname" and "tuserId"; if either is missing, toString
        // throws and onCreate fails.
        JSONObject json = JSON.parseObject(getIntent().getStringExtra("json"));
        targetNickname = json.get("nickname").toString();
        targetUserId = json.get("tuserId").toString();
    }

    private void bindViews() {
        backIcon = findViewById(R.id.backIcon);
        submitButton = findViewById(R.id.submit);
        descrInput = findViewById(R.id.descr);
        typeGroup = findViewById(R.id.type);
        // The rbqz option is checked up front, so a type is already selected when the user submits
        // without choosing one.
        typeGroup.checkRadio(R.id.rbqz);
        imageGrid = findViewById(R.id.gridView);
        imagePager = findViewById(R.id.viewPager);
    }

    /**
     * Rebuilds the grid from selectedImageList and adds the placeholder only while fewer than
     * maxUploadImageCount entries exist: 3 images give 4 entries ending with the placeholder, and
     * 4 images give 4 entries with no placeholder. A new adapter is created on each call.
     */
    private void refreshImageGrid() {
        imgPathList.clear();
        if (selectedImageList.size() > 0) {
            imgPathList.addAll(selectedImageList);
        }
        if (imgPathList.size() < maxUploadImageCount) {
            // 添加按钮占位
            imgPathList.add("2131165274");
        }
        imageAdapter = new ImageGridAdapter(this, context, imgPathList, imagePager);
        imageGrid.setAdapter(imageAdapter);
        this.updateGridHeight();
    }

    private void submitReport() {
        RadioButton typeRadio = findViewById(typeGroup.getCheckedRadioButtonId());
        String desc = descrInput.getText().toString().trim();
        if (ObjectUtil.isEmpty(desc)) {
            AppUtil.showToast(context, "描述内容不能为空");
            return;
        }
        if (desc.length() > 500) {
            AppUtil.showToast(context, "描述内容不能大于500个字符");
            return;
        }
        // With the limit of 4, a list with one entry holds only the placeholder, so at least one
        // image is required.
        if (imgPathList.size() == 1) {
            AppUtil.showToast(context, "请添加聊天截图或其他证据截图");
            return;
        }
        progressDialog = AppUtil.showProgress(context, progressDialog, "提交中...");
        JSONObject json = new JSONObject();
        json.put("fuserId", AppConfig.userId);
        json.put("tuserId", targetUserId);
        json.put("type", typeRadio.getTag().toString());
        json.put("state", 1);
        json.put("descr", desc);
        int imgNum = imgPathList.size();
        // When the last entry is the placeholder it is not counted. For example, 3 images plus
        // the placeholder mean imgNum 3, and 4 images with no placeholder mean 4.
        if (imgPathList.get(imgNum - 1).equals("2131165274")) {
            imgNum -= 1;
        }
        json.put("imgNum", imgNum);
        ReportUserPostThread postThread = new ReportUserPostThread(this, json);
        postThread.start();
    }

    /**
     * Each grid row is a quarter of the screen width high: up to 4 entries take one row, 5 to 8
     * take two and more take three. For example, 3 images plus the placeholder give 4 entries and
     * a height of screenWidth / 4.
     */
    private void updateGridHeight() {
        ViewGroup.LayoutParams params = imageGrid.getLayoutParams();
        int count = imgPathList.size();
        int height = AppUtil.screenWidth / 4;
        if (count < 5) {
            params.height = height;
        } else if (count < 9) {
            params.height = 2 * height;
        } else {
            params.height = 3 * height;
        }
    }

    private void confirmExit() {
        if (confirmDialog == null) {
            confirmDialog = new ConfirmMsgDialog(context);
            confirmDialog.setMessage("举报信息未提交,是否确认退出编辑?");
            confirmDialog.setConfirmListener(new ReportCancelClickListener(this));
        }
        confirmDialog.show();
    }

    private void showSuccessDialog() {
        if (successDialog == null) {
            String tip = "已成功举报用户:(" + targetNickname + "),系统将会对该用户进行核查,感谢你的反馈.";
            successDialog = new MsgDialog(context);
            successDialog.setOnKeyListener(this);
            // The prefix 已成功举报用户:( is 9 characters long, so the nickname spans index 9 to 9 plus
            // its length; a 4-character nickname colors 9 to 13 red. The dialog is built only
            // once, so its text is fixed when it is first shown.
            Spanned html = TextSpans.colorText(tip, 9, targetNickname.length() + 9, Color.RED);
            successDialog.setMessage(html);
            successDialog.setButtonListener(new ReportCloseListener(this));
        }
        successDialog.show();
    }

    final void onReportSubmitted() {
        AppUtil.dismissProgress(progressDialog);
        this.showSuccessDialog();
    }

    /**
     * Uploads the cached file directly when it already exists under StoragePaths.imageDir();
     * otherwise it loads the image asynchronously, and ReportImageCallback is given the same cache
     * name to carry on from there.
     */
    final void loadNextImage() {
        String imageKey = imgPathList.get(imageIndex);
        String imageCacheName = ImageLoader.buildCacheKey(imageKey, 2);
        imageFile = new File(StoragePaths.imageDir(), imageCacheName);
        if (imageFile.exists()) {
            this.uploadImage(imageFile);
        } else {
            ImageLoader.loadAsync(imageKey, new ReportImageCallback(this, imageCacheName), 2);
        }
    }

    @Override
    protected void onActivityResult(int i, int j, Intent result) {
        super.onActivityResult(i, j, result);
        // Request and result codes are not checked; a result without a non-empty "json" extra,
        // such as a cancelled pick, keeps the current selection.
        if (result == null || ObjectUtil.isEmpty(result.getStringExtra("json"))) {
            return;
        }
        String imgs = result.getStringExtra("json");
        // The returned list replaces the previous selection as a whole instead of being added to
        // it.
        selectedImageList = JSON.parseArray(imgs, String.class);
        refreshImageGrid();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                this.confirmExit();
                break;
            case R.id.submit:
                this.submitReport();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.report_user);
        context = this;
        parseIntent();
        bindViews();
        bindListeners();
        refreshImageGrid();
    }

    @Override
    protected void onDestroy() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
        }
        if (successDialog != null) {
            successDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Installed on the success dialog: back finishes the activity, and returning true for every
     * key stops the dialog from handling any key itself.
     */
    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            this.finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            // Back first closes the full-size image pager if it is showing, and only otherwise
            // asks whether to discard the report.
            if (imagePager.getVisibility() == View.VISIBLE) {
                imagePager.setVisibility(View.GONE);
            } else {
                this.confirmExit();
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAddClick(final ImageGridAdapter.ImageGridItem item) {
        Intent intent = new Intent(context, SelectImages.class);
        intent.putExtra("json", JSON.toJSONString(selectedImageList));
        // The static callback of SelectImages is cleared and its static limit is set before
        // launch, because those values are shared by every start of that screen; the result
        // returns to onActivityResult.
        SelectImages.callback = null;
        SelectImages.maxCount = maxUploadImageCount;
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDeleteClick(final ImageGridAdapter.ImageGridItem item) {
        // Only the first matching path is removed from each list; refreshImageGrid then rebuilds
        // imgPathList from selectedImageList, adding the placeholder again if needed.
        selectedImageList.remove(item.path);
        int imgPathLength = imgPathList.size();
        for (int i = 0; i < imgPathLength; i++) {
            if (imgPathList.get(i).equals(item.path)) {
                imgPathList.remove(i);
                break;
            }
        }
        refreshImageGrid();
    }

    /**
     * Starts an ImageCheckThread for one file; loadNextImage calls it when the cached file already
     * exists.
     */
    void uploadImage(File file) {
        ImageCheckThread uploadImageThred = new ImageCheckThread(this, file);
        uploadImageThred.start();
    }
}
