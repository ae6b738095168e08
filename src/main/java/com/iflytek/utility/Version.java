/*
 * Parses a dotted version string into major, minor and patch numbers; -1 in any field marks a
 * version that was not parsed, which isValid checks.
 */
package com.iflytek.utility;

/**
 * 版本号信息
 * 
 */
public final class Version {
    /**
     * Stays -1 when the string is null or has fewer than three parts.
     */
    public int major = -1;
    public int minor = -1;
    public int patch = -1;

    /**
     * 解析软件版本号
     * @param version 版本号
     */
    public Version(String version) {
        try {
            if (version != null) {
                String[] versionList = version.split("[.]");
                if (versionList != null && versionList.length >= 3) {
                    if (versionList.length > 3) {
                        LogUtil.logWarn("jdoe", "版本号过长");
                    }
                    // Each part is parsed with 0 passed as the default to NumberUtils.parseInt.
                    major = NumberUtils.parseInt(versionList[0], 0);
                    minor = NumberUtils.parseInt(versionList[1], 0);
                    patch = NumberUtils.parseInt(versionList[2], 0);                    
                } else {
                    // Caught just below, so the constructor never throws and the fields stay -1.
                    throw new IllegalArgumentException("版本号格式不正确");
                }                
            }
        } catch (Exception e) {
            e.printStackTrace();
            LogUtil.logError("jdoe", "设置版本号出错");
        }
    }

    /**
     * 判断版本号是否有效
     */
    public final boolean isValid() {
        return major >= 0 && minor >= 0 && patch >= 0;
    }
}
