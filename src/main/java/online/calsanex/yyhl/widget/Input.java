/*
 * Builds its whole view tree in code: a bar with voice, text, face, more and send controls, and
 * below it one panel that shows either the emoji grid, the album/photo/location row or the voice
 * recorder. The panel and the soft keyboard take turns: opening the panel hides the keyboard, and
 * tapping the same button again closes it and reopens the keyboard. model decides which controls
 * exist and whether the whole bar starts hidden. Each change is reported to an InputListener, and
 * a finished voice recording waits in the panel until the user sends or discards it.
 */
package online.calsanex.yyhl.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;

import app.device.AppUtil;

/**
 * 底部输入栏。model 1：评论栏(平时隐藏)；2：聊天栏(文字、表情、语音、图片、位置)；
 * 3：只有表情面板，表情输入到setEditText指定的输入框
 */
public class Input extends LinearLayout implements View.OnClickListener, TextWatcher, AudioRecordButton.FinishListener {

    /**
     * 各界面只实现自己用到的回调
     */
    public interface InputListener {
        /**
         * Gets whatever the box holds when send is clicked. The box is cleared right after the
         * call.
         */
        default void onTextSend(String text) {
        }

        /**
         * Gets the seconds and file path kept from the last onFinish when the voice panel's send
         * button is clicked. The file is not deleted afterwards.
         */
        default void onVoiceRecorded(float recordTime, String filePath) {
        }

        default void onVoiceClick() {
        }

        default void onPhotoClick() {
        }

        default void onLocationClick() {
        }

        default void onAlbumClick() {
        }

        /**
         * showPanel calls this after hiding the keyboard and before changing visibility.
         * onInputExpandEnd follows once the panel and its show callbacks are done.
         */
        default void onInputExpandStart() {
        }

        default void onInputExpandEnd() {
        }

        /**
         * hideInput calls onInputCancel and then this, and only when the input was shown
         * beforehand.
         */
        default void onInputCollapse() {
        }

        /**
         * Fired after every text change, with the view's current bottom as a float and the full
         * text.
         */
        default void onInputResize(float currBottomLocation, String typedText) {
        }

        default void onInputCancel() {
        }

        /**
         * Fired on every showKeyboard or hideKeyboard call, whether or not the keyboard state
         * actually changed.
         */
        default void onKeyboardShow() {
        }

        default void onKeyboardHide() {
        }

        /**
         * showPanel fires this each time, even when it only switches content in an already open
         * panel. onEmojiShow follows only for the emoji grid.
         */
        default void onPanelShow() {
        }

        /**
         * Fired only when hidePanel finds the panel visible. onEmojiHide follows if the emoji grid
         * was the content shown.
         */
        default void onPanelHide() {
        }

        default void onEmojiShow() {
        }

        default void onEmojiHide() {
        }

        default void onReset() {
        }

        default void onCancelShown() {
        }

        default void onRecorded() {
        }
    }

    /**
     * 68 faces in an 8-column grid make 9 rows, and the last row holds 4. Each cell inserts its
     * own text.
     */
    private static final String[] FACES = {"😀", "😁", "😂", "😃", "😄", "😅", "😆", "😉", "😊", "😋",
            "😎", "😍", "😘", "😗", "😙", "😚", "🙂", "🤗", "🤔", "😐", "😑", "😶", "🙄", "😏", "😣",
            "😥", "😮", "😯", "😪", "😫", "😴", "😌", "😛", "😜", "😝", "😒", "😓", "😔", "😕", "🙃",
            "😲", "😞", "😟", "😤", "😢", "😭", "😦", "😧", "😨", "😩", "😬", "😰", "😱", "😳", "😵",
            "😡", "😠", "😷", "👍", "👎", "👌", "👏", "🙏", "💪", "🌹", "❤", "💔", "🎉"};

    // 输入栏高度，布局后更新
    public static int barHeight;

    /**
     * May stay null; every call into it is guarded.
     */
    public InputListener listener;
    public EditText editText;
    // 输入栏下方的面板(表情、更多、语音)
    public View panel;
    // 打开后键盘是否在用，键盘收起时Index据此收起输入栏
    public boolean wasShown;

    /**
     * Voice panel states stacked in voiceLayout. Only idleView starts visible, and onFinish posts
     * ShowRecordedUiTask with idleView once a recording is kept.
     */
    View recordingView, cancelView, maskView, idleView, idleActionView, recordedView, recordedActionView;

    /**
     * Starts at 1, and init calls setModel(1) again once the views exist.
     */
    private int model = 1;
    private LinearLayout bar;
    private TextView voiceButton, faceButton, moreButton;
    private Button sendButton;
    private GridLayout faceGrid;
    private LinearLayout moreLayout;
    private FrameLayout voiceLayout;
    private TextView recordedText;
    // 表情输入的目标，model 3时为外部输入框
    private EditText targetEdit;

