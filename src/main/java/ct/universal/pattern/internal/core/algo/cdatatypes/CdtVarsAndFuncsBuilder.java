/*
 * Adds the mutating calls to CdtVarsAndFuncs. A variable is added by name and basic type. A
 * function is added either with a ready signature or with its annotation, return type and
 * parameter types, given as varargs or as a list.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes;

import java.util.List;

public interface CdtVarsAndFuncsBuilder extends CdtVarsAndFuncs {

      public void addVariable(String variableName, CdtBasicType cBasicType);

      public void addFunction(String functionName, CdtFunctionSignature functionSignature);

      public void addFunction(String functionName,
                  CdtFunctionAnnotation annotation,
                  CdtBasicType returnType,
                  CdtBasicType... parameterTypes);

      public void addFunction(String functionName,
                  CdtFunctionAnnotation annotation,
                  CdtBasicType returnType,
                  List<CdtBasicType> parameterTypes);

}
