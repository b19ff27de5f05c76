package com.br.lorlarex.utils;

import android.text.TextUtils;
import android.util.Patterns;

import com.br.lorlarex.models.FieldError;

public class FieldValidator {

    public static final String ERROR_EMPTY="EMPTY";
    public static final String NO_ERROR="NO_ERROR";

    public static final String ERROR_INVALID_PASSWORD="INVALID_PASSWORD";
    public static final String ERROR_INVALID_EMAIL="INVALID_EMAIL";
    public static final String ERROR_EMAIL_MISMATCH="EMAIL_MISMATCH";

    public static FieldError isFieldEmpty(String input) {

        boolean reult;
        String reason;
        if (!input.isEmpty()) {
            reason=NO_ERROR;
            reult = true;
        } else {
            reason=ERROR_EMPTY;
            reult = false;
        }
        return new FieldError(reult,reason);
    }

    public static FieldError isValidEmail(CharSequence target) {

        boolean reult;
        String reason;
        if (TextUtils.isEmpty(target)) {
            reason=ERROR_EMPTY;
            reult = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(target.toString().trim()).matches()) {
            reason=ERROR_INVALID_EMAIL;
            reult = false;
        } else {
            reason=NO_ERROR;
            reult = true;
        }
        return new FieldError(reult,reason);
    }

    public static FieldError isValidPasswrod(String input) {

        boolean reult;
        String reason;

        if (input.isEmpty()) {
            reason=ERROR_EMPTY;
            reult = false;
        } else {
            if (input.length()<6){
                reason=ERROR_INVALID_PASSWORD;
                reult = false;
            }
            else{
                reason=NO_ERROR;
                reult = true;
            }
        }
        return new FieldError(reult,reason);
    }

    public static FieldError isPasswordMatch(String password,String confirmation) {

        boolean reult;
        String reason;

        if (!password.equals(confirmation)) {
            reason=ERROR_INVALID_PASSWORD;
            reult = false;
        } else {
            reason=NO_ERROR;
            reult = true;
        }
        return new FieldError(reult,reason);
    }

    public static FieldError isValidEmail(String email,String confirmation) {

        boolean reult;
        String reason;

        if (TextUtils.isEmpty(confirmation)) {
            reason=ERROR_EMPTY;
            reult = false;
        } else {
            if (!email.trim().equals(confirmation.trim())){
                reason=ERROR_EMAIL_MISMATCH;
                reult = false;
            }
            else{
                reason=NO_ERROR;
                reult = true;
            }
        }
        return new FieldError(reult,reason);
    }
}
