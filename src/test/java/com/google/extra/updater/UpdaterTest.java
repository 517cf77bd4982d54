/*
 * Robolectric test of Updater.checkUpdate against XML documents served locally. A document with an
 * empty flag, and a document that is not served, must show no dialog and be fetched once each. A
 * newer version with flag 1 must show one dialog naming the version and tips, and its positive
 * button must open the download URL. Dialogs come after the fetch, so the test polls while idling
 * the main looper.
 */
package com.google.extra.updater;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class UpdaterTest {

    /**
     * The resultCode is 0 and the flag is empty, and the check is expected to end with no dialog.
     */
    private static final String NO_UPDATE = "<update><resultCode>0</resultCode><version>1.0</version>"
            + "<flag></flag></update>";
    /**
     * Version 1.2 with flag 1, a download URL and tips. The indentation and XML declaration put
     * whitespace text between elements.
     */
    private static final String UPDATE = "<?xml version=\"1.0\"?>\n<update>\n  <resultCode>0</resultCode>\n"
            + "  <version>1.2</version>\n  <downurl>http://localhost/game-1.2.apk</downurl>\n"
            + "  <flag>1</flag>\n  <tips>Faster start</tips>\n</update>\n";

    /** Idles the main looper until a dialog shows, or for the given time when none does. */
    private static AlertDialog awaitDialog(long millis) throws InterruptedException {
        // One idle is not enough, because the document arrives later. Each pass sleeps 50 ms and
        // then runs posted work. With 2000 ms and no dialog, the loop ends after about 40 passes
        // and returns null.
        long end = System.currentTimeMillis() + millis;
        while (ShadowAlertDialog.getLatestAlertDialog() == null && System.currentTimeMillis() < end) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void noFlagOrNoDocumentTellsNothingAndANewVersionIsOffered() throws Exception {
        StandInServer server = StandInServer.start();
        server.serve("/updater/none.xml", NO_UPDATE).serve("/updater/new.xml", UPDATE);
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

        Updater.checkUpdate(activity, "http://localhost/updater/none.xml");
        Updater.checkUpdate(activity, "http://localhost/updater/missing.xml");
        // Waiting the full 2 s covers both quiet checks at once, since both were started before
        // it.
        assertEquals(null, awaitDialog(2000));
        assertEquals(1, server.requests("/updater/none.xml").size());
        assertEquals(1, server.requests("/updater/missing.xml").size());

        Updater.checkUpdate(activity, "http://localhost/updater/new.xml");
        AlertDialog dialog = awaitDialog(10000);
        assertNotNull(dialog);
        // Exactly one shown dialog also proves the two quiet checks showed none.
        assertEquals(1, ShadowDialog.getShownDialogs().size());
        assertTrue(shadowOf(dialog).getTitle().toString().contains("1.2"));
        assertEquals("Faster start", shadowOf(dialog).getMessage().toString());

        // The click should start an ACTION_VIEW intent for the downurl. Idling runs any work the
        // click posts.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("http://localhost/game-1.2.apk", opened.getDataString());
    }
}
