// Stands in for the host platform: its unchecked exception. With an ErrorCode, the code's message
// has %1, %2, ... filled from the arguments.
package kd.bos.exception;

import kd.bos.dataentity.resource.ResManager;

public class KDException extends RuntimeException {
    public KDException(String message) {
        super(message);
    }

    public KDException(ErrorCode errorCode, Object... args) {
        super(ResManager.loadResFormat(errorCode.getMessage(), errorCode.getCode(), null, args));
    }
}
