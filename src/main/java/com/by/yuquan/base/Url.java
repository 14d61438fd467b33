package com.by.yuquan.base;

/**
 * Addresses on the app's server. The server defaults to this machine and the settings screen's
 * set-IP row changes it; getInstance then gives addresses on the new server.
 */
public class Url {
    private static String server = "http://127.0.0.1:8080/";
    private static Url instance;
    /**
     * Key of the request signature, see HttpUitl.getHmacMd5Str.
     */
    public final int BIZID = 10001;
    /**
     * The web front end's pages: HTML + page name.
     */
    public final String HTML = server + "dist/#/";
    public final String HTML_VERSION = HTML + "version.xml";

    public static synchronized Url getInstance() {
        if (instance == null) {
            instance = new Url();
        }
        return instance;
    }

    public static synchronized String getServer() {
        return server;
    }

    public static synchronized void setServer(String address) {
        server = address;
        instance = null;
    }
}
