/*
 * A process-wide string cache built from two concurrent maps, one for values and one for expiry
 * times. Expiry is checked lazily: an expired entry stays in memory until the next get, set or
 * remove on its key.
 */
package kd.epm.eb.common.utils.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

/**
 * Shared key/value string cache of this process; an entry set with a time to live is gone after it.
 */
public class Cache {

    private static final Cache INSTANCE = new Cache();

    private final Map<String, String> values = new ConcurrentHashMap<>();

    /**
     * Absolute expiry in epoch milliseconds; a key with no entry here never expires.
     */
    private final Map<String, Long> expiries = new ConcurrentHashMap<>();

    public static Cache get() {
        return INSTANCE;
    }

    /**
     * Uses <= so an entry set at t with 5 SECONDS reads null from t+5000 on.
     */
    public String get(String key) {
        Long expiry = expiries.get(key);
        if (expiry != null && expiry <= System.currentTimeMillis()) {
            remove(key);
        }
        return values.get(key);
    }

    /**
     * Clears any earlier expiry, so a plain set makes the key permanent.
     */
    public void set(String key, String value) {
        expiries.remove(key);
        values.put(key, value);
    }

    public void set(String key, String value, int timeout, TimeUnit unit) {
        values.put(key, value);
        expiries.put(key, System.currentTimeMillis() + unit.toMillis(timeout));
    }

    public void remove(String key) {
        values.remove(key);
        expiries.remove(key);
    }
}
