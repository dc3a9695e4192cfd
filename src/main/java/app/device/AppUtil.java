/*
 * Static screen metrics and UI helpers shared by activities. measureScreen fills the public size
 * fields; measureMetrics also runs from initActivity and fixLayout when the screen size is still
 * 0. fixLayout later records the visible window and keyboard height as an adjustResize layout
 * changes. The context field backs dp and the toast helpers when no context is passed, and toasts
 * are shown on the main thread.
 */
package app.device;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import java.util.List;

/**
 * 界面常用操作和屏幕尺寸
 */
public class AppUtil {
    /**
     * Must be assigned by the app: while it is null, dp falls back to system density and toasts
     * without a context are dropped.
     */
    public static Context context = null;
    /**
     * Pixels from measureMetrics; 0 means not measured yet, which initActivity and fixLayout check
     * before measuring.
     */
    public static int screenWidth = 0;
    public static int screenHeight = 0;
    /**
     * Top of the visible frame, or the framework dimen when the window reports 0.
     */
    public static int statusBarHeight = 0;
    /**
     * 0 when the framework bool says no navigation bar is shown.
     */
    public static int navigationBarHeight = 0;
    // 标题栏底部的y坐标(状态栏+标题栏)
    public static int titleBarHeight = 0;
    /**
     * Set equal to titleBarHeight by measureScreen.
     */
    public static int headerHeight = 0;
    /**
     * The last difference above a quarter of the screen seen by fixLayout; it is not reset when
     * the keyboard closes.
     */
    public static int keyboardHeight = 0;
    /**
     * Visible display frame, updated by both measureScreen and fixLayout.
     */
    public static Rect windowRect = new Rect();
    /**
     * Set to the full screen width and height on every measurement.
     */
    public static int defaultWidth = 0;
    public static int defaultHeight = 0;
    public static int defaultDelay = 200;

    /**
     * 测量屏幕、状态栏、导航栏和标题栏尺寸
     */
    public static void measureScreen(Activity activity) {
        measureMetrics(activity);
        Resources res = activity.getResources();
        // When the status bar is shown, the visible frame's top equals its height; the frame can
        // read 0 before the window is laid out, which is why the dimen lookup follows.
        activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(windowRect);
        statusBarHeight = windowRect.top;

        if (statusBarHeight == 0) {
            statusBarHeight = dimenOf(res, "status_bar_height");
        }

        int showNav = res.getIdentifier("config_showNavigationBar", "bool", "android");
        // If the bool resource exists and is false, no navigation bar is assumed; otherwise the
        // framework dimen is used, or 0 when that dimen is missing.
        navigationBarHeight = showNav > 0 && !res.getBoolean(showNav) ? 0 : dimenOf(res, "navigation_bar_height");
        int titleHeight = 0;
        TypedValue tv = new TypedValue();

        // The theme's actionBarSize is converted to pixels; it stays 0 when the theme does not
        // define it.
        if (activity.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            titleHeight = TypedValue.complexToDimensionPixelSize(tv.data, res.getDisplayMetrics());
        }

        // At density 3, a 24 dp status bar plus a 56 dp bar gives 72 + 168 = 240 px.
        titleBarHeight = statusBarHeight + titleHeight;
        headerHeight = titleBarHeight;
    }

    private static void measureMetrics(Context ctx) {
        DisplayMetrics dm = ctx.getResources().getDisplayMetrics();
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);

