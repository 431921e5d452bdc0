/*
 * Robolectric tests that play both one-player games from the menu and check their result screens
 * and the question files. Each question shown on screen is looked up in the three asset files, so
 * answer can tap the right or a wrong button and confirm which level the question came from. Each
 * game test answers a fixed pattern of rounds and then checks the count and band on the result
 * screen. The other tests build result screens straight from intents and walk every question id in
 * each file.
 */
package syratro.achilles.pantognwsths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static syratro.achilles.pantognwsths.Screens.allowSounds;
import static syratro.achilles.pantognwsths.Screens.app;
import static syratro.achilles.pantognwsths.Screens.started;
import static syratro.achilles.pantognwsths.Screens.text;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GamesTest {

    /**
     * The three arrays line up by index: entry 0 is easy, 1 medium and 2 hard, the same level
     * numbers that answer checks.
     */
    private static final String[] FILES = {"easy_database.txt", "medium_database.txt", "hard_database.txt"};
    private static final int[] COUNTS = {Constants.NUMBER_OF_EASY_QUESTIONS, Constants.NUMBER_OF_MEDIUM_QUESTIONS,
            Constants.NUMBER_OF_HARD_QUESTIONS};
    /**
     * The four answer buttons, scanned in this order when answer picks the first one that matches.
     */
    private static final int[] ANSWER_IDS = {R.id.answer1Button, R.id.answer2Button, R.id.answer3Button, R.id.answer4Button};

    @Before
    public void setUp() {
        allowSounds();
    }

    private static List<String> lines(String file) throws IOException {
        List<String> lines = new ArrayList<>();
        // Reads the whole asset into memory line by line, and the reader is closed even if a read
        // fails.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(app().getAssets().open(file)))) {
            for (String line; (line = reader.readLine()) != null; )
                lines.add(line);
        }
        return lines;
    }

    /** The file a question comes from (0 easy, 1 medium, 2 hard) and its right answer. */
    private static Object[] source(String question) throws IOException {
        for (int level = 0; level < FILES.length; level++) {
            List<String> lines = lines(FILES[level]);
            int at = lines.indexOf(question);
            // Only a line right after an id marker ending in "#$" counts as a question. The line
            // after the question is taken as the right answer, so the files list the right answer
            // first.
            if (at > 0 && lines.get(at - 1).endsWith("#$"))
                return new Object[]{level, lines.get(at + 1)};
        }
        // Reaching here means no file holds the shown text as a question, and the test fails.
        throw new AssertionError("not in the question files: " + question);
    }

    /**
     * Checks the question on screen, taps the right or a wrong answer, and waits out the feedback,
     * whose sound is released once played.
     */
    private static void answer(Activity game, int level, boolean right) throws IOException {
        Object[] source = source(text(game, R.id.questionTextView));
        // source[0] is the file index, so this round's question must come from the expected level.
        assertEquals(level, source[0]);
        HashSet<String> shown = new HashSet<>();
        Button chosen = null;
        for (int id : ANSWER_IDS) {
            Button button = game.findViewById(id);
            shown.add(button.getText().toString());
            // Comparing the equality with right picks the button holding the right answer when
            // right is true, and otherwise the first button whose text differs from it.
            if (chosen == null && button.getText().toString().equals(source[1]) == right)
                chosen = button;
        }
        // Each round must show four different labels with the right answer among them.
        assertEquals(4, shown.size());
        assertTrue(shown.contains((String) source[1]));
        chosen.performClick();
        // Three seconds of main-looper time let the delayed feedback finish before the next round.
        // Both game tests count on each answer taking exactly this long.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The player is read by reflection as successSound or errorSound, and its END state shows
        // it was released after playing.
        MediaPlayer sound = ReflectionHelpers.getField(game, right ? "successSound" : "errorSound");
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(sound).getState());
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup takes the activity through creation to a resumed, visible state.
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    private static Intent fromOnePlayerMenu(int button, Class<? extends Activity> game) {
        OnePlayerMenuActivity menu = Robolectric.buildActivity(OnePlayerMenuActivity.class).setup().get();
        // Taps the menu button and returns the intent the menu used for the game, so the game
        // opens with whatever extras the menu set.
        menu.findViewById(button).performClick();
        return started(menu, game);
    }

    @Test
    public void classicGameAsksFifteenQuestionsByLevelAndOpensTheResult() throws IOException {
        ClassicActivity game = open(ClassicActivity.class,
                fromOnePlayerMenu(R.id.fifteenQuestionGameButton, ClassicActivity.class));
        for (int round = 1; round <= 15; round++) {
            assertEquals(round + " / 15", text(game, R.id.questionNumberTextView));
            // (round - 1) / 5 gives level 0 for rounds 1 to 5, 1 for 6 to 10 and 2 for 11 to 15.
            // Rounds 3, 6, 9, 12 and 15 are answered wrongly, which leaves 10 right.
            answer(game, (round - 1) / 5, round % 3 != 0);
        }
        Intent handedOver = started(game, ClassicResultActivity.class);
        // The elapsed time reaches the result screen as a double extra and must be positive.
        assertTrue(handedOver.getDoubleExtra(Constants.TIME_MESSAGE_FIFTEEN_QUESTIONS, -1) > 0);
        ClassicResultActivity result = open(ClassicResultActivity.class, handedOver);
        assertEquals("Correct answers: 10", text(result, R.id.correctAnswersTextView));
        // The pattern accepts only 00:00 to 00:09.
        assertTrue(text(result, R.id.timeTextView).matches("Time: 00:0\\d"));
        // Ten right answers out of fifteen fall in the mediocre band.
        assertTrue(Arrays.asList(Constants.mediocreMessageArray).contains(text(result, R.id.successTextView)));
    }

    private static Intent classicResult(int correct, double time) {
        // The success extra is the whole-number percentage, for example 8 * 100 / 15 = 53.
        return new Intent(app(), ClassicResultActivity.class)
                .putExtra(Constants.CORRECT_ANSWERS_FIFTEEN_QUESTIONS, String.valueOf(correct))
                .putExtra(Constants.SUCCESS_MESSAGE_FIFTEEN_QUESTIONS, String.valueOf(correct * 100 / 15))
                .putExtra(Constants.TIME_MESSAGE_FIFTEEN_QUESTIONS, time);
    }

    @Test
    public void classicResultBandFollowsTheCount() {
        // Counts sit at each band edge: 7 right is bad, 8 and 12 are mediocre, and 13 is good.
        Object[][] bands = {{7, Constants.badMessageArray}, {8, Constants.mediocreMessageArray},
                {12, Constants.mediocreMessageArray}, {13, Constants.goodMessageArray}};
        for (Object[] band : bands) {
            ClassicResultActivity result = open(ClassicResultActivity.class, classicResult((Integer) band[0], 125.9));
            assertTrue(Arrays.asList((String[]) band[1]).contains(text(result, R.id.successTextView)));
            // 125.9 seconds is 2 minutes and 5.9 seconds. It shows as 02:05, so the fraction is
            // dropped rather than rounded.
            assertEquals("Time: 02:05", text(result, R.id.timeTextView));
        }
    }

    @Test
    public void classicResultExitRetryAndBack() {
        ClassicResultActivity result = open(ClassicResultActivity.class, classicResult(15, 60));
        // Each started call checks the screen the tap opened: exit and back go to the main menu,
        // and retry starts a new classic game.
        result.findViewById(R.id.exitButton).performClick();
        started(result, MainMenuActivity.class);
        result.findViewById(R.id.retryButton).performClick();
        started(result, ClassicActivity.class);
        result.onBackPressed();
        started(result, MainMenuActivity.class);
    }

    @Test
    public void beatTheClockCountsRightAnswersByLevelUntilTheClockRunsOut() throws IOException {
        BeatTheClockActivity game = open(BeatTheClockActivity.class,
                fromOnePlayerMenu(R.id.unlimitedQuestionsGameButton, BeatTheClockActivity.class));
        TextView timer = game.findViewById(R.id.timerTextView);
        // The clock starts at three minutes.
        assertEquals("03:00", timer.getText().toString());
        int right = 0;
        for (int round = 1; round <= 21; round++) {
            // The counter shows the right answers so far, not the round number.
            assertEquals(String.valueOf(right), text(game, R.id.questionNumberTextView));
            // Rounds that are multiples of 4 are answered wrongly, so 16 of the 21 rounds count.
            // The first ten questions must be easy, the next ten medium and the 21st hard.
            boolean answerRight = round % 4 != 0;
            answer(game, round <= 10 ? 0 : round <= 20 ? 1 : 2, answerRight);
            if (answerRight)
                right++;
        }
        // 21 answers at three seconds each take 63 seconds off 180, leaving 117 seconds, shown as
        // 01:57.
        assertEquals("01:57", timer.getText().toString());

        // 112 more seconds leave 5, and by then the timer text has turned red.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(112));
        assertEquals(Color.RED, timer.getCurrentTextColor());
        assertEquals("00:05", timer.getText().toString());
        // Six more seconds run the clock past zero, which must open the result screen with the
        // count carried in the intent.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        BeatTheClockResultActivity result = open(BeatTheClockResultActivity.class,
                started(game, BeatTheClockResultActivity.class));
        assertEquals("Correct answers: " + right, text(result, R.id.correctAnswersTextView));
    }

    @Test
    public void beatTheClockDestroyedOtherThanByBackOpensNoResult() {
        ActivityController<BeatTheClockActivity> game = Robolectric.buildActivity(BeatTheClockActivity.class).setup();
        // The game is destroyed without a back press, and then more than the full 180 seconds
        // pass. The clock's end must start no activity for a game that is gone.
        game.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(181));
        assertNull(shadowOf(game.get()).getNextStartedActivity());
    }

    private static BeatTheClockResultActivity beatTheClockResult(int correct) {
        return open(BeatTheClockResultActivity.class, new Intent(app(), BeatTheClockResultActivity.class)
                .putExtra(Constants.CORRECT_ANSWERS_BEAT_THE_CLOCK, String.valueOf(correct)));
    }

    @Test
    public void beatTheClockResultBandFollowsTheCount() {
        // 9 is bad, 10 and 19 are mediocre, and 20 is good.
        Object[][] bands = {{9, Constants.badMessageArray}, {10, Constants.mediocreMessageArray},
                {19, Constants.mediocreMessageArray}, {20, Constants.goodMessageArray}};
        for (Object[] band : bands) {
            BeatTheClockResultActivity result = beatTheClockResult((Integer) band[0]);
            assertTrue(Arrays.asList((String[]) band[1]).contains(text(result, R.id.successTextView)));
        }
    }

    @Test
    public void beatTheClockResultExitRetryAndBack() {
        BeatTheClockResultActivity result = beatTheClockResult(3);
        // Exit and back lead to the main menu, and retry starts a new beat-the-clock game.
        result.findViewById(R.id.exitButton).performClick();
        started(result, MainMenuActivity.class);
        result.findViewById(R.id.retryButton).performClick();
        started(result, BeatTheClockActivity.class);
        result.onBackPressed();
        started(result, MainMenuActivity.class);
    }

    @Test
    public void everyQuestionIdHasAQuestionAndFourDistinctAnswers() throws IOException {
        for (int level = 0; level < FILES.length; level++) {
            List<String> lines = lines(FILES[level]);
            // For every id from 1 to that level's count, the file must hold the marker id#$, then
            // a non-empty question, then four different answers. source relies on this layout.
            for (int id = 1; id <= COUNTS[level]; id++) {
                int at = lines.indexOf(id + "#$");
                // at + 5 < size ensures the question and all four answer lines exist before
                // subList reads them.
                assertTrue(FILES[level] + " lacks " + id, at >= 0 && at + 5 < lines.size());
                assertTrue(!lines.get(at + 1).isEmpty());
                assertEquals(FILES[level] + " " + id, 4, new HashSet<>(lines.subList(at + 2, at + 6)).size());
            }
        }
    }
}
