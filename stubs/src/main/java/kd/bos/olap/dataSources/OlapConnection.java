// Stands in for the host platform's OLAP connection: in-process servers keyed by data-source URL.
package kd.bos.olap.dataSources;

import java.net.URI;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.olap.metadata.CubeMember;

public class OlapConnection {
    private static final Map<String, Map<String, Cube>> SERVERS = new ConcurrentHashMap<>();
    private final Map<String, String> props = new HashMap<>();
    private String userName;
    private Map<String, Cube> server;

    /** A cube: members per dimension, and cell values keyed by their full member coordinates. */
    static class Cube {
        final Map<String, Map<String, CubeMember>> members = new LinkedHashMap<>();
        final Map<Map<String, String>, Object> cells = new LinkedHashMap<>();
    }

    public OlapConnection(String connStr) {
        for (String part : connStr.split(";")) {
            int i = part.indexOf('=');
            if (i > 0) {
                props.put(part.substring(0, i).trim(), part.substring(i + 1).trim());
            }
        }
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    /**
     * The password is ignored, so Open checks only that the user name is not blank, unlike a real
     * OLAP login, which checks the credentials.
     */
    public void setPassword(String password) {
    }

    public String getUserName() {
        return userName;
    }

    public String getDataSource() {
        return props.get("Data Source");
    }

    public String getInitialCatalog() {
        return props.get("Initial Catalog");
    }

    public void Open() {
        String ds = getDataSource();
        URI uri = null;
        try {
            uri = new URI(ds);
        } catch (Exception e) {
            // left null: reported below
        }
        if (uri == null || !"http".equals(uri.getScheme()) || uri.getHost() == null || uri.getPort() < 0) {
            throw new IllegalStateException("Malformed OLAP data source: " + ds);
        }
        if (userName == null || userName.isBlank()) {
            throw new IllegalStateException("OLAP login failed: blank user name");
        }
        server = SERVERS.computeIfAbsent(ds, k -> new ConcurrentHashMap<>());
    }

    public void Close() {
        server = null;
    }

    Map<String, Cube> server() {
        if (server == null) {
            throw new IllegalStateException("OLAP connection is not open");
        }
        return server;
    }

    /** The cube of the initial catalog; created on first write, null on a read of a missing one. */
    Cube cube(boolean create) {
        String name = getInitialCatalog();
        if (name == null) {
            throw new IllegalStateException("OLAP connection has no initial catalog");
        }
        return create ? server().computeIfAbsent(name, k -> new Cube()) : server().get(name);
    }
}
