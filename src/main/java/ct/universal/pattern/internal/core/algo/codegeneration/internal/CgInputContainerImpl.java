package ct.universal.pattern.internal.core.algo.codegeneration.internal;

import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainer;
import ct.universal.pattern.internal.core.algo.codegeneration.CgInputContainerType;
import ct.universal.pattern.internal.core.algo.codegeneration.CgSettings;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionCodeGenerator;
import ct.universal.pattern.internal.core.algo.providers.PrvExpressionNameExtractor;
import ct.universal.pattern.internal.core.algo.providers.PrvVariableInfo;
import ct.universal.pattern.internal.core.algo.translation.TrnResult;
import ct.universal.pattern.internal.core.algo.util.Check;

/**
 * An implementation of the {@link CgInputContainer} interface.
 */
class CgInputContainerImpl implements CgInputContainer {

	/**
	 * The container type.
	 */
	private final CgInputContainerType type;

	/**
	 * The settings.
	 */
	private final CgSettings settings;

	/**
	 * The translation result.
	 */
	private final TrnResult trnResult;

	/**
	 * The expression name extractor.
	 */
	private final PrvExpressionNameExtractor prvExpressionNameExtractor;

	/**
	 * The expression code generator.
	 */
	private final PrvExpressionCodeGenerator prvExpressionCodeGenerator;

	/**
	 * The variable information.
	 */
	private final PrvVariableInfo prvVariableInfo;

	/**
	 * Creates a new container with the given settings.
	 *
	 * @param type                          the container type
	 * @param settings                      the settings
	 * @param trnResult                     the translation result
	 * @param prvExpressionNameExtractor    the expression name extractor
	 * @param prvExpressionCodeGenerator    the expression code generator
	 * @param prvVariableInfo               the variable information
	 */
	protected CgInputContainerImpl(CgInputContainerType type, CgSettings settings, TrnResult trnResult,
			PrvExpressionNameExtractor prvExpressionNameExtractor,
			PrvExpressionCodeGenerator prvExpressionCodeGenerator, PrvVariableInfo prvVariableInfo) {
		// All six arguments are required. Apart from settings, each one is stored and returned by
		// its getter as the same reference that was passed in.
		Check.checkNotNull(type);
		Check.checkNotNull(settings);
		Check.checkNotNull(trnResult);
		Check.checkNotNull(prvExpressionNameExtractor);
		Check.checkNotNull(prvExpressionCodeGenerator);
		Check.checkNotNull(prvVariableInfo);
		this.type = type;
		// Stores a new CgSettingsBuilderImpl built from the argument. getSettings therefore
		// returns that object rather than the instance passed in, and its runtime class is
		// CgSettingsBuilderImpl whatever the caller's settings class was.
		this.settings = new CgSettingsBuilderImpl(settings);
		this.trnResult = trnResult;
		this.prvExpressionNameExtractor = prvExpressionNameExtractor;
		this.prvExpressionCodeGenerator = prvExpressionCodeGenerator;
		this.prvVariableInfo = prvVariableInfo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CgInputContainerType getType() {
		return type;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public CgSettings getSettings() {
		return settings;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public TrnResult getTrnResult() {
		return trnResult;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PrvExpressionNameExtractor getPrvExpressionNameExtractor() {
		return prvExpressionNameExtractor;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PrvExpressionCodeGenerator getPrvExpressionCodeGenerator() {
		return prvExpressionCodeGenerator;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public PrvVariableInfo getPrvVariableInfo() {
		return prvVariableInfo;
	}

}
