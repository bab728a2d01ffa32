/*
 * Tests HCTApi's static helpers under Robolectric. A CarServiceStandIn registered as "carservice"
 * before each test supplies the MCU type, bluetooth config and car dock side. System properties
 * and Settings.System drive window policy and device naming. The shadow ActivityManager gets tasks
 * and processes through run. The WifiWithCountryCode shadow is installed for the whole class. Each
 * test sets only the properties it needs, and the rest keep Robolectric's defaults.
 */
package android.microntek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.res.Resources;
import android.graphics.Rect;
import android.net.wifi.SoftApConfiguration;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowWifiManager;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = HCTApiTest.WifiWithCountryCode.class)
public class HCTApiTest {
    /**
     * A sysfs-style USB interface path ending at port 1-1.2, interface 1.0. The tests expect its
     * name to end in 2 under every rule they try.
     */
    private static final String DEVPATH = "/sys/devices/usb1/1-1/1-1.2:1.0";

    /** Robolectric's wifi service knows no country code; this one answers one. */
    @Implements(WifiManager.class)
    public static class WifiWithCountryCode extends ShadowWifiManager {
        @Implementation
        protected String getCountryCode() {
            return "GB";
        }
    }

    private final CarServiceStandIn carService = new CarServiceStandIn();
    private Application context;

    @Before
    public void setUp() {
        // JUnit makes a new test object for each test, so carService and its maps start empty and
        // are registered afresh every time.
        ShadowServiceManager.addBinderService("carservice", ICarService.class, carService);
        context = RuntimeEnvironment.getApplication();
    }

    private static ComponentName component(String pkg) {
        return new ComponentName(pkg, pkg + ".MainActivity");
    }

    private static ActivityManager.RunningTaskInfo task(String top, String base) {
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = component(top);
        task.baseActivity = component(base);
        return task;
    }

    /**
     * Each name becomes a process with pid 1 and importance 100, or 400 when it starts with "bg.".
     * This lets topActivityQueries expect such a process to be passed over. Both lists replace
     * whatever the shadow held before.
     */
    private void run(List<ActivityManager.RunningTaskInfo> tasks, String... foreground) {
        List<ActivityManager.RunningAppProcessInfo> processes = new ArrayList<>();
        for (String name : foreground) {
            ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(name, 1, null);
            process.importance = name.startsWith("bg.") ? 400 : 100;
            processes.add(process);
        }
        ActivityManager am = (ActivityManager) context.getSystemService("activity");
        shadowOf(am).setProcesses(processes);
        shadowOf(am).setTasks(tasks);
    }

