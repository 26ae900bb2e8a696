/*
 * Base URL that every handler here passes to NetworkConnection.
 */
package com.prirevo.gamepad.data.api;

/**
 * API配置项.
 */
public final class ApiConfig {

  public static final String apiUrl = String.format("%s/gamepad/api", "http://api.example:8020");
}
