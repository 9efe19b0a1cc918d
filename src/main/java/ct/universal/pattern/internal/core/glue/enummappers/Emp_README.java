package ct.universal.pattern.internal.core.glue.enummappers;

/**
 * 
 * Internal namespace for translating enums from the SIMOB packages to the internal GP
 * data model. This works because enums between the two packages are quite similar. 
 * <p>
 * Most enum translators have a pair of translation tables to translate both directions. 
 * Translation tables are array-based and the translation method is
 * a table lookup with checks for not-null values inside the translation table. This
 * makes the mapper more fail-safe for errors.
 * <p>
 * The initialization uses a switch-construct to be exhaustive.
 */

public interface Emp_README {
    
}
