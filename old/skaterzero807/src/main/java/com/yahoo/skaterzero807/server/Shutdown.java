/*
 * A Runnable whose run calls shutdown on the plugin it was given.
 */
package com.yahoo.skaterzero807.server;

public class Shutdown implements Runnable {

    private HGMGS plugin;

    Shutdown(HGMGS plugin){
        this.plugin = plugin;
    }

    @Override
    public void run() {
        plugin.shutdown();
    }
}
