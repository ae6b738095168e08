/*
 * Cross-process interface with two calls to the call-show service: turning the show on or off, and
 * installing a theme that returns a success flag. asInterface hands callers the Stub itself when
 * the binder lives in their own process, and otherwise a Proxy. The Proxy writes the interface
 * token and the arguments into a Parcel and sends them under a transaction code. The Stub's
 * onTransact matches that code, checks the token, reads the arguments in the same order and writes
 * the reply. Both sides must agree on the descriptor, the codes and the field order.
 */
package com.iflytek.phoneshow.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.iflytek.phoneshow.domain.ThemeDetailInfo;

/**
 * 来电秀服务（CallShowService2）对外的跨进程接口，按 aidl 生成代码的结构书写：
 * Stub 在服务端解包调用，Proxy 在客户端打包请求。
 */
public interface IPhoneShowAidlInterface extends IInterface {

	void setPhoneShowEnable(boolean enable) throws RemoteException;

	boolean updatePhoneShow(ThemeDetailInfo detailInfo) throws RemoteException;

	abstract class Stub extends Binder implements IPhoneShowAidlInterface {
		/**
		 * enforceInterface on the service side checks this string against the token the Proxy
		 * wrote with writeInterfaceToken.
		 */
		private static final String DESCRIPTOR = "com.iflytek.phoneshow.service.IPhoneShowAidlInterface";

		/**
		 * Codes start at FIRST_CALL_TRANSACTION, and Stub and Proxy must share them; renumbering
		 * breaks a peer built with the old values.
		 */
		static final int TRANSACTION_setPhoneShowEnable = IBinder.FIRST_CALL_TRANSACTION;
		static final int TRANSACTION_updatePhoneShow = IBinder.FIRST_CALL_TRANSACTION + 1;

		public Stub() {
			// Registering the descriptor here is what lets queryLocalInterface find this object in
			// the same process.
			attachInterface(this, DESCRIPTOR);
		}

		public static IPhoneShowAidlInterface asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			// A same-process binder yields the Stub itself, so calls run directly without
			// parceling.
			IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
			if (iin instanceof IPhoneShowAidlInterface) {
				return (IPhoneShowAidlInterface) iin;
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
					reply.writeString(DESCRIPTOR);
					return true;
				case TRANSACTION_setPhoneShowEnable: {
					data.enforceInterface(DESCRIPTOR);
					// The boolean travels as an int, and any nonzero value reads as true.
					setPhoneShowEnable(data.readInt() != 0);
					reply.writeNoException();
					return true;
				}
				case TRANSACTION_updatePhoneShow: {
					data.enforceInterface(DESCRIPTOR);
					// A leading 0 flag means the caller sent null, and no ThemeDetailInfo body
					// follows.
					ThemeDetailInfo info = data.readInt() != 0 ? ThemeDetailInfo.CREATOR.createFromParcel(data) : null;
					boolean result = updatePhoneShow(info);
					// The exception header goes first because the Proxy's readException consumes
					// it before readInt reads the result.
					reply.writeNoException();
					reply.writeInt(result ? 1 : 0);
					return true;
				}
				default:
					return super.onTransact(code, data, reply, flags);
			}
		}

		private static class Proxy implements IPhoneShowAidlInterface {
			private final IBinder mRemote;

			Proxy(IBinder remote) {
				mRemote = remote;
			}

			@Override
			public IBinder asBinder() {
				return mRemote;
			}

			@Override
			public void setPhoneShowEnable(boolean enable) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					data.writeInt(enable ? 1 : 0);
					// Flags 0 make a blocking call that waits for the reply Parcel to be filled.
					mRemote.transact(TRANSACTION_setPhoneShowEnable, data, reply, 0);
					reply.readException();
				} finally {
					// Both parcels go back to the pool in finally, even when transact or
					// readException throws.
					reply.recycle();
					data.recycle();
				}
			}

			@Override
			public boolean updatePhoneShow(ThemeDetailInfo detailInfo) throws RemoteException {
				Parcel data = Parcel.obtain();
				Parcel reply = Parcel.obtain();
				try {
					data.writeInterfaceToken(DESCRIPTOR);
					// For null only the 0 flag is written, which matches the Stub's check at its
					// read.
					if (detailInfo != null) {
						data.writeInt(1);
						detailInfo.writeToParcel(data, 0);
					} else {
						data.writeInt(0);
					}
					mRemote.transact(TRANSACTION_updatePhoneShow, data, reply, 0);
					reply.readException();
					return reply.readInt() != 0;
				} finally {
					reply.recycle();
					data.recycle();
				}
			}
		}
	}
}
