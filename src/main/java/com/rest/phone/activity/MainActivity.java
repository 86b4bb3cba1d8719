/*
 * Hosts the two main tabs as fragments in one container. loadData adds both fragments once, then
 * reuses them by tag after a recreation. selectTab shows one, hides the other and recolours the
 * two tab labels. loadData also starts the member-type query.
 */
package com.rest.phone.activity;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rest.phone.R;
import com.rest.phone.base.BaseActivity;

import api.account.UserSession;

import app.settings.listener.MainPageObserver;
import app.timing.ui.ModeFragment;
import app.timing.ui.TimingTaskListFragment;

/**
 * 主界面：底部两个标签，分别是禅修（ModeFragment）和定时任务（TimingTaskListFragment）
 * <p>
 * Both fragments stay added and the tabs show one and hide the other. On start the signed-in
 * user's member type is queried, and MainPageObserver stores it.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    public static final String TAG_MODE = "TAG_MODE";
    public static final String TAG_TASK = "TAG_TASK";

    public ModeFragment modeFragment;
    public TimingTaskListFragment taskFragment;
    public TextView modeTab;
    public TextView taskTab;

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    public boolean hasToolbar() {
        return true;
    }

    @Override
    public void initViews() {
        modeTab = findViewById(R.id.tab_mode);
        taskTab = findViewById(R.id.tab_task);
    }

    @Override
    public void initListeners() {
        // 主界面没有上一级
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        modeTab.setOnClickListener(this);
        taskTab.setOnClickListener(this);
    }

    @Override
    public void loadData() {
        FragmentManager fm = getSupportFragmentManager();
        // After a configuration change or process restore, the fragment manager has already
        // re-added both fragments under their tags. Looking them up first avoids adding a second
        // copy of each.
        modeFragment = (ModeFragment) fm.findFragmentByTag(TAG_MODE);
        taskFragment = (TimingTaskListFragment) fm.findFragmentByTag(TAG_TASK);
        // Both fragments are always added together, so checking only modeFragment is enough.
        // commitNow applies the transaction at once, so isHidden below already reflects it.
        if (modeFragment == null) {
            modeFragment = new ModeFragment();
            taskFragment = new TimingTaskListFragment();
            fm.beginTransaction()
                    .add(R.id.main_container, modeFragment, TAG_MODE)
                    .add(R.id.main_container, taskFragment, TAG_TASK)
                    .hide(taskFragment)
                    .commitNow();
        }
        // On a fresh start the task fragment is hidden, which selects tab 0. After a restore,
        // whichever tab was visible is selected again.
        selectTab(taskFragment.isHidden() ? 0 : 1);

        UserSession.queryMemberType(new MainPageObserver(this));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tab_mode:
                selectTab(0);
                break;
            case R.id.tab_task:
                selectTab(1);
                break;
        }
    }

    /**
     * 0 shows the focus screen, 1 the timing tasks.
     */
    public void selectTab(int index) {
        Fragment shown = index == 0 ? modeFragment : taskFragment;
        Fragment hidden = index == 0 ? taskFragment : modeFragment;
        // Both fragments stay attached, so switching tabs keeps each fragment's state and views.
        // commitNow applies the change at once, not on a later frame.
        getSupportFragmentManager().beginTransaction().show(shown).hide(hidden).commitNow();
        int selected = getResources().getColor(R.color.colorPrimary);
        int normal = getResources().getColor(R.color.colorGreyText);
        modeTab.setTextColor(index == 0 ? selected : normal);
        taskTab.setTextColor(index == 1 ? selected : normal);
    }
}
