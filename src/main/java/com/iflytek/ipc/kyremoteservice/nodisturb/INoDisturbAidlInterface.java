/*
 * Binder interface for reading and replacing the do-not-disturb configuration held by
 * NoDisturbService, with its stub and proxy. Stub.asInterface turns the service's IBinder into an
 * interface: callers in the same process get the stub itself, others a NoDisturbProxy. Each call
 * is a blocking transaction. The proxy writes the descriptor token and, for an update, a presence
 * int followed by the PhoneNoDisturb fields. The stub reads these in the same order, calls the
 * implementation, then writes a no-exception header and the result. Both sides read by position,
 * so any change to the write order on one side must be mirrored on the other.
 */
package com.iflytek.ipc.kyremoteservice.nodisturb;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcelable;
import android.os.RemoteException;

public interface INoDisturbAidlInterface extends IInterface {

    PhoneNoDisturb getNoDisturbConfig() throws RemoteException;

    boolean updateNoDisturbConfig(PhoneNoDisturb config) throws RemoteException;

    abstract class Stub extends Binder implements INoDisturbAidlInterface {

        /**
         * Must be identical on both ends, since enforceInterface rejects a transaction whose token
         * differs.
         */
        private static final String DESCRIPTOR = "com.iflytek.ipc.kyremoteservice.nodisturb.INoDisturbAidlInterface";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder yields null. A binder from the same process returns the local object, so
         * its methods run directly without parcels.
         */
        public static INoDisturbAidlInterface asInterface(android.os.IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iin = binder.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof INoDisturbAidlInterface))) {
                return ((INoDisturbAidlInterface) iin);
            }
            return new NoDisturbProxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_updateNoDisturbConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    // An int flag precedes the object, and 0 means the caller sent null, so
                    // updateNoDisturbConfig can receive a null config.
                    PhoneNoDisturb noDisturb = null;
                    if(data.readInt()!=0){
                        noDisturb = PhoneNoDisturb.CREATOR.createFromParcel(data);
                    }
                    boolean _result = this.updateNoDisturbConfig(noDisturb);
                    reply.writeNoException();
                    // Booleans travel as ints, 1 for true and 0 for false, and the proxy reads any
                    // nonzero value as true.
                    reply.writeInt(((_result) ? (1) : (0)));
                    return true;
                }
                case TRANSACTION_getNoDisturbConfig: {
                    data.enforceInterface(DESCRIPTOR);
                    PhoneNoDisturb noDisturb = this.getNoDisturbConfig();
                    reply.writeNoException();
                    if (noDisturb != null) {
                        reply.writeInt(1);
                        // Written with PARCELABLE_WRITE_RETURN_VALUE because this is a reply;
                        // PhoneNoDisturb.writeToParcel ignores the flags anyway.
                        noDisturb.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;
                }

            }
            // Unknown codes fall through to Binder's default handling.
            return super.onTransact(code, data, reply, flags);
        }

        private static final class NoDisturbProxy implements INoDisturbAidlInterface {
            private android.os.IBinder remote;

            NoDisturbProxy(android.os.IBinder remote) {
                this.remote = remote;
            }

            public android.os.IBinder asBinder() {
                return remote;
            }

            public boolean updateNoDisturbConfig(PhoneNoDisturb config) throws android.os.RemoteException {
                // Both parcels are recycled in finally, so they are returned even when transact or
                // readException throws.
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                boolean _result;
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    if (config != null) {
                        _data.writeInt(1);
                        config.writeToParcel(_data, 0);
                    } else {
                        _data.writeInt(0);
                    }
                    remote.transact(Stub.TRANSACTION_updateNoDisturbConfig, _data, _reply, 0);
                    _reply.readException();
                    // Reads follow the stub's write order: the exception header first, then the
                    // int result.
                    _result = (0 != _reply.readInt());
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

            public PhoneNoDisturb getNoDisturbConfig() throws android.os.RemoteException {
                PhoneNoDisturb _result;
                android.os.Parcel _data = android.os.Parcel.obtain();
                android.os.Parcel _reply = android.os.Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    remote.transact(Stub.TRANSACTION_getNoDisturbConfig, _data, _reply, 0);
                    _reply.readException();
                    // A leading 0 means the service returned null, and in that case no object
                    // follows.
                    if (0 != _reply.readInt()) {
                        _result = PhoneNoDisturb.CREATOR.createFromParcel(_reply);
                    } else {
                        _result = null;
                    }
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
                return _result;
            }

        }

        /**
         * Update is FIRST_CALL_TRANSACTION + 0 and get is + 1. The stub and the proxy both use
         * these constants, so the two ends agree as long as both are built from this class.
         */
        static final int TRANSACTION_updateNoDisturbConfig = (IBinder.FIRST_CALL_TRANSACTION + 0);
        static final int TRANSACTION_getNoDisturbConfig = (IBinder.FIRST_CALL_TRANSACTION + 1);

    }

}
