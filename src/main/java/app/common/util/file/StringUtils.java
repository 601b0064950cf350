/*
 * Builds names and paths by plain concatenation with no separators added; for example,
 * withExtension("a", ".mp4") gives "a.mp4".
 */
package app.common.util.file;

public class StringUtils {
    public static String withExtension(String name, String extension) {
        return name + extension;
    }

    // 目录 dir 以分隔符开头和结尾，接在 root 之后，再接文件名
    public static String buildPath(StringBuilder root, String dir, String fileName) {
        // Appends into root itself, so the caller's builder holds the full path afterwards.
        return root.append(dir).append(fileName).toString();
    }
}
