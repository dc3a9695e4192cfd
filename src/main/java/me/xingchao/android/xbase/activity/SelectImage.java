package me.xingchao.android.xbase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import online.calsanex.yyhl.R;

/**
 * 选择一张图片,结果放在"json"中:图片路径,或点拍照时为R.id.camera
 */
public class SelectImage extends MyActivity implements AdapterView.OnItemClickListener, View.OnClickListener {
	private DeviceImageAdapter adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xbase_select_image);
		findViewById(R.id.xbase_back).setOnClickListener(this);
		findViewById(R.id.confirm).setVisibility(View.GONE);
		GridView grid = (GridView) findViewById(R.id.xbase_grid);
		adapter = new DeviceImageAdapter(this, DeviceImageAdapter.queryImages(this), true, null);
		grid.setAdapter(adapter);
		grid.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent data = new Intent();
		// 拍照返回R.id.camera,由调用者打开摄像头
		data.putExtra("json", adapter.isCamera(position) ? R.id.camera + "" : adapter.getItem(position));
		setResult(RESULT_OK, data);
		finish();
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
