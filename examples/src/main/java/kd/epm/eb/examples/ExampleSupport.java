package kd.epm.eb.examples;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import kd.bos.db.DB;
import kd.bos.db.DBRoute;

/** What the examples share: loading a SQL data script into the stand-in's database. */
public class ExampleSupport {

    /** Runs the statements of the script (each ends with ";" at a line end; "--" lines are comments). */
    public static void runScript(String path) {
        try {
            for (String sql : DB.splitScript(new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8))) {
                DB.execute(DBRoute.of("epm"), sql);
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Cannot read " + path, e);
        }
    }
}
