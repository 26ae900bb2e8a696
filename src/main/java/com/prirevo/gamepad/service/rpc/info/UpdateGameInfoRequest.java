/*
 * Holds the ten game-setting values that UpdateGameInfoCodec reads from the "data" object.
 * UpdateGameInfoHandler passes them to the UPDATE_GAME_INFO action in the same order as they are
 * declared here. Until the codec sets them, the integer fields stay 0 and both strings stay null.
 */
package com.prirevo.gamepad.service.rpc.info;

import com.prirevo.gamepad.service.rpc.RpcRequest;

@SuppressWarnings("unused")
public final class UpdateGameInfoRequest extends RpcRequest {
    private String packageName;
    /**
     * The integer settings are carried as plain ints, exactly as read from JSON. Nothing here
     * checks their range, so any int the client sends reaches the action unchanged.
     */
    private int supportOriginal;
    private int supportMoga;
    private int defaultConfigType;
    private int needVpn;
    private int stopNetWork;
    private int needGoogleFramework;
    /**
     * The only String setting besides packageName. It is the eighth argument in the list the
     * handler builds.
     */
    private String editorWords;
    private int xpkinstall;
    private int language;

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public final int getSupportOriginal() {
        return supportOriginal;
    }

    public final void setSupportOriginal(int supportOriginal) {
        this.supportOriginal = supportOriginal;
    }

    public final int getSupportMoga() {
        return supportMoga;
    }

    public final void setSupportMoga(int supportMoga) {
        this.supportMoga = supportMoga;
    }

    public final int getDefaultConfigType() {
        return defaultConfigType;
    }

    public final void setDefaultConfigType(int defaultConfigType) {
        this.defaultConfigType = defaultConfigType;
    }

    public final int getNeedVpn() {
        return needVpn;
    }

    public final void setNeedVpn(int needVpn) {
        this.needVpn = needVpn;
    }

    public final int getStopNetWork() {
        return stopNetWork;
    }

    public final void setStopNetWork(int stopNetWork) {
        this.stopNetWork = stopNetWork;
    }

    public final int getNeedGoogleFramework() {
        return needGoogleFramework;
    }

    public final void setNeedGoogleFramework(int needGoogleFramework) {
        this.needGoogleFramework = needGoogleFramework;
    }

    public final String getEditorWords() {
        return editorWords;
    }

    public final void setEditorWords(String editorWords) {
        this.editorWords = editorWords;
    }

    public final int getXpkinstall() {
        return xpkinstall;
    }

    public final void setXpkinstall(int xpkinstall) {
        this.xpkinstall = xpkinstall;
    }

    public final int getLanguage() {
        return language;
    }

    public final void setLanguage(int language) {
        this.language = language;
    }
}
