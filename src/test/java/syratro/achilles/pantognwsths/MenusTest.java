/*
 * Drives the menu and settings screens under Robolectric by clicking their views. Each outcome is
 * checked through the intent an activity started, the latest toast, whether the activity is
 * finishing, and the strings written to shared preferences. The Screens helpers read those
 * preferences by one resource string that names both the file and the key. They pop started
 * intents one at a time, so each started check matches the next start in the order the clicks made
 * them. Robolectric clears preferences between tests, so every test begins with no saved theme or
 * setting.
 */
package syratro.achilles.pantognwsths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syratro.achilles.pantognwsths.Screens.app;
import static syratro.achilles.pantognwsths.Screens.saved;
import static syratro.achilles.pantognwsths.Screens.started;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {

    /**
     * Builds a fresh main menu taken through create, start and resume, so its listeners and first
     * fact are in place before any view is read.
     */
    private static MainMenuActivity mainMenu() {
        return Robolectric.buildActivity(MainMenuActivity.class).setup().get();
    }

    /**
     * Passes when the fact view holds one of the entries of Constants.didYouKnowFactsArray; on
     * failure the message is the text that was shown.
     */
    private static void assertFactShown(MainMenuActivity menu) {
        String fact = ((TextView) menu.findViewById(R.id.didYouKnowFactTextView)).getText().toString();
        assertTrue(fact, Arrays.asList(Constants.didYouKnowFactsArray).contains(fact));
    }

    @Test
    public void mainMenuShowsAFactAndTheLogoSpinsOncePerSecond() {
        MainMenuActivity menu = mainMenu();
        assertFactShown(menu);
        // The leaderboard button must be hidden on the main menu.
        assertEquals(View.INVISIBLE, menu.findViewById(R.id.leaderBoardButton).getVisibility());

        View logo = menu.findViewById(R.id.mainMenuLogoImageView);
        // A click on the logo starts a spin, and the check after it shows that a fact from the
        // same list is still displayed.
        logo.performClick();
        Animation firstSpin = logo.getAnimation();
        assertTrue(firstSpin != null);
        assertFactShown(menu);

        // A second click within the same second must leave the running animation object in place.
        logo.performClick();
        assertSame(firstSpin, logo.getAnimation());

        // Robolectric's main looper clock only moves when told, so here one second passes and
        // tasks posted for that time run, after which a click starts a new animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        logo.performClick();
        assertNotSame(firstSpin, logo.getAnimation());
    }

    @Test
    public void mainMenuOpensItsScreens() {
        MainMenuActivity menu = mainMenu();
        menu.findViewById(R.id.playWithOthersButton).performClick();
        // Playing with others only shows a toast and leaves the menu open.
        assertEquals("Not available yet!", ShadowToast.getTextOfLatestToast());
        assertFalse(menu.isFinishing());

        menu.findViewById(R.id.playWithYourSelfButton).performClick();
        started(menu, OnePlayerMenuActivity.class);
        // Opening the one-player menu finishes the main menu, so a new one is built for the
        // settings check.
        assertTrue(menu.isFinishing());

        MainMenuActivity again = mainMenu();
        again.findViewById(R.id.settingsButton).performClick();
        started(again, SettingsActivity.class);
    }

    @Test
    public void onePlayerMenuOpensEachGame() {
        OnePlayerMenuActivity menu = Robolectric.buildActivity(OnePlayerMenuActivity.class).setup().get();
        menu.findViewById(R.id.fifteenQuestionGameButton).performClick();
        // Each started call consumes one intent, so this check and the next see the two game
        // starts in click order.
        started(menu, ClassicActivity.class);
        menu.findViewById(R.id.unlimitedQuestionsGameButton).performClick();
        started(menu, BeatTheClockActivity.class);
        // Back on the one-player menu leads to the main menu.
        menu.onBackPressed();
        started(menu, MainMenuActivity.class);
    }

    @Test
    public void darkThemeIsSavedAndShownOnOtherScreens() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // With no saved theme the light option starts checked.
        assertTrue(((RadioButton) settings.findViewById(R.id.lightThemeRadioButton)).isChecked());

        settings.findViewById(R.id.darkThemeRadioButton).performClick();
        // The choice is written at once, as the dark_theme string under the theme file and key.
        assertEquals(app().getString(R.string.dark_theme), saved(R.string.theme));
        assertEquals(Color.WHITE, ((TextView) settings.findViewById(R.id.themeTextView)).getCurrentTextColor());

        // A main menu built after the change shows the dark theme in the play button's background,
        // and the test pins the exact colour.
        ColorDrawable button = (ColorDrawable) mainMenu().findViewById(R.id.playWithYourSelfButton).getBackground();
        assertEquals(Color.rgb(189, 63, 51), button.getColor());
        // A new settings screen reads the saved theme back and checks the dark option.
        SettingsActivity reopened = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertTrue(((RadioButton) reopened.findViewById(R.id.darkThemeRadioButton)).isChecked());
    }

    @Test
    public void settingsSavesOpeningScreenAndLeads() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        View box = settings.findViewById(R.id.openingScreenCheckBox);
        // Each click on the box writes the opening-screen setting: first on, then off again.
        box.performClick();
        assertEquals(app().getString(R.string.opening_on), saved(R.string.opening_screen));
        box.performClick();
        assertEquals(app().getString(R.string.opening_off), saved(R.string.opening_screen));

        settings.findViewById(R.id.changeNicknameButton).performClick();
        started(settings, ChangeNicknameActivity.class);

        SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The back key goes through onKeyDown rather than onBackPressed, and it leads to the main
        // menu.
        again.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        started(again, MainMenuActivity.class);
    }

    @Test
    public void twoPlusPlayersLocalOpensWiFiScreen() {
        TwoPlusPlayersMenuActivity menu = Robolectric.buildActivity(TwoPlusPlayersMenuActivity.class).setup().get();
        menu.findViewById(R.id.localButton).performClick();
        started(menu, MyWiFiActivity.class);
        // Unlike the one-player route, opening the Wi-Fi screen leaves this menu open.
        assertFalse(menu.isFinishing());
    }
}
