/*
 * Activity screen where a user enters a dwelling's layout, floor area and region, attaches a
 * certificate image and hands the data to worker threads. Taps arrive in onClick: the confirm
 * button runs validateInput and then uploadCertificate, while submit re-validates, fills
 * houseParams from the radio groups and uploadResult, and starts EditHouseThread. Images come back
 * through onActivityResult, from the SelectImage picker (request 1) or the camera (request 2), and
 * end in showPreview, which sets the certificatePath that validation requires. The region comes
 * from a lazily built bottom dialog of three linked wheels, and every dialog is kept in a field
 * for reuse and dismissed in onDestroy.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.util.List;
import java.util.Map;

import app.common.ListUtil;
import app.common.NumberUtils;
import app.common.ObjectUtil;
import app.device.AppUtil;
import app.device.ImageLoader;
import app.device.PhotoPicker;
import app.device.StoragePaths;
import app.device.TextSpans;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.activity.SelectImage;
import me.xingchao.android.xbase.widget.ConfirmBottomBoxDialog;
import me.xingchao.android.xbase.widget.ConfirmMsgDialog;
import me.xingchao.android.xbase.widget.MsgDialog;
import me.xingchao.android.xbase.widget.wheelView.ArrayWheelAdapter;
import me.xingchao.android.xbase.widget.wheelView.WheelView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.util.AppConfig;
import online.calsanex.yyhl.util.AreaData;

/**
 * 业主认证, 提交住房证明
 */

