package ct.universal.pattern.internal.model;

import ct.universal.pattern.UpEventKeyword;
import ct.universal.pattern.model.Parameter;

import java.util.Map;

/**
 * <p>
 * Parameter for internal use. Provides the attributes and functionality of the underlying unmodifiable Parameter and allows the extension of the functionality in an editable wrapper.
 *
 * @param  <T> Type of expression as encapsulated by {@link TerminalParameter} and {@link Expression}.
 */
public interface ParameterExt<T> extends Parameter<T>, HasErrorHandlerExt, RecursivelyInitializable {
    
    /**
     * Collapses value and interval to the default value and removes the {@link TerminalParameter} or the {@link Expression} respectively.
     */
    public void collapseToDefault();
    
    /**
     * Brings a collapsed Parameter in any possible expanded form.
     * If the Parameter is defined ({@link #isDefined()} returns true), the result is just a collapsed Parameter ({@link #isExpanded()} returns false).
     */
    public void expandUndefined();
    
    /**
     * Replaces references to UpEventKeywords in this parameter with the new UpEventKeywords which replaces
     * the old, referencing its id. See {@link Expression#updateUpEventKeywords(Map<UpEventKeyword, UpEventKeyword>)}.
     *
     * @param oldEventKeywordToNewEventKeyword
     */
    public void updateUpEventKeywords(
            final Map<UpEventKeyword, UpEventKeyword> oldEventKeywordToNewEventKeyword);
    
    /**
     * Sets the value and updates the TerminalParameter to a collapsed Parameter.
     *
     * @param value
     */
    public void setValue(final T value);
    
    /**
     * Sets or replaces the (old) provider of default values.
     *
     * @param defaultProvider
     */
    public void setDefaultProvider(final DefaultValueProvider<T> defaultProvider);

}
