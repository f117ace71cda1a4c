// Stand-in for DiscreteSeekBar (org.adw.library.widgets.discreteseekbar): a plain SeekBar.
package org.adw.library.widgets.discreteseekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * Extends SeekBar in this stub, unlike the library class, which extends View and draws its own
 * track and thumb.
 */
public class DiscreteSeekBar extends SeekBar {
    public DiscreteSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
