/*
 * Binds MusicSettingActivity's text, seek bar, switch, button and layout views from a root view
 * and attaches debounced click listeners to fourteen views. Every listener forwards the clicked
 * view to target.onClick, so the activity tells them apart by view id. The click views are kept in
 * fields so unbind can detach them after nulling the activity's view fields; unbind may run only
 * once.
 */
package com.velvovan.zuogecailing.fcuntion;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.velvovan.zuogecailing.R;

public class MusicSettingActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind; its null value marks the binding as already released.
   */
  private MusicSettingActivity target;

  /**
   * One field per click view, kept only so unbind can remove its listener; each is non-null from
   * construction until unbind.
   */
  private View titleRightTextClickView;
  private View musicsettingSwitchClickView;
  private View musicsettingBtnClickView;
  private View musicsettingPlayClickView;
  private View musicsettingMusicBGClickView;
  private View musicsettingFrequencylessClickView;
  private View musicsettingFrequencyplusClickView;
  private View musicsettingIntervallessClickView;
  private View musicsettingIntervalplusClickView;
  private View musicsettingBdelaylessClickView;
  private View musicsettingBdelayplusClickView;
  private View musicsettingEnddelaylessClickView;
  private View musicsettingEnddelayplusClickView;
  private View titleLeftIvClickView;

  public MusicSettingActivity_ViewBinding(MusicSettingActivity target) {
    // Uses the decor view as the root, so the activity's layout must already be set.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final because each anonymous listener captures this parameter rather than the target
   * field, which unbind later clears.
   */
  public MusicSettingActivity_ViewBinding(final MusicSettingActivity target, View source) {
    this.target = target;

    // Reused for each view that gets both a field and a listener, so the same instance is cast,
    // stored and wired.
    View view;
    // findRequiredViewAsType fails construction when the id is absent or the view is not the named
    // class.
    target.title_title_text = Utils.findRequiredViewAsType(source, R.id.title_title_text, "field 'title_title_text'", TextView.class);
    target.musicsetting_Bdelay_text = Utils.findRequiredViewAsType(source, R.id.musicsetting_Bdelay_text, "field 'musicsetting_Bdelay_text'", TextView.class);
    target.musicsetting_Enddelay_text = Utils.findRequiredViewAsType(source, R.id.musicsetting_Enddelay_text, "field 'musicsetting_Enddelay_text'", TextView.class);
    target.musicsetting_bgsb_text = Utils.findRequiredViewAsType(source, R.id.musicsetting_bgsb_text, "field 'musicsetting_bgsb_text'", TextView.class);
    // The description names both the field and the method, so a missing view is reported for both
    // uses.
    view = Utils.findRequiredView(source, R.id.title_right_text, "field 'title_right_text' and method 'onClick'");
    target.title_right_text = Utils.castView(view, R.id.title_right_text, "field 'title_right_text'", TextView.class);
    titleRightTextClickView = view;
    // Forwards the click to target.onClick with the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.musicsetting_musicBG_text = Utils.findRequiredViewAsType(source, R.id.musicsetting_musicBG_text, "field 'musicsetting_musicBG_text'", TextView.class);
    // The switch is wired through a click listener, not a checked-change listener, so only taps
    // reach onClick.
    view = Utils.findRequiredView(source, R.id.musicsetting_switch, "field 'musicsetting_switch' and method 'onClick'");
    target.musicsetting_switch = Utils.castView(view, R.id.musicsetting_switch, "field 'musicsetting_switch'", Switch.class);
    musicsettingSwitchClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // These text views are bound for display only and get no listener.
    target.musicsetting_frequency = Utils.findRequiredViewAsType(source, R.id.musicsetting_frequency, "field 'musicsetting_frequency'", TextView.class);
    target.musicsetting_interval = Utils.findRequiredViewAsType(source, R.id.musicsetting_interval, "field 'musicsetting_interval'", TextView.class);
    target.musicsetting_Bdelay = Utils.findRequiredViewAsType(source, R.id.musicsetting_Bdelay, "field 'musicsetting_Bdelay'", TextView.class);
    target.musicsetting_Enddelay = Utils.findRequiredViewAsType(source, R.id.musicsetting_Enddelay, "field 'musicsetting_Enddelay'", TextView.class);
    // The three seek bars get no listener here, so their change handling is left to the activity.
    target.musicsetting_bgsb = Utils.findRequiredViewAsType(source, R.id.musicsetting_bgsb, "field 'musicsetting_bgsb'", SeekBar.class);
    target.musicsetting_txtsb = Utils.findRequiredViewAsType(source, R.id.musicsetting_txtsb, "field 'musicsetting_txtsb'", SeekBar.class);
    target.musicsetting_schedule = Utils.findRequiredViewAsType(source, R.id.musicsetting_schedule, "field 'musicsetting_schedule'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.musicsetting_btn, "field 'musicsetting_btn' and method 'onClick'");
    target.musicsetting_btn = Utils.castView(view, R.id.musicsetting_btn, "field 'musicsetting_btn'", Button.class);
    musicsettingBtnClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.musicsetting_schedule_layout = Utils.findRequiredViewAsType(source, R.id.musicsetting_schedule_layout, "field 'musicsetting_schedule_layout'", LinearLayout.class);
    // Bound as plain TextView fields with no click handling.
    target.musicsetting_start = Utils.findRequiredViewAsType(source, R.id.musicsetting_start, "field 'musicsetting_start'", TextView.class);
    target.musicTimeTv = Utils.findRequiredViewAsType(source, R.id.musicTimeTv, "field 'musicTimeTv'", TextView.class);
    view = Utils.findRequiredView(source, R.id.musicsetting_play, "field 'musicsetting_play' and method 'onClick'");
    target.musicsetting_play = Utils.castView(view, R.id.musicsetting_play, "field 'musicsetting_play'", ImageView.class);
    musicsettingPlayClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as plain View, with no type check, because only the generic View type is requested.
    target.musicsetting_view01 = Utils.findRequiredView(source, R.id.musicsetting_view01, "field 'musicsetting_view01'");
    target.musicsetting_Enddelay_view01 = Utils.findRequiredView(source, R.id.musicsetting_Enddelay_view01, "field 'musicsetting_Enddelay_view01'");
    target.musicsetting_Enddelay_view02 = Utils.findRequiredView(source, R.id.musicsetting_Enddelay_view02, "field 'musicsetting_Enddelay_view02'");
    target.musicsetting_Bdelay_view01 = Utils.findRequiredView(source, R.id.musicsetting_Bdelay_view01, "field 'musicsetting_Bdelay_view01'");
    target.musicsetting_Bdelay_view02 = Utils.findRequiredView(source, R.id.musicsetting_Bdelay_view02, "field 'musicsetting_Bdelay_view02'");
    // The two delay layouts hold the Bdelay and Enddelay rows bound above.
    target.musicsetting_Bdelay_layout = Utils.findRequiredViewAsType(source, R.id.musicsetting_Bdelay_layout, "field 'musicsetting_Bdelay_layout'", LinearLayout.class);
    target.musicsetting_Enddelay_layout = Utils.findRequiredViewAsType(source, R.id.musicsetting_Enddelay_layout, "field 'musicsetting_Enddelay_layout'", LinearLayout.class);
    // This view and the ones below are bound only for clicks and have no matching field in the
    // activity.
    view = Utils.findRequiredView(source, R.id.musicsetting_musicBG, "method 'onClick'");
    musicsettingMusicBGClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The frequency, interval, Bdelay and Enddelay pairs below each bind a decrease view and an
    // increase view, all sent to the same onClick.
    view = Utils.findRequiredView(source, R.id.musicsetting_frequencyless, "method 'onClick'");
    musicsettingFrequencylessClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_frequencyplus, "method 'onClick'");
    musicsettingFrequencyplusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_intervalless, "method 'onClick'");
    musicsettingIntervallessClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_intervalplus, "method 'onClick'");
    musicsettingIntervalplusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_Bdelayless, "method 'onClick'");
    musicsettingBdelaylessClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_Bdelayplus, "method 'onClick'");
    musicsettingBdelayplusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_Enddelayless, "method 'onClick'");
    musicsettingEnddelaylessClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.musicsetting_Enddelayplus, "method 'onClick'");
    musicsettingEnddelayplusClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // title_left_iv is looked up last; a missing id here still fails construction after all
    // earlier listeners were attached.
    view = Utils.findRequiredView(source, R.id.title_left_iv, "method 'onClick'");
    titleLeftIvClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Nulls the twenty-six view fields first, then detaches and drops the fourteen click views, so
   * no listener can reach the activity afterwards.
   */
  @Override
  public void unbind() {
    MusicSettingActivity target = this.target;
    // Throws on a second call instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.title_title_text = null;
    target.musicsetting_Bdelay_text = null;
    target.musicsetting_Enddelay_text = null;
    target.musicsetting_bgsb_text = null;
    target.title_right_text = null;
    target.musicsetting_musicBG_text = null;
    target.musicsetting_switch = null;
    target.musicsetting_frequency = null;
    target.musicsetting_interval = null;
    target.musicsetting_Bdelay = null;
    target.musicsetting_Enddelay = null;
    target.musicsetting_bgsb = null;
    target.musicsetting_txtsb = null;
    target.musicsetting_schedule = null;
    target.musicsetting_btn = null;
    target.musicsetting_schedule_layout = null;
    target.musicsetting_start = null;
    target.musicTimeTv = null;
    target.musicsetting_play = null;
    target.musicsetting_view01 = null;
    target.musicsetting_Enddelay_view01 = null;
    target.musicsetting_Enddelay_view02 = null;
    target.musicsetting_Bdelay_view01 = null;
    target.musicsetting_Bdelay_view02 = null;
    target.musicsetting_Bdelay_layout = null;
    target.musicsetting_Enddelay_layout = null;

    // Each click view is detached and then nulled; all fourteen are non-null here, because
    // construction either set every one or threw.
    titleRightTextClickView.setOnClickListener(null);
    titleRightTextClickView = null;
    musicsettingSwitchClickView.setOnClickListener(null);
    musicsettingSwitchClickView = null;
    musicsettingBtnClickView.setOnClickListener(null);
    musicsettingBtnClickView = null;
    musicsettingPlayClickView.setOnClickListener(null);
    musicsettingPlayClickView = null;
    musicsettingMusicBGClickView.setOnClickListener(null);
    musicsettingMusicBGClickView = null;
    musicsettingFrequencylessClickView.setOnClickListener(null);
    musicsettingFrequencylessClickView = null;
    musicsettingFrequencyplusClickView.setOnClickListener(null);
    musicsettingFrequencyplusClickView = null;
    musicsettingIntervallessClickView.setOnClickListener(null);
    musicsettingIntervallessClickView = null;
    musicsettingIntervalplusClickView.setOnClickListener(null);
    musicsettingIntervalplusClickView = null;
    musicsettingBdelaylessClickView.setOnClickListener(null);
    musicsettingBdelaylessClickView = null;
    musicsettingBdelayplusClickView.setOnClickListener(null);
    musicsettingBdelayplusClickView = null;
    musicsettingEnddelaylessClickView.setOnClickListener(null);
    musicsettingEnddelaylessClickView = null;
    musicsettingEnddelayplusClickView.setOnClickListener(null);
    musicsettingEnddelayplusClickView = null;
    titleLeftIvClickView.setOnClickListener(null);
    titleLeftIvClickView = null;
  }
}
