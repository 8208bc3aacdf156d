/*
 * Holds one global, mutable log tag string, "main" until other code reassigns it.
 */
package hc.server_bean;

public class Bean_LogTag {
    public static String strTag = "main";
}
