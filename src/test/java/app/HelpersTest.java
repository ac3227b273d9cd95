/*
 * Unit checks of the app's small helpers, each test standing alone and reading only the values it
 * builds itself. Robolectric runs them so that Android classes such as Parcel, Color, Intent, View
 * and themed activities behave as on a device. The application context is shared by the tests that
 * need one.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Parcel;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Set;

import activityresult.RequestMultiplePermissions;
import app.collect.ImmutableCollections;
import app.context.ContextRegistry;
import app.media.CacheKeyUtils;
import app.model.StringTriple;
import app.random.RandomSource;
import app.text.AppendableKt;
import app.ui.color.ColorUtils;
import linereader.Charsets;
import linereader.LineReader;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void immutableCollectionsKeepLastDuplicateAndRefuseMismatchedArrays() {
        // Keys pair with values by index: "a" appears twice, so the map holds two entries and the
        // later value 3 wins over 1.
        Map map = ImmutableCollections.mapFromArrays(new Object[]{"a", "b", "a"}, new Object[]{1, 2, 3});
        assertEquals(2, map.size());
        assertEquals(3, map.get("a"));
        assertThrows(UnsupportedOperationException.class, () -> map.put("c", 4));
        // A key array of length 1 with a value array of length 0 is refused rather than truncated.
        assertThrows(IllegalArgumentException.class,
                () -> ImmutableCollections.mapFromArrays(new Object[]{"a"}, new Object[0]));
        // Five arguments with "x" repeated give four members; setOf3 with three equal arguments
        // gives one.
        Set set = ImmutableCollections.setOfAll("x", "y", "x", "z", "w");
        assertEquals(4, set.size());
        assertEquals(1, ImmutableCollections.setOf3("x", "x", "x").size());
    }

    @Test
    public void stringTripleSurvivesAParcel() {
        Parcel parcel = Parcel.obtain();
        // The middle value is null, so the parcel must carry the null through and give null back.
        new StringTriple("a", null, "c").writeToParcel(parcel, 0);
        // Rewinds the parcel to its start; createFromParcel reads from the current position, which
        // is after the written data.
        parcel.setDataPosition(0);
        StringTriple read = StringTriple.CREATOR.createFromParcel(parcel);
        assertEquals("a", read.first);
        assertNull(read.second);
        assertEquals("c", read.third);
        parcel.recycle();
    }

    @Test
    public void appendElementUsesTransformOrTheElementsOwnForm() throws Exception {
        StringBuilder out = new StringBuilder();
        // With a null transform the char 'x' and the int 12 are appended in their own form, while
        // 5 goes through the transform as "<5>", giving "x12<5>".
        AppendableKt.appendElement(out, 'x', null);
        AppendableKt.appendElement(out, 12, null);
        AppendableKt.appendElement(out, 5, (kotlin.jvm.functions.Function1<Object, Object>) o -> "<" + o + ">");
        assertEquals("x12<5>", out.toString());
        // A null appendable throws NullPointerException instead of being skipped.
        assertThrows(NullPointerException.class, () -> AppendableKt.appendElement(null, "a", null));
    }

    @Test
    public void randomSourceStaysInBounds() {
        // 200 draws of nextIntBounded(3) must each fall in 0 to 2; this checks the bounds only,
        // not how evenly values spread.
        for (int i = 0; i < 200; i++) {
            int value = RandomSource.Default.nextIntBounded(3);
            assertTrue(value >= 0 && value < 3);
        }
        assertSame(RandomSource.getImplementation(), RandomSource.implementation);
    }

    @Test
    public void lineReaderReadsAsciiLinesAndRejectsOtherCharsets() throws Exception {
        // Both "\r\n" and "\n" end a line and neither is returned with it; "three" has no line
        // end, so the third read throws EOFException instead of returning it.
        LineReader reader = new LineReader(
                new ByteArrayInputStream("one\r\ntwo\nthree".getBytes(StandardCharsets.US_ASCII)), 4, Charsets.SUPPORTED);
        assertEquals("one", reader.readLine());
        assertEquals("two", reader.readLine());
        assertThrows(EOFException.class, reader::readLine);
        // A UTF-8 reader is refused: only Charsets.SUPPORTED is accepted.
        assertThrows(IllegalArgumentException.class,
                () -> new LineReader(new ByteArrayInputStream(new byte[0]), StandardCharsets.UTF_8));
    }

    @Test
    public void contextRegistryTellsListenersNowAndLater() {
        ContextRegistry registry = new ContextRegistry();
        Context[] seen = new Context[2];
        // A listener added before setContext is told when the context is set, and one added
        // afterwards is told at once with the context already held.
        registry.addListener(c -> seen[0] = c);
        registry.setContext(context);
        registry.addListener(c -> seen[1] = c);
        assertSame(context, seen[0]);
        assertSame(context, seen[1]);
    }

    @Test
    public void colorUtilsScaleAlphaAndResolveThemeColors() {
        // The colour's own alpha 128 is scaled by 0x80 to 64, not replaced with 128.
        assertEquals(64, Color.alpha(ColorUtils.withAlpha(0x80FFFFFF, 0x80)));
        // An opaque first colour over the second gives the first unchanged.
        assertEquals(0xFF000000, ColorUtils.compositeColors(0xFF000000, 0xFFFFFFFF));
        assertTrue(ColorUtils.isLightColor(Color.WHITE));
        // 0 is fully transparent black, which counts as not light.
        assertFalse(ColorUtils.isLightColor(0));
        Activity activity = org.robolectric.Robolectric.buildActivity(Activity.class).get();
        // The theme is set before resolving, so attributes come from AppTheme rather than the
        // default theme.
        activity.setTheme(com.tordaza.player.R.style.AppTheme);
        int primary = ColorUtils.resolveColorAttr(activity, com.tordaza.player.R.attr.colorPrimary, 0);
        assertEquals(activity.getColor(com.tordaza.player.R.color.primary), primary);
        // AppTheme does not set ratio, so the fallback 7 comes back; getViewColorAttr has no
        // fallback and throws.
        assertEquals(7, ColorUtils.resolveColorAttr(activity, com.tordaza.player.R.attr.ratio, 7));
        assertThrows(IllegalArgumentException.class,
                () -> ColorUtils.getViewColorAttr(new View(activity), com.tordaza.player.R.attr.ratio));
    }

    @Test
    public void permissionResultsPairNamesWithGrants() {
        RequestMultiplePermissions contract = new RequestMultiplePermissions();
        // Names and grant codes pair by index: 0 is granted and -1 is denied.
        Intent result = new Intent()
                .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", new String[]{"a", "b"})
                .putExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS", new int[]{0, -1});
        Map<String, Boolean> map = contract.parseResult(Activity.RESULT_OK, result);
        assertTrue(map.get("a"));
        assertFalse(map.get("b"));
        // A cancelled result gives an empty map even though the extras are present.
        assertTrue(contract.parseResult(Activity.RESULT_CANCELED, result).isEmpty());
        assertNotNull(contract.getSynchronousResult(context, new String[0]));
    }

    @Test
    public void cacheKeysAreLegalDiskLruCacheKeys() {
        // A url with a space, a colon and slashes must still map to a key of 1 to 64 lower-case
        // letters, digits, underscores or dashes, and different urls must give different keys.
        List<String> keys = Arrays.asList(CacheKeyUtils.keyFor("smb://h/a b.mp4"), CacheKeyUtils.keyFor("/x"));
        for (String key : keys) {
            assertTrue(key.matches("[a-z0-9_-]{1,64}"));
        }
        assertFalse(keys.get(0).equals(keys.get(1)));
    }
}
