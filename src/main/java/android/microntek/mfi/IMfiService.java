/*
 * Binder contract through which a client drives a service. It covers start and stop, focus gain
 * and loss, a connection query, sending byte arrays, and registering an IMfiCallback for incoming
 * data and IMfiListener objects for connection events. Stub.asInterface returns the local object
 * in the same process, or a Proxy around a remote binder. Every Proxy method except isConnected is
 * one-way: it writes the interface token and any argument, then returns without a reply.
 * isConnected waits for a reply holding an exception header and an int. Stub.onTransact checks the
 * token, reads arguments in the order the proxy wrote them and calls the subclass.
 */
package android.microntek.mfi;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface IMfiService extends IInterface {
    void focusGain() throws RemoteException;

    void focusLoss() throws RemoteException;

    boolean isConnected() throws RemoteException;

    void register(IMfiCallback callback) throws RemoteException;

    void registerListener(IMfiListener listener) throws RemoteException;

    void send(byte[] data) throws RemoteException;

    void start() throws RemoteException;

    void stop() throws RemoteException;

    void unregister() throws RemoteException;

    void unregisterListener(IMfiListener listener) throws RemoteException;

    /**
     * The TRANSACTION_ numbers are the wire contract. Changing them breaks peers that use the old
     * numbering.
     */
    public static abstract class Stub extends Binder implements IMfiService {
        /**
         * Written first into every request and checked first by onTransact, so both ends must
         * agree on it.
         */
        private static final String DESCRIPTOR = "android.microntek.mfi.IMfiService";
        static final int TRANSACTION_focusGain = 3;
        static final int TRANSACTION_focusLoss = 4;
        static final int TRANSACTION_isConnected = 5;
        static final int TRANSACTION_register = 7;
        static final int TRANSACTION_registerListener = 9;
        static final int TRANSACTION_send = 6;
        /**
         * The numbers run start 1, stop 2, focusGain 3, focusLoss 4, isConnected 5, send 6,
         * register 7, unregister 8, registerListener 9 and unregisterListener 10. Declaration
         * order here is alphabetical, not numeric.
         */
        static final int TRANSACTION_start = 1;
        static final int TRANSACTION_stop = 2;
        static final int TRANSACTION_unregister = 8;
        static final int TRANSACTION_unregisterListener = 10;

        private static class Proxy implements IMfiService {
            /**
             * Process-wide fallback shared by every service proxy and filled at most once through
             * Stub.setDefaultImpl.
             */
            public static IMfiService sDefaultImpl = null;
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public void focusGain() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // FLAG_ONEWAY with a null reply: the call returns without waiting for
                    // focusGain to run remotely, and exceptions thrown there do not reach this
                    // caller. The default implementation runs only when transact returns false and
                    // one has been set.
                    if (!this.mRemote.transact(Stub.TRANSACTION_focusGain, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().focusGain();
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public void focusLoss() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_focusLoss, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().focusLoss();
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public String getInterfaceDescriptor() {
                return Stub.DESCRIPTOR;
            }

            /**
             * The only blocking call in the proxy. Flags 0 make transact wait for the reply
             * Parcel, which this method obtains and recycles alongside the request.
             */
            public boolean isConnected() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The reply is read whenever transact succeeded or there is no default to fall
                    // back on. Only a false result with a default set hands the call to
                    // getDefaultImpl.
                    if (this.mRemote.transact(Stub.TRANSACTION_isConnected, parcel, reply, 0) || Stub.getDefaultImpl() == null) {
                        // readException rethrows an exception the remote side reported through the
                        // reply header. It must come before readInt because onTransact writes the
                        // header first.
                        reply.readException();
                        // Any nonzero int counts as true, and onTransact writes 1 for true and 0
                        // for false.
                        return reply.readInt() != 0;
                    }
                    return Stub.getDefaultImpl().isConnected();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            public void register(IMfiCallback callback) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // A null callback is written as a null binder, so asInterface on the receiving
                    // side yields null and register gets null.
                    parcel.writeStrongBinder(callback != null ? callback.asBinder() : null);
                    // One-way like the others, so the caller gets no sign of whether the service
                    // accepted the callback.
                    if (!this.mRemote.transact(Stub.TRANSACTION_register, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().register(callback);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public void registerListener(IMfiListener listener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // The listener's binder crosses the process boundary, not the listener object.
                    // On the service side asInterface wraps it in a Proxy when it is remote, or
                    // returns the same object when it is local.
                    parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_registerListener, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().registerListener(listener);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public void send(byte[] data) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // writeByteArray accepts a null array and createByteArray in onTransact
                    // returns null for it, so send(null) arrives as null.
                    parcel.writeByteArray(data);
                    if (!this.mRemote.transact(Stub.TRANSACTION_send, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().send(data);
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public void start() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_start, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().start();
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public void stop() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_stop, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().stop();
                    }
                } finally {
                    parcel.recycle();
                }
            }

            /**
             * Sends only the token; unlike unregisterListener, no object travels with this
             * request.
             */
            public void unregister() throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unregister, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregister();
                    }
                } finally {
                    parcel.recycle();
                }
            }

            public void unregisterListener(IMfiListener listener) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    // Same null handling as registerListener: a null listener reaches the service
                    // as null.
                    parcel.writeStrongBinder(listener != null ? listener.asBinder() : null);
                    if (!this.mRemote.transact(Stub.TRANSACTION_unregisterListener, parcel, null, IBinder.FLAG_ONEWAY) && Stub.getDefaultImpl() != null) {
                        Stub.getDefaultImpl().unregisterListener(listener);
                    }
                } finally {
                    parcel.recycle();
                }
            }
        }

        /**
         * attachInterface lets asInterface in the same process find this Stub through
         * queryLocalInterface and call it directly, skipping Parcel marshalling.
         */
        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Null in gives null out. A binder that is remote or belongs to another interface is
         * wrapped in a fresh Proxy on every call.
         */
        public static IMfiService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            if (localInterface == null || !(localInterface instanceof IMfiService)) {
                return new Proxy(binder);
            }
            return (IMfiService) localInterface;
        }

        public static IMfiService getDefaultImpl() {
            return Proxy.sDefaultImpl;
        }

        /**
         * Example: 5 gives "isConnected", while 0 or 11 give null.
         */
        public static String getDefaultTransactionName(int code) {
            switch (code) {
                case TRANSACTION_start:
                    return "start";
                case TRANSACTION_stop:
                    return "stop";
                case TRANSACTION_focusGain:
                    return "focusGain";
                case TRANSACTION_focusLoss:
                    return "focusLoss";
                case TRANSACTION_isConnected:
                    return "isConnected";
                case TRANSACTION_send:
                    return "send";
                case TRANSACTION_register:
                    return "register";
                case TRANSACTION_unregister:
                    return "unregister";
                case TRANSACTION_registerListener:
                    return "registerListener";
                case TRANSACTION_unregisterListener:
                    return "unregisterListener";
                default:
                    return null;
            }
        }

        /**
         * One-shot: once a default is stored, any further call throws, even with null. Before
         * that, null returns false and stores nothing.
         */
        public static boolean setDefaultImpl(IMfiService impl) {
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
            switch (code) {
                case TRANSACTION_start:
                    data.enforceInterface(DESCRIPTOR);
                    start();
                    return true;
                case TRANSACTION_stop:
                    data.enforceInterface(DESCRIPTOR);
                    stop();
                    return true;
                case TRANSACTION_focusGain:
                    data.enforceInterface(DESCRIPTOR);
                    focusGain();
                    return true;
                case TRANSACTION_focusLoss:
                    data.enforceInterface(DESCRIPTOR);
                    focusLoss();
                    return true;
                case TRANSACTION_isConnected:
                    data.enforceInterface(DESCRIPTOR);
                    boolean isConnected = isConnected();
                    // writeNoException goes before the value so that the proxy's readException and
                    // then readInt line up. An exception thrown by isConnected skips both writes.
                    reply.writeNoException();
                    // Example: isConnected returns true, 1 is written, and the proxy reads it back
                    // as 1 != 0, which is true.
                    reply.writeInt(isConnected ? 1 : 0);
                    return true;
                case TRANSACTION_send:
                    data.enforceInterface(DESCRIPTOR);
                    send(data.createByteArray());
                    return true;
                case TRANSACTION_register:
                    data.enforceInterface(DESCRIPTOR);
                    // The callback arrives as a binder. When it lives in another process
                    // asInterface makes it a Proxy, so the service's later onReceive calls on it
                    // go back over Binder one-way.
                    register(IMfiCallback.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unregister:
                    data.enforceInterface(DESCRIPTOR);
                    unregister();
                    return true;
                case TRANSACTION_registerListener:
                    data.enforceInterface(DESCRIPTOR);
                    registerListener(IMfiListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                case TRANSACTION_unregisterListener:
                    data.enforceInterface(DESCRIPTOR);
                    // The listener is rebuilt with asInterface exactly as in registerListener, so
                    // a null listener arrives as null here too.
                    unregisterListener(IMfiListener.Stub.asInterface(data.readStrongBinder()));
                    return true;
                // The descriptor query carries no interface token to check.
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Unknown codes go to Binder's own handling, which returns false for codes it
                    // does not know. A proxy that sees false falls back to its default
                    // implementation.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }

    /**
     * Every method does nothing, isConnected reports false and asBinder is null, so this can serve
     * as the argument to setDefaultImpl.
     */
    public static class Default implements IMfiService {
        public IBinder asBinder() {
            return null;
        }

        public void focusGain() throws RemoteException {
        }

        public void focusLoss() throws RemoteException {
        }

        public boolean isConnected() throws RemoteException {
            return false;
        }

        public void register(IMfiCallback callback) throws RemoteException {
        }

        public void registerListener(IMfiListener listener) throws RemoteException {
        }

        public void send(byte[] data) throws RemoteException {
        }

        public void start() throws RemoteException {
        }

        public void stop() throws RemoteException {
        }

        public void unregister() throws RemoteException {
        }

        public void unregisterListener(IMfiListener listener) throws RemoteException {
        }
    }
}
