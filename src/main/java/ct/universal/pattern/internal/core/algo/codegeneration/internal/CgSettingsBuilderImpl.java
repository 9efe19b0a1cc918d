/*
 * Builds the settings for code generation. The flags, long numbers and strings live in the generic
 * base builder, which is keyed by the three setting enum classes passed to its constructor. The
 * coverage type is held in this class. A builder starts either empty or as a copy of existing
 * settings, and setStandardDefaults replaces all four kinds of values with defaults. The typed
 * getters and setters delegate to the base, which binds the interface methods to the
 * code-generation enums.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.codegeneration.CgSettings;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsBuilder;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsFlag;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsLongNumber;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettingsString;
import ct.universal.pattern.internal.core.algo.coverage.CovType;
import ct.universal.pattern.internal.core.algo.genericsettings.GsSettingsBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;

class CgSettingsBuilderImpl
        extends GsSettingsBuilder
        implements CgSettingsBuilder {

    /**
     * Stays null until setCovType runs, either through copyFrom or setStandardDefaults. A builder
     * made with the no-argument constructor therefore returns null from getCovType until one of
     * these is called.
     */
    private CovType covType;

    /**
     * Creates a new builder without any settings copied.
     */
    protected CgSettingsBuilderImpl() {
        // Passing null makes copyFrom skip all copying, so no value is set here.
        this(null);
    }

    /**
     * Creates a new builder with all settings copied from the original {@code settings}.
     *
     * @param settings
     *            The settings to be copied (may be {@code null}).
     */
    protected CgSettingsBuilderImpl(CgSettings settings) {

        // Names the enum classes whose constants the generic storage accepts as keys; as the super
        // call it has to come before the argument check.
        super(CgSettingsFlag.class, CgSettingsLongNumber.class, CgSettingsString.class);

        Check.mightBeNull(settings);

        // Copies each constant of every enum in turn, so a constant added to an enum later is
        // copied without any change here.
        copyFrom(settings);
    }

    private void copyFrom(CgSettings settings) {

        if (settings != null) {

            // flags
            for (CgSettingsFlag flag : CgSettingsFlag.values()) {
                setFlag(flag, settings.getFlag(flag));
            }

            // long numbers
            for (CgSettingsLongNumber longNumber : CgSettingsLongNumber.values()) {
                setLongNumber(longNumber, settings.getLongNumber(longNumber));
            }

            // strings
            for (CgSettingsString string : CgSettingsString.values()) {
                setString(string, settings.getString(string));
            }

            // cov setting
            setCovType(settings.getCovType());
        }
    }

    // ------------------------------------------------------------------------
    // BUILD
    // ------------------------------------------------------------------------

    @Override
    public void setStandardDefaults() {

        // defaults for flags, long numbers and strings
        super.setFlagDefaults();
        // Each kind of default comes from the base builder; only the coverage default is set in
        // this class.
        super.setLongNumberDefaults();
        super.setStringDefaults();

        // default cov setting
        setCovType(CovType.NONE);
    }

    // ------------------------------------------------------------------------
    // COMMON SETTINGS
    // ------------------------------------------------------------------------

    // Flags

    @Override
    public void setFlag(CgSettingsFlag flag, boolean value) {
        super.setFlag(flag, value);
    }

    @Override
    public boolean getFlag(CgSettingsFlag flag) {
        return super.getFlag(flag);
    }

    // Long Numbers

    @Override
    public void setLongNumber(CgSettingsLongNumber longNumber, long value) {
        super.setLongNumber(longNumber, value);
    }

    @Override
    public long getLongNumber(CgSettingsLongNumber longNumber) {
        return super.getLongNumber(longNumber);
    }

    // Strings

    @Override
    public void setString(CgSettingsString string, String value) {
        super.setString(string, value);
    }

    @Override
    public String getString(CgSettingsString string) {
        return super.getString(string);
    }

    // ------------------------------------------------------------------------
    // SPECIFIC COVERAGE SETTING
    // ------------------------------------------------------------------------

    @Override
    public void setCovType(CovType covType) {

        // Goes through Check.checkNotNull before storing, so null is never written by this method;
        // the field can still be null only if this method was never called.
        Check.checkNotNull(covType);

        this.covType = covType;
    }

    @Override
    public CovType getCovType() {
        // Returns null if neither copying nor setStandardDefaults has set a value.
        return covType;
    }
}
