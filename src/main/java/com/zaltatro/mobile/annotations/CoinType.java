/*
 * Source-retained int constants for coin kinds: 0 for others, then 10 and 20.
 */
package com.zaltatro.mobile.annotations;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

/**
 * 金币类型
 */
@Retention(RetentionPolicy.SOURCE)
public @interface CoinType {

    int COIN_OTHERS = 0;

    int COIN_10 = 10;

    int COIN_20 = 20;

}
