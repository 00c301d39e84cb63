/*
 * Declares an empty public class that holds no fields or methods.
 */
package cn.com.brivotia.mobile.android.sign;

public class InfosecAndroidSign
{
}
