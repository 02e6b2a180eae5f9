package it.fenlenex.softhub.client.model;

/**
 * A server response: error is true when the request failed, with errorCode and errorMessage.
 */
public class ResponseModel {

    private Boolean error;
    private String errorCode;
    private String errorMessage;

    public Boolean getError() {
        return error;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}
