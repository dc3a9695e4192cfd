package me.xingchao.android.xbase.activity;

import android.support.v4.app.FragmentActivity;

/**
 * 含碎片界面的基类
 */
public class MyFragmentActivity extends FragmentActivity {
}
