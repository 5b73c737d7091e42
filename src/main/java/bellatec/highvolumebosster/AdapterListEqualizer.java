/*
 * Turns a list of preset names into rows for a list or spinner widget, one TextView row per name.
 * It reuses a recycled row when one is passed in.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * List adapter of the equalizer preset names, one spinner_show row each.
 */
public class AdapterListEqualizer extends BaseAdapter {
    /**
     * Held by reference, so getCount and getView read the caller's current list each time they
     * run.
     */
    private ArrayList<String> mNames;
    private Context mContext;

    public AdapterListEqualizer(ArrayList<String> names, Context context) {
        mNames = names;
        mContext = context;
    }

    @Override
    public int getCount() {
        return mNames.size();
    }

    @Override
    public Object getItem(int position) {
        return mNames.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so an id stays tied to a name only while the list order
        // is unchanged.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // spinner_show is a single TextView.
        TextView textView = (TextView) convertView;
        // A null convertView means there is no row to recycle; a recycled row just gets its text
        // overwritten below.
        if (textView == null) {
            textView = (TextView) LayoutInflater.from(mContext).inflate(R.layout.spinner_show, parent, false);
        }
        textView.setText(mNames.get(position));
        return textView;
    }
}
