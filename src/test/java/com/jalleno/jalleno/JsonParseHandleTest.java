package com.jalleno.jalleno;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.jalleno.jalleno.common.AppCareerInfo;
import com.jalleno.jalleno.communication.JsonParseHandle;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The parser every reply goes through: the forms the job tests' server never sends. */
@RunWith(RobolectricTestRunner.class)
public class JsonParseHandleTest {

    private static List<AppCareerInfo> parse(String json) {
        return JsonParseHandle.parseCollectionObjectByJson(AppCareerInfo.class, json);
    }

    /** A bean with the one list field that the parser reads as ids. */
    public static class Domains {
        List<Object> domains;

        public void setDomains(List<Object> domains) {
            this.domains = domains;
        }
    }

    @Test
    public void numbersFillTextFieldsAndTextThatIsNoJsonGivesNoItems() {
        List<AppCareerInfo> items = parse("{\"result\":[{\"infoId\":12},{\"title\":\"b\"}]}");
        assertEquals("12", items.get(0).getInfoId());
        assertNull(items.get(1).getInfoId());
        assertEquals("b", items.get(1).getTitle());
        assertEquals("one", parse("{\"result\":{\"title\":\"one\"}}").get(0).getTitle());
        assertTrue(parse("1000").isEmpty());
        // a request that got no reply hands on null, which the callbacks show as the timeout
        assertNull(parse(null));
        // ids in "domains", given as numbers or as text, all come back as Long
        assertEquals(Arrays.asList(3L, 4L),
                JsonParseHandle.parseObjectByJson(Domains.class, "{\"domains\":[3,\"4\"]}").domains);
    }
}
