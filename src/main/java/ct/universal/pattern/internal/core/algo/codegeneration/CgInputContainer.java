/*
 * Read-only bundle of what one code-generation input needs: its role (assumption or commitment),
 * the settings, the translation result, and the providers for expression names, expression code
 * and variable information. Instances come from CgService.createInputContainer.
 */
package ct.universal.pattern.internal.core.algo.codegeneration;

import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionNameExtractor;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;

public interface CgInputContainer {

    CgInputContainerType getType();

    CgSettings getSettings();

    TrnResult getTrnResult();

    PrvExpressionNameExtractor getPrvExpressionNameExtractor();

    PrvExpressionCodeGenerator getPrvExpressionCodeGenerator();

    PrvVariableInfo getPrvVariableInfo();
}
