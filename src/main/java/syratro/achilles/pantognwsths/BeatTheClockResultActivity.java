/*
 * Shows the end of a Beat the Clock round: the correct-answer count passed in the starting Intent,
 * a random message and sound chosen by score band, and exit, retry and post-online buttons. The
 * post button appears a second after creation. Posting reads the saved nickname and sends it with
 * the score through UploadDataToServer. On any reply it opens BeatTheClockLeaderboardActivity,
 * which downloads the table afresh. correctAnswers is set in onCreate and read later by the upload
 * task on its worker thread.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.util.Random;

public class BeatTheClockResultActivity extends AppCompatActivity {

    private ImageView gameResultImageView;
    private TextView gameOverTextView, correctAnswersTextView, successTextView;
    private Button exitButton, retryButton;
    private RelativeLayout gameResultRelativeLayout;
    private Random rand;
    private MediaPlayer finalSuccessSound, finalFailureSound;
    private Handler handler;
    /**
     * The score stays a string because it is both displayed and sent verbatim in the upload body.
     */
    private String correctAnswers;
    private Button postOnlineButton;


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_the_clock_result);

        Intent intent = getIntent();

        gameResultRelativeLayout = (RelativeLayout) findViewById(R.id.gameResultRelativeLayout);
        gameResultImageView = (ImageView) findViewById(R.id.gameResultImageView);
        gameOverTextView = (TextView) findViewById(R.id.gameOverTextView);
        correctAnswersTextView = (TextView) findViewById(R.id.correctAnswersTextView);
        successTextView = (TextView) findViewById(R.id.successTextView);
        exitButton = (Button) findViewById(R.id.exitButton);
        retryButton = (Button) findViewById(R.id.retryButton);
        postOnlineButton = (Button) findViewById(R.id.postOnlineButton);
        // At the start of current activity the button is not visible.
        postOnlineButton.setVisibility(View.INVISIBLE);


        // The extra must hold a decimal integer string, since Integer.valueOf parses it in each
        // band test below.
        correctAnswers = intent.getStringExtra(Constants.CORRECT_ANSWERS_BEAT_THE_CLOCK);
        rand = new Random();
        correctAnswersTextView.setText("Correct answers: " + correctAnswers);
        // Bands: below 10 plays the trombone, 10 to 19 picks a mediocre message and 20 or more a
        // good one, both with the ta-da sound. For example, 15 fails the first test and passes the
        // second, so it gets a mediocre message.
        if (Integer.valueOf(correctAnswers) < 10) {
            successTextView.setText(Constants.badMessageArray[rand.nextInt(Constants.badMessageArray.length)]);

            finalFailureSound = MediaPlayer.create(BeatTheClockResultActivity.this, R.raw.sad_trombone_sound);
            finalFailureSound.start();
            // Releasing the player when playback completes frees it without tracking it in
            // onDestroy.
            finalFailureSound.setOnCompletionListener(MediaPlayer::release);
        }
        else if (Integer.valueOf(correctAnswers) < 20) {
            successTextView.setText(Constants.mediocreMessageArray[rand.nextInt(Constants.mediocreMessageArray.length)]);

            finalSuccessSound = MediaPlayer.create(BeatTheClockResultActivity.this, R.raw.ta_da_sound);
            finalSuccessSound.start();
            finalSuccessSound.setOnCompletionListener(MediaPlayer::release);
        }
        else if (Integer.valueOf(correctAnswers) >= 20) {
            successTextView.setText(Constants.goodMessageArray[rand.nextInt(Constants.goodMessageArray.length)]);

            finalSuccessSound = MediaPlayer.create(BeatTheClockResultActivity.this, R.raw.ta_da_sound);
            finalSuccessSound.start();
            finalSuccessSound.setOnCompletionListener(MediaPlayer::release);
        }


        if (Preferences.isThemeLight(BeatTheClockResultActivity.this))
            changeThemeToLight();
        else
            changeThemeToDark();


        handler = new Handler();
        // The post button shows a second after the result.
        handler.postDelayed(new Runnable() {
            public void run() {
                postOnlineButton.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }


    public void exitButtonMethod(View view) {
        Intent intent = new Intent(BeatTheClockResultActivity.this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    public void retryButtonMethod(View view) {
        // Retry starts a fresh BeatTheClockActivity and finishes this screen, so back from the new
        // round does not return to this result.
        Intent intent = new Intent(BeatTheClockResultActivity.this, BeatTheClockActivity.class);
        startActivity(intent);
        finish();
    }

    public void postOnlineButtonMethod(View view) {
        if (ServerCommunication.checkNetworkConnection(BeatTheClockResultActivity.this)) {
            // The same string resource names both the preferences file and the key. "user" is sent
            // when no nickname has been saved.
            SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.user_nickname), MODE_PRIVATE);
            String nickname = sharedPreferences.getString(getString(R.string.user_nickname), "user");
            // The nickname arrives in doInBackground as params[0].
            new UploadDataToServer().execute(nickname);
        }
        else
            Toast.makeText(BeatTheClockResultActivity.this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onBackPressed() {
        Intent intent = new Intent(BeatTheClockResultActivity.this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    private void changeThemeToLight() {
        gameResultRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        gameResultImageView.setBackgroundResource(R.drawable.world_quiz_logo_light2);
        gameOverTextView.setTextColor(Color.BLACK);
        correctAnswersTextView.setTextColor(Color.BLACK);
        successTextView.setTextColor(Color.BLACK);
        exitButton.setBackgroundColor(Color.rgb(25, 163, 255));
        retryButton.setBackgroundColor(Color.rgb(25, 163, 255));
        postOnlineButton.setBackgroundColor(Color.rgb(25, 163, 255));
    }

    private void changeThemeToDark() {
        gameResultRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        gameResultImageView.setBackgroundResource(R.drawable.world_quiz_logo_dark2);
        gameOverTextView.setTextColor(Color.WHITE);
        correctAnswersTextView.setTextColor(Color.WHITE);
        successTextView.setTextColor(Color.WHITE);
        exitButton.setBackgroundColor(Color.rgb(189, 63, 51));
        retryButton.setBackgroundColor(Color.rgb(189, 63, 51));
        postOnlineButton.setBackgroundColor(Color.rgb(189, 63, 51));
    }

    /**
     * The upload runs off the main thread. Its result is the first line the server answers, or
     * null on any exception.
     */
    private class UploadDataToServer extends AsyncTask<String, String, String> {
        @Override
        protected String doInBackground(String... params) {
            String serverResponse = null;

            try {

                // Form-encoded body: nickname "anna b" with score "25" becomes
                // "nickname=anna+b&answers=25", because URLEncoder turns spaces into "+".
                String data = URLEncoder.encode("nickname", "UTF-8") + "=" + URLEncoder.encode(params[0], "UTF-8");
                data += "&" + URLEncoder.encode("answers", "UTF-8") + "=" + URLEncoder.encode(correctAnswers, "UTF-8");

                URL url;
                URLConnection conn;
                OutputStreamWriter wr;
                BufferedReader rd;

                url = new URL("http://leaderboard.example/newfile/set_beat_the_clock_leaderboard.php");
                conn = url.openConnection();
                conn.setDoOutput(true);
                conn.setDoInput(true);

                // The body is written and flushed before getInputStream, which sends the request
                // and waits for the reply.
                wr = new OutputStreamWriter(conn.getOutputStream());
                wr.write(data);
                wr.flush();

                rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                // Only the first reply line is read. Its content is not checked, so any text
                // counts as success.
                serverResponse = rd.readLine();

                wr.close();
                rd.close();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (MalformedURLException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

            return serverResponse;
        }

        @Override
        protected void onPostExecute(String result) {
            // result is null after an exception, or when the reply has no line at all. Opening the
            // leaderboard finishes this screen, so the score cannot be posted twice from it.
            if (result != null) {
                Intent intent = new Intent(getApplicationContext(), BeatTheClockLeaderboardActivity.class);
                startActivity(intent);
                finish();
            }
            else
                Toast.makeText(getApplicationContext(), "Sorry, server is unavailable.", Toast.LENGTH_SHORT).show();
        }
    }
}
