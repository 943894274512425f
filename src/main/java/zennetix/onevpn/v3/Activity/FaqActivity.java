/*
 * Shows a fixed FAQ screen: ten question strings, each mapped to a one-answer list, are handed to
 * MyExpandableListAdapter and shown in an ExpandableListView. The back icon goes through
 * onSupportNavigateUp, which finishes the activity.
 */
package zennetix.onevpn.v3.Activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import zennetix.onevpn.v3.R;

public class FaqActivity extends AppCompatActivity {

    ImageView btn_back;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);


        ImageView backButton = findViewById(R.id.faq_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reuses the same finish path as the up navigation action.
                onSupportNavigateUp();

            }
        });


        ExpandableListView expandableListView = findViewById(R.id.expandableListView);
        // A HashMap keeps no insertion order, so the order the adapter gets from it need not match
        // the order of the entries added below.
        HashMap<String, List<String>> item = new HashMap<>();



        // Each answer list holds one string, the child content for its question key.
        ArrayList<String> whyVpnAnswer = new ArrayList<>();
        whyVpnAnswer.add("VPN is a virtual Private Network. It allows you to stay private , stay secure and access any online Content You want ,No matter where you are.");
        item.put("Why I need A VPN?", whyVpnAnswer);

        ArrayList<String> howToUseAnswer = new ArrayList<>();
        howToUseAnswer.add("Just Click the Rocket Icon on the bottom in the home screen under 'Tap To Connect'. Then Click on 'Trust this App/Allow' if your Cell Phone ask for permission.");
        item.put("How to use One VPN?", howToUseAnswer);

        ArrayList<String> disconnectAnswer = new ArrayList<>();
        disconnectAnswer.add("Click cross button exact on the place where rocket button is place for connecting and its disconnects.");
        item.put("How to Disconnect?", disconnectAnswer);

        ArrayList<String> switchServerAnswer = new ArrayList<>();
        switchServerAnswer.add("Choose the location by clicking on 'OPTIMAL SERVER' But we recommend to choose Optimal server because Optimal server connect you directly with the high Speed server present in Your Country");
        item.put("How to Switch Server?", switchServerAnswer);

        ArrayList<String> highSpeedAnswer = new ArrayList<>();
        highSpeedAnswer.add("We Provide Monthly and Yearly Subscription With No ADs, You can use high speed server with optimal and specific Location server.");
        item.put("How to get High Speed Browsing With More unlimited Data?", highSpeedAnswer);

        ArrayList<String> cancelSubscriptionAnswer = new ArrayList<>();
        cancelSubscriptionAnswer.add("If you want to Unsubscribe Go to your Google Play store Click on menu and then click subscriptions then tap on Cancel Subscription.");
        item.put("How to cancel The Subscription in Google Play?", cancelSubscriptionAnswer);

        ArrayList<String> networkAnswer = new ArrayList<>();
        networkAnswer.add("No. A VPN will connect easily through your current WIFI network with no problems or conflicts. The VPN only affects your virtual network connections and not the actual connection within your household. You will still be connected through your own network.");
        item.put("Will a VPN mess with my current Internet network and connection?", networkAnswer);


        ArrayList<String> howItWorksAnswer = new ArrayList<>();
        howItWorksAnswer.add("Once a user makes a connection to the Internet, the VPN application kicks in and the connection is made to a server that is chosen by the user from another place in the world. Once connected, the host computer will be encrypted from the chosen area and there will be no information or data given off to the visited websites from the actual host network or computer.");
        item.put("How does One VPN work?", howItWorksAnswer);

        ArrayList<String> usesAnswer = new ArrayList<>();
        usesAnswer.add("It is good for many things, including but not limited to getting past geographical restrictions on videos and websites, game testing from other countries and places around the world, getting past spamming and hackers who are out to get your information or place you on lists and hide your sensitive information like bank notes, passwords and work information.");
        item.put("What can I use One VPN for?", usesAnswer);

        ArrayList<String> serverLocationsAnswer = new ArrayList<>();
        serverLocationsAnswer.add("Currently we have servers in Australia, Canada, France, Germany, India, Italy,  the Netherlands, New Zealand, Norway, Poland, Portugal, Singapore, Switzerland, Turkey, the United Kingdom, the United States, and Many More. ");
        item.put("Where are your servers located?", serverLocationsAnswer);


        // Passed to the adapter only after all ten entries are added; reusing a question key would
        // overwrite the earlier answer.
        MyExpandableListAdapter adapter = new MyExpandableListAdapter(item);
        expandableListView.setAdapter(adapter);
    }
    @Override
    public boolean onSupportNavigateUp() {
        // Returns true after finishing to mark the navigation as handled.
        finish();
        return true;
    }

}
