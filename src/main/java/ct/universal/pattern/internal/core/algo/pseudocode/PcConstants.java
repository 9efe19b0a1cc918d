/*
 * Fixed C keywords and names shared by the pseudo-code types. UP names take the UP_ or up_ prefix,
 * so UP_BOOL_T is up_bool_t.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

public interface PcConstants
{
    String DEFINE = "#define";
    String EXTERN = "extern";
    String STATIC = "static";
    String TYPEDEF = "typedef";

    String UP_PREFIX_UPPERCASE = "UP_";
    String UP_PREFIX_LOWERCASE = "up_";

    String UP_FALSE = UP_PREFIX_UPPERCASE + "FALSE";
    String UP_TRUE = UP_PREFIX_UPPERCASE + "TRUE";
    String UP_BOOL_T = UP_PREFIX_LOWERCASE + "bool_t";

    /**
     * Equals 2^32 - 1, the largest unsigned 32-bit value.
     */
    long UP_TIME_MAX_VALUE = 4294967295L;
    String UP_TIME_MAX = UP_PREFIX_UPPERCASE + "TIME_MAX";
    String UP_TIME_T = UP_PREFIX_LOWERCASE + "time_t";
    String SELF = "self";
    String VALUE = "Value";
}
