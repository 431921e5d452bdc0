/*
 * Shows a finished game's result from intent extras: the number of correct answers as a string,
 * and the elapsed time as a double. onCreate displays the count, a random message from one of
 * three score tiers and the formatted time, applies the saved theme, and reveals the post-online
 * button one second later through a Handler. The buttons return to the main menu, restart
 * ClassicActivity, or, when a network connection is reported, send the nickname, time and count
 * through ServerCommunication.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.text.DecimalFormat;
import java.util.Random;

public class ClassicResultActivity extends AppCompatActivity {

    private RelativeLayout gameResultRelativeLayout;
    private ImageView gameResultImageView;
    private TextView gameOverTextView, correctAnswersTextView, successTextView,
            timeTextView;
    private Button exitButton, retryButton, postOnlineButton;
    private Random rand;
    private String success, correctAnswers;
    /**
     * Elapsed time from the extra, 0 when it is missing; it is also the value posted online.
     */
    private double time;
    /**
     * Pads minutes and seconds to two digits, so 3 prints as "03".
     */
    private DecimalFormat timeDF = new DecimalFormat("00");
    /**
     * Created in onCreate on the main thread, so runnables posted to it run there and may touch
     * views; postOnlineButtonMethod reuses it.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic_result);
        //
        // Get extras passed from previous activity
        //
        Intent intent = getIntent();
        //
        // Find views by id
        //
        gameResultRelativeLayout = (RelativeLayout) findViewById(R.id.gameResultRelativeLayout);
        gameResultImageView = (ImageView) findViewById(R.id.gameResultImageView);
        gameOverTextView = (TextView) findViewById(R.id.gameOverTextView);
        correctAnswersTextView = (TextView) findViewById(R.id.correctAnswersTextView);
        successTextView = (TextView) findViewById(R.id.successTextView);
        timeTextView = (TextView) findViewById(R.id.timeTextView);
        exitButton = (Button) findViewById(R.id.exitButton);
        retryButton = (Button) findViewById(R.id.retryButton);
        postOnlineButton = (Button) findViewById(R.id.postOnlineButton);
        // Hidden from the start; shown a second later, once the handler below exists.
        postOnlineButton.setVisibility(View.INVISIBLE);
        //
        // Initialize Random Object to get random index of string arrays
        //
        rand = new Random();
        //
        // Retrieve data from previous activity as extras
        //
        correctAnswers = intent.getStringExtra(Constants.CORRECT_ANSWERS_FIFTEEN_QUESTIONS);
        success = intent.getStringExtra(Constants.SUCCESS_MESSAGE_FIFTEEN_QUESTIONS);
        // Falls back to 0 when the previous activity put no double under this key.
        time = intent.getDoubleExtra(Constants.TIME_MESSAGE_FIFTEEN_QUESTIONS, 0);
        //
        // Correct answers
        //
        correctAnswersTextView.setText("Correct answers: " + correctAnswers);
        //
        // Success message
        //
        if(Integer.valueOf(correctAnswers) <= 7){ //if user has 7 or fewer correct answers
            // correctAnswers must be a decimal integer string; null or other text makes
            // Integer.valueOf throw NumberFormatException. The tiers are 7 or fewer, 8 to 12, and
            // 13 to 15, each choosing a message by a random index from 0 to length minus 1. Above
            // 15 no branch matches and the view keeps its layout text. For example, 10 fails the
            // first test and passes the second.
            successTextView.setText(Constants.badMessageArray[rand.nextInt(Constants.badMessageArray.length)]);
        }else if(Integer.valueOf(correctAnswers) <= 12){ //if user has 12 or fewer correct answers
            successTextView.setText(Constants.mediocreMessageArray[rand.nextInt(Constants.mediocreMessageArray.length)]);
        }else if(Integer.valueOf(correctAnswers) <= 15){  //if user has 15 or fewer correct answers
            successTextView.setText(Constants.goodMessageArray[rand.nextInt(Constants.goodMessageArray.length)]);
        }
        //
        // Time
        //
        System.out.println(time);
        // Minutes and seconds come from the Constants helpers applied to the double time, each
        // padded to two digits.
        timeTextView.setText("Time: " + timeDF.format(Constants.getMinutesPassed(time)) + ":" + timeDF.format(Constants.getSecondsPassed(time)));
        System.out.println(time);
        System.out.println(Constants.getMinutesPassed(time));
        System.out.println(Constants.getSecondsPassed(time));
        //
        // Change theme according to selection
        //
        if(Preferences.isThemeLight(this)) {
            changeThemeToLight();
        }else{
            changeThemeToDark();
        }
        //
        // Create handler to wait for answer
        //
        handler = new Handler();
        // Runs once, 1000 ms after onCreate, on the main thread that created the handler.
        handler.postDelayed(new Runnable() {
            public void run() {
                postOnlineButton.setVisibility(View.VISIBLE);
            }
        }, 1000);
    }

    /**
     * Takes a View so it matches the click-handler signature; finish keeps this result screen off
     * the back stack.
     */
    public void exitButtonMethod(View view) {
            Intent mainMenuActivity = new Intent(this, MainMenuActivity.class);
            startActivity(mainMenuActivity);
            finish();
    }

    /**
     * Starts a fresh ClassicActivity and finishes this screen, so pressing back in the new game
     * does not return here.
     */
    public void retryButtonMethod(View view){
        Intent classicActivityIntent = new Intent(this, ClassicActivity.class);
        startActivity(classicActivityIntent);
        finish();
    }

    /**
     * Sends the result only when checkNetworkConnection reports a connection; otherwise a short
     * toast says why nothing was sent.
     */
    public void postOnlineButtonMethod(View view){
        if(ServerCommunication.checkNetworkConnection(this)){
            //Get user's nickname if exist
            SharedPreferences sp = this.getSharedPreferences(getString(R.string.user_nickname), MODE_PRIVATE);
            final String nickname = sp.getString(getString(R.string.user_nickname), "user");

            // correctAnswers is parsed again here; onCreate would already have thrown on a value
            // that does not parse.
            ServerCommunication.sendLeaderBoardData(this, this, nickname, time, Integer.valueOf(correctAnswers));
            handler.postDelayed(new Runnable() {
                public void run() {
                }
                //
                // Delay 1sec
                //
            }, 1000);
        }else{
            Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Back goes to MainMenuActivity, the same as exitButtonMethod.
     */
    @Override
    public void onBackPressed() {
        Intent mainMenuActivity = new Intent(this, MainMenuActivity.class);
        startActivity(mainMenuActivity);
        finish();
    }

    /**
     * Light drawables and black text, with one shared RGB fill on all three buttons.
     */
    private void changeThemeToLight(){
        gameResultRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        gameResultImageView.setBackgroundResource(R.drawable.world_quiz_logo_light2);
        gameOverTextView.setTextColor(Color.BLACK);
        correctAnswersTextView.setTextColor(Color.BLACK);
        successTextView.setTextColor(Color.BLACK);
        timeTextView.setTextColor(Color.BLACK);
        exitButton.setBackgroundColor(Color.rgb(25, 163, 255));
        retryButton.setBackgroundColor(Color.rgb(25, 163, 255));
        postOnlineButton.setBackgroundColor(Color.rgb(25, 163, 255));
    }

    /**
     * Dark counterpart of changeThemeToLight, with white text and a different shared button fill.
     */
    private void changeThemeToDark(){
        gameResultRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        gameResultImageView.setBackgroundResource(R.drawable.world_quiz_logo_dark2);
        gameOverTextView.setTextColor(Color.WHITE);
        correctAnswersTextView.setTextColor(Color.WHITE);
        successTextView.setTextColor(Color.WHITE);
        timeTextView.setTextColor(Color.WHITE);
        exitButton.setBackgroundColor(Color.rgb(189, 63, 51));
        retryButton.setBackgroundColor(Color.rgb(189, 63, 51));
        postOnlineButton.setBackgroundColor(Color.rgb(189, 63, 51));
    }
}
