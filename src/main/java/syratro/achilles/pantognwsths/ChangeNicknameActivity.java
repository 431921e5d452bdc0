/*
 * Lets the user type a nickname, checks it, and saves it in private shared preferences before
 * opening the main menu. onCreate binds the views and applies the light or dark look that
 * Preferences.isThemeLight selects. doneButtonMethod either shows an error in the message view or
 * saves the nickname under the user_nickname key, starts MainMenuActivity and closes this screen.
 * Back goes to SettingsActivity when Preferences.isNicknameSet reports a nickname, otherwise it
 * simply closes the screen.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ChangeNicknameActivity extends AppCompatActivity {

    private AssetManager assetManager;
    private SharedPreferences sharedPreferences;

    private RelativeLayout changeNicknameRelativeLayout;
    private ImageView changeNicknameLogoImageView;
    private TextView typeNicknamePromptTextView;
    private TextView wrongMessageTextView;
    private EditText nicknameEditText;
    private TextView nicknameExplanationTextView;
    private Button acceptNicknameButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_nickname);

        assetManager = getAssets();

        // The preferences file has the same name as the key the nickname is stored under.
        sharedPreferences = getSharedPreferences(getString(R.string.user_nickname), MODE_PRIVATE);

        changeNicknameRelativeLayout = (RelativeLayout) findViewById(R.id.changeNicknameRelativeLayout);
        changeNicknameLogoImageView = (ImageView) findViewById(R.id.changeNicknameLogoImageView);
        typeNicknamePromptTextView = (TextView) findViewById(R.id.typeNicknamePromptTextView);
        wrongMessageTextView = (TextView) findViewById(R.id.wrongMessageTextView);
        nicknameEditText = (EditText) findViewById(R.id.nicknameEditText);
        nicknameExplanationTextView = (TextView) findViewById(R.id.nicknameExplanationTextView);
        acceptNicknameButton = (Button) findViewById(R.id.acceptNicknameButton);

        if (Preferences.isThemeLight(this))
            changeThemeToLight();
        else
            changeThemeToDark();
    }

    /**
     * Runs its checks in order and shows only the first failure, so an empty field reports "Type
     * something!" rather than a length error. Accepted lengths are 5 to 20 characters inclusive:
     * "abcd" (4) is rejected and "abcde" (5) passes. A nickname containing any of the four
     * underscore-delimited markers gets the same generic rejection message. Only input that passes
     * every check reaches the save branch.
     */
    public void doneButtonMethod(View v) {

        String nickname = nicknameEditText.getText().toString();

        if (nickname.equals(""))
            wrongMessageTextView.setText("Type something!");
        else if (nickname.length() < 5)
            wrongMessageTextView.setText("Nickname should be longer than 4 characters.");
        else if (nickname.length() > 20)
            wrongMessageTextView.setText("Nickname should not be longer than 20 characters.");
        else if (nickname.contains("_identification_"))
            wrongMessageTextView.setText("Your nickname is not acceptable.");
        else if (nickname.contains("_timer_"))
            wrongMessageTextView.setText("Your nickname is not acceptable.");
        else if (nickname.contains("_correct_answers_"))
            wrongMessageTextView.setText("Your nickname is not acceptable.");
        else if (nickname.contains("_date_"))
            wrongMessageTextView.setText("Your nickname is not acceptable.");
        else {

            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(getString(R.string.user_nickname), nickname);
            // commit writes the edit synchronously, so the value is stored before the main menu is
            // started.
            editor.commit();

            Intent intent = new Intent(this,MainMenuActivity.class);
            startActivity(intent);
            // Finishing removes this screen from the back stack, so Back from the main menu does
            // not return to the nickname form.
            finish();
        }
    }

    @Override
    public void onBackPressed() {

        // Replaces the default Back behaviour and never calls super. A user with a saved nickname
        // goes to settings; otherwise the activity just closes.
        if (Preferences.isNicknameSet(this)) {

            Intent intent = new Intent(this,SettingsActivity.class);
            startActivity(intent);
            finish();
        }
        else
            finish();
    }

    /**
     * Light theme uses black text on the light background with a blue accept button,
     * rgb(25,163,255). changeThemeToDark mirrors it with white text and a red button,
     * rgb(189,63,51). Neither method touches the error message view.
     */
    private void changeThemeToLight() {
        changeNicknameRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        changeNicknameLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_light_logo_full);
        typeNicknamePromptTextView.setTextColor(Color.BLACK);
        nicknameEditText.setTextColor(Color.BLACK);
        nicknameExplanationTextView.setTextColor(Color.BLACK);
        acceptNicknameButton.setBackgroundColor(Color.rgb(25,163,255));
    }

    private void changeThemeToDark() {
        changeNicknameRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        changeNicknameLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_dark_logo_full);
        typeNicknamePromptTextView.setTextColor(Color.WHITE);
        nicknameEditText.setTextColor(Color.WHITE);
        nicknameExplanationTextView.setTextColor(Color.WHITE);
        acceptNicknameButton.setBackgroundColor(Color.rgb(189,63,51));
    }
}