    /**
     * Created with no Looper argument, so it posts to the thread that built this view.
     */
    private Handler handler = new Handler();
    /**
     * Set by onFinish and read by the voice panel's cancel and send buttons.
     */
    private String recordPath;
    private float recordTime;

    public Input(Context context) {
        super(context);
        init();
    }

    public Input(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Every bar button sends its clicks to onClick, which tells them apart by identity.
     */
    private TextView buildButton(String text) {
        TextView button = new TextView(getContext());
        button.setText(text);
        button.setGravity(Gravity.CENTER);
        button.setPadding(AppUtil.dp(8f), 0, AppUtil.dp(8f), 0);
        button.setOnClickListener(this);
        return button;
    }

    /**
     * Labels have no click listener of their own; buildMoreItem adds one where needed.
     */
    private TextView buildLabel(String text) {
        TextView label = new TextView(getContext());
        label.setText(text);
        label.setGravity(Gravity.CENTER);
        label.setPadding(0, AppUtil.dp(8f), 0, AppUtil.dp(8f));
        return label;
    }

    /**
     * The order matters: editText and the buttons must exist before setModel and updateSendButton
     * touch them, so setModel(1) runs last.
     */
    private void init() {
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);
        // Filled only when no Input has measured its bar yet, so a height already stored by
        // onLayout is kept.
        if (barHeight == 0) {
            barHeight = AppUtil.dp(50f);
        }
        Context context = getContext();

        bar = new LinearLayout(context);
        bar.setOrientation(HORIZONTAL);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        bar.setMinimumHeight(AppUtil.dp(50f));
        voiceButton = buildButton("语音");
        editText = new EditText(context);
        editText.setMaxLines(4);
        // The watcher keeps the send/more swap and onInputResize in step with the text.
        editText.addTextChangedListener(this);
        // Tapping the box while a panel is open closes the panel and brings the keyboard back.
        editText.setOnClickListener(this);
        faceButton = buildButton("表情");
        moreButton = buildButton("更多");
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(this);
        bar.addView(voiceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        // A width of 0 with weight 1 gives the box all the width the buttons leave.
        bar.addView(editText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f));
        bar.addView(faceButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        bar.addView(moreButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        bar.addView(sendButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        addView(bar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        FrameLayout panelLayout = new FrameLayout(context);
        // The panel starts GONE, and hidePanel returns early for as long as it stays so.
        panelLayout.setVisibility(GONE);
        panel = panelLayout;

        // 表情
        faceGrid = new GridLayout(context);
        faceGrid.setColumnCount(8);
        for (String face : FACES) {
            TextView faceView = new TextView(context);
            faceView.setText(face);
            faceView.setTextSize(22);
            faceView.setGravity(Gravity.CENTER);
            // Each cell is screenWidth/8 wide so that eight cells span the screen, e.g. 1080 px
            // gives 135 px cells.
            faceView.setLayoutParams(new LayoutParams(AppUtil.screenWidth / 8, AppUtil.dp(40f)));
            faceView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Faces go to targetEdit, which model 3 points at an outside box through
                    // setEditText.
                    insertFace(((TextView) v).getText().toString());
                }
            });
            faceGrid.addView(faceView);
        }
        panelLayout.addView(faceGrid);

        // 更多：相册、拍照、位置
        moreLayout = new LinearLayout(context);
        moreLayout.setOrientation(HORIZONTAL);
        // Codes 1, 2 and 3 are matched in buildMoreItem, and any other code there counts as
        // location.
        moreLayout.addView(buildMoreItem("相册", 1), new LayoutParams(0, AppUtil.dp(80f), 1f));
        moreLayout.addView(buildMoreItem("拍照", 2), new LayoutParams(0, AppUtil.dp(80f), 1f));
        moreLayout.addView(buildMoreItem("位置", 3), new LayoutParams(0, AppUtil.dp(80f), 1f));
        panelLayout.addView(moreLayout);

        // 语音：按住录音(上滑取消)，松开后确认发送
        voiceLayout = new FrameLayout(context);
        FrameLayout.LayoutParams fill = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, AppUtil.dp(160f));
        maskView = new View(context);
        maskView.setBackgroundColor(0x22000000);
        maskView.setVisibility(GONE);
        voiceLayout.addView(maskView, fill);
        LinearLayout idleLayout = new LinearLayout(context);
        idleLayout.setOrientation(VERTICAL);
        idleLayout.setGravity(Gravity.CENTER);
        idleLayout.addView(buildLabel("上滑取消"));
        // This label lasts only until the first gesture ends, because reset() sets the button's
        // own text back.
        AudioRecordButton recordButton = new AudioRecordButton(context);
        recordButton.setText("按住说话");
        // onFinish here receives only kept recordings; dropped or cancelled ones never reach it.
        recordButton.setFinishListener(this);
        idleActionView = recordButton;
        idleLayout.addView(idleActionView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        idleView = idleLayout;
        voiceLayout.addView(idleView, fill);
        recordingView = buildLabel("正在录音，上滑取消");
        recordingView.setVisibility(GONE);
        voiceLayout.addView(recordingView, fill);
        cancelView = buildLabel("松开手指，取消发送");
        cancelView.setBackgroundColor(0xFFFFDDDD);
        cancelView.setVisibility(GONE);
        // cancelView wraps its text, unlike the 160dp views around it.
        voiceLayout.addView(cancelView, new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        LinearLayout recordedLayout = new LinearLayout(context);
        recordedLayout.setOrientation(VERTICAL);
        recordedLayout.setGravity(Gravity.CENTER);
        recordedText = buildLabel("");
        recordedLayout.addView(recordedText);
        LinearLayout recordedActions = new LinearLayout(context);
        recordedActions.setOrientation(HORIZONTAL);
        recordedActions.setGravity(Gravity.CENTER);
        Button cancelButton = new Button(context);
        cancelButton.setText("取消");
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Discarding deletes the recorded file before the UI task resets the voice panel.
                new File(recordPath).delete();
                handler.post(new ResetUiTask(Input.this, recordedView));
            }
        });
        Button voiceSendButton = new Button(context);
        voiceSendButton.setText("发送");
        voiceSendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The file is handed to the listener and kept on disk.
                    listener.onVoiceRecorded(recordTime, recordPath);
                }
                handler.post(new ResetUiTask(Input.this, recordedView));
            }
        });
        recordedActions.addView(cancelButton);
        recordedActions.addView(voiceSendButton);
        recordedActionView = recordedActions;
        recordedLayout.addView(recordedActionView);
        recordedView = recordedLayout;
        recordedView.setVisibility(GONE);
        voiceLayout.addView(recordedView, fill);
        panelLayout.addView(voiceLayout);

        // The panel sits below the bar, so opening it adds its height under the bar.
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        targetEdit = editText;
        // Model 1 hides the whole view until refresh opens it.
        setModel(1);
    }

    /**
     * action decides which listener method a tap calls. Taps do nothing while no listener is set.
     */
    private TextView buildMoreItem(String text, final int action) {
        TextView item = buildLabel(text);
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener == null) {
                    return;
                }
                if (action == 1) {
                    listener.onAlbumClick();
                } else if (action == 2) {
                    listener.onPhotoClick();
                } else {
                    listener.onLocationClick();
                }
            }
        });
        return item;
    }

    /**
     * Worked cases: model 1 shows the text box and send but hides the whole view. Model 2 shows
     * everything, then updateSendButton swaps send and more by text. Model 3 keeps only the face
     * button.
     */
    public void setModel(int model) {
        this.model = model;
        voiceButton.setVisibility(model == 2 ? VISIBLE : GONE);
        moreButton.setVisibility(model == 2 ? VISIBLE : GONE);
        editText.setVisibility(model == 3 ? GONE : VISIBLE);
        sendButton.setVisibility(model == 3 ? GONE : VISIBLE);
        // 评论栏平时隐藏，需要时由refresh打开
        setVisibility(model == 1 ? GONE : VISIBLE);
        updateSendButton();
    }

    public void setListener(InputListener listener) {
        this.listener = listener;
    }

    // 表情输入到外部输入框
    public void setEditText(EditText edit) {
        targetEdit = edit;
    }

    /**
     * getSelectionStart is -1 when the box has no cursor, so the clamp puts the face at 0. With
     * the cursor at 3 in "abcdef", the face lands between c and d. A selected range is kept, and
     * the face goes before it.
     */
    private void insertFace(String face) {
        int start = Math.max(targetEdit.getSelectionStart(), 0);
        targetEdit.getText().insert(start, face);
    }

    // 聊天栏有文字时显示发送，否则显示更多
    private void updateSendButton() {
        // Only model 2 swaps them; in model 1 send stays visible even when the text is empty.
        if (model == 2) {
            boolean hasText = editText.getText().length() > 0;
            sendButton.setVisibility(hasText ? VISIBLE : GONE);
            moreButton.setVisibility(hasText ? GONE : VISIBLE);
        }
    }

    /**
     * Model 1 counts as shown when the bar itself is visible. Models 2 and 3 count as shown when
     * the panel is open or the keyboard was last opened by showKeyboard.
     */
    public boolean isInputShown() {
        if (model == 1) {
            return getVisibility() == VISIBLE;
        }
        return panel.getVisibility() == VISIBLE || wasShown;
    }

    public boolean isFaceShowing() {
        return panel.getVisibility() == VISIBLE && faceGrid.getVisibility() == VISIBLE;
    }

    public void hideFace() {
        if (isFaceShowing()) {
            hidePanel();
        }
    }

    /**
     * 打开输入栏并弹出键盘
     */
    public void refresh() {
        // The order is: make the bar visible, close any panel, focus the box, then ask for the
        // keyboard so that it attaches to editText.
        setVisibility(VISIBLE);
        hidePanel();
        editText.requestFocus();
        showKeyboard();
    }

    /**
     * 收起键盘和面板，评论栏同时隐藏。原来是打开的返回true
     */
    public boolean hideInput() {
        // Read before hiding, because hiding clears wasShown and the panel, which would make this
        // false.
        boolean shown = isInputShown();
        hideKeyboard();
        hidePanel();
        if (model == 1) {
            setVisibility(GONE);
        }
        if (shown && listener != null) {
            listener.onInputCancel();
            listener.onInputCollapse();
        }
        return shown;
    }

    /**
     * wasShown turns true even if the input method declines the implicit request.
     */
    public void showKeyboard() {
        wasShown = true;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
        if (listener != null) {
            listener.onKeyboardShow();
        }
    }

    public void hideKeyboard() {
        wasShown = false;
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // Uses this view's window token, so it closes the keyboard for whichever field in that
        // window holds it.
        imm.hideSoftInputFromWindow(getWindowToken(), 0);
        if (listener != null) {
            listener.onKeyboardHide();
        }
    }

    /**
     * Callbacks fire in this order: onKeyboardHide, onInputExpandStart, onPanelShow, onEmojiShow
     * (for the grid only), then onInputExpandEnd.
     */
    private void showPanel(View content) {
        // 换成面板前先收起键盘
        hideKeyboard();
        if (listener != null) {
            listener.onInputExpandStart();
        }
        faceGrid.setVisibility(content == faceGrid ? VISIBLE : GONE);
        moreLayout.setVisibility(content == moreLayout ? VISIBLE : GONE);
        voiceLayout.setVisibility(content == voiceLayout ? VISIBLE : GONE);
        panel.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onPanelShow();
            if (content == faceGrid) {
                listener.onEmojiShow();
            }
            listener.onInputExpandEnd();
        }
    }

    private void hidePanel() {
        if (panel.getVisibility() != VISIBLE) {
            return;
        }
        // Read before hiding. The grid itself stays VISIBLE inside the hidden panel, which is why
        // isFaceShowing checks both.
        boolean faceShown = faceGrid.getVisibility() == VISIBLE;
        panel.setVisibility(GONE);
        if (listener != null) {
            listener.onPanelHide();
            if (faceShown) {
                listener.onEmojiHide();
            }
        }
    }

    // 点击同一按钮时面板与键盘互相切换
    private void togglePanel(View content) {
        // Pressing the same button twice closes the panel and, outside model 3 where editText is
        // gone, reopens the keyboard. A different button switches content, e.g. face then more
        // swaps the grid for the more row.
        if (panel.getVisibility() == VISIBLE && content.getVisibility() == VISIBLE) {
            hidePanel();
            if (model != 3) {
                editText.requestFocus();
                showKeyboard();
            }
        } else {
            showPanel(content);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            String text = editText.getText().toString();
            if (listener != null) {
                listener.onTextSend(text);
            }
            // Clearing fires afterTextChanged, which in model 2 hides send and shows more again.
            editText.setText("");
        } else if (v == faceButton) {
            togglePanel(faceGrid);
        } else if (v == moreButton) {
            togglePanel(moreLayout);
        } else if (v == voiceButton) {
            // onVoiceClick fires on every voice tap, before the toggle, whether the panel is
            // opening or closing.
            if (listener != null) {
                listener.onVoiceClick();
            }
            togglePanel(voiceLayout);
        } else if (v == editText) {
            hidePanel();
            showKeyboard();
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Each layout with a measured bar refreshes the shared barHeight, so the last Input laid
        // out sets it for all of them.
        super.onLayout(changed, l, t, r, b);
        if (bar.getHeight() > 0) {
            barHeight = bar.getHeight();
        }
    }

    // 录音结束，确认后发送
    @Override
    public void onFinish(float recordTime, String filePath) {
        this.recordTime = recordTime;
        recordPath = filePath;
        // The cast truncates, e.g. 5.7 seconds shows as 录音5秒.
        recordedText.setText("录音" + (int) recordTime + "秒");
        // Posted rather than run inline, so the panel switch happens after the current touch event
        // has been handled.
        handler.post(new ShowRecordedUiTask(this, idleView));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs for typed text and for faces inserted into editText. Faces written to an outside
        // box in model 3 do not reach this watcher.
        updateSendButton();
        if (listener != null) {
            listener.onInputResize(getBottom(), s.toString());
        }
    }
}
