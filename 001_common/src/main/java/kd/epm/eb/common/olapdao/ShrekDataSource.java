/*
 * Holds the settings of one OLAP data source as given to the constructor; the getters return them
 * unchanged, and nothing here decrypts the username or password.
 */
package kd.epm.eb.common.olapdao;

/**
 * An OLAP data source as stored: server address, port, and the credentials still AES-encrypted.
 */
public class ShrekDataSource {

    private final String ip;

    private final String port;

    private final String username;

    private final String password;

    public ShrekDataSource(String serveraddress, String port, String username, String password) {
        // The constructor's serveraddress argument becomes the ip field.
        this.ip = serveraddress;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
