package android.microntek;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the car service, a device host: not the unit's service, only what this library
 * asks of it. It answers from the parameters and string states its caller puts in the maps.
 */
public class CarServiceStandIn extends ICarService.Stub {
    public final Map<String, String> parameters = new HashMap<>();
    public final Map<String, String> stringStates = new HashMap<>();

    @Override
    public String getParameters(String keys) {
        int end = keys.indexOf('=');
        return parameters.get(end < 0 ? keys : keys.substring(0, end));
    }

    @Override
    public String getStringState(String name) {
        return stringStates.get(name);
    }
}
