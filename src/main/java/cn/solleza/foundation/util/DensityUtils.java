package cn.solleza.foundation.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.DisplayMetrics;

public class DensityUtils {

    public static int dip2px(Context context, float dip) {
        // Adding 0.5 rounds to the nearest pixel for positive values: 3.3dip at density 1.5 is
        // 4.95, which gives 5.
        return (int) (dip * getDisplayMetrics(context).density + 0.5f);
    }

    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    public static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            // This looks up the running app's own package; a miss becomes an unchecked error.
            throw new IllegalStateException(e);
        }
    }
}
