package com.iflytek.config;

/**
 * open must succeed before any put or get call, since implementations create their storage handle
 * there.
 */
public interface ConfigStore {

    /**
     * <p>
     * 打开存储文件。
     * </p>
     */
    public boolean open(String pref_name);

    /**
     * <p>
     * 存储字符串
     * </p>
     */
    public boolean putString(String key, String value);

    /**
     * <p>
     * 存储Boolean
     * </p>
     */
    public boolean putBoolean(String key, Boolean value);

    /**
     * <p>
     * 获取String信息。
     * </p>
     * @param default_val 当key无效时，返回默认值
     */
    public String getString(String key, String default_val);

    /**
     * <p>
     * 获取Boolean信息。
     * </p>
     * @param default_val 当key无效时，返回默认值
     */
    public boolean getBoolean(String key, Boolean default_val);

}
