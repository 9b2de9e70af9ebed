// Stand-in for the Proxama TapPoint SDK (not served here): its beacon-scan job, which the app only switches on or off; no scan is run here.
package com.proxama.ble;

import android.app.job.JobParameters;
import android.app.job.JobService;

public class BleScannerJobService extends JobService {
    @Override
    public boolean onStartJob(JobParameters params) {
        return false;
    }

    @Override
    public boolean onStopJob(JobParameters params) {
        return false;
    }
}
