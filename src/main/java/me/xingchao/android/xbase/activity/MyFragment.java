package me.xingchao.android.xbase.activity;

import android.support.v4.app.Fragment;

/**
 * 所有碎片的基类
 */
public class MyFragment extends Fragment {
}
