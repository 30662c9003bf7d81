/*
 * Checks the service the SDK starts alongside the floating toolbar. The test sets the shadow
 * ActivityManager's task list by hand and replays the SDK's own start intent into a Robolectric
 * service. The button should hide while another package's task is listed first and come back when
 * only this app's task is left. A later start with show=false keeps it hidden, and an empty task
 * list lets the loop end during the final sleep.
 */
package com.brisavo.oversea.toolbar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.elririo.game.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.Arrays;
import java.util.Collections;

public class AppCheckServiceTest extends AppTest {

    @Test
    public void hidesTheButtonWhileAnotherAppIsOnTopAndShowsItWhenThisAppIsBack() throws Exception {
        FloatView button = FloatToolbarTest.login(main);
        ShadowActivityManager tasks = shadowOf((ActivityManager) main.getSystemService(Context.ACTIVITY_SERVICE));
        tasks.setTasks(Arrays.asList(task("com.other.app"), task(main.getPackageName())));
        // the SDK started the service when it showed the toolbar: run it with that intent
        Intent started = null;
        // Drains every started-service intent and keeps the last one; if none was started, started
        // stays null and the next line throws.
        for (Intent i; (i = shadowOf(main.getApplication()).getNextStartedService()) != null; ) {
            started = i;
        }
        assertEquals(AppCheckService.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("show", false));
        ServiceController<AppCheckService> service = Robolectric.buildService(AppCheckService.class, started)
                .create().startCommand(0, 1);
        await(() -> button.getVisibility() == View.GONE);
        tasks.setTasks(Arrays.asList(task(main.getPackageName())));
        await(() -> button.getVisibility() == View.VISIBLE);
        // on top, but no show asked for
        service.withIntent(new Intent().putExtra("show", false)).startCommand(0, 2);
        await(() -> button.getVisibility() == View.GONE);
        // no task of this app left: the check loop ends
        tasks.setTasks(Collections.emptyList());
        // No assertion follows: the sleep only gives the loop real time to see the empty list
        // before the test ends.
        Thread.sleep(1500);
    }

    /**
     * Top and base activity are both in pkg, so the order of the list alone decides which package
     * counts as on top.
     */
    private static RunningTaskInfo task(String pkg) {
        RunningTaskInfo task = new RunningTaskInfo();
        task.topActivity = task.baseActivity = new ComponentName(pkg, pkg + ".Main");
        task.numActivities = 1;
        return task;
    }
}
