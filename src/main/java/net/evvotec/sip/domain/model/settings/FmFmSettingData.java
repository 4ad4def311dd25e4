/*
 * Models a ringing setup, made of a ringing order, an optional timeout and a list of phone
 * members, and moves it through Android Parcels, Java cloning and Gson JSON. Parcel code writes
 * each null Integer as -1 and reads any negative value back as null, and a member count of zero
 * comes back as a null array. Serializer builds the JSON by hand: it substitutes a timeout of 20
 * when none is set, places timeouts according to the ringing order, moves the extension member to
 * the end and defaults a missing member type to phoneNumber.
 */
package net.evvotec.sip.domain.model.settings;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Iterator;

import java.util.Objects;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class FmFmSettingData implements Parcelable, Serializable, Cloneable {

    public static final Parcelable.Creator<FmFmSettingData> CREATOR = new Parcelable.Creator<FmFmSettingData>() {
        @Override // android.os.Parcelable.Creator
        public FmFmSettingData createFromParcel(Parcel parcel) {
            return new FmFmSettingData(parcel);
        }

        @Override // android.os.Parcelable.Creator
        public FmFmSettingData[] newArray(int size) {
            return new FmFmSettingData[size];
        }
    };

    /**
     * getOrderCode compares this with "Simultaneous" and the serializer with "Sequential", and
     * both comparisons need it non-null.
     */
    @Expose
    @SerializedName("ringingOrder")
    public String ringingOrder;

    /**
     * Null means no timeout was set, and the serializer then uses 20.
     */
    @Expose
    @SerializedName("timeout")
    public Integer timeout;

    /**
     * Both serialize and deserialize are false, so Gson skips this field when it filters by
     * Expose; the value moves only through Parcels and clone.
     */
    @Expose(deserialize = false, serialize = false)
    public Integer defaultTimeout;

    /**
     * An empty array and null are different here, but a Parcel round trip turns an empty array
     * into null.
     */
    @Expose
    @SerializedName("members")
    public Phone[] members;

    public FmFmSettingData(Parcel parcel) {
        this.ringingOrder = parcel.readString();
        Integer readTimeout = Integer.valueOf(parcel.readInt());
        this.timeout = readTimeout;
        // The writer stores null as -1, so any negative value read here becomes null, and that
        // includes a truly negative timeout.
        if (readTimeout.intValue() < 0) {
            this.timeout = null;
        }
        Integer readDefaultTimeout = Integer.valueOf(parcel.readInt());
        this.defaultTimeout = readDefaultTimeout;
        if (readDefaultTimeout.intValue() < 0) {
            this.defaultTimeout = null;
        }
        int memberCount = parcel.readInt();
        // Zero members gives null rather than an empty array, because writeToParcel writes both
        // null and empty as 0.
        this.members = memberCount != 0 ? new Phone[memberCount] : null;
        for (int i = 0; i < memberCount; i++) {
            this.members[i] = (Phone) parcel.readParcelable(Phone.class.getClassLoader());
        }
    }

    @Override // java.lang.Object
    public FmFmSettingData clone() {
        FmFmSettingData copy = null;
        try {
            // super.clone copies the fields shallowly, so members gets a new array of cloned
            // Phones; the String and Integer fields are immutable and can be shared. Each member
            // must be non-null.
            copy = (FmFmSettingData) super.clone();
            Phone[] phones = this.members;
            if (phones != null) {
                copy.members = new Phone[phones.length];
                int i = 0;
                while (true) {
                    Phone[] sourcePhones = this.members;
                    if (i >= sourcePhones.length) {
                        break;
                    }
                    copy.members[i] = (Phone) sourcePhones[i].clone();
                    i++;
                }
            }
        } catch (CloneNotSupportedException ex) {
            ex.printStackTrace();
        }
        return copy;
    }

    public int getOrderCode() {
        char index;
        String order = this.ringingOrder;
        // Returns 0 only for the exact string "Simultaneous"; "Sequential" or any other value
        // gives 1, and a null ringingOrder throws NullPointerException.
        if (!order.equals("Simultaneous")) {
            index = 1;
        } else {
            index = 0;
        }
        if (index != 0) {
            return 1;
        }
        return 0;
    }

    @Override // android.os.Parcelable
    public int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public void writeToParcel(Parcel parcel, int flags) {
        // The write order must match the Parcel constructor: ringingOrder, timeout,
        // defaultTimeout, member count, then each member.
        parcel.writeString(this.ringingOrder);
        Integer timeoutValue = this.timeout;
        // -1 stands for null in both timeout slots.
        int defaultTimeoutValue = -1;
        if (timeoutValue == null) {
            timeoutValue = -1;
        }
        parcel.writeInt(timeoutValue.intValue());
        Integer storedDefaultTimeout = this.defaultTimeout;
        if (storedDefaultTimeout != null) {
            defaultTimeoutValue = storedDefaultTimeout.intValue();
        }
        parcel.writeInt(defaultTimeoutValue);
        Phone[] phones = this.members;
        if (phones == null) {
            // Null members are written as a count of 0 with no entries, so the reader restores
            // null.
            parcel.writeInt(0);
            return;
        }
        parcel.writeInt(phones.length);
        for (Phone phone : this.members) {
            parcel.writeParcelable(phone, 0);
        }
    }

    /**
     * One ringing member. When its timeout is null, the serializer uses the parent's fallback
     * wherever a timeout is needed.
     */
    public static class Phone implements Parcelable, Serializable, Cloneable {

        public static final Parcelable.Creator<Phone> CREATOR = new Parcelable.Creator<Phone>() {
            @Override // android.os.Parcelable.Creator
            public Phone createFromParcel(Parcel parcel) {
                return new Phone(parcel);
            }

            @Override // android.os.Parcelable.Creator
            public Phone[] newArray(int size) {
                return new Phone[size];
            }
        };

        @Expose
        @SerializedName("number")
        public String number;

        @Expose
        @SerializedName("timeout")
        public Integer timeout;

        @Expose
        @SerializedName("type")
        public String type;

        @Expose
        @SerializedName("isEnabled")
        public boolean enabled;

        @Override // java.lang.Object
        public Object clone() throws CloneNotSupportedException {
            // A shallow copy is enough because every field is a String, an Integer or a primitive.
            return super.clone();
        }

        @Override // android.os.Parcelable
        public int describeContents() {
            return 0;
        }

        @Override // android.os.Parcelable
        public void writeToParcel(Parcel parcel, int flags) {
            parcel.writeString(this.number);
            // Follows the parent's convention of writing null as -1, and Phone(Parcel) reads the
            // fields in this same order.
            Integer timeoutValue = this.timeout;
            if (timeoutValue == null) {
                timeoutValue = -1;
            }
            parcel.writeInt(timeoutValue.intValue());
            parcel.writeString(this.type);
            parcel.writeInt(this.enabled ? 1 : 0);
        }

        public Phone() {
        }

        public Phone(Parcel parcel) {
            this.number = parcel.readString();
            Integer readTimeout = Integer.valueOf(parcel.readInt());
            this.timeout = readTimeout;
            if (readTimeout.intValue() < 0) {
                this.timeout = null;
            }
            this.type = parcel.readString();
            // enabled is written as 1 or 0, so any positive value reads as enabled.
            this.enabled = parcel.readInt() > 0;
        }
    }

    public static class Serializer implements JsonSerializer {
        @Override
        public JsonElement serialize(Object obj, Type type, JsonSerializationContext context) {
            int defaultTimeoutValue;
            FmFmSettingData data = (FmFmSettingData) obj;
            // A null timeout becomes 20 and 30 stays 30. The result is used both as the top-level
            // timeout and as the fallback for members.
            Integer timeoutValue = data.timeout;
            if (timeoutValue == null) {
                defaultTimeoutValue = 20;
            } else {
                defaultTimeoutValue = timeoutValue.intValue();
            }
            // Needs an exact match, and ringingOrder must be non-null or equals throws.
            boolean sequential = data.ringingOrder.equals("Sequential");
            JsonObject json = new JsonObject();
            JsonPrimitive ringingOrderValue = new JsonPrimitive(data.ringingOrder);
            json.add("ringingOrder", ringingOrderValue);
            // In sequential mode the top-level timeout is left out and each member carries its
            // own; in any other mode the timeout is written at the top level.
            if (!sequential) {
                JsonPrimitive timeoutJson = new JsonPrimitive(Integer.valueOf(defaultTimeoutValue));
                json.add("timeout", timeoutJson);
            }
            JsonArray membersJson = new JsonArray();
            Phone[] phones = data.members;
            if (phones != null) {
                // the extension entry is moved to the end of the list
                ArrayList orderedPhones = new ArrayList();
                Phone extensionPhone = null;
                // Only one extension slot is kept, so if several members have type extension only
                // the last of them is emitted. All other members keep their relative order.
                for (Phone phone : phones) {
                    if (Objects.equals(phone.type, "extension")) {
                        extensionPhone = phone;
                    } else {
                        orderedPhones.add(phone);
                    }
                }
                if (extensionPhone != null) {
                    orderedPhones.add(extensionPhone);
                }
                Iterator iterator = orderedPhones.iterator();
                while (iterator.hasNext()) {
                    Phone member = (Phone) iterator.next();
                    JsonObject memberJson = new JsonObject();
                    JsonPrimitive numberJson = new JsonPrimitive(member.number);
                    memberJson.add("number", numberJson);
                    JsonPrimitive enabledJson = new JsonPrimitive(Boolean.valueOf(member.enabled));
                    memberJson.add("isEnabled", enabledJson);
                    String memberType = member.type;
                    // A member with no type is written as phoneNumber.
                    JsonPrimitive typeJson = new JsonPrimitive(memberType == null ? "phoneNumber" : memberType);
                    memberJson.add("type", typeJson);
                    Integer memberTimeout = member.timeout;
                    // Sequential members always get a timeout, either their own or the fallback;
                    // in other modes it is included only when the member has one. For example,
                    // Sequential with a null timeout, B with 15 and an extension A with none emits
                    // B with 15, then A with 20.
                    if (memberTimeout != null || sequential) {
                        JsonPrimitive memberTimeoutJson = new JsonPrimitive(Integer.valueOf(memberTimeout == null ? defaultTimeoutValue : memberTimeout.intValue()));
                        memberJson.add("timeout", memberTimeoutJson);
                    }
                    membersJson.add(memberJson);
                }
            }
            // Null members still produce an empty members array in the output.
            json.add("members", membersJson);
            return json;
        }
    }
}
