// Stand-in for co.ceryle:SegmentedButton (SegmentedButton), which is not served on the registry.
// A plain TextView (set its android:text in the layout).
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class SegmentedButton extends TextView {

    public SegmentedButton(Context context) {
        super(context);
    }

    public SegmentedButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
