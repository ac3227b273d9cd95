/*
 * Holds one server's connection details, fixed by the constructor and read through getters; only
 * lastConnected can change afterwards, and it stays 0 until setLastConnected is called.
 */
package com.tordaza.player.data;

/**
 * A saved FTP or SMB server, one row per protocol and host. lastConnected is epoch milliseconds.
 */
public class Connection {
    private String protocol;
    private String host;
    private int port;
    private String username;
    private String password;
    private long lastConnected;

    /**
     * Values are stored as given, with no check of the port range or of null host, protocol or
     * credentials.
     */
    public Connection(String protocol, String host, int port, String username, String password) {
        this.protocol = protocol;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }

    public long getLastConnected() {
        return lastConnected;
    }

    /**
     * The value is kept as given; nothing here compares it with the current time.
     */
    public void setLastConnected(long lastConnected) {
        this.lastConnected = lastConnected;
    }
}
