// Stands in for the host platform: the unchecked exception for business rule failures.
package kd.bos.exception;

public class KDBizException extends KDException {
    public KDBizException(String message) {
        super(message);
    }
}
