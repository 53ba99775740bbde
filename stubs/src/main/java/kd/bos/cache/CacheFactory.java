// Stands in for the host platform: gives the caches. The temp file cache is held in memory.
package kd.bos.cache;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.cache.tempfile.TempFileCacheDownloadable;

public class CacheFactory {
    public static final String TEMP_FILE_CONFIG_KEY = "tempfile";
    private static final CacheFactory COMMON = new CacheFactory();
    private final TempFileCache tempFileCache = new MemoryTempFileCache();

    public static CacheFactory getCommonCacheFactory() {
        return COMMON;
    }

    public TempFileCache getTempFileCache() {
        return tempFileCache;
    }

    private static class MemoryTempFileCache implements TempFileCacheDownloadable {
        private final Map<String, Content> files = new ConcurrentHashMap<>();
        private final Map<String, Long> expiries = new ConcurrentHashMap<>();

        @Override
        public String saveAsUrl(String fileName, InputStream in, int timeoutSeconds) {
            String id = UUID.randomUUID().toString();
            try (InputStream stream = in) {
                files.put(id, new Content(stream.readAllBytes()));
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
            expiries.put(id, System.currentTimeMillis() + timeoutSeconds * 1000L);
            // The URL always names localhost, whatever host runs the code; the platform's temp
            // file cache gives a URL on its own server.
            return "http://localhost/tempfile/download.do?configKey=" + TEMP_FILE_CONFIG_KEY + "&id=" + id
                    + "&name=" + URLEncoder.encode(fileName, StandardCharsets.UTF_8);
        }

        @Override
        public Content get(String configKey, String id) {
            if (!TEMP_FILE_CONFIG_KEY.equals(configKey) || !files.containsKey(id)) {
                return null;
            }
            if (expiries.get(id) < System.currentTimeMillis()) {
                files.remove(id);
                expiries.remove(id);
                return null;
            }
            return files.get(id);
        }
    }
}
