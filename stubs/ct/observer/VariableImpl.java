// Stand-in for the outside package ct.observer (not part of this project): only what the project
// calls.
package ct.observer;

public class VariableImpl implements Variable {
    private final String identifier;
    private final CCodeBuiltinDataType type;

    public VariableImpl(String identifier, CCodeBuiltinDataType type) {
        this.identifier = identifier;
        this.type = type;
    }

    @Override
    public String identifier() {
        return identifier;
    }

    @Override
    public CCodeBuiltinDataType type() {
        return type;
    }

    @Override
    public String toString() {
        return type + " " + identifier;
    }
}
