/*
 * Checks that JSONParser.readEffects returns null when its input is not JSON or, as in the second
 * case, is an object holding only a paid_categories key. It also checks that a category holding a
 * malformed effect is dropped while the category before it survives, and that an effect's image
 * names come back sorted.
 */
package com.obbera.frosty.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.obbera.frosty.data.EffectsCategory;
import com.obbera.frosty.data.EffectsList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JSONParserTest {
    /**
     * Turns the string into a byte stream, so the tests can feed inline JSON to the parser.
     */
    private static EffectsList read(String json) {
        return JSONParser.readEffects(new ByteArrayInputStream(json.getBytes()));
    }

    @Test
    public void inputThatIsNotJsonGivesNull() {
        assertNull(read("not json"));
        // This is valid JSON, yet it still yields null.
        assertNull(read("{\"paid_categories\": []}"));
    }

    @Test
    public void effectMissingAKeyDropsItsCategoryAndKeepsThoseBefore() {
        String good = "{\"name\": \"Frost\", \"effects\": [{\"name\": \"a\", \"thumbnail\": \"t.png\", \"images\": {\"b.png\": true, \"a.png\": true}}]}";
        // This effect has no thumbnail key.
        String broken = "{\"name\": \"Ice\", \"effects\": [{\"name\": \"b\", \"images\": {}}]}";
        ArrayList<EffectsCategory> categories = read("{\"non_paid_categories\": [" + good + ", " + broken + "]}")
                .getNonPaidCategoryList();
        assertEquals(1, categories.size());
        assertEquals("Frost", categories.get(0).getCategoryName());
        // The JSON lists b.png before a.png, so this passing shows the map orders names rather
        // than keeping input order.
        assertEquals("[a.png, b.png]", categories.get(0).getEffects().get(0).getImagesMap().keySet().toString());
    }
}
