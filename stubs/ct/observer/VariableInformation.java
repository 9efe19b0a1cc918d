// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls.
package ct.observer;

/**
 * The name and C type of an observer variable.
 */
public class VariableInformation {
    private final String variableName;
    private final CCodeBuiltinDataType variableCType;

    public VariableInformation(String variableName, CCodeBuiltinDataType variableCType) {
        this.variableName = variableName;
        this.variableCType = variableCType;
    }

    public String getVariableName() {
        return variableName;
    }

    public CCodeBuiltinDataType getVariableCType() {
        return variableCType;
    }
}
