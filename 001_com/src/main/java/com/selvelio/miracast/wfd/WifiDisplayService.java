/*
 * Runs an Android service that sets the device up as a Wi-Fi Direct display sink and hands each
 * connected client to native code. Once Wi-Fi is on, it opens a P2P channel, applies the stored
 * device name and creates a P2P group. When P2P becomes enabled, it registers display info through
 * reflection. For each newly connected group client, a timer task polls reverse ARP until the
 * client's IP appears, then creates a native sink. The static lists mHandledDevices and mArpTasks
 * record which clients are in progress, and a peers change destroys sinks for clients no longer
 * connected.
 */
package com.selvelio.miracast.wfd;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pGroup;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.net.wifi.p2p.WifiP2pWfdInfo;
import android.os.IBinder;
import android.os.PowerManager;
import android.os.SystemProperties;
import android.preference.PreferenceManager;
import android.util.Log;

import io.sentry.instrumentation.file.SentryFileReader;

import java.io.BufferedReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

public class WifiDisplayService extends Service {

    public static final String SERVICE_RENAME_ACTION = "com.selvelio.miracast.wfd.WifiDisplayService.RENAME_ACTION";
    public static final String TAG = "DNMiracastService";

    /**
     * Loaded by the static initializer when the class loads; checkJNILibrary looks for this
     * substring in the process's mapped file paths.
     */
    private static final String jniLibrary = "miracast_sdk";

    /**
     * Static, so it outlives one service instance; filled on first sight of a connected client,
     * pruned on peer changes and cleared in onDestroy.
     */
    private static ArrayList<WifiP2pDevice> mHandledDevices = new ArrayList<>();
    /**
     * Copy-on-write because tasks remove themselves from their Timer thread through onFinished
     * while the main thread may add to or iterate the list.
     */
    private static List<ArpTableObservationTask> mArpTasks = new CopyOnWriteArrayList<ArpTableObservationTask>();

    private String mDeviceName = null;
    private MiceManager mMiceManager;
    private boolean isRegistered = false;
    private boolean isInited = false;
    private boolean isIniting = false;
    private WifiP2pManager mWifiP2pManager;
    private WifiP2pManager.Channel mP2pChannel;
    private boolean mWifiP2pEnabled = false;
    private boolean mWfdEnabled = false;
    private boolean mWfdEnabling = false;
    private boolean mWfdServiceEnabled = false;
    /**
     * Interface name passed to every ARP task as the place to look up clients.
     */
    private final String mP2pInterfaceName = "p2p";

    PowerManager mPowerManager = null;
    PowerManager.WakeLock mWakeLock = null;

    static {
        System.loadLibrary(jniLibrary);
    }

    private static final int WFD_CONTROL_PORT = 7236;
    private static final int WFD_MAX_THROUGHPUT = 50;
    /**
     * Set true only when the setWfdInfo call returns without a SecurityException, false when one
     * is caught; the callback result does not change it.
     */
    boolean mPermissionGranted = false;

    /**
     * Reads /proc/<pid>/maps and, for each line ending in ".so", takes the text after the last
     * space as the path; for example a line ending ".../libmiracast_sdk.so" matches. Returns false
     * when no line matches or reading throws.
     */
    private boolean checkJNILibrary() {
        int pid = android.os.Process.myPid();
        String maps = "/proc/" + pid + "/maps";
        try (BufferedReader br = new BufferedReader(new SentryFileReader(maps))) {
            String line = null;
            while ((line = br.readLine()) != null) {
                if (line.endsWith(".so")) {
                    String name = line.substring(line.lastIndexOf(" ") + 1);
                    if (name.contains(jniLibrary)) {
                        Log.d(TAG, "JNI Library loaded! " + name);
                        return true;
                    }
                }
            }
            Log.d(TAG,"Library not found!!!");
            return false;
        } catch (Exception e) {
            Log.d(TAG,"Library check failed");
        }
        return false;
    }


    private void createP2PGroup() {
        // Group creation is asynchronous; success and failure are only logged, with the
        // framework's reason code.
        mWifiP2pManager.createGroup(mP2pChannel, new WifiP2pManager.ActionListener() {
            @Override
            public void onSuccess() {
                Log.d(TAG, "Group created successfully");
            }

            @Override
            public void onFailure(int reason) {
                Log.d(TAG, "Group creation failed, reason: " + reason);
            }
        });
    }

