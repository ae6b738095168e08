/*
 * Binder interface to the float-view service. asInterface gives a caller either the service object
 * itself, when in the same process, or a Proxy that writes the arguments into a Parcel and
 * transacts. Stub.onTransact reads the arguments back in the same order, calls the real method and
 * writes the result. Stub and Proxy must agree on the descriptor, the transaction codes and the
 * field order of every call.
 */
package com.iflytek.phoneshow.ipc.floatview;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;

/**
 * 来电浮窗服务（FloatViewService）对外的跨进程接口，按 aidl 生成代码的结构书写。
 */
public interface IFloatAidlInterface extends IInterface {

	boolean showFloatView(String phoneNumber, ThemeDetailInfo themeDetailInfo) throws RemoteException;

	void dismissFloatView() throws RemoteException;

	ThemeDetailInfo getCurThemeInfo() throws RemoteException;

	abstract class Stub extends Binder implements IFloatAidlInterface {
		private static final String DESCRIPTOR = "com.iflytek.phoneshow.ipc.floatview.IFloatAidlInterface";

		/**
		 * Proxy sends these codes and Stub switches on them, so both sides of a call must use the
		 * same numbering.
		 */
		static final int TRANSACTION_showFloatView = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_dismissFloatView = IBinder.FIRST_CALL_TRANSACTION + 1;
		static final int TRANSACTION_getCurThemeInfo = IBinder.FIRST_CALL_TRANSACTION + 2;

		public Stub() {
			// Registers this object under DESCRIPTOR, so that queryLocalInterface in the same
			// process finds it and calls skip parceling.
			attachInterface(this, DESCRIPTOR);
		}

		public static IFloatAidlInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IFloatAidlInterface) {
				return (IFloatAidlInterface) iin;
			}
			return new Proxy(obj);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		@Override
		protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
			switch (code) {
				case INTERFACE_TRANSACTION:
					// Answers the framework's query for the descriptor.
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_showFloatView: {
					// Rejects a Parcel whose interface token differs from DESCRIPTOR; Proxy writes
					// that token first.
					data.enforceInterface(DESCRIPTOR);
					String phoneNumber = data.readString();
					// A nullable ThemeDetailInfo travels as an int flag: 1 followed by the object,
					// or 0 on its own. The object is therefore read only when the flag is nonzero.
					ThemeDetailInfo info = data.readInt() != 0 ? ThemeDetailInfo.CREATOR.createFromParcel(data) : null;
					boolean result = showFloatView(phoneNumber, info);
					// The no-exception marker goes before the result, because the Proxy calls
					// readException before it reads a value.
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				case TRANSACTION_dismissFloatView: {
					data.enforceInterface(DESCRIPTOR);
					dismissFloatView();
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_getCurThemeInfo: {
					data.enforceInterface(DESCRIPTOR);
					ThemeDetailInfo result = getCurThemeInfo();
					reply.writeNoException();
					if (result != null) {
						reply.writeInt(1);
						// PARCELABLE_WRITE_RETURN_VALUE tells writeToParcel that the object is
						// being written as a return value.
						result.writeToParcel(reply, android.os.Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
					} else {
						reply.writeInt(0);
					}
					return true;
				}
				default:
					// Unknown codes fall through to Binder's default handling.
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IFloatAidlInterface {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public boolean showFloatView(String phoneNumber, ThemeDetailInfo themeDetailInfo) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				// Both Parcels are recycled in finally, including when transact or readException
				// throws.
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeString(phoneNumber);
					if (themeDetailInfo != null) {
						data.writeInt(1);
						themeDetailInfo.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_showFloatView, data, reply, 0);
					reply.readException();
					// A nonzero int means true.
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public void dismissFloatView() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_dismissFloatView, data, reply, 0);
					reply.readException();
				} finally {
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public ThemeDetailInfo getCurThemeInfo() throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					mRemote.transact(TRANSACTION_getCurThemeInfo, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0 ? ThemeDetailInfo.CREATOR.createFromParcel(reply) : null;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
