/*
 * Shows the menu for games with two or more players; the local choice opens MyWiFiActivity and the
 * internet choice currently does nothing.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class TwoPlusPlayersMenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_two_plus_players_menu);

    }
    /**
     * Starts MyWiFiActivity on top of this menu without finishing it, so Back returns here.
     */
    public void localButtonMethod(View view){
        Intent intent= new Intent(this,MyWiFiActivity.class);
        startActivity(intent);
    }
    public void internetButtonMethod(View view){

    }



}
