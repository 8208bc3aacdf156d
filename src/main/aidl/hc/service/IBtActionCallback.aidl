package hc.service;

/** Adapter, discovery and connection events of the Bluetooth service. */
interface IBtActionCallback {
    void btConnectionChangedState(int state, String info);
    void btChangedState(int state, String info);
    void btDeviceFound(String name, String address);
    void btDiscoveryState(String state, String info);
}
