package example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;

import com.google.psoffers.HttpWorker;
import com.google.psoffers.appinfo.AppInfo;
import com.google.psoffers.appinfo.AppInfoXmlHandler;
import com.google.extra.updater.Updater;
import com.libVigame.VigameLoader;
import com.ralbeFen.WeChat.WeChatApi;
import com.tencent.mm.opensdk.channel.a.a;
import com.tencent.mm.opensdk.constants.Build;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import example.wxapi.WXEntryActivity;
import standin.StandInServer;
import unnamed.StatsPoster;

/**
 * The host's part for the WeChat reply handler, the updater, the app-info parser and the stats
 * poster: it sets them up, lets WeChat's reply arrive, checks for an update and posts the stats
 * stages against the stand-in server, and prints what each reports.
 */
public class MiscPart {

    /**
     * An update document with resultCode 0, version 1.1.0 and flag 1. The check at 5 s shows
     * whether Updater put up a dialog for it.
     */
    static final String UPDATE_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<update>\n"
            + "  <resultCode>0</resultCode>\n  <version>1.1.0</version>\n"
            + "  <downurl>http://localhost/game-1.1.0.apk</downurl>\n  <flag>1</flag>\n"
            + "  <tips>New levels</tips>\n</update>\n";

    /**
     * Each printed field has a distinct value (stars 4, downloads 12000, two map entries), so the
     * print shows which field came from where.
     */
    static final String APP_INFO_XML = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<app>\n"
            + "  <name>Tiles</name>\n  <appid>300</appid>\n  <size>12M</size>\n"
            + "  <starnum>4</starnum>\n  <paytype>1</paytype>\n  <downloads>12000</downloads>\n"
            + "  <recommend>1</recommend>\n  <version>2.0</version>\n"
            + "  <maps>\n    <map>http://localhost/shot1.png</map>\n    <map>http://localhost/shot2.png</map>\n  </maps>\n"
            + "  <apk>http://localhost/tiles.apk</apk>\n</app>\n";

    static void run(final Activity host) {
        // Set again, so this part does not depend on which part started before it.
        VigameLoader.mActivity = host;
        StandInServer server;
        try {
            // The host stops if the server cannot start, because every step below fetches from it.
            server = StandInServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }

        // WeChat: the host's app id and result callback; WeChat then opens WXEntryActivity with its reply.
        WeChatApi.APP_ID = "wx-example";
        // Called with each result that WXEntryActivity passes on; the result fills the map that is
        // printed.
        WeChatApi.mResultCallback = result -> {
            HashMap<String, String> map = new HashMap<>();
            result.getHashMap(map);
            HostActivity.print("wechat", "result " + map);
        };
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.code = "auth-code";
        // Started as a screen: StartExample opens it, and the reply reaches
        // WXEntryActivity.onCreate.
        host.startActivity(weChatReply(host, resp));

        // Updater: the update document comes from the stand-in server.
        server.serve("/update.xml", UPDATE_XML);
        Updater.checkUpdate(host, "http://localhost/update.xml");

        // App info: fetched and parsed the way Updater parses its document.
        server.serve("/appinfo.xml", APP_INFO_XML);
        // The fetch runs off the main thread, so it does not block the looper the timed steps run
        // on.
        new Thread(() -> {
            AppInfo info = parseAppInfo(HttpWorker.getStringFromSiteURL("http://localhost/appinfo.xml"));
            HostActivity.print("appinfo", info.name + " " + info.version + ", stars " + info.starnum
                    + ", downloads " + info.downloads + ", " + info.mapCount + " shots, apk " + info.apkUrl);
        }).start();

        // Stats: each stage in order, then one out of order and one twice (both dropped).
        server.serve("/admsg/postpoint/v1", "ok").serve("/admsg/postconver/v1", "ok");
        // -1, 0, 1, 3 are the stages in order. The second 0 is the out-of-order stage and the
        // second 3 is the repeat.
        for (int type : new int[]{-1, 0, 1, 0, 3, 3}) {
            StatsPoster.reportPost(type);
        }

        // What the user is shown, and what the stats server got, a few seconds on.
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            // Null when no alert dialog was ever shown, which the host reports as no update shown.
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            HostActivity.print("updater", dialog == null ? "no update shown"
                    : "shows " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            for (StandInServer.Request r : server.requests()) {
                if (r.path.startsWith("/admsg/")) {
                    // The "value" parameter is decoded with the URL-safe alphabet, the same one
                    // com.google.dmservice.Base64 encodes with.
                    HostActivity.print("stats", r.path + " " + new String(Base64.decode(r.param("value"), Base64.URL_SAFE)));
                }
            }
        }, 5000);
    }

    /** WeChat's reply to this app, as WeChat sends it to WXEntryActivity. */
    public static Intent weChatReply(Context context, BaseResp resp) {
        Bundle extras = new Bundle();
        // The reply's own fields go into the extras first; the message keys are added after them.
        resp.toBundle(extras);
        return new Intent(context, WXEntryActivity.class).putExtras(extras)
                .putExtra("wx_token_key", "com.tencent.mm.openapi.token")
                .putExtra("_mmessage_sdkVersion", Build.SDK_INT)
                .putExtra("_mmessage_appPackage", "com.tencent.mm")
                // the SDK's own checksum of WeChat's message (no content, its version and package)
                .putExtra("_mmessage_checksum", a.a(null, Build.SDK_INT, "com.tencent.mm"));
    }

    /** Parses an app-info document with a SAX reader set up as Updater sets up its own. */
    public static AppInfo parseAppInfo(String content) {
        // Returned even when parsing fails, holding whatever fields were read before the failure.
        AppInfo info = new AppInfo();
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XMLReader xmlReader = factory.newSAXParser().getXMLReader();
            xmlReader.setContentHandler(new AppInfoXmlHandler(info));
            xmlReader.parse(new InputSource(new StringReader(content)));
        } catch (Exception e) {
            // A failure is printed, not thrown, so the caller always gets an AppInfo.
            HostActivity.print("appinfo", "parse failed: " + e);
        }
        return info;
    }
}
