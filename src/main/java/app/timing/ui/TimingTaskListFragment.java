/*
 * Lists the stored timing tasks and lets the user switch each one on or off, open per-row actions,
 * or start adding a task. onViewCreated fetches the DAO and wires the RecyclerView, card spacing
 * and adapter; each resume loads the list in the background and each pause restarts the timing
 * service. Tapping a row shows a confirm dialog chosen by the task's current state, and a
 * confirmed disable goes through setTaskEnabled and TimingTaskSaveTask, which then restarts the
 * service and reloads the list. The add button and the add menu item both request calendar
 * permissions first and continue in AddTaskPermissionCallback.
 */
package app.timing.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;
import com.rest.phone.ProjectApplication;
import com.rest.phone.R;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.service.TimingTaskCheckService;
import com.rest.phone.service.TimingTaskService;

import app.base.AlertFragment;
import app.card.CardEdgeStyle;
import app.card.CardItemDecoration;
import app.card.CardLayoutSpec;
import app.dialog.ConfirmDialog;
import app.util.DeviceUtils;
import app.dao.TimingTaskDao;
import app.settings.adapter.TimingTaskAdapter;
import util.task.AsyncTasks;

import razerdp.basepopup.QuickPopupBuilder;
import razerdp.basepopup.QuickPopupConfig;
import razerdp.widget.QuickPopup;

/**
 * 定时器任务列表界面
 */
public class TimingTaskListFragment extends AlertFragment implements OnItemChildClickListener, OnItemClickListener, View.OnClickListener {

    /**
     * Set in onViewCreated and read by the background save and delete jobs, which cast it to
     * TimingTaskDaoImpl; it is null until the view exists.
     */
    public TimingTaskDao database;

    /**
     * Its data list is indexed directly by the position given to onItemClick.
     */
    public TimingTaskAdapter adapter;

    public RecyclerView recyclerView;

    public ImageView headerImage;

    public LinearLayout bottomBar;

    /**
     * Holds the most recently shown row popup; each manager-view click replaces it.
     */
    public QuickPopup popup;

    /**
     * Static entry point used by TimingTaskSaveTask once a write has finished.
     */
    public static void restartService(TimingTaskListFragment fragment) {
        fragment.restartTimingService();
    }

    /**
     * The flag is changed on the in-memory task first and then persisted off the main thread; a
     * null task is skipped, so nothing is saved, restarted or reloaded.
     */
    public static void setTaskEnabled(TimingTaskListFragment fragment, TimingTask task, boolean enabled) {
        if (task != null) {
            task.isActive = enabled;
            AsyncTasks.execute(new TimingTaskSaveTask(fragment, task));
        }
    }

    public static void reloadTasks(TimingTaskListFragment fragment) {
        AsyncTasks.execute(new TimingTaskLoadTask(fragment));
    }

    /**
     * Only the add button is handled here, and it makes the same permission request as the add
     * menu item.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ib_add) {
            FragmentActivity fragmentActivity = getActivity();
            XXPermissions permissionRequest = XXPermissions.with(fragmentActivity);
            permissionRequest.permission(Permission.Group.CALENDAR);
            permissionRequest.request(new AddTaskPermissionCallback(this));
        }
    }

    public class TimingTaskItemDecoration extends CardItemDecoration {

        public TimingTaskItemDecoration(Context context) {
            super(context);
        }

        /**
         * Every position gets the same spec, since position is unused. edgeStyle1 equals
         * edgeStyle2 and edgeStyle3 equals edgeStyle4, so the argument order only decides which
         * slots get 10.0F: the first and third receive 10.0F, the second and fourth 5.0F.
         */
        @Override
        public CardLayoutSpec getLayoutSpec(int position) {
            CardEdgeStyle edgeStyle1 = new CardEdgeStyle(true, 0, 10.0F,
                    0.0F, 0.0F);
            CardEdgeStyle edgeStyle2 = new CardEdgeStyle(true, 0, 10.0F,
                    0.0F, 0.0F);
            CardEdgeStyle edgeStyle3 = new CardEdgeStyle(true, 0, 5.0F,
                    0.0F, 0.0F);
            CardEdgeStyle edgeStyle4 = new CardEdgeStyle(true, 0, 5.0F,
                    0.0F, 0.0F);
            return new CardLayoutSpec(edgeStyle2, edgeStyle3, edgeStyle1, edgeStyle4);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // called.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.activity_bottom_task_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // onViewCreated runs before onResume, so the load job started there, and later save jobs,
        // find this DAO already set.
        TimingTaskDao taskDao = ProjectApplication.instance.database.timingTaskDao();
        this.database = taskDao;
        this.headerImage = (ImageView) view.findViewById(R.id.image_header);
        this.bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);

