/*
 * Holds a device's push token, user sub, device id and OS name. The class has setters but no
 * getters, so nothing here reads the values back.
 */
package it.fenlenex.softhub.client.model;

/**
 * A device registered for push messages.
 */
public class DeviceDTO {

    private String token;
    private String sub;
    private String deviceId;
    private String os;

    public void setToken(String token) {
        this.token = token;
    }

    public void setSub(String sub) {
        this.sub = sub;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setOs(String os) {
        this.os = os;
    }
}
