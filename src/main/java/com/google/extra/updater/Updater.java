/*
 * Fetches an update description over HTTP on a background thread, parses it with UpdateXmlHandler
 * into a fresh UpdateInfo, and hands the result to notifyUpdate. notifyUpdate posts it as a
 * message to one UpdateMessageHandler that is shared across calls, but only when the flag field
 * holds text.
 */
package com.google.extra.updater;

import android.content.Context;
import android.os.Message;

import com.google.extra.Debug;
import com.google.psoffers.HttpWorker;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public class Updater {
    /**
     * Created on the first notifyUpdate with that call's context, then reused for every later
     * call.
     */
    private static UpdateMessageHandler handler = null;

    public static void checkUpdate(final Context context, final String url) {
        new Thread() {
            @Override
            public void run() {
                super.run();
                // Runs off the calling thread so the network request does not block it;
                // checkUpdate itself returns at once.
                String content = HttpWorker.getStringFromSiteURL(url);
                Debug.Log("Updater:content=" + content);
                // A null or empty reply skips both parsing and notifyUpdate.
                if (content != null && content.length() != 0) {
                    SAXParserFactory factory = SAXParserFactory.newInstance();
                    // the handler matches local names, which only a namespace-aware reader reports
                    factory.setNamespaceAware(true);
                    UpdateInfo info = new UpdateInfo();
                    try {
                        XMLReader xmlReader = factory.newSAXParser()
                                .getXMLReader();
                        // the update document needs no external entities
                        xmlReader.setFeature("http://xml.org/sax/features/external-general-entities", false);
                        xmlReader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
                        UpdateXmlHandler handler = new UpdateXmlHandler(info);
                        xmlReader.setContentHandler(handler);
                        InputSource is = new InputSource(new StringReader(
                                content));
                        xmlReader.parse(is);
                    } catch (Exception e) {
                        // Parse failures, including the nonzero resultCode thrown by the handler,
                        // are only printed; notifyUpdate still receives whatever fields were set
                        // before the failure.
                        e.printStackTrace();
                    }
                    Updater.notifyUpdate(context, info);
                }
            }
        }.start();
    }

    public static void notifyUpdate(Context context, UpdateInfo info) {
        if (Updater.handler == null) {
            Updater.handler = new UpdateMessageHandler(context);
        }
        // Nothing is sent when flag is empty; from checkUpdate, info is never null.
        if (info != null && !info.flag.equals("")) {
            Message msg = new Message();
            msg.what = 1;
            msg.obj = info;
            Updater.handler.sendMessage(msg);
        }
    }
}
