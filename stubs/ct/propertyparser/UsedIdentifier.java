/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: a signal name or a macro use ("$name") found by the scanner. Comments
 * are single tokens, so no identifier found here is ever inside one.
 */
package ct.propertyparser;

public final class UsedIdentifier {

    private final String name;
    private final String token;
    private final boolean macro;

    UsedIdentifier(String name, String token, boolean macro) {
        this.name = name;
        this.token = token;
        this.macro = macro;
    }

    public String getName() {
        return name;
    }

    public String getToken() {
        return token;
    }

    public boolean isMacro() {
        return macro;
    }

    public boolean isInComment() {
        return false;
    }
}
