package com.ibm.form.webform;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.ibm.form.webform.json.JSONDecoder;
import com.ibm.form.webform.json.JSONEncoder;
import com.ibm.form.webform.json.builder.JSONValueBuilder;
import com.ibm.form.webform.resources.ResourceManager;

import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

/** The call forms the translator (038) uses on its libraries. */
class TranslatorLibCallFormsTest {

    @Test
    void htmlBuilderSplitsStringsAfterLessThan() {
        String json = new JSONValueBuilder("text/html").beginArray().string("</script>").endArray().toString();
        assertEquals("[\"<\"+\"/script>\"]", json);
        assertEquals("[\"</script>\"]", new JSONValueBuilder().beginArray().string("</script>").endArray().toString());
    }

    @Test
    void badJsonGivesDecodingException() {
        assertThrows(JSONDecoder.DecodingException.class, () -> JSONDecoder.decode("[1, @]"));
        Map map = new LinkedHashMap();
        map.put("a", Arrays.asList(new Object[] { Long.valueOf(1), "x", null, Boolean.TRUE }));
        assertEquals("{a:[1,\"x\",null,true]}", JSONEncoder.encode(map));
    }

    @Test
    void messagesComeFromTheBundleWithTheirArguments() {
        ResourceManager.setLocale("en");
        assertEquals("The request has no pwsAction parameter.",
            ResourceManager.getFormattedErrorMessage("com.ibm.form.webform.resources/STRING/ERROR_HTTP_PARAMETER_IS_NULL", "pwsAction"));
        assertEquals("com.ibm.form.webform.resources/STRING/NO_SUCH_KEY",
            ResourceManager.getString("com.ibm.form.webform.resources/STRING/NO_SUCH_KEY"));
    }
}
