/*
 * Exercises the IMfiService, IMfiCallback and IMfiListener binder pairs by sending calls through
 * remote. remote forwards every transaction to a target, so asInterface sees a non-local binder
 * and builds a proxy. The inner Service, Client and Listener record each call in calls, so each
 * test compares the exact sequence of names and arguments that crossed. Further tests check
 * interface-token enforcement, the per-interface default implementation used when a binder handles
 * nothing, and transaction-name lookup by code.
 */
package android.microntek.mfi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MfiBinderTest {
    private final List<String> calls = new ArrayList<>();

    /** A binder of another process: it hands each transaction to the target and is not local. */
    private static IBinder remote(IBinder target) {
        // A plain Binder with nothing attached answers queryLocalInterface with null. asInterface
        // therefore wraps it in a proxy, and every call is marshalled to a Parcel and back.
        return new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws android.os.RemoteException {
                return target.transact(code, data, reply, flags);
            }
        };
    }

    private class Service extends IMfiService.Stub {
        IMfiCallback callback;
        IMfiListener listener;

        public void start() { calls.add("start"); }
        public void stop() { calls.add("stop"); }
        public void focusGain() { calls.add("focusGain"); }
        public void focusLoss() { calls.add("focusLoss"); }
        public boolean isConnected() { calls.add("isConnected"); return listener != null; }
        public void send(byte[] data) { calls.add("send" + Arrays.toString(data)); }
        public void register(IMfiCallback callback) { calls.add("register"); this.callback = callback; }
        public void unregister() { calls.add("unregister"); }
        public void registerListener(IMfiListener listener) { calls.add("registerListener"); this.listener = listener; }
        /**
         * Compares binders rather than objects, because each asInterface call builds a new proxy.
         * The test expects true because registerListener and unregisterListener both pass the same
         * listenerBinder.
         */
        public void unregisterListener(IMfiListener listener) { calls.add("unregisterListener " + (listener.asBinder() == this.listener.asBinder())); }
    }

    private class Client extends IMfiCallback.Stub {
        public void onReceive(byte[] data) { calls.add("onReceive" + Arrays.toString(data)); }
    }

    private class Listener extends IMfiListener.Stub {
        public void onConnected() { calls.add("onConnected"); }
        public void onDisconnected() { calls.add("onDisconnected"); }
    }

    @Test
    public void serviceCallsCrossTheBinder() throws Exception {
        Service service = new Service();
        IMfiService proxy = IMfiService.Stub.asInterface(remote(service));
        // The proxy must differ from the service, while asInterface on the service itself is
        // expected to return the service unwrapped.
        assertNotSame(service, proxy);
        assertSame(service, IMfiService.Stub.asInterface(service));
        proxy.start();
        proxy.focusGain();
        proxy.send(new byte[] {1, 2, 3});
        // A null array is expected to cross as null and be logged as "sendnull", distinct from an
        // empty array.
        proxy.send(null);
        proxy.focusLoss();
        assertFalse(proxy.isConnected());
        Listener listener = new Listener();
        IBinder listenerBinder = remote(listener);
        proxy.registerListener(IMfiListener.Stub.asInterface(listenerBinder));
        assertTrue(proxy.isConnected());
        proxy.unregisterListener(IMfiListener.Stub.asInterface(listenerBinder));
        // Registering null is expected to arrive as null, which the final assertion checks.
        proxy.register(null);
        proxy.unregister();
        proxy.stop();
        assertEquals(Arrays.asList("start", "focusGain", "send[1, 2, 3]", "sendnull", "focusLoss", "isConnected",
                "registerListener", "isConnected", "unregisterListener true", "register", "unregister", "stop"), calls);
        assertNull(service.callback);
    }

    @Test
    public void callbackAndListenerEventsReachTheClient() throws Exception {
        Service service = new Service();
        IMfiService proxy = IMfiService.Stub.asInterface(remote(service));
        proxy.register(IMfiCallback.Stub.asInterface(remote(new Client())));
        proxy.registerListener(IMfiListener.Stub.asInterface(remote(new Listener())));
        // Calls made from the service side travel back through the client's remote binder, so the
        // events arrive in the order sent.
        service.listener.onConnected();
        service.callback.onReceive(new byte[] {9, 8});
        service.callback.onReceive(new byte[0]);
        service.listener.onDisconnected();
        assertEquals(Arrays.asList("register", "registerListener", "onConnected", "onReceive[9, 8]", "onReceive[]", "onDisconnected"), calls);
    }

    @Test
    public void aForeignInterfaceTokenIsRefused() throws Exception {
        Service service = new Service();
        // An IMfiCallback proxy sent to the service binder carries the wrong token. The call
        // returns here without throwing, and nothing is recorded. The raw transaction that
        // follows, with the IMfiListener token, is expected to write a SecurityException into the
        // reply.
        IMfiCallback.Stub.asInterface(remote(service)).onReceive(new byte[] {1});
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        data.writeInterfaceToken("android.microntek.mfi.IMfiListener");
        service.transact(5, data, reply, 0);
        assertThrows(SecurityException.class, reply::readException);
        assertTrue(calls.isEmpty());
    }

    @Test
    public void unhandledCallsFallBackToTheOneDefault() throws Exception {
        // A bare Binder handles no codes, so proxy calls fall to the Stub's static default. With
        // none set, isConnected gives false. setDefaultImpl(null) returns false, the first real
        // instance returns true, and a second instance throws IllegalStateException. The defaults
        // are static, so they stay set for the rest of the JVM, and another test that sets one
        // will hit that exception.
        IBinder deaf = new Binder();
        IMfiService proxy = IMfiService.Stub.asInterface(deaf);
        assertFalse(proxy.isConnected());
        assertFalse(IMfiService.Stub.setDefaultImpl(null));
        Service fallback = new Service();
        // Giving the fallback a listener makes its isConnected answer true, showing that the
        // default really served the call.
        fallback.listener = new Listener();
        assertTrue(IMfiService.Stub.setDefaultImpl(fallback));
        assertThrows(IllegalStateException.class, () -> IMfiService.Stub.setDefaultImpl(new Service()));
        proxy.start();
        assertTrue(proxy.isConnected());
        assertTrue(IMfiCallback.Stub.setDefaultImpl(new Client()));
        IMfiCallback.Stub.asInterface(deaf).onReceive(new byte[] {5});
        assertTrue(IMfiListener.Stub.setDefaultImpl(new Listener()));
        assertThrows(IllegalStateException.class, () -> IMfiListener.Stub.setDefaultImpl(new Listener()));
        IMfiListener.Stub.asInterface(deaf).onDisconnected();
        assertEquals(Arrays.asList("start", "isConnected", "onReceive[5]", "onDisconnected"), calls);
    }

    @Test
    public void transactionNames() {
        String[] names = {"start", "stop", "focusGain", "focusLoss", "isConnected", "send", "register", "unregister",
                "registerListener", "unregisterListener"};
        // Codes 1 to 10 are expected to follow the declaration order of names, on both the static
        // lookup and an instance. One past the last code gives null on each interface.
        for (int code = 1; code <= names.length; code++) {
            assertEquals(names[code - 1], IMfiService.Stub.getDefaultTransactionName(code));
            assertEquals(names[code - 1], new Service().getTransactionName(code));
        }
        assertNull(IMfiService.Stub.getDefaultTransactionName(11));
        assertEquals("onReceive", IMfiCallback.Stub.getDefaultTransactionName(1));
        assertNull(IMfiCallback.Stub.getDefaultTransactionName(2));
        assertEquals("onConnected", IMfiListener.Stub.getDefaultTransactionName(1));
        assertEquals("onDisconnected", IMfiListener.Stub.getDefaultTransactionName(2));
        assertNull(IMfiListener.Stub.getDefaultTransactionName(3));
    }
}
