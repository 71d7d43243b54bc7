/*
 * Checks convertToHashMap on several analytics models. Each field comes out under its JSON
 * property key, unset fields are kept with null values, and neither the Java field name nor the
 * schema appears. An event's map merges its own fields with the id held by its superclass, while
 * getSchema still returns the schema URI that the map leaves out.
 */
package com.selvelio.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.selvelio.analytics.models.schemas.contexts.common.DisplayInfo;
import com.selvelio.analytics.models.schemas.contexts.common.OSInfo;
import com.selvelio.analytics.models.schemas.contexts.montage.MontageMeeting;
import com.selvelio.analytics.models.schemas.events.common.CloseDocEvent;
import com.selvelio.analytics.models.schemas.events.common.UserRegisteredEvent;

import java.util.Map;

import org.junit.Test;

public class AbstractSchemaTest {

    @Test
    public void modelsTurnIntoTheirJsonPropertyKeysWithoutTheSchema() {
        DisplayInfo display = new DisplayInfo();
        display.setWindowSize("1920x1080");
        assertEquals(Map.of("window_size", "1920x1080"), display.convertToHashMap());

        OSInfo os = new OSInfo();
        os.setOsPlatformType("large_screen");
        Map<String, Object> osMap = os.convertToHashMap();
        assertEquals("large_screen", osMap.get("platform_type"));
        // containsKey together with a null value shows that an unset field is kept as an explicit
        // null, not dropped.
        assertTrue(osMap.containsKey("version_name") && osMap.get("version_name") == null);
        assertFalse(osMap.containsKey("osPlatformType"));

        MontageMeeting meeting = new MontageMeeting();
        meeting.setFloatingId(true);
        meeting.setId("m-1");
        Map<String, Object> meetingMap = meeting.convertToHashMap();
        assertEquals(true, meetingMap.get("floating_id"));
        assertEquals("m-1", meetingMap.get("id"));
        // The schema stays out of the map even though the model carries one.
        assertFalse(meetingMap.containsKey("schema"));

        // An event's own fields and the id kept by its superclass.
        assertEquals(Map.of("id", "close", "close_opt", "discard"),
                new CloseDocEvent("close", "discard").convertToHashMap());
        assertEquals("iglu:com.selvelio.common/user-registered/jsonschema/1-0-0",
                new UserRegisteredEvent("sign_up", "montage").getSchema());
    }
}
