package ct.universal.pattern.internal.core.algo.asg;

import ct.universal.pattern.internal.core.algo.expressionparser.ExpToken;
import ct.universal.pattern.internal.core.algo.genericnumber.GnNumber;

import java.util.List;

/**
 * {@link AsgMaker}
 * <ul>
 * <li>Creates {@link AsgNode}s, or throws an {@link AsgMakeException}.</li>
 * <li>Unknown variables and functions may be allowed by
 * {@link AsgMakeSettingsFlag#ALLOW_UNKNOWN_VARS_AND_FUNCS} in the
 * {@link AsgMakeSettings}.</li>
 * </ul>
 */
public interface AsgMaker {

    /*
     * Constants.
     */

    /**
     * Create new abstract false value.
     */
    public abstract AsgNode makeFalse() throws AsgMakeException;

    /**
     * Create new abstract false value with the given location token.
     */
    public abstract AsgNode makeFalse(
            ExpToken token) throws AsgMakeException;

    /**
     * Create new abstract true value.
     */
    public abstract AsgNode makeTrue() throws AsgMakeException;

    /**
     * Create new abstract true value with the given location token.
     */
    public abstract AsgNode makeTrue(
            ExpToken token) throws AsgMakeException;

    /**
     * Create new abstract epsilon value.
     */
    public abstract AsgNode makeAbstractEpsilon() throws AsgMakeException;

    /**
     * Create new abstract epsilon value with the given location token.
     */
    public abstract AsgNode makeAbstractEpsilon(
            ExpToken token) throws AsgMakeException;

    /*
     * Operands.
     * Numbers, variables, constants, macro calls.
     */

    /**
     * Create new numeric number value.
     */
    public abstract AsgNode makeNumberNumeric(
            AsgNodeType type, GnNumber gnNumber) throws AsgMakeException;

    /**
     * Create new numeric number value with the given location token.
     */
    public abstract AsgNode makeNumberNumeric(
            AsgNodeType type, GnNumber gnNumber, ExpToken token) throws AsgMakeException;

    /**
     * Create new string number value.
     */
    public abstract AsgNode makeNumberString(
            String string) throws AsgMakeException;

    /**
     * Create new string number value with the given location token.
     */
    public abstract AsgNode makeNumberString(
            String string, ExpToken token) throws AsgMakeException;

    /**
     * Create new variable.
     */
    public abstract AsgNode makeVariable(
            String varName) throws AsgMakeException;

    /**
     * Create new variable with the given location token.
     */
    public abstract AsgNode makeVariable(
            String varName, ExpToken token) throws AsgMakeException;

    /**
     * Create new named constant.
     */
    public abstract AsgNode makeNamedConstant(
            String namedConstantName) throws AsgMakeException;

    /**
     * Create new named constant with the given location token.
     */
    public abstract AsgNode makeNamedConstant(
            String namedConstantName, ExpToken token) throws AsgMakeException;

    /**
     * Create new macro call.
     */
    public abstract AsgNode makeMacroCall(
            String macroName) throws AsgMakeException;

    /**
     * Create new macro call with the given location token.
     */
    public abstract AsgNode makeMacroCall(
            String macroName, ExpToken token) throws AsgMakeException;

    /*
     * Other operations.
     */

    /**
     * Create new operation of the given kind.
     */
    public abstract AsgNode makeOperation(
            AsgNodeKind kind, AsgNode... newChildNodes) throws AsgMakeException;

    /**
     * Create new operation of the given kind.
     */
    public abstract AsgNode makeOperation(
            AsgNodeKind kind, List<AsgNode> newChildNodes) throws AsgMakeException;

    /**
     * Create new operation of the given kind
     * with the given location token.
     */
    public abstract AsgNode makeOperation(
            AsgNodeKind kind, ExpToken token, AsgNode... newChildNodes) throws AsgMakeException;

    /**
     * Create new operation of the given kind
     * with the given location token.
     */
    public abstract AsgNode makeOperation(
            AsgNodeKind kind, ExpToken token, List<AsgNode> newChildNodes) throws AsgMakeException;

    /**
     * Create new function call.
     */
    public abstract AsgNode makeFunctionCall(
            String functionName, AsgNode... newChildNodes) throws AsgMakeException;

    /**
     * Create new function call.
     */
    public abstract AsgNode makeFunctionCall(
            String functionName, List<AsgNode> newChildNodes) throws AsgMakeException;

    /**
     * Create new function call with the given location token.
     */
    public abstract AsgNode makeFunctionCall(
            String functionName, ExpToken token, AsgNode... newChildNodes) throws AsgMakeException;

    /**
     * Create new function call with the given location token.
     */
    public abstract AsgNode makeFunctionCall(
            String functionName, ExpToken token, List<AsgNode> newChildNodes) throws AsgMakeException;

    /*
     * Utilities.
     */

    /**
     * Convenience method to cast a nodeToCast to boolean,
     * if it isn't already.
     */
    public abstract AsgNode makeBoolCastIfNeeded(AsgNode nodeToCast);
}
