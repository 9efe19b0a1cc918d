/*
 * Exposes the files of a code generation result that holds one observer. The constructor hands
 * that result's sole partial observer and the phase mapping to the partial-observer base class.
 * The two getters pass file listing and content lookup through to the stored result.
 */
package ct.universal.pattern.internal.core;

import ct.universal.pattern.internal.core.algo.codegeneration.CgResult;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.glue.auxmappers.AmpPhases;

import java.util.Set;

public class CoreCObserver extends CorePartialObserver {

    private final CgResult cgResult;

    protected CoreCObserver(final CgResult cgResult, final AmpPhases ampPhases) {
        super(cgResult.getSolePartialObserver(), ampPhases);
        Check.checkNotNull(cgResult);

        this.cgResult = cgResult;
    }

    public Set<String> getFileNames() {
        return cgResult.getFileNames();
    }

    public String getFileContent(final String fileName) {
        return cgResult.getFileContent(fileName);
    }

}
