/*
 * Stand-in for the support library's ListFragment under the obfuscated names the app calls: a
 * fragment that makes its own ListView with an empty-text view.
 */
package b.e.a;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

public class q extends c_2 {
    private ListView list;
    private TextView emptyView;
    private ListAdapter adapter;

    @Override
    public View b0(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final FrameLayout root = new FrameLayout(getActivity());
        list = new ListView(getActivity());
        list.setId(android.R.id.list);
        emptyView = new TextView(getActivity());
        emptyView.setId(android.R.id.empty);
        root.addView(list);
        root.addView(emptyView);
        list.setEmptyView(emptyView);
        list.setOnItemClickListener((parent, view, position, id) -> l1(list, view, position, id));
        // The adapter may have been handed over before the list existed.
        list.setAdapter(adapter);
        return root;
    }

    /** The list view. */
    public ListView k1() {
        return list;
    }

    /** Called when an item of the list is clicked. */
    public void l1(ListView l, View v, int position, long id) {
    }

    /** Sets the text shown while the list is empty. */
    public void m1(CharSequence text) {
        emptyView.setText(text);
    }

    /** Sets the list's adapter. */
    public void n1(ListAdapter adapter) {
        this.adapter = adapter;
        if (list != null) list.setAdapter(adapter);
    }
}
