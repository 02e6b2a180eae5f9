package it.fenlenex.softhub.client.model;

/**
 * Server response whose result is the DeviceDTO.
 */
public class ResponseDevice extends ResponseModel {

    private DeviceDTO result;

    public DeviceDTO getResult() {
        return result;
    }
}
