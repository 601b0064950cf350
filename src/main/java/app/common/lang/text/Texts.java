/*
 * Joins the parts in order with nothing between them, so passing no parts gives an empty result.
 */
package app.common.lang.text;

/**
 * 字符串工具
 */
public class Texts {

    public static String concat(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
