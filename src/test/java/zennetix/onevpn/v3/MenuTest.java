/*
 * Walks the menu from Home. Share and Telegram links name no component, so Host records them in
 * host.outside in order, and the test reads them by index. About, Privacy Policy and FAQ each open
 * and close back to the menu, and the cross returns to Home. A second test expands every FAQ group
 * and checks that each has one answer.
 */
package zennetix.onevpn.v3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.ExpandableListView;

import org.junit.Test;

import zennetix.onevpn.v3.Activity.AboutActivity;
import zennetix.onevpn.v3.Activity.FaqActivity;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Home_Menu;
import zennetix.onevpn.v3.Activity.Home_Menu_Module.Menu_Activity;
import zennetix.onevpn.v3.Activity.PrivacyPolicyActivity;

public class MenuTest extends AppTest {

    @Test
    public void menuSharesAndOpensAboutPrivacyFaqAndTelegram() {
        loadServers();
        openHome(server("Germany"));
        click(R.id.menu_icon);
        assertTrue(host.top() instanceof Menu_Activity);

        click(R.id.ic_share);
        // Host.open adds an intent with no component to outside instead of starting a screen. This
        // share link is the first one, at index 0.
        assertEquals("http://play.google.com/store/apps/details?id=zennetix.onevpn.v3", host.outside.get(0).getDataString());
        click(R.id.telegram);
        assertEquals("https://t.me/", host.outside.get(1).getDataString());
        PackageInfo telegram = new PackageInfo();
        telegram.packageName = "org.telegram.messenger";
        // With org.telegram.messenger installed in the package manager, the next click picks the
        // tg: link instead of the web link, as index 2 shows.
        shadowOf(host.app.getPackageManager()).installPackage(telegram);
        click(R.id.telegram);
        assertEquals("tg://resolve?domain=", host.outside.get(2).getDataString());

        click(R.id.aboutUs);
        assertTrue(host.top() instanceof AboutActivity);
        assertTrue(text(host.top(), R.id.info_body).startsWith("Version 11.0.13"));
        // Closing About must leave the menu on top, or the privacy click would miss.
        click(R.id.info_close);
        click(R.id.privacyPolicy);
        assertTrue(host.top() instanceof PrivacyPolicyActivity);
        assertEquals(host.app.getString(R.string.privacy_policy), text(host.top(), R.id.info_body));
        click(R.id.info_close);
        click(R.id.faq);
        assertTrue(host.top() instanceof FaqActivity);
        click(R.id.faq_back);
        assertTrue(host.top() instanceof Menu_Activity);
        click(R.id.cross_icon);
        assertTrue(host.top() instanceof Home_Menu);
    }

    @Test
    public void eachFaqQuestionExpandsToItsOwnAnswer() {
        host.start(new Intent(host.app, FaqActivity.class));
        ExpandableListView list = host.top().findViewById(R.id.expandableListView);
        // The adapter holds ten groups, and the loop clicks each in turn.
        assertEquals(10, list.getExpandableListAdapter().getGroupCount());
        for (int group = 0; group < 10; group++) {
            String question = (String) list.getExpandableListAdapter().getGroup(group);
            // The group's row in the list moves as earlier groups open, so it is recomputed each
            // time. With group 0 open and its one child shown, group 1 sits at row 2.
            list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForGroup(group)), group);
            assertTrue(question, list.isGroupExpanded(group));
            assertEquals(1, list.getExpandableListAdapter().getChildrenCount(group));
            String answer = (String) list.getExpandableListAdapter().getChild(group, 0);
            // Only these two answers are checked by their opening text. The others are checked
            // only for existing.
            if (question.equals("How to Disconnect?")) {
                assertTrue(answer.startsWith("Click cross button"));
            } else if (question.equals("Where are your servers located?")) {
                assertTrue(answer.startsWith("Currently we have servers"));
            }
        }
    }
}
