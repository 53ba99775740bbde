// Stands in for the host platform: the session's open views, by page id.
package kd.bos.mvc;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import kd.bos.form.IFormView;

public class SessionManager {
    private static final SessionManager CURRENT = new SessionManager();
    private final Map<String, IFormView> views = new ConcurrentHashMap<>();

    public static SessionManager getCurrent() {
        return CURRENT;
    }

    /** Registers an opened view under its page id, as the host does when a page is shown. */
    public void addView(IFormView view) {
        views.put(view.getPageId(), view);
    }

    public IFormView getView(String pageId) {
        return views.get(pageId);
    }
}
