/*
 * Runs a timed quiz round. A countdown of 181 seconds starts once the first question is on screen,
 * and the game ends when it runs out, sending the number of correct answers to the result screen.
 * Each question comes from a text asset chosen by round: easy, then medium, then hard. Its four
 * answers are shuffled onto the buttons. A click locks the buttons, and a chain of Handler posts
 * then shows the correct answer, plays a sound, moves to the next round and loads the next
 * question. The shared state linking these steps is terminated, answerButtonsClickable, round,
 * correctAnswer and the answer count.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import java.text.DecimalFormat;
import java.util.Random;

public class BeatTheClockActivity extends AppCompatActivity {

    private TextView timeRemainingTextView, timerTextView, questionNumberTextView, questionTextView;
    private Button answer1Button, answer2Button, answer3Button, answer4Button;
    private ImageView onePlayerGameNoLimitLogoImageView;
    private RelativeLayout onePlayerGameNoLimitRelativeLayout;
    private DecimalFormat timeDF;
    private CountDownTimer countDownTimer;
    private long startTime, endTime;
    /**
     * terminated stops any queued getNextQuestion from drawing after the game has ended.
     * answerButtonsClickable is true only between the display of a question and the first click on
     * it, so one question can be answered only once.
     */
    private boolean terminated, answerButtonsClickable, themeIsLight;
    private int numberOfCorrectAnswers;
    private Random rand;
    private AssetManager assetManager;
    private static String question;
    /**
     * Holds the four answer lines in file order. Index 0 is always the correct one, because
     * correctAnswer is set from whichever button shows answers[0].
     */
    private String[] answers;
    /**
     * For each button (0 to 3), the index into answers that it displays. Entries are reset to -1
     * before each shuffle so that old values cannot block a draw.
     */
    private int[] numbersGenerated;
    /**
     * The 1-based number of the button that shows answers[0]. processAnswer compares the clicked
     * button number against it.
     */
    private static int correctAnswer;
    private static final int DELAY_TIME = 1000;
    private Handler handler;
    private MediaPlayer errorSound, clockStartTicking, clockTick, finalSuccessSound, finalFailureSound, successSound;
    private View topHorizontalLineView, topVerticalLineView, middleHorizontalLineView;
    private View bottomVerticalLineView, bottomHorizontalLineView;
    /**
     * Counts answered questions starting from 1, whether right or wrong. It selects the
     * difficulty: rounds 1 to 10 are easy, 11 to 20 medium and 21 onward hard.
     */
    private int round;
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_beat_the_clock);

        // The "00" pattern pads the minutes and seconds to two digits, so 5 is shown as "05".
        timeDF = new DecimalFormat("00");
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

        onePlayerGameNoLimitRelativeLayout = (RelativeLayout) findViewById(R.id.onePlayerGameNoLimitRelativeLayout);
        onePlayerGameNoLimitLogoImageView = (ImageView) findViewById(R.id.onePlayerGameNoLimitLogoImageView);
        timeRemainingTextView = (TextView) findViewById(R.id.timeRemainingTextView);
        timerTextView = (TextView) findViewById(R.id.timerTextView);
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

        // The theme flag is stored so that processAnswer can choose the highlight colour later
        // without reading the preference again.
        if (Preferences.isThemeLight(this)) {
            themeIsLight = true;
            changeThemeToLight();
        } else {
            themeIsLight = false;
            changeThemeToDark();
        }

        startTime = System.currentTimeMillis();

        // The first question is loaded before the countdown starts, so the clock does not run
        // against an empty screen.
        getNextQuestion();

        // Lasts 181000 ms with a tick every 1000 ms. onTick redraws the clock, and onFinish ends
        // the game regardless of which step of the answer sequence is in progress.
        countDownTimer = new CountDownTimer(181000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // The remaining whole seconds are passed to the Constants helpers, and each result
                // is padded by timeDF to build a mm:ss string.
                timerTextView.setText(timeDF.format(Constants.getMinutesPassed(millisUntilFinished / 1000)) + ":" + timeDF.format(Constants.getSecondsPassed(millisUntilFinished / 1000)));
                // Integer division makes 9999 ms count as 9, so the red colour and tick sound
                // cover the last 10 seconds. Each tick creates a new MediaPlayer, released once played.
                if (millisUntilFinished / 1000 <= 9) {
                    timerTextView.setTextColor(Color.RED);
                    //Tick for the last 10 seconds
                    clockTick = MediaPlayer.create(BeatTheClockActivity.this, R.raw.clock_tick);
                    clockTick.start();
                    clockTick.setOnCompletionListener(MediaPlayer::release);
                }
            }
            @Override
            public void onFinish() {
                terminateGame();
            }

        }.start();

        // The opening sound frees its own player once it finishes, in the same way as every other
        // sound in this class.
        clockStartTicking = MediaPlayer.create(BeatTheClockActivity.this, R.raw.clock_start_ticking);
        clockStartTicking.start();
        clockStartTicking.setOnCompletionListener(MediaPlayer::release);
    }

    //Loads the next question and the 4 answers and display them
    private void getNextQuestion() {
        // If the game has already ended, nothing is redrawn and the buttons stay locked.
        if (!terminated) {
            // This label shows the running count of correct answers, not the round number.
            questionNumberTextView.setText(String.valueOf(numberOfCorrectAnswers));
            for (int i = 0; i < 4; i++) {
                numbersGenerated[i] = -1;
            }

            InputStream inputStream = null;
            int numberGenerated = -1;

            // Each difficulty band draws an id in the range from 1 to that file's question count
            // and opens the matching asset. The id is then looked up in that same file.
            if (round <= 10) {
                // Ids run from 1 to the file's question count.
                numberGenerated = rand.nextInt(Constants.NUMBER_OF_EASY_QUESTIONS) + 1;
                try {
                    inputStream = assetManager.open("easy_database.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (round > 10 && round <= 20) {
                numberGenerated = rand.nextInt(Constants.NUMBER_OF_MEDIUM_QUESTIONS) + 1;
                try {
                    inputStream = assetManager.open("medium_database.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }else if (round > 20) {
                numberGenerated = rand.nextInt(Constants.NUMBER_OF_HARD_QUESTIONS) + 1;
                try {
                    inputStream = assetManager.open("hard_database.txt");
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }



            // If opening the asset failed, inputStream is still null at this point.
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            try {
                while ((question = bufferedReader.readLine()) != null) {
                    // A question block starts with a header line made of the id followed by "#$".
                    // The "#$" suffix keeps "1#$" from matching the header "11#$". The block's
                    // next five lines are the question text and then the four answers, with the
                    // correct answer first.
                    if (question.startsWith(String.valueOf(numberGenerated) + "#$")) {
                        question = bufferedReader.readLine();
                        answers[0] = bufferedReader.readLine();
                        answers[1] = bufferedReader.readLine();
                        answers[2] = bufferedReader.readLine();
                        answers[3] = bufferedReader.readLine();
                        break;
                    }
                }
                // If no header matches, the loop leaves question as null, and answers keep the
                // previous question's values.
                bufferedReader.close();
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            questionTextView.setText(question);

            // Deals out the four answers by rejection sampling: each button redraws until it gets
            // an index that no earlier button holds. For example, draws of 2, 0, 3, 1 place
            // answers[0] on the second button, so correctAnswer becomes 2.
            for (int i = 0; i < 4; i++) {
                numberGenerated = rand.nextInt(4);
                numbersGenerated[i] = numberGenerated;
                if (i == 0) {
                    answer1Button.setText(answers[numberGenerated]);
                    if (numberGenerated == 0)
                        correctAnswer = 1;
                }
                if (i == 1) {
                    while (numbersGenerated[0] == numberGenerated)
                        numberGenerated = rand.nextInt(4);
                    answer2Button.setText(answers[numberGenerated]);
                    numbersGenerated[i] = numberGenerated;
                    if (numberGenerated == 0)
                        correctAnswer = 2;
                }
                if (i == 2) {
                    while (numbersGenerated[0] == numberGenerated || numbersGenerated[1] == numberGenerated)
                        numberGenerated = rand.nextInt(4);
                    answer3Button.setText(answers[numberGenerated]);
                    numbersGenerated[i] = numberGenerated;
                    if (numberGenerated == 0)
                        correctAnswer = 3;
                }
                if (i == 3) {
                    while (numbersGenerated[0] == numberGenerated || numbersGenerated[1] == numberGenerated || numbersGenerated[2] == numberGenerated)
                        numberGenerated = rand.nextInt(4);
                    answer4Button.setText(answers[numberGenerated]);
                    numbersGenerated[i] = numberGenerated;
                    if (numberGenerated == 0)
                        correctAnswer = 4;
                }
            }
            // Clicks are accepted only once all four buttons carry their new text.
            answerButtonsClickable = true;
        }
    }

    /**
     * Each of the four click handlers locks the buttons before processing, so a quick second tap
     * is ignored until the next question is shown.
     */
    public void answerOneMethod(View view) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(1);
        }
    }

    public void answerTwoMethod(View view) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(2);
        }
    }

    public void answerThreeMethod(View view) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(3);
        }
    }

    public void answerFourMethod(View view) {
        if (answerButtonsClickable) {
            answerButtonsClickable = false;
            processAnswer(4);
        }
    }

    //Mark the selected answer with yellow (blue in dark theme) and after a second makes the correct answer green and plays an error sound in case of failure
    //and a success sound if success
    private void processAnswer(final int buttonNumber) {
        // The chosen button is highlighted at once, in yellow for the light theme or blue for the
        // dark theme, before the answer is revealed.
        if (buttonNumber == 1) {
            if (themeIsLight)
                answer1Button.setBackgroundColor(Color.YELLOW);
            else
                answer1Button.setBackgroundColor(Color.BLUE);
        } else if (buttonNumber == 2) {
            if (themeIsLight)
                answer2Button.setBackgroundColor(Color.YELLOW);
            else
                answer2Button.setBackgroundColor(Color.BLUE);
        } else if (buttonNumber == 3) {
            if (themeIsLight)
                answer3Button.setBackgroundColor(Color.YELLOW);
            else
                answer3Button.setBackgroundColor(Color.BLUE);
        } else if (buttonNumber == 4) {
            if (themeIsLight)
                answer4Button.setBackgroundColor(Color.YELLOW);
            else
                answer4Button.setBackgroundColor(Color.BLUE);
        }
        // One second after the click, the correct button turns green and a success or error sound
        // plays. The count of correct answers rises only when the clicked button matches
        // correctAnswer.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (correctAnswer == 1) {
                    answer1Button.setBackgroundColor(Color.GREEN);
                    if (buttonNumber == 1) {
                        successSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);
                        numberOfCorrectAnswers++;
                    } else {
                        errorSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                } else if (correctAnswer == 2) {
                    answer2Button.setBackgroundColor(Color.GREEN);
                    if (buttonNumber == 2) {
                        successSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);
                        numberOfCorrectAnswers++;
                    } else {
                        errorSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                } else if (correctAnswer == 3) {
                    answer3Button.setBackgroundColor(Color.GREEN);
                    if (buttonNumber == 3) {
                        successSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);
                        numberOfCorrectAnswers++;
                    } else {
                        errorSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                } else if (correctAnswer == 4) {
                    answer4Button.setBackgroundColor(Color.GREEN);
                    if (buttonNumber == 4) {
                        successSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.success_beep);
                        successSound.start();
                        successSound.setOnCompletionListener(MediaPlayer::release);
                        numberOfCorrectAnswers++;
                    } else {
                        errorSound = MediaPlayer.create(BeatTheClockActivity.this, R.raw.error_beep);
                        errorSound.start();
                        errorSound.setOnCompletionListener(MediaPlayer::release);
                    }
                }
            }
        }, DELAY_TIME);

        // Three seconds after the click, all four button backgrounds are cleared, removing both
        // the highlight and the green mark.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                answer1Button.setBackgroundColor(Color.TRANSPARENT);
                answer2Button.setBackgroundColor(Color.TRANSPARENT);
                answer3Button.setBackgroundColor(Color.TRANSPARENT);
                answer4Button.setBackgroundColor(Color.TRANSPARENT);
            }
        }, DELAY_TIME * 3);

        // Two seconds after the click, round advances and the next question is queued one more
        // second ahead. This means the new question and the colour reset both fall at about three
        // seconds.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                round++;
                delayAndGetNextQuestion();
            }
        }, DELAY_TIME * 2);
    }

    //Go to the result activity and passes the correct answers to display it
    private void terminateGame() {
        // The score is sent as a String extra under the Constants key, so the result screen must
        // read it as a string.
        Intent intent = new Intent(this, BeatTheClockResultActivity.class);
        intent.putExtra(Constants.CORRECT_ANSWERS_BEAT_THE_CLOCK, String.valueOf(numberOfCorrectAnswers));
        startActivity(intent);
        finish();
        // The flag is set so that a getNextQuestion still queued in the handler will do nothing.
        terminated = true;
    }

    //Delay for a second before getting the next question
    private void delayAndGetNextQuestion() {
        // With the step already scheduled in processAnswer, this gives a total of three seconds
        // from the click to the next question.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                getNextQuestion();
            }
        }, DELAY_TIME);
    }

    //On back button pressed returns to the Main Menu
    @Override
    public void onBackPressed() {
        // The timer is cancelled before leaving, so its onFinish cannot open the result screen
        // after the player has returned to the menu.
        countDownTimer.cancel();
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        finish();
    }

    // The timer would otherwise outlive a screen destroyed other than by Back, e.g. on rotation,
    // and open the result from it.
    @Override
    protected void onDestroy() {
        super.onDestroy();
        countDownTimer.cancel();
    }

    //Changes views background, text and button backgrounds to light mode
    private void changeThemeToLight() {
        // Applies the light background and logo and sets black text and divider lines, which
        // contrast with that background.
        onePlayerGameNoLimitRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        onePlayerGameNoLimitLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_light_logo);
        timeRemainingTextView.setTextColor(Color.BLACK);
        timerTextView.setTextColor(Color.BLACK);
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

    //Changes views background, text and button backgrounds to dark mode
    private void changeThemeToDark() {
        // Mirrors changeThemeToLight for the dark theme: white text and lines, with a dark
        // background and a transparent logo.
        onePlayerGameNoLimitRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        onePlayerGameNoLimitLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_dark_logo_transparent);
        timeRemainingTextView.setTextColor(Color.WHITE);
        timerTextView.setTextColor(Color.WHITE);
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
