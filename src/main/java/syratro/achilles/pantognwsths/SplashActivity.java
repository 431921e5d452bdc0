package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Entry screen. It either forwards at once or waits for a tap, depending on whether the opening
 * screen is enabled in Preferences.
 */
public class SplashActivity extends AppCompatActivity {
    private MediaPlayer introLoop; //dhlwnoyme MediaPlayer gia to intro loop mas
    private RelativeLayout splashLinearLayout;

    private ImageView splashLogoImageView;  //dhlwnoyme ola ta gkrafika sths othonhs enarKshs
    private Button touchScreenButton;

    private boolean userIsValid; //dhlwnoyme meta8ellonta gia na doyme ean o xrhsths exei eisagei nickname

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);

        //je-liazoyme se ola ta elements sthn othonh enarKshs
        splashLinearLayout = (RelativeLayout) findViewById(R.id.splashLinearLayout);

        splashLogoImageView = (ImageView) findViewById(R.id.splashLogoImageView);
        touchScreenButton = (Button) findViewById(R.id.touchScreenButton);

        // userIsValid must be set here, before both the immediate redirect below and goAheadMethod
        // read it.
        if (validateUser()) {
            userIsValid = true;
        } else {
            userIsValid = false;
        }

        // Runs after the findViewById calls because both theme methods use those view fields.
        if (Preferences.isThemeLight(this))  //koitame ean einai energh h light prosopopoihsh

            changeThemeToLight();  //allazoyme thema se light

        else

            changeThemeToDark();  //allazoyme thema se dark

        // With the opening screen off, the user is routed straight away. finish() keeps Back from
        // returning to the splash.
        if (!Preferences.isOpeningScreenOn(this)) { //ean h othonh enarksHs einai anenergh

            if (userIsValid) {  //ean o xrhsths exei eisagei onoma

                Intent goAheadIntent = new Intent(this, MainMenuActivity.class);  //dhmioyrgoyme to intent gia to kyriws menu
                startActivity(goAheadIntent);                   //paei sto kyriws menu
                finish();
            } else {

                Intent changeNicknameIntent = new Intent(this, ChangeNicknameActivity.class); //dhmioyrgoyme to intent gia thn allagh toy o-
                startActivity(changeNicknameIntent);                                          //noymatos toy xrhsth

                finish();
            }

        }
    }

    /**
     * Public with a single View parameter, the form an XML onClick handler needs. Sends the user
     * to the main menu if a nickname exists, otherwise to nickname entry.
     */
    public void goAheadMethod(View v) {   //synarthsh pou trexei otan o xrhsths piezei thn othonh

        if (userIsValid) {    //koitame an boni exei eisaxthei onoma xrhsth

            Intent goAheadIntent = new Intent(this, MainMenuActivity.class);   //dhmioyrgoyme to intent gia to kyriws menu

            startActivity(goAheadIntent);             //paei sto kyriws menu kai teliwnei h Splash Activity gia na min mporei
            // The transition override is placed right after startActivity so it applies to this
            // transition.
            overridePendingTransition(R.anim.abc_grow_fade_in_from_bottom, //o xrhsths na thn doyme pali me to koympi Back
                    R.anim.abc_grow_fade_in_from_bottom);
            finish();

        } else {

            Intent changeNicknameIntent = new Intent(this, ChangeNicknameActivity.class); //dhmioyrgoyme to intent gia thn allagh toy o-
            startActivity(changeNicknameIntent);                                          //noymatos toy xrhsth

            finish();



        }
    }
    @Override

    protected void onResume() {

        super.onResume();

       }

    @Override
    protected void onPause() {

        super.onPause();

       }

    /**
     * The preference file name and the key are the same string resource. A missing key yields
     * "default", so a stored nickname equal to "default" also counts as not entered.
     */
    private boolean validateUser() {
        final String defaultValue = "default";

        SharedPreferences sharedPreferences = getSharedPreferences(getString(R.string.user_nickname), MODE_PRIVATE);

       String nickname =  sharedPreferences.getString(getString(R.string.user_nickname), defaultValue);

        if (nickname.equals(defaultValue)) { //o xrhsths den exei eisagei onoma

            return false;

        } else {

            return true;
        }
    }

    /**
     * Sets the background, logo and button text colour together so the screen never mixes the two
     * themes.
     */
    public void changeThemeToLight() {

        splashLinearLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);

        splashLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_light_logo_full);
        touchScreenButton.setTextColor(Color.BLACK);



    }

    public void changeThemeToDark() {

        splashLinearLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);

        splashLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_dark_logo_full);
        touchScreenButton.setTextColor(Color.WHITE);




    }
}
