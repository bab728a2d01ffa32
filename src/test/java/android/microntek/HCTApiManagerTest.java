/*
 * Tests HCTApi's stack, task and key-injection helpers against three Robolectric shadows:
 * ActivityManagerNative.getDefault, ActivityTaskManager.getService and
 * InputManager.injectInputEvent. The two manager shadows return dynamic proxies built by standIn.
 * These log each call as the method name plus its arguments into calls, and answer from answers.
 * Injected key events collect in keys. All three collections are static and shared by every proxy,
 * so setUp empties them before each test.
 */
package android.microntek;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.ActivityManagerNative;
import android.app.ActivityTaskManager;
import android.app.IActivityManager;
import android.app.IActivityTaskManager;
import android.content.ComponentName;
import android.hardware.input.InputManager;
import android.view.InputEvent;
import android.view.KeyEvent;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Robolectric's activity, task and input managers are empty, so these tests stand in for them:
 * each records the calls it gets and answers from a map by method name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {HCTApiManagerTest.StandInActivityManager.class, HCTApiManagerTest.StandInTaskManager.class,
        HCTApiManagerTest.RecordingInputManager.class})
public class HCTApiManagerTest {
    // Entries look like "removeTask[7]": the method name followed by Arrays.toString of the
    // arguments, so call order and argument values can be compared as plain strings.
    static final List<String> calls = new ArrayList<>();
    static final Map<String, Object> answers = new HashMap<>();
    static final List<KeyEvent> keys = new ArrayList<>();

