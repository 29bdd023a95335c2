/*
 * Imitates a slide-to-confirm SeekBar: reaching the maximum resets progress and calls the
 * listener, while releasing short of it just resets.
 */
package ng.max.slideview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Stand-in for the SlideView library (not served here): a slide-to-confirm bar. Sliding the thumb
 * to the end calls the listener and springs the thumb back.
 */
public class SlideView extends SeekBar implements SeekBar.OnSeekBarChangeListener {

    public interface OnSlideCompleteListener {
        void onSlideComplete(SlideView slideView);
    }

    private OnSlideCompleteListener listener;

    public SlideView(Context context) {
        this(context, null);
    }

    public SlideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setMax(100);
        setOnSeekBarChangeListener(this);
    }

    public void setOnSlideCompleteListener(OnSlideCompleteListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progress == getMax()) {
            setProgress(0);
            if (listener != null) {
                listener.onSlideComplete(this);
            }
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        if (getProgress() < getMax()) {
            setProgress(0);
        }
    }
}
