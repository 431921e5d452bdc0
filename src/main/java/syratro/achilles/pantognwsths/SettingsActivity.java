/*
 * Lets the user change the theme and the opening-screen option, and opens the nickname screen.
 * onCreate reads both settings through Preferences and shows them on the radio buttons and check
 * box. The click handlers write each new value back to the same SharedPreferences file and key
 * that Preferences reads, so other screens pick it up when they are next created. Back starts the
 * main menu anew, since MainMenuActivity finished itself when it opened this screen.
 */
package syratro.achilles.pantognwsths;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SettingsActivity extends AppCompatActivity{

    private RelativeLayout settingsRelativeLayout;
    private ImageView settingsLogoImageView;
    private Button changeNicknameButton;
    private TextView themeTextView;
    private RadioButton lightThemeRadioButton;
    private RadioButton darkThemeRadioButton;
    private CheckBox openingScreenCheckBox;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

        settingsRelativeLayout = (RelativeLayout) findViewById(R.id.settingsRelativeLayout);
        settingsLogoImageView = (ImageView) findViewById(R.id.settingsLogoImageView);
        changeNicknameButton = (Button) findViewById(R.id.changeNicknameButton);
        themeTextView = (TextView) findViewById(R.id.themeTextView);
        lightThemeRadioButton = (RadioButton) findViewById(R.id.lightThemeRadioButton);
        darkThemeRadioButton = (RadioButton) findViewById(R.id.darkThemeRadioButton);
        openingScreenCheckBox =  (CheckBox) findViewById(R.id.openingScreenCheckBox);

        //Make sure that the correct theme is loaded
        if(Preferences.isThemeLight(this)) {
            changeThemeToLight();
            // toggle here only sets the visible check state to match the stored theme; no
            // preference is written in onCreate.
            lightThemeRadioButton.toggle();
        }
        else {
            changeThemeToDark();
            darkThemeRadioButton.toggle();
        }

        //Load opening screen check box preference
        if(Preferences.isOpeningScreenOn(this)){
            openingScreenCheckBox.setChecked(true);
        }
        else{
            openingScreenCheckBox.setChecked(false);
        }
    }

    public void changeNicknameMethod(View view) {
        Intent intent = new Intent(this, ChangeNicknameActivity.class);
        startActivity(intent);
        this.finish();
    }

    /**
     * Handles a tap on either theme radio button: it reads the tapped button's state, restyles
     * this screen at once, and stores the chosen theme string. commit writes synchronously and its
     * boolean result is not checked. An id other than the two buttons, or an unchecked button,
     * leaves both the screen and the stored value unchanged.
     */
    public void onRadioButtonClicked(View view) {
        boolean checked = ((RadioButton) view).isChecked();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.theme), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        switch(view.getId()) {
            case R.id.lightThemeRadioButton:
                if (checked){
                    changeThemeToLight();
                    editor.putString(getString(R.string.theme), getString(R.string.light_theme));
                    editor.commit();
                }
            break;
            case R.id.darkThemeRadioButton:
                if (checked){
                    changeThemeToDark();
                    editor.putString(getString(R.string.theme), getString(R.string.dark_theme));
                    editor.commit();
                }
            break;
        }
    }

    /**
     * Stores opening_on when the box ends up checked and opening_off otherwise, the two values
     * Preferences.isOpeningScreenOn compares against.
     */
    public void openingScreenCheckBoxMethod(View view){
        boolean checked = ((CheckBox) view).isChecked();

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.opening_screen), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        if(!checked){
            editor.putString(getString(R.string.opening_screen), getString(R.string.opening_off));
            editor.commit();
        }
        else{
            editor.putString(getString(R.string.opening_screen), getString(R.string.opening_on));
            editor.commit();
        }
    }

    /**
     * Handles Back at key-down and returns true to consume it, so the default handling, which
     * would finish this activity without reopening the menu, does not also run.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK){
            Intent intent = new Intent(this, MainMenuActivity.class);
            startActivity(intent);
            this.finish();
            return true;
        }
        // Other keys, such as volume, keep their usual handling.
        return super.onKeyDown(keyCode, event);
    }

    private void changeThemeToLight(){
        settingsRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        settingsLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_light2);
        changeNicknameButton.setBackgroundColor(Color.rgb(25, 163, 255));
        themeTextView.setTextColor(Color.BLACK);
        lightThemeRadioButton.setTextColor(Color.BLACK);
        darkThemeRadioButton.setTextColor(Color.BLACK);
        openingScreenCheckBox.setTextColor(Color.BLACK);
    }

    /**
     * Mirrors changeThemeToLight view for view, swapping in the dark drawables, the other button
     * color, and white text instead of black.
     */
    private void changeThemeToDark(){
        settingsRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        settingsLogoImageView.setBackgroundResource(R.drawable.world_quiz_logo_dark2);
        changeNicknameButton.setBackgroundColor(Color.rgb(189, 63, 51));
        themeTextView.setTextColor(Color.WHITE);
        lightThemeRadioButton.setTextColor(Color.WHITE);
        darkThemeRadioButton.setTextColor(Color.WHITE);
        openingScreenCheckBox.setTextColor(Color.WHITE);
    }
}