    /**
     * Uses the display's real metrics, so the expected halves cover the whole panel, including bar
     * areas.
     */
    private Rect screen() {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService("window")).getDefaultDisplay().getRealMetrics(dm);
        return new Rect(0, 0, dm.widthPixels, dm.heightPixels);
    }

    @Test
    public void deviceNameFollowsTheCarServiceMcuType() {
        carService.parameters.put("sta_mcu_type", "1");
        // The same path is expected to give "USB1-2" for MCU type 1 and "USB-B2" for type 0, so
        // the car service's answer changes the naming.
        assertEquals("USB1-2", HCTApi.getDeviceName(DEVPATH));
        carService.parameters.put("sta_mcu_type", "0");
        assertEquals("USB-B2", HCTApi.getDeviceName(DEVPATH));
    }

    @Test
    public void deviceNameRules() {
        // Expected results in order: mmc0 is GPS and mmc1 is SD, until ro.product.sdcardswap is
        // true, which makes mmc0 SD as well. A bare "1-1.2:1.0" with no leading directory gives
        // null. On device rk3566_box, "/x/1-1:1.0" gives "USB-E" and DEVPATH gives "USB2". On
        // rk3399_car with hct.hub.sta 0, DEVPATH gives "USB-B2".
        assertEquals("GPS", HCTApi.getDeviceName("/dev/mmc0blk"));
        assertEquals("SD", HCTApi.getDeviceName("/dev/mmc1blk"));
        ShadowSystemProperties.override("ro.product.sdcardswap", "true");
        assertEquals("SD", HCTApi.getDeviceName("/dev/mmc0blk"));
        assertNull(HCTApi.getDeviceName("1-1.2:1.0"));
        ShadowSystemProperties.override("ro.product.device", "rk3566_box");
        assertEquals("USB-E", HCTApi.getDeviceName("/x/1-1:1.0"));
        assertEquals("USB2", HCTApi.getDeviceName(DEVPATH));
        ShadowSystemProperties.override("ro.product.device", "rk3399_car");
        ShadowSystemProperties.override("hct.hub.sta", "0");
        assertEquals("USB-B2", HCTApi.getDeviceName(DEVPATH));
    }

    @Test
    public void carDockSideComesFromTheCarService() {
        ShadowSystemProperties.override("hct.appwm.ploy", "2");
        Rect full = screen();
        // Under policy 2, "top" is expected to place the car dock in the right half and "bottom"
        // in the left half. The split uses integer division: a 1001-pixel width puts the edge at
        // 500.
        carService.stringStates.put(HCTApi.CARDOCK_APP_PACKAGE, "top");
        assertEquals(new Rect(full.right / 2, 0, full.right, full.bottom), HCTApi.getAppBound(context, HCTApi.CARDOCK_APP_PACKAGE));
        carService.stringStates.put(HCTApi.CARDOCK_APP_PACKAGE, "bottom");
        assertEquals(new Rect(0, 0, full.right / 2, full.bottom), HCTApi.getAppBound(context, HCTApi.CARDOCK_APP_PACKAGE));
    }

    @Test
    public void appBoundByPloy() {
        // With the policy unset, no bound is expected. Under policy 1, a package like
        // com.example.maps gets the upper half between the bars, and other apps start where it
        // ends. For example, height 800, status 24 and navigation 48 give half 364, so the halves
        // split at 388. Setting ActivityLaunchMode to MODE_FULL_SCREEN removes the bound again.
        assertNull(HCTApi.getAppBound(context, "com.example.app"));
        ShadowSystemProperties.override("hct.appwm.ploy", "1");
        Rect full = screen();
        int status = HCTApi.getStatusBarHeight(context);
        int half = (full.bottom - status - HCTApi.getNaviBarHeight(context)) / 2;
        assertEquals(new Rect(0, status, full.right, status + half), HCTApi.getAppBound(context, "com.example.maps"));
        assertEquals(status + half, HCTApi.getAppBound(context, "com.example.app").top);
        Settings.System.putString(context.getContentResolver(), "ActivityLaunchMode", "MODE_FULL_SCREEN");
        assertNull(HCTApi.getAppBound(context, "com.example.maps"));
    }

    @Test
    public void appBoundForAClassIsAlwaysAHalf() {
        Rect full = screen();
        // The two-argument form is expected to return a half even with the policy unset. The class
        // "com.Example.NAVI" gets the right half and "com.example.app" the left.
        assertEquals(new Rect(full.right / 2, 0, full.right, full.bottom), HCTApi.getAppBound(context, "X", "com.Example.NAVI"));
        assertEquals(new Rect(0, 0, full.right / 2, full.bottom), HCTApi.getAppBound(context, "X", "com.example.app"));
    }

    @Test
    public void bleSupportIsTheCarServiceBluetoothInTheListedTypes() {
        // The list "3, 5" contains a space, yet cfg_bt "5" is expected to match it. A missing
        // cfg_bt or "4" gives false. With "x,4", a cfg_bt of 4 is still expected to give false, so
        // one non-numeric entry is expected to spoil the whole list.
        ShadowSystemProperties.override("ro.support.ble.org.bt.type", "3, 5");
        assertFalse(HCTApi.IsSupportBleBluetooth());
        carService.parameters.put("cfg_bt", "5");
        assertTrue(HCTApi.IsSupportBleBluetooth());
        carService.parameters.put("cfg_bt", "4");
        assertFalse(HCTApi.IsSupportBleBluetooth());
        ShadowSystemProperties.override("ro.support.ble.org.bt.type", "x,4");
        assertFalse(HCTApi.IsSupportBleBluetooth());
    }

    @Test
    public void youtubeGetsATabletWidth() {
        Resources resources = context.getResources();
        // The same Resources object is expected back, now reporting a smallest width of 600 dp.
        assertEquals(resources, HCTApi.getHCTResource(context, resources, "com.google.android.youtube.tv"));
        assertEquals(600, resources.getConfiguration().smallestScreenWidthDp);
    }

    @Test
    public void mediaAppsAreExactNames() {
        // Matching is expected to be on the exact name: a prefix of a listed package and null are
        // both rejected.
        assertTrue(HCTApi.isHCTMediaApp("com.microntek.radio"));
        assertFalse(HCTApi.isHCTMediaApp("com.microntek.radi"));
        assertFalse(HCTApi.isHCTMediaApp(null));
    }

    @Test
    public void forceStopPackageStopsIt() {
        HCTApi.forceStopPackage(context, "com.example.app");
        // The shadow ActivityManager records force-stopped packages, so this confirms the call
        // reached it.
        assertTrue(shadowOf((ActivityManager) context.getSystemService("activity")).isPackageForceStopped("com.example.app"));
    }

    @Test
    public void topActivityQueries() {
        // With only a "bg." process and no tasks, all three queries are expected to be null.
        // Afterwards, the package is expected from the first foreground process ("com.fg", not the
        // task's "com.top"), while the class and component come from the first task's top
        // activity.
        run(new ArrayList<>(), "bg.service");
        assertNull(HCTApi.getTopActivityPackageName(context));
        assertNull(HCTApi.getTopActivityClassName(context));
        assertNull(HCTApi.getTopActivityComponentName(context));
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task("com.top", "com.base"));
        tasks.add(task("com.other", "com.other"));
        run(tasks, "bg.service", "com.fg", "com.fg2");
        assertEquals("com.fg", HCTApi.getTopActivityPackageName(context));
        assertEquals("com.top.MainActivity", HCTApi.getTopActivityClassName(context));
        assertEquals(component("com.top"), HCTApi.getTopActivityComponentName(context));
    }

    @Test
    public void runningNeedsTopAndBaseInThePackageAndForCheckAppIsRunItsProcess() {
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(task("com.a", "com.b"));
        tasks.add(task("com.c", "com.c"));
        // checkActivityIsRun is expected to need a task whose top and base are both in the
        // package, so com.a, with base com.b, fails. CheckAppIsRun also needs a process named
        // exactly the package: "com.c:remote" is not enough until run registers "com.c".
        run(tasks, "com.a", "com.c:remote");
        assertFalse(HCTApi.checkActivityIsRun(context, "com.a"));
        assertTrue(HCTApi.checkActivityIsRun(context, "com.c"));
        assertFalse(HCTApi.CheckAppIsRun(context, "com.a"));
        assertFalse(HCTApi.CheckAppIsRun(context, "com.c"));
        run(tasks, "com.c");
        assertTrue(HCTApi.CheckAppIsRun(context, "com.c"));
    }

    @Test
    public void maskViewFollowsItsConditions() {
        run(new ArrayList<>());
        // Expected to be false under the default policy. Under policy 1, it is false until
        // sys.boot_completed is 1. It is false while FallbackHome or the gsf activity is on top,
        // true for an ordinary app, and false once hct.disable.mask is 1.
        assertFalse(HCTApi.disableMaskView(context));
        ShadowSystemProperties.override("hct.appwm.ploy", "1");
        ShadowSystemProperties.override("sys.boot_completed", "0");
        assertFalse(HCTApi.disableMaskView(context));
        ShadowSystemProperties.override("sys.boot_completed", "1");
        assertTrue(HCTApi.disableMaskView(context));
        List<ActivityManager.RunningTaskInfo> tasks = new ArrayList<>();
        tasks.add(new ActivityManager.RunningTaskInfo());
        tasks.get(0).topActivity = new ComponentName("com.android.settings", "com.android.settings.FallbackHome");
        run(tasks);
        assertFalse(HCTApi.disableMaskView(context));
        // Changes the task already handed to the shadow instead of calling run again, so this
        // relies on the shadow keeping that same list and task objects.
        tasks.get(0).topActivity = new ComponentName("com.google.android.gsf", "com.google.android.gsf.settings.ConfirmLgaaylActivity");
        assertFalse(HCTApi.disableMaskView(context));
        tasks.get(0).topActivity = component("com.example.app");
        assertTrue(HCTApi.disableMaskView(context));
        ShadowSystemProperties.override("hct.disable.mask", "1");
        assertFalse(HCTApi.disableMaskView(context));
    }

    @Test
    public void ployAndFullScreenMode() {
        // Only some policy values are expected to count: unset and "3" both read as 0, while "2"
        // reads as 2. Full-screen mode is expected at policy 0, and at policy 2 only when
        // Settings.System's ActivityLaunchMode is MODE_FULL_SCREEN.
        assertEquals(0, HCTApi.getHctwmPloy());
        assertTrue(HCTApi.isFullScreenMode(context));
        ShadowSystemProperties.override("hct.appwm.ploy", "3");
        assertEquals(0, HCTApi.getHctwmPloy());
        ShadowSystemProperties.override("hct.appwm.ploy", "2");
        assertEquals(2, HCTApi.getHctwmPloy());
        assertFalse(HCTApi.isFullScreenMode(context));
        Settings.System.putString(context.getContentResolver(), "ActivityLaunchMode", "MODE_FULL_SCREEN");
        assertTrue(HCTApi.isFullScreenMode(context));
    }

    @Test
    public void packageAndClassLists() {
        // Expected list rules: dialog classes match exactly. The two-argument full-app check
        // matches a class containing the screenclock activity name even with a prefix, and null is
        // false. "com.Waze", with a capital W, still launches at right. FallbackHome counts as a
        // home activity, and an empty package is not home. Process adj values are 300, 400 or 500
        // for listed packages and -1 otherwise, including "net.easyconn.ui", which only extends a
        // listed name.
        assertTrue(HCTApi.isDialogLists("com.google.android.location.network.ConfirmAlertActivity"));
        assertFalse(HCTApi.isDialogLists("com.google.android.location.network.ConfirmAlertActivity2"));
        assertTrue(HCTApi.isFulltAppLists("com.hct.factory.test"));
        assertFalse(HCTApi.isFulltAppLists("com.example.app"));
        assertTrue(HCTApi.isFulltAppLists("com.example.app", "x.com.microntek.screenclock.MainActivity"));
        assertFalse(HCTApi.isFulltAppLists("com.example.app", null));
        assertTrue(HCTApi.CheckAppShouldLaunchAtRight("com.Waze"));
        assertTrue(HCTApi.CheckAppShouldLaunchAtTop("com.microntek.backview"));
        assertFalse(HCTApi.CheckAppShouldLaunchAtTop("com.example.music"));
        assertTrue(HCTApi.isHomeApp("com.android.launcher3"));
        assertFalse(HCTApi.isHomeApp(""));
        assertTrue(HCTApi.isHomeApp("com.android.settings", "com.android.settings.FallbackHome"));
        assertFalse(HCTApi.isHomeApp("com.android.settings", "com.android.settings.Settings"));
        assertEquals(300, HCTApi.getHCTAppWhiteProcessAdj("com.microntek.hctreserve"));
        assertEquals(400, HCTApi.getHCTAppWhiteProcessAdj("com.hct.factory"));
        assertEquals(500, HCTApi.getHCTAppWhiteProcessAdj("net.easyconn"));
        assertEquals(-1, HCTApi.getHCTAppWhiteProcessAdj("net.easyconn.ui"));
    }

    @Test
    public void barHeightsAreTheFrameworkDimens() {
        Resources resources = context.getResources();
        // The expected heights are the framework dimens looked up by name. The last check makes
        // sure the status bar dimen is not zero in this environment.
        assertEquals(resources.getDimensionPixelSize(resources.getIdentifier("status_bar_height", "dimen", "android")), HCTApi.getStatusBarHeight(context));
        assertEquals(resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height", "dimen", "android")), HCTApi.getNaviBarHeight(context));
        assertTrue(HCTApi.getStatusBarHeight(context) > 0);
    }

    @Test
    public void logsOnlyWhenDebugIsOn() {
        // This message goes out before sys.hct.debug is on, so only "shown" is expected in the
        // tag's log.
        HCTApi.LOG("HCTApiTest", "hidden");
        ShadowSystemProperties.override("sys.hct.debug", "true");
        assertTrue(HCTApi.LogDebugIsEn());
        HCTApi.LOG("HCTApiTest", "shown");
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("HCTApiTest");
        assertEquals(1, logs.size());
        assertEquals("shown", logs.get(0).msg);
    }

    @Test
    public void softApBandSwitchesWithFiveGigahertzSupport() {
        // Band 5 is expected to be refused, leaving the configuration unchanged, until the shadow
        // reports 5 GHz support. After that, 5 selects BAND_5GHZ and 2 switches back to BAND_2GHZ.
        WifiManager wifi = (WifiManager) context.getSystemService("wifi");
        wifi.setSoftApConfiguration(new SoftApConfiguration.Builder().setBand(SoftApConfiguration.BAND_2GHZ).build());
        assertFalse(HCTApi.setSoftApBAND(context, 5));
        assertEquals(SoftApConfiguration.BAND_2GHZ, wifi.getSoftApConfiguration().getBand());
        shadowOf(wifi).setIs5GHzBandSupported(true);
        assertTrue(HCTApi.setSoftApBAND(context, 5));
        assertEquals(SoftApConfiguration.BAND_5GHZ, wifi.getSoftApConfiguration().getBand());
        assertTrue(HCTApi.setSoftApBAND(context, 2));
        assertEquals(SoftApConfiguration.BAND_2GHZ, wifi.getSoftApConfiguration().getBand());
    }
}
