/*
 * Builds a one-element JSON array whose object carries action submitClientLog, the fixed platform
 * Android, and the device, app and log fields read from the request. Its text goes to a
 * NetworkConnection on ApiConfig.apiUrl, followed by conn.a() and then conn.b().
 */
package com.prirevo.gamepad.data.handler;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.data.api.ApiConfig;
import com.prirevo.gamepad.thirdparty.datadroid.network.NetworkConnection;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;
import com.prirevo.gamepad.thirdparty.datadroid.service.d;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ClientLogHandler implements
        d {
    @Override
    public final Bundle a(Context context, Request request) {
        NetworkConnection conn = new NetworkConnection(context,
                ApiConfig.apiUrl);

        JSONArray jar = new JSONArray();
        JSONObject o = new JSONObject();

        String model = request.c("model");
        String brand = request.c("brand");
        String uuid = request.c("uuid");
        // time comes from request.b into a long, so the JSON holds the full long value.
        long time = request.b("time");

        String padi = request.c("padi");
        String osversion = request.c("osversion");
        int versionCode = request.a("versionCode");
        String versionName = request.c("versionName");

        String fileContent = request.c("fileContent");
        int logType = request.a("logType");

        try {
            o.put("a", "submitClientLog");
            o.put("model", model);
            o.put("brand", brand);
            // The platform is a constant, not a request value.
            o.put("platform", "Android");
            o.put("uuid", uuid);
            o.put("time", time);

            o.put("fileContent", fileContent);
            o.put("versionCode", versionCode);
            o.put("osversion", osversion);
            o.put("versionName", versionName);
            o.put("padi", padi);
            o.put("logType", logType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        jar.put(o);

        conn.a(jar.toString());
        conn.a();
        // The value from conn.b() is dropped, and the method returns null whatever happens, so
        // callers get no bundle back.
        conn.b();

        return null;
    }
}
