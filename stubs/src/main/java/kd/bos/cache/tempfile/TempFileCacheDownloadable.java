// Stands in for the host platform: a temp file cache whose files can be read back.
package kd.bos.cache.tempfile;

import java.io.ByteArrayInputStream;
import java.io.InputStream;

import kd.bos.cache.TempFileCache;

public interface TempFileCacheDownloadable extends TempFileCache {
    /** The file saved under the id, or null when there is none or it has expired. */
    Content get(String configKey, String id);

    class Content {
        private final byte[] data;

        public Content(byte[] data) {
            this.data = data;
        }

        public InputStream getInputStream() {
            return new ByteArrayInputStream(data);
        }
    }
}
