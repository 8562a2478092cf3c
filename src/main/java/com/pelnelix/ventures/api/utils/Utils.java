/*
 * Builds JSON request bodies, all sharing one UTF-8 JSON media type.
 */
package com.pelnelix.ventures.api.utils;

import okhttp3.MediaType;
import okhttp3.RequestBody;

public class Utils {

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    /** JSON 请求体 */
    public static RequestBody createJson(String json) {
        return RequestBody.create(JSON, json);
    }
}
