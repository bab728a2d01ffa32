/*
 * Defines a binder interface of two calls, each taking one string and returning one string, with
 * the usual Stub and Proxy pair. asInterface returns the in-process object when one is attached
 * under DESCRIPTOR, and otherwise wraps the binder in a Proxy. Proxy.call writes the token and
 * argument, then reads the reply. On the receiving side, Stub.onTransact checks the token,
 * dispatches by code and writes the result. Both ends must agree on DESCRIPTOR and on codes 1 and
 * 2.
 */
package android.microntek;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The car service, the system service that owns the unit's MCU link. Both calls are two-way.
 */
public interface ICarService extends IInterface {
    String getParameters(String keys) throws RemoteException;

    String getStringState(String name) throws RemoteException;

    public static abstract class Stub extends Binder implements ICarService {
        private static final String DESCRIPTOR = "android.microntek.ICarService";
        /**
         * The codes are part of the wire format: renumbering them on one side only would send
         * getParameters to getStringState or to the default handler.
         */
        static final int TRANSACTION_getParameters = 1;
        static final int TRANSACTION_getStringState = 2;

        private static class Proxy implements ICarService {
            private IBinder mRemote;

            Proxy(IBinder remote) {
                this.mRemote = remote;
            }

            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getParameters(String keys) throws RemoteException {
                return call(TRANSACTION_getParameters, keys);
            }

            public String getStringState(String name) throws RemoteException {
                return call(TRANSACTION_getStringState, name);
            }

            /**
             * The two methods differ only in their code, so one helper marshals both. The finally
             * block recycles both parcels even when transact or readException throws.
             */
            private String call(int code, String argument) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken(Stub.DESCRIPTOR);
                    parcel.writeString(argument);
                    this.mRemote.transact(code, parcel, reply, 0);
                    // A failure that the receiving side wrote with writeException is rethrown
                    // here, so the string is read only from a clean reply.
                    reply.readException();
                    return reply.readString();
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }
        }

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static ICarService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface localInterface = binder.queryLocalInterface(DESCRIPTOR);
            // Uses a Proxy when the binder is remote or carries some other object under this
            // descriptor.
            if (localInterface == null || !(localInterface instanceof ICarService)) {
                return new Proxy(binder);
            }
            return (ICarService) localInterface;
        }

        public IBinder asBinder() {
            return this;
        }

        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case TRANSACTION_getParameters:
                case TRANSACTION_getStringState:
                    data.enforceInterface(DESCRIPTOR);
                    String argument = data.readString();
                    // Both codes unmarshal the same way, and the ternary picks the method.
                    // writeNoException must come before the string, because Proxy.call reads the
                    // exception header first.
                    String result = code == TRANSACTION_getParameters ? getParameters(argument) : getStringState(argument);
                    reply.writeNoException();
                    reply.writeString(result);
                    return true;
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
