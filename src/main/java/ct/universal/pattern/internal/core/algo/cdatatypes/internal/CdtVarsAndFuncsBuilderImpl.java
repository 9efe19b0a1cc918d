/*
 * Collects named variable types and named function signatures in two separate hash maps. Every add
 * method checks the name with Identifiers.fullIdentifierLooksOk and checks that the name is not
 * yet in its own map. The same name can still be both a variable and a function, because the maps
 * are independent. The add methods that take an annotation and types build a signature through the
 * factory and pass it to addFunction(name, signature), so the duplicate check for functions
 * happens in one place. The getters return unmodifiable views that show later additions. A lookup
 * of an unknown name returns null.
 */
package ct.universal.pattern.internal.core.algo.cdatatypes.internal;

import ct.universal.pattern.internal.core.algo.cdatatypes.CdtBasicType;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFactory;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionAnnotation;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtFunctionSignature;
import ct.universal.pattern.internal.core.algo.cdatatypes.CdtVarsAndFuncsBuilder;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

class CdtVarsAndFuncsBuilderImpl implements CdtVarsAndFuncsBuilder {

    /**
     * Used only to turn annotation, return type and parameter types into a CdtFunctionSignature.
     */
    private final CdtFactory factory;
    /**
     * Because this is a HashMap, the order of names in getVariableNames and getVariableMap is not
     * the order in which they were added.
     */
    private final Map<String, CdtBasicType> variableMap;
    private final Map<String, CdtFunctionSignature> functionMap;

    protected CdtVarsAndFuncsBuilderImpl(CdtFactory factory) {
        this.variableMap = new HashMap<>();
        this.functionMap = new HashMap<>();
        Check.checkNotNull(factory);
        this.factory = factory;
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public void addVariable(String name, CdtBasicType type) {
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));
        // The duplicate check runs before the put. The type itself is not checked, so a null type
        // can be stored. getVariableType then returns null, as it does for an unknown name, while
        // containsVariableName returns true.
        Check.checkArgument(!variableMap.containsKey(name));
        variableMap.put(name, type);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public void addFunction(String name, CdtFunctionSignature functionSignature) {
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));
        Check.checkNotNull(functionSignature);
        // The check looks only at the function map, so a function may share its name with a
        // variable.
        Check.checkArgument(!functionMap.containsKey(name));
        functionMap.put(name, functionSignature);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public void addFunction(String name, CdtFunctionAnnotation annotation, CdtBasicType returnType, CdtBasicType ... parameterTypes) {
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));
        Check.mightBeNull(annotation);
        Check.checkNotNull(returnType);
        // The name is checked here and again in the delegated addFunction. The signature is built
        // before the duplicate check, so a repeated name still costs one signature creation.
        addFunction(name, factory.createFunctionSignature(annotation, returnType, parameterTypes));
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public void addFunction(String name, CdtFunctionAnnotation annotation, CdtBasicType returnType, List<CdtBasicType> parameterTypes) {
        Check.checkArgument(Identifiers.fullIdentifierLooksOk(name));
        Check.mightBeNull(annotation);
        Check.checkNotNull(returnType);
        Check.checkNotNull(parameterTypes);
        // The factory copies the list into an array, so later changes to the caller's list do not
        // reach the stored signature.
        addFunction(name, factory.createFunctionSignature(annotation, returnType, parameterTypes));
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public Map<String, CdtBasicType> getVariableMap() {
        // Wraps the live map, so entries added later appear through the returned view, but the
        // view cannot be modified.
        return Collections.unmodifiableMap(variableMap);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public boolean containsVariableName(String name) {
        return variableMap.containsKey(name);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public Set<String> getVariableNames() {
        // A view of the key set: it follows later additions and cannot be used to remove names.
        return Collections.unmodifiableSet(variableMap.keySet());
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public CdtBasicType getVariableType(String name) {
        // Returns null both for an unknown name and for a variable that was added with a null
        // type.
        return variableMap.get(name);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public Map<String, CdtFunctionSignature> getFunctionMap() {
        return Collections.unmodifiableMap(functionMap);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public boolean containsFunctionName(String name) {
        return functionMap.containsKey(name);
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public Set<String> getFunctionNames() {
        return Collections.unmodifiableSet(functionMap.keySet());
    }

    /**
     * See javadoc of {@code CdtVarsAndFuncsBuilder}.
     */
    @Override
    public CdtFunctionSignature getFunctionSignature(String name) {
        return functionMap.get(name);
    }
}
