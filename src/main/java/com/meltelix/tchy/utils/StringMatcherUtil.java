/*
 * Tests whether searchStr appears as one contiguous run in str, anchored at the first character of
 * str that equals the first character of searchStr. Null input gives false, an empty searchStr
 * gives true, and a searchStr longer than str gives false. A branch for Korean initial sounds
 * exists, but isKorean and isInitialSound return false, so comparison is plain char equality.
 */
package com.meltelix.tchy.utils;

public class StringMatcherUtil {
    /**
     * 判断searchStr是否从第一个匹配的字符起连续出现在str中
     */
    public static boolean match(String str, String searchStr) {
        boolean flag = false;
        if (str != null && searchStr != null) {
            if (searchStr.length() <= str.length()) {
                if (searchStr.length() == 0) {
                    return true;
                }
                int ii = 0;
                int jj = 0;
                while (true) {
                    if (isKorean(str.charAt(jj)) && isInitialSound(searchStr
                            .charAt(ii))) {
                        if (searchStr.charAt(ii) == getInitialSound(str
                                .charAt(jj))) {
                            ii++;
                            jj++;
                        } else if (ii > 0) {
                            break;
                        } else {
                            jj++;
                        }
                    } else if (searchStr.charAt(ii) == str.charAt(jj)) {
                        ii++;
                        jj++;
                    } else if (ii > 0) {
                        break;
                    } else {
                        jj++;
                    }
                    if (jj < str.length() && ii < searchStr.length()) {
                        continue;
                    } else {
                        break;
                    }
                }
                if (ii == searchStr.length()) {
                    return true;
                }
            }
        }
        return flag;
    }

    private static char getInitialSound(char c) {
        return c;
    }

    private static boolean isKorean(char c) {
        return false;
    }

    /**
     * 判断是否是韩语初声
     */
    private static boolean isInitialSound(char c) {
        return false;
    }
}
