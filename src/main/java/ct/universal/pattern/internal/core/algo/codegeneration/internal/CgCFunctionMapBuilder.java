/*
 * Stores function names and their C function names in a hash map; each name is added once, then
 * read back by name.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.HashMap;
import java.util.Map;

class CgCFunctionMapBuilder implements CgCFunctionMap {

  private final Map<String, String> functionMap = new HashMap<>();

  protected CgCFunctionMapBuilder() {
    // Intentionally left empty.
  }

  @Override
  public String getCFunctionName(String functionName) {
    // Looking up a name that was never added fails this check instead of returning null.
    Check.checkArgument(functionMap.containsKey(functionName));
    return functionMap.get(functionName);
  }

  public void addCFunctionName(String functionName, String cFunctionName) {
    // A second registration of the same function name fails here and leaves the first mapping in
    // place.
    Check.checkArgument(!functionMap.containsKey(functionName));
    functionMap.put(functionName, cFunctionName);
  }
}
