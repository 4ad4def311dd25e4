/*
 * Builds a list dialog of phone numbers for choosing one to start an SMS chat with. It mirrors the
 * call chooser: a Parcelable Config under the "config" argument supplies the items,
 * SmsPhoneNumbersAdapter renders the rows, and an SmsChatClickListener is wired over the adapter
 * and this dialog. Unlike the call chooser, the title is always the fixed sms_dialog_title string
 * and Config's name is never read here. Rows are labelled from both the numeric type and the
 * custom label.
 */
package net.evvotec.sip.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.FragmentActivity;

import app.core.client.ui.dialogs.SmsChatClickListener;
import app.core.client.ui.model.phone.display.PhoneDisplayInfo;
import app.core.common.CommonExtensions;
import app.core.common.utils.contacts.ContactLabels;
import app.core.common.utils.logging.Feature;
import app.core.common.utils.logging.UiLayer;
import app.core.common.utils.phone.PhoneFormat;

import com.heapanalytics.android.internal.HeapInternal;
import com.necam.mobileuc.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import u.n.c.k;

import y.o.l;

public final class SmsChatChooserDialog extends k {

  public static final int DEFAULT_FLAGS = 0;

  public final y.d logger = CommonExtensions
      .lazyLogger(this, UiLayer.INSTANCE, Feature.Contacts.SmsChooser.INSTANCE);

  public SmsChatChooserDialog.Listener mListener;

  @Override
  public Dialog onCreateDialog(final Bundle savedInstanceState) {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity == null) {
      // Throws instead of building a dialog without a context.
      throw new IllegalStateException("Activity is null");
    }
    u.b.c.d.a builder = new u.b.c.d.a(fragmentActivity, R.style.BaseDialog);
    Bundle arguments = getArguments();
    // A missing argument bundle or config leaves items null, and the dialog is still built.
    Config config = arguments == null ? null : (Config) arguments.getParcelable("config");
    // The title is fixed and does not depend on the config.
    builder.a.d = builder.a.a.getString(R.string.sms_dialog_title);
    List items = config == null ? null : config.items;
    final SmsPhoneNumbersAdapter adapter = new SmsPhoneNumbersAdapter(fragmentActivity,
        R.layout.list_item_phone_number, items == null ? l.e_3 : items);
    // The click listener receives both the adapter and this dialog.
    SmsChatClickListener clickListener = new SmsChatClickListener(adapter, this);
    AlertController.b_2 params = builder.a;
    params.p = adapter;
    params.q = clickListener;

    return builder.a();
  }

  /*<editor-fold desc="Dependencies">*/

  public interface Listener {
    void onStartSmsChat(String phoneNumber);
  }
  /*</editor-fold>*/

  /*<editor-fold desc="Arguments">*/
  public static final class Config implements Parcelable {

    public static Parcelable.Creator<SmsChatChooserDialog.Config> CREATOR =
        new Parcelable.Creator<Config>() {
          @Override
          public SmsChatChooserDialog.Config createFromParcel(final Parcel source) {
            return new SmsChatChooserDialog.Config(source);
          }

          @Override
          public SmsChatChooserDialog.Config[] newArray(final int size) {
            return new SmsChatChooserDialog.Config[size];
          }
        };

    public String name = null;

    public List<PhoneDisplayInfo> items = null;

    /**
     * Reads in the order writeToParcel writes: name, count, then that many Serializable entries.
     * Entries that are not PhoneDisplayInfo are skipped, so the list can be shorter than the
     * count.
     */
    public Config(final Parcel p) {
      name = p.readString();
      int sl = p.readInt();
      items = new ArrayList<>();
      for (int i = 0; i < sl; i++) {
        Serializable serializable = p.readSerializable();
        if (serializable instanceof PhoneDisplayInfo) {
          items.add((PhoneDisplayInfo) serializable);
        }
      }
    }

    // The arguments are ignored; both fields start empty.
    public Config(String name, List items, int mask) {
      this.name = null;
      this.items = null;
    }

    public Config() {
      this(null, null, 3);
    }

    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
      dest.writeString(name);
      // A null list is written as count 0, so reading it back gives an empty list rather than
      // null.
      dest.writeInt(items == null ? 0 : items.size());
      if (items != null) {
        for (PhoneDisplayInfo e : items) {
          dest.writeSerializable(e);
        }
      }
    }

    @Override
    public int describeContents() {
      return 0;
    }
  }
  /*</editor-fold>*/

  public static final class SmsPhoneNumbersAdapter extends ArrayAdapter<PhoneDisplayInfo> {

    public final int layoutResId;

    public SmsPhoneNumbersAdapter(Context context, int layoutResId, List<PhoneDisplayInfo> data) {
      super(context, layoutResId, data);
      this.layoutResId = layoutResId;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
      View view = convertView;
      // Reuses convertView when given; otherwise it inflates the row layout without attaching it
      // to the parent.
      if (view == null) {
        view = LayoutInflater.from(getContext())
            .inflate(layoutResId, parent, false);
      }

      PhoneDisplayInfo item = getItem(position);
      if (item != null) {
        // getPhoneLabel receives both the numeric type and the custom label, and there is no
        // separate branch for negative types as in the call chooser.
        String label = ContactLabels
            .getPhoneLabel(getContext(), item.type, item.label);
        // A row without an R.id.text view is returned unchanged.
        TextView textView = view == null ? null : (TextView) view.findViewById(R.id.text);
        if (textView != null) {
          // The text is sms_dialog_row filled with the label (empty if null) and the formatted
          // number; unlike the call chooser, the label is not lowercased.
          HeapInternal.suppress_android_widget_TextView_setText(textView,
              getContext().getString(R.string.sms_dialog_row, label == null ? "" : label,
                  PhoneFormat.format(item.number)));
        }
      }

      return view;
    }
  }
}
