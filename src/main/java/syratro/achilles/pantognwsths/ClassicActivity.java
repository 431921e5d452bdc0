/*
 * Runs a fifteen-question multiple-choice quiz that draws rounds 1–5 from the easy asset file,
 * rounds 6–10 from the medium file and rounds 11–15 from the hard file. getNextQuestion reads one
 * random question, shuffles its four answers onto the buttons and records which button holds the
 * correct one. A button handler locks the buttons and calls processAnswer. processAnswer schedules
 * delayed steps on one Handler: the answer is revealed after one second, the end is checked and
 * the round advanced after two, and the highlights are cleared after three. After the fifteenth
 * answer, terminateFifteenQuestionsGame plays a final sound and passes the score, percentage and
 * elapsed seconds to ClassicResultActivity.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Random;

public class ClassicActivity extends AppCompatActivity {

    /**
     * Base step in milliseconds for the feedback timeline; the later steps are posted at 2× and 3×
     * this value.
     */
    private static final int DELAY_TIME = 1000;

    private AssetManager assetManager;
    private ServerCommunication serverCommunication;
    private SharedPreferences sharedPreferences;

    private RelativeLayout onePlayerGameLimitRelativeLayout;
    private ImageView onePlayerGameLimitLogoImageView;
    private TextView questionNumberTextView;
    private TextView questionTextView;
    private Button answer1Button;
    private Button answer2Button;
    private Button answer3Button;
    private Button answer4Button;

    private View topHorizontalLineView;
    private View topVerticalLineView;
    private View middleHorizontalLineView;
    private View bottomVerticalLineView;
    private View bottomHorizontalLineView;

    /**
     * The four answer lines of the current question. Index 0 is always the correct one, as read
     * from the file.
     */
    private String[] answers;
    /**
     * Answer indices placed on buttons 1–4, in that order. Each is reset to -1 before a new
     * shuffle so that no stale index blocks a draw.
     */
    private int[] numbersGenerated;
    private Random rand;
    private static String question;
    /**
     * Button number, 1–4, that shows answers[0]. processAnswer compares the tapped button against
     * it.
     */
    private static int correctAnswer;

    private boolean themeIsLight;

    /**
     * One-based number of the current question. It picks the difficulty file and drives the "n /
     * 15" counter, and it is incremented only after the end-of-game check.
     */
    private int round;
    private int numberOfCorrectAnswers;

    private Handler handler;

    private boolean terminated;
    /**
     * Set true only once the buttons hold a new question, and cleared by the first tap. A second
     * tap during feedback or loading is therefore ignored.
     */
    private boolean answerButtonsClickable;

    /**
     * Wall-clock milliseconds. The measured span runs from onCreate to the end check, so it
     * includes the two-second delay after the last tap.
     */
    private long startTime,endTime;

    private MediaPlayer successSound;
    private MediaPlayer errorSound;
    private MediaPlayer finalSuccessSound;
    private MediaPlayer finalFailureSound;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_classic);

        answers = new String[4];
        numbersGenerated = new int[4];
        rand = new Random();
        assetManager = getAssets();

        sharedPreferences = getSharedPreferences(getString(R.string.user_nickname), MODE_PRIVATE);

        round = 1;
        numberOfCorrectAnswers = 0;

        handler = new Handler();
        terminated = false;
        answerButtonsClickable = false;

        onePlayerGameLimitRelativeLayout = (RelativeLayout) findViewById(R.id.onePlayerGameLimitRelativeLayout);
        onePlayerGameLimitLogoImageView = (ImageView) findViewById(R.id.onePlayerGameLimitLogoImageView);
        questionNumberTextView = (TextView) findViewById(R.id.questionNumberTextView);
        questionTextView = (TextView) findViewById(R.id.questionTextView);
        answer1Button = (Button) findViewById(R.id.answer1Button);
        answer2Button = (Button) findViewById(R.id.answer2Button);
        answer3Button = (Button) findViewById(R.id.answer3Button);
        answer4Button = (Button) findViewById(R.id.answer4Button);

        topHorizontalLineView = findViewById(R.id.topHorizontalLineView);
        topVerticalLineView = findViewById(R.id.topVerticalLineView);
        middleHorizontalLineView = findViewById(R.id.middleHorizontalLineView);
        bottomVerticalLineView = findViewById(R.id.bottomVerticalLineView);
        bottomHorizontalLineView = findViewById(R.id.bottomHorizontalLineView);

        // The theme flag is kept because processAnswer later picks the highlight colour from it.
        if (Preferences.isThemeLight(this)) {
            themeIsLight = true;
            changeThemeToLight();
        }
        else {
            themeIsLight = false;
            changeThemeToDark();
        }

        startTime = System.currentTimeMillis();
        getNextQuestion();
    }

    public void answerOneMethod(View v) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(1);
        }
    }

    public void answerTwoMethod(View v) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(2);
        }
    }

    public void answerThreeMethod(View v) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(3);
        }
    }

    public void answerFourMethod(View v) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(4);
        }
    }

    /**
     * The tapped button is highlighted immediately, yellow on the light theme and blue on the dark
     * theme. All later feedback runs through Runnables posted on handler, so the UI thread is not
     * blocked while the player waits.
     */
    private void processAnswer(final int buttonNumber) {

        if (buttonNumber == 1) {
            if (themeIsLight)
                answer1Button.setBackgroundColor(Color.YELLOW);
            else
                answer1Button.setBackgroundColor(Color.BLUE);
        }

        else if (buttonNumber == 2) {
            if (themeIsLight)
                answer2Button.setBackgroundColor(Color.YELLOW);
            else
                answer2Button.setBackgroundColor(Color.BLUE);
        }

        else if (buttonNumber == 3) {
            if (themeIsLight)
                answer3Button.setBackgroundColor(Color.YELLOW);
            else
                answer3Button.setBackgroundColor(Color.BLUE);
        }

        else if (buttonNumber == 4) {
            if (themeIsLight)
                answer4Button.setBackgroundColor(Color.YELLOW);
            else
                answer4Button.setBackgroundColor(Color.BLUE);
        }

        // After one second the correct button turns green. A match with buttonNumber plays the
        // success beep and adds to the score; any other tap plays the error beep. Each MediaPlayer
        // releases itself when playback completes.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (correctAnswer == 1) {

                    answer1Button.setBackgroundColor(Color.GREEN);

                    if (buttonNumber == 1) {
                        successSound = MediaPlayer.create(ClassicActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);

                        numberOfCorrectAnswers++;
                    }
                    else {
                        errorSound = MediaPlayer.create(ClassicActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                }
                else if (correctAnswer == 2) {

                    answer2Button.setBackgroundColor(Color.GREEN);

                    if (buttonNumber == 2) {
                        successSound = MediaPlayer.create(ClassicActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);

                        numberOfCorrectAnswers++;
                    }
                    else {
                        errorSound = MediaPlayer.create(ClassicActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                }
                else if (correctAnswer == 3) {

                    answer3Button.setBackgroundColor(Color.GREEN);

                    if (buttonNumber == 3) {
                        successSound = MediaPlayer.create(ClassicActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);

                        numberOfCorrectAnswers++;
                    }
                    else {
                        errorSound = MediaPlayer.create(ClassicActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                }
                else if (correctAnswer == 4) {

                    answer4Button.setBackgroundColor(Color.GREEN);

                    if (buttonNumber == 4) {
                        successSound = MediaPlayer.create(ClassicActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);

                        numberOfCorrectAnswers++;
                    }
                    else {
                        errorSound = MediaPlayer.create(ClassicActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                }
            }
        },DELAY_TIME);

        // At three seconds all four backgrounds are reset. That is about when
        // delayAndGetNextQuestion shows the next question, which was posted at two seconds plus
        // one second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answer1Button.setBackgroundColor(Color.TRANSPARENT);
                answer2Button.setBackgroundColor(Color.TRANSPARENT);
                answer3Button.setBackgroundColor(Color.TRANSPARENT);
                answer4Button.setBackgroundColor(Color.TRANSPARENT);
            }
        },3 * DELAY_TIME);

        // The end check runs before the increment. During the fifteenth answer's feedback round is
        // still 15, so the game ends there. The getNextQuestion posted afterwards then returns at
        // once, because terminated is already true.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                terminateFifteenQuestionsGame();

                ++round;
                delayAndGetNextQuestion();
            }
        },2 * DELAY_TIME);
    }

    private void getNextQuestion() {
        if (!terminated) {

            // Shows the question counter, for example "3 / 15" during round 3.
            questionNumberTextView.setText(round + " / 15");

            int i;
            for (i = 0;i < 4;i++)
                numbersGenerated[i] = -1;

            InputStream inputStream = null;
            int randomLineNumber = -1;

            if (round <= 5) {
                // Picks a question number from 1 to the file's question count.
                randomLineNumber = rand.nextInt(Constants.NUMBER_OF_EASY_QUESTIONS) + 1;
                try {
                    inputStream = assetManager.open("easy_database.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (round > 5 && round <= 10) {
                randomLineNumber = rand.nextInt(Constants.NUMBER_OF_MEDIUM_QUESTIONS) + 1;
                try {
                    inputStream = assetManager.open("medium_database.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else if (round > 10) {
                randomLineNumber = rand.nextInt(Constants.NUMBER_OF_HARD_QUESTIONS) + 1;
                try {
                    inputStream = assetManager.open("hard_database.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                // Scans for a header line beginning with the chosen number followed by "#$". The
                // next five lines hold the question and then its four answers. With number 7, the
                // line "7#$" matches but "17#$" and "70#$" do not, because the match is a prefix
                // check.
                while ((question = bufferedReader.readLine()) != null) {

                    if (question.startsWith(randomLineNumber + "#$")) {
                        question = bufferedReader.readLine();
                        answers[0] = bufferedReader.readLine();
                        answers[1] = bufferedReader.readLine();
                        answers[2] = bufferedReader.readLine();
                        answers[3] = bufferedReader.readLine();
                        break;
                    }
                }

                bufferedReader.close();
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }

            questionTextView.setText(question);

            // Shuffles the answers by drawing indices 0–3 and redrawing any index already used by
            // an earlier button; the variable randomLineNumber is reused here as an answer index.
            // Whichever button receives index 0 becomes correctAnswer. For example, final draws of
            // 2, 0, 3, 1 put answers[0] on button 2, so correctAnswer is 2.
            for (i = 0; i < 4; i++) {
                randomLineNumber = rand.nextInt(4);
                numbersGenerated[i] = randomLineNumber;

                if (i == 0) {
                    answer1Button.setText(answers[randomLineNumber]);

                    if (randomLineNumber == 0)
                        correctAnswer = 1;
                }

                if (i == 1) {
                    while (numbersGenerated[0] == randomLineNumber)
                        randomLineNumber = rand.nextInt(4);

                    answer2Button.setText(answers[randomLineNumber]);
                    numbersGenerated[i] = randomLineNumber;

                    if (randomLineNumber == 0)
                        correctAnswer = 2;
                }

                if (i == 2) {
                    while (numbersGenerated[0] == randomLineNumber || numbersGenerated[1] == randomLineNumber)
                        randomLineNumber = rand.nextInt(4);

                    answer3Button.setText(answers[randomLineNumber]);
                    numbersGenerated[i] = randomLineNumber;

                    if (randomLineNumber == 0)
                        correctAnswer = 3;
                }

                if (i == 3) {
                    while (numbersGenerated[0] == randomLineNumber || numbersGenerated[1] == randomLineNumber  || numbersGenerated[2] == randomLineNumber)
                        randomLineNumber = rand.nextInt(4);

                    answer4Button.setText(answers[randomLineNumber]);
                    numbersGenerated[i] = randomLineNumber;

                    if (randomLineNumber == 0)
                        correctAnswer = 4;
                }
            }

            // Unlocks the buttons only after the text and correctAnswer are both set, so a tap is
            // never scored against the previous question.
            answerButtonsClickable = true;
        }
    }

    private void terminateFifteenQuestionsGame() {
        if (round == 15) {

            endTime = System.currentTimeMillis();

            // The percentage uses integer division, which truncates. 11 correct gives 1100/15 = 73
            // and the failure sound. 12 correct gives 80 and the success sound.
            if (numberOfCorrectAnswers * 100 / 15 >= 75) {
                finalSuccessSound = MediaPlayer.create(this, R.raw.ta_da_sound);
                finalSuccessSound.start();
                finalSuccessSound.setOnCompletionListener(MediaPlayer::release);
            }
            else {
                finalFailureSound = MediaPlayer.create(this, R.raw.sad_trombone_sound);
                finalFailureSound.start();
                finalFailureSound.setOnCompletionListener(MediaPlayer::release);
            }

            Intent intent = new Intent(this, ClassicResultActivity.class);

            intent.putExtra(Constants.CORRECT_ANSWERS_FIFTEEN_QUESTIONS,String.valueOf(numberOfCorrectAnswers));
            intent.putExtra(Constants.SUCCESS_MESSAGE_FIFTEEN_QUESTIONS,String.valueOf(numberOfCorrectAnswers * 100 / 15));
            // Elapsed time is converted to seconds as a double; for example, 95400 ms is sent as
            // 95.4.
            intent.putExtra(Constants.TIME_MESSAGE_FIFTEEN_QUESTIONS,(endTime - startTime)/ 1000.0);

            startActivity(intent);
            finish();
            // Marks the game over so the getNextQuestion already scheduled by the caller does
            // nothing.
            terminated = true;
        }
    }

    /**
     * Adds one more second of delay, which puts the next question about three seconds after the
     * tap.
     */
    private void delayAndGetNextQuestion() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextQuestion();
            }
        },DELAY_TIME);
    }

    @Override
    public void onBackPressed() {
        // Leaving abandons the current game, with its pending feedback, and returns to the main menu.
        handler.removeCallbacksAndMessages(null);
        Intent intent = new Intent(this,MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Light theme uses black text and black divider lines; changeThemeToDark sets the same views
     * to white on the dark background. The answer-button backgrounds are left to processAnswer,
     * which also depends on themeIsLight.
     */
    private void changeThemeToLight() {
        onePlayerGameLimitRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        onePlayerGameLimitLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_light_logo);
        questionNumberTextView.setTextColor(Color.BLACK);
        questionTextView.setTextColor(Color.BLACK);
        answer1Button.setTextColor(Color.BLACK);
        answer2Button.setTextColor(Color.BLACK);
        answer3Button.setTextColor(Color.BLACK);
        answer4Button.setTextColor(Color.BLACK);

        topHorizontalLineView.setBackgroundColor(Color.BLACK);
        topVerticalLineView.setBackgroundColor(Color.BLACK);
        middleHorizontalLineView.setBackgroundColor(Color.BLACK);
        bottomVerticalLineView.setBackgroundColor(Color.BLACK);
        bottomHorizontalLineView.setBackgroundColor(Color.BLACK);
    }

    private void changeThemeToDark() {
        onePlayerGameLimitRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        onePlayerGameLimitLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_dark_logo_transparent);
        questionNumberTextView.setTextColor(Color.WHITE);
        questionTextView.setTextColor(Color.WHITE);
        answer1Button.setTextColor(Color.WHITE);
        answer2Button.setTextColor(Color.WHITE);
        answer3Button.setTextColor(Color.WHITE);
        answer4Button.setTextColor(Color.WHITE);

        topHorizontalLineView.setBackgroundColor(Color.WHITE);
        topVerticalLineView.setBackgroundColor(Color.WHITE);
        middleHorizontalLineView.setBackgroundColor(Color.WHITE);
        bottomVerticalLineView.setBackgroundColor(Color.WHITE);
        bottomHorizontalLineView.setBackgroundColor(Color.WHITE);
    }
}
