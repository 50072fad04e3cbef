/*
 * Keeps one process-wide list of open activities so a single call can close them all. Screens call
 * addActivity as they open. exit finishes each listed activity that is not already finishing,
 * empties the list, and then finishes the calling context as well if it is an activity.
 */
package app.melledor.com.util;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedList;
import java.util.List;

/**
 * 登记打开的界面，退出时一并关闭
 */
public class ExitApplication {
    private static ExitApplication instance;
    private final List<Activity> activityList = new LinkedList<>();

    public static synchronized ExitApplication getInstance() {
        if (instance == null) {
            instance = new ExitApplication();
        }
        return instance;
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void exit(Context context) {
        for (Activity activity : activityList) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        activityList.clear();
        if (context instanceof Activity) {
            ((Activity) context).finish();
        }
    }
}
