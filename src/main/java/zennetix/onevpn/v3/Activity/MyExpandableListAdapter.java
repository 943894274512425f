/*
 * Adapts a map of questions to answer lists for an ExpandableListView. Each key becomes a group
 * row, and the strings in its list become that group's child rows. All rows are drawn as
 * single-line platform text items, and none can be selected. Group order is fixed once, from the
 * map's key set at construction, while child lists are looked up in the map on every call.
 */
package zennetix.onevpn.v3.Activity;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Each question of the map is a group; its answers are the group's children.
 */
public class MyExpandableListAdapter extends BaseExpandableListAdapter {

    private final HashMap<String, List<String>> item;
    private final List<String> questions;

    public MyExpandableListAdapter(HashMap<String, List<String>> item) {
        this.item = item;
        // A snapshot of the keys in HashMap iteration order, which is not insertion order; keys
        // added to the map later never become groups.
        this.questions = new ArrayList<>(item.keySet());
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return item.get(questions.get(groupPosition)).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return item.get(questions.get(groupPosition)).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_expandable_list_item_1, (String) getGroup(groupPosition), convertView, parent);
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        return text(android.R.layout.simple_list_item_1, (String) getChild(groupPosition, childPosition), convertView, parent);
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return false;
    }

    /**
     * Reuses a recycled row when the list passes one, else inflates one without attaching it,
     * since the list view adds it; both layouts used here carry a TextView with id text1.
     */
    private View text(int layout, String text, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
        }
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(text);
        return convertView;
    }
}
