package app.timing.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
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

import com.rest.phone.ProjectApplication;
import com.rest.phone.R;
import com.rest.phone.entity.TimingTask;
import com.rest.phone.service.TimingTaskCheckService;
import com.rest.phone.service.TimingTaskService;

import app.base.AlertFragment;
import app.card.BaseCardAdapter;
import app.card.CardEdgeStyle;
import app.card.CardLayoutSpec;
import app.util.DeviceUtils;
import app.dao.TimingTaskDao;
import app.settings.adapter.TimingTaskAdapter;
import j.f.a.a.a.c.b;

/**
 * 定时器任务列表界面
 */
public class TimingTaskListFragment extends AlertFragment implements b, j.f.a.a.a.c.d, View.OnClickListener {

    public TimingTaskDao database;

    public TimingTaskAdapter adapter;

    public RecyclerView recyclerView;

    public ImageView headerImage;

    public LinearLayout bottomBar;

    public r.d.c subscription;

    public static void restartService(TimingTaskListFragment fragment) {
        fragment.restartTimingService();
    }

    /**
     * A null task is ignored. The flag changes on the in-memory task before the save is queued, so
     * the shown list already matches what is stored.
     */
    public static void setTaskEnabled(TimingTaskListFragment fragment, TimingTask task, boolean enabled) {
        if (task != null) {
            task.enabled = enabled;
            j.q.a.d.a(new TimingTaskSaveTask(fragment, task));
        }
    }

    public static void reloadTasks(TimingTaskListFragment fragment) {
        j.q.a.d.a(new TimingTaskLoadTask(fragment));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The add button and the menu item run the same permission request, and both lead to
        // AddTaskPermissionCallback.
        if (id == R.id.ib_add) {
            FragmentActivity fragmentActivity = getActivity();
            j.k.a.f permissionRequest = new j.k.a.f(fragmentActivity);
            permissionRequest.c(j.k.a.d.a.b);
            permissionRequest.d(new AddTaskPermissionCallback(this));
        }
    }

    public class TimingTaskItemDecoration extends BaseCardAdapter {

        public TimingTaskItemDecoration(Context context) {
            super(context);
        }

        @Override
        public CardLayoutSpec getLayoutSpec(int position) {
            // Every position gets the same spacing. Two edges use 10 and two use 5, passed in the
            // order 10, 5, 10, 5.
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
        // Without this the fragment's onCreateOptionsMenu is never called, and the add menu item
        // never appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_bottom_task_list, container, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The DAO is fetched only once the view exists. Until then database is null, and the save
        // and delete tasks read it from the fragment.
        TimingTaskDao taskDao = ProjectApplication.instance.database.timingTaskDao();
        this.database = taskDao;
        this.headerImage = (ImageView) view.findViewById(R.id.image_header);
        this.bottomBar = (LinearLayout) view.findViewById(R.id.bottom_bar);

        recyclerView = (RecyclerView) view.findViewById(R.id.task_recycler);
        recyclerView.g(new TimingTaskItemDecoration(getContext()));
        LinearLayoutManager manager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(manager);//设置RecyclerView 布局
        adapter = new TimingTaskAdapter(getContext());
        adapter.setOnItemChildClickListener(this);
        adapter.setOnItemClickListener(this);
        // register the child views that report item child clicks
        int[] childClickIds = new int[]{R.id.toggle};
        for (int childClickId : childClickIds) {
            adapter.p.add(childClickId);
        }
        recyclerView.setAdapter(adapter);

        View addButton = view.findViewById(R.id.ib_add);
        addButton.setOnClickListener(this);
    }

    /**
     * Stops TimingTaskService only if it is running, but always starts TimingTaskCheckService.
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
        // This runs on every pause, so leaving the screen restarts the timing services even when
        // nothing changed.
        restartTimingService();
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Tasks reload on every resume, not just the first, so changes made elsewhere appear when
        // the user returns.
        j.q.a.d.a(new TimingTaskLoadTask(this));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.timer_task_item_add_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_process_add) {
            FragmentActivity fragmentActivity = getActivity();
            j.k.a.f permissionRequest = new j.k.a.f(fragmentActivity);
            permissionRequest.c(j.k.a.d.a.b);
            permissionRequest.d(new AddTaskPermissionCallback(this));
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
