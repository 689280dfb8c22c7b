/*
 * Checks TextRenderer's word splitting, width measuring and line wrapping on font 101.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.BeforeClass;
import org.junit.Test;

public class TextRendererTest {
    @BeforeClass
    public static void boot() throws Exception {
        Phone.boot();
    }

    @Test
    public void splitWordsTrimsTheEndsAndKeepsEmptyWordsBetweenDoubleSpaces() {
        // Outer spaces are trimmed, but the double space keeps an empty word between ab and c.
        assertArrayEquals(new String[] {"ab", "", "c"}, TextRenderer.splitWords(" ab  c "));
    }

    @Test
    public void measureWidthOverlapsGlyphsByOnePixelAndUnlistedCharactersAddNoWidth() {
        // \u0410 and \u0431 are 7 px glyphs in their tables
        assertEquals(12, TextRenderer.measureWidth("\u0410\u0431", 101));
        // The unlisted ? adds no glyph width but still takes its pixel: 7 + 0 + 7 - 3 = 11.
        assertEquals(11, TextRenderer.measureWidth("\u0410?\u0431", 101));
    }

    @Test
    public void wrapBreaksBeforeTheWordThatOverflowsAndStopsAtMaxLines() {
        int twoWords = TextRenderer.measureWidth("aa bb", 101);
        // A width that fits aa bb keeps both words on one line and breaks before cc.
        assertArrayEquals(new String[] {"aa bb", "cc"}, TextRenderer.wrapToWidth("aa bb cc", twoWords, 101));
        int oneWord = TextRenderer.measureWidth("aa", 101);
        assertArrayEquals(new String[] {"aa", "bb", "cc"}, TextRenderer.wrapToWidth("aa bb cc", oneWord, 101));
        // With a limit of one line, the lines after the first are dropped.
        assertArrayEquals(new String[] {"aa"}, TextRenderer.wrapToWidthLimit("aa bb cc", oneWord, 1, 101));
        // A word wider than the limit stays whole on its own line.
        assertArrayEquals(new String[] {"word"}, TextRenderer.wrapToWidth("word", 1, 101));
    }
}
