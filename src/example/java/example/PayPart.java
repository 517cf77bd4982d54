package example;

import android.app.Activity;
import android.app.Application;

import com.lanreLio.BasePayAgent;
import com.lanreLio.PayAgents.AliPayAgent;
import com.lanreLio.PayAgents.MiAgent;
import com.lanreLio.PayAgents.MiApplicationAgent;
import com.lanreLio.PayParams;
import com.libVigame.VigameLoader;

import standin.PaySignServer;

/**
 * The host's part for the pay agents: the Application hands the HyDJ application agent its start,
 * then each agent is inited in the activity and buys item 1 (6 yuan); each result is printed.
 * The billing stand-ins answer unpaid, so each payment ends with result 1.
 */
class PayPart {

    static void start(Activity activity) {
        try {
            // A failure is printed and the run goes on without the signing server.
            PaySignServer.start();      // the signing server's stand-in, on this machine
        } catch (Exception e) {
            HostActivity.print("pay", "no signing server: " + e);
        }
        VigameLoader.mActivity = activity;
        Application app = activity.getApplication();
        MiApplicationAgent applicationAgent = new MiApplicationAgent();
        // The Application's start is replayed in order, attachBaseContext before onCreate, before
        // any pay agent is made.
        applicationAgent.attachBaseContext(app, app.getBaseContext());
        applicationAgent.onCreate(app);

        for (BasePayAgent agent : new BasePayAgent[]{new MiAgent(), new AliPayAgent()}) {
            String name = agent.getClass().getSimpleName();
            // Set before pay, so the result reaches it. name is captured per agent, so each result
            // names its agent.
            agent.setPayListener(p -> HostActivity.print("pay", name + " item " + p.getPayId() + " ("
                    + p.getPayCode() + "): result " + p.getPayResult() + ", " + p.getReason()));
            HostActivity.print("pay", name + " init: " + agent.init(activity));
            // Item 1 for 600 fen, which is 6 yuan.
            agent.pay(activity, new PayParams(1, 600, "example-user"));
        }
    }
}
