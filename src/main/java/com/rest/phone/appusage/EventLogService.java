/*
 * Job service that runs the usage sync on its own thread and tells the scheduler when the sync is
 * done.
 */
package com.rest.phone.appusage;

import android.app.job.JobParameters;
import android.app.job.JobService;

import app.usage.UsageSyncTask;

/**
 * The daily job UsageSyncTask schedules: it writes the latest app usage into HistoryDatabase, on a
 * worker thread, and then reports the job done.
 */
public class EventLogService extends JobService {

    @Override
    public boolean onStartJob(final JobParameters params) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                new UsageSyncTask(EventLogService.this).run();
                // The second argument false asks for no reschedule, even if the sync failed
                // partway.
                jobFinished(params, false);
            }
        }).start();
        // Returning true tells the system the work continues on the new thread. The job stays
        // active until jobFinished is called.
        return true;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        // Returning false means that if the system stops the job early, it is not retried.
        return false;
    }
}
