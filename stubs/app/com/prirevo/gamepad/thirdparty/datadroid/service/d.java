/*
 * Stand-in for the DataDroid library (not served by any registry): one request's operation,
 * written from the app's callers (the data handlers).
 */
package com.prirevo.gamepad.thirdparty.datadroid.service;

import android.content.Context;
import android.os.Bundle;

import com.prirevo.gamepad.thirdparty.datadroid.exception.ConnectionException;
import com.prirevo.gamepad.thirdparty.datadroid.requestmanager.Request;

/**
 * Declares only ConnectionException, whereas DataDroid's Operation also throws DataException and
 * CustomRequestException.
 */
public interface d {
    /** Runs the request and answers the bundle its listener gets. */
    Bundle a(Context context, Request request) throws ConnectionException;
}
