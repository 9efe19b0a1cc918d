/*
 * Declares an empty interface that only names a type in this package.
 */
package ct.universal.pattern.internal.core.glue.auxmappers;

public interface Amp_README_Glue {

}