    private void initWifiDisplayService()
    {
        // Runs at most once: isIniting blocks re-entry during setup and isInited blocks later
        // calls.
        if (isInited || isIniting)
        {
            return;
        }
        isIniting = true;

        mWifiP2pManager = (WifiP2pManager) getSystemService(Context.WIFI_P2P_SERVICE);
        if (mWifiP2pManager != null) {
            mP2pChannel = mWifiP2pManager.initialize(this, getMainLooper(), null);
            // Reapplies the resolved name now that the channel exists; the name may be null when
            // no source provides one.
            setDeviceName(getDeviceName());
            createP2PGroup();
        } else {
            Log.w(TAG, "WifiP2pManager not found");
        }

        // Set even when the manager was missing, so init is not retried and the receiver starts
        // handling P2P actions.
        isInited = true;
        isIniting = false;
    }

    /**
     * Sets the Wi-Fi Direct device name and persists it.
     */
    public void setDeviceName(String deviceName) {
        // The field is set first so getDeviceName returns this value without reading preferences;
        // when the manager is still null the name is only stored, and initWifiDisplayService
        // applies it later.
        Log.d(TAG, "setDeviceName(), name=" + deviceName);
        mDeviceName = deviceName;

        // persist device name
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor ed = prefs.edit();
        ed.putString("WFDDeviceName", deviceName);
        // commit() writes synchronously, so the name is stored before the P2P rename is requested.
        ed.commit();

        if(mWifiP2pManager != null) {
            mWifiP2pManager.setDeviceName(mP2pChannel, deviceName, new WifiP2pManager.ActionListener() {
                public void onFailure(int reason) {
                    Log.d(TAG, "init device name failed");
                }

                public void onSuccess() {
                    Log.d(TAG, "init device name success: " + deviceName);
                }
            });
        }
        else
        {
            Log.w(TAG, "Cannot setDeviceName mWifiP2pManager is null");
        }
    }

    /**
     * Lookup order is field, then the "WFDDeviceName" preference, then ro.wfd.devicename; for
     * example a null field with a stored "Room 1" returns "Room 1" without reading the property.
     * Returns null when every source is empty.
     */
    private String getDeviceName() {
        String name = mDeviceName;

        // get device name from persistent storage
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        if (name == null || name.isEmpty()) {
            Log.d(TAG, "Getting device name from preferences WFDDeviceName");
            name = prefs.getString("WFDDeviceName", null);
        }
        if (name == null || name.isEmpty()) {
            Log.d(TAG, "Getting device name from property ro.wfd.devicename");
            String property = SystemProperties.get("ro.wfd.devicename");
            if (property != null && !"".equals(property)) {
                name = property;
            }
        }
        return name;
    }

    /**
     * Uses the three-int public constructor; any listed reflection failure is logged and null is
     * returned, and that null is passed on by updateWfdEnableState.
     */
    static WifiP2pWfdInfo newWifiP2pWfdInfoByReflection(int deviceInfo, int controlPort, int maxThroughput) {
        WifiP2pWfdInfo wfdInfo = null;
        try {
            Constructor<WifiP2pWfdInfo> constructor = WifiP2pWfdInfo.class.getConstructor(int.class, int.class, int.class);
            constructor.setAccessible(true);
            wfdInfo = constructor.newInstance(deviceInfo, controlPort, maxThroughput);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException | InstantiationException ex) {
            Log.e(TAG, "WifiP2pWfdInfo construnction failed", ex);
        }
        return wfdInfo;
    }

    /**
     * Calls setWFDInfo by name; when lookup or invocation fails the error is only logged and
     * neither listener callback runs.
     */
    static void setWfdInfoByReflection(WifiP2pManager manager, WifiP2pManager.Channel channel, WifiP2pWfdInfo wfdInfo, WifiP2pManager.ActionListener listener)
    {
        Method setWfdInfoMethod = null;
        try {
            setWfdInfoMethod = WifiP2pManager.class.getMethod("setWFDInfo", WifiP2pManager.Channel.class, WifiP2pWfdInfo.class, WifiP2pManager.ActionListener.class);
            setWfdInfoMethod.setAccessible(true);
            setWfdInfoMethod.invoke(manager, channel, wfdInfo, listener);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException ex) {
            Log.e(TAG, "setWfdInfo failed", ex);
        }
    }

