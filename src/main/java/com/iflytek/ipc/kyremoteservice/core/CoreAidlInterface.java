/*
 * Defines a Binder interface with one call, keepAlive, along with its service-side stub and its
 * client-side proxy. A client passes the IBinder it receives to asInterface. In the same process
 * it gets the stub itself; otherwise it gets a CoreProxy that marshals the call. The proxy writes
 * the descriptor token and sends TRANSACTION_0. The stub's onTransact checks the token, runs
 * keepAlive and writes an empty no-exception reply, so both ends must agree on DESCRIPTOR and the
 * code.
 */
package com.iflytek.ipc.kyremoteservice.core;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface CoreAidlInterface extends IInterface {
	
    void keepAlive() throws RemoteException;

    abstract class CoreStub extends Binder implements CoreAidlInterface {
    	
        /**
         * Sent as the interface token and checked by enforceInterface, so a value that differs
         * between the two ends makes every call fail the check.
         */
        private static final String DESCRIPTOR = "com.iflytek.ipc.kyremoteservice.core.ICoreAidlInterface";

        public CoreStub(){
            // Registering the descriptor lets queryLocalInterface return this object, so callers
            // in the same process skip parceling entirely.
            attachInterface(this, DESCRIPTOR);
        }

        public static com.iflytek.ipc.kyremoteservice.core.CoreAidlInterface asInterface(android.os.IBinder obj) {
            if (obj == null) {
                return null;
            }
            android.os.IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            if (((iin != null)) && ((iin instanceof CoreAidlInterface))) {
                return ((CoreAidlInterface) iin);
            }
            return new CoreProxy(obj);
        }

        @Override
        public android.os.IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, android.os.Parcel data, android.os.Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    reply.writeString(DESCRIPTOR);
                    return true;
                }
                case TRANSACTION_0:{
                    data.enforceInterface(DESCRIPTOR);
                    this.keepAlive();
                    reply.writeNoException();
                    return true;
                } 
            }
            // Any code other than the two handled above falls through to Binder's default
            // handling.
            return super.onTransact(code, data, reply, flags);
        }
 
        static final int TRANSACTION_0 = (IBinder.FIRST_CALL_TRANSACTION);

        private static final class CoreProxy implements CoreAidlInterface {
        	
            private android.os.IBinder binder;

            CoreProxy(android.os.IBinder remote) {
                this.binder = remote;
            }

            @Override
            public final android.os.IBinder asBinder() {
                return binder;
            }

            @Override
            public final void keepAlive() throws android.os.RemoteException {
                Parcel _data = Parcel.obtain();
                Parcel _reply = Parcel.obtain();
                try {
                    _data.writeInterfaceToken(DESCRIPTOR);
                    // Flags 0 make this a blocking two-way call, and readException rethrows any
                    // exception the service wrote into the reply.
                    binder.transact(CoreStub.TRANSACTION_0, _data, _reply, 0);
                    _reply.readException();
                } finally {
                    _reply.recycle();
                    _data.recycle();
                }
            }

        }

    }
    
}
