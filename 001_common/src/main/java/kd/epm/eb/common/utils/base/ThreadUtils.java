package kd.epm.eb.common.utils.base;

public class ThreadUtils {

	/**
	 * "class.method" of the stack frame at the given depth, counted from Thread.getStackTrace
	 * (0) and this method (1): 2 is the caller, 3 the caller's caller.
	 */
	public static String getAlgoKeyString(int depthInt) {
		StackTraceElement[] stackTraceElementArray = Thread.currentThread().getStackTrace();
		StackTraceElement element = stackTraceElementArray[depthInt];
		return element.getClassName() + "." + element.getMethodName();
	}
}
