/*
 * Defines the call-history record, whose JSON is read by the nested JsonParser, which the
 * @JsonAdapter annotation binds to the class in place of Gson's reflective reading. The parser
 * visits every key of the incoming object, handles a fixed set of names and skips the rest. It
 * turns the type string into a code from 0 to 3, the duration string into a Long, and the
 * timestamp into a Long through TimeUtils.parseDate, and it lifts three values out of the nested
 * xFeatures object. A duration that fails to parse is only logged, but a timestamp that fails to
 * parse aborts the whole entry.
 */
package net.evvotec.sip.data.model.calls;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Map;
import java.util.regex.Pattern;

import net.evvotec.sipdata.utils.log.AppFeature;
import net.evvotec.sipdata.utils.log.AppSoftwareLevel;
import net.evvotec.sipdata.utils.log.Logger;
import net.evvotec.sipdata.utils.log.LoggerFactory;
import net.evvotec.sipdata.utils.phone.PhoneUtils;
import net.evvotec.sipdata.utils.time.TimeUtils;

@com.google.gson.annotations.JsonAdapter(CallEntity.JsonParser.class)
public class CallEntity {
    /**
     * Builds each entity field by field, so any field whose key is absent keeps its Java default
     * of null or 0.
     */
    public static class JsonParser implements JsonDeserializer<CallEntity> {
        /**
         * Only the duration branch writes to this logger.
         */
        public final Logger logger = LoggerFactory.getLogger(AppSoftwareLevel.DataSource.Network.Protocol.HTTPS.INSTANCE, AppFeature.User.Calls.INSTANCE);

        @Override
        public final CallEntity deserialize(JsonElement jsonElement, java.lang.reflect.Type type, JsonDeserializationContext jsonDeserializationContext) {
            CallEntity callEntity = new CallEntity();
            // Keys match case-sensitively, so "Duration" or any other unlisted key is skipped
            // without error.
            for (Map.Entry entry : jsonElement.getAsJsonObject().entrySet()) {
                String key = (String) entry.getKey();
                key.getClass();
                switch (key) {
                    case "duration":
                        try {
                            // Reading through getAsString accepts both 125 and "125"; a value like
                            // "12.5" throws NumberFormatException, which is logged, leaves
                            // mDuration null, and lets the loop go on.
                            callEntity.mDuration = Long.valueOf(Long.parseLong(((JsonElement) entry.getValue()).getAsString()));
                            break;
                        } catch (NumberFormatException e) {
                            this.logger.error(e, null);
                            break;
                        }
                    case "callId":
                        // Unlike reason and callerIdentity, this has no JsonNull check, so a null
                        // callId throws UnsupportedOperationException from getAsString.
                        callEntity.mCallIdentity = ((JsonElement) entry.getValue()).getAsString();
                        break;
                    case "reason":
                        if (entry.getValue() != null && !(((JsonElement) entry.getValue()) instanceof JsonNull)) {
                            callEntity.mReason = ((JsonElement) entry.getValue()).getAsString();
                        }
                        break;
                    case "uid":
                        callEntity.mCallId = ((JsonElement) entry.getValue()).getAsString();
                        break;
                    case "type":
                        String callType = ((JsonElement) entry.getValue()).getAsString();
                        // Matching ignores case: "outgoing" gives 1, "MISSED" 2, and "Cancelled"
                        // 3, while any other text, such as "Incoming", gives 0.
                        if (callType.equalsIgnoreCase("Outgoing")) {
                            callEntity.mCallType = 1;
                            break;
                        } else if (callType.equalsIgnoreCase("Missed")) {
                            callEntity.mCallType = 2;
                            break;
                        } else if (callType.equalsIgnoreCase("Cancelled")) {
                            callEntity.mCallType = 3;
                            break;
                        } else {
                            callEntity.mCallType = 0;
                            break;
                        }
                    case "timestamp":
                        try {
                            String timestamp = ((JsonElement) entry.getValue()).getAsString();
                            SimpleDateFormat dateFormat = TimeUtils.DATE_FORMAT;
                            // A ParseException is wrapped as JsonParseException, so a bad
                            // timestamp fails the whole entry instead of leaving mDate null.
                            callEntity.mDate = TimeUtils.parseDate(timestamp);
                            break;
                        } catch (ParseException e) {
                            throw new JsonParseException(e);
                        }
                    case "callerIdentity":
                        if (entry.getValue() != null) {
                            JsonElement value = (JsonElement) entry.getValue();
                            value.getClass();
                            if (!(value instanceof JsonNull)) {
                                callEntity.mContactId = ((JsonElement) entry.getValue()).getAsString();
                                break;
                            }
                        }
                        break;
                    case "xFeatures":
                        // xFeatures must be an object, or getAsJsonObject throws; each inner key
                        // is optional, and a missing one leaves its field null.
                        JsonElement features = (JsonElement) entry.getValue();
                        if (features != null) {
                            JsonObject featuresObject = features.getAsJsonObject();
                            JsonElement callTypeElement = featuresObject.get("callType");
                            if (callTypeElement != null) {
                                callEntity.mFeatureCallType = callTypeElement.getAsString();
                            }
                            JsonElement hgNameElement = featuresObject.get("hgName");
                            if (hgNameElement != null) {
                                callEntity.mHgName = hgNameElement.getAsString();
                            }
                            JsonElement hgClientNameElement = featuresObject.get("hgClientName");
                            if (hgClientNameElement != null) {
                                callEntity.mHgClientName = hgClientNameElement.getAsString();
                                break;
                            }
                        }
                        break;
                    case "callerName":
                        callEntity.mContactName = ((JsonElement) entry.getValue()).getAsString();
                        break;
                    case "callerPhoneNumber":
                        String phoneNumber = ((JsonElement) entry.getValue()).getAsString();
                        Pattern phonePattern = PhoneUtils.PHONE_PATTERN;
                        // The number is stored exactly as received; nothing in this branch
                        // validates or normalizes it.
                        callEntity.mPhoneNumber = phoneNumber.toString();
                        break;
                }
            }
            return callEntity;
        }
    }

