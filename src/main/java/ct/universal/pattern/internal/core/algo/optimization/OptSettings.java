/*
 * Read access to boolean optimization flags; flagIsTrue simply returns getFlag.
 */
package ct.universal.pattern.internal.core.algo.optimization;

public interface OptSettings {
    public boolean getFlag(OptSettingsFlag flag);

    default boolean flagIsTrue(OptSettingsFlag flag) {
        return getFlag(flag);
    }
}
