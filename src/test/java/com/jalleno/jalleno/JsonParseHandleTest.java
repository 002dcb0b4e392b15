package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.jalleno.communication.JsonParseHandle;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonParseHandleTest {

    /** A bean with one setter of each kind the parser fills. */
    public static class Bean {
        String name;
        Long time;
        Integer count;

        public void setName(String name) {
            this.name = name;
        }

        public void setTime(Long time) {
            this.time = time;
        }

        public void setCount(Integer count) {
            this.count = count;
        }
    }

    @Test
    public void settersAreFilledByTheirParameterType() {
        List<Bean> beans = JsonParseHandle.parseCollectionObjectByJson(Bean.class,
                "{\"result\":[{\"name\":12,\"time\":\"1700000000000\",\"count\":3,\"other\":\"x\"},{\"name\":\"b\",\"count\":\"7\"}]}");
        assertEquals(2, beans.size());
        assertEquals("12", beans.get(0).name);
        assertEquals(Long.valueOf(1700000000000L), beans.get(0).time);
        assertEquals(Integer.valueOf(3), beans.get(0).count);
        assertEquals("b", beans.get(1).name);
        assertNull(beans.get(1).time);
        assertEquals(Integer.valueOf(7), beans.get(1).count);
    }

    @Test
    public void resultArrayObjectOrPlainText() {
        assertEquals("one", JsonParseHandle.parseCollectionObjectByJson(Bean.class, "{\"result\":{\"name\":\"one\"}}").get(0).name);
        List<Bean> single = JsonParseHandle.parseCollectionObjectByJson(Bean.class, "{\"name\":\"bare\",\"time\":5}");
        assertEquals(1, single.size());
        assertEquals(Long.valueOf(5), single.get(0).time);
        assertTrue(JsonParseHandle.parseCollectionObjectByJson(Bean.class, "{\"result\":[]}").isEmpty());
        assertTrue(JsonParseHandle.parseCollectionObjectByJson(Bean.class, "1000").isEmpty());
        assertEquals(Arrays.asList("1000"), JsonParseHandle.parseCollectionObjectByJson(String.class, "1000"));
        assertEquals(Arrays.asList("{\"result\":[]}"), JsonParseHandle.parseCollectionObjectByJson(String.class, "{\"result\":[]}"));
        assertNull(JsonParseHandle.parseCollectionObjectByJson(Bean.class, null));
    }
}