    /**
     * When Gson writes this object, it uses these annotated names, but JsonParser never reads this
     * key, so a parsed entity keeps 0 here.
     */
    @Expose
    @SerializedName("hgAnsweredAccountId")
    public int hgAnsweredAccountId;

    @Expose
    @SerializedName("uid")
    public String mCallId;

    @Expose
    @SerializedName("callId")
    public String mCallIdentity;

    /**
     * Holds the parser's code, 0 to 3, not the type string from the JSON.
     */
    @Expose
    @SerializedName("type")
    public int mCallType;

    @Expose
    @SerializedName("callerIdentity")
    public String mContactId;

    @Expose
    @SerializedName("callerName")
    public String mContactName;

    /**
     * Set from TimeUtils.parseDate; it stays null if the key is absent.
     */
    @Expose
    @SerializedName("timestamp")
    public Long mDate;

    @Expose
    @SerializedName("duration")
    public Long mDuration;

    /**
     * Filled from xFeatures.callType, not from a top-level callType key; mHgClientName and mHgName
     * come from the same nested object.
     */
    @Expose
    @SerializedName("callType")
    public String mFeatureCallType;

    /**
     * Never set by JsonParser, so it is null after parsing, as is mHgStatus.
     */
    @Expose
    @SerializedName("hgAnsweredBy")
    public String mHgAnsweredBy;

    @Expose
    @SerializedName("hgClientName")
    public String mHgClientName;

    @Expose
    @SerializedName("hgName")
    public String mHgName;

    @Expose
    @SerializedName("hgStatus")
    public String mHgStatus;

    @Expose
    @SerializedName("callerPhoneNumber")
    public String mPhoneNumber;

    @Expose
    @SerializedName("reason")
    public String mReason;
}