    private void updateWfdEnableState(boolean enabled)
    {
        // The P2P flag is always updated first, even while a request is pending.
        mWifiP2pEnabled = enabled;
        Log.i(TAG, "updateWfdEnableState(): mWifiP2pEnabled=" + mWifiP2pEnabled);

        if (mWifiP2pEnabled) {
            // mWfdEnabling prevents a second request while one is outstanding.
            if (!mWfdEnabled && !mWfdEnabling) {
                mWfdEnabling = true;

                // Device info 273, control port 7236 and maximum throughput 50 are packed into the
                // info object.
                WifiP2pWfdInfo wfdInfo = newWifiP2pWfdInfoByReflection(273, WFD_CONTROL_PORT, WFD_MAX_THROUGHPUT);
                Log.i(TAG, "about to call WifiP2pManager.setWFDInfo to set as Sink");
                try {
                    setWfdInfoByReflection(mWifiP2pManager, mP2pChannel, wfdInfo, new WifiP2pManager.ActionListener() {
                        public void onFailure(int reason) {
                            Log.i(TAG, "setWFDInfo failed, error=" + reason);
                            mWfdEnabling = false;
                        }

                        public void onSuccess() {
                            // A disable that arrived before this callback clears mWfdEnabling, so
                            // a late success does not mark WFD enabled.
                            if (mWfdEnabling) {
                                mWfdEnabling = false;
                                mWfdEnabled = true;
                            }
                            Log.i(TAG, "setWFDInfo succeeded: mWfdEnabled=" + mWfdEnabled + ", mWfdEnabling=" + mWfdEnabling);
                        }
                    });
                    mPermissionGranted = true;
                } catch (SecurityException e) {
                    Log.d(TAG, "required wfd permission is missing");
                    mPermissionGranted = false;
                }
            }
        } else {
            // Clearing both flags lets the next P2P enable send a fresh request.
            mWfdEnabling = false;
            mWfdEnabled = false;
        }
    }

    /**
     * Called when the Wifi Display service is created.
     */
    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate(): this=" + this);
        super.onCreate();

        WifiManager wifi = (WifiManager) getSystemService(WIFI_SERVICE);
        // With Wi-Fi off, initialisation waits for a WIFI_STATE_CHANGED broadcast reporting the
        // enabled state.
        if (wifi.isWifiEnabled())
        {
            initWifiDisplayService();
        }
        else
        {
            Log.w(TAG, "Cannot init WIFIDisplayService due to Wifi is Disabled");
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION);
        intentFilter.addAction(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);

