package com.daldevo.usip.sdk.data.datasource.storage;

import com.daldevo.usip.sdk.domain.model.UAccount;
import com.daldevo.usip.sdk.domain.model.UAccountData;

/**
 * The SIP account of the SDK and the data it was made from.
 */
public interface AccountStorage {
    UAccount getAccount();
    void setAccount(UAccount account);
    UAccountData getAccountData();
    void saveAccountData(UAccountData data);
    void saveData(UAccountData data);
    void clear();
}
