/*
 * Creates, loads, saves and serializes Universal Pattern models through UpWriterReader's JAXB
 * mapping, and builds simulators for them. A model read from XML is bound to an ExpressionParser
 * only by recursivelyInitializeAfterLoad. createUniversalPattern, and loadFile when given a scope,
 * do this themselves with a freshly created and initialized parser. loadFile without a scope and
 * models built elsewhere leave that step to the caller. Initialization casts the model to
 * UniversalPatternImpl, so it applies only to models of that class.
 */
package ct.universal.pattern.internal;

import ct.nativeaccess.ResourceService;
import ct.nativeaccess.ResourceServiceFactory;
import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.ExpressionParserFactory;
import ct.universal.pattern.Scope;
import ct.universal.pattern.UniversalPatternService;
import ct.universal.pattern.UpSimulatorSettings;
import ct.universal.pattern.internal.core.CoreSimulator;
import ct.universal.pattern.internal.core.CoreSimulatorService;
import ct.universal.pattern.internal.core.CoreSimulatorSettings;
import ct.universal.pattern.internal.model.UniversalPatternImpl;
import ct.universal.pattern.model.UniversalPattern;
import ct.universal.pattern.sim.UpSimulator;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.bind.JAXBException;

public class UniversalPatternServiceImpl implements UniversalPatternService {

    private ResourceService resourceService;

    /**
     * Uses the shared ResourceService from ResourceServiceFactory; the other constructor lets a
     * different service supply the template file.
     */
    public UniversalPatternServiceImpl() {
        this(ResourceServiceFactory.getInstance());
    }

    public UniversalPatternServiceImpl(ResourceService resourceService){
        this.resourceService = resourceService;
    }

    /**
     * @param scope Scope required for the expression parser.
     * @return New UP instance.
     */
    @Override
    public UniversalPattern createUniversalPattern(Scope scope, boolean useC99Mode) {
        File template;
        // The empty pattern is loaded from the resource "standard_up_without_phases.xml" relative
        // to this class. If the resource is missing, an IllegalStateException is thrown.
        try {template = resourceService.getResourceAsFile(getClass(), "standard_up_without_phases.xml");} catch (FileNotFoundException e) { throw new IllegalStateException("Cannot find UP template file", e); }
        UniversalPattern up = UpWriterReader.read(template);
        // Each new pattern gets its own parser, which is initialized before it is handed to the
        // model.
        ExpressionParser expressionParser = new ExpressionParserFactory().createExpressionParser(scope, useC99Mode);
        expressionParser.initParser();
        ((UniversalPatternImpl) up).recursivelyInitializeAfterLoad(expressionParser, false);
        return up;
    }

    @Override
    public UniversalPattern loadFile(File file) {
        // Passes a null scope, so the returned model is not bound to any parser.
        boolean useC99Mode = false;
        return loadFile(file, null, useC99Mode);
    }

    @Override
    public UniversalPattern loadFile(File file, Scope scope, boolean useC99Mode) {
        // Read failures from I/O or JAXB surface as RuntimeException from UpWriterReader.
        UniversalPattern up = UpWriterReader.read(file);
        // if no scope given only return up without initiating Expression Parser
        if (scope != null) {
            ExpressionParser expressionParser = new ExpressionParserFactory().createExpressionParser(scope, useC99Mode);
            expressionParser.initParser();
            ((UniversalPatternImpl) up).recursivelyInitializeAfterLoad(expressionParser, false);
        }
        return up;
    }

    @Override
    public File writeToFile(UniversalPattern model, File file) {
        // Writing is limited to UniversalPatternImpl; any other implementation raises
        // IllegalStateException.
        if (model instanceof UniversalPatternImpl) {
            UpWriterReader.write(((UniversalPatternImpl) model), file);
        } else {
            throw new IllegalStateException("Cannot find implementation for given template interface.");
        }
        return file;
    }

    @Override
    public String getStringFromModel(UniversalPattern up) {
        try {
            StringWriter stringWriter = new StringWriter();
            // Unlike UpWriterReader.write, the marshaller is left at its default and does not
            // indent the XML.
            UpWriterReader.createJAXBContext().createMarshaller().marshal(up, stringWriter);
            return stringWriter.toString();
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public UniversalPattern setAndInitializeModel(String modelSnapshot, ExpressionParser expressionParser) {
        try {
            // The snapshot string is unmarshalled, bound to the given parser with onlyReparse
            // false, and then has its expressions reparsed with that same parser via
            // replaceParserAndReparse.
            UniversalPattern model = (UniversalPattern) UpWriterReader.createJAXBContext().createUnmarshaller().unmarshal(new StringReader(modelSnapshot));
            ((UniversalPatternImpl) model).recursivelyInitializeAfterLoad(expressionParser, false);
            model.replaceParserAndReparse(expressionParser);
            return model;
        } catch (JAXBException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * This method is necessary when a given UniversalPattern is not created by this service, but by the user or another tool.
     * If the UniversalPattern is created by calling the {@link #createUniversalPattern(Scope, boolean)} method or loaded via
     * {@link #loadFile(File, Scope, boolean)} the UniversalPattern is already initialized.
     *
     * @param up The UniversalPattern which should be initialized.
     * @param expressionParser The ExpressionParser which should be used.
     * @param onlyReparse You can prevent potentially harmful re-dereferencing.
     */
    @Override
    public void recursivelyInitializeAfterLoad(UniversalPattern up, ExpressionParser expressionParser, boolean onlyReparse){
        ((UniversalPatternImpl) up).recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
    }


    @Override
    public UpSimulator createUpSimulator(UpSimulatorSettings simulatorSettings,
        UniversalPattern universalPattern, ExpressionParser expressionParser) {
      // Only the optimization flag and the time tolerance in steps are copied from the public
      // settings into the core settings.
      CoreSimulatorSettings coreSettings = new CoreSimulatorSettings();
      coreSettings.setPerformOptimization(simulatorSettings.performOptimization());
      coreSettings.setTimeToleranceInSteps(simulatorSettings.getTimeToleranceInSteps());
      CoreSimulator coreSimulator =
          CoreSimulatorService.generateSimulator(coreSettings, universalPattern, expressionParser);
      // The CoreSimulator is returned directly as the UpSimulator.
      return coreSimulator;
    }


}
