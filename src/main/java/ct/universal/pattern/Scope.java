package ct.universal.pattern;

import ct.codebase.CodeBase;
import ct.propertyparser.PPFunction;
import ct.universal.pattern.model.TimeUnit;

import java.util.List;
import java.util.Optional;

/**
 * A scope consists of all variables, macros and functions available at a specific point of the property expression string
 * can access. In fact, it consists only of the variables at this point but for sake of simplicity in terms of validation
 * all defined variables are considered accessible to all parts of the property expression string alike.
 * <p>
 * Macros and Keywords must be declared at the beginning of property file and thus need not be specially treated here. Note that
 * every variable needs to have a type.
 * <p>
 */
public interface Scope {

    /**
     * Each constant's value is returned as a string, so it has to be parsed before any numeric
     * use.
     */
    List<Constant> constants();

    /**
     * Signals are the variables an expression may reference. Their identifiers must not be
     * duplicated or collide with macro names, or isScopeValid reports false.
     */
    List<Signal> signals();

    /**
     * Lookup by identifier. A missing signal is reported as Optional.empty(), never as null.
     */
    Optional<Signal> signal(String identifier);

    /**
     * @return A collection of macro declarations this scope has. The macros may be specified in any order.
     */
    List<Macro> macros();

    /**
     * @return the configured sample time.
     */
    SampleTime sampleTime();

    /**
     * @return {@link Optional#empty()} if there are no external functions configured, otherwise
     * information on the configured external functions.
     */
    Optional<ExternalFunctions> externalFunctions();

    /**
     * Indicates that this {@link Scope} is an "Observer Scope".
     * In this scope some of the {@link ExpressionsStatement}s
     * are additionally allowed to use {@link VariableAccessor} encapsulating {@link VariableDeclaration}s
     * that do not appear in {@link UniversalPattern#statements} themselves, but in the database that a
     * {@link VariableAccessor} might reference to.
     * <p>
     * In particular, this value indicates that for each {@link VariableDeclaration} which is encapsulated by
     * a {@link VariableAccessor} in any {@link ExpressionsStatement} the {@link ExpressionsStatement}s are equivalent to
     * the same {@link ExpressionsStatement}s but in which this {@link VariableAccessor} got replaced by some {@link VariableAccess}
     * to an existing {@link VariableDeclaration} (as if the pool would have been set dynamically to that according variable scope).
     * If no validation took place yet, then this last condition is not fulfilled and cannot guaranteed to be, and
     * the behaviour of the validation depends on which validation was invoked for which variables.
     * <p>
     * If this value is "false" then {@link VariableAccessor}s must only (and then with the same
     * behaviour mentioned before) only appear in expressions in which the pool is guaranteed
     * not to be switched (e.g. because we are in a Safety Scope).
     * <p>
     *
     * @return true if this Scope is an "Observer Scope".
     */
    boolean isPool();

    /**
     * @return true if this scope is valid
     */
    boolean isValid();


    /**
     * A declared constant has a string-identifier and a value.
     * It can be used in property expressions statements.
     * It consequently mus include any of the top-declared variables.
     * It is handled somehow like a number.
     */
    interface Constant {
        String name();

        /**
         * Kept as text, not a number. Callers convert it themselves, for example "0.5" to 0.5.
         */
        String value();
    }


    /**
     * A declared variable has a string-identifier and a type.
     * It can be used within property expressions statements.
     */
    interface Signal {
        String identifier();

        /**
         * lsb() and offset() only carry meaning when this type reports isFixedPoint().
         */
        Datatype type();

        /**
         * the size of the resolution of the least significant bit if the datatype is a fixed point
         * datatype.
         *
         * @return the fixed point lsb size
         */
        Double lsb();

        /**
         * the offset of the value range if the datatype is a fixed point
         * datatype.
         *
         * @return the fixed point offset
         */
        Double offset();
    }


    /**
     * A datatype.
     */
    interface Datatype {
        /**
         * @return size of the datatype in bits
         */
        int bits();

        /**
         * @return is the datatype singed?
         */
        boolean isSigned();

        /**
         * @return is the datatype a float? If this is the case must also be {@link Datatype#isSigned()}.
         */
        boolean isFloat();

        /**
         * @return is the datatype an integer?
         */
        boolean isInteger();

        /**
         * @return is the datatype an fixed point representation?
         */
        boolean isFixedPoint();

        /**
         * Currently (single, double) Precision?, unscaled integer? python precision (boolean,register)? python float (float,double)
         */
        String typeName();

    }


    /**
     * Contains a macro name and the expression string that is substituted for
     * the macro name in property expression strings whenever it appears there.
     */
    interface Macro {

        /**
         * Returns the identifier of this macro.
         */
        String identifier();

        /**
         * Before looking at the macro's names in an {@link UniversalPattern}'s {@link ExpressionStatement}s,
         * it relies on that the whole scope has already successfully been validated.
         * In particular, that means all signals, macros (and under certain conditions the pool's scope(s))
         * must have already been declared.
         * Hence, whenever you want to create an {@link ExpressionParser} high up in the stack who
         * must resolve macros somewhere during validation, please consider populating it with the
         * {@link ExpressionParser#addMacro(String)} which itself relies on the {@link Scope} to have already
         * been validated.
         *
         * @return the macro expression as a single line string
         */
        String expression();
    }


    /**
     * configuration for the external functions configured in the scope of this model
     */
    interface ExternalFunctions {

        /**
         * @return all registered external functions
         */
        List<PPFunction> externalFunctions();

        /**
         * the code base containing the external function implementations
         *
         * @return the model code base
         */
        CodeBase codeBase();

        /**
         * The path within the codeBase at which the external functions are defined
         *
         * @return the path
         */
        String codeBasePath();
    }


    /**
     * The sample time is the time interval used for executing (sampling) of the property. Therefore the sampletime
     * must be a multiple of the simulink base rate. Furthermore the sample timing unit must be a "higher order" standard
     * timing unit than the base rate. It must be one of the following values: STEP, S, MS, US, NS if the the base rate
     * is NS and decremented by one the highest order if the base rate is MS.
     * <p>
     * Calculation: sample time = value*timeUnit
     */
    interface SampleTime {

        /**
         * Multiplied by the number in expression() to give the sample time. For example,
         * expression "10" with unit MS means a sample time of 10 ms.
         */
        TimeUnit timeUnit();

        /**
         * An integer numeric as expression string.
         *
         * @return the number that is used to compute the actual sampling rate as decimal stored in a string.
         */
        String expression();

    }


}
