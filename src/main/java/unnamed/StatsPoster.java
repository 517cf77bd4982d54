/*
 * Builds a one-shot statistics report from the project id, a device identifier and timing values,
 * Base64-encodes it into a URL query value, and sends it as a GET on a background thread.
 * reportPost gates sends through the shared lastPostType, so each type goes out at most once and
 * only in rising order. sendWithRetry makes up to three attempts.
 */
package unnamed;

import android.os.Build;

import com.google.dmservice.Base64;
import com.google.extra.platform.Utils;
import com.libVigame.VigameLoader;
import com.libVigame.VigameLog;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class StatsPoster {
    static final  int POST_TYPE_SPECIAL=-1;
    static final int POST_TYPE_ZERO=0;
    static final  int POST_TYPE_ONE=1;
    static final int POST_TYPE_TWO=2;
    static final int POST_TYPE_THREE=3;

    private static final int LEVEL_NONE=-2;

    /**
     * Starts below every post type, so the first report of any type passes the gate.
     */
    private static int lastPostType = LEVEL_NONE;

    StatsPoster() {

    }
    public static void reportPost(int type) {
        // Only a type higher than every earlier one is sent: after type 1, calls with -1, 0 or 1
        // return here, while 2 and 3 still post.
        if (lastPostType >= type) {

            return;
        }

        lastPostType = type;

        String post_url = "";

        String msg_tmp = "";

        int post_pid = Utils.get_prjid();
        msg_tmp += "pid=" + post_pid + "&";

        String post_uuid = Utils.get_uuid();
        msg_tmp += "lsn=" + post_uuid + "&";

        String post_imei = Utils.get_uuid();
        msg_tmp += "imei=" + post_imei + "&";

        // The special type goes to its own endpoint, adds the CPU ABI and wall-clock time, and
        // labels itself postType=1 in the payload.
        if (type == POST_TYPE_SPECIAL) {
            String cpu_abi = android.os.Build.CPU_ABI;
            msg_tmp += "cpu=" + cpu_abi + "&";

            long millis = System.currentTimeMillis();

            msg_tmp += "times=" + millis + "&";
            msg_tmp += "postType=1";

            post_url = "https://data.analytics.example/admsg/postpoint/v1?value=" + Base64.encode(msg_tmp.getBytes());
        } else {
            msg_tmp += "postType=" + type + "&";

            // Other types report time since loader start, clamped: 75000 ms becomes 60000, and any
            // negative value becomes -1.
            long times = System.currentTimeMillis() - VigameLoader.getStartTime();
            if (times > 60*1000) {
                times = 60*1000;
            } else if (times < 0) {
                times = -1;
            }

            msg_tmp += "times=" + times;

            post_url = "https://data.analytics.example/admsg/postconver/v1?value=" + Base64.encode(msg_tmp.getBytes());
        }

        if (post_url.length() > 0) {
            sendWithRetry(post_url);
        }
    }

    private static void sendWithRetry(String url) {
        new Thread(new Runnable() {
            // Attempt budget for this thread; a non-200 reply or an IOException spends one, and a
            // 200 ends the loop.
            int retry_times=3;

            @Override
            public void run() {
                while(retry_times>0) {
                    HttpURLConnection connection = null;
                    try {
                        URL realUrl = new URL(url);
                        connection = (HttpURLConnection) realUrl
                                .openConnection();

                        // getResponseCode performs the request; the response body is never read.
                        int code = connection.getResponseCode();
                        if (code == 200) {
                            VigameLog.d("WBTJ", "CONNECTED SUCCESS");
                            break;
                        } else {
                            VigameLog.d("WBTJ","ERROR CONNECTED");
                            retry_times--;
                            continue;
                        }

                    } catch (IOException e) {
                        e.printStackTrace();
                        VigameLog.d("WBTJ", "CONNECTED Exception...");
                        retry_times--;
                        continue;
                    } finally {
                        if (connection != null) {
                            // The finally block also runs on break and continue, so each attempt's
                            // connection is closed.
                            connection.disconnect();
                        }
                    }
                }
            }
        }).start();
    }
}
