/*
 * Stand-in for the ad SDK's ad server (api.adsdk.example, api.adservice.example, api.adhost.example,
 * api.adserver.example, v.adsdk.example, v.videoads.example), built on StandInServer:
 * /phone/get.php and /phone/video.php answer the ad reply its caller (a test, the example) gave
 * for the request's slot ("slotid" in the posted JSON), 404 when none
 * was given; /phone/config.php answers the given config reply (404 when none). Every request is
 * recorded (StandInServer.requests), and given files are served with StandInServer.serve.
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class AdServer {

    private static final Pattern SLOT = Pattern.compile("\"slotid\"\\s*:\\s*\"([^\"]*)\"");
    private static AdServer instance;

    private final Map<String, String> ads = new ConcurrentHashMap<>();
    private volatile String config;
    private final StandInServer server;

    private AdServer(StandInServer server) {
        this.server = server;
    }

    /** Starts the stand-in server (once) and the ad server's answers on it. */
    public static synchronized AdServer start() throws Exception {
        if (instance == null) {
            instance = new AdServer(StandInServer.start());
        }
        instance.register();
        return instance;
    }

    private void register() {
        server.answer("/phone/get.php", this::adFor).answer("/phone/video.php", this::adFor)
                .answer("/phone/config.php", r -> config == null ? null : config.getBytes(StandardCharsets.UTF_8));
    }

    /** Answers ad requests for this slot with this reply (the JSON AdParser reads). */
    public AdServer ad(String slot, String reply) {
        ads.put(slot, reply);
        return this;
    }

    /** Answers config requests with this reply (the JSON ConfigureModule keeps). */
    public AdServer config(String reply) {
        config = reply;
        return this;
    }

    /** Forgets the ads, the config, the served files and the recorded requests. */
    public AdServer reset() {
        ads.clear();
        config = null;
        server.reset();
        register();
        return this;
    }

    public StandInServer server() {
        return server;
    }

    private byte[] adFor(StandInServer.Request request) {
        Matcher m = SLOT.matcher(request.body);
        String slot = m.find() ? m.group(1) : null;
        String reply = slot == null ? null : ads.get(slot);
        return reply == null ? null : reply.getBytes(StandardCharsets.UTF_8);
    }
}
