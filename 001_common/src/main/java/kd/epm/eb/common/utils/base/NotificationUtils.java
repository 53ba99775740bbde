/*
 * Logs a NotificationException and shows its message on a form view as an error, tip or success
 * notification, chosen by the exception's type string. When the message is blank it is first
 * filled in from the wrapped throwable.
 */
package kd.epm.eb.common.utils.base;

import kd.bos.form.IFormView;
import kd.bos.logging.Log;
import kd.bos.logging.LogFactory;
import kd.epm.eb.common.utils.base.enumeration.NotificationTypeEnum;
import kd.epm.eb.common.utils.base.pojo.NotificationException;

import org.apache.commons.lang3.StringUtils;

public class NotificationUtils {

	private static final Log log = LogFactory.getLog(NotificationUtils.class);
	
	public static void showNotification(IFormView formView, NotificationException notificationException) {
		log.error(notificationException);
		
		// The derived message is written back onto the exception object, so anything reading it
		// later sees the filled-in text.
		if (StringUtils.isBlank(notificationException.getMessageString())) {
			notificationException.setMessageString(ThrowableUtils.getMessageString(notificationException.getThrowable()));
		}
		
		// The type string must equal an enum constant name exactly. Any other value, including
		// null, falls through to a tip notification.
		if (NotificationTypeEnum.Error.name().equals(notificationException.getTypeString())) {
			formView.showErrorNotification(notificationException.getMessageString());
		} else if (NotificationTypeEnum.Tip.name().equals(notificationException.getTypeString())) {
			formView.showTipNotification(notificationException.getMessageString());
		} else if (NotificationTypeEnum.Success.name().equals(notificationException.getTypeString())) {
			formView.showSuccessNotification(notificationException.getMessageString());
		} else {
			formView.showTipNotification(notificationException.getMessageString());
		}
	}
	
}
