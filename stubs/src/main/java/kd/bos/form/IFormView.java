// Stands in for the host platform: a form view. It holds its show parameter, the services added
// to it, its page cache and the notifications it was asked to show (kept in order).
package kd.bos.form;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import kd.bos.dataentity.serialization.SerializationUtils;

public class IFormView {
    private final String pageId;
    private final IPageCache pageCache;
    private final FormShowParameter formShowParameter = new FormShowParameter();
    private final Map<Class<?>, Object> services = new HashMap<>();
    private final List<String> notifications = new ArrayList<>();

    /** A view whose page cache is the given one (e.g. one shared by all caches of this page id). */
    public IFormView(String pageId, IPageCache pageCache) {
        this.pageId = pageId;
        this.pageCache = pageCache;
    }

    /** A view with a page cache of its own. */
    public IFormView(String pageId) {
        this(pageId, new IPageCache() {
            private final Map<String, String> values = new HashMap<>();

            @Override
            public void put(String key, String value) {
                values.put(key, value);
            }

            @Override
            public String get(String key) {
                return values.get(key);
            }
        });
    }

    public String getPageId() {
        return pageId;
    }

    public FormShowParameter getFormShowParameter() {
        return formShowParameter;
    }

    /** Keeps the custom parameters in the page cache, as JSON under "formShowParameter". */
    public void cacheFormShowParameter() {
        getPageCache().put("formShowParameter", SerializationUtils.toJsonString(formShowParameter.getCustomParams()));
    }

    public <T> void addService(Class<T> type, T service) {
        services.put(type, service);
    }

    public <T> T getService(Class<T> type) {
        return type.cast(services.get(type));
    }

    /** The page cache added as a service, if any, otherwise the view's own. */
    public IPageCache getPageCache() {
        IPageCache added = getService(IPageCache.class);
        return added != null ? added : pageCache;
    }

    public void showErrorNotification(String message) {
        notifications.add("error: " + message);
    }

    public void showTipNotification(String message) {
        notifications.add("tip: " + message);
    }

    public void showSuccessNotification(String message) {
        notifications.add("success: " + message);
    }

    /** What the view was shown, each as "error: ...", "tip: ..." or "success: ...". */
    public List<String> getNotifications() {
        return notifications;
    }
}
