/*
 * Looks up the binder registered as "carservice" once, in the constructor, and forwards two string
 * queries to it. Both methods share one guard, so a caller only ever gets the service's string or
 * null.
 */
package android.microntek;

import android.os.ServiceManager;

/**
 * Client of the car service registered as "carservice". Each call answers null when there is no
 * service or the call fails.
 */
public class CarManager {
    private final ICarService mService;

    public CarManager() {
        // asInterface returns null for a null binder, which leaves mService null and makes every
        // call on this instance return null.
        mService = ICarService.Stub.asInterface(ServiceManager.getService("carservice"));
    }

    /** Asks for "key=" and answers the key's value. */
    public String getParameters(String keys) {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getParameters(keys);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public String getStringState(String name) {
        if (mService == null) {
            return null;
        }
        try {
            return mService.getStringState(name);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
