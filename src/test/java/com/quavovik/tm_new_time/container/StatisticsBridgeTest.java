/*
 * Checks that the two reporting calls each post a TMOperateEvent on the default EventBus. A
 * subscriber registered only while the calls run collects the events. Reflection then reads each
 * event's private type, json and activity fields. The subscriber uses the default posting thread
 * mode, so the events are already in the list when post returns.
 */
package com.quavovik.tm_new_time.container;

import static org.junit.Assert.assertEquals;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.event.TMOperateEvent;
import com.pelnelix.ventures.tools.GsonUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The page reports what the user did and which operation tasks are done; the operations module gets them. */
public class StatisticsBridgeTest extends DeviceBridgeTestBase {

    public static class OperationsModule {
        final List<TMOperateEvent> events = new ArrayList<>();

        @Subscribe
        public void onEvent(TMOperateEvent event) {
            events.add(event);
        }
    }

    @Test
    public void behaviourAndTasksReachTheOperationsModule() throws Exception {
        OperationsModule module = new OperationsModule();
        EventBus.getDefault().register(module);
        try {
            // behaviorType 2 comes out as to_behavior 6, and the camelCase params come out as
            // snake_case keys, in an event of type 3.
            post("tmNewsUserBehaviorStatistics", "{\"behaviorType\":2,\"params\":{\"componentCode\":\"c1\",\"articleId\":\"9\","
                    + "\"articleMode\":\"1\",\"title\":\"t\",\"sharePlatformType\":\"4\",\"commentContent\":\"hi\"}}");
            post("completeOperationalTasks", "{\"taskType\":3,\"taskId\":5}");
        } finally {
            // Unregistering in finally keeps the collector off the shared default bus for later
            // tests.
            EventBus.getDefault().unregister(module);
        }

        assertEquals(2, module.events.size());
        assertEquals(3, field(module.events.get(0), "type"));
        assertEquals(GsonUtil.gson.fromJson("{\"to_behavior\":6,\"component_code\":\"c1\",\"article_id\":\"9\",\"article_mode\":\"1\","
                + "\"title\":\"t\",\"share_platform_type\":\"4\",\"comment_content\":\"hi\"}", JsonObject.class), json(module.events.get(0)));
        assertEquals(activity, field(module.events.get(0), "activity"));
        // Task completion posts an event of type 2, and its JSON is passed on unchanged.
        assertEquals(2, field(module.events.get(1), "type"));
        assertEquals(GsonUtil.gson.fromJson("{\"taskType\":3,\"taskId\":5}", JsonObject.class), json(module.events.get(1)));
    }

    /** TMOperateEvent keeps what it carries in private fields (its receiver is not in this project). */
    private static Object field(TMOperateEvent event, String name) throws Exception {
        // getDeclaredField looks only at TMOperateEvent itself, so a field declared in a
        // superclass would not be found.
        java.lang.reflect.Field field = TMOperateEvent.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(event);
    }

    private static JsonObject json(TMOperateEvent event) throws Exception {
        // The json field holds text. Parsing it lets the test compare the JSON by content rather
        // than by key order.
        return GsonUtil.gson.fromJson((String) field(event, "json"), JsonObject.class);
    }
}
