/*
 * Offers the two single-player game modes under the saved theme: one button opens ClassicActivity
 * and the other BeatTheClockActivity, each time finishing this menu. Back returns to the main menu
 * by starting it anew, which is needed because MainMenuActivity finished itself when it opened
 * this screen.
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

public class OnePlayerMenuActivity extends AppCompatActivity {

    private RelativeLayout onePlayerMenuRelativeLayout;
    private ImageView onePlayerMenuLogoImageView;
    private Button fifteenQuestionGameButton;
    private Button unlimitedQuestionsGameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_one_player_menu);

        onePlayerMenuRelativeLayout = (RelativeLayout) findViewById(R.id.onePlayerMenuRelativeLayout);
        onePlayerMenuLogoImageView = (ImageView) findViewById(R.id.onePlayerMenuLogoImageView);
        fifteenQuestionGameButton = (Button) findViewById(R.id.fifteenQuestionGameButton);
        unlimitedQuestionsGameButton = (Button) findViewById(R.id.unlimitedQuestionsGameButton);

        //Make sure that the correct theme is loaded
        if(Preferences.isThemeLight(this))
            changeThemeToLight();
        else
            changeThemeToDark();
    }

    /**
     * Opens ClassicActivity and finishes this menu, so the menu is not left on the back stack
     * beneath the game.
     */
    public void fifteenQuestionsMethod(View view) {
        Intent intent = new Intent(this, ClassicActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Opens BeatTheClockActivity, finishing this menu the same way.
     */
    public void unlimitedQuestionsMethod(View view) {
        Intent intent = new Intent(this, BeatTheClockActivity.class);
        startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        //Start the Main Menu activity
        Intent intent = new Intent(this, MainMenuActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Called only from onCreate after the view lookups; it uses the same drawables and button
     * color as the light theme of the other menus.
     */
    private void changeThemeToLight() {
        onePlayerMenuRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        onePlayerMenuLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_light2);
        fifteenQuestionGameButton.setBackgroundColor(Color.rgb(25, 163, 255));
        unlimitedQuestionsGameButton.setBackgroundColor(Color.rgb(25, 163, 255));
    }

    private void changeThemeToDark() {
        onePlayerMenuRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        onePlayerMenuLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_dark2);
        fifteenQuestionGameButton.setBackgroundColor(Color.rgb(189, 63, 51));
        unlimitedQuestionsGameButton.setBackgroundColor(Color.rgb(189, 63, 51));
    }
}
