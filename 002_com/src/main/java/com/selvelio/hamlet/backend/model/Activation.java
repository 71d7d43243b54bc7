/*
 * Mutable holder for the body of HamletService.postActivation, describing one device and app
 * install in fifteen fields: eleven build-style Strings, the android and appVersionCode ints, the
 * hwId and the designatedClientToken. It can be filled in one step through the full constructor or
 * piecewise through the setters, and each getter returns its field unchanged.
 */
package com.selvelio.hamlet.backend.model;

public class Activation {

    private String board;
    private String brand;
    private String device;
    private String model;
    private String fingerprint;
    private String hardware;
    private String id;
    private String manufacturer;
    private String product;
    private String serial;
    private String radio;
    /**
     * Held as an int rather than a String, so toString still prints it in quotes like the String
     * fields.
     */
    private int android;
    private String hwId;
    private int appVersionCode;
    /**
     * Named like the field in RecentlyUpdated, so both bodies can carry the same token value.
     */
    private String designatedClientToken;

    /**
     * Leaves every String null and both ints zero, so a converter or caller can create an empty
     * instance and fill it later through the setters.
     */
    public Activation() {
    }

    /**
     * Assigns the arguments in declaration order, with the two ints placed after radio and after
     * hwId; since most neighbouring parameters are Strings, swapping two of them still compiles
     * and quietly stores the values in the wrong fields.
     */
    public Activation(String board, String brand, String device, String model, String fingerprint, String hardware, String id, String manufacturer, String product, String serial, String radio, int android, String hwId, int appVersionCode, String designatedClientToken) {
        this.board = board;
        this.brand = brand;
        this.device = device;
        this.model = model;
        this.fingerprint = fingerprint;
        this.hardware = hardware;
        this.id = id;
        this.manufacturer = manufacturer;
        this.product = product;
        this.serial = serial;
        this.radio = radio;
        this.android = android;
        this.hwId = hwId;
        this.appVersionCode = appVersionCode;
        this.designatedClientToken = designatedClientToken;
    }

    public int getAndroid() {
        return android;
    }

    public int getAppVersionCode() {
        return appVersionCode;
    }

    public String getBoard() {
        return board;
    }

    public String getBrand() {
        return brand;
    }

    public String getDesignatedClientToken() {
        return designatedClientToken;
    }

    public String getDevice() {
        return device;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getHardware() {
        return hardware;
    }

    public String getHwId() {
        return hwId;
    }

    public String getId() {
        return id;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getModel() {
        return model;
    }

    public String getProduct() {
        return product;
    }

    public String getRadio() {
        return radio;
    }

    public String getSerial() {
        return serial;
    }

    public void setAndroid(int android) {
        this.android = android;
    }

    public void setAppVersionCode(int appVersionCode) {
        this.appVersionCode = appVersionCode;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setDesignatedClientToken(String designatedClientToken) {
        this.designatedClientToken = designatedClientToken;
    }

    public void setDevice(String device) {
        this.device = device;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setHardware(String hardware) {
        this.hardware = hardware;
    }

    public void setHwId(String hwId) {
        this.hwId = hwId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRadio(String radio) {
        this.radio = radio;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    @Override
    public String toString() {
        // Prints every field, including serial and designatedClientToken, and wraps the int fields
        // android and appVersionCode in quotes, unlike the toString methods of RecentlyUpdated and
        // Update. For example, android 19 appears as android='19'.
        return "Activation{" +
                "board='" + board + '\'' +
                ", brand='" + brand + '\'' +
                ", device='" + device + '\'' +
                ", model='" + model + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", hardware='" + hardware + '\'' +
                ", id='" + id + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", product='" + product + '\'' +
                ", serial='" + serial + '\'' +
                ", radio='" + radio + '\'' +
                ", android='" + android + '\'' +
                ", hwId='" + hwId + '\'' +
                ", appVersionCode='" + appVersionCode + '\'' +
                ", designatedClientToken='" + designatedClientToken + '\'' +
                '}';
    }
}
