/*
 * Shows NotificationException instances on a form view and checks the lines recorded per type,
 * including a null type and a blank message backed by a throwable.
 */
package kd.epm.eb.common.utils.base;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;

import kd.bos.form.IFormView;
import kd.epm.eb.common.utils.base.enumeration.NotificationTypeEnum;
import kd.epm.eb.common.utils.base.pojo.NotificationException;

import org.junit.jupiter.api.Test;

class NotificationUtilsTest {

	@Test
	void showsEachTypeOnTheView() {
		IFormView view = new IFormView("page");
		NotificationUtils.showNotification(view, new NotificationException(NotificationTypeEnum.Error, "locked"));
		NotificationUtils.showNotification(view, new NotificationException(NotificationTypeEnum.Success, "saved"));
		NotificationUtils.showNotification(view, new NotificationException(NotificationTypeEnum.Tip, "check"));
		// A null type is shown as a tip.
		NotificationUtils.showNotification(view, new NotificationException(null, "plain"));
		assertEquals(Arrays.asList("error: locked", "success: saved", "tip: check", "tip: plain"), view.getNotifications());
	}

	@Test
	void blankMessageTakesTheThrowableText() {
		IFormView view = new IFormView("page");
		NotificationException notification = new NotificationException(NotificationTypeEnum.Error, " ", new IllegalStateException("no model"));
		NotificationUtils.showNotification(view, notification);
		assertEquals(Arrays.asList("error: no model"), view.getNotifications());
		// The throwable's text is shown in place of the blank message and also written back into
		// the exception.
		assertEquals("no model", notification.getMessageString());
	}
}
