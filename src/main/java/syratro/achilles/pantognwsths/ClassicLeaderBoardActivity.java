/*
 * Shows a ten-row leaderboard. onCreate inflates the layout, binds every header and row view,
 * blanks the rows, colours text and background from the saved theme, and then asks
 * ServerCommunication for the board. setLeaderBoard later splits
 * ServerCommunication.serverResponse into rows and fields, writes up to ten valid rows into the
 * row views, and sets the header to the number written. The row views, the shared time value and
 * its formatter are static so that static method can reach them without an activity reference;
 * they hold whatever the most recent onCreate bound. Two helpers turn each row's time value into
 * minutes and seconds before display.
 */
package syratro.achilles.pantognwsths;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.text.DecimalFormat;

public class ClassicLeaderBoardActivity extends AppCompatActivity {

    /**
     * Root layout; only its background is changed, by the theme methods.
     */
    private RelativeLayout leaderBoardRelativeLayout;
    private ImageView leaderBoardLogoImageView;
    /**
     * Column header views; they are recoloured by the theme but never cleared or rewritten.
     */
    private TextView positionLeaderBoardTextView, userLeaderBoardTextView,
            correctAnswersLeaderBoardTextView, timeLeaderBoardTextView;
    /**
     * Four views per row for rows 1 to 10: the position label, then columns 1, 2 and 3, which
     * receive the first field, the second field and the formatted third field of a reply row. They
     * are null until onCreate runs, and each new onCreate repoints them at that instance's views.
     */
    private static TextView recordPositionTextView1, record1TextView1, record1TextView2, record1TextView3,
            recordPositionTextView2, record2TextView1, record2TextView2, record2TextView3,
            recordPositionTextView3, record3TextView1, record3TextView2, record3TextView3,
            recordPositionTextView4, record4TextView1, record4TextView2, record4TextView3,
            recordPositionTextView5, record5TextView1, record5TextView2, record5TextView3,
            recordPositionTextView6, record6TextView1, record6TextView2, record6TextView3,
            recordPositionTextView7, record7TextView1, record7TextView2, record7TextView3,
            recordPositionTextView8, record8TextView1, record8TextView2, record8TextView3,
            recordPositionTextView9, record9TextView1, record9TextView2, record9TextView3,
            recordPositionTextView10, record10TextView1, record10TextView2, record10TextView3;
    /**
     * Seconds of the row being written. setLeaderBoard stores it just before calling
     * getMinutesPassed and getSecondsPassed, which read it instead of taking an argument, so it
     * only has meaning inside that loop.
     */
    private static float time;
    /**
     * Pads to at least two digits, so 5 prints as "05"; values of 100 or more print in full.
     */
    private static DecimalFormat timedf = new DecimalFormat("00");
    /**
     * Header showing how many rows were filled; static because setLeaderBoard writes it.
     */
    private static TextView topScoresLeaderBoardTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, which would otherwise
        // return null.
        setContentView(R.layout.activity_classic_leader_board);
        //
        // Find views by id
        //
        leaderBoardRelativeLayout = (RelativeLayout) findViewById(R.id.leaderBoardRelativeLayout);
        leaderBoardLogoImageView = (ImageView) findViewById(R.id.leaderBoardLogoImageView);
        topScoresLeaderBoardTextView = (TextView) findViewById(R.id.topScoresLeaderBoardTextView);
        positionLeaderBoardTextView = (TextView) findViewById(R.id.positionLeaderBoardTextView);
        userLeaderBoardTextView = (TextView) findViewById(R.id.userLeaderBoardTextView);
        correctAnswersLeaderBoardTextView = (TextView) findViewById(R.id.correctAnswersLeaderBoardTextView);
        timeLeaderBoardTextView = (TextView) findViewById(R.id.timeLeaderBoardTextView);
        // All forty row views must be bound before setTextToNull and the theme methods run, since
        // both touch each of them.
        recordPositionTextView1 = (TextView) findViewById(R.id.recordPositionTextView1);
        record1TextView1 = (TextView) findViewById(R.id.record1TextView1);
        record1TextView2 = (TextView) findViewById(R.id.record1TextView2);
        record1TextView3 = (TextView) findViewById(R.id.record1TextView3);
        recordPositionTextView2 = (TextView) findViewById(R.id.recordPositionTextView2);
        record2TextView1 = (TextView) findViewById(R.id.record2TextView1);
        record2TextView2 = (TextView) findViewById(R.id.record2TextView2);
        record2TextView3 = (TextView) findViewById(R.id.record2TextView3);
        recordPositionTextView3 = (TextView) findViewById(R.id.recordPositionTextView3);
        record3TextView1 = (TextView) findViewById(R.id.record3TextView1);
        record3TextView2 = (TextView) findViewById(R.id.record3TextView2);
        record3TextView3 = (TextView) findViewById(R.id.record3TextView3);
        recordPositionTextView4 = (TextView) findViewById(R.id.recordPositionTextView4);
        record4TextView1 = (TextView) findViewById(R.id.record4TextView1);
        record4TextView2 = (TextView) findViewById(R.id.record4TextView2);
        record4TextView3 = (TextView) findViewById(R.id.record4TextView3);
        recordPositionTextView5 = (TextView) findViewById(R.id.recordPositionTextView5);
        record5TextView1 = (TextView) findViewById(R.id.record5TextView1);
        record5TextView2 = (TextView) findViewById(R.id.record5TextView2);
        record5TextView3 = (TextView) findViewById(R.id.record5TextView3);
        recordPositionTextView6 = (TextView) findViewById(R.id.recordPositionTextView6);
        record6TextView1 = (TextView) findViewById(R.id.record6TextView1);
        record6TextView2 = (TextView) findViewById(R.id.record6TextView2);
        record6TextView3 = (TextView) findViewById(R.id.record6TextView3);
        recordPositionTextView7 = (TextView) findViewById(R.id.recordPositionTextView7);
        record7TextView1 = (TextView) findViewById(R.id.record7TextView1);
        record7TextView2 = (TextView) findViewById(R.id.record7TextView2);
        record7TextView3 = (TextView) findViewById(R.id.record7TextView3);
        recordPositionTextView8 = (TextView) findViewById(R.id.recordPositionTextView8);
        record8TextView1 = (TextView) findViewById(R.id.record8TextView1);
        record8TextView2 = (TextView) findViewById(R.id.record8TextView2);
        record8TextView3 = (TextView) findViewById(R.id.record8TextView3);
        recordPositionTextView9 = (TextView) findViewById(R.id.recordPositionTextView9);
        record9TextView1 = (TextView) findViewById(R.id.record9TextView1);
        record9TextView2 = (TextView) findViewById(R.id.record9TextView2);
        record9TextView3 = (TextView) findViewById(R.id.record9TextView3);
        recordPositionTextView10 = (TextView) findViewById(R.id.recordPositionTextView10);
        record10TextView1 = (TextView) findViewById(R.id.record10TextView1);
        record10TextView2 = (TextView) findViewById(R.id.record10TextView2);
        record10TextView3 = (TextView) findViewById(R.id.record10TextView3);
        //
        // Clear the leaderboard texts
        //
        setTextToNull();
        //
        // Change theme according to selection
        //
        if(Preferences.isThemeLight(this)) {
            changeThemeToLight();
        }else{
            changeThemeToDark();
        }
        //
        // Retrieve data from server
        //
        ServerCommunication.retrieveLeaderBoardData("");
    }

    /**
     * Fills rows from ServerCommunication.serverResponse, which holds rows separated by "<br />"
     * and fields separated by "###". It must run after onCreate has bound the static views, or the
     * first setText throws NullPointerException, and like any view update it has to run on the UI
     * thread. Rows are not blanked here, so a reply with fewer valid rows than an earlier call
     * leaves the later rows as they were; onCreate blanks them all before the request.
     */
    public static void setLeaderBoard(){
        // Java's split drops trailing empty strings, so a reply ending in "<br />" adds no empty
        // row. An empty reply still yields one row with fewer than three fields, which is skipped.
        String[] responseArray = ServerCommunication.serverResponse.split("<br />");
        // Position of the next row to fill, starting at 1. It only grows when a valid row is
        // written, so skipped rows leave no gap: valid, short, valid fills positions 1 and 2.
        int counter = 1;
        for(String s : responseArray){
            // A row with fewer than three fields is skipped. A non-numeric third field makes
            // Float.parseFloat throw NumberFormatException; rows already written stay on screen then.
            String attributes[] = s.split("###");
            if (attributes.length < 3)
                continue;
            // Cases 1 to 10 differ only in the row views they target; a change to one row's
            // formatting has to be repeated in all ten.
            switch(counter){
                case 1:
                    // The position label is the counter plus a dot, for example "3.".
                    recordPositionTextView1.setText(counter+".");
                    record1TextView1.setText(attributes[0]);
                    record1TextView2.setText(attributes[1]);
                    // The third field is read as seconds; any fields after it are ignored.
                    time = Float.parseFloat(attributes[2]);
                    // For "125.7", getMinutesPassed gives 2 and getSecondsPassed gives 5, shown as
                    // "02:05". The fraction is dropped, not rounded.
                    record1TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    // The increment sits inside each case, so only a written row advances the
                    // count.
                    counter++;
                    break;
                case 2:
                    recordPositionTextView2.setText(counter+".");
                    record2TextView1.setText(attributes[0]);
                    record2TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record2TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 3:
                    recordPositionTextView3.setText(counter+".");
                    record3TextView1.setText(attributes[0]);
                    record3TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record3TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 4:
                    recordPositionTextView4.setText(counter+".");
                    record4TextView1.setText(attributes[0]);
                    record4TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record4TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 5:
                    recordPositionTextView5.setText(counter+".");
                    record5TextView1.setText(attributes[0]);
                    record5TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record5TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 6:
                    recordPositionTextView6.setText(counter+".");
                    record6TextView1.setText(attributes[0]);
                    record6TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record6TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 7:
                    recordPositionTextView7.setText(counter+".");
                    record7TextView1.setText(attributes[0]);
                    record7TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record7TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 8:
                    recordPositionTextView8.setText(counter+".");
                    record8TextView1.setText(attributes[0]);
                    record8TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record8TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 9:
                    recordPositionTextView9.setText(counter+".");
                    record9TextView1.setText(attributes[0]);
                    record9TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record9TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                case 10:
                    recordPositionTextView10.setText(counter+".");
                    record10TextView1.setText(attributes[0]);
                    record10TextView2.setText(attributes[1]);
                    time = Float.parseFloat(attributes[2]);
                    record10TextView3.setText(timedf.format(getMinutesPassed()) + ":" + timedf.format(getSecondsPassed()));
                    counter++;
                    break;
                // Once ten rows are written the counter is 11, so every later valid row lands here
                // and leaves the counter unchanged; the board never shows more than ten.
                default:
                    break;
            }
        }
        // counter is one past the last filled position, so this shows the number of rows written:
        // three valid rows give "TOP 3", an empty reply "TOP 0", and twelve valid rows "TOP 10".
        topScoresLeaderBoardTextView.setText("TOP "+(counter-1));
    }


    /**
     * Blanks the position label and three columns of all ten rows, because setLeaderBoard writes
     * only the rows it has data for; rows the reply never reaches then stay empty. The header
     * views are left alone.
     */
    private void setTextToNull(){
        recordPositionTextView1.setText("");
        record1TextView1.setText("");
        record1TextView2.setText("");
        record1TextView3.setText("");
        recordPositionTextView2.setText("");
        record2TextView1.setText("");
        record2TextView2.setText("");
        record2TextView3.setText("");
        recordPositionTextView3.setText("");
        record3TextView1.setText("");
        record3TextView2.setText("");
        record3TextView3.setText("");
        recordPositionTextView4.setText("");
        record4TextView1.setText("");
        record4TextView2.setText("");
        record4TextView3.setText("");
        recordPositionTextView5.setText("");
        record5TextView1.setText("");
        record5TextView2.setText("");
        record5TextView3.setText("");
        recordPositionTextView6.setText("");
        record6TextView1.setText("");
        record6TextView2.setText("");
        record6TextView3.setText("");
        recordPositionTextView7.setText("");
        record7TextView1.setText("");
        record7TextView2.setText("");
        record7TextView3.setText("");
        recordPositionTextView8.setText("");
        record8TextView1.setText("");
        record8TextView2.setText("");
        record8TextView3.setText("");
        recordPositionTextView9.setText("");
        record9TextView1.setText("");
        record9TextView2.setText("");
        record9TextView3.setText("");
        recordPositionTextView10.setText("");
        record10TextView1.setText("");
        record10TextView2.setText("");
        record10TextView3.setText("");
    }


    /**
     * Back opens LeaderboardMenuActivity explicitly instead of popping the stack, and finish
     * removes this board so it is not left behind the menu.
     */
    @Override
    public void onBackPressed() {
        Intent myIntent = new Intent(this, LeaderboardMenuActivity.class);
        startActivity(myIntent);
        finish();
    }

    /**
     * The cast binds to time before the division, so this is integer division on truncated
     * seconds: 125.7 becomes 125, and 125 / 60 = 2.
     */
    private static int getMinutesPassed() {
        return (int)time / 60;
    }

    /**
     * Seconds within the minute. Above 59 it takes the remainder, so 125.7 gives 125 % 60 = 5;
     * otherwise it returns the truncated value, so 45.3 gives 45. For values from 0 up to 59 the
     * remainder would give the same answer, so both branches agree there.
     */
    private static int getSecondsPassed(){
        return time > 59 ? (int)time % 60 : (int)time;
    }

    /**
     * Light drawables for the background and logo, and black text on the five header views and all
     * forty row views.
     */
    private void changeThemeToLight(){
        leaderBoardRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_light_background);
        leaderBoardLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_light_logo);
        topScoresLeaderBoardTextView.setTextColor(Color.BLACK);
        positionLeaderBoardTextView.setTextColor(Color.BLACK);
        userLeaderBoardTextView.setTextColor(Color.BLACK);
        correctAnswersLeaderBoardTextView.setTextColor(Color.BLACK);
        timeLeaderBoardTextView.setTextColor(Color.BLACK);
        recordPositionTextView1.setTextColor(Color.BLACK);
        record1TextView1.setTextColor(Color.BLACK);
        record1TextView2.setTextColor(Color.BLACK);
        record1TextView3.setTextColor(Color.BLACK);
        recordPositionTextView2.setTextColor(Color.BLACK);
        record2TextView1.setTextColor(Color.BLACK);
        record2TextView2.setTextColor(Color.BLACK);
        record2TextView3.setTextColor(Color.BLACK);
        recordPositionTextView3.setTextColor(Color.BLACK);
        record3TextView1.setTextColor(Color.BLACK);
        record3TextView2.setTextColor(Color.BLACK);
        record3TextView3.setTextColor(Color.BLACK);
        recordPositionTextView4.setTextColor(Color.BLACK);
        record4TextView1.setTextColor(Color.BLACK);
        record4TextView2.setTextColor(Color.BLACK);
        record4TextView3.setTextColor(Color.BLACK);
        recordPositionTextView5.setTextColor(Color.BLACK);
        record5TextView1.setTextColor(Color.BLACK);
        record5TextView2.setTextColor(Color.BLACK);
        record5TextView3.setTextColor(Color.BLACK);
        recordPositionTextView6.setTextColor(Color.BLACK);
        record6TextView1.setTextColor(Color.BLACK);
        record6TextView2.setTextColor(Color.BLACK);
        record6TextView3.setTextColor(Color.BLACK);
        recordPositionTextView7.setTextColor(Color.BLACK);
        record7TextView1.setTextColor(Color.BLACK);
        record7TextView2.setTextColor(Color.BLACK);
        record7TextView3.setTextColor(Color.BLACK);
        recordPositionTextView8.setTextColor(Color.BLACK);
        record8TextView1.setTextColor(Color.BLACK);
        record8TextView2.setTextColor(Color.BLACK);
        record8TextView3.setTextColor(Color.BLACK);
        recordPositionTextView9.setTextColor(Color.BLACK);
        record9TextView1.setTextColor(Color.BLACK);
        record9TextView2.setTextColor(Color.BLACK);
        record9TextView3.setTextColor(Color.BLACK);
        recordPositionTextView10.setTextColor(Color.BLACK);
        record10TextView1.setTextColor(Color.BLACK);
        record10TextView2.setTextColor(Color.BLACK);
        record10TextView3.setTextColor(Color.BLACK);
    }

    /**
     * Mirrors changeThemeToLight with dark drawables and white text. A view added to one theme
     * method needs adding to the other, or it keeps the previous theme's colour.
     */
    private void changeThemeToDark(){
        leaderBoardRelativeLayout.setBackgroundResource(R.drawable.world_quiz_theme_dark_background);
        leaderBoardLogoImageView.setBackgroundResource(R.drawable.world_quiz_theme_dark_logo_transparent);
        topScoresLeaderBoardTextView.setTextColor(Color.WHITE);
        positionLeaderBoardTextView.setTextColor(Color.WHITE);
        userLeaderBoardTextView.setTextColor(Color.WHITE);
        correctAnswersLeaderBoardTextView.setTextColor(Color.WHITE);
        timeLeaderBoardTextView.setTextColor(Color.WHITE);
        recordPositionTextView1.setTextColor(Color.WHITE);
        record1TextView1.setTextColor(Color.WHITE);
        record1TextView2.setTextColor(Color.WHITE);
        record1TextView3.setTextColor(Color.WHITE);
        recordPositionTextView2.setTextColor(Color.WHITE);
        record2TextView1.setTextColor(Color.WHITE);
        record2TextView2.setTextColor(Color.WHITE);
        record2TextView3.setTextColor(Color.WHITE);
        recordPositionTextView3.setTextColor(Color.WHITE);
        record3TextView1.setTextColor(Color.WHITE);
        record3TextView2.setTextColor(Color.WHITE);
        record3TextView3.setTextColor(Color.WHITE);
        recordPositionTextView4.setTextColor(Color.WHITE);
        record4TextView1.setTextColor(Color.WHITE);
        record4TextView2.setTextColor(Color.WHITE);
        record4TextView3.setTextColor(Color.WHITE);
        recordPositionTextView5.setTextColor(Color.WHITE);
        record5TextView1.setTextColor(Color.WHITE);
        record5TextView2.setTextColor(Color.WHITE);
        record5TextView3.setTextColor(Color.WHITE);
        recordPositionTextView6.setTextColor(Color.WHITE);
        record6TextView1.setTextColor(Color.WHITE);
        record6TextView2.setTextColor(Color.WHITE);
        record6TextView3.setTextColor(Color.WHITE);
        recordPositionTextView7.setTextColor(Color.WHITE);
        record7TextView1.setTextColor(Color.WHITE);
        record7TextView2.setTextColor(Color.WHITE);
        record7TextView3.setTextColor(Color.WHITE);
        recordPositionTextView8.setTextColor(Color.WHITE);
        record8TextView1.setTextColor(Color.WHITE);
        record8TextView2.setTextColor(Color.WHITE);
        record8TextView3.setTextColor(Color.WHITE);
        recordPositionTextView9.setTextColor(Color.WHITE);
        record9TextView1.setTextColor(Color.WHITE);
        record9TextView2.setTextColor(Color.WHITE);
        record9TextView3.setTextColor(Color.WHITE);
        recordPositionTextView10.setTextColor(Color.WHITE);
        record10TextView1.setTextColor(Color.WHITE);
        record10TextView2.setTextColor(Color.WHITE);
        record10TextView3.setTextColor(Color.WHITE);
    }
}
