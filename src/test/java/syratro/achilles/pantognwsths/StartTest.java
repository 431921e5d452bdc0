/*
 * Checks where the app goes from launch and how the nickname screen accepts, refuses and leaves.
 * Each test seeds shared preferences through Screens.save before it builds a screen. The splash
 * reads the saved nickname, opening-screen setting and theme while it is set up, so each value has
 * to be saved before launch is called. The nickname screen writes under the same key the splash
 * reads.
 */
package syratro.achilles.pantognwsths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syratro.achilles.pantognwsths.Screens.app;
import static syratro.achilles.pantognwsths.Screens.save;
import static syratro.achilles.pantognwsths.Screens.saved;
import static syratro.achilles.pantognwsths.Screens.started;

import android.content.Intent;
import android.graphics.Color;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * Reads the launcher intent from the manifest, so this fails if any activity other than
     * SplashActivity is the entry point, then builds the splash with that intent.
     */
    private SplashActivity launch() {
        Intent launcher = app().getPackageManager().getLaunchIntentForPackage(app().getPackageName());
        assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
        return Robolectric.buildActivity(SplashActivity.class, launcher).setup().get();
    }

    @Test
    public void launcherRoutesByNickname() {
        // With no nickname saved, the splash finishes at once and sends the player to choose one.
        SplashActivity splash = launch();
        assertTrue(splash.isFinishing());
        started(splash, ChangeNicknameActivity.class);

        // Once a nickname is saved, a new launch goes straight to the main menu.
        save(R.string.user_nickname, "Achilles");
        started(launch(), MainMenuActivity.class);
    }

    @Test
    public void openingScreenShowsInSavedThemeAndTapRoutes() {
        save(R.string.opening_screen, app().getString(R.string.opening_on));
        save(R.string.theme, app().getString(R.string.dark_theme));
        save(R.string.user_nickname, "Achilles");
        SplashActivity splash = launch();
        // With the opening screen on, the splash stays up until tapped, and its button text is
        // white in the saved dark theme.
        assertFalse(splash.isFinishing());
        Button touch = splash.findViewById(R.id.touchScreenButton);
        assertEquals(Color.WHITE, touch.getCurrentTextColor());

        touch.performClick();
        started(splash, MainMenuActivity.class);
        assertTrue(splash.isFinishing());
    }

    @Test
    public void nicknameRefusalsShowTheirMessage() {
        ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        EditText name = screen.findViewById(R.id.nicknameEditText);
        TextView wrong = screen.findViewById(R.id.wrongMessageTextView);
        // Each pair is an input and the message it must show. A 4-character name is too short and
        // a 21-character one too long. The last four names are 9 to 18 characters, inside the
        // bounds, yet are still refused with the general message.
        String[][] cases = {
                {"", "Type something!"},
                {"Achi", "Nickname should be longer than 4 characters."},
                {"Achilles-of-Phthia-21", "Nickname should not be longer than 20 characters."},
                {"my_identification_", "Your nickname is not acceptable."},
                {"x_timer_x", "Your nickname is not acceptable."},
                {"a_correct_answers_", "Your nickname is not acceptable."},
                {"my_date_is", "Your nickname is not acceptable."},
        };
        for (String[] c : cases) {
            name.setText(c[0]);
            screen.findViewById(R.id.acceptNicknameButton).performClick();
            // The input is the failure message, so a mismatch names its case.
            assertEquals(c[0], c[1], wrong.getText().toString());
        }
        // No refusal may leave the screen, start another or save anything; the preference stays
        // absent, so saved returns null.
        assertFalse(screen.isFinishing());
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertNull(saved(R.string.user_nickname));
    }

    @Test
    public void goodNicknameIsSavedAndOpensMainMenu() {
        ChangeNicknameActivity screen = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.nicknameEditText)).setText("Achilles");
        // An 8-character name passes every check, is saved and leads to the main menu.
        screen.findViewById(R.id.acceptNicknameButton).performClick();
        assertEquals("Achilles", saved(R.string.user_nickname));
        started(screen, MainMenuActivity.class);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void nicknameBackGoesToSettingsOnlyOnceANicknameIsSet() {
        ChangeNicknameActivity first = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // Without a saved nickname, back just finishes the screen and starts nothing.
        first.onBackPressed();
        assertTrue(first.isFinishing());
        assertNull(shadowOf(first).getNextStartedActivity());

        save(R.string.user_nickname, "Achilles");
        ChangeNicknameActivity again = Robolectric.buildActivity(ChangeNicknameActivity.class).setup().get();
        // With a nickname saved, back leads to settings instead.
        again.onBackPressed();
        started(again, SettingsActivity.class);
    }
}
