package app.coin.sdk;

import android.os.IInterface;
import android.os.RemoteException;

public interface IDeviceIdService extends IInterface {
    String getIdOne() throws RemoteException;

    String getIdThree() throws RemoteException;

    String getIdTwo() throws RemoteException;

    boolean isSupportedFlag() throws RemoteException;
}
