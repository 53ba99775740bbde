package kd.epm.eb.examples;

import java.util.Arrays;

import kd.bos.form.IFormView;
import kd.epm.eb.common.utils.base.NotificationUtils;
import kd.epm.eb.common.utils.base.enumeration.NotificationTypeEnum;
import kd.epm.eb.common.utils.base.pojo.NotificationException;

/**
 * J4: notifications shown on a form view. Args: pairs of type (Error, Tip, Success or any other
 * text) and message; a blank message takes the text of the exception behind the notification.
 */
public class J4Example {

    public static void main(String[] args) {
        IFormView view = new IFormView("j4-page");
        for (int i = 0; i + 1 < args.length; i += 2) {
            String type = args[i];
            NotificationTypeEnum typeEnum = Arrays.stream(NotificationTypeEnum.values()).filter(t -> t.name().equals(type)).findFirst().orElse(null);
            NotificationUtils.showNotification(view, new NotificationException(typeEnum, args[i + 1], new IllegalStateException("cause of notification " + (i / 2 + 1))));
        }
        System.out.println("the view was shown:");
        view.getNotifications().forEach(n -> System.out.println("  " + n));
    }
}
