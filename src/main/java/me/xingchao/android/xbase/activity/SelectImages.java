package me.xingchao.android.xbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import online.calsanex.yyhl.R;

/**
 * 选择多张图片,结果"json"为路径的JSON数组。
 * 启动前设置maxCount;callback不为空时把结果转交给该界面(只用一次),其结果回到原调用者。
 */
public class SelectImages extends MyActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	// 最多可选张数
	public static int maxCount = 9;
	// 选完后打开的界面,为null时返回调用者
	public static Class<?> callback;

	private Class<?> next;
	private final List<String> selected = new ArrayList<String>();
	private DeviceImageAdapter adapter;
	private Button doneButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		next = savedInstanceState != null ? (Class<?>) savedInstanceState.getSerializable("next") : callback;
		callback = null;
		setContentView(R.layout.xbase_select_image);
		findViewById(R.id.xbase_back).setOnClickListener(this);
		doneButton = (Button) findViewById(R.id.confirm);
		doneButton.setOnClickListener(this);
		// 从调用者当前的选择开始
		String json = getIntent().getStringExtra("json");
		if (!TextUtils.isEmpty(json)) {
			selected.addAll(JSON.parseArray(json, String.class));
		}
		GridView grid = (GridView) findViewById(R.id.xbase_grid);
		adapter = new DeviceImageAdapter(this, DeviceImageAdapter.queryImages(this), false, selected);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
		showCount();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("next", next);
	}

	private void showCount() {
		doneButton.setText("完成 " + selected.size() + "/" + maxCount);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String path = adapter.getItem(position);
		if (selected.contains(path)) {
			selected.remove(path);
		} else if (selected.size() >= maxCount) {
			Toast.makeText(this, "最多选择" + maxCount + "张图片", Toast.LENGTH_SHORT).show();
			return;
		} else {
			selected.add(path);
		}
		adapter.notifyDataSetChanged();
		showCount();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() != R.id.confirm) {
			finish();
			return;
		}
		String json = JSON.toJSONString(selected);
		if (next != null) {
			// 下一界面的结果直接回到启动本界面的调用者
			Intent intent = new Intent(this, next);
			intent.putExtra("json", json);
			intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
			startActivity(intent);
		} else {
			Intent data = new Intent();
			data.putExtra("json", json);
			setResult(RESULT_OK, data);
		}
		finish();
	}
}
