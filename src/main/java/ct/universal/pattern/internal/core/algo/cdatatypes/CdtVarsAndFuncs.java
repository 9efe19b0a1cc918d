/*
 * Query side for named C variables with their basic types and named functions with their
 * signatures. Each kind can be read as a whole map, as a set of names, or by looking up a single
 * name.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes;

import java.util.Map;
import java.util.Set;

public interface CdtVarsAndFuncs {

      public Map<String, CdtBasicType> getVariableMap();

      public boolean containsVariableName(String variableName);

      public Set<String> getVariableNames();

      public CdtBasicType getVariableType(String variableName);

      public Map<String, CdtFunctionSignature> getFunctionMap();

      public boolean containsFunctionName(String functionName);

      public Set<String> getFunctionNames();

      public CdtFunctionSignature getFunctionSignature(String functionName);

}
