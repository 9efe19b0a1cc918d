package ct.universal.pattern.internal.core.algo.util;

import java.util.List;

public class Comments {
    private Comments() {}

    /**
     * Replaces characters so the string can be used as single line c/java comment
     */ 
    public static String singleLine(String string) {
        return removeNewline(maskSlashAsterisk(string));
    }
    
    /**
     * Replaces characters so the string can be used as multiline c/java comment,
     * and returns the lines as a list.
     */ 
    public static List<String> multiLine(String string) {
        return StringList.fromString(maskSlashAsterisk(string));
    }

    
    public static String maskSlashAsterisk(String string) {
        return string
                .replaceAll("/\\*", "/+")
                .replaceAll("\\*/", "+/");
    }
    
    public static String removeNewline(String string) {
        return string
                .replaceAll("\\r", "")
                .replaceAll("\\n", " #newline# ");
    }
    
}
