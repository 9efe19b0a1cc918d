package ct.universal.pattern.internal.model;

import com.google.common.base.Preconditions;

import ct.universal.pattern.ExpressionParser;
import ct.universal.pattern.internal.listeners.ErrorHandlerImpl;
import ct.universal.pattern.model.Expression;
import ct.universal.pattern.model.StartupType;
import ct.universal.pattern.model.TimeUnit;
import ct.universal.pattern.model.TimingExpression;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlSeeAlso;
import javax.xml.bind.annotation.XmlTransient;

/**
 * Implements the {@link Startup} interface.
 */
@XmlRootElement
@XmlAccessorType(XmlAccessType.FIELD)
@XmlSeeAlso(StartupType.class)
public class StartupImpl implements StartupExt {

	/**
	 * Transient, so it stays null after unmarshalling until recursivelyInitializeAfterLoad
	 * supplies it.
	 */
	@XmlTransient
	private ExpressionParser expressionParser;

	/**
	 * Default value provider for the type parameter.
	 */
	@XmlTransient
	protected final static DefaultValueProvider<StartupType> DEFAULT_PROVIDER_TYPE = () -> {
		return StartupType.IMMEDIATE;
	};
	/**
	 * The parameter representing the type of this startup.
	 */
	@XmlElement
	private ParameterImpl<StartupType> type = new ParameterImpl<StartupType>(StartupType.IMMEDIATE, DEFAULT_PROVIDER_TYPE);

	@XmlTransient
	private ExpressionImpl defaultProviderExpressionR;

	/**
	 * Default value provider for the expression parameter; lazily creates the default expression.
	 */
	@XmlTransient
	protected final DefaultValueProvider<ExpressionImpl> DEFAULT_PROVIDER_EXPRESSION_R = () -> {
		if (defaultProviderExpressionR == null) {
			// Built once, with the parser set at first use. A later parser change does not rebuild
			// this default.
			defaultProviderExpressionR = new ExpressionImpl("1", expressionParser);
		}
		return defaultProviderExpressionR;
	};
	/**
	 * The parameter representing the expression for this startup.
	 */
	@XmlElement
	private ParameterImpl<ExpressionImpl> expressionR = new ParameterImpl<>(DEFAULT_PROVIDER_EXPRESSION_R);

	@XmlTransient
	private TimingExpressionImpl defaultProviderTimeN;
	/**
	 * Default value provider for the time parameter; lazily creates the default timing expression.
	 */
	@XmlTransient
	protected final DefaultValueProvider<TimingExpressionImpl> DEFAULT_PROVIDER_TIME_N = () -> {
		if (defaultProviderTimeN == null) {
			// The default is a finite wait of 0 steps, built once with the parser set at first
			// use.
			defaultProviderTimeN = new TimingExpressionImpl(false, "0", TimeUnit.STEP, expressionParser);
		}
		return defaultProviderTimeN;
	};
	/**
	 * The parameter representing the time constraint for this startup.
	 */
	@XmlElement
	private ParameterImpl<TimingExpressionImpl> timeN = new ParameterImpl<>(DEFAULT_PROVIDER_TIME_N);

	/**
	 * The error handler of this startup
	 */
	@XmlTransient
	private final ErrorHandlerImpl errorHandler = new ErrorHandlerImpl(this);

	/**
	 * No-args constructor intended for use by JaXB. {@link #recursivelyInitializeAfterLoad(ExpressionParser, boolean)}
	 * completes the instance after unmarshalling.
	 */
	protected StartupImpl() {
	}

	/**
	 * Constructor for a new Startup
	 * 
	 * @param expressionParser The expression parser to use for parsing the expressions of this startup.
	 */
	public StartupImpl(ExpressionParser expressionParser) {
		initializeStartup(expressionParser);
	}

	/**
	 * Initializes transient fields
	 */
	private final void initializeStartup(ExpressionParser expressionParser) {
		// The parser is stored first because the default providers read it when they first build
		// their defaults.
		this.expressionParser = expressionParser;
		getErrorHandler().addChild(type);
		getErrorHandler().addChild(expressionR);
		getErrorHandler().addChild(timeN);

		// Make sure that the parameters use the same default provider as we provide here
		getType().setDefaultProvider(DEFAULT_PROVIDER_TYPE);
		getExpressionR().setDefaultProvider(DEFAULT_PROVIDER_EXPRESSION_R);
		getTimeN().setDefaultProvider(DEFAULT_PROVIDER_TIME_N);
	}

	@Override
	public ErrorHandlerImpl getErrorHandler() {
		return errorHandler;
	}

	@Override
	public ParameterImpl<ExpressionImpl> getExpressionR() {
		return expressionR;
	}

	@Override
	public ParameterImpl<TimingExpressionImpl> getTimeN() {
		return timeN;
	}

	@Override
	public ParameterImpl<StartupType> getType() {
		return type;
	}

	@Override
	public void setType(StartupType type) {
		// The type is stored first, and the other two parameters are then collapsed or expanded to
		// match it.
		getType().setValue(type);

		switch (type) {
		case IMMEDIATE:
			getTimeN().collapseToDefault();
			getExpressionR().collapseToDefault();
			break;
		case AFTER_N_TIME:
			// An already expanded time is kept, so an entered value survives. Otherwise an empty
			// placeholder in the default unit is stored, which makes the parameter DEFINED.
			if (!getTimeN().isExpanded()) {
				getTimeN().expandUndefined();
				getTimeN().setValue(new TimingExpressionImpl(false, "", TimeUnit.DEFAULT, expressionParser));
			}
			getExpressionR().collapseToDefault();
			break;
		case AFTER_REACHING_R:
			getTimeN().collapseToDefault();
			// Same rule as for the time: an existing expression is kept, otherwise an empty one is
			// stored.
			if (!getExpressionR().isExpanded()) {
				getExpressionR().expandUndefined();
				getExpressionR().setValue(new ExpressionImpl("", expressionParser));
			}
			break;
		}
	}

	@Override
	public void setAfterN(TimingExpression timingExpression) {
		// Only the implementation class is accepted; anything else throws
		// IllegalArgumentException.
		Preconditions.checkArgument(timingExpression instanceof TimingExpressionImpl);
		checkSameExpressionParser((HasExpressionParser) timingExpression);
		// setValue stores a copy, so later changes to the argument do not affect this startup.
		getTimeN().setValue((TimingExpressionImpl) timingExpression);
	}

	@Override
	public void setAfterReachingR(Expression expression) {
		Preconditions.checkArgument(expression instanceof ExpressionImpl);
		checkSameExpressionParser((HasExpressionParser) expression);
		getExpressionR().setValue((ExpressionImpl) expression);
	}

	@Override
	public ExpressionParser getExpressionParser() {
		return expressionParser;
	}

	@Override
	public void recursivelyInitializeAfterLoad(ExpressionParser expressionParser, boolean onlyReparse) {
		
		// A reparse only swaps the parser. Handler links and providers remain from the earlier
		// full initialization.
		if (!onlyReparse) {
			initializeStartup(expressionParser);
		} else {
			this.expressionParser = expressionParser;
		}

		getType().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getExpressionR().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
		getTimeN().recursivelyInitializeAfterLoad(expressionParser, onlyReparse);
	}
}
