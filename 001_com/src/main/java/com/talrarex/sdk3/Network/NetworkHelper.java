package com.talrarex.sdk3.Network;

import com.talrarex.unf.Network.UNFNetwork;

import java.util.List;

/**
 * Pass-through to the UNFNetwork singleton with no argument checks, retries or caching. Each
 * getter asks the lower layer on every call, and null or empty strings are forwarded as given.
 */
public class NetworkHelper {

    /**
     * 以太网有线打开或者关闭
     * @param enable
     * @return
     */
    public boolean setEthernetEnable(boolean enable){
        return UNFNetwork.getInstance().UNFSetEthernetEnable(enable);
    }

    /**
     * 获取以太网是否打开
     * @return
     */
    public boolean getEthernetEnable(){
        return UNFNetwork.getInstance().UNFGetEthernetEnable();
    }

    /**
     * 以太网DHCP模式开启，并掉线重连
     */
    public boolean setEthernetDHCP(){
        return UNFNetwork.getInstance().UNFSetEthernetDHCP();
    }

    /**
     * 以太网StaticIP模式开启，并掉线重连
     * @param ipaddr
     * @param mask
     * @param gw
     * @param dns1
     * @param dns2
     */
    public boolean setEthernetStatic(String ipaddr, String mask, String gw,
                           String dns1, String dns2){
        return UNFNetwork.getInstance().UNFSetEthernetStatic(ipaddr, mask, gw, dns1, dns2);
    }

    /**
     * 获取以太网信息
     * @return ipaddr,mask,gw,dns1,dns2等信息
     */
    public List<String> getEthernetInfo(){
        // Callers that read this list by index depend on the order the lower layer returns. The
        // single-value getters below avoid that dependence.
        return UNFNetwork.getInstance().UNFGetEthernetInfo();
    }

    /**
     * 获取以太网模式
     * @return
     */
    public String getEthernetMode(){
        return UNFNetwork.getInstance().UNFGetEthernetMode();
    }

    /**
     * 获取以太网mac 地址
     * @return
     */
    public String getEthernetMacAddr(){
        return UNFNetwork.getInstance().UNFGetEthernetMacAddr();
    }

    /**
     * 获取以太网ip 地址
     * @return
     */
    public String getEthernetIPAddress(){
        return UNFNetwork.getInstance().UNFGetEthernetIPAddress();
    }

    /**
     * 获取以太网子网掩码
     * @return
     */
    public String getEthernetSubnetMask(){
        return UNFNetwork.getInstance().UNFGetEthernetSubnetMask();
    }

    /**
     * 获取以太网网关
     * @return
     */
    public String getEthernetGateWay(){
        return UNFNetwork.getInstance().UNFGetEthernetGateWay();
    }

    /**
     * 获取以太网主DNS
     * @return
     */
    public String getEthernetDNS1(){
        return UNFNetwork.getInstance().UNFGetEthernetDNS1();
    }

    /**
     * 获取以太网副DNS
     * @return
     */
    public String getEthernetDNS2(){
        return UNFNetwork.getInstance().UNFGetEthernetDNS2();
    }

    /**
     * 有无Wifi模块
     * @return
     */
        public boolean hasWiFiModule(){
        return UNFNetwork.getInstance().UNFHasWiFiModule();
    }


    /**
     * 获取无线网是否打开
     * @return
     */
    public boolean getWifiEnabled(){
        return UNFNetwork.getInstance().UNFGetWifiEnabled();
    }

    /**
     * 打开或者关闭wifi
     * @param enable
     * @return
     */
    public boolean setWifiEnabled(boolean enable){
        return UNFNetwork.getInstance().UNFSetWifiEnabled(enable);
    }

    /**
     * 当前连接wifi密码
     * @return
     */
    public String getWifiPsk(){
        // The connected network's key comes back in clear text; nothing here masks it.
        return UNFNetwork.getInstance().UNFGetWifiPsk();
    }

    /**
     * Wifi DHCP模式开启，并掉线重连
     * @return
     */
    public boolean setWifiDHCP(){
        return UNFNetwork.getInstance().UNFSetWifiDHCP();
    }

