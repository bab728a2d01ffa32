/*
 * Checks HCTApi.getHCTResource with ro.product.project set to BOX. For
 * persist.car.box.install.app.dpi values 10 and 0, the display density is left alone. For 15, the
 * same Resources object comes back with density 160, scale 1, and the configuration's dp sizes
 * recomputed from pixels.
 */
package android.microntek;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * HCTApi reads ro.product.project when its class loads, so this test sets it first; surefire
 * gives each test class a JVM of its own.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w512dp-h300dp-hdpi")
public class HCTApiBoxTest {
    @Test
    public void boxAppsGetTheBoxDensityAndTheirDpRecomputed() {
        ShadowSystemProperties.override("ro.product.project", "BOX");
        Application context = RuntimeEnvironment.getApplication();
        Resources resources = context.getResources();
        int width = resources.getDisplayMetrics().widthPixels;
        int height = resources.getDisplayMetrics().heightPixels;
        ShadowSystemProperties.override("persist.car.box.install.app.dpi", "10");
        HCTApi.getHCTResource(context, resources, context.getPackageName());
        // 240 is the hdpi density from the @Config qualifiers, so this shows that the call changed
        // nothing for value 10; the same check follows for 0.
        assertEquals(240, resources.getDisplayMetrics().densityDpi);
        ShadowSystemProperties.override("persist.car.box.install.app.dpi", "0");
        HCTApi.getHCTResource(context, resources, context.getPackageName());
        assertEquals(240, resources.getDisplayMetrics().densityDpi);

        ShadowSystemProperties.override("persist.car.box.install.app.dpi", "15");
        assertEquals(resources, HCTApi.getHCTResource(context, resources, context.getPackageName()));
        assertEquals(160, resources.getDisplayMetrics().densityDpi);
        assertEquals(1f, resources.getDisplayMetrics().density, 0f);
        // At scale 1 a dp equals a pixel, so the expected width dp is the unchanged pixel width.
        // The expected height dp is the pixel height less the pixel size of framework dimension
        // 17105486.
        assertEquals(width, resources.getDisplayMetrics().widthPixels);
        assertEquals(width, resources.getConfiguration().screenWidthDp);
        assertEquals(height - resources.getDimensionPixelSize(17105486), resources.getConfiguration().screenHeightDp);
    }
}
