/*
 * initViews sets up the list with AppUsageAdapter, and loadData starts AppUsageLoadTask. That task
 * fills the adapter and builds the header through inflateUsageHeader, which needs recyclerView to
 * be set already.
 */
package com.rest.phone.activity;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

import app.settings.adapter.AppUsageAdapter;
import app.settings.listener.AppUsageLoadTask;

import util.task.AsyncTasks;

/**
 * 应用使用时长：最近一天各应用的使用时长及占比，列表头是总时长（由 AppUsageLoadTask 填充）
 */
public class AppUsageActivity extends BaseActivity {

    public RecyclerView recyclerView;
    public AppUsageAdapter adapter;

    @Override
    public int getLayoutId() {
        return R.layout.activity_app_usage;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public int getToolbarTitleRes() {
        return R.string.app_usage_title;
    }

    @Override
    public void initViews() {
        recyclerView = findViewById(R.id.usage_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new AppUsageAdapter(this);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void loadData() {
        AsyncTasks.execute(new AppUsageLoadTask(this));
    }

    /**
     * The list header: the total time of the listed apps, e.g. 3,725,000 ms as 1小时2分5秒.
     */
    public static View inflateUsageHeader(AppUsageActivity activity, long totalMs) {
        // Inflated against the list so it gets its layout params, but not attached, since
        // attachToRoot is false.
        View header = LayoutInflater.from(activity).inflate(R.layout.header_app_usage, activity.recyclerView, false);
        long sec = totalMs / 1000L;
        TextView totalText = header.findViewById(R.id.usage_total);
        // For 3,725,000 ms, sec is 3725: 3725/3600 gives 1 hour, 3725/60 is 62 and 62 % 60 gives 2
        // minutes, 3725 % 60 gives 5 seconds; milliseconds below a second are dropped.
        totalText.setText(activity.getString(R.string.time_spend, sec / 3600L, sec / 60L % 60L, sec % 60L));
        return header;
    }
}
