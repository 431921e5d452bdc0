/*
 * Robolectric tests that post scores from both result screens to a LeaderboardServer on a local
 * port and read the classic and beat-the-clock boards back. They also cover the offline and
 * server-down paths. A new server is started before each test on the port given in the
 * http.proxyPort system property, and it is stopped after each test. Requests run on background
 * threads, so the tests wait with waitFor, a sleep or an idle main looper before reading views.
 * goOffline clears the active network so checkNetworkConnection reports no connection.
 */
package syratro.achilles.pantognwsths;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static syratro.achilles.pantognwsths.Screens.allowSounds;
import static syratro.achilles.pantognwsths.Screens.app;
import static syratro.achilles.pantognwsths.Screens.save;
import static syratro.achilles.pantognwsths.Screens.started;
import static syratro.achilles.pantognwsths.Screens.text;
import static syratro.achilles.pantognwsths.Screens.waitFor;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;

import leaderboard.LeaderboardServer;

/** Runs against the stand-in leaderboard server, reached through the proxy setting in pom.xml. */
@RunWith(RobolectricTestRunner.class)
public class LeaderboardTest {

    private LeaderboardServer server;

    @Before
    public void startServer() throws Exception {
        allowSounds();
        // Parsing throws, and so fails setup, when the property is not set.
        server = new LeaderboardServer(Integer.parseInt(System.getProperty("http.proxyPort")));
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    private static void goOffline() {
        ConnectivityManager manager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, checkNetworkConnection returns false.
        shadowOf(manager).setActiveNetworkInfo(null);
    }

    private static Intent next(Activity screen) {
        // Peeking leaves the intent in place, so started can still check it after the wait.
        return shadowOf(screen).peekNextStartedActivity();
    }

    /** The post button shows a second after the result screen opens; a tap on it posts. */
    private static void tapPost(Activity result) {
        View post = result.findViewById(R.id.postOnlineButton);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, post.getVisibility());
        post.performClick();
    }

    private static void postClassic(String nickname, int correct, double time) throws InterruptedException {
        // The nickname is saved before the result screen opens, so the post carries it.
        save(R.string.user_nickname, nickname);
        ClassicResultActivity result = Robolectric.buildActivity(ClassicResultActivity.class,
                new Intent(app(), ClassicResultActivity.class)
                        .putExtra(Constants.CORRECT_ANSWERS_FIFTEEN_QUESTIONS, String.valueOf(correct))
                        .putExtra(Constants.TIME_MESSAGE_FIFTEEN_QUESTIONS, time)).setup().get();
        tapPost(result);
        // The board opens only after the server replies, from onPostExecute on the main thread, so
        // the test polls until a start appears.
        waitFor(() -> next(result) != null);
        started(result, ClassicLeaderBoardActivity.class);
    }

    private static BeatTheClockResultActivity beatTheClockResult(int correct) {
        return Robolectric.buildActivity(BeatTheClockResultActivity.class,
                new Intent(app(), BeatTheClockResultActivity.class)
                        .putExtra(Constants.CORRECT_ANSWERS_BEAT_THE_CLOCK, String.valueOf(correct))).setup().get();
    }

    private static void postBeatTheClock(String nickname, int correct) throws InterruptedException {
        save(R.string.user_nickname, nickname);
        BeatTheClockResultActivity result = beatTheClockResult(correct);
        tapPost(result);
        waitFor(() -> next(result) != null);
        started(result, BeatTheClockLeaderboardActivity.class);
    }

    @Test
    public void classicScoresComeBackRankedWithTimeAsMinutesAndSeconds() throws Exception {
        postClassic("Achilles", 12, 95.3);
        postClassic("Patroclus", 14, 200.0);
        postClassic("Hector", 12, 80.0);

        ClassicLeaderBoardActivity board = Robolectric.buildActivity(ClassicLeaderBoardActivity.class).setup().get();
        // "TOP 3" appears only once the download has filled the board.
        waitFor(() -> text(board, R.id.topScoresLeaderBoardTextView).equals("TOP 3"));
        // Rows rank by right answers and then by shorter time, so Hector's 80.0 seconds put him
        // above Achilles's 95.3 at 12 each. Times show as minutes and seconds: 200.0 as 03:20 and
        // 95.3 as 01:35.
        String[][] rows = {{"1.", "Patroclus", "14", "03:20"}, {"2.", "Hector", "12", "01:20"}, {"3.", "Achilles", "12", "01:35"}};
        int[][] ids = {
                {R.id.recordPositionTextView1, R.id.record1TextView1, R.id.record1TextView2, R.id.record1TextView3},
                {R.id.recordPositionTextView2, R.id.record2TextView1, R.id.record2TextView2, R.id.record2TextView3},
                {R.id.recordPositionTextView3, R.id.record3TextView1, R.id.record3TextView2, R.id.record3TextView3}};
        for (int row = 0; row < rows.length; row++)
            for (int column = 0; column < 4; column++)
                assertEquals(rows[row][column], text(board, ids[row][column]));
        // A fourth row with no score stays blank.
        assertEquals("", text(board, R.id.record4TextView1));
    }

    @Test
    public void emptyClassicBoardIsLeftEmpty() throws Exception {
        ClassicLeaderBoardActivity board = Robolectric.buildActivity(ClassicLeaderBoardActivity.class).setup().get();
        // The sleep gives the background download half a second, and idle then runs any pending
        // onPostExecute. An empty reply makes request return null, so setLeaderBoard is never
        // called and the header stays blank.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("", text(board, R.id.topScoresLeaderBoardTextView));
    }

