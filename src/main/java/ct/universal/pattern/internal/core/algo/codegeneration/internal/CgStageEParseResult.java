/*
 * Holds the statement lists for the commit, restart, reset and eval functions. All four are
 * required to be non-null and are stored as given, without copying. The getters return read-only
 * views, so changes the caller later makes to the passed lists still show through them.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.pseudocode.PcStatement;
import ct.universal.pattern.internal.core.algo.util.Check;

import java.util.Collections;
import java.util.List;

/**
 * Data object for information returned by {@link CgStageE}.
 */
class CgStageEParseResult {
  private final List<PcStatement> commitFunctionStatements;

  private final List<PcStatement> restartFunctionStatements;

  private final List<PcStatement> resetFunctionStatements;

  private final List<PcStatement> evalFunctionStatements;

  protected CgStageEParseResult(
      List<PcStatement> commitFunctionStatements,
      List<PcStatement> restartFunctionStatements,
      List<PcStatement> resetFunctionStatements,
      List<PcStatement> evalFunctionStatements) {
    // A null list fails here rather than later, when a getter wraps it.
    Check.checkNotNull(commitFunctionStatements);
    Check.checkNotNull(restartFunctionStatements);
    Check.checkNotNull(resetFunctionStatements);
    Check.checkNotNull(evalFunctionStatements);
    this.commitFunctionStatements = commitFunctionStatements;
    this.restartFunctionStatements = restartFunctionStatements;
    this.resetFunctionStatements = resetFunctionStatements;
    this.evalFunctionStatements = evalFunctionStatements;
  }

  /**
   * Each getter wraps its list on every call, which blocks changes through the view but not
   * through the original list.
   */
  protected List<PcStatement> getCommitFunctionStatements() {
    return Collections.unmodifiableList(commitFunctionStatements);
  }

  protected List<PcStatement> getRestartFunctionStatements() {
    return Collections.unmodifiableList(restartFunctionStatements);
  }

  protected List<PcStatement> getResetFunctionStatements() {
    return Collections.unmodifiableList(resetFunctionStatements);
  }

  protected List<PcStatement> getEvalFunctionStatements() {
    return Collections.unmodifiableList(evalFunctionStatements);
  }
}