        // When WindowManager is available, its display metrics replace the resource metrics.
        if (wm != null) {
            dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
        }

        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        defaultWidth = screenWidth;
        defaultHeight = screenHeight;
    }

    private static int dimenOf(Resources res, String name) {
        int id = res.getIdentifier(name, "dimen", "android");

        // Looks up an Android framework dimen by name and returns 0 when it does not exist.
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /**
     * 窗口为adjustResize,根布局随可见区域变化;这里记录可见区域和软键盘高度
     */
    public static void fixLayout(View root) {
        if (root == null) return;

        if (screenHeight == 0) {
            measureMetrics(root.getContext());
        }

        Rect r = new Rect();
        root.getWindowVisibleDisplayFrame(r);

        // The frame is not laid out yet, so the previous values are kept.
        if (r.bottom <= 0) return;

        windowRect.set(r);
        // The difference includes any navigation bar. With a 1920 px screen and a bottom of 1200
        // the gap is 720, which is over 480, so keyboardHeight becomes 720; a bottom of 1800 gives
        // 120 and is ignored.
        int diff = screenHeight - r.bottom;

        // 差值超过屏幕四分之一才认为是软键盘
        if (diff > screenHeight / 4) {
            keyboardHeight = diff;
        }
    }

    public static int dp(float dp) {
        Context ctx = context;
        float density = ctx != null ? ctx.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;

        // Rounds to the nearest pixel: 10 dp at density 2.75 gives 27.5 + 0.5, which truncates to
        // 28.
        return (int) (dp * density + 0.5f);
    }

    public static int generateId() {
        // Framework id generator, available from API 17.
        return View.generateViewId();
    }

    /**
     * 每个页面setContentView之前的设置
     */
    public static void initActivity(Activity activity) {
        if (screenWidth == 0) {
            measureMetrics(activity);
        }

        // requestWindowFeature must run before setContentView, which is why this method belongs
        // before it.
        activity.requestWindowFeature(Window.FEATURE_NO_TITLE);
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // ADJUST_RESIZE shrinks the root layout while the keyboard shows, which is what fixLayout
        // measures; STATE_HIDDEN keeps the keyboard closed when the page opens.
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    public static void setStatusBarColor(Activity activity, int colorRes) {
        // Includes the initActivity setup, so this must also be called before setContentView.
        initActivity(activity);

        // setStatusBarColor exists only from API 21; on older systems only the initActivity part
        // applies.
        if (Build.VERSION.SDK_INT >= 21) {
            Window window = activity.getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ContextCompat.getColor(activity, colorRes));
        }
    }

    public static void startActivity(Context ctx, Class cls) {
        Intent intent = new Intent(ctx, cls);

        // Starting an activity from a non-Activity context without NEW_TASK throws.
        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(intent);
    }

    public static void startActivity(Context ctx, Class cls, String key, String value) {
        Intent intent = new Intent(ctx, cls);
        // The receiving activity reads the value back with getStringExtra(key).
        intent.putExtra(key, value);

        if (!(ctx instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        ctx.startActivity(intent);
    }

    public static void startActivityForResult(Activity activity, Class cls, int requestCode) {
        activity.startActivityForResult(new Intent(activity, cls), requestCode);
    }

    /**
     * 由fragment发起,结果回到fragment的onActivityResult
     */
    public static void startActivityForResult(Fragment fragment, Class cls, int requestCode) {
        fragment.startActivityForResult(new Intent(fragment.getActivity(), cls), requestCode);
    }

    public static void setResultData(Activity activity, String key, String value, int resultCode) {
        Intent intent = new Intent();
        intent.putExtra(key, value);
        // The caller's onActivityResult gets resultCode and reads the value under key.
        activity.setResult(resultCode, intent);
    }

    public static void showToast(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_SHORT, false);
    }

    public static void showToastLong(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_LONG, false);
    }

    public static void showWarning(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_LONG, true);
    }

    public static void showSuccessToast(Context ctx, String text) {
        show(ctx, text, Toast.LENGTH_SHORT, true);
    }

    /**
     * 非UI线程调用时转到主线程显示
     */
    private static void show(Context ctx, final String text, final int duration, final boolean center) {
        // Falls back to the static context; with neither available, nothing is shown.
        final Context c = ctx != null ? ctx : context;

        if (c == null) return;

        Runnable r = new ToastRunnable(c, text, duration, center);

        // A toast needs a Looper thread, so calls from other threads post the runnable to the main
        // looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            new Handler(Looper.getMainLooper()).post(r);
        }
    }

    /**
     * Center gravity is what showWarning and showSuccessToast request; the other variants keep the
     * default position.
     */
    static void makeToast(Context ctx, String text, int duration, boolean center) {
        Toast toast = Toast.makeText(ctx, text, duration);

        if (center) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        }

        toast.show();
    }

    public static ProgressDialog showProgress(Context ctx, ProgressDialog dialog, String text) {
        // Passing the returned dialog back in reuses it and only updates the message; it cannot be
        // cancelled by back or by touching outside.
        if (dialog == null) {
            dialog = new ProgressDialog(ctx);
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }

        dialog.setMessage(text);
        dialog.show();

        return dialog;
    }

    public static void dismissProgress(Dialog dialog) {
        // Null and hidden dialogs are ignored, so repeated calls are harmless.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public static void copyToClipboard(Context ctx, String text) {
        ClipboardManager cm = (ClipboardManager) ctx.getSystemService(Context.CLIPBOARD_SERVICE);
        cm.setPrimaryClip(ClipData.newPlainText("text", text));
    }

    public static void hideKeyboard(Activity activity) {
        View view = activity.getCurrentFocus();

        // With no focused view, the decor view's window token is still enough to hide the
        // keyboard.
        if (view == null) {
            view = activity.getWindow().getDecorView();
        }

        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 本进程不在前台即为后台
     */
    public static boolean isAppInBackground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();

        // A null process list counts as background.
        if (processes == null) return true;

        for (ActivityManager.RunningAppProcessInfo info : processes) {
            // Only the process named after the package is checked, and only IMPORTANCE_FOREGROUND
            // counts; any lower importance, such as merely visible, counts as background.
            if (info.processName.equals(ctx.getPackageName())) {
                return info.importance != ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
            }
        }

        return true;
    }
}
