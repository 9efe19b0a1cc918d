package ct.universal.pattern.internal.core.algo.util;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

public class Identifiers {
    private Identifiers() {}
    
    /**
     * Create a c-language identifier, when "almost everything" that has the form of a
     * c-language identifier is provided as parameter. Potentially problematic character
     * that are found within the string get replaced by an underscore.
     * 
     * Note that illegal parameter values are not rejected. The returned string from
     * this method might of course still be an illegal c-language identifier. 
     */
    public static String create(String identifier) {
        // An empty string passes through unchanged, because the later patterns need at least one
        // character to match.
        Check.checkNotNull(identifier); // null is wrong, empty string is ok (but a bad idea), no restrictions otherwise
        
        // Every character outside letters, digits and underscore becomes "_". For example, "a-b.c"
        // becomes "a_b_c".
        identifier = identifier.replaceAll("[^_a-zA-Z0-9]", "_");
        // This only fires for a leading digit, because any other illegal first character is
        // already "_" by now. For example, "3ab" becomes "_3ab".
        identifier = identifier.replaceFirst("^([^_a-zA-Z])", "_$1");
        // Runs last, so it merges underscore runs made by either earlier step. For example, "a--b"
        // becomes "a__b", then "a_b".
        identifier = identifier.replaceAll("__+", "_");

        return identifier;
    }

    /**
     * Concatenate a number of partial identifiers to a single identifier.
     */
    public static String filterAndJoin(String ... partialIdentifiers) {
        // same as join, but gracefully sorts out null and empty values
        
        List<String> nonNullList = new ArrayList<>();
        
        // Null and empty parts are dropped before joining. If every part is dropped, the empty
        // list fails the check in join.
        for (String partialIdentifier: partialIdentifiers) {
            if ((partialIdentifier == null) || partialIdentifier.isEmpty()) {
                continue;
            }
            nonNullList.add(partialIdentifier);
        }
        return join(nonNullList);
    }

    /**
     * Join a number of partial identifiers to a single identifier. A partial idientifer
     * is considered valid when it looks like a c-language identifier without leading and
     * trailing underscore.
     * 
     * This can be helpful to prevent duplicate underscores when creating identifiers.
     */
    public static String join(String ... partialIdentifiers) {
        return join(Arrays.asList(partialIdentifiers));
    }

    /**
     * Join a number of partial identifiers to a single identifier. A partial idientifer
     * is considered valid when it looks like a c-language identifier without leading and
     * trailing underscore.
     * 
     * This can be helpful to prevent duplicate underscores when creating identifiers.
     */
    public static String join(List<String> partialIdentifiers) {
        // An empty list is rejected, so a join never produces an empty identifier.
        Check.checkArgument(!partialIdentifiers.isEmpty());

        StringBuilder identifier = new StringBuilder();
        
        boolean isFirstPartialIdentifier = true;
        for (String partialIdentifier: partialIdentifiers) {
            // Each part must have no leading or trailing underscore. This is what keeps "_"
            // separators from doubling.
            Check.checkArgument(partialIdentifierLooksOk(partialIdentifier));
            // The separator goes in front of every part except the first. For example, ("a", "b2",
            // "c") gives "a_b2_c".
            identifier.append((isFirstPartialIdentifier ? "" : "_") + partialIdentifier);
            isFirstPartialIdentifier = false;
        }
        
        return identifier.toString();
    }

    /**
     * Checks whether the provided string looks like a c-language identifier
     * with optional leading underscore and with the minimum requirement that at least
     * one character is used; lowercase and uppercase is allowed.
     * 
     * <p>Any of the following patterns match:<ul>
     * <li> identifier
     * <li> _identifier
     * <li> _ID3ntifier
     * </ul>
     * 
     * <p>Any of the following patterns do not match:<ul>
     * <li> empty string
     * <li> 3identifier: no number allowed as first character
     * <li> ABC.xyz: dot is not allowed
     * <li> jaln$run_79: special character dollar is not allowed
     * <li> demo-lab5: minus is not part of identifiers
     * <li> demo lab5: space is not allowed
     * <li> Ba\init: no backslash allowed 
     * <li> null: not a valid parameter value
     * </ul>
     * 
     * @param fullIdentifier the string that maybe contains a valid c-language identifier
     * @return true when the parameter contains a full c-language idenifier, false otherwise
     */
    public static boolean fullIdentifierLooksOk(String fullIdentifier) {
        // full identifiers allow no dots, and start with optional leading underscore
        return (fullIdentifier != null) ? patternFullIdentifier.matcher(fullIdentifier).matches() : false;
    }

