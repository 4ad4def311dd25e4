/*
 * Builds a list dialog of a contact's phone numbers for choosing one to call. onCreateDialog reads
 * a Parcelable Config from the "config" argument. It uses the config's name for the title and its
 * items as the adapter data, then wires a CallNumberClickListener over the adapter and this
 * dialog. Config carries the name and items across parceling, and PhoneNumbersAdapter renders each
 * row as a lowercased type label plus the formatted number.
 */
package net.evvotec.sip.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.ContactsContract;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.appcompat.app.AlertController;
import androidx.fragment.app.FragmentActivity;

import app.core.client.ui.dialogs.CallNumberClickListener;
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

public final class CallNumberChooserDialog extends k {

  public static final int DEFAULT_FLAGS = 0;

  public final y.d logger = CommonExtensions.lazyLogger(this, UiLayer.INSTANCE, Feature.Contacts.CallChooser.INSTANCE);

  public Listener mListener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    FragmentActivity fragmentActivity = getActivity();
    if (fragmentActivity == null) {
      // Throws instead of building a dialog without a context.
      throw new IllegalStateException("Activity is null");
    }
    u.b.c.d.a builder = new u.b.c.d.a(fragmentActivity, R.style.BaseDialog);
    Bundle arguments = getArguments();
    // A missing argument bundle or config leaves both name and items null; the dialog is still
    // built, and the title step is skipped.
    Config config = arguments == null ? null : (Config) arguments.getParcelable("config");
    String name = config == null ? null : config.name;
    // The title is set only for a non-empty name, and null counts as length 0. For example, the
    // name "Ann" formats call_dialog_title with "Ann", while "" skips it.
    if ((name == null ? 0 : name.length()) > 0) {
      builder.a.d = builder.a.a.getString(R.string.call_dialog_title, config.name);
    }
    List items = config == null ? null : config.items;
    PhoneNumbersAdapter adapter = new PhoneNumbersAdapter(fragmentActivity, R.layout.list_item_phone_number,
        items == null ? l.e_3 : items);
    // The click listener receives both the adapter and this dialog.
    CallNumberClickListener clickListener = new CallNumberClickListener(adapter, this);
    AlertController.b_2 params = builder.a;
    params.p = adapter;
    params.q = clickListener;

    return builder.a();
  }

  /*<editor-fold desc="Dependencies">*/

  public interface Listener {
    void onStartCall(PhoneDisplayInfo phoneDisplayInfo);
  }
  /*</editor-fold>*/

  /*<editor-fold desc="Arguments">*/
  public static final class Config implements Parcelable {

    public static Parcelable.Creator<Config> CREATOR = new Parcelable.Creator<Config>() {
      @Override
      public Config createFromParcel(Parcel source) {
        return new Config(source);
      }

      @Override
      public Config[] newArray(int size) {
        return new Config[size];
      }
    };
    public String name = null;
    public List<PhoneDisplayInfo> items;

    /**
     * Reads in the order writeToParcel writes: name, count, then that many Serializable entries.
     * Entries that are not PhoneDisplayInfo are skipped, so the list can be shorter than the
     * count.
     */
    public Config(Parcel p) {
      name = p.readString();
      int l = p.readInt();
      items = new ArrayList<>();
      for (int i = 0; i < l; i++) {
        Serializable item = p.readSerializable();
        if (item instanceof PhoneDisplayInfo) {
          items.add((PhoneDisplayInfo) item);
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
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
      out.writeString(name);
      // A null list is written as count 0, so reading it back gives an empty list rather than
      // null.
      out.writeInt(items == null ? 0 : items.size());
      if (items != null) {
        for (PhoneDisplayInfo s : items) {
          out.writeSerializable(s);
        }
      }
    }
  }
  /*</editor-fold>*/

  public static final class PhoneNumbersAdapter extends ArrayAdapter<PhoneDisplayInfo> {

    public final int layoutResId;

    public PhoneNumbersAdapter(Context context, int layoutResId, List<PhoneDisplayInfo> data) {
      super(context, layoutResId, data);
      this.layoutResId = layoutResId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
      // Reuses convertView when given; otherwise it inflates the row layout without attaching it
      // to the parent, as ArrayAdapter rows require.
      View view = convertView;
      if (view == null) {
        view = LayoutInflater.from(getContext())
            .inflate(layoutResId, parent, false);
      }

      PhoneDisplayInfo item = getItem(position);
      if (item != null) {
        String typeName = null;
        // Non-negative types get the standard phone type label, and any negative type gets the
        // extension label. For example, type -1 shows the phone_type_extension string.
        if (item.type >= 0) {
          typeName = ContactLabels
              .getTypeLabel(getContext(), ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, item.type);
        } else {
          typeName = getContext().getString(R.string.phone_type_extension);
        }

        // A row without an R.id.text view is returned unchanged.
        TextView label = view == null ? null : (TextView) view.findViewById(R.id.text);
        if (label != null) {
          // The text is call_dialog_item_text filled with the lowercased label (empty if null) and
          // the formatted number.
          HeapInternal.suppress_android_widget_TextView_setText(label,
              getContext().getString(R.string.call_dialog_item_text,
                  typeName == null ? "" : typeName.toLowerCase(),
                  PhoneFormat.format(item.number)));
        }
      }

      return view;
    }
  }
}
