/*
 * Prints, without asserting, what HCTApi answers for four cases: two USB device paths, the car
 * dock package and com.waze under window policy 2, and BLE support. Before that, it gives the car
 * service an MCU type, a bluetooth config and a dock side, and overrides two system properties.
 */
package android.microntek;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The README's example, run by {@code mvn -q test -Dtest=Example}: HCTApi's answers for a car
 * service (the stand-in in stubs/) and system properties set here.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void printAnswers() {
        CarServiceStandIn carService = new CarServiceStandIn();
        carService.parameters.put("sta_mcu_type", "1");
        carService.parameters.put("cfg_bt", "5");
        carService.stringStates.put(HCTApi.CARDOCK_APP_PACKAGE, "bottom");
        // Registered under "carservice", the name CarManager looks up, so any CarManager created
        // after this point reaches carService.
        ShadowServiceManager.addBinderService("carservice", ICarService.class, carService);
        ShadowSystemProperties.override("ro.support.ble.org.bt.type", "3,5");
        ShadowSystemProperties.override("hct.appwm.ploy", "2");
        Context context = RuntimeEnvironment.getApplication();

        // The two paths take different forms: one ends at hub port 1-1.2, the other sits directly
        // under 2-1.
        System.out.println("getDeviceName(\".../1-1/1-1.2:1.0\") = " + HCTApi.getDeviceName("/sys/bus/usb/devices/1-1/1-1.2:1.0"));
        System.out.println("getDeviceName(\".../2-1:1.0\")       = " + HCTApi.getDeviceName("/sys/bus/usb/devices/2-1:1.0"));
        System.out.println("ploy 2, car dock \"bottom\": getAppBound = " + HCTApi.getAppBound(context, HCTApi.CARDOCK_APP_PACKAGE));
        System.out.println("ploy 2, com.waze:          getAppBound = " + HCTApi.getAppBound(context, "com.waze"));
        System.out.println("IsSupportBleBluetooth() = " + HCTApi.IsSupportBleBluetooth());
    }
}
