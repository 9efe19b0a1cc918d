package ct.universal.pattern.internal.core.algo.genericsettings;

/**
 * <p>
 * This package contains tools to implement settings data.
 * 
 * <ul> 
 *   <li><i>Flag settings</i> are enum constants implementing {@link GsSettingsFlag}. 
 *         A flag setting has the set {false, true} as possible values.</li>
 *         
 *   <li><i>Long number settings</i> are enum constants implementing {@link GsSettingsLongNumber}.
 *         A long number setting has the set of all long values as possible values.</li>
 *               
 *   <li><i>String settings</i> are enum constants implementing {@link GsSettingsString}.</li>
 * </ul>
 * 
 * Each setting provides a <i>default value</i>.
 * 
 * <p>
 * For implementation details see {@link GsSettingsBuilder}.
 */
public interface Gs_README {}