    @Test
    public void rowsWithMissingFieldsAreSkipped() {
        ClassicLeaderBoardActivity classic = Robolectric.buildActivity(ClassicLeaderBoardActivity.class).setup().get();
        ServerCommunication.serverResponse = "";
        ClassicLeaderBoardActivity.setLeaderBoard();
        // An empty response still fills the header, with no rows: TOP 0.
        assertEquals("TOP 0", text(classic, R.id.topScoresLeaderBoardTextView));
        // Rows are split on "<br />" and fields on "###". The second row lacks its time, so only
        // Hector counts, and his 80 seconds show as 01:20.
        ServerCommunication.serverResponse = "Hector###12###80<br />Achilles###12";
        ClassicLeaderBoardActivity.setLeaderBoard();
        assertEquals("TOP 1", text(classic, R.id.topScoresLeaderBoardTextView));
        assertEquals("01:20", text(classic, R.id.record1TextView3));

        BeatTheClockLeaderboardActivity beatTheClock = Robolectric.buildActivity(BeatTheClockLeaderboardActivity.class).setup().get();
        // setLeaderboardData is private and is called by reflection. "Database error" has no
        // "###", so the second row keeps its "-".
        ReflectionHelpers.callInstanceMethod(beatTheClock, "setLeaderboardData",
                ClassParameter.from(String.class, "Hector###21<br />Database error"));
        assertEquals("Hector", text(beatTheClock, R.id.usernameTextView1));
        assertEquals("-", text(beatTheClock, R.id.usernameTextView2));
    }

    @Test
    public void beatTheClockScoresComeBackRanked() throws Exception {
        postBeatTheClock("Achilles", 15);
        postBeatTheClock("Hector", 21);

        BeatTheClockLeaderboardActivity board = Robolectric.buildActivity(BeatTheClockLeaderboardActivity.class).setup().get();
        // The first name changes from "-" once the download lands.
        waitFor(() -> !text(board, R.id.usernameTextView1).equals("-"));
        // Beat the clock ranks by right answers alone: 21 comes above 15, and the third row stays
        // "-".
        assertEquals("Hector", text(board, R.id.usernameTextView1));
        assertEquals("21", text(board, R.id.scoreTextView1));
        assertEquals("Achilles", text(board, R.id.usernameTextView2));
        assertEquals("15", text(board, R.id.scoreTextView2));
        assertEquals("-", text(board, R.id.usernameTextView3));
    }

    @Test
    public void postingWithServerDownOrOfflineShowsTheMessage() throws Exception {
        // With the server stopped, the post fails in the background and the toast comes from
        // onPostExecute. The result screen must stay open.
        server.stop();
        ClassicResultActivity classic = Robolectric.buildActivity(ClassicResultActivity.class,
                new Intent(app(), ClassicResultActivity.class)
                        .putExtra(Constants.CORRECT_ANSWERS_FIFTEEN_QUESTIONS, "9")).setup().get();
        classic.postOnlineButtonMethod(null);
        waitFor(() -> "Sorry, server is unavailable.".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(classic.isFinishing());

        BeatTheClockResultActivity beatTheClock = beatTheClockResult(9);
        // Clears the earlier toast so the next wait cannot pass on the classic screen's message.
        ShadowToast.reset();
        beatTheClock.postOnlineButtonMethod(null);
        waitFor(() -> "Sorry, server is unavailable.".equals(ShadowToast.getTextOfLatestToast()));

        goOffline();
        classic.postOnlineButtonMethod(null);
        // Offline, the connection check fails before any request is made, so the toast is already
        // there without waiting.
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
        beatTheClock.postOnlineButtonMethod(null);
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void beatTheClockBoardWithServerDownGoesBackToTheMenu() throws Exception {
        server.stop();
        BeatTheClockLeaderboardActivity board = Robolectric.buildActivity(BeatTheClockLeaderboardActivity.class).setup().get();
        // The beat-the-clock board answers a failed download with a toast and a return to the
        // leaderboard menu, and waitFor waits for that start.
        waitFor(() -> next(board) != null);
        assertEquals("Server anavailable.", ShadowToast.getTextOfLatestToast());
        started(board, LeaderboardMenuActivity.class);
    }

    @Test
    public void leaderboardMenuOpensEachBoardOnlineAndTheMainMenuOffline() {
        LeaderboardMenuActivity menu = Robolectric.buildActivity(LeaderboardMenuActivity.class).setup().get();
        menu.findViewById(R.id.classicLeaderboardButton).performClick();
        started(menu, ClassicLeaderBoardActivity.class);
        menu.findViewById(R.id.beatTheClockLeaderboardButton).performClick();
        started(menu, BeatTheClockLeaderboardActivity.class);

        goOffline();
        // After goOffline, both buttons send the player to the main menu. Only the first tap's
        // toast is checked.
        menu.findViewById(R.id.classicLeaderboardButton).performClick();
        assertEquals("Internet connection lost.", ShadowToast.getTextOfLatestToast());
        started(menu, MainMenuActivity.class);
        menu.findViewById(R.id.beatTheClockLeaderboardButton).performClick();
        started(menu, MainMenuActivity.class);
    }

    @Test
    public void mainMenuLeaderboardNeedsANetwork() {
        MainMenuActivity online = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        online.leaderBoardMethod(null);
        started(online, LeaderboardMenuActivity.class);

        goOffline();
        // A new main menu is built after going offline. The tap shows a toast, and the menu stays
        // open.
        MainMenuActivity offline = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        offline.leaderBoardMethod(null);
        assertEquals("Internet connection not available.", ShadowToast.getTextOfLatestToast());
        assertFalse(offline.isFinishing());
    }
}
