/*
 * BaseResult holding the activity list; mDiyActs stays null until something fills it.
 */
package com.iflytek.http.protocol.diysquare;

import com.iflytek.http.protocol.BaseResult;

import java.util.ArrayList;

/**
 * DIY活动列表
 */
public class DiyActResult extends BaseResult {

    private static final long serialVersionUID = 1L;

    public ArrayList<DiyAct> mDiyActs;
}