        // Registered whether or not init ran, so the Wi-Fi state broadcast can trigger it later.
        registerReceiver(mWifiDisplayReceiver, intentFilter);
        isRegistered = true;
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Only created here; the lock is not acquired in this method.
        mWakeLock = this.mPowerManager.newWakeLock(PowerManager.FULL_WAKE_LOCK, "wifidisplay:PowerLock");
    }

    /**
     * Called when the Wifi Display service is destroyed.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy()");
        super.onDestroy();

        Log.d(TAG, "Stopping ARP Tasks "+ mArpTasks.size());
        // stop() removes the task from mArpTasks through its listener, so iterate over a copy
        for (ArpTableObservationTask task : new ArrayList<>(mArpTasks)) {
            task.stop();
        }
        // Stopping each task already removes it through its listener; clear drops anything still
        // listed.
        mArpTasks.clear();
        // The list is static, so clearing it keeps a later instance from treating old clients as
        // handled.
        mHandledDevices.clear();

        if (mWifiDisplayReceiver != null && isRegistered) {
            Log.d(TAG, "Unregistering Broadcast receiver");
            unregisterReceiver(mWifiDisplayReceiver);
            isRegistered = false;
        }
        if(mWifiP2pManager != null)
        {
            Log.d(TAG, "Setting Miracast SINK off");
            mWifiP2pManager.setMiracastMode(WifiP2pManager.MIRACAST_DISABLED);
        }

        if (mP2pChannel != null) {
            // Closing the channel ends this service's P2P session with the framework.
            mP2pChannel.close();
        }
    }

    private BroadcastReceiver mWifiDisplayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            Log.i(TAG, "action: " + action);

            // This action and the Wi-Fi state action are handled before init; every other action
            // is ignored until isInited is true.
            if (WifiP2pManager.WIFI_P2P_THIS_DEVICE_CHANGED_ACTION.equals(action)) {
                WifiP2pDevice device = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_DEVICE);
                if (device != null) {
                    Log.i(TAG, "This device changed: " + device.toString());
                    if(device.getWfdInfo() != null) {
                        Log.i(TAG, "This device WFDInfo: " + device.getWfdInfo().toString());
                    }
                }
            } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(action)) {
                // A missing extra defaults to UNKNOWN, which counts as not enabled.
                boolean wifiNotEnabled = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                        != WifiManager.WIFI_STATE_ENABLED;
                if (!isInited && !wifiNotEnabled)
                {
                    initWifiDisplayService();
                }
            } else if (isInited)
            {
                if (action.equals(WifiP2pManager.WIFI_P2P_STATE_CHANGED_ACTION)) {
                    // A missing extra defaults to DISABLED.
                    boolean p2pEnabled = intent.getIntExtra(WifiP2pManager.EXTRA_WIFI_STATE, WifiP2pManager.WIFI_P2P_STATE_DISABLED)
                            == WifiP2pManager.WIFI_P2P_STATE_ENABLED;
                    updateWfdEnableState(p2pEnabled);

                } else if (action.equals(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION)) {
                    WifiP2pDeviceList deviceList = intent.getParcelableExtra(WifiP2pManager.EXTRA_P2P_DEVICE_LIST);
                    if (deviceList != null) {
                        Log.d(TAG, "Peers changed [PeerList]: " + deviceList.toString());
                        // Only peers whose status is CONNECTED count as still present.
                        List<WifiP2pDevice> availablePeers = deviceList.getDeviceList().stream().filter(device -> WifiP2pDevice.CONNECTED == device.status).collect(Collectors.toList());
                        // Example: handled A and B, peers list A CONNECTED and B AVAILABLE; A is
                        // kept and B's sink is destroyed.
                        Map<Boolean,List<WifiP2pDevice>> partitionedDevices = mHandledDevices.stream().collect(Collectors.partitioningBy(device -> availablePeers.contains(device)));
                        mHandledDevices = (ArrayList<WifiP2pDevice>)partitionedDevices.get(true);
                        // Runs for every dropped handled device, including one whose IP search
                        // never created a sink.
                        partitionedDevices.get(false).stream().forEach(device -> nativeDestroyMiracastSink(device.deviceAddress));
                    }
                } else if (action.equals(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION)) {
                    WifiP2pInfo wifiP2pInfo = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_INFO);
                    WifiP2pGroup group = intent.getParcelableExtra(WifiP2pManager.EXTRA_WIFI_P2P_GROUP);

                    if (wifiP2pInfo != null && group != null) {
                        Log.d(TAG, "P2PConnection Changed [WifiP2PGroup]");
                        Collection<WifiP2pDevice> clients = group.getClientList();

                        Iterator itr = clients.iterator();
                        while (itr.hasNext()) {
                            WifiP2pDevice c = (WifiP2pDevice) itr.next();

                            Log.d(TAG, "P2P Client: " + c.toString());
                            if (c.status == WifiP2pDevice.CONNECTED) {
                                // The client is recorded before its task starts, so repeated
                                // connection broadcasts do not start a second search.
                                if (!mHandledDevices.contains(c)) {
                                    Log.d(TAG, "Start IP search for: " + c.deviceName);
                                    mHandledDevices.add(c);
                                    MiracastDevice device = new MiracastDevice(c, group);
                                    // The group owner's address is given to the lookup along with
                                    // the client's hardware address.
                                    ArpTableObservationTask task = new ArpTableObservationTask(mP2pInterfaceName, wifiP2pInfo.groupOwnerAddress.getHostAddress(), device);
                                    mArpTasks.add(task);
                                    // The listener removes the task from mArpTasks whenever it
                                    // stops, whether by success, timeout or onDestroy.
                                    task.setListener(new TaskListener() {

                                        public void onFinished(ArpTableObservationTask task) {
                                            mArpTasks.remove(task);
                                        }
                                    });
                                    task.start();
                                }
                            }
                        }
                    }
                }
            }
        } // onReceive()
    }; // WifiDisplayReceiver

    /**
     * Called from stop() on whichever thread stopped the task.
     */
    interface TaskListener {
        void onFinished(ArpTableObservationTask task);
    }

    /**
     * Polls every 100 ms on its own Timer thread. mArpRetryCount is incremented before the
     * compare, so the 31st failed lookup stops the task, about three seconds after start.
     */
    class ArpTableObservationTask extends TimerTask {

        private final int MAX_ARP_RETRY_COUNT = 30;

        private RarpImpl mRarp;
        private Timer mTimer;

        private String mP2pInterface;
        private String mP2pGOIp;
        private MiracastDevice mDevice;
        private int mArpRetryCount = 0;
        private TaskListener mListener;

        void setListener(TaskListener listener) {
            mListener = listener;
        }

        ArpTableObservationTask(String p2p_itf, String ip, MiracastDevice device) {
            mP2pInterface = p2p_itf;
            mP2pGOIp = ip;
            mDevice = device;
            mRarp = new RarpImpl();
        }

        public void start() {
            mTimer = new Timer();
            // A TimerTask can be scheduled only once, so start() must be called once per task.
            mTimer.scheduleAtFixedRate(this, 0, 100);
        }

        /**
         * Cancelling the timer stops later runs but not one already in progress; the listener is
         * notified even when the timer was never started.
         */
        public void stop() {
            if (mTimer != null) {
                mTimer.cancel();
                mTimer = null;
            }
            if (mListener != null) {
                mListener.onFinished(this);
            }
        }

        public void run() {
            // A null result means the client is not yet visible, so the task waits for the next
            // tick.
            String remote_ip = mRarp.execRarp(mP2pInterface, mDevice.getHwAddress(), mP2pGOIp);
            if (remote_ip == null) {
                Log.d(TAG, "retry:" + mArpRetryCount);
                if (++mArpRetryCount > MAX_ARP_RETRY_COUNT) {
                    stop();
                }
                return;
            }
            // Stopping before the native call keeps the timer from running the lookup again while
            // the sink is created.
            stop();
            mDevice.setIp(remote_ip);
            // The sink receives the device's name, hardware address, found IP and port.
            nativeCreateMiracastSink(mDevice.getName(), mDevice.getHwAddress(), mDevice.getIp(), mDevice.getPort());
        }
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent returns the superclass value unchanged.
        int result = super.onStartCommand(intent, flags, startId);

        if (intent != null) {
            String action = intent.getAction();
            if (action == null) {
                Log.w(TAG, "Action not present for intent " + intent);
                // An intent without an action also keeps the superclass value.
                return result;
            }
            Log.i(TAG, "Received start id '" + startId + "' and intent '" + intent + "' action '" + action + "'");
            if (action.equals(SERVICE_RENAME_ACTION)) {
                // The new name comes from the "serviceName" extra; a missing extra leaves the
                // current name unchanged.
                String serviceName = intent.getStringExtra("serviceName");
                if (serviceName!=null) {
                    Log.d(TAG, "Rename action detected with serviceName " + serviceName);
                    setDeviceName(serviceName);
                } else {
                    Log.w(TAG, "ServiceName not detected in intent"+ intent);
                }
            } else {
                Log.e(TAG, "Error processing action '" + action + "'");
            }
            // Any intent with an action, including an unknown one, returns START_STICKY instead of
            // the superclass value.
            result = START_STICKY;
        }
        return result;
    }
    /**
     * Binding is not supported.
     */
    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind; the service works only through start intents.
        return null;
    }


    /**
     * Native methods
     */
    private final native void nativeCreateMiracastSink(String devicename, String macaddress, String deviceip, int port);
    /**
     * Tears down a sink by MAC address; called for handled devices that dropped out of the
     * connected peers.
     */
    private final native void nativeDestroyMiracastSink(String macaddress);

}
