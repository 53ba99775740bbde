package kd.epm.eb.business.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import kd.bos.cache.CacheFactory;
import org.apache.poi.ss.usermodel.Workbook;

public class ImportAndExportUtil {

    /** Keeps the workbook in the temp file cache for the given seconds and returns its URL. */
    public static String writeFile(Workbook workbook, String fileName, int seconds) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        workbook.write(out);
        return CacheFactory.getCommonCacheFactory().getTempFileCache()
                .saveAsUrl(fileName + ".xlsx", new ByteArrayInputStream(out.toByteArray()), seconds);
    }
}