        recyclerView = (RecyclerView) view.findViewById(R.id.task_recycler);
        recyclerView.addItemDecoration(new TimingTaskItemDecoration(getContext()));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);//设置RecyclerView 布局
        adapter = new TimingTaskAdapter(getContext());
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // register the child views that report item child clicks
        int[] childClickIds = new int[]{R.id.ll_manager};
        // Each listed id becomes a view that reports to onItemChildClick instead of onItemClick.
        for (int childClickId : childClickIds) {
            adapter.addChildClickViewIds(childClickId);
        }
        recyclerView.setAdapter(adapter);

        View addButton = view.findViewById(R.id.ib_add);
        addButton.setOnClickListener(this);
    }

    /**
     * TimingTaskService is stopped only if it is found running, while TimingTaskCheckService is
     * started either way; getActivity() must be non-null, so this runs only while the fragment is
     * attached.
     */
    public final void restartTimingService() {
        Context context = getActivity();
        if (DeviceUtils.isServiceRunning(context, TimingTaskService.class)) {
            Intent intent = new Intent(getActivity(), TimingTaskService.class);
            getActivity().stopService(intent);
        }
        Intent intent = new Intent(getActivity(), TimingTaskCheckService.class);
        getActivity().startService(intent);
    }

    @Override
    public void onPause() {
        Log.i("暂停", "onPause: ");
        // Every pause triggers the restart, so leaving the screen restarts the service even when
        // no task changed.
        restartTimingService();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Loading runs on every resume, including the first, because nothing in onViewCreated
        // fills the adapter.
        AsyncTasks.execute(new TimingTaskLoadTask(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.timer_task_item_add_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returning true marks the add item as handled; any other item falls through to the
        // superclass.
        if (item.getItemId() == R.id.action_process_add) {
            FragmentActivity fragmentActivity = getActivity();
            XXPermissions permissionRequest = XXPermissions.with(fragmentActivity);
            permissionRequest.permission(Permission.Group.CALENDAR);
            permissionRequest.request(new AddTaskPermissionCallback(this));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        TimingTaskListFragment timingTaskListFragment = this;
        // The adjusted position is used as the index into the fragment's
        // adapter data, so it must fall inside that collection.
        TimingTask timingTask = (TimingTask) timingTaskListFragment.adapter.getData().get(position);
        // The current isActive value picks the branch; both branches set the builder's other
        // fields to the same values and differ only in the text fields and the two callbacks.
        if (timingTask.isActive) {
            ConfirmDialog.Builder dialog = new ConfirmDialog.Builder(timingTaskListFragment.getActivity());
            dialog.a = "\u5173\u95ed\u8be5\u5b9a\u65f6";
            dialog.b = "\u8be5\u5b9a\u65f6\u5f53\u524d\u72b6\u6001\u4e3a\u5f00\u542f\uff0c\u662f\u5426\u5173\u95ed\uff1f";
            dialog.d = "\u53d6\u6d88";
            dialog.e = "#3461a8";
            dialog.c = "\u5173\u95ed";
            dialog.f = "#FFA9A7A8";
            dialog.k = R.drawable.button_ripple_white;
            dialog.j = true;
            // On confirm this callback sets isActive to false and queues the save through
            // setTaskEnabled.
            dialog.h = new TaskDisableAction(timingTaskListFragment, timingTask);
            dialog.i = new DisableTaskCancelCallback(timingTaskListFragment);
            dialog.a();
            // Returning here keeps the second dialog from also being built for an active task.
            return;
        }
        ConfirmDialog.Builder dialog2 = new ConfirmDialog.Builder(timingTaskListFragment.getActivity());
        dialog2.a = "\u5f00\u542f\u8be5\u5b9a\u65f6";
        dialog2.b = "\u8be5\u5b9a\u65f6\u5f53\u524d\u72b6\u6001\u4e3a\u5173\u95ed\uff0c\u662f\u5426\u5f00\u542f\uff1f";
        dialog2.d = "\u53d6\u6d88";
        dialog2.e = "#3461a8";
        dialog2.c = "\u5f00\u542f";
        dialog2.f = "#FFA9A7A8";
        dialog2.k = R.drawable.button_ripple_white;
        dialog2.j = true;
        // The inactive-task branch uses TimingTaskConfirmCallback and EnableTaskCancelCallback in
        // place of the active-task branch's pair.
        dialog2.h = new TimingTaskConfirmCallback(timingTaskListFragment, timingTask);
        dialog2.i = new EnableTaskCancelCallback(timingTaskListFragment);
        dialog2.a();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter<?, ?> baseAdapter, View view, int position) {
        // ll_manager is the only child click id registered in onViewCreated, so this check matches
        // every child click that reaches here.
        if (view.getId() == R.id.ll_manager) {
            QuickPopupBuilder builder = QuickPopupBuilder.with(getActivity());
            builder.contentView(R.layout.circle_popup_top);
            QuickPopupConfig config = new QuickPopupConfig();
            config.background(new ColorDrawable(Color.TRANSPARENT));
            config.gravity(Gravity.BOTTOM);
            // Both popup listeners carry the adapter position captured at click time, not the task
            // itself.
            config.withClick(R.id.tv_cancel, new TimingTaskEditListener(this, position));
            config.withClick(R.id.tv_delete, new TimingTaskDeleteListener(this, position));
            builder.config(config);
            // The popup is anchored to the clicked manager view and shown with a transparent
            // background at bottom gravity.
            QuickPopup popup = builder.show(view);
            this.popup = popup;
        }
    }
}
