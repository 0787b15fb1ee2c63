/*
 * Binder IPC contract for a remote service that takes an upgrade package path, downloads it,
 * applies it, and reports progress, error code and status. A caller gets an instance from
 * Stub.asInterface. In the same process that returns the service object itself; otherwise it
 * returns a Proxy that writes each call into a Parcel and sends it over the binder. On the service
 * side, Stub.onTransact reads the transaction code, calls the matching method and writes the
 * result back. Both ends must agree on DESCRIPTOR, the transaction numbers and the order in which
 * values are written and read.
 */
package nova.system.sdk.impl_5_1.module.extendbusiness.network.update;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * Each method is one blocking call whose int or double result comes back as the service wrote it,
 * so what each value means is decided by the service.
 */
public interface IUpdateControl extends IInterface {

    int setFilePath(String filePath) throws RemoteException;

    int startDownload() throws RemoteException;

    /**
     * This is the only method that returns a double; UpdateManagerL casts it to int before
     * comparing it with its progress constants.
     */
    double getDownloadProgress() throws RemoteException;

    int getErrorCode() throws RemoteException;

    int startUpdate() throws RemoteException;

    int getUpdateProgress() throws RemoteException;

    int getUpdateStatus() throws RemoteException;

    abstract class Stub extends Binder implements IUpdateControl {

        /**
         * Proxy writes this as the interface token and Stub checks it with enforceInterface;
         * queryLocalInterface also looks objects up by it. It must match the service's descriptor
         * exactly or every call is rejected.
         */
        private static final String DESCRIPTOR = "com.ralledor.update.IUpdateControl";

        static final int TRANSACTION_getVersion = 1;

        /**
         * These numbers are the wire identity of each method. Proxy passes them to transact and
         * onTransact switches on them, so the service must use the same numbering.
         */
        static final int TRANSACTION_setFilePath = 2;

        static final int TRANSACTION_startDownload = 3;

        static final int TRANSACTION_getDownloadProgress = 4;

        static final int TRANSACTION_getErrorCode = 5;

        static final int TRANSACTION_startUpdate = 6;

        static final int TRANSACTION_getUpdateProgress = 7;

        static final int TRANSACTION_getUpdateStatus = 8;

        public Stub() {
            // Registering this object under DESCRIPTOR lets queryLocalInterface in the same
            // process return it directly, so asInterface skips marshalling.
            this.attachInterface(this, DESCRIPTOR);
        }

        /**
         * A null binder gives null. A local object that implements this interface is returned as
         * is. Anything else is wrapped in a Proxy, so every call then crosses the binder.
         */
        public static IUpdateControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            } else {
                IInterface iInterface = binder.queryLocalInterface(DESCRIPTOR);
                if (iInterface != null && iInterface instanceof IUpdateControl) {
                    return (IUpdateControl) iInterface;
                } else {
                    return new Proxy(binder);
                }
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION:
                    reply.writeString(DESCRIPTOR);
                    return true;
                case TRANSACTION_getVersion:
                    break;
                case TRANSACTION_setFilePath:
                    // enforceInterface throws SecurityException when the caller's token does not
                    // match, so the method is never called for a foreign interface.
                    data.enforceInterface(DESCRIPTOR);
                    int result = setFilePath(data.readString());
                    // The header has to come before the result because Proxy calls readException
                    // first and then reads the value.
                    reply.writeNoException();
                    reply.writeInt(result);
                    return true;
                case TRANSACTION_startDownload:
                    data.enforceInterface(DESCRIPTOR);
                    int rs = startDownload();
                    reply.writeNoException();
                    reply.writeInt(rs);
                    return true;
                case TRANSACTION_getDownloadProgress:
                    data.enforceInterface(DESCRIPTOR);
                    double progress = getDownloadProgress();
                    reply.writeNoException();
                    // Written as a double to match readDouble in Proxy; writing an int here would
                    // shift what the client reads.
                    reply.writeDouble(progress);
                    return true;
                case TRANSACTION_getErrorCode:
                    data.enforceInterface(DESCRIPTOR);
                    int errorCode = getErrorCode();
                    reply.writeNoException();
                    reply.writeInt(errorCode);
                    return true;
                case TRANSACTION_startUpdate:
                    data.enforceInterface(DESCRIPTOR);
                    int res = startUpdate();
                    reply.writeNoException();
                    reply.writeInt(res);
                    return true;
                case TRANSACTION_getUpdateProgress:
                    data.enforceInterface(DESCRIPTOR);
                    int pro = getUpdateProgress();
                    reply.writeNoException();
                    reply.writeInt(pro);
                    return true;
                case TRANSACTION_getUpdateStatus:
                    data.enforceInterface(DESCRIPTOR);
                    int status = getUpdateStatus();
                    reply.writeNoException();
                    reply.writeInt(status);
                    return true;
                default:
                    break;
            }
            return super.onTransact(code, data, reply, flags);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Client-side implementation that forwards each method to mRemote. It holds no state
         * besides the binder, and every call follows the same pattern: obtain, write, transact,
         * read, recycle.
         */
        private static class Proxy implements IUpdateControl {
            private IBinder mRemote;

            Proxy(IBinder binder) {
                this.mRemote = binder;
            }

            @Override
            public IBinder asBinder() {
                return this.mRemote;
            }

            public String getInterfaceDescriptor() {
                return DESCRIPTOR;
            }

            @Override
            public int setFilePath(String filePath) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token has to come first because the Stub's enforceInterface reads it
                    // before any arguments.
                    data.writeInterfaceToken(DESCRIPTOR);
                    data.writeString(filePath);
                    // Flags 0 makes this a two-way call that blocks until the service has written
                    // the reply.
                    this.mRemote.transact(Stub.TRANSACTION_setFilePath, data, reply, 0);
                    // If the service wrote an exception, readException rethrows it here, before a
                    // result that was never written would be read.
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    // Recycling in finally returns both Parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startDownload() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_startDownload, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public double getDownloadProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getDownloadProgress, data, reply, 0);
                    reply.readException();
                    double result = reply.readDouble();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getErrorCode() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getErrorCode, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int startUpdate() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_startUpdate, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUpdateProgress() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getUpdateProgress, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public int getUpdateStatus() throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    this.mRemote.transact(Stub.TRANSACTION_getUpdateStatus, data, reply, 0);
                    reply.readException();
                    int result = reply.readInt();
                    return result;
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }
        }
    }
}
