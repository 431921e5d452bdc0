/*
 * Shows a ten-row table of Beat the Clock top scores fetched over HTTP. onCreate binds the header
 * and row views, fills every row with placeholders, colours everything for the saved light or dark
 * theme, then starts DownloadDataFromServer. That task reads the whole response on a worker
 * thread. Back on the main thread it either hands the text to setLeaderboardData or, when the text
 * is empty, shows a toast and returns to LeaderboardMenuActivity. The view fields are shared by
 * all of these methods, so they must be bound before any of them runs.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class BeatTheClockLeaderboardActivity extends AppCompatActivity {

    /**
     * Each instance's own row views, so a finished screen is not kept reachable.
     */
    private TextView record1TextView1, record2TextView1, record3TextView1, record4TextView1, record5TextView1, record6TextView1, record7TextView1, record8TextView1, record9TextView1, record10TextView1;
    /**
     * Second view of each row. setLeaderboardData writes the score (field 1) here, while the
     * matching record...TextView1 view takes the name (field 0).
     */
    private TextView record1TextView2, record2TextView2, record3TextView2, record4TextView2, record5TextView2, record6TextView2, record7TextView2, record8TextView2, record9TextView2, record10TextView2;
    /**
     * Rank labels. Only setFieldsToPlaceholders gives them text ("1." to "10."), and the download
     * never changes them.
     */
    private TextView recordPositionTextView1, recordPositionTextView2, recordPositionTextView3, recordPositionTextView4, recordPositionTextView5, recordPositionTextView6, recordPositionTextView7, recordPositionTextView8, recordPositionTextView9, recordPositionTextView10;
    /**
     * Root layout and header views. Only the two theme methods touch them, swapping backgrounds
     * and text colours.
     */
    private RelativeLayout leaderBoardRelativeLayout;
    private ImageView leaderBoardLogoImageView;
    private TextView topScoresLeaderBoardTextView;
    private TextView positionLeaderBoardTextView;
    private TextView userLeaderBoardTextView;
    private TextView correctAnswersLeaderBoardTextView;


    /**
     * Order matters here: views are bound first, because the placeholder and theme methods
     * dereference every field. The download starts last, so its result always lands on a fully
     * prepared table.
     */
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_the_clock_leaderboard);

        leaderBoardRelativeLayout = (RelativeLayout) findViewById(R.id.leaderBoardRelativeLayout);
        leaderBoardLogoImageView = (ImageView) findViewById(R.id.leaderBoardLogoImageView);
        topScoresLeaderBoardTextView = (TextView) findViewById(R.id.topScoresLeaderBoardTextView);
        positionLeaderBoardTextView = (TextView) findViewById(R.id.positionLeaderBoardTextView);
        userLeaderBoardTextView = (TextView) findViewById(R.id.userLeaderBoardTextView);
        correctAnswersLeaderBoardTextView = (TextView) findViewById(R.id.correctAnswersLeaderBoardTextView);

        // Each row binds three layout ids with the same number: playerNumberTextViewN for the
        // rank, usernameTextViewN for the name and scoreTextViewN for the score.
        recordPositionTextView1 = (TextView) findViewById(R.id.playerNumberTextView1);
        record1TextView1 = (TextView) findViewById(R.id.usernameTextView1);
        record1TextView2 = (TextView) findViewById(R.id.scoreTextView1);
        recordPositionTextView2 = (TextView) findViewById(R.id.playerNumberTextView2);
        record2TextView1 = (TextView) findViewById(R.id.usernameTextView2);
        record2TextView2 = (TextView) findViewById(R.id.scoreTextView2);
        recordPositionTextView3 = (TextView) findViewById(R.id.playerNumberTextView3);
        record3TextView1 = (TextView) findViewById(R.id.usernameTextView3);
        record3TextView2 = (TextView) findViewById(R.id.scoreTextView3);
        recordPositionTextView4 = (TextView) findViewById(R.id.playerNumberTextView4);
        record4TextView1 = (TextView) findViewById(R.id.usernameTextView4);
        record4TextView2 = (TextView) findViewById(R.id.scoreTextView4);
        recordPositionTextView5 = (TextView) findViewById(R.id.playerNumberTextView5);
        record5TextView1 = (TextView) findViewById(R.id.usernameTextView5);
        record5TextView2 = (TextView) findViewById(R.id.scoreTextView5);
        recordPositionTextView6 = (TextView) findViewById(R.id.playerNumberTextView6);
        record6TextView1 = (TextView) findViewById(R.id.usernameTextView6);
        record6TextView2 = (TextView) findViewById(R.id.scoreTextView6);
        recordPositionTextView7 = (TextView) findViewById(R.id.playerNumberTextView7);
        record7TextView1 = (TextView) findViewById(R.id.usernameTextView7);
        record7TextView2 = (TextView) findViewById(R.id.scoreTextView7);
        recordPositionTextView8 = (TextView) findViewById(R.id.playerNumberTextView8);
        record8TextView1 = (TextView) findViewById(R.id.usernameTextView8);
        record8TextView2 = (TextView) findViewById(R.id.scoreTextView8);
        recordPositionTextView9 = (TextView) findViewById(R.id.playerNumberTextView9);
        record9TextView1 = (TextView) findViewById(R.id.usernameTextView9);
        record9TextView2 = (TextView) findViewById(R.id.scoreTextView9);
        recordPositionTextView10 = (TextView) findViewById(R.id.playerNumberTextView10);
        record10TextView1 = (TextView) findViewById(R.id.usernameTextView10);
        record10TextView2 = (TextView) findViewById(R.id.scoreTextView10);

        // The placeholders are set before the download starts, so the table shows "-" until data
        // arrives. Rows the response does not reach keep the "-" afterwards.
        setFieldsToPlaceholders();

        // Theming changes only colours and backgrounds, never text, so it does not disturb the
        // placeholders set just above.
        if (Preferences.isThemeLight(BeatTheClockLeaderboardActivity.this))
            changeThemeToLight();
        else
            changeThemeToDark();

        // The task is started with no arguments, and doInBackground ignores its params. Until
        // onPostExecute runs, the screen shows only the placeholders.
        new DownloadDataFromServer().execute();
    }

    /**
     * Parses rows separated by "<br />" with fields separated by "###". Field 0 goes to the name
     * column and field 1 to the score column. For example, "anna###25<br />bob###18" fills row 1
     * with anna/25 and row 2 with bob/18, and rows 3 to 10 stay "-". A row without "###" is
     * skipped. A trailing "<br />" adds no empty row, because String.split drops trailing empty
     * strings.
     */
    private void setLeaderboardData(String serverResponse) {
        // By this point the response lines have already been joined with no newline between them,
        // so "<br />" is the only row separator left in the text.
        String[] data = serverResponse.split("<br />");
        // Counter is the 1-based row to fill next. It advances only when a row is written, so a
        // malformed segment leaves no gap: "x<br />anna###25" puts anna in row 1.
        int counter = 1;

        for (String s : data) {
            // "a###b###c" yields three fields. Only the first two are used and the rest are
            // ignored.
            String[] attributes = s.split("###");
            if (attributes.length < 2)
                continue;

            // After row 10 is filled, counter is 11, so every later segment falls to default and
            // an eleventh entry is never shown.
            switch (counter) {
                case 1:
                    // RecordTextView2 is score.
                    record1TextView1.setText(attributes[0]);
                    record1TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 2:
                    record2TextView1.setText(attributes[0]);
                    record2TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 3:
                    record3TextView1.setText(attributes[0]);
                    record3TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 4:
                    record4TextView1.setText(attributes[0]);
                    record4TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 5:
                    record5TextView1.setText(attributes[0]);
                    record5TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 6:
                    record6TextView1.setText(attributes[0]);
                    record6TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 7:
                    record7TextView1.setText(attributes[0]);
                    record7TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 8:
                    record8TextView1.setText(attributes[0]);
                    record8TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 9:
                    record9TextView1.setText(attributes[0]);
                    record9TextView2.setText(attributes[1]);
                    counter++;
                    break;

                case 10:
                    record10TextView1.setText(attributes[0]);
                    record10TextView2.setText(attributes[1]);
                    counter++;
                    break;

                default:
                    break;
            }
        }
    }

    /**
     * Writes the rank labels "1." to "10." and a "-" in every name and score cell.
     */
    private void setFieldsToPlaceholders() {
        recordPositionTextView1.setText("1.");
        record1TextView1.setText("-");
        record1TextView2.setText("-");

        recordPositionTextView2.setText("2.");
        record2TextView1.setText("-");
        record2TextView2.setText("-");

        recordPositionTextView3.setText("3.");
        record3TextView1.setText("-");
        record3TextView2.setText("-");

        recordPositionTextView4.setText("4.");
        record4TextView1.setText("-");
        record4TextView2.setText("-");

        recordPositionTextView5.setText("5.");
        record5TextView1.setText("-");
        record5TextView2.setText("-");

        recordPositionTextView6.setText("6.");
        record6TextView1.setText("-");
        record6TextView2.setText("-");

        recordPositionTextView7.setText("7.");
        record7TextView1.setText("-");
        record7TextView2.setText("-");

        recordPositionTextView8.setText("8.");
        record8TextView1.setText("-");
        record8TextView2.setText("-");

        recordPositionTextView9.setText("9.");
        record9TextView1.setText("-");
        record9TextView2.setText("-");

        recordPositionTextView10.setText("10.");
        record10TextView1.setText("-");
        record10TextView2.setText("-");
    }

    @Override
    public void onBackPressed() {
        // Back always leads to LeaderboardMenuActivity, whichever screen opened this one. finish
        // removes this screen from the stack, so pressing back again does not return here.
        Intent intent = new Intent(BeatTheClockLeaderboardActivity.this, LeaderboardMenuActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Black text on the light background. changeThemeToDark mirrors this list with white text, so
     * a view added to the screen must be added to both methods.
     */
    private void changeThemeToLight() {
        leaderBoardRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        leaderBoardLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_light_logo);
        topScoresLeaderBoardTextView.setTextColor(Color.BLACK);
        positionLeaderBoardTextView.setTextColor(Color.BLACK);
        userLeaderBoardTextView.setTextColor(Color.BLACK);
        correctAnswersLeaderBoardTextView.setTextColor(Color.BLACK);
        recordPositionTextView1.setTextColor(Color.BLACK);
        record1TextView1.setTextColor(Color.BLACK);
        record1TextView2.setTextColor(Color.BLACK);
        recordPositionTextView2.setTextColor(Color.BLACK);
        record2TextView1.setTextColor(Color.BLACK);
        record2TextView2.setTextColor(Color.BLACK);
        recordPositionTextView3.setTextColor(Color.BLACK);
        record3TextView1.setTextColor(Color.BLACK);
        record3TextView2.setTextColor(Color.BLACK);
        recordPositionTextView4.setTextColor(Color.BLACK);
        record4TextView1.setTextColor(Color.BLACK);
        record4TextView2.setTextColor(Color.BLACK);
        recordPositionTextView5.setTextColor(Color.BLACK);
        record5TextView1.setTextColor(Color.BLACK);
        record5TextView2.setTextColor(Color.BLACK);
        recordPositionTextView6.setTextColor(Color.BLACK);
        record6TextView1.setTextColor(Color.BLACK);
        record6TextView2.setTextColor(Color.BLACK);
        recordPositionTextView7.setTextColor(Color.BLACK);
        record7TextView1.setTextColor(Color.BLACK);
        record7TextView2.setTextColor(Color.BLACK);
        recordPositionTextView8.setTextColor(Color.BLACK);
        record8TextView1.setTextColor(Color.BLACK);
        record8TextView2.setTextColor(Color.BLACK);
        recordPositionTextView9.setTextColor(Color.BLACK);
        record9TextView1.setTextColor(Color.BLACK);
        record9TextView2.setTextColor(Color.BLACK);
        recordPositionTextView10.setTextColor(Color.BLACK);
        record10TextView1.setTextColor(Color.BLACK);
        record10TextView2.setTextColor(Color.BLACK);
    }

    /**
     * White text on the dark background, with the transparent dark logo. It covers the same views
     * as changeThemeToLight.
     */
    private void changeThemeToDark() {
        leaderBoardRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        leaderBoardLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_dark_logo_transparent);
        topScoresLeaderBoardTextView.setTextColor(Color.WHITE);
        positionLeaderBoardTextView.setTextColor(Color.WHITE);
        userLeaderBoardTextView.setTextColor(Color.WHITE);
        correctAnswersLeaderBoardTextView.setTextColor(Color.WHITE);
        recordPositionTextView1.setTextColor(Color.WHITE);
        record1TextView1.setTextColor(Color.WHITE);
        record1TextView2.setTextColor(Color.WHITE);
        recordPositionTextView2.setTextColor(Color.WHITE);
        record2TextView1.setTextColor(Color.WHITE);
        record2TextView2.setTextColor(Color.WHITE);
        recordPositionTextView3.setTextColor(Color.WHITE);
        record3TextView1.setTextColor(Color.WHITE);
        record3TextView2.setTextColor(Color.WHITE);
        recordPositionTextView4.setTextColor(Color.WHITE);
        record4TextView1.setTextColor(Color.WHITE);
        record4TextView2.setTextColor(Color.WHITE);
        recordPositionTextView5.setTextColor(Color.WHITE);
        record5TextView1.setTextColor(Color.WHITE);
        record5TextView2.setTextColor(Color.WHITE);
        recordPositionTextView6.setTextColor(Color.WHITE);
        record6TextView1.setTextColor(Color.WHITE);
        record6TextView2.setTextColor(Color.WHITE);
        recordPositionTextView7.setTextColor(Color.WHITE);
        record7TextView1.setTextColor(Color.WHITE);
        record7TextView2.setTextColor(Color.WHITE);
        recordPositionTextView8.setTextColor(Color.WHITE);
        record8TextView1.setTextColor(Color.WHITE);
        record8TextView2.setTextColor(Color.WHITE);
        recordPositionTextView9.setTextColor(Color.WHITE);
        record9TextView1.setTextColor(Color.WHITE);
        record9TextView2.setTextColor(Color.WHITE);
        recordPositionTextView10.setTextColor(Color.WHITE);
        record10TextView1.setTextColor(Color.WHITE);
        record10TextView2.setTextColor(Color.WHITE);
    }

    /**
     * doInBackground runs on a worker thread and onPostExecute on the main thread, so only
     * onPostExecute touches views. As an inner class it can call setLeaderboardData and finish on
     * the enclosing activity.
     */
    private class DownloadDataFromServer extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            // An empty string is the failure signal for onPostExecute. An IOException after some
            // lines were read returns "" too, not the text read so far.
            String serverResponse = "";

            try {
                URL url;
                URLConnection conn;
                BufferedReader rd;
                String line;

                // The fixed endpoint is expected to return plain text in the name###score<br />
                // form that setLeaderboardData parses.
                url = new URL("http://leaderboard.example/newfile/get_beat_the_clock_leaderboard.php");
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // No charset is given, so the reader decodes the body with the platform default
                // charset.
                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));

                // readLine strips line terminators, so lines are joined directly: "a###1<br />"
                // then "b###2" becomes "a###1<br />b###2". Rows separated only by newlines would
                // therefore merge into one segment.
                while ((line = rd.readLine()) != null) {
                    // Read server's response.
                    serverResponse += line;
                }

                rd.close();

                return serverResponse;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
                serverResponse = "";
            }

            return serverResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // An empty body from a successful request is treated the same as a failure. Any
            // non-empty text goes to setLeaderboardData, even without "###", in which case every
            // placeholder stays.
            if (result.equals("")) {
                Toast.makeText(getApplicationContext(), "Server anavailable.", Toast.LENGTH_SHORT).show();

                // finish closes the leaderboard after the menu is started, so back from the menu
                // does not reopen the failed screen.
                Intent intent = new Intent(getApplicationContext(), LeaderboardMenuActivity.class);
                startActivity(intent);
                finish();
            }
            else
                setLeaderboardData(result);
        }
    }
}
