/*
 * Builds the main menu. It styles every view from the saved theme, shows a random trivia fact, and
 * sends button clicks to the one-player menu, the leaderboard menu or settings, finishing itself
 * each time so only the new screen remains. Tapping the logo plays one of two spin animations in
 * turn and swaps the fact. The spinning flag and a one-second CountDownTimer together make the
 * logo ignore further taps until the timer ends.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

public class MainMenuActivity extends AppCompatActivity {

    private Button playWithOthersButton;
    private Button playWithYourSelfButton;
    private Button leaderBoardButton;
    private Button settingsButton;
    private LinearLayout didYouKnowLinearLayout;
    private TextView didYouKnowTextView;
    private TextView didYouKnowFactTextView;
    private ImageView mainMenuLogoImageView;
    private RelativeLayout mainMenuRelativeLayout;
    private Animation logoSpinAnimation1, logoSpinAnimation2;
    /**
     * Chooses which of the two animations the next accepted tap plays; it flips after each one, so
     * taps alternate spin 1, spin 2, spin 1.
     */
    private boolean logoSpin1;
    /**
     * True from an accepted tap until spinningTimer finishes; while it is set, logoMethod does
     * nothing.
     */
    private boolean spinning;
    private CountDownTimer spinningTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_menu);

        mainMenuRelativeLayout = (RelativeLayout) findViewById(R.id.mainMenuRelativeLayout);
        mainMenuLogoImageView = (ImageView) findViewById(R.id.mainMenuLogoImageView);
        playWithYourSelfButton = (Button) findViewById(R.id.playWithYourSelfButton);
        playWithOthersButton = (Button) findViewById(R.id.playWithOthersButton);
        leaderBoardButton = (Button) findViewById(R.id.leaderBoardButton);
        settingsButton = (Button) findViewById(R.id.settingsButton);
        // INVISIBLE hides the button but keeps its space in the layout; the theme methods still
        // color it.
        leaderBoardButton.setVisibility(View.INVISIBLE);
        didYouKnowLinearLayout = (LinearLayout) findViewById(R.id.didYouKnowLinearLayout);
        didYouKnowTextView = (TextView) findViewById(R.id.didYouKnowTextView);
        didYouKnowFactTextView = (TextView) findViewById(R.id.didYouKnowFactTextView);
        didYouKnowFactTextView.setText(Constants.getDidYouKnowFact());

        //Initialize the logo animations
        logoSpinAnimation1 = AnimationUtils.loadAnimation(this, R.anim.logo_spin_1);
        logoSpinAnimation2 = AnimationUtils.loadAnimation(this, R.anim.logo_spin_2);
        logoSpin1 = true;
        spinning = false;

        //A countdown timer to make sure the animations are not messed up
        spinningTimer = new CountDownTimer(1000, 1000) {

            // Total time and interval are both 1000 ms, so this tick has no work and only onFinish
            // matters: one second after start it clears spinning. The length of the lock comes
            // from this timer alone, not from the animation resources.
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                spinning = false;
            }
        };

        //Make sure that the correct theme is loaded
        if(Preferences.isThemeLight(this)){
            changeThemeToLight();
        }
        else{
            changeThemeToDark();
        }
    }

    public void onePlayerMethod(View view) {
        //Start the One Player Menu activity
        Intent intent = new Intent(this, OnePlayerMenuActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Only shows a toast; no screen is opened and this activity keeps running.
     */
    public void twoPlusPlayersMethod(View view) {
        Toast.makeText(this, "Not available yet!", Toast.LENGTH_SHORT).show();
    }

    /**
     * Unlike the other buttons, this checks the network first; on failure it only shows a toast
     * and stays on this screen.
     */
    public void leaderBoardMethod(View view) {
        //Start the Leaderboard Menu activity
        if(ServerCommunication.checkNetworkConnection(this)){
            Intent intent = new Intent(this, LeaderboardMenuActivity.class);
            startActivity(intent);
            this.finish();
        }
        else{
            Toast.makeText(this, "Internet connection not available.", Toast.LENGTH_SHORT).show();
        }
    }

    public void optionsMethod(View view) {
        //Start the Settings activity
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
        this.finish();
    }

    /*
     * Logo spins on click, unless it is already spinning
     */
    public void logoMethod(View view) {
        // Order matters: spinning is set and the timer started within the same accepted tap, so a
        // second tap within one second fails this check. A new fact is drawn on each accepted tap,
        // and it may repeat the one already shown.
        if(!spinning) {
            if (logoSpin1) {
                mainMenuLogoImageView.startAnimation(logoSpinAnimation1);
                logoSpin1 = false;
            } else {
                mainMenuLogoImageView.startAnimation(logoSpinAnimation2);
                logoSpin1 = true;
            }
            spinning = true;
            spinningTimer.start();
            didYouKnowFactTextView.setText(Constants.getDidYouKnowFact());
        }
    }

    /**
     * Sets the background and logo drawables, one color for all four buttons, and the fact box and
     * text colors; changeThemeToDark sets the very same views with its own values, so the two
     * methods stay in step view by view.
     */
    private void changeThemeToLight(){
        mainMenuRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        mainMenuLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_light2);
        playWithYourSelfButton.setBackgroundColor(Color.rgb(25, 163, 255));
        playWithOthersButton.setBackgroundColor(Color.rgb(25, 163, 255));
        leaderBoardButton.setBackgroundColor(Color.rgb(25, 163, 255));
        settingsButton.setBackgroundColor(Color.rgb(25, 163, 255));
        didYouKnowLinearLayout.setBackgroundColor(Color.rgb(3, 27, 61));
        didYouKnowTextView.setTextColor(Color.rgb(255, 255, 255));
        didYouKnowFactTextView.setTextColor(Color.rgb(255, 255, 255));
    }

    private void changeThemeToDark(){
        mainMenuRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        mainMenuLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_dark2);
        playWithYourSelfButton.setBackgroundColor(Color.rgb(189, 63, 51));
        playWithOthersButton.setBackgroundColor(Color.rgb(189, 63, 51));
        leaderBoardButton.setBackgroundColor(Color.rgb(189, 63, 51));
        settingsButton.setBackgroundColor(Color.rgb(189, 63, 51));
        didYouKnowLinearLayout.setBackgroundColor(Color.rgb(188, 247, 255));
        didYouKnowTextView.setTextColor(Color.rgb(0, 0, 0));
        didYouKnowFactTextView.setTextColor(Color.rgb(0, 0, 0));
    }
}
