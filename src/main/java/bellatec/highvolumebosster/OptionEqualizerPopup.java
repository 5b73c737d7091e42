/*
 * A dropdown popup that lists the equalizer presets and passes the user's pick to one listener. It
 * reads the presets from the equalizer held by MusicPlayerService when the popup is built. The
 * list starts with a Custom entry, so each preset sits one row below its equalizer index.
 */
package bellatec.highvolumebosster;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.audiofx.Equalizer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class OptionEqualizerPopup extends RelativePopupWindow {
    private Context context;
    private ListView lvEqualizerPresent;
    CommucationEqualizerPopup mListener;
    public OptionEqualizerPopup(Context context) {
        super(context);
        this.context=context;
        View view = LayoutInflater.from(context).inflate(R.layout.popup_equalizer, null);
        setContentView(view);
        setWidth((int) context.getResources().getDimension(R.dimen._150sdp));
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable and outside-touchable together with a background drawable let a tap outside
        // the popup close it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        lvEqualizerPresent = view.findViewById(R.id.lv_equalizer);
        initView();
    }

    public void initView(){
        final ArrayList<String> presetNames = new ArrayList<>();
        presetNames.add("Custom");
        Equalizer equalizer = MusicPlayerService.getInstance().getEqualizer();
        // Preset indices are shorts, counted from 0 up to the equalizer's preset count, and they
        // are appended after Custom in that order.
        for (short i = 0; i < equalizer.getNumberOfPresets(); i++) {
            presetNames.add(equalizer.getPresetName(i));
        }
        Log.d("test", " "+presetNames.size());
        AdapterListEqualizer adapterListEqualizer = new AdapterListEqualizer(presetNames, context);
        lvEqualizerPresent.setAdapter(adapterListEqualizer);
        lvEqualizerPresent.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // setListener must be called before the user can pick a row. Position 0 is Custom,
                // and position 3 maps to equalizer preset 2, so a receiver must subtract one to
                // get a preset index.
                mListener.clickPresent(position,presetNames.get(position));
            }
        });
    }

    public void setListener(CommucationEqualizerPopup commucationEqualizerPopup){
        this.mListener =commucationEqualizerPopup;

    }

    public interface CommucationEqualizerPopup{
        void clickPresent(int position,String name );
    }
}
