package ct.universal.pattern;

import ct.universal.pattern.internal.UniversalPatternServiceImpl;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.sim.UpSimulator;

import java.io.File;

public interface UniversalPatternService {

    /**
     * Returns a new instance of the default implementation of this interface.
     */
    static UniversalPatternService getInstance() {
        // Builds a new implementation object on every call. This method never hands out a shared
        // singleton.
        return new UniversalPatternServiceImpl();
    }

    /**
     * Creates a property model
     *
     * @param scope         The scope to be used by the contained expression strings.
     * @param forceValidate If true then the model is validated while being created!
     */
    UniversalPattern createUniversalPattern(Scope scope, boolean forceValidate);


    /**
     * Loads a file containing a UniversalPattern item
     *
     * @param path          The path to the property text file
     * @param scope         The scope to be used by the contained expression strings
     * @param forceValidate If true then the model is validated while being loaded!
     * @return a new property model
     */
    UniversalPattern loadFile(File path, Scope scope, boolean forceValidate);


    /**
     * Loads a property model from a property file.
     *
     * @param path The path to the property text file
     * @return a new property model
     */

    UniversalPattern loadFile(File path);

    /**
     * Writes a file for a UniversalPattern item
     */

    File writeToFile(UniversalPattern uniV, File path);


    /**
     * generate model string from model
     */
    String getStringFromModel(UniversalPattern model);


    /**
     * Sets the members so they are model, requiredmodels, observationsPoints on active property.
     * observationPoints is MANDATORY here
     * the active Property must be a valid property
     *
     * @param activeModel Model where the root and children are set.
     * @param parser      Parser where scope is set.
     */
    UniversalPattern setAndInitializeModel(String activeModel, ExpressionParser parser);


    /**
     * Initializes a property model.
     * Sets up the elements oV block contained in a model so all pointers to predecessors and successors are set correctly.
     *
     * @param activeModel                 The model to initialize
     * @param parser                      The parser to initialize the scope with
     * @param withObservationPointSetting if the observation points are created. These are used to identify property elements in the simulation
     */
    void recursivelyInitializeAfterLoad(UniversalPattern activeModel, ExpressionParser parser, boolean withObservationPointSetting);


    /**
     * initializes simulator
     */
    UpSimulator createUpSimulator(UpSimulatorSettings settings, UniversalPattern uniV, ExpressionParser expressionParser);


}
