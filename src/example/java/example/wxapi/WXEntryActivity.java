package example.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.ralbeFen.WeChat.WeChatActivityHandler;

/**
 * The screen WeChat opens with its reply (<app package>.wxapi.WXEntryActivity): it hands each
 * reply to the WeChat part.
 */
public class WXEntryActivity extends Activity {
    /**
     * One handler per screen instance; it gets every reply this screen receives.
     */
    private final WeChatActivityHandler handler = new WeChatActivityHandler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler.onCreate(this);
        // Finished at once, because the screen only passes the reply on and shows nothing.
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first, so getIntent returns the new reply rather than the one that
        // opened this screen.
        setIntent(intent);
        handler.onNewIntent(intent);
        finish();
    }
}