    /**
     * Checks whether the provided string looks like a string representation of a full
     * c-language identifier with optional leading underscore and with the minimum requirement
     * that at least one character is used; lowercase and uppercase is allowed, dots
     * are allowed.
     * 
     * <p>Expexted usage:<ul>
     * <li> dotted identifiers are used as java package names - java convention is to used dots
     * </ul>
     * 
     * <p>Any of the following patterns match:<ul>
     * <li> system.high.low
     * <li> system.high_Low
     * <li> system.0high.1low   *** note that the internal c-language identifier rules do not allow these characters
     * <li> _system.high.lowNumber2
     * </ul>
     * <p>Any of the following patterns do not match:<ul>
     * <li> empty string
     * <li> .BA_xyz: leading dot is not allowed
     * <li> jal$run_79.enabling: special character dollar is not allowed
     * <li> null: not a valid parameter value
     * </ul>
     * 
     * @param fullDotIdentifier the full identifier that maybe contains dots to separate partial identifiers
     * @return true when the parameter contains a valid full dotted idenifier, false otherwise
     */
    public static boolean fullDotIdentifierLooksOk(String fullDotIdentifier) {
        // full dot identifiers allow dots, and start with optional leading underscore
        return (fullDotIdentifier != null) ? patternFullDotIdentifier.matcher(fullDotIdentifier).matches() : false;
    }
    
    /**
     * Checks whether the provided string looks like a partial c-language identifier
     * with the minimum requirements, that <i>at least</i> one character is used,
     * lowercase and uppercase is allowed.
     * 
     * Any of the following patterns match:<ul>
     * <li> identifier
     * <li> ID3ntifier
     * <li> a
     * </ul>
     * 
     * Any of the following patterns do not match:<ul>
     * <li> empty string
     * <li> 3identifier: no number allowed as first character
     * <li> ABC.xyz: dot is not allowed
     * <li> _ABC, ABC_: leading or trailing underscore is not allowed
     * <li> jaln$run_79: special character dollar is not allowed
     * <li> demo-lab5: minus is not part of identifiers
     * <li> demo lab5: space is not allowed
     * <li> Ba\init: no backslash allowed
     * <li> null: not a valid parameter value
     * </ul>
     * 
     * @param partialIdentifier the string that maybe contains a valid partial c-language identifier
     * @return true when the parameter contains a partial c-language idenifier, false otherwise
     */
    public static boolean partialIdentifierLooksOk(String partialIdentifier) {
        /* 
         * Note: partial identifiers are like "full identifiers", only that
         *   we don't allow a leading or trailing underscore.
         */
        
        // check for "null"
        if (partialIdentifier == null) {
            // Null is reported as false, never as an exception.
            return false;
        }
        
        // partial identifiers can only consists of characters, numbers
        //   and (inner) underscore that are no leading or trailing underscore
        if(patternLeadingUnderscore.matcher(partialIdentifier).matches() ||
           patternTrailingUnderscore.matcher(partialIdentifier).matches() ||
         !patternFullIdentifier.matcher(partialIdentifier).matches())
        {
            // A lone "_" fails here, because it both starts and ends with an underscore.
            return false;
        }
        
        // string.looks ok
        return true;
    }
    
    // below are the private implementation details
    
    private static final Pattern patternLeadingUnderscore = Pattern.compile("^_.*$"); //$NON-NLS-1$ // starts with an underscore
    private static final Pattern patternTrailingUnderscore = Pattern.compile("^.*_$"); //$NON-NLS-1$ // ends with an underscore
    /**
     * Needs at least one character, and the first one must not be a digit. An underscore-only name
     * such as "__" matches.
     */
    private static final Pattern patternFullIdentifier = Pattern.compile("^[_a-zA-Z][_a-zA-Z0-9]*$"); //$NON-NLS-1$ // starts with an underscore or letter, avoid starting with number, might have number later though
    /**
     * After the first character, any mix of letters, digits, underscores and dots matches. A
     * leading dot is the only dot rejected.
     */
    private static final Pattern patternFullDotIdentifier =  Pattern.compile("^[_a-zA-Z][_a-zA-Z0-9.]*$"); //$NON-NLS-1$ // starts with an underscore or letter, avoid starting with number, might have number later though
}
