/*
 * Stand-in for the part of the device's activity manager that runs an app's services, which
 * Robolectric only records. Not the platform's: a Robolectric shadow of ContextImpl (extending
 * Robolectric's own, so started services are still recorded) that creates the service a
 * startService or bindService intent resolves to (explicit, or by the manifest's intent filters),
 * gives it the start command, and connects binders: onBind once per distinct intent, and
 * onServiceConnected posted to the main looper. A bind without BIND_AUTO_CREATE waits until the
 * service is started. Services still running when a test ends are destroyed. This JVM is one
 * process: a service that the hall's process (named after the package) starts and that the manifest
 * declares in another process starts in the core's process, a second JVM (CoreProcess), once the
 * main looper runs, as the system starts it after the call returns.
 */
package stub.android;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = "android.app.ContextImpl")
public class ShadowServiceHost extends ShadowContextImpl {
    private static final Map<ComponentName, Service> RUNNING = new LinkedHashMap<>();
    private static final Map<Intent.FilterComparison, IBinder> BINDERS = new HashMap<>();
    private static final List<Object[]> WAITING = new ArrayList<>();
    private static int startId;

    /** The running instance of a service, or null: what the system's service list would show. */
    public static Service running(Class<? extends Service> type) {
        for (Service service : RUNNING.values()) {
            if (type.isInstance(service)) {
                return service;
            }
        }
        return null;
    }

    @Implementation
    @Override
    protected ComponentName startService(Intent intent) {
        super.startService(intent);
        ComponentName name = resolve(intent);
        if (name != null && inOtherProcess(name)) {
            new Handler(Looper.getMainLooper()).post(() -> {
                try {
                    CoreProcess.start(name);
                } catch (IOException e) {
                    throw new IllegalStateException(e);
                }
            });
        } else if (name != null) {
            Service service = RUNNING.get(name);
            if (service == null) {
                service = create(name, intent);
            }
            // The platform posts the service's creation and start command to the main thread after
            // startService returns; here onCreate and onStartCommand run inside the call.
            service.onStartCommand(intent, 0, ++startId);
        }
        return name;
    }

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        ComponentName name = resolve(intent);
        if (name == null) {
            return false;
        }
        // There is no process check here, so a bound service that the manifest puts in another
        // process is created in this JVM, where the system would bind to it in its own process.
        if (RUNNING.containsKey(name)) {
            connect(name, intent, connection);
        } else if ((flags & Context.BIND_AUTO_CREATE) != 0) {
            create(name, intent);
            connect(name, intent, connection);
        } else {
            WAITING.add(new Object[] {name, intent, connection});
        }
        return true;
    }

    /** True when this JVM runs the hall's process and the manifest puts the service in another one. */
    private static boolean inOtherProcess(ComponentName name) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            String process = app.getPackageManager().getServiceInfo(name, 0).processName;
            for (ActivityManager.RunningAppProcessInfo running : app.getSystemService(ActivityManager.class).getRunningAppProcesses()) {
                if (running.pid == android.os.Process.myPid()) {
                    return running.processName.equals(app.getPackageName()) && !process.equals(running.processName);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // not the app's own service: it runs here
        }
        return false;
    }

    private static ComponentName resolve(Intent intent) {
        if (intent.getComponent() != null) {
            return intent.getComponent();
        }
        // Implicit intents are resolved here; the platform throws IllegalArgumentException for
        // them when the app targets Android 5.0 or later.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveService(intent, 0);
        return info == null ? null : new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
    }

    private static Service create(ComponentName name, Intent intent) {
        try {
            Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
            org.robolectric.android.controller.ServiceController<? extends Service> controller =
                    Robolectric.buildService(type, intent);
            // Listed before onCreate, as the system does, so binds made during onCreate wait for it.
            RUNNING.put(name, controller.get());
            controller.create();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        for (Object[] waiting : new ArrayList<>(WAITING)) {
            if (waiting[0].equals(name)) {
                WAITING.remove(waiting);
                connect(name, (Intent) waiting[1], (ServiceConnection) waiting[2]);
            }
        }
        return RUNNING.get(name);
    }

    private static void connect(ComponentName name, Intent intent, ServiceConnection connection) {
        new Handler(Looper.getMainLooper()).post(() -> {
            Intent.FilterComparison key = new Intent.FilterComparison(intent);
            if (!BINDERS.containsKey(key)) {
                BINDERS.put(key, RUNNING.get(name).onBind(intent));
            }
            connection.onServiceConnected(name, BINDERS.get(key));
        });
    }

    @Resetter
    public static void resetHost() {
        ShadowContextImpl.reset();
        List<Service> services = new ArrayList<>(RUNNING.values());
        RUNNING.clear();
        BINDERS.clear();
        WAITING.clear();
        for (int i = services.size() - 1; i >= 0; i--) {
            try {
                services.get(i).onDestroy();
            } catch (RuntimeException e) {
                // the process ends with the test: a service that fails to stop is dropped
            }
        }
    }
}
