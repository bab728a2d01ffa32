/*
 * Static helpers for a system layer. They adjust per-app display density, query and steer tasks
 * and stacks through the activity manager services, compute half-screen window bounds, map storage
 * and USB device paths to port labels, inject keys and switch the hotspot band. Behaviour is
 * driven by system properties read on each call. The main one is hct.appwm.ploy, read through
 * getHctwmPloy, which getAppBound, isFullScreenMode and disableMaskView branch on. Two values are
 * fixed at class load: isBox and the density-160 package list, which is read from a vendor XML
 * file. Many service wrappers catch exceptions and return null, -1 or nothing instead of throwing.
 */
package android.microntek;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityTaskManager;
import android.app.WindowConfiguration;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;
import android.graphics.Rect;
import android.hardware.input.InputManager;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.os.SystemClock;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Slog;
import android.util.Xml;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.WindowManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class HCTApi {
    public static final String BOOTBCHECK = "com.microntek.bootcheck";
    public static final String CARDOCK_APP_CLASS = "com.microntek.cardocker.MainActivity";
    public static final String CARDOCK_APP_PACKAGE = "com.microntek.cardocker";
    public static final String EXT_APP_CLASS = "com.microntek.externshow.MainActivity";
    public static final String EXT_APP_PACKAGE = "com.microntek.externshow";
    public static final String REMOVETASK = "com.microntek.removetask";
    public static final String STATUS_APP = "com.microntek.STATUS_BAR_CHANGED";
    public static final String STATUS_EXT_APP = "com.microntek.ext.STATUS_BAR_CHANGED";
    public static final String STATUS_EXT_APP_CHECK = "com.microntek.extshow.check";
    /**
     * Matched by substring in isFulltAppLists, so any package name that contains one of these
     * entries counts.
     */
    private static final String[] FullAppLists = {"com.android.provision", "com.hct.factory", "com.microntek.screenclock"};
    /**
     * Matched by substring in isFullScreenClassLists, so a class whose name extends one of these
     * entries also matches.
     */
    private static final String[] FullScreenClassLists = {"com.android.settings.FallbackHome", "com.hct.factory.TouchKeyStudy", "com.microntek.screenclock.MainActivity"};
    /**
     * Set once during class initialization: true only when ro.product.project is exactly "BOX".
     * Changing the property later has no effect until the process restarts.
     */
    private static final boolean isBox;

    static {
        isBox = "BOX".equals(SystemProperties.get("ro.product.project"));
    }

    /**
     * Changes the given Resources in place and returns the same object. At most one of three
     * branches runs: YouTube packages get a 600dp smallest width; on a box, non-system apps have
     * their density scaled; otherwise, packages in the density-160 list are forced to 160 dpi. The
     * box and density-160 branches skip the "android" package and contexts whose package differs
     * from their base package. An exception is printed, and any change made before it is kept.
     */
    public static Resources getHCTResource(Context context, Resources resources, String packageName) {
        try {
            if (packageName.contains("com.google.android.youtube")) {
                resources.getConfiguration().smallestScreenWidthDp = 600;
            } else if (isBox && (context.getApplicationInfo().flags & ApplicationInfo.FLAG_SYSTEM) == 0 && !"android".equals(context.getPackageName()) && context.getPackageName().equals(context.getBasePackageName())) {
                int defaultWidth = resources.getDisplayMetrics().widthPixels;
                int defaultHeight = resources.getDisplayMetrics().heightPixels;
                // swdpi is a divisor in tenths: new dpi = carbox.density * 10 / swdpi, using
                // integer division. With the defaults, 240 * 10 / 15 = 160; with swdpi 12 it
                // becomes 200. A value of 10 would leave the density unchanged, and 0 or less
                // would divide by zero, so both are skipped.
                int swdpi = SystemProperties.getInt("persist.car.box.install.app.dpi", 15);
                if (swdpi > 0 && swdpi != 10) {
                    setToDefaultsDensity(resources.getDisplayMetrics(), (SystemProperties.getInt("persist.carbox.density", 240) * 10) / swdpi, resources.getConfiguration().fontScale);
                    // Pixel sizes are captured before the density changes, so dp values come from
                    // the same pixels at the new density. For example, 1280 px at 160 dpi (density
                    // 1.0) gives 1280 dp. The height also loses one system dimension before
                    // dividing.
                    resources.getConfiguration().screenWidthDp = (int) (defaultWidth / resources.getDisplayMetrics().density);
                    resources.getConfiguration().screenHeightDp = (int) ((defaultHeight - resources.getDimensionPixelSize(17105486)) / resources.getDisplayMetrics().density);
                }
            } else if (mDensity160PackagesLists != null && !"android".equals(context.getPackageName()) && context.getPackageName().equals(context.getBasePackageName())) {
                // The loop does not stop at a match, so a package listed twice is set up twice,
                // with the same outcome.
                for (String p : mDensity160PackagesLists) {
                    if (packageName.equals(p)) {
                        int width = resources.getDisplayMetrics().widthPixels;
                        int height = resources.getDisplayMetrics().heightPixels;
                        setToDefaultsDensity(resources.getDisplayMetrics(), 160, resources.getConfiguration().fontScale);
                        // At 160 dpi the density is 1.0, so pixel counts are used directly as dp
                        // values without dividing.
                        resources.getConfiguration().screenWidthDp = width;
                        resources.getConfiguration().screenHeightDp = height - resources.getDimensionPixelSize(17105486);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resources;
    }

    // The density alone changes; the pixel sizes stay as they are.
    private static void setToDefaultsDensity(DisplayMetrics metrics, int densityDpi, float fontScale) {
        metrics.densityDpi = densityDpi;
        // DENSITY_DEFAULT_SCALE is 1/160, so 240 dpi gives a density of 1.5, and with a font scale
        // of 1.1 a scaledDensity of 1.65.
        metrics.density = densityDpi * DisplayMetrics.DENSITY_DEFAULT_SCALE;
        metrics.scaledDensity = metrics.density * fontScale;
        metrics.xdpi = densityDpi;
        metrics.ydpi = densityDpi;
    }

    /**
     * Exact, case-sensitive equality against a fixed set of media package names. Null or empty
     * input returns false.
     */
    public static boolean isHCTMediaApp(String pkg) {
        if (TextUtils.isEmpty(pkg)) {
            return false;
        }
        if (pkg.equals("com.microntek.dvd") || pkg.equals("com.microntek.radio") || pkg.equals("com.microntek.ipod") || pkg.equals("com.microntek.usbipod") || pkg.equals("com.microntek.tv") || pkg.equals("com.microntek.btmusic") || pkg.equals("com.microntek.dvr") || pkg.equals("com.microntek.sync") || pkg.equals("com.microntek.carcd") || pkg.equals("com.microntek.civxusb") || pkg.equals("com.microntek.travel") || pkg.equals("com.microntek.music") || pkg.equals("com.microntek.dab") || pkg.equals("com.microntek.avin") || pkg.equals("android.microntek.canbus") || pkg.equals("com.suding.aibox")) {
            return true;
        }
        return false;
    }

    public static void forceStopPackage(Context context, String packageName) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            am.forceStopPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the process name of the first process with foreground importance, in the order the
     * service reports them. A process name can differ from its package name. Returns null when no
     * process is in the foreground.
     */
    public static String getTopActivityPackageName(Context context) {
        for (ActivityManager.RunningAppProcessInfo appProcess : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningAppProcesses()) {
            if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return appProcess.processName;
            }
        }
        return null;
    }

    /**
     * Reads the top activity of the most recent task. An empty task list or a failing call falls
     * into the catch and yields null.
     */
    public static String getTopActivityClassName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            return am.getRunningTasks(1).get(0).topActivity.getClassName();
        } catch (Exception e) {
            return null;
        }
    }

    public static ComponentName getTopActivityComponentName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        try {
            return am.getRunningTasks(1).get(0).topActivity;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only when one of up to 100 recent tasks has both its top and its base activity in the
     * package. A task where the package is merely somewhere in the middle does not count.
     */
    public static boolean checkActivityIsRun(Context context, String packageName) {
        for (ActivityManager.RunningTaskInfo runningTaskInfo : ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(100)) {
            if (runningTaskInfo.topActivity.getPackageName().equals(packageName) && runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * True only when policy 1 is active, boot has completed and hct.disable.mask is not "1". The
     * context's package must also be empty or be neither a launcher nor systemui, and the top
     * class must be unknown or on neither the full-screen list nor the dialog list.
     */
    public static boolean disableMaskView(Context context) {
        if (getHctwmPloy() != 1) {
            return false;
        }
        // sys.boot_completed defaults to "0", so an unset property is treated as still booting.
        if (SystemProperties.get("sys.boot_completed", "0").equals("0") || SystemProperties.get("hct.disable.mask", "0").equals("1")) {
            return false;
        }
        String packageName = context.getPackageName();
        String topClass = getTopActivityClassName(context);
        if (TextUtils.isEmpty(packageName) || (!isHomeApp(packageName) && !packageName.equals("com.android.systemui"))) {
            // An unreadable top class (null or empty) counts as a normal app, so the result is
            // true.
            return TextUtils.isEmpty(topClass) || (!isFullScreenClassLists(topClass) && !isDialogLists(topClass));
        }
        return false;
    }

    // Injects a key down and key up pair as a system-generated event.
    public static void SystemKey(int code, int flag) {
        long now = SystemClock.uptimeMillis();
        // A long-press flag also marks both events with repeat count 1. Both events share the same
        // down time, and each gets a fresh event time.
        int repeatCount = (flag & KeyEvent.FLAG_LONG_PRESS) != 0 ? 1 : 0;
        // Async mode returns without waiting for the event to be dispatched, so the up event can
        // be queued before the down event is handled.
        InputManager.getInstance().injectInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_DOWN, code, repeatCount, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flag | KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY, InputDevice.SOURCE_KEYBOARD), InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
        InputManager.getInstance().injectInputEvent(new KeyEvent(now, SystemClock.uptimeMillis(), KeyEvent.ACTION_UP, code, repeatCount, 0, KeyCharacterMap.VIRTUAL_KEYBOARD, 0, flag | KeyEvent.FLAG_FROM_SYSTEM | KeyEvent.FLAG_VIRTUAL_HARD_KEY, InputDevice.SOURCE_KEYBOARD), InputManager.INJECT_INPUT_EVENT_MODE_ASYNC);
    }

    public static void setFocusedStack(int stackId) {
        try {
            ActivityManagerNative.getDefault().setFocusedStack(stackId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeTask(int taskId) {
        try {
            ActivityManagerNative.getDefault().removeTask(taskId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void removeStack(int stackId) {
        try {
            ActivityManagerNative.getDefault().removeStack(stackId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns null when the service call throws. Callers in this class treat null as "no such
     * stack".
     */
    public static ActivityManager.StackInfo getStackInfo(int windowingMode, int activityType) {
        try {
            return ActivityTaskManager.getService().getStackInfo(windowingMode, activityType);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static void moveStackToDisplay(int stackId, int displayId) {
        try {
            ActivityTaskManager.getService().moveStackToDisplay(stackId, displayId);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void moveTasksToFullscreenStack(int fromStackId, boolean onTop) {
    }

    public static String getStackTopPackage(int stackid) {
        // The stackid argument is passed to getStackInfo as its windowing mode, with an undefined
        // activity type. Returns null when there is no stack or no top activity.
        ActivityManager.StackInfo info = getStackInfo(stackid, WindowConfiguration.ACTIVITY_TYPE_UNDEFINED);
        if (info != null) {
            if (info.topActivity != null) {
                return info.topActivity.getPackageName();
            }
            return null;
        }
        return null;
    }

    public static ComponentName getStackComponentName(int stackid) {
        ActivityManager.StackInfo info = getStackInfo(stackid, WindowConfiguration.ACTIVITY_TYPE_UNDEFINED);
        return info != null ? info.topActivity : null;
    }

    /**
     * True only when a freeform stack exists, is visible and has a real id (not -1).
     */
    public static boolean isVisibleFreeForm() {
        ActivityManager.StackInfo info = getStackInfo(WindowConfiguration.WINDOWING_MODE_FREEFORM, WindowConfiguration.ACTIVITY_TYPE_UNDEFINED);
        if (info == null || !info.visible || info.stackId == -1) {
            return false;
        }
        return true;
    }

    /**
     * Returns -1 both when no stack has focus and when the lookup fails.
     */
    public static int getFocusedStackId() {
        int stackId = -1;
        try {
            ActivityManager.StackInfo fsi = getFocusedStackInfo();
            if (fsi != null) {
                stackId = fsi.stackId;
            }
            return stackId;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static ActivityManager.StackInfo getFocusedStackInfo() {
        try {
            return ActivityManagerNative.getDefault().getFocusedStackInfo();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static List<ActivityManager.StackInfo> getAllStackInfos() {
        try {
            return ActivityManagerNative.getDefault().getAllStackInfos();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String getFocusedStackpackage() {
        try {
            ActivityManager.StackInfo si = getFocusedStackInfo();
            if (si == null || si.topActivity == null) {
                return null;
            }
            return si.topActivity.getPackageName();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Maps a device path to a label. An mmc0 path gives "GPS" and any other mmc path gives "SD",
     * with the two swapped when ro.product.sdcardswap is "true". The mmc0 test must come first
     * because "mmc0" also contains "mmc". Any other path is turned into a USB port name; null is
     * returned when it has no ':' or no '/' before it.
     */
    public static String getDeviceName(String devpath) {
        String sdcardswap = SystemProperties.get("ro.product.sdcardswap", "false");
        String device = SystemProperties.get("ro.product.device", "");
        if (devpath.contains("mmc0")) {
            if (sdcardswap == null || !sdcardswap.equals("true")) {
                return "GPS";
            }
            return "SD";
        } else if (devpath.contains("mmc")) {
            if (sdcardswap == null || !sdcardswap.equals("true")) {
                return "SD";
            }
            return "GPS";
        } else {
            // Queried on every non-mmc call, but used only when the device is neither rk3399 nor
            // rk3566.
            String mcuType = new CarManager().getParameters("sta_mcu_type=");
            int pos = devpath.indexOf(":");
            if (pos != -1) {
                // Keeps the text before the first ':', then the part after the last '/', and drops
                // the dots. For example, ".../usb1/1-1.2:1.0" becomes "1-12".
                String dev = devpath.substring(0, pos);
                int index = dev.lastIndexOf("/");
                if (index != -1) {
                    String devname2 = dev.substring(index + 1).replace(".", "");
                    // Defaults to "1" when unset, so the hub layout is assumed unless the property
                    // says otherwise.
                    String plug = SystemProperties.get("hct.hub.sta", "1");
                    // On rk3399 with the hub, the patterns are tried in the order 3-1, 2-1, 1-1,
                    // 5-1, 7-1, and the first match decides. replace swaps every occurrence, so
                    // "1-12" becomes "USB2".
                    if (device.startsWith("rk3399")) {
                        if (plug != null && plug.equals("1")) {
                            if (devname2.contains("3-1")) {
                                return devname2.replace("3-1", "USB-A");
                            }
                            if (devname2.contains("2-1")) {
                                return devname2.replace("2-1", "USB-B");
                            }
                            if (devname2.contains("1-1")) {
                                return devname2.replace("1-1", "USB");
                            }
                            if (devname2.contains("5-1")) {
                                return devname2.replace("5-1", "USB-C");
                            }
                            if (devname2.contains("7-1")) {
                                return devname2.replace("7-1", "USB-D");
                            }
                            return devname2;
                        } else if (devname2.contains("1-1")) {
                            return devname2.replace("1-1", "USB-B");
                        } else {
                            if (devname2.contains("2-1")) {
                                return devname2.replace("2-1", "USB-A");
                            }
                            if (devname2.contains("3-1")) {
                                return devname2.replace("3-1", "USB");
                            }
                            return devname2;
                        }
                    } else if (device.startsWith("rk3566")) {
                        // Exact matches come first, so the bare root ports 1-1, 2-1 and 2-2 get
                        // their own labels. Deeper ports fall through to the substring tests:
                        // "1-13" becomes "USB3" and "2-14" becomes "USB2-4".
                        if (devname2.equals("1-1")) {
                            return devname2.replace("1-1", "USB-E");
                        }
                        if (devname2.equals("2-1")) {
                            return devname2.replace("2-1", "USB-C");
                        }
                        if (devname2.equals("2-2")) {
                            return devname2.replace("2-2", "USB-D");
                        }
                        if (devname2.contains("1-1")) {
                            return devname2.replace("1-1", "USB");
                        }
                        if (devname2.contains("2-1")) {
                            return devname2.replace("2-1", "USB2-");
                        }
                        if (devname2.contains("5-1")) {
                            return devname2.replace("5-1", "USB-A");
                        }
                        if (devname2.contains("7-1")) {
                            return devname2.replace("7-1", "USB-B");
                        }
                        return devname2;
                    } else if ("1".equals(mcuType)) {
                        if (devname2.equals("1-1")) {
                            return devname2.replace("1-1", "USB1");
                        }
                        if (devname2.equals("2-1")) {
                            return devname2.replace("2-1", "USB2");
                        }
                        if (devname2.contains("1-1")) {
                            return devname2.replace("1-1", "USB1-");
                        }
                        if (devname2.contains("2-1")) {
                            return devname2.replace("2-1", "USB2-");
                        }
                        return devname2;
                    } else if (plug == null || !plug.equals("1")) {
                        if (devname2.contains("1-1")) {
                            return devname2.replace("1-1", "USB");
                        }
                        if (devname2.contains("2-1")) {
                            return devname2.replace("2-1", "USB-A");
                        }
                        if (devname2.contains("3-1")) {
                            return devname2.replace("3-1", "USB-B");
                        }
                        return devname2;
                    } else if (devname2.contains("3-1")) {
                        return devname2.replace("3-1", "USB-A");
                    } else {
                        if (devname2.contains("2-1")) {
                            return devname2.replace("2-1", "USB");
                        }
                        if (devname2.contains("1-1")) {
                            return devname2.replace("1-1", "USB-B");
                        }
                        return devname2;
                    }
                }
            }
            return null;
        }
    }

    /**
     * Policy 0 always counts as full screen. Otherwise the answer is true only when the system
     * setting ActivityLaunchMode is exactly MODE_FULL_SCREEN; an unset setting means false.
     */
    public static boolean isFullScreenMode(Context context) {
        if (getHctwmPloy() == 0) {
            return true;
        }
        String getv = Settings.System.getString(context.getContentResolver(), "ActivityLaunchMode");
        if (getv == null || !"MODE_FULL_SCREEN".equals(getv)) {
            return false;
        }
        return true;
    }

    private static boolean isFullScreenClassLists(String clsName) {
        if (clsName == null) {
            return false;
        }
        for (String lists : FullScreenClassLists) {
            if (clsName.contains(lists)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Exact equality against the dialog class list. A null name returns false, because
     * equals(null) is false.
     */
    public static boolean isDialogLists(String clsName) {
        for (String lists : FilterDialogLists) {
            if (lists.equals(clsName)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isFulltAppLists(String packageName) {
        for (String lists : FullAppLists) {
            if (packageName.contains(lists)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The class list is checked first, then the package list. Either match is enough.
     */
    public static boolean isFulltAppLists(String packageName, String clsName) {
        boolean result = isFullScreenClassLists(clsName);
        if (!result) {
            return isFulltAppLists(packageName);
        }
        return result;
    }

    /**
     * getIdentifier returns 0 when the dimension is not defined, in which case the height is 0.
     */
    public static int getNaviBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    public static int getStatusBarHeight(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = context.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    /**
     * The package is lowercased and searched for each entry as a substring. So "com.Waze.app"
     * matches "waze", and any package that contains "map" matches too.
     */
    public static boolean CheckAppShouldLaunchAtRight(String packageName) {
        for (String lists : ShouldLaunchAtRightAppLists) {
            if (packageName.toLowerCase().contains(lists)) {
                return true;
            }
        }
        return false;
    }

    public static boolean CheckAppShouldLaunchAtTop(String packageName) {
        for (String lists : ShouldLaunchAtTopAppLists) {
            if (packageName.toLowerCase().contains(lists)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Uses the real display size, including system decorations. Policy 1 gives a full-width top or
     * bottom half between the status and navigation bars; policy 2 gives the right half
     * (launch-at-top) or the left half; policy 0 gives null. Under policy 1, null is also returned
     * for full-screen mode, the full-app list and launcher packages.
     */
    public static Rect getAppBound(Context context, String packageName) {
        if (packageName == null) {
            return null;
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        boolean isLaunchAtTop = CheckAppShouldLaunchAtTop(packageName);
        if (packageName.equals(CARDOCK_APP_PACKAGE)) {
            // For the dock app, the side comes from its stored state: null or "top" means top, and
            // any other value means bottom.
            String value = new CarManager().getStringState(CARDOCK_APP_PACKAGE);
            if (value != null && !value.equals("top")) {
                isLaunchAtTop = false;
            } else {
                isLaunchAtTop = true;
            }
        }
        Rect rect = null;
        if (getHctwmPloy() == 1) {
            if (isFullScreenMode(context) || isFulltAppLists(packageName) || packageName.startsWith("com.android.launcher")) {
                return null;
            }
            int statusHeight = getStatusBarHeight(context);
            int navigationHeight = getNaviBarHeight(context);
            // Example: a height of 1280 with a 40 px status bar and an 80 px navigation bar gives
            // (1280 - 40 - 80) / 2 = 580. The top rect then spans y 40 to 620, and the bottom rect
            // spans y 620 to 1200.
            int appHeight = ((dm.heightPixels - statusHeight) - navigationHeight) / 2;
            if (isLaunchAtTop) {
                rect = new Rect(0, statusHeight, dm.widthPixels, statusHeight + appHeight);
            } else {
                rect = new Rect(0, statusHeight + appHeight, dm.widthPixels, dm.heightPixels - navigationHeight);
            }
        } else if (getHctwmPloy() == 2) {
            if (isLaunchAtTop) {
                rect = new Rect(dm.widthPixels / 2, 0, dm.widthPixels, dm.heightPixels);
            } else {
                rect = new Rect(0, 0, dm.widthPixels / 2, dm.heightPixels);
            }
        }
        return rect;
    }

    /**
     * className is ignored, and getHctwmPloy is not consulted. The result is always a half-width,
     * full-height rect: on a 1024 px wide display, x 512 to 1024 for right-side apps, or x 0 to
     * 512 otherwise.
     */
    public static Rect getAppBound(Context context, String className, String packageName) {
        boolean isLaunchAtRight = CheckAppShouldLaunchAtRight(packageName);
        if (packageName.equals(CARDOCK_APP_PACKAGE)) {
            String value = new CarManager().getStringState(CARDOCK_APP_PACKAGE);
            if (value != null && !value.equals("top")) {
                isLaunchAtRight = false;
            } else {
                isLaunchAtRight = true;
            }
        }
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        if (isLaunchAtRight) {
            return new Rect(dm.widthPixels / 2, 0, dm.widthPixels, dm.heightPixels);
        }
        return new Rect(0, 0, dm.widthPixels / 2, dm.heightPixels);
    }

    /**
     * Only "1" and "2" are recognised. Anything else, including an unset property, yields 0.
     */
    public static int getHctwmPloy() {
        String v = SystemProperties.get("hct.appwm.ploy", "0");
        if (v.equals("1")) {
            return 1;
        }
        if (v.equals("2")) {
            return 2;
        }
        return 0;
    }

    public static boolean isHomeApp(String packageName) {
        if (TextUtils.isEmpty(packageName) || !packageName.startsWith("com.android.launcher")) {
            return false;
        }
        return true;
    }

    /**
     * Besides launcher packages, the Settings fallback home activity also counts as home.
     */
    public static boolean isHomeApp(String packageName, String className) {
        boolean result = isHomeApp(packageName);
        if (result || className == null || !className.equals("com.android.settings.FallbackHome")) {
            return result;
        }
        return true;
    }

    public static boolean isSecondScreenApp(String packageName) {
        return false;
    }

    public static boolean LogDebugIsEn() {
        if ("true".equals(SystemProperties.get("sys.hct.debug", "false"))) {
            return true;
        }
        return false;
    }

    /**
     * Logs at info level only while sys.hct.debug is exactly "true". The property is re-read on
     * each call, so logging can be switched at runtime.
     */
    public static void LOG(String tag, String msg) {
        if (LogDebugIsEn()) {
            Log.i(tag, msg);
        }
    }

    /**
     * Returns 300, 400 or 500 for the listed name groups, and -1 for empty or unlisted names. The
     * com.microntek. prefix is tested before the com.hct. prefix.
     */
    public static int getHCTAppWhiteProcessAdj(String processName) {
        if (TextUtils.isEmpty(processName)) {
            return -1;
        }
        if (processName.startsWith("com.microntek.") || processName.equals("android.microntek.canbus") || processName.startsWith("com.android.launcher") || processName.equals("com.vayosoft.carsystem") || processName.equals("com.suding.aibox")) {
            return 300;
        }
        if (processName.startsWith("com.hct.")) {
            return 400;
        }
        if (processName.equals("net.easyconn")) {
            return 500;
        }
        return -1;
    }

    /**
     * Lowercase substrings used by CheckAppShouldLaunchAtTop. Short entries such as "igo" match
     * any package name that contains them.
     */
    private static final String[] ShouldLaunchAtTopAppLists = {"map", "navi", "waze", "igo", "com.microntek.ampsetup", "com.microntek.backview"};
    /**
     * True only when a process has exactly this name and one of up to 100 recent tasks has both
     * its top and its base activity in the package. The task scan runs only after a matching
     * process is found.
     */
    public static boolean CheckAppIsRun(Context context, String packageName) {
        boolean ProcessIsRun = false;
        boolean ActivityIsRun = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : am.getRunningAppProcesses()) {
            if (appProcess.processName.equals(packageName)) {
                ProcessIsRun = true;
            }
        }
        if (ProcessIsRun) {
            for (ActivityManager.RunningTaskInfo runningTaskInfo : am.getRunningTasks(100)) {
                if (runningTaskInfo.topActivity.getPackageName().equals(packageName)) {
                    if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                        ActivityIsRun = true;
                    }
                }
            }
        }
        if (!ProcessIsRun || !ActivityIsRun) {
            return false;
        }
        return true;
    }

    /**
     * The value of cfg_bt is parsed as an integer and compared with each entry of the
     * comma-separated property, which defaults to "0". For example, cfg_bt "3" with the property
     * "1, 3" gives true. A non-numeric value on either side returns false.
     */
    public static boolean IsSupportBleBluetooth() {
        boolean found = false;
        String bt_org = new CarManager().getParameters("cfg_bt=");
        if (bt_org != null) {
            String[] bletype = SystemProperties.get("ro.support.ble.org.bt.type", "0").split(",");
            try {
                int ble = Integer.parseInt(bt_org);
                for (String type : bletype) {
                    if (Integer.parseInt(type.trim()) == ble) {
                        found = true;
                        break;
                    }
                }
            } catch (Exception e) {
                return false;
            }
        }
        return found;
    }

    /**
     * A request of 5 moves a 2.4 GHz-only hotspot to 5 GHz, and a request of 2 moves a 5 GHz-only
     * hotspot back. Any other stored band or request leaves the configuration unchanged but still
     * returns true. False is returned only for a null configuration, no 5 GHz support, or no
     * country code.
     */
    public static boolean setSoftApBAND(Context context, int band2g5g) {
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        SoftApConfiguration conf = wifiManager.getSoftApConfiguration();
        if (conf == null) {
            Log.i(TAG, "Default5GHostapd config is null...");
            return false;
        }
        String countryCode = wifiManager.getCountryCode();
        if (!wifiManager.is5GHzBandSupported() || countryCode == null) {
            return false;
        }
        if (5 == band2g5g) {
            if (SoftApConfiguration.BAND_2GHZ == conf.getBand()) {
                // The builder starts from the current configuration, so only the band differs in
                // what is written back.
                wifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder(conf).setBand(SoftApConfiguration.BAND_5GHZ).build());
            }
        } else if (2 == band2g5g && SoftApConfiguration.BAND_5GHZ == conf.getBand()) {
            wifiManager.setSoftApConfiguration(new SoftApConfiguration.Builder(conf).setBand(SoftApConfiguration.BAND_2GHZ).build());
        }
        return true;
    }

    public static void switchDualScreen() {
    }

    /**
     * Matched by exact equality in isDialogLists, unlike the full-screen class list.
     */
    private static final String[] FilterDialogLists = {"com.google.android.location.network.ConfirmAlertActivity", "com.google.android.gsf.settings.ConfirmLgaaylActivity"};
    private static final String TAG = "HCTApi";
    private static final String[] ShouldLaunchAtRightAppLists = {"map", "navi", "waze", "igo", "com.microntek.ampsetup", "com.microntek.backview"};
    /**
     * Loaded once during class initialization. It is null when the vendor file is missing or fails
     * to parse, which getHCTResource checks before scanning it.
     */
    private static final ArrayList<String> mDensity160PackagesLists = getDensity160DpiPackagesLists();

    /**
     * Collects the package attribute of each app start tag, wherever it sits in the document, and
     * ignores app tags that lack the attribute. Returns the list at the end of the document,
     * possibly empty. The listed exceptions are logged and lead to null.
     */
    private static ArrayList<String> getDensity160DpiPackagesLists() {
        ArrayList<String> packagesList = new ArrayList<>();
        File file = new File("/vendor/etc/density160_package_filter.xml");
        if (file.exists()) {
            try {
                FileInputStream stream = new FileInputStream(file);
                XmlPullParser parser = Xml.newPullParser();
                // A null encoding lets the parser detect the encoding from the document itself.
                parser.setInput(stream, null);
                while (true) {
                    int type = parser.next();
                    if (type == XmlPullParser.START_TAG) {
                        if ("app".equals(parser.getName())) {
                            String pkgname = parser.getAttributeValue(null, "package");
                            if (pkgname != null) {
                                packagesList.add(pkgname);
                            }
                        }
                    }
                    if (type == XmlPullParser.END_DOCUMENT) {
                        stream.close();
                        return packagesList;
                    }
                }
            } catch (NullPointerException e) {
                Slog.w(TAG, "failed parsing " + file, e);
            } catch (NumberFormatException e2) {
                Slog.w(TAG, "failed parsing " + file, e2);
            } catch (XmlPullParserException e3) {
                Slog.w(TAG, "failed parsing " + file, e3);
            } catch (IOException e4) {
                Slog.w(TAG, "failed parsing " + file, e4);
            } catch (IndexOutOfBoundsException e5) {
                Slog.w(TAG, "failed parsing " + file, e5);
            }
        }
        return null;
    }
}
