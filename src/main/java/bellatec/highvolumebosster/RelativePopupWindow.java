package bellatec.highvolumebosster;

import android.content.Context;
import android.widget.PopupWindow;

/**
 * Base popup window of the equalizer preset popup.
 */
public class RelativePopupWindow extends PopupWindow {

    public RelativePopupWindow(Context context) {
        super(context);
    }
}
