package com.quadarel.batteryalarm;

import android.app.job.JobParameters;
import android.app.job.JobService;
import android.content.Intent;

/*
 * Job service that broadcasts a request to start the alarm service.
 */

public class SchedulingService extends JobService {

    @Override
    public boolean onStartJob(JobParameters params) {

        sendBroadcast(new Intent("action_startService"));
        // Returning false ends the job once the broadcast is sent, so no jobFinished call is
        // needed.
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
