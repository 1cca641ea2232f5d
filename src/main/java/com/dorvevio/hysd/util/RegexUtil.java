/*
 * Static checks on input strings using String.matches, which must match the whole string.
 */
package com.dorvevio.hysd.util;

public class RegexUtil {

    /**
     * 验证手机号
     */
    public static boolean checkPhoneNum(String phoneNum){
        // Accepts exactly 11 digits whose first digit is 1.
        String regex = "^(1)\\d{10}$" ;
        return phoneNum.matches(regex) ;
    }

    /**
     * 验证密码6-20位
     */
    public static boolean checkLength6To20(String str){
        // Only this check returns false for null; the others call matches on the argument
        // directly. A string containing a newline fails, since "." does not match line
        // terminators.
        if (str != null) {
            String regex = "^.{6,20}$";
            if(str.matches(regex)){
                return true;
            }
        }
        return false ;
    }

    /**
     * 验证密码4-20位
     */
    public static boolean checkLength4To20(String str) {
        String regex = "^.{4,20}$";
        return (str.matches(regex)) ;
    }

    public static boolean checkLength2To20(String str){
        String regex ="^.{2,20}$";
        return str.matches(regex);
    }
    public static boolean checkNoSpecialCharacters(String str){
        String regex = "^[\u4e00-\u9fa5A-Za-z0-9]+$";
        return str.matches(regex);
    }

    /**
     * Because matches needs the whole string, this is true only when every character is in the
     * range.
     */
    public static boolean checkContainChinese(String str){
        String regex ="[\\u4E00-\\u9FA5]+";
        return str.matches(regex);
    }

}
