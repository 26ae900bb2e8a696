/*
 * Stand-in for the device's process list as the app's core process sees it: Robolectric runs one
 * process, named after the package (the hall's). Not the platform's: a Robolectric shadow of
 * ActivityManager that names this JVM's process com.prirevo.gamepad.service.CoreService, as the
 * manifest declares for CoreService, so GamePadApplication.onCreate takes the core's branch. The
 * core's tests (robolectric.properties of the service package) and CoreProcess use it.
 */
package stub.android;

import android.app.ActivityManager;
import android.os.Process;

import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

@Implements(ActivityManager.class)
public class ShadowCoreProcess extends ShadowActivityManager {
    public static final String NAME = "com.prirevo.gamepad.service.CoreService";

    @Implementation
    @Override
    protected List<ActivityManager.RunningAppProcessInfo> getRunningAppProcesses() {
        List<ActivityManager.RunningAppProcessInfo> processes = super.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo process : processes) {
            if (process.pid == Process.myPid()) {
                // The platform reports the name a process was started under; here this JVM's entry
                // is always renamed to NAME.
                process.processName = NAME;
            }
        }
        return processes;
    }
}
