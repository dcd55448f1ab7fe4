/*
 * Android fragment that edits one existing Task, or creates one new task for each selected
 * PartField. It works from spinners, date and time buttons, amount, area, comment and pause
 * fields, and a table of product process data variables. newInstance stores the part field ids.
 * onAttach loads the part fields and copies the task's variables, onCreate loads the lookup lists,
 * and onViewCreated prepends dummy entries to the spinners before showEntity fills the views.
 * Results from ProcessDataVariableDialog only change the in-memory lists. The save menu item runs
 * canSave, then save, which writes everything through viewToEntity in one transaction. Amounts are
 * stored per hectare and converted to totals through getArea; dateDummy marks effective dates that
 * are not set.
 */
package de.ralveto.android.ackerblick.ui;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.OnClick;

import com.google.common.primitives.Longs;

import de.ralveto.android.ackerblick.App;
import de.ralveto.android.ackerblick.R;
import de.ralveto.android.ackerblick.adapter.DefaultEntityAdapter;
import de.ralveto.android.ackerblick.dao.CommentAllocation;
import de.ralveto.android.ackerblick.dao.CulturalPractice;
import de.ralveto.android.ackerblick.dao.Device;
import de.ralveto.android.ackerblick.dao.EntityNotFoundException;
import de.ralveto.android.ackerblick.dao.FieldFile;
import de.ralveto.android.ackerblick.dao.PartField;
import de.ralveto.android.ackerblick.dao.PartFieldDao;
import de.ralveto.android.ackerblick.dao.ProcessDataVariable;
import de.ralveto.android.ackerblick.dao.Product;
import de.ralveto.android.ackerblick.dao.ProductGroup;
import de.ralveto.android.ackerblick.dao.Task;
import de.ralveto.android.ackerblick.dao.Time;
import de.ralveto.android.ackerblick.dao.TreatmentZone;
import de.ralveto.android.ackerblick.dao.Worker;
import de.ralveto.android.ackerblick.helper.ActivityHelper;
import de.ralveto.android.ackerblick.helper.Prefs;

