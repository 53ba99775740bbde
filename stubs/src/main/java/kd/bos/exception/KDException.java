// Stands in for the host platform: its unchecked exception. With an ErrorCode, the code's message
// has %1, %2, ... filled from the arguments.
package kd.bos.exception;

import kd.bos.dataentity.resource.ResManager;

public class KDException extends RuntimeException {
    private final ErrorCode errorCode;

    public KDException(String message) {
        super(message);
        this.errorCode = null;
    }

    public KDException(ErrorCode errorCode, Object... args) {
        super(ResManager.loadResFormat(errorCode.getMessage(), errorCode.getCode(), null, args));
        this.errorCode = errorCode;
    }

    public KDException(Throwable cause, ErrorCode errorCode, Object... args) {
        super(ResManager.loadResFormat(errorCode.getMessage(), errorCode.getCode(), null, args), cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
