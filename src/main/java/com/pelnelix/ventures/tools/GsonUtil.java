/*
 * One Gson instance, shared for JSON parsing and serialization.
 */
package com.pelnelix.ventures.tools;

import com.google.gson.Gson;

/**
 * 全局共用的Gson
 */
public class GsonUtil {

    public static Gson gson = new Gson();
}
