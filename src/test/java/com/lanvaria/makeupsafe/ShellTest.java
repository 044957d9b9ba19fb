/*
 * Checks the main screen's startup permission request, its bottom tabs and its back-to-exit rule
 * under Robolectric. Each test grants permissions through the application shadow before launch,
 * because the screen asks for missing permissions when it starts. Permission results are passed
 * straight to onRequestPermissionsResult, and the refusal dialog's buttons are clicked, followed
 * by an idle main looper so their handlers run. Tab checks find the single visible fragment whose
 * tag starts with "bottomTab".
 */
package com.lanvaria.makeupsafe;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvaria.makeupsafe.activity.MainMenuNewActivity;
import com.lanvaria.makeupsafe.activity.login.LoginActivity;
import com.lanvaria.makeupsafe.fragment.MineFragment;
import com.lanvaria.makeupsafe.fragment.ProductFragment;
import com.lanvaria.makeupsafe.utils.AgentUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A2–A4: the main screen's permission request, bottom tabs and back-to-exit. */
public class ShellTest extends AppTest {
    /**
     * The tests rely on this order: index 2 is CAMERA in the result arrays below.
     */
    private static final String[] ALL = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE};

    /** A2: only the missing permission is asked for; a refusal gets the dialog whose Settings opens app details. */
    @Test
    public void asksOnlyMissingPermissionsAndRefusalOffersSettings() {
        // Everything is granted except CAMERA, so CAMERA is the one permission that should be
        // requested.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, asked.requestedPermissions);

        // Answers the actual request with a refusal for its single permission.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[]{PackageManager.PERMISSION_DENIED});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("提示", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the positive button's handler before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent settings = shadowOf(main).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        // The settings page is opened for this app's own package.
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        // Opening settings leaves the main screen running.
        assertFalse(main.isFinishing());
    }

    /** A2 rules: all granted asks nothing; a granted answer shows no dialog; the refusal dialog can't be dismissed and Cancel quits. */
    @Test
    public void grantedPermissionsAskNothingAndCancelQuits() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        // With every permission granted, launch requests nothing.
        assertNull(shadowOf(main).getLastRequestedPermission());

        // 0 is PERMISSION_GRANTED, so all four are granted and no dialog appears.
        main.onRequestPermissionsResult(0, ALL, new int[]{0, 0, 0, 0});
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Only index 2, CAMERA, is refused, which is enough to show the dialog.
        main.onRequestPermissionsResult(0, ALL, new int[]{0, 0, PackageManager.PERMISSION_DENIED, 0});
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The dialog cannot be cancelled, so the user must choose one of its buttons.
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        // Cancel finishes the main screen.
        assertTrue(main.isFinishing());
    }

    /** A3: a tab click shows its fragment and colours its label; a guest tapping Mine gets the login screen. */
    @Test
    public void tabsSwitchAndGuestMineOpensLogin() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        main.findViewById(R.id.llytMainTabProduct).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visibleFragment(main) instanceof ProductFragment);
        // The selected label must show the current theme's dark colour.
        int dark = AgentUtils.Companion.getThemeColorDark(main);
        assertEquals(dark, ((TextView) main.findViewById(R.id.txtMainTabProduct)).getCurrentTextColor());
        // An unselected label uses the fixed dark grey #FF333333.
        assertEquals(Color.parseColor("#FF333333"), ((TextView) main.findViewById(R.id.txtMainTabMain)).getCurrentTextColor());
        assertTrue(main.findViewById(R.id.imgMainTabProduct).isSelected());
        assertTrue(main.findViewById(R.id.txtMainTabProduct).isSelected());
        assertFalse(main.findViewById(R.id.imgMainTabMain).isSelected());

        main.findViewById(R.id.llytMainTabMine).performClick();
        ShadowLooper.idleMainLooper();
        // A guest's tap on Mine starts the login screen instead of switching tabs.
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The product tab stays visible after the guest's tap.
        assertTrue(visibleFragment(main) instanceof ProductFragment);

        login("1");
        // After login the same tap switches tabs and starts nothing.
        main.findViewById(R.id.llytMainTabMine).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(visibleFragment(main) instanceof MineFragment);
        assertEquals(dark, ((TextView) main.findViewById(R.id.txtMainTabMine)).getCurrentTextColor());
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /** A4: back once toasts, twice within 2 s quits; a second press after more than 2 s only toasts again. */
    @Test
    public void backTwiceWithinTwoSecondsExits() throws InterruptedException {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ALL);
        MainMenuNewActivity main = launch(MainMenuNewActivity.class);
        // The first press only shows the toast.
        pressBack(main);
        assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // Waiting 2100 ms, just over the 2000 ms window, makes the next press count as a first
        // press again.
        Thread.sleep(2100); // the app reads the wall clock
        pressBack(main);
        // A second toast appeared and the screen stays open.
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // This press follows the previous one well within 2 s, so the screen finishes.
        pressBack(main);
        assertTrue(main.isFinishing());
    }

    private static void pressBack(MainMenuNewActivity main) {
        // A full down-and-up pair is sent, as a real key press would be.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Runs any work the key press posted before the caller checks toasts or finishing.
        ShadowLooper.idleMainLooper();
    }

    private static Fragment visibleFragment(MainMenuNewActivity main) {
        Fragment shown = null;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            // Only fragments tagged "bottomTab…" count as tabs, and hidden ones are skipped.
            if (f.getTag() != null && f.getTag().startsWith("bottomTab") && !f.isHidden()) {
                // Fails if more than one tab is visible at the same time.
                assertNull("two tabs shown: " + Arrays.asList(shown, f), shown);
                shown = f;
            }
        }
        // null means no tab fragment is visible.
        return shown;
    }
}
