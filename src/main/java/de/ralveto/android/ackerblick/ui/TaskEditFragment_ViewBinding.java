/*
 * Binds the views of the task editing layout to the fields of a TaskEditFragment, and connects its
 * six date and time buttons to the fragment's click handlers. The superclass binds its own views
 * first. The constructor looks up each view by resource id through ButterKnife's Utils, which
 * fails with a message naming the field when a required view is missing or has the wrong type.
 * unbind reverses this work: it nulls the fragment's fields, detaches the button listeners and
 * then calls the superclass unbind. The target and the six button views are the state that the
 * constructor and unbind share, and unbind may run only once.
 */
package de.ralveto.android.ackerblick.ui;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import de.ralveto.android.ackerblick.R;

/**
 * The generated binding for TaskEditFragment, layered on the EntityFragment binding so that
 * inherited views are bound by the superclass.
 */
public class TaskEditFragment_ViewBinding extends EntityFragment_ViewBinding {
  /**
   * Kept so that unbind can clear the fragment's fields; unbind sets it to null, which also marks
   * the bindings as cleared.
   */
  private TaskEditFragment target;

  /**
   * The button views are held apart from the fragment's fields so that unbind can still detach
   * their listeners after it has nulled those fields.
   */
  private View buttonDateView;
  private View buttonTimeView;
  private View buttonDateFromView;
  private View buttonTimeFromView;
  private View buttonDateToView;
  private View buttonTimeToView;

  public TaskEditFragment_ViewBinding(final TaskEditFragment target, View source) {
    // The superclass binds the views that EntityFragment declares before this constructor binds
    // the task-specific ones.
    super(target, source);

    this.target = target;

    View view;
    // The quoted text only labels the field in the error raised when the id is absent from source
    // or the view is not a Spinner.
    target.spinnerCulturalPractice = Utils.findRequiredViewAsType(source, R.id.spinner_cultural_practice, "field 'spinnerCulturalPractice'", Spinner.class);
    target.spinnerWorker = Utils.findRequiredViewAsType(source, R.id.spinner_worker, "field 'spinnerWorker'", Spinner.class);
    target.spinnerDevice = Utils.findRequiredViewAsType(source, R.id.spinner_device, "field 'spinnerDevice'", Spinner.class);
    target.spinnerStatus = Utils.findRequiredViewAsType(source, R.id.spinner_status, "field 'spinnerStatus'", Spinner.class);
    target.tlProducts = Utils.findRequiredViewAsType(source, R.id.table_products, "field 'tlProducts'", TableLayout.class);
    // A button is found first as a plain View so that the same object receives the cast field and
    // the click listener, and the error text names both.
    view = Utils.findRequiredView(source, R.id.buttonDate, "field 'buttonDate' and method 'onDateClick'");
    target.buttonDate = Utils.castView(view, R.id.buttonDate, "field 'buttonDate'", Button.class);
    buttonDateView = view;
    // DebouncingOnClickListener ignores a click that follows closely on one it has just handled,
    // so a double tap opens only one picker.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTime, "field 'buttonTime' and method 'onTimeClick'");
    target.buttonTime = Utils.castView(view, R.id.buttonTime, "field 'buttonTime'", Button.class);
    buttonTimeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeClick(p0);
      }
    });
    target.editAmount = Utils.findRequiredViewAsType(source, R.id.editAmount, "field 'editAmount'", EditText.class);
    target.editComment = Utils.findRequiredViewAsType(source, R.id.editComment, "field 'editComment'", EditText.class);
    target.editArea = Utils.findRequiredViewAsType(source, R.id.editArea, "field 'editArea'", EditText.class);
    view = Utils.findRequiredView(source, R.id.buttonDateFrom, "field 'buttonDateFrom' and method 'onDateFromClick'");
    target.buttonDateFrom = Utils.castView(view, R.id.buttonDateFrom, "field 'buttonDateFrom'", Button.class);
    buttonDateFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateFromClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTimeFrom, "field 'buttonTimeFrom' and method 'onTimeFromClick'");
    target.buttonTimeFrom = Utils.castView(view, R.id.buttonTimeFrom, "field 'buttonTimeFrom'", Button.class);
    buttonTimeFromView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeFromClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonDateTo, "field 'buttonDateTo' and method 'onDateToClick'");
    target.buttonDateTo = Utils.castView(view, R.id.buttonDateTo, "field 'buttonDateTo'", Button.class);
    buttonDateToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDateToClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.buttonTimeTo, "field 'buttonTimeTo' and method 'onTimeToClick'");
    target.buttonTimeTo = Utils.castView(view, R.id.buttonTimeTo, "field 'buttonTimeTo'", Button.class);
    buttonTimeToView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTimeToClick(p0);
      }
    });
    target.editPause = Utils.findRequiredViewAsType(source, R.id.editPause, "field 'editPause'", EditText.class);
    target.amountType = Utils.findRequiredViewAsType(source, R.id.amountType, "field 'amountType'", RadioGroup.class);
    target.textViewAmount = Utils.findRequiredViewAsType(source, R.id.textViewAmount, "field 'textViewAmount'", TextView.class);
  }

  @Override
  public void unbind() {
    TaskEditFragment target = this.target;
    // A null target means unbind has already run, so a second call throws instead of silently
    // doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the fields stops the fragment from holding views that belong to a destroyed layout.
    target.spinnerCulturalPractice = null;
    target.spinnerWorker = null;
    target.spinnerDevice = null;
    target.spinnerStatus = null;
    target.tlProducts = null;
    target.buttonDate = null;
    target.buttonTime = null;
    target.editAmount = null;
    target.editComment = null;
    target.editArea = null;
    target.buttonDateFrom = null;
    target.buttonTimeFrom = null;
    target.buttonDateTo = null;
    target.buttonTimeTo = null;
    target.editPause = null;
    target.amountType = null;
    target.textViewAmount = null;

    // Each anonymous listener captures target, so it is removed from its view to drop that
    // reference before the view field is cleared.
    buttonDateView.setOnClickListener(null);
    buttonDateView = null;
    buttonTimeView.setOnClickListener(null);
    buttonTimeView = null;
    buttonDateFromView.setOnClickListener(null);
    buttonDateFromView = null;
    buttonTimeFromView.setOnClickListener(null);
    buttonTimeFromView = null;
    buttonDateToView.setOnClickListener(null);
    buttonDateToView = null;
    buttonTimeToView.setOnClickListener(null);
    buttonTimeToView = null;

    // The superclass is unbound last, mirroring the constructor, which bound it first.
    super.unbind();
  }
}