import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class TaskEditFragment extends EntityFragment<Task> {

  /**
   * Bundle key under which newInstance stores the long array of part field ids that onAttach reads
   * back.
   */
  private final static String ARG_PARAM_PART_FIELD_IDS = "part_field_ids";

  /**
   * Request code the variable dialog is targeted with; onActivityResult handles only this code
   * itself and hands every other code to the superclass.
   */
  private static final int REQUEST_PDV = 1;

  @BindView(R.id.spinner_cultural_practice)
  Spinner spinnerCulturalPractice;

  @BindView(R.id.spinner_worker)
  Spinner spinnerWorker;

  @BindView(R.id.spinner_device)
  Spinner spinnerDevice;

  @BindView(R.id.spinner_status)
  Spinner spinnerStatus;

  @BindView(R.id.buttonDate)
  Button buttonDate;

  @BindView(R.id.buttonTime)
  Button buttonTime;

  @BindView(R.id.buttonDateFrom)
  Button buttonDateFrom;

  @BindView(R.id.buttonTimeFrom)
  Button buttonTimeFrom;

  @BindView(R.id.buttonDateTo)
  Button buttonDateTo;

  @BindView(R.id.buttonTimeTo)
  Button buttonTimeTo;

  @BindView(R.id.table_products)
  TableLayout tlProducts;

  @BindView(R.id.editAmount)
  EditText editAmount;

  @BindView(R.id.amountType)
  RadioGroup amountType;

  @BindView(R.id.textViewAmount)
  TextView textViewAmount;

  @BindView(R.id.editArea)
  EditText editArea;

  @BindView(R.id.editComment)
  EditText editComment;

  @BindView(R.id.editPause)
  EditText editPause;

  /**
   * Part fields the form works on: those named in the arguments for a new entry, or the single
   * part field of a loaded task. A size above one means a compound entry, which changes the title,
   * subtitle, area field and area source.
   */
  private List<PartField> mPartFields;

  private List<CulturalPractice> culturalPractices;

  /**
   * Working list of the task's variables plus ones added in the dialog; added ones carry negative
   * ids taken from newId, which is how viewToEntity tells them from stored rows.
   */
  private List<ProcessDataVariable> mListPdv;

  /**
   * Stored variables removed in the dialog; they are deleted only when viewToEntity runs, and the
   * list is cleared afterwards.
   */
  private List<ProcessDataVariable> mListDeletePdv;

  private List<Worker> workers;

  private List<Device> devices;

  /**
   * Selections read from the spinners in canSave; worker and device become null when the dummy
   * entry is chosen.
   */
  private CulturalPractice mCulturalPractice;

  private Worker mWorker;

  private Device mDevice;

  /**
   * Status byte; the status spinner position is always status minus one, both in setStatus and in
   * canSave.
   */
  private byte mStatus = Task.STATUS_INITIAL;

  /**
   * datePlanned starts as today at noon, while dateFrom and dateTo start as copies of dateDummy;
   * equality with dateDummy means an end is not set.
   */
  private Calendar datePlanned;
  private Calendar dateFrom;
  private Calendar dateTo;
  private final Calendar dateDummy;

  /**
   * Temporary id source, pre-decremented on use: the first new variable gets -2, the next -3, so
   * none collides with the -1 default for a missing id extra.
   */
  private long newId = -1;

  /**
   * Formats for the date and time button labels, in the default locale's long date and short time
   * styles.
   */
  DateFormat DATE_FORMAT = DateFormat.getDateInstance(DateFormat.LONG);

  DateFormat TIME_FORMAT = DateFormat.getTimeInstance(DateFormat.SHORT);

  /**
   * True while the amount radio group selects the total; amounts typed in that mode are converted
   * to per-hectare values before they are stored.
   */
  private boolean amountTotal;

  /**
   * Area used by getArea when the area field does not apply: the single part field's area, or the
   * sum over all selected fields.
   */
  private long sumArea;

  /**
   * dateDummy is built by createCalendar, so it also carries 12:00:00.000, giving 1970-01-01 noon
   * in the local zone; untouched copies compare equal to it.
   */
  public TaskEditFragment() {
    dateDummy = createCalendar();
    dateDummy.set(Calendar.YEAR, 1970);
    dateDummy.set(Calendar.MONTH, Calendar.JANUARY);
    dateDummy.set(Calendar.DAY_OF_MONTH, 1);
  }

  /**
   * Varargs lets callers pass one or several part field ids; the array goes into the arguments as
   * is.
   */
  public static TaskEditFragment newInstance(final long... partFieldIds) {

    TaskEditFragment fragment = new TaskEditFragment();
    Bundle args = new Bundle();
    args.putLongArray(ARG_PARAM_PART_FIELD_IDS, partFieldIds);
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Today's date with the time fixed at 12:00:00.000, so calendars whose date alone is picked
   * carry a predictable time of day.
   */
  private Calendar createCalendar() {

    final Calendar result = Calendar.getInstance();
    result.set(Calendar.HOUR_OF_DAY, 12);
    result.set(Calendar.MINUTE, 0);
    result.set(Calendar.SECOND, 0);
    result.set(Calendar.MILLISECOND, 0);
    return result;
  }

  /**
   * The three calendars are reset before loading so each load starts from today noon and unset
   * effective dates.
   */
  @Override
  protected boolean loadEntity(long id) {

    datePlanned = createCalendar();
    dateFrom = (Calendar) dateDummy.clone();
    dateTo = (Calendar) dateDummy.clone();

    // On success the status and stored times are copied in. A missing planned time keeps today
    // noon, and a missing effective start or stop keeps the dummy value, so that end counts as
    // unset.
    final boolean result = super.loadEntity(id);
    if (result) {
      mStatus = mEntity.getStatus();
      Time timePlanned = mEntity.getPlannedTime();
      if (timePlanned != null) {
        if (timePlanned.getStart() != null) {
          datePlanned.setTime(timePlanned.getStart());
        }
      }
      Time effectiveTime = mEntity.getEffectiveTime();
      if (effectiveTime != null) {
        if (effectiveTime.getStart() != null) {
          dateFrom.setTime(effectiveTime.getStart());
        }
        if (effectiveTime.getStop() != null) {
          dateTo.setTime(effectiveTime.getStop());
        }
      }
    }
    return result;
  }

  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);

    // For a new entry the part fields come from the argument ids, loaded in one query and sorted
    // by their natural order.
    if (getArguments() != null && getArguments().containsKey(ARG_PARAM_PART_FIELD_IDS)) {
      List<Long> ids =
          Longs.asList(getArguments().getLongArray(ARG_PARAM_PART_FIELD_IDS));

      PartFieldDao partFieldDao = App.getSession().getPartFieldDao();
      mPartFields = partFieldDao.queryBuilder()
          .where(PartFieldDao.Properties.Id.in(ids)).list();
      Collections.sort(mPartFields);
    }

    mListPdv = new ArrayList<>();
    mListDeletePdv = new ArrayList<>();
    // A loaded task overrides the argument list with its own single part field. Its variables are
    // copied into a new list, so dialog edits change that list and not the task's list.
    if (mEntity != null) {
      mPartFields = new ArrayList<>(1);
      mPartFields.add(mEntity.getPartField());
      mListPdv.addAll(mEntity.getProcessDataVariables());
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setHasOptionsMenu(true);

    // These lists get a dummy entry inserted at index 0 in onViewCreated, so spinner positions and
    // indexOf results line up.
    culturalPractices = App.getDatabaseHelper().getCulturalPractices();
    workers = App.getDatabaseHelper().getWorkers();
    devices = App.getDatabaseHelper().getDevices();

    if (mEntity != null) {
      mCulturalPractice = mEntity.getCulturalPractice();
    }
  }

  /**
   * A compound entry takes precedence over the new and edit titles.
   */
  @Override
  public String getTitle() {

    if (mPartFields.size() > 1) {
      return getString(R.string.compound_entry);
    }
    if (mEntity == null) {
      return getString(R.string.action_new_task);
    }
    return getString(R.string.action_edit_task);
  }

  @Override
  public String getSubTitle() {

    // With three part fields, for example, the subtitle is "3 " followed by the part_fields
    // string; a single field has no subtitle.
    if (mPartFields.size() > 1) {
      return mPartFields.size() + " " + getString(R.string.part_fields);
    }
    return null;
  }

  @Override
  protected int getLayout() {
    return R.layout.fragment_task_edit;
  }

  /**
   * Edit mode selects the task's values in the spinners, locks the status spinner and shows
   * read-only properties. New mode lists each part field as a clickable row and sums their areas
   * into sumArea.
   */
  @Override
  protected void showEntity() {
    mTlDetail.removeAllViews();

    if (mEntity != null) {
      spinnerCulturalPractice.setSelection(culturalPractices.indexOf(mEntity.getCulturalPractice()));
      spinnerWorker.setSelection(workers.indexOf(mEntity.getWorker()));
      spinnerDevice.setSelection(devices.indexOf(mEntity.getDevice()));
      setStatus(mEntity.getStatus());
      spinnerStatus.setEnabled(false);

      onProperty("Id", mEntity.getXmlId());
      onProperty("Name", mEntity.getName());
      onProperty(R.string.farm, mEntity.getFarm(), false);
      onProperty(R.string.part_field, mEntity.getPartField());
      if (mEntity.getPartField() != null) {
        onProperty(R.string.area, mActivityHelper.formatArea(mEntity.getPartField().getArea()));
      }
      if (mEntity.getAmount() != null) {
        editAmount.setText(mEntity.getAmount().valueAsStringForEdit());
      }
      if (mEntity.getComment() != null) {
        editComment.setText(mEntity.getComment().getText());
      }
      if (mEntity.getArea() != null) {
        editArea.setText(ActivityHelper.decodeArea(mEntity.getArea().asLong()));
      }
      // These calls set the effective date and time button labels and may move the status, as
      // onDateChanged does; an unset end leaves its labels alone.
      onDateChanged(dateFrom);
      onDateChanged(dateTo);
      if (mEntity.getPause() != null) {
        editPause.setText(mEntity.getPause().getText());
      }

      sumArea = mEntity.getPartField() != null ? mEntity.getPartField().getArea() : 0;
    } else {
      spinnerStatus.setSelection(0);
      sumArea = 0;
      // Each row opens the sub-area dialog for its field. For example, fields of 20000 and 15000
      // give sumArea 35000, shown in a bold total row.
      for (final PartField partField : mPartFields) {
        final ViewGroup viewGroup = onProperty(partField.toString(), mActivityHelper
            .formatArea(partField.getArea()));
        viewGroup.setTag(partField);
        viewGroup.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            editPartFieldArea(partField);
          }
        });
        sumArea += partField.getArea();
      }
      if (mPartFields.size() > 1) {
        final ViewGroup viewGroup = onProperty(null, mActivityHelper.formatArea(sumArea));
        final TextView viewAmount = viewGroup.findViewById(android.R.id.text2);
        viewAmount.setTypeface(null, Typeface.BOLD);
      }
    }
    // The area field is editable only for a single field; with several fields each task takes its
    // area from the sub-area dialog instead.
    editArea.setEnabled(mPartFields.size() == 1);
    onDateChanged(datePlanned);

    showProcessDataVariable();
  }

  /**
   * The dialog receives only the part field id and reloads the field itself; the field's xml id
   * serves as the fragment tag.
   */
  private void editPartFieldArea(final PartField partField) {
    Bundle args = new Bundle();
    args.putLong(ARG_ID, partField.getId());
    PartFieldAreaDialog dialog = new PartFieldAreaDialog();
    dialog.setArguments(args);
    dialog.show(getFragmentManager(), partField.getXmlId());
  }

  /**
   * Public and static, because androidx recreates dialog fragments by class name. The session's
   * identity scope returns the same PartField object that the task form holds.
   */
  public static class PartFieldAreaDialog extends DialogFragment {

      @Override
      public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The text box starts with the decoded current sub area; Cancel leaves the field
        // unchanged.
        final PartField partField = App.getSession().getPartFieldDao().load(getArguments().getLong(ARG_ID));
        final EditText view = new EditText(getActivity());
        view.setText(ActivityHelper.decodeArea(partField.getSubArea()));
        return new AlertDialog.Builder(getActivity())
            .setTitle(partField.toString())
            .setView(view)
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton(R.string.action_save, new DialogInterface.OnClickListener() {
              @Override
              public void onClick(DialogInterface dialog, int which) {
                // Only the in-memory PartField changes here; saving several fields' tasks reads it.
                Long area = new ActivityHelper(getActivity()).encodeArea(view.getText().toString());
                partField.setSubArea(area);
              }
            })
            .create();
      }
  }

  /**
   * Rebuilds the product table from mListPdv, grouped by the field file's product groups in sorted
   * order.
   */
  private void showProcessDataVariable() {
    tlProducts.removeAllViews();
    // mTlDetail points at tlProducts while these rows are built; the finally block restores the
    // detail table even if building throws.
    final TableLayout tableLayout = mTlDetail;
    try {
      mTlDetail = tlProducts;
      final List<ProductGroup> productGroups = App.getDatabaseHelper().getFieldFile()
          .getProductGroups();
      Collections.sort(productGroups);
      for (final ProductGroup productGroup : productGroups) {
        if (productGroup.getXmlId().equals(FieldFile.AMOUNT_PRODUCT_GROUP)) {
          // product group PGP10001 is not listed
          continue;
        }
        // The group is read back from the header's tag, and the dialog opens with no variable,
        // which means adding one to that group.
        final View vgAdd = addHeaderClickable(productGroup.toString(), "+", tlProducts,
            new View.OnClickListener() {
              @Override
              public void onClick(View v) {
                final ProductGroup productGroup = (ProductGroup) v.getTag();
                editProcessDataVariable(null, productGroup);
              }
            }
        );
        vgAdd.setTag(productGroup);
        final int clickableItemHeight = getClickableItemHeight();
        // Variables without a product are skipped; the rest are matched to their group by equality
        // of the product's group.
        for (final ProcessDataVariable processDataVariable : mListPdv) {
          if (processDataVariable.getProduct() == null) {
            continue;
          }
          if (productGroup.equals(processDataVariable.getProduct().getProductGroup())) {
            // The stored per-hectare value is shown first, then the value converted by
            // getAmountTotal in parentheses.
            final String sValue = processDataVariable.valueAsString(
                true, Locale.getDefault(), true)
                + " ("
                + processDataVariable.valueAsString(getAmountTotal(processDataVariable.getValue()), false,
                Locale.getDefault(), true) + ")";
            final ViewGroup viewGroup = onProperty(processDataVariable.getProduct().toString(),
                sValue);
            viewGroup.setTag(processDataVariable);
            viewGroup.setOnClickListener(onPdvClicked);
            viewGroup.setBackgroundResource(R.drawable.gid_item_background_holo_light);
            viewGroup.setMinimumHeight(clickableItemHeight);

            // Child variables follow their parent, indented by a leading space, and are clickable
            // in the same way.
            for (final ProcessDataVariable subProcessDataVariable : processDataVariable.getProcessDataVariables()) {
              final ViewGroup viewGroupSubItem = onProperty(" " + subProcessDataVariable.getProduct().toString(),
                  subProcessDataVariable.valueAsString(true, Locale.getDefault(), true));
              viewGroupSubItem.setTag(subProcessDataVariable);
              viewGroupSubItem.setOnClickListener(onPdvClicked);
              viewGroupSubItem.setBackgroundResource(R.drawable.gid_item_background_holo_light);
              viewGroupSubItem.setMinimumHeight(clickableItemHeight);
            }
          }
        }
      }
    } finally {
      mTlDetail = tableLayout;
    }
  }

  /**
   * Shared click handler for variable rows; the variable comes from the row tag, and its product's
   * group goes to the dialog.
   */
  private View.OnClickListener onPdvClicked = new View.OnClickListener() {
    @Override
    public void onClick(final View v) {
      final ProcessDataVariable processDataVariable = (ProcessDataVariable) v.getTag();
      editProcessDataVariable(processDataVariable, processDataVariable.getProduct().getProductGroup());
    }
  };

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {

    // Each spinner list gets its dummy entry at position 0, which canSave treats as required for
    // cultural practice and as none for worker and device.
    culturalPractices.add(0, App.getDatabaseHelper().getDummyCulturalPractice());
    final DefaultEntityAdapter<CulturalPractice>
        defaultEntityAdapter =
        new DefaultEntityAdapter<>(getActivity(), culturalPractices);
    spinnerCulturalPractice.setAdapter(defaultEntityAdapter);

    workers.add(0, App.getDatabaseHelper().getDummyWorker());
    final DefaultEntityAdapter<Worker> defaultWorkerAdapter =
        new DefaultEntityAdapter<>(getActivity(), workers);
    spinnerWorker.setAdapter(defaultWorkerAdapter);

    devices.add(0, App.getDatabaseHelper().getDummyDevice());
    final DefaultEntityAdapter<Device>
        defaultDeviceAdapter =
        new DefaultEntityAdapter<>(getActivity(), devices);
    spinnerDevice.setAdapter(defaultDeviceAdapter);

    // The starting mode follows whichever radio button the layout has checked.
    amountTotal = amountType.getCheckedRadioButtonId() == R.id.amountTotal;
    final Product amountProduct = App.getDatabaseHelper().getFieldFile().getAmountProduct();
    amountType.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The amount is read before the mode flips. For example, 200 per hectare on an area of
        // 25000 becomes round(200 * 25000 / 10000) = 500 as a total. Empty text reads as 0, and an
        // unreadable amount stays -1, which clears the field.
        long value = -1;
        try {
          value = readAmount();
        } catch (final Exception e) {
          // an unreadable amount clears the field
        }
        amountTotal = group.getCheckedRadioButtonId() == R.id.amountTotal;
        if (amountTotal) {
          textViewAmount.setText(R.string.amount_total);
          if (value >= 0) value = getAmountTotal(value);
        } else {
          textViewAmount.setText(R.string.amount_per_ha);
          if (value >= 0) value = getAmountPerHa(value);
        }
        if (value >= 0) {
          // The converted value is written back through the amount product's own presentation in
          // the English locale.
          editAmount.setText(amountProduct
              .getValuePresentation()
              .formatValue(value, Locale.ENGLISH, false));
        } else {
          editAmount.setText(null);
        }
      }
    });
    super.onViewCreated(view, savedInstanceState);
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    // An OK result creates or updates a variable in mListPdv. A delete result removes it and
    // queues stored ones for deletion. Nothing is written to the database here, and the table is
    // redrawn afterwards.
    switch (requestCode) {
      case REQUEST_PDV:
        if (resultCode == Activity.RESULT_OK) {
          // New variables are opened without an id, so the -1 default never matches a list entry,
          // because temporary ids start at -2; a new variable is then created.
          final long pdvId = data.getLongExtra(
              ProcessDataVariableDialog.EXTRA_ID,
              -1L);
          final long productId = data.getLongExtra(
              ProcessDataVariableDialog.EXTRA_PRODUCT,
              -1L);
          final Product product =
              App.getSession().getProductDao().load(productId);
          try {
            long value =
                readProductValue(
                data.getStringExtra(ProcessDataVariableDialog.EXTRA_VALUE),
                product);
            // In total mode the entered value is converted back to per hectare, because the list
            // always holds per-hectare values.
            if (amountTotal) {
              value = getAmountPerHa(value);
            }
            ProcessDataVariable pdv = null;
            for (final ProcessDataVariable processDataVariable : mListPdv) {
              if (pdvId == processDataVariable.getId()) {
                pdv = processDataVariable;
                break;
              }
            }
            if (pdv == null) {
              pdv = new ProcessDataVariable(--newId);
              pdv.setFieldFile(App.getDatabaseHelper().getFieldFile());
              pdv.setDdi("FFFF");
              pdv.__setDaoSession(App.getSession());
              mListPdv.add(pdv);
            }
            // The variable is marked modified, so viewToEntity either inserts a copy of it or
            // updates it.
            pdv.modify();
            pdv.setProduct(product);
            pdv.setValue(value);
          } catch (final EntityNotFoundException e) {
            ActivityHelper.showError(getActivity(), e, true, true);
          }
        } else if (resultCode == ProcessDataVariableDialog.RESULT_DELETE) {
          // the dialog deleted the variable
          final long pdvId = data.getLongExtra(
              ProcessDataVariableDialog.EXTRA_ID,
              -1L);
          // Only variables with a stored id (zero or above) need deleting later; a temporary one
          // just disappears from the list.
          for (final ProcessDataVariable processDataVariable : mListPdv) {
            if (pdvId == processDataVariable.getId()) {
              mListPdv.remove(processDataVariable);
              if (processDataVariable.getId() >= 0) {
                mListDeletePdv.add(processDataVariable);
              }
              break;
            }
          }
        }
        showProcessDataVariable();
        break;
      default:
        super.onActivityResult(requestCode, resultCode, data);
    }
    // The keyboard is hidden after every result, including results for other request codes.
    mActivityHelper.hideKeyboard();
  }

  /**
   * For an existing variable the dialog gets its product, id and value, converted to a total when
   * the total mode is active. A new variable gets only the group id. The mode flag is passed in
   * both cases.
   */
  private void editProcessDataVariable(final ProcessDataVariable processDataVariable,
                                       final ProductGroup productGroup) {

    final ProcessDataVariableDialog fragment =
        new ProcessDataVariableDialog();
    // The dialog is targeted at this fragment with REQUEST_PDV, the code onActivityResult handles.
    fragment.setTargetFragment(this, REQUEST_PDV);
    final Bundle arguments = new Bundle();
    if (processDataVariable != null) {
      arguments.putLong(ProcessDataVariableDialog.EXTRA_PRODUCT,
          processDataVariable.getProductId());
      long value = processDataVariable.getValue();
      if (amountTotal) {
        value = getAmountTotal(value);
      }

      final String stringValue =
          processDataVariable.valueAsString(value, false,
              Locale.ENGLISH, false);

      arguments.putString(ProcessDataVariableDialog.EXTRA_VALUE, stringValue);
      arguments.putLong(ProcessDataVariableDialog.EXTRA_ID, processDataVariable.getId());

    } else {
      arguments.putLong(ProcessDataVariableDialog.EXTRA_PRODUCT_GROUP, productGroup.getId());
    }
    arguments.putBoolean(ProcessDataVariableDialog.EXTRA_AMOUNT_TOTAL, amountTotal);

    fragment.setArguments(arguments);
    fragment.show(getActivity().getSupportFragmentManager(), "add_pdv");
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    super.onCreateOptionsMenu(menu, inflater);
    inflater.inflate(R.menu.fragment_task_edit, menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // On a successful save the target fragment, if any, receives RESULT_OK with an empty intent,
      // and the fragment leaves the back stack. The item is consumed even when validation fails.
      case R.id.action_save:
        if (canSave()) {
          if (save()) {
            mActivityHelper.hideKeyboard();
            ActivityHelper.showToast(getActivity(), getString(R.string.saved), Toast.LENGTH_LONG);
            final Intent intent = new Intent();
            if (getTargetFragment() != null) {
              getTargetFragment().onActivityResult(
                  getTargetRequestCode(),
                  Activity.RESULT_OK,
                  intent);
            }
            getActivity().getSupportFragmentManager().popBackStackImmediate();
          }
        }
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  /**
   * A locked field file stops at once. Otherwise every check runs, so all errors are marked
   * together, and any failure makes the result false.
   */
  private boolean canSave() {

    final boolean isEditable = App.getDatabaseHelper().getFieldFile().isEditable();
    if (!isEditable) {
      ActivityHelper.showMessage(getActivity(), getString(R.string.field_file_is_locked));
      return false;
    }
    boolean result = true;

    editAmount.setError(null);
    editArea.setError(null);
    buttonDateTo.setError(null);

    // Cultural practice is required: the dummy entry marks the spinner with an error background.
    // Worker and device are optional and become null.
    mCulturalPractice = (CulturalPractice) spinnerCulturalPractice.getSelectedItem();
    if (App.getDatabaseHelper().getDummyCulturalPractice().equals(mCulturalPractice)) {
      spinnerCulturalPractice.setBackgroundResource(R.drawable.bkg_error);
      ActivityHelper.showToast(getActivity(), getString(
          R.string.error_field_required), Toast.LENGTH_LONG);
      result = false;
    } else {
      spinnerCulturalPractice.setBackgroundResource(android.R.color.transparent);
    }

    mWorker = (Worker) spinnerWorker.getSelectedItem();
    if (App.getDatabaseHelper().getDummyWorker().equals(mWorker)) {
      mWorker = null;
    }

    mDevice = (Device) spinnerDevice.getSelectedItem();
    if (App.getDatabaseHelper().getDummyDevice().equals(mDevice)) {
      mDevice = null;
    }

    // Inverse of setStatus: spinner position 0 gives status 1.
    mStatus = (byte) (spinnerStatus.getSelectedItemPosition() + 1);

    try {
      readAmount();
    } catch (final Exception e) {

      // The amount field shows the parse exception's text as its error.
      editAmount.setError(e.toString());
      result = false;
    }

    // The order check applies only when both effective ends are set; one unset end skips it.
    if (!dateFrom.equals(dateDummy) && !dateTo.equals(dateDummy)
        && dateFrom.after(dateTo)) {
      buttonDateTo.setError(getString(R.string.date_to_after_date_from));
      result = false;
    }

    return result;
  }

  /**
   * The amount is parsed again here; a parse failure returns false without writing anything.
   */
  private boolean save() {
    final long amount;
    try {
      amount = readAmount();
    } catch (final Exception e) {
      return false;
    }
    final FieldFile fieldFile = App.getDatabaseHelper().getFieldFile();

    // All writes for an edit or for all new tasks run in one session transaction.
    dao.getSession().runInTx(new Runnable() {
      public void run() {

        if (mEntity != null) {
          mEntity.modify();
          viewToEntity(mEntity, amount);
          mEntity.update();
        } else {
          // New tasks are named from the planned instant in this fixed pattern; kk gives hours 1
          // to 24.
          SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-d kk:mm:ss", Locale.GERMAN);
          String taskName = dateFormat.format(datePlanned.getTime());
          // Loads the task lists
          fieldFile.getTasks();
          // Xml ids continue from the field file's task count; with 4 existing tasks and 2 part
          // fields the new ids are TSK-5 and TSK-6.
          int tasksSize = fieldFile.getTasks().size();
          for (PartField partField : mPartFields) {
            tasksSize++;
            partField.getTasks();
            final Task task = new Task();
            task.modify();
            task.setName(taskName);
            task.setPartField(partField);
            task.setFieldFile(fieldFile);
            task.setFarmId(partField.getFarmId());
            task.setXmlId("TSK-" + tasksSize);
            // The task is inserted before viewToEntity, which creates the times, zone and comment
            // rows that reference it.
            App.getSession().getTaskDao().insert(task);
            viewToEntity(task, amount);
            partField.getTasks().add(task);
            fieldFile.getTasks().add(task);
          }
          // For new entries the chosen status position is remembered in the preferences.
          Prefs prefs = new Prefs(getActivity());
          prefs.setStatus(spinnerStatus.getSelectedItemPosition());
        }
      }
    });
    return true;
  }

  /**
   * Save values into the task entity ie. if user clicked the OK button.
   *
   * @param task the task where values are to be saved
   */
  private void viewToEntity(final Task task, final long amount) {
    final FieldFile fieldFile = task.getFieldFile();

    task.setWorker(mWorker);
    task.setDevice(mDevice);
    task.setCulturalPractice(mCulturalPractice);
    task.setStatus(mStatus);

    // The default treatment zone's first variable holds the task amount; product variables become
    // its children.
    TreatmentZone treatmentZone = task.getDefaultTreatmentZone();
    if (treatmentZone == null) {
      // First save
      treatmentZone = createDefaultTreatmentZone(task);
    }
    long amountPerHa = amount;
    if (amountTotal) {
      amountPerHa = getAmountPerHa(amountPerHa);
    }
    ProcessDataVariable processDataVariable = null;
    if (treatmentZone.getProcessDataVariables().size() > 0) {
      processDataVariable = treatmentZone.getProcessDataVariables().get(0);
    }
    if (processDataVariable == null) {
      processDataVariable = App.getDatabaseHelper().createDefaultPdv(treatmentZone, amountPerHa);
    } else {
      processDataVariable.setValue(amountPerHa);
      processDataVariable.modify();
      processDataVariable.update();
    }

    // Only changed variables are written. Temporary ones, with id -1 or below, are copied into new
    // rows under the amount variable, and stored ones are updated in place.
    for (final ProcessDataVariable pdv : mListPdv) {
      if (pdv.getChanged()) {
        if (pdv.getId() <= -1) {
          createPdv(pdv, processDataVariable);
        } else {
          pdv.update();
        }
      }
    }

    // Queued deletions run once and the queue is cleared, so a later save does not repeat them.
    for (final ProcessDataVariable pdv : mListDeletePdv) {
      pdv.delete();
    }
    mListDeletePdv.clear();
    // Resets the amount variable's child list so a later read loads it again with the rows just
    // inserted.
    processDataVariable.resetProcessDataVariables();

    // The planned time has type 1, with start and stop both at the planned instant;
    // insertOrReplace covers both new and existing rows.
    Time timePlanned = task.getPlannedTime();
    if (timePlanned == null) {
      timePlanned = new Time();
      timePlanned.setFieldFile(fieldFile);
      timePlanned.setTask(task);
      timePlanned.setType((byte) 1);
      task.getTimes().add(timePlanned);
    }
    {
      timePlanned.modify();
      timePlanned.setStart(datePlanned.getTime());
      timePlanned.setStop(datePlanned.getTime());
      App.getSession().getTimeDao().insertOrReplace(timePlanned);
    }

    CommentAllocation areaAllocation = task.getArea();

    // With several part fields, each task takes the area typed in its field's dialog. When there is
    // none, an existing area comment is removed. Otherwise the encoded number is stored as its text.
    Long area = mPartFields.size() > 1 ? task.getPartField().getSubArea()
        : mActivityHelper.encodeArea(editArea.getText().toString());
    // A null area removes an existing area comment; otherwise the encoded number is stored in its
    // text.
    if (area != null) {
      if (areaAllocation == null) {
        areaAllocation = createCommentAllocation(task);
        areaAllocation.setCodedComment(fieldFile.getCodedCommentArea());
      }
      areaAllocation.setText(area.toString());
      App.getSession().getCommentAllocationDao().insertOrReplace(areaAllocation);
    } else if (areaAllocation != null) {
      task.getCommentAllocations().remove(areaAllocation);
      areaAllocation.delete();
    }

    CommentAllocation commentAllocation = task.getComment();
    // The comment is trimmed, and blank text removes an existing comment allocation.
    if (!editComment.getText().toString().trim().isEmpty()) {
      if (commentAllocation == null) {
        commentAllocation = createCommentAllocation(task);
        commentAllocation.setCodedComment(fieldFile.getCodedCommentComment());
      } else {
        commentAllocation.modify();
      }
      commentAllocation.setText(editComment.getText().toString().trim());
      App.getSession().getCommentAllocationDao().insertOrReplace(commentAllocation);
    } else if (commentAllocation != null) {
      task.getCommentAllocations().remove(commentAllocation);
      commentAllocation.delete();
    }

    commentAllocation = task.getPause();
    // Unlike the comment, the pause text is not trimmed, so any non-empty text is stored as typed.
    if (!editPause.getText().toString().isEmpty()) {
      if (commentAllocation == null) {
        commentAllocation = createCommentAllocation(task);
        commentAllocation.setCodedComment(fieldFile.getCodedCommentPause());
      } else {
        commentAllocation.modify();
      }
      commentAllocation.setText(editPause.getText().toString());
      App.getSession().getCommentAllocationDao().insertOrReplace(commentAllocation);
    } else if (commentAllocation != null) {
      task.getCommentAllocations().remove(commentAllocation);
      commentAllocation.delete();
    }

    Time timeEffective = task.getEffectiveTime();
    // Two unset ends delete a stored effective time. Otherwise a type 4 time is kept, and only the
    // set ends are written, so an unset end keeps any earlier stored value.
    if (dateFrom.equals(dateDummy) && dateTo.equals(dateDummy)) {
      if (timeEffective != null) {
        timeEffective.delete();
      }
    } else {
      if (timeEffective == null) {
        timeEffective = new Time();
        timeEffective.setFieldFile(fieldFile);
        timeEffective.setTask(task);
        timeEffective.setType((byte) 4);
        task.getTimes().add(timeEffective);
      }
      timeEffective.modify();
      if (!dateFrom.equals(dateDummy)) {
        timeEffective.setStart(dateFrom.getTime());
      }
      if (!dateTo.equals(dateDummy)) {
        timeEffective.setStop(dateTo.getTime());
      }
      App.getSession().getTimeDao().insertOrReplace(timeEffective);
    }
  }

  /**
   * Scales by 10000 / area: amount 500 on area 25000 gives round(500 * 10000 / 25000) = 200. An
   * area of 0 makes the division infinite, and rounding then yields Long.MAX_VALUE for a positive
   * amount.
   */
  private long getAmountPerHa(long amount) {
    return Math.round(amount * 10000.0 / getArea());
  }

  /**
   * Inverse of getAmountPerHa: 200 on area 25000 gives round(200 * 25000 / 10000) = 500.
   */
  private long getAmountTotal(long amount) {
    return Math.round(amount * getArea() / 10000.0);
  }

  /**
   * The typed area is used only for a single enabled field when encodeArea yields a value;
   * otherwise sumArea is used.
   */
  private long getArea() {
    if (editArea.isEnabled() && mPartFields.size() == 1) {
      Long encodedArea = mActivityHelper.encodeArea(editArea.getText().toString());

      if (encodedArea != null) {
        return encodedArea.longValue();
      }
    }
    return sumArea;
  }

  /**
   * The temporary list entry is not inserted itself; a new row copies its field file, product and
   * value under the given parent.
   */
  private void createPdv(final ProcessDataVariable source,
                         final ProcessDataVariable parent) {

    final ProcessDataVariable processDataVariable = new ProcessDataVariable();
    processDataVariable.modify();
    processDataVariable.setParentProcessDataVariable(parent);
    processDataVariable.setDdi("FFFF");
    processDataVariable.setFieldFile(source.getFieldFile());
    processDataVariable.setProduct(source.getProduct());
    processDataVariable.setValue(source.getValue());

    App.getSession().insert(processDataVariable);
  }

  /**
   * The allocation is attached to the task's list here; callers set its coded comment and text and
   * persist it.
   */
  private CommentAllocation createCommentAllocation(final Task task) {
    final CommentAllocation commentAllocation = new CommentAllocation();
    commentAllocation.modify();
    commentAllocation.setTask(task);
    commentAllocation.setFieldFile(task.getFieldFile());
    task.getCommentAllocations().add(commentAllocation);
    return commentAllocation;
  }

  /**
   * Blank text reads as 0. A missing product, or a product without a value presentation, raises
   * EntityNotFoundException naming the text or the product.
   */
  private long readProductValue(final String sValue,
                                final Product product)
      throws EntityNotFoundException {

    if (sValue == null || sValue.trim().length() == 0) {
      return 0L;
    }
    if (product == null) {
      throw new EntityNotFoundException(sValue);
    }
    if (product.getValuePresentation() == null) {
      throw new EntityNotFoundException("ValuePresentation for "
          + product.toString());
    }

    return product.getValuePresentation().valueFromString(sValue);
  }

  /**
   * Parses the amount field with the field file's amount product.
   */
  private long readAmount()
      throws SQLException, EntityNotFoundException {

    return readProductValue(editAmount.getText().toString(),
        App.getDatabaseHelper().getFieldFile().getAmountProduct());
  }

  /**
   * Creates a zone with code 0, inserts it, then links it as the task's default zone and updates
   * the task, so the link is stored.
   */
  private TreatmentZone createDefaultTreatmentZone(final Task task) {
    final TreatmentZone treatmentZone = new TreatmentZone();
    treatmentZone.modify();
    treatmentZone.setCode((byte) 0);
    treatmentZone.setFieldFile(App.getDatabaseHelper().getFieldFile());
    treatmentZone.setTask(task);
    App.getSession().getTreatmentZoneDao().insert(treatmentZone);
    task.setDefaultTreatmentZone(treatmentZone);
    task.update();
    return treatmentZone;
  }

  /**
   * Each date and time button edits the same calendar as its partner: planned, effective start or
   * effective end.
   */
  @OnClick(R.id.buttonDate)
  public void onDateClick(final View v) {
    pickDate(datePlanned);
  }

  @OnClick(R.id.buttonTime)
  public void onTimeClick(final View v) {
    pickTime(datePlanned);
  }

  @OnClick(R.id.buttonDateFrom)
  public void onDateFromClick(final View v) {
    pickDate(dateFrom);
  }

  @OnClick(R.id.buttonTimeFrom)
  public void onTimeFromClick(final View v) {
    pickTime(dateFrom);
  }

  @OnClick(R.id.buttonDateTo)
  public void onDateToClick(final View v) {
    pickDate(dateTo);
  }

  @OnClick(R.id.buttonTimeTo)
  public void onTimeToClick(final View v) {
    pickTime(dateTo);
  }

  /**
   * An unset calendar opens the picker at noon. On confirm it first takes today's date, so it no
   * longer equals dateDummy.
   */
  private void pickTime(final Calendar calendar) {
    Calendar time2Pick = calendar;
    if (time2Pick.equals(dateDummy)) {
      time2Pick = createCalendar();
    }

    final int hour = time2Pick.get(Calendar.HOUR_OF_DAY);
    final int minute = time2Pick.get(Calendar.MINUTE);
    boolean is24HourView = android.text.format.DateFormat.is24HourFormat(
        getActivity());

    TimePickerDialog timePickerDialog = new TimePickerDialog(getContext(),
        new TimePickerDialog.OnTimeSetListener() {
          @Override
          public void onTimeSet(TimePicker timePicker, int hour, int minutes) {
            if (calendar.equals(dateDummy)) {
              final Calendar now = Calendar.getInstance();
              calendar.set(Calendar.YEAR, now.get(Calendar.YEAR));
              calendar.set(Calendar.MONTH, now.get(Calendar.MONTH));
              calendar.set(Calendar.DAY_OF_MONTH, now.get(Calendar.DAY_OF_MONTH));
            }
            calendar.set(Calendar.HOUR_OF_DAY, hour);
            calendar.set(Calendar.MINUTE, minutes);
            onDateChanged(calendar);
          }
        }, hour, minute, is24HourView);
    timePickerDialog.show();
  }

  /**
   * An unset calendar opens the picker at today's date. Only the date fields change, so an unset
   * end keeps the dummy's noon time. Months are zero-based on both sides.
   */
  private void pickDate(final Calendar calendar) {
    Calendar date2Pick = calendar;
    if (date2Pick.equals(dateDummy)) {
      date2Pick = createCalendar();
    }
    final int year = date2Pick.get(Calendar.YEAR);
    final int month = date2Pick.get(Calendar.MONTH);
    final int day = date2Pick.get(Calendar.DAY_OF_MONTH);
    final DatePickerDialog datePickerDialog = new DatePickerDialog(getContext(),
        new DatePickerDialog.OnDateSetListener() {
          @Override
          public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            onDateChanged(calendar);
          }
        },
        year, month, day);
    datePickerDialog.show();
  }

  /**
   * Buttons are chosen by object identity, so only the three calendar fields have labels. Setting
   * a start moves an initial task to running, and setting an end moves any unfinished task to
   * finished; both lock the status spinner. An unset calendar leaves its labels unchanged.
   */
  private void onDateChanged(final Calendar calendar) {

    Button dateButton = null;
    Button timeButton = null;
    if (calendar == dateFrom) {
      if (!calendar.equals(dateDummy) && mStatus == Task.STATUS_INITIAL) {
        setStatus(Task.STATUS_RUNNING);
        spinnerStatus.setEnabled(false);
      }
      dateButton = buttonDateFrom;
      timeButton = buttonTimeFrom;
    } else if (calendar == dateTo) {
      if (!calendar.equals(dateDummy) && mStatus != Task.STATUS_FINISHED) {
        spinnerStatus.setEnabled(false);
        setStatus(Task.STATUS_FINISHED);
      }
      dateButton = buttonDateTo;
      timeButton = buttonTimeTo;
    } else if (calendar == datePlanned) {
      dateButton = buttonDate;
      timeButton = buttonTime;
    }
    final Date date;
    if (!calendar.equals(dateDummy)) {
      date = calendar.getTime();
      if (dateButton != null) {
        dateButton.setText(DATE_FORMAT.format(date));
      }
      if (timeButton != null) {
        timeButton.setText(TIME_FORMAT.format(date));
      }
    }
  }

  /**
   * The spinner position is status minus one, matching canSave's position plus one.
   */
  private void setStatus(final byte status) {
    mStatus = status;
    spinnerStatus.setSelection(status - 1);
  }
}
