// Stand-in for the outside package ct.values (not part of this project): only what the project
// calls. The project never reads a Value; it keeps one in each observer goal as the expected value.
package ct.values;

/**
 * A constant of a C data type, as parsed by {@code CCodeBuiltinDataType.valueType().valueOf(String)}.
 */
public interface Value {
}
