// Stand-in for co.ceryle:SegmentedButton (SegmentedButtonGroup), which is not served on the registry.
// A LinearLayout; a click on a child reports that child's index to the listener.
package co.ceryle.segmentedbutton;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class SegmentedButtonGroup extends LinearLayout {

    public interface OnClickedButtonListener {
        void onClickedButton(int position);
    }

    private OnClickedButtonListener onClickedButtonListener;

    public SegmentedButtonGroup(Context context) {
        super(context);
    }

    public SegmentedButtonGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnClickedButtonListener(OnClickedButtonListener onClickedButtonListener) {
        this.onClickedButtonListener = onClickedButtonListener;
    }

    /**
     * Replaces any click listener the child already had; unlike the library, no selected position
     * is kept or drawn, only the clicked index is reported.
     */
    @Override
    public void addView(final View child, int index, ViewGroup.LayoutParams params) {
        super.addView(child, index, params);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickedButtonListener != null) onClickedButtonListener.onClickedButton(indexOfChild(v));
            }
        });
    }
}
