/*
 * Receives binder callbacks for one install request and turns them into outcomes for a single
 * TaskCompletionSource. onTransact checks the interface descriptor for ordinary codes, offers
 * codes above the user range to Binder first, casts itself to InstallServiceImpl and dispatches on
 * the code. Each handled code reads its arguments, removes the impl's task from the session
 * manager and logs. Only code 2 completes the task with a value and only code 6 fails it; the
 * other handled codes leave it as it is, and unknown codes return false.
 */
package unnamed;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.tasks.TaskCompletionSource;

public abstract class InstallServiceStub extends Binder implements IInterface {
    @Override
    public final IBinder asBinder() {
        return this;
    }

    @Override
    public final boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        // 16777215 is IBinder.LAST_CALL_TRANSACTION, and codes above it are system transactions.
        // If Binder handles one, dispatch stops here; otherwise it reaches the switch, matches
        // none of 2 to 13 and returns false.
        if (code > 16777215) {
            if (super.onTransact(code, data, reply, flags)) {
                return true;
            }
        } else {
            // enforceInterface throws SecurityException when the caller wrote a different
            // descriptor, so mismatched calls never reach the switch.
            data.enforceInterface(getInterfaceDescriptor());
        }
        // This stub works only as an InstallServiceImpl, and any other subclass throws
        // ClassCastException on its first handled transaction.
        InstallServiceImpl impl = (InstallServiceImpl) this;
        switch (code) {
            case 2:
                {
                    // Arguments are read in the order the caller wrote them: an int, then a
                    // Bundle, and checkEnd runs only after both reads.
                    int readInt = data.readInt();
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    SessionManager manager = impl.service.manager;
                    TaskCompletionSource task = impl.task;
                    // The task is removed from the manager before it is completed, so the manager
                    // stops holding it whichever way it ends.
                    manager.removeTask(task);
                    InstallTask.logger.debug("onStartInstall(%d)", readInt);
                    // trySetResult returns false instead of throwing once the task is complete, so
                    // a repeated start callback or one after an error changes nothing.
                    task.trySetResult(readInt);
                    return true;
                }
            case 3:
                {
                    // Codes 3, 4 and 5 carry the same int and Bundle as code 2, but they only
                    // remove the task and log, without setting its result.
                    int readInt = data.readInt();
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onCompleteInstall(%d)", readInt);
                    return true;
                }
            case 4:
                {
                    int readInt = data.readInt();
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onCancelInstall(%d)", readInt);
                    return true;
                }
            case 5:
                {
                    int readInt = data.readInt();
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onGetSession(%d)", readInt);
                    return true;
                }
            case 6:
                {
                    // Code 6 has no leading int; the error code comes from the Bundle instead.
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    SessionManager manager = impl.service.manager;
                    TaskCompletionSource task = impl.task;
                    manager.removeTask(task);
                    // Bundle.getInt returns 0 when error_code is missing, so such an error fails
                    // the task with code 0.
                    int errorCode = bundle.getInt("error_code");
                    InstallTask.logger.error("onError(%d)", errorCode);
                    // Like trySetResult, trySetException does nothing once the task is complete,
                    // so an error after a start result keeps the earlier outcome.
                    task.trySetException(new InstallException(errorCode));
                    return true;
                }
            case 7:
                {
                    // Code 7 carries a typed list of Bundles instead of a single Bundle, and the
                    // list is read only to move past it.
                    data.createTypedArrayList(Bundle.CREATOR);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onGetSessionStates");
                    return true;
                }
            case 8:
                {
                    // Codes 8 to 13 each take only a Bundle, remove the task and log a fixed
                    // message, without setting the task's result.
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onDeferredUninstall");
                    return true;
                }
            case 9:
                {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onDeferredInstall");
                    return true;
                }
            case 10:
                {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onGetSplitsForAppUpdate");
                    return true;
                }
            case 11:
                {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onCompleteInstallForAppUpdate");
                    return true;
                }
            case 12:
                {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onDeferredLanguageInstall");
                    return true;
                }
            case 13:
                {
                    Parcelable.Creator<Bundle> creator = Bundle.CREATOR;
                    Bundle bundle = (Bundle) ParcelUtils.readParcelable(data);
                    ParcelUtils.checkEnd(data);
                    impl.service.manager.removeTask(impl.task);
                    InstallTask.logger.debug("onDeferredLanguageUninstall");
                    return true;
                }
            default:
                // Returning false tells Binder that the code was not handled.
                return false;
        }
    }
}