    /**
     * Wifi StaticIP模式开启，并掉线重连
     *  @param ipaddr
     * @param mask
     * @param gw
     * @param dns1
     * @param dns2
     */
    public boolean setWifiStatic(String ipaddr, String mask, String gw,
                           String dns1, String dns2){
        return UNFNetwork.getInstance().UNFSetWifiStatic(ipaddr, mask, gw, dns1, dns2);
    }

    /**
     * wifi连接模式
     * @return wifi连接模式
     */
    public String getWifiMode(){
        return UNFNetwork.getInstance().UNFGetWifiMode();
    }

    /**
     * mac 地址
     * @return
     */
    public String getWifiMacAddr(){
        return UNFNetwork.getInstance().UNFGetWifiMacAddr();
    }

    /**
     * ip地址
     * @return
     */
    public String getWifiIPAddress(){
        return UNFNetwork.getInstance().UNFGetWifiIPAddress();
    }

    /**
     * 获取子网掩码
     * @return
     */
    public String getWifiSubnetMask(){
        return UNFNetwork.getInstance().UNFGetWifiSubnetMask();
    }

    /**
     * 获取网关
     * @return
     */
    public String getWifiGateWay(){
        return UNFNetwork.getInstance().UNFGetWifiGateWay();
    }

    /**
     * 获取主DNS
     * @return
     */
    public String getWifiDNS1(){
        return UNFNetwork.getInstance().UNFGetWifiDNS1();
    }

    /**
     * 获取副DNS
     * @return
     */
    public String getWifiDNS2(){
        return UNFNetwork.getInstance().UNFGetWifiDNS2();
    }


    /**
     * 是否支持wifi 2热点
     * @return true 支持 反之不支持
     */
    public Boolean isWifi2Support() {
        // Declared as a boxed Boolean. A caller that unboxes it into a boolean gets a
        // NullPointerException if it is ever null.
        return UNFNetwork.getInstance().UNFIsWifi2Support();
    }

    /**
     * 打开wifi 2
     * @return true 打开成功 反之打开失败
     */
    public boolean openWifiAp2() {
        return UNFNetwork.getInstance().UNFOpenWifiAp2();
    }

    /**
     * 打开wifi热点
     * @return
     */
    public Boolean enableWifiAp2State(String ssid , String password,int keyManagement, int channel) {
        // Returns a boxed Boolean like isWifi2Support. keyManagement and channel are raw ints
        // passed through unchecked.
        return UNFNetwork.getInstance().UNFEnableWifiAp2(ssid,password,keyManagement,channel);
    }

    /**
     * 关闭wifi热点
     * @return
     */
    public Boolean disableWifiAp2() {
        // Returns a boxed Boolean, with the same unboxing rule as isWifi2Support.
        return UNFNetwork.getInstance().UNFDisableWifiAp2();
    }


    /**
     * 获取wifi热点是否打开
     * @return
     */
    public boolean getWifiAp2State(){
        return UNFNetwork.getInstance().UNFGetWifiAp2State();
    }

    /**
     * 获取wifi 热点所设置的SSID
     * @return
     */
    public String getWifiAp2SSID(){
        return UNFNetwork.getInstance().UNFGetWifiAp2SSID();
    }

    /**
     * 获取wifi热点设置的密码
     * @return
     */
    public String getWifiAp2Password(){
        // The hotspot password comes back in clear text, as with getWifiPsk.
        return UNFNetwork.getInstance().UNFGetWifiAp2Password();
    }

    /**
     * 获取wifi验证方法
     * @return
     */
    public int getWifiAp2AllowedKeyManagement(){
        return UNFNetwork.getInstance().UNFGetWifiAp2AllowedKeyManagement();
    }

    /**
     * 获取wifi2当前的频道
     * @return
     */
    public int getWifiAp2Channel(){
        return UNFNetwork.getInstance().UNFGetWifiAp2apChannel();
    }


    /**
     * 设置网络共享开关
     * @return
     */
    public Boolean setNetworkSharingEnable(boolean enable){
        // Returns a boxed Boolean, with the same unboxing rule as isWifi2Support.
        return UNFNetwork.getInstance().UNFSetNetworkSharingEnable(enable);
    }

