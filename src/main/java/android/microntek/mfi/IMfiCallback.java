/*
 * Binder contract for handing byte arrays to a receiver that may live in another process.
 * Stub.asInterface turns an IBinder into an IMfiCallback: the local object when caller and
 * receiver share a process, otherwise a Proxy. Proxy.onReceive writes the interface token and the
 * array into a Parcel and sends it one-way. Stub.onTransact checks the token, reads the array back
 * and calls the subclass's onReceive. When transact returns false, the call goes to the
 * process-wide default set once through setDefaultImpl, if there is one.
 */
package android.microntek.mfi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMfiCallback extends IInterface {
    void onReceive(byte[] data) throws RemoteException;

    public static abstract class Stub extends Binder implements IMfiCallback {
        /**
         * Written first into every outgoing Parcel and checked first on arrival, so both ends must
         * use the same string or enforceInterface rejects the call.
         */
        private static final String DESCRIPTOR = "android.microntek.mfi.IMfiCallback";
        static final int TRANSACTION_onReceive = 1;

        private static class Proxy implements IMfiCallback {
            /**
             * Shared by every Proxy of this interface in the process and filled at most once
             * through Stub.setDefaultImpl.
             */
            public static IMfiCallback sDefaultImpl;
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

            public void onReceive(byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeByteArray(data);
                    // FLAG_ONEWAY with a null reply means the call returns without waiting for the
                    // receiver, and nothing the receiver throws comes back here. The default
                    // implementation runs only when transact reports false and one has been set.
                    if (!this.mRemote.transact(Stub.TRANSACTION_onReceive, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().onReceive(data);
                    }
                } finally {
                    // The Parcel comes from a pool, and recycling it in finally returns it even
                    // when transact throws.
                    parcel.recycle();
                }
            }
        }

        public Stub() {
            // Registering under the descriptor lets queryLocalInterface in asInterface find this
            // object in the same process, so those calls skip Parcel marshalling.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A binder whose local interface is absent or of another type is
         * wrapped in a new Proxy on every call.
         */
        public static IMfiCallback asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMfiCallback)) {
                return new Proxy(binder);
            }
            return (IMfiCallback) localInterface;
        }

        public static IMfiCallback getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        public static String getDefaultTransactionName(int code) {
            if (code != TRANSACTION_onReceive) {
                return null;
            }
            return "onReceive";
        }

        /**
         * Order of checks matters: once a default exists, even a null argument throws. With none
         * set, null returns false and leaves the slot empty.
         */
        public static boolean setDefaultImpl(IMfiCallback impl) {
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

        public String getTransactionName(int code) {
            return getDefaultTransactionName(code);
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code != TRANSACTION_onReceive) {
                // The descriptor query carries no interface token to check.
                if (code != INTERFACE_TRANSACTION) {
                    return super.onTransact(code, data, reply, flags);
                }
                reply.writeString(DESCRIPTOR);
                return true;
            }
            // The token is read before the payload because the proxy wrote it first.
            data.enforceInterface(DESCRIPTOR);
            onReceive(data.createByteArray());
            return true;
        }
    }

    /**
     * Does nothing on onReceive and has no binder, so it can serve as the argument to
     * setDefaultImpl.
     */
    public static class Default implements IMfiCallback {
        public IBinder asBinder() {
            return null;
        }

        public void onReceive(byte[] data) throws RemoteException {
        }
    }
}
