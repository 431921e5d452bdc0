/*
 * Shows a two-button leaderboard menu styled from the saved theme. Each button opens its
 * leaderboard screen only when ServerCommunication.checkNetworkConnection reports a connection;
 * otherwise it shows a toast and returns to the main menu. Every navigation, including Back,
 * starts the next activity and then finishes this one, so this screen never stays on the back
 * stack.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

public class LeaderboardMenuActivity extends AppCompatActivity {

    private RelativeLayout leaderboardMenuRelativeLayout;
    private ImageView leaderboardMenuLogoImageView;
    private Button classicLeaderboardButton;
    private Button beatTheClockLeaderboardButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_leaderboard_menu);

        leaderboardMenuRelativeLayout = (RelativeLayout) findViewById(R.id.leaderboardMenuRelativeLayout);
        leaderboardMenuLogoImageView = (ImageView) findViewById(R.id.leaderboardMenuLogoImageView);
        classicLeaderboardButton = (Button) findViewById(R.id.classicLeaderboardButton);
        beatTheClockLeaderboardButton = (Button) findViewById(R.id.beatTheClockLeaderboardButton);

        //Make sure that the correct theme is loaded
        if(Preferences.isThemeLight(this))
            changeThemeToLight();
        else
            changeThemeToDark();
    }

    /**
     * Rechecks the network at click time, because the connection can drop after MainMenuActivity
     * checked it before opening this screen; both branches leave this activity.
     */
    public void classicLeaderboardMethod(View view) {
        if(ServerCommunication.checkNetworkConnection(this)){
            Intent intent = new Intent(this, ClassicLeaderBoardActivity.class);
            startActivity(intent);
            this.finish();
        }
        else{
            Toast.makeText(this, "Internet connection lost.", Toast.LENGTH_SHORT).show();
            // Without a connection the user is sent to the main menu rather than left on this
            // screen, and this activity is finished just as in the success branch.
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    public void beatTheClockLeaderboardMethod(View view) {
        if(ServerCommunication.checkNetworkConnection(this)){
            Intent intent = new Intent(this, BeatTheClockLeaderboardActivity.class);
            startActivity(intent);
            this.finish();
        }
        else{
            Toast.makeText(this, "Internet connection lost.", Toast.LENGTH_SHORT).show();
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            this.finish();
        }
    }

    /**
     * MainMenuActivity finishes itself when it opens this screen, so no menu sits beneath this
     * one; the default Back would leave nothing to return to, hence the explicit restart.
     */
    @Override
    public void onBackPressed() {
        //Start the Main Menu activity
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Needs the views found in onCreate, so it must run after those lookups. Both buttons get the
     * same color, and the dark variant below sets the same views with its own drawables and color.
     */
    private void changeThemeToLight(){
        leaderboardMenuRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        leaderboardMenuLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_light2);
        classicLeaderboardButton.setBackgroundColor(Color.rgb(25, 163, 255));
        beatTheClockLeaderboardButton.setBackgroundColor(Color.rgb(25, 163, 255));
    }

    private void changeThemeToDark(){
        leaderboardMenuRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        leaderboardMenuLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_dark2);
        classicLeaderboardButton.setBackgroundColor(Color.rgb(189, 63, 51));
        beatTheClockLeaderboardButton.setBackgroundColor(Color.rgb(189, 63, 51));
    }
}
