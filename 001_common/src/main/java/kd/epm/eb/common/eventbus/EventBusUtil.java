package kd.epm.eb.common.eventbus;

import java.util.concurrent.Executors;

import com.google.common.eventbus.AsyncEventBus;
import com.google.common.eventbus.EventBus;
import com.google.common.eventbus.Subscribe;

import kd.epm.eb.common.cache.ModelCacheContext;
import kd.epm.eb.common.eventbus.event.FactoryChangeEvent;

/**
 * The project's event bus: events are handed to the registered subscribers on a worker thread.
 */
public class EventBusUtil {

    private static final EventBus BUS = new AsyncEventBus("eb-event", Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "eb-event");
        t.setDaemon(true);
        return t;
    }));

    static {
        // Members of the model changed: its cache is read again on next use.
        register(new Object() {
            @Subscribe
            public void clearModelCache(FactoryChangeEvent event) {
                ModelCacheContext.remove(event.getModelId());
            }
        });
    }

    public static void register(Object subscriber) {
        BUS.register(subscriber);
    }

    public static void asyncPost(Object event) {
        BUS.post(event);
    }
}
