package kd.epm.eb.common.utils.base.enumeration;

/**
 * How a notification is shown on a form view.
 */
public enum NotificationTypeEnum {
	Error, Tip, Success
}