public class AttestHouse extends MyActivity implements View.OnClickListener,
        RadioGroup.OnCheckedChangeListener,
        DialogInterface.OnKeyListener {

    private ImageView backIcon;
    private TextView titleView;
    private Button confirmButton;
    private RadioGroup typeGroup, houseGroup;
    private ImageView addImage, demoImage;
    private TextView demoText;
    private EditText houseShapeInput, houseAreaInput;
    private RelativeLayout houseAddrBox;
    
    MsgDialog msgDialog;
    TextView houseAddrText;
    ProgressDialog progressDialog;
    ConfirmBottomBoxDialog bottomBoxDialog;
    ConfirmMsgDialog confirmMsgDialog;

    /**
     * Fixed camera output path set in initTitleAndPhotoPath, so every capture overwrites the same
     * file.
     */
    private String tempPhotoPath;
    /**
     * Stays null until showPreview succeeds; validateInput refuses to continue while it is null.
     */
    private String certificatePath;
    String resultText;
    private List provinces;
    List cities, counties;
    Map uploadResult;
    Context context;
    /**
     * houseParams is one long-lived object, so keys written by earlier validation or submit
     * attempts stay in it and are overwritten by later ones.
     */
    JSONObject attestParams = new JSONObject(), houseParams = new JSONObject();
    File certificateFile;

    public static Class targetClass;

    // 处理子线程的消息
    @SuppressLint("HandlerLeak")
    Handler handler = new AttestHouseHandler(this);


    /**
     * 点击事件处理
     */
    private void bindListeners() {
        backIcon.setOnClickListener(this);
        addImage.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        typeGroup.setOnCheckedChangeListener(this);
        houseAddrBox.setOnClickListener(this);
    }

    /**
     * Checks the fields in a fixed order (layout, area, address, certificate) and stops at the
     * first failure, showing one message and returning false. Valid layout and area values are
     * written into houseParams as they pass, so a later failure leaves earlier keys already
     * stored.
     */
    private boolean validateInput() {
        String houseShape = houseShapeInput.getText().toString();
        String houseArea = houseAreaInput.getText().toString();
        String houseAddr = houseAddrText.getText().toString();

        if (ObjectUtil.isEmpty(houseShape)) {
            showMessage("\u8bf7\u586b\u5199\u4f4f\u623f\u6237\u578b");
            return false;
        }else {
            // The bounds 4 and 15 and the flag false are passed straight to
            // NumberUtils.checkLength; the result alone decides whether the layout is stored.
            boolean isShape = NumberUtils.checkLength(houseShape,4,15,false);
            if (isShape) {
                houseParams.put("houseShape", houseShape);
            }else {
                showMessage("\u8bf7\u8f93\u51654-15\u4e2a\u5b57\u7b26\u4ee5\u5185,\u975e\u7a7a\u683c\u7684\u4f4f\u623f\u6237\u578b");
                return false;
            }
        }
        if (ObjectUtil.isEmpty(houseArea)) {
            showMessage("\u8bf7\u586b\u5199\u4f4f\u623f\u9762\u79ef");
            return false;
        }else {
            boolean isArea = NumberUtils.isNumeric(houseArea);
            if (isArea) {
                // The string is parsed only for the range check; houseParams keeps the original
                // text. For example "85.5" parses to 85.5, which is below 100000 and stored as
                // "85.5", while "100000" is rejected.
                double area = Double.parseDouble(houseArea);
                if (area< 100000) {
                    houseParams.put("houseArea", houseArea);
                }else {
                    showMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u4f4f\u623f\u9762\u79ef");
                    return false;
                }
            }else {
                showMessage("\u8bf7\u8f93\u5165\u6b63\u786e\u7684\u4f4f\u623f\u9762\u79ef");
                return false;
            }
        }
        if (ObjectUtil.isEmpty(houseAddr)) {
            showMessage("\u8bf7\u9009\u62e9\u4f4f\u623f\u5730\u5740");
            return false;
        }
        if (certificatePath == null) {
            showMessage("\u8bf7\u4e0a\u4f20\u8bc1\u4e66\u8d44\u6599");
            return false;
        }
        return true;
    }

    /**
     * Shows or reuses the progress dialog before starting the upload thread, so certificateFile
     * must be assigned first for the thread to read it.
     */
    private void uploadCertificate() {
        progressDialog = AppUtil.showProgress(context, progressDialog, "\u6b63\u5728\u4e0a\u4f20...");
        certificateFile = new File(certificatePath);
        new AttestHouseUploadThread(this).start();
    }

    /**
     * Runs validateInput again, so houseShape and houseArea are rewritten and every check repeats
     * before any other key is added.
     */
    final void submit() {
        if (!validateInput()) {
            return;
        }
        // Both groups always have a checked button because findViews checks a default in each, so
        // these lookups return a view; each button's tag supplies the value sent.
        RadioButton typeRadio = findViewById(typeGroup.getCheckedRadioButtonId());
        RadioButton houseRadio = findViewById(houseGroup.getCheckedRadioButtonId());
        houseParams.put("house", houseRadio.getTag().toString());
        houseParams.put("id", AppConfig.userId);
        houseParams.put("imageAlbumId", uploadResult.get("imageAlbumId"));
        houseParams.put("houseType", typeRadio.getTag().toString());
        houseParams.put("houseImg", uploadResult.get("httpPath2"));
        // houseState, nationId and nationName are fixed values written on every submission.
        houseParams.put("houseState", 1);
        houseParams.put("nationId", 1000000000);
        houseParams.put("nationName", "\u4e2d\u56fd");

        new EditHouseThread(this).start();
    }

    final void startLoadAreas() {
        new UploadImageThread(this).start();
    }

    private void initTitleAndPhotoPath() {
        // Characters from index 11 to 14 of the message are colored red by TextSpans.colorText.
        SpannableString tipMessage = TextSpans.colorText("\u4e0a\u4f20\u771f\u5b9e\u8d44\u6599\u5ba1\u6838\u901a\u8fc7 +20 \u4fe1\u7528\u5206", 11, 14, Color.RED);
        titleView.setText(tipMessage);
        tempPhotoPath = StoragePaths.imageDir() + "/house.jpg";
    }

    /**
     * 查找控件并设置默认选项
     */
    private void findViews() {
        backIcon = findViewById(R.id.backIcon);
        titleView = findViewById(R.id.titleText);
        houseGroup = findViewById(R.id.house);
        // check runs here, before bindListeners attaches the listener, so the default selection
        // does not fire onCheckedChanged and the initial demo image comes from the layout.
        houseGroup.check(R.id.rbSelf);
        confirmButton = findViewById(R.id.confirm);
        addImage = findViewById(R.id.addImg);
        demoImage = findViewById(R.id.demoImg);
        demoText = findViewById(R.id.demoText);
        houseShapeInput = findViewById(R.id.houseShape);
        houseAreaInput = findViewById(R.id.houseArea);
        houseAddrBox = findViewById(R.id.houseAddrBox);
        houseAddrText = findViewById(R.id.houseAddr);
        typeGroup = findViewById(R.id.type);
        typeGroup.check(R.id.rbCertificate);
    }

    /**
     * Built once with its message and close listener, then reused on every later back press.
     */
    private void confirmExit() {
        if (confirmMsgDialog == null) {
            confirmMsgDialog = new ConfirmMsgDialog(context);
            confirmMsgDialog.setMessage("\u8ba4\u8bc1\u8d44\u6599\u8fd8\u672a\u63d0\u4ea4\n\u662f\u5426\u786e\u8ba4\u9000\u51fa\u7f16\u8f91?");
            confirmMsgDialog.setConfirmListener(new AttestHouseCloseListener(this));
        }
        confirmMsgDialog.show();
    }

    private void showAddressPicker() {
        // The province list is reloaded on each call, but an existing dialog returns early and
        // keeps its wheels and their last positions.
        provinces = AreaData.provinces(false);
        if (bottomBoxDialog != null) {
            bottomBoxDialog.show();
            return;
        }
        LinearLayout wheelBox = new LinearLayout(context);
        wheelBox.setOrientation(LinearLayout.HORIZONTAL);
        // 省市县的滚轮列表控件
        // 第一级选择器
        WheelView pickerProvince = new WheelView(context);
        pickerProvince.setVisibleItems(9);
        pickerProvince.setCyclic(false);
        ArrayWheelAdapter adapterProvince = new ArrayWheelAdapter(provinces);
        adapterProvince.setTextKey("name");
        pickerProvince.setAdapter(adapterProvince);
        // The second argument calls toString on userInfo's provinceId, so that entry must be
        // non-null or this line throws; the city and county lines below have the same requirement.
        String provinceId = ObjectUtil.toStr(AppConfig.userInfo.get("houseProvinceId"), AppConfig.userInfo.get("provinceId").toString());
        int provinceIndex = ListUtil.indexOf(provinces, "id", provinceId);
        pickerProvince.setCurrentItem(provinceIndex);
        // 第二级选择器
        WheelView pickerCity = new WheelView(context);
        pickerCity.setVisibleItems(9);
        pickerCity.setCyclic(false);
        // Cities are loaded by the chosen province index and counties by that city list and city
        // index, so the three initial lists agree with the default selection.
        cities = AreaData.cities(provinceIndex, false);
        ArrayWheelAdapter adapterCity = new ArrayWheelAdapter(cities);
        adapterCity.setTextKey("name");
        pickerCity.setAdapter(adapterCity);
        String cityId = ObjectUtil.toStr(AppConfig.userInfo.get("houseCityId"), AppConfig.userInfo.get("cityId").toString());
        int cityIndex = ListUtil.indexOf(cities, "id", cityId);
        pickerCity.setCurrentItem(cityIndex);
        // 第三级选择器
        WheelView pickerCounty = new WheelView(context);
        pickerCounty.setVisibleItems(9);
        pickerCounty.setCyclic(false);
        counties = AreaData.counties(cities, cityIndex, false);
        ArrayWheelAdapter adapterCounty = new ArrayWheelAdapter(counties);
        adapterCounty.setTextKey("name");
        pickerCounty.setAdapter(adapterCounty);
        String countyId = ObjectUtil.toStr(AppConfig.userInfo.get("houseCountyId"), AppConfig.userInfo.get("countyId").toString());
        int countyIndex = ListUtil.indexOf(counties, "id", countyId);
        pickerCounty.setCurrentItem(countyIndex);
        // Each wheel gets a third of the screen width with weight 1, for example 1080 / 3 = 360
        // pixels per wheel.
        int pickerWidth = AppUtil.screenWidth / 3;
        LinearLayout.LayoutParams paramsProvince = new LinearLayout.LayoutParams(pickerWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        paramsProvince.gravity = Gravity.LEFT;
        LinearLayout.LayoutParams paramsCity = new LinearLayout.LayoutParams(pickerWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        LinearLayout.LayoutParams paramsCounty = new LinearLayout.LayoutParams(pickerWidth, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        paramsCounty.gravity = Gravity.RIGHT;

        wheelBox.addView(pickerProvince, paramsProvince);
        wheelBox.addView(pickerCity, paramsCity);
        wheelBox.addView(pickerCounty, paramsCounty);
        // 注册监听器
        pickerProvince.addChangingListener(new AttestHouseRegionWheelListener(this, pickerCity, pickerCounty));
        pickerCity.addChangingListener(new AttestHouseWheelListener(this, pickerCounty));
        // 底部弹窗
        bottomBoxDialog = new ConfirmBottomBoxDialog(context);
        // The confirm listener gets all three wheels so it can read the final choice from each.
        bottomBoxDialog.setOnConfirmListener(new HouseAreaConfirmListener(this, pickerProvince, pickerCity, pickerCounty));
        bottomBoxDialog.setContentLayout(wheelBox);
        bottomBoxDialog.show();
    }

    private void pickImage() {
        startActivityForResult(new Intent(context, SelectImage.class), 1);
    }

    private void takePhoto() {
        PhotoPicker.takePhoto(this, tempPhotoPath, 2);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        String imagePath;
        File cacheFile;
        // Request 1 is the picker started by pickImage; here resultCode is not checked, only the
        // presence of the json extra.
        if (requestCode == 1) {
            // 来自图片选择器的回调
            if (intent == null) {
                return;
            }
            if (ObjectUtil.isEmpty(intent.getStringExtra("json"))) {
                return;
            }
            String tag = intent.getStringExtra("json");
            // This one fixed tag value switches to the camera instead of loading an image.
            if (tag.equals("2131165843")) {
                takePhoto();
                return;
            }
            // The cache key is built with size argument 2; if that cached file already exists it
            // is previewed at once, otherwise the load runs asynchronously and the callback
            // receives the key.
            final String assetImage = ImageLoader.buildCacheKey(tag, 2);
            cacheFile = new File(StoragePaths.imageDir(), assetImage);
            if (!cacheFile.exists()) {
                ImageLoader.loadAsync(tag, new online.calsanex.yyhl.activity.AttestHouseImageCallback(this, assetImage), 2);
                return;
            }
            imagePath = StoragePaths.imageDir() + "/" + assetImage;
            showPreview(imagePath);
        }else if (requestCode == 2) {
            // 来自相机的回调
            if (resultCode != RESULT_OK) {
                return;
            }
            cacheFile = new File(tempPhotoPath);
            if (!cacheFile.exists()) {
                return;
            }
            // Since tempPhotoPath never changes, each new photo produces the same key, so the old
            // image is cleared, its cache entry evicted and its cached file deleted before
            // loading; otherwise the previous photo would be shown again.
            final String fileName = ImageLoader.buildCacheKey(tempPhotoPath, 2);
            addImage.setImageBitmap(null);
            // 需要删除缓存
            ImageLoader.evict(fileName);
            // 如果已经存在则删除
            File jpgFile = new File(StoragePaths.imageDir(), fileName);
            if (jpgFile.exists()) {
                jpgFile.delete();
            }
            ImageLoader.loadAsync(tempPhotoPath, new AttestHouseImageCallback(this, fileName), 2);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int i) {
        // Swaps the sample image and caption to match the selected proof type; other ids leave
        // them unchanged.
        switch(i) {
            case R.id.rbCertificate:
                demoImage.setImageResource(R.drawable.zs_house);
                demoText.setText("\u623f\u4ea7\u8bc1\u6837\u4f8b");
                break;
            case R.id.rbAttest:
                demoImage.setImageResource(R.drawable.zm_house);
                demoText.setText("\u8d2d\u623f\u8bc1\u660e\u6837\u5217");
                break;
            default:break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.attest_house);
        // context is set before findViews and the later setup steps, which use it; findViews must
        // also run before bindListeners so the views are non-null.
        context = this;
        findViews();
        bindListeners();
        initTitleAndPhotoPath();
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.backIcon:
                confirmExit();
                break;
            case R.id.addImg:
                pickImage();
                break;
            case R.id.confirm:
                // Only validation and the upload start here; submit is not called from this click.
                if (validateInput()) {
                    uploadCertificate();
                }
                break;
            case R.id.houseAddrBox:
                showAddressPicker();
                break;
            default:break;
        }
    }

    @Override
    protected void onDestroy() {
        // Each dialog that was ever created is dismissed before the activity is destroyed so none
        // stays attached to a window that is going away.
        if (msgDialog != null) {
            msgDialog.dismiss();
        }
        if (confirmMsgDialog != null) {
            confirmMsgDialog.dismiss();
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        if (bottomBoxDialog != null) {
            bottomBoxDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * 处理返回键
     */
    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Returns true for every key, so the dialog consumes all key events; only a first back
        // press, not a repeat from holding the key, finishes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            finish();
        }
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back press asks for confirmation instead of closing right away; the zero repeat count
        // keeps a held key from reopening the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            confirmExit();
            return true;
        }else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * One MsgDialog is created lazily and reused, with its text replaced for each message.
     */
    void showMessage(String msg) {
        if (msgDialog == null) {
            msgDialog = new MsgDialog(context);
        }
        msgDialog.setMessage(msg);
        msgDialog.show();
    }

    /**
     * Decodes the file at full size, rotates it by the EXIF angle when that angle is non-zero,
     * shows it, and only then records the path, which is what marks the certificate as chosen for
     * validateInput.
     */
    void showPreview(String fileName) {
        Bitmap bmp = ImageLoader.decodeUnsampled(fileName);
        int angle = ImageLoader.readExifRotation(fileName);
        if (angle != 0) {
            // 需要做旋转处理
            bmp = ImageLoader.rotate(angle, bmp);
        }
        addImage.setImageBitmap(bmp);
        certificatePath = fileName;
    }
}
