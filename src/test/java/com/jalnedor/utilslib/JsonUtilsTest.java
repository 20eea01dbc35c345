/*
 * Checks how JsonUtils.appendQuery joins the pairs of a JSON object onto a URL.
 */
package com.jalnedor.utilslib;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class JsonUtilsTest {

    @Test
    public void appendQueryAddsOrJoinsTheQuery() throws Exception {
        JSONObject params = new JSONObject().put("id", 7);
        assertEquals("https://h/p?id=7", JsonUtils.appendQuery("https://h/p", params));
        // A URL that already has a query gets '&' before the new pair, and one already ending in
        // '&' gets no second separator.
        assertEquals("https://h/p?a=1&id=7", JsonUtils.appendQuery("https://h/p?a=1", params));
        assertEquals("https://h/p?a=1&id=7", JsonUtils.appendQuery("https://h/p?a=1&", params));
        // Empty params leave the URL unchanged, with no bare '?'.
        assertEquals("https://h/p", JsonUtils.appendQuery("https://h/p", new JSONObject()));
    }
}
