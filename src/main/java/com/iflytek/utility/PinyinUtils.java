/*
 * Derives name sort data with pinyin4j. fillPinyin passes a PinyinSink three results: an index
 * prefix (first letter or "#"), the full uppercase pinyin, and the string of each character's
 * initial. It caches the pinyin of each character in a static SparseArray keyed by the char code.
 * The two toPinyin overloads do not use the cache. One returns lowercase full pinyin with ü
 * written as v, or only the first letter when the text starts with an ASCII letter. The other
 * returns uppercase initials only. Each method takes the first reading that pinyin4j returns for a
 * polyphonic character.
 */
package com.iflytek.utility;

import android.util.SparseArray;

import java.util.regex.Pattern;

import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 设置联系人名称简拼。
 * 
 */
public final class PinyinUtils {

    /**
     * fillPinyin calls setPrefix exactly once per call; setFullPinYin and setAllWordsPrefix are
     * called only for a non-null name.
     */
    public interface PinyinSink {
        void setFullPinYin(String fullPinyin);

        void setPrefix(String prefix);

        void setAllWordsPrefix(String allWordsPrefix);
    }

    // 添加全拼缓存
    private static SparseArray<String> pinyinCache = new SparseArray<String>();

    public static void fillPinyin(String name, PinyinSink sink) {
        String prefix = "";
        String fullPinyin = "";
        String allWordsPrefix = "";
        // A null name yields only the prefix "#"; full pinyin and initials are not set.
        if (name == null) {
            prefix = "#";
            sink.setPrefix(prefix);
            return;
        }

        char[] nameChar = name.toCharArray();
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
        boolean hasFillPrefix = false;
        StringBuilder builderAll = new StringBuilder();
        StringBuilder builderPrefix = new StringBuilder();

        for (int i = 0; i < nameChar.length; i++) {
            // Characters above 128 go to pinyin4j, and everything else, including ASCII letters,
            // digits and spaces, is copied unchanged into both builders.
            if (nameChar[i] > 128) {
                try {

                    if (String.valueOf(nameChar[i]) != null) {

                        // The char is widened to int to serve as the cache key.
                        String pinyin = pinyinCache.get(nameChar[i]);

                        if (pinyin == null) {

                            // [0] picks the first reading; a character pinyin4j cannot convert
                            // makes this line throw, and the catch blocks below copy the character
                            // as it is and use "#" if it comes first.
                            pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(
                                    nameChar[i], defaultFormat)[0];
                            pinyinCache.put(nameChar[i], pinyin);

                        }
                        else {
                            LogUtil.logError("XXX", "命中");
                        }
                        
                        builderAll.append(pinyin);
                        // Example: "张三" gives full pinyin "ZHANGSAN", initials "ZS" and prefix
                        // "Z".
                        builderPrefix.append(pinyin.charAt(0));

                        // Only the first character of the name decides the prefix; later
                        // characters never change it.
                        if (!hasFillPrefix) {
                            if (PinyinUtils.isAsciiLetter(pinyin.charAt(0))) {
                                prefix = String.valueOf(pinyin.charAt(0));
                            }
                            else {
                                prefix = "#";
                            }

                            sink.setPrefix(prefix);
                            hasFillPrefix = true;
                        }
                    }

                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace();
                    builderAll.append(nameChar[i]);
                    builderPrefix.append(nameChar[i]);

                    if (!hasFillPrefix) {
                        prefix = "#";
                        hasFillPrefix = true;
                        sink.setPrefix(prefix);

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    builderAll.append(nameChar[i]);
                    builderPrefix.append(nameChar[i]);

                    if (!hasFillPrefix) {
                        prefix = "#";
                        hasFillPrefix = true;
                        sink.setPrefix(prefix);

                    }
                }
            } else {
                builderAll.append(nameChar[i]);
                builderPrefix.append(nameChar[i]);

                if (!hasFillPrefix) {

                    // Example: "abc" gives the prefix "a" as typed, lowercase kept, while "1abc"
                    // gives "#".
                    if (PinyinUtils.isAsciiLetter(nameChar[i])) {
                        prefix = String.valueOf(nameChar[i]);
                    }
                    else {
                        prefix = "#";
                    }
                    sink.setPrefix(prefix);
                    hasFillPrefix = true;
                }
            }
        }

        fullPinyin = builderAll.toString();
        allWordsPrefix = builderPrefix.toString();
        
        sink.setFullPinYin(fullPinyin);
        sink.setAllWordsPrefix(allWordsPrefix);

        // 兜底措施
        if (!hasFillPrefix) {
            prefix = "#";
            sink.setPrefix(prefix);
        }

    }

    public static boolean isAsciiLetter(char c) {
        // A regex is compiled on each call; this is true only for A–Z or a–z.
        String regex = "^[A-Za-z]+$";
        String word = String.valueOf(c);
        return Pattern.compile(regex).matcher(word).matches();
    }

    public static boolean isDigit(char c) {
        // Since the word is always one character, this is true only for 0–9.
        String regex = "[0-9]*";
        String word = String.valueOf(c);
        return Pattern.compile(regex).matcher(word).matches();
    }
    
    
    
    
    /**
     * 汉字转拼音
     * @param text 待转换的文本
     * @param spit 文本为空时返回的值
     * @return 拼音，出错时返回空串
     */
    public static String toPinyin(String text , String spit) {
        try {
            // Blank text returns spit unchanged, and any later exception makes the method return
            // "".
            if (StringUtils.isBlank(text)) return spit ;
            
            net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
            defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
            defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
            defaultFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
            char[] ch = text.trim().toCharArray();
            String all = "" ; 
            if (ch != null) {
                // 0x41–0x5a and 0x61–0x7a are ASCII A–Z and a–z: text that starts with a letter
                // returns only that letter, lowercased, e.g. "Bob" gives "b".
                if( (ch[0] >= 0x41 && ch[0] <= 0x5a) || ( ch[0] >= 0x61 && ch[0] <= 0x7a) )
                    all = String.valueOf(ch[0]).toLowerCase();
                else {
                    try {
                        for (int i = 0 ; i < ch.length ; i++) {
                            // Only characters in U+4E00–U+9FA5 are converted and the rest are
                            // appended as they are, e.g. "张3" gives "zhang3".
                            if (Character.toString(ch[i]).matches("[\\u4E00-\\u9FA5]+"))
                               all += net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(ch[i], defaultFormat)[0];//获取的是字符数组，由于中文会有多音字，取第一个
                            else
                               all+= Character.toString(ch[i]);
                        }
                    } catch (BadHanyuPinyinOutputFormatCombination e) {
                        // After this exception, the partial result built so far is returned.
                        e.printStackTrace();
                    }
                }
            }
            spit = all ;
        } catch (Exception e) {
            spit = "" ;
        }
        return spit ;
    }

    public static String toPinyin(String text) {
        // null gives "#".
        if (text == null) return "#";
        char[] nameChar = text.toCharArray(); 
        net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
        defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.UPPERCASE);
        defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE); 
        String all = "" ; 
        for (int i = 0; i < nameChar.length; i++) {
            if (nameChar[i] > 128) {
                try {
                    if (String.valueOf(nameChar[i]) != null) {
                        String pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(nameChar[i], defaultFormat)[0];
                        
                        // Only the initial of each converted character is kept and ASCII
                        // characters are copied, e.g. "张a" gives "Za".
                        all += pinyin.charAt(0);
                    }
                } catch (BadHanyuPinyinOutputFormatCombination e) {
                    e.printStackTrace(); 

                    // A failed character adds "#" only while nothing has been collected yet; later
                    // failures add nothing.
                    if (all.equalsIgnoreCase("")) all += "#" ; 
                } catch (Exception e) {
                    e.printStackTrace();
                    if (all.equalsIgnoreCase("")) all += "#"; 
                }
            } else {
                all = all + nameChar[i];
            }
        }

        return all;
    }
}
