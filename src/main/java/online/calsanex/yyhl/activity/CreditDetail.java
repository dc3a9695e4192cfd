/*
 * Shows the user's credit record list with pull-to-refresh. onCreate binds the views, installs a
 * CreditRecordAdapter over the shared records list, and starts the first load. A refresh goes
 * through the same loadRecords path, which starts a CreditLoader thread only while the list
 * reports that more records exist.
 */
package online.calsanex.yyhl.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import app.device.AppUtil;
import me.xingchao.android.xbase.activity.MyActivity;
import me.xingchao.android.xbase.widget.SwipeListView;
import online.calsanex.yyhl.R;
import online.calsanex.yyhl.adapter.CreditRecordAdapter;

/**
 * 明细记录界面
 */
public class CreditDetail extends MyActivity implements View.OnClickListener, SwipeListView.ListRefreshListener {
    private ImageView backIcon;
    SwipeListView swipeList;
    Context context;

    /**
     * Shared with CreditRecordAdapter, so loaded records must be added to this same list for the
     * adapter to show them.
     */
    List records = new ArrayList<>();
    @SuppressLint("HandlerLeak")
    Handler handler = new CreditDetailHandler(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppUtil.initActivity(this);
        setContentView(R.layout.credit_detail);
        context = this;
        findViews();
        bindListeners();
        initAdapter();
        loadRecords();
    }

    private void bindListeners() {
        backIcon.setOnClickListener(this);
        swipeList.setOnRefreshListener(this);
    }

    private void initAdapter() {
        CreditRecordAdapter creditAdapter = new CreditRecordAdapter(this, records);
        swipeList.setAdp(creditAdapter);
    }

    private void findViews() {
        backIcon = (ImageView) findViewById(R.id.backIcon);
        swipeList = (SwipeListView) findViewById(R.id.swipe);
    }

    @Override
    public void onRefresh() { //刷新
        loadRecords();
    }

    private void loadRecords() {
        // Pull-to-refresh also goes through this check, so once hasMore is false a refresh starts
        // no new load.
        if (!swipeList.hasMore) {
            return;
        }
        // The loader thread receives this activity, giving it access to records, swipeList and the
        // handler.
        new CreditLoader(this).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.backIcon) {
            finish();
        }
    }
}
