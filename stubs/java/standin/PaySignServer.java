/*
 * Stand-in for the pay signing server (https://cfg.payserver.example/alisign/v2), served by
 * StandInServer. It reads the app's request (value: Base64 of "package=...&payGoodsId=...&payPrice=...",
 * URL-encoded), makes an Alipay order string from it and signs it (SHA256withRSA, a key made at
 * start); a request without package, goods id or price gets a 404.
 */
package standin;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

public final class PaySignServer {

    public static final String PATH = "/alisign/v2";

    private PaySignServer() {
    }

    /** Starts the stand-in server (if not yet) and has it answer the signing path. */
    public static StandInServer start() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair key = generator.generateKeyPair();
        return StandInServer.start().answer(PATH, request -> {
            String value = request.param("value");
            Map<String, String> req = new HashMap<>();
            try {
                String text = new String(Base64.getUrlDecoder().decode(value), StandardCharsets.UTF_8);
                for (String pair : text.split("&")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0) {
                        req.put(pair.substring(0, eq), pair.substring(eq + 1));
                    }
                }
                if (req.get("package") == null || req.get("package").isEmpty()) {
                    return null;
                }
                int price = Integer.parseInt(req.get("payPrice"));
                String order = "out_trade_no=" + enc(req.get("package") + "-" + Integer.parseInt(req.get("payGoodsId"))
                        + "-" + System.nanoTime())
                        + "&total_amount=" + String.format("%d.%02d", price / 100, price % 100)
                        + "&subject=" + enc(req.get("paySubject")) + "&body=" + enc(req.get("payBody"))
                        + "&passback_params=" + enc(req.get("userdata"));
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initSign(key.getPrivate());
                signature.update(order.getBytes(StandardCharsets.UTF_8));
                return (order + "&sign=" + enc(Base64.getEncoder().encodeToString(signature.sign())))
                        .getBytes(StandardCharsets.UTF_8);
            } catch (Exception e) {
                return null;
            }
        });
    }

    private static String enc(String s) {
        return URLEncoder.encode(s == null ? "" : s, StandardCharsets.UTF_8);
    }
}
