/*
 * Tells whether the app runs in its main process by finding the current process name and comparing
 * it with the application's declared process name. On API 28 and later, the name comes from
 * Application.getProcessName. On earlier versions it is read from ActivityThread by reflection
 * and, if that yields nothing, from the running-process list by matching this pid.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.Iterator;
import java.util.List;

public abstract class ProcessUtils {
    public static final String TAG = AppLogger.createTag("ProcessUtils");

    public static boolean isMainProcess(Context context, ProcessConfiguration configuration) {
        String processName;
        String processNameFromActivityThread;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            processNameFromActivityThread = Application.getProcessName();
        } else {
            processName = null;
            try {
                Class cls =
                        Class.forName(
                                "android.app.ActivityThread", false, ProcessUtils.class.getClassLoader());
                Method declaredMethod = cls.getDeclaredMethod("currentProcessName");
                declaredMethod.setAccessible(true);
                // currentProcessName is static, so invoke gets a null receiver. A result that is
                // not a String leaves the name null.
                Object invoke = declaredMethod.invoke(null);
                if (invoke instanceof String) {
                    processName = (String) invoke;
                }
            } catch (Throwable th) {
                // Any reflection failure is logged and falls through to the pid lookup.
                AppLogger.getInstance().log(TAG, "Unable to check ActivityThread for processName", new Throwable[]{th});
            }
            if (processName == null) {
                // The fallback scans running processes for the entry whose pid equals this one. A
                // null or empty list, or no match, leaves the name null.
                int myPid = android.os.Process.myPid();
                ActivityManager activityManager = (ActivityManager) context.getSystemService("activity");
                if (!(activityManager == null)) {
                    List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
                    if (!(processes == null || processes.isEmpty())) {
                        Iterator it = processes.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ActivityManager.RunningAppProcessInfo next = (ActivityManager.RunningAppProcessInfo) it.next();
                            if (next.pid == myPid) {
                                processName = next.processName;
                                break;
                            }
                        }
                    }
                }
            }
            processNameFromActivityThread = processName;
        }
        // Calling getClass() throws NullPointerException when configuration is null.
        configuration.getClass();
        if (!TextUtils.isEmpty(null)) {
            return TextUtils.equals(processNameFromActivityThread, null);
        }
        // A null process name compares unequal to the application's process name, so an unknown
        // process reports false.
        return TextUtils.equals(processNameFromActivityThread, context.getApplicationInfo().processName);
    }
}
