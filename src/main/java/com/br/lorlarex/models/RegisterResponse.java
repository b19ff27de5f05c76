/*
 * Status id and message of a server answer; the test server marks success with statusId "1".
 */
package com.br.lorlarex.models;

public class RegisterResponse {

    private String statusId;
    private String statusMessage;

    public String getStatusId() {
        return statusId;
    }

    public String getStatusMessage() {
        return statusMessage;
    }
}
