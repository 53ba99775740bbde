/*
 * Writes an object with standard Java serialization into memory and returns the bytes as Base64
 * text. Any IOException, including the one raised for a non-serializable object, is rethrown
 * unchecked.
 */
package kd.epm.eb.common.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.UncheckedIOException;
import java.util.Base64;

public class ObjectSerialUtil {

    /** Java serialization of the object, as Base64 text. */
    public static String toByteSerialized(Object object) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the stream before the bytes are read, which flushes its buffer.
        // Reading inside the block could miss data.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(object);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return Base64.getEncoder().encodeToString(bytes.toByteArray());
    }
}
