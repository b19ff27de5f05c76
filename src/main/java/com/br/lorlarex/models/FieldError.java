/*
 * Carries the outcome of one field check: a flag that is true when the field passed, plus a reason
 * code that FieldValidator fills with one of its constants.
 */
package com.br.lorlarex.models;

public class FieldError {


    private boolean validation;
    private String reason;

    public FieldError(boolean validation, String reason) {
        this.validation = validation;
        this.reason = reason;
    }

    public boolean isValidation() {
        return validation;
    }

    public void setValidation(boolean validation) {
        this.validation = validation;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }
}
