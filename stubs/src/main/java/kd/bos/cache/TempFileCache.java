// Stands in for the host platform: the cache of temporary files, handed out by URL.
package kd.bos.cache;

import java.io.InputStream;

public interface TempFileCache {
    /** Keeps the bytes for the given seconds and returns a URL with configKey, id and the file name in its query. */
    String saveAsUrl(String fileName, InputStream in, int timeoutSeconds);
}
