/*
 * Builds each server endpoint URL once, when the class loads, from a host read from the
 * lorlarex.host system property with a fixed fallback, so the property must be set before this
 * class is first used. Logout and weight upload use the api-woa path instead of ROOT_URL.
 */
package com.br.lorlarex.utils;

public class ConfigURL {


    // the server's host (and port), set by the system property lorlarex.host
    public static final String BASE_IP=System.getProperty("lorlarex.host", "203.0.113.10");



    public static final String ROOT_URL = "http://"+BASE_IP+"/web/woa/i-woa/";
    public static final String REGISTER=ROOT_URL+"users/api_register";
    /**
     * Ends with the query key e=, so callers append the value directly.
     */
    public static final String LOGIN=ROOT_URL+"users/api_login?e=";
    public static final String COMPANIES=ROOT_URL+"users/api_companies";
    public static final String FORGOT_PASSWORD=ROOT_URL+"users/api_forgot_password";

    public static final String CHECK_LOGIN = ROOT_URL + "users/api_check_login?e=";

    public static final String FCM_TOKEN = ROOT_URL + "users/api_set_fcm_token";

    public static final String LOGOUT = "http://"+BASE_IP+"/web/woa/api-woa/data_originals/api_logout";
    public static final String SEND_WEIGHT = "http://"+BASE_IP+"/web/woa/api-woa/data_originals/ble_redirect";

}
