/*
 * Derives the names of generated variables and functions from the identifier map. Each signal,
 * message, transition, phun name or type-parameter pair is looked up to get a base identifier.
 * That identifier is joined with fixed parts and, for nonlocal, extern, state and function names,
 * with the map's prefix. Local and argument names carry no prefix. The PcVariable helpers pass
 * these names on to the String-taking overloads of the superclass.
 */
package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.coverage.CovMetric;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTpPair;
import ct.universal.pattern.internal.core.algo.genericpattern.GpTypeDependsOnPhase;
import ct.universal.pattern.internal.core.algo.phunsystem.PusMessage;
import ct.universal.pattern.internal.core.algo.phunsystem.PusPhun;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignal;
import ct.universal.pattern.internal.core.algo.phunsystem.PusSignalBool;
import ct.universal.pattern.internal.core.algo.phunsystem.PusTransition;
import ct.universal.pattern.internal.core.algo.pseudocode.PcFactory;
import ct.universal.pattern.internal.core.algo.pseudocode.PcVariable;
import ct.universal.pattern.internal.core.algo.util.Check;
import ct.universal.pattern.internal.core.algo.util.Identifiers;

/**
 * Subclass of {@link CgStage} containing the auxiliary methods that are used with the
 * {@link CgIdentifierMap}.
 */
abstract class CgStageWithIdentifierMap extends CgStage {
	/**
	 * Copied from the map once at construction; the name builders join with this copy, while
	 * pcCovPrefix asks the map on each call.
	 */
	private final String prefix;

	/**
	 * The identifier map is exposed to subclasses.
	 */
	protected final CgIdentifierMap identifierMap;

	protected CgStageWithIdentifierMap(CgData data, CgIdentifierMap identifierMap, PcFactory pcFactory) {
		super(data, pcFactory);
		Check.checkNotNull(identifierMap);
		this.prefix = identifierMap.getPrefix();
		this.identifierMap = identifierMap;
	}

	protected String pcCovPrefix() {
		return identifierMap.getPrefix();
	}

	/**
	 * The coverage name is the signal's identifier joined with the metric's partial identifier,
	 * without the prefix; pcCovEvalFuncName supplies the prefix separately.
	 */
	protected String pcCovName(PusSignalBool pusSignalBool, CovMetric covMetric) {
		return Identifiers.join(identifierMap.get(pusSignalBool), covMetric.getPartialIdentifier());
	}

	protected boolean pcVarExists(GpTpPair<? extends GpTypeDependsOnPhase> tpPair) {
		return identifierMap.contains(tpPair);
	}

	/**
	 * Local variable names are used as given, without a prefix.
	 */
	protected String pcLocalVarName(String identifier) {
		return identifier;
	}

	protected String pcLocalVarName(PusTransition pusTransition) {
		return pcLocalVarName(identifierMap.get(pusTransition));
	}

	/**
	 * Nonlocal variable names and function names are both built as prefix joined with identifier,
	 * so a variable and a function with the same identifier get the same name.
	 */
	protected String pcNonlocalVarName(String identifier) {
		return Identifiers.join(prefix, identifier);
	}

	protected String pcNonlocalVarName(PusSignal pusSignal) {
		return pcNonlocalVarName(identifierMap.get(pusSignal));
	}

	protected String pcNonlocalVarName(PusMessage pusMessage) {
		return pcNonlocalVarName(identifierMap.get(pusMessage));
	}

	protected String pcExternVarName(GpTpPair<? extends GpTypeDependsOnPhase> tpPair) {
		return pcNonlocalVarName(identifierMap.get(tpPair));
	}

	/**
	 * State variables nest the identifier under GLOBAL_STATE before prefixing: with prefix p and
	 * identifier x, the result is join(p, join("global_state", x)).
	 */
	protected String pcStateVarName(String identifier) {
		return pcNonlocalVarName(Identifiers.join(CgStringConstants.GLOBAL_STATE, identifier));
	}

	/**
	 * Gives the same string as pcPhunFuncName for the same arguments; the phun is looked up by its
	 * name, not by the phun object.
	 */
	protected String pcPhunVarName(PusPhun pusPhun, String identifier) {
		return pcFuncName(Identifiers.join(identifierMap.get(pusPhun.getName()), identifier));
	}

	/**
	 * Argument names use ARG in place of the prefix, so an identifier gives the same argument name
	 * under any prefix.
	 */
	protected String pcArgVarName(PusSignal pusSignal) {
		return Identifiers.join(CgStringConstants.ARG, identifierMap.get(pusSignal));
	}

	protected String pcFuncName(String identifier) {
		return Identifiers.join(prefix, identifier);
	}

	protected String pcPhunFuncName(PusPhun pusPhun, String identifier) {
		return pcFuncName(Identifiers.join(identifierMap.get(pusPhun.getName()), identifier));
	}

	protected String pcEvalFuncName(PusSignal pusSignal) {
		return pcFuncName(Identifiers.join(CgStringConstants.EVALUATE, identifierMap.get(pusSignal)));
	}

	protected String pcEvalHelperFuncName(PusSignal pusSignal) {
		return pcFuncName(Identifiers.join(CgStringConstants.EVALUATE_HELPER, identifierMap.get(pusSignal)));
	}

	protected String pcCovEvalFuncName(PusSignalBool pusSignalBool, CovMetric covMetric) {
		return pcCovEvalFuncName(prefix, pcCovName(pusSignalBool, covMetric));
	}

	protected PcVariable pcLocalVar(PusTransition pusTransition) {
		return pcLocalVar(pcLocalVarName(pusTransition));
	}

	protected PcVariable pcNonlocalVar(PusSignal pusSignal) {
		return pcNonlocalVar(pcNonlocalVarName(pusSignal));
	}

	protected PcVariable pcNonlocalVar(PusMessage pusMessage) {
		return pcNonlocalVar(pcNonlocalVarName(pusMessage));
	}

	protected PcVariable pcExternVar(GpTpPair<? extends GpTypeDependsOnPhase> tpPair) {
		return pcExternVar(pcExternVarName(tpPair));
	}
}
