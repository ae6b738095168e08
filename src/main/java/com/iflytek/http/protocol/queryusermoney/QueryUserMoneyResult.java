/*
 * Carries the coin balance as the raw reply string; getMoneyCount converts it to a long through
 * NumberUtils.parseLong.
 */
package com.iflytek.http.protocol.queryusermoney;

import com.iflytek.http.protocol.BaseResult;
import com.iflytek.utility.NumberUtils;

public class QueryUserMoneyResult extends BaseResult {

    String mMoney;

    public String mFreezeMoney;

    public String getMoney() {
        return mMoney;
    }

    public long getMoneyCount() {
        return NumberUtils.parseLong(mMoney);
    }
}
