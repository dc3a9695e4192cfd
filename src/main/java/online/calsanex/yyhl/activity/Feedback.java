/*
 * Collects a feedback report and sends it through background threads: a type taken from a radio
 * button, a trimmed description of at most 500 characters, and up to four pictures. The picture
 * grid is rebuilt from selectedImages by refreshImageList. That method appends a marker entry for
 * the add cell while there is room, so each count of real pictures subtracts the marker when it is
 * last. Submitting fills requestJson and starts FeedbackSubmitThread. Pictures are then sent one
 * at a time: compressAndUpload handles the entry at uploadIndex, and uploadNextImage advances the
 * index until finishSubmit closes the progress dialog and shows the thank-you message.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.StoragePaths;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImages;
import me.xingchao.android.xbase.adapter.ImageGridAdapter;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.ViewPager;

import online.calsanex.yyhl.R;

public class Feedback extends MyActivity implements ImageGridAdapter.ImageGridCallback, View.OnClickListener,
        DialogInterface.OnKeyListener {
    private ImageView backButton;
    private Button submitButton;
    private EditText descrInput;
    private RadioGroup typeGroup;
    private GridView imageGrid;
    private ViewPager imagePager;
    private MsgDialog submittedDialog;
    ConfirmMsgDialog exitDialog;
    ProgressDialog progressDialog;
    /**
     * Request body, cleared and refilled on each submit. It is package-visible, so the helper
     * threads built with this activity can read it.
     */
    JSONObject requestJson = new JSONObject();
    private ImageGridAdapter imageAdapter;
    /**
     * Entries shown in the grid: the selected pictures, followed by the marker entry when fewer
     * than maxImages are present.
     */
    private List<String> imagePaths = new ArrayList();
    /**
     * Pictures chosen in SelectImages. onActivityResult replaces the whole list, and onDeleteClick
     * removes single entries.
     */
    List<String> selectedImages = new ArrayList();
    /**
     * Limit on grid entries; it is also passed to the picker as its maximum count.
     */
    private int maxImages = 4;
    /**
     * Position in imagePaths of the picture being uploaded. Only uploadNextImage advances it.
     */
    int uploadIndex = 0;
    Map extras;
    Context context;
    /**
     * File of the compressed picture currently being sent.
     */
    File imageFile;
    @SuppressLint({"HandlerLeak"})
    Handler uiHandler = new FeedbackHandler(this);

    private void bindClicks() {
        this.backButton.setOnClickListener(this);
        this.submitButton.setOnClickListener(this);
    }

    final void uploadNextImage() {
        int count = this.imagePaths.size();
        // The last entry may be the "add image" cell rather than a picture
        if (((String) this.imagePaths.get(count - 1)).equals("2131165274")) {
            count--;
        }
        // Example: two pictures plus the marker give a count of 2. After the first upload the
        // index becomes 1, and the second picture is compressed. After the second upload it
        // becomes 2, and finishSubmit runs.
        this.uploadIndex++;
        if (this.uploadIndex < count) {
            compressAndUpload();
        } else {
            finishSubmit();
        }
    }

    private void submitFeedback() {
        // The type is the tag of the checked radio button. bindViews checks the bug option at
        // startup, so a button is checked from the first submit.
        RadioButton rb = (RadioButton) findViewById(this.typeGroup.getCheckedRadioButtonId());
        String descr = this.descrInput.getText().toString().trim();
        // The description is validated before any state changes, so an empty or overlong text only
        // shows a toast and nothing is sent.
        if (ObjectUtil.isEmpty(descr)) {
            AppUtil.showToast(this.context, "描述内容不能为空");
        } else if (descr.length() > 500) {
            AppUtil.showToast(this.context, "描述内容不能大于" + 500 + "个字符");
        } else {
            this.progressDialog = AppUtil.showProgress(this.context, this.progressDialog, "提交中...");
            // Clearing first stops keys from an earlier attempt carrying over into this request.
            this.requestJson.clear();
            this.requestJson.put("type", rb.getTag().toString());
            this.requestJson.put("state", 1);
            this.requestJson.put("descr", descr);
            // Example: two pictures plus the marker make three entries, giving imgNum 2. Four
            // pictures leave no marker, giving imgNum 4.
            int count = this.imagePaths.size();
            if (((String) this.imagePaths.get(count - 1)).equals("2131165274")) {
                count--;
            }
            this.requestJson.put("imgNum", count);
            new FeedbackSubmitThread(this).start();
        }
    }

    final void startUploadThread() {
        new UploadFeedbackImageThread(this).start();
    }

    private void bindViews() {
        this.backButton = findViewById(R.id.backIcon);
        this.submitButton = findViewById(R.id.submit);
        this.descrInput = findViewById(R.id.descr);
        this.typeGroup = findViewById(R.id.type);
        this.typeGroup.check(R.id.rbBug);
        this.imageGrid = findViewById(R.id.gridView);
        this.imagePager = findViewById(R.id.viewPager);
    }

    /**
     * Builds a new adapter on every call rather than notifying the old one, so any change to
     * selectedImages needs this method to become visible.
     */
    private void refreshImageList() {
        this.imagePaths.clear();
        if (this.selectedImages.size() > 0) {
            this.imagePaths.addAll(this.selectedImages);
        }
        // With three pictures the marker brings the list to four entries. With four pictures no
        // marker is added, and the add cell disappears.
        if (this.imagePaths.size() < this.maxImages) {
            // Marker entry that shows the "add image" cell
            this.imagePaths.add("2131165274");
        }
        this.imageAdapter = new ImageGridAdapter(this, this.context, this.imagePaths, this.imagePager);
        this.imageGrid.setAdapter(this.imageAdapter);
        updateGridHeight();
    }

    private void updateGridHeight() {
        ViewGroup.LayoutParams lp = this.imageGrid.getLayoutParams();
        int imageCount = this.imagePaths.size();
        // Each row is a quarter of the screen width. One to four entries get one row, five to
        // eight get two, and more get three.
        int rowHeight = AppUtil.screenWidth / 4;
        if (imageCount < 5) {
            lp.height = rowHeight;
        } else if (imageCount < 9) {
            lp.height = rowHeight * 2;
        } else {
            lp.height = rowHeight * 3;
        }
    }

    private void confirmExit() {
        if (this.exitDialog == null) {
            this.exitDialog = new ConfirmMsgDialog(this.context);
            this.exitDialog.setMessage("是否确认退出编辑?");
            this.exitDialog.setConfirmListener(new FeedbackCloseClick(this));
        }
        this.exitDialog.show();
    }

    private void showSubmittedDialog() {
        if (this.submittedDialog == null) {
            this.submittedDialog = new MsgDialog(this.context);
            this.submittedDialog.setOnKeyListener(this);
            this.submittedDialog.setMessage("意见已提交,客服正在加急处理,感谢你的反馈!");
            this.submittedDialog.setButtonListener(new FeedbackCloseListener(this));
        }
        this.submittedDialog.show();
    }

    /**
     * Dismisses the progress dialog shown by submitFeedback before showing the confirmation.
     */
    final void finishSubmit() {
        AppUtil.dismissProgress(this.progressDialog);
        showSubmittedDialog();
    }

    final void compressAndUpload() {
        // The file name comes from buildCacheKey. If that file already exists in the image
        // directory, it is uploaded at once. Otherwise the picture is loaded asynchronously, and
        // FeedbackPhotoCallback receives the same name to continue.
        String imagePath = (String) this.imagePaths.get(this.uploadIndex);
        String fileName = ImageLoader.buildCacheKey(imagePath, 2);
        this.imageFile = new File(StoragePaths.imageDir(), fileName);
        if (this.imageFile.exists()) {
            uploadFile(this.imageFile);
        } else {
            ImageLoader.loadAsync(imagePath, new FeedbackPhotoCallback(this, fileName), 2);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a non-empty "json" extra replaces the selection, so a picker closed without data
        // leaves it unchanged. The request code is not checked.
        if ((data != null) && (!ObjectUtil.isEmpty(data.getStringExtra("json")))) {
            this.selectedImages = JSON.parseArray(data.getStringExtra("json"), String.class);
            refreshImageList();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.backIcon:
                confirmExit();
                break;
            case R.id.submit:
                submitFeedback();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppUtil.initActivity(this);
        setContentView(R.layout.feedback);
        this.context = this;
        bindViews();
        bindClicks();
        refreshImageList();
    }

    @Override
    protected void onDestroy() {
        Dialog progressDialog;
        // Each dialog that was created is dismissed so none outlives the activity's window.
        if (this.exitDialog != null) {
            this.exitDialog.dismiss();
        }
        if (this.submittedDialog != null) {
            this.submittedDialog.dismiss();
        }
        if (this.progressDialog != null) {
            progressDialog = this.progressDialog;
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Key listener of the submitted dialog. The first back press closes the screen, and
        // returning true swallows every key, so keys cannot dismiss the dialog alone.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            // Back first closes an enlarged picture pager. Otherwise it asks for confirmation, so
            // this screen is never left directly by the back key.
            if (this.imagePager.getVisibility() == View.VISIBLE) {
                this.imagePager.setVisibility(View.GONE);
                return true;
            }
            confirmExit();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onAddClick(ImageGridAdapter.ImageGridItem item)
    {
        Intent intent = new Intent(this.context, SelectImages.class);
        // The current selection goes to the picker as JSON. The static callback is cleared and the
        // limit set before launch, and the result comes back in onActivityResult.
        intent.putExtra("json", JSON.toJSONString(this.selectedImages));
        SelectImages.callback = null;
        SelectImages.maxCount = this.maxImages;
        startActivityForResult(intent, 1);
    }

    @Override
    public void onDeleteClick(ImageGridAdapter.ImageGridItem item)
    {
        // Removal from selectedImages is what persists, because refreshImageList rebuilds
        // imagePaths from that list.
        this.selectedImages.remove(item.path);
        for (int i = 0; i < this.imagePaths.size(); i++) {
            if (((String) this.imagePaths.get(i)).equals(item.path))
            {
                this.imagePaths.remove(i);
                break;
            }
        }
        refreshImageList();
    }

    // Called by the image callback once the compressed file is ready
    void uploadFile(File file) {
        // Also reached directly from compressAndUpload when the compressed file is already on
        // disk.
        new FeedbackImageCheckThread(this, file).start();
    }
}
