package syratro.achilles.pantognwsths;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;

/**
 * Talks to the leaderboard server for the classic game: posts a score and downloads the board.
 */
public class ServerCommunication {

    private static final String SET_CLASSIC_LEADERBOARD_URL = "http://leaderboard.example/newfile/set_classic_leaderboard.php";
    private static final String GET_CLASSIC_LEADERBOARD_URL = "http://leaderboard.example/newfile/get_classic_leaderboard.php";

    /**
     * The last classic leaderboard downloaded, read by ClassicLeaderBoardActivity.setLeaderBoard.
     */
    public static String serverResponse;

    public static boolean checkNetworkConnection(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Posts the classic score in the background. On a reply the classic leaderboard opens and the
     * activity finishes; without one a toast says the server is unavailable.
     */
    public static void sendLeaderBoardData(final Context context, final Activity activity, String nickname, double time, int correctAnswers) {
        String data;
        try {
            data = URLEncoder.encode("nickname", "UTF-8") + "=" + URLEncoder.encode(nickname, "UTF-8");
            data += "&" + URLEncoder.encode("answers", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(correctAnswers), "UTF-8");
            data += "&" + URLEncoder.encode("time", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(time), "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return;
        }

        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return request(SET_CLASSIC_LEADERBOARD_URL, params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    Intent intent = new Intent(context, ClassicLeaderBoardActivity.class);
                    context.startActivity(intent);
                    activity.finish();
                }
                else
                    Toast.makeText(context, "Sorry, server is unavailable.", Toast.LENGTH_SHORT).show();
            }
        }.execute(data);
    }

    /**
     * Downloads the classic leaderboard in the background into serverResponse and then fills the
     * board on the UI thread. A failed download leaves the board as it is.
     */
    public static void retrieveLeaderBoardData(String data) {
        new AsyncTask<String, String, String>() {
            @Override
            protected String doInBackground(String... params) {
                return request(GET_CLASSIC_LEADERBOARD_URL, params[0]);
            }

            @Override
            protected void onPostExecute(String result) {
                if (result != null) {
                    serverResponse = result;
                    ClassicLeaderBoardActivity.setLeaderBoard();
                }
            }
        }.execute(data);
    }

    /**
     * Sends data as a form-encoded body and returns the reply's lines joined, or null when the
     * server is unreachable, the reply breaks off or it has no line.
     */
    private static String request(String address, String data) {
        String reply = null;
        try {
            URLConnection conn = new URL(address).openConnection();
            conn.setDoOutput(true);
            conn.setDoInput(true);

            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(data);
            wr.flush();

            BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
            String line;
            while ((line = rd.readLine()) != null)
                reply = reply == null ? line : reply + line;

            wr.close();
            rd.close();
        } catch (IOException e) {
            e.printStackTrace();
            reply = null;
        }
        return reply;
    }
}
