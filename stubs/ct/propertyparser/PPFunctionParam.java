/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: one parameter of an external function.
 */
package ct.propertyparser;

public interface PPFunctionParam {

    String getTypeName();
}
