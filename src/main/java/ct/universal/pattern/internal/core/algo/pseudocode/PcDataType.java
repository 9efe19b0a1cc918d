/*
 * Maps each pseudo-code data type to a C basic type and an optional typedef name, and renders it
 * as C text. getCString prints the typedef name when one is set, and otherwise the basic type's C
 * text. A static table gives the reverse lookup from a basic type. Python rendering is not
 * supported.
 */
package ct.universal.pattern.internal.core.algo.pseudocode;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.formattedstring.FormattedStringBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Verify;
import ct.universal.pattern.internal.core.algo.util.exceptions.UnhandledCaseException;

/**
 * A data type used in pseudo code.
 * This also includes custom typedefs.
 */
public enum PcDataType implements PcObject
{
    VOID(CdtBasicType.VOID, null),
    /**
     * BOOL and TIME carry a typedef name, so they print as up_bool_t and up_time_t, yet they share
     * basic types with UNSIGNED_CHAR and UNSIGNED_INT.
     */
    BOOL(CdtBasicType.UNSIGNED_CHAR, PcConstants.UP_BOOL_T),
    TIME(CdtBasicType.UNSIGNED_INT, PcConstants.UP_TIME_T),
    SIGNED_CHAR(CdtBasicType.SIGNED_CHAR, null),
    SIGNED_SHORT_INT(CdtBasicType.SIGNED_SHORT_INT, null),
    SIGNED_INT(CdtBasicType.SIGNED_INT, null),
    SIGNED_LONG_INT(CdtBasicType.SIGNED_LONG_INT, null),
    SIGNED_LONG_LONG_INT(CdtBasicType.SIGNED_LONG_LONG_INT, null),
    UNSIGNED_CHAR(CdtBasicType.UNSIGNED_CHAR, null),
    UNSIGNED_SHORT_INT(CdtBasicType.UNSIGNED_SHORT_INT, null),
    UNSIGNED_INT(CdtBasicType.UNSIGNED_INT, null),
    UNSIGNED_LONG_INT(CdtBasicType.UNSIGNED_LONG_INT, null),
    UNSIGNED_LONG_LONG_INT(CdtBasicType.UNSIGNED_LONG_LONG_INT, null),
    FLOAT(CdtBasicType.FLOAT, null),
    DOUBLE(CdtBasicType.DOUBLE, null),
    LONG_DOUBLE(CdtBasicType.LONG_DOUBLE, null),
    /**
     * The basic type of a caller's bool variable, e.g. in the header declaring the SUT variables.
     */
    BASIC_BOOL(CdtBasicType.BOOL, null);




    PcDataType(
            final CdtBasicType cdtBasicType,
            final String cTypedefString)
    {
        // A null typedef string is allowed and means no typedef; the basic type must not be null.
        Check.checkNotNull(cdtBasicType);

        this.cdtBasicType = cdtBasicType;
        this.cTypedefString = cTypedefString;
    }

    public CdtBasicType getCdtBasicType()
    {
        return this.cdtBasicType;
    }

    public boolean isTypedef()
    {
        return this.cTypedefString != null;
    }

    public String getCTypedefString()
    {
        // Only typedef constants accept this call. It returns the underlying basic type's C text,
        // so for BOOL it gives the C text of UNSIGNED_CHAR, not up_bool_t.
        Check.checkArgument(isTypedef());

        return this.cdtBasicType.getCString();
    }

    @Override
    public String getCString()
    {
        return isTypedef() ? this.cTypedefString : this.cdtBasicType.getCString();
    }

    @Override
    public void getCString(final FormattedStringBuilder formattedStringBuilder)
    {
        formattedStringBuilder.append(getCString());
    }

    @Override
    public String getPythonString()
    {
        // Data types have no Python form, so both Python renderings throw.
        throw new UnhandledCaseException();
    }

    @Override
    public void getPythonString(final FormattedStringBuilder formattedStringBuilder)
    {
        throw new UnhandledCaseException();
    }

    /**
     * Reverse lookup by ordinal. A basic type with no non-typedef constant fails the not-null
     * check, and a null argument throws NullPointerException at ordinal().
     */
    public static PcDataType mapFromCdtBasicType(final CdtBasicType cdtBasicType)
    {
        Check.checkNotNull(translationTable[cdtBasicType.ordinal()]);

        return translationTable[cdtBasicType.ordinal()];
    }


    private final CdtBasicType cdtBasicType;
    private final String cTypedefString;
    private static final PcDataType[] translationTable;
    static
    {
        final CdtBasicType[] cdtBasicTypes = CdtBasicType.values();
        translationTable = new PcDataType[cdtBasicTypes.length];
        // This runs after every constant is built. Typedef constants are skipped, so
        // CdtBasicType.UNSIGNED_CHAR maps to UNSIGNED_CHAR rather than BOOL. verifyNull rejects
        // two non-typedef constants that share a basic type.
        for (PcDataType dataType : PcDataType.values())
        {
            if (!dataType.isTypedef())
            {
                final int index = dataType.cdtBasicType.ordinal();
                Verify.verifyNull(translationTable[index]);
                translationTable[index] = dataType;
            }
        }
    }

}
