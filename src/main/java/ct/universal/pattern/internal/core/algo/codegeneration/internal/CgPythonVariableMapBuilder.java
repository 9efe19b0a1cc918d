/*
 * Stores two separate string maps keyed by source variable name, one to a Python variable name and
 * one to an RTT path, and serves lookups through CgPythonVariableMap. Each add call requires the
 * name to be absent from that map, and each get call requires it to be present, both checked with
 * Check.checkArgument on containsKey. So every name is added at most once per map, and only before
 * it is read.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.HashMap;
import java.util.Map;

class CgPythonVariableMapBuilder implements CgPythonVariableMap {

    private final Map<String, String> variableMap = new HashMap<>();

    /**
     * Independent of variableMap, so a name may have an RTT path without a Python name, or the
     * reverse.
     */
    private final Map<String, String> rttMap = new HashMap<>();


    protected CgPythonVariableMapBuilder() { }


    @Override
    public String getPythonVariableName(String variableName) {
        Check.checkArgument(variableMap.containsKey(variableName));
        return variableMap.get(variableName);
    }

    @Override
    public String getPythonRttPath(String variableName) {
        Check.checkArgument(rttMap.containsKey(variableName));
        return rttMap.get(variableName);
    }


    public void addPythonVariableName(String variableName, String pythonVariableName) {
        Check.checkArgument(!variableMap.containsKey(variableName));
        variableMap.put(variableName, pythonVariableName);
    }

    public void addPythonRttPath(String variableName, String rttPath) {
        Check.checkArgument(!rttMap.containsKey(variableName));
        rttMap.put(variableName, rttPath);
    }

}