    static <T> T standIn(Class<T> type) {
        // Each call looks up its answer by method name. An Exception value is thrown, any other
        // value is returned, and a missing name returns null. A method with a primitive return
        // type therefore needs an answer, because the proxy cannot unbox null.
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            calls.add(method.getName() + Arrays.toString(args));
            // Runtime exceptions such as SecurityException and IllegalStateException pass through
            // the proxy unchanged, which lets a test make a manager call fail on demand.
            if (answers.get(method.getName()) instanceof Exception) {
                throw (Exception) answers.get(method.getName());
            }
            return answers.get(method.getName());
        }));
    }

    @Implements(ActivityManagerNative.class)
    public static class StandInActivityManager {
        @Implementation
        public static IActivityManager getDefault() {
            // Builds a new proxy on every call, but all proxies share the static maps, so answers
            // set before a call apply whichever proxy HCTApi gets.
            return standIn(IActivityManager.class);
        }
    }

    @Implements(ActivityTaskManager.class)
    public static class StandInTaskManager {
        @Implementation
        public static IActivityTaskManager getService() {
            return standIn(IActivityTaskManager.class);
        }
    }

    @Implements(InputManager.class)
    public static class RecordingInputManager {
        @Implementation
        public boolean injectInputEvent(InputEvent event, int mode) {
            // The cast accepts only KeyEvents; any other InputEvent injected here would fail with
            // ClassCastException.
            keys.add((KeyEvent) event);
            return true;
        }
    }

    @Before
    public void setUp() {
        // The collections are static and JUnit fixes no test order, so without clearing, one test
        // would see the calls and answers left by another.
        calls.clear();
        answers.clear();
        keys.clear();
    }

    private static ActivityManager.StackInfo stack(int stackId, String pkg, boolean visible) {
        ActivityManager.StackInfo info = new ActivityManager.StackInfo();
        info.stackId = stackId;
        // A null pkg gives a stack with no top activity, so tests can check that HCTApi copes with
        // it. Otherwise the top activity is pkg plus ".Main".
        info.topActivity = pkg == null ? null : new ComponentName(pkg, pkg + ".Main");
        info.visible = visible;
        return info;
    }

    // Each SystemKey call is expected to inject a down event and then an up event with the same
    // down time. With flags 128, the up event of the second call carries that flag plus
    // FLAG_FROM_SYSTEM and a repeat count of 1.
    @Test
    public void systemKeyInjectsDownThenUpWithOneDownTime() {
        HCTApi.SystemKey(KeyEvent.KEYCODE_HOME, 0);
        HCTApi.SystemKey(KeyEvent.KEYCODE_BACK, 128);
        assertEquals(4, keys.size());
        assertEquals(KeyEvent.ACTION_DOWN, keys.get(0).getAction());
        assertEquals(KeyEvent.ACTION_UP, keys.get(1).getAction());
        assertEquals(keys.get(0).getDownTime(), keys.get(1).getDownTime());
        assertEquals(KeyEvent.KEYCODE_HOME, keys.get(1).getKeyCode());
        assertEquals(0, keys.get(1).getRepeatCount());
        assertEquals(1, keys.get(3).getRepeatCount());
        assertTrue((keys.get(3).getFlags() & 128) != 0);
        assertTrue((keys.get(3).getFlags() & KeyEvent.FLAG_FROM_SYSTEM) != 0);
    }

    @Test
    public void stackCommandsReachTheActivityManager() {
        answers.put("removeTask", true);
        HCTApi.setFocusedStack(3);
        HCTApi.removeTask(7);
        HCTApi.removeStack(4);
        assertEquals(Arrays.asList("setFocusedStack[3]", "removeTask[7]", "removeStack[4]"), calls);
        // Nothing expects an exception, so the test passes only if HCTApi.removeStack absorbs the
        // SecurityException thrown by the manager.
        answers.put("removeStack", new SecurityException("denied"));
        HCTApi.removeStack(5);
    }

    @Test
    public void focusedStackQueries() {
        // With no answer set, getFocusedStackInfo returns null, and the queries are expected to
        // fall back to -1 and null rather than fail.
        assertEquals(-1, HCTApi.getFocusedStackId());
        assertNull(HCTApi.getFocusedStackpackage());
        answers.put("getFocusedStackInfo", stack(6, null, true));
        assertNull(HCTApi.getFocusedStackpackage());
        answers.put("getFocusedStackInfo", stack(6, "com.nav", true));
        assertEquals(6, HCTApi.getFocusedStackId());
        assertEquals("com.nav", HCTApi.getFocusedStackpackage());
        List<ActivityManager.StackInfo> all = Collections.singletonList(stack(6, "com.nav", true));
        answers.put("getAllStackInfos", all);
        assertSame(all, HCTApi.getAllStackInfos());
        // Thrown lookups are expected to give the same fallbacks as a null answer: -1 and null.
        answers.put("getFocusedStackInfo", new IllegalStateException("gone"));
        answers.put("getAllStackInfos", new IllegalStateException("gone"));
        assertEquals(-1, HCTApi.getFocusedStackId());
        assertNull(HCTApi.getAllStackInfos());
    }

    @Test
    public void stackQueriesAreAnsweredByTheTaskManager() {
        assertNull(HCTApi.getStackTopPackage(1));
        assertNull(HCTApi.getStackComponentName(1));
        assertFalse(HCTApi.isVisibleFreeForm());
        answers.put("getStackInfo", stack(2, "com.music", true));
        assertEquals("com.music", HCTApi.getStackTopPackage(1));
        assertEquals(new ComponentName("com.music", "com.music.Main"), HCTApi.getStackComponentName(1));
        assertTrue(HCTApi.isVisibleFreeForm());
        // The first three calls come from the three null queries above and carry the same
        // arguments. getStackTopPackage(1) and getStackComponentName(1) ask for stack 1 with 0,
        // and isVisibleFreeForm asks for stack 5 with 0.
        assertEquals(Arrays.asList("getStackInfo[1, 0]", "getStackInfo[1, 0]", "getStackInfo[5, 0]"), calls.subList(3, 6));
        // isVisibleFreeForm is expected true only for a real stack id that is visible: id -1, or
        // visible false, gives false.
        answers.put("getStackInfo", stack(-1, "com.music", true));
        assertFalse(HCTApi.isVisibleFreeForm());
        answers.put("getStackInfo", stack(2, "com.music", false));
        assertFalse(HCTApi.isVisibleFreeForm());
        answers.put("getStackInfo", new IllegalStateException("gone"));
        assertNull(HCTApi.getStackInfo(5, 0));
    }

    @Test
    public void moveStackToDisplayReachesTheTaskManager() {
        HCTApi.moveStackToDisplay(4, 1);
        assertEquals(Collections.singletonList("moveStackToDisplay[4, 1]"), calls);
    }
}
