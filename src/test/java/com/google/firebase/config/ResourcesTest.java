/*
 * Checks under Robolectric that the app's generated resource ID classes, string values, styleable
 * attribute layouts, colour state lists and manifest entries match what the packaged resources
 * define. The first test walks every nested class of each R class by reflection and compares each
 * field's ID with the name Resources reports for it, passing styleable classes to a helper that
 * checks array-index fields against attribute IDs. The other tests read values through the
 * Application and Resources held in instance fields, so no test depends on another having run
 * first.
 */
package com.google.firebase.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {
    /**
     * Every R class, library ones included, must resolve under this one package, so any ID whose
     * resource name lands elsewhere fails the name comparison.
     */
    private static final String PACKAGE = "com.brake.doodle";
    private static final Class<?>[] R_CLASSES = {
        com.google.firebase.config.R.class,
        com.google.firebase.config.license.R.class,
        com.google.firebase.firebase.common.license.R.class,
    };

    private final Application app = RuntimeEnvironment.getApplication();
    private final Resources res = app.getResources();

    @Test
    public void everyRFieldNamesThePackagedResourceOfItsTypeAndName() throws Exception {
        for (Class<?> r : R_CLASSES) {
            for (Class<?> type : r.getDeclaredClasses()) {
                // The styleable class holds int arrays and index fields rather than plain resource
                // IDs, so it gets its own check instead of the name comparison.
                if (type.getSimpleName().equals("styleable")) {
                    checkStyleables(type);
                    continue;
                }
                for (Field f : type.getFields()) {
                    // The fields are static, so the receiver is null; a field app_name in class
                    // string must report the name com.brake.doodle:string/app_name.
                    int id = f.getInt(null);
                    assertEquals(PACKAGE + ":" + type.getSimpleName() + "/" + f.getName(), res.getResourceName(id));
                }
            }
        }
    }

    private void checkStyleables(Class<?> styleable) throws Exception {
        for (Field f : styleable.getFields()) {
            // Only the int index fields are checked here; the int[] fields are the arrays
            // themselves, fetched by name on the next lines.
            if (f.getType() == int.class) {
                // The limit of 2 keeps later underscores in the attribute part:
                // SignInButton_buttonSize gives SignInButton and buttonSize, and a name like X_a_b
                // gives X and a_b.
                String[] parts = f.getName().split("_", 2);
                int[] attrs = (int[]) styleable.getField(parts[0]).get(null);
                // The index field's value selects a slot in its array, and that slot must hold the
                // ID of the attr named by the suffix; the field name serves as the failure
                // message.
                assertEquals(f.getName(), res.getIdentifier(parts[1], "attr", PACKAGE), attrs[f.getInt(null)]);
            }
        }
    }

    @Test
    public void firebaseSettingsReadThroughRString() {
        assertEquals("example-project", res.getString(R.string.project_id));
        assertEquals("123456789012", res.getString(R.string.gcm_defaultSenderId));
        assertEquals("1:123456789012:android:0123456789abcdef", res.getString(R.string.google_app_id));
        assertEquals("https://example-project.firebaseio.com", res.getString(R.string.firebase_database_url));
        assertEquals("example-project.appspot.com", res.getString(R.string.google_storage_bucket));
        assertEquals("example-api-key", res.getString(R.string.google_api_key));
        // The crash-reporting key is expected to equal the general API key.
        assertEquals("example-api-key", res.getString(R.string.google_crash_reporting_api_key));
        assertEquals("123456789012-example.apps.googleusercontent.com", res.getString(R.string.default_web_client_id));
    }

    @Test
    public void styledAttributesGiveTheValuesWrittenOrTheCallersDefault() {
        AttributeSet button = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.buttonSize, "icon_only")
                .addAttribute(R.attr.colorScheme, "light")
                .addAttribute(R.attr.scopeUris, "https://www.example.com/auth/games")
                .build();
        TypedArray a = app.obtainStyledAttributes(button, R.styleable.SignInButton);
        // Enum values map to the ints in the attr definition: icon_only must give 2 and light 1,
        // both unlike their defaults, so a silently returned default would fail.
        assertEquals(2, a.getInt(R.styleable.SignInButton_buttonSize, 0));
        assertEquals(1, a.getInt(R.styleable.SignInButton_colorScheme, 2));
        assertEquals("https://www.example.com/auth/games", a.getString(R.styleable.SignInButton_scopeUris));
        a.recycle();

        AttributeSet image = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.imageAspectRatioAdjust, "adjust_width")
                .addAttribute(R.attr.circleCrop, "true")
                .build();
        a = app.obtainStyledAttributes(image, R.styleable.LoadingImageView);
        assertEquals(1, a.getInt(R.styleable.LoadingImageView_imageAspectRatioAdjust, 0));
        assertTrue(a.getBoolean(R.styleable.LoadingImageView_circleCrop, false));
        // The aspect ratio is not set in this attribute set, so the caller's default 0.75 must
        // come back exactly, with a delta of 0.
        assertEquals(0.75f, a.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0.75f), 0f);
        a.recycle();

        image = Robolectric.buildAttributeSet().addAttribute(R.attr.imageAspectRatio, "1.5").build();
        a = app.obtainStyledAttributes(image, R.styleable.LoadingImageView);
        assertEquals(1.5f, a.getFloat(R.styleable.LoadingImageView_imageAspectRatio, 0f), 0f);
        a.recycle();
    }

    @Test
    public void signInTextColoursFollowTheViewState() {
        // The first set contains no positive state_enabled, so it describes a disabled view; the
        // other three are enabled views that are pressed, focused, or neither.
        int[][] states = {{-android.R.attr.state_enabled}, {android.R.attr.state_enabled, android.R.attr.state_pressed},
            {android.R.attr.state_enabled, android.R.attr.state_focused}, {android.R.attr.state_enabled}};
        // In each row, index 0 is the colour state list and indices 1 to 4 are the plain colours
        // expected for states 0 to 3 in order, so every row needs one more entry than states.
        int[][] colours = {
            {R.color.common_google_signin_btn_text_dark, R.color.common_google_signin_btn_text_dark_disabled,
                R.color.common_google_signin_btn_text_dark_pressed, R.color.common_google_signin_btn_text_dark_focused,
                R.color.common_google_signin_btn_text_dark_default},
            {R.color.common_google_signin_btn_text_light, R.color.common_google_signin_btn_text_light_disabled,
                R.color.common_google_signin_btn_text_light_pressed, R.color.common_google_signin_btn_text_light_focused,
                R.color.common_google_signin_btn_text_light_default},
        };
        for (int[] c : colours) {
            ColorStateList list = res.getColorStateList(c[0], null);
            for (int i = 0; i < states.length; i++) {
                // The entry name labels a mismatch, and 0 comes back only if no item in the list
                // matches the state set.
                assertEquals(res.getResourceEntryName(c[i + 1]), res.getColor(c[i + 1], null), list.getColorForState(states[i], 0));
            }
        }
    }

    @Test
    public void manifestDeclaresThePermissionAndTakesItsLookFromResources() throws Exception {
        PackageManager pm = app.getPackageManager();
        // The app's own declared permission must be signature-level.
        PermissionInfo permission = pm.getPermissionInfo(Manifest.permission.C2D_MESSAGE, 0);
        assertEquals(PermissionInfo.PROTECTION_SIGNATURE, permission.getProtection());

        PackageInfo info = pm.getPackageInfo(PACKAGE, PackageManager.GET_PERMISSIONS);
        // The permission constant from the license Manifest class must appear among the package's
        // requested permissions.
        assertTrue(Arrays.asList(info.requestedPermissions)
                .contains(com.google.firebase.config.license.Manifest.permission.C2D_MESSAGE));

        ApplicationInfo application = pm.getApplicationInfo(PACKAGE, PackageManager.GET_META_DATA);
        // The manifest must point its label, icon, banner and theme at these exact resource IDs.
        assertEquals(R.string.app_name, application.labelRes);
        assertEquals(R.drawable.ic_launcher, application.icon);
        assertEquals(R.drawable.app_banner, application.banner);
        assertEquals(R.style.UnityThemeSelector, application.theme);
        // Bundle.getInt returns 0 when the value is not stored as an integer, so a string-typed
        // meta-data entry fails here.
        assertEquals(12451000, application.metaData.getInt("com.google.android.gms.version"));
    }
}
