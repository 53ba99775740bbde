package kd.epm.eb.common.utils.base.pojo;

import kd.epm.eb.common.utils.base.enumeration.NotificationTypeEnum;

/**
 * A notification to show on a form view (NotificationUtils.showNotification), thrown or passed
 * on: its type (a NotificationTypeEnum name), its message and the throwable behind it, if any.
 */
public class NotificationException extends RuntimeException {

	private final String typeString;
	private String messageString;
	private final Throwable throwable;

	public NotificationException(NotificationTypeEnum typeEnum, String messageString, Throwable throwable) {
		super(messageString, throwable);
		this.typeString = typeEnum == null ? null : typeEnum.name();
		this.messageString = messageString;
		this.throwable = throwable;
	}

	public NotificationException(NotificationTypeEnum typeEnum, String messageString) {
		this(typeEnum, messageString, null);
	}

	public String getTypeString() {
		return typeString;
	}

	public String getMessageString() {
		return messageString;
	}

	public void setMessageString(String messageString) {
		this.messageString = messageString;
	}

	public Throwable getThrowable() {
		return throwable;
	}
}
