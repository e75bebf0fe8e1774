/*
 * Singleton entry point of the thermometer SDK. init sets up the logger and the network layer and
 * stores the context that connect and disconnect need. Account calls go to a UserController and
 * Bluetooth calls go to a BluetoothController, and registerCallback gives the same callback to
 * both. The expected order is init, then signIn or createUser, then connect. connect checks the
 * Bluetooth adapter here, and the controller also refuses to bind unless a user id is cached.
 */
package cn.belvatix.android.thermometer.sdk;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import cn.belvatix.android.thermometer.ble.model.Temperature;
import cn.belvatix.android.thermometer.device.storage.DeviceInfo;
import cn.belvatix.android.thermometer.network.basic.BelvatixNetwork;
import cn.belvatix.android.thermometer.network.basic.Response;
import cn.belvatix.android.thermometer.network.retrofit2.NetworkInterceptor;
import cn.belvatix.be.exception.BelvatixException;
import cn.belvatix.be.model.AppFlag;

import com.orhanobut.logger.Logger;

public class BelvatixSDK {

    /**
     * Created eagerly when the class loads; the private constructor keeps getInstance the only way
     * to reach it.
     */
    private static BelvatixSDK ourInstance = new BelvatixSDK();

    /**
     * Set only by init; while null, connect and disconnect throw BelvatixException("Not
     * initialize.").
     */
    private Context context;

    private UserController belvatixSDKUser = new UserController();
    private BluetoothController belvatixSDKBluetooth = new BluetoothController();

    public static BelvatixSDK getInstance() {
        return ourInstance;
    }

    private BelvatixSDK() {
    }

    /**
     * Initialize BelvatixSDK
     */
    public void init(Context context) {
        // Tags log output "BelvatixSDK" and drops thread info and method trace lines.
        Logger.init("BelvatixSDK").hideThreadInfo().methodCount(0);
        BelvatixNetwork.getInstance().initialize(context, new NetworkInterceptor(), AppFlag.FEMOMETER);

        this.context = context;
    }

    /**
     * Show network logs
     */
    public void enableDebug() {
        BelvatixNetwork.getInstance().setShowLogs(true);
    }

    /**
     * Need GPS permission or not
     */
    public boolean needGPSPermission(Context context) {

        // With a device address already cached, the result is false before any permission or
        // provider check. Otherwise the later checks decide.
        if (!TextUtils.isEmpty(CacheManager2.getInstance().getAddress(context))) {
            return false;
        }

        // Location permissions are granted at run time only from API 23 (M); older versions return
        // false here.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return false;
        }

        // A missing grant for either coarse or fine location gives true.
        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_COARSE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        if (ContextCompat.checkSelfPermission(context,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            return true;
        }

        // With both permissions granted, the result is true only when the GPS provider is off. An
        // IllegalArgumentException from isProviderEnabled is also treated as true.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            return !locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        } catch (IllegalArgumentException e) {
            return true;
        }
    }

    /**
     * @return whether has auth.
     */
    public boolean isLogin(Context context) {
        // Signed in means AuthorizationManager holds a user id above zero; 0 or a negative id
        // counts as not signed in.
        return CacheManager2.getInstance().getUserId2(context) > 0;
    }

    /**
     * Create User
     */
    public void createUser(Context context, String appKey, long phone, String password) {
        // The result arrives asynchronously through BelvatixCallback.createUser.
        belvatixSDKUser.createUser(context, appKey, phone, password);
    }

    /**
     * User sign in, then cache user auth info.
     */
    public void signIn(Context context, String appKey, long phone, String password) {
        // The result arrives asynchronously through BelvatixCallback.login.
        belvatixSDKUser.signIn(context, appKey, phone, password);
    }

    /**
     * User sign out
     */
    public void signOut(Context context) {
        // The session and the cached device address are cleared first. A BelvatixException from
        // the Bluetooth disconnect is only logged, so sign-out still completes.
        belvatixSDKUser.signOut(context);

        try {
            belvatixSDKBluetooth.disconnect();
        } catch (BelvatixException e) {
            Logger.d(e.getMessage());
        }
    }

    /**
     * Connect to Bluetooth(auto scan & connect). after sign in.
     */
    public void connect() throws BelvatixException {

        if (context == null) {
            throw new BelvatixException("Not initialize.");
        }

        // Each check throws BelvatixException with its own message. A missing service, a missing
        // adapter and a disabled adapter are rejected in that order, before the controller binds.
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context
                .BLUETOOTH_SERVICE);
        if (bluetoothManager == null) {
            throw new BelvatixException("Unable to initialize BluetoothManager.");
        }

        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            throw new BelvatixException("Unable to obtain a BluetoothAdapter.");
        }

        if (!adapter.isEnabled()) {
            throw new BelvatixException("Bluetooth is not enabled.");
        }

        belvatixSDKBluetooth.connect(context);
    }

    /**
     * Disconnect bluetooth
     */
    public void disconnect() throws BelvatixException {
        if (context == null) {
            throw new BelvatixException("Not initialize.");
        }
        belvatixSDKBluetooth.disconnect();
    }

    /**
     * @return device info after connection
     */
    public DeviceInfo getDeviceInfo(Context context) throws BelvatixException {
        return belvatixSDKBluetooth.getDeviceInfo(context);
    }

    /**
     * Register callback
     */
    public void registerCallback(BelvatixCallback callback) {
        // Replaces any earlier callback in both controllers; null is accepted, because each use
        // site checks for null.
        Logger.d("registerCallback");
        belvatixSDKUser.setCallback(callback);
        belvatixSDKBluetooth.setCallback(callback);
    }

    /**
     * createUser and login receive a Response on success and on failure alike. receiveTemperature
     * fires once per measurement event, and connect and disconnect fire on link changes.
     */
    public interface BelvatixCallback {
        void createUser(Response response);
        void login(Response response);
        void receiveTemperature(Temperature temperature);
        void connect();
        void disconnect();
    }
}
