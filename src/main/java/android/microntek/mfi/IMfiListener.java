/*
 * Binder contract for connection-state notifications that carry no payload. Stub.asInterface
 * yields the local object in the same process, or a Proxy around a remote binder. Each Proxy
 * method writes only the interface token and sends a one-way transaction. Stub.onTransact maps the
 * code back to onConnected or onDisconnected on the subclass. If transact returns false, the call
 * goes to the default set once through setDefaultImpl, when there is one; Default ignores both
 * events.
 */
package android.microntek.mfi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMfiListener extends IInterface {
    void onConnected() throws RemoteException;

    void onDisconnected() throws RemoteException;

    public static abstract class Stub extends Binder implements IMfiListener {
        /**
         * This is the token onTransact checks with enforceInterface, so a caller sending another
         * interface's token is rejected before any event method runs.
         */
        private static final String DESCRIPTOR = "android.microntek.mfi.IMfiListener";
        static final int TRANSACTION_onConnected = 1;
        static final int TRANSACTION_onDisconnected = 2;

        private static class Proxy implements IMfiListener {
            /**
             * One slot for the whole process, shared by all listener proxies and read through
             * Stub.getDefaultImpl.
             */
            public static IMfiListener sDefaultImpl;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            public void onConnected() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // One-way with no reply Parcel: the call returns without waiting for
                    // onConnected to run on the other side, and no exception from it comes back.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onConnected, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onConnected();
                    }
                } finally {
                    // Recycled in finally so the pooled Parcel goes back even if transact throws.
                    parcel.recycle();
                }
            }

            public void onDisconnected() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same fallback rule as onConnected: the default runs only when transact
                    // returns false and a default is set.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onDisconnected, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onDisconnected();
                    }
                } finally {
                    parcel.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * For a remote binder queryLocalInterface gives null, so a new Proxy wraps it. A local
         * Stub is returned as is, so its event methods run directly on the caller's thread.
         */
        public static IMfiListener asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMfiListener)) {
                return new Proxy(binder);
            }
            return (IMfiListener) localInterface;
        }

        public static IMfiListener getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Example: code 1 gives "onConnected", 2 gives "onDisconnected", and 3 gives null.
         */
        public static String getDefaultTransactionName(int code) {
            if (code == TRANSACTION_onConnected) {
                return "onConnected";
            }
            if (code != TRANSACTION_onDisconnected) {
                return null;
            }
            return "onDisconnected";
        }

        /**
         * Once a default is stored, a second call throws IllegalStateException even with a null
         * argument. Before that, null returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IMfiListener impl) {
            if (Proxy.sDefaultImpl != null) {
                throw new IllegalStateException("setDefaultImpl() called twice");
            } else if (impl == null) {
                return false;
            } else {
                Proxy.sDefaultImpl = impl;
                return true;
            }
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Gives null for any code that is neither event.
         */
        public String getTransactionName(int code) {
            return getDefaultTransactionName(code);
        }

        /**
         * Each case checks the token before dispatching. Any code other than these two or the
         * descriptor query goes to Binder's default handling.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == TRANSACTION_onConnected) {
                data.enforceInterface(DESCRIPTOR);
                onConnected();
                return true;
            } else if (code == TRANSACTION_onDisconnected) {
                data.enforceInterface(DESCRIPTOR);
                onDisconnected();
                return true;
            } else if (code != INTERFACE_TRANSACTION) {
                return super.onTransact(code, data, reply, flags);
            } else {
                reply.writeString(DESCRIPTOR);
                return true;
            }
        }
    }

    /**
     * Both events are no-ops and asBinder is null, which makes this usable as the argument to
     * setDefaultImpl.
     */
    public static class Default implements IMfiListener {
        public IBinder asBinder() {
            return null;
        }

        public void onConnected() throws RemoteException {
        }

        public void onDisconnected() throws RemoteException {
        }
    }
}
