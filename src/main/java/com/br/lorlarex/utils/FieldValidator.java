/*
 * Checks form inputs and reports each result as a new FieldError whose flag is true on success and
 * whose reason is one of the string constants declared here. Methods are called directly on the
 * String arguments, so callers pass non-null strings except where TextUtils.isEmpty guards the
 * argument.
 */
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

    /**
     * The flag is true when the input is non-empty: "a" gives NO_ERROR and "" gives EMPTY.
     */
    public static FieldError isFieldEmpty(String input) {

        boolean result;
        String reason;
        if (!input.isEmpty()) {
            reason=NO_ERROR;
            result = true;
        } else {
            reason=ERROR_EMPTY;
            result = false;
        }
        return new FieldError(result,reason);
    }

    public static FieldError isValidEmail(CharSequence target) {

        boolean result;
        String reason;
        // Emptiness is tested before trimming, so "   " passes this check, trims to "" and fails
        // the pattern, giving INVALID_EMAIL rather than EMPTY.
        if (TextUtils.isEmpty(target)) {
            reason=ERROR_EMPTY;
            result = false;
        } else if (!Patterns.EMAIL_ADDRESS.matcher(target.toString().trim()).matches()) {
            reason=ERROR_INVALID_EMAIL;
            result = false;
        } else {
            reason=NO_ERROR;
            result = true;
        }
        return new FieldError(result,reason);
    }

    public static FieldError isValidPassword(String input) {

        boolean result;
        String reason;

        if (input.isEmpty()) {
            reason=ERROR_EMPTY;
            result = false;
        } else {
            // Only length is checked: "abc12" (5 characters) gives INVALID_PASSWORD, "abc123"
            // gives NO_ERROR.
            if (input.length()<6){
                reason=ERROR_INVALID_PASSWORD;
                result = false;
            }
            else{
                reason=NO_ERROR;
                result = true;
            }
        }
        return new FieldError(result,reason);
    }

    public static FieldError isPasswordMatch(String password,String confirmation) {

        boolean result;
        String reason;

        // Equality is exact and case-sensitive with no trimming; a mismatch reports
        // ERROR_INVALID_PASSWORD.
        if (!password.equals(confirmation)) {
            reason=ERROR_INVALID_PASSWORD;
            result = false;
        } else {
            reason=NO_ERROR;
            result = true;
        }
        return new FieldError(result,reason);
    }

    public static FieldError isEmailMatch(String email,String confirmation) {

        boolean result;
        String reason;

        if (TextUtils.isEmpty(confirmation)) {
            reason=ERROR_EMPTY;
            result = false;
        } else {
            // Both sides are trimmed, so " x" and "x " match, but the comparison stays
            // case-sensitive.
            if (!email.trim().equals(confirmation.trim())){
                reason=ERROR_EMAIL_MISMATCH;
                result = false;
            }
            else{
                reason=NO_ERROR;
                result = true;
            }
        }
        return new FieldError(result,reason);
    }
}