    /**
     * Reads the network sharing switch as a boxed Boolean, with the same unboxing rule as
     * isWifi2Support.
     */
    public Boolean getNetworkSharingEnable(){
        return UNFNetwork.getInstance().UNFGetNetworkSharingEnable();
    }



    /**
     * 获取以太网拔插状态
     * @return
     * false：拔 true：插
     */
    public boolean getEthernetPlugState() {
        return UNFNetwork.getInstance().UNFGetEthernetPlugin();
    }

    /**
     * 获取ap模式下支持的频道
     * @return
     */
    public int getWifiApSupportChannel() {
        return UNFNetwork.getInstance().UNFGetWifiApSupportChannel();
    }

    /**
     * 获取wifi是否连接
     * @return
     */
    public boolean isWifiConnected(){
        return UNFNetwork.getInstance().UNFIsWifiConnected();
    }

    /**
     * 获取wifi 连接失败的原因 : 密码错误等
     * @param ssid
     * @param networkId
     * @return
     */
    public int getDisableReason(String ssid, int networkId){
        return UNFNetwork.getInstance().UNFGetDisableReason(ssid, networkId);
    }

    /**
     * wifi 连接热点
     * @param ssid
     * @return 连接成功或者失败 {@code true} or {@code false}
     */
    public boolean connectOpenNetwork(String ssid) {
        return UNFNetwork.getInstance().UNFConnectOpenNetwork(ssid);
    }

    /**
     * @brief 连接指定网络id的网络
     * @param networkId 网络id
     * @return 连接成功或者失败 {@code true} or {@code false}
     */
    public boolean connectNetwork(int networkId) {
        // Overloaded with connectNetwork(String): an int argument selects this version. An SSID
        // made of digits must therefore be passed as a String to reach the other one.
        return UNFNetwork.getInstance().UNFConnectNetwork(networkId);
    }

    /**
     * @brief 连接指定ssid的网络
     * @param ssid 网络ssid
     * @return 连接成功或者失败 {@code true} or {@code false}
     */
    public boolean connectNetwork(String ssid) {
        // Connects by SSID; the int overload connects by network id instead.
        return UNFNetwork.getInstance().UNFConnectNetwork(ssid);
    }


    /**
     * Wifi断开当前连接
     * @param networkId
     * @return
     */
    public boolean disconnectWifi(int networkId) {
        return UNFNetwork.getInstance().UNFDisconnectWifi(networkId);
    }

    /**
     * @brief 移除指定网络
     * @param networkId 网络id
     * @return 移除成功或者失败 {@code true} or {@code false}
     */
    public boolean removeNetwork(int networkId) {
        return UNFNetwork.getInstance().UNFRemoveNetwork(networkId);
    }

    /**
     * @brief 获取client某个能力值用于判断是否支持某个能力
     * @param capability 能力描述符
     * @return 能力值
     */
    public int getCapability(String capability){
        // The capability string is passed through unchanged. What the returned int means depends
        // on which capability is asked for.
        return UNFNetwork.getInstance().UNFGetCapability(capability);
    }


    /**
     * @brief 获取指定ssid网络id下的ssid的配置信息
     * @param ssid 网络ssid
     * @param networkId 网络id
     * @return 配置信息
     */
    public String getWifiConfig(String ssid, int networkId) {
        // Both the SSID and the network id are forwarded to the lower layer together.
        return UNFNetwork.getInstance().UNFGetWifiConfig(ssid, networkId);
    }

    /**
     * @brief 获取证书信息
     * @param all 是否获取全部证书
     * @return 证书信息
     */
    public String loadCertificates(boolean all) {
        return UNFNetwork.getInstance().UNFLoadCertificates(all);
    }



    /**
     *  获取连接板类型
     * @return
     */
    public int getNetworkBoardType(){
        return UNFNetwork.getInstance().UNFGetNetworkBoardType();
    }

    /**
     * 设置Android wifi 频率
     * @param value 频率参数
     * @return
     */
    public boolean setWifiFrequency(int value){
        return UNFNetwork.getInstance().UNFSetWifiFrequency(value);
    }

    /**
     *
     * @return 获取Android wifi 设备的频率
     */
    public int getWifiFrequency(){
       return UNFNetwork.getInstance().UNFGetWifiFrequency();
    }


}
