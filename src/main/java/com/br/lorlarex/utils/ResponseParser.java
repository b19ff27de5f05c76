package com.br.lorlarex.utils;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

public class ResponseParser {

    // An unreadable (non-JSON) answer gives null, as an empty one does.
    public static <T> T parse(String response, Class<T> type) {
        try {
            return new Gson().fromJson(response, type);
        } catch (JsonSyntaxException e) {
            Log.d("Error--->", e.toString());
            return null;
        }
    }
}
