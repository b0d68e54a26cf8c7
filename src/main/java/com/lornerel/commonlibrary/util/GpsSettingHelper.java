/*
 * Sends the user to the system's location settings screen, or to the general settings screen when
 * no activity handles the first intent; the stored context starts both.
 */
package com.lornerel.commonlibrary.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

/**
 * Opens the system's location settings (or the settings home when there is no such screen).
 */
public class GpsSettingHelper {
    private final Context context;

    public GpsSettingHelper(Context context) {
        this.context = context;
    }

    public void openGpsSetting() {
        try {
            context.startActivity(intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
        } catch (ActivityNotFoundException e) {
            // Reached when no activity on the device answers the location settings action; a
            // failure of this second start is not caught here.
            context.startActivity(intent(Settings.ACTION_SETTINGS));
        }
    }

    private Intent intent(String action) {
        Intent intent = new Intent(action);
        // Starting an activity from a context that is not an Activity, such as the application
        // context, requires FLAG_ACTIVITY_NEW_TASK.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
