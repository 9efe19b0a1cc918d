/*
 * Stand-in for the outside expression-language service (ct.propertyparser), written from its
 * callers in this project: an external function of a scope. Type names are C type spellings that
 * FunctionInformation.CType.findTypeByCodeName accepts.
 */
package ct.propertyparser;

import java.util.List;

public interface PPFunction {

    /** The name used in expressions. */
    String getFunctionName();

    /** The name used in generated code. */
    String getCodeName();

    String getReturnTypeName();

    List<PPFunctionParam> getParameters();
}
