/*
 * Supplies a parameter's default value on request, so defaults can be built lazily.
 */
package ct.universal.pattern.internal.model;

public interface DefaultValueProvider<T> {
	T getDefaultValue();
}
