package com.lanrelio.xlab.reviveshanghai.ui.common.base;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.lanrelio.xlab.reviveshanghai.network.CallBackManager;

/**
 * Base of the app's screens: Back goes to the shown fragment first, its requests are cancelled
 * when it is destroyed, and it can ask for the device's location.
 */
public abstract class BaseFragment extends Fragment {

    protected CallBackManager callbackManager = new CallBackManager();

    private BackHandledInterface backHandledInterface;

    private LocationClient locationClient;

    private OnReceiveLocationListener locationListener;

    /**
     * @return true if the fragment handled Back itself
     */
    public abstract boolean onBackPressed();

    protected void addCallback(CallBackManager.CancelableCallback<?> callback) {
        callbackManager.addCallback(callback);
    }

    /**
     * A listener starts the location client and gets the next fixes; null stops it.
     */
    protected void setOnReceiveLocationListener(OnReceiveLocationListener listener) {
        locationListener = listener;
        if (listener == null) {
            if (locationClient != null) {
                locationClient.stop();
            }
            return;
        }
        if (locationClient == null) {
            locationClient = new LocationClient(getActivity().getApplicationContext());
            locationClient.registerLocationListener(new BDLocationListener() {
                @Override
                public void onReceiveLocation(BDLocation location) {
                    if (locationListener != null && location != null) {
                        locationListener.onLocationReceived(location);
                    }
                }
            });
        }
        locationClient.start();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof BackHandledInterface) {
            backHandledInterface = (BackHandledInterface) context;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment that shows gets Back first.
        if (backHandledInterface != null) {
            backHandledInterface.registerFragment(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        callbackManager.cancelAll();
        if (locationClient != null) {
            locationClient.stop();
        }
    }

    public interface BackHandledInterface {
        void registerFragment(BaseFragment fragment);
    }

    public interface OnReceiveLocationListener {
        void onLocationReceived(BDLocation location);
    }
}
