/*
 * Binds timing tasks to list rows: name, start and end times, an active label with its color, and
 * seven day markers. Times are formatted by AppUtils, then re-parsed as HH:mm to decide whether
 * the end falls on the next day. The data list starts empty and is filled later through the base
 * adapter.
 */
package app.settings.adapter;

import android.content.Context;
import android.graphics.Color;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.rest.phone.R;
import com.rest.phone.entity.TimingTask;

import app.common.util.AppUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class TimingTaskAdapter extends com.chad.library.adapter.base.BaseQuickAdapter {

    public Context context;

    public TimingTaskAdapter(Context context) {
        super(R.layout.item_timing_task, new ArrayList<>());
        this.context = context;
    }

    @Override
    public void convert(BaseViewHolder helper, Object item) {
        TimingTask task = (TimingTask) item;
        helper.setText(R.id.task_name, task.name);
        String startTime = AppUtils.formatTime(task.startTime);
        String endTime = AppUtils.formatTime(task.endTime);
        helper.setText(R.id.time_start, startTime);
        // An end time not after the start time falls on the next day
        SimpleDateFormat formatter = new SimpleDateFormat("HH:mm");
        boolean isSameDay = true;
        try {
            Date date1 = formatter.parse(startTime);
            Date date2 = formatter.parse(endTime);
            // An equal end time counts as next day too: 22:00 to 06:00 and 08:00 to 08:00 both get
            // the prefix.
            if (date1.getTime() >= date2.getTime()) {
                isSameDay = false;
            }
        } catch (ParseException e) {
            // An unparseable time leaves isSameDay true, so the end time is shown without the
            // prefix.
            e.printStackTrace();
        }
        if (isSameDay) {
            helper.setText(R.id.time_end, endTime);
        } else {
            helper.setText(R.id.time_end, "次日" + endTime);
        }
        // Active and inactive tasks differ in label text and background color, #fec110 versus
        // #e9e9e9.
        if (task.isActive) {
            helper.setText(R.id.task_switch, "已激活");
            helper.setBackgroundColor(R.id.task_switch, Color.parseColor("#fec110"));
        } else {
            helper.setText(R.id.task_switch, "未激活");
            helper.setBackgroundColor(R.id.task_switch, Color.parseColor("#e9e9e9"));
        }

        // Each digit from 0 to 6 found anywhere in weeks lights one marker, from 0 for week1 to 6
        // for week7. For example, weeks containing 0 and 4 colors week1 and week5 with font and
        // the other five with font_gray. A null weeks throws here.
        String weeks = task.weeks;
        if (weeks.contains("0")) {
            helper.setTextColor(R.id.week1, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week1, context.getResources().getColor(R.color.font_gray));
        }
        if (weeks.contains("1")) {
            helper.setTextColor(R.id.week2, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week2, context.getResources().getColor(R.color.font_gray));
        }
        if (weeks.contains("2")) {
            helper.setTextColor(R.id.week3, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week3, context.getResources().getColor(R.color.font_gray));
        }
        if (weeks.contains("3")) {
            helper.setTextColor(R.id.week4, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week4, context.getResources().getColor(R.color.font_gray));
        }
        if (weeks.contains("4")) {
            helper.setTextColor(R.id.week5, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week5, context.getResources().getColor(R.color.font_gray));
        }
        if (weeks.contains("5")) {
            helper.setTextColor(R.id.week6, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week6, context.getResources().getColor(R.color.font_gray));
        }
        if (weeks.contains("6")) {
            helper.setTextColor(R.id.week7, context.getResources().getColor(R.color.font));
        } else {
            helper.setTextColor(R.id.week7, context.getResources().getColor(R.color.font_gray));
        }
    }
}
